/*
 * Downsamples image files while decoding and renders an inflated layout into a Bitmap snapshot.
 * The two tasks share no state. decodeBitmap first reads only the file's dimensions through
 * calculateInSampleSize, then decodes the pixels with the resulting factor. LayoutToDrawable and
 * LayoutToBitmap fill the icon and title views, give the title a rounded background, and pass the
 * view to convertViewToBitmap, which measures, lays out and draws it into its drawing cache.
 */
package com.gf.rruu.common;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.shape.ViewShape;

public class BitmapHelper {

	/**
	 * 计算出图片缩小的倍数。
	 * 
	 * @param filePath
	 * @param reqWidth
	 *            缩放的宽度
	 * @param reqHeight
	 *            缩放的高度
	 * @return
	 */
	private static int calculateInSampleSize(String filePath, int reqWidth,
			int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the file
		// can be sized cheaply before the real decode.
		BitmapFactory.decodeFile(filePath, options);
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// A zero request size makes its ratio infinite, which Math.round turns into
		// Integer.MAX_VALUE.
		if (height > reqHeight || width > reqWidth) {
			final float heightRatio = (float) height / (float) reqHeight;
			final float widthRatio = (float) width / (float) reqWidth;
			// The larger ratio wins, so both sides end up near or below the request. For a
			// 4000x3000 file and an 800x800 request, widthRatio is 5 and heightRatio is 3.75, so
			// the factor is 5. Rounding can also go down, for example 2.4 becomes 2.
			if (heightRatio > widthRatio) {
				inSampleSize = Math.round(heightRatio);
			} else {
				// 使用最大的比例。
				inSampleSize = Math.round(widthRatio);
			}

		}

		return inSampleSize;

	}

	private static Bitmap decodeBitmapFromFile(String filePath, int inSampleSize) {
		Bitmap bitmap = null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;

		// Any decode failure, including OutOfMemoryError, is swallowed here, so callers must be
		// ready for a null result.
		try {
			bitmap = BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Throwable e) {
			// 解码失败时返回 null
		}
		return bitmap;

	}

	/**
	 * 根据路径，缩略图，避免OOM.
	 * 
	 * @param path
	 *            图片路径
	 * @param width
	 *            将要显示的宽的像素
	 * @param height
	 *            将要显示的高的像素
	 * @return
	 */
	public static Bitmap decodeBitmap(String path, int width, int height) {
		// The file is opened twice: once for its bounds, then again for the scaled pixels.
		int inSampleSize = calculateInSampleSize(path, width, height);
		return decodeBitmapFromFile(path, inSampleSize);
	}

	/**
	 * 把布局转为Drawable
	 * 
	 * @param inflator
	 * @return
	 */
	@SuppressLint("NewApi")
	public Drawable LayoutToDrawable(LayoutInflater inflator,int layout_id,int drawable_id,String title) {
		// With a null root, the layout's root params are ignored and the view stays detached.
		View viewHelp = inflator.inflate(layout_id, null);
		// The layout must contain ivItem, tvTitle and tvEmpty, or findViewById returns null and
		// the setters below throw NullPointerException.
		ImageView ivItem = (ImageView) viewHelp.findViewById(R.id.ivItem);
		TextView tvTitle = (TextView) viewHelp.findViewById(R.id.tvTitle);
		ivItem.setImageResource(drawable_id);
		tvTitle.setText(title);

		TextView tvEmpty = (TextView) viewHelp.findViewById(R.id.tvEmpty);
		tvEmpty.setText(title);

		{
			// 动态生成圆角背景
			Drawable d2 = ViewShape.getRoundRectShapeDrawable(0xffffffff, 0xffdddddd,
					DataMgr.dip2px(0.5f), DataMgr.dip2px(41 / 2f));
			// setBackground exists only from API 16, so older builds fall back to
			// setBackgroundDrawable. @SuppressLint covers this manual check.
			if (Build.VERSION.SDK_INT >= 16) {
				tvTitle.setBackground(d2);
			} else {
				tvTitle.setBackgroundDrawable(d2);
			}

		}

		int size=tvTitle.getText().length();
		Bitmap snapshot = convertViewToBitmap(viewHelp,size);
		
		BitmapDrawable drawable = new BitmapDrawable(snapshot);
		
		return drawable;
		
	}
	/**
	 * -1 is the sentinel for keeping the layout's own color. Because -1 equals opaque white
	 * (0xFFFFFFFF), white text cannot be requested through the five-argument overload.
	 */
	public Bitmap LayoutToBitmap(LayoutInflater inflator,int layout_id,int drawable_id,String title) {
		// -1 表示保留布局中的文字颜色
		return LayoutToBitmap(inflator,layout_id,drawable_id,title,-1);
		
	}
	/**
	 * 把布局转为Bitmap
	 * 
	 * @param inflator
	 * @param layout_id
	 * @param drawable_id
	 * @param title
	 * @param textColor 文字颜色
	 * @return
	 */
	@SuppressLint("NewApi")
	public Bitmap LayoutToBitmap(LayoutInflater inflator,int layout_id,int drawable_id,String title,int textColor) {
		View viewHelp = inflator.inflate(layout_id, null);
		ImageView ivItem = (ImageView) viewHelp.findViewById(R.id.ivItem);
		TextView tvTitle = (TextView) viewHelp.findViewById(R.id.tvTitle);
		ivItem.setImageResource(drawable_id);
		tvTitle.setText(title);
		// Only the title is recolored; tvEmpty keeps its layout color.
		if(textColor!=-1)
		tvTitle.setTextColor(textColor);

		TextView tvEmpty = (TextView) viewHelp.findViewById(R.id.tvEmpty);
		tvEmpty.setText(title);

		{
			// 动态生成圆角背景
			Drawable d2 = ViewShape.getRoundRectShapeDrawable(0xffffffff, 0xffdddddd,
					DataMgr.dip2px(0.5f), DataMgr.dip2px(41 / 2f));
			if (Build.VERSION.SDK_INT >= 16) {
				tvTitle.setBackground(d2);
			} else {
				tvTitle.setBackgroundDrawable(d2);
			}

		}
		int size=tvTitle.getText().length();
		Bitmap snapshot = convertViewToBitmap(viewHelp,size);
		return snapshot;		
	}
	
	/*
	 * 将View绘制到Bitmap
	 * 
	 * @param view
	 * 
	 * @return
	 */
	public Bitmap convertViewToBitmap(View view,int size) {	
		// UNSPECIFIED in both directions lets the view take its content size. Layout must follow
		// measure, or the drawing cache has no size to draw into.
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
		View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
		.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int width = view.getMeasuredWidth();	
		view.layout(0, 0, width, view.getMeasuredHeight());
		view.buildDrawingCache();	
		Bitmap bitmap = view.getDrawingCache();	
		return bitmap;	
	}	

}
