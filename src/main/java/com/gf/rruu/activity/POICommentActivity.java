/*
 * Shows the scenic-spot review screen, setting only its layout and its titled top bar.
 */
package com.gf.rruu.activity;

import android.os.Bundle;

import com.gf.rruu.R;

/**
 * 景点评价
 */
public class POICommentActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_comment);
		initTopBar("景点评价");
	}
}
