/*
 * Shows one product's detail page. It reads a product id and an optional flash-sale id from the
 * launching intent, requests the detail record, and fills a list: the header is an image and video
 * pager, the rows come from ProductDetailAdapter_V10, and the footer holds a second video player.
 * The loaded ProductDetailBean in dataBean is state shared by the click handlers, the scroll
 * listener, the pager and the once-a-second countdown, so most of them do little until the
 * response arrives. One play-event listener serves both players, and isBottomPlay decides which
 * holder each event updates. A floating four-item tab bar is shown, hidden and highlighted from
 * scroll positions, and a tap on a tab jumps the list to its section.
 */
package com.gf.rruu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.ProductDetailAdapter_V10;
import com.gf.rruu.adapter.ProductDetailAdapter_V10.OutDateListener;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.BaseApi.APIListener;
import com.gf.rruu.api.GetShopCarCountApi;
import com.gf.rruu.api.MyFavoriteSetApi;
import com.gf.rruu.api.ProductDetailApi;
import com.gf.rruu.bean.ProductDetailBean;
import com.gf.rruu.bean.ProductTopImageTypeBean;
import com.gf.rruu.common.Consts;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.ConfirmDialog;
import com.gf.rruu.dialog.ConfirmDialog.ConfirmDialogListener;
import com.gf.rruu.dialog.KefuDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.mgr.ProductOrderMgr;
import com.gf.rruu.shape.ViewShape;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.DensityUtil;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.view.CCTabView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ITXLivePlayListener so the activity itself can be passed to setPlayListener of both
 * the header player and the footer player.
 */
public class ProductDetailActivity extends BaseActivity implements ITXLivePlayListener{
	
	/**
	 * Three-second timer created in setHeaderData. Only onFinish acts: it hides the playback
	 * control bar of whichever holders exist, so the bar disappears three seconds after a tap or
	 * auto-play last showed it.
	 */
	private class CustomCountDownTimer extends CountDownTimer{
		public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {//定时过程
			
		}
		@Override
		public void onFinish() {//定时完成
			// Both holders are checked because one timer instance is shared by the header and
			// footer players, and the header holder stays null until its video page is first
			// tapped.
			if(videoHolder != null){
				videoHolder.isHideProgressBar = true;
				if(videoHolder.llLiveBottom != null){
					videoHolder.llLiveBottom.setVisibility(View.GONE);
				}
			}
			if(bottomHolder != null){
				bottomHolder.isHideProgressBar = true;
				if(bottomHolder.llLiveBottom != null){
					bottomHolder.llLiveBottom.setVisibility(View.GONE);
				}
			}
		}
	}
	/**
	 * Set from the Is_From_Kill extra and only forwarded, unchanged, to the price screen.
	 */
	private boolean isFromKill;
	/**
	 * Flash-sale id sent with every detail request. It is empty when neither of its two extras is
	 * present.
	 */
	private String SecKillId;
	/**
	 * Built only when the product has a header or footer video object. While it is null, taps on
	 * the video views do not toggle the control bar.
	 */
	private CustomCountDownTimer countDownTimer;//隐藏进度条的倒计时
	/**
	 * Ticker started in onResume. It is cancelled in onPause, or by the task itself when the
	 * product has no sale times.
	 */
	private TimerTask mTimerTask;
	private Timer mTimer;
	private BottomHolder bottomHolder;//底部视频播放容器
	private VideoViewHolder videoHolder;//顶部视频播放容器
	private View videoRootView;//顶部视频布局
	/**
	 * Set by startBottomPlay and cleared by startPlay. onPlayEvent routes every event by this
	 * flag, so it has to change before the matching player starts.
	 */
	private boolean isBottomPlay = false;//当前播放是否为底部播放
	/**
	 * Rebuilt by setHeaderData. Index 0 is the video entry when the product has a related video
	 * URL; all other entries are images.
	 */
	private List<ProductTopImageTypeBean> topImageList;//顶部数据列表
	private View footerView;//footer布局
	private  ImageView ivShopCarMore99_2,ivShopCarMore99;
	private  TextView tvShopCarCount2,tvShopCarCount,tvAddShopCar;
	private  RelativeLayout rlShopCarContainer,rlShopCarContainer2;
	private TextView tvBottomtip;
	/**
	 * onCreate overwrites this initial value with an empty string, and the detail response later
	 * replaces it with dataBean.Xn_Kefu_Id. It is passed to KefuDialog and to the shop-car screen.
	 */
	private String Xn_Kefu_Id=Consts.settingidbefore;
	private RelativeLayout rlImageContainer;
	private LinearLayout llDotContainer_v10;
	private ViewPager viewpager;
	private TextView tvLable;
	private LinearLayout llFavoriteContainer;
	private RelativeLayout llBottomContainer;
	private TextView tvBeginOrder;
	private TextView tvFavoriteStatus;
	private LinearLayout llServiceContainer;
	private ImageView ivFavoriteStatus;
	private View headerView;
	private ListView listview;
	private CCTabView tab;
	private ProductDetailAdapter_V10 adapter;
	private ImageView ivBackBtn;
	private LinearLayout llTabContainer,llTopbar;
	private LoginReceiver mLoginReceiver;
	private View spliteLine,tabLine;
	private ProductDetailBean dataBean;//产品详情数据
	private String travelid;
	/**
	 * Base list position used by the scroll listener to find the first section row. When
	 * dataBean.video is non-empty, its size minus one is added to it.
	 */
	private int tabPosition = 2;
	/**
	 * Fallback row offset used by both tab listeners when dataBean.video is empty. It makes the
	 * tab jumps go to list positions 3 through 6.
	 */
	private int topPosition = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/* 多产品详情页统一，需要先关闭所有产品详情页 */
		for (Iterator<Activity> iterator = activityList.iterator(); iterator.hasNext();) {
		    Activity ac = iterator.next();
		    if (ac != null && ac instanceof ProductDetailActivity) {
		            ac.finish();
		            iterator.remove();
		            break;
		    }
		}
		super.onCreate(savedInstanceState);
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_product_detail);
		// Clears order state left from a previous product. showProductSuitPriceScreen clears it
		// again right before the price screen opens.
		ProductOrderMgr.shareInstance().resetData();
		// The id comes from Travel_ID and, when that is empty, from tid. The sale id below
		// likewise falls back from SecKill_Id to skid.
		travelid = getIntent().getExtras().getString("Travel_ID","");
		if(StringUtils.isEmpty(travelid)&&getIntent()!=null){
			if(getIntent().getExtras()!=null){
				travelid = getIntent().getExtras().getString("tid","");
			}else{
				travelid="";
			}
		}
		String title = getIntent().getExtras().getString("Top_Title","");
		isFromKill = getIntent().getExtras().getBoolean("Is_From_Kill",false);//从限时抢购跳转过来
		SecKillId = getIntent().getExtras().getString("SecKill_Id","");
		if(StringUtils.isEmpty(SecKillId)&&getIntent()!=null){
			if(getIntent().getExtras()!=null){
				SecKillId = getIntent().getExtras().getString("skid","");
			}else{
				SecKillId = "";
			}
		}
		// Cleared here; the value from the detail response replaces it once the data has loaded.
		Xn_Kefu_Id = "";
		// These three calls must come before getProductDetailData, because its callback writes
		// into views they look up, such as llBottomContainer, tvBottomtip and the list.
		initTopBar(title);
		initSectionBar();
		initView();
		getProductDetailData();
		
		// Registered here and unregistered in onDestroy, so the two calls stay paired over the
		// activity's lifetime.
		mLoginReceiver = new LoginReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.gf.rruu.Login_Receiver_Action");
		registerReceiver(mLoginReceiver, intentFilter);
		
		// Both analytics SDKs get the same event name, labelled with the title from the intent.
		MobclickAgent.onEvent(this,"product_detail_view",DataMgr.getEventLabelMap(title));
		TCAgent.onEvent(this,"product_detail_view","商品详情页",DataMgr.getEventLabelMap(title));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume builds a fresh task and Timer, since onPause cancels and nulls both. The
		// task runs on the Timer thread and posts its work to mHandler. While dataBean is null a
		// tick does nothing. Once data exists and either StartTime or EndTime is empty, the task
		// cancels itself and its Timer, so the countdown runs only for products that have both
		// sale times.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
							public void run() {
								if(dataBean != null){
									if(StringUtils.isNotEmpty(dataBean.StartTime) && StringUtils.isNotEmpty(dataBean.EndTime)){
										updateViewForSecond();
									}else{
										if(mTimerTask != null){
											mTimerTask.cancel();
											mTimerTask = null;
										}
										if(mTimer != null){
											mTimer.cancel();
											mTimer = null;
										}
									}
								}
							}
						});
			}
		};
		mTimer = new Timer();
		// The first tick comes at once and later ones every 1000 ms.
		mTimer.schedule(mTimerTask, 0, 1000);
		// Refreshed on every resume, so the badge reflects items added on other screens.
		getShopCarCount();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the ticker while the page is hidden; onResume starts a new one.
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Releases both players and their video views before finishing, instead of leaving this to
		// onDestroy alone.
		destroyVideoView();
		destroyBottomVideoView();
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops playback without destroying the players, so they can be used again when the user
		// returns. stopVideo also folds an open header video back into the image pager.
		stopVideo();
		stopBottomVideoPlay();
	}
    @Override
    protected void onDestroy(){
    	// After a back press these run a second time. Both destroy methods null the video view
    	// they release, so the second pass skips the view.
    	destroyVideoView();
    	destroyBottomVideoView();
    	unregisterReceiver(mLoginReceiver);
        super.onDestroy();
    }
    
	private void initView() {
		ivBackBtn = (ImageView) findView(R.id.ivBackBtn);
		listview = (ListView) findView(R.id.listview);
		/* 头部数据 */
		headerView = LayoutInflater.from(mContext).inflate(R.layout.view_product_detail_header, null);
		rlImageContainer = (RelativeLayout) headerView.findViewById(R.id.rlImageContainer);
		viewpager = (ViewPager) headerView.findViewById(R.id.viewpager);
		llDotContainer_v10 = (LinearLayout) headerView.findViewById(R.id.llDotContainer_v10);
		tvLable = (TextView) headerView.findViewById(R.id.tvLable);
		listview.addHeaderView(headerView);

		/* 底部数据 */
		footerView = LayoutInflater.from(mContext).inflate(R.layout.adapter_product_detail_bottom, null);
		bottomHolder = new BottomHolder();
		// ViewFinder is given footerView and the holder whose fields carry @ViewBinder. Later code
		// reads the footer views from bottomHolder directly, except mVideoView and mLivePlayer,
		// which setFooterData assigns itself.
		ViewFinder.find(footerView, bottomHolder);

		listview.addFooterView(footerView);

		/* 浮层 */
		llTopbar = (LinearLayout) findView(R.id.llTopbar);
		ivFavoriteStatus = (ImageView) findView(R.id.ivFavoriteStatus);
		llServiceContainer = (LinearLayout) findView(R.id.llServiceContainer);
		llFavoriteContainer = (LinearLayout) findView(R.id.llFavoriteContainer);
		tvBeginOrder = (TextView) findView(R.id.tvBeginOrder);
		tvFavoriteStatus = (TextView) findView(R.id.tvFavoriteStatus);
		llBottomContainer = (RelativeLayout) findView(R.id.llBottomContainer);
		tabLine = (View)findViewById(R.id.tabLine);
		spliteLine = (View)findViewById(R.id.spliteLine);
		tvBottomtip = (TextView) findView(R.id.tvBottomtip);
		tvBottomtip.setId(R.id.tvBottomtip);
		// The top bar starts fully transparent; the scroll listener raises its alpha as the header
		// scrolls away.
		llTopbar.setAlpha(0);
		// The empty listener makes the bar consume taps, so they do not reach the list underneath.
		llTopbar.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		// Hidden until the detail response arrives, so the booking, favorite and service buttons
		// cannot be used before dataBean exists.
		llBottomContainer.setVisibility(View.INVISIBLE);

		ivBackBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		llServiceContainer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				/* 友盟统计 */
				MobclickAgent.onEvent(mContext, "product_detail_kefu_click_event",DataMgr.getEventLabelMap());
				/* TalkingData统计 */
				TCAgent.onEvent(mContext, "product_detail_kefu_click_event",
						"商品详情客服的点击", DataMgr.getEventLabelMap());
				// With a loaded product the dialog receives its id and title. Otherwise it gets
				// only Xn_Kefu_Id, which is still empty before the response.
				if(dataBean!=null&&dataBean.TravelID!=null&&dataBean.Title!=null){
					KefuDialog dialog = new KefuDialog(mContext, 0,Xn_Kefu_Id,dataBean.TravelID,dataBean.Title);
					dialog.show();
				}else{
					KefuDialog dialog = new KefuDialog(mContext, 0,Xn_Kefu_Id);
					dialog.show();
				}			

			}
		});

		llFavoriteContainer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				/* 友盟统计 */
				MobclickAgent.onEvent(mContext, "product_detail_favorite_click_event",DataMgr.getEventLabelMap());
				/* TalkingData统计 */
				TCAgent.onEvent(mContext, "product_detail_favorite_click_event",
						"商品详情收藏的点击", DataMgr.getEventLabelMap());
				// The current state picks the request: "0" sends "1" to save the favorite, and any
				// other value sends "0" to remove it. dataBean must already be loaded; the bottom
				// bar stays hidden until it is.
				if (dataBean.Favorite.equals("0")) {
					showWaitingDialog(mContext);
					MyFavoriteSetApi api = new MyFavoriteSetApi();
					api.apiListener = new BaseApi.APIListener() {
						@Override
						public void onApiResponse(BaseApi api) {
							dismissWaitingDialog();
							if (api.responseCode == 200) {
								if (api.contentCode == 0) {
									// Icon, label and dataBean.Favorite change only when the reply
									// body equals "success". Any other reply with content code 0
									// changes nothing and shows no message.
									if(api.responseData != null && api.responseData.equals("success")){
										ivFavoriteStatus.setImageResource(R.drawable.gongjulan_shouchang_2);
										tvFavoriteStatus.setText("已收藏");
										dataBean.Favorite = "1";
										ToastUtils.show(mContext,"收藏成功！");
									}
								} else {
									ToastUtils.show(mContext, api.contentMesage);
								}
							} else {
								ToastUtils.show(mContext, api.responseMessage);
							}
						}
					};
					api.sendRequest(String.valueOf(LoginMgr.shareInstance().getUserId()), travelid,"1");
				} else {
					showWaitingDialog(mContext);
					MyFavoriteSetApi api = new MyFavoriteSetApi();
					api.apiListener = new BaseApi.APIListener() {
						@Override
						public void onApiResponse(BaseApi api) {
							dismissWaitingDialog();
							if (api.responseCode == 200) {
								if (api.contentCode == 0) {
									if(api.responseData != null && api.responseData.equals("success")){
										ivFavoriteStatus.setImageResource(R.drawable.gongjulan_shouchang);
										tvFavoriteStatus.setText("收藏");
										dataBean.Favorite = "0";
										ToastUtils.show(mContext,"收藏已取消！");
									}
								} else {
									ToastUtils.show(mContext, api.contentMesage);
								}
							} else {
								ToastUtils.show(mContext, api.responseMessage);
							}
						}
					};
					api.sendRequest(String.valueOf(LoginMgr.shareInstance().getUserId()), travelid,"0");
				}
			}
		});

		tvBeginOrder.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				/* 友盟统计 */
				MobclickAgent.onEvent(mContext,"product_detail_package_click_event",DataMgr.getEventLabelMap());
				/* TalkingData统计 */
				TCAgent.onEvent(mContext, "product_detail_package_click_event",
						"商品详情开始预订", DataMgr.getEventLabelMap());
				// Passing no date lets showProductSuitPriceScreen take the start and end dates
				// from dataBean.Travel_Dates.
				showProductSuitPriceScreen(null,false);
			}
		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Stores the height and top of every row seen as first visible item. getScrollY sums
			// these to estimate the total scrolled distance, which ListView does not expose.
			private SparseArray<ItemRecod> recordSp = new SparseArray<ItemRecod>(0);
			private int mCurrentfirstVisibleItem = 0;
			// h is the latest distance estimate; temph is the value at the last direction
			// decision.
			private int h = 0,temph=0;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@SuppressLint("NewApi")
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fades the top bar in over the first 160 dp of header scroll. At density 3.0, a
				// header 240 px off screen gives alpha 240 / 480 = 0.5. From 480 px on, the bar is
				// fully opaque and the divider shows.
				if (listview.getChildAt(0) != null && firstVisibleItem == 0) {
					int top = Math.abs(headerView.getTop());
					float alp = top / (DataMgr.screenDensity*160);
					if (alp > 1.0f) {
						llTopbar.setAlpha(1);
						spliteLine.setVisibility(View.VISIBLE);
					} else {
						llTopbar.setAlpha(alp);
						spliteLine.setVisibility(View.GONE);
					}
				}
				// List position of the first section row. Before data loads, or after
				// setHeaderData has cleared dataBean.video, the video term is 0 and pos equals
				// tabPosition, which is 2.
				final int pos = tabPosition
						+ (dataBean != null
								&& CollectionUtils.isNotEmpty(dataBean.video) ? (dataBean.video.size() - 1) : 0);
				if (adapter != null) {
					mCurrentfirstVisibleItem = firstVisibleItem;
					View firstView = listview.getChildAt(0);
					if (null != firstView) {
						// Reuses the stored record for this position if one exists, then
						// overwrites it with the row's current height and offset.
						ItemRecod itemRecord = recordSp.get(firstVisibleItem);
						if (null == itemRecord) {
							itemRecord = new ItemRecod();
						}
						itemRecord.height = firstView.getHeight();
						itemRecord.top = firstView.getTop();
						recordSp.append(firstVisibleItem, itemRecord);
						h = getScrollY();
					}
				}
				// Direction is decided again only after the estimate moves 10 px or more, which
				// filters out small jitter. A growing h means the content is moving toward later
				// rows.
				if (Math.abs(h - temph) >= 10) {
					if(h >= temph)
						mIsScrollToUp = true;
					else
						mIsScrollToUp = false;
					if (h != temph) {
						temph = h;
					}
					// mIsClickTo forces the forward direction once and then clears itself.
					if(mIsClickTo == true){
						mIsScrollToUp = true;
						mIsClickTo = false;
					}
					// mpos is the row whose arrival shows the floating tabs. For PreOrderID "20"
					// with no comments, scrolling forward sets it to 0, so the tabs show as soon
					// as any first row's bottom is within 50 dp of the top.
					int mpos = pos; 
					if(dataBean!=null){
						mpos = CollectionUtils.isNotEmpty(dataBean.video)?pos+1:pos;
						if(dataBean.PreOrderID.equals("20")&&CollectionUtils.isEmpty(dataBean.comments)){
							if (mIsScrollToUp) {
								mpos = 0;
							}
						}
					}
					// Scrolling forward, the tabs appear once the first visible row is at most one
					// before mpos and its bottom is within 50 dp. Scrolling back, they stay only
					// while the row just before mpos keeps its bottom within 50 dp. Otherwise they
					// are hidden and the in-list tab is reset to index 0.
					if (mpos <= firstVisibleItem+1) {
						if (mIsScrollToUp == true) {
							if (Math.abs(listview.getChildAt(0).getBottom()) <= DensityUtil.dip2px(mContext, 50)) {
								llTabContainer.setVisibility(View.VISIBLE);
								tabLine.setVisibility(View.VISIBLE);
								
							}
						} else {
							if (mpos == firstVisibleItem+1) {
								if (Math.abs(listview.getChildAt(0).getBottom()) <= DensityUtil.dip2px(mContext, 50)) {
									llTabContainer.setVisibility(View.VISIBLE);
									tabLine.setVisibility(View.VISIBLE);
								} else {
									llTabContainer.setVisibility(View.GONE);
									tabLine.setVisibility(View.GONE);
									if(adapter != null){
										adapter.setTabIndex(0);
									}
								}
							}
						}
					} else {
						llTabContainer.setVisibility(View.GONE);
						tabLine.setVisibility(View.GONE);
						if(adapter != null){
							adapter.setTabIndex(0);
						}
					}
					// Highlights the floating tab whose section row is now first visible, once
					// that row's bottom is within 95 dp. With pos 2 scrolling forward, first
					// visible 3 with bottom ≤ 95 dp selects index 1. Any position from 5 on
					// selects index 3.
					if (mIsScrollToUp == true) {
						if (listview.getChildAt(0)!=null&&firstVisibleItem == pos) {
							int bottom = Math.abs(listview.getChildAt(0).getBottom());
							if (bottom <= DensityUtil.dip2px(mContext, 95)) {
								tab.setTabIndex(0);
							}
						} else if (listview.getChildAt(0)!=null&&firstVisibleItem == pos+1) {
							int bottom = Math.abs(listview.getChildAt(0).getBottom());
							if (bottom <= DensityUtil.dip2px(mContext, 95)) {
								tab.setTabIndex(1);
							}
						} else if (listview.getChildAt(0)!=null&&firstVisibleItem == pos+2) {
							int bottom = Math.abs(listview.getChildAt(0).getBottom());
							if (bottom <= DensityUtil.dip2px(mContext, 95)) {
								tab.setTabIndex(2);
							}
						} else if (listview.getChildAt(0)!=null&&firstVisibleItem >= pos + 3) {
							int bottom = Math.abs(listview.getChildAt(0).getBottom());
							if (bottom <= DensityUtil.dip2px(mContext, 95)) {
								tab.setTabIndex(3);
							}
						}
					} else {
						// Scrolling back uses positions one further on and the opposite test,
						// bottom at least 95 dp. A section therefore stays selected until the row
						// after it is mostly back in view. Returning to index 0 also resets the
						// in-list tab.
						if(mIsClickTo != true){
							if (listview.getChildAt(0)!=null&&firstVisibleItem == pos+1) {
								int bottom = listview.getChildAt(0).getBottom();
								if (bottom >= DensityUtil.dip2px(mContext, 95)) {
									tab.setTabIndex(0);
									if(adapter.tab != null){
										adapter.tab.setTabIndex(0);
									}
								}
							} else if (listview.getChildAt(0)!=null&&firstVisibleItem == pos+2) {
								int bottom = listview.getChildAt(0).getBottom();
								if (bottom >= DensityUtil.dip2px(mContext, 95)) {
									tab.setTabIndex(1);
								}
							} else if (listview.getChildAt(0)!=null&&firstVisibleItem == pos+3) {
								int bottom = listview.getChildAt(0).getBottom();
								if (bottom >= DensityUtil.dip2px(mContext, 95)) {
									tab.setTabIndex(2);
								}
							} else if (listview.getChildAt(0)!=null&&firstVisibleItem >= pos + 4) {
								int bottom = listview.getChildAt(0).getBottom();
								if (bottom >= DensityUtil.dip2px(mContext, 95)) {
									tab.setTabIndex(3);
								}
							}
						}
					}
				}
			}
			
			/**
			 * 列表滚动的总高度
			 */
			private int getScrollY() {
				// Sums the stored heights of all positions before the current first visible one,
				// then subtracts that row's top. With rows 0 and 1 stored as 500 and 300 px and
				// row 2 at top -40, the result is 840. Positions never recorded, as after a fast
				// fling, add 0.
				int height = 0;
				for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
					ItemRecod itemRecod = recordSp.get(i);
					if (null != itemRecod) {
						height += itemRecod.height;
					}
				}
				ItemRecod itemRecod = recordSp.get(mCurrentfirstVisibleItem);
				if (null == itemRecod) {
					itemRecod = new ItemRecod();
				}
				return height - itemRecod.top;
			}

			// Height and top offset of one list position, both 0 until recorded.
			class ItemRecod {
				int height = 0;
				int top = 0;
			}
		});
		
		rlShopCarContainer = (RelativeLayout) findView(R.id.rlShopCarContainer);
		rlShopCarContainer2 = (RelativeLayout) findView(R.id.rlShopCarContainer2);
		tvShopCarCount = (TextView) findView(R.id.tvShopCarCount);
		tvShopCarCount2 = (TextView) findView(R.id.tvShopCarCount2);
		ivShopCarMore99 = (ImageView) findView(R.id.ivShopCarMore99);
		ivShopCarMore99_2 = (ImageView) findView(R.id.ivShopCarMore99_2);
		tvAddShopCar = (TextView) findView(R.id.tvAddShopCar);
		// Both shop-car containers run the same handler.
		rlShopCarContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickShopCar();
			}
		});
		rlShopCarContainer2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickShopCar();
			}
		});
		tvAddShopCar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickAddShopCar();
			}
		});
		// Starts with every badge hidden until getShopCarCount reports a count.
		updateShopCarCount(0);
		
	}
	
	//点击购物车
	private void clickShopCar(){
		// A logged-out user is sent to login with Login_for_type 1. LoginReceiver reads that value
		// from the login broadcast and opens the shop car afterwards.
		if (LoginMgr.shareInstance().getLoginStatus()) {
			Bundle b = new Bundle();
			b.putInt("kFromTypeToShopCar",2);
			b.putString("kKefuID", Xn_Kefu_Id);
			UIHelper.startActivity(mContext,
					ShopCarListActivity.class, b);
		}else{
			Bundle b = new Bundle();
			b.putInt("Login_for_type", 1);
			UIHelper.startActivity(mContext,LoginActivity.class, b);
		}
		// The event is logged whether the shop car or the login screen opened.
		String title = getIntent().getExtras().getString("Top_Title","");
		/* 友盟统计 */
		MobclickAgent.onEvent(ProductDetailActivity.this,"product_detail_show_shop_car_click",DataMgr.getEventLabelMap(title));
		/* TalkingData统计 */
		TCAgent.onEvent(ProductDetailActivity.this,"product_detail_show_shop_car_click","详情页购物车入口点击",DataMgr.getEventLabelMap(title));
	}
	
	//点击加入购物车
	private void clickAddShopCar(){
		// Same pattern with type 2, which LoginReceiver turns into opening the price screen in
		// add-to-car mode.
		if (LoginMgr.shareInstance().getLoginStatus()) {
			showProductSuitPriceScreen(null,true);
		}else{
			Bundle b = new Bundle();
			b.putInt("Login_for_type", 2);
			UIHelper.startActivity(mContext,LoginActivity.class, b);
		}
		String title = getIntent().getExtras().getString("Top_Title","");
		/* 友盟统计 */
		MobclickAgent.onEvent(ProductDetailActivity.this,"product_detail_add_shop_car_click",DataMgr.getEventLabelMap(title));
		/* TalkingData统计 */
		TCAgent.onEvent(ProductDetailActivity.this,"product_detail_add_shop_car_click","产品详情页加入购物车按钮点击",DataMgr.getEventLabelMap(title));
	}
	
	//更新购物车数量
	private void updateShopCarCount(int count){
		// The two badge sets are kept identical. A count from 1 to 99 shows the number; 100 or
		// more shows the image instead of the number; 0 or a negative count hides everything. For
		// example, 150 shows only the two ivShopCarMore99 images.
		if(count>0&&count<100){
			tvShopCarCount.setText(String.valueOf(count));
			tvShopCarCount2.setText(String.valueOf(count));
			tvShopCarCount.setVisibility(View.VISIBLE);
			tvShopCarCount2.setVisibility(View.VISIBLE);
			ivShopCarMore99.setVisibility(View.GONE);
			ivShopCarMore99_2.setVisibility(View.GONE);
		}else if(count>=100){
			tvShopCarCount.setVisibility(View.GONE);
			tvShopCarCount2.setVisibility(View.GONE);
			ivShopCarMore99.setVisibility(View.VISIBLE);
			ivShopCarMore99_2.setVisibility(View.VISIBLE);
		}else{
			tvShopCarCount.setVisibility(View.GONE);
			tvShopCarCount2.setVisibility(View.GONE);
			ivShopCarMore99.setVisibility(View.GONE);
			ivShopCarMore99_2.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Silent request: no waiting dialog, and a failed reply leaves the badge as it is.
	 */
	private void getShopCarCount(){
		GetShopCarCountApi api = new GetShopCarCountApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						// The cast requires responseData to hold an Integer for this call.
						int count = (Integer) api.responseData;
						updateShopCarCount(count);
					}
				}
			}
		};
		api.sendRequest();
	}

	/**
	 * Requires dataBean to be loaded, because CountryID, Get_Fund, Travel_Dates, PreOrderID and ID
	 * are read from it.
	 */
	private void showProductSuitPriceScreen(String start_date,boolean addShopCar) {
		/* 友盟统计 */
		MobclickAgent.onEvent(mContext, "product_detail_next_click_event",DataMgr.getEventLabelMap());
		/* TalkingData统计 */
		TCAgent.onEvent(mContext, "product_detail_next_click_event",
				"商品详情下一步点击", DataMgr.getEventLabelMap());
		// Clears order state before the new screen starts, so each visit to the price screen
		// begins empty.
		ProductOrderMgr.shareInstance().resetData();
		Bundle b = new Bundle();
		b.putString("Travel_ID", travelid);
		b.putString("Country_ID", dataBean.CountryID);
		b.putString("Return_Money", dataBean.Get_Fund);
		b.putBoolean("Is_Add_Shop_Car", addShopCar);
		// An explicit date wins. Otherwise the first travel date is the start and, with more than
		// one date, the last is the end. Dates [a, b, c] give Start_Date a and End_Date c; [a]
		// gives only Start_Date a.
		if(StringUtils.isNotEmpty(start_date)){
			b.putString("Start_Date",start_date);
		}else if(CollectionUtils.isNotEmpty(dataBean.Travel_Dates)){
			b.putString("Start_Date",dataBean.Travel_Dates.get(0));
			//多个日期时传入最后一个日期
			if(dataBean.Travel_Dates.size()>1){
				b.putString("End_Date",dataBean.Travel_Dates.get(dataBean.Travel_Dates.size()-1));				
			}
		}
		if(StringUtils.isNotEmpty(dataBean.PreOrderID)){
			b.putString("Type_ID",dataBean.PreOrderID);
		}
		// The sale id sent on here comes from the response's ID field, not from the intent's
		// SecKillId.
		if(StringUtils.isNotEmpty(dataBean.ID)){
			b.putString("SecKill_Id",dataBean.ID);
		}
		b.putBoolean("Is_From_Kill",isFromKill);
		UIHelper.startActivity(mContext, ProductSuitPriceActivity.class, b);
	}

	private void setHeaderData() {
		// Rebuilt from dataBean on each call. The pager adapter, the dot row and the click
		// handlers all index into this list.
		topImageList = new ArrayList<ProductTopImageTypeBean>();
		// The video entry goes first, so page 0 is the video whenever RelatedVideo has a URL. Its
		// image URL is the cover.
		if(dataBean.RelatedVideo != null && StringUtils.isNotEmpty(dataBean.RelatedVideo.VideoUrl)){
			ProductTopImageTypeBean bean = new ProductTopImageTypeBean();
			bean.imageURL = dataBean.RelatedVideo.VideoImage;
			bean.videoURL = dataBean.RelatedVideo.VideoUrl;
			bean.isVideo = true;
			topImageList.add(bean);
		}
		// The timer exists whenever either video object is present, even one without a URL. The
		// footer tap handler in setFooterData relies on it.
		if(dataBean.RelatedVideo != null || dataBean.logovedio != null){
			countDownTimer = new CustomCountDownTimer(3*1000, 1000);
		}
		int count = CollectionUtils.getSize(dataBean.ViewImage_big);
		for(int i = 0; i < count; i++){
			ProductTopImageTypeBean bean = new ProductTopImageTypeBean();
			bean.imageURL = dataBean.ViewImage_big.get(i);
			bean.isVideo = false;
			topImageList.add(bean);
		}
		// Clears the video list. Later reads of dataBean.video, here and in the adapter that
		// receives dataBean afterwards, see null.
		if(dataBean.video != null){
			dataBean.video = null;
		}
		// IsShowBigImg 1 gives a taller header. At a width of 1080 px the height is 1080 × 0.90625
		// + 0.5 = 979 px; otherwise it is 1080 × 0.5625 + 0.5 = 608 px, a 16:9 box. The pager
		// loads images at the same sizes.
		if(dataBean.IsShowBigImg == 1){
        	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DataMgr.screenWidth, (int) (DataMgr.screenWidth*0.90625f+0.5));
        	rlImageContainer.setLayoutParams(param);
        }else{
        	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DataMgr.screenWidth, (int) (DataMgr.screenWidth*0.5625f+0.5));
        	rlImageContainer.setLayoutParams(param);
        }
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter();
		viewpager.setAdapter(pagerAdapter);
		// needCloseVideo records that the header video was open while the pager was dragged away
		// from page 0. Once another page is selected, the video container is hidden, the dots and
		// label return, and playback stops.
		viewpager.addOnPageChangeListener(new OnPageChangeListener(){
			private boolean needCloseVideo = false;
			public void onPageScrollStateChanged(int arg0) {
			}
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				if(position == 0 && topImageList.get(0).isVideo){
		            RelativeLayout rlVideoContainer = (RelativeLayout) videoRootView.findViewById(R.id.rlVideoContainer);
	        		if(rlVideoContainer.getVisibility() == View.VISIBLE){
	        			needCloseVideo = true;
	        		}
				}
			}
			public void onPageSelected(int position) {
				setViewPagerDot(llDotContainer_v10, position);
				if(needCloseVideo && position > 0){
					needCloseVideo = false;
					RelativeLayout rlVideoContainer = (RelativeLayout) videoRootView.findViewById(R.id.rlVideoContainer);
	        		llDotContainer_v10.setVisibility(View.VISIBLE);
	        		tvLable.setVisibility(View.VISIBLE);
	        		rlVideoContainer.setVisibility(View.GONE);
	                stopPlay();
				}
			}
		});
		// Draws the dot row for page 0 at once, before any page change event.
		setViewPagerDot(llDotContainer_v10, 0);

		// Only the first label is shown. Types "1" and "2" get white text on a filled shape; type
		// "3" and any other value get grey text on the same bordered shape. Android 4.1 and later
		// use setBackground; older versions use setBackgroundDrawable.
		if (dataBean != null && CollectionUtils.isNotEmpty(dataBean.pro_lables)) {
			Drawable d;
			tvLable.setVisibility(View.VISIBLE);
			tvLable.setText(dataBean.pro_lables.get(0).labletxt);
			//按标签类型设置右上角标签的文字颜色和背景
			if (dataBean.pro_lables.get(0).labletype.equals("1")) {
				tvLable.setTextColor(getResources().getColor(R.color.white));
				d = ViewShape.getRoundRectShapeDrawable(-14693443, DataMgr.dip2px(2));
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
					tvLable.setBackground(d);
				else
					tvLable.setBackgroundDrawable(d);
			} else if (dataBean.pro_lables.get(0).labletype.equals("2")) {
				tvLable.setTextColor(getResources().getColor(R.color.white));
				d = ViewShape.getRoundRectShapeDrawable(-36591, -36591,
						DataMgr.dip2px(0.5f), DataMgr.dip2px(2));
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
					tvLable.setBackground(d);
				else
					tvLable.setBackgroundDrawable(d);
			} else if (dataBean.pro_lables.get(0).labletype.equals("3")) {
				tvLable.setTextColor(getResources().getColor(R.color.gray_999999));
				d = ViewShape.getRoundRectShapeDrawable(-1, -2236963, DataMgr.dip2px(0.5f), DataMgr.dip2px(2));
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
					tvLable.setBackground(d);
				else
					tvLable.setBackgroundDrawable(d);
			} else {
				tvLable.setTextColor(getResources().getColor(R.color.gray_999999));
				d = ViewShape.getRoundRectShapeDrawable(-1, -2236963, DataMgr.dip2px(0.5f),
						DataMgr.dip2px(2));
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
					tvLable.setBackground(d);
				else
					tvLable.setBackgroundDrawable(d);
			}
		} else {
			tvLable.setVisibility(View.GONE);
		}
	}

	/**
	 * 底部logo视频内容区域
	 */
	private void setFooterData() {
		// The footer player is built only when logovedio has a URL. Otherwise the whole container
		// is hidden and bottomHolder.mLivePlayer is never assigned here.
		if (dataBean != null && dataBean.logovedio != null && StringUtils.isNotEmpty(dataBean.logovedio.VideoUrl)) {
			bottomHolder.rlVideoContainer.setVisibility(View.VISIBLE);
			
			bottomHolder.mVideoView = (TXCloudVideoView) footerView.findViewById(R.id.mVideoView);
			bottomHolder.mLivePlayer = new TXLivePlayer(mContext);
		    // 16:9 box: a width of 1080 px gives 1080 × 9 / 16 + 0.5 = 608 px. The cover image
		    // gets the same params, so it lies exactly over the video.
		    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(DataMgr.screenWidth, (int) (DataMgr.screenWidth * 9 / 16.0f + 0.5));
		    //让其居中
	        p.addRule(RelativeLayout.CENTER_IN_PARENT);
	        bottomHolder.mVideoView.setLayoutParams(p);
	        bottomHolder.ivVideoImg.setLayoutParams(p);
	        bottomHolder.mVideoView.setVisibility(View.VISIBLE);
	        bottomHolder.mLivePlayer.setPlayerView(bottomHolder.mVideoView);
	        bottomHolder.mLivePlayer.setRenderMode(0);
	        // The activity receives this player's events. startBottomPlay sets the listener again
	        // because stopBottomPlay clears it.
	        bottomHolder.mLivePlayer.setPlayListener(this);
	        bottomHolder.rlNetworkContainer.setVisibility(View.GONE);
	        bottomHolder.ivVideoImg.setVisibility(View.VISIBLE);
	        if (dataBean != null && dataBean.logovedio != null && StringUtils.isNotEmpty(dataBean.logovedio.VideoImage))
	        	ImageLoader.getInstance().displayImage(dataBean.logovedio.VideoImage, bottomHolder.ivVideoImg,
						DataMgr.options);
	        bottomHolder.ivPlayStart.setVisibility(View.VISIBLE);
	        bottomHolder.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress,boolean bFromUser) {
					// Progress is in seconds and is shown as minutes and seconds; 125 gives
					// "02:05".
					bottomHolder.tvPlayStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
				}
				public void onStartTrackingTouch(SeekBar seekBar) {
					// While the thumb is held, onPlayEvent leaves the bar alone.
					bottomHolder.mStartSeek = true;
				}
				public void onStopTrackingTouch(SeekBar seekBar) {
					if (bottomHolder.mLivePlayer != null) {
						bottomHolder.mLivePlayer.seek(seekBar.getProgress());
					}
					// The release time makes onPlayEvent ignore progress for 500 ms, so the bar
					// does not jump back before the seek takes effect.
					bottomHolder.mTrackingTouchTS = System.currentTimeMillis();
					bottomHolder.mStartSeek = false;
				}
			});

			bottomHolder.ivPlay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Once playing, the button toggles between pause and resume and swaps its
					// icon. Before the first play it starts playback, but only if
					// isBottomWifiNetwork passes or the user accepts the mobile-data prompt.
					if (bottomHolder.mVideoPlay) {
						if (bottomHolder.mVideoPause) {
							bottomHolder.mLivePlayer.resume();
							bottomHolder.ivPlay.setImageResource(R.drawable.zengbo);
						} else {
							bottomHolder.mLivePlayer.pause();
							bottomHolder.ivPlay.setImageResource(R.drawable.bo);
						}
						bottomHolder.mVideoPause = !bottomHolder.mVideoPause;
					} else {
						if(isBottomWifiNetwork()){//只要没有播放，则可以认定是第一次点击
							startBottomPlay();
						}
					}
				}
			});

			// Same logic as ivPlay. Starting from this larger button is also recorded as a
			// brand-video play.
			bottomHolder.ivPlayStart.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (bottomHolder.mVideoPlay) {
						if (bottomHolder.mVideoPause) {
							bottomHolder.mLivePlayer.resume();
							bottomHolder.ivPlay.setImageResource(R.drawable.zengbo);
						} else {
							bottomHolder.mLivePlayer.pause();
							bottomHolder.ivPlay.setImageResource(R.drawable.bo);
						}
						bottomHolder.mVideoPause = !bottomHolder.mVideoPause;
					} else {
						if(isBottomWifiNetwork()){//只要没有播放，则可以认定是第一次点击
							startBottomPlay();
							DataMgr.recordData("product_detail_brand_video_play_click","详情页－品牌宣传视频播放");
						}
					}
				}
			});
			
			//点击视频区域
	        bottomHolder.mVideoView.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {
	            	// A tap that shows the control bar restarts the three-second hide timer; a tap
	            	// that hides it leaves the timer cancelled. countDownTimer is set on this path
	            	// because setHeaderData creates it whenever logovedio exists.
	            	if(bottomHolder != null && countDownTimer != null){
	            		countDownTimer.cancel();
	            		if(bottomHolder.isHideProgressBar){//显示视频内容控制条
	            			bottomHolder.isHideProgressBar = false;
	            			bottomHolder.llLiveBottom.setVisibility(View.VISIBLE);
	            			countDownTimer.start();
	            		}else{//隐藏视频内容控制条
	            			bottomHolder.isHideProgressBar = true;
	            			bottomHolder.llLiveBottom.setVisibility(View.GONE);
	            		}
	            	}
	            }
	        });
		} else {
			bottomHolder.rlVideoContainer.setVisibility(View.GONE);
		}
	}

	private void getProductDetailData() {
		// The waiting dialog covers the page until the response arrives; every outcome dismisses
		// it first.
		showWaitingDialog(mContext);
		ProductDetailApi api = new ProductDetailApi();
		api.apiListener = new APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
					if (api.responseCode == 200) {
						if (api.contentCode == 0) {
							dataBean = (ProductDetailBean) api.responseData;
							if (dataBean != null) {
								// All UI setup waits for dataBean. A 200 reply with content code 0
								// but no body leaves the page empty, with the bottom bar still
								// hidden.
								Xn_Kefu_Id = dataBean.Xn_Kefu_Id;
								// Only the saved state "1" changes the icon and label; the
								// layout's default shows the not-saved state.
								if(dataBean.Favorite.equals("1")){
									ivFavoriteStatus.setImageResource(R.drawable.gongjulan_shouchang_2);
									tvFavoriteStatus.setText("已收藏");
								}
								llBottomContainer.setVisibility(View.VISIBLE);
								// Order matters. setHeaderData builds topImageList and
								// countDownTimer and clears dataBean.video before setFooterData
								// and the new adapter read that state.
								setHeaderData();
								setFooterData();
								adapter = new ProductDetailAdapter_V10(mContext);
								adapter.setDataList(dataBean);
								// Taps on the tab row inside the list go to tabListener, which
								// also reveals the floating tab bar.
								adapter.setTabListenr(tabListener);
								adapter.dateListener = new OutDateListener(){
									public void selectDate(String date) {
										/* 友盟统计 */
										MobclickAgent.onEvent(mContext,"product_detail_more_date_click_event",DataMgr.getEventLabelMap());
										/* TalkingData统计 */
										TCAgent.onEvent(mContext, "product_detail_more_date_click_event",
												"商品详情更多日期点击", DataMgr.getEventLabelMap());
										showProductSuitPriceScreen(date,false);
									}
								};
								listview.setAdapter(adapter);
								setTopBarTitle(dataBean.Title);
								// With a tip, the list gets new wrap-content params with an 89 dp
								// bottom margin, so the tip does not cover the last rows.
								if(StringUtils.isNotEmpty(dataBean.advtip)){
									RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
									lp.setMargins(0,0,0,DataMgr.dip2px(89));
									listview.setLayoutParams(lp);
									tvBottomtip.setVisibility(View.VISIBLE);
									tvBottomtip.setText(dataBean.advtip);
								}else{
									tvBottomtip.setVisibility(View.GONE);
								}
								// Fades the whole content view in over 500 ms once the data is
								// drawn.
								View root = getWindow().getDecorView().findViewById(android.R.id.content);
								AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
								anim.setDuration(500);
								root.startAnimation(anim);
							}
						} else {
							// Errors are shown in a dialog whose OK closes the page, since there
							// is nothing to display. The dialog is skipped if the activity is
							// already finishing.
							if (!isFinishing()) {
								ConfirmDialog dialog = new ConfirmDialog(mContext,api.contentMesage);
								dialog.show();
								dialog.okListener = new ConfirmDialogListener() {
									public void onOK() {
										finish();
									}
								};
							}
						}
					} else {
						if (!isFinishing()) {
							ConfirmDialog dialog = new ConfirmDialog(mContext,api.responseMessage);
							dialog.show();
							dialog.okListener = new ConfirmDialogListener() {
								public void onOK() {
									finish();
								}
							};
						}
					}
			}
		};
		api.sendRequest(travelid,""+LoginMgr.shareInstance().getUserId(), SecKillId);
	}
	
	/**
	 * Repeats the detail request after a login broadcast but takes only the coupons from the
	 * reply. The rest of dataBean and the list stay unchanged.
	 */
	private void refreshCouponData(){
		showWaitingDialog(mContext);
		ProductDetailApi api = new ProductDetailApi();
		api.apiListener = new APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						if (dataBean != null) {
							// New coupons are stored and pushed only when the adapter's coupon
							// dialog exists; otherwise the reply is dropped.
							if(adapter != null && adapter.dialog != null){
								ProductDetailBean detail = (ProductDetailBean) api.responseData;//获取最新的优惠券信息
								if(detail != null){//保存最新的优惠券信息
									dataBean.coupons = detail.coupons;
								}
								adapter.dialog.setNewData(dataBean.coupons);//设置最新的优惠券信息
							}
						}
					} else {
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};
		api.sendRequest(travelid,""+LoginMgr.shareInstance().getUserId(), SecKillId);
	}

	/**
	 * Builds the floating four-tab bar inside llTabContainer. Its visibility is driven by the
	 * scroll listener and tabListener.
	 */
	private void initSectionBar() {
		llTabContainer = (LinearLayout) findView(R.id.llTabContainer);
		List<String> titles = new ArrayList<String>();
		titles.add("产品详情");
		titles.add("费用说明");
		titles.add("行程概要");
		titles.add("预订须知");
		tab = new CCTabView(mContext);
		tab.setTextSize(15);
		tab.initView(titles);
		llTabContainer.addView(tab);
		tab.setCCTabViewListener(new CCTabView.CCTabViewListener() {
			public void tabIndexChanged(int index) {
				// With dataBean null or its video cleared, video_num is topPosition, 1, so the
				// four tabs jump to list positions 3, 4, 5 and 6.
				int video_num = topPosition;
				if (dataBean != null && CollectionUtils.isNotEmpty(dataBean.video)) {
					video_num = dataBean.video.size() - 1;
				}
				if (index == 0) {
					listview.setSelection(video_num + 2);
					// Offsets the content by a fixed amount scaled by screen density: -47 dp for
					// the first section and -92 dp for the others.
					listview.setScrollY((int) (-47 * DataMgr.screenDensity));
					// Applies the index again after 100 ms, once the scroll callbacks caused by
					// setSelection have run and may have changed it.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							tab.setTabIndex(0);
						}
					}, 100);
				} else if (index == 1) {
					listview.setSelection(video_num + 3);
					listview.setScrollY((int) (-92 * DataMgr.screenDensity));
					mHandler.postDelayed(new Runnable() {
						public void run() {
							tab.setTabIndex(1);
						}
					}, 100);
				} else if (index == 2) {
					listview.setSelection(video_num + 4);
					listview.setScrollY((int) (-92 * DataMgr.screenDensity));
					mHandler.postDelayed(new Runnable() {
						public void run() {
							tab.setTabIndex(2);
						}
					}, 100);
				} else if (index == 3) {
					listview.setSelection(video_num + 5);
					listview.setScrollY((int) (-92 * DataMgr.screenDensity));
					mHandler.postDelayed(new Runnable() {
						public void run() {
							tab.setTabIndex(3);
						}
					}, 100);
				}
			}
		});
	}
	
    /**
     * Pager over topImageList. A video entry gets its own layout, whose root is kept in
     * videoRootView for the video methods.
     */
    private class ViewPagerAdapter extends PagerAdapter{
		public int getCount() {
			return topImageList.size();
		}
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Removing the video page also releases its player view.
			if(position == 0 && topImageList.get(0).isVideo){
				destroyVideoView();
			}
			container.removeView((View) object);
		}
		public Object instantiateItem(ViewGroup container, final int position)
		{
			final ProductTopImageTypeBean bean = topImageList.get(position);
			View item;
			if(bean.isVideo){
				item = LayoutInflater.from(mContext).inflate(R.layout.adapter_product_detail_top_video, container,false);
				// Only page 0 can be a video, so this field points to the most recently built
				// video page.
				videoRootView = item;
			}else{
				item = LayoutInflater.from(mContext).inflate(R.layout.adapter_product_detail_top_viewpager, container,false);
			}
			final ImageView ivPicture = (ImageView) item.findViewById(R.id.ivPicture);
			ImageSize size = null;
			// The decode size matches the header box set in setHeaderData, so images load at
			// display size.
			if(dataBean.IsShowBigImg == 1){//类型：0显示小图 1如果该值为1则需要显示大图
				ivPicture.setScaleType(ScaleType.CENTER_CROP);
				size = new ImageSize(DataMgr.screenWidth, (int) (DataMgr.screenWidth*0.90625f+0.5));
			}else{
				ivPicture.setScaleType(ScaleType.FIT_XY);
				size = new ImageSize(DataMgr.screenWidth, (int) (DataMgr.screenWidth*0.5625f+0.5));
			}
			// Loads through a callback instead of displayImage. The bitmap is set only on success;
			// a failed load leaves the view as inflated.
			ImageLoader.getInstance().loadImage(bean.imageURL,size,DataMgr.options_pro,new ImageLoadingListener() {
				public void onLoadingStarted(String imageUri, View view) {
				}
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				}
				public void onLoadingComplete(String imageUri, final View view, Bitmap bitmap) {
					ivPicture.setImageBitmap(bitmap);
				}
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			item.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// A tap on the video page opens the player over the pager and builds a new
					// VideoViewHolder and player. Playback starts at once unless isWifiNetwork
					// shows the mobile-data prompt, in which case its continue button starts it.
					if(bean.isVideo){
						llDotContainer_v10.setVisibility(View.GONE);
		        		tvLable.setVisibility(View.GONE);
			            RelativeLayout rlVideoContainer = (RelativeLayout) videoRootView.findViewById(R.id.rlVideoContainer);
		            	rlVideoContainer.setVisibility(View.VISIBLE);
		            	rlVideoContainer.setOnClickListener(new OnClickListener() {
		    				public void onClick(View v) {
		    				}
		    			});
		            	//如果是WIFI环境则自动播放
						initVideoView();
						if(isWifiNetwork()){
							  startPlay();
							  if (countDownTimer != null)
								  countDownTimer.start();
							  if (videoHolder != null) {
								  videoHolder.isHideProgressBar = false;
								  if (videoHolder.llLiveBottom != null) {
									  videoHolder.llLiveBottom.setVisibility(View.VISIBLE);
								  }
							  }
						}
	            		//提示去掉、标记存储
	            		Boolean isFirst =  (Boolean) PreferenceHelper.getFromSharedPreferences("First_View_Product_Detail_Video", Boolean.class.getName());
	            		// The stored flag is missing or true only before the first video tap. The
	            		// tip image shows for three seconds, and the analytics event is recorded,
	            		// only while that holds.
	            		if(isFirst == null || isFirst){
	            			PreferenceHelper.saveToSharedPreferences("First_View_Product_Detail_Video", false);
	            			final ImageView ivVideoTips = (ImageView) videoRootView.findViewById(R.id.ivVideoTips);
	    	                ivVideoTips.setVisibility(View.VISIBLE);
	    			        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int) (DataMgr.screenWidth*9/16.0f+0.5));
	    			        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    			        params.addRule(RelativeLayout.CENTER_VERTICAL);
	    			        ivVideoTips.setLayoutParams(params);
	    	                ivVideoTips.postDelayed(new Runnable(){
								public void run() {
									if(ivVideoTips != null){
								        ivVideoTips.setVisibility(View.GONE);
									}
								}
	    	            	}, 3*1000);
	    	                
	    	                //友盟统计
	    	        		MobclickAgent.onEvent(mContext,"product_detail_video_click_event",DataMgr.getEventLabelMap(dataBean.Title));
	    	        		//TalkingData统计
	    	        		TCAgent.onEvent(mContext, "product_detail_video_click_event",
	    	        				"详情页视频播放点击", DataMgr.getEventLabelMap(dataBean.Title));
	            		}
					}else{
						/* 友盟统计 */
						MobclickAgent.onEvent(mContext,"product_detail_big_image_click_event",DataMgr.getEventLabelMap());
						/* TalkingData统计 */
						TCAgent.onEvent(mContext, "product_detail_big_image_click_event",
								"商品详情商品大图的点击", DataMgr.getEventLabelMap());
						
						Bundle b = new Bundle();
						b.putString("title", dataBean.Title);
						// Image indexes in ViewImage_big exclude the video entry. With a video at
						// page 0, tapping page 2 opens image 1.
						b.putInt("index", topImageList.get(0).isVideo ? position - 1 : position);
						b.putSerializable("data",(Serializable) dataBean.ViewImage_big);
						b.putSerializable("image_desc",(Serializable) dataBean.ViewImage_desc);
						UIHelper.startActivity(mContext, ViewBigImageActivity.class, b);
					}
				}
			});
			container.addView(item);
			return item;
        }
    }

	private void startLoadingAnimation() {
		// Reads videoHolder without a null check, so videoHolder must exist when these two helpers
		// run. The loading image's drawable has to be an AnimationDrawable for the cast.
		if(videoHolder.loadingImageView != null){
			videoHolder.loadingImageView.setVisibility(View.VISIBLE);
			((AnimationDrawable) videoHolder.loadingImageView.getDrawable()).start();
		}
	}

	private void stopLoadingAnimation() {
		if(videoHolder.loadingImageView != null){
			videoHolder.loadingImageView.setVisibility(View.GONE);
			((AnimationDrawable) videoHolder.loadingImageView.getDrawable()).stop();
		}
	}
	
	private void startBottomLoadingAnimation() {
		if(bottomHolder.loadingImageView != null){
			bottomHolder.loadingImageView.setVisibility(View.VISIBLE);
			((AnimationDrawable) bottomHolder.loadingImageView.getDrawable()).start();
		}
	}

	private void stopBottomLoadingAnimation() {
		// Unlike the start method, this one also checks bottomHolder, because lifecycle paths
		// reach it through stopBottomPlay.
		if(bottomHolder != null && bottomHolder.loadingImageView != null){
			bottomHolder.loadingImageView.setVisibility(View.GONE);
			((AnimationDrawable) bottomHolder.loadingImageView.getDrawable()).stop();
		}
	}
	
    /**
     * Marks the footer as current and stops the header video first. Only one player is then
     * active, and later play events go to bottomHolder.
     */
    private void startBottomPlay(){
    	isBottomPlay = true;
    	stopVideo();
    	bottomHolder.ivPlayStart.setVisibility(View.GONE);
    	bottomHolder.seekbar.setProgress(0);
        String playUrl = dataBean.logovedio.VideoUrl;
        if (StringUtils.isNotEmpty(playUrl)) {
        	if (playUrl.startsWith("https://")) {
        		playUrl = "http://" + playUrl.substring(8);
        	}
        	// The type follows the extension: .flv gives 2, .m3u8 gives 3, and .mp4 in any letter
        	// case gives 4. For any other address a toast is shown and type 0 is passed on.
        	int playType = 0;
        	if (playUrl.contains(".flv")) { // flv格式
        		playType = 2;
        	} else if (playUrl.contains(".m3u8")) { // hls格式
        		playType = 3;
        	} else if (playUrl.toLowerCase(Locale.getDefault()).contains(".mp4")) { // mp4格式
        		playType = 4;
        	} else {
        		ToastUtils.show(mContext, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!");
        	}
        	bottomHolder.mLivePlayer.setPlayListener(this);
        	// Stops any earlier stream before the new one starts.
        	bottomHolder.mLivePlayer.stopPlay(true);
        	bottomHolder.mLivePlayer.enableHardwareDecode(true);
        	bottomHolder.mLivePlayer.startPlay(playUrl, playType);
        	startBottomLoadingAnimation();
        	// Reached only while mVideoPlay is false, so this sets it to true and later button
        	// taps switch to pause and resume.
        	bottomHolder.mVideoPlay = !bottomHolder.mVideoPlay;
        }
    }

    /**
     * Detaching the listener after pausing keeps late events from this player out of onPlayEvent.
     */
    private void stopBottomPlay(){
    	stopBottomLoadingAnimation();
    	if (bottomHolder != null && bottomHolder.mLivePlayer != null) {
        	bottomHolder.mLivePlayer.pause();
        	bottomHolder.mLivePlayer.setPlayListener(null);
        	bottomHolder.mLivePlayer.stopPlay(true);
        }
    }
    
    /**
     * Returns the footer fully to its cover state: play icon, big start button, 00:00 and an empty
     * bar.
     */
    public void stopBottomVideoPlay(){
    	stopBottomPlay();
    	if(bottomHolder != null && bottomHolder.ivVideoImg != null && bottomHolder.ivPlayStart != null){
    		bottomHolder.ivVideoImg.setVisibility(View.VISIBLE);
    		bottomHolder.ivPlayStart.setVisibility(View.VISIBLE);
    		bottomHolder.ivPlay.setImageResource(R.drawable.bo);
	        bottomHolder.mVideoPlay = false;
	        bottomHolder.mVideoPause = false;
	        if(bottomHolder.tvPlayStart != null){
	        	bottomHolder.tvPlayStart.setText("00:00");
	        }
	        if(bottomHolder.seekbar != null){
	        	bottomHolder.seekbar.setProgress(0);
	        }
    	}
    }
    
    private boolean isBottomWifiNetwork(){
    	boolean iswifi = false;
    	// Only network type 2 blocks playback; every other value returns true.
    	if (DataMgr.getNetWorkType(mContext) != 2) {// 2为移动网络
    		iswifi = true;
		} 
    	// On type 2, an overlay that swallows taps is shown, and its continue button is wired to
    	// hide it and start playback. false is returned so the caller does not start.
    	if(iswifi == false){//非wifi环境，则显示提示View
    		if(bottomHolder != null && bottomHolder.rlNetworkContainer != null){
    			bottomHolder.rlNetworkContainer.setVisibility(View.VISIBLE);
    			bottomHolder.rlNetworkContainer.setOnClickListener(new OnClickListener() {
    				public void onClick(View v) {
    				}
    			});
    		}
    		bottomHolder.btnContinuePlayVideo.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					if(bottomHolder != null && bottomHolder.rlNetworkContainer != null){
						bottomHolder.rlNetworkContainer.setVisibility(View.GONE);
						startBottomPlay();
					}
				}
    		});
    	}
        return iswifi;
    }
    
    /**
     * Keeps mLivePlayer but nulls the video view after destroying it, so repeated calls skip the
     * view.
     */
    public void destroyBottomVideoView() {
    	if(bottomHolder != null){
    		if(bottomHolder.mLivePlayer != null){
            	bottomHolder.mLivePlayer.pause();
            	bottomHolder.mLivePlayer.stopPlay(true);
            }
            if (bottomHolder.mVideoView != null) {
            	bottomHolder.mVideoView.onPause();
            	bottomHolder.mVideoView.clearLastFrame(true);
            	bottomHolder.mVideoView.onDestroy();
            	bottomHolder.mVideoView = null;
            }
    	}
    }
    
    /**
     * Called on every tap of the header video page, so each tap creates a fresh holder and player
     * bound to the views in videoRootView.
     */
    private void initVideoView(){
		videoHolder = new VideoViewHolder();
        videoHolder.mLivePlayer = new TXLivePlayer(mContext);
        videoHolder.mVideoView = (TXCloudVideoView) videoRootView.findViewById(R.id.mVideoView);
        videoHolder.ivPlay = (ImageView) videoRootView.findViewById(R.id.ivPlay);
        videoHolder.ivVideoImg = (ImageView) videoRootView.findViewById(R.id.ivVideoImg);
        videoHolder.loadingImageView = (ImageView) videoRootView.findViewById(R.id.loadingImageView);
        videoHolder.rlNetworkContainer = (RelativeLayout) videoRootView.findViewById(R.id.rlNetworkContainer);
        videoHolder.seekbar = (SeekBar) videoRootView.findViewById(R.id.seekbar);
        videoHolder.tvPlayStart = (TextView) videoRootView.findViewById(R.id.tvPlayStart);
        videoHolder.tvDuration = (TextView) videoRootView.findViewById(R.id.tvDuration);
        videoHolder.llLiveBottom = (LinearLayout) videoRootView.findViewById(R.id.llLiveBottom);
        // The same 16:9 box as the footer: a width of 1080 px gives a height of 608 px.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(DataMgr.screenWidth, (int) (DataMgr.screenWidth * 9 / 16.0f + 0.5));
        //让其居中
        p.addRule(RelativeLayout.CENTER_IN_PARENT);        
        videoHolder.mVideoView.setLayoutParams(p);
        videoHolder.ivVideoImg.setLayoutParams(p);
        videoHolder.mVideoView.setVisibility(View.VISIBLE);
        videoHolder.mLivePlayer.setPlayerView(videoHolder.mVideoView);
        videoHolder.mLivePlayer.setRenderMode(0);
        videoHolder.mLivePlayer.setPlayListener(this);
        videoHolder.rlNetworkContainer.setVisibility(View.GONE);
        // Same seek handling as the footer: progress is in seconds, and releasing the thumb seeks
        // and marks the time for onPlayEvent.
        videoHolder.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,boolean bFromUser) {
				videoHolder.tvPlayStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
				videoHolder.mStartSeek = true;
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (videoHolder.mLivePlayer != null) {
					videoHolder.mLivePlayer.seek(seekBar.getProgress());
				}
				videoHolder.mTrackingTouchTS = System.currentTimeMillis();
				videoHolder.mStartSeek = false;
			}
		});
        
        videoHolder.ivPlay.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (videoHolder.mVideoPlay) {
                    if (videoHolder.mVideoPause) {
                        videoHolder.mLivePlayer.resume();
                        videoHolder.ivPlay.setImageResource(R.drawable.zengbo);
                    } else {
                        videoHolder.mLivePlayer.pause();
                        videoHolder.ivPlay.setImageResource(R.drawable.bo);
                    }
                    videoHolder.mVideoPause = !videoHolder.mVideoPause;
                } else {
                	if(isWifiNetwork()){//只要没有播放，则可以认定是第一次点击
                		startPlay();
                	}
                }
            }
        });
        
        //点击视频区域
        videoHolder.mVideoView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	if(videoHolder != null && countDownTimer != null){
            		countDownTimer.cancel();
            		if(videoHolder.isHideProgressBar){//显示视频内容控制条
            			videoHolder.isHideProgressBar = false;
            			videoHolder.llLiveBottom.setVisibility(View.VISIBLE);
            			countDownTimer.start();
            		}else{//隐藏视频内容控制条
            			videoHolder.isHideProgressBar = true;
            			videoHolder.llLiveBottom.setVisibility(View.GONE);
            		}
            	}
            }
        });
    }

    /**
     * Same rule as isBottomWifiNetwork, except the continue button is looked up in videoRootView
     * on each call.
     */
    private boolean isWifiNetwork(){
    	boolean iswifi = false;
    	if (DataMgr.getNetWorkType(mContext) != 2) {// 2为移动网络
    		iswifi = true;
		}
    	if(iswifi == false){//非wifi环境，则显示提示View
    		if(videoHolder != null && videoHolder.rlNetworkContainer != null){
    			videoHolder.rlNetworkContainer.setVisibility(View.VISIBLE);//显示视频为wifi状态View
    			videoHolder.rlNetworkContainer.setOnClickListener(new OnClickListener() {//拦截点击事件
    				public void onClick(View v) {
    				}
    			});

    		}
    		Button btnContinuePlayVideo = (Button) videoRootView.findViewById(R.id.btnContinuePlayVideo);
    		btnContinuePlayVideo.setOnClickListener(new OnClickListener(){//如果点击继续播放，则开始播放视频
				public void onClick(View v) {
					if(videoHolder != null && videoHolder.rlNetworkContainer != null){
						videoHolder.rlNetworkContainer.setVisibility(View.GONE);//隐藏视频为wifi状态View
						startPlay();
					}
				}
    		});
    	}
        return iswifi;
    }
    
    /**
     * Rebuilds the whole dot row on every page change. The video entry draws an 18 × 9 dp icon and
     * images draw 6 dp dots; every image dot except index 0 gets a 6 dp left margin. The selected
     * position gets the highlighted drawable.
     */
    private void setViewPagerDot(LinearLayout container, int selectedIndex) {
		container.removeAllViews();
		int count = CollectionUtils.getSize(topImageList);
		for (int i = 0; i < count; i++) {
			ProductTopImageTypeBean bean = topImageList.get(i);
			if(bean.isVideo){
        		ImageView iv = new ImageView(mContext);
        		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
               params.width = DataMgr.dip2px(18);
               params.height = DataMgr.dip2px(9);
               iv.setLayoutParams(params);
        		container.addView(iv);
        		if (selectedIndex == i) {
        			iv.setImageResource(R.drawable.shipin2_product_detail);
        		} else {
        			iv.setImageResource(R.drawable.shipin_product_detail);
        		}
        	}else{
                ImageView iv = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.width = DataMgr.dip2px(6);
                params.height = DataMgr.dip2px(6);
                if (i != 0) {
                    params.leftMargin = DataMgr.dip2px(6);
                }
                iv.setLayoutParams(params);
                container.addView(iv);
                if (selectedIndex == i) {
                    iv.setImageResource(R.drawable.pager_dot_light);
                } else {
                    iv.setImageResource(R.drawable.pager_dot_normal);
                }
        	}
        }
    }
    
    /**
     * Shared by both players, with isBottomPlay choosing the holder to update. Event codes are
     * compared as the player delivers them.
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
    	if (event == 2004) { // 开始播放
    		if(isBottomPlay){
    			bottomHolder.ivPlay.setImageResource(R.drawable.zengbo);
    			stopBottomLoadingAnimation();
    			bottomHolder.ivVideoImg.setVisibility(View.GONE);
    		}else{
    			videoHolder.ivPlay.setImageResource(R.drawable.zengbo);
    			stopLoadingAnimation();
    			videoHolder.ivVideoImg.setVisibility(View.GONE);
    		}
        } else if (event == 2005) { // 播放进度
        	// Progress and duration arrive in seconds and are shown as mm:ss; a duration of 330
        	// gives "05:30". The duration also becomes the seek bar's maximum.
        	int progress = param.getInt("EVT_PLAY_PROGRESS");
	        int duration = param.getInt("EVT_PLAY_DURATION");
	    	if(isBottomPlay){
	        	if (!bottomHolder.mStartSeek) {
	        		// An update is dropped within 500 ms of the last accepted update or seek
	        		// release, and each accepted update resets the mark. The bar therefore moves
	        		// at most once per 500 ms.
	        		long curTS = System.currentTimeMillis();
	        		// 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
	        		if (Math.abs(curTS - bottomHolder.mTrackingTouchTS) < 500)
	        			return;
	        		bottomHolder.mTrackingTouchTS = curTS;
	            	if (bottomHolder.seekbar != null)
	            		bottomHolder.seekbar.setProgress(progress);
	            	if (bottomHolder.tvPlayStart != null)
	            		bottomHolder.tvPlayStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
	            	if (bottomHolder.tvDuration != null)
	            		bottomHolder.tvDuration.setText(String.format("%02d:%02d", duration / 60,duration % 60));
	            	if (bottomHolder.seekbar != null)
	            		bottomHolder.seekbar.setMax(duration);
	        	}
	    	}else{
	        	if (!videoHolder.mStartSeek) {
	        		long curTS = System.currentTimeMillis();
	        		// 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
	        		if (Math.abs(curTS - videoHolder.mTrackingTouchTS) < 500)
	        			return;
	        		videoHolder.mTrackingTouchTS = curTS;
	            	if (videoHolder.seekbar != null)
	            		videoHolder.seekbar.setProgress(progress);
	            	if (videoHolder.tvPlayStart != null)
	            		videoHolder.tvPlayStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
	            	if (videoHolder.tvDuration != null)
	            		videoHolder.tvDuration.setText(String.format("%02d:%02d", duration / 60,duration % 60));
	            	if (videoHolder.seekbar != null)
	            		videoHolder.seekbar.setMax(duration);
	        	}
	    	}
        } else if (event == -2301
                || event == 2006) { // 网络断开或播放结束
	    	// On both events the current player is stopped and its controls are reset to 00:00.
	    	// For the header, the video container also closes and the dots and label return to the
	    	// pager.
	    	if (event == -2301) {
		        ToastUtils.show(mContext,"视频播放失败，请重试");
	    	} else if (event == 2006) {
				// On completion only the footer brings back its cover image and big start button;
				// after a failure they stay as they are.
				if(isBottomPlay){
					bottomHolder.ivVideoImg.setVisibility(View.VISIBLE);
    	    		bottomHolder.ivPlayStart.setVisibility(View.VISIBLE);
				}
	    	}
	    	if(isBottomPlay){
	        	bottomHolder.ivPlay.setImageResource(R.drawable.bo);
	    		stopBottomPlay();
	    		bottomHolder.mVideoPlay = false;
	    		bottomHolder.mVideoPause = false;
	    		if(bottomHolder.tvPlayStart != null){
	    			bottomHolder.tvPlayStart.setText("00:00");
	    		}
	    		if(bottomHolder.seekbar != null){
	    			bottomHolder.seekbar.setProgress(0);
	    		}
	    	}else{
		        RelativeLayout rlVideoContainer = (RelativeLayout) videoRootView.findViewById(R.id.rlVideoContainer);
		        llDotContainer_v10.setVisibility(View.VISIBLE);
		        tvLable.setVisibility(View.VISIBLE);
		        rlVideoContainer.setVisibility(View.GONE);
	        	videoHolder.ivPlay.setImageResource(R.drawable.bo);
	    		stopPlay();
	    		videoHolder.mVideoPlay = false;
	    		videoHolder.mVideoPause = false;
	    		if(videoHolder.tvPlayStart != null){
	    			videoHolder.tvPlayStart.setText("00:00");
	    		}
	    		if(videoHolder.seekbar != null){
	    			videoHolder.seekbar.setProgress(0);
	    		}
	    	}
        } else if (event == 2007) { // 加载中
	    	// While buffering, the button shows the play icon and the loading animation runs until
	    	// the next start event stops it.
	    	if(isBottomPlay){
	        	bottomHolder.ivPlay.setImageResource(R.drawable.bo);
	    		startBottomLoadingAnimation();
	    	}else{
	        	videoHolder.ivPlay.setImageResource(R.drawable.bo);
	    		startLoadingAnimation();
	    	}
        }
    }
    @Override
    public void onNetStatus(Bundle status) {

    }
    
    /**
     * Mirrors startBottomPlay for the header. Clearing isBottomPlay and resetting the footer first
     * leaves the header as the only active player. The URL comes from page 0 of topImageList.
     */
    private void startPlay(){
    	isBottomPlay = false;
    	stopBottomVideoPlay();
    	videoHolder.seekbar.setProgress(0);
        String playUrl = topImageList.get(0).videoURL;
        if (StringUtils.isNotEmpty(playUrl)) {
        	if (playUrl.startsWith("https://")) {
        		playUrl = "http://" + playUrl.substring(8);
        	}
        	int playType = 0;
        	if (playUrl.contains(".flv")) { // flv格式
        		playType = 2;
        	} else if (playUrl.contains(".m3u8")) { // hls格式
        		playType = 3;
        	} else if (playUrl.toLowerCase(Locale.getDefault()).contains(".mp4")) { // mp4格式
        		playType = 4;
        	} else {
        		ToastUtils.show(mContext, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!");
        	}
        	videoHolder.mLivePlayer.setPlayListener(this);
        	videoHolder.mLivePlayer.stopPlay(true);
        	videoHolder.mLivePlayer.enableHardwareDecode(true);
        	videoHolder.mLivePlayer.startPlay(playUrl, playType);
        	startLoadingAnimation();
        	 // Reached only from the not-yet-playing branches, so mVideoPlay becomes true.
        	 videoHolder.mVideoPlay = !videoHolder.mVideoPlay;
        }
    }

    /**
     * Reads videoHolder without a null check, so callers must run it only after a tap on the video
     * page has created the holder.
     */
    private void stopPlay(){
    	stopLoadingAnimation();
    	if (videoHolder.mLivePlayer != null) {
        	videoHolder.mLivePlayer.pause();
        	videoHolder.mLivePlayer.setPlayListener(null);
        	videoHolder.mLivePlayer.stopPlay(true);
        }
    }
    
    /**
     * Does nothing unless page 0 is a video, its page has been built and its player container is
     * open. In that case it closes the container and stops playback.
     */
    public void stopVideo(){
    	if(CollectionUtils.getSize(topImageList) > 0
	    	   && topImageList.get(0).isVideo
	    	   && videoRootView != null){
	    	RelativeLayout rlVideoContainer = (RelativeLayout) videoRootView.findViewById(R.id.rlVideoContainer);
	    	if(rlVideoContainer.getVisibility() == View.VISIBLE){
	    		llDotContainer_v10.setVisibility(View.VISIBLE);
	    		tvLable.setVisibility(View.VISIBLE);
	    		rlVideoContainer.setVisibility(View.GONE);
	        	stopPlay();
	    	}
	    }
    }
    
    /**
     * Same release steps as destroyBottomVideoView, applied to the header player.
     */
    public void destroyVideoView() {
    	if(videoHolder != null){
    		if(videoHolder.mLivePlayer != null){
            	videoHolder.mLivePlayer.pause();
            	videoHolder.mLivePlayer.stopPlay(true);
            }
            if (videoHolder.mVideoView != null) {
            	videoHolder.mVideoView.onPause();
            	videoHolder.mVideoView.clearLastFrame(true);
            	videoHolder.mVideoView.onDestroy();
            	videoHolder.mVideoView = null;
            }
    	}
    }
    
    /**
     * State for the header player. mVideoPlay marks a started stream, mVideoPause the paused
     * state, mStartSeek an active drag, and isHideProgressBar the control bar state.
     * mTrackingTouchTS holds the last accepted progress or seek time.
     */
    static class VideoViewHolder {
    	  TXLivePlayer mLivePlayer;
    	  TXCloudVideoView mVideoView;
    	  ImageView ivVideoImg;
    	  ImageView ivPlay;
    	  ImageView loadingImageView;
    	  RelativeLayout rlNetworkContainer;
    	  SeekBar seekbar;
    	  TextView tvPlayStart;
    	  TextView tvDuration;
    	  LinearLayout llLiveBottom;
    	  boolean mVideoPlay,mVideoPause,mStartSeek,isHideProgressBar;
    	  long mTrackingTouchTS=0;
    }

    static class BottomHolder {
    	  @ViewBinder
    	  private ImageView ivArrow;
    	  @ViewBinder
    	  private TXLivePlayer mLivePlayer;
    	  @ViewBinder
    	  private TXCloudVideoView mVideoView;
    	  @ViewBinder
    	  private ImageView ivVideoImg;
    	  @ViewBinder
    	  private ImageView ivPlay;
    	  @ViewBinder
    	  private ImageView loadingImageView;
    	  @ViewBinder
    	  private RelativeLayout rlVideoContainer,rlNetworkContainer;
    	  @ViewBinder
    	  private Button btnContinuePlayVideo;
    	  @ViewBinder
    	  private SeekBar seekbar;
    	  @ViewBinder
    	  private TextView tvPlayStart;
    	  @ViewBinder
    	  private LinearLayout llPlayProgress;
    	  @ViewBinder
    	  private RelativeLayout rlProgressContainer;
    	  @ViewBinder
    	  private RelativeLayout rlTimelineContainer;
    	  @ViewBinder
    	  private TextView tvDuration;
    	  @ViewBinder
    	  private LinearLayout llLiveBottom;
    	  @ViewBinder
    	  private ImageView ivPlayStart;
    	  private boolean mVideoPlay,mVideoPause,mStartSeek,isHideProgressBar;
    	  private long mTrackingTouchTS=0;
    }
    
	// ---------------------- 监听登陆的广播 -----------------------
	private class LoginReceiver extends BroadcastReceiver {
        @Override  
        public void onReceive(Context context, Intent intent) {  
            // Handles only the login action registered in onCreate. Login_for_type 1 opens the
            // shop car and 2 opens the price screen in add-to-car mode, matching the values set by
            // clickShopCar and clickAddShopCar. Any other value, including a missing extra,
            // refreshes the coupons.
            if(intent != null && intent.getAction().equals("com.gf.rruu.Login_Receiver_Action")){
            	int type = intent.getIntExtra("Login_for_type", 0); 
				if (type == 1) { // 跳转到购物车
					Bundle b = new Bundle();
					b.putInt("kFromTypeToShopCar",2);
					b.putString("kKefuID", Xn_Kefu_Id);
					UIHelper.startActivity(mContext,ShopCarListActivity.class, b);
				} else if (type == 2) { // 加入购物车
					showProductSuitPriceScreen(null,true);
				}else{
					//优惠券更新
					refreshCouponData();
				}
            }
        }
    }  
	// ----------------------- tab切换监听 -----------------------------
	private CCTabView.CCTabViewListener tabListener = new CCTabView.CCTabViewListener() {
		// Handles taps on the tab row inside the list. It makes the same jumps as the floating
		// bar, shows that bar at once instead of waiting for scrolling, and makes the top bar
		// opaque for the later sections; for the last one this happens in the delayed runnable.
		public void tabIndexChanged(int index) {
			int video_num = topPosition;
			if (dataBean != null && CollectionUtils.isNotEmpty(dataBean.video)) {
				video_num = dataBean.video.size() - 1;
			}
			if (index == 0) {//如果点击产品详情，则跳到产品详情
				listview.setSelection(video_num + 2);
				listview.setScrollY((int) (-47 * DataMgr.screenDensity));
				llTabContainer.setVisibility(View.VISIBLE);
				tabLine.setVisibility(View.VISIBLE);
				mHandler.postDelayed(new Runnable() {
					public void run() {
						tab.setTabIndex(0);
					}
				}, 100);
			}else if (index == 1) {//如果点击费用说明，则跳到费用说明
				listview.setSelection(video_num + 3);
				listview.setScrollY((int) (-92 * DataMgr.screenDensity));
				llTabContainer.setVisibility(View.VISIBLE);
				tabLine.setVisibility(View.VISIBLE);
				mHandler.postDelayed(new Runnable() {
					public void run() {
						tab.setTabIndex(1);
					}
				}, 100);
				llTopbar.setAlpha(1);
			}else if (index == 2) {//如果点击行程概要，则跳到行程概要
				listview.setSelection(video_num + 4);
				listview.setScrollY((int) (-92 * DataMgr.screenDensity));
				llTabContainer.setVisibility(View.VISIBLE);
				tabLine.setVisibility(View.VISIBLE);
				mHandler.postDelayed(new Runnable() {
					public void run() {
						tab.setTabIndex(2);
					}
				}, 100);
				llTopbar.setAlpha(1);
			} else if (index == 3) {//如果点击预订须知，则跳到预订须知
				listview.setSelection(video_num + 5);
				listview.setScrollY((int) (-92 * DataMgr.screenDensity));
				llTabContainer.setVisibility(View.VISIBLE);
				tabLine.setVisibility(View.VISIBLE);
				mHandler.postDelayed(new Runnable() {
					public void run() {
						tab.setTabIndex(3);
						llTopbar.setAlpha(1);
					}
				}, 100);
			}
		}
	};
	/**
	 * Direction flag shared with the scroll listener; true means the list is moving toward later
	 * rows.
	 */
	private boolean mIsScrollToUp = true;
	/**
	 * Read once by the scroll listener, which then clears it.
	 */
	private boolean mIsClickTo = false;
	
	/**
	 * 更新界面 当前价格是否到了 倒计时价格 倒计时时间
	 */
	@SuppressLint("SimpleDateFormat")
	private synchronized void updateViewForSecond() {
		// Runs every second from the ticker, on mHandler's thread; synchronized keeps calls from
		// overlapping.
		if (listview != null) {
			// 获取当前 已显示的第一个位置 和已显示的最后一个位置
			int firstVisiblePosition = listview.getFirstVisiblePosition();
			int lastVisiblePosition = listview.getLastVisiblePosition();
			int i=listview.getHeaderViewsCount();
			// i is the adapter's first row, after the list's header views; the countdown updates
			// while that row is on screen, and its child index is i less the first visible one.
			if (i >= firstVisiblePosition && i <= lastVisiblePosition) {
				// 根据当前 获取到相应position 的view 实例
				View view = listview.getChildAt((int) (i - firstVisiblePosition));
				// The tag check skips any row that is not bound as the adapter's TopHolder.
				if (view != null && view.getTag() instanceof ProductDetailAdapter_V10.TopHolder) {
					ProductDetailAdapter_V10.TopHolder holder = (ProductDetailAdapter_V10.TopHolder) view.getTag();
					try {
						// Sale times are parsed as yyyy-MM-dd HH:mm:ss in the Asia/Shanghai zone,
						// whatever the device zone. A parse failure is caught below and skips this
						// tick.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						TimeZone timeZoneChina = TimeZone.getTimeZone("Asia/Shanghai");
						df.setTimeZone(timeZoneChina);
						Date now = new Date();
						Date date = df.parse(dataBean.EndTime);// 活动结束时间
						Date sdate = df.parse(dataBean.StartTime);// 活动开始时间
						/* 这个方法是计算两个时间差 毫秒 */
						long l = date.getTime() - now.getTime();// 截至时间减去当前时间
						long sl = sdate.getTime() - now.getTime();
						// Before the start, the countdown runs to the start time with the start
						// text; after it, the countdown runs to the end time with the end text.
						if (sl > 0) {
							l = sl;
							holder.tvKillTime.setText(getResources().getString(R.string.limit_kill_start_product));
						} else {
							holder.tvKillTime.setText(getResources().getString(R.string.limit_kill_end_product));
						}
						// Whole days are taken out first, so the hour field holds 0 to 23. For
						// 93,784,000 ms: day 1, hour 26 − 24 = 2, minute 1,563 − 1,440 − 120 = 3,
						// second 93,784 − 86,400 − 7,200 − 180 = 4, shown as 02:03:04.
						if (l > 0) { // 如果还没过期 就走if里面
							long day = l / (24 * 60 * 60 * 1000); // 天
							long hour = (l / (60 * 60 * 1000) - day * 24);
							long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
							long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
							holder.tvHour.setText(String.format("%02d", hour));
							holder.tvMinute.setText(String.format("%02d", min));
							holder.tvSecond.setText(String.format("%02d", s));
						} else {// 时间已过，隐藏倒计时
							// Once the end has passed, the countdown and the sale price are hidden
							// and the normal price is shown. The ticker keeps calling this every
							// second.
							holder.tvHour.setText(String.valueOf(0));
							holder.tvMinute.setText(String.valueOf(0));
							holder.tvSecond.setText(String.valueOf(0));
							holder.llKillTime.setVisibility(View.GONE);
							holder.tvKillPrice.setVisibility(View.GONE);
							holder.tvPrice.setText("¥" + dataBean.Now_Price);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
