/*
 * Shows car rental web pages in a WebView and connects them to native screens in two directions.
 * onCreate takes the URL from the "url" extra or the default entry URL, configures the WebView and
 * installs clients that send custom-scheme, phone, rental-detail and external links to other
 * activities. On each finished page, and again in onStart, getUserFromApp pushes the login state
 * into the page's JavaScript, while the JSObject bridge lets the page open products, videos,
 * login, payment and sharing. The url field is updated on every finished page and is read by
 * refresh, back-key handling and the user-info push. isWebError, set by the error callbacks, keeps
 * the no-network panel in front until a refresh clears it.
 */
package com.gf.rruu.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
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

public class CarRentalSearchWebViewActivity extends BaseActivity
{
	private Context mContext;
	private WebView webview;
	private String url;
	private LinearLayout llNoNetworkContainer;
	private Button btnRefresh;
	/**
	 * Created with the activity, so runnables posted to it run on the UI thread; the share
	 * callbacks use it to reach the WebView from other threads.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Set only by the error callbacks and cleared only by onCreate and refresh, so one failed load
	 * keeps onPageFinished from showing the WebView again.
	 */
	private boolean isWebError = false;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_rental_web);
		initTopBar("国际租车"); 
		
		mContext = this;
		isWebError = false;
		
		url = URLHelper.CarRentalEnterURL;
		
		if(getIntent() != null && getIntent().getExtras() != null)
		{
			// getString returns the default when the extras exist but have no "url" key, so the
			// entry URL is still used in that case.
			url = getIntent().getExtras().getString("url", URLHelper.CarRentalEnterURL);
		}
		
		llNoNetworkContainer = (LinearLayout) findViewById(R.id.llNoNetworkContainer);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if(DataMgr.isNetworkAvailable(mContext))
				{
					if(StringUtils.isNotEmpty(url))
					{
						// Cleared before reloading so that onPageFinished can show the WebView
						// again if this load succeeds.
						isWebError = false;
						webview.loadUrl(url);
					}
				}
				else
				{
					ToastUtils.show(mContext, "网络连接失败，请检查网络", true);
				}
			}
		});
		
		
		
		webview = (WebView) findViewById(R.id.webview);

		webview.getSettings().setJavaScriptEnabled(true);//支持js
		// Wide viewport together with overview mode zooms the page out to fit the screen width.
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setSupportZoom(true);

		//设置自动缩放
		webview.getSettings().setBuiltInZoomControls(true); //设置为true才能显示放大缩小按钮
		webview.getSettings().setDisplayZoomControls(false);

		// With the app cache off and LOAD_NO_CACHE set, every load comes from the network.
		webview.getSettings().setAppCacheEnabled(false);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		
		// Replaced by the title-checking client below whenever the URL is not empty.
		webview.setWebChromeClient(new WebChromeClient());
		webview.setDownloadListener(new DownloadListener() 
		{
     	 	@Override
     	 	public void onDownloadStart(String url, String userAgent,
                                          String contentDisposition, String mimetype,
                                          long contentLength) 
     	 	{
     	 		MyLog.i("-------onDownloadStart------ " + url);
     	 		
     	 		// Downloads are handed to whichever app handles ACTION_VIEW for that URL, not
     	 		// saved by the WebView.
     	 		Uri uri = Uri.parse(url); 
				Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
				startActivity(intent); 
     	 	}
		});
		
		// The bridge is added only once, based on the starting URL; later navigation neither adds
		// nor removes it.
		if(URLHelper.isAppPage(url))
		{
			webview.addJavascriptInterface(new JSObject(), "jsObj");
		}
		if(StringUtils.isNotEmpty(url))
		{
			webview.loadUrl(url);
			
			webview.setWebChromeClient(new WebChromeClient()
			{
	   			   // 获取网页标题  
	   			   @Override  
	   			   public void onReceivedTitle(WebView view, String title) 
	   			   {  
	   				    dismissWaitingDialog();
	   				    Log.e("web", "title=" + title);
	   						     
	   					if(title != null)
	   					{
	   						// Lowercasing makes the check match "Error" or "ERROR"; the two
	   						// Chinese phrases are matched exactly. This path does not set
	   						// isWebError, so a later onPageFinished with network available can
	   						// show the WebView again.
	   						if(title.toLowerCase().contains("error") || title.contains("找不到网页") || title.contains("网页无法打开"))
	   						{
	   							webview.setVisibility(View.GONE);
	   							llNoNetworkContainer.setVisibility(View.VISIBLE);
	   						}
	   						
	   					}
	   			    } 
	   	
			});
			
			webview.setWebViewClient(new WebViewClient()
			{
				@SuppressLint("NewApi")
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) 
				{
					// Every branch except the final one keeps this true, so the WebView does not
					// load those URLs itself.
					boolean result = true;
					if(url.contains("renyouapp://com.gf.rruu"))
					{
						if(url.contains("tid="))
						{
							int pos = url.indexOf("tid=");
							if(pos > 0)
							{
								String tid = url.substring(pos+4);
								
								pos = tid.indexOf("&");
								if(pos > 0)
								{
									tid = tid.substring(0, pos);
								}
								if(StringUtils.isNotEmpty(tid))
								{
									int skidPos = url.indexOf("skid=");
									String skid = skidPos >= 0 ? url.substring(skidPos + 5) : "";
									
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
									return true;
								}
							}
						}
						
						// Reached when there is no tid, or tid is empty. The offset 11 is the
						// length of "Video_Code=", so "...Video_Code=ab12&x=1" yields "ab12".
						if(url.contains("Video_Code="))
						{
							int pos = url.indexOf("Video_Code=");
							if(pos > 0)
							{
								String Video_Code = url.substring(pos+11);
								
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
									return true;
								}
							}
						}
						
					}
					// A custom-scheme URL with no usable tid or Video_Code falls through to the
					// checks below. ACTION_DIAL only opens the dialer with the number filled in;
					// no call is placed.
					if( url.contains("tel:") )
					{
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						mContext.startActivity(intent);
					}
					else if(url.contains("index.php/Rental/rentalContent"))
					{
						// Rental detail pages open in their own activity, which receives the full
						// URL as its "url" extra.
						Bundle b = new Bundle();
						b.putString("url", url);
						UIHelper.startActivity(mContext, CarRentalInfoWebViewActivity.class, b);
					}
					else if(url.startsWith("http") && !URLHelper.isAppPage(url))
					{
						// 外站网页交给浏览器打开
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
					else{
						// The default WebViewClient returns false here, so the WebView loads the
						// URL itself.
						result = super.shouldOverrideUrlLoading(view, url);
					}
					
					return result;
				}
				
				
				@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
				@Override
				public void onPageFinished(WebView view , String weburl) 
				{	
					dismissWaitingDialog();
					
					// The WebView is shown only if the network is up and no error was recorded, so
					// a failed load keeps the no-network panel visible.
					if(DataMgr.isNetworkAvailable(mContext) && !isWebError)
					{
						webview.setVisibility(View.VISIBLE);
						llNoNetworkContainer.setVisibility(View.GONE);
					}
					
					// Stores the page actually finished, which can differ from the starting URL
					// after redirects or link clicks; back-key handling and getUserFromApp read
					// this value.
					url = weburl;
					
					// Runs after the load finishes because the page's getUserFromApp2 function
					// exists only once the page is loaded.
					getUserFromApp();
					
				}
				
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) 
				{
					// Dismissed again by onPageFinished or onReceivedTitle, whichever comes first.
					showWaitingDialog(mContext);
				}
				
				@TargetApi(23)
				@Override
				public void onReceivedError(WebView view,
						WebResourceRequest request, WebResourceError error) 
				{
					// Only main-frame failures count, so a failing image or script does not hide
					// the page. Timeouts are ignored in both overloads.
					if(request.isForMainFrame() && WebViewClient.ERROR_TIMEOUT != error.getErrorCode())
					{
						isWebError = true;
						webview.setVisibility(View.GONE);
						llNoNetworkContainer.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) 
				{
					// This older callback carries no request, so any non-timeout error hides the
					// page, whichever resource failed.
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

		// Runs again on each return to this screen, so login changes made in screens opened from
		// the page, such as the login screen, reach the page.
		getUserFromApp();
		
		new Handler().postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Focus is checked inside the delayed task because it can change during the 500 ms
				// wait.
				if (getCurrentFocus() != null)
				{
					// 强制隐藏键盘
					WidgetUtils.hideSoftInput(mContext, getCurrentFocus());
				}
			}
		}, 500L);
	}
	
	// 转义后放入js单引号字符串
	private static String escapeJs(Object value)
	{
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again. Example: a'b\c becomes a\'b\\c. A null value becomes the text "null".
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}
	
	//把用户信息传给网页
	private void getUserFromApp()
	{
		// Non-app pages never get user data; this uses the last finished URL.
		if(!URLHelper.isAppPage(url))
		{
			return;
		}
		ShareSDK.initSDK(mContext.getApplicationContext());
        Platform weixin = ShareSDK.getPlatform(mContext, Wechat.NAME);
		
        String isWeixin = "";
        
		// "1" when the WeChat client is valid on the device, otherwise "0"; sent as the last
		// argument.
		if (!weixin.isClientValid()) {
			isWeixin = "0";
		} else {
			isWeixin = "1";
		}
		
		if(!LoginMgr.shareInstance().getLoginStatus())
		{
			// Arguments are user id, avatar, user name, device UUID, a constant "1" and the WeChat
			// flag; logged-out users send "0" for the first three.
			webview.loadUrl("javascript: getUserFromApp2('0','0','0','" + DataMgr.getInstance().getUUID() + "','1','" + isWeixin + "')");
		}
		else
		{
			webview.loadUrl("javascript: getUserFromApp2('" + LoginMgr.shareInstance().getUserId() + "','" + escapeJs(LoginMgr.shareInstance().getUserInfo().ru_userface) + "','" + escapeJs(LoginMgr.shareInstance().getUserInfo().ru_username) + "','" + DataMgr.getInstance().getUUID() + "','1','" + isWeixin + "')");
		}
		
	}
	
	public void goHome()
	{
		// Finishes every non-null tracked activity except MainActivity, this one included if it is
		// listed. It removes entries through the iterator to avoid
		// ConcurrentModificationException.
		for (Iterator<Activity> iterator = activityList.iterator(); iterator.hasNext();) 
		{
			Activity ac = iterator.next();
			
			if(ac != null && !(ac instanceof MainActivity))
			{
				iterator.remove();
				ac.finish();
			}
		}
	}
	
	public void goCarRentalHome()
	{
		for (Iterator<Activity> iterator = activityList.iterator(); iterator.hasNext();) 
		{
			Activity ac = iterator.next();
			
			// Only CarRentalWebViewActivity instances whose tag is 1 are removed and finished; all
			// other activities stay.
			if(ac != null && ac instanceof CarRentalWebViewActivity && ((CarRentalWebViewActivity)ac).getActivityTag() == 1)
			{
				iterator.remove();
				ac.finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Keys other than back keep their default handling; the back key is always consumed and
		// never steps back through WebView history.
		if(keyCode != KeyEvent.KEYCODE_BACK)
		{
			return super.onKeyDown(keyCode, event);
		}
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// On the entry URL, or on any page whose URL contains "home=1", back closes everything
			// down to MainActivity; on other pages it closes only this screen.
			if(url != null && (url.equals(URLHelper.CarRentalEnterURL) || url.contains("home=1")))
			{
				goHome();
			}
			else
			{
				finish();
			}
		}
		
		return true;
	}
	
	private void paymentAction(final String orderID, final String parentOrderID, String payMentType)
	{
		// "0" pays through Alipay and "1" opens the WeChat pay screen; any other type does
		// nothing. A parentOrderID of "0" pays the order itself, otherwise the parent order is
		// paid.
		if(payMentType.equals("0"))
		{
			//支付宝
			AlipayHelper alipay = new AlipayHelper();
			alipay.alipayListener = new AlipayHelper.AlipayResultListener()
			{
				@Override
				public void onSuccess()
				{
					//回调成功 -- 跳转成功界面
					Bundle b = new Bundle();
					// The result screens always get orderID, even when the parent order was the
					// one paid.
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
			
			if(parentOrderID.equals("0"))
			{
				alipay.startPay(orderID, "0", (BaseActivity) mContext);
			}
			else
			{
				alipay.startPay(parentOrderID, "0", (BaseActivity) mContext);
			}
			
		}
		else if(payMentType.equals("1"))
		{
			//微信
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
	
	/**
	 * Exposed to page scripts as "jsObj". Bridge methods run on a WebView background thread, not
	 * the UI thread.
	 */
	public class JSObject
	{
		@JavascriptInterface
		public void callback(String json)
		{
			System.out.println("------Callback---------- " + json);
			
			if(StringUtils.isNotEmpty(json))
			{
				String[] array = json.split(",");
				// Example: "123,9" gives Travel_ID "123" and SecKill_Id "9". Any other comma count
				// passes the whole string, so "1,2,3" becomes Travel_ID "1,2,3".
				if(array != null && array.length == 2)
				{
					String id = array[0];
					String skid = array[1];
					
					Bundle b = new Bundle();
					b.putString("Travel_ID",id);
					b.putString("SecKill_Id",skid);
					UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
					
				}
				else
				{
					String id = json;
					Bundle b = new Bundle();
					b.putString("Travel_ID",id);
					UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
				}

			}
		}
		
		@JavascriptInterface
		public void callback(String id, String skid)
		{
			// Same behaviour as the two-argument gotoProductDetail; an empty skid just leaves
			// SecKill_Id out.
			if(StringUtils.isNotEmpty(id))
			{
				Bundle b = new Bundle();
				b.putString("Travel_ID", id);
				
				if(StringUtils.isNotEmpty(skid))
				{
					b.putString("SecKill_Id", skid);
				}
				
				UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
			}
		}
		
		@JavascriptInterface
		public void gotoProductDetail(String id)
		{
			if(StringUtils.isNotEmpty(id))
			{
				Bundle b = new Bundle();
				b.putString("Travel_ID",id);
				UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
			}
		}
		
		@JavascriptInterface
		public void gotoProductDetail(String id, String skid)
		{
			if(StringUtils.isNotEmpty(id))
			{
				Bundle b = new Bundle();
				b.putString("Travel_ID",id);
				
				if(StringUtils.isNotEmpty(skid))
				{
					b.putString("SecKill_Id", skid);
				}
				
				UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
			}
		}
		
		@JavascriptInterface
		public void gotoLive(String id)
		{
			if(StringUtils.isNotEmpty(id))
			{
				Bundle b = new Bundle();
				b.putString("Video_Code",id);
				UIHelper.startActivity(mContext, LiveBeforeActivity.class, b);
			}
		}
		
		@JavascriptInterface
		public void gotoVideo(String id)
		{
			if(StringUtils.isNotEmpty(id))
			{
				Bundle b = new Bundle();
				b.putString("Video_Code",id);
				UIHelper.startActivity(mContext, VideoDetailActivity_V2.class, b);
			}
		}
		
		@JavascriptInterface
		public void openAppLogin()
		{
			// Does nothing for a logged-in user, so the page can call it without checking first.
			if(!LoginMgr.shareInstance().getLoginStatus())
			{
				UIHelper.startActivity(mContext, LoginActivity.class);
			}
		}
		
		@JavascriptInterface
		public void returnAPP()
		{
			finish();
		}
		
		@JavascriptInterface
		public void returnHomeAPP()
		{
			goHome();
		}
		
		//type为1打开商品列表，为2打开商品详情
		@JavascriptInterface
		public void openOther(String type, String travelID, String name, String seckillID)
		{
			// Both type and travelID are required; types other than "1" and "2" are ignored. For
			// type "1", travelID goes in as Good_IDs and name is an optional title.
			if(StringUtils.isNotEmpty(type) && StringUtils.isNotEmpty(travelID))
			{
				if(type.equals("1"))
				{
					Bundle b = new Bundle();
					b.putString("Good_IDs",travelID);
					
					if(StringUtils.isNotEmpty(name))
					{
						b.putString("Top_Title",name);
					}
					
					UIHelper.startActivity(mContext,ProductListActivity.class,b);
				}
				else if(type.equals("2"))
				{
					Bundle b = new Bundle();
					b.putString("Travel_ID",travelID);
					
					if(StringUtils.isNotEmpty(seckillID))
					{
						b.putString("SecKill_Id",seckillID);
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
				// Pay types "1" and "2" pay directly; any other value records the order in
				// OrderHelper as a RetailCar order and opens the confirmation screen.
				if(carPayMentType.equals("1") || carPayMentType.equals("2"))
				{
					paymentAction(orderID, parentOrderID, payMentType);
				}
				else
				{
					OrderHelper.shareInstance().setOrderID(orderID);
					OrderHelper.shareInstance().setOrderType(OrderHelper.OrderType.RetailCar);
					
					String ishavetravel = (String) PreferenceHelper.getFromSharedPreferences("Is_Have_Travel", String.class.getName());
					// The flag is written only when it has never been set, so an existing value is
					// left unchanged.
					if(StringUtils.isEmpty(ishavetravel))
					{
						PreferenceHelper.saveToSharedPreferences("Is_Have_Travel", "1");
					}
					
					Bundle b = new Bundle();
					b.putString("Order_ID",orderID);
					b.putBoolean("Order_Comfirm",true);
					UIHelper.startActivity(mContext, OrderInfoCarRentalActivity.class,b);
				}
				
				// 小能客服订单轨迹
				TrailActionBody trailparams = new TrailActionBody();
				trailparams.ttl = "创建订单"; // 跟踪名称
				trailparams.orderid = orderID; // 订单id
				trailparams.orderprice = money; // 订单金额
				Ntalker.getInstance().startAction(trailparams);
				
			}
			else
			{
				// An empty order id closes this screen.
				finish();
			}
		}
		
		@JavascriptInterface
		public void shareFromHtml(final String title, final String text, final String imgurl, final String shareurl)
		{
			ShareSDK.initSDK(mContext);
        	
			OnekeyShare oks = new OnekeyShare();
			
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

			// title标题
			oks.setTitle(title);
			// titleUrl是标题的网络链接
			oks.setTitleUrl(shareurl);
			// text是分享文本
			oks.setText(text);
			// imageUrl是图片的网络路径
			oks.setImageUrl(imgurl);
			// The share URL also serves as the title link and the site URL, while the title
			// doubles as site name and comment.
			oks.setUrl(shareurl);
			
			// site是分享此内容的网站名称
			oks.setSite(title);
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl(shareurl);

			// comment是我对这条分享的评论
			oks.setComment(title);

			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
				@Override
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
					// 判断指定分享平台名称和分享SNS
					if (SinaWeibo.NAME.equals(platform.getName())) {
						// For Weibo the text is URL, space, title, cut to 140 characters plus
						// "..."; a 150-character result becomes 143 characters. The separate URL
						// is cleared, and a fixed image is used when the page gives none.
						String content = shareurl + " " + title;
						if(content.length() > 140)
						{
							content = content.substring(0, 140) + "...";
						}
						paramsToShare.setText(content);
						paramsToShare.setUrl(null);
						
						if(StringUtils.isNotEmpty(imgurl))
						{
							paramsToShare.setImageUrl(imgurl);
						}
						else
						{
							paramsToShare.setImageUrl("http://www.travelapp.example/content/images/appshare.png");
						}
						
						
					} else {
						// 配置每个平台特有的分享文本
						String content = text;
						// Other platforms get the text cut to 45 characters plus "...", except
						// QZone and WechatMoments, which get no text.
						if(content.length() > 45)
						{
							content = content.substring(0, 45) + "...";
						}
						
						if(!platform.getName().equals("QZone") && !platform.getName().equals("WechatMoments"))
						{
							paramsToShare.setText(content);
						}
						else
						{
							paramsToShare.setText(null);
						}
					}
				}
			});

			// 将快捷分享的操作结果将通过OneKeyShareCallback回调
			oks.setCallback(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action, Throwable t) {
					final String platName = platform.getName();
					
					if (SinaWeibo.NAME.equals(platform.getName())) {
						// On a Weibo error the stored account is removed, so the next Weibo share
						// starts without it.
						platform.removeAccount(true);
					}
					
					final int state = action;
					
					// Share results can arrive off the UI thread, so the JavaScript call is posted
					// through mHandler. Errors and cancels report the action code as the state;
					// completion always reports "1".
					mHandler.post(new Runnable()
					{
						public void run()
						{
							//需要跑在UI线程中
							webview.loadUrl("javascript: getShareInfo('" + platName + "','" + state + "')");
						}
					});
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> data) 
				{
					final String platName = platform.getName();
					
					mHandler.post(new Runnable()
					{
						public void run()
						{
							//需要跑在UI线程中
							webview.loadUrl("javascript: getShareInfo('" + platName + "','1')");
						}	
					});
				}

				@Override
				public void onCancel(Platform platform, int action) {
					final String platName = platform.getName();
					
					final int state = action;
					
					mHandler.post(new Runnable()
					{
						public void run()
						{
							//需要跑在UI线程中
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
