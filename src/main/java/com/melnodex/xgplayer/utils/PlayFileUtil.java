package com.melnodex.xgplayer.utils;

import java.io.File;

/**
 * Creates and removes download and cache folders.
 */
public class PlayFileUtil {

    /**
     * Creates the folder and its parents; true when it exists afterwards.
     */
    public static boolean createFolder(String path) {
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }

    /**
     * Deletes the folder with everything in it; true when it is gone afterwards.
     */
    public static boolean deleteDirectory(String path) {
        File folder = new File(path);
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child.getPath());
                } else {
                    child.delete();
                }
            }
        }
        return folder.delete() || !folder.exists();
    }
}
