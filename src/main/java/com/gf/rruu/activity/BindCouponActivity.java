/*
 * Lets the user bind coupon codes and hands every coupon bound during this visit back to the
 * calling screen. The Travel_ID, Start_Date and Norm_Info extras are sent with each bind request.
 * Each successful bind appends the returned coupons to dataList and rebuilds the adapter's list
 * from all of them. Both the OK button and the top-bar back put dataList into the result under
 * "data" with RESULT_OK.
 */
package com.gf.rruu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.MyCouponAdapter_V2;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.BindCouponApi;
import com.gf.rruu.bean.CouponBean;
import com.gf.rruu.bean.MyCouponBean;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.utils.WidgetUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BindCouponActivity extends BaseActivity
{

    private Button btnBind;
    private EditText etCouponCode;
    private Button btnOK;
    private ListView listview;
    private MyCouponAdapter_V2 adapter;

    private String travelid;
    private String traveldate;
    private String norminfo;

    private TextView tvBindText;

    /**
     * Every coupon bound during this visit, in binding order. It is created in initView and never
     * reset to null, so the null checks before returning it always pass.
     */
    private List<MyCouponBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_coupon);

        if (getIntent() != null && getIntent().getExtras() != null)
        {
            travelid = getIntent().getExtras().getString("Travel_ID", "");
            traveldate = getIntent().getExtras().getString("Start_Date", "");
            norminfo = getIntent().getExtras().getString("Norm_Info", "");
        }

        initTopBar(getString(R.string.bind_coupon_code));
        initView();
    }


    private void initView()
    {

        dataList = new ArrayList<MyCouponBean>();

        btnBind = findView(R.id.btnBind);
        etCouponCode = findView(R.id.etCouponCode);
        btnOK = findView(R.id.btnOK);
        listview = findView(R.id.listview);
        tvBindText = findView(R.id.tvBindText);
        // INVISIBLE keeps the text's layout space while it is hidden, and it is shown after the
        // first bind that returns coupons.
        tvBindText.setVisibility(View.INVISIBLE);

        btnBind.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                bindCoupon();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (dataList != null)
                {
                    Intent intent = new Intent();
                    // dataList is an ArrayList, which is Serializable; the caller reads it back
                    // under the key "data".
                    intent.putExtra("data", (Serializable) dataList);
                    setResult(Activity.RESULT_OK, intent);
                }

                finish();
            }
        });

        adapter = new MyCouponAdapter_V2(mContext);
        listview.setAdapter(adapter);
    }

    /**
     * Only sets the result and does not call finish itself, so the same list is returned whichever
     * way the user leaves.
     */
    @Override
    protected void topNavBarBackClicked()
    {
        if (dataList != null)
        {
            Intent intent = new Intent();
            intent.putExtra("data", (Serializable) dataList);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    private void bindCoupon()
    {
        // Trimmed first, so a code made only of spaces is treated as empty and rejected with a
        // toast.
        String dcode = etCouponCode.getEditableText().toString().trim();
        if (dcode.length() == 0)
        {
            ToastUtils.show(mContext, "请输入优惠码");
        }
        else
        {
            // The keyboard is hidden before the waiting dialog appears, so it does not stay over
            // the dialog.
            WidgetUtils.hideSoftInput(mContext, etCouponCode);
            showWaitingDialog(mContext);
            BindCouponApi api = new BindCouponApi();
            api.apiListener = new BaseApi.APIListener()
            {
                @Override
                public void onApiResponse(BaseApi api)
                {
                    dismissWaitingDialog();

                    if (api.responseCode == 200)
                    {
                        if (api.contentCode == 0)
                        {
                            List<MyCouponBean> list = (List<MyCouponBean>) api.responseData;
                            if (CollectionUtils.isNotEmpty(list))
                            {
                                for (MyCouponBean bean : list)
                                {
                                    // Each newly bound coupon is marked with dis_type "0" before
                                    // it is stored and returned.
                                    bean.dis_type = "0";
                                }

                                dataList.addAll(list);

                                // The adapter's list is rebuilt from all bound coupons, not just
                                // the new ones, because the adapter is given the whole list each
                                // time. For example, binding two codes that return one coupon each
                                // leaves two rows.
                                List<CouponBean> _list = new ArrayList<CouponBean>();

                                for (MyCouponBean myCouponBean : dataList)
                                {
                                    CouponBean bean = new CouponBean();
                                    bean.dis_id = myCouponBean.dis_id;
                                    bean.dis_memo = myCouponBean.dis_memo;
                                    bean.dis_money = myCouponBean.dis_money;
                                    bean.dis_name = myCouponBean.dis_name;
                                    bean.dis_rate = myCouponBean.dis_rate;
                                    bean.dis_type = myCouponBean.dis_type;
                                    bean.end_time = myCouponBean.end_time;
                                    bean.max_money = myCouponBean.max_money;
                                    bean.start_time = myCouponBean.start_time;
                                    bean.type_id = myCouponBean.type_id;
                                    _list.add(bean);
                                }

                                adapter.setDataList(_list);
                                adapter.notifyDataSetChanged();

                                tvBindText.setVisibility(View.VISIBLE);
                            }

                            // The success toast and the cleared field also appear when the
                            // response list is empty, even though nothing was added.
                            ToastUtils.show(mContext, "绑定成功");
                            etCouponCode.setText("");
                        }
                        else
                        {
                            ToastUtils.show(mContext, api.contentMesage);
                        }
                    }
                    else
                    {
                        ToastUtils.show(mContext, api.responseMessage);
                    }
                }
            };
            // The user id is sent as a string together with the code and the trip values taken
            // from the extras.
            api.sendRequest(LoginMgr.shareInstance().getUserId() + "", dcode, travelid, traveldate, norminfo);
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

}
