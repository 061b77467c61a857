/*
 * Turns any key into a file name made only of digits and lowercase letters by hashing it with MD5.
 */
package com.melnodex.xgplayer.cache.name;

import com.melnodex.xgplayer.utils.Logger;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameUtil implements FileNameListener {
    private static final String HASH_ALGORITHM = "MD5";
    private static final int RADIX = 10 + 26;// 10 digits + 26 letters


    @Override
    public String getName(String key) {
        // getBytes uses the platform default charset. The 16-byte digest is read as a signed
        // number, made non-negative, then written in base 36, which gives at most 25 characters
        // with no padding.
        byte[] md5 = getMD5(key.getBytes());
        BigInteger bi = new BigInteger(md5);
        return bi.abs().toString(RADIX);
    }

    private byte[] getMD5(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(HASH_ALGORITHM);
            messageDigest.update(data);
            hash = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            Logger.error(e);
        }
        return hash;
    }

}
