/*
 * Hosts a WebView screen that loads the URL and title passed in the intent extras "url" and
 * "title", and links the page to native screens. onCreate configures the WebView, and only for
 * URLs that URLHelper.isAppPage accepts it registers JSObject as "jsObj". It then loads the page,
 * or shows a dialog that closes the screen when there is no network. The WebViewClient turns
 * app-scheme links into product or live screens and sends other outside http links to the browser.
 * After each page load, and again in onStart, the user's login data is pushed into the page. Share
 * results are reported back to the page through its getShareInfo function.
 */
package com.gf.rruu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.common.Consts;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.common.URLHelper;
import com.gf.rruu.dialog.ConfirmDialog;
import com.gf.rruu.log.MyLog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.WidgetUtils;

import java.util.HashMap;

public class OldLeadNewWebViewActivity extends BaseActivity {

	private String url;
	private WebView webview;
	private ImageView topNavBarLeftBack;
	private TextView topNavBarTitle;
	private String topTitle;
	private Context mContext;
	/**
	 * Created with the activity, so its posts run on the main thread; the JavaScript bridge
	 * methods and the share callbacks use it to touch views from their own threads.
	 */
	private Handler mHandler = new Handler();

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_webview);
		mContext = this;
		if (this.getIntent() != null) {
			topTitle = getIntent().getStringExtra("title");
			url = this.getIntent().getStringExtra("url");
		}
		if (StringUtils.isEmpty(topTitle)) {
			topTitle = "";
		}
		initTop(topTitle);
		webview = (WebView) findViewById(R.id.webview);
		// 设置Web视图
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setDisplayZoomControls(false);
		// Caching is turned off, so each load fetches the page again and sees fresh
		// login-dependent content.
		webview.getSettings().setAppCacheEnabled(false);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.setWebChromeClient(new WebChromeClient());
		// Downloads are not handled in the app; the link is passed to whatever external app
		// handles ACTION_VIEW for it.
		webview.setDownloadListener(new DownloadListener() {  
		    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {  
		        MyLog.i("-------onDownloadStart------ " + url);  
		        Uri uri = Uri.parse(url);  
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
		        startActivity(intent);
		    }  
		});
		// The same isAppPage check gates getUserFromApp, so only app pages get the bridge and the
		// user data.
		if (URLHelper.isAppPage(url)) {
			webview.addJavascriptInterface(new JSObject(), "jsObj");
		}
		// With an empty URL nothing is loaded and no WebViewClient is set, so only the 8-second
		// fallback below dismisses a waiting dialog.
		if (StringUtils.isNotEmpty(url)) {
			if (DataMgr.isNetworkAvailable(mContext)) {
				webview.loadUrl(url);
			} else {
				ConfirmDialog dialog = new ConfirmDialog(mContext, "网络异常，稍后重试");
				dialog.show();
				// Pressing OK on the offline dialog closes this screen. The WebViewClient below is
				// still installed in that case.
				dialog.okListener = new ConfirmDialog.ConfirmDialogListener(){
					@Override
					public void onOK() {
						OldLeadNewWebViewActivity.this.finish();
					}};
				
			}
			webview.setWebViewClient(new WebViewClient() {
				
				@SuppressLint("NewApi")
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.contains("renyouapp://com.gf.rruu")) {
						if (url.contains("tid=")) {
							int pos = url.indexOf("tid=");
							if (pos > 0) {
								String tid = url.substring(pos + 4);
								pos = tid.indexOf("&");
								if (pos > 0) {
									tid = tid.substring(0, pos);
								}
								if (StringUtils.isNotEmpty(tid)) {
									// skid is taken from the first "skid=" in the link. If it is
									// absent, skid is "" and no SecKill_Id is put in the bundle.
									String skid = url.contains("skid=") ? url.substring(url.indexOf("skid=") + 5) : "";
									pos = skid.indexOf("&");
									if (pos > 0) {
										skid = skid.substring(0, pos);
									}
									Bundle b = new Bundle();
									b.putString("Travel_ID", tid);
									if (StringUtils.isNotEmpty(skid)) {
										b.putString("SecKill_Id", skid);
									}
									UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
									view.loadUrl(url);
									view.goBack();
									return true;
								}
							}
						}
						// Reached only when no usable tid was found. It opens the live screen with
						// the Video_Code value, which is cut at "&" the same way.
						if (url.contains("Video_Code=")) {
							int pos = url.indexOf("Video_Code=");
							if (pos > 0) {
								String Video_Code = url.substring(pos + 11);
								pos = Video_Code.indexOf("&");
								if (pos > 0) {
									Video_Code = Video_Code.substring(0, pos);
								}
								if (StringUtils.isNotEmpty(Video_Code)) {
									Bundle b = new Bundle();
									b.putString("Video_Code", Video_Code);
									UIHelper.startActivity(mContext, LiveBeforeActivity.class, b);
									view.loadUrl(url);
									view.goBack();
									return true;
								}
							}
						}
					}
					// 外站网页交给浏览器打开
					if (url.startsWith("http") && !URLHelper.isAppPage(url)) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						return true;
					}
					return super.shouldOverrideUrlLoading(view, url);
				}
				
				@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
				@Override
				public void onPageFinished(WebView view, String url) {
					// Sends the user data after every finished load, so the page's getUserFromApp
					// function exists when it is called.
					dismissWaitingDialog();
					getUserFromApp();
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					showWaitingDialog(mContext);
				}
			});
		}
		
		// Fallback that dismisses the waiting dialog after 8 seconds in case onPageFinished never
		// arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissWaitingDialog();
			}
		}, 8000);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs again whenever the screen returns to the foreground, so a login made on another
		// screen, such as the one opened by openAppLogin, reaches the page.
		getUserFromApp();
		// 延时隐藏软键盘
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getCurrentFocus() != null) {
					WidgetUtils.hideSoftInput(mContext, getCurrentFocus());
				}
			}
		}, 500);
	}
	
	/**
	 * 获取用户信息，传给h5
	 */
	private void getUserFromApp(){
		// Logged-out users are sent '0' for id, face and name plus the device UUID. Logged-in
		// users get their id, then face and name escaped for a single-quoted JavaScript string,
		// then the UUID.
		if (!URLHelper.isAppPage(url)) {
			return;
		}
		if (!LoginMgr.shareInstance().getLoginStatus()) {
			webview.loadUrl("javascript: getUserFromApp('0','0','0','"+DataMgr.getInstance().getUUID()+"')");
		}else{
			webview.loadUrl("javascript: getUserFromApp('"+ LoginMgr.shareInstance().getUserId() +"',"+
					"'" + escapeJs(LoginMgr.shareInstance().getUserInfo().ru_userface) +"',"+
					"'" + escapeJs(LoginMgr.shareInstance().getUserInfo().ru_username) +"',"+
							"'"+DataMgr.getInstance().getUUID()+"')"
					);
		}
	}

	// 转义反斜杠和单引号，避免破坏js字符串
	private static String escapeJs(Object value) {
		// Backslashes are escaped before quotes, so the backslashes added for quotes are not
		// doubled; a\b'c becomes a\\b\'c. String.valueOf turns a null value into "null".
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}

	public void initTop(String title) {
		topNavBarLeftBack = (ImageView) findView(R.id.topNavBarLeftBack);
		topNavBarTitle = (TextView) findView(R.id.topNavBarTitle);
		if (topNavBarTitle != null) {
			topNavBarTitle.setText(title);
		}
		if (topNavBarLeftBack != null) {
			topNavBarLeftBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The toolbar back button moves back in web history first and closes the
					// screen only when there is no history.
					if (webview.canGoBack()) {
						webview.goBack();
					} else {
						finish();
					}
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		boolean isBack = true;
		// Returns true when the key was used for web history, and false after finishing the
		// activity.
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			finish();
			isBack = false;
		}
		return isBack;
	}

	/**
	 * Exposed to page JavaScript as "jsObj". Its methods run on a WebView background thread, so
	 * view updates are posted to mHandler.
	 */
	public class JSObject {

		//html与android交互，跳转产品详情
		@JavascriptInterface
		public void callback(String json) {
			System.out.println("------Callback---------- " + json);
			if (StringUtils.isNotEmpty(json)) {
				// "123,9" gives Travel_ID 123 and SecKill_Id 9. Any other count of parts, such as
				// "123" or "1,2,3", sends the whole string as Travel_ID.
				String[] array = json.split(",");
				String id;
				String skid;
				if (array != null && array.length == 2) {
					id = array[0];
					skid = array[1];
					
					Bundle b = new Bundle();
					b.putString("Travel_ID", id);
					b.putString("SecKill_Id", skid);
					UIHelper.startActivity(mContext, ProductDetailActivity.class, b);

				} else {
					id = json;
					Bundle b = new Bundle();
					b.putString("Travel_ID", id);
					UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
				}
			}
		}
		
		//html与android交互，直接跳转产品详情
		@JavascriptInterface
		public void callback(String id, String skid) {
			if (StringUtils.isNotEmpty(id)) {
				Bundle b = new Bundle();
				b.putString("Travel_ID", id);
				if (StringUtils.isNotEmpty(skid)) {
					b.putString("SecKill_Id", skid);
				}
				UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
			}
		}
		
		//html与android交互，直接跳转产品详情
		@JavascriptInterface
		public void gotoProductDetail(String id) {
			if (StringUtils.isNotEmpty(id)) {
				Bundle b = new Bundle();
				b.putString("Travel_ID", id);
				UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
			}
		}
		
		//html与android交互，直接跳转产品详情
		@JavascriptInterface
		public void gotoProductDetail(String id, String skid) {
			if (StringUtils.isNotEmpty(id)) {
				Bundle b = new Bundle();
				b.putString("Travel_ID", id);
				if (StringUtils.isNotEmpty(skid)) {
					b.putString("SecKill_Id", skid);
				}
				UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
			}
		}
		
		@JavascriptInterface
		public void getTitle(String title) {
			if (StringUtils.isNotEmpty(title) && topNavBarTitle != null) {
				// Posted to the main thread because the bridge call arrives off it. An empty title
				// leaves the current title unchanged.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						topNavBarTitle.setText(title);
					}
				}, 100);
			}
		}
		
		//html与android交互，跳转直播间
		@JavascriptInterface
		public void gotoLive(String id) {
			if (StringUtils.isNotEmpty(id)) {
				Bundle b = new Bundle();
				b.putString("Video_Code", id);
				UIHelper.startActivity(mContext, LiveBeforeActivity.class, b);
			}
		}
		
		//html与android交互，跳转点播间
		@JavascriptInterface
		public void gotoVideo(String id) {
			if (StringUtils.isNotEmpty(id)) {
				Bundle b = new Bundle();
				b.putString("Video_Code", id);
				UIHelper.startActivity(mContext, VideoDetailActivity_V2.class, b);
			}
		}
		
		//html与android交互，跳转app登录页面
		@JavascriptInterface
		public void openAppLogin(){
			// Does nothing when the user is already logged in.
			if (!LoginMgr.shareInstance().getLoginStatus()) {
				UIHelper.startActivity(mContext, LoginActivity.class);
			}
		}
		
		//html与android交互，打开客服聊天
		@JavascriptInterface
		public void getKefu(String kefu){
			// The kefu string from the page is passed straight to Ntalker.startChat, with the
			// group name from Consts and ChatCustomActivity as the chat screen.
			Ntalker.getInstance().startChat(mContext.getApplicationContext(), kefu, Consts.groupNamebefore, null, null, null, ChatCustomActivity.class);
		}
		
		//html与android交互，跳转租车页面
		@JavascriptInterface
		public void rentalIndex(){
			UIHelper.startActivity(mContext, CarRentalWebViewActivity.class);
		}
		
		//分享功能的h5接口
		@JavascriptInterface
		public void shareFromHtml(final String title, final String text, final String imgurl, final String shareurl) {
			ShareSDK.initSDK(mContext);
			// 在自动授权时可以禁用SSO方式
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();

			// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
			oks.setTitle(title);
			// titleUrl是标题的网络链接，QQ和QQ空间等使用
			oks.setTitleUrl(shareurl);
			// text是分享文本，所有平台都需要这个字段
			oks.setText(text);
			oks.setImageUrl(imgurl);
			oks.setUrl(shareurl);
			oks.setSite(title);
			oks.setSiteUrl(shareurl);
			oks.setComment(title);
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
				@Override
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
					// Sina Weibo gets shareurl + " " + title as its text. Text longer than 140
					// characters is cut, so 150 characters become the first 140 plus "...". When
					// imgurl is empty, a fixed default image is used.
					if (SinaWeibo.NAME.equals(platform.getName())) {
						String text = shareurl + " " + title;
						if (text.length() > 140) {
							paramsToShare.setText(text.substring(0, 140) + "...");
						} else {
							paramsToShare.setText(text);
						}
						paramsToShare.setUrl(null);
						if (StringUtils.isNotEmpty(imgurl)) {
							paramsToShare.setImageUrl(imgurl);
						} else {
							paramsToShare.setImageUrl("http://www.travelapp.example/content/images/appshare.png");
						}
					}else {
						// For other platforms the text is cut to 45 characters plus "...". QZone
						// and WechatMoments get no text at all.
						String content = text;
						if (content.length() > 45) {
							content = content.substring(0, 45) + "...";
						}
						if(platform.getName().equals("QZone") || platform.getName().equals("WechatMoments")) {
							paramsToShare.setText(null);
						} else {
							paramsToShare.setText(content);
						}						
					}
				}
			});
			// 分享结果回传给h5
			oks.setCallback(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int i, Throwable throwable) {
					final String platName = platform.getName();
					if (SinaWeibo.NAME.equals(platform.getName())) {
						platform.removeAccount(true);
					}
					final int state = i;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							webview.loadUrl("javascript: getShareInfo('" + platName + "','" + state + "')");
						}
					});
				}
				@Override
				public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
					final String platName = platform.getName();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							webview.loadUrl("javascript: getShareInfo('" + platName + "','1')");
						}
					});
				}
				@Override
				public void onCancel(Platform platform, int i) {
					final String platName = platform.getName();
					final int state = i;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							webview.loadUrl("javascript: getShareInfo('" + platName + "','" + state + "')");
						}
					});
				}
			});
			// 启动分享GUI
			oks.show(mContext);
		}
	}
}
