package com.melnodex.xgplayer.ds.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads, writes, deletes and renames files on the storage.
 */
public class FileUtils {

    /**
     * The file's text (UTF-8), or "" when it is missing or cannot be read.
     */
    public static String readFileFromSDCard(File file) {
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes the text (UTF-8) to the file, making its folders first; false when it fails.
     */
    public static boolean writeFileToSDCard(File file, String content) {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Renames the file in its folder to newName plus the old extension ("clip.mp4" to "trip"
     * gives "trip.mp4") and tells the media store. Returns the new path, or null when the file is
     * missing, the name is taken or the rename fails.
     */
    public static String rename(Context context, String filePath, String newName) {
        File file = new File(filePath);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot);
        File newFile = new File(file.getParentFile(), newName + extension);
        if (!file.exists() || newFile.exists() || !file.renameTo(newFile)) {
            return null;
        }
        MediaScannerConnection.scanFile(context, new String[]{filePath, newFile.getPath()}, null, null);
        return newFile.getPath();
    }
}
