/*
 * Stores one Java-serialized object per file: save writes an object to a given file and replaces
 * any old one, get reads it back, and remove deletes the file. The instance holds no state, so one
 * object can serve any number of files. Errors are printed and logged, not thrown, so callers see
 * a failure only as a null read or a missing file.
 */
package com.melnodex.xgplayer.cache;

import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.utils.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 描述 : 序列化工具类
 */

public class MediaDiskCache<V extends Serializable> implements ISdDiskCache<V>, IData {


    public MediaDiskCache() {
    }

    @Override
    public void save(V v, File file) {
        ObjectOutputStream outputStream = null;
        FileOutputStream fos = null;
        try {
            // The old file is deleted first, so opening in append mode below still leaves a single
            // serialized object in the file instead of a second stream after the first.
            if (file.exists()) file.delete();
            fos = new FileOutputStream(file, true);
            outputStream = new ObjectOutputStream(fos);
            outputStream.writeObject(v);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("序列化失败"+file.getPath());
            Logger.error(e);
            // No partial file stays behind.
            file.delete();
        } finally {
            close(fos);
        }
    }

    @Override
    public V get(File file) {
        FileInputStream fis = null;
        ObjectInputStream objectInputStream = null;
        V v = null;
        try {
            // A missing file gives null, the same result as a failed read, so callers cannot tell
            // the two apart.
            if (!file.exists()) return null;
            fis = new FileInputStream(file);
            objectInputStream = new ObjectInputStream(fis);
            // The cast to V is unchecked, so a file holding another type fails at the caller's use
            // of the value, not here.
            v = (V) objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e);
            System.out.println("反序列化失败"+file.getPath());
        } finally {
            close(fis);
        }
        return v;
    }

    /** Closes the file stream a failed read or write left open. */
    private static void close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void remove(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void clear() {

    }
}
