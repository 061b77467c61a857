/*
 * A File subclass that also holds an extension string. The string is never derived from the path
 * and stays null until setExtension is called.
 */
package com.melnodex.xgplayer.file;

import android.support.annotation.NonNull;

import java.io.File;
import java.net.URI;

public class ExtFile extends File {
    private String extension;

    public ExtFile(@NonNull String pathname) {
        super(pathname);
    }

    public ExtFile(String parent, @NonNull String child) {
        super(parent, child);
    }

    public ExtFile(File parent, @NonNull String child) {
        super(parent, child);
    }

    public ExtFile(@NonNull URI uri) {
        super(uri);
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Gives back this so the setter can be chained after construction.
     */
    public ExtFile setExtension(String extension) {
        this.extension = extension;
        return this;
    }
}
