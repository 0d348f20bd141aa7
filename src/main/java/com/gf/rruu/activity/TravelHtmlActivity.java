/*
 * Reads a title and an HTML string from the intent, puts the title on the top bar, and hands the
 * HTML to a TravelHtmlAdapter that fills the single ListView.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.TravelHtmlAdapter;

/**
 * 行程指引（集合、接送机、换票）的图文页：标题为"Top_Title"，html内容为"Html_Data"
 */
public class TravelHtmlActivity extends BaseActivity {

	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_html);
		String title = "";
		String html = "";
		// Without an intent or extras, both values stay "", so the top bar and the adapter get
		// empty strings, not null.
		if (getIntent() != null && getIntent().getExtras() != null) {
			title = getIntent().getExtras().getString("Top_Title", "");
			html = getIntent().getExtras().getString("Html_Data", "");
		}
		initTopBar(title);
		listview = findView(R.id.listview);
		listview.setAdapter(new TravelHtmlAdapter(mContext, html));
	}
}
