/*
 * Shows a top-anchored card for one PlayingBean.PlayPOIBean picked on a map. The constructor
 * stores the bean, binds the views and fills them at once through setData. The card offers three
 * actions: open a map search for the POI's coordinates, open the POI detail screen with its id, or
 * close. Each action dismisses the dialog.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.POIDetailActivity_V10;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.bean.PlayingBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.shape.ViewShape;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 地图界面点击marker弹出的Dialog
 * 
 */
public class PlayingMapDialog extends BaseDialog {
	private static int default_width = LayoutParams.WRAP_CONTENT;
	private static int default_height = LayoutParams.WRAP_CONTENT;

	private Context mContext;

	@ViewBinder
	View topBlankView;

	@ViewBinder
	LinearLayout llContainer;

	@ViewBinder
	ImageView ivClose, ivImage;

	@ViewBinder
	TextView tvTitle, tvTitleEn, tvGap, tvSelect, tvScore, tvMapNavigation,
			tvVeiwDetails;

	private PlayingBean.PlayPOIBean poiBean;

	/**
	 * The bean must be non-null. initView and setData read it during construction.
	 */
	public PlayingMapDialog(Context context, PlayingBean.PlayPOIBean poiBean) {
		super(context, default_width, default_height,
				R.layout.dialog_playing_map_marker, R.style.Loading_View,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		this.mContext = context;
		this.poiBean = poiBean;
		this.setCancelable(true);
		initView();
	}

	private void initView() {
		// The @ViewBinder fields are never assigned in this class, so the listeners below depend
		// on this call having filled them first.
		ViewFinder.find(this);

		tvMapNavigation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// poi_location is parsed on each tap. Text that does not parse gives the query
				// "0.0,0.0" rather than an error.
				double[] coord_geo = changeCoordinateString(poiBean.poi_location);
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="
								+ coord_geo[0] + "," + coord_geo[1]));
				mContext.startActivity(intent);
				dismiss();
			}
		});
		tvVeiwDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("POI_ID", poiBean.poi_id);
				UIHelper.startActivity(mContext, POIDetailActivity_V10.class,
						bundle);
				dismiss();
			}
		});
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		topBlankView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// setData runs at the end of initView, so the card shows its data as soon as it is built.
		setData();
	}

	public void setData() {

		// Each text field is set only when its source value is non-empty. Otherwise it keeps
		// whatever the layout gives it.
		if (StringUtils.isNotEmpty(poiBean.poi_images)) {
			ImageLoader.getInstance().displayImage(poiBean.poi_images,
					ivImage, DataMgr.options);
		}
		if (StringUtils.isNotEmpty(poiBean.poi_title_cn)) {
			tvTitle.setText(poiBean.poi_title_cn);
		}
		if (StringUtils.isNotEmpty(poiBean.poi_title_en)) {
			tvTitleEn.setText(poiBean.poi_title_en);
		}
		if (StringUtils.isNotEmpty(poiBean.poi_score)) {
			// For example, a poi_score of "4.5" is shown as "4.5星".
			tvScore.setText(poiBean.poi_score + "星");
		}

		// The gap and the selection count are shown or hidden together. An empty value or "0"
		// hides both; "12" shows "12人选择".
		if (StringUtils.isEmpty(poiBean.poi_gonum)
				|| poiBean.poi_gonum.equals("0")) {
			tvGap.setVisibility(View.GONE);
			tvSelect.setVisibility(View.GONE);
		} else {
			tvGap.setVisibility(View.VISIBLE);
			tvSelect.setVisibility(View.VISIBLE);
			tvSelect.setText(poiBean.poi_gonum + "人选择");
		}

		// Tag views are cleared first, so calling setData again does not stack duplicate tags.
		llContainer.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(context);
		// Both the type tag and the "Top" tag depend on poi_sort being set, not on poi_type.
		if (StringUtils.isNotEmpty(poiBean.poi_sort)) {
			// 现在填的是景点的类型
			View poiview = inflater.inflate(R.layout.item_poi_tag, null);
			TextView tvName = ((TextView) poiview.findViewById(R.id.tvName));

			String type = "";
			// Maps the type code to a label. A code other than 1 to 4 leaves the tag with empty
			// text. For example, "2" with poi_sort "3" gives the tags 美食 and Top3.
			if (poiBean.poi_type.equals("1")) {
				type = "景点";
			} else if (poiBean.poi_type.equals("3")) {
				type = "活动";
			} else if (poiBean.poi_type.equals("2")) {
				type = "美食";
			} else if (poiBean.poi_type.equals("4")) {
				type = "购物";
			}

			tvName.setText(type);
			tvName.setTextSize(10);
			tvName.setTextColor(context.getResources().getColor(
					R.color.yellow_ff7111));
			Drawable drawable = ViewShape.getRoundRectShapeDrawable(
					Color.WHITE,
					0xFFFF7111,
					DataMgr.dip2px(0.5f),
					DataMgr.dip2px(2),
					DataMgr.dip2px(0),
					DataMgr.dip2px(2),
					DataMgr.dip2px(0));
			// View.setBackground exists only from API 16. Older devices use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16) {
				tvName.setBackground(drawable);
			} else {
				tvName.setBackgroundDrawable(drawable);
			}

			llContainer.addView(poiview);

			// 排序 "'Top'+poi_sort
			View TopPoiview = inflater.inflate(R.layout.item_product_tag, null);
			TextView tvTopName = ((TextView) TopPoiview
					.findViewById(R.id.tvName));
			tvTopName.setText("Top" + poiBean.poi_sort);
			tvTopName.setTextSize(10);
			tvTopName.setTextColor(context.getResources().getColor(
					R.color.white));
			Drawable Topdrawable = ViewShape.getRoundRectShapeDrawable(
					0xFFFF7111, DataMgr.dip2px(0), DataMgr.dip2px(2),
					DataMgr.dip2px(0), DataMgr.dip2px(2));
			if (Build.VERSION.SDK_INT >= 16) {
				tvTopName.setBackground(Topdrawable);
			} else {
				tvTopName.setBackgroundDrawable(Topdrawable);
			}

			llContainer.addView(TopPoiview);
		}

		// 必玩推荐
		if (StringUtils.isNotEmpty(poiBean.poi_must)
				&& poiBean.poi_must.equals("1")) {
			View poiview = inflater.inflate(R.layout.item_product_tag, null);
			TextView tvName = ((TextView) poiview.findViewById(R.id.tvName));

			tvName.setText("必玩推荐");
			tvName.setTextSize(10);
			tvName.setTextColor(context.getResources().getColor(
					R.color.gray_999999));
			Drawable drawable = ViewShape.getRoundRectShapeDrawable(
					Color.WHITE, 0xFFDDDDDD, DataMgr.dip2px(0.5f),
					DataMgr.dip2px(2));
			if (Build.VERSION.SDK_INT >= 16) {
				tvName.setBackground(drawable);
			} else {
				tvName.setBackgroundDrawable(drawable);
			}

			llContainer.addView(poiview);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * 将 经度Longitude 纬度Latitude 转换成double类型
	 */
	private double[] changeCoordinateString(String poiLocation) {
		double[] coordinate_geo = new double[2];
		// The pattern splits on an ASCII comma, '|' or a full-width comma. "35.6,139.7" gives
		// {35.6, 139.7}. Trailing empty pieces are dropped, so "35.6,139.7," still parses.
		String[] sring_coordinate_geo = poiLocation.split("[,|，]");
		// Any piece count other than two, such as a single value, falls back to {0, 0}.
		if (sring_coordinate_geo != null && sring_coordinate_geo.length == 2) {
			try {
				coordinate_geo[0] = Double
						.valueOf(sring_coordinate_geo[0]);
				coordinate_geo[1] = Double
						.valueOf(sring_coordinate_geo[1]);
			} catch (Throwable e) {
				e.printStackTrace();
				coordinate_geo[0] = 0;
				coordinate_geo[1] = 0;
			}
		} else {
			coordinate_geo[0] = 0;
			coordinate_geo[1] = 0;
		}
		return coordinate_geo;
	}
}
