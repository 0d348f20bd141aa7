/*
 * Lets the user apply the travel fund to an order instead of a coupon. onCreate takes the fund
 * bean from the intent and pre-selects it when ProductOrderMgr already holds a fund. initView
 * either shows the fund section or a no-data message, depending on the balance, and adds two text
 * rows for each package in the bean's list. The tick toggles only the bean's local flag;
 * ProductOrderMgr is updated only when OK is pressed.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.ProductOrderConfirmBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.ProductOrderMgr;
import com.gf.rruu.utils.CollectionUtils;

import java.util.List;

/**
 * 基金列表
 */
public class ProductFundListActivity extends BaseActivity {
    private ListView listview;
    private ScrollView scrollView;
    private Button btnOK;
    private TextView tvNoData;
    private TextView tvTotalFund;//总共有余额
    private TextView tvDiscountMoney;//可使用额度
    private ImageView ivSelectStatus;
    
    private ProductOrderConfirmBean.ProductOrderConfirmFundBean dataBean;
    private List<ProductOrderConfirmBean.ProductOrderConfirmFundItemBean> dataList;

    private LinearLayout ItemContainer;
    private LinearLayout llContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_fund_list);
        if (getIntent() != null && getIntent().getExtras() != null) {
        	dataBean = (ProductOrderConfirmBean.ProductOrderConfirmFundBean)getIntent().getExtras().getSerializable("data");
        }
        // The selection mark mirrors whether any fund is stored in the manager, not whether this
        // bean is that fund.
        if(dataBean != null && ProductOrderMgr.shareInstance().selectedFund != null){
        	dataBean.t_selected = true;
        }else {
            dataBean.t_selected = false;
        }

        initTopBar("使用旅行基金");

        initView();
    }

    private void initView() {
        listview = (ListView) findView(R.id.listview);
        scrollView = (ScrollView) findView(R.id.scrollView);
        btnOK = (Button) findView(R.id.btnOK);
        tvNoData = (TextView) findView(R.id.tvNoData);

        tvTotalFund = (TextView)findView(R.id.tvTotalFund);
        tvDiscountMoney = (TextView)findView(R.id.tvDiscountMoney);
        ivSelectStatus = (ImageView)findView(R.id.ivSelectStatus);
        ItemContainer = (LinearLayout)findView(R.id.ItemContainer);
        llContainer = (LinearLayout)findView(R.id.llContainer);
        //可用余额大于0才可以用，否则显示无可用的
        if(Float.parseFloat(dataBean.user_fund) > 0){
            tvNoData.setVisibility(View.GONE);
            btnOK.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
        }
        else{
            btnOK.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
        ItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	dataBean.t_selected = !dataBean.t_selected;
            	if(dataBean.t_selected) {
            		ivSelectStatus.setImageResource(R.drawable.youhuijuan_xuanzhong_1);
                }
            	else{
            		ivSelectStatus.setImageResource(R.drawable.youhuijuan_xuanzhong_2);
            	}
            }
        });
        if(dataBean.t_selected){
        	ivSelectStatus.setImageResource(R.drawable.youhuijuan_xuanzhong_1);
        }else{
        	ivSelectStatus.setImageResource(R.drawable.youhuijuan_xuanzhong_2);
        }
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Choosing the fund clears any coupon; unticking it clears the stored fund.
            	// Leaving without OK changes nothing in the manager.
            	if(dataBean.t_selected){
            		//选了基金，就清除款选择的折扣卷
            		ProductOrderMgr.shareInstance().selectedDiscount = null;
            		ProductOrderMgr.shareInstance().selectedFund = dataBean;
            	}else{
            		ProductOrderMgr.shareInstance().selectedFund = null;
            	}
            	finish();
            		
            }
        });
        // used_fund is the amount deducted from this order, while user_fund is the whole balance.
        tvDiscountMoney.setText("立减"+dataBean.used_fund + "元");
        tvTotalFund.setText("您共拥有"+dataBean.user_fund+"元旅游基金");

        if(CollectionUtils.isNotEmpty(dataBean.list)){
        	for(ProductOrderConfirmBean.ProductOrderConfirmFundItemBean bean : dataBean.list){
        		 // Null entries are skipped; each remaining package adds a name row and a
        		 // deduction row to llContainer.
        		 if(bean != null){
        				TextView suiteName = new TextView(mContext);
           			 suiteName.setText("套餐：" + bean.item_name);
           			 suiteName.setTextColor(this.getResources().getColor(R.color.common_text_gray));
           			 suiteName.setTextSize(12);
           			 
           			LinearLayout.LayoutParams suiteNameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            		 // Converts 8 dp to pixels, rounding to nearest. At density 2.0 this gives
            		 // 8*2+0.5=16.5, which truncates to 16.
            		 suiteNameParams.topMargin = (int) (8 * DataMgr.screenDensity + 0.5);
            		 suiteName.setLayoutParams(suiteNameParams);
            		 
                    llContainer.addView(suiteName);

                    
                    TextView suiteDesc  = new TextView(mContext);
                    suiteDesc.setText("每份可抵扣" + bean.item_one + "元，实际共抵扣" + bean.item_all + "元");
                    suiteDesc.setTextColor(this.getResources().getColor(R.color.common_text_gray));
                    suiteDesc.setTextSize(12);
                    LinearLayout.LayoutParams suiteDescParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    suiteDescParams.topMargin = (int) (4* DataMgr.screenDensity + 0.5);
                    suiteDesc.setLayoutParams(suiteDescParams);
                    
                    llContainer.addView(suiteDesc);
        		 }
        	}
        }
       
    }
}
