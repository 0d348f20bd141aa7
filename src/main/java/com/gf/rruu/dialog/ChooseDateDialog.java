/*
 * Shows a price calendar, one list entry per month, in a full-screen dialog. Each entry is a map
 * whose first key begins with a four-digit year and a two-digit month. Date choices reach
 * ChooseDateDialogListener through the adapter. Pulling up to load more asks ProductSuitPriceApi
 * for the month after the last loaded one and appends it. Blank area, Cancel and back all call
 * hide() rather than dismiss, so the same instance can be shown again with its loaded months.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.ProductSuitPriceApi;
import com.gf.rruu.bean.ProductSuitBean;
import com.gf.rruu.bean.ProductSuitBean.ProductCalendarPriceBean;
import com.gf.rruu.calendar.ChooseDateAdapter;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.mgr.ProductOrderMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;
import com.third.view.pullablelistview.PullToRefreshLayout;

import java.util.List;
import java.util.Map;

public class ChooseDateDialog extends BaseDialog {
	private static int default_width = LayoutParams.MATCH_PARENT;   
	private static int default_height = LayoutParams.MATCH_PARENT;
	/**
	 * The caller's list. getData appends to it in place, so the caller's list grows too.
	 */
	private List<Map<String, List<ProductCalendarPriceBean>>> dataList;
	private ListView listview;
	private TextView tvCancel;
	private View blankView;
	private ChooseDateAdapter adapter;
	private PullToRefreshLayout pullLayout;
	private ChooseDateDialogListener chooseDateListener;
	private String travelid;
	private String countryid;
	private String SecKillId;

	public ChooseDateDialog(Context context, List<Map<String, List<ProductCalendarPriceBean>>> dataList, ChooseDateDialogListener l, String travelid, String countryid, String SecKillId) {
		super(context, default_width, default_height,
				R.layout.dialog_choose_date, R.style.DialogStyle2, Gravity.BOTTOM);
		this.dataList = dataList;
		// Because the dialog is not cancelable, super.onBackPressed in the override does not close
		// it; the hide() after it does.
		setCancelable(false);
		chooseDateListener = l;
		this.travelid = travelid;
		this.countryid = countryid;
		this.SecKillId = SecKillId;
		initView();
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		blankView = findViewById(R.id.blankView);
		pullLayout = (PullToRefreshLayout) findViewById(R.id.pullLayout);
		blankView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		adapter = new ChooseDateAdapter(context);
		adapter.setDataList(dataList);
		adapter.chooseDateListener = chooseDateListener;
		// Pre-selects the start date held by ProductOrderMgr.
		adapter.setSelectedDate(ProductOrderMgr.shareInstance().startDate);
		listview.setAdapter(adapter);
		// Pull-down refresh does nothing; only load-more fetches data.
		pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				getData();
			}
		});
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		hide();
	}

	private void getData() {
		ProductSuitPriceApi api = new ProductSuitPriceApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				// loadmoreFinish gets 0 for content code 0 (even with no new months) or 405 after
				// a toast. It gets 1 for any other content code or an HTTP status other than 200.
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						ProductSuitBean dataBean = (ProductSuitBean)api.responseData;
						List<Map<String, List<ProductCalendarPriceBean>>> datas = dataBean.calendar;
						// An empty result appends nothing and skips the adapter refresh.
						if (CollectionUtils.isNotEmpty(datas)) {
							dataList.addAll(datas);
							adapter.notifyDataSetChanged();
						}
						pullLayout.loadmoreFinish(0);
					} else if(api.contentCode == 405) {
						ToastUtils.show(context, api.contentMesage);
						pullLayout.loadmoreFinish(0);
					}
					else {
						pullLayout.loadmoreFinish(1);
					}
				}
				else {
					pullLayout.loadmoreFinish(1);
				}
			}
		};
		// 请求最后一个月之后的下一个月
		String month = null;
		String date;
		// dataList must not be empty here; with size 0, get(-1) throws IndexOutOfBoundsException.
		Map<String, List<ProductCalendarPriceBean>> map = dataList.get(dataList.size() - 1);
		String key = map.keySet().iterator().next();
		int year = Integer.parseInt(key.substring(0, 4));
		month = key.substring(4, 6);
		int m = Integer.parseInt(month);
		// Month "12" of year Y gives Y+1 and month 1, so date becomes "(Y+1)-01-01". Month "05"
		// gives "Y-06-01".
		if (m == 12) {
			m = 1;
			year++;
		}
		else {
			m++;
		}
		date = year + "-" + String.format("%02d", m) + "-01";
		// The user id is turned into a string by concatenation. travelid, countryid and SecKillId
		// are passed through unchanged.
		api.sendRequest(LoginMgr.shareInstance().getUserId() + "", travelid, countryid, date, "1", SecKillId);
	}
	
	public interface ChooseDateDialogListener {
		void onChooseDate(String date);
	}
}
