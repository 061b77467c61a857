/*
 * Produces a device identifier that survives across runs. getUUID keeps a random UUID in the
 * private "uuid" preferences. getNickSign reads a sign from the file at
 * Constant.PAY_NICK_FILE_LOCAL_PATH, falls back to the "nick" preference, and passes the result to
 * saveNickSign. When both sources are empty, saveNickSign creates a new value and stores it in
 * both places.
 */
package com.melnodex.xgplayer.ds.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melnodex.xgplayer.activity.mApplication;
import com.melnodex.xgplayer.pay.constants.Constant;
import com.melnodex.xgplayer.utils.TimeUtils;

import java.io.File;
import java.util.Random;
import java.util.UUID;

public class PhoneSignUtil {
	
	private static String getUUID() {
		String deviceuuid = "";
		Context context = mApplication.getContext();
		SharedPreferences sp = context.getSharedPreferences("uuid", Context.MODE_PRIVATE);
		if (sp != null) {
			deviceuuid = sp.getString("uuid", "");
			if (TextUtils.isEmpty(deviceuuid)) {
				// The UUID is generated once and persisted with apply(), which writes
				// asynchronously.
				deviceuuid = UUID.randomUUID().toString();
				sp.edit().putString("uuid", deviceuuid).apply();
			}
		}

		return deviceuuid;
	}
	
	/**
	 * 获取本机的唯一标识
	 * @return
	 */
	public static String getNickSign() {
		String nickSign = "";
		PreferenceUtils nickSp = new PreferenceUtils(mApplication.getContext(), "nick");
		
		try {
			File inFile = new File(Constant.PAY_NICK_FILE_LOCAL_PATH);
			
			// The file takes precedence over the preference.
			nickSign = FileUtils.readFileFromSDCard(inFile);
			if (TextUtils.isEmpty(nickSign)) {
				nickSign = nickSp.getStringPreference("nick", "");
			}
			// saveNickSign only acts on an empty value, so an existing sign is returned unchanged
			// and not copied to the other store.
			nickSign = saveNickSign(nickSign);
		} catch (Exception e) {
			
			e.printStackTrace();
			if (TextUtils.isEmpty(nickSign)) {
				// After a failure, a raw ddHHmmss time is used; saveNickSign then receives a
				// non-empty value and writes nothing.
				nickSign = TimeUtils.getSystemTime("ddHHmmss");
			}
			
			saveNickSign(nickSign);
			
		}
		
		return nickSign;
	}
	
	private static String saveNickSign(String nickSign) {
		if (TextUtils.isEmpty(nickSign)) {
			
			if (TextUtils.isEmpty(nickSign)) {
				int noise = getRandomInt();
				// Example: time digits 15093045 plus noise 12345 give 15105390; noise ranges from
				// 0 to 99999.
				nickSign = String.valueOf((Integer.valueOf(TimeUtils.getSystemTime("ddHHmmss")) + noise));
			}
			
			if (!TextUtils.isEmpty(nickSign)) {
				File outFile = new File(Constant.PAY_NICK_FILE_LOCAL_PATH);
				// The old file is deleted first, so it holds only the new value.
				FileUtils.deleteFile(Constant.PAY_NICK_FILE_LOCAL_PATH);
				FileUtils.writeFileToSDCard(outFile, nickSign);
				PreferenceUtils nickSp = new PreferenceUtils(mApplication.getContext(), "nick");
				nickSp.setStringPreference("nick", nickSign);
			}
		}
		
		return nickSign;
	}
	
	private static int getRandomInt() {
		return new Random().nextInt(100000);
	}
	
}
