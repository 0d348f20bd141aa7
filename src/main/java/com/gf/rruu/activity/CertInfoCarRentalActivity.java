/*
 * Shows the electronic voucher for one car-rental order and offers actions on it: share, add to
 * calendar, save to the photo album and send by email. The voucher comes from the "Cert_Data"
 * extra when present. Otherwise fetchData asks the server by order id and caches a successful
 * reply, or reads that cache when there is no network. setViewData fills the views and only then
 * registers this activity as click listener for the action rows, so those rows ignore taps until a
 * voucher is loaded. Share and save render the scroll view to a bitmap on a worker thread and post
 * the outcome back through the shared handler.
 */
package com.gf.rruu.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.gf.rruu.R;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.CertInfoCarRentalApi;
import com.gf.rruu.bean.CertInfoCarRentalBean;
import com.gf.rruu.common.ScreenShot;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.ConfirmDialog;
import com.gf.rruu.dialog.HelpTextDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.MIUIUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.third.grant.PermissionsManager;
import com.third.grant.PermissionsResultAction;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Acts as the click listener for the voucher action rows itself; onClick dispatches on the view
 * id.
 */
public class CertInfoCarRentalActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	/**
	 * Comes from the "Order_ID" extra, defaulting to an empty string. It keys the API request,
	 * names the cache file and is forwarded to the email screen.
	 */
	private String orderid; //订单id
	private String type_id; //type id
	/**
	 * Stays null until the intent extra, the server or the cache supplies it; share and save check
	 * it before doing anything.
	 */
	private CertInfoCarRentalBean data;	
	/**
	 * Created when the activity is constructed on the main thread, so runnables posted to it run
	 * on the UI thread. Worker threads and the share callback rely on this to touch views and show
	 * toasts.
	 */
	private Handler handler = new Handler();
	
	private ScrollView scrollview;
	private ImageView ivSupplyLogo;
	private TextView tvConfirmNo;
	private TextView tvRRUUCode;
	private TextView tvDriverName;
	private TextView tvCarRentalProvider;
	private TextView tvRateCode;
	private TextView tvCarCode;
	private TextView tvCarType;
	private TextView tvCarGroup;
	private TextView tvTotalCost;
	private TextView tvPaymentReceived;
	private TextView tvPayableAtCounter;
	private TextView tvDataTime;
	private TextView tvLocation;
	private TextView tvAddress;
	private TextView tvDeskTelephoneNo;
	private TextView tvOpenTime;
	private TextView tvDropDataTime;
	private TextView tvDropLocation;
	private TextView tvDropAddress;
	private TextView tvDropDeskTelephoneNo;
	private TextView tvDropOpenTime;
	private TextView tvNote;
	private LinearLayout llIncludedList;
	private LinearLayout llPickCar;
	private LinearLayout llPickCarList;
	private LinearLayout llPay;
	private LinearLayout llPayList;
	private LinearLayout llAttention;
	private TextView tvAttention;
	
	private RelativeLayout rlCertShare;
	private RelativeLayout rlCertAddCalendar;
	private RelativeLayout rlCertPrint;
	private RelativeLayout rlCertSavePhoto;
	private RelativeLayout rlCertSendEmail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cert_info_car_rental);
		// Both checks are needed because getExtras can return null; without extras, orderid and
		// data keep their null defaults.
		if (getIntent() != null && getIntent().getExtras() != null) {
			orderid = getIntent().getExtras().getString("Order_ID", "");
			type_id = getIntent().getExtras().getString("Type_ID", "");
			data = (CertInfoCarRentalBean) getIntent().getExtras().getSerializable("Cert_Data");
		}
		
		// Set before initView and fetchData, which pass it to inflaters, dialogs and the API
		// callback.
		mContext = this;
		//ShareSDK初始化
		ShareSDK.initSDK(this);
		
		initTopBar("电子凭证",R.drawable.ty_bangzu);
		initView();
		
		// A voucher handed in by the caller is shown directly, with no network request and no
		// cache write.
		if (data != null) {
			setViewData();
		} else {
			fetchData();
		}
		
		MobclickAgent.onEvent(this, "cert_info_view", DataMgr.getEventLabelMap());
		TCAgent.onEvent(this, "cert_info_view", "凭证详情页面", DataMgr.getEventLabelMap());
	}
	
	/**
	 * 帮助按钮
	 */
	@Override
	protected void topNavBarRightClicked() {
		super.topNavBarRightClicked();
		
		// The help tap is reported to both analytics services before the explanatory dialog opens.
		MobclickAgent.onEvent(this, "cert_info_help_click_event", DataMgr.getEventLabelMap());
		TCAgent.onEvent(this, "cert_info_help_click_event", "凭证详情的凭证帮助点击", DataMgr.getEventLabelMap());
		
		HelpTextDialog dialog = new HelpTextDialog(mContext);
		dialog.setContent("电子凭证是您的购买凭证。您需要根据凭证内容中的打印提示，选择是否打印出电子凭证。并在出游当天附上您带有照片的有效身份证件，出示给相应旅行产品供货商。");
		dialog.setTitle("电子凭证说明");
		dialog.setBtnText("关闭");
		dialog.show();
	}
	
	/**
	 * Only looks views up; click listeners are attached later in setViewData, once data exists.
	 */
	private void initView() {
		scrollview = (ScrollView) findView(R.id.scrollview);
		ivSupplyLogo = (ImageView) findView(R.id.ivSupplyLogo);
		tvConfirmNo = (TextView) findView(R.id.tvConfirmNo);
		tvRRUUCode = (TextView) findView(R.id.tvRRUUCode);
		tvDriverName = (TextView) findView(R.id.tvDriverName);
		tvCarRentalProvider = (TextView) findView(R.id.tvCarRentalProvider);
		tvRateCode = (TextView) findView(R.id.tvRateCode);
		tvCarCode = (TextView) findView(R.id.tvCarCode);
		tvCarType = (TextView) findView(R.id.tvCarType);
		tvCarGroup = (TextView) findView(R.id.tvCarGroup);
		tvTotalCost = (TextView) findView(R.id.tvTotalCost);
		tvPaymentReceived = (TextView) findView(R.id.tvPaymentReceived);
		tvPayableAtCounter = (TextView) findView(R.id.tvPayableAtCounter);
		tvDataTime = (TextView) findView(R.id.tvDataTime);
		tvLocation = (TextView) findView(R.id.tvLocation);
		tvAddress = (TextView) findView(R.id.tvAddress);
		tvDeskTelephoneNo = (TextView) findView(R.id.tvDeskTelephoneNo);
		tvOpenTime = (TextView) findView(R.id.tvOpenTime);
		tvDropDataTime = (TextView) findView(R.id.tvDropDataTime);
		tvDropLocation = (TextView) findView(R.id.tvDropLocation);
		tvDropAddress = (TextView) findView(R.id.tvDropAddress);
		tvDropDeskTelephoneNo = (TextView) findView(R.id.tvDropDeskTelephoneNo);
		tvDropOpenTime = (TextView) findView(R.id.tvDropOpenTime);
		tvNote = (TextView) findView(R.id.tvNote);
		llIncludedList = (LinearLayout) findView(R.id.llIncludedList);
		llPickCar = (LinearLayout) findView(R.id.llPickCar);
		llPickCarList = (LinearLayout) findView(R.id.llPickCarList);
		llPay = (LinearLayout) findView(R.id.llPay );
		llPayList = (LinearLayout) findView(R.id.llPayList);
		llAttention = (LinearLayout) findView(R.id.llAttention);
		tvAttention = (TextView) findView(R.id.tvAttention);
		rlCertShare = (RelativeLayout) findView(R.id.rlCertShare);
		rlCertAddCalendar = (RelativeLayout) findView(R.id.rlCertAddCalendar);
		rlCertPrint = (RelativeLayout) findView(R.id.rlCertPrint);
		rlCertSavePhoto = (RelativeLayout) findView(R.id.rlCertSavePhoto);
		rlCertSendEmail = (RelativeLayout) findView(R.id.rlCertSendEmail);
	}
	
	/**
	 * 赋值
	 */
	private void setViewData() {
		if (data != null) {
			ImageLoader.getInstance().displayImage(data.supply_logo, ivSupplyLogo, DataMgr.options);
			tvConfirmNo.setText(data.confirm_no);
			tvRRUUCode.setText(data.rruu_code);
			tvDriverName.setText(data.drive_name);
			tvCarRentalProvider.setText(data.supply_name);
			tvRateCode.setText(data.rate_code);
			tvCarCode.setText(data.car_code);
			tvCarType.setText(data.car_type);
			tvCarGroup.setText(data.car_group);
			// Each amount is prefixed with the currency unit and a space; pay_unit "USD" and
			// pay_total "120" display as "USD 120".
			tvTotalCost.setText(data.pay_unit + " " + data.pay_total);
			tvPaymentReceived.setText(data.pay_unit + " " + data.pay_recive);
			tvPayableAtCounter.setText(data.pay_unit + " " + data.pay_counter);
			tvDataTime.setText(data.pick_time);
			tvLocation.setText(data.pick_location);
			tvAddress.setText(data.pick_address);
			tvDeskTelephoneNo.setText(data.pick_phone);
			tvOpenTime.setText(data.pick_worktime);
			tvDropDataTime.setText(data.drop_time);
			tvDropLocation.setText(data.drop_location);
			tvDropAddress.setText(data.drop_address);
			tvDropDeskTelephoneNo.setText(data.drop_phone);
			tvDropOpenTime.setText(data.drop_worktime);
			tvAttention.setText(data.notice_fuel);
			
			//已包含费用列表
			for (String fee : data.fee_list) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.item_cert_info_car_rental_list, null);
				TextView tvListText = (TextView) view.findViewById(R.id.tvListText);
				tvListText.setText(fee);
				llIncludedList.addView(view);
			}
			//取车须知列表
			if (data.notice_pick.size() > 0) {
				for (String notice_pick : data.notice_pick) {
					View view = LayoutInflater.from(mContext).inflate(R.layout.item_cert_info_car_rental_list, null);
					TextView tvListText = (TextView) view.findViewById(R.id.tvListText);
					tvListText.setText(notice_pick);
					llPickCarList.addView(view);
				}
			} else {
				llPickCar.setVisibility(View.GONE);
			}
			//布付款须知列表
			if (data.pay_list.size() > 0) {
				for (String pay : data.pay_list) {
					View view = LayoutInflater.from(mContext).inflate(R.layout.item_cert_info_car_rental_list, null);
					TextView tvListText = (TextView) view.findViewById(R.id.tvListText);
					tvListText.setText(pay);
					llPayList.addView(view);
				}
			} else {
				llPay.setVisibility(View.GONE);
			}
			
			// Listeners are registered only here, after the views are filled, so tapping an action
			// always finds a loaded voucher.
			rlCertShare.setOnClickListener(this);
			rlCertAddCalendar.setOnClickListener(this);
			rlCertSavePhoto.setOnClickListener(this);
			rlCertSendEmail.setOnClickListener(this);
		}
	}
	
	/**
	 * 访问接口
	 */
	private void fetchData() {
		// Online always goes to the server; only offline falls back to the cached copy.
		if (DataMgr.isNetworkAvailable(mContext))
		{
			showWaitingDialog(mContext);
			CertInfoCarRentalApi api = new CertInfoCarRentalApi();
			api.apiListener = new BaseApi.APIListener() {
				@Override
				public void onApiResponse(BaseApi api) {
					// The waiting dialog is dismissed first, so it closes on every outcome.
					dismissWaitingDialog();
					// Success needs two levels: HTTP status 200 and then a content code of 0. Any
					// other content code shows the server's message instead.
					if (api.responseCode == 200) { //server return success
						if (api.contentCode == 0) {
							data = (CertInfoCarRentalBean) api.responseData;
							if (data != null) {
								//数据赋值
								setViewData();
								// Caches only a successful, non-null reply. For order id "123" the
								// path is cacheDataDir + "/CarRentalCertificateDetail_123", which
								// getCacheData reads back, so both format strings must stay
								// identical.
								CacheDataUtils.saveCacheData(DataMgr.cacheDataDir + String.format("/CarRentalCertificateDetail_%s",orderid), data);
							}
						} else {
							// Skips the dialog if the activity is already closing. Pressing OK on
							// the dialog closes this screen, because it has nothing to show.
							if (!isFinishing()) {
								ConfirmDialog dialog = new ConfirmDialog(mContext, api.contentMesage);
								dialog.show();
								dialog.okListener = new ConfirmDialog.ConfirmDialogListener() {
									@Override
									public void onOK() {
										finish();
									}
								};	
							}
						}
					} else {
						if (!isFinishing()) {
							ConfirmDialog dialog = new ConfirmDialog(mContext, api.responseMessage);
							dialog.show();
							dialog.okListener = new ConfirmDialog.ConfirmDialogListener() {
								@Override
								public void onOK() {
									finish();
								}
							};	
						}
					}
				}
			};
			api.sendRequest(orderid, "3");
		}
		else
		{
			getCacheData();
		}
	}
	
	/**
	 * 获取缓存数据
	 */
	private void getCacheData() {
		// Looks up the same per-order path that fetchData writes after a successful request.
		CertInfoCarRentalBean obj = (CertInfoCarRentalBean) CacheDataUtils.getCacheData(DataMgr.cacheDataDir + String.format("/CarRentalCertificateDetail_%s",orderid));
		if (obj != null) {
			data = obj;
			setViewData();
		} else {
			// With neither network nor cache there is nothing to display, so confirming the dialog
			// finishes the activity.
			ConfirmDialog dialog = new ConfirmDialog(mContext, "网络异常，请重试");
			dialog.show();
			dialog.okListener = new ConfirmDialog.ConfirmDialogListener() {
				@Override
				public void onOK() {
					finish();
				}
			};
		}
	}
	
	/**
	 * Adds a zero-length event at the pickup time to the last calendar the provider returns. Parse
	 * or provider errors propagate to the caller, which prints them and tells the user it failed.
	 */
	private void addCalenderEvent() throws Throwable {  
		String calanderURL;
		String calanderEventURL;
        // The SDK string is parsed to an int, e.g. "19" becomes 19. Level 8 and above use the
        // com.android.calendar authority; older levels use the calendar authority.
        int CurrentLevel = Integer.parseInt(Build.VERSION.SDK);  
        if (CurrentLevel >= 8) {  
        	calanderURL = "content://com.android.calendar/calendars";  
            calanderEventURL = "content://com.android.calendar/events";  
        } else {  
        	calanderURL = "content://calendar/calendars";  
            calanderEventURL = "content://calendar/events";  
        }  
        String calId = ""; 
        Cursor userCursor = getContentResolver().query(Uri.parse(calanderURL), null, null, null, null);
        try {
        	// Picks the last calendar row's _id. With no calendars it toasts a hint and returns
        	// without inserting, so the success toast and analytics below are skipped.
        	if (userCursor.getCount() > 0) {
                userCursor.moveToLast();
                calId = userCursor.getString(userCursor.getColumnIndex("_id"));
            } else {
            	Toast.makeText(this, "没有账户，请先到日历添加账户", Toast.LENGTH_SHORT).show();
            	return;
            }
        } finally {
        	// Runs on both paths, including the early return, so the cursor is always closed.
        	userCursor.close();
        }
        
        ContentValues event = new ContentValues();  
        event.put("title", data.supply_name);  
        event.put("description", data.supply_name);  
        event.put("calendar_id", calId);
        // pick_time must match "yyyy-MM-dd HH:mm" (year-month-day hour:minute). Any other text
        // makes parse throw, which onClick catches and reports as a failure. The time is read in
        // the device's default zone, the same zone written as eventTimezone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dstr = data.pick_time;
        long start = sdf.parse(dstr).getTime();  
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
        // Parses the same pickup string again, so end equals start.
        String endstr = data.pick_time;
        long end = sdf1.parse(endstr).getTime();  
        event.put("dtstart", start);
        event.put("dtend", end);  
        String zone= TimeZone.getDefault().getID();  //获取的是当前时区
        event.put("eventTimezone", zone);
        getContentResolver().insert(Uri.parse(calanderEventURL), event);  
        
        // Analytics and the success toast only run after insert returns without throwing.
        MobclickAgent.onEvent(this, "cert_info_add_calender_click_event", DataMgr.getEventLabelMap());
        TCAgent.onEvent(this, "cert_info_add_calender_click_event", "凭证详情的加入到日历点击", DataMgr.getEventLabelMap());
        
        ToastUtils.show(mContext, "保存到日历成功");
    }  
	
	/**
	 * 分享
	 */
	private void showShare(String pic_path) {
		// Every opening of the share sheet is counted, whether or not sharing completes.
		MobclickAgent.onEvent(this, "cert_info_share_click_event", DataMgr.getEventLabelMap());
        TCAgent.onEvent(this, "cert_info_share_click_event", "凭证详情的分享点击", DataMgr.getEventLabelMap());
		
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setImagePath(pic_path);
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int arg1, Throwable t) {
				Log.e("sharesdk", "sharesdk-error=" + t.toString());
				if (SinaWeibo.NAME.equals(platform.getName())) {  // 分享新浪微博
					platform.removeAccount(true);
				}
			}
			@Override
			public void onComplete(Platform platform, int arg1,HashMap<String, Object> arg2) {
				// Only Sina Weibo, QZone and WechatMoments get a success toast; other platforms
				// complete silently. Posting through the handler keeps the toast on the main
				// thread whichever thread invokes the callback.
				if (SinaWeibo.NAME.equals(platform.getName())  // 分享成功
						|| platform.getName().equals("QZone")
						|| platform.getName().equals("WechatMoments"))
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
						}
					});
			}
			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});
		
		oks.show(this);
	}
	
	/**
	 * 证书分享
	 */
	private void certShare() {
		// The dialog is shown on the main thread here and dismissed in the posted runnable, which
		// brackets the whole background capture.
		showWaitingDialog(mContext);
		new Thread() {
			public void run() {
				// Renders the scroll view to a bitmap, compresses it and writes it out. The
				// returned path, or null, decides between opening the share sheet and showing a
				// failure toast.
				final String pic_path = ScreenShot.savePic(mContext, ScreenShot.compressImage(ScreenShot.getBitmapByView(scrollview)));
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						dismissWaitingDialog();
						if (pic_path != null) {
							showShare(pic_path);
						} else {
							ToastUtils.show(mContext, "分享失败");
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * 证书保存到相册
	 */
	private void certSavePhoto() {
		showWaitingDialog(mContext);
		new Thread() {
			public void run() {
				Bitmap bitmap = ScreenShot.compressImage(ScreenShot.getBitmapByView(scrollview));
				if (MIUIUtils.isMIUI()) {
					String path = ScreenShot.savePicToPhotoForMIUI(mContext, bitmap);
					if (path != null) {
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.parse("file://"+path);
						intent.setData(uri);
						mContext.sendBroadcast(intent);
					}
				} else {
					ScreenShot.savePicToPhoto(mContext, bitmap);
				}
				// Switches back to the main thread to close the waiting dialog and confirm with a
				// 1000 ms toast.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						dismissWaitingDialog();
						ToastUtils.show(mContext, "凭证已保存到相册", 1000);
					}
				});
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// Share and save require a loaded voucher, email requires a non-empty order id, and the
		// calendar case requires the calendar write permission.
		switch (v.getId()) {
		case R.id.rlCertShare: //分享
			if (data != null) {
				// The hint toast appears only when storage permission is not yet held. The request
				// follows in both cases, and the screenshot work starts only from onGranted.
				final boolean hasPermission = PermissionsManager.getInstance().hasPermission((Activity)mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (!hasPermission) {
					ToastUtils.show(mContext, "请打开应用的存储权限（设置->应用->任游->权限）");
				}
				PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity)mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
					@Override
					public void onGranted() {
						certShare();
					}

					// Denial does nothing beyond the hint toast already shown.
					@Override
					public void onDenied(String permission) {

					}
				});
			}
			break;
		case R.id.rlCertAddCalendar: //加入到日历
			// The same pattern as sharing, here for calendar write access.
			boolean hasPermission = PermissionsManager.getInstance().hasPermission((Activity)mContext,Manifest.permission.WRITE_CALENDAR);
			if (!hasPermission) {
				ToastUtils.show(mContext, "请打开应用的日历权限（设置->应用->任游->权限）");
			}
			PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity)mContext, new String[]{Manifest.permission.WRITE_CALENDAR}, new PermissionsResultAction() {
				@Override
				public void onGranted() {
					// addCalenderEvent declares Throwable, so parse and provider errors all land
					// here as a log trace and a failure toast.
					try {
						addCalenderEvent();
					} catch (Throwable throwable) {
						throwable.printStackTrace();
						ToastUtils.show(mContext, "保存到日历失败");
					}
				}

				@Override
				public void onDenied(String permission) {

				}
			});
			break;
		case R.id.rlCertSavePhoto: //保存到相册
			if (data != null) {
				// Storage permission is needed to write the screenshot into the album;
				// certSavePhoto runs only once it is granted.
				boolean hasPermiss = PermissionsManager.getInstance().hasPermission((Activity)mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (!hasPermiss) {
					ToastUtils.show(mContext, "请打开应用的存储权限（设置->应用->任游->权限）");
				}
				PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity)mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
					@Override
					public void onGranted() {
						certSavePhoto();
					}

					@Override
					public void onDenied(String permission) {

					}
				});

			}
			break;
		case R.id.rlCertSendEmail: //发送至邮箱
			// Needs only the order id; the email screen receives it under the same "Order_ID" key
			// this activity reads.
			if (StringUtils.isNotEmpty(orderid)) {
				Bundle send = new Bundle();
				send.putString("Order_ID", orderid);
				UIHelper.startActivity(mContext, CertInfoSendEmailActivity.class, send);
			}
			break;
		default:
			break;
		}
	}
}
