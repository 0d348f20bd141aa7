/*
 * Shows the user's coupons under three tabs, unused, expired and used, each title carrying its
 * count. getData runs on every onResume. So returning from the add-coupon screen, opened by the
 * top bar's right button, reloads the coupons. The answer is split into three lists by dis_type
 * and the adapter is pointed at the unused list. The titles are then recounted and the first tab
 * is selected. After that, the tab listener swaps the adapter between the three lists.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.MyCouponAdapter_V2;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.MyCouponApi;
import com.gf.rruu.bean.CouponBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.log.MyLog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.view.CCTabView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener {
	private MyCouponAdapter_V2 adapter;
	private List<CouponBean> availableList;
	private List<CouponBean> expireList;
	private List<CouponBean> usedList;
	private LinearLayout llTabContainer;
	private ListView listview;
	private CCTabView tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon);
		initTopBar(getString(R.string.main_my_coupon), getString(R.string.add));
		initView();

		MobclickAgent.onEvent(this, "my_coupon_view", DataMgr.getEventLabelMap());
		TCAgent.onEvent(this, "my_coupon_view", "我的优惠券页面", DataMgr.getEventLabelMap());
	}

	private void initView() {
		llTabContainer = (LinearLayout) findView(R.id.llTabContainer);
		listview = (ListView) findView(R.id.listview);
		
		List<String> titles = new ArrayList<>();
		// Titles start at zero and change only after a non-empty answer.
		titles.add(getString(R.string.not_used) + "(0)");
		titles.add(getString(R.string.expired) + "(0)");
		titles.add(getString(R.string.have_used) + "(0)");
		
		tab = new CCTabView(mContext);
		tab.initView(titles);
		llTabContainer.addView(tab);
		tab.setCCTabViewListener(new CCTabView.CCTabViewListener() {
			@Override
			public void tabIndexChanged(int index) {
				// Switching tabs only changes which held list the adapter shows; no request is
				// made.
				if(index == 0) {
					adapter.setDataList(availableList);
				} else if(index == 1) {
					adapter.setDataList(expireList);
				} else if(index == 2) {
					adapter.setDataList(usedList);
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		adapter = new MyCouponAdapter_V2(mContext);
		listview.setAdapter(adapter);
		
	}
	
	/**
	 * Needs all three lists built, which getData does just before calling it. For example,
	 * dis_type values 0, 0, 1, 2, 2 give counts (2), (1) and (2).
	 */
	private void updateTabTitles() {
		List<String> titles = new ArrayList<>();
		titles.add(getString(R.string.not_used) + "(" + availableList.size() + ")");
		titles.add(getString(R.string.expired) + "(" + expireList.size() + ")");
		titles.add(getString(R.string.have_used) + "(" + usedList.size() + ")");
		tab.updateTitle(titles);
	}
	
	@Override
	public void onClick(View view) {
	}
	
    @Override
    protected void topNavBarRightClicked() {
        super.topNavBarRightClicked();
        MyLog.i("add coupon clicked");
		UIHelper.startActivity(mContext, BindCouponActivity.class);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {
    	showWaitingDialog(mContext);
    	MyCouponApi api = new MyCouponApi();
    	api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				if(api.responseCode == 200) {
					if(api.contentCode == 0) {
						List<CouponBean> dataList = (List<CouponBean>) api.responseData;
						// An empty answer leaves the previous lists, adapter contents and tab
						// titles as they were.
						if (CollectionUtils.isNotEmpty(dataList)) {
							availableList = new ArrayList<>();
							expireList = new ArrayList<>();
							usedList = new ArrayList<>();
							for(CouponBean myCouponBean : dataList) {
								// Coupons whose dis_type is not "0", "1" or "2" go into no tab and
								// are not counted.
								if(myCouponBean.dis_type.equals("0")) {
									availableList.add(myCouponBean);
								} else if(myCouponBean.dis_type.equals("1")) {
									expireList.add(myCouponBean);
								} else if(myCouponBean.dis_type.equals("2")) {
									usedList.add(myCouponBean);
								}
							}
							
							adapter.setDataList(availableList);
							adapter.notifyDataSetChanged();
							
							updateTabTitles();
							// Resets the selection to the unused tab, so the highlighted tab
							// matches the list just given to the adapter.
							tab.setTabIndex(0);
						}
					} else {
						ToastUtils.show(mContext,api.contentMesage);
					}
				} else {
					ToastUtils.show(mContext,api.responseMessage);
				}
			}
		};
		api.sendRequest(LoginMgr.shareInstance().getUserId() + "");
    }
}
