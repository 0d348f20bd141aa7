/*
 * Shows a full-screen, bottom-gravity list of monthly calendar price maps, with more months loaded
 * on pull-up. The list passed to the constructor is the same object the adapter displays, so
 * getData appends to it in place and notifies the adapter. The caller's MoreDateDialogListener is
 * handed to the adapter, which reports the chosen date through it. The current range from
 * ProductOrderMgr is highlighted. The blank area, the cancel text and the back key all hide the
 * dialog rather than dismiss it.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.ProductSuitPriceApi;
import com.gf.rruu.bean.ProductSuitBean;
import com.gf.rruu.calendar.MoreDateAdapter;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.mgr.ProductOrderMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;
import com.third.view.pullablelistview.PullToRefreshLayout;

import java.util.List;
import java.util.Map;

public class MoreSelectDateDialog extends BaseDialog {
	private static int default_width = ViewGroup.LayoutParams.MATCH_PARENT;
	private static int default_height = ViewGroup.LayoutParams.MATCH_PARENT;

	private View blankView;
	private TextView tvCancel;
	private ListView listview;
	private MoreDateAdapter adapter;
	private MoreDateDialogListener moreDateListener;
	/**
	 * Each map's first key starts with a yyyyMM month prefix, which getData reads to work out the
	 * next month to request.
	 */
	private List<Map<String, List<ProductSuitBean.ProductCalendarPriceBean>>> dataList;
	private PullToRefreshLayout pullLayout;
	private String travelid;
	private String countryid;
	private String SecKillId;

	public MoreSelectDateDialog(Context context,List<Map<String, List<ProductSuitBean.ProductCalendarPriceBean>>> data,MoreDateDialogListener dialogListener, String travelid, String countryid,String SecKillId) {
		super(context, default_width, default_height, R.layout.dialog_more_select_date, R.style.DialogStyle2, Gravity.BOTTOM);
		dataList = data;
		// Touches outside the dialog do not close it; the blank view, tvCancel and onBackPressed
		// close it instead.
		this.setCancelable(false);
		moreDateListener = dialogListener;
		this.travelid = travelid;
		this.countryid = countryid;
		this.SecKillId=SecKillId;
		initView();
	}
	
	private void initView() {
		listview = (ListView)findViewById(R.id.listview);
		tvCancel = (TextView)findViewById(R.id.tvCancel);
		blankView = (View)findViewById(R.id.blankView);
		pullLayout = (PullToRefreshLayout)findViewById(R.id.pullLayout);
		
		blankView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hide();
			}
		});
		
		adapter = new MoreDateAdapter(context);
		adapter.setDataList(dataList);
		adapter.moreDateListener = moreDateListener;
		adapter.setSelectedDate(ProductOrderMgr.shareInstance().startDate,ProductOrderMgr.shareInstance().endDate);

		listview.setAdapter(adapter);
		// A pull-down refresh does nothing; only a pull-up load triggers a request.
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
		ProductSuitPriceApi request = new ProductSuitPriceApi();
		request.apiListener = new BaseApi.APIListener() {

			@Override
			public void onApiResponse(BaseApi apiRequest) {
				// loadmoreFinish(0) is called on success and on content code 405, where the server
				// message is also shown. loadmoreFinish(1) covers any other content code or HTTP
				// status. Every path ends the loading indicator.
				if (apiRequest.responseCode == 200) {
					if(apiRequest.contentCode == 0){
						ProductSuitBean suitBean = (ProductSuitBean) apiRequest.responseData;
						List<Map<String, List<ProductSuitBean.ProductCalendarPriceBean>>> suitDataList = suitBean.calendar;
						if(CollectionUtils.isNotEmpty(suitDataList)){
							// An empty calendar still finishes with 0, so the list simply stays
							// the same.
							dataList.addAll(suitDataList);
							adapter.notifyDataSetChanged();
						}
						pullLayout.loadmoreFinish(0);
					}else if(apiRequest.contentCode == 405){
						ToastUtils.show(context,apiRequest.contentMesage);
						pullLayout.loadmoreFinish(0);
					}else{
						pullLayout.loadmoreFinish(1);
					}
				}else {
					pullLayout.loadmoreFinish(1);
				}
			}
		};

		// The list must not be empty, or get(size()-1) throws. Only the first key of the last map
		// is read.
		Map<String,List<ProductSuitBean.ProductCalendarPriceBean>> lastItemData = dataList.get(dataList.size()-1);
		String lastMonthDateStr = lastItemData.keySet().iterator().next();

		// For example, a key starting "201712" gives year 2017 and month 12, which rolls over to
		// "2018-01-01". A key starting "201803" gives "2018-04-01".
		int year = Integer.parseInt(lastMonthDateStr.substring(0,4));
		int month = Integer.parseInt(lastMonthDateStr.substring(4,6));
		if(month == 12){
			month = 1;
			year = year + 1;
		}else{
			month = month + 1;
		}

		String nextMonthDateStr = year+"-"+String.format("%02d", month)+"-01";
		request.sendRequest(LoginMgr.shareInstance().getUserId()+"",travelid,countryid,nextMonthDateStr,"1",SecKillId);
	}


	public interface MoreDateDialogListener {
		public void onMoreDate(String maxCount,String data, boolean showCount,long roomCount);
	}
}
