/*
 * Draws a view, or the whole content height of a ScrollView, onto a white RGB_565 bitmap. It can
 * re-encode the bitmap as JPEG under about 100 KB. It writes the result to a cache file for
 * sharing, to the system gallery, or to DCIM/Camera. The file writers return the absolute path, or
 * null when writing throws.
 */
package com.gf.rruu.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ScrollView;

import com.gf.rruu.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 截图：把页面画成图片，压缩后保存（分享用的文件、相册）
 */
public class ScreenShot {

	/**
	 * 整个ScrollView的内容（包括未显示的部分）
	 */
	public static Bitmap getBitmapByView(ScrollView scrollView) {
		int h = 0;
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			// Summing the child heights measures the whole scrolled content, not just the visible
			// window.
			h += scrollView.getChildAt(i).getHeight();
		}
		Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// RGB_565 has no alpha, so white is filled first to act as the background behind
		// transparent areas.
		canvas.drawColor(Color.WHITE);
		scrollView.draw(canvas);
		return bitmap;
	}

	public static Bitmap getBitmapByView(View view) {
		if (view instanceof ScrollView) {
			// Overloads are chosen by static type, so a ScrollView passed as a View is redirected
			// here.
			return getBitmapByView((ScrollView) view);
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * JPEG压缩到100KB以内
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Quality drops by 10 until the size in whole KB is at most 100 or quality reaches 10.
		// Because of integer division, 103423 bytes counts as 100 KB and ends the loop.
		while (baos.toByteArray().length / 1024 > 100 && options > 10) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// The returned bitmap is decoded from the JPEG bytes, so it carries the compression loss.
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	/**
	 * 保存为分享用的图片文件，返回文件路径
	 */
	public static String savePic(Context context, Bitmap bitmap) {
		File file = new File(FileUtils.getDiskCacheDir(context), "cert_" + System.currentTimeMillis() + ".jpg");
		return saveFile(file, bitmap);
	}

	/**
	 * 保存到系统相册
	 */
	public static void savePicToPhoto(Context context, Bitmap bitmap) {
		MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
				"cert_" + System.currentTimeMillis(), "电子凭证");
	}

	/**
	 * MIUI的相册只显示相机目录里的图片：保存到DCIM/Camera，返回文件路径（调用方再通知媒体扫描）
	 */
	public static String savePicToPhotoForMIUI(Context context, Bitmap bitmap) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		return saveFile(new File(dir, "cert_" + System.currentTimeMillis() + ".jpg"), bitmap);
	}

	private static String saveFile(File file, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}
}
