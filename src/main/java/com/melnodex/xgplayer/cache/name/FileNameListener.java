/*
 * Maps a cache key to a file name.
 */
package com.melnodex.xgplayer.cache.name;

public interface FileNameListener {
    String getName(String key);
}
