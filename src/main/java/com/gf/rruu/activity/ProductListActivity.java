/*
 * Shows a paged, filterable list of products for one product category, and lets the user narrow it
 * by destination, sort order and filter tags. On creation, the category from the launching intent
 * picks a select-data request (local, traffic, travel or food). Its result is stored in localBean,
 * feeds the three drop-down popups, and then chains into getProductData, which fetches a page of
 * products into productData and renders it through the adapter. Categories outside those branches
 * skip the select data and load products directly, with the filter bar hidden. Popup choices are
 * kept in the selected* fields and read again by every product request, so any committed choice
 * just re-runs getProductData(1). Scrolling to the last row asks for the next page, and a serial
 * counter discards next-page replies that belong to an older query.
 */
package com.gf.rruu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.adapter.LocalGoodListAdapter;
import com.gf.rruu.adapter.PopProductListDist2Adapter;
import com.gf.rruu.adapter.PopProductListDist3Adapter;
import com.gf.rruu.adapter.PopProductListDistAdapter;
import com.gf.rruu.adapter.PopProductListDistLeftAdapter;
import com.gf.rruu.adapter.PopProductListSortAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.BaseApi.APIListener;
import com.gf.rruu.api.FoodSelectApi;
import com.gf.rruu.api.LocalGoodListApi;
import com.gf.rruu.api.LocalSelectApi;
import com.gf.rruu.api.TrafficSelectApi;
import com.gf.rruu.api.TravelSelectApi;
import com.gf.rruu.bean.CityBean;
import com.gf.rruu.bean.CityGroupBean;
import com.gf.rruu.bean.LocalBean;
import com.gf.rruu.bean.LocalConfirmBean;
import com.gf.rruu.bean.LocalFilterTypeBean;
import com.gf.rruu.bean.LocalGoodListBean;
import com.gf.rruu.bean.LocalPreOrderBean;
import com.gf.rruu.bean.LocalSelectBean;
import com.gf.rruu.bean.LocalSortBean;
import com.gf.rruu.bean.LocalViewPointBean;
import com.gf.rruu.bean.ProductBriefBean;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.third.view.pullablelistview.PullToRefreshLayout;
import com.third.view.pullablelistview.PullToRefreshLayout.OnRefreshListener;
import com.third.view.pullablelistview.PullableUpAndDownListView;
import com.third.view.tag.Tag;
import com.third.view.tag.TagListView;
import com.third.view.tag.TagListView.OnTagClickListener;
import com.third.view.tag.TagView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends BaseActivity implements OnClickListener {

	private ListView listview;

	private LinearLayout rlDist, rlSort, rlFilter;
	private TextView tvDist, tvSort, tvFilter, tvNoData;
	private ImageView ivDist, ivSort, ivFilter;

	private PopupWindow popDist;

	private LocalGoodListAdapter adapter;

	/**
	 * Products shown by the list. A first-page or refresh reply replaces this object, and a
	 * non-empty next page is appended to its products list in place.
	 */
	private LocalGoodListBean productData;

	private ImageView ivZaixiankefuBtn;
	private ImageView ivTopBarSearch;

	private LinearLayout llSelectContainer;
	private View llSelectSplite;

	/**
	 * Destinations, sort options and filter lists from whichever select request ran. It stays null
	 * for categories that load products directly, and while it is null the destination, sort and
	 * filter buttons do nothing.
	 */
	private LocalBean localBean;

	/**
	 * These values from the intent are passed unchanged to every product request; the destination
	 * grids later overwrite countryID and countryName.
	 */
	private String recommendId;
	private String countryID;
	private String countryName;
	private String contient;

	private String goodids;

	/**
	 * Committed popup choices, read by each product request. The destination grid handlers keep
	 * the city and viewpoint choices exclusive: setting one clears the other. The three filter
	 * choices change only when the filter popup's OK button is pressed.
	 */
	private CityBean selectedCityBean;
	private LocalViewPointBean selectedViewPointBean;
	private LocalSortBean selectedSortBean;
	private LocalPreOrderBean selectedPreOrderBean;
	private LocalConfirmBean selectedConfirmBean;
	private LocalFilterTypeBean selectedFilterTypeBean;

	/**
	 * Number of the last page merged into productData. A fresh load resets it to 1, and each
	 * non-empty next page raises it by one.
	 */
	private int pageindex = 1;

	/**
	 * Reused holder whose value is recomputed at the start of every product request; only its
	 * value is read.
	 */
	private LocalFilterTypeBean bookType;

	private PullToRefreshLayout pullLayout;

	/**
	 * Category code and booking-type code from the intent. Both default to "" so the equals checks
	 * in onCreate and the refresh handler never run on null.
	 */
	private String productType = "";
	private String bookTypeValue = "";

	private int mListViewFirstItem = 0;
	private int mListViewTotal = 0;
	private int mScreenY = 0;
	private boolean mIsScrollToUp = false;

	/**
	 * Set when a next-page reply comes back empty. It stops the scroll listener from asking for
	 * more pages until a first-page or refresh reply clears it.
	 */
	private boolean haveLoadAllData = false;
	
	/**
	 * True while a product request is in flight, so the repeated onScroll calls cannot fire
	 * duplicate next-page requests.
	 */
	private boolean isLoadingMore = false;

	/**
	 * Incremented by every product request. A next-page reply compares the value it captured with
	 * this field to tell whether a newer request has started since.
	 */
	private int productRequestSerial = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_product_list);

		// Starts with an empty value, so requests have a holder even when the intent carried no
		// booking type.
		bookType = new LocalFilterTypeBean();
		bookType.name = "";
		bookType.value = "";

		if (getIntent().getExtras() != null) {
			productType = getIntent().getExtras().getString("Product_Type", "");
			bookTypeValue = getIntent().getExtras().getString("Book_Type", "");
			bookType.value = bookTypeValue;
			recommendId = getIntent().getExtras().getString("Recommend_ID");
			countryID = getIntent().getExtras().getString("Country_ID");
			countryName = getIntent().getExtras().getString("Country_Name");

			contient = getIntent().getExtras().getString("Contient_ID");

			goodids = getIntent().getExtras().getString("Good_IDs");
		}

		// The preference value replaces any country ID taken from the intent, so the first
		// requests use the country saved in preferences.
		countryID = (String) PreferenceHelper.getFromSharedPreferences(
				"Selected_Country_ID", String.class.getName());

		// Views and listeners must exist before any request is sent, because the response
		// callbacks touch the list, the pull layout and the filter bar.
		initView();

		// Each recognised category first loads its select data in mode 1 (waiting dialog), then
		// logs a view event to both analytics services. The "7" checks run most specific first, so
		// booking types "19" and "20" get their own titles before the general "7" branch.
		if (productType.equals("1")) { // 当地玩乐
			initTopBar("当地玩乐");

			getLocalSelectData(1);

			MobclickAgent.onEvent(this, "local_play_product_list",
					DataMgr.getEventLabelMap());
			TCAgent.onEvent(this, "local_play_product_list", "当地玩乐列表",
					DataMgr.getEventLabelMap());

		} else if (productType.equals("5")) { // 交通票券
			initTopBar("交通票券");

			getTrafficSelectData(1);
			MobclickAgent.onEvent(this, "traffic_product_list",
					DataMgr.getEventLabelMap());
			TCAgent.onEvent(this, "traffic_product_list", "交通票券列表",
					DataMgr.getEventLabelMap());
		} else if (productType.equals("7") && bookTypeValue.equals("19")) { // WIFI
																			// /
																			// 电话卡
			initTopBar("WIFI/电话卡");

			getTravelSelectData(1);
			MobclickAgent.onEvent(this, "travel_wifi_product_list",
					DataMgr.getEventLabelMap());
			TCAgent.onEvent(this, "travel_wifi_product_list", "WIFI/电话卡列表",
					DataMgr.getEventLabelMap());
		} else if (productType.equals("7") && bookTypeValue.equals("20")) {// 保险
			initTopBar("保险");

			getTravelSelectData(1);
			MobclickAgent.onEvent(this, "insurance_product_list",
					DataMgr.getEventLabelMap());
			TCAgent.onEvent(this, "insurance_product_list", "保险列表",
					DataMgr.getEventLabelMap());
		} else if (productType.equals("7")) { // 出行必备
			initTopBar("出行必备");

			getTravelSelectData(1);
			MobclickAgent.onEvent(this, "travel_must_product_list",
					DataMgr.getEventLabelMap());
			TCAgent.onEvent(this, "travel_must_product_list", "出行必备列表",
					DataMgr.getEventLabelMap());
		} else if (productType.equals("8")) {
			initTopBar("美食");

			getFoodSelectData(1);
			MobclickAgent.onEvent(this, "food_product_list",
					DataMgr.getEventLabelMap());
			TCAgent.onEvent(this, "food_product_list", "美食列表",
					DataMgr.getEventLabelMap());
		} else {
			// The fallback takes its title from the intent. It hides the filter bar, because no
			// select data will be loaded for it, and fetches products straight away.
			String title = getIntent().getExtras().getString("Top_Title");
			initTopBar(title);

			llSelectContainer.setVisibility(View.GONE);
			llSelectSplite.setVisibility(View.GONE);
			getProductData(1);
		}

	}

	private void initView() {

		listview = (ListView) findView(R.id.listview);

		rlDist = (LinearLayout) findView(R.id.rlDist);
		rlSort = (LinearLayout) findView(R.id.rlSort);
		rlFilter = (LinearLayout) findView(R.id.rlFilter);
		tvDist = (TextView) findView(R.id.tvDist);
		tvSort = (TextView) findView(R.id.tvSort);
		tvFilter = (TextView) findView(R.id.tvFilter);
		ivDist = (ImageView) findView(R.id.ivDist);
		ivSort = (ImageView) findView(R.id.ivSort);
		ivFilter = (ImageView) findView(R.id.ivFilter);

		tvNoData = (TextView) findView(R.id.tvNoData);

		ivTopBarSearch = (ImageView) findView(R.id.ivTopBarSearch);

		ivZaixiankefuBtn = (ImageView) findView(R.id.ivZaixiankefuBtn);

		pullLayout = (PullToRefreshLayout) findView(R.id.pullLayout);

		llSelectContainer = (LinearLayout) findView(R.id.llSelectContainer);

		llSelectSplite = (View) findView(R.id.llSelectSplite);

		rlDist.setOnClickListener(this);
		rlSort.setOnClickListener(this);
		rlFilter.setOnClickListener(this);

		ivZaixiankefuBtn.setOnClickListener(this);

		((PullableUpAndDownListView) listview).setCanLoadMore(false);
		((PullableUpAndDownListView) listview).addLoadView();
		((PullableUpAndDownListView) listview)
				.setFinishedViewVisibility(View.GONE);
		((PullableUpAndDownListView) listview)
				.setRunningViewVisibility(View.GONE);
		((PullableUpAndDownListView) listview)
				.setLoadViewBackground(R.color.transparent);

		// The adapter starts with no data; setDataInfo later hands it the product list.
		adapter = new LocalGoodListAdapter(mContext, null);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(mContext,
						"product_list_goto_product_detail_click_event");

				// The position is checked against the current product count, so a tap on any row
				// past the products, or before data has arrived, opens nothing.
				if (productData != null && productData.products != null
						&& position < productData.products.size()) {

					ProductBriefBean data = productData.products.get(position);

					Bundle bundle = new Bundle();
					bundle.putString("Travel_ID", data.TravelID);
					bundle.putString("Top_Title", data.Title);
					UIHelper.startActivity(mContext, ProductDetailActivity.class,
							bundle);
				}
			}
		});
		listview.setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// Requests the next page once the last visible row is the last product; for example,
			// with 20 products this happens when position 19 becomes visible. The guards skip it
			// while a request runs, after the last page came back empty, or before any page
			// exists.
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (isLoadingMore) {
					return;
				}
				if (haveLoadAllData) {
					return;
				}
				if (listview == null) {
					return;
				}
				if (productData == null) {
					return;
				}
				if (listview.getLastVisiblePosition() == CollectionUtils
						.getSize(productData.products) - 1) {
					getProductData(3);
				}
			}
		});

		ivTopBarSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext,
						"product_list_search_click_event", DataMgr.getEventLabelMap());
				TCAgent.onEvent(mContext, "product_list_search_click_event", "商品列表搜索点击",
						DataMgr.getEventLabelMap());
				
				Bundle bundle = new Bundle();
				// Search type 1 is passed to SearchActivity unchanged.
				bundle.putInt("Search_Type", 1);

				UIHelper.startActivity(mContext, SearchActivity.class, bundle);
			}
		});

		pullLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// When no select data is held (for example, the earlier select request failed),
				// refresh repeats the select request with the same category checks as onCreate,
				// which then chains into products. Otherwise only the product list is reloaded in
				// mode 2.
				if (localBean == null) {
					if (productType.equals("1")) {
						getLocalSelectData(2);
					} else if (productType.equals("5")) {
						getTrafficSelectData(2);
					} else if (productType.equals("7") && bookTypeValue.equals("19")) {
						getTravelSelectData(2);
					} else if (productType.equals("7") && bookTypeValue.equals("20")) {
						getTravelSelectData(2);
					} else if (productType.equals("7")) {
						getTravelSelectData(2);
					} else if (productType.equals("8")) {
						getFoodSelectData(2);
					} else {
						getProductData(2);
					}
				} else {
					getProductData(2);
				}
			}

			// The pull layout's own load-more is unused, because paging is driven by onScroll.
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onEvent(mContext, "product_list_event");
	}

	/**
	 * Shows the list or the empty-data text depending on whether productData has products, then
	 * gives the adapter the same list object. The caller must have set productData first. Next
	 * pages are appended to that list in place, so notifyDataSetChanged is enough to show them.
	 */
	private void setDataInfo() {

		if (CollectionUtils.isNotEmpty(productData.products)) {
			listview.setVisibility(View.VISIBLE);
			tvNoData.setVisibility(View.GONE);
		} else {
			listview.setVisibility(View.GONE);
			tvNoData.setVisibility(View.VISIBLE);
		}

		adapter.setData(productData.products);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Requests one page of products with the current destination, sort and filter choices. Mode 1
	 * is a fresh load behind a waiting dialog. Mode 2 is a pull-to-refresh whose end is reported
	 * to pullLayout. Mode 3 fetches the page after pageindex and appends it. Modes 1 and 2 replace
	 * productData and reset paging to page 1.
	 */
	private void getProductData(final int getDataType) {

		if (getDataType == 1) {
			showWaitingDialog(mContext);
		} else if (getDataType == 3) {
			((PullableUpAndDownListView) listview)
					.setLoadViewBackground(R.color.gray_f8f8f8);

			((PullableUpAndDownListView) listview)
					.setFinishedViewVisibility(View.GONE);
			((PullableUpAndDownListView) listview)
					.setRunningViewVisibility(View.VISIBLE);
		}
		
		// Set in every mode, so no scroll-triggered page load can start while any product load is
		// running.
		isLoadingMore = true;

		// Each request captures its own serial before it is sent, so a later request makes this
		// one stale.
		final int requestSerial = ++productRequestSerial;
		
		LocalGoodListApi api = new LocalGoodListApi();
		api.apiListener = new APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {

				// A next page that belongs to an older query is dropped; the newer request
				// updates the list and loading state.
				if (getDataType == 3 && requestSerial != productRequestSerial) {
					return;
				}

				// The dialog is dismissed in every mode; only mode 1 showed it, and a select
				// request's dialog stays up until this point because the select call chains into
				// this one.
				dismissWaitingDialog();

				if (listview != null) {

					((PullableUpAndDownListView) listview)
							.setFinishedViewVisibility(View.GONE);
					((PullableUpAndDownListView) listview)
							.setRunningViewVisibility(View.GONE);

					// Stays 0 on success and becomes 1 when the HTTP status is not 200 or the
					// content code is not 0. Only mode 2 passes it to refreshFinish.
					int result = 0;

					if (api.responseCode == 200) {
						if (api.contentCode == 0) {
							// Mode 3 merges the new page; modes 1 and 2 take the else branch and
							// replace the whole list.
							if (getDataType == 3) {

								LocalGoodListBean newProductData = (LocalGoodListBean) api.responseData;

								// An empty next page means the server has nothing more for this
								// query.
								if (CollectionUtils
										.isNotEmpty(newProductData.products)) {

									// With no list yet, the new page becomes the list. Otherwise
									// its items are appended to the existing products, creating
									// the products list if it is missing.
									if (productData == null) {
										productData = newProductData;
									} else {
										if (productData.products == null) {
											productData.products = new ArrayList<ProductBriefBean>();
										}

										int old = productData.products.size();
										productData.products
												.addAll(newProductData.products);
									}

									// Example: after the first load pageindex is 1. The next
									// request asks for page 2, and a non-empty reply moves
									// pageindex to 2.
									pageindex += 1;
									setDataInfo();


									haveLoadAllData = false;
								} else {

									// The footer switches to its finished state, and
									// haveLoadAllData blocks further page requests until a mode 1
									// or 2 reply clears it.
									mListViewTotal = listview.getCount();

									((PullableUpAndDownListView) listview)
											.setFinishedViewVisibility(View.VISIBLE);
									((PullableUpAndDownListView) listview)
											.setRunningViewVisibility(View.GONE);

									haveLoadAllData = true;
								}

							} else {

								// The new data replaces the list, paging returns to page 1, the
								// list scrolls back to the top, and page loading is allowed again.
								productData = (LocalGoodListBean) api.responseData;

								pageindex = 1;

								setDataInfo();

								listview.setSelection(0);

								haveLoadAllData = false;

							}

						} else { // 接口返回错误

							ToastUtils.show(mContext, api.contentMesage);

							result = 1;

						}
					} else { // http返回错误

						ToastUtils.show(mContext, api.responseMessage);

						result = 1;

					}

					// Only mode 2 started the pull layout's refresh, so only that mode finishes it
					// here.
					if (getDataType == 2) {
						pullLayout.refreshFinish(result);
					}
					
					// Released only after the reply is handled, so the setDataInfo call above
					// cannot itself trigger another page request through onScroll.
					isLoadingMore = false;

				}
			}
		};

		// Any selection left null sends null for its parameter.
		String sort = null;
		if (selectedSortBean != null) {
			sort = selectedSortBean.value;
		}

		String poiid = null;
		if (selectedViewPointBean != null) {
			poiid = selectedViewPointBean.TravelID;
		}

		String cityid = null;
		if (selectedCityBean != null) {
			cityid = selectedCityBean.city_id;
		}

		String confirm = null;
		if (selectedConfirmBean != null) {
			confirm = selectedConfirmBean.value;
		}

		// Booking-type precedence: a chosen preorder entry wins, then a chosen filter type, then
		// the intent's booking type. For example, with no filter choices and an intent Book_Type
		// of "19", "19" is sent.
		bookType.value = "";
		if (selectedPreOrderBean != null) {
			bookType.value = selectedPreOrderBean.PreordID;
		} else if (selectedFilterTypeBean != null) {
			bookType.value = selectedFilterTypeBean.value;
		} else {
			bookType.value = bookTypeValue;
		}

		// Mode 3 asks for pageindex + 1 only when products already exist; otherwise it falls back
		// to page 1, as modes 1 and 2 always do.
		int pager = 1;
		if (getDataType == 3) {
			if (productData != null
					&& !CollectionUtils.isEmpty(productData.products)) {
				pager = pageindex + 1;
			}
		}

		// The nulls fill request parameters this screen never sets; the argument order follows
		// LocalGoodListApi.sendRequest.
		api.sendRequest(productType, String.valueOf(pager), recommendId,
				poiid, countryID, cityid, null, null, null, sort,
				bookType.value, null, confirm, contient, goodids);
	}

	/**
	 * Loads the local category's select data for countryID, then chains into getProductData with
	 * the same mode. This keeps a mode 1 waiting dialog up until the product reply dismisses it.
	 * On failure no product request is sent: the message is shown, the dialog is dismissed, and a
	 * refresh is finished with 1.
	 */
	private void getLocalSelectData(final int getDataType) {

		if (getDataType == 1) {
			showWaitingDialog(mContext);
		}

		LocalSelectApi api = new LocalSelectApi();
		api.apiListener = new APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {

				if (api.responseCode == 200) {
					if (api.contentCode == 0) {

						localBean = (LocalBean) api.responseData;

						// Must run before products are requested and before any popup opens,
						// because the destination grids read the city_list it builds.
						rebuildSelectData();

						getProductData(getDataType);

					} else {

						ToastUtils.show(mContext, api.contentMesage);

						dismissWaitingDialog();

						if (getDataType == 2) {
							pullLayout.refreshFinish(1);
						}
					}
				} else {

					ToastUtils.show(mContext, api.responseMessage);

					dismissWaitingDialog();

					if (getDataType == 2) {
						pullLayout.refreshFinish(1);
					}
				}

			}
		};
		api.sendRequest(countryID);
	}

	/**
	 * For each type "3" entry, flattens the grouped cities of its first list element into
	 * city_list. Each city is tagged with its group index as section and its index inside the
	 * group as row. Example: groups holding 2 and 1 cities give three cities tagged (0,0), (0,1)
	 * and (1,0). Other entry types are left as they are.
	 */
	private void rebuildSelectData() {

		if (localBean != null) {
			if (CollectionUtils.isNotEmpty(localBean.select)) {

				for (LocalSelectBean item : localBean.select) {

					if (item.type.equals("3")) {
						if (CollectionUtils.isNotEmpty(item.list)) {
							List<CityGroupBean> list1 = item.list.get(0).city_listc;
							if (CollectionUtils.isNotEmpty(list1)) {
								List<CityBean> list = new ArrayList<CityBean>();

								for (int i = 0; i < list1.size(); i++) {

									List<CityBean> list2 = list1.get(i).citys;

									if (CollectionUtils.isNotEmpty(list2)) {
										for (int j = 0; j < list2.size(); j++) {
											CityBean cityBean = list2.get(j);
											cityBean.section = i;
											cityBean.row = j;
											list.add(cityBean);
										}
									}
								}

								// Replaces city_list on every call, so rebuilding after a refresh
								// does not duplicate cities; the city beans themselves are the
								// ones from city_listc.
								item.list.get(0).city_list = list;
							}
						}
					}

				}
			}
		}
	}

	/**
	 * Same flow as getLocalSelectData, but with the traffic select request: on success store
	 * localBean, rebuild cities, then chain into products in the same mode.
	 */
	private void getTrafficSelectData(final int getDataType) {

		if (getDataType == 1) {
			showWaitingDialog(mContext);
		}

		TrafficSelectApi api = new TrafficSelectApi();
		api.apiListener = new APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {

				if (api.responseCode == 200) {
					if (api.contentCode == 0) {

						localBean = (LocalBean) api.responseData;

						rebuildSelectData();

						getProductData(getDataType);

					} else {

						ToastUtils.show(mContext, api.contentMesage);

						dismissWaitingDialog();

						if (getDataType == 2) {
							pullLayout.refreshFinish(1);
						}
					}
				} else {

					ToastUtils.show(mContext, api.responseMessage);

					dismissWaitingDialog();

					if (getDataType == 2) {
						pullLayout.refreshFinish(1);
					}
				}

			}
		};
		api.sendRequest(countryID);
	}

	/**
	 * Same flow as getLocalSelectData, but with the food select request.
	 */
	private void getFoodSelectData(final int getDataType) {

		if (getDataType == 1) {
			showWaitingDialog(mContext);
		}

		FoodSelectApi api = new FoodSelectApi();
		api.apiListener = new APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {

				if (api.responseCode == 200) {
					if (api.contentCode == 0) {

						localBean = (LocalBean) api.responseData;

						rebuildSelectData();

						getProductData(getDataType);

					} else {

						ToastUtils.show(mContext, api.contentMesage);

						dismissWaitingDialog();

						if (getDataType == 2) {
							pullLayout.refreshFinish(1);
						}
					}
				} else {

					ToastUtils.show(mContext, api.responseMessage);

					dismissWaitingDialog();

					if (getDataType == 2) {
						pullLayout.refreshFinish(1);
					}
				}

			}
		};
		api.sendRequest(countryID);
	}

	/**
	 * Same flow as getLocalSelectData, but with the travel select request, which serves all three
	 * "7" branches.
	 */
	private void getTravelSelectData(final int getDataType) {

		if (getDataType == 1) {
			showWaitingDialog(mContext);
		}

		TravelSelectApi api = new TravelSelectApi();
		api.apiListener = new APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {

				if (api.responseCode == 200) {
					if (api.contentCode == 0) {

						localBean = (LocalBean) api.responseData;

						rebuildSelectData();

						getProductData(getDataType);

					} else {

						ToastUtils.show(mContext, api.contentMesage);

						dismissWaitingDialog();

						if (getDataType == 2) {
							pullLayout.refreshFinish(1);
						}
					}
				} else {

					ToastUtils.show(mContext, api.responseMessage);

					dismissWaitingDialog();

					if (getDataType == 2) {
						pullLayout.refreshFinish(1);
					}
				}

			}
		};
		api.sendRequest(countryID);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id. The three filter-bar buttons act only once localBean
		// has arrived.
		if (v.getId() == rlDist.getId()) {
			MobclickAgent.onEvent(this, "product_list_dist_click_event",
					DataMgr.getEventLabelMap());
			TCAgent.onEvent(this, "product_list_dist_click_event", "商品列表目的地点击",
					DataMgr.getEventLabelMap());

			// A new destination popup is built only when none exists. Its dismiss listener clears
			// popDist, so the next tap builds a fresh one.
			if (localBean != null) {
				if (popDist == null) {
					// The left column starts on the first type "5" entry whose id equals
					// countryID, or else on entry 0. Example: if entry 2 matches, leftIndex is 2.
					// If nothing matches, the loop ends with index equal to the list size and
					// leftIndex stays 0.
					int leftIndex = 0;

					if (CollectionUtils.isNotEmpty(localBean.select)) {
						if (StringUtils.isNotEmpty(countryID)) {
							int index = 0;
							for (LocalSelectBean b : localBean.select) {
								if (b.type.equals("5") && b.id.equals(countryID)) {
									leftIndex = index;
									break;
								}
								index++;
							}

							if (index >= localBean.select.size()) {
								leftIndex = 0;
							}
						} else {
							if (CollectionUtils.isNotEmpty(localBean.select
									.get(0).list)) {
								leftIndex = 0;
							}
						}

					}

					// popDist must be assigned before changeDistination, because the show methods
					// find the grid through popDist's content view.
					popDist = createPopupDist(leftIndex);
					changeDistination(leftIndex);
				}

				popDist.showAsDropDown(rlDist);
				popDist.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						// After closing, the label shows the chosen city's name (the country name
						// for the "全部城市" entry), the chosen viewpoint's title, or countryName when
						// neither is set. If countryName is empty too, the default text is shown
						// in gray.
						String text = "目的地";
						if (selectedCityBean == null
								&& selectedViewPointBean == null) {
							if (StringUtils.isNotEmpty(countryName)) {
								text = countryName;
								tvDist.setTextColor(getResources().getColor(
										R.color.orange_red));
							} else {
								tvDist.setTextColor(getResources().getColor(
										R.color.common_text_gray));
								ivDist.setImageResource(R.drawable.ty_gengduo1);
							}
						} else {
							tvDist.setTextColor(getResources().getColor(
									R.color.orange_red));

							if (selectedCityBean != null) {
								if (selectedCityBean.city_name_cn
										.equals("全部城市")) {
									text = selectedCityBean.country_name;
								} else {
									text = selectedCityBean.city_name_cn;
								}
							} else if (selectedViewPointBean != null) {
								text = selectedViewPointBean.Title;
							}
						}

						tvDist.setText(text);

						popDist = null;
					}
				});

				// While the popup is open, the label is highlighted and its arrow icon swapped;
				// the dismiss listener decides the final look.
				tvDist.setTextColor(getResources().getColor(R.color.orange_red));
				ivDist.setImageResource(R.drawable.ty_gengduo2);
			}

		} else if (v.getId() == rlFilter.getId()) {

			MobclickAgent.onEvent(this, "product_list_filter_click_event",
					DataMgr.getEventLabelMap());
			TCAgent.onEvent(this, "product_list_filter_click_event", "商品列表筛选点击",
					DataMgr.getEventLabelMap());

			if (localBean != null) {

				// Before the filter popup is built, each list's selected flags are reset to match
				// the committed choices. This drops any ticks left by a popup that was closed
				// without pressing OK.
				if (selectedPreOrderBean != null) {
					if (CollectionUtils.isNotEmpty(localBean.preorder)) {
						for (LocalPreOrderBean preOrderBean : localBean.preorder) {
							if (selectedPreOrderBean.PreordID
									.equals(preOrderBean.PreordID)) {
								preOrderBean.selected = true;
							} else {
								preOrderBean.selected = false;
							}
						}
					}
				} else {
					if (CollectionUtils.isNotEmpty(localBean.preorder)) {
						for (LocalPreOrderBean preOrderBean : localBean.preorder) {
							preOrderBean.selected = false;
						}
					}
				}

				if (selectedConfirmBean != null) {
					if (CollectionUtils.isNotEmpty(localBean.confirm)) {
						for (LocalConfirmBean confirmBean : localBean.confirm) {
							if (selectedConfirmBean.value
									.equals(confirmBean.value)) {
								confirmBean.selected = true;
							} else {
								confirmBean.selected = false;
							}
						}
					}
				} else {
					if (CollectionUtils.isNotEmpty(localBean.confirm)) {
						for (LocalConfirmBean confirmBean : localBean.confirm) {
							confirmBean.selected = false;
						}
					}
				}

				if (selectedFilterTypeBean != null) {
					if (CollectionUtils.isNotEmpty(localBean.type)) {
						for (LocalFilterTypeBean filterTypeBean : localBean.type) {
							if (selectedFilterTypeBean.value
									.equals(filterTypeBean.value)) {
								filterTypeBean.selected = true;
							} else {
								filterTypeBean.selected = false;
							}
						}
					}
				} else {
					if (CollectionUtils.isNotEmpty(localBean.type)) {
						for (LocalFilterTypeBean filterTypeBean : localBean.type) {
							filterTypeBean.selected = false;
						}
					}
				}

				// A new filter popup is built on every tap, so it always starts from the flags set
				// just above.
				final PopupWindow pWindow = createPopupFilter();
				pWindow.showAsDropDown(rlFilter);

				pWindow.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						// The filter label goes back to gray only when all three filter choices
						// are empty.
						if (selectedPreOrderBean == null
								&& selectedConfirmBean == null
								&& selectedFilterTypeBean == null) {
							tvFilter.setTextColor(getResources().getColor(
									R.color.common_text_gray));
							ivFilter.setImageResource(R.drawable.ty_gengduo1);

						} else {
							tvFilter.setTextColor(getResources().getColor(
									R.color.orange_red));
						}
					}
				});

				tvFilter.setTextColor(getResources().getColor(R.color.orange_red));
				ivFilter.setImageResource(R.drawable.ty_gengduo2);
			}

		} else if (v.getId() == rlSort.getId()) {

			MobclickAgent.onEvent(this, "product_list_sort_click_event",
					DataMgr.getEventLabelMap());
			TCAgent.onEvent(this, "product_list_sort_click_event", "商品列表默认排序点击",
					DataMgr.getEventLabelMap());

			if (localBean != null) {
				final PopupWindow pWindow = createPopupSort();
				pWindow.showAsDropDown(rlSort);
				pWindow.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						// The sort label returns to gray when no sort is chosen or the chosen name
						// equals "默认排序".
						if (selectedSortBean == null
								|| selectedSortBean.name.equals("默认排序")) {
							tvSort.setTextColor(getResources().getColor(
									R.color.common_text_gray));
							ivSort.setImageResource(R.drawable.ty_gengduo1);

						} else {
							tvSort.setTextColor(getResources().getColor(
									R.color.orange_red));
						}
					}
				});

				tvSort.setTextColor(getResources().getColor(R.color.orange_red));
				ivSort.setImageResource(R.drawable.ty_gengduo2);
			}

		} else if (v.getId() == ivZaixiankefuBtn.getId()) {
			MobclickAgent.onEvent(this,
					"pop_zaixiankefu_btn_click_event", DataMgr.getEventLabelMap());
			TCAgent.onEvent(this, "pop_zaixiankefu_btn_click_event", "悬浮咨询客服按钮点击", DataMgr.getEventLabelMap());
			
			// Chat opens only when DataMgr.XiaoNeng_ID is non-empty. A nonzero return code from
			// startChat is only logged.
			if (StringUtils.isNotEmpty(DataMgr.XiaoNeng_ID)) {

				int ret = Ntalker
						.getInstance()
						.startChat(
								mContext.getApplicationContext(),
								DataMgr.XiaoNeng_ID,
								DataMgr.XiaoNeng_Name,
								null,
								null,
								null,
								ChatCustomActivity.class);
				if (ret != 0) {
					Log.e("startChat", "打开聊窗失败，错误码:" + ret);
				}
			}
		}
	}

	/**
	 * Builds the full-screen destination popup: a left list of the localBean.select entries and a
	 * right sticky-header grid that changeDistination fills. Tapping the blank area or the close
	 * container dismisses it, which runs the listener set in onClick.
	 */
	@SuppressLint("InflateParams")
	private PopupWindow createPopupDist(int leftIndex) {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View popView = layoutInflater.inflate(R.layout.pop_product_list_dist,
				null);

		final PopupWindow pWindow = new PopupWindow(this);

		pWindow.setTouchable(true);
		pWindow.setWidth(LayoutParams.MATCH_PARENT);
		pWindow.setHeight(LayoutParams.MATCH_PARENT);
		pWindow.setContentView(popView);
		pWindow.setOutsideTouchable(true);
		pWindow.setFocusable(true);
		pWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.transparent));

		View blankView = (View) popView.findViewById(R.id.blankView);
		ListView leftListView = (ListView) popView.findViewById(R.id.leftListView);
		RelativeLayout llCloseContainer = (RelativeLayout) popView.findViewById(R.id.llCloseContainer);

		StickyGridHeadersGridView gridview = (StickyGridHeadersGridView) popView
				.findViewById(R.id.asset_grid);
		gridview.setAreHeadersSticky(false);

		final PopProductListDistLeftAdapter leftAdapter = new PopProductListDistLeftAdapter(
				mContext);
		leftListView.setAdapter(leftAdapter);
		// The index is set before the data, so the first draw already marks the starting entry.
		leftAdapter.setSelectedIndex(leftIndex);
		leftAdapter.setDataList(localBean.select);

		leftListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the already selected entry does nothing; another entry marks itself and
				// refills the grid.
				if (leftAdapter.getSelectedIndex() != position) {
					leftAdapter.setSelectedIndex(position);
					leftAdapter.notifyDataSetChanged();

					changeDistination(position);
				}
			}
		});

		blankView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pWindow.dismiss();
			}
		});

		llCloseContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pWindow.dismiss();
			}
		});

		return pWindow;
	}

	/**
	 * Picks the grid adapter from the entry's type. Any other type, or an index past the end of
	 * the list, leaves the grid as it was.
	 */
	private void changeDistination(int index) {
		if (CollectionUtils.isNotEmpty(localBean.select)
				&& localBean.select.size() > index) {
			String type = localBean.select.get(index).type;
			if (type.equals("4")) { // 推荐目的地
				showRecommend(index);
			} else if (type.equals("5")) { // 国家目的地
				showCountry(index);
			} else if (type.equals("3")) { // 州/省/郡 目的地
				showState(index);
			}
		}
	}

	/**
	 * The grid lists only the first list element's city_list. Choosing a city also adopts its
	 * country id and name, clears any viewpoint, closes the popup and reloads from page 1.
	 */
	private void showRecommend(final int index) {
		StickyGridHeadersGridView gridview = (StickyGridHeadersGridView) popDist
				.getContentView().findViewById(R.id.asset_grid);

		if (CollectionUtils.isNotEmpty(localBean.select)
				&& CollectionUtils.isNotEmpty(localBean.select.get(index).list)) {

			PopProductListDistAdapter adapter = new PopProductListDistAdapter(
					mContext, localBean.select.get(index).list.get(0).city_list);
			gridview.setAdapter(adapter);
			gridview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					selectedCityBean = localBean.select.get(index).list.get(0).city_list
							.get(position);
					countryID = selectedCityBean.country_id;
					countryName = selectedCityBean.country_name;
					selectedViewPointBean = null;

					popDist.dismiss();

					getProductData(1);
				}
			});
		}
	}

	/**
	 * The grid shows the entry's viewpoints first, then its cities, under the entry's name.
	 * Picking a viewpoint uses the entry's own id and name as the country; picking a city uses the
	 * city's country.
	 */
	private void showCountry(final int index) {
		StickyGridHeadersGridView gridview = (StickyGridHeadersGridView) popDist
				.getContentView().findViewById(R.id.asset_grid);

		if (CollectionUtils.isNotEmpty(localBean.select)
				&& CollectionUtils.isNotEmpty(localBean.select.get(index).list)) {

			PopProductListDist2Adapter adapter = new PopProductListDist2Adapter(
					mContext, localBean.select.get(index).list.get(0).viewpoint,
					localBean.select.get(index).list.get(0).city_list,
					localBean.select.get(index).name);
			gridview.setAdapter(adapter);
			gridview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					if (CollectionUtils
							.isNotEmpty(localBean.select.get(index).list.get(0).viewpoint)) {
						// Positions past the viewpoints map into city_list by subtracting the
						// viewpoint count. Example: with 3 viewpoints, position 4 selects
						// city_list[1].
						if (position < localBean.select.get(index).list.get(0).viewpoint
								.size()) {
							selectedViewPointBean = localBean.select.get(index).list
									.get(0).viewpoint.get(position);
							selectedCityBean = null;
							countryID = localBean.select.get(index).id;
							countryName = localBean.select.get(index).name;
						} else {
							selectedCityBean = localBean.select.get(index).list
									.get(0).city_list.get(position
									- localBean.select.get(index).list.get(0).viewpoint
									.size());
							selectedViewPointBean = null;
							countryID = selectedCityBean.country_id;
							countryName = selectedCityBean.country_name;
						}
					} else {
						selectedCityBean = localBean.select.get(index).list
								.get(0).city_list.get(position);
						selectedViewPointBean = null;
						countryID = selectedCityBean.country_id;
						countryName = selectedCityBean.country_name;
					}

					popDist.dismiss();

					getProductData(1);
				}
			});

		}

	}

	/**
	 * The grid shows the entry's hot cities first, then its full city_list. Either way a city is
	 * chosen, its country is adopted, any viewpoint is cleared, and page 1 is reloaded.
	 */
	private void showState(final int index) {
		StickyGridHeadersGridView gridview = (StickyGridHeadersGridView) popDist
				.getContentView().findViewById(R.id.asset_grid);

		if (CollectionUtils.isNotEmpty(localBean.select)
				&& CollectionUtils.isNotEmpty(localBean.select.get(index).list)) {

			PopProductListDist3Adapter adapter = new PopProductListDist3Adapter(
					mContext, localBean.select.get(index).list.get(0).hot_city,
					localBean.select.get(index).list.get(0).city_list,
					localBean.select.get(index).name);
			gridview.setAdapter(adapter);
			gridview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					if (CollectionUtils
							.isNotEmpty(localBean.select.get(index).list.get(0).hot_city)) {
						// Positions past the hot cities map into city_list by subtracting the
						// hot-city count. Example: with 5 hot cities, position 5 selects
						// city_list[0].
						if (position < localBean.select.get(index).list.get(0).hot_city
								.size()) {
							selectedCityBean = localBean.select.get(index).list
									.get(0).hot_city.get(position);
						} else {
							selectedCityBean = localBean.select.get(index).list
									.get(0).city_list.get(position
									- localBean.select.get(index).list.get(0).hot_city
									.size());
						}
					} else {
						selectedCityBean = localBean.select.get(index).list
								.get(0).city_list.get(position);
					}

					countryID = selectedCityBean.country_id;
					countryName = selectedCityBean.country_name;
					selectedViewPointBean = null;

					popDist.dismiss();

					getProductData(1);
				}
			});
		}

	}

	/**
	 * Lists localBean.sort. Tapping an item commits it as the sort choice, puts its name on the
	 * sort label, closes the popup and reloads from page 1.
	 */
	@SuppressLint("InflateParams")
	private PopupWindow createPopupSort() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View popView = layoutInflater.inflate(
				R.layout.pop_product_list_sort, null);

		final PopupWindow pWindow = new PopupWindow(this);

		pWindow.setTouchable(true);
		pWindow.setWidth(LayoutParams.MATCH_PARENT);
		pWindow.setHeight(LayoutParams.MATCH_PARENT);
		pWindow.setContentView(popView);
		pWindow.setOutsideTouchable(true);
		pWindow.setFocusable(true);
		pWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.transparent));

		ListView listview = (ListView) popView.findViewById(R.id.listview);
		RelativeLayout llCloseContainer = (RelativeLayout) popView.findViewById(R.id.llCloseContainer);

		PopProductListSortAdapter adapter = new PopProductListSortAdapter(mContext);
		adapter.setDataList(localBean.sort);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				LocalSortBean bean = localBean.sort.get(position);
				selectedSortBean = bean;
				tvSort.setText(selectedSortBean.name);

				pWindow.dismiss();
				getProductData(1);
			}
		});

		// Any tap that reaches the popup's root view closes the popup without changing the sort
		// choice.
		popView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pWindow.dismiss();
			}
		});

		llCloseContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pWindow.dismiss();
			}
		});

		return pWindow;
	}

	/**
	 * Builds the filter popup from the selected flags on localBean's lists. The tag handlers
	 * change only those flags; OK turns them into committed choices and reloads, while clear
	 * resets the flags without committing anything.
	 */
	@SuppressLint("InflateParams")
	private PopupWindow createPopupFilter() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View popView = layoutInflater.inflate(
				R.layout.pop_product_list_filter, null);

		final PopupWindow pWindow = new PopupWindow(this);

		pWindow.setTouchable(true);
		pWindow.setWidth(LayoutParams.MATCH_PARENT);
		pWindow.setHeight(LayoutParams.MATCH_PARENT);
		pWindow.setContentView(popView);
		pWindow.setOutsideTouchable(true);
		pWindow.setFocusable(true);
		pWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));

		View blankView = (View) popView.findViewById(R.id.blankView);
		final LinearLayout llContainer = (LinearLayout) popView.findViewById(R.id.llContainer);

		Button btnOK = (Button) popView.findViewById(R.id.btnOK);
		TextView tvClearSelected = (TextView) popView.findViewById(R.id.tvClearSelected);
		RelativeLayout llCloseContainer = (RelativeLayout) popView.findViewById(R.id.llCloseContainer);

		blankView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pWindow.dismiss();
			}
		});

		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// For each of the three lists, the first bean still marked selected becomes the
				// committed choice, or null if none is. The tag handlers keep at most one bean
				// marked per list.
				selectedPreOrderBean = null;
				if (CollectionUtils.isNotEmpty(localBean.preorder)) {
					for (LocalPreOrderBean preOrderBean : localBean.preorder) {
						if (preOrderBean.selected) {
							selectedPreOrderBean = preOrderBean;
							break;
						}
					}
				}

				selectedConfirmBean = null;
				if (CollectionUtils.isNotEmpty(localBean.confirm)) {
					for (LocalConfirmBean confirmBean : localBean.confirm) {
						if (confirmBean.selected) {
							selectedConfirmBean = confirmBean;
							break;
						}
					}
				}

				selectedFilterTypeBean = null;
				if (CollectionUtils.isNotEmpty(localBean.type)) {
					for (LocalFilterTypeBean filterTypeBean : localBean.type) {
						if (filterTypeBean.selected) {
							selectedFilterTypeBean = filterTypeBean;
							break;
						}
					}
				}

				pWindow.dismiss();
				getProductData(1);
			}
		});

		tvClearSelected.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clearing only unticks the beans and redraws. The committed choices stay in force
				// until OK is pressed, and closing without OK leaves them unchanged.
				if (CollectionUtils.isNotEmpty(localBean.preorder)) {
					for (LocalPreOrderBean preOrderBean : localBean.preorder) {
						preOrderBean.selected = false;
					}
				}

				if (CollectionUtils.isNotEmpty(localBean.confirm)) {
					for (LocalConfirmBean confirmBean : localBean.confirm) {
						confirmBean.selected = false;
					}
				}

				if (CollectionUtils.isNotEmpty(localBean.type)) {
					for (LocalFilterTypeBean filterTypeBean : localBean.type) {
						filterTypeBean.selected = false;
					}
				}

				setFilterPopupContent(llContainer);
			}
		});

		llCloseContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pWindow.dismiss();
			}
		});

		// Fills the sections once on creation; the clear action calls this again.
		setFilterPopupContent(llContainer);

		return pWindow;
	}

	/**
	 * Rebuilds the filter sections from localBean. There is a booking-type section (the preorder
	 * list for category "1", or the type list otherwise unless the booking type is "19" or "20"),
	 * then a confirm section. Each tag's id is its index in the bean list, and the click handlers
	 * use that id to find the bean.
	 */
	@SuppressLint("InflateParams")
	private void setFilterPopupContent(LinearLayout llContainer) {
		// Old sections are removed first, so a redraw after clearing does not stack duplicate
		// sections.
		llContainer.removeAllViews();

		if (productType.equals("1")) {
			List<LocalPreOrderBean> list1 = localBean.preorder;

			if (CollectionUtils.isNotEmpty(list1)) {
				View v = LayoutInflater.from(mContext).inflate(
						R.layout.item_product_list_filter, null);
				llContainer.addView(v);

				TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
				tvTitle.setText("预订类型");

				final TagListView preOrderTagContent = (TagListView) v
						.findViewById(R.id.tagContent);

				final List<Tag> preOrderTags = new ArrayList<Tag>();
				for (int i = 0; i < list1.size(); i++) {
					Tag tag = new Tag();
					tag.setId(i);
					tag.setChecked(list1.get(i).selected);
					tag.setTitle(list1.get(i).PreordName);
					preOrderTags.add(tag);
				}
				preOrderTagContent.setTags(preOrderTags);

				preOrderTagContent
						.setOnTagClickListener(new OnTagClickListener() {

							@Override
							public void onTagClick(TagView tagView, Tag tag) {

								List<LocalPreOrderBean> list1 = localBean.preorder;
								// Single choice: tapping an unticked tag unticks every bean, ticks
								// this one and rebuilds the tags from the beans. Tapping an
								// already ticked tag changes nothing, so a choice can only be
								// undone through clear.
								if (!list1.get(tag.getId()).selected) {
									for (LocalPreOrderBean d : list1) {
										d.selected = false;
									}

									list1.get(tag.getId()).selected = true;

									List<Tag> mTags = new ArrayList<Tag>();
									for (int i = 0; i < list1.size(); i++) {
										Tag tag_ = new Tag();
										tag_.setId(i);
										tag_.setChecked(list1.get(i).selected);
										tag_.setTitle(list1.get(i).PreordName);
										mTags.add(tag_);
									}
									preOrderTagContent.setTags(mTags);
								}

							}
						});
			}

		} else {
			List<LocalFilterTypeBean> list1 = localBean.type;

			// The type list gets a section only when it is non-empty and the intent's booking type
			// is neither "19" nor "20".
			if (CollectionUtils.isNotEmpty(list1) && !bookTypeValue.equals("19") && !bookTypeValue.equals("20")) {
				View v = LayoutInflater.from(mContext).inflate(
						R.layout.item_product_list_filter, null);
				llContainer.addView(v);

				TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
				tvTitle.setText("预订类型");

				final TagListView tagContent = (TagListView) v
						.findViewById(R.id.tagContent);

				final List<Tag> mTags = new ArrayList<Tag>();
				for (int i = 0; i < list1.size(); i++) {
					Tag tag = new Tag();
					tag.setId(i);
					tag.setChecked(list1.get(i).selected);
					tag.setTitle(list1.get(i).name);
					mTags.add(tag);
				}
				tagContent.setTags(mTags);

				tagContent.setOnTagClickListener(new OnTagClickListener() {

					@Override
					public void onTagClick(TagView tagView, Tag tag) {

						List<LocalFilterTypeBean> list1 = localBean.type;
						// Same single-choice rule as the preorder section, applied to the type
						// list.
						if (!list1.get(tag.getId()).selected) {
							for (LocalFilterTypeBean d : list1) {
								d.selected = false;
							}

							list1.get(tag.getId()).selected = true;

							List<Tag> mTags = new ArrayList<Tag>();
							for (int i = 0; i < list1.size(); i++) {
								Tag tag_ = new Tag();
								tag_.setId(i);
								tag_.setChecked(list1.get(i).selected);
								tag_.setTitle(list1.get(i).name);
								mTags.add(tag_);
							}
							tagContent.setTags(mTags);
						}

					}
				});
			}
		}

		// The confirm section is added for every category whenever localBean.confirm has entries.
		List<LocalConfirmBean> list2 = localBean.confirm;
		if (CollectionUtils.isNotEmpty(list2)) {
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.item_product_list_filter, null);
			llContainer.addView(v);

			TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			tvTitle.setText("出票时间");

			final TagListView tagContent = (TagListView) v
					.findViewById(R.id.tagContent);

			final List<Tag> mTags = new ArrayList<Tag>();
			for (int i = 0; i < list2.size(); i++) {
				Tag tag = new Tag();
				tag.setId(i);
				tag.setChecked(list2.get(i).selected);
				tag.setTitle(list2.get(i).name);
				mTags.add(tag);
			}
			tagContent.setTags(mTags);

			tagContent.setOnTagClickListener(new OnTagClickListener() {

				@Override
				public void onTagClick(TagView tagView, Tag tag) {

					List<LocalConfirmBean> list2 = localBean.confirm;

					// Same single-choice rule, applied to the confirm list.
					if (!list2.get(tag.getId()).selected) {
						for (LocalConfirmBean d : list2) {
							d.selected = false;
						}

						list2.get(tag.getId()).selected = true;

						List<Tag> mTags = new ArrayList<Tag>();
						for (int i = 0; i < list2.size(); i++) {
							Tag tag_ = new Tag();
							tag_.setId(i);
							tag_.setChecked(list2.get(i).selected);
							tag_.setTitle(list2.get(i).name);
							mTags.add(tag_);
						}
						tagContent.setTags(mTags);
					}

				}
			});
		}

	}
}
