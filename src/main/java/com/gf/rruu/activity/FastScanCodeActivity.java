/*
 * Shows the fast-scan codes of one travel order. onCreate reads the code category and the order
 * bean from the intent extras and picks the top bar title from the category. initView then fills
 * an ExpandableListView from the bean's FastCodeList and keeps every group expanded. A tap on the
 * voucher area opens a certificate page chosen by order_type, and the top bar's right button opens
 * a help dialog built from the first code entry; both taps log the same event to both analytics
 * agents, keyed by good_name. Every handler reads travelPlayNewBean, which stays null when extras
 * are missing, so each one checks it first.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.gf.rruu.R;
import com.gf.rruu.adapter.FastScanCodeAdapter;
import com.gf.rruu.bean.MyTravelBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.FastScanCodeErrorDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 快捷扫码
 */
public class FastScanCodeActivity extends BaseActivity {

    private int fastScanCategory; //1=入园码；2=确认码；3=取票码
    private MyTravelBean.MyTravelPlayNewBean travelPlayNewBean;
    private LinearLayout llVoucherContainer;
    private ExpandableListView expandListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_scan_code);
        // Without extras the category stays 0 and the bean stays null, so the title is empty and
        // the adapter is built with a null list.
        if (getIntent().getExtras() != null) {
            fastScanCategory = getIntent().getExtras().getInt("category", 0);
            travelPlayNewBean = (MyTravelBean.MyTravelPlayNewBean) getIntent().getExtras().getSerializable("data");
        }

        // Categories 1, 2 and 3 map to the three code titles; any other value, including the
        // default 0, leaves the title empty.
        String topTitle = "";
        if (fastScanCategory == 1) {
            topTitle = "入园码";
        } else if (fastScanCategory == 2) {
            topTitle = "确认码";
        } else if (fastScanCategory == 3) {
            topTitle = "取票码";
        }
        initTopBar(topTitle, R.drawable.ts);
        initView();
    }

    //初始化视图
    private void initView() {
        llVoucherContainer = (LinearLayout) findView(R.id.llVoucherContainer);
        expandListView = (ExpandableListView) findView(R.id.expandListView);

        llVoucherContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does nothing until the bean and its order_type are present. Events are
                // logged before the type check, so order types other than 1, 3 and 4 are logged
                // but open no page.
                if (travelPlayNewBean != null && travelPlayNewBean.order_type != null) {
                    MobclickAgent.onEvent(mContext, "fast_code_certificate_click_event", DataMgr.getEventLabelMap(travelPlayNewBean.good_name));
                    TCAgent.onEvent(mContext, "fast_code_certificate_click_event", "快捷扫码页查看凭证按钮点击", DataMgr.getEventLabelMap(travelPlayNewBean.good_name));
                    // Types 1 and 4 use g_cert_info and the product certificate page; type 3 uses
                    // r_cert_info and the car rental page. Both paths pass the same Type_ID,
                    // Order_ID and Cert_Data keys.
                    if (travelPlayNewBean.order_type.equals("1") || travelPlayNewBean.order_type.equals("4")) {
                        // An empty or missing rruu_code shows the not-yet-issued toast instead of
                        // opening the certificate page.
                        if (travelPlayNewBean.g_cert_info != null && StringUtils.isNotEmpty(travelPlayNewBean.g_cert_info.rruu_code)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("Type_ID", travelPlayNewBean.order_type);
                            bundle.putString("Order_ID", travelPlayNewBean.order_id);
                            bundle.putSerializable("Cert_Data", travelPlayNewBean.g_cert_info);
                            UIHelper.startActivity(mContext, CertInfoProductActivity.class, bundle);
                        } else {
                            ToastUtils.show(mContext, "凭证尚未发放，请稍候");
                        }
                    } else if (travelPlayNewBean.order_type.equals("3")) {
                        if (travelPlayNewBean.r_cert_info != null && StringUtils.isNotEmpty(travelPlayNewBean.r_cert_info.rruu_code)) {
                            Bundle b = new Bundle();
                            b.putString("Type_ID", travelPlayNewBean.order_type);
                            b.putString("Order_ID", travelPlayNewBean.order_id);
                            b.putSerializable("Cert_Data", travelPlayNewBean.r_cert_info);
                            UIHelper.startActivity(mContext, CertInfoCarRentalActivity.class, b);
                        } else {
                            ToastUtils.show(mContext, "凭证尚未发放，请稍候");
                        }
                    }
                }
            }
        });

        // A blank footer 1 px wide and 25 dp high adds spacing under the last row. It is added
        // before setAdapter, as ListView required on older platform versions.
        View footer = new View(mContext);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(1, DataMgr.dip2px(25.0F));
        footer.setLayoutParams(params);
        expandListView.addFooterView(footer);

        List<MyTravelBean.MyTravelFastCodeBean> list = null;
        if (travelPlayNewBean != null) {
            list = travelPlayNewBean.FastCodeList;
        }
        FastScanCodeAdapter adapter = new FastScanCodeAdapter(mContext, list);
        expandListView.setAdapter(adapter);
        // Returning true consumes group clicks, so the groups expanded below can't be collapsed by
        // the user.
        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // Each group is expanded once at setup; the list is not reloaded later on this screen.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandListView.expandGroup(i);
        }
    }

    @Override
    protected void topNavBarRightClicked() {
        // Help content comes only from the first entry of FastCodeList. With no entries the button
        // does nothing and no event is logged.
        if (travelPlayNewBean != null && CollectionUtils.getSize(travelPlayNewBean.FastCodeList) > 0) {
            MyTravelBean.MyTravelFastCodeBean bean = travelPlayNewBean.FastCodeList.get(0);
            FastScanCodeErrorDialog dialog = new FastScanCodeErrorDialog(mContext, bean.HelpeContent, bean.HelpeKeFu, bean.HelpePhone, bean.HelpeTitle, travelPlayNewBean.good_name);
            dialog.show();
            MobclickAgent.onEvent(mContext, "fast_code_help_click_event", DataMgr.getEventLabelMap(travelPlayNewBean.good_name));
            TCAgent.onEvent(mContext, "fast_code_help_click_event", "快捷扫码页帮助按钮点击", DataMgr.getEventLabelMap(travelPlayNewBean.good_name));
        }
    }

}
