/*
 * File helpers for parsing names from paths, choosing external or internal app directories,
 * deleting files and copying streams into files. Both copy paths end in writeFile, which creates
 * missing parent directories and copies in 4 KB chunks. Static helpers sit beside three instance
 * methods, which need a FileUtils object.
 */
package com.gf.rruu.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * 评论拍照图片的保存目录
	 */
	public static String FeedbackImagePath = Environment.getExternalStorageDirectory().getPath() + "/RRUU/FeedbackImage/";

	/**
	 * 取url最后一段，如"http://x/map/123_poi.zip"→"123_poi.zip"
	 */
	public static String getFileFullName(String url) {
		if (StringUtils.isEmpty(url)) {
			return "";
		}
		// With no '/', lastIndexOf gives -1, so the whole string is returned.
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * 去掉扩展名，如"123_poi.zip"→"123_poi"
	 */
	public static String getFileName(String fullName) {
		if (StringUtils.isEmpty(fullName)) {
			return "";
		}
		int index = fullName.lastIndexOf(".");
		// index > 0 keeps names that start with a dot whole, such as ".nomedia"; a name with no
		// dot is also returned unchanged.
		return index > 0 ? fullName.substring(0, index) : fullName;
	}

	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		return file.length();
	}

	/**
	 * 有外部存储时用外部的files目录，否则用内部files目录
	 */
	public static File getDiskFilesDir(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir(null);
		}
		// Also covers a null result from the external call.
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir;
	}

	/**
	 * 有外部存储时用外部的cache目录，否则用内部cache目录
	 */
	public static File getDiskCacheDir(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir;
	}

	public static void delFile(String path) {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 删除目录下的所有文件和子目录，目录本身保留
	 */
	public static void deleteAllFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Subdirectories are emptied first because File.delete fails on a non-empty
				// directory. delete results are not checked.
				deleteAllFiles(f);
			}
			f.delete();
		}
	}

	/**
	 * 把uri指向的内容复制到path
	 */
	public static void copyFile(Uri uri, String path, Context context) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("cannot open " + uri);
		}
		try {
			writeFile(new File(path), in);
		} finally {
			// The input stream is closed here even if writing fails; writeFile closes only the
			// output stream.
			in.close();
		}
	}

	public boolean isFileExist(String path) {
		return new File(path).exists();
	}

	public File createSDDir(String dirPath) {
		File dir = new File(dirPath);
		dir.mkdirs();
		return dir;
	}

	/**
	 * 把输入流写入文件，失败时返回null
	 */
	public File write2SDFromInput(String path, InputStream input) {
		File file = new File(path);
		try {
			writeFile(file, input);
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			// Failures are printed and signalled only by the null return.
			return null;
		}
	}

	private static void writeFile(File file, InputStream in) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
		}
	}
}
