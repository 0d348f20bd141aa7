/*
 * Shows a bottom sheet listing the coupons for a product and lets a logged-in user claim an
 * unclaimed one. Tapping a row whose dis_type is "0" either starts a bind request or, when the
 * user is logged out, opens the login screen. A successful response sets that coupon's dis_type to
 * "1" and refreshes the list, so tapping the row again does nothing. setNewData replaces both the
 * dialog's list and the adapter's list, so that positions from clicks keep matching the rows
 * shown.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.gf.rruu.R;
import com.gf.rruu.activity.LoginActivity;
import com.gf.rruu.adapter.ProductDetailCouponAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.BindCouponCodeApi;
import com.gf.rruu.bean.CouponBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.ToastUtils;

import java.util.List;

public class ProductDetailCouponDialog extends BaseDialog {
	private static int default_width = LayoutParams.MATCH_PARENT;
	private ProductDetailCouponAdapter adapter;
	private Context ctx;
	private List<CouponBean> dataList;
	private ListView listview;
	private ImageView ivClose;
	
	/**
	 * The width fills the screen and the caller picks the height. The list must be non-null,
	 * because the adapter and click lookups use it.
	 */
	public ProductDetailCouponDialog(Context context, List<CouponBean> dataList, int dialogHeight) {
		super(context, default_width, dialogHeight, R.layout.dialog_product_detail_coupon,R.style.DialogStyle2, Gravity.BOTTOM);
		this.dataList = dataList;
		this.ctx = context;
		this.setCancelable(true);
		initView();
	}
	 
	/**
	 * The dialog's own copy of the list is replaced as well. Otherwise clicks would index the old
	 * list while the adapter shows the new one.
	 */
	public void setNewData(List<CouponBean> dataList) {
		this.dataList = dataList;
		adapter.setNewData(dataList);
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		ivClose = (ImageView) findViewById(R.id.ivClose);
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		adapter = new ProductDetailCouponAdapter(ctx, dataList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CouponBean mCouponBean = dataList.get(position);
				// Only coupons with dis_type "0" react to taps. Any other value is ignored.
				if(mCouponBean.dis_type.equals("0")){
					if (LoginMgr.shareInstance().getLoginStatus()) {
						bindCouponCode(position);	
					}else{
						UIHelper.startActivity(ctx, LoginActivity.class);
					}
				}
			}
		});
	}
	/**
	 * 优惠券绑定
	 */
	private void bindCouponCode(final int position){
		// The coupon is taken from dataList now, so the response marks this same coupon even if
		// setNewData swaps the list in the meantime.
		final CouponBean mCouponBean = dataList.get(position);
		BindCouponCodeApi mBindCouponCodeApi = new BindCouponCodeApi();
		mBindCouponCodeApi.apiListener = new BaseApi.APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {
				// Success needs HTTP 200, content code 0 and the body "success". A failure at each
				// level shows its own message.
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						if (api.responseData.equals("success")) { //领取成功
							// The flag is changed in place on the shared CouponBean, so refreshing
							// the adapter is enough to show it as claimed.
							mCouponBean.dis_type = "1";
							adapter.notifyDataSetChanged();
							ToastUtils.show(ctx, "领取成功", 2000);
						}else{ 
							ToastUtils.show(ctx, "领取失败", 2000);
						}
					} else {
						ToastUtils.show(ctx, api.contentMesage, 2000);
					}
				} else {
					ToastUtils.show(ctx, api.responseMessage, 2000);
				}
			}
		};

		mBindCouponCodeApi.sendRequest(LoginMgr.shareInstance().getUserId()+"",dataList.get(position).dis_id);
	}
}
