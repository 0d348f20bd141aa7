/*
 * Shows the activity_test_main layout with a top bar titled "测试" and nothing else.
 */
package com.gf.rruu.activity;

import android.os.Bundle;

import com.gf.rruu.R;

/**
 * 测试页：只有标题栏（旧的 ProductDetailAdapter_V7 点地址时打开）
 */
public class TestMainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_main);
		initTopBar("测试");
	}
}
