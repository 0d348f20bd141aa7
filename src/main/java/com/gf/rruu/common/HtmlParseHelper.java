/*
 * Splits an HTML string at each img tag. The text before a tag becomes a TextView, the tag becomes
 * an ImageView loaded by ImageLoader, and whatever follows the last tag becomes a final TextView.
 * All of these are appended to the container in order.
 */
package com.gf.rruu.common;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把html内容显示到LinearLayout里：文字段落用TextView（Html.fromHtml），<img>用ImageView加载图片
 */
public class HtmlParseHelper {

	/**
	 * Group 1 is the src value without its quotes, ending at a quote, whitespace or '>'. For
	 * example, <img class=a src='p.png'> yields p.png.
	 */
	private static final Pattern IMG_PATTERN = Pattern.compile("<img[^>]*?src\\s*=\\s*['\"]?([^'\"\\s>]+)['\"]?[^>]*>",
			Pattern.CASE_INSENSITIVE);

	private LinearLayout llContainer;
	private String html;
	private int textSize = 14;

	public HtmlParseHelper(LinearLayout llContainer, String html) {
		this.llContainer = llContainer;
		this.html = html;
	}

	public HtmlParseHelper(LinearLayout llContainer, String html, int textSize) {
		this(llContainer, html);
		this.textSize = textSize;
	}

	public void showHtmlContent() {
		// Cleared first so that calling showHtmlContent again replaces the content rather than
		// appending to it.
		llContainer.removeAllViews();
		if (StringUtils.isEmpty(html)) {
			return;
		}
		Matcher matcher = IMG_PATTERN.matcher(html);
		int start = 0;
		while (matcher.find()) {
			// For a<img src=x.png>b this adds text a and image x.png, and the call after the loop
			// adds text b.
			addText(html.substring(start, matcher.start()));
			addImage(matcher.group(1));
			start = matcher.end();
		}
		addText(html.substring(start));
	}

	private void addText(String text) {
		CharSequence content = Html.fromHtml(text);
		// Fragments that render to whitespace only, such as the gap between two adjacent images,
		// add no view.
		if (content.toString().trim().length() == 0) {
			return;
		}
		TextView tv = new TextView(llContainer.getContext());
		tv.setTextSize(textSize);
		tv.setTextColor(0xff666666);
		tv.setLineSpacing(0, 1.2f);
		tv.setText(trimEnd(content));
		// LinkMovementMethod makes links in the rendered text clickable.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		llContainer.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void addImage(String url) {
		ImageView iv = new ImageView(llContainer.getContext());
		iv.setAdjustViewBounds(true);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		p.topMargin = DataMgr.dip2px(5);
		p.bottomMargin = DataMgr.dip2px(5);
		llContainer.addView(iv, p);
		ImageLoader.getInstance().displayImage(url, iv, DataMgr.options);
	}

	// Html.fromHtml ends a <p> with blank lines
	private CharSequence trimEnd(CharSequence s) {
		int end = s.length();
		while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) {
			end--;
		}
		return s.subSequence(0, end);
	}
}
