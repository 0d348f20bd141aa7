/*
 * Shows a full-screen launch ad for about four seconds, then moves on to MainActivity. onCreate
 * reads a LaunchAdsBean from the intent; without one it goes straight to the main page. Three
 * paths can end the ad: the countdown finishing, a tap on the container (skip, to the main page)
 * and a tap on the image (main page plus the advertised page). The shared isEndAds flag lets only
 * the first of these navigate. The taps and onDestroy cancel and null timer so the countdown can't
 * fire afterwards.
 */
package com.gf.rruu.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.LaunchAdsBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动广告页
 */
public class LaunchAdsActivity_V6 extends BaseActivity {

    private LaunchAdsBean adsBean;
    private ImageView ivAds; //广告图片
    private TextView tvCountDown; //倒计时
    private RelativeLayout rlContainer; //图片和倒计时

    //防止点击跳转与倒计时结束重复触发，导致连续跳转两个页面
    private boolean isEndAds = false;

    /**
     * Created in onCreate only when an ad is shown; null before that and after it is cancelled or
     * has finished.
     */
    private ThisCountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Missing extras or a null bean skip the layout, the timer and the show event entirely.
        if (getIntent() != null && getIntent().getExtras() != null) {
            adsBean = (LaunchAdsBean) getIntent().getExtras().getSerializable("data");
            if (adsBean != null) {
                setContentView(R.layout.activity_launch_ads_v6);
                initView();
                // Four seconds with one-second ticks; onTick rewrites the countdown text on each
                // tick.
                timer = new ThisCountDownTimer(4 * 1000, 1000);
                timer.start();
                MobclickAgent.onEvent(LaunchAdsActivity_V6.this, "show_advertising_event", DataMgr.getEventLabelMap());
                TCAgent.onEvent(LaunchAdsActivity_V6.this, "show_advertising_event", "广告展示", DataMgr.getEventLabelMap());
            } else { gotoMainView(); }
        } else { gotoMainView(); }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps onFinish from opening the main page after the activity is gone.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    //跳转到主页
    private void gotoMainView() {
        // finish removes this page, so pressing back from the main page doesn't return to the ad.
        UIHelper.startActivity(mContext, MainActivity.class);
        finish();
    }

    //初始化视图
    private void initView() {
        ivAds = (ImageView) findView(R.id.ivAds);
        tvCountDown = (TextView) findView(R.id.tvCountDown);
        rlContainer = (RelativeLayout) findView(R.id.rlContainer);
        // 显示图片
        ImageSize size = new ImageSize(DataMgr.screenWidth, DataMgr.screenHeight);
        ImageLoader.getInstance().loadImage(adsBean.Picture, size, DataMgr.options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {}
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {}
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) { ivAds.setImageBitmap(bitmap); }
            }
            @Override
            public void onLoadingCancelled(String s, View view) {}
        });

        // Initial text shown before the first tick.
        tvCountDown.setText("3");
        ivAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap sets the flag, so onFinish and the skip handler no longer
                // navigate; the timer is also stopped.
                if (!isEndAds) {
                    isEndAds = true;
                    if (null != timer) {
                        timer.cancel();
                        timer = null;
                    }
                    gotoSpecialPage();
                }
            }
        });

        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip events are logged on every tap, even after the ad has ended, because they
                // come before the isEndAds check.
                MobclickAgent.onEvent(getApplicationContext(), "advertising_skip_click_event", DataMgr.getEventLabelMap());
                TCAgent.onEvent(getApplicationContext(), "advertising_skip_click_event", "广告跳过点击", DataMgr.getEventLabelMap());
                if (!isEndAds) {
                    isEndAds = true;
                    if (null != timer) {
                        timer.cancel();
                        timer = null;
                    }
                    gotoMainView();
                }
            }
        });
    }

    //进入专属页面
    private void gotoSpecialPage() {
        MobclickAgent.onEvent(LaunchAdsActivity_V6.this, "advertising_click_event", DataMgr.getEventLabelMap());
        TCAgent.onEvent(LaunchAdsActivity_V6.this, "advertising_click_event", "广告点击", DataMgr.getEventLabelMap());
        //先开启主页，再进入专属页面
        UIHelper.startActivity(mContext, MainActivity.class);
        //下面是即将进入专属页面的代码
        String type = adsBean.ProductType;
        // ProductType 0 opens a product detail with Content as Travel_ID, 1 opens the live page
        // with Content as Video_Code, and 2 opens a web view with Content as url. Any other type
        // leaves only the main page open. Backing out of the chosen page lands on the MainActivity
        // started above.
        if (type.equals("0")) {
            Bundle b = new Bundle();
            b.putString("Travel_ID", adsBean.Content);
            b.putString("Top_Title", adsBean.Title);
            UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
        } else if (type.equals("1")) {
            Bundle b = new Bundle();
            b.putString("Video_Code", adsBean.Content);
            b.putString("Video_Title", adsBean.Title);
            UIHelper.startActivity(mContext, LiveBeforeActivity.class, b);
        } else if (type.equals("2")) {
            Bundle b = new Bundle();
            b.putString("title", adsBean.Title);
            b.putString("url", adsBean.Content);
            UIHelper.startActivity(mContext, PublicWebViewActivity.class, b);
        }
        // Runs for every type, so this page always leaves the back stack.
        finish();
    }

    private class ThisCountDownTimer extends CountDownTimer {
        public ThisCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Navigates only when neither tap has ended the ad.
            if (!isEndAds) {
                isEndAds = true;
                gotoMainView();
            }
            if (null != timer) {
                timer = null;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 2990 ms left shows 2.
            tvCountDown.setText(millisUntilFinished / 1000 + "");
        }
    }

}
