/*
 * Static helpers for the map library's offline resources and the device's location hardware: a
 * readiness check on the resource path StartActivity holds, copying a flat assets folder into a
 * directory, recursive deletion, and two feature queries.
 */
package com.gf.rruu.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.gf.rruu.activity.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 离线地图（Skobbler）用到的工具：地图资源的准备与设备定位能力
 */
public class MapUtils {

	/**
	 * manifest的meta-data provideMultipleMapSupport为true时由启动页打开
	 */
	public static boolean isMultipleMapSupportEnabled;

	/**
	 * 地图库要用启动页准备好的资源目录，目录已存在才算初始化成功
	 */
	public static boolean initializeLibrary(Context context) {
		// Until another class sets this static path to one that exists on disk, the library counts
		// as not initialized.
		String path = StartActivity.mapResourcesDirPath;
		return StringUtils.isNotEmpty(path) && new File(path).exists();
	}

	/**
	 * 把assets里sourceFolder下的文件逐个复制到destinationFolder
	 */
	public static void copyAssetsToFolder(AssetManager assetManager, String sourceFolder, String destinationFolder) throws IOException {
		// Only the names directly inside the folder are listed, and each one is then opened as a
		// file.
		String[] names = assetManager.list(sourceFolder);
		if (names == null) {
			return;
		}
		for (String name : names) {
			copyAsset(assetManager, sourceFolder, destinationFolder, name);
		}
	}

	/**
	 * 把assets里的sourceFolder/name复制成destinationFolder/name
	 */
	public static void copyAsset(AssetManager assetManager, String sourceFolder, String destinationFolder, String name) throws IOException {
		InputStream in = assetManager.open(sourceFolder + "/" + name);
		OutputStream out = null;
		try {
			// The destination directory must already exist, and a file of the same name is
			// overwritten.
			out = new FileOutputStream(new File(destinationFolder, name));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}

	public static void deleteFileOrDirectory(File file) {
		// Children are deleted first because File.delete fails on a non-empty directory.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFileOrDirectory(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * Both checks tell what the device declares, not whether location is currently switched on.
	 */
	public static boolean hasGpsModule(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
	}

	public static boolean hasNetworkModule(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
	}
}
