/*
 * Manages the download cache under the app's external files directory, where each download has a
 * folder named by its file name, and builds ffconcat playlists from Seg lists. After a download,
 * renameExtensionlessSegments gives bare segment files the .mp4 extension, and writeFileList
 * writes a local playlist that names them the same way. For online playback, buildConcatList lists
 * the remote urls and writeFfconcatFile stores that text in the app cache. initCacheDir must run
 * first, because the folder methods build their paths from cachePath.
 */
package com.quavinor.utils;

import android.content.Context;

import com.lorvidor.bean.Seg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 缓存目录与下载文件工具
 */
public class FileUtils {

	/** 下载缓存目录名，在应用的外部文件目录下 */
	private static final String CACHE_DIR_NAME = "melon";

	/** 在线播放时写出的ffconcat文件名，在应用的缓存目录下 */
	private static final String FFCONCAT_NAME = "play.ffconcat";

	/** 切片下载完成后缺少扩展名时补上的扩展名 */
	private static final String SEGMENT_EXTENSION = ".mp4";

	/** 下载文件列表名，MelonPlayerActivity播放的就是它 */
	private static final String FILE_LIST_NAME = "filelist.txt";

	/** null until initCacheDir */
	private static String cachePath;

	/**
	 * Creates the download cache directory (files/melon under the app's external files dir) and
	 * remembers its path. Each download is a folder named by its file_name inside it.
	 */
	public static void initCacheDir() {
		File dir = new File(AppContext.getContext().getExternalFilesDir(null), CACHE_DIR_NAME);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		cachePath = dir.getAbsolutePath();
	}

	public static String getCachePath() {
		return cachePath;
	}

	/** 如 512B、1.50KB、20.00MB、1.20GB */
	public static String formatSize(long size) {
		// The thresholds are binary: 1536 bytes gives 1536 / 1024.0 = 1.5, printed as "1.50KB",
		// while anything below 1024 is printed as a raw count without decimals.
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		} else {
			return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
		}
	}

	/** 文件或整个目录的大小，格式同formatSize；不存在时为0B */
	public static String formatFileOrDirSize(File file) {
		return formatSize(sizeOf(file));
	}

	private static long sizeOf(File file) {
		if (file.isDirectory()) {
			long size = 0;
			// listFiles returns null when the directory cannot be read, so such a directory counts
			// as 0 bytes.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					size += sizeOf(child);
				}
			}
			return size;
		}
		// length() is 0 for a missing file, which gives the 0B result.
		return file.length();
	}

	/** 删除文件或整个目录 */
	public static void deleteRecursively(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}
		// Children are deleted first because delete() only removes an empty directory.
		file.delete();
	}

	/** 远程文件的大小(Content-Length)，未知时为-1 */
	public static long getContentLength(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			// Only the response headers are needed, and the connection is dropped in finally
			// whether or not reading them throws.
			return conn.getContentLengthLong();
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Gives every segment file without an extension in the download folder fileName the
	 * SEGMENT_EXTENSION. Returns true when a rename failed, so the download is not complete.
	 */
	public static boolean renameExtensionlessSegments(String fileName) {
		File[] files = new File(cachePath, fileName).listFiles();
		if (files == null) {
			return false;
		}
		for (File file : files) {
			// Only plain files with no dot in their name are renamed, so files that already have
			// an extension, filelist.txt included, are left alone; the loop stops at the first
			// failed rename.
			if (file.isFile() && !file.getName().contains(".")
					&& !file.renameTo(new File(file.getParentFile(), file.getName() + SEGMENT_EXTENSION))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes filelist.txt into the download folder fileName: an ffconcat list of the downloaded
	 * segment files in segment order, each named as the downloader saved it (the last part of its
	 * url's path), with the extension renameExtensionlessSegments gave it.
	 */
	public static void writeFileList(String fileName, List<Seg> segs) {
		StringBuilder sb = new StringBuilder("ffconcat version 1.0\n");
		for (Seg seg : segs) {
			// The query string is cut off and the last path segment kept: "a/b/seg01?t=1" gives
			// "seg01", which becomes "seg01.mp4" and so matches the renamed file.
			String path = seg.url.split("\\?")[0];
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (!name.contains(".")) {
				name += SEGMENT_EXTENSION;
			}
			sb.append("file ").append(name).append('\n');
			sb.append("duration ").append(seg.seconds).append('\n');
		}
		writeText(new File(new File(cachePath, fileName), FILE_LIST_NAME), sb.toString());
	}

	/**
	 * The ffconcat text of the segments' urls in order, each with its duration in seconds. Segments
	 * without a url are left out; "" when none is left.
	 */
	public static String buildConcatList(List<Seg> segs) {
		StringBuilder sb = new StringBuilder();
		for (Seg seg : segs) {
			if (seg.url == null || seg.url.length() == 0) {
				continue;
			}
			sb.append("file ").append(seg.url).append('\n');
			sb.append("duration ").append(seg.seconds).append('\n');
		}
		// An empty result therefore never comes out as a header-only playlist.
		if (sb.length() == 0) {
			return "";
		}
		return "ffconcat version 1.0\n" + sb;
	}

	/** 把buildConcatList的内容写到getFfconcatPath() */
	public static void writeFfconcatFile(Context context, String content) {
		writeText(new File(context.getCacheDir(), FFCONCAT_NAME), content);
	}

	public static String getFfconcatPath() {
		return new File(AppContext.getContext().getCacheDir(), FFCONCAT_NAME).getAbsolutePath();
	}

	private static void writeText(File file, String text) {
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			writer.write(text);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
