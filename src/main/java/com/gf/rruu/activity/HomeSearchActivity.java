/*
 * Shows product search results for a keyword, with three dropdown popups that narrow them by
 * destination, sort order and filters. Startup reads the intent extras and fetches the filter
 * metadata through LocalSelectApi. Only after that metadata arrives does it load the first product
 * page through LocalGoodListApi. Each popup commit stores its choice in a selected* field and
 * calls getProductData(1), which rebuilds every request parameter from those fields. Scrolling to
 * the last row loads the next page, pulling down reloads page one, and a request sequence counter
 * drops load-more pages that belong to a query already replaced. Submitting from the keyboard
 * changes the keyword and records it in the local recent-search table.
 */
package com.gf.rruu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.gf.rruu.R;
import com.gf.rruu.adapter.LocalGoodListAdapter;
import com.gf.rruu.adapter.PopProductListDist2Adapter;
import com.gf.rruu.adapter.PopProductListDist3Adapter;
import com.gf.rruu.adapter.PopProductListDistAdapter;
import com.gf.rruu.adapter.PopProductListDistLeftAdapter;
import com.gf.rruu.adapter.PopProductListSortAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.BaseApi.APIListener;
import com.gf.rruu.api.LocalGoodListApi;
import com.gf.rruu.api.LocalSelectApi;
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
import com.gf.rruu.bean.RecentlySearchBean;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.db.RUDB;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.utils.WidgetUtils;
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

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity extends BaseActivity implements OnClickListener {
	/**
	 * Sent with every product request; replaced by the trimmed field text when the keyboard search
	 * action fires.
	 */
	private String keyword;
	private String latitude;
	private String longitude;
	/**
	 * Last page merged into productData. A full load resets it to 1, each non-empty load-more page
	 * increments it, and the next load-more asks for pageindex + 1.
	 */
	private int pageindex = 1;
	/**
	 * Read from the intent with no default, so both stay null when the extras are absent; they are
	 * passed unchanged into every product request.
	 */
	private String contient;
	private String goodids;
	/**
	 * Intent "Search_Type", default 0; used together with the keyword to find and store
	 * recent-search records.
	 */
	private int searchType;

	/**
	 * Accumulated result list; null until the first successful product response. Row clicks and
	 * the city row read it directly.
	 */
	private LocalGoodListBean productData;
	private LocalGoodListAdapter adapter;
	private String productType = "";
	private String bookType = "";
	
	/**
	 * Starts from the stored preference and is overwritten by destination picks; it is sent to
	 * both the filter-metadata and product requests.
	 */
	private String countryID;
	/**
	 * Filter metadata from LocalSelectApi; null until that response arrives, and every tab tap is
	 * ignored while it is null. The selected flags on its beans are the filter popup's working
	 * state.
	 */
	private LocalBean localBean;
	/**
	 * Destination popup while it exists; the show* methods reach its grid through it, and its
	 * dismiss listener sets it back to null so the next tap rebuilds it.
	 */
	private PopupWindow popDist;
	
	/**
	 * Committed choices from the popups; null means no choice in that group. getProductData reads
	 * only these, never the popups' working flags.
	 */
	private CityBean selectedCityBean;
	private LocalViewPointBean selectedViewPointBean;
	private LocalSortBean selectedSortBean;
	private LocalFilterTypeBean selectedFilterTypeBean;
	private LocalConfirmBean selectedConfirmBean;
	private LocalPreOrderBean selectedPreOrderBean;
	
	private EditText etSearch;
	private TextView tvCityInfo;
	private LinearLayout llCityInfo;
	private View citySpliteLine;
	private TextView tvCancel;
	
	private LinearLayout rlDist;
	private LinearLayout rlSort;
	private LinearLayout rlFilter;
	private ImageView ivDist;
	private ImageView ivSort;
	private ImageView ivFilter;
	private TextView tvDist;
	private TextView tvSort;
	private TextView tvFilter;
	private TextView tvNoData;
	private ListView listview;
	
	/**
	 * Set when a load-more page comes back empty, which stops the scroll listener from asking
	 * again until a full load or a non-empty page clears it.
	 */
	private boolean haveLoadAllData =false;
	/**
	 * Set by every product request, not only load-more, and cleared only by the response of the
	 * latest request; while set, scrolling triggers no further loads.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Incremented once per product request; each response compares the value it captured with this
	 * field to tell whether a newer request has replaced it.
	 */
	private int productRequestSeq = 0;

	/**
	 * Only its value is used, as the booking-type argument of the product request; getProductData
	 * recomputes it before each send.
	 */
	private LocalFilterTypeBean bookTypeBean;
	
	private PullToRefreshLayout pullLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_home_search);

		 // Keyword and coordinates default to empty strings when their keys are missing; when
		 // there are no extras at all, every field keeps its declared default.
		 if (getIntent().getExtras() != null) {
			 keyword = getIntent().getExtras().getString("Key_Word", "");
			 latitude = getIntent().getExtras().getString("Location_Lat", "");
			 longitude = getIntent().getExtras().getString("Location_Long", "");
			 contient = getIntent().getExtras().getString("Contient_ID");
			 goodids = getIntent().getExtras().getString("Good_IDs");
			 searchType = getIntent().getExtras().getInt("Search_Type", 0);
		 }
		 // Read before any request is built, because both the metadata request and the product
		 // request send it.
		 countryID = (String)PreferenceHelper.getFromSharedPreferences("Selected_Country_ID", String.class.getName());
		 
		 initTopBar("");
		 // Created before initView and before any request, since getProductData writes into its
		 // value unconditionally.
		 bookTypeBean = new LocalFilterTypeBean();
		 bookTypeBean.name = "";
		 bookTypeBean.value = "";
		 if (getIntent().getExtras() != null) {
			 productType = getIntent().getExtras().getString("Product_Type", "");
			 bookType = getIntent().getExtras().getString("Book_Type", "");
			 bookTypeBean.value = bookType;
		 }
		 // Views must be bound first; setCityInfo and every later response handler use them.
		 initView();
		 setCityInfo();
		
		 // Type 1 shows the waiting dialog here, and the chained product load with the same type
		 // dismisses it when its response arrives.
		 getAllSelectData(1);
		 
		 //统计事件ID
		 MobclickAgent.onEvent(this, "home_search_results_click_event", DataMgr.getEventLabelMap());
		 TCAgent.onEvent(this, "home_search_results_click_event", "首页搜索结果页", DataMgr.getEventLabelMap());
	}
	
	/**
	 * Merges two sources into listType, keyed by value: first bean.type entries whose value is not
	 * yet present, then preorder entries wrapped as filter types (value = PreordID, name =
	 * PreordName). Example: listType values ["a"], type values ["a","b"], preorder id "b" gives
	 * ["a","b"], because "b" is already present when the preorder pass runs.
	 */
	private void addFilterType(List<LocalFilterTypeBean> listType, LocalBean bean) {
		if (bean != null) {
			List<LocalFilterTypeBean> list = bean.type;
			if (CollectionUtils.isNotEmpty(list)) {
				for (LocalFilterTypeBean obj : list) {
					if (!checkLocalFilterTypeExist(listType, obj)) {
						listType.add(obj);
					}
				}
			}
			
			// Checked against the growing listType, so a duplicate preorder id within list2 is
			// added only once.
			List<LocalPreOrderBean> list2 = bean.preorder;
			if (CollectionUtils.isNotEmpty(list2)) {
				for (LocalPreOrderBean obj : list2) {
					boolean exist = false;
					if (CollectionUtils.isNotEmpty(listType)) {
						for (LocalFilterTypeBean obj2 : listType) {
							if (obj2.value.equals(obj.PreordID)) {
								exist = true;
								break;
							}
						}
					}
					
					if (!exist) {
						LocalFilterTypeBean b = new LocalFilterTypeBean();
						b.value = obj.PreordID;
						b.name = obj.PreordName;
						listType.add(b);
					}
				}
			}
		}
	}
	
	/**
	 * Linear scan by value equality; an empty list returns false without looping.
	 */
	private boolean checkLocalFilterTypeExist(List<LocalFilterTypeBean> list, LocalFilterTypeBean bean) {
		if (list.size() != 0) {
			for (LocalFilterTypeBean obj : list) {
				if (obj.value.equals(bean.value)) {
					return true;
				}
			}
		} else {
			return false;
		}
		
		return false;
	}
	
	private void initView() {
		etSearch = (EditText)findView(R.id.etSearch);
		listview = (ListView)findView(R.id.listview);
		tvCityInfo = (TextView)findView(R.id.tvCityInfo);
		llCityInfo = (LinearLayout)findView(R.id.llCityInfo);
		citySpliteLine = (View)findView(R.id.citySpliteLine);
		tvCancel = (TextView)findView(R.id.tvCancel);
		
		// The cursor stays hidden until the first touch, so the field reads as a label showing the
		// current keyword.
		etSearch.setText(keyword);
		etSearch.setCursorVisible(false);
		
		((PullableUpAndDownListView)listview).setCanLoadMore(false);
		((PullableUpAndDownListView)listview).addLoadView();
		((PullableUpAndDownListView)listview).setFinishedViewVisibility(View.GONE);
		((PullableUpAndDownListView)listview).setRunningViewVisibility(View.GONE);
		((PullableUpAndDownListView)listview).setLoadViewBackground(R.color.transparent);
		
		// Starts with null data; setDataInfo hands it the product list after the first response.
		adapter = new LocalGoodListAdapter(mContext, null);
		listview.setAdapter(adapter);
		
		// Every finger-down clears the field and shows the cursor. Returning false leaves the
		// touch to the EditText's own handling, so it still takes focus normally.
		etSearch.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:   //手指按下
					etSearch.setText("");
					etSearch.setCursorVisible(true);
					break;
				}
				return false;
			}
		});
		
		// On the keyboard search action, the trimmed text becomes the keyword and a full reload
		// starts with the current filters kept. The keyword is then moved to the top of recent
		// searches by deleting any record with the same search type and keyword and saving a new
		// one stamped with the current time. An empty keyword is still searched and saved.
		// Returning true consumes the action; other actions fall through.
		etSearch.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId ==EditorInfo.IME_ACTION_SEARCH) {
					keyword = etSearch.getText().toString().trim();
					WidgetUtils.hideSoftInput(mContext, etSearch);
					getProductData(1);
					
					RecentlySearchBean exist = RUDB.getRecentlySearchByTK(searchType, keyword);
					if(exist != null) {
						RUDB.deleteRecentlySearch(exist.id);//删除旧数据
					}
					RecentlySearchBean bean = new RecentlySearchBean();
					bean.city_id = null;
					bean.city_name = null;
					bean.keyword = keyword;
					bean.search_type = searchType;
					bean.create_time = System.currentTimeMillis();
					RUDB.saveRecentlySearch(bean);
					
					return true;
				}
				return false;
		    }
		});
		
		tvCancel.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Opens the city page for the city carried in the current result, so it needs productData
		// to be loaded.
		llCityInfo.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Bundle b = new Bundle();
				b.putString("city_id", productData.city.city_id);
				UIHelper.startActivity(mContext, CityHomeActivity.class, b);
			}
		});
		
		rlDist = (LinearLayout) findView(R.id.rlDist); //目的地
		rlSort = (LinearLayout) findView(R.id.rlSort);
		rlFilter = (LinearLayout) findView(R.id.rlFilter);
		tvDist = (TextView) findView(R.id.tvDist);
		tvSort = (TextView) findView(R.id.tvSort);
		tvFilter = (TextView) findView(R.id.tvFilter);
		ivDist = (ImageView) findView(R.id.ivDist);
		ivSort = (ImageView) findView(R.id.ivSort);
		ivFilter = (ImageView) findView(R.id.ivFilter);
		tvNoData = (TextView)findView(R.id.tvNoData);
		
		pullLayout = (PullToRefreshLayout) findView(R.id.pullLayout);
		
		rlDist.setOnClickListener(this);
		rlSort.setOnClickListener(this);
		rlFilter.setOnClickListener(this);

		adapter = new LocalGoodListAdapter(mContext, null);
		listview.setAdapter(adapter);
		
		// The position is used as an index into productData.products, the list last given to the
		// adapter by setDataInfo.
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProductBriefBean bean = productData.products.get(position);
				Bundle b = new Bundle();
				b.putString("Travel_ID", bean.TravelID);
				b.putString("Top_Title", bean.Title);
				UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
			}
		});
		
		// Fires on every scroll callback, so the guards matter. For example, with 20 products the
		// request starts when the last visible position is 19, and isLoadingMore then blocks
		// repeats until the response arrives.
		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				if (!isLoadingMore && !haveLoadAllData && listview != null
						&& productData != null
						&& listview.getLastVisiblePosition() == CollectionUtils.getSize(productData.products) - 1) {
					getProductData(3);
				}
			}
		});
		
		// Pull-down reloads page one with the current filters; its response replaces productData
		// rather than appending to it.
		pullLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getProductData(2);
			}

			// Left empty because paging is driven by the scroll listener.
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});
	}

	/**
	 * Hides the city row and its divider; it runs at start and again after every full load.
	 */
	private void setCityInfo() {
		llCityInfo.setVisibility(View.GONE);
		citySpliteLine.setVisibility(View.GONE);
	}
	
	/**
	 * Needs productData to be non-null. It shows the list or the no-data text depending on whether
	 * any products exist, then pushes the same list to the adapter; it runs after both replace and
	 * append.
	 */
	private void setDataInfo() {
		if(CollectionUtils.isNotEmpty(productData.products)) {
			listview.setVisibility(View.VISIBLE);
			tvNoData.setVisibility(View.GONE);
		} else {
			listview.setVisibility(View.GONE);
			tvNoData.setVisibility(View.VISIBLE);
		}
		adapter.setData(productData.products);
		adapter.notifyDataSetChanged();   
	}

	// getDataType: 1 = initial load, 2 = pull to refresh, 3 = load more
	private void getProductData(final int getDataType) {
		// Type 1 blocks with a waiting dialog, and type 3 shows the running footer on a gray
		// background. Type 2 relies on the pull layout's own indicator.
		if(1 == getDataType) {
			showWaitingDialog(mContext);
		} else if(getDataType == 3) {
			((PullableUpAndDownListView)listview).setLoadViewBackground(R.color.gray_f8f8f8);
			((PullableUpAndDownListView)listview).setFinishedViewVisibility(View.GONE);
			((PullableUpAndDownListView)listview).setRunningViewVisibility(View.VISIBLE);
		}
		// Set for every type, so a full load in flight also suppresses scroll-triggered paging
		// until its response arrives.
		isLoadingMore = true;
		// Any later call increments the field past this captured value, which marks this request
		// as superseded.
		final int requestSeq = ++productRequestSeq;
		LocalGoodListApi api = new LocalGoodListApi();
		api.apiListener = new APIListener() {

            @Override
            public void onApiResponse(BaseApi api) {
				// Dismissed for every response, including types 2 and 3 that showed no dialog.
				dismissWaitingDialog();
				if(listview != null) {
                    ((PullableUpAndDownListView)listview).setFinishedViewVisibility(View.GONE);
                    ((PullableUpAndDownListView)listview).setRunningViewVisibility(View.GONE);
                    // 1 means failure and 0 means success; the value reaches the pull layout only
                    // for pull-to-refresh.
                    int refreshResult = 1;
                    if (api.responseCode == HttpURLConnection.HTTP_OK) {
                        if (api.contentCode == 0) {
                            refreshResult = 0;
                            // A load-more page from a replaced query is dropped. For example,
                            // paging sends seq 5, then the user picks a sort and seq 6 starts. If
                            // page 5 arrives late it is ignored instead of being appended to the
                            // new list. Full-load responses are not compared with the sequence and
                            // always replace productData.
                            if (getDataType == 3 && requestSeq != productRequestSeq) {
                                // A newer request has replaced the query this page belongs to.
                            } else if (getDataType == 3) {
                                // A non-empty page is appended and pageindex advances. Example:
                                // pageindex 1, the request asked for pager 2, success sets
                                // pageindex 2, and the next request asks for 3.
                                LocalGoodListBean _productData = (LocalGoodListBean) api.responseData;
                                if (CollectionUtils.isNotEmpty(_productData.products)) {
                                    if (productData == null) {
                                        productData = _productData;
                                    } else {
                                        // Guards against a first result that had no list, so
                                        // addAll has a target.
                                        if (productData.products == null) {
                                            productData.products = new ArrayList<ProductBriefBean>();
                                        }
                                        productData.products.size();
                                        productData.products.addAll(_productData.products);
                                    }
                                    pageindex++;
                                    setDataInfo();
                                    // A non-empty page keeps paging enabled.
                                    haveLoadAllData = false;
                                } else {//no more data
                                    ((PullableUpAndDownListView)listview).setFinishedViewVisibility(View.VISIBLE);
                                    ((PullableUpAndDownListView)listview).setRunningViewVisibility(View.GONE);
                                    haveLoadAllData = true;
                                }
                            } else {
                                // Types 1 and 2 replace the whole result, restart paging at page
                                // one and scroll back to the top so the new list is seen from its
                                // start.
                                productData = (LocalGoodListBean) api.responseData;
                                pageindex = 1;
                                setCityInfo();
                                setDataInfo();
                                listview.setSelection(0);
                                haveLoadAllData = false;
                            }
                        } else {
                            // A server-side error keeps the current data and only shows the
                            // server's message.
                            ToastUtils.show(mContext, api.contentMesage);
                        }
                    } else {
                        ToastUtils.show(mContext, api.responseMessage);
                    }
                    // Must run for pull-to-refresh whatever the outcome, or the pull header never
                    // closes.
                    if(getDataType == 2) {
                        pullLayout.refreshFinish(refreshResult);
                    }
                    // Only the latest request clears the flag; a superseded response leaves it for
                    // the newer request to clear.
                    if (requestSeq == productRequestSeq) {
                        isLoadingMore = false;
                    }
                }
            }
		};
		// Each unchosen group sends null for its parameter.
		String sortValue = selectedSortBean == null ? null : selectedSortBean.value;
		String viewPointID = selectedViewPointBean == null ? null : selectedViewPointBean.TravelID;
		String cityID = selectedCityBean == null ? null : selectedCityBean.city_id;
		String confirmValue = selectedConfirmBean == null ? null : selectedConfirmBean.value;
		// Types 1 and 2 always ask for page one. Type 3 asks for pageindex + 1 when products
		// exist, and for page one when the list is null or empty.
		int pager = 1;
		// This is recomputed from the committed filter selections on every request. A preorder
		// selection wins over a filter type, and with neither selected the book type passed in
		// with the intent is sent.
		bookTypeBean.value = bookType;
		
		if(selectedPreOrderBean != null) {
			bookTypeBean.value = selectedPreOrderBean.PreordID;
		} else if(selectedFilterTypeBean != null) {
			bookTypeBean.value = selectedFilterTypeBean.value;
		}
		
		if(getDataType == 3) {
			if (productData != null && !CollectionUtils.isEmpty(productData.products)) {
				pager = pageindex + 1;
			} else {
				pager = 1;
			}
		}
		// Arguments are positional, so their order must match the API's parameter order; two
		// positions are always null here.
		api.sendRequest(productType, String.valueOf(pager), null, viewPointID, countryID, cityID, latitude, longitude, keyword, sortValue, bookTypeBean.value, null, confirmValue, contient, goodids);
	}
	
	/**
	 * For each select entry of type "3", flattens the city groups of its first list item into that
	 * item's city_list. Each city is tagged with section = group index and row = index within the
	 * group. Example: groups [[A,B],[C]] give city_list [A(0,0), B(0,1), C(1,0)]. Entries of other
	 * types keep the city_list from the server. It runs once, after the metadata arrives and
	 * before any destination popup is built.
	 */
	private void rebuildSelectData() {
		if (localBean != null) {
			if(CollectionUtils.isNotEmpty(localBean.select)) {
				for(LocalSelectBean bean : localBean.select) {
					if(bean.type.equals("3") && CollectionUtils.isNotEmpty(bean.list)) {
						List<CityGroupBean> groupList = bean.list.get(0).city_listc;
						if(CollectionUtils.isNotEmpty(groupList)) {
							List<CityBean> list = new ArrayList<CityBean>();
							for(int i = 0; i < groupList.size(); i++) {
								List<CityBean> list2 = groupList.get(i).citys;
								if(CollectionUtils.isNotEmpty(list2)) {
									for(int j = 0; j < list2.size(); j++) {
										CityBean city = list2.get(j);
										city.section = i;
										city.row = j;
										list.add(city);
									}
								}
							}
							bean.list.get(0).city_list = list;
						}
					}
				}
			}
		}
	}
	
	// 获取总的筛选数据
	private void getAllSelectData(final int getDataType) {
		// The dialog shown here is dismissed by the chained product response on success, or below
		// on failure.
		if(1 == getDataType) {
			showWaitingDialog(mContext);
		}
		
		LocalSelectApi api = new LocalSelectApi();
		api.apiListener = new APIListener() {

            @Override
            public void onApiResponse(BaseApi api) {
                if (api.responseCode == HttpURLConnection.HTTP_OK) {
                    if (api.contentCode == 0) {
                        // A successful response flattens the state city lists and then loads
                        // products with the same type. If responseData is null, no product request
                        // follows.
                        localBean = (LocalBean) api.responseData;
                        if(localBean != null) {
                            rebuildSelectData();
                            getProductData(getDataType);
                        }
                    } else {
                        // On failure the toast shows, the dialog closes and a pull-to-refresh is
                        // finished as failed, since no product request will do it.
                        ToastUtils.show(mContext, api.contentMesage);
                        dismissWaitingDialog();
                        if(getDataType == 2) {
                            pullLayout.refreshFinish(1);
                        }
                    }
                } else {
                    ToastUtils.show(mContext, api.responseMessage);
                    dismissWaitingDialog();
                    if(getDataType == 2) {
                        pullLayout.refreshFinish(1);
                    }
                }
            }
		};
		// Sends the current countryID, so this must run after countryID is read from preferences.
		api.sendRequest(countryID, "1");
	}

	@Override
	public void onClick(View v) {
		// Each tab opens only once the filter metadata has arrived.
		int id = v.getId();
		if(id == rlDist.getId()) {
			if (localBean != null) {
				//获取国家在选择列表中的位置
				if (popDist == null) {
					// Finds the position of the type "5" entry whose id equals countryID by
					// counting the entries before it. Example: types ["4", "5"(id 12), "5"(id 7)]
					// with countryID "7" give index 2. No match leaves index equal to size, which
					// resets to 0; an empty countryID also gives 0.
					int index = 0;
					if(CollectionUtils.isNotEmpty(localBean.select)) {
						if(StringUtils.isNotEmpty(countryID)) {
							for(LocalSelectBean b : localBean.select) {
								if(b.type.equals("5")) {
									if(b.id.equals(countryID)) {
										break;
									}
								}
								index++;
							}
							if(index >= localBean.select.size()) {
								index = 0;
							}
						} else {
							if(CollectionUtils.isNotEmpty(localBean.select.get(0).list)) {
								index = 0;
							}
						}
					}
					// popDist must be assigned before changeDistination, because the show* methods
					// find the grid through popDist's content view.
					popDist = createPopupDist(index);
					changeDistination(index);
				}
				// The tab is highlighted while the popup is open, and the dismiss listener
				// restores its label.
				popDist.showAsDropDown(rlDist);
				popDist.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						// With no pick, the label goes back to the destination default. A city
						// named "全部城市" (all cities) shows its country name instead, any other city
						// shows its own name, and a viewpoint shows its title.
						String text = "目的地";
						if(selectedCityBean == null && selectedViewPointBean == null) {
							tvDist.setTextColor(getResources().getColor(R.color.common_text_gray));
							ivDist.setImageResource(R.drawable.ty_gengduo1);
						} else {
							tvDist.setTextColor(getResources().getColor(R.color.orange_red));
							if (selectedCityBean != null) {
								if (selectedCityBean.city_name_cn.equals("全部城市")) {
									text = selectedCityBean.country_name;
								} else {
									text = selectedCityBean.city_name_cn;
								}
							} else if (selectedViewPointBean != null) {
								text = selectedViewPointBean.Title;
							}
						}
						
						tvDist.setText(text);
						// Clearing it makes the next tap rebuild the popup, recomputing the
						// left-side index from the countryID the pick may have changed.
						popDist = null;
					}
				});
				tvDist.setTextColor(getResources().getColor(R.color.orange_red));
				ivDist.setImageResource(R.drawable.ty_gengduo2);
			}
		} else if(id == rlFilter.getId()) {
			if (localBean != null) {
				// Resets the working flags to the committed choices before building the popup, so
				// toggles from a popup closed without OK are thrown away. Matching is by id or
				// value, so each bean equal to the committed one is flagged.
				if(selectedPreOrderBean != null) {
					if(CollectionUtils.isNotEmpty(localBean.preorder)) {
						for(LocalPreOrderBean bean  : localBean.preorder) {
							if(selectedPreOrderBean.PreordID.equals(bean.PreordID)) {
								bean.selected = true;
							} else {
								bean.selected = false;
							}
						}
					}
				} else {
					if(CollectionUtils.isNotEmpty(localBean.preorder)) {
						for(LocalPreOrderBean bean  : localBean.preorder) {
							bean.selected = false;
						}
					}
				}
				
				if(selectedConfirmBean != null) {
					if(CollectionUtils.isNotEmpty(localBean.confirm)) {
						for(LocalConfirmBean bean  : localBean.confirm) {
							if(selectedConfirmBean.value.equals(bean.value)) {
								bean.selected = true;
							} else {
								bean.selected = false;
							}
						}
					}
				} else {
					if(CollectionUtils.isNotEmpty(localBean.confirm)) {
						for(LocalConfirmBean bean  : localBean.confirm) {
							bean.selected = false;
						}
					}
				}
				
				if(selectedFilterTypeBean != null) {
					if(CollectionUtils.isNotEmpty(localBean.type)) {
						for(LocalFilterTypeBean bean  : localBean.type) {
							if(selectedFilterTypeBean.value.equals(bean.value)) {
								bean.selected = true;
							} else {
								bean.selected = false;
							}
						}
					}
				} else {
					if(CollectionUtils.isNotEmpty(localBean.type)) {
						for(LocalFilterTypeBean bean  : localBean.type) {
							bean.selected = false;
						}
					}
				}
				// The popup is built after the flags are synced, because its tags read those
				// flags.
				PopupWindow pWindow = createPopupFilter();
				pWindow.showAsDropDown(rlFilter);
				pWindow.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						if (selectedPreOrderBean == null && selectedConfirmBean == null && selectedFilterTypeBean == null) {
							tvFilter.setTextColor(getResources().getColor(R.color.common_text_gray));
							ivFilter.setImageResource(R.drawable.ty_gengduo1);
						} else {
							tvFilter.setTextColor(getResources().getColor(R.color.orange_red));
						}
					}
				});
				tvFilter.setTextColor(getResources().getColor(R.color.orange_red));
				ivFilter.setImageResource(R.drawable.ty_gengduo2);
			}
		} else if(id == rlSort.getId()) {
			// Sort needs no flag sync, because a tap in its list commits at once.
			if (localBean != null) {
				PopupWindow pWindow = createPopupSort();
				pWindow.showAsDropDown(rlSort);
				pWindow.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						// Choosing "默认排序" (default sort) leaves the tab looking unselected, the
						// same as having no choice.
						if (selectedSortBean == null || selectedSortBean.name.equals("默认排序")) {
							tvSort.setTextColor(getResources().getColor(R.color.common_text_gray));
							ivSort.setImageResource(R.drawable.ty_gengduo1);
						} else {
							tvSort.setTextColor(getResources().getColor(R.color.orange_red));
						}
					}
				});
				tvSort.setTextColor(getResources().getColor(R.color.orange_red));
				ivSort.setImageResource(R.drawable.ty_gengduo2);
			}
		}
	}
	
	@SuppressLint("InflateParams")
	private PopupWindow createPopupDist(int index) {
		View popView = LayoutInflater.from(this).inflate(R.layout.pop_product_list_dist, null);
		final PopupWindow pWindow = new PopupWindow(this);
		pWindow.setTouchable(true);
		pWindow.setWidth(LayoutParams.MATCH_PARENT);
		pWindow.setHeight(LayoutParams.MATCH_PARENT);

		pWindow.setContentView(popView);
		pWindow.setOutsideTouchable(true);
		pWindow.setFocusable(true);

		pWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		
		View blankView = (View)popView.findViewById(R.id.blankView);
		ListView leftListView = (ListView)popView.findViewById(R.id.leftListView);
		RelativeLayout llCloseContainer = (RelativeLayout)popView.findViewById(R.id.llCloseContainer);
		StickyGridHeadersGridView right = (StickyGridHeadersGridView)popView.findViewById(R.id.asset_grid);
		right.setAreHeadersSticky(false);
		
		final PopProductListDistLeftAdapter leftAdapter = new PopProductListDistLeftAdapter(mContext);
		leftListView.setAdapter(leftAdapter);
		// The index is set before the data so the first draw already highlights the entry found in
		// onClick.
		leftAdapter.setSelectedIndex(index);
		leftAdapter.setDataList(localBean.select);
		
		leftListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a different left entry swaps the grid content; tapping the current one
				// does nothing.
				if(leftAdapter.getSelectedIndex() != position) {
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

	private void changeDistination(int index) {
		// Dispatches on the entry's type: "4" recommended, "5" country, "3" state. Any other type
		// or an out-of-range index leaves the grid as it was.
		if(CollectionUtils.isNotEmpty(localBean.select) && localBean.select.size() > index) {
            String type = localBean.select.get(index).type;
			if(type.equals("4")) {
				showRecommend(index);//推荐
			} else if(type.equals("5")) {
				showCountry(index);//国家/城市
			} else if(type.equals("3")) {
				showState(index);//州府
			}
		}
	}
	
	/**
	 * Grid positions map one to one onto the first list item's city_list. A pick takes the country
	 * from the city, clears any viewpoint, dismisses the popup so the tab label updates, and
	 * reloads page one.
	 */
	private void showRecommend(final int index) {
		StickyGridHeadersGridView gridview = (StickyGridHeadersGridView) popDist.getContentView().findViewById(R.id.asset_grid);
		if(CollectionUtils.isNotEmpty(localBean.select) && CollectionUtils.isNotEmpty(localBean.select.get(index).list)) {
			PopProductListDistAdapter adapter = new PopProductListDistAdapter(mContext, localBean.select.get(index).list.get(0).city_list);
			gridview.setAdapter(adapter);
			gridview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selectedCityBean = localBean.select.get(index).list.get(0).city_list.get(position);
					countryID = selectedCityBean.country_id;
					selectedViewPointBean = null;
					popDist.dismiss();
					getProductData(1);
				}
			});
		}
	}
	
	/**
	 * Grid positions run over the viewpoints first and then the cities. Example: with 3
	 * viewpoints, position 1 is viewpoint 1 and position 4 is city_list index 1. A viewpoint pick
	 * takes countryID from the entry's id; a city pick takes it from the city. The other choice is
	 * cleared either way.
	 */
	private void showCountry(final int index) {
		StickyGridHeadersGridView gridview = (StickyGridHeadersGridView) popDist.getContentView().findViewById(R.id.asset_grid);
		if(CollectionUtils.isNotEmpty(localBean.select) && CollectionUtils.isNotEmpty(localBean.select.get(index).list)) {
			PopProductListDist2Adapter adapter = new PopProductListDist2Adapter(mContext, localBean.select.get(index).list.get(0).viewpoint, localBean.select.get(index).list.get(0).city_list, localBean.select.get(index).name);
			gridview.setAdapter(adapter);
			gridview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(CollectionUtils.isNotEmpty(localBean.select.get(index).list.get(0).viewpoint)) {
						if(position < localBean.select.get(index).list.get(0).viewpoint.size()) {
							selectedViewPointBean = localBean.select.get(index).list.get(0).viewpoint.get(position);
							selectedCityBean = null;
							countryID = localBean.select.get(index).id;
						} else {
							selectedCityBean = localBean.select.get(index).list.get(0).city_list.get(position - localBean.select.get(index).list.get(0).viewpoint.size());
							countryID = selectedCityBean.country_id;
							selectedViewPointBean = null;
						}
					} else {
						selectedCityBean = localBean.select.get(index).list.get(0).city_list.get(position);
						countryID = selectedCityBean.country_id;
						selectedViewPointBean = null;
					}
					
					popDist.dismiss();
					getProductData(1);
				}
			});
		}
	}
	
	/**
	 * Grid positions run over the hot cities first and then city_list, the flattened list built by
	 * rebuildSelectData. Example: with 2 hot cities, position 5 is city_list index 3. Every pick
	 * clears the viewpoint and takes countryID from the chosen city.
	 */
	private void showState(final int index) {
		StickyGridHeadersGridView gridview = (StickyGridHeadersGridView) popDist.getContentView().findViewById(R.id.asset_grid);
		if(CollectionUtils.isNotEmpty(localBean.select) && CollectionUtils.isNotEmpty(localBean.select.get(index).list)) {
			PopProductListDist3Adapter adapter = new PopProductListDist3Adapter(mContext, localBean.select.get(index).list.get(0).hot_city, localBean.select.get(index).list.get(0).city_list, localBean.select.get(index).name);
			gridview.setAdapter(adapter);
			gridview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(CollectionUtils.isNotEmpty(localBean.select.get(index).list.get(0).hot_city)) {
						if(position < localBean.select.get(index).list.get(0).hot_city.size()) {
							selectedCityBean = localBean.select.get(index).list.get(0).hot_city.get(position);
							countryID = selectedCityBean.country_id;
						} else {
							selectedCityBean = localBean.select.get(index).list.get(0).city_list.get(position - localBean.select.get(index).list.get(0).hot_city.size());
							countryID = selectedCityBean.country_id;
						}
					} else {
						selectedCityBean = localBean.select.get(index).list.get(0).city_list.get(position);
						countryID = selectedCityBean.country_id;
					}
					selectedViewPointBean = null;
					popDist.dismiss();
					getProductData(1);
				}
			});
		}
	}
	
	@SuppressLint("InflateParams")
	private PopupWindow createPopupSort() {
	    View popView = LayoutInflater.from(this).inflate(R.layout.pop_product_list_sort, null);
	    final PopupWindow pWindow = new PopupWindow(this);
	    pWindow.setTouchable(true);
		pWindow.setWidth(LayoutParams.MATCH_PARENT);
		pWindow.setHeight(LayoutParams.MATCH_PARENT);
		pWindow.setContentView(popView);
		pWindow.setOutsideTouchable(true);
		pWindow.setFocusable(true);
		pWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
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
	
	@SuppressLint("InflateParams")
	private PopupWindow createPopupFilter() {
		View popView = LayoutInflater.from(this).inflate(R.layout.pop_product_list_filter, null);
		final PopupWindow pWindow = new PopupWindow(this);
		pWindow.setTouchable(true);
		pWindow.setWidth(LayoutParams.MATCH_PARENT);
		pWindow.setHeight(LayoutParams.MATCH_PARENT);
		pWindow.setContentView(popView);
		pWindow.setOutsideTouchable(true);
		pWindow.setFocusable(true);
		pWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		View blankView = (View)popView.findViewById(R.id.blankView);
		
		final LinearLayout llContainer = (LinearLayout)popView.findViewById(R.id.llContainer);
		Button btnOK = (Button)popView.findViewById(R.id.btnOK);
		TextView tvClearSelected = (TextView)popView.findViewById(R.id.tvClearSelected);
		RelativeLayout llCloseContainer = (RelativeLayout)popView.findViewById(R.id.llCloseContainer);

		blankView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pWindow.dismiss();
			}
		});
		
		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each group commits the first flagged bean, or null when none is flagged.
				selectedPreOrderBean = null;
				if(CollectionUtils.isNotEmpty(localBean.preorder)) {
					for(LocalPreOrderBean bean  : localBean.preorder) {
						if(bean.selected) {
							selectedPreOrderBean = bean;
							break;
						}
					}
				}
				
				selectedConfirmBean = null;
				if(CollectionUtils.isNotEmpty(localBean.confirm)) {
					for(LocalConfirmBean bean  : localBean.confirm) {
						if(bean.selected) {
							selectedConfirmBean = bean;
							break;
						}
					}
				}
				
				selectedFilterTypeBean = null;
				if(CollectionUtils.isNotEmpty(localBean.type)) {
					for(LocalFilterTypeBean bean  : localBean.type) {
						if(bean.selected) {
							selectedFilterTypeBean = bean;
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
				if(CollectionUtils.isNotEmpty(localBean.preorder)) {
					for(LocalPreOrderBean bean  : localBean.preorder) {
						bean.selected = false;
					}
				}
				
				if(CollectionUtils.isNotEmpty(localBean.confirm)) {
					for(LocalConfirmBean bean  : localBean.confirm) {
						bean.selected = false;
					}
				}
				
				if(CollectionUtils.isNotEmpty(localBean.type)) {
					for(LocalFilterTypeBean bean  : localBean.type) {
						bean.selected = false;
					}
				}
				// Redraws the sections so every tag shows as unchecked.
				setFilterPopupContent(llContainer);
			}
		});
		
		llCloseContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pWindow.dismiss();
			}
		});

		// Fills the sections before returning, from the flags synced in onClick.
		setFilterPopupContent(llContainer);
		return pWindow;
	}
	
	@SuppressLint("InflateParams")
	private void setFilterPopupContent(LinearLayout llContainer) {
		llContainer.removeAllViews();
		List<LocalPreOrderBean> list = localBean.preorder;
		if(CollectionUtils.isNotEmpty(list)) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.item_product_list_filter, null);
			llContainer.addView(v);
			((TextView)v.findViewById(R.id.tvTitle)).setText("预订类型");
			
			final TagListView tagContent = (TagListView)v.findViewById(R.id.tagContent);
			List<Tag> mTags = new ArrayList<Tag>();
			for (int i = 0; i < list.size(); i++) {
				Tag tag = new Tag();
				// The tag id is the bean's list index, which the click handler uses to map a tag
				// back to its bean.
				tag.setId(i);
				tag.setChecked(list.get(i).selected);
				tag.setTitle(list.get(i).PreordName);
				mTags.add(tag);
			}
			tagContent.setTags(mTags);
			tagContent.setOnTagClickListener(new OnTagClickListener() {

				@Override
				public void onTagClick(TagView tag, Tag tags) {
					List<LocalPreOrderBean> list = localBean.preorder;
					// Single choice within the group: tapping an unchecked tag clears the group
					// and checks that tag, and the tags are rebuilt so the view shows the new
					// state. Tapping the checked tag does nothing, so only Clear unchecks it.
					if (!list.get(tags.getId()).selected) {
						for(LocalPreOrderBean bean : list) {
							bean.selected = false;
						}
						list.get(tags.getId()).selected = true;
						List<Tag> mTags = new ArrayList<Tag>();
						for (int i = 0; i < list.size(); i++) {
							Tag tag_ = new Tag();
							tag_.setId(i);
							tag_.setChecked(list.get(i).selected);
							tag_.setTitle(list.get(i).PreordName);
							mTags.add(tag_);
						}
						tagContent.setTags(mTags);
					}
				}
			});
		}
		
		// Same single-choice tag section as above, applied to the confirm group and labelled by
		// each bean's name.
		List<LocalConfirmBean> list2 = localBean.confirm;
		if(CollectionUtils.isNotEmpty(list2)) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.item_product_list_filter, null);
			llContainer.addView(v);
			((TextView)v.findViewById(R.id.tvTitle)).setText("出票时间");
			final TagListView tagContent = (TagListView)v.findViewById(R.id.tagContent);
			List<Tag> mTags1 = new ArrayList<Tag>();
			for (int j = 0; j < list2.size(); j++) {
				Tag tag = new Tag();
				tag.setId(j);
				tag.setChecked(list2.get(j).selected);
				tag.setTitle(list2.get(j).name);
				mTags1.add(tag);
			}
			tagContent.setTags(mTags1);
			tagContent.setOnTagClickListener(new OnTagClickListener() {

				@Override
				public void onTagClick(TagView tag, Tag tags) {
					List<LocalConfirmBean> list = localBean.confirm;
					if (!list.get(tags.getId()).selected) {
						for(LocalConfirmBean bean : list) {
							bean.selected = false;
						}
						list.get(tags.getId()).selected = true;
						List<Tag> mTags = new ArrayList<Tag>();
						for (int i = 0; i < list.size(); i++) {
							Tag tag_ = new Tag();
							tag_.setId(i);
							tag_.setChecked(list.get(i).selected);
							tag_.setTitle(list.get(i).name);
							mTags.add(tag_);
						}
						tagContent.setTags(mTags);
					}
				}
			});
		}
	}
}
