/*
 * Renders exactly as HtmlParseHelper does, with its default text size of 14.
 */
package com.gf.rruu.common;

import android.widget.LinearLayout;

/**
 * 行程指引（集合、换票等）的html内容：文字段落和图片依次显示到LinearLayout里
 */
public class HtmlImageParseHelper extends HtmlParseHelper {

	public HtmlImageParseHelper(LinearLayout llContainer, String html) {
		super(llContainer, html);
	}
}
