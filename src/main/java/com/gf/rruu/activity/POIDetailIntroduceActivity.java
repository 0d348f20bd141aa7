/*
 * Lists descriptive entries for a POI, passed in the "data" intent extra, as one inflated title
 * and description row per entry under a top bar. The bar's title comes from the "title" extra,
 * with "实用信息" as the default.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.bean.POIDetailBean_V10;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;

import java.util.List;

/**
 * 
 * @description POI二级页面详细信息
 */
public class POIDetailIntroduceActivity extends BaseActivity {

	@ViewBinder
	LinearLayout llContainer;

	private List<POIDetailBean_V10.POIAllDesc> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_detail_introduce);
		ViewFinder.find(this);
		initView();
	}

	private void initView() {
		// A missing extra gives null, which the isNotEmpty check below skips, leaving the
		// container empty.
		dataList = (List<POIDetailBean_V10.POIAllDesc>) getIntent().getSerializableExtra("data");
		String title = getIntent().getExtras().getString("title","实用信息");
		initTopBar(title);

		if (CollectionUtils.isNotEmpty(dataList)) {
			
			int index = 0;
			View lastBottomLine = null;
			for (int i = 0; i < dataList.size(); i++) {
				POIDetailBean_V10.POIAllDesc bean = dataList.get(i);
				// Entries whose trimmed title or description is empty get no row, so there can be
				// fewer rows than list entries.
				if (StringUtils.isNotEmpty(bean.title.trim())
						&& StringUtils.isNotEmpty(bean.des.trim())) {
					View view = LayoutInflater.from(mContext).inflate(
							R.layout.adapter_poi_detail_info_item, null);

					TextView tvName = (TextView) view.findViewById(R.id.tvName);
					TextView tvValue = (TextView) view
							.findViewById(R.id.tvValue);
					View bottomLine = (View) view.findViewById(R.id.bottomLine);
					llContainer.addView(view);
					tvName.setText(bean.title.trim());
					tvValue.setText(bean.des.trim());
					// A very high line cap lets long descriptions show in full.
					tvValue.setMaxLines(10000);

					index++;
					lastBottomLine = bottomLine;
					
					// index counts only the rows drawn but is compared with the whole list size.
					// The last drawn row's bottom line is also hidden after the loop.
					if (index == dataList.size()) {
						bottomLine.setVisibility(View.INVISIBLE);
					}else{
						bottomLine.setVisibility(View.VISIBLE);
					}
				}

			}
			// Whatever the check inside the loop decided, the last row actually drawn ends without
			// a divider.
			if (lastBottomLine != null) {
				lastBottomLine.setVisibility(View.INVISIBLE);
			}
		}

	}
}
