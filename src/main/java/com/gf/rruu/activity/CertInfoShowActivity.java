/*
 * Shows a titled page whose body is HTML handed in by the caller through the title and info
 * extras; a missing extra becomes an empty string.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.gf.rruu.R;

/**
 * 凭证的重要提醒/产品说明：标题和HTML内容由启动方传入（title, info）
 */
public class CertInfoShowActivity extends BaseActivity {
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cert_info_show);

		String title = "";
		String info = "";
		if (getIntent() != null && getIntent().getExtras() != null) {
			title = getIntent().getExtras().getString("title", "");
			info = getIntent().getExtras().getString("info", "");
		}

		initTopBar(title);

		webview = (WebView) findView(R.id.webview);
		// With a null base URL, relative links in the HTML have no base to resolve against.
		webview.loadDataWithBaseURL(null, info, "text/html", "utf-8", null);
	}
}
