/*
 * Offers four ways to reach customer service: an online chat row and three phone rows, each served
 * by its own onItemClick instance that remembers which row it belongs to. A tap sends one event id
 * to both Umeng and TalkingData, then either starts an Ntalker chat or opens the dialer with the
 * number shown in that row, and finally dismisses the dialog. The constructors differ only in what
 * the chat row does. The one-argument form hides the chat row, type chooses between the Consts
 * ...before and ...after ids, and a non-empty goods_id attaches product details to the chat.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.activity.ChatCustomActivity;
import com.gf.rruu.common.Consts;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.StringUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class KefuDialog extends BaseDialog {
    private static int default_width = ViewGroup.LayoutParams.WRAP_CONTENT;// 默认宽?
    private static int default_height = ViewGroup.LayoutParams.WRAP_CONTENT;// 默认高?
    private Context mContext;
    private LinearLayout llServiceOnline, llServiceZh, llServiceOut, llServiceAo;
    private TextView tvPhoneZh, tvPhoneOut, tvPhoneAo;
    /**
     * 0 selects Consts.settingidbefore and Consts.groupNamebefore for the chat; any other value
     * selects the ...after pair.
     */
    private int mtype;
    private String xn_kefu_id;
    private String goods_id;
    private String goods_name;

    public KefuDialog(Context context) {
        super(context, default_width, default_height, R.layout.dialog_kefu,
                R.style.DialogStyle2, Gravity.CENTER);

        this.setCancelable(true);

        mContext = context;
        // These are empty strings, not null, so the StringUtils.isNotEmpty checks in the click
        // handler treat them as absent. The one-argument form also hides the chat row.
        mtype = 0;
        xn_kefu_id = "";
        goods_id = "";
        goods_name = "";
        initView();
        llServiceOnline.setVisibility(View.GONE);

    }

    public KefuDialog(Context context, int type, String xn_kefu_id) {
        super(context, default_width, default_height, R.layout.dialog_kefu,
                R.style.DialogStyle2, Gravity.CENTER);

        this.setCancelable(true);

        mContext = context;
        mtype = type;
        this.xn_kefu_id = xn_kefu_id;
        // With goods_id empty, the chat row still works, but the chat starts without product
        // parameters.
        goods_id = "";
        goods_name = "";
        initView();


    }

    public KefuDialog(Context context, int type, String xn_kefu_id, String goods_id, String goods_name) {
        super(context, default_width, default_height, R.layout.dialog_kefu,
                R.style.DialogStyle2, Gravity.CENTER);

        this.setCancelable(true);

        mContext = context;
        mtype = type;
        this.xn_kefu_id = xn_kefu_id;
        this.goods_id = goods_id;
        this.goods_name = goods_name;
        initView();


    }

    private void initView() {


        tvPhoneZh = (TextView) findViewById(R.id.tvPhoneZh);
        tvPhoneOut = (TextView) findViewById(R.id.tvPhoneOut);
        tvPhoneAo = (TextView) findViewById(R.id.tvPhoneAo);

        llServiceOnline = (LinearLayout) findViewById(R.id.llServiceOnline);
        llServiceZh = (LinearLayout) findViewById(R.id.llServiceZh);
        llServiceOut = (LinearLayout) findViewById(R.id.llServiceOut);
        llServiceAo = (LinearLayout) findViewById(R.id.llServiceAo);
        // Each row gets its own listener instance carrying that row's id, and onClick switches on
        // that id.
        llServiceOnline.setOnClickListener(new onItemClick(R.id.llServiceOnline));
        llServiceZh.setOnClickListener(new onItemClick(R.id.llServiceZh));
        llServiceOut.setOnClickListener(new onItemClick(R.id.llServiceOut));
        llServiceAo.setOnClickListener(new onItemClick(R.id.llServiceAo));


    }

    @Override
    public void onDetachedFromWindow() {

        super.onDetachedFromWindow();
    }

    /**
     * One listener class serves all four rows. It dispatches on the id given at construction
     * rather than on the clicked view, so the id passed in must be one of the four row ids, or a
     * click does nothing.
     */
    public class onItemClick implements View.OnClickListener {
        private int itemId;

        public onItemClick(int id) {
            itemId = id;
        }

        @Override
        public void onClick(View v) {
            switch (itemId) {
                case R.id.llServiceOnline:

                    MobclickAgent.onEvent(mContext, "product_detail_online_kefu_click_event", DataMgr.getEventLabelMap());
                    TCAgent.onEvent(mContext, "product_detail_online_kefu_click_event", "客服的弹出框的在线客服", DataMgr.getEventLabelMap());

                    ChatParamsBody chatparams = new ChatParamsBody();
                    chatparams.itemparams.appgoodsinfo_type = 1;
                    chatparams.itemparams.clientgoodsinfo_type = 1;
                    // The product id is built by string concatenation, not addition: a goods_id of
                    // "123" becomes "1000000123".
                    chatparams.itemparams.goods_id = "1000000" + goods_id;
                    chatparams.itemparams.goods_name = goods_name;
                    chatparams.itemparams.goods_showurl = "";
                    chatparams.itemparams.goods_image = "";
                    chatparams.itemparams.goods_price = "";
                    chatparams.itemparams.goods_url = "";
                    chatparams.itemparams.itemparam = "Android";
                    chatparams.itemparams.clicktoshow_type = 1;

                    String settingid = "";
                    String groupName = "";
                    // A non-empty xn_kefu_id always wins, and a Consts id is used only when it is
                    // empty. For example, mtype 2 with xn_kefu_id "" gives settingid
                    // Consts.settingidafter and groupName Consts.groupNameafter.
                    if (mtype == 0) {
                        if(StringUtils.isNotEmpty(xn_kefu_id)){
                            settingid = xn_kefu_id;
                        }else{
                            settingid = Consts.settingidbefore;
                        }
                        groupName = Consts.groupNamebefore;
                    } else {
                        if(StringUtils.isNotEmpty(xn_kefu_id)){
                            settingid = xn_kefu_id;
                        }else{
                            settingid = Consts.settingidafter;
                        }
                        groupName = Consts.groupNameafter;
                    }
                    int startChat = 0;
                    // The product parameters built above are passed only when goods_id is
                    // non-empty; otherwise the chat opens with null parameters.
                    if(StringUtils.isNotEmpty(goods_id)){
                        startChat = Ntalker.getInstance().startChat(mContext.getApplicationContext(), settingid, groupName, null, null,chatparams,ChatCustomActivity.class);
                    }else{
                        startChat = Ntalker.getInstance().startChat(mContext.getApplicationContext(), settingid, groupName, null, null,null,ChatCustomActivity.class);
                    }

                    // A nonzero code means the chat window did not open; it is only logged, and
                    // the dialog closes either way.
                    if(startChat != 0){
                        Log.e("startChat", "打开聊窗失败，错误码:" + startChat);
                    }
                    KefuDialog.this.dismiss();

                    break;
                case R.id.llServiceZh:

                    MobclickAgent.onEvent(mContext, "product_detail_zh_kefu_click_event", DataMgr.getEventLabelMap());
                    TCAgent.onEvent(mContext, "product_detail_zh_kefu_click_event", "客服的弹出框的国内客服", DataMgr.getEventLabelMap());

                    // The number is read from the row's TextView at tap time, so whatever that
                    // view displays becomes the tel: URI. ACTION_DIAL only fills in the dialer and
                    // needs no call permission.
                    Intent intentZh = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvPhoneZh.getText().toString()));
                    mContext.startActivity(intentZh);
                    KefuDialog.this.dismiss();

                    break;
                case R.id.llServiceOut:

                    MobclickAgent.onEvent(mContext, "product_detail_out_kefu_click_event", DataMgr.getEventLabelMap());
                    TCAgent.onEvent(mContext, "product_detail_out_kefu_click_event", "客服的弹出框的境外客服", DataMgr.getEventLabelMap());

                    // Follows the same pattern as the llServiceZh row, using this row's own number
                    // view and event id.
                    Intent intentOut = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvPhoneOut.getText().toString()));
                    mContext.startActivity(intentOut);
                    KefuDialog.this.dismiss();

                    break;
                case R.id.llServiceAo:

                    MobclickAgent.onEvent(mContext, "product_detail_ao_kefu_click_event", DataMgr.getEventLabelMap());
                    TCAgent.onEvent(mContext, "product_detail_ao_kefu_click_event", "客服的弹出框的澳洲客服", DataMgr.getEventLabelMap());


                    // The events are sent before startActivity, so they are recorded even if no
                    // app handles ACTION_DIAL and startActivity throws.
                    Intent intentAo = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvPhoneAo.getText().toString()));
                    mContext.startActivity(intentAo);
                    KefuDialog.this.dismiss();

                    break;
            }
        }
    }

}
