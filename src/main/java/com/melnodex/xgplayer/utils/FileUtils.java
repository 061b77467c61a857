package com.melnodex.xgplayer.utils;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Length and kind of a local media file.
 */
public class FileUtils {

    /**
     * Extensions taken as audio; every other file counts as video.
     */
    private static final Set<String> AUDIO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp3", "wav", "wma", "aac", "m4a", "flac", "ape", "ogg", "amr", "mid", "midi", "opus"));

    /**
     * The media length in milliseconds, or 0 when it cannot be read.
     */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 0 for video, 1 for audio, by the file's extension.
     */
    public static int getFileType(String path) {
        String name = new File(path).getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        return AUDIO_EXTENSIONS.contains(extension) ? 1 : 0;
    }
}
