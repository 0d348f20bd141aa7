/*
 * Shows an order's status history as a list and lets the user copy the order number. onCreate
 * reads the type and order ids from the intent, initView shows the order number and attaches the
 * adapter, and fetchData requests the status entries. The returned list is reversed before it goes
 * to the adapter. A long press on the order-number row puts "订单号: " plus the id on the clipboard.
 */
package com.gf.rruu.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.OrderStatusAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.OrderStatusApi;
import com.gf.rruu.bean.OrderStatusBean;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.ToastUtils;

import java.util.Collections;
import java.util.List;

//订单追踪
public class OrderStatusActivity extends BaseActivity {
	private String typeid;
	private String orderid;
	private List<OrderStatusBean> dataList;
	/**
	 * Set to this in onCreate before initView and fetchData use it.
	 */
	private Context mContext;

	private ListView listview;
	private LinearLayout llOrderStatu;
	private TextView tvOrderNumber;
	private OrderStatusAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_status_track);

		// Missing extras yield empty strings for both ids, which are still sent in the request.
		if (getIntent() != null && getIntent().getExtras() != null) {
			typeid = getIntent().getExtras().getString("Type_ID", "");
			orderid = getIntent().getExtras().getString("Order_ID", "");
		} else {
			typeid = "";
			orderid = "";
		}

		mContext = this;

		initTopBar("订单状态跟踪");

		initView();
		fetchData();
	}

	private void initView() {
		listview = (ListView) findView(R.id.listview);
		tvOrderNumber = (TextView) findView(R.id.tvOrderNumber);
		llOrderStatu = (LinearLayout) findView(R.id.llOrderStatu);

		tvOrderNumber.setText(orderid);

		adapter = new OrderStatusAdapter(mContext);
		listview.setAdapter(adapter);

		llOrderStatu.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				copy("订单号: " + orderid, mContext);
				ToastUtils.show(mContext, "复制成功");

				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}
	
	/**
	 * 复制单个文本
	 */
	public void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Uses ClipboardManager's plain setText; trim removes only the outer whitespace and keeps
		// the label prefix.
		cmb.setText(content.trim());
	}

	private void fetchData() {
		showWaitingDialog(mContext);

		OrderStatusApi api = new OrderStatusApi();
		api.apiListener = new BaseApi.APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();

				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						dataList = (List<OrderStatusBean>) api.responseData;
						if (dataList != null) {
							// Reversed in place, so the list shows the entries in the opposite of
							// server order; a null list leaves the adapter untouched.
							Collections.reverse(dataList);

							adapter.setDataList(dataList);
							adapter.notifyDataSetChanged();
						}
					} else {
						// 订单状态获取失败
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					// 订单状态获取失败
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};

		// The user id is turned into a string by concatenation and sent with both ids from the
		// intent.
		api.sendRequest(LoginMgr.shareInstance().getUserId() + "", typeid,
				orderid);
	}
}
