/*
 * Builds GradientDrawable rectangles with a fill colour, a stroke and corner radii. Every public
 * overload forwards to the private eight-argument builder and passes zero for whatever it omits.
 */
package com.gf.rruu.shape;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ViewShape {

	private static Drawable getRoundRectShapeDrawable(int backgroundColor, int strokeColor, int strokeWidth, float radius, float leftTop, float rightTop, float leftBottom, float rightBottom) {
		// The array holds four x/y radius pairs in GradientDrawable's order: top-left, top-right,
		// bottom-right, bottom-left.
		float[] radiusArray = new float[8];
		for (int i = 0; i < 8; i++) {
			radiusArray[i] = radius;
		}
		// A corner value overrides the uniform radius only when positive. Example: radius 8,
		// leftTop 0, rightTop 12 gives {8,8,12,12,8,8,8,8}.
		if (leftTop > 0) {
			radiusArray[0] = leftTop;
			radiusArray[1] = leftTop;
		}
		if (rightTop > 0) {
			radiusArray[2] = rightTop;
			radiusArray[3] = rightTop;
		}
		// leftBottom comes before rightBottom in the parameters but is written to the last pair,
		// slots 6 and 7.
		if (rightBottom > 0) {
			radiusArray[4] = rightBottom;
			radiusArray[5] = rightBottom;
		}
		if (leftBottom > 0) {
			radiusArray[6] = leftBottom;
			radiusArray[7] = leftBottom;
		}
		Drawable shapeDrawable;
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setStroke(strokeWidth, strokeColor);
		gd.setCornerRadii(radiusArray);
		gd.setColor(backgroundColor);
		shapeDrawable = gd;
		return shapeDrawable;
	}

	public static Drawable getRoundRectShapeDrawable(int backgroundColor, int strokeColor, int strokeWidth, float radius) {
		return getRoundRectShapeDrawable(backgroundColor, strokeColor, strokeWidth, radius, 0, 0, 0, 0);
	}

	public static Drawable getRoundRectShapeDrawable(int backgroundColor, int strokeColor, int strokeWidth) {
		// No radius and no corner values give square corners.
		return getRoundRectShapeDrawable(backgroundColor, strokeColor, strokeWidth, 0, 0, 0, 0, 0);
	}

	public static Drawable getRoundRectShapeDrawable(int backgroundColor, float radius) {
		return getRoundRectShapeDrawable(backgroundColor, 0, 0, radius, 0, 0, 0, 0);
	}

	/**
	 * The uniform radius is 0 here, so any corner passed as 0 or negative stays square.
	 */
	public static Drawable getRoundRectShapeDrawable(int backgroundColor, int strokeColor, int strokeWidth, float leftTop, float rightTop, float leftBottom, float rightBottom) {
		return getRoundRectShapeDrawable(backgroundColor, strokeColor, strokeWidth, 0, leftTop, rightTop, leftBottom, rightBottom);
	}

	public static Drawable getRoundRectShapeDrawable(int backgroundColor, float leftTop, float rightTop, float leftBottom, float rightBottom) {
		return getRoundRectShapeDrawable(backgroundColor, 0, 0, 0, leftTop, rightTop, leftBottom, rightBottom);
	}

}
