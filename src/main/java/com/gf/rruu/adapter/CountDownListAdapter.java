/*
 * Binds countdown deals into list rows that show the title, prices, buyer count, a loaded image,
 * an optional sale badge and the days, hours, minutes and seconds left until the deal ends. The
 * caller hands over the list with setDataList, and getView reads it by position on each bind. Time
 * left is computed from the clock only when a row binds, so the digits change only when the list
 * redraws. A row already past its end shows zeros and is posted for removal.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.HomeCountDownBean;
import com.gf.rruu.mgr.DataMgr;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.third.view.allen.DeleteLineTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CountDownListAdapter extends BaseAdapter {
	private List<HomeCountDownBean> dataList;// 数据源
	private Context ctx;

	public CountDownListAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public void setDataList(List<HomeCountDownBean> dataList) {
		this.dataList = dataList;

	}

	public List<HomeCountDownBean> getDataList() {
		return this.dataList;

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setDataList is
		// called.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Lookups run only for freshly inflated rows; a reused row gets its holder back from the
		// tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.adapter_count_down_list, null);
			holder.ivPicture = (ImageView) convertView
					.findViewById(R.id.ivPicture);
			holder.ivMark = (ImageView) convertView.findViewById(R.id.ivMark);
			holder.tvBuyCount = (TextView) convertView
					.findViewById(R.id.tvBuyCount);
			holder.tvOldPrice = (TextView) convertView
					.findViewById(R.id.tvOldPrice);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvDay = (TextView) convertView.findViewById(R.id.tvDay);
			holder.tvHour = (TextView) convertView.findViewById(R.id.tvHour);
			holder.tvMinute = (TextView) convertView
					.findViewById(R.id.tvMinute);
			holder.tvSecond = (TextView) convertView
					.findViewById(R.id.tvSecond);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HomeCountDownBean bean = dataList.get(position);

		holder.tvTitle.setText(bean.Title);

		holder.tvPrice.setText("¥" + bean.Now_Price);

		// The old price gets a strike line and stays visible only when it is strictly above the
		// current price, e.g. 99 now against 129 before; an equal or lower old price is hidden. If
		// either string is not a number, the exception is only logged and the view keeps its
		// previous visibility and strike setting.
		try {
			if (Float.parseFloat(bean.Now_Price) >= Float
					.parseFloat(bean.Org_Price)) {
				((DeleteLineTextView) holder.tvOldPrice)
						.setShowDeleteLine(false);
				holder.tvOldPrice.setVisibility(View.INVISIBLE);
			} else {
				((DeleteLineTextView) holder.tvOldPrice).setShowDeleteLine(true);
				holder.tvOldPrice.setVisibility(View.VISIBLE);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		holder.tvOldPrice.setText("¥" + bean.Org_Price);
		holder.tvBuyCount.setText(bean.BuyCount + "人已购买");
		

		ImageLoader.getInstance().displayImage(bean.ViewImage,
				holder.ivPicture, DataMgr.options);// 显示列表视图图片

		// The badge is chosen by exact string match; any other value hides the mark with GONE so
		// it takes no space in the row.
		if (bean.IsBigSale.equals("热卖")) {
			holder.ivMark.setImageResource(R.drawable.remai_v6);
			holder.ivMark.setVisibility(View.VISIBLE);
		} else if (bean.IsBigSale.equals("特价")) {
			holder.ivMark.setImageResource(R.drawable.tajia_v6);
			holder.ivMark.setVisibility(View.VISIBLE);
		}

		else {
			holder.ivMark.setVisibility(View.GONE);
		}

		try {
			// EndTime is read as a minute-precision wall time in Asia/Shanghai, so the remaining
			// time comes out the same whatever zone the device uses.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			TimeZone timeZoneChina = TimeZone.getTimeZone("Asia/Shanghai");
			df.setTimeZone(timeZoneChina);
			Date now = new Date();
			Date end_date = df.parse(bean.EndTime);
			long l = end_date.getTime() - now.getTime();

			if (l > 0) {

				// Each unit subtracts the larger units already taken: l = 93,784,000 ms gives day
				// 1, hour 26 - 24 = 2, min 1563 - 1440 - 120 = 3 and s 93784 - 86400 - 7200 - 180
				// = 4.
				long day = l / (24 * 60 * 60 * 1000);
				long hour = (l / (60 * 60 * 1000) - day * 24);
				long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
				long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
				
				
				
				
				holder.tvDay.setText(String.valueOf(day));
				
				holder.tvHour.setText(String.valueOf(hour));
				
				holder.tvMinute.setText(String.valueOf(min));
				
				holder.tvSecond.setText(String.valueOf(s));

			} else {
				// 移除此项数据，并且更新列表
				holder.tvDay.setText(String.valueOf(0));
				
				holder.tvHour.setText(String.valueOf(0));
				
				holder.tvMinute.setText(String.valueOf(0));
				
				holder.tvSecond.setText(String.valueOf(0));
				
				// This removes the bean from the same list object passed to setDataList, so the
				// caller's list shrinks too. It is done after the running layout pass, which still
				// counts the row, and notifyDataSetChanged then redraws without it.
				parent.post(new Runnable() {
					@Override
					public void run() {
						dataList.remove(bean);
						notifyDataSetChanged();
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public static class ViewHolder {// 使用ViewHolder方式优化列表item显示

		ImageView ivPicture, ivMark;

		public TextView tvBuyCount, tvOldPrice, tvPrice, tvTitle, tvDay,
				tvHour, tvMinute, tvSecond;
	}

}
