/*
 * Shows a car-rental web page inside a WebView and links it to native screens. onCreate takes the
 * URL from the intent's "url" extra or a default, sets up the WebView, and installs clients that
 * switch between the page and a no-network panel, route app-scheme, phone and outside-site links,
 * and store each finished page in the shared url field. After every page load and in onStart,
 * getUserFromApp passes login and device details into app pages through a JavaScript call.
 * JSObject lets those pages call back to open product, video, login, share and payment flows. The
 * back key and a left-edge swipe use nearly the same rules for leaving the activity or going back
 * within the page.
 */
package com.gf.rruu.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.xiaoneng.coreapi.TrailActionBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.common.OrderHelper;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.common.URLHelper;
import com.gf.rruu.log.MyLog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.payment.AlipayHelper;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.utils.WidgetUtils;
import com.gf.rruu.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.Iterator;

/**
 * initTopBar, the waiting dialog methods and activityList are not declared here, so they come from
 * BaseActivity.
 */
public class CarRentalInfoWebViewActivity extends BaseActivity
{
	/**
	 * Panel shown in place of the WebView when the main page fails to load or its title reads as
	 * an error page.
	 */
	private LinearLayout llNoNetworkContainer;
	private Button btnRefresh;
	/**
	 * Starts as the launch URL, then onPageFinished overwrites it with each finished page, so back
	 * handling and getUserFromApp act on the page currently shown.
	 */
	private String url;
	private WebView webview;
	
	/**
	 * Always this activity; the inner classes and callbacks use it where they need a Context.
	 */
	private Context mContext;
	@SuppressWarnings(value={ "all" })
	@Override
	@SuppressLint(value={ "SetJavaScriptEnabled" })
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_car_rental_web);
		
		initTopBar("国际租车");
		mContext = this;
		
		// Set true by either onReceivedError overload; while true, onPageFinished keeps the
		// no-network panel up instead of revealing the WebView.
		isWebError = false;
		url = URLHelper.CarRentalEnterURL;
		// getString with a default falls back to the default URL when the extra is absent or null.
		if(getIntent() != null && getIntent().getExtras() != null)
		{
			url = getIntent().getExtras().getString("url", URLHelper.CarRentalEnterURL);
		}
		
		llNoNetworkContainer = (LinearLayout)findViewById(R.id.llNoNetworkContainer);
		btnRefresh = (Button)findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				// Retry clears the error flag before reloading, so a successful load lets
				// onPageFinished switch back to the WebView. When offline it only shows a toast
				// and the panel stays up.
				if(DataMgr.isNetworkAvailable(mContext))
				{
					if(StringUtils.isNotEmpty(url))
					{
						isWebError = false;
						webview.loadUrl(url);
					}
				}
				else
				{
					ToastUtils.show(mContext, "网络连接失败，请检查网络", true);
				}
			}});

		webview = (WebView)findViewById(R.id.webview);		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true); 
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setDisplayZoomControls(false);
		// Together with LOAD_NO_CACHE, every load is fetched from the network rather than from a
		// stored copy.
		webview.getSettings().setAppCacheEnabled(false);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Replaced by the title-watching client below whenever url is non-empty.
		webview.setWebChromeClient(new WebChromeClient());
		// Downloads are handed to whichever app handles ACTION_VIEW for that link; the WebView
		// itself saves nothing.
		webview.setDownloadListener(new DownloadListener()
		{
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) 
			{
				MyLog.i("-------onDownloadStart------ " + url);
				Uri uri = Uri.parse(url); 
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
		        CarRentalInfoWebViewActivity.this.startActivity(intent);			}
		});
		
		// Decided once from the launch URL; the interface stays registered for every later page
		// this WebView loads.
		if(URLHelper.isAppPage(url))
		{
			webview.addJavascriptInterface(new JSObject(), "jsObj");
		}
		
		if(StringUtils.isNotEmpty(url))
		{
			webview.loadUrl(url);
			
			webview.setWebChromeClient(new WebChromeClient()
			{
				@Override
				public void onReceivedTitle(WebView view, String title)
				{
					dismissWaitingDialog();	
					Log.e("web", "title=" + title);
					// Matches "error" in any letter case, or either of two Chinese page-not-found
					// phrases, and then swaps the page for the no-network panel.
					if(title != null && (title.toLowerCase().contains("error") || title.contains("找不到网页") || (title.contains("网页无法打开"))))
					{
						//no network
						webview.setVisibility(View.GONE);
						llNoNetworkContainer.setVisibility(View.VISIBLE);
					}
				}
			});
	
			webview.setWebViewClient(new WebViewClient()
			{
				@SuppressLint(value={ "NewApi" })
				@Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) 
	            {
					// Returning true stops the WebView from loading the link itself, so
					// app-scheme, tel and outside http links are handled only by the app.
					boolean bNeedUseUrl = true;
					if(url.contains("renyouapp://com.gf.rruu"))
					{
						if(url.contains("tid="))
						{
							int pos = url.indexOf("tid=");
							if(pos > 0)
							{
								// The offset of 4 is the length of "tid="; the remainder is cut at
								// the first "&", so "12&skid=3" becomes "12".
								String tid = url.substring(pos + 4);
								pos = tid.indexOf("&");
								if(pos > 0)
								{
									tid = tid.substring(0, pos);
								}
								if(StringUtils.isNotEmpty(tid))
								{
									// The offset of 5 is the length of "skid="; when skid is
									// absent the string is empty, indexOf returns -1 and no cut is
									// made.
									String skid = url.contains("skid=") ? url.substring(url.indexOf("skid=") + 5) : "";
									pos = skid.indexOf("&");
									if(pos > 0)
									{
										skid = skid.substring(0, pos);
									}
									
									Bundle b = new Bundle();
									b.putString("Travel_ID", tid);
									if(StringUtils.isNotEmpty(skid))
									{
										b.putString("SecKill_Id", skid);
									}
									
									UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
									
									view.loadUrl(url);
					                view.goBack();
					                return bNeedUseUrl;
								}
							}
						}
						if(url.contains("Video_Code="))
						{
							int pos = url.indexOf("Video_Code=");
							if(pos > 0)
							{
								// The offset of 11 is the length of "Video_Code=".
								String Video_Code = url.substring(pos + 11);
								pos = Video_Code.indexOf("&");
								if(pos > 0)
								{
									Video_Code = Video_Code.substring(0, pos);
								}
								if(StringUtils.isNotEmpty(Video_Code))
								{
									Bundle b = new Bundle();
									b.putString("Video_Code", Video_Code);
									UIHelper.startActivity(mContext, LiveBeforeActivity.class, b);
									
									view.loadUrl(url);
					                view.goBack();
					                return bNeedUseUrl;
								}
							}
						}
					}
					
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// has to place the call.
					if(url.contains("tel:"))
					{
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						mContext.startActivity(intent);
					}
					else if(url.startsWith("http") && !URLHelper.isAppPage(url))
					{
						// 外站网页交给浏览器打开
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
					else
					{
						// The base implementation returns false, so app pages and any other
						// non-http links load inside the WebView.
						bNeedUseUrl = super.shouldOverrideUrlLoading(view, url);
					}
					
					return bNeedUseUrl;
	            }
				
				@SuppressLint(value={ "SetJavaScriptEnabled", "NewApi" })
				@Override
				public void onPageFinished(WebView view, String url)
				{
					dismissWaitingDialog();	
					// Reveals the page only when the network is up and no main-frame error has
					// been recorded since the last load or retry.
					if(DataMgr.isNetworkAvailable(mContext) && !isWebError)
					{
						webview.setVisibility(View.VISIBLE);
						llNoNetworkContainer.setVisibility(View.GONE);
					}
					// Records the finished page before getUserFromApp runs, because that method
					// checks isAppPage against this field.
					CarRentalInfoWebViewActivity.this.url = url;
					getUserFromApp();
				}
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) 
				{
					// Shown on each page start; it is dismissed in onPageFinished or when a title
					// arrives.
					showWaitingDialog(mContext);
				}
				
				@TargetApi(Build.VERSION_CODES.M)
				@Override
				public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) 
				{
					// This overload is used on API 23 and later. Only main-frame failures count,
					// and timeouts are ignored, so a broken image or script does not hide the
					// page.
					if(request.isForMainFrame() && WebViewClient.ERROR_TIMEOUT != error.getErrorCode())
					{
						isWebError = true;
						webview.setVisibility(View.GONE);
						llNoNetworkContainer.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
				{
					// Older overload with the same timeout rule, but it has no frame information,
					// so every reported error counts.
					if(WebViewClient.ERROR_TIMEOUT != errorCode)
					{
						isWebError = true;
						webview.setVisibility(View.GONE);
						llNoNetworkContainer.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		// Pushes the user details again whenever the activity comes back to the foreground, so a
		// login finished in another screen reaches the page.
		getUserFromApp();
		
		//关闭软键盘
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				if(getCurrentFocus() != null)
				{
					WidgetUtils.hideSoftInput(mContext, getCurrentFocus());
				}
			}
		}, 500);
	}
	
	private void getUserFromApp()
	{
		// Only app pages get user data. The page function getUserFromApp2 receives user id,
		// avatar, name, device UUID, the constant '1' and the WeChat flag.
		if(!URLHelper.isAppPage(url))
		{
			return;
		}
		ShareSDK.initSDK(mContext.getApplicationContext());

		String isWeixin = "1";
		Platform weixin = ShareSDK.getPlatform(mContext, Wechat.NAME);
		// isWeixin becomes "1" only when a valid WeChat client is present, otherwise "0".
		if (weixin.isClientValid()) 
		{
			isWeixin = "1";
		} 
		else
		{
			isWeixin = "0";
		}
		
		if(!LoginMgr.shareInstance().getLoginStatus())
		{
			// Logged-out example with WeChat installed:
			// getUserFromApp2('0','0','0','<uuid>','1','1').
			webview.loadUrl("javascript: getUserFromApp2('0','0','0','" + DataMgr.getInstance().getUUID() + "','1','" + isWeixin + "')");
		}
		else
		{
			// Avatar and name go through escapeJs because they sit inside single quotes in the
			// script; user id and UUID are inserted as they are.
			webview.loadUrl("javascript: getUserFromApp2('" + LoginMgr.shareInstance().getUserId() + "','" + escapeJs(LoginMgr.shareInstance().getUserInfo().ru_userface) + "','" + escapeJs(LoginMgr.shareInstance().getUserInfo().ru_username) +"','" 
					+ DataMgr.getInstance().getUUID() +"','1','" + isWeixin + "')");
		}
	}
	
	// escapes a value for use inside a single-quoted JavaScript string
	private static String escapeJs(String value)
	{
		// A null value becomes the text null, which the caller then wraps in quotes.
		if(value == null)
		{
			return "null";
		}
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again. Example: a'b\c becomes a\'b\\c.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	/**
	 * Created while the activity is being constructed; the share callbacks post through it so
	 * their WebView calls run on that thread.
	 */
	private Handler mHandler = new Handler();
	private boolean isWebError = false;

	/**
	 * Finishes every listed activity that is not a MainActivity and removes it from activityList.
	 * iterator.remove lets entries be dropped while the loop is still iterating.
	 */
	public void goHome()
	{
		Iterator<Activity> iterator = activityList.iterator();
		while (iterator.hasNext()) 
		{
			Activity ac = (Activity) iterator.next();
			if(ac != null && !(ac instanceof MainActivity))
			{
				iterator.remove();
				ac.finish();
			}
		}
	}
	
	/**
	 * Registered as jsObj, so page scripts call these methods as jsObj.name(...).
	 */
	public class JSObject
	{
		@JavascriptInterface
		public void callback(String json)
		{
			System.out.println("------Callback---------- " + json);
			if(StringUtils.isNotEmpty(json))
			{
				// Exactly two comma-separated parts give id and seckill id; anything else is used
				// whole as the id. Examples: "88,5" gives id 88 and skid 5, and "1,2,3" gives id
				// "1,2,3".
				String[] array = json.split(",");
				String id = "";
				String skid = "";
				if(array != null && array.length == 2)
				{
					id = array[0];
					skid = array[1];
					
					Bundle b = new Bundle();
					b.putString("Travel_ID", id);
					b.putString("SecKill_Id", skid);
					UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
				}
				else
				{
					id = json;
					
					Bundle b = new Bundle();
					b.putString("Travel_ID", id);
					UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
				}
			}
		}
		
		@JavascriptInterface
		public void callback(String id, String skid)
		{
			if(StringUtils.isNotEmpty(id))
			{
				Bundle b = new Bundle();
				b.putString("Travel_ID", id);
				if(StringUtils.isNotEmpty(skid))
					b.putString("SecKill_Id", skid);
				
				UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
			}				
		}
		
		@JavascriptInterface
		public void gotoProductDetail(String id)
		{
			if(StringUtils.isNotEmpty(id))
			{
				Bundle b = new Bundle();
				b.putString("Travel_ID", id);
				UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
			}		
		}
		@JavascriptInterface
		public void gotoProductDetail(String id, String skid)
		{
			if(StringUtils.isNotEmpty(id))
			{
				Bundle b = new Bundle();
				b.putString("Travel_ID", id);
				if(StringUtils.isNotEmpty(skid))
					b.putString("SecKill_Id", skid);
				
				UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
			}		
		}
		
		@JavascriptInterface
		public void gotoLive(String id)
		{
			if(StringUtils.isNotEmpty(id))
			{
				Bundle b = new Bundle();
				b.putString("Video_Code", id);
				UIHelper.startActivity(mContext, LiveBeforeActivity.class, b);
			}		
		}
		
		@JavascriptInterface
		public void gotoVideo(String id)
		{
			if(StringUtils.isNotEmpty(id))
			{
				Bundle b = new Bundle();
				b.putString("Video_Code", id);
				UIHelper.startActivity(mContext, VideoDetailActivity_V2.class, b);				
			}				
		}
		
		@JavascriptInterface
		public void openAppLogin()
		{
			// Does nothing when the user is already logged in.
			if(!LoginMgr.shareInstance().getLoginStatus())
			{
				UIHelper.startActivity(mContext, LoginActivity.class);
			}
		}
		
		@JavascriptInterface
		public void returnAPP()
		{
			// Closes only this activity; returnHomeAPP below closes everything except
			// MainActivity.
			finish();
		}
		
		@JavascriptInterface
		public void returnHomeAPP()
		{
			goHome();
		}

		@JavascriptInterface
		public void openOther(String type, String travelID, String name, String seckillID)
		{
			// Type "1" opens a product list, with travelID passed as the good ids and an optional
			// title. Type "2" opens a product detail. Any other type is ignored.
			if(StringUtils.isNotEmpty(type) && StringUtils.isNotEmpty(travelID))
			{
				if(type.equals("1"))
				{
					Bundle b = new Bundle();
					b.putString("Good_IDs", travelID);
					if(StringUtils.isNotEmpty(name))
						b.putString("Top_Title", name);
					
					UIHelper.startActivity(mContext, ProductListActivity.class, b);
				}
				else if(type.equals("2"))
				{
					Bundle b = new Bundle();
					b.putString("Travel_ID", travelID);
					if(StringUtils.isNotEmpty(seckillID))
					{
						b.putString("SecKill_Id", seckillID);						
					}
					UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
				}
			}
		}
		
		@JavascriptInterface
		public void payMentAPP(String orderID, String parentOrderID, String carPayMentType, String payMentType, String money)
		{
			if(StringUtils.isNotEmpty(orderID))
			{
				// Car payment types other than "1" and "2" store the order in OrderHelper as a
				// RetailCar order and open the order screen in confirm mode; "1" and "2" go
				// straight to payment.
				if(!carPayMentType.equals("1") && !carPayMentType.equals("2"))
				{
					OrderHelper.shareInstance().setOrderID(orderID);
					OrderHelper.shareInstance().setOrderType(OrderHelper.OrderType.RetailCar);
					
					String ishavetravel = (String)PreferenceHelper.getFromSharedPreferences("Is_Have_Travel", String.class.getName());
					// Writes the "1" flag only when nothing has been stored under that key yet.
					if(StringUtils.isEmpty(ishavetravel))
					{
						PreferenceHelper.saveToSharedPreferences("Is_Have_Travel", "1");
					}
					
					Bundle b = new Bundle();
					b.putString("Order_ID", orderID);
					b.putBoolean("Order_Comfirm", true);
					UIHelper.startActivity(mContext, OrderInfoCarRentalActivity.class, b);
				}
				else
				{
					paymentAction(orderID, parentOrderID, payMentType);
				}
				
				// Whichever branch was taken, reports an order-created action with the order id
				// and price to the chat service.
				TrailActionBody trailparams = new TrailActionBody();
			    trailparams.ttl = "创建订单";
			    trailparams.orderid = orderID;
			    trailparams.orderprice = money;
			    Ntalker.getInstance().startAction(trailparams);
			}
			else
			{
				// An empty order id closes the screen.
				finish();
			}
		}
		
		// share
		@JavascriptInterface
		public void shareFromHtml(final String title, final String text,final String imgurl,final String shareurl)
		{
			// Uses the same title and link for the title, site and comment fields; the callback
			// below then changes the text for each platform.
			ShareSDK.initSDK(mContext);
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			oks.setTitle(title);
			oks.setTitleUrl(shareurl);
			oks.setText(text);
			oks.setImageUrl(imgurl);
			oks.setUrl(shareurl);
			oks.setSite(title);
			oks.setSiteUrl(shareurl);
			oks.setComment(title);
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() 
			{		 		
		          @Override
		            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		                if(SinaWeibo.NAME.equals(platform.getName())) {
		                    // For Weibo the text is link plus space plus title, cut at 140
		                    // characters with "..." appended (143 in total). The url is cleared,
		                    // and a fixed image is used when imgurl is empty.
		                    String  content=shareurl+" "+title;
		                  if (content.length()>140) {
		                      content = content.substring(0, 140) + "...";
		                    }
		                    paramsToShare.setText(content);

		                    paramsToShare.setUrl(null);

		                    if(StringUtils.isNotEmpty(imgurl))//如果没有图片，则分享首页图片给朋友
		                    {
		                        paramsToShare.setImageUrl(imgurl);
		                    }
		                    else
		                    {
		                        paramsToShare.setImageUrl("http://www.travelapp.example/content/images/appshare.png");
		                    }
		                }
		                else
		                {
		                    String  content=text;
		                    // Other platforms get the text cut at 45 characters plus "..."; QZone
		                    // and WechatMoments get no text at all.
		                    if(content.length()>45)
		                    {
		                        content = content.substring(0, 45) + "...";
		                    }
		                    if(platform.getName().equals("QZone")||platform.getName().equals("WechatMoments"))
		                    {
		                        paramsToShare.setText(null);
		                    }
		                    else
		                    {
		                        paramsToShare.setText(content);
		                    }
		                }
		            }});
			// Results go back to the page through getShareInfo(platform, state). Completion always
			// sends '1', while errors and cancels send the action code.
			oks.setCallback(new PlatformActionListener(){
			@Override
			public void onError(Platform platform, int action, Throwable t)
			{
				final String platName = platform.getName();
				if (SinaWeibo.NAME.equals(platform.getName())) {
					// On a Weibo error the stored account is removed, so the next share has to
					// authorize again.
					platform.removeAccount(true);
				}
				final int state = action;
				mHandler.post(new Runnable() {
						@Override
						public void run() {
							webview.loadUrl("javascript: getShareInfo('"
									+ platName + "','" + state + "')");
						}
					 });
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> values)
				{
					final String platName = platform.getName();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							webview.loadUrl("javascript: getShareInfo('"+ platName + "','1')");
						}
					});
				}

				@Override
				public void onCancel(Platform platform, int action) {
					final String  platName = platform.getName();
					final int     state = action;
					mHandler.post(new Runnable()
					{
						@Override
						public void run() 
						{
							webview.loadUrl("javascript: getShareInfo('"
									+ platName + "','" + state + "')");
						}
					});
				}
			});
			
			oks.show(mContext);
		}
	}
	
	/**
	 * 返回/goback上一页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Other keys keep their default handling. Back is always consumed (returns true), so the
		// activity closes only through the finish calls below.
		if(keyCode != KeyEvent.KEYCODE_BACK)
		{
			return super.onKeyDown(keyCode, event);
		}
		// With history: the rental content page closes the activity, the chat page steps back
		// natively, and any other page is asked to go back itself through returnback(). Without
		// history the activity closes.
		if (webview.canGoBack())
		{
			if(url != null && url.contains("index.php/Rental/rentalContent"))
			{
				finish();
			}
			else if(url.contains("downt.ntalker.com/t2d/chat"))
			{
				webview.goBack();
			}
			else
			{
				webview.loadUrl("javascript: returnback()");
			}
		}
		else
		{
			finish();
		}
		
		return true;
	}
	
	/**
	 * -1 means no touch has started; -2 marks a swipe that has already triggered, so the rest of
	 * that gesture is swallowed.
	 */
	private float xDowm = -1;
	private float xUp, yUp, xDistance, yDistance, yDowm;
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) 
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			xDowm = event.getRawX();
			yDowm = event.getRawY();
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// The swipe must start within 25dp of the left edge, move more sideways than up or
			// down, and travel over 45dp. Example: a press at 10dp moved to 60dp with 20dp of
			// vertical travel gives 50 > 20 and 50 > 45, so the back action runs.
			if(xDowm >= 0 && xDowm <= DataMgr.dip2px(25))
			{
				xUp = event.getRawX();
				yUp = event.getRawY();
				xDistance = Math.abs(xUp - xDowm);
				yDistance = Math.abs(yUp - yDowm);
				if(xDistance > yDistance)
				{
					if(xDistance > DataMgr.dip2px(45))
					{
						// Unlike onKeyDown, the rental content page is checked before canGoBack,
						// so this swipe closes that page even when there is no history.
						if(url != null && url.contains("index.php/Rental/rentalContent"))
						{
							finish();
						}
						else if(webview.canGoBack())
						{
							if(url.contains("downt.ntalker.com/t2d/chat"))
							{
								webview.goBack();
							}
							else
							{
								webview.loadUrl("javascript: returnback()");
							}
						}
						else
						{
							finish();
						}
						// Stays -2 until the next ACTION_DOWN, so later moves fail the xDowm >= 0
						// test and the lift returns false without being dispatched.
						xDowm = -2;
						return false;						
					}				
				}
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			if(xDowm == -2)
			{
				return false;
			}
		}
		return super.dispatchTouchEvent(event);
	}
	
	private void paymentAction(final String orderID, String parentOrderID, String payMentType)
	{
		// "0" pays with Alipay and "1" opens the WeChat pay screen; any other value does nothing.
		// Result screens get Type_ID "3".
		if(payMentType.equals("0"))
		{
			AlipayHelper alipay = new AlipayHelper();
			alipay.alipayListener = new AlipayHelper.AlipayResultListener() 
			{		
				@Override
				public void onSuccess()
				{
					Bundle b = new Bundle();
					b.putString("Order_ID", orderID);
					b.putString("Type_ID", "3");
					UIHelper.startActivity(mContext, PaymentSuccessActivity.class, b);
				}
				
				@Override
				public void onFailure(String error) 
				{
					Bundle b = new Bundle();
					b.putString("Order_ID", orderID);
					b.putString("Type_ID", "3");
					b.putString("Serial_ID", "0");
					UIHelper.startActivity(mContext, PaymentFailureActivity.class, b);
				}
			};
			// A parent order id of "0" means the order is paid by its own id; any other value pays
			// the parent order.
			if(parentOrderID.equals("0"))
			{
				// The cast holds because mContext is this activity, which extends BaseActivity.
				alipay.startPay(orderID, "0", (BaseActivity)mContext);
			}
			else
			{
				alipay.startPay(parentOrderID, "0", (BaseActivity)mContext);
			}
		}
		else if(payMentType.equals("1"))
		{
			Bundle b = new Bundle();
			b.putString("Type_ID", "3");
			if(parentOrderID.equals("0"))
			{
				b.putString("Order_ID", orderID);
			}
			else
			{
				b.putString("Order_ID", parentOrderID);
			}
			b.putString("Serial_ID", "0");
			UIHelper.startActivity(mContext, WXPayEntryActivity.class, b);
		}
	}
}
