/*
 * Shows a centered POI card whose id and coordinates are fixed at construction, while its display
 * data comes from a later setData call. The constructor only binds views and listeners. Callers
 * must call setData with a PlayPoiBean.PoiBean to fill in the title, score, selection count and
 * tag row. The navigation action opens a map search for the constructor coordinates. The details
 * action opens the POI detail screen, online by id or offline from a cached file. Both actions
 * record an analytics event.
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
import com.gf.rruu.bean.DestinationBean_V10;
import com.gf.rruu.bean.PlayPoiBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.shape.ViewShape;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.FileUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class PoiMapDialog extends BaseDialog {
	private static int default_width = LayoutParams.WRAP_CONTENT;
	private static int default_height = LayoutParams.WRAP_CONTENT;
	
	private Context mContext;

	/**
	 * These come from the caller and are used as given in the map query, latitude first. They are
	 * not taken from the bean passed to setData.
	 */
	private double aLatitude, aLongitude;

	/**
	 * Used both as the detail-screen key and as the analytics label for both actions.
	 */
	private String poiId;

	private ImageView ivClose, ivImage;
	private TextView tvTitle, tvTitleEn, tvGap, tvSelect, tvScore,
			tvMapNavigation, tvVeiwDetails;
	private LinearLayout llTagContainer, llContainer;

	public PoiMapDialog(Context context, String poiId, double aLatitude,
			double aLongitude) {
		super(context, default_width, default_height, R.layout.dialog_poi_map,
				R.style.DialogStyle2, Gravity.CENTER);
		this.mContext = context;
		this.poiId = poiId;
		this.aLatitude = aLatitude;
		this.aLongitude = aLongitude;
		this.setCancelable(true);
		initView();
	}

	private void initView() {
		llTagContainer = (LinearLayout) findViewById(R.id.llTagContainer);
		llContainer = (LinearLayout) findViewById(R.id.llContainer);
		ivImage = (ImageView) findViewById(R.id.ivImage);
		ivClose = (ImageView) findViewById(R.id.ivClose);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitleEn = (TextView) findViewById(R.id.tvTitleEn);
		tvGap = (TextView) findViewById(R.id.tvGap);
		tvSelect = (TextView) findViewById(R.id.tvSelect);
		tvScore = (TextView) findViewById(R.id.tvScore);
		tvMapNavigation = (TextView) findViewById(R.id.tvMapNavigation);
		tvVeiwDetails = (TextView) findViewById(R.id.tvVeiwDetails);

		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Unlike the details action, navigation leaves the dialog open after starting the map
		// activity.
		tvMapNavigation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="
								+ aLatitude + "," + aLongitude));
				mContext.startActivity(intent);
				DataMgr.recordData("playpoi_map_poi_navigation_click",
						"周边必玩－地图POI地图导航点击", poiId);
			}
		});

		tvVeiwDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// With a network, the detail screen gets POI_ID. Without one, it gets FilePath to
				// a cached JSON file, as long as that file exists.
				if (DataMgr.isNetworkAvailable(context)) {
					bundle.putString("POI_ID", poiId);
					UIHelper.startActivity(context, POIDetailActivity_V10.class, bundle);
				} else {
					String dir = FileUtils.getDiskFilesDir(context).getPath();
					// The cached destination must already be stored under
					// "Selected_Destination_Model_V10", because its bourn_id builds the path.
					DestinationBean_V10.DestinationBournBean mDestinationBourn = (DestinationBean_V10.DestinationBournBean) CacheDataUtils
							.getCacheByKey("Selected_Destination_Model_V10");
					// For example, bourn_id "12" and poiId "345" give <files
					// dir>/12_poi/12_345_list.json.
					String filePath = dir + "/" + mDestinationBourn.bourn_id
							+ "_poi/" + mDestinationBourn.bourn_id + "_" + poiId
							+ "_list.json";
					File file = new File(filePath);
					if (file.exists()) {
						bundle.putString("FilePath", filePath);
						UIHelper.startActivity(context, POIDetailActivity_V10.class, bundle);
					} else {
						ToastUtils.show(context, "请检查网络", true);
					}
				}
				// The click is recorded and the dialog closes whether or not a screen was opened,
				// including after the offline toast.
				DataMgr.recordData("playpoi_map_poi_info_click",
						"周边必玩－地图POI查看详情点击", poiId);
				dismiss();
			}
		});
	}

	/**
	 * Must be called after construction, because the views are bound in the constructor. Empty
	 * bean fields leave the layout's defaults in place.
	 */
	public void setData(PlayPoiBean.PoiBean poiBean) {

		if (StringUtils.isNotEmpty(poiBean.poi_img)) {
			ImageLoader.getInstance().displayImage(poiBean.poi_img, ivImage,
					DataMgr.options);
		}
		if (StringUtils.isNotEmpty(poiBean.poi_title_cn)) {
			tvTitle.setText(poiBean.poi_title_cn);
		}
		if (StringUtils.isNotEmpty(poiBean.poi_title_en)) {
			tvTitleEn.setText(poiBean.poi_title_en);
		}
		if (StringUtils.isNotEmpty(poiBean.poi_score)) {
			tvScore.setText(poiBean.poi_score + "星");
		}

		if (StringUtils.isEmpty(poiBean.poi_gonum)
				|| poiBean.poi_gonum.equals("0")) {
			tvGap.setVisibility(View.GONE);
			tvSelect.setVisibility(View.GONE);
		} else {
			tvGap.setVisibility(View.VISIBLE);
			tvSelect.setVisibility(View.VISIBLE);
			tvSelect.setText(poiBean.poi_gonum + "人选择");
		}

		// Removing old tags first lets setData be called again for another POI without duplicating
		// tags.
		llContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(context);

		// 必玩推荐
		if (StringUtils.isNotEmpty(poiBean.poi_must)
				&& poiBean.poi_must.equals("1")) {
			View poiview = inflater.inflate(R.layout.item_product_tag, null);
			TextView tvName = ((TextView) poiview.findViewById(R.id.tvName));

			tvName.setText("必玩推荐");
			tvName.setTextSize(10);
			tvName.setTextColor(context.getResources().getColor(R.color.white));
			Drawable drawable = ViewShape.getRoundRectShapeDrawable(
					0xFFFF3939,
					0xFFFF3939, DataMgr.dip2px(0.5f),
					DataMgr.dip2px(2));
			if (Build.VERSION.SDK_INT >= 16) {
				tvName.setBackground(drawable);
			} else {
				tvName.setBackgroundDrawable(drawable);
			}

			llContainer.addView(poiview);
		}

		// The type tag and the rank tag are added only as a pair. Both poi_sort and poi_typename
		// must be non-empty; for example, "Top2" follows its type label.
		if (StringUtils.isNotEmpty(poiBean.poi_sort)
				&& StringUtils.isNotEmpty(poiBean.poi_typename)) {
			View poiview = inflater.inflate(R.layout.item_poi_tag, null);
			TextView tvName = ((TextView) poiview.findViewById(R.id.tvName));

			tvName.setText(poiBean.poi_typename);
			tvName.setTextSize(10);
			tvName.setTextColor(context.getResources().getColor(R.color.white));
			Drawable drawable = ViewShape.getRoundRectShapeDrawable(
					0xFFF66402,
					DataMgr.dip2px(2),
					DataMgr.dip2px(0),
					DataMgr.dip2px(2),
					DataMgr.dip2px(0));
			if (Build.VERSION.SDK_INT >= 16) {
				tvName.setBackground(drawable);
			} else {
				tvName.setBackgroundDrawable(drawable);
			}

			llContainer.addView(poiview);

			// 排序
			View locAndSortView = inflater.inflate(R.layout.item_product_tag, null);
			TextView locAndSortTv = ((TextView) locAndSortView
					.findViewById(R.id.tvName));
			locAndSortTv.setText("Top" + poiBean.poi_sort);
			locAndSortTv.setTextSize(10);
			locAndSortTv.setTextColor(context.getResources().getColor(
					R.color.yellow_f66402));
			Drawable locAndsortDrawable = ViewShape.getRoundRectShapeDrawable(
					Color.WHITE,
					0xFFF66402,
					DataMgr.dip2px(0.5f),
					DataMgr.dip2px(0),
					DataMgr.dip2px(2),
					DataMgr.dip2px(0),
					DataMgr.dip2px(2));
			if (Build.VERSION.SDK_INT >= 16) {
				locAndSortTv.setBackground(locAndsortDrawable);
			} else {
				locAndSortTv.setBackgroundDrawable(locAndsortDrawable);
			}

			llContainer.addView(locAndSortView);
		}

		// 营业时间
		if (StringUtils.isNotEmpty(poiBean.buytime)) {
			View poiview = inflater.inflate(R.layout.item_product_tag, null);
			TextView tvName = ((TextView) poiview.findViewById(R.id.tvName));

			tvName.setText(poiBean.buytime);
			tvName.setTextSize(10);
			tvName.setTextColor(context.getResources().getColor(R.color.white));
			Drawable drawable = ViewShape.getRoundRectShapeDrawable(
					0xFF1FCBBD,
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
}
