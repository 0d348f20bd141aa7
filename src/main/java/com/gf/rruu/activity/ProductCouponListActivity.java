/*
 * Shows the coupons that can be used for an order and lets the user pick at most one enabled
 * coupon. The list arrives in the intent and is pre-marked from the coupon stored in
 * ProductOrderMgr, then sorted so enabled coupons come first. The "add" button opens
 * BindCouponActivity, whose new coupons are converted, appended and re-sorted. Pressing OK writes
 * the choice to ProductOrderMgr and clears any chosen fund. When coupons were added, the enlarged
 * list is also returned to the caller as the result.
 */
package com.gf.rruu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.ProductCouponListAdapter;
import com.gf.rruu.bean.MyCouponBean;
import com.gf.rruu.bean.ProductOrderConfirmBean;
import com.gf.rruu.bean.ProductOrderConfirmBean.ProductOrderConfirmDiscountBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.ProductOrderMgr;
import com.gf.rruu.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 优惠券/代金券列表
 */
public class ProductCouponListActivity extends BaseActivity {

    private ListView listview;
    private Button btnOK;

    private ProductCouponListAdapter adapter;
    private List<ProductOrderConfirmDiscountBean> dataList;
    /**
     * Set only after coupons come back from the bind screen; selection changes alone do not set
     * it.
     */
    private boolean dataChanged = false;//数据是否有改变:若是绑定界面有返回需要更新界面
    private String travelid;
    private String traveldate;
    private String norminfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_coupon_list);
        
        if(getIntent() != null && getIntent().getExtras() != null) {
        	// The list is the caller's serialized list cast without a check. It stays null when
        	// absent, and initView then replaces it with an empty list.
        	dataList = (List<ProductOrderConfirmDiscountBean>)getIntent().getExtras().getSerializable("data");
            travelid = getIntent().getExtras().getString("Travel_ID", "");
            traveldate = getIntent().getExtras().getString("Start_Date", "");
            norminfo = getIntent().getExtras().getString("Norm_Info", "");
        }
       
        //选中之前已选中的优惠券
        if(CollectionUtils.isNotEmpty(dataList) && ProductOrderMgr.shareInstance().selectedDiscount != null){
        	for(ProductOrderConfirmDiscountBean bean : dataList){
        		if(bean.dis_id.equals(ProductOrderMgr.shareInstance().selectedDiscount.dis_id)){
        			bean.t_selected = true;
        			break;
        		}
        	}
        }
        //优惠券按可用状态排顺,可用状态：0：不可用 1:可用
        if(CollectionUtils.isNotEmpty(dataList) && dataList.size() > 1){
            // The comparison is reversed on the dis_enable string, so "1" sorts before "0".
            // Collections.sort is stable, so the original order is kept within each group.
            Collections.sort(dataList, new Comparator<ProductOrderConfirmDiscountBean>() {
                @Override
                public int compare(ProductOrderConfirmDiscountBean lhs, ProductOrderConfirmDiscountBean rhs) {
                    return rhs.dis_enable.compareTo(lhs.dis_enable);
                }
            });
        }
        initTopBar("使用优惠券", "添加");

        initView();
    }

    private void initView() {
    	if(dataList == null){
    		dataList = new ArrayList<ProductOrderConfirmBean.ProductOrderConfirmDiscountBean>();
    	}
        listview = (ListView) findView(R.id.listview);
        btnOK = (Button) findView(R.id.btnOK);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first selected item is taken. With none selected, null is stored, which
                // clears a previous coupon choice.
                ProductOrderConfirmDiscountBean selectedData = null;
                for (ProductOrderConfirmDiscountBean item : dataList) {
                    if (item.t_selected) {
                        selectedData = item;
                        break;
                    }
                }
                // A coupon and a fund exclude each other; ProductFundListActivity does the reverse
                // and clears the coupon.
                if(selectedData != null){
                	//选了优惠券，就清除已选的基金
                	ProductOrderMgr.shareInstance().selectedFund = null;
                }
                //保存到管理中心
                ProductOrderMgr.shareInstance().selectedDiscount = selectedData;
                
                // Without added coupons no result is set, and the caller relies on ProductOrderMgr
                // alone.
                if (dataChanged) {
                    //当数据发生改变的时候，执行设计返回的数据给上级页面
                    Intent data = new Intent();
                    data.putExtra("data", (Serializable) dataList);
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });

        adapter = new ProductCouponListAdapter(mContext);
        adapter.setDataList(dataList);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	ProductOrderConfirmDiscountBean bean = dataList.get(position);
            	//可用状态；0：不可用 1:可用
                if(bean.dis_enable.equals("1")){
                	//选中当前项，其他项置为未选中
                    for (int i = 0; i < dataList.size(); i++) {
                        ProductOrderConfirmDiscountBean item = dataList.get(i);
                        if (i == position) {
                            item.t_selected = !item.t_selected;
                        } else {
                            item.t_selected = false;
                        }
                    }
                    adapter.notifyDataSetInvalidated();
                }
            }
        });

    }

    @Override
    protected void topNavBarRightClicked() {
        Bundle b = new Bundle();
        b.putString("Travel_ID", travelid);
        b.putString("Start_Date", traveldate);
        b.putString("Norm_Info", norminfo);
        // The request code 100 must match the check in onActivityResult.
        UIHelper.startActivityForResult(mContext, BindCouponActivity.class,b,100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == 100){
        	// Bound coupons arrive as MyCouponBean and are converted here, keeping their type_id.
        	List<MyCouponBean> addList =(List<MyCouponBean>) data.getExtras().getSerializable("data");
        	if(CollectionUtils.isNotEmpty(addList)){
        		for(MyCouponBean bean :addList){
        			ProductOrderConfirmDiscountBean dataBean = new ProductOrderConfirmDiscountBean();
        			dataBean.dis_enable = bean.dis_enable;
        			dataBean.dis_id = bean.dis_id;
        			dataBean.dis_memo = bean.dis_memo;
        			dataBean.dis_money = bean.dis_money;
        			dataBean.dis_rate = bean.dis_rate;
        			dataBean.end_time = bean.end_time;
        			dataBean.start_time = bean.start_time;
        			dataBean.type_id = bean.type_id;
        			dataList.add(dataBean);
        		}
        		
        		//按可用状态重新排序
                if(CollectionUtils.isNotEmpty(dataList) && dataList.size() > 1){
                    // The list is re-sorted so newly added enabled coupons move ahead of disabled
                    // ones.
                    Collections.sort(dataList, new Comparator<ProductOrderConfirmDiscountBean>() {
                        @Override
                        public int compare(ProductOrderConfirmDiscountBean lhs, ProductOrderConfirmDiscountBean rhs) {
                            return rhs.dis_enable.compareTo(lhs.dis_enable);
                        }
                    });
                }
                
        		adapter.setDataList(dataList);
        		adapter.notifyDataSetChanged();
        		dataChanged = true;
        	}
        }
    }

    @Override
    protected void topNavBarBackClicked() {
        //当数据发生改变的时候，执行设计返回的数据给上级页面
        if (dataChanged) {
            Intent data = new Intent();
            data.putExtra("data", (Serializable) dataList);
            setResult(RESULT_OK, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        //当数据发生改变的时候，执行设计返回的数据给上级页面
        if (dataChanged) {
            Intent data = new Intent();
            data.putExtra("data", (Serializable) dataList);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
