/*
 * Builds the scrolling rows of a product detail list from one ProductDetailBean. The top row holds
 * an image and video pager, prices, promotions, a countdown, a rating and a comment preview. Later
 * rows hold the introduction with a map and an address list, then the fees, the route, the booking
 * notes and blank filler rows. setDataList must run before the list asks for rows, because
 * getCount, getItemViewType and getView all read dataBean, and setDataList also fills
 * topImageList, which the pager, its dots and the video code share. When page 0 is a video, the
 * pager adapter, the player callbacks and CustomCountDownTimer share videoHolder, videoRootView
 * and topContainer to play, pause, seek and close it inline.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.gf.rruu.R;
import com.gf.rruu.activity.CommentListActivity;
import com.gf.rruu.activity.MapActivity;
import com.gf.rruu.activity.TestMainActivity;
import com.gf.rruu.activity.VideoDetailActivity_V2;
import com.gf.rruu.activity.ViewBigImageActivity;
import com.gf.rruu.bean.ProductDetailBean;
import com.gf.rruu.bean.ProductTopImageTypeBean;
import com.gf.rruu.common.HtmlParseHelper;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.ProductDetailCouponDialog;
import com.gf.rruu.dialog.ProductDetailTagDialog;
import com.gf.rruu.dialog.ProductDetailTextDialog;
import com.gf.rruu.map.CustomMarker;
import com.gf.rruu.map.GoogleChinaTileSource;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.view.CCTabView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tendcloud.tenddata.TCAgent;
import com.third.view.allen.DeleteLineTextView;
import com.third.view.banner.CBPageAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public class ProductDetailAdapter_V7 extends BaseAdapter implements ITXLivePlayListener{
    /**
     * Callback for the date chooser in the top row. The click handler there passes null, so an
     * implementer must accept a null outDate.
     */
    public interface OutDateListener {
        public void selectDate(String outDate);
    }

    /**
     * Tab strip created when the introduction row is first inflated, and null until then. Its four
     * titles follow the order of the Detail, Fee, Route and PreOrder rows. It receives tabListenr
     * at the moment it is created, so setTabListenr must be called before that row is built, or
     * the tab keeps whatever listener value was current then.
     */
    public CCTabView tab;

    /**
     * Coupon dialog opened from the top row. Each tap on the coupon area replaces it, and its
     * dismiss listener resets it to null, so outside code can test it for null before touching it.
     */
    public ProductDetailCouponDialog dialog;

    /**
     * Receives taps on the date chooser. It may stay null, and then the tap does nothing.
     */
    public OutDateListener dateListener;

    /**
     * The product on display. Every row reads it. The Detail row also rewrites its address and
     * hint strings in place while padding them to the number of locations, and the map click
     * handlers later read those padded values back.
     */
    private ProductDetailBean dataBean;

    private Context ctx;

    /**
     * Pages of the top pager, rebuilt by setDataList. It holds at most one video entry, at index
     * 0, followed by one entry per big image. The dot builder, the pager's destroy logic,
     * stopVideo and the big-image index shift all decide their behaviour by testing whether index
     * 0 is a video.
     */
    private List<ProductTopImageTypeBean> topImageList;

    private CCTabView.CCTabViewListener tabListenr;

    /**
     * Bound to the looper of the thread that constructs the adapter. The share callbacks post
     * their toast and analytics work through it, so that work runs there and not on whichever
     * thread the share library calls back on.
     */
    private Handler mHandler = new Handler();

    /**
     * Root of the top row, stored when that row is inflated. The video code finds the dot
     * container through it, so it must be set before any video page is tapped.
     */
    private View topContainer;

    /**
     * 视频对象
     */
    private VideoViewHolder videoHolder;

    /**
     * Root of the video page, stored when the pager creates that page. initVideoView, stopVideo,
     * isWifiNetwork and onPlayEvent find the player views through it, so video code only works
     * after that page has been instantiated.
     */
    private View videoRootView;

    /**
     * 是否隐藏下面播放bar,3秒后隐藏
     */
    private CustomCountDownTimer countDownTimer;

    /**
     * Row types that getItemViewType returns and getView tests. Types 6 and 7 both fall through to
     * the last branch of getView and render an empty View.
     */
    public interface IndexType {
        public int Top = 0; // 最顶端
        public int video = 1; // 更多看视频
        public int Detail = 2; // 产品介绍
        public int Fee = 3; // 费用
        public int Route = 4; // 行程
        public int PreOrder = 5; // 预订
        public int Empty = 6;
    }

    /**
     * Stores only the context. setDataList has to follow before the adapter is attached, because
     * getCount dereferences dataBean without a null check.
     */
    public ProductDetailAdapter_V7(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Keeps the bean and rebuilds topImageList in pager order. A related video with a non-empty
     * URL goes first so that it is page 0, followed by every big image. For example, a video plus
     * 3 images gives 4 pages with the video at index 0. A null bean leaves the list empty, but
     * getCount would then fail on the null bean.
     */
    public void setDataList(ProductDetailBean dataBean) {
        this.dataBean = dataBean;
        topImageList = new ArrayList<ProductTopImageTypeBean>();
        if (dataBean != null) {
            //加视频
            if (dataBean.RelatedVideo != null && StringUtils.isNotEmpty(dataBean.RelatedVideo.VideoUrl)) {
                ProductTopImageTypeBean bean = new ProductTopImageTypeBean();
                bean.imageURL = dataBean.RelatedVideo.VideoImage;
                bean.videoURL = dataBean.RelatedVideo.VideoUrl;
                bean.isVideo = true;
                topImageList.add(bean);
                // Three-second timer with one-second ticks that hides the player's bottom bar. It
                // is created only when a video entry exists, which is why every user of
                // countDownTimer checks it for null.
                countDownTimer = new CustomCountDownTimer(3000, 1000);
            }
            int count = CollectionUtils.getSize(dataBean.ViewImage_big);
            for (int i = 0; i < count; i++) {
                ProductTopImageTypeBean bean = new ProductTopImageTypeBean();
                bean.imageURL = dataBean.ViewImage_big.get(i);
                bean.isVideo = false;
                topImageList.add(bean);
            }
            // Clears the related-video list once the pager list is built. From then on getCount
            // reports 8 rows and getItemViewType maps positions one to one, until dataBean.video
            // is filled again.
            dataBean.video = null;
        }
    }

    public void setTabListenr(CCTabView.CCTabViewListener tabListenr) {
        this.tabListenr = tabListenr;
    }

    @Override
    public int getCount() {
        // With related videos the count is size + 7, so 3 videos give 10 rows. Without them it is
        // 8 rows: the top row, a blank video slot (position 1), Detail, Fee, Route, PreOrder, and
        // two empty filler rows.
        if (CollectionUtils.isNotEmpty(dataBean.video)) {
            return dataBean.video.size() + 7;
        } else {
            return 8;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (position >= 3 && CollectionUtils.isNotEmpty(dataBean.video)) {
            if (position < dataBean.video.size() + 3) {
                type = 3;
            } else {
                type = position - (dataBean.video.size() - 1);
            }
        } else {
            type = position;
        }

        return type;
    }

    /**
     * 初始化视频控件
     */
    private void initVideoView() {
        // A fresh holder and a fresh player are built on every call, from views inside
        // videoRootView. That is why the video page must already exist. The old holder is simply
        // replaced, which also resets all of its play flags to false.
        videoHolder = new VideoViewHolder();
        videoHolder.mLivePlayer = new TXLivePlayer(ctx);
        videoHolder.mVideoView = (TXCloudVideoView) videoRootView.findViewById(R.id.mVideoView);
        videoHolder.ivPlay = (ImageView) videoRootView.findViewById(R.id.ivPlay);
        videoHolder.ivVideoImg = (ImageView) videoRootView.findViewById(R.id.ivVideoImg);
        videoHolder.loadingImageView = (ImageView) videoRootView.findViewById(R.id.loadingImageView);
        videoHolder.rlNetworkContainer = (RelativeLayout) videoRootView.findViewById(R.id.rlNetworkContainer);
        videoHolder.seekbar = (SeekBar) videoRootView.findViewById(R.id.seekbar);
        videoHolder.tvPlayStart = (TextView) videoRootView.findViewById(R.id.tvPlayStart);
        videoHolder.tvDuration = (TextView) videoRootView.findViewById(R.id.tvDuration);
        videoHolder.llLiveBottom = (LinearLayout) videoRootView.findViewById(R.id.llLiveBottom);
        // This makes a 16:9 box at full screen width, with 0.5 added before truncation for
        // rounding. For example, a width of 1080 gives 607.5 + 0.5 = 608. The same params object
        // is shared by the video surface and its poster image so that they overlap exactly.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(DataMgr.screenWidth, (int) ((DataMgr.screenWidth * 9) / 16f + 0.5));
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoHolder.mVideoView.setLayoutParams(p);
        videoHolder.ivVideoImg.setLayoutParams(p);
        videoHolder.mVideoView.setVisibility(View.VISIBLE);
        videoHolder.mLivePlayer.setPlayerView(videoHolder.mVideoView);
        videoHolder.mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        // The adapter itself receives player events through onPlayEvent. stopPlay clears this
        // registration and startPlay sets it again.
        videoHolder.mLivePlayer.setPlayListener(this);
        // The mobile-data warning overlay starts hidden. isWifiNetwork shows it when it decides
        // playback should wait for the user to confirm.
        videoHolder.rlNetworkContainer.setVisibility(View.GONE);
        videoHolder.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean bFromUser) {
                // Progress is treated as seconds and shown as mm:ss, so 125 becomes 02:05. This
                // fires both for user drags and for the setProgress calls made from onPlayEvent,
                // so the label stays in step either way.
                videoHolder.tvPlayStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While this flag is true, onPlayEvent leaves the bar and the labels alone, so the
                // user's drag is not overwritten by incoming progress.
                videoHolder.mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (videoHolder.mLivePlayer != null) {
                    videoHolder.mLivePlayer.seek(seekBar.getProgress());
                }
                // The release time feeds the 500 ms guard in onPlayEvent. Without it, a progress
                // event still carrying the old position could snap the thumb back right after
                // release.
                videoHolder.mTrackingTouchTS = System.currentTimeMillis();
                videoHolder.mStartSeek = false;
            }
        });

        videoHolder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mVideoPlay marks a started play session. Inside a session, the button toggles
                // between pause and resume and swaps its icon. Outside a session, it starts
                // playback, but only after the network check passes.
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
                    // When the check fails, isWifiNetwork has already shown its overlay and wired
                    // the continue button to start playback, so nothing starts here.
                    if (isWifiNetwork()) {
                        startPlay();
                    }
                }
            }
        });

        videoHolder.mVideoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A tap on the surface toggles the bottom bar. Showing the bar restarts the
                // three-second timer so the bar hides again. Hiding it keeps the timer cancelled,
                // so a pending finish cannot fire later. Without a timer or a holder, taps do
                // nothing.
                if (videoHolder != null && countDownTimer != null) {
                    countDownTimer.cancel();
                    if (videoHolder.isHideProgressBar) {
                        videoHolder.isHideProgressBar = false;
                        videoHolder.llLiveBottom.setVisibility(View.VISIBLE);
                        countDownTimer.start();
                    } else {
                        videoHolder.isHideProgressBar = true;
                        videoHolder.llLiveBottom.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Stops the player and tears down the video surface. The pager calls this when it destroys
     * page 0. mVideoView is set to null, but the player and the holder stay. The next tap on the
     * video page runs initVideoView again, which builds new ones from the page's views.
     */
    public void destroyVideoView() {
        if (videoHolder != null) {
            if (videoHolder.mLivePlayer != null) {
                videoHolder.mLivePlayer.pause();
                // stopPlay(true) also clears the last rendered frame. It follows pause so that no
                // further frames are drawn while stopping.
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

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Drives the inline player UI from player events. Play-begin hides the poster and the
        // loading spinner. Progress moves the seek bar and the time labels. Network loss or end of
        // play closes the video. Loading shows the spinner. It dereferences videoHolder directly,
        // which holds because events start only after startPlay on a holder built by
        // initVideoView.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            videoHolder.ivPlay.setImageResource(R.drawable.zengbo);
            stopLoadingAnimation();
            videoHolder.ivVideoImg.setVisibility(View.GONE);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
            if (!videoHolder.mStartSeek) {
                long curTS = System.currentTimeMillis();
                // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
                if (Math.abs(curTS - videoHolder.mTrackingTouchTS) < 500) {
                    return;
                }
                // The stamp is also reset on every applied update. As a result, updates arriving
                // within 500 ms of the last applied one are dropped as well. For example, events
                // at 0, 300 and 600 ms update the UI at 0 and 600 only.
                videoHolder.mTrackingTouchTS = curTS;

                if (videoHolder.seekbar != null) {
                    videoHolder.seekbar.setProgress(progress);
                }

                if (videoHolder.tvPlayStart != null) {
                    videoHolder.tvPlayStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
                }
                if (videoHolder.tvDuration != null) {
                    videoHolder.tvDuration.setText(String.format("%02d:%02d", duration / 60, duration % 60));
                }

                if (videoHolder.seekbar != null) {
                    // The range is reset on every tick from the reported duration, so seek
                    // positions, labels and the maximum all use the same seconds-based units.
                    videoHolder.seekbar.setMax(duration);
                }
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // Only a network disconnect shows the failure toast. Both a disconnect and end of play
            // close the inline player, show the pager dots again, stop the stream and reset the
            // play and pause flags, so the next tap starts a fresh session.
            if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                ToastUtils.show(ctx, "视频播放失败，请重试");
            }
            RelativeLayout rlVideoContainer = (RelativeLayout) videoRootView.findViewById(R.id.rlVideoContainer);
            LinearLayout llDotContainer = (LinearLayout) topContainer.findViewById(R.id.llDotContainer);
            llDotContainer.setVisibility(View.VISIBLE);
            rlVideoContainer.setVisibility(View.GONE);
            videoHolder.ivPlay.setImageResource(R.drawable.bo);
            stopPlay();
            videoHolder.mVideoPlay = false;
            videoHolder.mVideoPause = false;
            if (videoHolder.tvPlayStart != null) {
                videoHolder.tvPlayStart.setText("00:00");
            }
            if (videoHolder.seekbar != null) {
                videoHolder.seekbar.setProgress(0);
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            // The loading state shows the play icon and the spinner until play-begin swaps them
            // back.
            videoHolder.ivPlay.setImageResource(R.drawable.bo);
            startLoadingAnimation();
        }
    }

    private void startPlay() {
        // Uses topImageList entry 0 and assumes it is the video entry, which holds when this is
        // reached from the video page. An empty URL makes the whole call a no-op.
        videoHolder.seekbar.setProgress(0);
        String playUrl = topImageList.get(0).videoURL;
        if (StringUtils.isNotEmpty(playUrl)) {
            if (playUrl.startsWith("https://")) {
                playUrl = "http://" + playUrl.substring(8);
            }
            // The type is chosen by substring in this order: .flv, then .m3u8, then .mp4 with case
            // ignored. A URL matching none of them shows a toast but still starts with the live
            // RTMP type. For example, "x/clip.MP4" matches the mp4 test, while "x/list.M3U8"
            // matches nothing.
            int playType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
            if (playUrl.contains(".flv")) {
                playType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
            } else if (playUrl.contains(".m3u8")) {
                playType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
            } else if (playUrl.toLowerCase(Locale.getDefault()).contains(".mp4")) {
                playType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
            } else {
                ToastUtils.show(ctx, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!");
            }

            // The listener is registered again because stopPlay removes it. Stopping any previous
            // stream first lets repeated starts reuse the same player object.
            videoHolder.mLivePlayer.setPlayListener(this);
            videoHolder.mLivePlayer.stopPlay(true);
            videoHolder.mLivePlayer.enableHardwareDecode(true);

            videoHolder.mLivePlayer.startPlay(playUrl, playType);
            startLoadingAnimation();
            // This flips the flag rather than setting it. On a fresh holder from initVideoView, it
            // goes from false to true, which marks a started session for the play button.
            videoHolder.mVideoPlay = !videoHolder.mVideoPlay;
        }
    }

    /**
     * Stops the spinner and the stream but leaves the holder flags untouched. The listener is
     * removed before stopping, so no further events reach onPlayEvent. The end-event branch resets
     * the flags itself.
     */
    private void stopPlay() {
        stopLoadingAnimation();
        if (videoHolder.mLivePlayer != null) {
            videoHolder.mLivePlayer.pause();
            videoHolder.mLivePlayer.setPlayListener(null);
            videoHolder.mLivePlayer.stopPlay(true);
        }
    }

    /**
     * 视频正在显示时关闭视频并停止播放
     */
    public void stopVideo() {
        // Public hook for the hosting screen. It acts only when page 0 is a video, both root views
        // exist and the video container is visible. Otherwise it does nothing, so it can be called
        // whether or not anything is playing.
        if (CollectionUtils.getSize(topImageList) > 0 && topImageList.get(0).isVideo) {
            if (this.videoRootView != null && topContainer != null) {
                RelativeLayout rlVideoContainer = (RelativeLayout) videoRootView.findViewById(R.id.rlVideoContainer);
                if (rlVideoContainer.getVisibility() == View.VISIBLE) {
                    LinearLayout llDotContainer = (LinearLayout) topContainer.findViewById(R.id.llDotContainer);
                    llDotContainer.setVisibility(View.VISIBLE);
                    rlVideoContainer.setVisibility(View.GONE);
                    stopPlay();
                }
            }
        }

    }

    @Override
    public void onNetStatus(Bundle status) {

    }

    /**
     * Parses the rating text. Text that is not a float gives 0, so "4.5" gives 4.5 and "N/A" gives
     * 0. The rating stars appear only when the result is above 0.
     */
    private float parsePoint(String point) {
        try {
            return Float.parseFloat(point);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns true unless DataMgr.getNetWorkType reports 2. In that case it shows the network
     * overlay, wires the continue button and returns false, so the caller does not start playback
     * itself.
     */
    private boolean isWifiNetwork() {
        boolean flag = true;
        int netType = DataMgr.getNetWorkType(ctx);
        if (netType == 2) {
            if (videoHolder != null && videoHolder.rlNetworkContainer != null) {
                videoHolder.rlNetworkContainer.setVisibility(View.VISIBLE);
                // An empty listener makes the overlay clickable, so it consumes taps instead of
                // letting them reach the video beneath.
                videoHolder.rlNetworkContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            flag = false;
            // The continue button hides the overlay and starts playback directly, skipping this
            // check, so the user's choice to go on is honoured.
            Button btnContinuePlayVideo = (Button) videoRootView.findViewById(R.id.btnContinuePlayVideo);
            btnContinuePlayVideo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (videoHolder != null && videoHolder.rlNetworkContainer != null) {
                        videoHolder.rlNetworkContainer.setVisibility(View.GONE);
                        startPlay();
                    }
                }
            });
        }
        return flag;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dispatches on the row type. Every branch inflates and binds its view only when
        // convertView is null. A recycled view of the same type is returned as it is, which works
        // because every row is built from the single dataBean set earlier.
        int type = getItemViewType(position);
        if (type == IndexType.Top) {
            if (convertView == null) {
                final TopHolder holder = new TopHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_top_v7, parent, false);
                // Kept for the video code, which looks up the dot container through this view.
                topContainer = convertView;
                holder.viewpager = (ViewPager) convertView.findViewById(R.id.viewpager);
                holder.llDotContainer = (LinearLayout) convertView.findViewById(R.id.llDotContainer);
                holder.rlImageContainer = (RelativeLayout) convertView.findViewById(R.id.rlImageContainer);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                holder.tvOldPrice = (TextView) convertView.findViewById(R.id.tvOldPrice);
                holder.tvOldPriceTitle = (TextView) convertView.findViewById(R.id.tvOldPriceTitle);
                holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
                holder.tvLanguage = (TextView) convertView.findViewById(R.id.tvLanguage);
                holder.llCouponContainer = (LinearLayout) convertView.findViewById(R.id.llCouponContainer);
                holder.llFundContainer = (LinearLayout) convertView.findViewById(R.id.llFundContainer);
                holder.llReturnContainer = (LinearLayout) convertView.findViewById(R.id.llReturnContainer);
                holder.llReduceContainer = (LinearLayout) convertView.findViewById(R.id.llReduceContainer);
                holder.llTagContainer = (LinearLayout) convertView.findViewById(R.id.llTagContainer);
                holder.fundSpliteLine = convertView.findViewById(R.id.fundSpliteLine);
                holder.returnSpliteLine = convertView.findViewById(R.id.returnSpliteLine);
                holder.reduceSpliteLine = convertView.findViewById(R.id.reduceSpliteLine);
                holder.tagSpliteLine = convertView.findViewById(R.id.tagSpliteLine);
                holder.tvTotalCoupon = (TextView) convertView.findViewById(R.id.tvTotalCoupon);
                holder.tvFundValue = (TextView) convertView.findViewById(R.id.tvFundValue);
                holder.tvReturnValue = (TextView) convertView.findViewById(R.id.tvReturnValue);
                holder.tvReduceValue = (TextView) convertView.findViewById(R.id.tvReduceValue);
                holder.llContainer = (LinearLayout) convertView.findViewById(R.id.llContainer);
                holder.tvProductPrice = (TextView) convertView.findViewById(R.id.tvProductPrice);
                holder.tvKillPrice = (TextView) convertView.findViewById(R.id.tvKillPrice);
                holder.llKillTime = (LinearLayout) convertView.findViewById(R.id.llKillTime);
                holder.tvKillTime = (TextView) convertView.findViewById(R.id.tvKillTime);
                holder.tvHour = (TextView) convertView.findViewById(R.id.tvHour);
                holder.tvMinute = (TextView) convertView.findViewById(R.id.tvMinute);
                holder.tvSecond = (TextView) convertView.findViewById(R.id.tvSecond);
                holder.llShare = (LinearLayout) convertView.findViewById(R.id.llShare);

                // The pager gets its own adapter over topImageList. Its page listener keeps the
                // dots in step and closes the video when the user swipes away from it.
                ViewPagerAdapter pagerAdapter = new ViewPagerAdapter();
                holder.viewpager.setAdapter(pagerAdapter);
                holder.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    // Set while the user scrolls away from page 0 with the video showing, and
                    // consumed by onPageSelected.
                    boolean needCloseVideo = false;

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        if (position == 0) {
                            if (topImageList.get(0).isVideo) {
                                RelativeLayout rlVideoContainer = (RelativeLayout) videoRootView.findViewById(R.id.rlVideoContainer);
                                if (rlVideoContainer.getVisibility() == View.VISIBLE) {
                                    needCloseVideo = true;
                                }
                            }
                        }

                    }

                    @Override
                    public void onPageSelected(int position) {
                        setViewPagerDot(holder.llDotContainer, position);
                        // The video closes only when a page other than 0 is selected. A drag that
                        // snaps back to the video therefore keeps it playing.
                        if (needCloseVideo && position > 0) {
                            needCloseVideo = false;
                            RelativeLayout rlVideoContainer = (RelativeLayout) videoRootView.findViewById(R.id.rlVideoContainer);
                            LinearLayout llDotContainer = (LinearLayout) topContainer.findViewById(R.id.llDotContainer);
                            llDotContainer.setVisibility(View.VISIBLE);
                            rlVideoContainer.setVisibility(View.GONE);
                            stopPlay();
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Draws the initial dots with page 0 highlighted, before any page change has been
                // reported.
                setViewPagerDot(holder.llDotContainer, 0);

                // 设置标题
                holder.tvTitle.setText(dataBean.Title);

                // A flash-sale price, when present, replaces the current price in the main price
                // text. The countdown block below may later reset it to Now_Price.
                if (StringUtils.isNotEmpty(dataBean.Sekill_Price)) {
                    holder.tvPrice.setText(dataBean.Sekill_Price);
                } else {
                    holder.tvPrice.setText(dataBean.Now_Price);
                }

                // 设置划划线价格
                try {
                    // The struck-through original price shows only when the current price is below
                    // it. For example, 80 against 100 shows it, and 100 against 100 hides it.
                    // Unparsable prices leave the inflated visibility unchanged, and the text
                    // below is set either way.
                    if (Float.parseFloat(dataBean.Now_Price) >= Float.parseFloat(dataBean.Org_Price)) {
                        ((DeleteLineTextView) holder.tvOldPrice).setShowDeleteLine(false);
                        holder.tvOldPrice.setVisibility(View.GONE);
                        holder.tvOldPriceTitle.setVisibility(View.GONE);
                    } else {
                        ((DeleteLineTextView) holder.tvOldPrice).setShowDeleteLine(true);
                        holder.tvOldPrice.setVisibility(View.VISIBLE);
                        holder.tvOldPriceTitle.setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                holder.tvOldPrice.setText("¥" + dataBean.Org_Price);

                // 类型与语言
                if (StringUtils.isNotEmpty(dataBean.PreOrderName)) {
                    holder.tvType.setText("类型：" + dataBean.PreOrderName);
                }
                if (StringUtils.isNotEmpty(dataBean.Language)) {
                    holder.tvLanguage.setText("语言：" + dataBean.Language);
                }
                // The coupon row and the separator above it show or hide together. tvTotalCoupon
                // is emptied in both cases.
                if (CollectionUtils.getSize(dataBean.coupons) == 0) {
                    holder.llCouponContainer.setVisibility(View.GONE);
                    holder.fundSpliteLine.setVisibility(View.GONE);
                } else {
                    holder.llCouponContainer.setVisibility(View.VISIBLE);
                    holder.fundSpliteLine.setVisibility(View.VISIBLE);
                }
                holder.tvTotalCoupon.setText("");

                try {
                    // The fund row shows when Use_Fund parses above 0. A null or non-numeric value
                    // throws, and the catch hides the row and its separator, the same as a value
                    // of 0.
                    float Use_Fund = Float.parseFloat(dataBean.Use_Fund);
                    if (Use_Fund > 0) {
                        holder.llFundContainer.setVisibility(View.VISIBLE);
                        holder.returnSpliteLine.setVisibility(View.VISIBLE);
                        holder.tvFundValue.setText("本产品可使用旅游基金，最高可减¥" + dataBean.Use_Fund);
                    } else {
                        holder.llFundContainer.setVisibility(View.GONE);
                        holder.returnSpliteLine.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    holder.llFundContainer.setVisibility(View.GONE);
                    holder.returnSpliteLine.setVisibility(View.GONE);
                }
                try {
                    float Get_Fund = Float.parseFloat(dataBean.Get_Fund);
                    if (Get_Fund > 0) {
                        holder.llReturnContainer.setVisibility(View.GONE);
                        holder.reduceSpliteLine.setVisibility(View.GONE);
                        holder.tvReturnValue.setText("出行后立写立返，最高返现¥" + dataBean.Get_Fund);
                    } else {
                        holder.llReturnContainer.setVisibility(View.GONE);
                        holder.reduceSpliteLine.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    holder.llReturnContainer.setVisibility(View.GONE);
                    holder.reduceSpliteLine.setVisibility(View.GONE);
                }
                // When there is no bargain text, at most one separator is hidden: the first
                // visible one, checked in the order reduce, return, fund.
                if (StringUtils.isNotEmpty(dataBean.Wx_Kj_Short)) {
                    holder.llReduceContainer.setVisibility(View.GONE);
                    holder.tvReduceValue.setText(dataBean.Wx_Kj_Short);
                } else {
                    holder.llReduceContainer.setVisibility(View.GONE);
                    if (holder.reduceSpliteLine.getVisibility() == View.VISIBLE) {
                        holder.reduceSpliteLine.setVisibility(View.GONE);
                    } else if (holder.returnSpliteLine.getVisibility() == View.VISIBLE) {
                        holder.returnSpliteLine.setVisibility(View.GONE);
                    } else if (holder.fundSpliteLine.getVisibility() == View.VISIBLE) {
                        holder.fundSpliteLine.setVisibility(View.GONE);
                    }
                }
                if (CollectionUtils.isNotEmpty(dataBean.RecomLabels)) {
                    holder.tagSpliteLine.setVisibility(View.GONE);
                } else {
                    holder.tagSpliteLine.setVisibility(View.GONE);
                }
                // The tag row shows only when recommendation labels exist. Tapping it opens the
                // dialog with the full list.
                if (CollectionUtils.isNotEmpty(dataBean.RecomLabels)) {
                    holder.llTagContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.llTagContainer.setVisibility(View.GONE);
                }

                holder.llContainer.removeAllViews();
                int count;
                // Up to three label names are shown inline, so 5 labels show the first 3.
                // RecomLabels is read with size() directly, so it must be non-null here.
                if (dataBean.RecomLabels.size() > 3) {
                    count = 3;
                } else {
                    count = dataBean.RecomLabels.size();
                }
                for (int i = 0; i < count; i++) {
                    final LayoutInflater inflater = LayoutInflater.from(ctx);
                    final View item = inflater.inflate(R.layout.item_product_detail_tag, null);
                    TextView tvName = (TextView) item.findViewById(R.id.tvName);
                    tvName.setText(dataBean.RecomLabels.get(i).RecomLabelTitle);
                    holder.llContainer.addView(item);
                }

                // 设置限时抢购
                if (StringUtils.isNotEmpty(dataBean.StartTime) && StringUtils.isNotEmpty(dataBean.EndTime)) {
                    holder.llKillTime.setVisibility(View.VISIBLE);
                    holder.tvKillPrice.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotEmpty(dataBean.Now_Price)) {
                        holder.tvProductPrice.setText("¥" + dataBean.Now_Price);
                    }
                    try {
                        String endTime = dataBean.EndTime;
                        String startTime = dataBean.StartTime;
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // Times are parsed as Asia/Shanghai wall-clock times whatever the device
                        // zone is. The differences from now are therefore absolute milliseconds.
                        TimeZone timeZoneChina = TimeZone.getTimeZone("Asia/Shanghai");
                        df.setTimeZone(timeZoneChina);
                        Date now = new Date();
                        Date endDate = df.parse(endTime);
                        Date startDate = df.parse(startTime);
                        long diff = endDate.getTime() - now.getTime();
                        long diff2 = startDate.getTime() - now.getTime();
                        // If the sale has not started yet, the countdown targets the start and the
                        // label switches to the start wording. Otherwise it targets the end.
                        if (diff2 > 0) {
                            diff = diff2;
                            holder.tvKillTime.setText(ctx.getResources().getString(R.string.limit_kill_start_product));
                        } else {
                            holder.tvKillTime.setText(ctx.getResources().getString(R.string.limit_kill_end_product));
                        }
                        if (diff > 0) {
                            // For example, diff = 93,784,000 ms gives days 1, hours 26 - 24 = 2,
                            // minutes 1563 - 1440 - 120 = 3 and seconds 93784 - 86400 - 7200 - 180
                            // = 4, shown as 02:03:04. The day count is not shown. The values are
                            // computed once, when the row is built.
                            long days = diff / (1000 * 60 * 60 * 24);
                            long hours = (diff / (1000 * 60 * 60)) - (days * 24);
                            long minutes = (diff / (1000 * 60)) - (days * 24 * 60) - (hours * 60);
                            long seconds = (diff / 1000) - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60);
                            holder.tvHour.setText(String.format("%02d", hours));
                            holder.tvMinute.setText(String.format("%02d", minutes));
                            holder.tvSecond.setText(String.format("%02d", seconds));

                        } else {
                            // Once the sale has ended, the labels read 0, the price falls back to
                            // Now_Price, and the countdown and sale price views are hidden.
                            holder.tvHour.setText(String.valueOf(0));
                            holder.tvMinute.setText(String.valueOf(0));
                            holder.tvSecond.setText(String.valueOf(0));
                            holder.tvPrice.setText(dataBean.Now_Price);
                            holder.llKillTime.setVisibility(View.GONE);
                            holder.tvKillPrice.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.llKillTime.setVisibility(View.GONE);
                    holder.tvKillPrice.setVisibility(View.GONE);
                    holder.tvPrice.setText(dataBean.Now_Price);
                }

                holder.llCouponContainer.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The dialog height grows with the coupon count, capped at 4. Two coupons
                        // give 2*70 + 1*5 + 100 = 245, and four or more give 280 + 15 + 100 = 395.
                        // Zero coupons would give 30, but the row is hidden in that case.
                        int height;
                        int count = CollectionUtils.getSize(dataBean.coupons);
                        int max_show = 4;
                        if (count < max_show) {
                            height = count * 70 + (count - 1) * 5 + 100;
                        } else {
                            height = max_show * 70 + (max_show - 1) * 5 + 100;
                        }
                        dialog = new ProductDetailCouponDialog(ctx, dataBean.coupons, height);
                        dialog.show();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialogInterface) {
                                dialog = null;
                            }
                        });
                    }
                });
                holder.llFundContainer.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        String title = "旅游基金";
                        String content = "在您购买行乐产品时，凡有“基金”标识的产品都可使用旅游基金进行抵扣，而您可以通过注册、下载并评价APP、参加行乐送基金类活动等方式多种方式获得旅游基金。";
                        // A local dialog, separate from the public coupon dialog field. Its title
                        // and body are fixed text explaining how the fund is used and earned.
                        ProductDetailTextDialog dialog = new ProductDetailTextDialog(ctx, title, content);
                        dialog.show();
                    }
                });
                holder.llReturnContainer.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        String title = "游记返现";
                        // The body embeds Get_Fund as the maximum cash-back amount. A null value
                        // would print as "null".
                        String content = "参与行乐游记活动，在蚂蜂窝or穷游游记中写一段你在行乐预订的一个或多个游玩项目的经历体验，立写立返，奖金可叠加，最高可返"
                                + dataBean.Get_Fund + "元现金。";
                        ProductDetailTextDialog dialog = new ProductDetailTextDialog(ctx, title, content);
                        dialog.show();
                    }
                });
                holder.llReduceContainer.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        String title = "微信砍价";
                        // The long bargain description from the bean becomes the dialog body as it
                        // is.
                        String content = dataBean.Wx_Kj_Long;
                        ProductDetailTextDialog dialog = new ProductDetailTextDialog(ctx, title, content);
                        dialog.show();
                    }
                });
                holder.llTagContainer.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Shows every recommendation label, unlike the inline row, which is capped
                        // at three.
                        ProductDetailTagDialog dialog = new ProductDetailTagDialog(ctx, dataBean.RecomLabels);
                        dialog.show();
                    }
                });
                LinearLayout.LayoutParams param;
                // The image area is screen width wide. Its height is about 0.906 of the width when
                // IsShowBigImg is 1, and 9:16 of it otherwise. For example, 1080 gives 979 or 608.
                // instantiateItem uses the same ratios for image decoding.
                if (dataBean.IsShowBigImg == 1) {
                    param = new LinearLayout.LayoutParams(DataMgr.screenWidth, (int) (DataMgr.screenWidth * 0.90625f + 0.5));
                } else {
                    param = new LinearLayout.LayoutParams(DataMgr.screenWidth, (int) (DataMgr.screenWidth * 0.5625f + 0.5));
                }
                holder.rlImageContainer.setLayoutParams(param);

                holder.llShare.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 友盟分享次数
                        MobclickAgent.onEvent(ctx.getApplicationContext(), "product_share_click_event", DataMgr.getEventLabelMap());
                        TCAgent.onEvent(ctx.getApplicationContext(), "product_share_click_event", "商品分享点击",
                                DataMgr.getEventLabelMap());
                        // The share tap is counted in analytics first. The share sheet opens only
                        // when the bean has a non-empty PartakeUrl, since every share target uses
                        // that link.
                        if (dataBean != null && StringUtils.isNotEmpty(dataBean.PartakeUrl)) {
                            showShare();
                        }
                    }
                });

                holder.llProductDate = (LinearLayout) convertView.findViewById(R.id.llProductDate);
                holder.llDateContainer = (LinearLayout) convertView.findViewById(R.id.llDateContainer);
                holder.llShooseDate = (LinearLayout) convertView.findViewById(R.id.llShooseDate);
                holder.llShooseDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (dateListener != null) {
                            // Always passes null. The host chooses the date itself.
                            dateListener.selectDate(null);
                        }
                    }
                });
                // The date row is hidden only for PreOrderID "20". PreOrderID must be non-null,
                // since equals is called on it.
                if (!dataBean.PreOrderID.equals("20")) {
                    holder.llProductDate.setVisibility(View.VISIBLE);
                } else {
                    holder.llProductDate.setVisibility(View.GONE);
                }

                // 评论
                holder.llProductComment = (LinearLayout) convertView.findViewById(R.id.llProductComment);
                holder.llRatingBar = (LinearLayout) convertView.findViewById(R.id.llRatingBar);
                holder.llComment = (LinearLayout) convertView.findViewById(R.id.llComment);
                holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
                holder.tvMoreComment = (TextView) convertView.findViewById(R.id.tvMoreComment);
                holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
                holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
                holder.ivUserHead = (ImageView) convertView.findViewById(R.id.ivUserHead);
                holder.llShowAllComment = (LinearLayout) convertView.findViewById(R.id.llShowAllComment);
                holder.llRelatedVideo = (LinearLayout) convertView.findViewById(R.id.llRelatedVideo);
                // The stars are built once at inflation, five icons of 11 dp each. Each slot
                // compares its index with the score. Below i + 0.5 uses the first drawable, below
                // i uses the second, and otherwise the third is used. For example, 3.4 gives
                // first, first, first, second, third, and 3.7 gives four of the first and one of
                // the third.
                if (parsePoint(dataBean.DaoDaoPoint.point) > 0) {
                    holder.llRatingBar.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 5; i++) {
                        ImageView iv = new ImageView(ctx);
                        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) (11 * DataMgr.screenDensity + 0.5), (int) (11 * DataMgr.screenDensity + 0.5));
                        iv.setLayoutParams(p);
                        holder.llRatingBar.addView(iv);
                        if (i + 0.5 < Float.valueOf(dataBean.DaoDaoPoint.point)) {
                            iv.setImageResource(R.drawable.ty_xingxing1);
                        } else if (i < Float.valueOf(dataBean.DaoDaoPoint.point)) {
                            iv.setImageResource(R.drawable.ty_xingxing3);
                        } else {
                            iv.setImageResource(R.drawable.ty_xingxing2);
                        }
                    }
                } else {
                    holder.llRatingBar.setVisibility(View.INVISIBLE);
                }
                holder.tvMoreComment.setText("更多评价" + "(" + dataBean.comments_num + ")");

                // Builds "<score>分", followed by a level word when the score is above 3. For
                // example, 4.2 gives "4.2分   " plus the 4.0–4.5 level word. An unparsable score
                // prints as 0.0 with no level.
                StringBuffer sb = new StringBuffer();
                float score = 0;
                try {
                    score = Float.parseFloat(dataBean.DaoDaoPoint.point);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                sb.append(score + "分");
                String level = "";
                // The bands are (4.5, ∞), (4.0, 4.5], (3.5, 4.0] and (3.0, 3.5]. A score of 3.0 or
                // less gets no word, and the plain text is used.
                if (score > 4.5) {
                    level = "超赞";
                } else if (score > 4.0 && score <= 4.5) {
                    level = "很棒";
                } else if (score > 3.5 && score <= 4.0) {
                    level = "好";
                } else if (score > 3.0 && score <= 3.5) {
                    level = "不错";
                }
                if (StringUtils.isNotEmpty(level)) {
                    sb.append("   " + level);
                    SpannableStringBuilder builder = new SpannableStringBuilder(sb.toString());
                    ForegroundColorSpan fColor = new ForegroundColorSpan(ctx.getResources().getColor(R.color.black_222222));
                    // indexOf finds the level word after the score prefix. A 13 dp size and a dark
                    // colour are applied to that span only.
                    int index = sb.toString().indexOf(level);
                    builder.setSpan(fColor, index, index + level.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(13, true);
                    builder.setSpan(textSize, index, index + level.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvScore.setText(builder);
                } else {
                    holder.tvScore.setText(sb.toString());
                }
                // The preview shows the first comment's avatar, name and text. Without comments,
                // the name and text become invisible but keep their layout space, and the whole
                // comment section is hidden further down.
                if (CollectionUtils.isNotEmpty(dataBean.comments)) {
                    if (StringUtils.isNotEmpty(dataBean.comments.get(0).UserFace)) {
                        ImageLoader.getInstance().displayImage(dataBean.comments.get(0).UserFace, holder.ivUserHead, DataMgr.options);
                    }
                    holder.tvUserName.setText(dataBean.comments.get(0).UserName);
                    holder.tvComment.setText(dataBean.comments.get(0).Comment.text);
                } else {
                    holder.tvUserName.setVisibility(View.INVISIBLE);
                    holder.tvComment.setVisibility(View.INVISIBLE);
                }

                holder.llComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        MobclickAgent.onEvent(ctx, "product_detail_comment_click_event", DataMgr.getEventLabelMap());
                        TCAgent.onEvent(ctx, "product_detail_comment_click_event", "商品详情评价的点击",
                                DataMgr.getEventLabelMap());
                        Bundle b = new Bundle();
                        // The row and the "more" link both open the comment list with this
                        // product's TravelID and type "1". Only their analytics event names
                        // differ.
                        b.putString("target_id", dataBean.TravelID);
                        b.putString("type_id", "1");
                        UIHelper.startActivity(ctx, CommentListActivity.class, b);
                    }
                });
                holder.llShowAllComment.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MobclickAgent.onEvent(ctx, "product_detail_more_comment_click_event", DataMgr.getEventLabelMap());
                        TCAgent.onEvent(ctx, "product_detail_more_comment_click_event",
                                "商品详情更多评价的点击", DataMgr.getEventLabelMap());
                        Bundle b = new Bundle();
                        b.putString("target_id", dataBean.TravelID);
                        b.putString("type_id", "1");
                        UIHelper.startActivity(ctx, CommentListActivity.class, b);
                    }
                });

                if (CollectionUtils.isNotEmpty(dataBean.video)) {
                    holder.llRelatedVideo.setVisibility(View.VISIBLE);
                } else {
                    holder.llRelatedVideo.setVisibility(View.GONE);
                }

                if (CollectionUtils.isNotEmpty(dataBean.comments)) {
                    holder.llProductComment.setVisibility(View.VISIBLE);
                } else {
                    holder.llProductComment.setVisibility(View.GONE);
                }

                convertView.setTag(holder);
            } else {
                TopHolder holder = (TopHolder) convertView.getTag();
            }
        } else if (type == IndexType.video) {
            // Related-video rows read their item as position - 3, so position 3 maps to video 0.
            // With an empty list this type renders a blank View.
            if (CollectionUtils.isNotEmpty(dataBean.video)) {
                VideoHolder holder;
                if (convertView == null) {
                    holder = new VideoHolder();
                    convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_video_more, null);
                    holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
                    holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    holder.tvAddNum = (TextView) convertView.findViewById(R.id.tvAddNum);
                    holder.llLivePlay = (LinearLayout) convertView.findViewById(R.id.llLivePlay);
                    holder.viewBg = convertView.findViewById(R.id.viewBg);
                    holder.viewline = convertView.findViewById(R.id.viewline);
                    holder.viewlinefull = convertView.findViewById(R.id.viewlinefull);
                    holder.viewlinetop = convertView.findViewById(R.id.viewlinetop);
                    holder.viewlinebottom = convertView.findViewById(R.id.viewlinebottom);
                    convertView.setTag(holder);
                } else {
                    holder = (VideoHolder) convertView.getTag();
                }
                // The first video row shows the full-width line and the top line. The last row,
                // checked next, adds the bottom line and the background, so a single video gets
                // both sets.
                if (3 == position) {
                    holder.viewlinefull.setVisibility(View.VISIBLE);
                    holder.viewlinetop.setVisibility(View.VISIBLE);
                    holder.viewline.setVisibility(View.GONE);
                } else {
                    holder.viewlinefull.setVisibility(View.GONE);
                    holder.viewlinetop.setVisibility(View.GONE);
                    holder.viewline.setVisibility(View.GONE);
                }
                if ((dataBean.video.size() - 1) == (position - 3)) {
                    holder.viewlinebottom.setVisibility(View.VISIBLE);
                    holder.viewBg.setVisibility(View.VISIBLE);
                } else {
                    holder.viewlinebottom.setVisibility(View.GONE);
                    holder.viewBg.setVisibility(View.GONE);
                }

                final ProductDetailBean.VideoBean bean = dataBean.video.get(position - 3);
                if (StringUtils.isNotEmpty(bean.v_pic)) {
                    ImageLoader.getInstance().displayImage(bean.v_pic, holder.ivPicture, DataMgr.options);
                }

                // Tags without '#' are wrapped in '#', and tags already holding '#' are used as
                // they are. For example, ["food", "#city#"] gives "#food##city#" followed by the
                // name, with only the tag part coloured.
                if (CollectionUtils.isNotEmpty(bean.v_tag) && StringUtils.isNotEmpty(bean.v_name)) {
                    String tagText = "";
                    for (String tag : bean.v_tag) {
                        if (tag.contains("#")) {
                            tagText += tag;
                        } else {
                            tagText += "#" + tag + "#";
                        }
                    }
                    SpannableStringBuilder builder = new SpannableStringBuilder(tagText + bean.v_name);
                    ForegroundColorSpan fColor = new ForegroundColorSpan(ctx.getResources().getColor(R.color.black_222222));
                    builder.setSpan(fColor, 0, tagText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvTitle.setText(builder);
                } else {
                    if (StringUtils.isNotEmpty(bean.v_name)) {
                        holder.tvTitle.setText(bean.v_name);
                    }
                }
                if (StringUtils.isNotEmpty(bean.v_watch)) {
                    try {
                        // Counts above 10000 are shown in thousands with one decimal and a "K"
                        // suffix, so 12345 becomes "12.3K". Exactly 10000, or a value that does
                        // not parse, is printed as received.
                        float watchNum = Float.parseFloat(bean.v_watch);
                        if (watchNum > 10000) {
                            DecimalFormat decimalFormat = new DecimalFormat(".0");
                            String res = decimalFormat.format(watchNum / 1000.0f);
                            holder.tvAddNum.setText(res + "K人观看");
                        } else {
                            holder.tvAddNum.setText(bean.v_watch + "人观看");
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        holder.tvAddNum.setText(bean.v_watch + "人观看");
                    }
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap opens the video detail with the item's id and name, re-reading the
                        // list at position - 3 when the tap happens.
                        MobclickAgent.onEvent(ctx, "product_detail_goto_video_click_event", DataMgr.getEventLabelMap(dataBean.video.get(position - 3).v_name));
                        TCAgent.onEvent(ctx, "product_detail_goto_video_click_event", "商品详情点击进入视频详情",
                                DataMgr.getEventLabelMap(dataBean.video.get(position - 3).v_name));
                        Bundle b = new Bundle();
                        b.putString("Video_Code", dataBean.video.get(position - 3).v_id);
                        b.putString("Video_Title", dataBean.video.get(position - 3).v_name);
                        UIHelper.startActivity(ctx, VideoDetailActivity_V2.class, b);
                    }
                });
            } else {
                convertView = new View(ctx);
            }
        } else if (type == IndexType.Detail) {
            if (convertView == null) {
                final DetailHolder holder = new DetailHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_introduce, parent, false);
                holder.tvRecommendWord = (TextView) convertView.findViewById(R.id.tvRecommendWord);
                holder.tvRecommendWordTitle = (TextView) convertView.findViewById(R.id.tvRecommendWordTitle);
                holder.tvTrafficMemo = (TextView) convertView.findViewById(R.id.tvTrafficMemo);
                holder.llTrafficMemoTitleContainer = (LinearLayout) convertView.findViewById(R.id.llTrafficMemoTitleContainer);
                holder.llTabContainer = (LinearLayout) convertView.findViewById(R.id.llTabContainer);
                holder.llAddressContainer = (LinearLayout) convertView.findViewById(R.id.llAddressContainer);
                holder.mapView = (MapView) convertView.findViewById(R.id.mapView);
                DataMgr.setPermissionWriteExternalStorage(ctx);

                // EditorWord, TravelBody and TrafficMemo are trimmed directly, so they must be
                // non-null. Empty text hides both the section and its title.
                if (StringUtils.isNotEmpty(dataBean.EditorWord.trim())) {
                    holder.tvRecommendWord.setText(dataBean.EditorWord.trim());
                    holder.tvRecommendWord.setVisibility(View.VISIBLE);
                    holder.tvRecommendWordTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.tvRecommendWord.setVisibility(View.GONE);
                    holder.tvRecommendWordTitle.setVisibility(View.GONE);
                }

                LinearLayout llProductDesContainer = (LinearLayout) convertView.findViewById(R.id.llProductDesContainer);
                // The product description HTML is rendered into the container by the helper.
                new HtmlParseHelper(llProductDesContainer, dataBean.TravelBody.trim()).showHtmlContent();

                if (StringUtils.isNotEmpty(dataBean.TrafficMemo.trim())) {
                    holder.tvTrafficMemo.setText(dataBean.TrafficMemo.trim());
                    holder.tvTrafficMemo.setVisibility(View.VISIBLE);
                    holder.llTrafficMemoTitleContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.tvTrafficMemo.setVisibility(View.GONE);
                    holder.llTrafficMemoTitleContainer.setVisibility(View.GONE);
                }

                // The tab titles follow the row order below: detail, fees, route, booking notes.
                List<String> titles = new ArrayList<String>();
                titles.add("产品详情");
                titles.add("费用说明");
                titles.add("行程概要");
                titles.add("预订须知");
                tab = new CCTabView(ctx);
                tab.setTextSize(15);
                tab.initView(titles);
                holder.llTabContainer.addView(tab);
                tab.setCCTabViewListener(tabListenr);

                // 设置地图
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                String[] arrayCN = null;
                String[] arrayEN = null;
                String[] arrayAddress = null;
                String[] arrayLocation = null;
                String[] arrayJhCN = null;
                String[] arrayJhAddress = null;
                String[] arrayJhLocation = null;
                // Missing address or hint fields are replaced in the bean by a single space. The
                // padding code and the map click bundle then always have a string to work with.
                if (StringUtils.isNotEmpty(dataBean.Address)) {
                    arrayAddress = dataBean.Address.split(";");
                } else {
                    dataBean.Address = " ";
                    arrayAddress = new String[]{" "};
                }
                if (StringUtils.isNotEmpty(dataBean.Location_Hint)) {
                    arrayCN = dataBean.Location_Hint.split(";");
                } else {
                    dataBean.Location_Hint = " ";
                    arrayCN = new String[]{" "};
                }
                if (StringUtils.isNotEmpty(dataBean.Location_Hint_En)) {
                    arrayEN = dataBean.Location_Hint_En.split(";");
                } else {
                    dataBean.Location_Hint_En = " ";
                    arrayEN = new String[]{" "};
                }
                if (StringUtils.isNotEmpty(dataBean.Location)) {
                    arrayLocation = dataBean.Location.split(";");
                }
                // When there are fewer addresses than locations, a ';' is ensured at the end and
                // one " ;" is added per missing entry, then the text is split again. For example,
                // Address "X" with 3 locations becomes "X; ; ;", which splits to ["X", " ", " "].
                // The index lookups below then stay in range.
                if (arrayLocation != null && arrayAddress.length < arrayLocation.length) {
                    if (!dataBean.Address.substring(dataBean.Address.length() - 1, dataBean.Address.length()).equals(";")) {
                        dataBean.Address = dataBean.Address + ";";
                    }
                    for (int i = 0; i < (arrayLocation.length - arrayAddress.length); i++) {
                        dataBean.Address = dataBean.Address + " ;";
                    }
                    arrayAddress = dataBean.Address.split(";");
                }
                // The same padding applies to the Chinese hints, so arrayCN has at least one entry
                // per location.
                if (arrayLocation != null && arrayCN.length < arrayLocation.length) {
                    if (!dataBean.Location_Hint.substring(dataBean.Location_Hint.length() - 1, dataBean.Location_Hint.length()).equals(";")) {
                        dataBean.Location_Hint = dataBean.Location_Hint + ";";
                    }
                    for (int i = 0; i < (arrayLocation.length - arrayCN.length); i++) {
                        dataBean.Location_Hint = dataBean.Location_Hint + " ;";
                    }
                    arrayCN = dataBean.Location_Hint.split(";");
                }
                // The English hints are padded too. The check before building the map entries does
                // not test arrayEN, so this padding is what keeps arrayEN[i] in range.
                if (arrayLocation != null && arrayEN.length < arrayLocation.length) {
                    if (!dataBean.Location_Hint_En.substring(dataBean.Location_Hint_En.length() - 1, dataBean.Location_Hint_En.length()).equals(";")) {
                        dataBean.Location_Hint_En = dataBean.Location_Hint_En + ";";
                    }
                    for (int i = 0; i < (arrayLocation.length - arrayEN.length); i++) {
                        dataBean.Location_Hint_En = dataBean.Location_Hint_En + " ;";
                    }
                    arrayEN = dataBean.Location_Hint_En.split(";");
                }
                if (StringUtils.isNotEmpty(dataBean.Jh_Address)) {
                    arrayJhAddress = dataBean.Jh_Address.split(";");
                } else {
                    dataBean.Jh_Address = " ";
                    arrayJhAddress = new String[]{" "};
                }
                if (StringUtils.isNotEmpty(dataBean.Jh_Location_Hint)) {
                    arrayJhCN = dataBean.Jh_Location_Hint.split(";");
                } else {
                    dataBean.Jh_Location_Hint = " ";
                    arrayJhCN = new String[]{" "};
                }
                if (StringUtils.isNotEmpty(dataBean.Jh_Location)) {
                    arrayJhLocation = dataBean.Jh_Location.split(";");
                }
                // The same padding is applied to the meeting-point addresses and hints against
                // Jh_Location.
                if (arrayJhLocation != null && arrayJhAddress.length < arrayJhLocation.length) {
                    if (!dataBean.Jh_Address.substring(dataBean.Jh_Address.length() - 1, dataBean.Jh_Address.length()).equals(";")) {
                        dataBean.Jh_Address = dataBean.Jh_Address + ";";
                    }
                    for (int i = 0; i < (arrayJhLocation.length - arrayJhAddress.length); i++) {
                        dataBean.Jh_Address = dataBean.Jh_Address + " ;";
                    }
                    arrayJhAddress = dataBean.Jh_Address.split(";");
                }
                if (arrayJhLocation != null && arrayJhCN.length < arrayJhLocation.length) {
                    if (!dataBean.Jh_Location_Hint.substring(dataBean.Jh_Location_Hint.length() - 1, dataBean.Jh_Location_Hint.length()).equals(";")) {
                        dataBean.Jh_Location_Hint = dataBean.Jh_Location_Hint + ";";
                    }
                    for (int i = 0; i < (arrayJhLocation.length - arrayJhCN.length); i++) {
                        dataBean.Jh_Location_Hint = dataBean.Jh_Location_Hint + " ;";
                    }
                    arrayJhCN = dataBean.Jh_Location_Hint.split(";");
                }
                // Attraction points come first, with type "0". Each location must split into
                // exactly two parts on ',', '|' or a full-width comma, and must parse within
                // latitude ±90 and longitude ±180. For example, "31.2,121.5" is kept, while "31.2"
                // and "abc,1" are dropped. A parse failure sets latitude 200, which the range
                // check rejects.
                if ((arrayAddress != null && arrayCN != null && arrayLocation != null) && (arrayAddress.length >= arrayLocation.length && arrayCN.length >= arrayLocation.length)) {
                    int count = arrayLocation.length;
                    for (int i = 0; i < count; i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("name_cn", arrayCN[i]);
                        map.put("name_en", arrayEN[i]);
                        map.put("address", arrayAddress[i]);
                        map.put("location", arrayLocation[i]);
                        map.put("type", "0");
                        String[] loc = arrayLocation[i].split("[,|，]");
                        if (loc != null && loc.length == 2) {
                            double aLatitude = 200;
                            double aLongitude = 200;
                            try {
                                aLatitude = Double.valueOf(loc[0]);
                                aLongitude = Double.valueOf(loc[1]);
                            } catch (Exception e) {
                                aLatitude = 200;
                            }
                            if (Math.abs(aLatitude) <= 90 && Math.abs(aLongitude) <= 180) {
                                list.add(map);
                            }
                        }
                    }
                }
                // Meeting points follow with type "1" and an empty English name. The list order is
                // what gives the marker letters and the address rows their letters.
                if ((arrayJhAddress != null && arrayJhCN != null && arrayJhLocation != null) && (arrayJhAddress.length >= arrayJhLocation.length && arrayJhCN.length >= arrayJhLocation.length)) {
                    int count = arrayJhLocation.length;
                    for (int i = 0; i < count; i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("name_cn", arrayJhCN[i]);
                        map.put("name_en", "");
                        map.put("address", arrayJhAddress[i]);
                        map.put("location", arrayJhLocation[i]);
                        map.put("type", "1");
                        String[] loc = arrayJhLocation[i].split("[,|，]");
                        if (loc != null && loc.length == 2) {
                            double aLatitude = 200;
                            double aLongitude = 200;
                            try {
                                aLatitude = Double.valueOf(loc[0]);
                                aLongitude = Double.valueOf(loc[1]);
                            } catch (Exception e) {
                                aLatitude = 200;
                            }
                            if (Math.abs(aLatitude) <= 90 && Math.abs(aLongitude) <= 180) {
                                list.add(map);
                            }
                        }
                    }
                }
                holder.mapView.setUseDataConnection(true);
                holder.mapView.setTileSource(new GoogleChinaTileSource());
                IMapController mMapController = holder.mapView.getController();
                // A single point shows at zoom 16. Two or more switch to zoom 8 further down so
                // the spread of points fits.
                mMapController.setZoom(16);
                if (list.size() > 0) {
                    holder.mapView.setVisibility(View.GONE);
                    // The first kept point was already validated, so this parse is expected to
                    // succeed. The map centres on it under marker "A".
                    String location = list.get(0).get("location");
                    String[] loc = location.split("[,|，]");
                    double aLatitude = 0;
                    double aLongitude = 0;
                    if (loc != null && loc.length == 2) {
                        try {
                            aLatitude = Double.valueOf(loc[0]);
                            aLongitude = Double.valueOf(loc[1]);
                        } catch (Exception e) {
                            aLatitude = 0;
                        }
                    }
                    final GeoPoint startPoint = new GeoPoint(aLatitude, aLongitude);
                    mMapController.setCenter(startPoint);
                    final Drawable drawable = writeOnDrawable(R.drawable.ditu_dizhi, "A");
                    ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
                    OverlayItem item = new OverlayItem("", "", startPoint);
                    item.setMarker(drawable);
                    items.add(item);
                    if (list.size() > 1) {
                        mMapController.setZoom(8);
                        for (int i = 1; i < list.size(); i++) {
                            String next_location = list.get(i).get("location");
                            String[] next_loc = next_location.split("[,|，]");
                            double next_lat = 0;
                            double next_lng = 0;
                            // A point with a bad format keeps 0,0. A number that fails to parse
                            // stops the loop, and no markers are added after it.
                            if (next_loc != null && next_loc.length == 2) {
                                try {
                                    next_lat = Double.valueOf(next_loc[0]);
                                    next_lng = Double.valueOf(next_loc[1]);
                                } catch (Exception e) {
                                    break;
                                }
                            }
                            GeoPoint point = new GeoPoint(next_lat, next_lng);
                            // 标记字母：第二个点起依次为 B、C、D…
                            Drawable next_drawable = writeOnDrawable(R.drawable.ditu_dizhi_2, String.valueOf((char) (i + 65)));
                            OverlayItem next_item = new OverlayItem("", "", point);
                            next_item.setMarker(next_drawable);
                            items.add(next_item);
                        }
                    }

                    // Both callbacks return false, so marker taps are not handled here. The map's
                    // own click listener opens the full map instead.
                    ItemizedIconOverlay.OnItemGestureListener<OverlayItem> mItemGestureListener = new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
                        public boolean onItemLongPress(final int index, final OverlayItem item) {
                            return false;
                        }

                        public boolean onItemSingleTapUp(final int index, final OverlayItem item) {
                            return false;
                        }
                    };
                    CustomMarker mItemizedOverlay = new CustomMarker(items, mItemGestureListener, holder.mapView.getResourceProxy());
                    holder.mapView.getOverlays().add(mItemizedOverlay);
                    holder.mapView.invalidate();
                    holder.mapView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String imageSmall = "";
                            if (CollectionUtils.isNotEmpty(dataBean.ViewImage_small)) {
                                imageSmall = dataBean.ViewImage_small.get(0);
                            }
                            MobclickAgent.onEvent(ctx, "product_detail_map_click_event", DataMgr.getEventLabelMap());
                            TCAgent.onEvent(ctx, "product_detail_map_click_event", "商品详情地图的点击",
                                    DataMgr.getEventLabelMap());
                            Bundle b = new Bundle();
                            b.putString("image_small", imageSmall);
                            // When meeting points exist, the bundle joins attraction and meeting
                            // fields with ';'. MapActivity then receives the same order the
                            // markers use.
                            if (StringUtils.isNotEmpty(dataBean.Jh_Location)) {
                                b.putString("name_cn", dataBean.Location_Hint + ";" + dataBean.Jh_Location_Hint);
                                b.putString("address", dataBean.Address + ";" + dataBean.Jh_Address);
                                b.putString("location", dataBean.Location + ";" + dataBean.Jh_Location);
                            } else {
                                b.putString("name_cn", dataBean.Location_Hint);
                                b.putString("address", dataBean.Address);
                                b.putString("location", dataBean.Location);
                            }
                            b.putBoolean("showChar", true);
                            UIHelper.startActivity(ctx, MapActivity.class, b);
                        }
                    });
                } else {
                    holder.mapView.setVisibility(View.GONE);
                }
                if (CollectionUtils.isNotEmpty(list)) {
                    // Letters start at 65 ('A') and rise with each entry, matching the markers.
                    // For example, the third entry is 'C'. The tag holds index - 65, the 0-based
                    // position passed to MapActivity as "index".
                    int index = 65;
                    for (final Map<String, String> map : list) {
                        View view = LayoutInflater.from(ctx).inflate(R.layout.item_product_detail_address_point, null);
                        LinearLayout llAddressContent = (LinearLayout) view.findViewById(R.id.llAddressContent);
                        TextView tvAddressIndex = (TextView) view.findViewById(R.id.tvAddressIndex);
                        TextView tvAddressType = (TextView) view.findViewById(R.id.tvAddressType);
                        TextView tvAddressInfo = (TextView) view.findViewById(R.id.tvAddressInfo);
                        tvAddressIndex.setText(String.valueOf((char) index));
                        // The type decides both the label and which analytics event the row's tap
                        // records.
                        if (map.get("type").equals("0")) {
                            tvAddressType.setText("景点地址");
                        } else {
                            tvAddressType.setText("集合地址");
                        }
                        StringBuffer sb = new StringBuffer();
                        if (StringUtils.isNotEmpty(map.get("name_en"))) {
                            sb.append("英文名：" + map.get("name_en") + "\n");
                        }
                        sb.append("中文名：" + map.get("name_cn") + "\n");
                        sb.append("地址：" + map.get("address"));
                        tvAddressInfo.setText(sb.toString());
                        llAddressContent.setTag(index - 65);
                        llAddressContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                String imageSmall = "";
                                if (CollectionUtils.isNotEmpty(dataBean.ViewImage_small)) {
                                    imageSmall = dataBean.ViewImage_small.get(0);
                                }
                                if (map.get("type").equals("0")) {
                                    MobclickAgent.onEvent(ctx, "product_detail_jingdian_addr_click_event", DataMgr.getEventLabelMap(dataBean.Title));
                                    TCAgent.onEvent(ctx, "product_detail_jingdian_addr_click_event", "产品详情景点地址的点击",
                                            DataMgr.getEventLabelMap(dataBean.Title));
                                } else {
                                    MobclickAgent.onEvent(ctx, "product_detail_jihe_addr_click_event", DataMgr.getEventLabelMap(dataBean.Title));
                                    TCAgent.onEvent(ctx, "product_detail_jihe_addr_click_event", "产品详情集合地址的点击",
                                            DataMgr.getEventLabelMap(dataBean.Title));
                                }
                                Bundle b = new Bundle();
                                b.putString("image_small", imageSmall);
                                if (StringUtils.isNotEmpty(dataBean.Jh_Location)) {
                                    b.putString("name_cn", dataBean.Location_Hint + ";" + dataBean.Jh_Location_Hint);
                                    b.putString("address", dataBean.Address + ";" + dataBean.Jh_Address);
                                    b.putString("location", dataBean.Location + ";" + dataBean.Jh_Location);
                                } else {
                                    b.putString("name_cn", dataBean.Location_Hint);
                                    b.putString("address", dataBean.Address);
                                    b.putString("location", dataBean.Location);
                                }
                                b.putBoolean("showChar", true);
                                b.putInt("index", (Integer) llAddressContent.getTag());
                                UIHelper.startActivity(ctx, MapActivity.class, b);
                            }
                        });
                        holder.llAddressContainer.addView(view);
                        index++;
                    }
                }
                convertView.setTag(holder);
            } else {
                DetailHolder holder = (DetailHolder) convertView.getTag();
            }
        } else if (type == IndexType.Fee) {
            if (convertView == null) {
                FeeHolder holder = new FeeHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_fee, parent, false);
                LinearLayout llFeeIncludeContainer = (LinearLayout) convertView.findViewById(R.id.llFeeIncludeContainer);
                // Fee include and exclude HTML is rendered straight into the containers at
                // inflation. The holder only marks the view as built.
                new HtmlParseHelper(llFeeIncludeContainer, dataBean.FeeInclude.trim()).showHtmlContent();
                LinearLayout llFeeExcludeContainer = (LinearLayout) convertView.findViewById(R.id.llFeeExcludeContainer);
                new HtmlParseHelper(llFeeExcludeContainer, dataBean.FeeNotInclude.trim()).showHtmlContent();
                convertView.setTag(holder);
            } else {
                FeeHolder holder = (FeeHolder) convertView.getTag();
            }
        } else if (type == IndexType.Route) {
            if (convertView == null) {
                RouteHolder holder = new RouteHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_route, parent, false);
                LinearLayout llRouteContainer = (LinearLayout) convertView.findViewById(R.id.llRouteContainer);
                // The route HTML is rendered once into its container when the row is inflated.
                new HtmlParseHelper(llRouteContainer, dataBean.TravelRoute.trim()).showHtmlContent();
                convertView.setTag(holder);
            } else {
                RouteHolder holder = (RouteHolder) convertView.getTag();
            }
        } else if (type == IndexType.PreOrder) {
            if (convertView == null) {
                PreOrderHolder holder = new PreOrderHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_preorder, parent, false);
                holder.tvReturnPolicy = (TextView) convertView.findViewById(R.id.tvReturnPolicy);
                LinearLayout llReminderContainer = (LinearLayout) convertView.findViewById(R.id.llReminderContainer);
                // The booking reminder HTML goes into its container, and the refund text is set as
                // plain text.
                new HtmlParseHelper(llReminderContainer, dataBean.TravelHint.trim()).showHtmlContent();
                holder.tvReturnPolicy.setText(dataBean.RefundText);
                convertView.setTag(holder);
            } else {
                PreOrderHolder holder = (PreOrderHolder) convertView.getTag();
            }
        } else {
            if (convertView == null) {
                GroupEmptyHolder holder = new GroupEmptyHolder();
                // Filler rows, types 6 and 7, are empty Views. The holder tag only lets a recycled
                // view pass the cast in the else branch.
                convertView = new View(ctx);
                convertView.setTag(holder);
            } else {
                GroupEmptyHolder holder = (GroupEmptyHolder) convertView.getTag();
            }
        }

        return convertView;
    }

    /**
     * Banner page holder: createView makes a stretched image view, and UpdateUI loads the URL into
     * it. A tap opens the big-image viewer at this page's position with the full big-image and
     * description lists.
     */
    public class ImageBannerHolder implements CBPageAdapter.Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(final Context context, final int position, final String data) {
            ImageLoader.getInstance().displayImage(data, imageView, DataMgr.options);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(ctx, "product_detail_big_image_click_event", DataMgr.getEventLabelMap());
                    TCAgent.onEvent(ctx, "product_detail_big_image_click_event", "商品详情商品大图的点击",
                            DataMgr.getEventLabelMap());
                    Bundle b = new Bundle();
                    b.putString("title", dataBean.Title);
                    b.putInt("index", position);
                    b.putSerializable("data", (Serializable) dataBean.ViewImage_big);
                    b.putSerializable("image_desc", (Serializable) dataBean.ViewImage_desc);
                    UIHelper.startActivity(ctx, ViewBigImageActivity.class, b);
                }
            });
        }
    }

    /**
     * Decodes the drawable and copies it to a mutable ARGB_8888 bitmap, since a Canvas needs a
     * mutable bitmap. It then draws white bold text at 26 px, centred horizontally, with its
     * baseline at the vertical middle. The map markers get their letters this way.
     */
    public BitmapDrawable writeOnDrawable(int drawableId, String text) {
        Bitmap bm = BitmapFactory.decodeResource(ctx.getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        paint.setTypeface(font);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(26.0f);
        Canvas canvas = new Canvas(bm);
        canvas.drawText(text, bm.getWidth() / 2, bm.getHeight() / 2, paint);
        return new BitmapDrawable(ctx.getResources(), bm);
    }

    /**
     * Configures the one-key share sheet from the bean: title, link, plain text from the editor
     * words or, failing those, the body, an image, and site fields. A per-platform callback then
     * rewrites the text. Results report analytics through mHandler.
     */
    private void showShare() {
        ShareSDK.initSDK(ctx);
        // 显示分享
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(dataBean.Title);
        oks.setTitleUrl(dataBean.PartakeUrl);
        String text;
        if (StringUtils.isNotEmpty(dataBean.EditorWord)) {
            // Html.fromHtml strips markup, so plain text goes to the share sheet. Empty editor
            // words fall back to the full body.
            text = Html.fromHtml(dataBean.EditorWord).toString();
        } else {
            text = Html.fromHtml(dataBean.TravelBody).toString();
        }
        oks.setText(text);
        if (StringUtils.isNotEmpty(dataBean.Share_Image_Url)) {
            oks.setImageUrl(dataBean.Share_Image_Url);
        } else {
            oks.setImageUrl("http://www.shareimg.example/content/images/appshare.png");
        }
        oks.setUrl(dataBean.PartakeUrl);
        oks.setSite(dataBean.Title);// QZone分享完之后返回应用时提示框上显示的名称
        oks.setSiteUrl(dataBean.PartakeUrl);
        oks.setComment(dataBean.Title);

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // The Weibo text is the link plus the title, cut to 140 characters plus "..." when
                // longer. For example, 150 characters become 143. The separate URL is cleared, so
                // the link appears only inside the text.
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    String content = dataBean.PartakeUrl + " " + dataBean.Title;
                    if (content.length() > 140) {
                        content = content.substring(0, 140) + "...";
                    }
                    paramsToShare.setText(content);
                    paramsToShare.setUrl(null);
                    if (StringUtils.isNotEmpty(dataBean.Share_Image_Url)) {
                        paramsToShare.setImageUrl(dataBean.Share_Image_Url);
                    } else {
                        paramsToShare.setImageUrl("http://www.shareimg.example/content/images/appshare.png");
                    }
                } else {
                    String content;
                    if (StringUtils.isNotEmpty(dataBean.EditorWord)) {
                        content = shareText(dataBean.EditorWord);
                    } else {
                        content = shareText(dataBean.TravelBody);
                    }
                    // Other platforms get the image-free body text cut to 45 characters plus
                    // "...". QZone and WechatMoments receive null text instead.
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
            public void onError(Platform platform, int action, Throwable t) {
                // A Weibo error removes the stored account, so the next share authorises again.
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    platform.removeAccount(true);
                }

                mHandler.post(new Runnable() {
                    public void run() {
                        String error = platform.getName() + action + " error=" + t.toString();
                        MobclickAgent.onEvent(ctx.getApplicationContext(), "product_share_error_event", DataMgr.getEventLabelMap(error));
                        TCAgent.onEvent(ctx, "product_share_error_event", "商品分享失败", DataMgr.getEventLabelMap(error));
                    }
                });
            }

            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                // The success toast appears only for Weibo, QZone and WechatMoments. The
                // completion event is recorded for every platform.
                if (SinaWeibo.NAME.equals(platform.getName()) || platform.getName().equals("QZone") || platform.getName().equals("WechatMoments")) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(ctx, "分享成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                mHandler.post(new Runnable() {
                    public void run() {
                        MobclickAgent.onEvent(ctx.getApplicationContext(), "product_share_complete_event", DataMgr.getEventLabelMap());
                        TCAgent.onEvent(ctx, "product_share_complete_event", "商品分享成功", DataMgr.getEventLabelMap());
                    }
                });

            }

            public void onCancel(Platform platform, int action) {
            }
        });

        // 启动分享GUI
        oks.show(ctx);
    }

    // 分享文本和删除字符串内图片
    private String shareText(String text) {
        // Finds the img tags and collects their src URLs into ImageTagList. It replaces each tag
        // with "<@>", splits and rejoins the pieces, which removes the tags, and then lets
        // Html.fromHtml strip the remaining markup. For example, a<img src="x"/>b gives "ab".
        String content = "";
        List<String> TextList = new ArrayList<String>();
        List<String> ImageTagList = new ArrayList<String>();
        List<String> imgTagList = new ArrayList<String>();
        // Matches an img or IMG tag lazily up to the first "/>", "></img>" or ">", so each tag is
        // matched separately.
        Pattern p = Pattern.compile("<(img|IMG)(.*?)(/>|></img>|>)");
        Pattern srcRegex = Pattern.compile("src=\".*\"");
        Matcher m = p.matcher(text);
        while (m.find()) {
            String imgTag = m.group();
            Matcher srcM = srcRegex.matcher(imgTag);
            if (srcM.find()) {
                String srcStr = srcM.group();
                if (StringUtils.isNotEmpty(srcStr)) {
                    // The URL starts after the 5 characters of src=" and ends at the next quote.
                    // For example, src="x.png" gives "x.png".
                    int urlIndex = srcStr.indexOf("\"", 5);
                    String url = srcStr.substring(5, urlIndex);
                    ImageTagList.add(url);
                }
            }
            imgTagList.add(imgTag);
        }
        int imgCount = imgTagList.size();
        String temp = text;
        if (imgCount > 0) {
            for (String imgTagString : imgTagList) {
                temp = temp.replace(imgTagString, "<@>");
            }
            String[] array = temp.split("<@>");
            TextList.addAll(Arrays.asList(array));
        } else {
            TextList.add(temp);
        }
        for (int i = 0; i < TextList.size(); i++) {
            content = content + TextList.get(i).toString();
        }
        return Html.fromHtml(content).toString();
    }

    /**
     * Rebuilds every indicator on each call. The video entry gets an 18×9 dp icon, and images get
     * 6 dp dots with a 6 dp left margin, except at index 0. The selected index uses the
     * highlighted drawable.
     */
    private void setViewPagerDot(LinearLayout container, int selectedIndex) {
        container.removeAllViews();
        ImageView iv;
        LinearLayout.LayoutParams params;
        int count = CollectionUtils.getSize(topImageList);
        for (int i = 0; i < count; i++) {
            ProductTopImageTypeBean bean = topImageList.get(i);
            if (bean.isVideo) {
                iv = new ImageView(ctx);
                params = new LinearLayout.LayoutParams(DataMgr.dip2px((float) (6 * 3)), DataMgr.dip2px((float) (6 * 1.5)));
                iv.setLayoutParams(params);
                container.addView(iv);
                if (selectedIndex == i) {
                    iv.setImageResource(R.drawable.shipin2_product_detail);
                } else {
                    iv.setImageResource(R.drawable.shipin_product_detail);
                }
            } else {
                iv = new ImageView(ctx);
                params = new LinearLayout.LayoutParams(DataMgr.dip2px((float) 6), DataMgr.dip2px((float) 6));
                if (i != 0) {
                    params.leftMargin = DataMgr.dip2px((float) 6);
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
     * Pager over topImageList. It creates video or image pages on demand and tears the player down
     * when page 0 is destroyed.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return topImageList.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Destroying page 0 while it is a video releases the player surface before the view is
            // removed.
            if (position == 0) {
                if (topImageList.get(0).isVideo) {
                    destroyVideoView();
                }
            }
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ProductTopImageTypeBean bean = topImageList.get(position);
            View item;
            if (bean.isVideo) {
                item = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_top_video, container, false);
                // Remembered for the video code. The pager may recreate this page later, and the
                // field then points at the new one.
                videoRootView = item;
            } else {
                item = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_top_viewpager, container, false);
            }
            final ImageView ivPicture = (ImageView) item.findViewById(R.id.ivPicture);
            ImageSize size;
            // The image is decoded at the same size the image area was given in getView. It is
            // cropped in big-image mode and stretched otherwise.
            if (dataBean.IsShowBigImg == 1) {
                ivPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                size = new ImageSize(DataMgr.screenWidth, (int) (DataMgr.screenWidth * 0.90625f + 0.5));
            } else {
                ivPicture.setScaleType(ImageView.ScaleType.FIT_XY);
                size = new ImageSize(DataMgr.screenWidth, (int) (DataMgr.screenWidth * 0.5625f + 0.5));
            }

            // loadImage sets the bitmap only on success. Failures and cancellations leave the page
            // blank.
            ImageLoader.getInstance().loadImage(bean.imageURL, size, DataMgr.options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    ivPicture.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the video page hides the dots, shows the player container and builds
                    // a fresh player. It starts playback with the bar shown and the hide timer
                    // running only when the network check passes.
                    if (bean.isVideo) {
                        LinearLayout llDotContainer = (LinearLayout) topContainer.findViewById(R.id.llDotContainer);
                        llDotContainer.setVisibility(View.GONE);
                        RelativeLayout rlVideoContainer = (RelativeLayout) videoRootView.findViewById(R.id.rlVideoContainer);
                        rlVideoContainer.setVisibility(View.VISIBLE);
                        // An empty listener makes the container consume taps, so they do not reach
                        // the page's own click handler behind it.
                        rlVideoContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                        initVideoView();
                        if (isWifiNetwork()) {
                            startPlay();
                            if (countDownTimer != null) {
                                countDownTimer.start();
                            }
                            if (videoHolder != null) {
                                videoHolder.isHideProgressBar = false;
                                if (videoHolder.llLiveBottom != null) {
                                    videoHolder.llLiveBottom.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                        // The tip image shows only on the first video view ever. A missing
                        // preference counts as first, and false is saved right away. The play
                        // analytics event sits inside this branch too.
                        Boolean isFirst = (Boolean) PreferenceHelper.getFromSharedPreferences("First_View_Product_Detail_Video", Boolean.class.getName());
                        if (isFirst == null || isFirst) {
                            PreferenceHelper.saveToSharedPreferences("First_View_Product_Detail_Video", (Boolean) false);

                            final ImageView ivVideoTips = (ImageView) videoRootView.findViewById(R.id.ivVideoTips);
                            ivVideoTips.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    (int) (DataMgr.screenWidth * 9 / 16f + 0.5));
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            params.addRule(RelativeLayout.CENTER_VERTICAL);
                            ivVideoTips.setLayoutParams(params);
                            // The tip hides itself after 3 seconds.
                            ivVideoTips.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (ivVideoTips != null) {
                                        ivVideoTips.setVisibility(View.GONE);
                                    }
                                }
                            }, 3000);

                            // 友盟播放视频点击次数
                            MobclickAgent.onEvent(ctx, "product_detail_video_click_event", DataMgr.getEventLabelMap(dataBean.Title));
                            TCAgent.onEvent(ctx, "product_detail_video_click_event", "详情页视频播放点击",
                                    DataMgr.getEventLabelMap(dataBean.Title));

                        }
                    } else {
                        MobclickAgent.onEvent(ctx, "product_detail_big_image_click_event", DataMgr.getEventLabelMap());
                        TCAgent.onEvent(ctx, "product_detail_big_image_click_event", "商品详情商品大图的点击",
                                DataMgr.getEventLabelMap());
                        Bundle b = new Bundle();
                        b.putString("title", dataBean.Title);
                        // The big-image viewer indexes ViewImage_big. When page 0 is a video,
                        // pages are shifted back by one, so page 2 opens image 1.
                        b.putInt("index", topImageList.get(0).isVideo ? position - 1 : position);
                        b.putSerializable("data", (Serializable) dataBean.ViewImage_big);
                        b.putSerializable("image_desc", (Serializable) dataBean.ViewImage_desc);
                        UIHelper.startActivity(ctx, ViewBigImageActivity.class, b);
                    }
                }
            });

            container.addView(item);
            return item;
        }
    }

    /**
     * Object for page scripts to call through the JavascriptInterface annotation. callback opens
     * the big-image viewer on the single image URL it receives, with an empty title and index 0.
     */
    public class ViewWebViewImage {

        @JavascriptInterface
        public void callback(String string) {
            MobclickAgent.onEvent(ctx, "product_detail_big_image_click_event", DataMgr.getEventLabelMap());
            TCAgent.onEvent(ctx, "product_detail_big_image_click_event", "商品详情商品大图的点击",
                    DataMgr.getEventLabelMap());
            List<String> imageList = new ArrayList<String>();
            imageList.add(string);
            Bundle b = new Bundle();
            b.putSerializable("data", (Serializable) imageList);
            b.putString("title", "");
            b.putInt("index", 0);
            UIHelper.startActivity(ctx, ViewBigImageActivity.class, b);
        }
    }

    /**
     * View holder with date chooser fields. getView assigns these views to TopHolder instead.
     */
    static class DateHolder {
        LinearLayout llDateContainer;
        LinearLayout llShooseDate;
    }

    /**
     * View holder with comment preview fields. The top row's TopHolder carries the same set of
     * fields.
     */
    static class CommentHolder {
        ImageView ivUserHead;
        LinearLayout llRatingBar;
        LinearLayout llRelatedVideo;
        LinearLayout llShowAllComment;
        TextView tvComment;
        TextView tvMoreComment;
        TextView tvScore;
        TextView tvUserName;
    }

    /**
     * Caches the top row's views when the row is first built, stored as the view tag. The pager,
     * prices, promotions, countdown, date chooser, comments and share button are all set up once
     * through it.
     */
    public static class TopHolder {

        LinearLayout llContainer;
        public TextView tvProductPrice;
        public TextView tvKillPrice;

        // 限时抢购
        public LinearLayout llKillTime;
        public TextView tvKillTime;
        public TextView tvHour;
        public TextView tvMinute;
        public TextView tvSecond;

        ViewPager viewpager;

        LinearLayout llProductDate;
        LinearLayout llDateContainer;
        LinearLayout llShooseDate;

        RelativeLayout rlImageContainer;
        LinearLayout llDotContainer;
        LinearLayout llRelatedVideo;

        public TextView tvTitle;
        public TextView tvPrice;
        public TextView tvOldPrice;
        public TextView tvOldPriceTitle;
        public TextView tvType;
        public TextView tvLanguage;

        View fundSpliteLine;
        View returnSpliteLine;
        View reduceSpliteLine;
        View tagSpliteLine;

        LinearLayout llCouponContainer;
        LinearLayout llFundContainer;
        LinearLayout llReturnContainer;
        LinearLayout llReduceContainer;
        LinearLayout llTagContainer;

        TextView tvTotalCoupon;
        TextView tvFundValue;
        TextView tvReturnValue;
        TextView tvReduceValue;

        // 评论
        LinearLayout llProductComment;
        LinearLayout llRatingBar;
        LinearLayout llComment;
        TextView tvComment;
        TextView tvMoreComment;
        TextView tvScore;
        TextView tvUserName;
        ImageView ivUserHead;
        LinearLayout llShowAllComment;

        LinearLayout llShare;

    }

    /**
     * Holder for the fee row. Its content is rendered straight into containers, so these fields
     * are not filled.
     */
    static class FeeHolder {
        TextView tvFeeInclude;
        TextView tvFeeExclude;
    }

    /**
     * Holder for the route row. The route HTML goes into a container rather than tvRoute.
     */
    static class RouteHolder {
        TextView tvRoute;
    }

    /**
     * Holder for the booking notes row. Only tvReturnPolicy is filled, and the reminder HTML goes
     * into a container.
     */
    static class PreOrderHolder {
        TextView tvReminder;
        TextView tvReturnPolicy;
    }

    /**
     * Views of the introduction row: editor words, traffic memo, tab container, address list and
     * map.
     */
    static class DetailHolder {
        TextView tvRecommendWord;
        TextView tvRecommendWordTitle;
        TextView tvProductDes;
        TextView tvTrafficMemo;
        LinearLayout llTrafficMemoTitleContainer;
        LinearLayout llTabContainer;
        LinearLayout llAddressContainer;
        MapView mapView;
    }

    /**
     * Marker tag for filler rows. It carries nothing.
     */
    static class GroupEmptyHolder {

    }

    /**
     * Views of a related-video row. The line and background views mark the first and last rows of
     * the group.
     */
    static class VideoHolder {
        ImageView ivPicture;
        TextView tvTitle;
        TextView tvAddNum;
        LinearLayout llLivePlay;
        View viewBg;
        View viewline;
        View viewlinefull;
        View viewlinetop;
        View viewlinebottom;
    }

    /**
     * 视频对象
     *
     */
    static class VideoViewHolder {
        /**
         * Player for the inline video. It is recreated by each initVideoView call.
         */
        TXLivePlayer mLivePlayer;
        TXCloudVideoView mVideoView;
        ImageView ivPlay;
        ImageView ivVideoImg;
        ImageView loadingImageView;
        RelativeLayout rlNetworkContainer;
        LinearLayout llLiveBottom;
        // 进度条
        SeekBar seekbar;
        TextView tvPlayStart;
        TextView tvDuration;

        /**
         * True while the bottom bar is hidden. The surface tap and the timer's finish both update
         * it.
         */
        boolean isHideProgressBar;

        /**
         * True while the user drags the seek bar. Progress updates are ignored meanwhile.
         */
        boolean mStartSeek;
        /**
         * True once startPlay has begun a session. The end-event branch clears it.
         */
        boolean mVideoPlay;
        /**
         * True while paused inside a session. The play button flips it.
         */
        boolean mVideoPause;
        /**
         * Time of the last seek release or applied progress update, in milliseconds, used for the
         * 500 ms guard.
         */
        long mTrackingTouchTS = 0;
    }

    /**
     * Hides the bottom bar when three seconds pass without a restart. Every tick is ignored.
     */
    private class CustomCountDownTimer extends CountDownTimer {

        public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() { // 计时完毕时触发
            // The holder may have been replaced since the timer started. It reads the current one
            // and hides its bar.
            if (videoHolder != null) {
                videoHolder.isHideProgressBar = true;
                if (videoHolder.llLiveBottom != null)
                    videoHolder.llLiveBottom.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

    private void startLoadingAnimation() {
        // The loading image's drawable must be an AnimationDrawable. The cast fails otherwise.
        if (videoHolder.loadingImageView != null) {
            videoHolder.loadingImageView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) videoHolder.loadingImageView.getDrawable()).start();
        }
    }

    private void stopLoadingAnimation() {
        // Hides the spinner and stops its animation. Every path that ends loading calls this:
        // play-begin, stop and end.
        if (videoHolder.loadingImageView != null) {
            videoHolder.loadingImageView.setVisibility(View.GONE);
            ((AnimationDrawable) videoHolder.loadingImageView.getDrawable()).stop();
        }
    }
}
