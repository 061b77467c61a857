package com.melnodex.xgplayer.bean;

import java.io.File;
import java.util.Locale;

/**
 * An entry of the file manager: a folder or a file, with its kind told by the file name's
 * extension. Sorted with folders first, then by name.
 */
public class BXFile implements Comparable<BXFile> {

	public enum MimeType {
		APK("apk"),
		VIDEO("mp4", "3gp", "avi", "mkv", "flv", "f4v", "rm", "rmvb", "wmv", "mov", "mpg", "mpeg", "m4v", "ts", "webm"),
		MUSIC("mp3", "wav", "wma", "aac", "flac", "ogg", "m4a", "amr", "ape", "mid"),
		IMAGE("jpg", "jpeg", "png", "gif", "bmp", "webp"),
		TXT("txt", "log", "json", "xml"),
		RAR("rar", "zip", "7z", "tar", "gz"),
		DOC("doc", "docx"),
		PPT("ppt", "pptx"),
		XLS("xls", "xlsx"),
		HTML("html", "htm"),
		PDF("pdf"),
		UNKNOWN;

		private final String[] extensions;

		MimeType(String... extensions) {
			this.extensions = extensions;
		}

		/**
		 * The kind of a file by the extension of its name, UNKNOWN when it has none or another.
		 */
		public static MimeType fromFileName(String fileName) {
			int dot = fileName.lastIndexOf('.');
			if (dot < 0) {
				return UNKNOWN;
			}
			String extension = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
			for (MimeType mimeType : values()) {
				for (String candidate : mimeType.extensions) {
					if (candidate.equals(extension)) {
						return mimeType;
					}
				}
			}
			return UNKNOWN;
		}
	}

	private final String filePath;

	private final String fileName;

	private final boolean dir;

	private final long fileSize;

	private final long lastModified;

	private final MimeType mimeType;

	private BXFile(File file) {
		filePath = file.getAbsolutePath();
		fileName = file.getName();
		dir = file.isDirectory();
		fileSize = dir ? 0L : file.length();
		lastModified = file.lastModified();
		mimeType = dir ? MimeType.UNKNOWN : MimeType.fromFileName(fileName);
	}

	public static class Builder {

		private final String absolutePath;

		public Builder(String absolutePath) {
			this.absolutePath = absolutePath;
		}

		/**
		 * Null when nothing exists at the path.
		 */
		public BXFile build() {
			File file = new File(absolutePath);
			if (!file.exists()) {
				return null;
			}
			return new BXFile(file);
		}
	}

	public boolean isDir() {
		return dir;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	/** Bytes; 0 for a folder. */
	public long getFileSize() {
		return fileSize;
	}

	/** Milliseconds. */
	public long getLastModified() {
		return lastModified;
	}

	public MimeType getMimeType() {
		return mimeType;
	}

	@Override
	public int compareTo(BXFile other) {
		if (dir != other.dir) {
			return dir ? -1 : 1;
		}
		return fileName.compareToIgnoreCase(other.fileName);
	}
}
