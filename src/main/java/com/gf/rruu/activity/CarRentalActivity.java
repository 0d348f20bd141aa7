/*
 * Collects the pick-up and return shops and times for a car rental search, keeping every choice in
 * the shared CarRentalMgr singleton rather than in the activity. onCreate clears that state and
 * fills default times. Tapping a shop row sets mgr.car_rental_type and opens
 * CarRentalPortActivity, and onResume redraws the shop fields from mgr through setCityView. Time
 * rows open TransferTimePickerDialog and write the confirmed string back to mgr before redrawing
 * through setViewValue. When only one shop is set it is copied to the other side, and OK opens
 * CarRentalSearchTypeActivity only once both shops are set.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.TransferTimePickerDialog;
import com.gf.rruu.mgr.CarRentalMgr;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.StringUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CarRentalActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout llCarRentalTake;
	private RelativeLayout llCarRentalReturn;
	private RelativeLayout rlTakeDateTime;
	private RelativeLayout rlReturnDateTime;
	private LinearLayout llRentalFlow;
	private LinearLayout llRentalMust;
	private LinearLayout llRentalSoft;
	private LinearLayout llRentalGroup;

	private TextView tvSelectTakelocation;
	private TextView tvSelectReturnlocation;
	private TextView tvSelectTakelocationCh;
	private TextView tvSelectReturnlocationCh;
	private TextView tvTakeDateTime;
	private TextView tvReturnDateTime;
	private Button btnOK;

	/**
	 * Shared booking state read and written by every handler here. It must be assigned before
	 * initView, because initView resets it and reads it.
	 */
	private CarRentalMgr mgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_rental);

		mgr = CarRentalMgr.shareInstance();

		initView();

		initTopBar(getString(R.string.car_rental));


		// The same event key goes to two analytics services, both with the label map from DataMgr.
		MobclickAgent.onEvent(this, "car_rental_view", DataMgr.getEventLabelMap());
		TCAgent.onEvent(this, "car_rental_view", "国际租车", DataMgr.getEventLabelMap());
	}

	private void initView() {
		llCarRentalTake = (RelativeLayout) findView(R.id.llCarRentalTake);
		llCarRentalReturn = (RelativeLayout) findView(R.id.llCarRentalReturn);
		rlTakeDateTime = (RelativeLayout) findView(R.id.rlTakeDateTime);
		rlReturnDateTime = (RelativeLayout) findView(R.id.rlReturnDateTime);
		llRentalFlow = (LinearLayout) findView(R.id.llRentalFlow);
		llRentalMust = (LinearLayout) findView(R.id.llRentalMust);
		llRentalSoft = (LinearLayout) findView(R.id.llRentalSoft);
		llRentalGroup = (LinearLayout) findView(R.id.llRentalGroup);
		tvSelectTakelocation = (TextView) findView(R.id.tvSelectTakelocation);
		tvSelectReturnlocation = (TextView) findView(R.id.tvSelectReturnlocation);
		tvSelectTakelocationCh = (TextView) findView(R.id.tvSelectTakelocationCh);
		tvSelectReturnlocationCh = (TextView) findView(R.id.tvSelectReturnlocationCh);
		tvTakeDateTime = (TextView) findView(R.id.tvTakeDateTime);
		tvReturnDateTime = (TextView) findView(R.id.tvReturnDateTime);
		btnOK = (Button) findView(R.id.btnOK);

		llCarRentalTake.setOnClickListener(this);
		llCarRentalReturn.setOnClickListener(this);
		rlTakeDateTime.setOnClickListener(this);
		rlReturnDateTime.setOnClickListener(this);
		llRentalFlow.setOnClickListener(this);
		llRentalMust.setOnClickListener(this);
		llRentalSoft.setOnClickListener(this);
		llRentalGroup.setOnClickListener(this);
		btnOK.setOnClickListener(this);

		// The reset must come before setViewValue(0), which calls isEmpty on pickDataTime and so
		// needs that field non-null. With an empty pick time it fills pick as today plus 7 days at
		// 10:00 and return as today plus 14 days at 10:00.
		mgr.resetData();
		setViewValue(0);
	}

	@Override
	public void onClick(View v) {
		// Ids are compared with each bound view's getId, so each branch matches only the view it
		// names.
		int id = v.getId();
		if (id == llCarRentalTake.getId()) {
			// Sets car_rental_type to 0 for the pick-up row and 1 for the return row before
			// opening the same shop list screen.
			mgr.car_rental_type = 0;
			UIHelper.startActivity(mContext, CarRentalPortActivity.class);
		} else if (id == llCarRentalReturn.getId()) {
			mgr.car_rental_type = 1;
			UIHelper.startActivity(mContext, CarRentalPortActivity.class);
		} else if (id == rlTakeDateTime.getId()) {
			TransferTimePickerDialog dialog;
			String selectedDateTime = null;
			Calendar cal = Calendar.getInstance();
			// The earliest selectable time is now plus 86,400,000 ms (24 hours), worked out as a
			// double and cast to long. A tap at 15:07 therefore gives a minimum of the next day at
			// 15:07.
			cal.setTimeInMillis((long) (System.currentTimeMillis() + (24.0 * 60 * 60 * 1000)));
			String year = String.valueOf(cal.get(Calendar.YEAR));
			String month = String.format("%02d", cal.get(Calendar.MONTH) + 1);
			String day = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
			String hour = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
			String minute = String.format("%02d", cal.get(Calendar.MINUTE));
			// Built in the "yyyy-MM-dd HH:mm" layout that setViewValue parses, so the dialog's
			// strings and stored values stay interchangeable.
			String minDateTime = year + "-" + month + "-" + day
					+ " " + hour + ":" + minute;
			// Preselects the existing pick time when there is one; otherwise the dialog gets null.
			if (StringUtils.isNotEmpty(mgr.pickDataTime)) {
				selectedDateTime = mgr.pickDataTime;
			}
			dialog = new TransferTimePickerDialog(mContext, selectedDateTime, minDateTime, null);
			dialog.show();
			dialog.listener = new TransferTimePickerDialog.OKListener() {
				@Override
				public void onOK(String date) {
					mgr.pickDataTime = date;
					setViewValue(0);
				}
			};
		} else if (id == rlReturnDateTime.getId()) {
			TransferTimePickerDialog dialog;
			// With a return time already set, the picker's minimum is the pick time, so a return
			// before pick-up cannot be chosen. Otherwise the minimum falls back to now plus 24
			// hours.
			if (StringUtils.isNotEmpty(mgr.dropDataTime)) {
				dialog = new TransferTimePickerDialog(mContext, mgr.dropDataTime, mgr.pickDataTime, null);
			} else {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis((long) (System.currentTimeMillis() + (24.0 * 60 * 60 * 1000)));
				String year = String.valueOf(cal.get(Calendar.YEAR));
				String month = String.format("%02d", cal.get(Calendar.MONTH) + 1);
				String day = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
				String hour = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
				String minute = String.format("%02d", cal.get(Calendar.MINUTE));
				String minDateTime = year + "-" + month + "-" + day
						+ " " + hour + ":" + minute;
				dialog = new TransferTimePickerDialog(mContext, null, minDateTime, null);
			}
			dialog.show();
			dialog.listener = new TransferTimePickerDialog.OKListener() {
				@Override
				public void onOK(String date) {
					// setViewValue(1) only reformats the return display and leaves the pick time
					// unchanged.
					mgr.dropDataTime = date;
					setViewValue(1);
				}
			};
		} else if (id == llRentalFlow.getId()) {
			// Each of the four info rows opens PublicWebViewActivity with a fixed title and a URL
			// held in CarRentalMgr.
			Bundle bundle = new Bundle();
			bundle.putString("title", "租车流程");
			bundle.putString("url", CarRentalMgr.shareInstance().carRentalProcessUrl);
			UIHelper.startActivity(mContext, PublicWebViewActivity.class, bundle);
		} else if (id == llRentalMust.getId()) {
			Bundle bundle = new Bundle();
			bundle.putString("title", "租车资料");
			bundle.putString("url", CarRentalMgr.shareInstance().carRentalDataUrl);
			UIHelper.startActivity(mContext, PublicWebViewActivity.class, bundle);
		} else if (id == llRentalSoft.getId()) {
			Bundle bundle = new Bundle();
			bundle.putString("title", "保险说明");
			bundle.putString("url", CarRentalMgr.shareInstance().carRentalInsuranceUrl);
			UIHelper.startActivity(mContext, PublicWebViewActivity.class, bundle);
		} else if (id == llRentalGroup.getId()) {
			Bundle bundle = new Bundle();
			bundle.putString("title", "车型组合介绍");
			bundle.putString("url", CarRentalMgr.shareInstance().carRentalmodelsUrl);
			UIHelper.startActivity(mContext, PublicWebViewActivity.class, bundle);
		} else if (id == btnOK.getId()) {
			// Repeats the check that also decides whether the button is enabled, so the search
			// screen opens only with both shops set.
			if (mgr.pickCarRentalPlace != null && mgr.dropCarRentalPlace != null) {
				UIHelper.startActivity(mContext, CarRentalSearchTypeActivity.class);
			}
		}
	}

	/**
	 * Holds the same shop logic as setViewValue but leaves the times alone. onResume uses it to
	 * redraw after the shop list screen closes. It also clears mgr.select to 0.
	 */
	private void setCityView() {
		mgr = CarRentalMgr.shareInstance();
		if (mgr.select != 0) {
			mgr.select = 0;
		}
		if (mgr.pickCarRentalPlace != null) {
			tvSelectTakelocation.setText(mgr.pickCarRentalPlace.shop_name_en);
			tvSelectTakelocation.setTextSize(14);
			tvSelectTakelocationCh.setText(mgr.pickCarRentalPlace.shop_name_cn);
			tvSelectTakelocationCh.setVisibility(View.VISIBLE);
		} else if (mgr.dropCarRentalPlace != null) {
			mgr.pickCarRentalPlace = mgr.dropCarRentalPlace;
			tvSelectTakelocation.setText(mgr.dropCarRentalPlace.shop_name_en);
			tvSelectTakelocation.setTextSize(14);
			tvSelectTakelocationCh.setText(mgr.dropCarRentalPlace.shop_name_cn);
			tvSelectTakelocationCh.setVisibility(View.VISIBLE);
		} else {
			tvSelectTakelocation.setText("");
			// Size 16 is used for the empty field and 14 when a shop name is shown with its second
			// line.
			tvSelectTakelocation.setTextSize(16);
			tvSelectTakelocationCh.setVisibility(View.GONE);
		}
		if (mgr.dropCarRentalPlace != null) {
			tvSelectReturnlocation.setText(mgr.dropCarRentalPlace.shop_name_en);
			tvSelectReturnlocation.setTextSize(14);
			tvSelectReturnlocationCh.setText(mgr.dropCarRentalPlace.shop_name_cn);
			tvSelectReturnlocationCh.setVisibility(View.VISIBLE);
		} else if (mgr.pickCarRentalPlace != null) {
			mgr.dropCarRentalPlace = mgr.pickCarRentalPlace;
			tvSelectReturnlocation.setText(mgr.pickCarRentalPlace.shop_name_en);
			tvSelectReturnlocation.setTextSize(14);
			tvSelectReturnlocationCh.setText(mgr.pickCarRentalPlace.shop_name_cn);
			tvSelectReturnlocationCh.setVisibility(View.VISIBLE);
		} else {
			tvSelectReturnlocation.setText("");
			tvSelectReturnlocation.setTextSize(16);
			tvSelectReturnlocationCh.setVisibility(View.GONE);
		}
		if (mgr.pickCarRentalPlace != null && mgr.dropCarRentalPlace != null) {
			btnOK.setEnabled(true);
			btnOK.setBackgroundResource(R.drawable.shape_orange_btn);
		} else {
			btnOK.setEnabled(false);
			btnOK.setBackgroundResource(R.drawable.shape_gray_btn);
		}
	}

	/**
	 * A type of 0 means the pick time changed or is being set for the first time, and it rewrites
	 * both times. Any other value reformats only the return time.
	 */
	private void setViewValue(int type) {
		if (mgr.pickCarRentalPlace != null) {
			tvSelectTakelocation.setText(mgr.pickCarRentalPlace.shop_name_en);
			tvSelectTakelocation.setTextSize(14);
			tvSelectTakelocationCh.setText(mgr.pickCarRentalPlace.shop_name_cn);
			tvSelectTakelocationCh.setVisibility(View.VISIBLE);
		} else if (mgr.dropCarRentalPlace != null) {
			mgr.pickCarRentalPlace = mgr.dropCarRentalPlace;
			tvSelectTakelocation.setText(mgr.dropCarRentalPlace.shop_name_en);
			tvSelectTakelocation.setTextSize(14);
			tvSelectTakelocationCh.setText(mgr.dropCarRentalPlace.shop_name_cn);
			tvSelectTakelocationCh.setVisibility(View.VISIBLE);
		} else {
			tvSelectTakelocation.setText("");
			tvSelectTakelocation.setTextSize(16);
			tvSelectTakelocationCh.setVisibility(View.GONE);
		}
		if (mgr.dropCarRentalPlace != null) {
			tvSelectReturnlocation.setText(mgr.dropCarRentalPlace.shop_name_en);
			tvSelectReturnlocation.setTextSize(14);
			tvSelectReturnlocationCh.setText(mgr.dropCarRentalPlace.shop_name_cn);
			tvSelectReturnlocationCh.setVisibility(View.VISIBLE);
		} else if (mgr.pickCarRentalPlace != null) {
			mgr.dropCarRentalPlace = mgr.pickCarRentalPlace;
			tvSelectReturnlocation.setText(mgr.pickCarRentalPlace.shop_name_en);
			tvSelectReturnlocation.setTextSize(14);
			tvSelectReturnlocationCh.setText(mgr.pickCarRentalPlace.shop_name_cn);
			tvSelectReturnlocationCh.setVisibility(View.VISIBLE);
		} else {
			tvSelectReturnlocation.setText("");
			tvSelectReturnlocation.setTextSize(16);
			tvSelectReturnlocationCh.setVisibility(View.GONE);
		}
		if (type == 0) {
			// Parses the stored pick time and shows it as month, day and time. The return is then
			// forced to the same clock time seven days later. Calendar.add carries across month
			// and year ends, so a pick on the 28th of a 30-day month returns on the 5th of the
			// next month.
			if (!mgr.pickDataTime.isEmpty()) {
				try {
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Date dd = df.parse(mgr.pickDataTime);
					Calendar cal = Calendar.getInstance();
					cal.setTime(dd);
					String month = String.format("%02d", cal.get(Calendar.MONTH) + 1);
					String day = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
					String hour = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
					String minute = String.format("%02d", cal.get(Calendar.MINUTE));
					tvTakeDateTime.setText(month + "月" + day + "日" + "    " + hour + ":" + minute);
					mgr.takeDateTime = month + "月" + day + "日" + "    " + hour + ":" + minute;
					//取车时间在前，还车时间+7天
					cal.add(Calendar.DAY_OF_MONTH, 7);
					String year = String.valueOf(cal.get(Calendar.YEAR));
					month = String.format("%02d", cal.get(Calendar.MONTH) + 1);
					day = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
					hour = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
					minute = String.format("%02d", cal.get(Calendar.MINUTE));
					tvReturnDateTime.setText(month + "月" + day + "日" + "    " + hour + ":" + minute);
					mgr.returnDateTime = month + "月" + day + "日" + "    " + hour + ":" + minute;
					// Stored in the parseable layout as well as the display layout, so a later
					// return tap preselects it and the next setViewValue(1) can parse it.
					mgr.dropDataTime = year + "-" + month + "-" + day
							+ " " + hour + ":" + minute;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				//无取车时间时，取车时间设为当前日期+7天
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_MONTH, 7);
				String year = String.valueOf(cal.get(Calendar.YEAR));
				String month = String.format("%02d", cal.get(Calendar.MONTH) + 1);
				String day = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
				tvTakeDateTime.setText(month + "月" + day + "日" + "    10:00");
				mgr.takeDateTime = month + "月" + day + "日" + "    10:00";
				mgr.pickDataTime = year + "-" + month + "-" + day + " 10:00";
				//还车时间设为取车时间+7天
				cal.add(Calendar.DAY_OF_MONTH, 7);
				year = String.valueOf(cal.get(Calendar.YEAR));
				month = String.format("%02d", cal.get(Calendar.MONTH) + 1);
				day = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
				tvReturnDateTime.setText(month + "月" + day + "日" + "    10:00");
				mgr.returnDateTime = month + "月" + day + "日" + "    10:00";
				mgr.dropDataTime = year + "-" + month + "-" + day + " 10:00";
			}
		} else {
			// Only reformats the confirmed return time. No check here compares it with the pick
			// time; the dialog's minimum is what keeps it after pick-up.
			if (!mgr.dropDataTime.isEmpty()) {
				try {
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Date dd = df.parse(mgr.dropDataTime);
					Calendar cal = Calendar.getInstance();
					cal.setTime(dd);
					String month = String.format("%02d", cal.get(Calendar.MONTH) + 1);
					String day = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
					String hour = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
					String minute = String.format("%02d", cal.get(Calendar.MINUTE));
					tvReturnDateTime.setText(month + "月" + day + "日" + "    " + hour + ":" + minute);
					mgr.returnDateTime = month + "月" + day + "日" + "    " + hour + ":" + minute;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				//还车时间设为当前日期+7天
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_MONTH, 7);
				String year = String.valueOf(cal.get(Calendar.YEAR));
				String month = String.format("%02d", cal.get(Calendar.MONTH) + 1);
				String day = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
				tvReturnDateTime.setText(month + "月" + day + "日" + "    10:00");
				mgr.returnDateTime = month + "月" + day + "日" + "    10:00";
				mgr.dropDataTime = year + "-" + month + "-" + day + " 10:00";
			}
		}
		// OK is enabled and orange only when both shops are set, and disabled and gray otherwise.
		if (mgr.pickCarRentalPlace != null && mgr.dropCarRentalPlace != null) {
			btnOK.setEnabled(true);
			btnOK.setBackgroundResource(R.drawable.shape_orange_btn);
		} else {
			btnOK.setEnabled(false);
			btnOK.setBackgroundResource(R.drawable.shape_gray_btn);
		}
	}


	/**
	 * Formats the current device time as "MM月dd日  HH:mm" with two spaces, unlike the four-space
	 * display strings built above.
	 */
	public String getSystemTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM月dd日  HH:mm", Locale.getDefault());
		String date = sDateFormat.format(new Date());
		return date;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so a shop picked on the list screen shows up here
		// and the OK state is refreshed.
		setCityView();

		// When the shared order flag is set, this screen closes itself as soon as it comes back to
		// the foreground.
		if (CarRentalMgr.shareInstance().isOrderComfirm) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
