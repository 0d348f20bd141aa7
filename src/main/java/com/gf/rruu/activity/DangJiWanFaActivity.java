/*
 * Opens the web page named in the intent in a WebView with JavaScript enabled. It exposes JSObject
 * to the page as window.jsObj, through which the page can open a product detail screen.
 */
package com.gf.rruu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.gf.rruu.R;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.utils.StringUtils;

@SuppressLint("JavascriptInterface")
public class DangJiWanFaActivity extends BaseActivity{
	
	private WebView webview;
	private String url;
	private String topTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dangjiwanfa);
		
		if (getIntent() != null) {
			topTitle = getIntent().getStringExtra("title");
			url = getIntent().getStringExtra("url");
		}
		
		// Defaults the title to an empty string so initTopBar gets no null.
		if (StringUtils.isEmpty(topTitle)) {
			topTitle = "";
		}
		
		webview = (WebView) findViewById(R.id.webview);
		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		//JS调用java代码
		webview.addJavascriptInterface(new JSObject(), "jsObj");
		//加载需要显示的网页
		if (StringUtils.isNotEmpty(url)) {
			// Loads only when a url was passed, with an extra itemparam query parameter appended.
			webview.loadUrl(url + "&itemparam=3");
		}
		initTopBar(topTitle);
	}
	// JS调用Java代码的类,在JS里调用window.jsObj.Callback
		 public class JSObject {

			 @JavascriptInterface
			 public void Callback(String str){
				 System.out.println("------Callback---------- " + str);
				 if (StringUtils.isNotEmpty(str)) {
						// Messages take the form name α value. Only an exact two-part message
						// whose name is id opens ProductDetailActivity, with value as Travel_ID
						// and an empty title.
						String[] array = str.split("α");
						if (array != null && array.length == 2) {
							String name = array[0];
							String value = array[1];

							if (name.equals("id")) {
								Bundle b = new Bundle();
								b.putString("Travel_ID", value);
								b.putString("Top_Title", "");
								UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
							} 
						}
					}
				}
	}
}
