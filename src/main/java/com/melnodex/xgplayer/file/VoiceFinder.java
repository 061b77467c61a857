package com.melnodex.xgplayer.file;

import com.melnodex.xgplayer.bean.BXFile;

/**
 * Scans the storage for audio files and names each found file's category with the titles
 * VoiceFragment stores the categories under.
 */
public class VoiceFinder extends VideoFinder {

    public VoiceFinder() {
        super(BXFile.MimeType.MUSIC, "音频");
    }
}
