/*
 * Shows one live or on-demand video by its code. It loads the show's details, signs in to Tencent
 * IM when a signature is available, then builds the tabs, cover image and player, and starts
 * playback when the network allows. onCreate creates the TXLivePlayer and binds the views, and
 * getLiveData fetches the LiveBean. setDataView, reached directly or from the IM login callback,
 * wires everything from that bean. Player events arrive in onPlayEvent and chat-room messages in
 * onNewMessages, which can refresh the data through updateLiveData or show the ended screen. Flags
 * such as mVideoPlay, mVideoPause, isLivePlaying, isPause and isFullScreen are shared by clicks,
 * lifecycle callbacks and player events, so each path must keep them consistent.
 */
package com.gf.rruu.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.LiveViewPagerAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.LiveApi;
import com.gf.rruu.bean.LiveBean;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.ConfirmDialog;
import com.gf.rruu.log.MyLog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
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
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the IM message listener, the click handler for the overlay controls and the
 * player's event listener, so these three callback paths all read and write the fields declared
 * below.
 */
public class LiveBeforeActivity extends BaseActivity implements TIMMessageListener, View.OnClickListener, ITXLivePlayListener {
    private final String TAG = LiveBeforeActivity.class.getSimpleName();
    //腾讯云IM应用配置
    private static final String IM_ACCOUNT_TYPE = "YOUR_IM_ACCOUNT_TYPE";
    /**
     * Passed to TIMManager.login and, as a string, to TIMUser.setAppIdAt3rd in IMlogin.
     */
    private static final int IM_SDK_APP_ID = 0;
    //视频编码
    private String VideoCode;
    //视频名称
    private String VideoTitle;
    //根布局
    private View contentView;
    //直播数据
    private LiveBean dataBean;
    //tab容器
    private RelativeLayout rlTabContainer;
    //底部容器
    private VideoDetailBottomContainer llBottomContainer;
    //切换栏控件
    private CCTabView tabBar;
    //是否滑动到底部
    private boolean scrollbottom = true;
    //ViewPager子控件
    private ViewPager viewPager;
    //viewPager适配器
    private LiveViewPagerAdapter adapter;
    //返回
    private ImageView ivBack;
    //视频标题
    private TextView tvTitle;
    //参与人数
    private TextView tvWatchNum;
    //全屏播放
    private ImageView ivLiveFull;
    //播放控制
    private ImageView ivPlay, ivPlayStart;
    //封面图
    private ImageView ivVideoImg;
    //正在缓冲提示
    private ImageView mLoadingView;
    //点击画面时隐藏的头部、底部等布局
    private LinearLayout llLiveTop, llLiveBottom, llPlayProgress, llYure;
    //判断头部底部是否隐藏
    private boolean isHide;
    //已播放时间、总时长、预热开始时间
    private TextView mTextStart, mTextDuration, tvYureTime;
    //底部进度条的时间控制
    private SeekBar mSeekBar;
    //预热文字提示
    private ImageView ivYureBg, ivYure;
    //监听进度条拖动
    private boolean mStartSeek = false;
    //是否全屏
    private boolean isFullScreen = false;
    //上次拖动进度条或刷新进度的时间
    private long mTrackingTouchTS = 0;

    /**
     * Last progress value taken from a PLAY_EVT_PLAY_PROGRESS event; written on every progress
     * event that arrives while no seek drag is active.
     */
    private int mProgress = 0;
    //直播播放地址
    private String liveUrl;
    //正在播放
    private boolean isPlay;
    //直播结束
    private boolean isLiveEnd = false;
    //正在缓冲
    private boolean isLivePlaying = false;
    /**
     * Set only by setPlayType from the URL. startPlay passes it to the player, and onClick uses it
     * to choose pause/resume (the three VOD types) over a full stop.
     */
    private int playType;//播放类型，直播，点播rtmp,flv,HLS,MP4
    //播放器
    public TXLivePlayer mLivePlayer;
    //播放窗口
    public TXCloudVideoView mPlayerView;
    //播放容器
    public RelativeLayout rlLiveView;
    //正在播放，正在暂停
    private boolean mVideoPlay, mVideoPause;
    //无网络提醒布局
    private RelativeLayout rlNetworkContainer;
    //判断是否进入后台
    private boolean isPause;

    /**
     * Reads Video_Code and Video_Title from the extras, falling back to empty strings when there
     * are no extras; with a null intent both fields stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_before);
        //获取内容编码
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                VideoCode = getIntent().getExtras().getString("Video_Code", "");
                VideoTitle = getIntent().getExtras().getString("Video_Title", "");
            } else {
                VideoCode = "";
                VideoTitle = "";
            }
        }
        //初始化进入后台状态
        isPause = false;
        // The IM SDK is initialised with the application context before getLiveData can reach
        // IMlogin or setDataView.
        TIMManager.getInstance().init(mContext.getApplicationContext());
        //初始化控件
        initView();
        //获取数据
        getLiveData();
        // Starts the 5-second auto-hide countdown for the top and bottom overlay bars; it ticks
        // every second, but only onFinish acts.
        mc = new customCountDownTimer(5000, 1000);
        mc.start();
        //监听软键盘
        getWindow().findViewById(android.R.id.content).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
                // 底部位置变化在40dp到60dp之间时，重新打开本页面
                if (Math.abs(bottom - oldBottom)> DensityUtil.dip2px(mContext,40) && Math.abs(bottom - oldBottom)< DensityUtil.dip2px(mContext,60)){
                    // Worked case: on a device where 40dp and 60dp convert to 80 and 120 px, a
                    // bottom shift of 100 px relaunches the page, while a shift of 500 px does
                    // not. The new instance gets only Video_Code, so its title is empty. This
                    // instance then releases the player and view and drops its IM listener before
                    // finishing.
                    Bundle bundle = new Bundle();
                    bundle.putString("Video_Code", VideoCode);
                    UIHelper.startActivity(mContext, LiveBeforeActivity.class,bundle);
                    if (mLivePlayer != null) {
                        mLivePlayer.pause();
                        mLivePlayer.stopPlay(true);
                    }
                    if (mPlayerView != null) {
                        mPlayerView.onPause();
                        mPlayerView.clearLastFrame(true);
                        mPlayerView.onDestroy();
                        mPlayerView = null;
                    }
                    TIMManager.getInstance().removeMessageListener(LiveBeforeActivity.this);
                    finish();
                }
            }
        });

        // Both analytics agents log the page view, labelled with the title taken from the intent.
        MobclickAgent.onEvent(this, "live_detail_view", DataMgr.getEventLabelMap(VideoTitle));
        TCAgent.onEvent(this, "live_detail_view", "直播详情页", DataMgr.getEventLabelMap(VideoTitle));
    }

    /**
     * Adds the IM listener and, when dataBean already exists, rejoins the chat room. If onStart
     * runs before the details have loaded, dataBean is null and the join is left to setDataView.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TIMManager.getInstance().addMessageListener(this);
        if (dataBean != null && StringUtils.isNotEmpty(dataBean.ChatroomID)){
            final String groupId = dataBean.ChatroomID;
            TIMGroupManager.getInstance().applyJoinGroup(dataBean.ChatroomID, "add", new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    Log.e(TAG, "disconnected failed. code: " + i + " errmsg: " + s);
                }

                @Override
                public void onSuccess() {
                    //成功
                    Log.i(TAG, "join group");
                    // On a successful join the group conversation is handed to
                    // adapter.conversation.
                    TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                    adapter.conversation = conversation;
                }
            });
        }
        // Hides the soft keyboard half a second after start, if some view holds focus.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getCurrentFocus() != null){
                    WidgetUtils.hideSoftInput(mContext, getCurrentFocus());
                }
            }
        },500);
    }

    //初始化
    private void initView() {

        // Binds the views and creates the player with full-fill rendering, with this activity as
        // listener and a retry config of interval 6 and count 10. It then sizes the video area to
        // 16:9 of DataMgr.screenWidth and places the bottom container under it.
        contentView = findView(R.id.contentView);
        llBottomContainer = (VideoDetailBottomContainer) findView(R.id.llBottomContainer);
        //视频显示容器
        mPlayerView = (TXCloudVideoView) findViewById(R.id.video_view);
        //初始化 SDK 直播播放器
        mLivePlayer = new TXLivePlayer(this);
        //关联播放窗口与直播播放器
        mLivePlayer.setPlayerView(mPlayerView);
        //设置铺满
        mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        //设置播放回调
        mLivePlayer.setPlayListener(this);

        TXLivePlayConfig mPlayConfig = new TXLivePlayConfig();
        //设置自动重连间隔
        mPlayConfig.setConnectRetryInterval(6);
        //设置自动重连次数
        mPlayConfig.setConnectRetryCount(10);
        mLivePlayer.setConfig(mPlayConfig);

        // Nothing is started or paused yet. isPlay starts true so that a start marker from the
        // chat room can trigger a refresh before the user has pressed play.
        mVideoPlay = false;
        mVideoPause =  false;
        isPlay = true;
        rlTabContainer = (RelativeLayout) findView(R.id.rlTabContainer);
        viewPager = (ViewPager) findView(R.id.viewPager);
        rlLiveView = (RelativeLayout) findView(R.id.rlLiveView);
        ivBack = (ImageView) findView(R.id.ivBack);
        tvTitle = (TextView) findView(R.id.tvTitle);
        llLiveTop = (LinearLayout) findView(R.id.llLiveTop);
        llLiveBottom = (LinearLayout) findView(R.id.llLiveBottom);
        tvWatchNum = (TextView) findView(R.id.tvWatchNum);
        ivLiveFull = (ImageView) findView(R.id.ivLiveFull);
        ivPlay = (ImageView) findView(R.id.ivPlay);
        ivPlayStart = (ImageView) findView(R.id.ivPlayStart);
        ivVideoImg = (ImageView) findView(R.id.ivVideoImg);
        mLoadingView = (ImageView) findView(R.id.loadingImageView);
        llPlayProgress = (LinearLayout) findView(R.id.llPlayProgress);
        llYure = (LinearLayout) findView(R.id.llYure);
        ivYure = (ImageView) findView(R.id.ivYure);
        ivYureBg = (ImageView) findView(R.id.ivYureBg);
        tvYureTime = (TextView) findView(R.id.tvYureTime);
        //无网络提醒
        rlNetworkContainer = (RelativeLayout) findView(R.id.rlNetworkContainer);

        // All five overlay controls share onClick and are told apart by view id.
        rlLiveView.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivPlayStart.setOnClickListener(this);
        ivLiveFull.setOnClickListener(this);
        //设置16:9比例
        RelativeLayout.LayoutParams liveParams = new RelativeLayout.LayoutParams(DataMgr.screenWidth, (int) (DataMgr.screenWidth * 9 / (float) 16 + 0.5));
        // Height is rounded to the nearest pixel. A 720 px width gives 720*9/16 = 405, plus 0.5,
        // truncated to 405. A 1080 px width gives 607.5 + 0.5, truncated to 608.
        rlLiveView.setLayoutParams(liveParams);

        //时间进度条
        mTextDuration = (TextView) findViewById(R.id.duration);
        mTextStart = (TextView) findViewById(R.id.play_start);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        // While the user drags, mStartSeek makes onPlayEvent skip progress updates. The player is
        // sought only on release.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean bFromUser) {
                // The value is treated as seconds: 125 shows as 02:05, and 3725 as 62:05, because
                // minutes are not wrapped into hours.
                mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mLivePlayer != null) {
                    mLivePlayer.seek(seekBar.getProgress());
                }
                // Stamping the release time here makes the 500 ms throttle in onPlayEvent leave
                // the bar at the user's position for half a second.
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });

        // Each drag of the bottom container grows the video area by the translation while keeping
        // 16:9. With a 720 px width and a translation of 100, the height becomes 505 and the
        // player width 505*16/9 + 0.5, truncated to 898.
        llBottomContainer.listener = new VideoDetailBottomContainer.VideoDetailBottomContainerListener() {
            @Override
            public void onTranslation(float translation) {
                //拖动时调整播放区域高度
                if (mPlayerView != null) {
                    RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) mPlayerView.getLayoutParams();
                    playerParams.height = (int) (DataMgr.screenWidth * 9 / (float) 16 + 0.5) + (int) translation;
                    playerParams.width = (int) (playerParams.height * 16 / (float) 9 + 0.5);
                    mPlayerView.setLayoutParams(playerParams);
                }
                RelativeLayout.LayoutParams liveParams = (RelativeLayout.LayoutParams) rlLiveView.getLayoutParams();
                liveParams.height = (int) (DataMgr.screenWidth * 9 / (float) 16 + 0.5) + (int) translation;
                rlLiveView.setLayoutParams(liveParams);
                llBottomContainer.setCanPullDown(true);
                // Snaps the pager back to the exact offset of its current page, so a drag that
                // moved it part way does not leave two pages half visible.
                if (viewPager.getScrollX() != viewPager.getWidth() * viewPager.getCurrentItem()) {
                    viewPager.setScrollX(viewPager.getWidth() * viewPager.getCurrentItem());
                }
            }
        };
        // The bottom container starts right below the video area. Its bottom margin comes from the
        // video_detail_translation_view_max_y dimension.
        RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        bottomLayoutParams.topMargin = liveParams.height;
        bottomLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.video_detail_translation_view_max_y);
        llBottomContainer.setLayoutParams(bottomLayoutParams);
    }

    //设置视频播放
    private void setDataView(LiveBean dataBean) {
        //生成tab
        initTabBar();
        //初始化ViewPager
        initViewPager();
        // Tabs and pager are built first, because the join callback below writes to adapter.
        // Status 1 and 3 hide the seek bar and time row; any other non-empty status shows them.
        if (StringUtils.isNotEmpty(dataBean.LiveStatus)) {
            if (dataBean.LiveStatus.equals("1") || dataBean.LiveStatus.equals("3")) {
                mSeekBar.setVisibility(View.GONE);
                llPlayProgress.setVisibility(View.GONE);
            } else {
                mSeekBar.setVisibility(View.VISIBLE);
                llPlayProgress.setVisibility(View.VISIBLE);
            }
        }
        // Registers the listener and joins the chat room here as well, because onStart skips the
        // join while dataBean is null.
        TIMManager.getInstance().addMessageListener(this);
        if (StringUtils.isNotEmpty(dataBean.ChatroomID)){
            final String groupId = dataBean.ChatroomID;
            TIMGroupManager.getInstance().applyJoinGroup(dataBean.ChatroomID, "add", new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    Log.e(TAG, "disconnected failed. code: " + i + " errmsg: " + s);
                }

                @Override
                public void onSuccess() {
                    //成功
                    Log.i(TAG, "join group");
                    TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                    adapter.conversation = conversation;
                }
            });
        }
        // Cover image: status 3 uses the zhubotu drawable. Status 0 shows PreviewUrl when
        // ComingSoonUrl exists and ImageUrl otherwise. Status 2 shows PreviewUrl, and status 1
        // hides the cover. An empty URL leaves the cover as it was.
        if (StringUtils.isNotEmpty(dataBean.LiveStatus)) {
            if (dataBean.LiveStatus.equals("3")) {
                //已结束，使用主播图
                ivVideoImg.setVisibility(View.VISIBLE);
                ivVideoImg.setImageResource(R.drawable.zhubotu);
            } else if (dataBean.LiveStatus.equals("0")) {
                //即将播出
                if (StringUtils.isNotEmpty(dataBean.ComingSoonUrl)) {
                    if (StringUtils.isNotEmpty(dataBean.PreviewUrl)) {
                        //图片预览
                        ivVideoImg.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(dataBean.PreviewUrl, ivVideoImg, DataMgr.options);
                    }
                } else {
                    if (StringUtils.isNotEmpty(dataBean.ImageUrl)) {
                        //图片预览
                        ivVideoImg.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(dataBean.ImageUrl, ivVideoImg, DataMgr.options);
                    }
                }
            } else if (dataBean.LiveStatus.equals("2")) {
                //回播
                if (StringUtils.isNotEmpty(dataBean.PreviewUrl)) {
                    //图片预览
                    ivVideoImg.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(dataBean.PreviewUrl, ivVideoImg, DataMgr.options);
                }
            } else if (dataBean.LiveStatus.equals("1")) {
                //直播中
                ivVideoImg.setVisibility(View.GONE);
            }
        }
        if (StringUtils.isNotEmpty(dataBean.LiveTitle)) {
            tvTitle.setText(dataBean.LiveTitle);
        }
        // Counts above 10000 are shown in thousands with one decimal: 12345 becomes 12.345,
        // formatted as 12.3K, while 10000 itself is shown as is. A non-numeric value falls back to
        // the raw text.
        tvWatchNum.setVisibility(View.VISIBLE);
        if (StringUtils.isNotEmpty(dataBean.Video_Watch_Num)) {
            try {
                float watchNum = Float.parseFloat(dataBean.Video_Watch_Num);
                if (watchNum > 10000) {
                    DecimalFormat decimalFormat = new DecimalFormat(".0");
                    String res = decimalFormat.format(watchNum / 1000f);
                    tvWatchNum.setText(res + "K人参与");
                } else {
                    tvWatchNum.setText(dataBean.Video_Watch_Num + "人参与");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                tvWatchNum.setText(dataBean.Video_Watch_Num + "人参与");
            }
        }
        // Status 0 plays ComingSoonUrl; every other status plays LiveUrl.
        if (StringUtils.isNotEmpty(dataBean.LiveStatus)) {
            //判断点播还是直播播放地址
            if (dataBean.LiveStatus.equals("0")) {
                liveUrl = dataBean.ComingSoonUrl;
            } else {
                liveUrl = dataBean.LiveUrl;
            }
            if (StringUtils.isNotEmpty(liveUrl)) {
                //设置播放类型
                setPlayType(liveUrl);
                // Status 3 sets the play type but never starts playback. Other statuses autoplay
                // only when DataMgr.getNetWorkType returns 1; otherwise the network notice is
                // shown and playback waits for btnContinuePlayVideo.
                if (!dataBean.LiveStatus.equals("3")) {
                    //网络类型为1时自动播放，否则显示网络提醒
                    if (DataMgr.getNetWorkType(mContext) == 1) {
                        rlNetworkContainer.setVisibility(View.GONE);
                        startPlay();
                    } else {
                        rlNetworkContainer.setVisibility(View.VISIBLE);
                    }
                }
            } else if (dataBean.LiveStatus.equals("0")) {
                //预热文字
                ivYureBg.setVisibility(View.VISIBLE);
                // Status 0 with no URL shows the llYure group, with StartTime when present,
                // instead of starting the player.
                ivYure.setVisibility(View.VISIBLE);
                llYure.setVisibility(View.VISIBLE);
                if (StringUtils.isNotEmpty(dataBean.StartTime)) {
                    tvYureTime.setText(dataBean.StartTime);
                }
            }
        }
    }

    //继续播放
    public void btnContinuePlayVideo(View view) {
        // Starts playback without checking the network type again, after hiding the network
        // notice.
        rlNetworkContainer.setVisibility(View.GONE);
        startPlay();
    }

    //生成tab
    private void initTabBar() {
        // Two fixed tabs. A tab change sets the pager page, and a page swipe sets the tab back
        // through onPageSelected.
        List<String> titles = new ArrayList<>();
        titles.add("本期介绍");
        titles.add("互动");
        tabBar = new CCTabView(mContext);
        tabBar.setTextSize(15);
        tabBar.initView(titles);
        rlTabContainer.addView(tabBar);

        tabBar.setCCTabViewListener(new CCTabView.CCTabViewListener() {
            @Override
            public void tabIndexChanged(int tabIndex) {
                // setNormalStatus and setVideoContainerNormal undo any drag first, so a tab switch
                // always starts from the standard 16:9 layout.
                llBottomContainer.setNormalStatus();
                viewPager.setCurrentItem(tabIndex, false);

                // Tab 1 locks the bottom container in both directions; tab 0 allows pulling up
                // only.
                if (tabIndex == 1) {
                    llBottomContainer.setCanPullDown(false);
                    llBottomContainer.setCanPullUp(false);
                } else {
                    llBottomContainer.setCanPullDown(false);
                    llBottomContainer.setCanPullUp(true);
                }
                setVideoContainerNormal();
            }
        });
    }

    //恢复播放区域正常大小
    private void setVideoContainerNormal() {
        // Uses the same rounding as initView with zero translation. The player width is derived
        // back from the rounded height, so a 720 px width gives height 405 and width 720.
        if (mPlayerView != null) {
            RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) mPlayerView.getLayoutParams();
            playerParams.height = (int) (DataMgr.screenWidth * 9 / (float) 16 + 0.5);
            playerParams.width = (int) (playerParams.height * 16 / (float) 9 + 0.5);
            mPlayerView.setLayoutParams(playerParams);
        }
        RelativeLayout.LayoutParams liveParams = (RelativeLayout.LayoutParams) rlLiveView.getLayoutParams();
        liveParams.height = (int) (DataMgr.screenWidth * 9 / (float) 16 + 0.5);
        rlLiveView.setLayoutParams(liveParams);
    }

    //初始化ViewPager
    private void initViewPager() {
        // The adapter is built from the current dataBean. It later receives the IM conversation
        // through its conversation field and new chat lines through showNewMessage.
        adapter = new LiveViewPagerAdapter(mContext, dataBean);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                //滑动时
            }

            @Override
            public void onPageSelected(int i) {
                // Hides the keyboard when a page is selected and keeps the tab bar on the same
                // index.
                if (getCurrentFocus() != null){
                    WidgetUtils.hideSoftInput(mContext, getCurrentFocus());
                }
                tabBar.setTabIndex(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                //滑动状态改变
            }
        });
    }

    //设置播放类型
    private void setPlayType(String url) {
        //判断是否是http开头的地址
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Only http or https URLs are accepted, then matched by substring in the order flv,
            // m3u8, mp4. Only the mp4 check lowercases the URL, so a URL ending in .FLV fails the
            // flv check and falls through to the toast. After a toast, playType keeps its previous
            // value.
            if (url.contains(".flv")) {
                //FLV
                playType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
            } else if (url.contains(".m3u8")) {
                //HLS
                playType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
            } else if (url.toLowerCase().contains(".mp4")) {
                //MP4
                playType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
            } else {
                ToastUtils.show(mContext, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!");
            }
        } else {
            ToastUtils.show(mContext, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!");
        }
    }

    /*****************************      接口请求      *****************************/

    //获取直播详情信息
    private void getLiveData() {
        // Shows a waiting dialog until the reply arrives. Logged-in users send an empty second
        // argument; guests send DataMgr's UUID, as at the end of this method.
        showWaitingDialog(mContext);
        LiveApi api = new LiveApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();
                // A non-200 response or a non-zero content code shows the server message in a
                // dialog whose OK closes the page. isFinishing keeps a dialog from being shown on
                // a closing activity.
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        dataBean = (LiveBean) api.responseData;
                        if (dataBean != null) {
                            // Status "0" shows the live_down_shelves message and closes the page
                            // on OK; no view is built.
                            if (StringUtils.isNotEmpty(dataBean.Status) && dataBean.Status.equals("0")) {
                                //下架
                                if (!isFinishing()) {
                                    ConfirmDialog dialog = new ConfirmDialog(mContext, getResources().getString(R.string.live_down_shelves));
                                    dialog.show();
                                    dialog.okListener = new ConfirmDialog.ConfirmDialogListener() {
                                        @Override
                                        public void onOK() {
                                            finish();
                                        }
                                    };
                                }
                            } else {
                                // IM login decides when setDataView runs. A logged-in user with no
                                // current IM login user signs in with the userSig stored in
                                // preferences, and a guest signs in with TouristSig if the server
                                // sent one. Otherwise the view is built at once.
                                if (LoginMgr.shareInstance().getLoginStatus()) {
                                    if (TIMManager.getInstance().getLoginUser().isEmpty()) {
                                        String userSig = (String) PreferenceHelper.getFromSharedPreferences("userSig", String.class.getName());
                                        IMlogin(userSig, "" + LoginMgr.shareInstance().getUserId());
                                    } else {
                                        setDataView(dataBean);
                                    }
                                } else {
                                    if (StringUtils.isNotEmpty(dataBean.TouristSig)) {
                                        IMlogin(dataBean.TouristSig, "" + LoginMgr.shareInstance().getUserId());
                                    } else {
                                        setDataView(dataBean);
                                    }
                                }
                            }

                        } else {
                            // A null bean only shows a toast; the page stays open with nothing
                            // built.
                            ToastUtils.show(mContext, "您点击的直播无内容");
                        }
                    } else {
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
        if (LoginMgr.shareInstance().getLoginStatus()) {
            api.sendRequest(VideoCode, "");
        } else {
            api.sendRequest(VideoCode, DataMgr.getInstance().getUUID());
        }
    }

    //刷新直播详情数据
    private void updateLiveData() {
        // Refreshes the same details without a waiting dialog and without rebuilding tabs, pager,
        // cover or title. It only recomputes liveUrl and restarts playback or shows the llYure
        // group again. onNewMessages calls it when a start marker arrives.
        LiveApi api = new LiveApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        dataBean = (LiveBean) api.responseData;
                        if (dataBean != null) {
                            if (StringUtils.isNotEmpty(dataBean.Status) && dataBean.Status.equals("0")) {
                                //下架
                                if (!isFinishing()) {
                                    ConfirmDialog dialog = new ConfirmDialog(mContext, getResources().getString(R.string.live_down_shelves));
                                    dialog.show();
                                    dialog.okListener = new ConfirmDialog.ConfirmDialogListener() {
                                        @Override
                                        public void onOK() {
                                            finish();
                                        }
                                    };
                                }
                            } else {
                                // Same URL and autoplay rules as setDataView: status 0 picks
                                // ComingSoonUrl, status 3 never autoplays, and a network type
                                // other than 1 shows the notice.
                                if (StringUtils.isNotEmpty(dataBean.LiveStatus)) {
                                    //判断点播还是直播播放地址
                                    if (dataBean.LiveStatus.equals("0")) {
                                        liveUrl = dataBean.ComingSoonUrl;
                                    } else {
                                        liveUrl = dataBean.LiveUrl;
                                    }
                                    if (StringUtils.isNotEmpty(liveUrl)) {
                                        //设置播放类型
                                        setPlayType(liveUrl);
                                        if (!dataBean.LiveStatus.equals("3")) {
                                            //网络类型为1时自动播放，否则显示网络提醒
                                            if (DataMgr.getNetWorkType(mContext) == 1) {
                                                rlNetworkContainer.setVisibility(View.GONE);
                                                startPlay();
                                            } else {
                                                rlNetworkContainer.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } else {
                                        if (dataBean.LiveStatus.equals("0")) {
                                            //预热文字
                                            ivYureBg.setVisibility(View.VISIBLE);
                                            ivYure.setVisibility(View.VISIBLE);
                                            llYure.setVisibility(View.VISIBLE);
                                            if (StringUtils.isNotEmpty(dataBean.StartTime)) {
                                                tvYureTime.setText(dataBean.StartTime);
                                            }
                                        }
                                    }
                                }
                            }

                        } else {
                            ToastUtils.show(mContext, "您点击的直播无内容");
                        }
                    } else {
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
        if (LoginMgr.shareInstance().getLoginStatus()) {
            api.sendRequest(VideoCode, "");
        } else {
            api.sendRequest(VideoCode, DataMgr.getInstance().getUUID());
        }
    }

    //腾讯登录
    private void IMlogin(String userSig, String id) {
        // Builds a TIMUser from the account type, the app id and the given identifier; guests also
        // pass LoginMgr's user id.
        TIMUser user = new TIMUser();
        user.setAccountType(IM_ACCOUNT_TYPE);
        user.setAppIdAt3rd(String.valueOf(IM_SDK_APP_ID));
        user.setIdentifier(id);
        // Both callbacks call setDataView, so the page is built whether or not IM login succeeds.
        // A failure is also logged and sent to both analytics agents.
        TIMManager.getInstance().login(IM_SDK_APP_ID, user, userSig, new TIMCallBack() {
            @Override
            public void onSuccess() {
                Log.d("im login", "im login success." );
                setDataView(dataBean);
            }
            @Override
            public void onError(int code, String desc) {
                Log.e("im login", "im login failed. code: " + code + " errmsg: " + desc);
                setDataView(dataBean);
                if (mContext != null){
                    //事件统计
                    MobclickAgent.onEvent(mContext, "IM_live_error", DataMgr.getEventLabelMap("im login failed. code: " + code + " errmsg: " + desc));
                    TCAgent.onEvent(mContext, "IM_live_error", "直播界面腾讯IM错误信息", DataMgr.getEventLabelMap("im login failed. code: " + code + " errmsg: " + desc));
                }
            }
        });
    }

    //当调用 sdk 播放地址时，会在设置的回调函数里回调播放状态值。
    @Override
    public void onPlayEvent(int event, Bundle bundle) {

        // Events come from the listener set in initView and startPlay. stopPlay clears that
        // listener, so nothing arrives after a stop until startPlay sets it again.
        Log.e("live","-live-onPlayEvent--" + event);

        // Playback has begun: hides the cover and big play button, switches the control to the
        // zengbo icon and ends the buffering state. This also defuses the 15-second timeout,
        // because it checks isLivePlaying.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN){
            //视频开始播放
            ivVideoImg.setVisibility(View.GONE);
            ivPlayStart.setVisibility(View.GONE);
            ivPlay.setImageResource(R.drawable.zengbo);
            //停止缓冲动画
            stopLoadingAnimation();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            //视频播放进度
            ivVideoImg.setVisibility(View.GONE);
            ivPlayStart.setVisibility(View.GONE);
            //过滤seek事件的影响
            if (!mStartSeek) {
                // While isPause is set, each progress event pauses the player and view again, so
                // progress reported in the background keeps playback held.
                if (isPause){
                    if (mLivePlayer != null) {
                        mLivePlayer.pause();
                    }
                    if (mPlayerView != null) {
                        mPlayerView.onPause();
                    }
                }
                int progress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
                int duration = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION);
                long curTS = System.currentTimeMillis();

                mProgress = progress;
                // Throttle: the bar and labels refresh at most every 500 ms. For example, with the
                // last stamp at 1000 ms, an event at 1300 ms is skipped and one at 1600 ms updates
                // and becomes the new stamp.
                if (Math.abs(curTS - mTrackingTouchTS) >= 500) {
                    mTrackingTouchTS = curTS;
                    if (mSeekBar != null) {
                        mSeekBar.setProgress(progress);
                    }
                    if (mTextStart != null) {
                        mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
                    }
                    if (mTextDuration != null) {
                        mTextDuration.setText(String.format("%02d:%02d", duration / 60, duration % 60));
                    }
                    if (mSeekBar != null) {
                        mSeekBar.setMax(duration);
                    }
                }
            }
        } else if (event == TXLiveConstants.PLAY_WARNING_RECONNECT) {
            //网络断连，正在重连
            ivVideoImg.setImageResource(R.drawable.xiaocai);
            // Reconnect warning: shows the xiaocai image and big play button but leaves playback
            // running, so the player's retry config can reconnect.
            ivPlayStart.setVisibility(View.VISIBLE);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END || event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            //播放结束或网络断开
            ivVideoImg.setVisibility(View.VISIBLE);
            // A dropped network shows xiaocai. A normal end shows the preview and llYure group
            // again for status 0, or the zhubotu image otherwise. Either way playback is stopped,
            // flags and progress are reset, and a full-screen view asks for portrait.
            if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                ivVideoImg.setImageResource(R.drawable.xiaocai);
                ivPlayStart.setVisibility(View.VISIBLE);
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END){
                if (dataBean.LiveStatus.equals("0")) {
                    //即将播出
                    if (StringUtils.isNotEmpty(dataBean.PreviewUrl)) {
                        //图片预览
                        ivVideoImg.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(dataBean.PreviewUrl, ivVideoImg, DataMgr.options);
                    }
                    //预热文字
                    ivYureBg.setVisibility(View.VISIBLE);
                    ivYure.setVisibility(View.VISIBLE);
                    llYure.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotEmpty(dataBean.StartTime)) {
                        tvYureTime.setText(dataBean.StartTime);
                    }
                } else {
                    ivVideoImg.setImageResource(R.drawable.zhubotu);
                }
            }
            ivPlay.setImageResource(R.drawable.bo);
            stopPlay();
            mVideoPlay = false;
            mVideoPause= false;
            if (mTextStart != null){
                mTextStart.setText("00:00");
            }
            if (mSeekBar != null){
                mSeekBar.setProgress(0);
            }
            // isFullScreen is not changed here; only onConfigurationChanged assigns it.
            if (isFullScreen){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ivLiveFull.setImageResource(R.drawable.fangda);
                ivBack.setVisibility(View.VISIBLE);
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            //视频播放loading
            startLoadingAnimation();
        }
    }

    //点击事件
    @Override
    public void onClick(View view) {
        // An overlay tap toggles the bars. Showing them restarts the 5-second countdown; hiding
        // them leaves it cancelled.
        switch (view.getId()) {
            case R.id.rlLiveView:
                //隐藏头部底部
                mc.cancel();
                if (isHide) {
                    isHide = false;
                    llLiveTop.setVisibility(View.VISIBLE);
                    llLiveBottom.setVisibility(View.VISIBLE);
                    mc.start();
                } else {
                    isHide = true;
                    llLiveTop.setVisibility(View.GONE);
                    llLiveBottom.setVisibility(View.GONE);
                }
                break;
            case R.id.ivPlay:
            case R.id.ivPlayStart:
                // Taps on either play control are ignored in five cases: details are missing,
                // buffering is in progress (isLivePlaying), status is 3, an end marker has
                // arrived, or there is no URL.
                if (dataBean == null || dataBean.LiveStatus == null || !StringUtils.isNotEmpty(dataBean.LiveStatus)){
                    break;
                }
                if (isLivePlaying){
                    break;
                }
                if (dataBean.LiveStatus.equals("3")){
                    //直播已结束
                    ToastUtils.show(mContext,"该直播已结束");
                    break;
                }
                if (isLiveEnd){
                    //直播结束
                    ToastUtils.show(mContext,"该直播已结束");
                    break;
                }
                if (!StringUtils.isNotEmpty(liveUrl)){
                    //没有播放地址
                    break;
                }
                // For the three VOD types, a playing video toggles between pause and resume and
                // mVideoPause flips. Any other play type is stopped outright and mVideoPlay drops
                // to false, so the next tap restarts from the URL.
                if (mVideoPlay) {
                    //播放中
                    if (playType == TXLivePlayer.PLAY_TYPE_VOD_FLV || playType == TXLivePlayer.PLAY_TYPE_VOD_HLS || playType == TXLivePlayer.PLAY_TYPE_VOD_MP4) {

                        if (mVideoPause) {
                            mLivePlayer.resume();
                            ivPlay.setImageResource(R.drawable.zengbo);
                            ivPlayStart.setVisibility(View.GONE);
                            isPlay = true;
                        } else {
                            mLivePlayer.pause();
                            ivPlay.setImageResource(R.drawable.bo);
                            ivPlayStart.setVisibility(View.VISIBLE);
                            isPlay = false;
                        }
                        mVideoPause = !mVideoPause;
                    } else {
                        stopPlay();
                        mVideoPlay = !mVideoPlay;
                        ivPlayStart.setVisibility(View.VISIBLE);
                    }
                } else {
                    //未播放
                    startPlay();
                    // Not started, or stopped earlier: startPlay loads the URL from scratch.
                    isPlay = true;
                    ivPlayStart.setVisibility(View.GONE);
                }
                break;
            case R.id.ivBack:
                // In full screen the back icon only requests portrait. Otherwise it runs the same
                // teardown as onBackPressed before finishing.
                if (isFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ivLiveFull.setImageResource(R.drawable.fangda);
                    ivBack.setVisibility(View.VISIBLE);
                } else {
                    if (mLivePlayer != null) {
                        mLivePlayer.pause();
                        mLivePlayer.stopPlay(true);
                    }
                    if (mPlayerView != null) {
                        mPlayerView.onPause();
                        mPlayerView.clearLastFrame(true);
                        mPlayerView.onDestroy();
                        mPlayerView = null;
                    }
                    TIMManager.getInstance().removeMessageListener(this);
                    finish();
                }
                break;
            case R.id.ivLiveFull:
                // isFullScreen is not changed here; only onConfigurationChanged sets it. Going to
                // landscape first resets any drag of the bottom container and the video area.
                if (isFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ivLiveFull.setImageResource(R.drawable.fangda);
                    ivBack.setVisibility(View.VISIBLE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    ivLiveFull.setImageResource(R.drawable.suoxiao);
                    ivBack.setVisibility(View.GONE);
                    llBottomContainer.setNormalStatus();
                    setVideoContainerNormal();
                    //事件统计
                    MobclickAgent.onEvent(this, "live_fangda_click_event", DataMgr.getEventLabelMap());
                    TCAgent.onEvent(this, "live_fangda_click_event", "直播放大到全屏点击", DataMgr.getEventLabelMap());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
        //网络变化时回调
    }

    //头部底部自动隐藏计时
    private customCountDownTimer mc;

    /**
     * Only onFinish acts: when the countdown runs out, the top and bottom bars are hidden and
     * isHide is set, so the next tap shows them again.
     */
    class customCountDownTimer extends CountDownTimer {
        public customCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            isHide = true;
            llLiveTop.setVisibility(View.GONE);
            llLiveBottom.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    // Activity的生命周期———横竖屏切换
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait restores the 16:9 area of DataMgr.screenWidth and shows the bottom container.
        // Landscape uses DataMgr.screenWidth as height and DensityUtil.getScreenWidth as width,
        // hides the bottom container, the system bar and the keyboard. These are the only
        // assignments of isFullScreen.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            Log.e("","_____________SCREEN_ORIENTATION_PORTRAIT______________");
            if (mPlayerView != null) {
                RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) mPlayerView.getLayoutParams();
                playerParams.height = (int) (DataMgr.screenWidth * 9 / (float) 16 + 0.5);
                playerParams.width = (int) (playerParams.height * 16 / (float) 9 + 0.5);
                mPlayerView.setLayoutParams(playerParams);
            }
            RelativeLayout.LayoutParams liveParams = new RelativeLayout.LayoutParams(DataMgr.screenWidth, (int) (DataMgr.screenWidth * 9 / (float) 16 + 0.5));
            rlLiveView.setLayoutParams(liveParams);
            llBottomContainer.setVisibility(View.VISIBLE);
            isFullScreen = false;
            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            //横屏
            Log.e("","_____________SCREEN_ORIENTATION_LANDSCAPE______________");
            if (mPlayerView != null) {
                RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) mPlayerView.getLayoutParams();
                playerParams.height = DataMgr.screenWidth;
                playerParams.width = DensityUtil.getScreenWidth(this);
                mPlayerView.setLayoutParams(playerParams);
            }
            RelativeLayout.LayoutParams liveParams = new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(this), DataMgr.screenWidth);
            rlLiveView.setLayoutParams(liveParams);
            llBottomContainer.setVisibility(View.GONE);
            isFullScreen = true;
            if (getCurrentFocus() != null){
                WidgetUtils.hideSoftInput(mContext, getCurrentFocus());
            }
            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    //旋屏返回键竖屏显示
    @Override
    public void onBackPressed() {
        // In full screen, back only asks for portrait. Otherwise the player is paused and stopped,
        // and the view is paused, cleared and destroyed. mPlayerView is set to null so later
        // callbacks skip it, and the IM listener is removed before finishing.
        if (isFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ivLiveFull.setImageResource(R.drawable.fangda);
            ivBack.setVisibility(View.VISIBLE);
        } else {
            if (mLivePlayer != null) {
                mLivePlayer.pause();
                mLivePlayer.stopPlay(true);
            }
            if (mPlayerView != null) {
                mPlayerView.onPause();
                mPlayerView.clearLastFrame(true);
                mPlayerView.onDestroy();
                mPlayerView = null;
            }
            TIMManager.getInstance().removeMessageListener(this);
            finish();
        }
    }

    //缓冲超时计时
    private final Handler mLoadingHandler = new Handler();

    /**
     * Buffering sets isLivePlaying, which blocks play taps, and shows the animated loader; the
     * loader drawable must be an AnimationDrawable for the cast. It then arms a single 15-second
     * timeout.
     */
    private void startLoadingAnimation() {
        isLivePlaying = true;
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            ivVideoImg.setVisibility(View.GONE);
            ivPlayStart.setVisibility(View.GONE);
            ((AnimationDrawable) mLoadingView.getDrawable()).start();
        }
        if (ivPlay != null) {
            ivPlay.setImageResource(R.drawable.zengbo);
        }
        //缓冲超过15秒则停止播放
        mLoadingHandler.removeCallbacksAndMessages(null);
        // removeCallbacksAndMessages(null) just above clears any earlier timeout, so only the
        // latest loading event counts. If nothing has cleared isLivePlaying after 15000 ms, the
        // stream is stopped and the xiaocai image with the play button is shown.
        mLoadingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLivePlaying){
                    ivVideoImg.setVisibility(View.VISIBLE);
                    ivVideoImg.setImageResource(R.drawable.xiaocai);
                    ivPlay.setImageResource(R.drawable.bo);
                    ivPlayStart.setVisibility(View.VISIBLE);
                    stopPlay();
                    mVideoPlay = false;
                    mVideoPause= false;
                }
            }
        },1000 * 15);
    }

    /**
     * Clearing isLivePlaying also defuses a pending 15-second timeout, since its runnable checks
     * this flag.
     */
    private void stopLoadingAnimation() {
        isLivePlaying = false;
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            ((AnimationDrawable) mLoadingView.getDrawable()).stop();
        }
    }

    //开始播放
    private void startPlay() {
        if (StringUtils.isNotEmpty(liveUrl)){
            if (liveUrl.startsWith("https://")){
                //强制使用http方式去请求
                liveUrl = liveUrl.substring(8);
                liveUrl = "http://" + liveUrl;
            }
            ivYureBg.setVisibility(View.GONE);
            ivYure.setVisibility(View.GONE);
            llYure.setVisibility(View.GONE);
            //设置播放监听
            mLivePlayer.setPlayListener(this);
            mLivePlayer.stopPlay(true);
            mLivePlayer.enableHardwareDecode(true);
            //开始播放
            mLivePlayer.startPlay(liveUrl, playType);
            // mVideoPlay is set as soon as the start is requested, before any PLAY_BEGIN event.
            mVideoPlay = true;
        }
    }

    //停止播放
    public void stopPlay() {
        // Ends the buffering state and detaches the listener before stopping, so no further events
        // from this stream reach onPlayEvent.
        stopLoadingAnimation();
        if (mLivePlayer != null) {
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener here covers exits other than the back button and the back icon.
        TIMManager.getInstance().removeMessageListener(this);
        MyLog.e( "-------------- " + System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLog.e( "-------------- " + System.currentTimeMillis());
        // Pauses the player and view and sets isPause, which onPlayEvent uses to pause again on
        // progress events while in the background.
        if (mLivePlayer != null) {
            mLivePlayer.pause();
        }
        if (mPlayerView != null){
            mPlayerView.onPause();
        }
        isPause = true;

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses again and ends the buffering state. Because isLivePlaying is cleared, a pending
        // 15-second timeout does nothing while the page is stopped.
        if (mLivePlayer != null) {
            mLivePlayer.pause();
        }
        if (mPlayerView != null){
            mPlayerView.onPause();
        }
        stopLoadingAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes, after 1200 ms, only a video that was playing and not paused by the user. The
        // view resumes at once and isPause is cleared.
        if (mVideoPlay && !mVideoPause) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLivePlayer != null) {
                        mLivePlayer.resume();
                    }
                }
            }, 1200);
        }
        if (mPlayerView != null){
            mPlayerView.onResume();
        }
        isPause = false;
    }

    //接收到消息
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // Only messages whose conversation peer equals the show's ChatroomID are handled, and
        // within them only text elements.
        for (TIMMessage msg : list){
            if (msg == null){
                continue;
            }
            if (dataBean != null && dataBean.ChatroomID != null && msg.getConversation().getPeer().equals(dataBean.ChatroomID)){
                //消息涉及本场直播
                for (int i = 0; i < msg.getElementCount(); ++i) {
                    TIMElem elem = msg.getElement(i);
                    //获取当前元素的类型
                    TIMElemType elemType = elem.getType();
                    if (elemType == TIMElemType.Text){
                        //处理文本消息
                        TIMTextElem textElem = (TIMTextElem) elem;
                        String text = textElem.getText();
                        String[] arrayMsg = null;
                        if (StringUtils.isNotEmpty(text)){

                            // Marker texts are acted on only while status is 1 or 0. A start
                            // marker refreshes the details through updateLiveData when isPlay is
                            // set. An end marker, for status 1 only, shows the ended screen, stops
                            // playback and resets progress.
                            if (dataBean != null && StringUtils.isNotEmpty(dataBean.LiveStatus) && (dataBean.LiveStatus.equals("1") || dataBean.LiveStatus.equals("0"))){

                                if (text.contains("RRUULivestartαAndroid") || text.contains("RRUULivestartαios")){
                                    //直播开始
                                    if (isPlay && !isFinishing()){
                                        updateLiveData();
                                    }
                                    // Clearing isLiveEnd lets play taps work again after a later
                                    // start marker; setting it on an end marker makes them show
                                    // the ended toast.
                                    isLiveEnd = false;
                                } else if (dataBean.LiveStatus.equals("1") && (text.contains("RRUULiveendαAndroid") || text.contains("RRUULiveendαios"))){
                                    //展示直播结束画面
                                    ivVideoImg.setVisibility(View.VISIBLE);
                                    ivVideoImg.setImageResource(R.drawable.zhubotu);
                                    ivPlay.setImageResource(R.drawable.bo);
                                    stopPlay();
                                    mVideoPlay = false;
                                    mVideoPause= false;
                                    if (mTextStart != null){
                                        mTextStart.setText("00:00");
                                    }
                                    if (mSeekBar != null){
                                        mSeekBar.setProgress(0);
                                    }
                                    if (isFullScreen){
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                        ivLiveFull.setImageResource(R.drawable.fangda);
                                        ivBack.setVisibility(View.VISIBLE);
                                    }
                                    isLiveEnd = true;
                                }

                            }

                            // Every non-empty text is split on α, markers included.
                            arrayMsg = text.split("α");
                        }
                        // A chat line needs at least five fields, in the order content, user id,
                        // sender name, head portrait, ratings. 'hiα7αnameαimgαlevel' gives five
                        // parts and is shown, while 'RRUULivestartαAndroid' gives two and is not.
                        // Any fields past the fifth are ignored.
                        if (arrayMsg != null && arrayMsg.length > 4){
                            LiveBean.Message message = new LiveBean.Message();
                            message.MessageContents = arrayMsg[0];
                            message.UserID = arrayMsg[1];
                            message.SenderName = arrayMsg[2];
                            message.HeadPortrait = arrayMsg[3];
                            message.UserRatings = arrayMsg[4];
                            if (adapter != null){
                                adapter.showNewMessage(message);
                            }
                        }

                    } else if (elemType == TIMElemType.Image){
                        //图片消息暂不处理
                    }
                }
            }
        }
        return false;
    }

}
