/*
 * Reuses DistCityGridViewAdapter2's picture grid but puts city_desc instead of the English name on
 * the second line.
 */
package com.gf.rruu.adapter;

import android.content.Context;

import com.gf.rruu.bean.DistinationCityBean;

/**
 * 值得推荐的目的地格子：城市图片、名字和描述
 */
public class DistCityGridViewAdapter3 extends DistCityGridViewAdapter2 {

	public DistCityGridViewAdapter3(Context context) {
		super(context);
	}

	@Override
	protected String getDesc(DistinationCityBean bean) {
		return bean.city_desc;
	}
}
