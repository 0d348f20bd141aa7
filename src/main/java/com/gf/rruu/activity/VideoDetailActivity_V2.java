/*
 * Shows one video's detail screen: it fetches the video data by its code, then builds the tabs,
 * the pager, the chat group and playback, and starts the stream on wifi. Once fetchData has a
 * usable response, it either logs in to the IM SDK or skips login, and both paths then run
 * initTabBar, initViewPager, initConversation and initViewData in that order. Player events from
 * TXLivePlayer drive the seek bar, the timeline markers along it, the cover image and the loading
 * animation, and an orientation request switches to fullscreen. A countdown hides the controls, a
 * per-second timer refreshes comment times, and chat-group text messages are parsed into the video
 * data's message list. The screen's shared state is videoData, the play and pause flags, isHide,
 * isFullScreen and totalDuration, and several callbacks read and write these fields.
 */
package com.gf.rruu.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.VideoDetailViewPagerAdapter_V2;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.VideoDataApi;
import com.gf.rruu.bean.VideoDataBean;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.ConfirmDialog;
import com.gf.rruu.log.MyLog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.DateUtils;
import com.gf.rruu.utils.DensityUtil;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.utils.WidgetUtils;
import com.gf.rruu.view.CCTabView;
import com.gf.rruu.view.VideoDetailBottomContainer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays three listener roles itself. It is the IM message listener, added in onStart and removed
 * in onStop and on every exit path. It is the player event listener, set in initView and startPlay
 * and cleared in stopPlay. It also handles clicks for the controls registered in initView.
 */
public class VideoDetailActivity_V2 extends BaseActivity implements TIMMessageListener, ITXLivePlayListener, View.OnClickListener{

    // 腾讯IM账号配置
    private static final String IM_ACCOUNT_TYPE = "YOUR_IM_ACCOUNT_TYPE";
    /**
     * The app id is used both as the login app id and, as a string, as the user's third-party app
     * id in IMlogin.
     */
    private static final int IM_SDK_APP_ID = 0;

    private View contentView;
    private RelativeLayout rlTabContainer;
    private CCTabView tabBar;
    private ViewPager viewPager;
    private VideoDetailViewPagerAdapter_V2 adapter;
    /**
     * Read from the "Video_Code" extra, falling back to "vc". It is sent as the request parameter
     * in fetchData and passed on when the activity restarts itself after a layout change.
     */
    private String VideoCode;
    private String VideoTitle;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private Handler mHandler = new Handler();
    /**
     * Set only by setPlayType from the URL's extension (2, 3 or 4). It keeps its previous value,
     * initially 0, when the URL matches none, and is handed to startPlay.
     */
    private int playType;
    private TXLivePlayer mLivePlayer;
    private TXCloudVideoView mVideoView;
    private TextView tvTitle;
    private TextView tvWatchNum;
    private VideoDetailBottomContainer llBottomContainer;
    private LinearLayout llLiveTop;
    private LinearLayout llLiveBottom;
    /**
     * mVideoPlay turns true once startPlay issues a play request. mVideoPause toggles on each
     * play-button press while playing. Both go back to false on the disconnect and end events, so
     * the next press calls startPlay again.
     */
    private boolean mVideoPlay;
    private boolean mVideoPause;
    private ImageView ivVideoImg;
    private ImageView loadingImageView;
    private ImageView ivBack;
    private ImageView ivPlay;
    private ImageView ivPlayStart;
    private SeekBar seekbar;
    private RelativeLayout rlVideoContainer;
    private RelativeLayout rlNetworkContainer;
    private RelativeLayout rlTimelineContainer;
    private RelativeLayout rlProgressContainer;
    private ImageView ivArrow;


    /**
     * Drives auto-hiding of the controls. It is started in onCreate and restarted whenever the
     * controls are shown again; only its onFinish does anything.
     */
    private customCountDownTimer mc;

    /**
     * Starts false. It is flipped by a tap on the video container and set true by the countdown's
     * onFinish, and initViewData reads it before showing the bottom bar.
     */
    private boolean isHide ; // 控制栏是否隐藏

    /**
     * Null until fetchData succeeds. initTabBar, initViewPager, initConversation, initViewData and
     * initTimeLine all dereference it, so they must run only after the response.
     */
    private VideoDataBean videoData;

    /**
     * 播放条控制
     */
    private TextView tvPlayStart;
    private TextView tvDuration;


    // seek进度，避免同步互斥
    private boolean mStartSeek      = false;
    /**
     * mStartSeek is true while the thumb is being dragged. mTrackingTouchTS holds the time of the
     * last release or the last applied progress event, and progress events within 500 ms of it are
     * ignored so that a stale position from the player does not pull the thumb back.
     */
    private long    mTrackingTouchTS = 0;

    // 全屏
    private ImageView ivLiveFull;
    private boolean isFullScreen = false; // 是否全屏


    // 时间轴
    private int totalDuration = 0;
    /**
     * The currently open timeline popup; its dismiss listener sets this field back to null and
     * hides the arrow.
     */
    private PopupWindow popupTimeLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Finishes and removes at most one earlier instance of this activity from the shared
        // activityList (the loop breaks after the first match), so a restart or a new launch
        // leaves a single video detail screen.
        Iterator<Activity> in = activityList.iterator();
        while (in.hasNext()) {
            Activity ac = in.next();
            if (ac != null && ac instanceof VideoDetailActivity_V2) {
                ac.finish();
                in.remove();
                break;
            }
        }
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole time the activity's window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_detail_v2);

        // Missing extras leave both strings empty. The code alone falls back to the "vc" key when
        // "Video_Code" is absent or empty.
        if(getIntent() != null && getIntent().getExtras() != null){
            VideoCode = getIntent().getExtras().getString("Video_Code", "");
            VideoTitle = getIntent().getExtras().getString("Video_Title", "");
        }else{
            VideoCode = "";
            VideoTitle = "";
        }

        if(StringUtils.isEmpty(VideoCode) && getIntent() != null){
            if(getIntent().getExtras() != null){
                VideoCode = getIntent().getExtras().getString("vc", "");
            }else{
                VideoCode = "";
            }
        }

        // initView must run first: it creates the player and every view that fetchData's callback
        // later touches. IM initialisation must precede any IMlogin call that the response may
        // trigger.
        initView();
        TIMManager.getInstance().init(mContext.getApplicationContext());
        fetchData();
        // 视频控制栏消失计时器
        mc = new customCountDownTimer(6000, 1000);
        mc.start();

        // 友盟
        MobclickAgent.onEvent(this, "video_detail_event", DataMgr.getEventLabelMap(VideoTitle));
        // talkingdata
        TCAgent.onEvent(this, "video_detail_event","视频详情页" , DataMgr.getEventLabelMap(VideoTitle));
    }

    /**
     * Binds the views, sizes the video container to 16:9 and creates the player. It wires the seek
     * bar, the restart-on-layout-change check, the bottom container's drag callback and the
     * rebuilding of the timeline markers.
     */
    private void initView(){
        contentView = findView(R.id.contentView);
        rlTabContainer = (RelativeLayout) findView(R.id.rlTabContainer);
        viewPager = (ViewPager) findView(R.id.viewPager);
        mVideoView = (TXCloudVideoView)findView(R.id.mVideoView);
        rlVideoContainer = (RelativeLayout) findView(R.id.rlVideoContainer);
        llBottomContainer = (VideoDetailBottomContainer) findView(R.id.llBottomContainer);

        seekbar = (SeekBar) findView(R.id.seekbar);
        tvTitle = (TextView) findView(R.id.tvTitle);
        tvWatchNum = (TextView) findView(R.id.tvWatchNum);
        tvPlayStart = (TextView) findView(R.id.tvPlayStart);
        tvDuration = (TextView) findView(R.id.tvDuration);

        llLiveTop = (LinearLayout) findView(R.id.llLiveTop);
        llLiveBottom = (LinearLayout) findView(R.id.llLiveBottom);
        ivVideoImg = (ImageView) findView(R.id.ivVideoImg);
        loadingImageView = (ImageView) findView(R.id.loadingImageView);
        ivBack = (ImageView) findView(R.id.ivBack);
        ivPlay = (ImageView) findView(R.id.ivPlay);
        ivPlayStart = (ImageView) findView(R.id.ivPlayStart);

        // 全屏
        ivLiveFull = (ImageView) findView(R.id.ivLiveFull);

        rlNetworkContainer = (RelativeLayout) findView(R.id.rlNetworkContainer);
        rlTimelineContainer = (RelativeLayout) findView(R.id.rlTimelineContainer);
        rlProgressContainer = (RelativeLayout) findView(R.id.rlProgressContainer);
        ivArrow = (ImageView) findView(R.id.ivArrow);

        rlVideoContainer.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivPlayStart.setOnClickListener(this);
        // 全屏
        ivLiveFull.setOnClickListener(this);

        llLiveBottom.setVisibility(View.GONE); // 初始化的时候隐藏

        // 设置容器为16:9的
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(DataMgr.screenWidth, (int)(DataMgr.screenWidth * 9/16.0f + 0.5));
        rlVideoContainer.setLayoutParams(p);

        mLivePlayer = new TXLivePlayer(this);
        mLivePlayer.setPlayerView(mVideoView);
        // The player renders into mVideoView, and the activity receives its events through
        // onPlayEvent.
        mLivePlayer.setRenderMode(0);

        mLivePlayer.setPlayListener(this);

        /**
         * 播放条控制
         */
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean bFromUser) {
                // Progress is seconds shown as minutes:seconds with no hour part, so 3725 displays
                // as "62:05".
                tvPlayStart.setText(String.format("%02d:%02d", progress/60, progress%60));

                // For user drags only, looks for a marker whose x equals the thumb's position. For
                // example, a width of 600, a totalDuration of 300 and a progress of 150 give rate
                // 0.5 and marginLeft 300, so a marker container placed at x 300 opens its popup;
                // only exact equality triggers it. Markers exist only after initTimeLine ran with
                // totalDuration above 0, so the division does not see zero.
                if(bFromUser){
                    // 寻找相同的tag，弹出提示框
                    int count = rlTimelineContainer.getChildCount();
                    if(count > 0){
                        for(int i = 0; i < count; i++){
                            View v = rlTimelineContainer.getChildAt(i);
                            if(v != null){

                                float rate = progress * 1.0f/ totalDuration;
                                int width = rlTimelineContainer.getWidth(); // 进度条长度
                                int marginLeft = (int)(width * rate);


                                if(marginLeft == v.getX()){
                                    VideoDataBean.VideoDataTimelineBean line = (VideoDataBean.VideoDataTimelineBean)v.getTag();
                                    // 弹窗
                                    if(popupTimeLine != null){
                                        popupTimeLine.dismiss();
                                    }
                                    popupTimeLine = createTimeLimePopupWindown(line);
                                    int position[] = new int[2];
                                    v.getLocationOnScreen(position);
                                    // The popup is placed 20 dp left of and 35 dp above the
                                    // marker's screen position, and the arrow is put 3 dp left of
                                    // the marker's offset in the timeline container.
                                    popupTimeLine.showAtLocation(v, Gravity.NO_GRAVITY,position[0] - DataMgr.dip2px(20) , position[1] - DataMgr.dip2px(35));
                                    popupTimeLine.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            popupTimeLine = null;
                                            ivArrow.setVisibility(View.GONE);
                                        }
                                    });
                                    ivArrow.setVisibility(View.VISIBLE);
                                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)ivArrow.getLayoutParams();
                                    lp.leftMargin = marginLeft - DataMgr.dip2px(3);
                                    ivArrow.setLayoutParams(lp);
                                }

                            }
                        }
                    }
                }
            }

            // Stops onPlayEvent from moving the thumb while the user is dragging it.
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
            }


            // Seeks only on release, using the progress in seconds. Stamping the time makes the
            // next 500 ms of progress events be skipped, so the bar does not jump back before the
            // seek takes effect.
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mLivePlayer != null) {
                    mLivePlayer.seek( seekBar.getProgress());
                }
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });

        // 监听布局高度变化
        getWindow().findViewById(Window.ID_ANDROID_CONTENT).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(Math.abs(bottom - oldBottom) > DensityUtil.dip2px(mContext,40)
                        && Math.abs(bottom - oldBottom) < DensityUtil.dip2px(mContext,60)){
                    // 重启当前activity
                    Bundle b = new Bundle();
                    b.putString("Video_Code", VideoCode);
                    UIHelper.startActivity(mContext, VideoDetailActivity_V2.class, b);
                    if (mLivePlayer != null) {
                        mLivePlayer.pause();
                        mLivePlayer.stopPlay(true);
                    }
                    if (mVideoView != null) {
                        mVideoView.onPause();
                        mVideoView.clearLastFrame(true);
                        mVideoView.onDestroy();
                        mVideoView = null;
                    }
                    TIMManager.getInstance().removeMessageListener(VideoDetailActivity_V2.this);
                    finish();
                }
            }
        });

        // Called while the bottom container is dragged. The container height becomes the 16:9
        // height plus the translation, and the video view keeps a 16:9 shape from that height. For
        // example, with a base of 608 and a translation of 200, the height is 808 and the width is
        // 808 * 16 / 9 + 0.5, which truncates to 1436. The pager's scroll is also snapped back to
        // its current page's offset.
        llBottomContainer.listener = new VideoDetailBottomContainer.VideoDetailBottomContainerListener() {
            @Override
            public void onTranslation(float translation) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rlVideoContainer.getLayoutParams();
                p.height = (int)(DataMgr.screenWidth * 9/ 16.0f + 0.5) + (int)translation;
                rlVideoContainer.setLayoutParams(p);
                llBottomContainer.setCanPullDown(true);

                // 保持ViewPager的滚动位置与当前页一致
                if (viewPager.getScrollX() != (viewPager.getWidth() * viewPager.getCurrentItem())){
                    viewPager.setScrollX(viewPager.getWidth() * viewPager.getCurrentItem());
                }

                // 视频动态改变尺寸
                if (mVideoView != null) {
                    RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                    p2.height = p.height;
                    p2.width = (int) (p.height * 16 / 9.0f + 0.5);
                    mVideoView.setLayoutParams(p2);
                }

            }

        };

        // The bottom container starts directly under the video container, using the 16:9 height p
        // computed above, and keeps a bottom margin taken from a dimension resource.
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        p2.topMargin = p.height;
        p2.bottomMargin = getResources().getDimensionPixelSize(R.dimen.video_detail_translation_view_max_y);
        llBottomContainer.setLayoutParams(p2);

        // 设置时间轴
        rlTimelineContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(oldRight - right != 0){
                    if(totalDuration > 0){
                        initTimeLine();
                        return;
                    }
                }

            }
        });

    }

    /**
     * Creates three tabs with indexes 0 to 2. Index 1 also logs a click event to both analytics
     * agents. Index 2 disables pulling the bottom container both ways, and the other tabs allow
     * only pulling up. Every change resets the container and the video size, using the same rules
     * as onPageSelected.
     */
    private void initTabBar(){
        List<String> titles = new ArrayList<>();
        titles.add("行程");
        titles.add("商品");
        titles.add("评价");
        tabBar = new CCTabView(mContext);
        tabBar.setTextSize(15);
        tabBar.initView(titles);
        rlTabContainer.addView(tabBar);
        tabBar.setCCTabViewListener(new CCTabView.CCTabViewListener() {
            @Override
            public void tabIndexChanged(int index) {
                if(index == 1){
                    // 友盟，talking data 统计
                    MobclickAgent.onEvent(mContext, "video_detail_goto_product_list_click_event", DataMgr.getEventLabelMap());
                    TCAgent.onEvent(mContext, "video_detail_goto_product_list_click_event", "视频详情到商品列表", DataMgr.getEventLabelMap());
                }

                llBottomContainer.setNormalStatus();
                viewPager.setCurrentItem(index, false);
                if(index == 2){
                    llBottomContainer.setCanPullDown(false);
                    llBottomContainer.setCanPullUp(false);
                }else{
                    llBottomContainer.setCanPullDown(false);
                    llBottomContainer.setCanPullUp(true);
                }
                setVideoContainerNormal();

            }
        });
    }



    /**
     * The adapter is built from videoData, so this must follow a successful fetch. It must also
     * run before initConversation, whose success callback stores the chat conversation on the
     * adapter.
     */
    private void initViewPager(){
        adapter = new VideoDetailViewPagerAdapter_V2(mContext, videoData);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Hides any open soft keyboard so it does not stay over the newly selected page.
                if (getCurrentFocus() != null) WidgetUtils.hideSoftInput(mContext, getCurrentFocus());
                llBottomContainer.setNormalStatus();
                if(position == 2){
                    llBottomContainer.setCanPullDown(false);
                    llBottomContainer.setCanPullUp(false);
                }else{
                    llBottomContainer.setCanPullDown(false);
                    llBottomContainer.setCanPullUp(true);
                }
                // 页面切换的时候，回复视频容器到16:9尺寸
                setVideoContainerNormal();

                // Keeps the tab bar in step when the page changes by swipe.
                tabBar.setTabIndex(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Fills the player area from videoData and starts playback on wifi. On other network types, it
     * shows the network prompt and waits for btnContinuePlayVideo.
     */
    private void initViewData(){

        // 设置视频播放地址信息
        if (videoData.TapedUrl != null) {
            setPlayType(videoData.TapedUrl);
        }

        // 设置视频封面图
        if(StringUtils.isNotEmpty(videoData.PreviewUrl)){
            ivVideoImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(videoData.PreviewUrl, ivVideoImg, DataMgr.options);
        }

        // 视频标题
        if(StringUtils.isNotEmpty(videoData.TapedTitle)){
            tvTitle.setText(videoData.TapedTitle);
        }

        // Viewers must be a decimal integer string for parseInt. Counts above 1000 are shown with
        // one decimal in thousands, so "2500" becomes "2.5K", while "1000" stays "1000" because
        // the test is strictly greater.
        String numberText = videoData.Viewers;
        int number = Integer.parseInt(videoData.Viewers);
        if(number > 1000){
            numberText = String.format("%.1fK", number * 1.0f / 1000);
        }
        tvWatchNum.setText(numberText + "人观看");

        // The bottom bar was hidden in initView. It is shown only if the countdown has not already
        // hidden the controls before the data arrived.
        if(!isHide){
            llLiveBottom.setVisibility(View.VISIBLE);
        }

        // 显示界面数据完成之后，开始播放
        // 获取网络类型
        int type = DataMgr.getNetWorkType(mContext);
        if(type == 1){ // wifi
            rlNetworkContainer.setVisibility(View.GONE);
            startPlay();
        }else{
            rlNetworkContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the video container, back, both play buttons and the fullscreen button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Every tap cancels the countdown, but only showing the controls restarts it. Controls
            // hidden by a tap stay hidden until the next tap.
            case R.id.rlVideoContainer:
                mc.cancel();
                if(isHide){
                    isHide = false;
                    llLiveTop.setVisibility(View.VISIBLE);
                    llLiveBottom.setVisibility(View.VISIBLE);
                    mc.start();

                }else{
                    isHide = true;
                    llLiveTop.setVisibility(View.GONE);
                    llLiveBottom.setVisibility(View.GONE);
                }

                break;
            // In fullscreen, back only requests portrait, and onConfigurationChanged then clears
            // isFullScreen. Otherwise it runs the same teardown as onBackPressed.
            case R.id.ivBack: // 返回键click

                if(isFullScreen){
                    // 恢复到正常状态
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else{
                    if (mLivePlayer != null) {
                        mLivePlayer.pause();
                        mLivePlayer.stopPlay(true);
                    }
                    if (mVideoView != null) {
                        mVideoView.onPause();
                        mVideoView.clearLastFrame(true);
                        mVideoView.onDestroy();
                        mVideoView = null;
                    }
                    TIMManager.getInstance().removeMessageListener(this);
                    finish();
                }
                break;
            case R.id.ivPlayStart:
            case R.id.ivPlay: // ivPlay

                // Once playback has started, the button toggles pause and resume and swaps the
                // icons, and the large start button shows only while paused. Before that, it calls
                // startPlay, which does nothing without a URL.
                if (mVideoPlay) {
                    if (mVideoPause) {
                        mLivePlayer.resume();
                        ivPlay.setImageResource(R.drawable.zengbo);
                        ivPlayStart.setVisibility(View.GONE);
                    } else {
                        mLivePlayer.pause();
                        ivPlay.setImageResource(R.drawable.bo);
                        ivPlayStart.setVisibility(View.VISIBLE);
                    }
                    mVideoPause = !mVideoPause;
                } else {
                    // 开始播放
                    startPlay();
                    ivPlayStart.setVisibility(View.GONE);

                }
                break;
            // Only requests the orientation. The layout change and the isFullScreen update happen
            // in onConfigurationChanged.
            case R.id.ivLiveFull: // 全屏
                if(isFullScreen){
                    // 恢复到正常状态
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else{
                    // 全屏，进入landscape
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    // 隐藏键盘
                    View view = getWindow().getCurrentFocus();
                    if (view != null) WidgetUtils.hideSoftInput(mContext,view);

                    // 正常状态
                    llBottomContainer.setNormalStatus();
                    // Before going landscape, the bottom container is collapsed and the video
                    // container is returned to 16:9.
                    setVideoContainerNormal();

                    // umeng
                    MobclickAgent.onEvent(this, "video_fangda_click_event", DataMgr.getEventLabelMap());
                    // talking data
                    TCAgent.onEvent(this, "video_fangda_click_event", "视频放大到全屏点击", DataMgr.getEventLabelMap());

                }

                break;
        }
    }

    /**
     * 视频播放容器回复到正常状态
     */
    private void setVideoContainerNormal(){
        // Restores the 16:9 height and resizes the video view from it, in the same way as
        // onTranslation with a translation of 0.
        if(rlVideoContainer != null){
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rlVideoContainer.getLayoutParams();
            p.height = (int)(DataMgr.screenWidth * 9/ 16.0f + 0.5);
            rlVideoContainer.setLayoutParams(p);

            // 视频动态改变尺寸
            if (mVideoView != null) {
                RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                p2.height = p.height;
                p2.width = (int) (p.height * 16 / 9.0f + 0.5);
                mVideoView.setLayoutParams(p2);
            }
        }
    }

    /**
     * 系统返回键
     */
    @Override
    public void onBackPressed() {
        // Uses the same fullscreen check and teardown as the back icon.
        if(isFullScreen){
            // 恢复到正常状态
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            if (mLivePlayer != null) {
                mLivePlayer.pause();
                mLivePlayer.stopPlay(true);
            }
            if (mVideoView != null) {
                mVideoView.onPause();
                mVideoView.clearLastFrame(true);
                mVideoView.onDestroy();
                mVideoView = null;
            }
            TIMManager.getInstance().removeMessageListener(this);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so chat messages reach onNewMessages only while the
        // activity is visible.
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * 初始化聊天室
     */
    private void initConversation(){
        // Joins the chat group named by ChatroomID and, on success, gives its conversation to the
        // adapter. A failure is only logged, and nothing happens without a ChatroomID.
        if(StringUtils.isNotEmpty(videoData.ChatroomID)){
            final String groupId = videoData.ChatroomID;
            TIMGroupManager.getInstance().applyJoinGroup(videoData.ChatroomID, "add", new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    MyLog.e("disconnected failed. code: " + code + " errmsg: " + desc);
                }

                @Override
                public void onSuccess() {
                    TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                    adapter.conversation = conversation;
                }
            });
        }
    }


    /**
     * Network status callbacks from the player are ignored.
     */
    @Override
    public void onNetStatus(Bundle bundle) {
    }

    /**
     * 初始化时间轴
     */
    private void initTimeLine(){
        // Removes the old markers and adds one per timeline entry. Each timeFrame must have three
        // colon-separated integers, which are read as hours, minutes and seconds, so "00:02:30" is
        // 150 s. With a width of 600 and a totalDuration of 300, that marker sits at 600 * 0.5 =
        // 300 px.
        rlTimelineContainer.removeAllViews();
        if(CollectionUtils.isNotEmpty(videoData.Timelines) && totalDuration > 0){
            for(VideoDataBean.VideoDataTimelineBean line : videoData.Timelines ){
                String timeFrame = line.timeFrame;
                if(StringUtils.isNotEmpty(timeFrame)){
                    String[] tArray = timeFrame.split(":");
                    int time = Integer.parseInt(tArray[0])*60*60 + Integer.parseInt(tArray[1])*60 + Integer.parseInt(tArray[2]);
                    MyLog.i("time line： " + timeFrame + "  " + time + "秒   总时间：" + totalDuration + "秒");

                    // 时间点标记
                    int size = DataMgr.dip2px(3);
                    View pointView =new View(mContext);
                    pointView.setBackgroundColor(getResources().getColor(R.color.white));
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
                    pointView.setLayoutParams(params);
                    float rate = time * 1.0f/ totalDuration;
                    // Uses the measured width, which is valid because this runs only after layout:
                    // from a progress event or from the width-change listener.
                    int width = rlTimelineContainer.getMeasuredWidth();
                    int marginLeft = (int)(width * rate);

                    // 容器，高度为18dp
                    size = DataMgr.dip2px(18);
                    RelativeLayout container = new RelativeLayout(mContext);
                    int padding = DataMgr.dip2px(7.5f);
                    container.setPadding(0,padding,padding,padding);
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(size - padding, size);
                    params1.leftMargin = marginLeft;

                    container.setLayoutParams(params1);
                    // The tag carries the timeline entry, which both the click handler and the
                    // seek-bar matching read back.
                    container.setTag(line);

                    // 给容器添加点击监听
                    container.addView(pointView);
                    // Shows this marker's popup above it and moves the arrow to the marker's
                    // captured offset.
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VideoDataBean.VideoDataTimelineBean line = (VideoDataBean.VideoDataTimelineBean) v.getTag();

                            popupTimeLine = createTimeLimePopupWindown(line);
                            int position[] = new int[2];
                            v.getLocationOnScreen(position);
                            popupTimeLine.showAtLocation(v,Gravity.NO_GRAVITY,position[0] - DataMgr.dip2px(20) , position[1] - DataMgr.dip2px(35));
                            popupTimeLine.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    popupTimeLine = null;
                                    ivArrow.setVisibility(View.GONE);
                                }
                            });
                            ivArrow.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)ivArrow.getLayoutParams();
                            lp.leftMargin = marginLeft - DataMgr.dip2px(3);
                            ivArrow.setLayoutParams(lp);
                        }
                    });

                    //添加到进度条上
                    rlTimelineContainer.addView(container);
                }
            }
        }
    }


    /**
     * 弹窗
     */
    private PopupWindow createTimeLimePopupWindown(VideoDataBean.VideoDataTimelineBean line) {
        // Builds a focusable popup that can be touched outside it, with a transparent background
        // so that a tap outside dismisses it. It shows the entry's text and time at 80% opacity.
        View popView = LayoutInflater.from(mContext).inflate(R.layout.popup_video_detail_time_line, null);
        popView.setAlpha(0.8f);

        PopupWindow pWindow = new PopupWindow(mContext);
        pWindow.setTouchable(true);
        pWindow.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        pWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        pWindow.setContentView(popView);
        pWindow.setOutsideTouchable(true);
        pWindow.setFocusable(true);
        pWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent));

        final TextView tvContent = (TextView) popView.findViewById(R.id.tvContent);
        final TextView tvTime = (TextView) popView.findViewById(R.id.tvTime);

        tvContent.setText(line.content);
        tvTime.setText(line.timeFrame);

        // Tapping the popup moves the seek bar and the player to the entry's time in seconds. A
        // malformed timeFrame is caught and printed, and no seek happens.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String[] tArray = line.timeFrame.split(":");
                    int time = Integer.parseInt(tArray[0])*60*60 + Integer.parseInt(tArray[1])*60 + Integer.parseInt(tArray[2]);
                    if(seekbar != null) seekbar.setProgress(time);
                    if(mLivePlayer != null) mLivePlayer.seek(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return pWindow;
    }

    /**
     * Dispatches on the player's event codes; any code not handled here is ignored.
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        // On 2004, the cover image and the loading animation are removed and the play icon
        // switches to its pause-state image.
        if (event == 2004) {
            ivVideoImg.setVisibility(View.GONE);
            ivPlay.setImageResource(R.drawable.zengbo);
            stopLoadingAnimation();
        } else if (event == 2005) {
            int progress = param.getInt("EVT_PLAY_PROGRESS");
            int duration = param.getInt("EVT_PLAY_DURATION");

            // 视频总时长
            if(totalDuration == 0) {
                totalDuration = duration;
                initTimeLine();
            }

            // 关闭第一帧占位图
            if(ivVideoImg.getVisibility() == View.VISIBLE){
                ivVideoImg.setVisibility(View.GONE);
            }

            // 进度条显示
            if (!mStartSeek) {
                long curTS = System.currentTimeMillis();
                if (Math.abs(curTS - mTrackingTouchTS) >= 500) {
                    mTrackingTouchTS = curTS;
                    if(seekbar != null) seekbar.setProgress(progress);
                    if(tvPlayStart != null){
                        tvPlayStart.setText(String.format("%02d:%02d", progress/60, progress%60));
                    }
                    if(tvDuration != null){
                        tvDuration.setText(String.format("%02d:%02d", duration/60, duration%60));
                    }
                    if(seekbar != null) seekbar.setMax(duration);
                }
            }
        } else if (event == -2301 || event == 2006) { // 网络断连或播放结束
            // On -2301 or 2006, the cover is restored; on -2301 it is replaced by a placeholder
            // and the start button is shown. stopPlay clears the listener, so no events arrive
            // until startPlay registers it again. The reset flags make the next play press start
            // from the beginning.
            ivVideoImg.setVisibility(View.VISIBLE);
            if(event == -2301){
                // 断连时显示占位图
                ivVideoImg.setImageResource(R.drawable.xiaocai);
                ivPlayStart.setVisibility(View.VISIBLE);
            }
            ivPlay.setImageResource(R.drawable.bo);
            stopPlay();
            mVideoPlay = false;
            mVideoPause = false;
            if(tvPlayStart != null) tvPlayStart.setText("00:00");
            if(seekbar != null) seekbar.setProgress(0);
            // 如果是全屏状态，还要恢复到正常状态
            if(isFullScreen){
                mc.cancel();
                if(isHide){
                    isHide = false;
                    llLiveTop.setVisibility(View.VISIBLE);
                    llLiveBottom.setVisibility(View.VISIBLE);
                    mc.start();
                }
                // 恢复到正常状态
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }

        } else if (event == 2007) { // loading状态
            ivPlay.setImageResource(R.drawable.bo);
            startLoadingAnimation();
        }
    }

    /**
     * Portrait restores a 16:9 container and shows the bottom container and the back icon.
     * Landscape sizes the container to the current screen width by the stored portrait width and
     * hides the bottom container and the back icon; on a 1920 x 1080 screen, the video view gets
     * height 1080 and width 1080 * 16 / 9 = 1920. isFullScreen is set only here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(DataMgr.screenWidth, (int)(DataMgr.screenWidth * 9/16.0f + 0.5));
            rlVideoContainer.setLayoutParams(p);
            llBottomContainer.setVisibility(View.VISIBLE);
            isFullScreen = false;
            ivBack.setVisibility(View.VISIBLE);
            ivLiveFull.setImageResource(R.drawable.fangda);
            contentView.setSystemUiVisibility(View.VISIBLE);
            // 视频动态改变尺寸
            if (mVideoView != null) {
                RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                p2.height = p.height;
                p2.width = (int) (p.height * 16 / 9.0f + 0.5);
                mVideoView.setLayoutParams(p2);
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(this), DataMgr.screenWidth);
            rlVideoContainer.setLayoutParams(p);
            llBottomContainer.setVisibility(View.GONE);
            isFullScreen = true;
            ivBack.setVisibility(View.INVISIBLE);
            ivLiveFull.setImageResource(R.drawable.suoxiao);
            contentView.setSystemUiVisibility(View.INVISIBLE);
            // 视频动态改变尺寸
            if (mVideoView != null) {
                RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                p2.height = p.height;
                p2.width = (int) (p.height * 16 / 9.0f + 0.5);
                mVideoView.setLayoutParams(p2);
            }
        }
    }

    /**
     * Only onFinish acts: it hides both control bars and closes any open timeline popup.
     */
    private class customCountDownTimer extends CountDownTimer{

        public customCountDownTimer(long input, long interval){
            super(input,interval);
        }

        @Override
        public void onFinish() {
            isHide = true;
            llLiveTop.setVisibility(View.GONE);
            llLiveBottom.setVisibility(View.GONE);
            if(popupTimeLine != null){
                popupTimeLine.dismiss();
            }
        }

        @Override
        public void onTick(long arg0) {
        }


    }

    /**
     * 加载动画开始
     */
    private void startLoadingAnimation() {
        // The loading view's drawable must be an AnimationDrawable for this cast.
        if (loadingImageView != null) {
            loadingImageView.setVisibility(View.VISIBLE);
            AnimationDrawable _tmpAnim = (AnimationDrawable) loadingImageView.getDrawable();
            _tmpAnim.start();
        }
    }

    /**
     * 加载动画结束
     */
    private void stopLoadingAnimation() {
        if (loadingImageView != null) {
            loadingImageView.setVisibility(View.GONE);
            AnimationDrawable _tmpAnim = (AnimationDrawable) loadingImageView.getDrawable();
            _tmpAnim.stop();
        }
    }

    /**
     * 开始进行播放
     */
    private void startPlay(){
        // Returns early without data or a URL. The listener is set again because stopPlay clears
        // it, and any current stream is stopped before the new one starts with hardware decoding.
        if(videoData == null || StringUtils.isEmpty(videoData.TapedUrl)){
            return;
        }

        mLivePlayer.setPlayListener(this);
        mLivePlayer.stopPlay(true);
        mLivePlayer.enableHardwareDecode(true);
        mLivePlayer.startPlay(videoData.TapedUrl, playType);

        startLoadingAnimation();

        // With no URL, the early return leaves mVideoPlay unchanged.
        mVideoPlay = true;
    }

    /**
     * 终止播放
     */
    private void stopPlay() {
        // Removing the listener stops further player events from reaching onPlayEvent until
        // startPlay registers it again.
        stopLoadingAnimation();
        if (mLivePlayer != null) {
            mLivePlayer.pause();
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
        }
    }


    @Override
    public void onDestroy() {
        // Cancelling the countdown keeps onFinish from touching views after destruction.
        // mVideoView may already be null from a back-press teardown.
        super.onDestroy();
        mc.cancel();
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
        }
        if (mVideoView != null) {
            mVideoView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        // Pauses playback and cancels the per-second timer. onResume creates a fresh one, so only
        // one timer runs while the activity is in the foreground.
        super.onPause();
        if (mLivePlayer != null) {
            mLivePlayer.pause();
        }
        if (mVideoView != null) {
            mVideoView.onPause();
        }
        if(mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }

    }

    @Override
    public void onStop() {
        // Stops receiving chat messages while the activity is not visible; onStart adds the
        // listener again.
        super.onStop();
        TIMManager.getInstance().removeMessageListener(this);
        if (mLivePlayer != null) {
            mLivePlayer.pause();
        }
        if (mVideoView != null) {
            mVideoView.onPause();
        }
    }

    /**
     * 如果原来播放，而不是暂停状态，则重新播放
     */
    @Override
    public void onResume() {
        super.onResume();

        // Resumes only when playback had started and the user had not paused it, after a 1200 ms
        // delay on the main thread.
        if (mVideoPlay && !mVideoPause) {
            //恢复播放
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLivePlayer != null) {
                        mLivePlayer.resume();
                    }
                }
            }, 1200);
        }
        if (mVideoView != null) {
            mVideoView.onResume();
        }

        // 启动计时器
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateViewForSecond();
                    }
                });
            }
        };

        mTimer = new Timer();
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * 提示框：继续播放按钮
     * @param view
     */
    public void btnContinuePlayVideo(View view){
        // Hides the network prompt and starts playback regardless of the network type.
        rlNetworkContainer.setVisibility(View.GONE);
        startPlay();
    }

    /**
     * 拉取数据
     */
    private void fetchData(){
        // A 200 response with contentCode 0 stores the data. A Status of "0" shows a dialog whose
        // OK finishes the activity, and nothing else initialises. Any other code shows the
        // server's message with the same finish-on-OK dialog. A null body leaves the screen empty.
        showWaitingDialog(mContext);
        VideoDataApi api = new VideoDataApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();
                if(api.responseCode == 200){
                    if(api.contentCode == 0){
                        VideoDetailActivity_V2.this.videoData = (VideoDataBean)api.responseData;
                        if(VideoDetailActivity_V2.this.videoData != null){
                            // 如果status == 0, 则弹窗并点击ok后关闭页面
                            if(StringUtils.isNotEmpty(VideoDetailActivity_V2.this.videoData.Status) && VideoDetailActivity_V2.this.videoData.Status.equals("0")){
                                if (!isFinishing()) {
                                    final ConfirmDialog dialog;
                                    dialog = new ConfirmDialog(mContext, getResources().getString(R.string.vedio_down_shelves));
                                    dialog.show();
                                    dialog.okListener = new ConfirmDialog.ConfirmDialogListener() {
                                        @Override
                                        public void onOK() {
                                            finish();
                                        }
                                    };
                                }

                                return;
                            }

                            // Guarantees a non-null list before the adapter and onNewMessages use
                            // it.
                            if(VideoDetailActivity_V2.this.videoData.Messages==null){
                                VideoDetailActivity_V2.this.videoData.Messages = new ArrayList<VideoDataBean.VideoDataMessageBean>();
                            }

                            // 初始化
                            if(LoginMgr.shareInstance().getLoginStatus()){ // 已登录
                                // An empty login user means no IM session exists yet, so one is
                                // started with the stored userSig before the screen is built.
                                if(TIMManager.getInstance().getLoginUser().isEmpty()){
                                    String userSig = (String) PreferenceHelper.getFromSharedPreferences("userSig", "java.lang.String");
                                    IMlogin(userSig,""+ LoginMgr.shareInstance().getUserId());
                                }else{
                                    initTabBar();
                                    initViewPager();
                                    initConversation();
                                    initViewData();
                                }

                            }else{ // 游客登录，必须使用服务端反回的TouristSig
                                // A guest logs in with the server-supplied TouristSig, using
                                // LoginMgr's user id as the identifier; without a TouristSig, the
                                // screen is built with no IM login.
                                if(StringUtils.isNotEmpty(VideoDetailActivity_V2.this.videoData.TouristSig)){
                                    IMlogin(VideoDetailActivity_V2.this.videoData.TouristSig,""+ LoginMgr.shareInstance().getUserId());
                                }else{
                                    initTabBar();
                                    initViewPager();
                                    initConversation();
                                    initViewData();
                                }
                            }

                        }
                    }else{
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
                }else{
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
        api.sendRequest(VideoCode);
    }

    /**
     * 登录
     */
    private void IMlogin(String userSig, String userId){
        // Both outcomes build the screen, so the video works even when chat login fails. A failure
        // is also reported to both analytics agents.
        TIMUser user = new TIMUser();
        user.setAccountType(IM_ACCOUNT_TYPE);
        user.setAppIdAt3rd(IM_SDK_APP_ID+"");
        user.setIdentifier(userId);

        // identifier为用户id，usersig为用户登录凭证
        // appid为app在腾讯云申请的im 账号
        TIMManager.getInstance().login(IM_SDK_APP_ID, user, userSig, new TIMCallBack() {
            @Override
            public void onSuccess() {
                Log.d("im login","im login success.");
                initTabBar();
                initViewPager();
                initConversation();
                initViewData();
            }

            @Override
            public void onError(int i, String arg1) {
                // 登录失败时仍然初始化界面
                Log.e("im login","im login failed. code: " + i + " errmsg: " + arg1);
                initTabBar();
                initViewPager();
                initConversation();
                initViewData();
                if(mContext != null){
                    MobclickAgent.onEvent(mContext, "IM_video_error", DataMgr.getEventLabelMap("im login failed. code: " + i + " errmsg: " + arg1));
                    // talking data
                    TCAgent.onEvent(mContext, "IM_video_error","视频详情界面腾讯IM错误信息", DataMgr.getEventLabelMap("im login failed. code: " + i + " errmsg: " + arg1));
                }
            }
        });

    }


    /**
     * Handles only messages whose conversation peer equals this video's ChatroomID. Text elements
     * are split on "α" and need at least four fields: content, user id, sender name and head
     * portrait. "hiα42αnickαurl" becomes one message with the timestamp formatted. Live start and
     * end markers are not stored, but the adapter is still told to show new messages.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for(TIMMessage msg:list) {
            if (msg != null && videoData != null && videoData.ChatroomID != null && msg.getConversation().getPeer().equals(videoData.ChatroomID)) {

                //消息的内容解析
                for(int i = 0; i < msg.getElementCount(); ++i) {
                    TIMElem elem = msg.getElement(i);

                    //获取当前元素的类型
                    TIMElemType elemType = elem.getType();
                    if (elemType == TIMElemType.Text){
                        //处理文本消息
                        TIMTextElem e = (TIMTextElem) elem;
                        String text = e.getText();
                        String[] arrayMsg = null;

                        if(StringUtils.isNotEmpty(text)){
                            arrayMsg = text.split("α");
                        }
                        if(arrayMsg != null && arrayMsg.length > 3){
                            if(videoData.Messages==null) videoData.Messages = new ArrayList<VideoDataBean.VideoDataMessageBean>();
                            VideoDataBean.VideoDataMessageBean message = new VideoDataBean.VideoDataMessageBean();
                            message.MessageContents = arrayMsg[0];
                            message.UserID = arrayMsg[1];
                            message.SenderName = arrayMsg[2];
                            message.HeadPortrait = arrayMsg[3];
                            message.TransmissionTime = DateUtils.convertToDate(msg.timestamp(), "yyyy-MM-dd HH:mm:ss");

                            // 过滤直播开始和结束的显示
                            if(!text.contains("RRUULivestartαAndroid") &&
                                    !text.contains("RRUULiveendαAndroid") &&
                                    !text.contains("RRUULivestartαios") &&
                                    !text.contains("RRUULiveendαios")
                                    ){
                                // Inserted at index 0, so the list is kept newest-first.
                                videoData.Messages.add(0,message);
                            }

                            if(adapter != null){
                                adapter.showNewMessage();
                            }
                        }

                    }else if(elemType == TIMElemType.Image){
                        //处理图片消息
                    }
                }

            }

        }

        return false;
    }

    /**
     *  设置播放参数
     */
    private void setPlayType(String playUrl){
        if (!playUrl.startsWith("http://") && !playUrl.startsWith("https://")) {
            ToastUtils.show(mContext, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!");
        } else {
            if (playUrl.contains(".flv")) {
                playType = 2;
            } else if (playUrl.contains(".m3u8")) {
                playType = 3;
            } else if (playUrl.toLowerCase(Locale.getDefault()).contains(".mp4")) {
                playType = 4;
            } else {
                ToastUtils.show(mContext, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!");
            }
        }
    }

    /**
     * Runs once a second on the main thread while the activity is resumed.
     */
    private void updateViewForSecond(){
        // 更新评论区的时间
        if(adapter != null){
            adapter.updateCommentTime();
        }
    }

    /**
     * Lets callers enable or disable pulling the bottom container down; tab and page changes set
     * it back to false.
     */
    public void setCanTranslationDown(boolean flag){
        llBottomContainer.setCanPullDown(flag);
    }
}
