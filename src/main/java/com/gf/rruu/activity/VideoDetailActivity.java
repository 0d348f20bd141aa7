/*
 * Shows a recorded video's detail screen. It loads the video record for the code in the intent
 * extras, then builds the tab bar, the pager, the chat group conversation and the header data, and
 * plays the video URL through TXLivePlayer inside a 16:9 container. Player events drive the seek
 * bar, the time labels, the loading animation and the timeline markers, which are rebuilt whenever
 * the reported duration or the orientation changes. Text messages for the video's chat room are
 * parsed and pushed to the pager adapter, and a one-second Timer lets the adapter refresh comment
 * times. The init steps run only after the fetch succeeds, and the shared fields videoData,
 * totalDuration, isHide, mVideoPlay and mVideoPause tie these paths together.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.VideoDetailViewPagerAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.VideoDataApi;
import com.gf.rruu.bean.VideoDataBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.log.MyLog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.DateUtils;
import com.gf.rruu.utils.DensityUtil;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.utils.WidgetUtils;
import com.gf.rruu.view.CCTabView;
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
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 视频详情
 */
public class VideoDetailActivity extends BaseActivity implements
        TIMMessageListener,ITXLivePlayListener,View.OnClickListener {

    /**
     * The timeline popup that is currently shown. The dismiss listeners set it back to null, so a
     * non-null value means a popup is on screen.
     */
    private PopupWindow popupTimeLine;
    /**
     * Six-second countdown that hides the top and bottom info bars. Each user interaction that
     * reveals the bars cancels it and starts it again.
     */
    private customCountDownTimer mc;
    /**
     * True while the info bars are hidden. initViewData reads it so that a late data load does not
     * reveal bars the user or the countdown already hid.
     */
    private boolean isHide;
    private RelativeLayout rlVideoContainer,rlTimelineContainer,rlProgressContainer,rlTabContainer;
    private SeekBar seekbar;
    /** 是否正在拖动进度条 */
    private boolean mStartSeek = false;
    /** 最后一次拖动进度条或刷新进度的时间 */
    private long mTrackingTouchTS = 0;
    private TextView tvTitle, tvWatchNum,tvPlayStart,tvDuration;
    private LinearLayout llLiveTop,llLiveBottom;
    private ImageView ivVideoImg,ivBack,ivPlay,ivLiveFull,ivArrow;

    private TXCloudVideoView mVideoView;
    private ImageView loadingImageView;
    private TXLivePlayer mLivePlayer;
    /**
     * Set by startPlay and cleared on play end or disconnect. It decides whether ivPlay toggles
     * pause or starts a new playback.
     */
    private boolean mVideoPlay;
    /**
     * Only meaningful while mVideoPlay is true. onResume reads it so that a video the user paused
     * is not resumed automatically.
     */
    private boolean mVideoPause;

    private RelativeLayout rlNetworkContainer;

    /**
     * Created in onResume and cancelled in onPause, so at most one one-second ticker runs while
     * the screen is in the foreground.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Created with the activity on the main thread. The Timer callbacks post through it so that
     * adapter updates happen on the UI thread.
     */
    private Handler mHandler = new Handler();
    private View contentView;
    private ViewPager viewPager;
    private VideoDetailViewPagerAdapter adapter;
    private CCTabView tabBar;
    private VideoDataBean videoData;
    /**
     * The video code read from the extras, or an empty string when there are none. It is sent with
     * the data request and passed on when the screen restarts itself.
     */
    private String VideoCode;

    /**
     * 视频是否全屏
     */
    private boolean isFullScreen = false;
    /***
     * 点播播放类型
     */
    private int playType;
    /** 视频文件时长 */
    private int totalDuration = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Finishes and unregisters the first other VideoDetailActivity in the shared activityList,
        // so that at most one such screen survives after this one opens. The break stops after a
        // single match.
        for (Iterator<Activity> iterator = activityList.iterator(); iterator.hasNext(); ) {
            Activity activity = iterator.next();
            if (activity != null && activity instanceof VideoDetailActivity) {
                activity.finish();
                iterator.remove();
                break;
            }
        }
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the video screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_detail);

        if (getIntent() != null && getIntent().getExtras() != null) {
            VideoCode = getIntent().getExtras().getString("Video_Code","");
        } else {
            VideoCode = "";
        }

        initView();

        fetchData();
        // Total 6000 ms with 1000 ms ticks. Only onFinish does any work, so the info bars
        // disappear six seconds after they were last shown.
        mc  = new customCountDownTimer(6 * 1000, 1000);
        mc.start();
    }
    
    private void initView() {
        contentView = findView(R.id.contentView);
        rlTabContainer = findView(R.id.rlTabContainer);
        viewPager = findView(R.id.viewPager);
        mVideoView = findView(R.id.mVideoView);
        rlVideoContainer = findView(R.id.rlVideoContainer);
        seekbar = findView(R.id.seekbar);
        tvTitle = findView(R.id.tvTitle);
        tvWatchNum = findView(R.id.tvWatchNum);
        tvPlayStart = findView(R.id.tvPlayStart);
        tvDuration = findView(R.id.tvDuration);
        llLiveTop = findView(R.id.llLiveTop);
        llLiveBottom = findView(R.id.llLiveBottom);
        ivVideoImg = findView(R.id.ivVideoImg);
        loadingImageView = findView(R.id.loadingImageView);

        ivBack = findView(R.id.ivBack);
        ivPlay = findView(R.id.ivPlay);
        ivLiveFull = findView(R.id.ivLiveFull);

        rlNetworkContainer = findView(R.id.rlNetworkContainer);
        rlTimelineContainer = findView(R.id.rlTimelineContainer);
        rlProgressContainer = findView(R.id.rlProgressContainer);
        ivArrow = findView(R.id.ivArrow);

        rlVideoContainer.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivLiveFull.setOnClickListener(this);

        //默认不显示视频信息栏
        llLiveBottom.setVisibility(View.GONE);

        //设置播放容器大小
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(DataMgr.screenWidth,(int)(DataMgr.screenWidth * 9 / 16.0f + 0.5));
        rlVideoContainer.setLayoutParams(p);

        mLivePlayer =  new TXLivePlayer(this);
        // The player renders into mVideoView. onPause, onResume and onDestroy forward the
        // lifecycle to this view.
        mLivePlayer.setPlayerView(mVideoView);

        //默认画面铺满屏幕
        mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        mLivePlayer.setPlayListener(this);

        //直播流拖动进度
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean bFromUser) {
                // Progress is in seconds and is shown as minutes:seconds, with minutes not wrapped
                // at 60. For example, 125 gives "02:05" and 3723 gives "62:03".
                tvPlayStart.setText(String.format("%02d:%02d", progress/60,progress%60));

                // Marker popups react only to user drags, not to the programmatic setProgress
                // calls made by onPlayEvent.
                if (bFromUser) {
                    int count = rlTimelineContainer.getChildCount();
                    if(count > 0){
                        for(int i=0;i<count;i++){
                            View v = rlTimelineContainer.getChildAt(i);
                            if(v != null){
                                // Maps the dragged second onto the timeline the same way
                                // initTimeLine placed the markers. For example, 300 s of 600 s on
                                // a 1200 px container gives a rate of 0.5 and x = 600.
                                float rate = progress*1.0f/totalDuration;
                                int width = rlTimelineContainer.getWidth();
                                int marginLeft = (int)(width*rate);
                                // A popup opens only when the dragged position lands exactly on a
                                // marker's x, which equals the leftMargin given to it in
                                // initTimeLine.
                                if(marginLeft == v.getX()){
                                    final VideoDataBean.VideoDataTimelineBean line = (VideoDataBean.VideoDataTimelineBean) v.getTag();
                                    // Any earlier popup is dismissed first, so a drag across
                                    // several markers leaves only one open.
                                    if(popupTimeLine != null)
                                        popupTimeLine.dismiss();
                                    popupTimeLine = createTimeLimePopupWindown(line);
                                    int[] location = new int[2];
                                    v.getLocationOnScreen(location);
                                    // Shown 20 dp left of and 35 dp above the marker's screen
                                    // position, so that it sits over the point.
                                    popupTimeLine.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - DataMgr.dip2px(20), location[1] - DataMgr.dip2px(35));
                                    popupTimeLine.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            popupTimeLine = null;
                                            ivArrow.setVisibility(View.GONE);
                                        }
                                    });
                                    ivArrow.setVisibility(View.VISIBLE);
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivArrow.getLayoutParams();
                                    // Moves the arrow under the popup to the marker's x, shifted 3
                                    // dp left.
                                    params.leftMargin = marginLeft - DataMgr.dip2px(3);
                                    ivArrow.setLayoutParams(params);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While this flag is true, onPlayEvent stops pushing progress into the seek bar,
                // so the user's drag is not overwritten.
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mLivePlayer != null) {
                    // Seeks to the released position in seconds. The timestamp set next also holds
                    // off progress updates for 500 ms after the seek.
                    mLivePlayer.seek(seekBar.getProgress());
                }
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });

        getWindow().findViewById(Window.ID_ANDROID_CONTENT).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A change in the content bottom that is larger than zero but smaller than 60 dp
                // relaunches this screen with the same code and finishes the current one. The new
                // instance then removes this one from activityList in onCreate.
                if (Math.abs(bottom - oldBottom) > 0 && Math.abs(bottom - oldBottom) < DensityUtil.dip2px(mContext, 60)) {
                    Bundle b = new Bundle();
                    b.putString("Video_Code", VideoCode);
                    UIHelper.startActivity(mContext, VideoDetailActivity.class, b);
                    finish();
                }
            }
        });
    }

    /**
     * Builds the three tabs. A tab click moves the pager without animation, and a page change
     * moves the tab back, so the two stay in step.
     */
    private void initTabBar() {
        List<String> titles = new ArrayList<>();
        titles.add("行程");
        titles.add("商品");
        titles.add("评价");
        tabBar = new CCTabView(mContext);
        tabBar.setTextSize(13);
        tabBar.initView(titles);
        rlTabContainer.addView(tabBar);

        tabBar.setCCTabViewListener(new CCTabView.CCTabViewListener() {
            @Override
            public void tabIndexChanged(int index) {
                viewPager.setCurrentItem(index, false);
            }
        });
    }

    /**
     * The adapter receives videoData, which must already be loaded. initConversation later sets
     * adapter.conversation, so this method has to run first.
     */
    private void initViewPager() {
        adapter = new VideoDetailViewPagerAdapter(mContext,videoData);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Hides the soft keyboard when the page changes, so input from one page does not
                // stay open over another.
                if (getCurrentFocus() != null)
                    WidgetUtils.hideSoftInput(mContext,getCurrentFocus());
                tabBar.setTabIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 设置页面数据
     */
    private void initViewData() {
        // Picks the player type from the URL before any startPlay call uses playType.
        if (videoData.TapedUrl != null)
            setPlayType(videoData.TapedUrl);

        if(StringUtils.isNotEmpty(videoData.PreviewUrl)) {
            ivVideoImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(videoData.PreviewUrl, ivVideoImg, DataMgr.options);
        }

        if(StringUtils.isNotEmpty(videoData.TapedTitle)) {
            tvTitle.setText(videoData.TapedTitle);
        }

        // Viewers must parse as an integer. Counts above 1000 are shown with one decimal and a K
        // suffix: "2500" becomes "2.5K", while "1000" stays as it is.
        String numberText = videoData.Viewers;
        int number = Integer.parseInt(videoData.Viewers);
        if (number > 1000) {
            numberText = String.format("%.1fK", number * 1.0f / 1000);
        }
        tvWatchNum.setText(numberText + "人看过");

        //信息栏未被隐藏时显示
        if (!isHide)
            llLiveBottom.setVisibility(View.VISIBLE);

        //网络类型为1时直接播放，否则提示是否使用流量播放
        int type = DataMgr.getNetWorkType(mContext);
        if (type == 1) {
            rlNetworkContainer.setVisibility(View.GONE);
            startPlay();
        } else {
            rlNetworkContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // In full screen the back icon only returns to portrait. Otherwise it releases the
                // player and the video view, unregisters the message listener and closes the
                // screen, the same as onBackPressed.
                if(isFullScreen){
                    VideoDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else {
                    if (mLivePlayer != null) {
                        mLivePlayer.stopPlay(true);
                    }
                    if (mVideoView != null)
                        mVideoView.onDestroy();
                    TIMManager.getInstance().removeMessageListener(VideoDetailActivity.this);
                    finish();
                }
                break;
            case R.id.ivPlay:
                // With playback active, the button toggles pause and resume and swaps its icon.
                // Without it, the button starts a new playback.
                if (mVideoPlay) {
                    if (mVideoPause) {
                        mLivePlayer.resume();
                        ivPlay.setImageResource(R.drawable.zengbo);
                    } else {
                        mLivePlayer.pause();
                        ivPlay.setImageResource(R.drawable.bo);
                    }
                    mVideoPause = !mVideoPause;
                }else {
                    startPlay();
                }
                break;
            case R.id.ivLiveFull:
                // Only requests the orientation here. The layout changes happen in
                // onConfigurationChanged once the rotation arrives.
                if(isFullScreen){
                    VideoDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else {
                    VideoDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    View view = VideoDetailActivity.this.getWindow().getCurrentFocus();
                    if (view != null){
                        WidgetUtils.hideSoftInput(mContext,view);
                    }
                }
                break;
            case R.id.rlVideoContainer:

                // The countdown is cancelled before each toggle. It restarts only when the bars
                // are revealed, so hiding them by tap leaves no timer running.
                mc.cancel();
                //切换视频信息栏的显示状态
                if (videoData != null && isHide) {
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
        }

    }

    @Override
    public void onBackPressed() {
        // In full screen, back reveals the bars, restarts the six-second hide countdown and
        // returns to portrait instead of leaving.
        if(isFullScreen){
            mc.cancel();
            isHide = false;
            llLiveTop.setVisibility(View.VISIBLE);
            llLiveBottom.setVisibility(View.VISIBLE);
            mc.start();
            VideoDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            if (mLivePlayer != null) {
                mLivePlayer.stopPlay(true);
            }
            if (mVideoView != null)
                mVideoView.onDestroy();
            TIMManager.getInstance().removeMessageListener(VideoDetailActivity.this);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered on every onStart and removed again in onStop.
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * 添加到聊天室群组
     */
    private void initConversation() {
        // Without a chat room ID no group is joined, so adapter.conversation is never set.
        if (StringUtils.isNotEmpty(videoData.ChatroomID)) {

            final String groupId = videoData.ChatroomID;

            //初始化直播聊天室对象
            TIMGroupManager.getInstance().applyJoinGroup(videoData.ChatroomID, "add", new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    MyLog.e("disconnected failed. code: " + code + " errmsg: " + desc);
                }

                @Override
                public void onSuccess() {
                    TIMConversation conversation = TIMManager.getInstance()
                            .getConversation(
                                    TIMConversationType.Group,
                                    groupId);

                    adapter.conversation = conversation;

                }
            });
        }
    }

    @Override
    public void onNetStatus(Bundle status) {

    }


    /**
     * 设置时间轴的时间点
     */
    private void initTimeLine() {
        // Existing markers are removed first, so repeated calls after duration or orientation
        // changes do not stack duplicates.
        rlTimelineContainer.removeAllViews();
        if(CollectionUtils.isNotEmpty(videoData.Timelines)){
            for(final VideoDataBean.VideoDataTimelineBean line : videoData.Timelines){
                String timeFrame = line.timeFrame;
                if(StringUtils.isNotEmpty(timeFrame)){
                    String[] tArray = timeFrame.split(":");
                    // timeFrame is parsed as hours:minutes:seconds and needs three parts. For
                    // example, "01:02:03" gives 3600 + 120 + 3 = 3723 seconds.
                    int time = Integer.parseInt(tArray[0])*60*60 + Integer.parseInt(tArray[1])*60 + Integer.parseInt(tArray[2]);
                    MyLog.i("time line： " + timeFrame + "  " + time + "秒   总时间：" + totalDuration + "秒");
                    int size = DataMgr.dip2px(3);
                    View pointView = new View(mContext);
                    pointView.setBackgroundColor(getResources().getColor(R.color.white));
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size,size);
                    pointView.setLayoutParams(params);

                    // The position depends on totalDuration and on the container's current width.
                    // For that reason the markers are rebuilt when the duration becomes known and
                    // 300 ms after a rotation.
                    float rate = time*1.0f/totalDuration;
                    int width = rlTimelineContainer.getWidth();
                    final int marginLeft = (int)(width*rate);
                    // The container is 18 dp high and 10.5 dp wide, with 7.5 dp padding on top,
                    // right and bottom. This leaves a 3 dp square for the white point and a larger
                    // touch area around it.
                    size = DataMgr.dip2px(18);
                    RelativeLayout container = new RelativeLayout(mContext);
                    int padding = DataMgr.dip2px(7.5f);
                    container.setPadding(0,padding,padding,padding);
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(size - padding,size);
                    // The container's left edge is the marker position. The seek bar listener
                    // compares getX against it to find the marker for a dragged second.
                    params1.leftMargin = marginLeft;
                    container.setLayoutParams(params1);

                    // The tag holds the timeline entry, so both the click handler and the seek bar
                    // listener can read it back from the view.
                    container.setTag(line);

                    container.addView(pointView);
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final VideoDataBean.VideoDataTimelineBean line = (VideoDataBean.VideoDataTimelineBean) view.getTag();
                            // Same popup and arrow placement as the drag path in initView, but
                            // opened by tapping a marker.
                            popupTimeLine = createTimeLimePopupWindown(line);
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            popupTimeLine.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - DataMgr.dip2px(20), location[1] - DataMgr.dip2px(35));
                            popupTimeLine.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    popupTimeLine = null;
                                    ivArrow.setVisibility(View.GONE);
                                }
                            });
                            ivArrow.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivArrow.getLayoutParams();
                            params.leftMargin = marginLeft - DataMgr.dip2px(3);
                            ivArrow.setLayoutParams(params);
                        }
                    });
                    rlTimelineContainer.addView(container);
                }
            }
        }
    }

    /**
     * Builds a focusable popup showing the entry's content and time. It is dismissed by outside
     * touches and has a transparent background at 80% view alpha. Tapping the popup seeks to the
     * entry's time.
     */
    private PopupWindow createTimeLimePopupWindown(final VideoDataBean.VideoDataTimelineBean line){
        View popView = LayoutInflater.from(mContext).inflate(R.layout.popup_video_detail_time_line,null);
        popView.setAlpha(0.8f);
        PopupWindow pWindow = new PopupWindow( mContext);
        pWindow.setTouchable(true);
        pWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹框的布局界面
        pWindow.setContentView(popView);
        pWindow.setOutsideTouchable(true);
        // 设置PopupWindown弹出窗体可获取焦点
        pWindow.setFocusable(true);

        pWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent));

        TextView tvContent = (TextView) popView.findViewById(R.id.tvContent);
        TextView tvTime = (TextView) popView.findViewById(R.id.tvTime);

        tvContent.setText(line.content);
        tvTime.setText(line.timeFrame);

        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Same hours:minutes:seconds parse as in initTimeLine. The seek bar and the
                    // player are both moved to that second, and a malformed time is caught and
                    // only printed.
                    String[] tArray = line.timeFrame.split(":");
                    int time = Integer.parseInt(tArray[0])*60*60 + Integer.parseInt(tArray[1])*60 + Integer.parseInt(tArray[2]);

                    if (seekbar != null) {
                        seekbar.setProgress(time);
                    }
                    if (mLivePlayer != null) {
                        mLivePlayer.seek(time);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        return pWindow;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // On the first frame, the preview image is hidden, the pause icon is shown and the loading
        // animation stops.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            ivVideoImg.setVisibility(View.GONE);
            ivPlay.setImageResource(R.drawable.zengbo);
            stopLoadingAnimation();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {

            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);

            //时间轴设置
            if (totalDuration != duration) {
                totalDuration = duration;
                initTimeLine();
            }

            if (ivVideoImg.getVisibility() == View.VISIBLE) {
                ivVideoImg.setVisibility(View.GONE);
            }

            // Skipped during a drag. Otherwise the UI updates at most every 500 ms, measured from
            // the last update or the last seek release.
            if (!mStartSeek) {
                long curTS = System.currentTimeMillis();
                // 每500毫秒更新一次
                if (Math.abs(curTS - mTrackingTouchTS) >= 500) {
                    mTrackingTouchTS = curTS;
                    //当前时长
                    if (seekbar != null) {
                        seekbar.setProgress(progress);
                    }
                    //当前时长
                    if (tvPlayStart != null) {
                        tvPlayStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
                    }
                    //总时长
                    if (tvDuration != null) {
                        tvDuration.setText(String.format("%02d:%02d", duration / 60, duration % 60));
                    }
                    if (seekbar != null) {
                        // The maximum is set after the progress on each update, so the bar's range
                        // follows the reported duration in seconds.
                        seekbar.setMax(duration);
                    }
                }
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // On end or disconnect, the preview comes back, with a disconnect image in the
            // disconnect case. The player is stopped, both play flags and the progress are reset,
            // and full screen returns to portrait.
            ivVideoImg.setVisibility(View.VISIBLE);
            if(event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT)
                ivVideoImg.setImageResource(R.drawable.xiaocai);
            ivPlay.setImageResource(R.drawable.bo);

            // stopPlay also detaches the play listener. startPlay sets it again before the next
            // playback.
            stopPlay();

            mVideoPlay = false;
            mVideoPause = false;
            if (tvPlayStart != null) {
                tvPlayStart.setText("00:00");
            }
            if (seekbar != null) {
                seekbar.setProgress(0);
            }
            if (isFullScreen) {
                VideoDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            // While buffering, the play icon and the loading animation are shown.
            ivPlay.setImageResource(R.drawable.bo);
            startLoadingAnimation();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            MyLog.e("","_____________SCREEN_ORIENTATION_PORTRAIT______________");

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(DataMgr.screenWidth,(int)(DataMgr.screenWidth * 9 / 16.0f + 0.5));
            rlVideoContainer.setLayoutParams(p);
            isFullScreen = false;

            ivBack.setVisibility(View.VISIBLE);
            ivLiveFull.setImageResource(R.drawable.fangda);

            //重新计算时间轴
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initTimeLine();
                }
            },300);

            // In portrait the system UI comes back. The landscape branch hides it with the
            // full-screen flag.
            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            MyLog.e("","_____________SCREEN_ORIENTATION_LANDSCAPE______________");

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(this),DataMgr.screenWidth);
            rlVideoContainer.setLayoutParams(p);

            isFullScreen = true;

            ivBack.setVisibility(View.INVISIBLE);
            ivLiveFull.setImageResource(R.drawable.suoxiao);

            //重新计算时间轴
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initTimeLine();
                }
            },300);

            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

    }

    /**
     * 开始动画
     */
    private void startLoadingAnimation() {
        // The image's drawable must be an AnimationDrawable, because it is cast without a check.
        if (loadingImageView != null) {
            loadingImageView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) loadingImageView.getDrawable()).start();
        }
    }

    /**
     * 停止动画
     */
    private void stopLoadingAnimation() {
        if (loadingImageView != null) {
            loadingImageView.setVisibility(View.GONE);
            ((AnimationDrawable) loadingImageView.getDrawable()).stop();
        }
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // Without a URL nothing happens and the play flags stay unchanged. Otherwise the listener
        // is set again, any earlier stream is stopped, and playback starts with hardware decoding
        // and the type chosen in setPlayType.
        if(StringUtils.isNotEmpty(videoData.TapedUrl)) {
            mLivePlayer.setPlayListener(this);
            mLivePlayer.stopPlay(true);
            mLivePlayer.enableHardwareDecode(true);// 硬解
            mLivePlayer.startPlay(videoData.TapedUrl, playType);

            startLoadingAnimation();

            // Flips the flag instead of setting it. Called from the stopped state, this makes
            // mVideoPlay true.
            mVideoPlay = !mVideoPlay;
        }
    }

    /**
     * 停止播放
     */
    private void stopPlay(){
        // Pauses, detaches the listener and then stops, so no more play events reach onPlayEvent
        // until startPlay runs again.
        stopLoadingAnimation();
        if (mLivePlayer != null) {
            mLivePlayer.pause();
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the player and destroys the video view when the activity goes away.
        super.onDestroy();
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
        }
        if (mVideoView != null)
            mVideoView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLivePlayer != null) {
            mLivePlayer.pause();
        }

        if (mVideoView != null)
            mVideoView.onPause();

        // Cancels the per-second ticker that onResume started, so a new one can be created on the
        // next resume.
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
    public void onStop() {
        super.onStop();
        // Paired with the registration in onStart, so chat messages are handled only while the
        // screen is visible.
        TIMManager.getInstance().removeMessageListener(this);
        if (mLivePlayer != null) {
            mLivePlayer.pause();
        }

        if (mVideoView != null)
            mVideoView.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes after 1200 ms, but only when playback was active and the user had not paused it.
        if (mVideoPlay) {
            if(!mVideoPause){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mLivePlayer != null) {
                            mLivePlayer.resume();
                        }
                    }
                }, 1200);
            }
        }

        if (mVideoView != null)
            mVideoView.onResume();

        // The TimerTask runs on the Timer's thread and posts to mHandler, so updateViewForSecond
        // always runs on the main thread. It fires first at once and then every 1000 ms.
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

    // 直播间信息栏隐藏效果
    private class customCountDownTimer extends CountDownTimer {
        public customCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            // Runs six seconds after the countdown starts. It hides both bars and closes any open
            // timeline popup.
            isHide = true;
            llLiveTop.setVisibility(View.GONE);
            llLiveBottom.setVisibility(View.GONE);

            if(popupTimeLine != null)
                popupTimeLine.dismiss();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * 选择流量播放
     * @param view
     */
    public void btnContinuePlayVideo(View view) {
        // Called from the mobile-data prompt. It hides the prompt and starts playback anyway.
        rlNetworkContainer.setVisibility(View.GONE);
        startPlay();
    }

    /**
     * 加载视频详情数据
     */
    private void fetchData(){
        // Shows a waiting dialog until the response arrives, whatever its outcome.
        showWaitingDialog(mContext);
        VideoDataApi api = new VideoDataApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();
                // Data is used only when the HTTP code is 200 and the content code is 0. Otherwise
                // the matching message is shown as a toast.
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        videoData = (VideoDataBean) api.responseData;
                        if (videoData != null) {
                            // Messages is made non-null before the adapter is built, because
                            // onNewMessages and the adapter add to this list.
                            if (videoData.Messages == null)
                                videoData.Messages = new ArrayList<>();

                            // The order matters: the tab bar must exist before page changes call
                            // setTabIndex, and the adapter must exist before initConversation sets
                            // its conversation.
                            initTabBar();
                            initViewPager();
                            initConversation();
                            initViewData();
                        }

                    } else {
                        ToastUtils.show(mContext, api.contentMesage);
                    }
                } else {
                    ToastUtils.show(mContext, api.responseMessage);
                }


            }
        };
        api.sendRequest(VideoCode);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage msg : list) {
            // Only messages whose conversation peer equals the loaded chat room ID are handled.
            // Until the data has loaded, every message is skipped.
            if (msg != null && videoData != null && videoData.ChatroomID != null && msg.getConversation().getPeer().equals(videoData.ChatroomID)) {
                for (int i = 0; i < msg.getElementCount(); ++i) {
                    TIMElem elem = msg.getElement(i);

                    //获取当前元素的类型
                    TIMElemType elemType = elem.getType();

                    if (elemType == TIMElemType.Text) {
                        //处理文本消息
                        TIMTextElem e = (TIMTextElem) elem;
                        String msgText = e.getText();

                        String[] arrayMsg = null;
                        if (StringUtils.isNotEmpty(msgText)) {
                            // The text is split on the α separator. Messages with more than three
                            // parts are read as content, user ID, sender name and avatar, in that
                            // order.
                            arrayMsg = msgText.split("α");
                        }

                        if (arrayMsg != null && arrayMsg.length > 3) {

                            if (videoData.Messages == null)
                                videoData.Messages = new ArrayList<>();

                            VideoDataBean.VideoDataMessageBean message = new VideoDataBean.VideoDataMessageBean();
                            message.MessageContents = arrayMsg[0];
                            message.UserID = arrayMsg[1];
                            message.SenderName = arrayMsg[2];
                            message.HeadPortrait = arrayMsg[3];

                            // The SDK timestamp is formatted as the message's send time.
                            message.TransmissionTime = DateUtils.convertToDate(msg.timestamp(), "yyyy-MM-dd HH:mm:ss");

                            //直播开始状态和结束状态 暂时不显示
                            if((!msgText.contains("RRUULivestartα" + "Android")) && (!msgText.contains("RRUULiveendα" + "Android")) && (!msgText.contains("RRUULivestartα" + "ios")) && (!msgText.contains("RRUULiveendα" + "ios"))) {
                                // Inserted at index 0, so the list keeps the newest message first.
                                videoData.Messages.add(0,message);
                            }


                            if(adapter != null)
                                adapter.showNewMessage();
                        }
                    } else if (elemType == TIMElemType.Image) {
                        //图片消息暂不处理
                    }
                }
            }
        }
        return false;
    }

    /***
     * 设置点播地址的类型
     *
     * @param playUrl
     */
    private void setPlayType(String playUrl) {
        if (!playUrl.startsWith("http://") && !playUrl.startsWith("https://")) {
            ToastUtils.show(mContext, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!");
        } else if (playUrl.contains(".flv")) {
            playType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
        } else if (playUrl.contains(".m3u8")) {
            playType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
        } else if (playUrl.toLowerCase(Locale.getDefault()).contains(".mp4")) {
            playType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
        } else {
            ToastUtils.show(mContext, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!");
        }
    }

    /**
     * 每秒更新一次
     */
    private void updateViewForSecond() {
        // Called once per second on the main thread by the onResume timer. It does nothing until
        // the adapter exists.
        if(adapter != null){
            adapter.updateCommentTime();
        }
    }



}
