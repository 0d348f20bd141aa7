/*
 * Wraps one image path, fixed at construction, with no setter.
 */
package com.gf.rruu.photo;

/**
 * 相册中的一张图片
 */
public class ImageItem {

	private String imagePath;

	public ImageItem(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}
}
