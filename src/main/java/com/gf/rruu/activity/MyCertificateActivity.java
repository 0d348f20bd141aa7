/*
 * Lists the user's booking vouchers and opens the matching order detail screen when one is tapped.
 * getData runs on every onStart. Online, it fetches the list, caches it to a file and may prompt
 * once to enable notifications; offline, it falls back to that cache. With no network and no
 * cached rows, a dialog asks the user to retry and closes the screen when confirmed. A floating
 * button opens the after-sales chat.
 */
package com.gf.rruu.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.adapter.MyCertificateListAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.MyCertificateListApi;
import com.gf.rruu.bean.OrderBriefBean;
import com.gf.rruu.common.Consts;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.ConfirmDialog;
import com.gf.rruu.dialog.NotificationDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.NotificationsUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的凭证页面
 */
public class MyCertificateActivity extends BaseActivity {
	private MyCertificateListAdapter adapter;
	private List<OrderBriefBean> dataList;
	private ListView listview;
	private ImageView ivShouhoukefuBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_certificate);
		initTopBar(getString(R.string.main_my_certificate));
		initView();

		MobclickAgent.onEvent(MyCertificateActivity.this, "my_cert_view", DataMgr.getEventLabelMap());
		TCAgent.onEvent(MyCertificateActivity.this, "my_cert_view", "我的凭证页面", DataMgr.getEventLabelMap());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loading in onStart refreshes the list each time the screen becomes visible again, for
		// example after returning from an order detail page.
		getData();
	}

	private void initView() {
		listview = (ListView) findView(R.id.listview);
		ivShouhoukefuBtn = (ImageView) findView(R.id.ivShouhoukefuBtn);
		adapter = new MyCertificateListAdapter(mContext);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				OrderBriefBean bean = dataList.get(position);
				Bundle b = new Bundle();
				b.putString("Order_ID", bean.orderid);
				// Order type picks the detail screen: "3" is car rental, "4" is transfer, and
				// anything else opens the general order page. Each receives the id under Order_ID.
				if(bean.type.equals("3")) {
					UIHelper.startActivity(mContext, OrderInfoCarRentalActivity.class, b);
				} else if(bean.type.equals("4")) {
					UIHelper.startActivity(mContext, OrderInfoTransferActivity.class, b);
				} else {
					UIHelper.startActivity(mContext, OrderInfoActivity.class, b);
				}
			}
		});

		ivShouhoukefuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(mContext, "pop_shouhoukefu_btn_click_event", DataMgr.getEventLabelMap());
				TCAgent.onEvent(mContext, "pop_shouhoukefu_btn_click_event", "悬浮售后客服按钮点击", DataMgr.getEventLabelMap());

				// The guard checks the shared chat id, but the chat it opens uses the after-sales
				// setting and group name from Consts.
				if (StringUtils.isNotEmpty(DataMgr.XiaoNeng_ID)) {
					int chatbegins = Ntalker.getInstance().startChat(mContext.getApplicationContext(), Consts.settingidafter, Consts.groupNameafter, null, null, null, ChatCustomActivity.class);
					if (chatbegins != 0) {
						Log.e("startChat", "打开聊窗失败，错误码:" + chatbegins);
					}
				}
			}
		});
	}

	private void getData() {
		if(DataMgr.isNetworkAvailable(mContext)) {
			showWaitingDialog(mContext);
			MyCertificateListApi api = new MyCertificateListApi();
			api.apiListener = new BaseApi.APIListener() {
				@Override
				public void onApiResponse(BaseApi api) {
					dismissWaitingDialog();
					if (api.responseCode == 200) {
						if (api.contentCode == 0) {
							// The prompt needs an empty Is_Notification preference, API 19 or
							// later and disabled notifications. "1" is saved before the dialog
							// shows, so it appears at most once while that preference is kept.
							String recording = (String) PreferenceHelper.getFromSharedPreferences("Is_Notification", String.class.getName());
							if(!isFinishing() && StringUtils.isEmpty(recording)) {
								if(Build.VERSION.SDK_INT >= 19) {
									boolean isNotific = NotificationsUtils.isNotificationEnabled(mContext);
									if(!isNotific) {
										PreferenceHelper.saveToSharedPreferences("Is_Notification", "1");
										NotificationDialog dialog = new NotificationDialog(mContext);
										dialog.show();
										dialog.openListener = new NotificationDialog.OpenNoticeListener() {
											@Override
											public void onOpen() {
												NotificationsUtils.gotoSetting(mContext);
											}
										};
									}
								}

							}

							dataList = (List<OrderBriefBean>) api.responseData;
							// A null answer becomes an empty list and the layout's empty view is
							// attached, so the list shows its empty state. That empty list is
							// still cached below.
							if(dataList == null) {
								dataList = new ArrayList<>();
								View emptyView = findViewById(R.id.empty);
								listview.setEmptyView(emptyView);
							}
							if(dataList != null) {
								adapter.setDataList(dataList);
								adapter.notifyDataSetChanged();
								// Each successful load overwrites the cache file that getCacheData
								// reads when offline.
								CacheDataUtils.saveCacheData(DataMgr.cacheDataDir + "/MyCertificateListData.data", dataList);
							}
						} else {
							ToastUtils.show(mContext, api.contentMesage);
						}
					} else {
						ToastUtils.show(mContext, api.responseMessage);
					}
				}
			};
			api.sendRequest(LoginMgr.shareInstance().getUserId() + "");
		} else {
			getCacheData();
		}
	}

	private void getCacheData() {
		List<OrderBriefBean> cacheData = (List<OrderBriefBean>) CacheDataUtils.getCacheData(DataMgr.cacheDataDir + "/MyCertificateListData.data");
		// A missing or empty cache counts as no data. The dialog's OK then finishes the activity
		// rather than leaving a blank list.
		if(CollectionUtils.isNotEmpty(cacheData)) {
			dataList = cacheData;
			adapter.setDataList(dataList);
			adapter.notifyDataSetChanged();
		} else {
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
}
