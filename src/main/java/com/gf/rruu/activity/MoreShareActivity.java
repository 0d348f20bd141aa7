/*
 * Offers a single button that opens the OnekeyShare picker to share a fixed promotion of the app.
 * showShare initializes ShareSDK, fills one set of share fields from string resources and fixed
 * web addresses, then attaches two callbacks. The first rewrites the content just before posting
 * to SinaWeibo. The second reacts to the result, showing a success toast for three platforms only
 * through a Handler created with the activity.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.gf.rruu.R;

import java.util.HashMap;

/**
 * 分享
 */
public class MoreShareActivity extends BaseActivity {

    private ImageView ivShare;

    /**
     * Created when the activity is built, so runnables posted to it run on the main thread, where
     * the toast is shown.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);
        initTopBar(getString(R.string.more_share_app));
        initView();
    }

    private void initView() {
        ivShare = (ImageView) findView(R.id.ivShare);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare();
            }
        });
    }

    private void showShare() {
        // Called on every tap, so the SDK is initialized before the builder is used, even on the
        // first tap.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(getString(R.string.more_share_title));
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.travelapp.example/appcon.html");
        // text是分享文本
        oks.setText(getString(R.string.more_share_content));
        // Image sent with the shared content; the SinaWeibo callback below sets the same address
        // again.
        oks.setImageUrl("http://www.travelapp.example/content/images/appshare.png");
        // url是分享链接
        oks.setUrl("http://www.travelapp.example/appcon.html");
        // comment是我对这条分享的评论
        oks.setComment(getString(R.string.more_share_title));
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.travelapp.example/appcon.html");

        // Runs per platform just before sending, so one builder serves every platform and only
        // SinaWeibo gets different fields.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

                if (SinaWeibo.NAME.equals(platform.getName())) {
                    String content = getString(R.string.more_share_title);
                    paramsToShare.setText(content);
                    // For SinaWeibo the link is cleared and the text becomes the short title, so
                    // the post carries the title and image only.
                    paramsToShare.setUrl(null);
                    paramsToShare.setImageUrl("http://www.travelapp.example/content/images/appshare.png");
                }
            }
        });

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Other platforms only log the error; the share is not retried.
                Log.e("sharesdk", "sharesdk-error=" + throwable.toString());
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    platform.removeAccount(true);//当新浪微博分享失败时，移除授权
                }
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Only these three platforms get a success toast; others finish silently.
                // SinaWeibo is matched by its constant, the other two by plain name strings.
                if (SinaWeibo.NAME.equals(platform.getName()) || platform.getName().equals("QZone") || platform.getName().equals("WechatMoments")) {
                    // Posted through the handler so the toast is made on the main thread,
                    // whichever thread the SDK reports from.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            // Cancelling is ignored.
            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        // 启动分享GUI
        oks.show(this);
    }
}
