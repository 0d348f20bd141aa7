/*
 * Runs a full-screen splash: a muted intro video plays once and then hands off to a second,
 * looping video. Eight seconds after setup, independent of video length, the title and second logo
 * fade in while the first logo and the skip button fade out. Tapping the skip button or the title
 * opens DestinationActivity_V10 with "isFirstShow" set to true and finishes this screen. The one
 * Handler holds the delayed fade, and onDestroy clears it.
 */
package com.gf.rruu.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.videoview.ScalableType;
import com.gf.rruu.videoview.ScalableVideoView;

import java.io.IOException;

/**
 * ClassName: StartAnimationActivity
 * Description: 启动屏
 */
public class StartAnimationActivity extends Activity {

    /**
     * These fields are not assigned in this class's own code; onCreate calls ViewFinder.find(this)
     * after setContentView, and initView dereferences every one of them.
     */
    @ViewBinder
    ImageView ivLogo1;
    @ViewBinder
    TextView  ivLogo2;
    @ViewBinder
    ScalableVideoView mVideoView;
    @ViewBinder
    View coverView;
    @ViewBinder
    TextView tvTitle;
    @ViewBinder
    ImageView ivJumpTo; // 点击跳过

    private Context mContext;
    /**
     * Created with the activity on the main thread, so the delayed fade runs on the UI thread; it
     * holds that single pending callback until onDestroy clears it.
     */
    private Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_start_animation);

        // Must stay between setContentView and initView: the views only exist once the layout is
        // inflated, and initView uses them straight away.
        ViewFinder.find(this);

        mContext = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending 8000 ms fade so animationAction never runs against views of an
        // activity that was skipped or finished earlier.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        // Title and second logo start INVISIBLE with alpha 0, so the later 0→1 fade begins from
        // nothing; first logo and skip button start fully shown.
        tvTitle.setVisibility(View.INVISIBLE);
        tvTitle.setAlpha(0f);
        ivLogo2.setVisibility(View.INVISIBLE);
        ivLogo2.setAlpha(0f);
        ivLogo1.setVisibility(View.VISIBLE);
        ivJumpTo.setVisibility(View.VISIBLE);

        // Same action as the skip button. finish() removes the splash so back does not return to
        // it; the title is INVISIBLE until animationAction shows it, so in practice it only takes
        // taps after the fade.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFirstShow",true);
                UIHelper.startActivity(mContext, DestinationActivity_V10.class,bundle);
                finish();
            }
        });
        ivJumpTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFirstShow",true);
                UIHelper.startActivity(mContext, DestinationActivity_V10.class,bundle);
                finish();
            }
        });

        // If setup throws IOException it is only printed; because postDelayed sits inside the try,
        // a failure before it also cancels the 8-second fade.
        try {
            mVideoView.setCover(coverView);
            mVideoView.setRawData(R.raw.start_video_1);
            mVideoView.setVolume(0, 0);
            // Not looping, so playback ends and the completion listener below fires once to switch
            // videos.
            mVideoView.setLooping(false);
            mVideoView.setScalableType(ScalableType.FIT_XY);
            // Playback is started from the prepared callback, not right after prepare(), so
            // start() only runs once the player is ready.
            mVideoView.prepare(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mVideoView.start();
                }
            });
            // Reaches directly into the view's mMediaPlayer to learn when the first clip ends;
            // that is the only path to play2.
            mVideoView.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    play2();
                }
            });
            // Timer runs from setup, not from video end: with a 10-second first clip the fade
            // happens at 8 s, while the clip is still playing.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAction();
                }
            }, 8000);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * All four 1000 ms animators start in the same call, so title and logo 2 fade in while logo 1
     * and the skip button fade out over the same second.
     */
    private void animationAction(){

        // 标题渐显
        ObjectAnimator anim_Title = ObjectAnimator.ofFloat(tvTitle, "alpha", 0f, 1f);
        anim_Title.setDuration(1000);
        anim_Title.start();
        // Made VISIBLE only after start; alpha is already 0, so the view does not flash before the
        // fade.
        tvTitle.setVisibility(View.VISIBLE);
        anim_Title.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // 第二个LOGO渐显
        ObjectAnimator anim_Logo2 = ObjectAnimator.ofFloat(ivLogo2, "alpha", 0f, 1f);
        anim_Logo2.setDuration(1000);
        anim_Logo2.start();
        ivLogo2.setVisibility(View.VISIBLE);
        anim_Logo2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // 第一个LOGO渐隐
        ObjectAnimator anim_Logo1 = ObjectAnimator.ofFloat(ivLogo1, "alpha", 1f, 0f);
        anim_Logo1.setDuration(1000);
        anim_Logo1.start();
        anim_Logo1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden after the fade; INVISIBLE keeps its layout space, so the other views do
                // not shift.
                ivLogo1.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // 点击跳过渐隐
        ObjectAnimator anim_JumpTo = ObjectAnimator.ofFloat(ivJumpTo, "alpha", 1f, 0f);
        anim_JumpTo.setDuration(1000);
        anim_JumpTo.start();
        anim_JumpTo.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once hidden, the skip button stops receiving taps; the title is the remaining
                // way to leave early.
                ivJumpTo.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Swaps the view to the second clip with the same muted, full-fit settings. Any exception is
     * only printed.
     */
    private void play2(){
        try {

            mVideoView.setCover(coverView);
            mVideoView.setRawData(R.raw.start_video_2);
            mVideoView.setVolume(0, 0);
            // Looping, so this clip plays until the activity goes away and no further completion
            // triggers play2 again.
            mVideoView.setLooping(true);
            mVideoView.setScalableType(ScalableType.FIT_XY);
            mVideoView.prepare(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mVideoView.start();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
}
