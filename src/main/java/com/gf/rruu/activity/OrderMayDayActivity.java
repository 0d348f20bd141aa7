/*
 * Lets the user pick a new use date for an order from a month-by-month price calendar and pass it
 * on to the next screen. onCreate reads the order id and original start date from the intent,
 * builds the list, and requests the first batch of months starting today. Each pull-up load-more
 * requests the month after the last one already held and appends what comes back, so dataBean
 * grows across requests. Tapping a day in the adapter fills traveldate, which the top bar's right
 * button forwards to OrderUseDayActivity. onResume closes this screen once ProductOrderMgr's
 * confirm flag is set.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.GetOrderMayDayApi;
import com.gf.rruu.bean.OrderMayDayBean;
import com.gf.rruu.bean.ProductSuitBean;
import com.gf.rruu.calendar.ChooseDateAdapter;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.ChooseDateDialog;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.mgr.ProductOrderMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;
import com.third.view.pullablelistview.PullToRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

//修改使用时间
public class OrderMayDayActivity extends BaseActivity {
	/**
	 * Calendar data behind the list: replaced on the first load and extended by appending on each
	 * load-more.
	 */
	private OrderMayDayBean dataBean;
	private String orderid;
	private String start_date;

	private TextView tvTime;
	private ListView listview;
	private ChooseDateAdapter adapter;

	/**
	 * Date picked in the calendar; it stays empty until a day is tapped, and while empty the next
	 * step is refused.
	 */
	private String traveldate = "";

	private PullToRefreshLayout pullLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_may_day);

		// Missing extras leave both values as empty strings rather than null, so the later setText
		// and request calls get a string.
		if (getIntent() != null && getIntent().getExtras() != null) {
			orderid = getIntent().getExtras().getString("Order_ID", "");
			start_date = getIntent().getExtras()
					.getString("start_date", "");
		} else {
			orderid = "";
			start_date = "";
		}

		mContext = this;

		initTopBar("使用时间修改", "下一步");

		initView();
		// Type 1 is the initial load and shows the waiting dialog; type 3 is a load-more that
		// appends data and releases the pull layout.
		fetchData(1);
	}

	@Override
	protected void topNavBarRightClicked() {
		super.topNavBarRightClicked();

		// The order id and the picked date travel to OrderUseDayActivity as extras; with no pick,
		// only a toast is shown.
		if (!traveldate.isEmpty()) {
			Bundle bundle = new Bundle();
			bundle.putString("Order_ID", orderid);
			bundle.putString("traveldate", traveldate);
			UIHelper.startActivity(mContext, OrderUseDayActivity.class, bundle);
		} else {
			ToastUtils.show(mContext, "请选择一个和原使用日期不同的日期");
		}
	}

	private void initView() {
		tvTime = (TextView) findView(R.id.tvTime);
		listview = (ListView) findView(R.id.listview);
		tvTime.setText(start_date);

		pullLayout = (PullToRefreshLayout) findViewById(R.id.pullLayout);
		pullLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					// Pull-down refresh does nothing; only pulling up fetches more months.
					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
					}

					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						fetchData(3);
					}
				});

		adapter = new ChooseDateAdapter(mContext);
		listview.setAdapter(adapter);
	}

	private void setViewData() {
		if (dataBean != null) {
			adapter.setDataList(dataBean.calendar);
			// Tapping a day overwrites traveldate and shows it in the header in place of the
			// original date; the listener is reassigned on every setViewData call.
			adapter.chooseDateListener = new ChooseDateDialog.ChooseDateDialogListener() {

				@Override
				public void onChooseDate(String date) {
					traveldate = date;

					tvTime.setText(traveldate);
				}
			};

			// The original start date is the one marked as selected, not traveldate.
			adapter.setSelectedDate(start_date);

			// 记录当前系统时间
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String strDate = formatter.format(curDate);
			// Today's date goes to the adapter in the same yyyy-MM-dd pattern used for request
			// dates.
			adapter.setCurrentData(strDate);

			adapter.notifyDataSetChanged();
		}
	}

	private void fetchData(final int getDataType) {
		if (getDataType == 1) {
			// Only the initial load shows the waiting dialog, but every response calls
			// dismissWaitingDialog.
			showWaitingDialog(mContext);
		}

		GetOrderMayDayApi api = new GetOrderMayDayApi();
		api.apiListener = new BaseApi.APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();

				int status;
				// status 0 means success to the pull layout and 1 failure; a 405 content code
				// shows its message yet still counts as success.
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						OrderMayDayBean bean = (OrderMayDayBean) api.responseData;

						// A load-more appends the new months to the existing list; a null or empty
						// response leaves both the list and the view unchanged.
						if (getDataType == 3) {
							if (dataBean == null) {
								dataBean = new OrderMayDayBean();
							}

							if (dataBean.calendar == null) {
								dataBean.calendar = new ArrayList<Map<String, List<ProductSuitBean.ProductCalendarPriceBean>>>();
							}

							if (bean != null && CollectionUtils.isNotEmpty(bean.calendar)) {
								dataBean.calendar.addAll(bean.calendar);

								setViewData();
							}
						} else {
							// Any other type replaces the data outright; a null bean clears
							// dataBean without refreshing the view.
							dataBean = bean;
							if (dataBean != null) {
								setViewData();
							}
						}
						status = 0;
					} else if (api.contentCode == 405) {
						ToastUtils.show(mContext, api.contentMesage);
						status = 0;
					} else {
						// 获取数据失败
						ToastUtils.show(mContext, api.contentMesage);
						status = 1;
					}
				} else {
					// 获取数据失败
					ToastUtils.show(mContext, api.responseMessage);
					status = 1;
				}

				// Only load-more requests hold the pull layout open, so only they release it with
				// the status.
				if (getDataType == 3) {
					pullLayout.loadmoreFinish(status);
				}
			}
		};

		String date;
		// The request date is the first day of the month after the last loaded one, or today when
		// nothing is loaded yet.
		if (dataBean != null && CollectionUtils.isNotEmpty(dataBean.calendar)) {
			Map<String, List<ProductSuitBean.ProductCalendarPriceBean>> map = dataBean.calendar
					.get(dataBean.calendar.size() - 1);

			// 获取最后一个
			String lastYearMonth = map.keySet().iterator().next();

			// The last map's first key is read with its first four characters as the year and the
			// next two as the month; a key not in that form throws NumberFormatException.
			int year = Integer.parseInt(lastYearMonth.substring(0, 4));
			int month = Integer.parseInt(lastYearMonth.substring(4, 6));

			// December rolls over to January of the next year: month 12 of year Y gives
			// "Y+1-01-01", while month 3 gives "Y-04-01".
			if (month == 12) {
				// 是最后一个月，就要加一年
				month = 1;
				year++;
			} else {
				month++;
			}
			// %02d pads single-digit months, so month 4 is written as "04".
			date = year + "-" + String.format("%02d", month) + "-01";
		} else {
			// 记录当前系统时间
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			date = formatter.format(curDate);
		}

		api.sendRequest(LoginMgr.shareInstance().getUserId() + "", orderid,
				date);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The flag is cleared before finishing so it closes this screen only once.
		if (ProductOrderMgr.shareInstance().isModifyComfirm) {
			ProductOrderMgr.shareInstance().isModifyComfirm = false;
			finish();
		}
	}
}
