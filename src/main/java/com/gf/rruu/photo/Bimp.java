/*
 * One static, mutable list shared by every caller; nothing here clears it.
 */
package com.gf.rruu.photo;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选中的图片，AlbumActivity 返回前写入，调用方在 onActivityResult 里读取
 */
public class Bimp {

	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
