/*
 * Marks each closing img tag in parsed HTML with a clickable span carrying a running index, so the
 * first image gets 0. The counter lives on the instance, so one handler reused across several
 * parses keeps counting.
 */
package com.gf.rruu.common;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.List;

import org.xml.sax.XMLReader;

public class MyHtmlTagHandler implements Html.TagHandler {

	private List<String>imageList;
	
	private Context mContext;
	
	private int number = 0;
	
	public MyHtmlTagHandler() {
	}
	
	public MyHtmlTagHandler(List<String>imageList,Context mContext) {
		this.imageList = imageList;
		this.mContext = mContext;
	}
	
	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		
		if(tag.toLowerCase().equals("img")){
			if(!opening){
				int len = output.length();
				// The span covers only the last character written before the closing tag; empty
				// output would give a start of -1 and throw.
				output.setSpan(new MSpan(number), len-1, len, 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				number ++;
			}
		}
		
	}
	
	private class MSpan extends ClickableSpan implements View.OnClickListener{
		private int index;

		public MSpan(int index) {
			super();
			this.index = index;
		}

		@Override
		public void onClick(View widget) {
		}
		
	}

}
