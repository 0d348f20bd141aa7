/*
 * Builds the timeline rows of a video's trip. Each stop shows its picture, title and description,
 * then either a price (when V_Type is "1") or its play time. The distance, time offset and
 * transport icon drawn on a row are read from the next stop, so they describe the leg that leaves
 * this stop; the last row leaves them blank. Connector lines above and below the marker are
 * switched by position so the timeline has no dangling ends. Tapping a row's content records an
 * analytics event and opens either ProductDetailActivity or POIDetailActivity.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.POIDetailActivity;
import com.gf.rruu.activity.ProductDetailActivity;
import com.gf.rruu.bean.VideoDataBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.third.view.allen.DeleteLineTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class VideoDetailTripAdapter extends BaseAdapter {
	private List<VideoDataBean.VideoDataTripBean> dataList;
	private Context ctx;

	public VideoDetailTripAdapter(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		return (dataList == null ? 0 : dataList.size());
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDataList(List<VideoDataBean.VideoDataTripBean> data) {
		this.dataList = data;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The new holder is only filled for a freshly inflated row; a recycled row takes the
		// holder from its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.adapter_video_detail_trip_child, parent, false);
			holder.ivPicture = (ImageView) convertView
					.findViewById(R.id.ivPicture);
			holder.ivMarker = (ImageView) convertView.findViewById(R.id.ivMarker);
			holder.ivByType = (ImageView) convertView.findViewById(R.id.ivByType);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			holder.tvPlayTime = (TextView) convertView
					.findViewById(R.id.tvPlayTime);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tvDistance);
			holder.tvOffsetTime = (TextView) convertView
					.findViewById(R.id.tvOffsetTime);

			holder.lineDown = convertView.findViewById(R.id.lineDown);
			holder.lineUp = convertView.findViewById(R.id.lineUp);

			holder.llContentContainer = (LinearLayout) convertView
					.findViewById(R.id.llContentContainer);
			holder.llByTypeContainer = (LinearLayout) convertView.findViewById(R.id.llByTypeContainer);
			
			
			holder.llPriceContainer = (LinearLayout) convertView.findViewById(R.id.llPriceContainer);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvOldPrice = (TextView) convertView.findViewById(R.id.tvOldPrice);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final VideoDataBean.VideoDataTripBean bean = dataList.get(position);
		
		// bean_next stays null on the last row, which blanks the leg fields and the transport icon
		// further down.
		VideoDataBean.VideoDataTripBean bean_next = null;
		if (position < dataList.size() - 1) {
			bean_next = dataList.get(position + 1);
		}
		holder.tvTitle.setText(bean.V_Title);
		ImageLoader.getInstance().displayImage(bean.ImageUrl, holder.ivPicture,
				DataMgr.options);
		holder.tvDesc.setText(bean.V_Desc);
		holder.tvPlayTime.setText(bean.PlayTime);
		
		if (bean_next != null) {
			// With three stops, row 0 shows stop 1's V_Distance and V_Time, row 1 shows stop 2's
			// values, and row 2 shows nothing.
			holder.tvDistance.setText(bean_next.V_Distance);
			holder.tvOffsetTime.setText(bean_next.V_Time);
		} else {
			holder.tvDistance.setText("");
			holder.tvOffsetTime.setText("");
		}

		// With one stop both lines are hidden. Otherwise the first row shows only the line below,
		// the last row only the line above, and middle rows both. For size 3, rows 0, 1 and 2 get
		// down-only, both and up-only. INVISIBLE keeps the marker's position fixed.
		if (dataList.size() == 1) {
			holder.lineDown.setVisibility(View.INVISIBLE);
			holder.lineUp.setVisibility(View.INVISIBLE);
		} else if (position == 0) {
			holder.lineDown.setVisibility(View.VISIBLE);
			holder.lineUp.setVisibility(View.INVISIBLE);
		} else if (position == dataList.size() - 1) {
			holder.lineDown.setVisibility(View.INVISIBLE);
			holder.lineUp.setVisibility(View.VISIBLE);
		} else {
			holder.lineDown.setVisibility(View.VISIBLE);
			holder.lineUp.setVisibility(View.VISIBLE);
		}

		// Writing "1".equals(...) means a null V_Type is treated as a sight rather than throwing.
		// Each branch sets both the price container and the play time, because recycled rows carry
		// over the other type's state.
		if ("1".equals(bean.V_Type)) {// 商品
			holder.llPriceContainer.setVisibility(View.VISIBLE);
			holder.tvPlayTime.setVisibility(View.GONE);
			
			// An empty price is shown as "¥0" instead of a bare currency sign.
			if (StringUtils.isNotEmpty(bean.price)) {
				holder.tvPrice.setText("¥"
						+ bean.price);
			} else {
				holder.tvPrice.setText("¥" + "0");
			}
			// GoodsList is compared as the original price. For example, price "80" against
			// GoodsList "100" shows "¥100" struck through, while equal or lower values hide it. A
			// null or non-numeric value is caught and simply hides the old price.
			try {
				if (Float.parseFloat(bean.price) >= Float
						.parseFloat(bean.GoodsList)) {
					((DeleteLineTextView) holder.tvOldPrice)
							.setShowDeleteLine(false);
					holder.tvOldPrice.setVisibility(View.INVISIBLE);
				} else {
					((DeleteLineTextView) holder.tvOldPrice)
							.setShowDeleteLine(true);
					holder.tvOldPrice.setVisibility(View.VISIBLE);
				}
				holder.tvOldPrice.setText("¥" + bean.GoodsList);
			} catch (Exception e) {
				holder.tvOldPrice.setVisibility(View.INVISIBLE);
			}
			
			holder.ivMarker.setImageResource(R.drawable.hongyuan);
		} else {
			holder.llPriceContainer.setVisibility(View.GONE);
			holder.tvPlayTime.setVisibility(View.VISIBLE);
			
			holder.ivMarker.setImageResource(R.drawable.lanyuan);			
		}
		
		//交通方式
		if (bean_next != null) {
			// V_Traffic_Type on the next stop must be non-null. Any code outside 1 to 5 shows the
			// transparent image, which also replaces an icon left from a recycled row.
			if (bean_next.V_Traffic_Type.equals("1")) {//船
				holder.ivByType.setImageResource(R.drawable.chuan);
			} else if (bean_next.V_Traffic_Type.equals("2")) {//火车
				holder.ivByType.setImageResource(R.drawable.huoche);
			} else if (bean_next.V_Traffic_Type.equals("3")) {//飞机
				holder.ivByType.setImageResource(R.drawable.feiji);
			} else if (bean_next.V_Traffic_Type.equals("4")) {//车
				holder.ivByType.setImageResource(R.drawable.qiche);
			} else if (bean_next.V_Traffic_Type.equals("5")) {//步行
				holder.ivByType.setImageResource(R.drawable.buxing);
			} else {//透明
				holder.ivByType.setImageResource(R.drawable.transparent);
			}
		} else {
			holder.ivByType.setImageResource(R.drawable.transparent);
		}

		// 点击进入商品或景点详情
		holder.llContentContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(bean.V_Type)) {
					MobclickAgent.onEvent(v.getContext(),
							"video_detail_goto_product_detail_click_event",
							DataMgr.getEventLabelMap(bean.V_Title));
					//talking data 事件
					TCAgent.onEvent(v.getContext(), "video_detail_goto_product_detail_click_event","视频详情页的商品点击",DataMgr.getEventLabelMap(bean.V_Title));
					Bundle b = new Bundle();
					b.putString("Travel_ID", bean.ID);
					b.putString("Top_Title", bean.V_Title);
					UIHelper.startActivity(v.getContext(),
							ProductDetailActivity.class, b);
				} else {
					MobclickAgent.onEvent(v.getContext(),
							"video_detail_goto_poi_click_event",
							DataMgr.getEventLabelMap(bean.V_Title));
					//talking data 事件
					TCAgent.onEvent(v.getContext(), "video_detail_goto_poi_click_event","视频详情页的景点点击",DataMgr.getEventLabelMap(bean.V_Title));
					Bundle b = new Bundle();
					b.putString("POI_ID", bean.ID);
					UIHelper.startActivity(v.getContext(),
							POIDetailActivity.class, b);
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView ivPicture;
		TextView tvTitle;
		TextView tvDesc;
		TextView tvPlayTime;
		TextView tvDistance;
		TextView tvOffsetTime;
		
		TextView tvPrice;
		TextView tvOldPrice;

		View lineUp;
		View lineDown;
		ImageView ivMarker;
		ImageView ivByType;
		
		LinearLayout llContentContainer;
		LinearLayout llByTypeContainer;
		
		LinearLayout llPriceContainer;
	}
}
