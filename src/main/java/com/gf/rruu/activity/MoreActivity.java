/*
 * Builds the settings screen: share, feedback, notification settings, cache size and clearing, the
 * app version, logout and, outside the public build, switching between formal and test API data.
 * initView starts a background thread that posts the cache size back through the activity's
 * Handler, and it wires every row to onClick, which dispatches by comparing view IDs. Logout
 * clears the login and both chat SDK sessions, asks the server for client user info, sets DataMgr
 * refresh flags and closes the screen. A data switch wipes cached data and saved preferences,
 * stores the new API type and restarts the whole process through AlarmManager.
 */
package com.gf.rruu.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.GetClientUserInfoApi;
import com.gf.rruu.bean.UserInfoBean;
import com.gf.rruu.common.OpenUDID;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.common.URLHelper;
import com.gf.rruu.dialog.ActionSheetDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;

/**
 * 更多
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llShareApp, llFeedback, llScore,llAssistant,llClearCache,llNotification,llChangeData;
	private LinearLayout llChangeDataContainer;
	private TextView tvCacheSize,tvVersion,tvCurrentData;

	private Button btnLogout;
	/**
	 * Created with the activity on the main thread, so runnables posted from the cache thread and
	 * the restart delay run on the UI thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		
		initTopBar(getString(R.string.more));
		initView();
		//登录按钮状态
		setLogoutButtonStatus();
		//友盟统计
        MobclickAgent.onEvent(this, "my_more_view", DataMgr.getEventLabelMap());
		//TalkingData统计
		TCAgent.onEvent(this,"my_more_view","我的更多页面", DataMgr.getEventLabelMap());
	}
	
	private void initView() {
		llShareApp = (LinearLayout)findView(R.id.llShareApp);
		llFeedback = (LinearLayout)findView(R.id.llFeedback);
		llScore = (LinearLayout)findView(R.id.llScore);
		llAssistant = (LinearLayout)findView(R.id.llAssistant);
		llClearCache = (LinearLayout) findView(R.id.llClearCache);
		btnLogout = (Button)findView(R.id.btnLogout);
		llNotification = (LinearLayout) findView(R.id.llNotification);
		llChangeData = (LinearLayout) findView(R.id.llChangeData);

		tvCacheSize = (TextView) findView(R.id.tvCacheSize);
		tvVersion = (TextView) findView(R.id.tvVersion);
		tvCurrentData = (TextView) findView(R.id.tvCurrentData);
		llChangeDataContainer = (LinearLayout) findView(R.id.llChangeDataContainer);

		//计算缓存大小
		new Thread(){
			@Override
			public void run() {
				try{
					final String text = DataMgr.getInstance().getCacheSize();
					// A null or empty size, or an exception while measuring it, leaves the label
					// as the layout defined it.
					if (StringUtils.isNotEmpty(text) && handler != null)
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The view is checked again inside the posted runnable because
								// that runnable runs later on the UI thread.
								if(tvCacheSize != null)
									tvCacheSize.setText(text);
							}
						});
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}.start();

		llShareApp.setOnClickListener(this);
		llFeedback.setOnClickListener(this);
		llScore.setOnClickListener(this);
		llAssistant.setOnClickListener(this);
		llClearCache.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
		llNotification.setOnClickListener(this);
		llChangeData.setOnClickListener(this);

		//版本号
		String version = "";
		// If the version lookup throws, the label still appears, with an empty version after the
		// prefix.
		try{
			version = OpenUDID.getVersionName(mContext);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		tvVersion.setText("当前版本："+ version);

		//当前数据状态
		setCurrentDataStatus();
		//非公开版本显示数据切换入口
		if(URLHelper.isIsPublicVersion())
			llChangeDataContainer.setVisibility(View.GONE);
		else
			llChangeDataContainer.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View view) {
		// Rows are matched by comparing IDs in turn. Score and assistant clicks reach an empty
		// branch, so they do nothing.
		if (view.getId() == llShareApp.getId()) {
			// 分享软件
			MobclickAgent.onEvent(MoreActivity.this,"my_more_shareapp_click_event",DataMgr.getEventLabelMap());
			TCAgent.onEvent(MoreActivity.this,"my_more_shareapp_click_event","我的更多的分享客户端点击",DataMgr.getEventLabelMap());

			UIHelper.startActivity(mContext, MoreShareActivity.class);
		}
		else if (view.getId() == llFeedback.getId()) {
			//意见反馈
			MobclickAgent.onEvent(MoreActivity.this,"my_more_feedback_click_event",DataMgr.getEventLabelMap());
			TCAgent.onEvent(MoreActivity.this,"my_more_feedback_click_event","我的更多的意见反馈点击",DataMgr.getEventLabelMap());

			UIHelper.startActivity(mContext, MoreFeedbackActivity.class);
		}
		else if (view.getId() == llScore.getId() || view.getId() == llAssistant.getId()) {
			//评分和客服点击不做处理
		}
		else if (view.getId() == llClearCache.getId()) {
			//清空缓存
			MobclickAgent.onEvent(MoreActivity.this,"my_more_clear_cache_click_event",DataMgr.getEventLabelMap());
			TCAgent.onEvent(MoreActivity.this,"my_more_clear_cache_click_event","我的更多的清除缓存点击",DataMgr.getEventLabelMap());

			DataMgr.getInstance().clearCache();
			tvCacheSize.setText("");
			ToastUtils.show(mContext, "缓存清理完成！");
		}
		else if (view.getId() == btnLogout.getId()) {
			//退出登录
			MobclickAgent.onEvent(MoreActivity.this,"my_more_login_out_click_event",DataMgr.getEventLabelMap());
			TCAgent.onEvent(MoreActivity.this,"my_more_login_out_click_event","我的更多的退出登录点击",DataMgr.getEventLabelMap());

			// The order matters. The login is cleared and the button is hidden before
			// getCilentUserInfo runs, so that request captures the user ID that getUserId reports
			// after logout.
			LoginMgr.shareInstance().logout();

			IMlogout();

			setLogoutButtonStatus();
			getCilentUserInfo();

			//旅行列表需要重新滚动定位
			DataMgr.needScrollToPintForTravelList = true;
			//状态发生变化，刷新首页数据
			DataMgr.isRefreshTravel = true;

			// The screen closes without waiting for the user-info response.
			finish();
		}
		else if (view.getId() == llNotification.getId()) {
			//消息提醒点击
			MobclickAgent.onEvent(MoreActivity.this,"my_more_notification_click_event",DataMgr.getEventLabelMap());
			TCAgent.onEvent(MoreActivity.this,"my_more_notification_click_event","我的更多的消息通知提醒点击",DataMgr.getEventLabelMap());

			UIHelper.startActivity(mContext,MoreNotificationActivity.class);
		}
		else if(view.getId() == llChangeData.getId()){
			new ActionSheetDialog(mContext).builder().setCancelable(true).setCanceledOnTouchOutside(true)
					.addSheetItem("正式数据", ActionSheetDialog.SheetItemColor.Blue  , new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {

									//数据切换
									clearAllData();

									// Only "API_Data_Form" means formal data; setCurrentDataStatus
									// shows any other value, including none, as test data.
									PreferenceHelper.saveToSharedPreferences("API_Data_Type", "API_Data_Form");
									setCurrentDataStatus();

									// clearAllData runs first so that the restarted process starts
									// without the old login, cache and country selections.
									reStartApp();
								}
							}).addSheetItem("测试数据", ActionSheetDialog.SheetItemColor.Blue ,new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {

							//数据切换
							clearAllData();

							PreferenceHelper.saveToSharedPreferences("API_Data_Type", "API_Data_Test");
							setCurrentDataStatus();

							reStartApp();
						}
					}).show();
		}
	}

	/***
	 * 清除本地缓存的数据
	 */
	private void clearAllData(){
		//清理缓存
		DataMgr.getInstance().clearCache();

		//清空登录数据
		LoginMgr.shareInstance().logout();

		//清空IM缓存信息
		IMlogout();

		//清空首次启动标记
		PreferenceHelper.removeFromSharedPreference("First_Load_App_V6");
		//清空临时登录用户id
		PreferenceHelper.removeFromSharedPreference("Temp_User_ID");
		//清空旅游地中我所选择的国家id
		PreferenceHelper.removeFromSharedPreference("Selected_Country_ID");
		//清空旅游地中我所选择的国家名字
		PreferenceHelper.removeFromSharedPreference("Selected_Country_Name");
		//清空旅游地中我所选择的洲id
		PreferenceHelper.removeFromSharedPreference("Selected_Continent_ID");
		//清空旅游地中我所选择的洲名字
		PreferenceHelper.removeFromSharedPreference("Selected_Continent_Name");
		//清空app中我所选择的国家Id
		PreferenceHelper.removeFromSharedPreference("Selected_App_Country_ID");
	}

	/***
	 * 重新启动应用
	 */
	private void reStartApp(){
		// After a 300 ms delay, every tracked activity except MoreActivity instances is finished.
		// Then a launch intent is scheduled and the process exits.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// 结束所有的活动界面，除了当前界面
				Iterator<Activity> iterator = activityList.iterator();

				while (iterator.hasNext()) {
					Activity activity = iterator.next();
					if (activity != null && !(activity instanceof MoreActivity)) {
						// Removing through the iterator keeps the loop valid while activityList
						// shrinks.
						iterator.remove();
						activity.finish();
					}
				}

				// 重新启动
				Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				PendingIntent restartIntent = PendingIntent.getActivity(
						getApplicationContext(), 0, intent,
						PendingIntent.FLAG_ONE_SHOT);
				AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				// The launch intent fires 500 ms from now by wall-clock time, as RTC without
				// wakeup. FLAG_ONE_SHOT lets the pending intent be sent only once.
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500,restartIntent); // 0.5秒钟后重启应用
				// Exiting right after the alarm is set drops all in-memory state, so the app comes
				// back through the alarm with only its saved preferences.
				System.exit(0);
			}
		}, 300);
	}

	private void setCurrentDataStatus(){
		String type = (String) PreferenceHelper.getFromSharedPreferences("API_Data_Type", String.class.getName());
		if(type!=null && type.equals("API_Data_Form"))
			tvCurrentData.setText("正式数据");
		else
			tvCurrentData.setText("测试数据");
	}

	/**
	 * IM登出
	 */
	private void IMlogout(){
		//小能SDK注销
		Ntalker.getInstance().logout();

		// The stored signature is set to an empty string rather than removed. The Tencent IM
		// logout that follows is asynchronous, and its result is only logged.
		PreferenceHelper.saveToSharedPreferences("userSig", "");
		
		//腾讯IM用户注销
		TIMManager.getInstance().logout(new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				Log.d("IM", "im logout failed. code: " + code + " errmsg: " + desc);
			}
			@Override
			public void onSuccess() {
				Log.d("IM", "im logout Success.");
			}
		});
	}
	
	/**
	 * 获取客户端的用户信息
	 */
	private void getCilentUserInfo(){

		// The device ID saved earlier is sent with the request, and a reply with flag_op "1"
		// removes it from preferences.
		String q_devid = (String)PreferenceHelper.getFromSharedPreferences("DeviceID_Before_V6", String.class.getName());

		GetClientUserInfoApi api = new GetClientUserInfoApi();
		final int u_id = LoginMgr.shareInstance().getUserId();

		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {

				if(api.responseCode == 200){
					if (api.contentCode == 0) {

						//获取数据
						UserInfoBean bean = (UserInfoBean) api.responseData;
						if(bean!=null){

							// A positive ID captured before the request stores the full user info;
							// otherwise only the returned ru_userid is kept as a temporary user
							// ID. Responses with a non-200 code or a non-zero content code are
							// ignored without any message.
							if(u_id > 0)
								LoginMgr.shareInstance().setUserInfo(bean);
							else
								LoginMgr.shareInstance().saveTempUserId(bean.ru_userid);

							if(StringUtils.isNotEmpty(bean.flag_op) && bean.flag_op.equals("1")){
								//清空之前的device_Id
								PreferenceHelper.removeFromSharedPreference("DeviceID_Before_V6");
							}
						}
					}
				}
			}
		};
		api.sendRequest(String.valueOf(u_id),q_devid);
	}

	/**
	 * 根据是否为登录状态来设置按钮的状态
	 */
	private void setLogoutButtonStatus() {
		if (LoginMgr.shareInstance().getLoginStatus()) {
			btnLogout.setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
			btnLogout.setVisibility(View.INVISIBLE);
		}
	}
}
