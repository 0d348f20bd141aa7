/*
 * Hosts the five main sections as views stacked in one layout. selectTab shows exactly one of
 * them, colors its tab title and tells the home view when it is left or re-entered. On create the
 * screen wires the tab clicks, hands itself to four of the section views, opens the home tab,
 * registers a receiver for travel reminder broadcasts and asks the server for the latest version.
 * A newer version opens an update dialog whose download goes through DownloadManager once storage
 * permission is granted. Other code calls showVideoTab and updateView to switch tabs and set the
 * unread badge.
 */
package com.gf.rruu.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.UpdateVersionApi;
import com.gf.rruu.bean.UpdateVersionBean;
import com.gf.rruu.dialog.UpdateVersionDialog;
import com.gf.rruu.view.MainAssistantView;
import com.gf.rruu.view.MainHomeView_V10;
import com.gf.rruu.view.MainMyView;
import com.gf.rruu.view.MainTravelView;
import com.gf.rruu.view.MainVideoView;
import com.third.grant.PermissionsManager;
import com.third.grant.PermissionsResultAction;

import java.io.File;

/**
 * 主页：底部标签栏切换首页、视频、行程、客服、我的，一次只显示一个
 */
public class MainActivity extends BaseActivity {

	/**
	 * These indexes address tabViews, tabTitles and tabIds, which all list the sections in this
	 * same order.
	 */
	private static final int TAB_HOME = 0;
	private static final int TAB_VIDEO = 1;
	private static final int TAB_TRAVEL = 2;
	private static final int TAB_KEFU = 3;
	private static final int TAB_MY = 4;

	public MainHomeView_V10 homeView_V10;
	public LinearLayout bottomBar;

	private MainVideoView videoView;
	private MainTravelView travelView;
	private MainAssistantView assistantView;
	private MainMyView myView;

	private View[] tabViews;
	private TextView[] tabTitles;
	private TextView tvKefuCount;
	private View travelPoint;
	/**
	 * Stays -1 until the first selectTab, so that call never matches and the home view gets no
	 * onViewVisible at startup.
	 */
	private int currentTab = -1;

	private TravelReceiver travelReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		homeView_V10 = findView(R.id.homeView_V10);
		videoView = findView(R.id.videoView);
		travelView = findView(R.id.travelView);
		assistantView = findView(R.id.assistantView);
		myView = findView(R.id.myView);
		bottomBar = findView(R.id.bottomBar);
		tvKefuCount = findView(R.id.tvKefuCount);
		travelPoint = findView(R.id.travelPoint);

		tabViews = new View[] { homeView_V10, videoView, travelView, assistantView, myView };
		tabTitles = new TextView[] { findView(R.id.tvTabHome), findView(R.id.tvTabVideo), findView(R.id.tvTabTravel),
				findView(R.id.tvTabKefu), findView(R.id.tvTabMy) };
		int[] tabIds = { R.id.llTabHome, R.id.llTabVideo, R.id.llTabTravel, R.id.llTabKefu, R.id.llTabMy };
		for (int i = 0; i < tabIds.length; i++) {
			// Copied into a final local, so each listener keeps its own index.
			final int index = i;
			findView(tabIds[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
		}

		homeView_V10.setActivity(this);
		videoView.setActivity(this);
		travelView.setActivity(this);
		assistantView.setActivity(this);

		// Must come after tabViews and tabTitles are built, because selectTab loops over them.
		selectTab(TAB_HOME);

		travelReceiver = new TravelReceiver();
		// Registered here and unregistered in onDestroy, so reminders only reach a live activity.
		registerReceiver(travelReceiver, new IntentFilter("com.gf.rruu.travel.broadcast"));

		checkVersion();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(travelReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the destination picker's result with RESULT_OK is passed to the home view; all
		// other results are ignored here.
		if (requestCode == MainHomeView_V10.Request_Destination_Code && resultCode == RESULT_OK) {
			homeView_V10.onRequestResult(data);
		}
	}

	/**
	 * 显示index对应的标签页，其余隐藏；离开、回到首页时通知首页
	 */
	private void selectTab(int index) {
		// Reselecting the current tab does nothing, so the home view gets no repeated visibility
		// callbacks.
		if (index == currentTab) {
			return;
		}
		if (currentTab == TAB_HOME) {
			homeView_V10.onViewInVisible();
		}
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
			tabTitles[i].setTextColor(getResources().getColor(i == index ? R.color.orange_red : R.color.black_666666));
		}
		// Coming back to home from another tab (e.g. currentTab 2, index 0) calls onViewVisible;
		// the first selection from -1 does not.
		if (index == TAB_HOME && currentTab != -1) {
			homeView_V10.onViewVisible();
		}
		currentTab = index;
	}

	/**
	 * 服务器上的版本号比本应用的versionCode大时提示更新（update为"1"时强制更新）
	 */
	private void checkVersion() {
		UpdateVersionApi api = new UpdateVersionApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				// A failed request or a nonzero contentCode is dropped without telling the user.
				if (api.responseCode == 200 && api.contentCode == 0) {
					UpdateVersionBean bean = (UpdateVersionBean) api.responseData;
					try {
						// Compares the server version, parsed as an integer, with this package's
						// versionCode. For example, "25" against 24 shows the dialog, while an
						// equal or lower value does not.
						if (Integer.parseInt(bean.version) > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
							showUpdateDialog(bean);
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		};
		api.sendRequest();
	}

	/**
	 * 立即更新：取得存储权限后下载安装包到download/rruu.apk，下载完成后由UpdataBroadcastReceiver按保存的下载id安装；强制更新的对话框不关闭
	 */
	private void showUpdateDialog(final UpdateVersionBean bean) {
		final UpdateVersionDialog dialog = new UpdateVersionDialog(mContext, bean.display, "1".equals(bean.update));
		dialog.cancelListener = new UpdateVersionDialog.UpdateVersionCancelListener() {
			@Override
			public void cancelVersion() {
				dialog.dismiss();
			}
		};
		dialog.updateListener = new UpdateVersionDialog.UpdateVersionDialogListener() {
			@Override
			public void updateVersion() {
				PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
					@Override
					public void onGranted() {
						DownloadManager.Request request = new DownloadManager.Request(Uri.parse(bean.link));
						// The APK is saved as download/rruu.apk under the root of external
						// storage.
						request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/rruu.apk")));
						long id = ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
						// The download id is stored with commit under the key refernece in the
						// downloadcomplete preferences, so it is on disk before the download can
						// complete and be looked up.
						getSharedPreferences("downloadcomplete", 0).edit().putLong("refernece", id).commit();
					}

					@Override
					public void onDenied(String permission) {

					}
				});
				// Non-forced updates close the dialog right after the permission request is made,
				// while forced updates keep it on screen.
				if (!"1".equals(bean.update)) {
					dialog.dismiss();
				}
			}
		};
		dialog.show();
	}

	/**
	 * 切换到视频标签，并显示所选国家/地区的视频
	 */
	public void showVideoTab() {
		// Sets the from-home flag before the tab switch and calls setCountryArea after the video
		// view becomes visible.
		videoView.setFromHomeVideo(true);
		selectTab(TAB_VIDEO);
		videoView.setCountryArea();
	}

	/**
	 * 客服标签显示未读消息总数count（0时不显示）；kefuId对应的客服未读数更新为kefuCount
	 */
	public void updateView(int count, int kefuCount, String kefuId) {
		// Zero or a negative count hides the badge, and e.g. 3 shows "3"; the per-agent count is
		// passed on either way.
		if (count > 0) {
			tvKefuCount.setText(String.valueOf(count));
			tvKefuCount.setVisibility(View.VISIBLE);
		} else {
			tvKefuCount.setVisibility(View.GONE);
		}
		assistantView.updateKehuImage(kefuCount, kefuId);
	}

	/**
	 * 有行程提醒时在行程标签上显示红点，刷新过行程后隐藏
	 */
	private class TravelReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra counts as false and hides the dot.
			boolean isShowTravel = intent.getBooleanExtra("isShowTravel", false);
			travelPoint.setVisibility(isShowTravel ? View.VISIBLE : View.GONE);
		}
	}
}
