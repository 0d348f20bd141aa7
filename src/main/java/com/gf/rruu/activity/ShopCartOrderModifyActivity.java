/*
 * Shows the refund and change policy for a shopping-cart order. onCreate reads a
 * ShoppingCartOrderBean from the intent extra "ChangePolicy_Data", and initView hands it to a
 * ShopCartOrderModifyAdapter bound to the list view.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.ShopCartOrderModifyAdapter;
import com.gf.rruu.bean.ShoppingCartOrderBean;

/**
 * Description: (购物车订单 退改政策) 
 */
public class ShopCartOrderModifyActivity extends BaseActivity {
	
	private ShoppingCartOrderBean dataBean;
	private ShopCartOrderModifyAdapter adapter;
	private ListView listview;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_cart_order_modify);
        initTopBar("退改政策");
        
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
        	dataBean = (ShoppingCartOrderBean)this.getIntent().getExtras().getSerializable("ChangePolicy_Data");
        }
        
        // Without the extra, initView is skipped and the list never gets an adapter, so the screen
        // shows only its top bar.
        if (dataBean != null) {
        	initView();
        }
    }

    private void initView() {
    	listview = (ListView) this.findView(R.id.listview);
    	
    	adapter = new ShopCartOrderModifyAdapter(mContext);
    	// The whole order bean is handed over, and the adapter decides which rows to build from
    	// it.
    	adapter.setDataList(dataBean);
    	listview.setAdapter(adapter);
    }

	
}
