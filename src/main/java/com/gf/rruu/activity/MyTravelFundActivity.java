/*
 * Shows the logged-in user's travel fund total, an amount with its expiry date, and a list of fund
 * entries fetched from MyTravelFundApi. onCreate builds the views and then calls rrequestData. A
 * successful response with a non-null bean is stored in fundData, and setViewData fills the views
 * from it. The help button opens MyFundHelpDialog with fundData.help_url and does nothing until a
 * response has set fundData.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.MyTravelFundAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.MyTravelFundApi;
import com.gf.rruu.bean.MyTravelFundBean;
import com.gf.rruu.dialog.MyFundHelpDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

//我的旅游基金
public class MyTravelFundActivity extends BaseActivity{
	private ListView listview;
	private TextView tvToTalFund,tvWillExpireFund;
	private ImageView ivBack,ivHelp;
	private MyTravelFundAdapter adapter;

	/**
	 * Null until a successful response; the help click handler and setViewData both read it.
	 */
	private MyTravelFundBean fundData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_travel_fund);
		initView();
		rrequestData();
		MobclickAgent.onEvent(this, "my_travel_fund_view", DataMgr.getEventLabelMap());
		TCAgent.onEvent(this,"my_travel_fund_view" ,"我的旅游基金页面",DataMgr.getEventLabelMap());
	}

	private void initView() {
		ivBack = (ImageView) findView(R.id.ivBack);
		ivHelp = (ImageView) findView(R.id.ivHelp);

		listview = (ListView) findView(R.id.listview);
		tvToTalFund = (TextView) findView(R.id.tvToTalFund);
		tvWillExpireFund = (TextView) findView(R.id.tvWillExpireFund);

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyTravelFundActivity.this.finish();
			}
		});

		ivHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 数据未加载时没有帮助地址
				if(fundData == null)
					return;
				MyFundHelpDialog dialog = new MyFundHelpDialog(mContext);
				dialog.setURL(fundData.help_url);
				dialog.show();
			}
		});

		adapter = new MyTravelFundAdapter(mContext);
		listview.setAdapter(adapter);

		// The expiry line stays hidden until data arrives.
		tvWillExpireFund.setVisibility(View.INVISIBLE);
	}

	private void rrequestData() {
		showWaitingDialog(mContext);

		MyTravelFundApi api = new MyTravelFundApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				if(api.responseCode == 200) {
					if(api.contentCode == 0) {
						// On success responseData is cast to MyTravelFundBean, and a null bean
						// leaves the views in their initial state.
						fundData = (MyTravelFundBean) api.responseData;
						if(fundData != null) {
							setViewData();
						}
					} else
						ToastUtils.show(mContext, api.contentMesage);
				} else
					ToastUtils.show(mContext, api.responseMessage);
			}
		};
		api.sendRequest(String.valueOf(LoginMgr.shareInstance().getUserId()));
	}

	private void setViewData() {
		// Only called after a non-null check, so in this class only the else branch runs; the null
		// branch resets the total to "0" and disables help.
		if(fundData == null) {
			tvToTalFund.setText("0");
			ivHelp.setClickable(false);
			
			tvWillExpireFund.setVisibility(View.INVISIBLE);
		} else {
			tvToTalFund.setText(fundData.fund_total);
			ivHelp.setClickable(true);
			
			tvWillExpireFund.setVisibility(View.VISIBLE);
			// The expiry date, the fixed text and the expiring amount are joined into one string.
			tvWillExpireFund.setText(fundData.expire_date + " 将过期" + "¥" +fundData.fund_expire);
			// The adapter is handed the bean's list, and notifyDataSetChanged redraws the rows.
			adapter.setFundList(fundData.fundList);
			adapter.notifyDataSetChanged();
		}
	}
}
