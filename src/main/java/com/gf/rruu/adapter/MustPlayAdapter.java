/*
 * Lists must-see sights with a picture, title and description for each WillTravelsBean. Views are
 * cached in a ViewHolder tag at first inflate. Each bind sets the texts and then either loads
 * PicUrl or, when the URL is empty, cancels and clears the picture so a recycled row shows none.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.MustPlayBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 必游景点列表（图片、标题、简介）
 */
public class MustPlayAdapter extends BaseAdapter {

	static class ViewHolder {
		ImageView ivPicture;
		TextView tvTitle;
		TextView tvDescription;
	}

	private Context ctx;
	private List<MustPlayBean.WillTravelsBean> dataList;

	public MustPlayAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public void setDataList(List<MustPlayBean.WillTravelsBean> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_must_play, parent, false);
			holder = new ViewHolder();
			holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MustPlayBean.WillTravelsBean bean = dataList.get(position);
		holder.tvTitle.setText(bean.Title);
		holder.tvDescription.setText(bean.Description);
		// Without the cancel, a load still running for this recycled ImageView could finish later
		// and put the previous sight's picture on this row.
		if (StringUtils.isNotEmpty(bean.PicUrl)) {
			// Uses DataMgr.options, not the options_list that the grid adapters pass.
			ImageLoader.getInstance().displayImage(bean.PicUrl, holder.ivPicture, DataMgr.options);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
			holder.ivPicture.setImageDrawable(null);
		}
		return convertView;
	}
}
