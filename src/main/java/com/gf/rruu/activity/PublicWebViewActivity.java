/*
 * Shows a web page named by intent extras under a title bar and links that page to native screens.
 * onCreate reads the title and address, sets up the WebView and, only when URLHelper.isAppPage
 * accepts the address, exposes JSObject to page script as "jsObj". Page script can then open
 * product, live, video, login, chat, rental and share screens. The WebViewClient turns app-scheme
 * links into native screens and sends outside http pages to another app. Its load callbacks drive
 * the waiting dialog and push the user's identity into the page through getUserFromApp, and both
 * back controls step back through web history before closing.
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
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.utils.WidgetUtils;

import java.util.HashMap;

public class PublicWebViewActivity extends BaseActivity {
	/**
	 * Set to this activity in onCreate, so listeners and JSObject methods, which run outside the
	 * activity's own methods, can start activities from it.
	 */
	private Context mContext;
	private WebView webview;
	/**
	 * Fixed in onCreate; getUserFromApp checks it on every call, so only app pages ever receive
	 * user data.
	 */
	private String url;
	private String topTitle;
	private ImageView topNavBarLeftBack;				// 返回键
	private TextView topNavBarTitle;					// 顶部标题
	/**
	 * Built on the thread that constructs the activity, so Runnables posted here run on the UI
	 * thread; getTitle and the share callbacks rely on this to touch views from other threads.
	 */
	private Handler mHandler = new Handler();
	
	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_webview);
		mContext = this;
		
		// 取参数
		if (getIntent() != null) {
			// Either extra may be missing: an empty title becomes "" below, and an empty url skips
			// both loading and the WebViewClient setup.
			topTitle = getIntent().getStringExtra("title");
			url = getIntent().getStringExtra("url");
			// A deep link (StartActivity's "rruuvedio" scheme) hands the page over as "rruu_url".
			if (StringUtils.isEmpty(url)) {
				url = getIntent().getStringExtra("rruu_url");
			}
		}
		
		if (StringUtils.isEmpty(topTitle)) {
			topTitle = "";
		}
		initTop(topTitle);
		
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		// Together with the wide viewport, this scales the page to fit the screen width at first
		// display.
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setSupportZoom(true);//设置可以支持缩放 
		webview.getSettings().setBuiltInZoomControls(true);//设置出现缩放工具
		webview.getSettings().setDisplayZoomControls(false);
		webview.getSettings().setAppCacheEnabled(false);
    	// With the app cache also off, every load goes to the network.
    	webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		
		webview.setWebChromeClient(new WebChromeClient());
		// Downloads are not handled in-app; the link goes to whatever activity answers ACTION_VIEW
		// for it.
		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				MyLog.i("-------onDownloadStart------ "+url);
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		// Registered before the first load, and only for app pages; other pages get no jsObj
		// object.
		if (URLHelper.isAppPage(url)) {
			webview.addJavascriptInterface(new JSObject(), "jsObj");
		}
		
		// 加载URL
		if (StringUtils.isNotEmpty(url)) {
			if (DataMgr.isNetworkAvailable(mContext)) {
				// 加载URL
				webview.loadUrl(url);
			} else {
				// 网络异常
				ConfirmDialog dialog = new ConfirmDialog(mContext, "网络异常，稍后重试");
				dialog.show();
				// Offline, nothing is loaded and OK on the dialog closes the activity.
				dialog.okListener = new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void onOK() {
						finish();
					}
				};
			}

			webview.setWebViewClient(new WebViewClient() {
				@SuppressLint("NewApi")
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// renyouapp://com.gf.rruu?tid=0&skid=0
					if (url.contains("renyouapp://com.gf.rruu")) {
						
						// 确认是否含有tid
						if (url.contains("tid=")) {
							// For "...?tid=12&skid=3", the index of "tid=" plus 4 gives
							// "12&skid=3", and the cut at '&' leaves "12".
							int pos = url.indexOf("tid=");
							if (pos > 0) {
								String tid = url.substring(pos+4);
								pos = tid.indexOf("&");
								if (pos > 0) {
									tid = tid.substring(0, pos);
								}
								if (StringUtils.isNotEmpty(tid)) {
									
									// 是否有skid
									String skid = "";
									// Searched in the whole link: "...&skid=3" gives "3"; with no
									// skid the bundle carries only Travel_ID.
									pos = url.indexOf("skid=");
									if (pos > 0) {
										skid = url.substring(pos+5);
										pos = skid.indexOf("&");
										if (pos > 0) {
											skid = skid.substring(0, pos);
										}
									}
									
									// 打开产品详情
									Bundle bundle = new Bundle();
									bundle.putString("Travel_ID", tid);
									if (StringUtils.isNotEmpty(skid)) {
										bundle.putString("SecKill_Id", skid);
									}
									// After starting the native screen, returning true keeps the
									// WebView from following the app-scheme link itself.
									UIHelper.startActivity(mContext, ProductDetailActivity.class, bundle);
									
									view.loadUrl(url);
									view.goBack();
									return true;
								}
							}
						}
						
						// renyouapp://com.gf.rruu?Video_Code=...
						if (url.contains("Video_Code=")) {
							// Reached when the tid branch did not return, such as a link with no
							// or empty tid; 11 is the length of "Video_Code=".
							int pos = url.indexOf("Video_Code=");
							if (pos > 0) {
								String Video_Code = url.substring(pos+11);
								pos = Video_Code.indexOf("&");
								if (pos > 0) {
									Video_Code = Video_Code.substring(0, pos);
								}
								if (StringUtils.isNotEmpty(Video_Code)) {
									
									// 打开直播
									Bundle bundle = new Bundle();
									bundle.putString("Video_Code", Video_Code);
									UIHelper.startActivity(mContext, LiveBeforeActivity.class, bundle);
									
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
					dismissWaitingDialog();
					// Runs again for each newly loaded page, so the page gets user data after its
					// own script is in place.
					getUserFromApp();
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					showWaitingDialog(mContext);
				}
			});
		}
		
		// 8秒后移除等待框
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
		// Also runs when the activity comes back into view, for example after LoginActivity opened
		// by openAppLogin, so the page sees the new login state without a reload.
		getUserFromApp();
		
		// 隐藏键盘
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
	 * 从App端获取用户信息
	 */
	private void getUserFromApp() {
		// Logged out, the page gets '0' three times and the device UUID; logged in, it gets user
		// id, face, name and UUID. Every value goes through jsEscape first.
		if (!URLHelper.isAppPage(url)) {
			return;
		}
		if (!LoginMgr.shareInstance().getLoginStatus()) {
			webview.loadUrl("javascript: getUserFromApp('0','0','0','"+jsEscape(DataMgr.getInstance().getUUID())+"')");
		} else {
			webview.loadUrl("javascript: getUserFromApp('" + jsEscape(LoginMgr.shareInstance().getUserId()) + "','"
					+ jsEscape(LoginMgr.shareInstance().getUserInfo().ru_userface) + "','"
					+ jsEscape(LoginMgr.shareInstance().getUserInfo().ru_username) + "','"
					+ jsEscape(DataMgr.getInstance().getUUID()) + "')");
		}
	}
	
	/**
	 * 转义后放入JS单引号字符串
	 */
	private static String jsEscape(Object value) {
		// Backslashes are escaped before quotes, or the backslash added for each quote would be
		// doubled. Example: a'b\c becomes a\'b\\c. String.valueOf turns null into the text "null".
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}
	
	/**
	 * JS调用App返回属性设置
	 */
	public class JSObject {
		@JavascriptInterface
		public void callback(String travelIdAndSecID) {
			System.out.println("------Callback---------- "+travelIdAndSecID);
			if (StringUtils.isNotEmpty(travelIdAndSecID)) {
				// "12,3" gives Travel_ID 12 and SecKill_Id 3. "12", "1,2,3" and "12," (split drops
				// the trailing empty part, leaving one element) all pass the whole string as
				// Travel_ID.
				String[] array = travelIdAndSecID.split(",");
				if (array != null && array.length == 2) {
					String id = array[0];
					String skid = array[1];
					Bundle bundle = new Bundle();
					bundle.putString("Travel_ID", id);
					bundle.putString("SecKill_Id", skid);
					UIHelper.startActivity(mContext, ProductDetailActivity.class, bundle);
				} else {
					String id = travelIdAndSecID;
					Bundle bundle = new Bundle();
					bundle.putString("Travel_ID", id);
					UIHelper.startActivity(mContext, ProductDetailActivity.class, bundle);
				}
			}
		}
		
		@JavascriptInterface
		public void callback(String id, String skid) {
			if (StringUtils.isNotEmpty(id)) {
				Bundle bundle = new Bundle();
				bundle.putString("Travel_ID", id);
				if (StringUtils.isNotEmpty(skid)) {
					bundle.putString("SecKill_Id", skid);
				}
				UIHelper.startActivity(mContext, ProductDetailActivity.class, bundle);
			}
		}
		
		@JavascriptInterface
		public void gotoProductDetail(String travelIdAndSecID) {
			if (StringUtils.isNotEmpty(travelIdAndSecID)) {
				Bundle bundle = new Bundle();
				bundle.putString("Travel_ID", travelIdAndSecID);
				UIHelper.startActivity(mContext, ProductDetailActivity.class, bundle);
			}
		}
		
		@JavascriptInterface
		public void gotoProductDetail(String id, String skid) {
			if (StringUtils.isNotEmpty(id)) {
				Bundle bundle = new Bundle();
				bundle.putString("Travel_ID", id);
				if (StringUtils.isNotEmpty(skid)) {
					bundle.putString("SecKill_Id", skid);
				}
				UIHelper.startActivity(mContext, ProductDetailActivity.class, bundle);
			}
		}
		
		@JavascriptInterface
		public void getTitle(final String title) {
			if (StringUtils.isNotEmpty(title) && topNavBarTitle != null) {
				// Bridge calls arrive off the UI thread, so the title is set through mHandler
				// after 100 ms.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						topNavBarTitle.setText(title);
					}
				}, 100);
				
			}
		}
		
		
		
		@JavascriptInterface
		public void gotoLive(String Video_Code) {
			if (StringUtils.isNotEmpty(Video_Code)) {
				Bundle bundle = new Bundle();
				bundle.putString("Video_Code", Video_Code);
				UIHelper.startActivity(mContext, LiveBeforeActivity.class, bundle);
			}
		}
		
		
		
		@JavascriptInterface
		public void gotoVideo(String Video_Code) {
			if (StringUtils.isNotEmpty(Video_Code)) {
				Bundle bundle = new Bundle();
				bundle.putString("Video_Code", Video_Code);
				UIHelper.startActivity(mContext, VideoDetailActivity_V2.class, bundle);
			}
		}
		
		
		@JavascriptInterface
		public void openAppLogin() {
			// Does nothing when already logged in; after login, onStart pushes the new identity to
			// the page.
			if (!LoginMgr.shareInstance().getLoginStatus()) {
				UIHelper.startActivity(mContext, LoginActivity.class);
			}
		}
		
		@JavascriptInterface
		public void getKefu(String kefu){
			// Passes kefu straight to Ntalker along with Consts.groupNamebefore, with
			// ChatCustomActivity as the chat screen.
			Ntalker.getInstance().startChat(mContext.getApplicationContext(), kefu, 
					Consts.groupNamebefore, null , null, null, ChatCustomActivity.class);
		}
		
		@JavascriptInterface
		public void showDialog(String info) {
			ToastUtils.show(mContext, info, true);
		}
		
		@JavascriptInterface
		public void rentalIndex() {
			UIHelper.startActivity(mContext, CarRentalWebViewActivity.class);
		}
		
		//分享
		@JavascriptInterface
		public void shareFromHtml(final String title, final String text, final String imgurl, final String shareurl) {
			// Builds one share sheet from the page's values, adjusts text per platform in onShare,
			// and reports each result back to the page through its getShareInfo function.
			ShareSDK.initSDK(mContext);
			OnekeyShare oks = new OnekeyShare();
			//关闭sso授权
			oks.disableSSOWhenAuthorize(); 
			// title标题，微信、QQ和QQ空间等平台使用
			oks.setTitle(title);
			// titleUrl QQ和QQ空间跳转链接
			oks.setTitleUrl(shareurl);
			// text是分享文本，所有平台都需要这个字段
			oks.setText(text);
			// url在微信、微博，Facebook等平台中使用
			oks.setImageUrl(imgurl);
			oks.setUrl(shareurl);
			// site是分享此内容的网站名称，仅在QQ空间使用
			oks.setSite(title);
			// siteUrl是分享此内容的网站地址，仅在QQ空间使用
			oks.setSiteUrl(shareurl);
			// comment是我对这条分享的评论，仅在人人网和QQ空间使用
			oks.setComment(title);
			
			// 设置自定义的外部回调
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
				
				@Override
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
						// Sina Weibo gets link, space and title as text, cut to 140 characters
						// plus "..." (at most 143), no separate url, and a fixed image when imgurl
						// is empty.
						if(SinaWeibo.NAME.equals(platform.getName())) {
							String content = shareurl+" "+ title;
							if (content.length() > 140) {
								content = content.substring(0, 140) + "...";
							}
							paramsToShare.setText(content);
							paramsToShare.setUrl(null);   
							if (StringUtils.isNotEmpty(imgurl)) {
								paramsToShare.setImageUrl(imgurl);
							} else {
								paramsToShare.setImageUrl("http://share.example/content/images/appshare.png");
							}
							
						}
						else {
							// Other platforms get the text cut to 45 characters plus "..."; QZone
							// and WechatMoments get no text at all.
							String content = text;
							if (content.length() > 45) {
								content = content.substring(0, 45) + "...";
							}
							if (platform.getName().equals("QZone") || platform.getName().equals("WechatMoments")) {
								paramsToShare.setText(null);
							} else {
								paramsToShare.setText(content);
							}
							
						}
					
				}
			});
			 
			oks.setCallback(new PlatformActionListener() {
				
				@Override
				public void onError(Platform platform, int action, Throwable arg2) {
					final int state = action;
					final String platName = platform.getName();
					// A failed Sina Weibo share also removes the stored account, and the page
					// receives the action code as the state.
					if(SinaWeibo.NAME.equals(platform.getName())){  
						platform.removeAccount(true);  
				    } 
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							webview.loadUrl("javascript: getShareInfo('" + platName + "','" + state + "')");
						}
					});
				}
				
				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
					final String platName = platform.getName();
					// Success is reported as '1'; error and cancel pass the action code. Each
					// result is posted to mHandler so the WebView is touched on the UI thread.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							webview.loadUrl("javascript: getShareInfo('" + platName + "','1')");
						}
					});
				}
				
				@Override
				public void onCancel(Platform platform, int action) {
					final int state = action;
					final String platName = platform.getName();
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
	
	/**
	 * Either view may be missing from the layout, so each is null-checked. The back arrow behaves
	 * like the back key: web history first, then finish.
	 */
	public void initTop(String title) {
		topNavBarLeftBack = (ImageView) findView(R.id.topNavBarLeftBack);
		topNavBarTitle = (TextView) findView(R.id.topNavBarTitle);
		if (topNavBarTitle != null) {
			topNavBarTitle.setText(title);
		}
		if (topNavBarLeftBack != null) {
			topNavBarLeftBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (webview.canGoBack()) {
						// 后退
						webview.goBack();
					} else {
						finish();
					}
				}
			});
		}
	}
	
	/**
	 * 返回键优先在网页内后退，无法后退时关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with history goes back and returns true to consume the key; back without history
		// finishes and returns false; other keys go to the base class.
		boolean flag = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& webview.canGoBack()) {
			webview.goBack();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			flag = false;
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return flag;
	}
}
