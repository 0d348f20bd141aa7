/*
 * Runs a keyword product search scoped to the destination held in the cache. Typing fetches
 * destination hints, and submitting a keyword loads a paged result into an expandable list with a
 * top tab strip and a bottom filter bar. Every list request goes through fetchData, which sends
 * the shared reqBean tagged with currentRequestType. The response handler uses that type to decide
 * whether to replace dataBean, merge into it or append a page, and whether setData rebuilds the
 * tabs and the bottom bar. A sequence number drops every response but the newest. Picking a
 * destination caches it, passes it to the running MainActivity's home view and closes this screen.
 */
package com.gf.rruu.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.HomeSearchAdapter_V10;
import com.gf.rruu.adapter.ProductSearchHintAdapter;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.LocalGoodListApi_V10;
import com.gf.rruu.api.SearchWordHintApi;
import com.gf.rruu.bean.DestinationBean_V10;
import com.gf.rruu.bean.DestinationSearchBean;
import com.gf.rruu.bean.LocalGoodListBean_V10;
import com.gf.rruu.bean.LocalGoodRequestBean;
import com.gf.rruu.bean.ProductBean;
import com.gf.rruu.bean.RecentlySearchBean;
import com.gf.rruu.bean.SearchWordHintBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.db.RUDB;
import com.gf.rruu.dialog.DeleteDialog;
import com.gf.rruu.dialog.LocalGoodListFilterDialog;
import com.gf.rruu.dialog.LocalGoodListSortDialog;
import com.gf.rruu.dialog.LocalGoodListTimeDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LocationMgr;
import com.gf.rruu.shape.ViewShape;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.utils.WidgetUtils;
import com.gf.rruu.view.MainHomeView_V10;
import com.third.view.pullablelistview.PullToRefreshLayout;
import com.third.view.pullablelistview.PullableExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity_V10 extends BaseActivity {
	@ViewBinder
	TabLayout topTab;
	@ViewBinder
	PullableExpandableListView expandListView;
	@ViewBinder
	LinearLayout llBottomBar;
	@ViewBinder
	LinearLayout llBottomContainer;
	@ViewBinder
	RelativeLayout rlTopTabContainer;
	@ViewBinder
	PullToRefreshLayout pullLayout;
	@ViewBinder
	TextView empty;
	@ViewBinder
	EditText etSearch;
	@ViewBinder
	ListView hintListView;
	@ViewBinder
	ImageView ivClearInputText;
	@ViewBinder
	LinearLayout llEditContainer;

	/**
	 * Current result shown by the list: products, related products, destinations, and the tab and
	 * filter options the server returned. Later requests merge into it field by field rather than
	 * always replacing it.
	 */
	private LocalGoodListBean_V10 dataBean;
	private HomeSearchAdapter_V10 adapter;
	/**
	 * Set just before each fetchData call. The response handler reads it to choose how the new
	 * data is merged, so it must name the action that started the request.
	 */
	private int currentRequestType;
	/**
	 * Set when a page comes back short or empty. It stops the adapter's scroll-to-bottom callback
	 * from starting further load-more requests until a full page arrives again.
	 */
	private boolean haveLoadAllData = false;
	private DestinationBean_V10.DestinationBournBean selected_Destination_Model_V10;
	/**
	 * Request object shared by every handler. Each one edits keyword, filters or pageindex in
	 * place, then calls fetchData. pageindex is the next page to ask for and is raised after each
	 * successful response.
	 */
	private LocalGoodRequestBean reqBean;
	private String topTitle;
	/**
	 * Read from the intent extra "Search_Type" (default 0). It only tags the recent-search records
	 * saved from the hint list.
	 */
	private int searchType;
	/**
	 * Backing list for the hint adapter. Hint row 0 is the typed keyword, so hint row n maps to
	 * searchData[n - 1].
	 */
	private List<DestinationSearchBean> searchData;
	private ProductSearchHintAdapter searchHintAdapter;
	private LinearLayout llFooterViewContainer;

	private LocalGoodListBean_V10.SortBean selectedSortBean;
	private LocalGoodListBean_V10.ByTimesBean selectedByTimeBean;
	private LocalGoodListBean_V10.PreOrderBean selectedPreOrderBean;
	private LocalGoodListBean_V10.ConfirmBean selectedConfirmBean;
	/**
	 * True from the start of fetchData until the newest response is handled. It keeps the scroll
	 * callback from sending a second load-more while one is in flight.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Raised by each fetchData call. A response whose captured number no longer equals it is
	 * ignored, so only the latest request updates the screen.
	 */
	private int latestRequestSeq = 0;
	/**
	 * False while the first-load setData adds tabs, because TabLayout selects the first tab added
	 * to an empty strip. Without this guard, that selection would fire a Change_Top_Tab fetch. It
	 * also blocks auto load-more until the first result is shown.
	 */
	private boolean initFinished = false;

	/**
	 * Values for currentRequestType. Refresh and LoadMore use the pull layout's own indicators;
	 * the other three show the waiting dialog.
	 */
	private interface RequestDataType {
		int First_Load = 1;
		int Refresh = 2;
		int LoadMore = 3;
		int Change_Top_Tab = 4;
		int Change_Bottom_Condition = 5;
	}

	/**
	 * Binds the annotated views, wires every listener in initView, then starts the first load with
	 * currentRequestType already set to First_Load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_search_v10);
		ViewFinder.find(this);
		initView();
		fetchData();
	}

	private void initView() {
		// An incoming LocalGoodRequestBean, when present, supplies the keyword and filters for the
		// first search; otherwise a fresh bean with bigtype "1" is used.
		if (getIntent() != null && getIntent().getExtras() != null) {
			reqBean = (LocalGoodRequestBean) getIntent().getExtras().getSerializable("Product_List_Request_Parameter");
			topTitle = getIntent().getExtras().getString("Top_Title");
			searchType = getIntent().getExtras().getInt("Search_Type", 0);
		}

		selected_Destination_Model_V10 = (DestinationBean_V10.DestinationBournBean) CacheDataUtils
				.getCacheByKey("Selected_Destination_Model_V10");

		if (reqBean == null) {
			reqBean = new LocalGoodRequestBean();
			reqBean.bigtype = "1";
		}
		// The cached destination's bourn_id scopes every list request, and fetchSearchData reads
		// the same cached object for hint requests.
		reqBean.bourn_id = selected_Destination_Model_V10.bourn_id;
		currentRequestType = RequestDataType.First_Load;
		dataBean = new LocalGoodListBean_V10();

		if (StringUtils.isNotEmpty(reqBean.keyword)) {
			etSearch.setText(reqBean.keyword);
		}

		// The tab strip, bottom bar and list stay hidden until a response shows there is something
		// to display.
		rlTopTabContainer.setVisibility(View.GONE);
		llBottomContainer.setVisibility(View.GONE);
		pullLayout.setVisibility(View.GONE);

		Drawable d = ViewShape.getRoundRectShapeDrawable(getResources().getColor(R.color.gray_eeeeee),
				DataMgr.dip2px(2));
		// View.setBackground exists only from API 16, so older devices use the older
		// setBackgroundDrawable call.
		if (Build.VERSION.SDK_INT >= 16) {
			llEditContainer.setBackground(d);
		} else {
			llEditContainer.setBackgroundDrawable(d);
		}

		ivClearInputText.setVisibility(View.GONE);

		searchData = new ArrayList<>();
		searchHintAdapter = new ProductSearchHintAdapter(mContext);
		hintListView.setAdapter(searchHintAdapter);

		// Row 0 runs the typed keyword as a new first-load search with filters reset. Any other
		// row offers to switch to destination searchData[position - 1] behind a confirm dialog;
		// confirming caches it, hands it to the first MainActivity found in the activity list and
		// closes this screen.
		hintListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				WidgetUtils.hideSoftInput(mContext, etSearch);
				if (position == 0) {
					reqBean.keyword = etSearch.getEditableText().toString().trim();
					resetFilters();
					reqBean.pageindex = 1;
					currentRequestType = RequestDataType.First_Load;
					fetchData();
					hintListView.setVisibility(View.GONE);
				} else {
					DeleteDialog dialog = new DeleteDialog(mContext,
							"即将切换到 " + searchData.get(position - 1).bourn_name);
					dialog.setOkText("确认");
					dialog.show();
					dialog.okListener = new DeleteDialog.DeleteDialogListener() {
						@Override
						public void onOK() {
							DestinationSearchBean search = searchData.get(position - 1);
							DestinationBean_V10.DestinationBournBean bean = new DestinationBean_V10.DestinationBournBean();
							bean.bourn_id = search.bourn_id;
							bean.bourn_name = search.bourn_name;

							CacheDataUtils.saveCacheByKey("Selected_Destination_Model_V10", bean);
							for (Activity ac : BaseActivity.activityList) {
								if (ac == null) {
									continue;
								}
								if (ac instanceof MainActivity) {
									MainHomeView_V10 homeView = ((MainActivity) ac).homeView_V10;
									if (homeView != null) {
										Intent intent = new Intent();
										Bundle b = new Bundle();
										b.putSerializable("data", bean);
										intent.putExtras(b);
										homeView.onRequestResult(intent);
									}

									break;
								}
							}
							finish();
						}
					};
				}

				// 保存搜索记录
				RecentlySearchBean exist = RUDB.getRecentlySearchByTK(searchType, reqBean.keyword);
				if (exist != null) {
					RUDB.deleteRecentlySearch(exist.id);
				}
				RecentlySearchBean bean = new RecentlySearchBean();
				bean.city_id = null;
				bean.city_name = null;
				bean.keyword = reqBean.keyword;
				bean.search_type = searchType;
				bean.create_time = System.currentTimeMillis();
				RUDB.saveRecentlySearch(bean);
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each non-blank edit shows the hint list and requests hints for the trimmed text.
				// Clearing the box hides the list and empties the adapter, so old hints never
				// flash back when typing resumes.
				if (s.toString().trim().length() > 0) {
					hintListView.setVisibility(View.VISIBLE);
					fetchSearchData(s.toString().trim());
					ivClearInputText.setVisibility(View.VISIBLE);
				} else {
					hintListView.setVisibility(View.GONE);
					searchData.clear();
					searchHintAdapter.setDataList(searchData, "");
					searchHintAdapter.notifyDataSetChanged();

					ivClearInputText.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Any editor action with non-blank text starts a fresh first-load search at page 1 with
		// filters reset. Blank text only shows a toast. Returning true marks the action as
		// handled.
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String text = etSearch.getEditableText().toString().trim();
				if (StringUtils.isNotEmpty(text)) {
					WidgetUtils.hideSoftInput(mContext, etSearch);
					reqBean.keyword = text;
					resetFilters();
					reqBean.pageindex = 1;
					currentRequestType = RequestDataType.First_Load;
					fetchData();
					hintListView.setVisibility(View.GONE);
				} else {
					ToastUtils.show(mContext, "请输入关键字");
				}
				return true;
			}
		});

		// The indicator line of each custom tab view follows selection. Once initFinished is set,
		// picking a tab reloads page 1 with that tab's ptypeid as booktype, and sort, time and
		// confirm go back to "0" so the rebuilt bottom bar matches the request.
		topTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				View view = tab.getCustomView();
				View indicatorLine = view.findViewById(R.id.indicatorLine);
				indicatorLine.setVisibility(View.VISIBLE);

				if (initFinished) {
					currentRequestType = RequestDataType.Change_Top_Tab;
					reqBean.pageindex = 1;
					reqBean.booktype = dataBean.toptype.get(tab.getPosition()).ptypeid;
					reqBean.sort = "0";
					reqBean.buttime = "0";
					reqBean.isconfirm = "0";
					selectedSortBean = null;
					selectedByTimeBean = null;
					selectedPreOrderBean = null;
					selectedConfirmBean = null;
					fetchData();
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				View view = tab.getCustomView();
				View indicatorLine = view.findViewById(R.id.indicatorLine);
				indicatorLine.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		// A pull-down reloads page 1 and replaces only the product list. Pull-up load-more keeps
		// the current pageindex, which already points at the next page.
		pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				currentRequestType = RequestDataType.Refresh;
				reqBean.pageindex = 1;
				fetchData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				currentRequestType = RequestDataType.LoadMore;
				fetchData();
			}
		});

		// The footer's height is 0.3375 of the screen width, for example 1080 × 0.3375 ≈ 364 px.
		// It stays hidden until a later page comes back short.
		View brandView = LayoutInflater.from(mContext).inflate(R.layout.view_local_good_list_brand, null);
		llFooterViewContainer = (LinearLayout) brandView.findViewById(R.id.llFooterViewContainer);
		llFooterViewContainer.setVisibility(View.GONE);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(DataMgr.screenWidth,
				(int) (DataMgr.screenWidth * 0.3375f));
		llFooterViewContainer.setLayoutParams(p);
		expandListView.addFooterView(brandView);
		brandView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Paging is started by the adapter's toBottom callback and the pull layout's onLoadMore.
		// The list's own load view starts hidden on a transparent background and is shown by
		// fetchData during load-more.
		expandListView.setCanLoadMore(false);
		expandListView.addLoadView();
		expandListView.setFinishedViewVisibility(View.GONE);
		expandListView.setRunningViewVisibility(View.GONE);
		expandListView.setLoadViewBackground(R.color.transparent);

		//加载数据
		adapter = new HomeSearchAdapter_V10(mContext);
		expandListView.setAdapter(adapter);
		resetNewAdapter();
	}

	/**
	 * A new keyword search starts from the default book type, sort, time and confirm filters, as the
	 * bottom bar is rebuilt with default labels.
	 */
	private void resetFilters() {
		reqBean.booktype = "0";
		reqBean.sort = "0";
		reqBean.buttime = "0";
		reqBean.isconfirm = "0";
		selectedSortBean = null;
		selectedByTimeBean = null;
		selectedPreOrderBean = null;
		selectedConfirmBean = null;
	}

	/**
	 * Installs the scroll-to-bottom callback on the current adapter and the child and group click
	 * handlers on the list. Call it after every new HomeSearchAdapter_V10 is created, because the
	 * callback lives on the adapter instance.
	 */
	private void resetNewAdapter() {
		adapter.toBottomListener = new HomeSearchAdapter_V10.ScrollToBottomListener() {
			@Override
			public void toBottom() {
				// Load-more starts only after the first result, with no request in flight and more
				// data expected. It also needs the last visible child's bottom plus the
				// dip2px(133) margin to reach the list height. With that margin taken as 400 px, a
				// child ending at 1300 in a 1600 px list triggers, since 1700 ≥ 1600.
				if (initFinished && !isLoadingMore && !haveLoadAllData) {
					if (expandListView == null || dataBean == null)
						return;
					if (expandListView != null) {
						int height = expandListView.getHeight();
						if (height > 0 && expandListView.getChildCount() > 0) {
							View lastView = expandListView.getChildAt(expandListView.getChildCount() - 1);
							if (lastView != null) {
								int itemBottom = lastView.getBottom();
								if (itemBottom + DataMgr.dip2px(133) >= height) {
									currentRequestType = RequestDataType.LoadMore;
									fetchData();
								}
							}
						}
					}
				}
			}
		};

		expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
										long id) {
				// Child clicks are routed by group index: 0 holds destinations, 1 holds products
				// and any other group holds related products. Each size check skips positions past
				// the end of the list it reads from.
				if (groupPosition == 0) {// 切换目的地
					if (dataBean != null && CollectionUtils.getSize(dataBean.bournlist) > childPosition) {
						final LocalGoodListBean_V10.DestinationBean _bean = dataBean.bournlist.get(childPosition);
						DeleteDialog dialog = new DeleteDialog(mContext, "即将切换到 " + _bean.bourn_name);
						dialog.setOkText("确认");
						dialog.show();
						dialog.okListener = new DeleteDialog.DeleteDialogListener() {
							@Override
							public void onOK() {
								DestinationBean_V10.DestinationBournBean bean = new DestinationBean_V10.DestinationBournBean();
								bean.bourn_id = _bean.bourn_id;
								bean.bourn_name = _bean.bourn_name;
								CacheDataUtils.saveCacheByKey("Selected_Destination_Model_V10", bean);
								for (Activity ac : BaseActivity.activityList) {
									if (ac == null) {
										continue;
									}
									if (ac instanceof MainActivity) {
										MainHomeView_V10 homeView = ((MainActivity) ac).homeView_V10;
										if (homeView != null) {
											Intent intent = new Intent();
											Bundle b = new Bundle();
											b.putSerializable("data", bean);
											intent.putExtras(b);
											homeView.onRequestResult(intent);
										}

										break;
									}
								}
								finish();
							}
						};
					}

				} else if (groupPosition == 1) {
					if (dataBean != null && CollectionUtils.getSize(dataBean.prolist) > childPosition) {
						ProductBean bean = dataBean.prolist.get(childPosition);
						Bundle b = new Bundle();
						b.putString("Travel_ID", bean.TravelID);
						b.putString("Top_Title", bean.Title);
						UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
					}
				} else {
					if (dataBean != null && CollectionUtils.getSize(dataBean.relapro) > childPosition) {
						ProductBean bean = dataBean.relapro.get(childPosition);
						Bundle b = new Bundle();
						b.putString("Travel_ID", bean.TravelID);
						b.putString("Top_Title", bean.Title);
						UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
					}
				}

				return true;
			}
		});
		// Returning true consumes group clicks, so users cannot collapse the groups that setData
		// and the response handler expand.
		expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

	}

	/**
	 * Hint results replace searchData as a whole. A success with no bean or an empty bournlist
	 * still clears the previous hints, and the key is passed to the adapter with the list.
	 */
	private void fetchSearchData(final String key) {
		SearchWordHintApi api = new SearchWordHintApi();
		api.apiListener = new BaseApi.APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						searchData.clear();
						SearchWordHintBean b = (SearchWordHintBean) api.responseData;
						if (b != null) {
							List<DestinationSearchBean> list = b.bournlist;
							if (CollectionUtils.getSize(list) > 0) {
								searchData.addAll(list);
							}
						}
						searchHintAdapter.setDataList(searchData, key);
						searchHintAdapter.notifyDataSetChanged();
					} else {
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};
		api.sendRequest(selected_Destination_Model_V10.bourn_id, key);
	}

	/**
	 * Hides the soft keyboard from whichever view holds focus, if any, then closes the screen.
	 */
	public void cancelBtnClick(View view) {
		if (getCurrentFocus() != null) {
			WidgetUtils.hideSoftInput(mContext, getCurrentFocus());
		}
		finish();
	}

	/**
	 * Setting empty text runs afterTextChanged, which also hides the hint list and clears
	 * searchData.
	 */
	public void onClearInputTextClick(View v) {
		etSearch.setText("");
		ivClearInputText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Applies dataBean to the screen according to currentRequestType. First_Load rebuilds the tab
	 * strip. First_Load and Change_Top_Tab rebuild the bottom bar from the returned option lists.
	 * Every call pushes the three lists to the adapter and expands all groups.
	 */
	private void setData() {
		if (dataBean != null) {
			if (currentRequestType == RequestDataType.First_Load) {
				// Tabs are rebuilt from toptype in server order, so tab position i matches
				// toptype.get(i) when a tab is later picked.
				topTab.removeAllTabs();
				if (CollectionUtils.isNotEmpty(dataBean.toptype)) {
					rlTopTabContainer.setVisibility(View.VISIBLE);
					for (LocalGoodListBean_V10.TopTypeBean bean : dataBean.toptype) {
						View item = LayoutInflater.from(mContext).inflate(R.layout.view_local_good_list_top_item, null);
						TextView tvName = (TextView) item.findViewById(R.id.tvName);
						View indicatorLine = item.findViewById(R.id.indicatorLine);

						tvName.setText(bean.typeName);
						indicatorLine.setVisibility(View.INVISIBLE);

						TabLayout.Tab tab = topTab.newTab().setCustomView(item);
						topTab.addTab(tab);
					}
				}
			}

			if (currentRequestType == RequestDataType.First_Load
					|| currentRequestType == RequestDataType.Change_Top_Tab) {
				// Each bottom button exists only when its option list is non-empty. A divider goes
				// before a button only if something is already in the bar, so the bar never starts
				// with a divider. For example, with no sort options the time button comes first
				// with no divider.
				llBottomBar.removeAllViews();
				boolean isClick;

				if (CollectionUtils.isNotEmpty(dataBean.sort)) {
					final TextView tv = createBottomBarTV();
					tv.setText("排序");

					// A button is greyed and does nothing when both product lists are empty. The
					// choice is frozen into a final flag at build time, so it changes only when
					// the bar is rebuilt.
					if (CollectionUtils.isEmpty(dataBean.prolist) && CollectionUtils.isEmpty(dataBean.relapro)
							&& (currentRequestType == RequestDataType.Change_Top_Tab
							|| currentRequestType == RequestDataType.First_Load)) {// 第一次加载，或者切换tab
						isClick = false;
						tv.setTextColor(getResources().getColor(R.color.gary_dddddd));
					} else {
						isClick = true;
						tv.setTextColor(getResources().getColor(R.color.black_111111));
					}
					llBottomBar.addView(tv);
					final boolean isSortClick = isClick;
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 排序
							if (isSortClick) {
								LocalGoodListSortDialog dialog = new LocalGoodListSortDialog(mContext,
										dataBean.sort);
								dialog.show();
								dialog.listener = new LocalGoodListSortDialog.LocalGoodListSortDialogListener() {
									@Override
									public void onFinish(LocalGoodListBean_V10.SortBean bean) {
										// 如果选的是 5，那么就需要手动获取定位，并且传给服务器
										if (bean.value.equals("5")) {
											Location mLocation = LocationMgr.getInstance(mContext).getLocation();
											if (mLocation == null)
												return;
											reqBean.latitude = String.valueOf(mLocation.getLatitude());
											reqBean.longitude = String.valueOf(mLocation.getLongitude());
										}

										selectedSortBean = bean;
										tv.setText(bean.name);
										tv.setTextColor(getResources().getColor(R.color.red_ff3839));

										// A bottom-bar choice reloads page 1 as
										// Change_Bottom_Condition. That response path does not
										// call setData, so the red label set here survives the
										// reload.
										currentRequestType = RequestDataType.Change_Bottom_Condition;
										reqBean.pageindex = 1;
										reqBean.sort = selectedSortBean.value;

										fetchData();
									}
								};
							}
						}
					});
				}

				if (CollectionUtils.isNotEmpty(dataBean.bytimes)) {
					if (llBottomBar.getChildCount() > 0) {
						View line = createDiverLine();
						llBottomBar.addView(line);
					}

					final TextView tv = createBottomBarTV();
					tv.setText("可用时间");
					if (CollectionUtils.isEmpty(dataBean.prolist) && CollectionUtils.isEmpty(dataBean.relapro)
							&& (currentRequestType == RequestDataType.Change_Top_Tab
							|| currentRequestType == RequestDataType.First_Load)) {// 第一次加载，或者切换tab
						isClick = false;
						tv.setTextColor(getResources().getColor(R.color.gary_dddddd));
					} else {
						isClick = true;
						tv.setTextColor(getResources().getColor(R.color.black_111111));
					}
					llBottomBar.addView(tv);
					final boolean _isClick = isClick;
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 可用时间
							if (_isClick) {
								LocalGoodListTimeDialog dialog = new LocalGoodListTimeDialog(mContext,
										dataBean.bytimes);
								dialog.show();
								dialog.listener = new LocalGoodListTimeDialog.LocalGoodListTimeDialogListener() {
									@Override
									public void onFinish(LocalGoodListBean_V10.ByTimesBean bean) {
										selectedByTimeBean = bean;
										tv.setText(bean.name);
										tv.setTextColor(getResources().getColor(R.color.red_ff3839));

										currentRequestType = RequestDataType.Change_Bottom_Condition;
										reqBean.pageindex = 1;
										reqBean.buttime = selectedByTimeBean.tid;

										fetchData();
									}
								};
							}
						}
					});
				}

				if (CollectionUtils.isNotEmpty(dataBean.preorder) || CollectionUtils.isNotEmpty(dataBean.confirm)) {
					if (llBottomBar.getChildCount() > 0) {
						View line = createDiverLine();
						llBottomBar.addView(line);
					}

					final TextView tv = createBottomBarTV();
					tv.setText("筛选");
					if (CollectionUtils.isEmpty(dataBean.prolist) && CollectionUtils.isEmpty(dataBean.relapro)
							&& (currentRequestType == RequestDataType.Change_Top_Tab
							|| currentRequestType == RequestDataType.First_Load)) {// 第一次加载，或者切换tab
						isClick = false;
						tv.setTextColor(getResources().getColor(R.color.gary_dddddd));
					} else {
						isClick = true;
						tv.setTextColor(getResources().getColor(R.color.black_111111));
					}

					llBottomBar.addView(tv);
					final boolean isPreorderClick = isClick;
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 筛选
							if (isPreorderClick) {
								LocalGoodListFilterDialog dialog = new LocalGoodListFilterDialog(mContext, dataBean);
								dialog.show();

								dialog.listener = new LocalGoodListFilterDialog.LocalGoodListFilterDialogListener() {
									@Override
									public void onFinish(LocalGoodListBean_V10.PreOrderBean preOrderBean,
														 LocalGoodListBean_V10.ConfirmBean confirmBean) {
										selectedPreOrderBean = preOrderBean;
										selectedConfirmBean = confirmBean;

										// The filter label is red only while a pre-order or
										// confirm choice is active.
										if (selectedConfirmBean == null && selectedPreOrderBean == null) {
											tv.setTextColor(getResources().getColor(R.color.black_111111));
										} else {
											tv.setTextColor(getResources().getColor(R.color.red_ff3839));
										}

										currentRequestType = RequestDataType.Change_Bottom_Condition;
										reqBean.pageindex = 1;
										// A pre-order choice overrides booktype. With none,
										// booktype falls back to the selected tab's ptypeid when
										// the position is valid, and to "0" otherwise.
										if (selectedPreOrderBean != null) {
											reqBean.booktype = selectedPreOrderBean.PreordID;
										} else {
											if (topTab.getTabCount() > 0) {
												int position = topTab.getSelectedTabPosition();
												if (dataBean != null && CollectionUtils.isNotEmpty(dataBean.toptype)
														&& position >= 0 && position < dataBean.toptype.size()) {
													reqBean.booktype = dataBean.toptype.get(position).ptypeid;
												} else {
													reqBean.booktype = "0";
												}
											} else {
												reqBean.booktype = "0";
											}
										}

										if (selectedConfirmBean != null) {
											reqBean.isconfirm = selectedConfirmBean.value;
										} else {
											reqBean.isconfirm = "0";
										}
										fetchData();
									}
								};

								// Whenever the dialog closes, the t_selected flags on
								// dataBean.preorder and dataBean.confirm are rewritten to match
								// the last choice passed to onFinish. This includes clearing every
								// flag when nothing is chosen.
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										if (selectedPreOrderBean != null) {
											if (CollectionUtils.isNotEmpty(dataBean.preorder)) {
												for (LocalGoodListBean_V10.PreOrderBean bb : dataBean.preorder) {
													if (selectedPreOrderBean.PreordID.equals(bb.PreordID)) {
														bb.t_selected = true;
													} else {
														bb.t_selected = false;
													}
												}
											}
										} else {
											if (CollectionUtils.isNotEmpty(dataBean.preorder)) {
												for (LocalGoodListBean_V10.PreOrderBean bb : dataBean.preorder) {
													bb.t_selected = false;
												}
											}
										}

										if (selectedConfirmBean != null) {
											if (CollectionUtils.isNotEmpty(dataBean.confirm)) {
												for (LocalGoodListBean_V10.ConfirmBean bb : dataBean.confirm) {
													if (selectedConfirmBean.value.equals(bb.value)) {
														bb.t_selected = true;
													} else {
														bb.t_selected = false;
													}
												}
											}
										} else {
											if (CollectionUtils.isNotEmpty(dataBean.confirm)) {
												for (LocalGoodListBean_V10.ConfirmBean bb : dataBean.confirm) {
													bb.t_selected = false;
												}
											}
										}
									}
								});
							}
						}
					});
				}

				// The bottom container is hidden when the response offered no sort, time or filter
				// options.
				if (llBottomBar.getChildCount() > 0) {
					llBottomContainer.setVisibility(View.VISIBLE);
				} else {
					llBottomContainer.setVisibility(View.GONE);
				}

			}

			adapter.setData(dataBean.prolist, dataBean.relapro, dataBean.bournlist);
			adapter.notifyDataSetChanged();
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				expandListView.expandGroup(i);
			}

			// Only a fresh search jumps the list back to the first group. Tab changes and other
			// reloads leave the scroll position to the new adapter.
			if (currentRequestType == RequestDataType.First_Load) {
				expandListView.setSelectedGroup(0);
			}
		}
	}

	/**
	 * Width 0 with weight 1 makes the bar's buttons share its width equally. Text is kept to one
	 * line, with an ellipsis at the end.
	 */
	private TextView createBottomBarTV() {
		TextView tv = new TextView(mContext);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		tv.setLayoutParams(p);
		tv.setTextColor(getResources().getColor(R.color.black_111111));
		tv.setTextSize(13);
		tv.setLines(1);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setGravity(Gravity.CENTER);
		int padding = DataMgr.dip2px(5);
		tv.setPadding(padding, 0, padding, 0);
		return tv;
	}

	/**
	 * A half-dp wide vertical divider that fills the bar's height.
	 */
	private View createDiverLine() {
		View line = new View(mContext);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(DataMgr.dip2px(0.5f),
				LinearLayout.LayoutParams.MATCH_PARENT);
		line.setBackgroundColor(getResources().getColor(R.color.white_e5e5e5));
		line.setLayoutParams(p);
		return line;
	}

	/**
	 * Shows the right progress UI, tags the call with a new sequence number and sends reqBean.
	 * Refresh relies on the pull layout's own indicator, LoadMore shows the list's running view on
	 * a grey background, and every other type shows the waiting dialog.
	 */
	private void fetchData() {
		if (currentRequestType == RequestDataType.Refresh || currentRequestType == RequestDataType.LoadMore) {
			if (currentRequestType == RequestDataType.LoadMore) {
				expandListView.setLoadViewBackground(R.color.gray_f8f8f8);
				expandListView.setFinishedViewVisibility(View.GONE);
				expandListView.setRunningViewVisibility(View.VISIBLE);
				expandListView.setLoadViewVisibility(View.VISIBLE);
			}
		} else {
			showWaitingDialog(mContext);
			expandListView.setLoadViewBackground(R.color.transparent);
		}

		isLoadingMore = true;
		final int requestSeq = ++latestRequestSeq;

		// Once related products have been loaded, load-more asks for more related products ("1")
		// instead of main products ("0"). The response handler appends to the matching list based
		// on this same flag.
		if (currentRequestType == RequestDataType.LoadMore && dataBean != null
				&& CollectionUtils.getSize(dataBean.relapro) > 0) {
			reqBean.ISRelatedInquiries = "1";
		} else {
			reqBean.ISRelatedInquiries = "0";
		}

		// Coordinates are cleared for every sort except "5", so a location picked for an earlier
		// sort is not sent again.
		if (!reqBean.sort.equals("5")) {
			reqBean.latitude = "";
			reqBean.longitude = "";
		}

		LocalGoodListApi_V10 api = new LocalGoodListApi_V10();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				// Stale responses are dropped entirely. The newest response then dismisses the
				// dialog and clears isLoadingMore.
				if (requestSeq != latestRequestSeq) {
					return;
				}
				dismissWaitingDialog();
				if (expandListView != null) {
					expandListView.setFinishedViewVisibility(View.GONE);
					expandListView.setRunningViewVisibility(View.GONE);

					// 0 marks success and 1 marks any failure. It is passed to the pull layout's
					// refreshFinish or loadmoreFinish below.
					int state = 1;
					if (api.responseCode == 200) {
						if (api.contentCode == 0) {
							LocalGoodListBean_V10 bean = (LocalGoodListBean_V10) api.responseData;
							state = 0;
							// First load replaces dataBean and rebuilds everything. initFinished
							// is held false during setData so that adding the first tab does not
							// trigger a tab reload.
							if (currentRequestType == RequestDataType.First_Load) { // 第一次加载
								dataBean = bean;
								haveLoadAllData = false;
								initFinished = false;
								setData();

								initFinished = true;
							} else if (currentRequestType == RequestDataType.Refresh) {// 下拉刷新
								dataBean.prolist = bean.prolist;
								adapter.setData(dataBean.prolist, dataBean.relapro, dataBean.bournlist);// 直接更新列表
								adapter.notifyDataSetChanged();
								for (int i = 0; i < adapter.getGroupCount(); i++) {
									expandListView.expandGroup(i);
								}
								haveLoadAllData = false;
							} else if (currentRequestType == RequestDataType.LoadMore) {// 上拉加载更多
								// Load-more appends the returned page to the list named by
								// ISRelatedInquiries. If that list came back empty, the finished
								// view is shown and paging stops.
								if (reqBean.ISRelatedInquiries.equals("0") && CollectionUtils.isNotEmpty(bean.prolist)) {
									if (dataBean.prolist == null) {
										dataBean.prolist = new ArrayList<>();
									}
									dataBean.prolist.addAll(bean.prolist);
									adapter.setData(dataBean.prolist, dataBean.relapro, dataBean.bournlist);
									adapter.notifyDataSetChanged();
									for (int i = 0; i < adapter.getGroupCount(); i++) {
										expandListView.expandGroup(i);
									}
									haveLoadAllData = false;
								} else if (reqBean.ISRelatedInquiries.equals("1")
										&& CollectionUtils.isNotEmpty(bean.relapro)) {
									if (dataBean.relapro == null) {
										dataBean.relapro = new ArrayList<>();
									}
									dataBean.relapro.addAll(bean.relapro);
									adapter.setData(dataBean.prolist, dataBean.relapro, dataBean.bournlist);
									adapter.notifyDataSetChanged();
									for (int i = 0; i < adapter.getGroupCount(); i++) {
										expandListView.expandGroup(i);
									}
									haveLoadAllData = false;
								} else {
									expandListView.setFinishedViewVisibility(View.VISIBLE);
									expandListView.setRunningViewVisibility(View.GONE);
									haveLoadAllData = true;
								}
							} else if (currentRequestType == RequestDataType.Change_Top_Tab) {// 更换top标签
								dataBean.prolist = bean.prolist;
								dataBean.sort = bean.sort;
								dataBean.bytimes = bean.bytimes;
								dataBean.preorder = bean.preorder;
								dataBean.confirm = bean.confirm;
								adapter = new HomeSearchAdapter_V10(mContext);
								expandListView.setAdapter(adapter);
								haveLoadAllData = false;
								resetNewAdapter();
								setData();
							} else if (currentRequestType == RequestDataType.Change_Bottom_Condition) {// 更换底部条件
								dataBean.prolist = bean.prolist;
								dataBean.relapro = bean.relapro;
								dataBean.bournlist = bean.bournlist;
								adapter = new HomeSearchAdapter_V10(mContext);
								adapter.setData(dataBean.prolist, dataBean.relapro, dataBean.bournlist);
								expandListView.setAdapter(adapter);
								for (int i = 0; i < adapter.getGroupCount(); i++) {
									expandListView.expandGroup(i);
								}
								resetNewAdapter();
								haveLoadAllData = false;
							}

							// A page with fewer than 20 items in both lists ends paging. On a
							// later page the brand footer is shown and the load view hidden. A
							// short first page (pageindex 1) shows the finished view instead. For
							// example, page 3 returning 8 products and 0 related shows the footer.
							if (reqBean.pageindex > 1 && bean != null && CollectionUtils.getSize(bean.prolist) < 20
									&& CollectionUtils.getSize(bean.relapro) < 20) {
								llFooterViewContainer.setVisibility(View.VISIBLE);
								expandListView.setLoadViewVisibility(View.GONE);
								haveLoadAllData = true;
							} else if (bean != null && CollectionUtils.getSize(bean.prolist) < 20
									&& CollectionUtils.getSize(bean.relapro) < 20) {
								haveLoadAllData = true;
								expandListView.setFinishedViewVisibility(View.VISIBLE);
								expandListView.setRunningViewVisibility(View.GONE);
							} else {
								haveLoadAllData = false;
								llFooterViewContainer.setVisibility(View.GONE);
								expandListView.setLoadViewVisibility(View.VISIBLE);
							}

							// pageindex is raised after every successful response, whatever its
							// type. After a page-1 reload it is 2, which is what the next
							// load-more asks for.
							reqBean.pageindex++;
						} else {
							ToastUtils.show(mContext, api.contentMesage);
						}
					} else {
						ToastUtils.show(mContext, api.responseMessage);
					}

					if (currentRequestType == RequestDataType.Refresh) {
						pullLayout.refreshFinish(state);
					} else if (currentRequestType == RequestDataType.LoadMore) {
						pullLayout.loadmoreFinish(state);
					}

					isLoadingMore = false;
					// The empty text replaces the list only when products, related products and
					// destinations are all empty in the merged dataBean.
					if (CollectionUtils.isEmpty(dataBean.prolist) && CollectionUtils.isEmpty(dataBean.relapro)
							&& CollectionUtils.isEmpty(dataBean.bournlist)) {
						pullLayout.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
					} else {
						pullLayout.setVisibility(View.VISIBLE);
						empty.setVisibility(View.GONE);
					}
				}
			}
		};
		api.sendRequest(reqBean);
	}

}
