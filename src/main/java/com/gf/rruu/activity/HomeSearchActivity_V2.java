/*
 * Shows product search results for a keyword passed in the intent, with destination, sort and
 * filter popups that narrow the query. onCreate reads the intent extras and the saved country id
 * and builds the views. getAllSelectData then loads the filter options into localBean and, on
 * success, chains into getProductData, which sends the list request with the current selections
 * and fills an expandable list: group 0 holds products and the other group holds related products.
 * Each popup writes the selected* fields and then calls getProductData(1), so every request reads
 * those fields as shared state. Paging uses pageindex, haveLoadAllData, isLoadingMore and a
 * request sequence number.
 */
package com.gf.rruu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.adapter.HomeSearchAdapter;
import com.gf.rruu.adapter.PopProductListDist2Adapter;
import com.gf.rruu.adapter.PopProductListDist3Adapter;
import com.gf.rruu.adapter.PopProductListDistAdapter;
import com.gf.rruu.adapter.PopProductListDistLeftAdapter;
import com.gf.rruu.adapter.PopProductListSortAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.LocalGoodListApi_V7;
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
import com.third.view.pullablelistview.PullableExpandableListView;
import com.third.view.tag.Tag;
import com.third.view.tag.TagListView;
import com.third.view.tag.TagView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity_V2 extends BaseActivity implements View.OnClickListener{

	private String keyword;//要搜索的关键字
	private EditText etSearch;
	private TextView tvCancel;
	private PullableExpandableListView expandListView;
	private TextView tvCityInfo;
	private LinearLayout llCityInfo;
	private View citySpliteLine;
	/**
	 * Result set currently shown. A full load replaces it, while a load-more appends into its
	 * products or RelatedProducts list. It stays null until a response carries data.
	 */
	private LocalGoodListBean productData;
	/**
	 * Filter options from LocalSelectApi. The popups toggle the selected flags on its beans in
	 * place, and the selected* fields point at those same objects.
	 */
	private LocalBean localBean;
	private HomeSearchAdapter adapter;
	/**
	 * Taken from the intent (default 0) and used only as a key when recording the search in the
	 * recent-search table.
	 */
	private int searchType;
	
	private String contient;//大洲ID
	private String goodids;//指定的商品ID
	
	private PopupWindow popDist;
	private LinearLayout rlDist,rlSort,rlFilter;
	private TextView tvDist,tvSort,tvFilter;
	private ImageView ivDist,ivSort,ivFilter,ivZaixiankefuBtn;
	private TextView tvNoData;
	private PullToRefreshLayout pullLayout;
	
	/**
	 * Starts from the country id saved in shared preferences and is overwritten whenever a
	 * destination is picked. Both the filter request and the product request send it.
	 */
	private String countryID,latitude,longitude;
	
	/**
	 * Number of the last page merged into productData. A load-more asks for pageindex + 1, and the
	 * counter only advances when that page brought items; a full load resets it to 1.
	 */
	private int pageindex = 1;

	/**
	 * The selected* fields hold the committed choices, and null means nothing chosen. The
	 * destination popup sets the city or viewpoint pair, the sort popup sets the sort, and the
	 * filter popup's OK button sets the last three.
	 */
	private CityBean selectedCityBean;
	private LocalViewPointBean selectedViewPointBean;
	private LocalSortBean selectedSortBean;
	private LocalPreOrderBean selectedPreOrderBean;
	private LocalFilterTypeBean selectedFilterTypeBean;
	private LocalConfirmBean selectedConfirmBean;
	private String productType = "";
	private String bookTypeValue= "";
	/**
	 * Reused holder whose value getProductData recomputes before every request. Its name is never
	 * sent.
	 */
	private LocalFilterTypeBean bookType;
	
	/**
	 * Set when a load-more page comes back empty for the section being paged, which stops toBottom
	 * from paging further. A later full load or a non-empty page clears it.
	 */
	private boolean haveLoadAllData = false;
	/**
	 * Set at the start of every request, not only load-more. It is cleared only by the response of
	 * the newest request, so toBottom cannot start a page while any newer request is pending.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Incremented per product request. Each callback compares its captured value with this field
	 * to tell whether a newer request has been sent since.
	 */
	private int productRequestSeq = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_search_v2);
		// Without extras, keyword, coordinates, contient and goodids stay null and searchType
		// stays 0.
		if (getIntent().getExtras() != null) {
			keyword = getIntent().getExtras().getString("Key_Word", "");
			latitude = getIntent().getExtras().getString("Location_Lat", "");
			longitude = getIntent().getExtras().getString("Location_Long", "");
			contient = getIntent().getExtras().getString("Contient_ID");
			goodids = getIntent().getExtras().getString("Good_IDs");
			searchType = getIntent().getExtras().getInt("Search_Type", 0);
		}
		countryID = (String) PreferenceHelper.getFromSharedPreferences("Selected_Country_ID", String.class.getName());
		initTopBar("");
		// bookType must exist before the intent is read below, because bookTypeValue is copied
		// into it there.
		bookType = new LocalFilterTypeBean();
		bookType.name = "";
		bookType.value = "";
		
		if(getIntent().getExtras() != null)
		{
			productType = getIntent().getExtras().getString("Product_Type", "");
			bookTypeValue = getIntent().getExtras().getString("Book_Type", "");
			bookType.value = bookTypeValue	;
		}
		
		// initView must run first: setCityInfo touches views it looks up, and the select-data
		// callback ends in getProductData, which uses the list and the adapter.
		initView();
		setCityInfo();
		getAllSelectData(1);
		//友盟事件
		MobclickAgent.onEvent(this,"home_search_results_click_event",DataMgr.getEventLabelMap());
		//talking data事件
		TCAgent.onEvent(this, "home_search_results_click_event", "首页搜索结果页", DataMgr.getEventLabelMap());
	}
	
	/**
	 * Merges the filter types and then the preorders of _localBean into listType, skipping any
	 * whose value is already present. Each preorder becomes a LocalFilterTypeBean whose value is
	 * PreordID and whose name is PreordName. For example, with listType holding value "a", a type
	 * "a" and a preorder "a" are both skipped, and a preorder "b" is appended. Entries must have
	 * non-null values, since equals is called on them.
	 */
	private void addFilterType(List<LocalFilterTypeBean> listType,LocalBean _localBean)
	{
		if(_localBean != null)
		{
			List<LocalFilterTypeBean> list = _localBean.type;
			if(CollectionUtils.isNotEmpty(list))
			{
				for(LocalFilterTypeBean obj : list)
				{
					if(!checkLocalFilterTypeExist(listType, obj))
						listType.add(obj);
				}
			}
			List<LocalPreOrderBean> list2 = _localBean.preorder;
			if(CollectionUtils.isNotEmpty(list2))
			{
				for(LocalPreOrderBean obj : list2)
				{
					boolean isExist = false;
					if(CollectionUtils.isNotEmpty(listType))
					{
						for(LocalFilterTypeBean obj2 : listType)
						{
							if(obj2.value.equals(obj.PreordID))
							{
								isExist	= true;
								break;
							}
						}
					}
					if(!isExist)
					{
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
	 * Linear scan comparing value strings. An empty list gives false without looping.
	 */
	private boolean checkLocalFilterTypeExist(List<LocalFilterTypeBean> list,LocalFilterTypeBean bean)
	{
		boolean exist = false;
		if(list.size() != 0)
		{
			for(LocalFilterTypeBean b : list)
			{
				if(b.value.equals(bean.value))
				{
					return true;
				}
			}
		}
		return exist;
	}
	
	/**
	 * 控件初始化，获取，各种监听事件等等
	 */
	@SuppressLint("NewApi")
	private void initView() {
		etSearch = (EditText) findView(R.id.etSearch);
		expandListView = (PullableExpandableListView) findView(R.id.expandListView);
		tvCityInfo = (TextView) findView(R.id.tvCityInfo);
		llCityInfo = (LinearLayout) findView(R.id.llCityInfo);
		citySpliteLine = (View) findView(R.id.citySpliteLine);
		tvCancel = (TextView) findView(R.id.tvCancel);
		// Shows the incoming keyword with the cursor hidden. The touch listener below reveals the
		// cursor once the user starts editing.
		etSearch.setText(keyword);
		etSearch.setCursorVisible(false);
		// Pull-up loading is turned off; paging runs through the adapter's toBottom callback
		// instead. The load footer is added but kept hidden and transparent until
		// getProductData(3) shows it.
		expandListView.setCanLoadMore(false);
		expandListView.addLoadView();
		
		expandListView.setFinishedViewVisibility(View.GONE);
		expandListView.setRunningViewVisibility(View.GONE);
		expandListView.setLoadViewBackground(R.color.transparent);
		
		etSearch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// The first touch down clears the old keyword. Returning false lets the EditText
				// still handle the touch normally, so it takes focus and opens the keyboard.
				if(arg1.getAction() == MotionEvent.ACTION_DOWN)
				{
					etSearch.setText("");
					etSearch.setCursorVisible(true);
		        }
				return false;
			}
		});
		
		
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	            	// The keyword is trimmed before both the request and the history entry. An
	            	// empty keyword is searched and saved as well. Current destination, sort and
	            	// filter choices are kept for the new search.
	            	keyword = etSearch.getText().toString().trim();
	            	WidgetUtils.hideSoftInput(mContext, etSearch);
	            	//搜索
	            	getProductData(1);
	            	//记录搜索
		            RecentlySearchBean exist = RUDB.getRecentlySearchByTK(searchType,keyword);
		            // Deleting any earlier row with the same type and keyword before saving a new
		            // one with the current time keeps one history entry per keyword, with the
		            // newest time.
		            if(exist != null)
		            	RUDB.deleteRecentlySearch(exist.id);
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
		
            
                
        tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        llCityInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				// Reads productData.city, so it needs a loaded result with a city. The bar is
				// hidden by setCityInfo, which limits when this can be tapped.
				b.putString("city_id", productData.city.city_id);
				UIHelper.startActivity(mContext, CityHomeActivity.class, b);
			}
		});
        
        rlDist = (LinearLayout)findView(R.id.rlDist);
        rlSort = (LinearLayout)findView(R.id.rlSort);
        rlFilter = (LinearLayout)findView(R.id.rlFilter);
        
        tvDist = (TextView)findView(R.id.tvDist);
        tvSort = (TextView)findView(R.id.tvSort);
        tvFilter = (TextView)findView(R.id.tvFilter);
        
        ivDist = (ImageView)findView(R.id.ivDist);
        ivSort = (ImageView)findView(R.id.ivSort);
        ivFilter = (ImageView)findView(R.id.ivFilter);
        
        ivZaixiankefuBtn = (ImageView) findView(R.id.ivZaixiankefuBtn);
        tvNoData = (TextView)findView(R.id.tvNoData);
        
        pullLayout = (PullToRefreshLayout)findView(R.id.pullLayout);
        
	    rlDist.setOnClickListener(this);
        rlSort.setOnClickListener(this);
        rlFilter.setOnClickListener(this);
        ivZaixiankefuBtn.setOnClickListener(this);
        
        
        adapter = new HomeSearchAdapter(mContext);
        expandListView.setAdapter(adapter);
        // Pages only when no request is pending, more data may exist and a result is loaded. The
        // trigger is the bottom of the last visible row plus 110 dp reaching the list height. For
        // example, with a list 1600 px high and dip2px(110) giving 330, a last-row bottom of 1300
        // gives 1630 ≥ 1600, so page pageindex + 1 is requested.
        adapter.toBottomListener = new HomeSearchAdapter.ScrollToBottomListener() {
 			@Override
 			public void toBottom() {
 				if(!isLoadingMore && 
 						!haveLoadAllData && 
 						expandListView != null && 
 						productData != null && 
 						expandListView != null){
 					 int _h = expandListView.getHeight();
 					if(_h > 0 && expandListView.getChildCount() > 0){
 						View _v = expandListView.getChildAt(expandListView.getChildCount() - 1);
 						if(_v != null){
 							int itemH = _v.getBottom();
 							if(itemH + DataMgr.dip2px(110) >= _h){
 								getProductData(3);
 							}
 						}
 					}
 				}
 			}
 		};
        expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// Group 0 maps to productData.products and any other group maps to
				// RelatedProducts. The size check skips clicks on rows whose data is no longer
				// present. Both open the product detail with its id and title.
				if(groupPosition == 0){
					if(productData != null && CollectionUtils.getSize(productData.products) > childPosition ){
						ProductBriefBean bean = productData.products.get(childPosition);
						Bundle b = new Bundle();
						b.putString("Travel_ID", bean.TravelID);
						b.putString("Top_Title", bean.Title);
						UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
					}
				}else{
					if(productData != null && CollectionUtils.getSize(productData.RelatedProducts) > childPosition ){
						ProductBriefBean bean = productData.RelatedProducts.get(childPosition);
						Bundle b = new Bundle();
						b.putString("Travel_ID", bean.TravelID);
						b.putString("Top_Title", bean.Title);
						UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
					}
				}
				return true;
			}
		});
        // Returning true consumes every group click, so the groups that setDataInfo expands cannot
        // be collapsed by the user.
        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
				
				return true;
			}
		});
        pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Pull-down reloads page 1 with type 2, so the callback finishes the refresh
				// header instead of showing the waiting dialog.
				getProductData(2);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});
	}
	
	/**
	 * 隐藏城市信息栏
	 */
	private void setCityInfo() {
		// Always hides the city bar and its divider, both at start and after every full load.
		llCityInfo.setVisibility(View.GONE);
		citySpliteLine.setVisibility(View.GONE);
	}
	
	/**
	 * 设置界面其他数据
	 */
	private void setDataInfo()
	{
		// The list is shown when either section has items; otherwise the no-data text replaces it.
		// A null result clears the adapter as well.
		if(productData != null){
			if( CollectionUtils.isNotEmpty(productData.products) || CollectionUtils.isNotEmpty(productData.RelatedProducts)){
				expandListView.setVisibility(View.VISIBLE);
				tvNoData.setVisibility(View.GONE);
			}else{
				expandListView.setVisibility(View.INVISIBLE);
				tvNoData.setVisibility(View.VISIBLE);
			}
			adapter.setData(productData.products, productData.RelatedProducts);
		}else{
			expandListView.setVisibility(View.INVISIBLE);
			tvNoData.setVisibility(View.VISIBLE);
			adapter.setData(null, null);
		}
		//默认展开所有
		for(int i=0;i<adapter.getGroupCount();i++)  
			expandListView.expandGroup(i); 
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取行程数据
	 * getDataType：1刷新，2下拉刷新，3加载更多
	 */
	private void getProductData(final int getDataType){
		// Type 1 shows a blocking dialog and type 3 shows the running footer. Type 2 relies on the
		// pull header already visible.
		if(1 == getDataType){
			showWaitingDialog(mContext);
		}else if(getDataType == 3){
			expandListView.setLoadViewBackground(R.color.gray_f8f8f8);
			expandListView.setFinishedViewVisibility(View.GONE);
    		expandListView.setRunningViewVisibility(View.VISIBLE);
		}
		isLoadingMore = true;
		final int requestSeq = ++productRequestSeq;
		
		// Picks which section a load-more pages through. For example, once any related products
		// are loaded, s is "1" and the next page fills RelatedProducts; before that it is "0" and
		// fills products. Full loads always send "0". The same value later decides how the
		// response is merged.
		final String s = (getDataType == 3) && 
				productData != null && 
				CollectionUtils.getSize(productData.RelatedProducts) > 0 ? "1" : "0";
		
		LocalGoodListApi_V7 api = new LocalGoodListApi_V7();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				// Dismissed for every request type, including ones that never showed the dialog.
				dismissWaitingDialog();
				//0成功，1失败
				int status = 0;
				// Status 0 or 1 is passed to refreshFinish for pull-down requests.
				if(expandListView != null){
					expandListView.setFinishedViewVisibility(View.GONE);
		    		expandListView.setRunningViewVisibility(View.GONE);
					if(api.responseCode == 200){
						if(api.contentCode == 0){
							status = 0;
							if(getDataType == 3 && requestSeq != productRequestSeq){
								// A newer request has replaced the query this page belongs to.
							}else if(getDataType == 3){
								// A page merges only into the section it was requested for and
								// only when that section came back non-empty. If nothing is loaded
								// yet, the page becomes the whole result.
								LocalGoodListBean _productData = (LocalGoodListBean)api.responseData;
								if(_productData != null && s.equals("0") && CollectionUtils.isNotEmpty(_productData.products)){
									if(productData == null){
										productData = _productData;
									}else{
										if(productData.products == null){
											productData.products = new ArrayList<ProductBriefBean>();
										}
										productData.products.addAll(_productData.products);
									}
									pageindex++;
									setDataInfo();
									haveLoadAllData = false;
								}else if(_productData != null && s.equals("1") && CollectionUtils.isNotEmpty(_productData.RelatedProducts)){
									if(productData == null){
										productData = _productData;
									}else{
										if(productData.RelatedProducts == null){
											productData.RelatedProducts = new ArrayList<ProductBriefBean>();
										}
										productData.RelatedProducts.addAll(_productData.RelatedProducts);
									}
									pageindex++;
									setDataInfo();
									haveLoadAllData = false;
								}else{
									expandListView.setFinishedViewVisibility(View.VISIBLE);
									expandListView.setRunningViewVisibility(View.GONE);
									haveLoadAllData = true;
								}
							}else{
								// Full loads and pull-down refreshes replace the result, reset
								// paging to page 1 and scroll back to the top.
								productData = (LocalGoodListBean)api.responseData;
								pageindex = 1;
								setCityInfo();
								setDataInfo();
								expandListView.setSelection(0);
								haveLoadAllData = false;
							}
						}else{
							status = 1;
							ToastUtils.show(mContext, api.contentMesage);
						}
					}else{
						status = 1;
						ToastUtils.show(mContext, api.responseMessage);
					}
					if(getDataType == 2){
						pullLayout.refreshFinish(status);
					}
					// An older response leaves the flag set, so paging stays blocked until the
					// newest request answers.
					if(requestSeq == productRequestSeq){
						isLoadingMore = false;
					}
				}
			}
		};
		// Unselected choices are sent as null.
		String sort = selectedSortBean == null ? null : selectedSortBean.value;
		String poiid = selectedViewPointBean == null ? null : selectedViewPointBean.TravelID;
		String cityid = selectedCityBean == null ? null : selectedCityBean.city_id;
		String confirm = selectedConfirmBean == null ? null : selectedConfirmBean.value;
		// The book type is rebuilt from the current selections on every request. A selected
		// preorder takes precedence over a selected filter type. When neither is chosen, the book
		// type passed in with the intent is sent.
		bookType.value = bookTypeValue;
		if(selectedPreOrderBean != null)
			bookType.value = selectedPreOrderBean.PreordID;
		else{
			if(selectedFilterTypeBean != null)
				bookType.value = selectedFilterTypeBean.value;
		}
		// Full loads ask for page "1", and load-more asks for the next page. For example, with
		// pageindex 2 it sends "3". The final argument s selects the section being paged.
		api.sendRequest(productType,getDataType == 3 ? String.valueOf(pageindex + 1) : "1",null,
				poiid,countryID,cityid,latitude,longitude,keyword,
				sort,bookType.value,null,confirm,contient,goodids,s);
	}
	
	/**
	 * 塞选目的地数据重新构造
	 */
	private void rebuildSelectData()
	{
		// For every select entry of type "3", flattens the grouped cities of its first list item
		// (city_listc) into city_list. Each city is tagged with its group index as section and its
		// position as row. For example, groups [[A, B], [C]] give A(0,0), B(0,1), C(1,0).
		// showState builds its grid from this flattened city_list, so it must run before that
		// popup is used. The CityBean objects are shared, not copied.
		if(localBean != null && CollectionUtils.isNotEmpty(localBean.select))
		{
			for(LocalSelectBean bean : localBean.select)
			{
				if(bean.type.equals("3"))
				{
					if(CollectionUtils.isNotEmpty(bean.list))
					{
						List<CityGroupBean> groupList = bean.list.get(0).city_listc;
						if(CollectionUtils.isNotEmpty(groupList))
						{
							List<CityBean> list = new ArrayList<CityBean>();
							for (int i = 0; i < groupList.size(); i++) 
				            {
								List<CityBean> list2 = groupList.get(i).citys;
								if(CollectionUtils.isNotEmpty(list2))
								{
									for (int j = 0; j < list2.size(); j++) 
						            {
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
	
	/**
	 * 获取所有的塞选数据
	 */
	private void getAllSelectData(final int getDataType){
		// Only type 1 shows the dialog here. On success the dialog stays up, because
		// getProductData with the same type dismisses it when the product list answers.
		if(1 == getDataType){
			showWaitingDialog(mContext);
		}
		LocalSelectApi api = new LocalSelectApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				if(api.responseCode == 200){
					if(api.contentCode == 0){
						localBean = (LocalBean)api.responseData;
						if(localBean != null){
							// The product request waits for the filter data, so the first search
							// always goes out with localBean loaded. When the data comes back
							// null, neither the product request nor the dismiss runs.
							rebuildSelectData();
							getProductData(getDataType);
						}
					}else{
						ToastUtils.show(mContext, api.contentMesage);
						dismissWaitingDialog();
						if(getDataType == 2){
							pullLayout.refreshFinish(1);
						}
					}
				}else{
					ToastUtils.show(mContext, api.responseMessage);
					dismissWaitingDialog();
					if(getDataType == 2){
						pullLayout.refreshFinish(1);
					}
				}
			}
		};
		// Requests the filter options for the current country.
		api.sendRequest(countryID,"1");
	}

	/*
	 * 以下是四个按钮的事件处理
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Nothing opens until localBean has loaded.
		if(id == rlDist.getId()){
			if(localBean != null){
				// The destination popup is built at most once per showing, and its dismiss
				// listener resets popDist to null.
				if(popDist == null){
					
					int leftsectionIndex = 0;
					
					// Opens on the type "5" entry whose id matches countryID, otherwise on entry
					// 0. For example, with entry types [4, 5 (id 12), 5 (id 7)] and countryID "7",
					// the loop stops at i = 2. With no match, the loop ends with i equal to the
					// size and the index falls back to 0.
					if(CollectionUtils.isNotEmpty(localBean.select)){
						if(StringUtils.isNotEmpty(countryID)){
							int i = 0;
							for(LocalSelectBean b : localBean.select){
								if(b.type.equals("5") && b.id.equals(countryID)){
									leftsectionIndex = i;
									break;
								}
								i++;
							}
							if(i >= localBean.select.size())
								leftsectionIndex = 0;
						}else{
							if(CollectionUtils.isNotEmpty(localBean.select.get(0).list)){
								leftsectionIndex = 0;
							}
						}
					}
					
					// popDist must be assigned before changeDistination, because the show* methods
					// look up the grid through popDist.
					popDist = createPopupDist(leftsectionIndex);
					changeDistination(leftsectionIndex);
				}
				popDist.showAsDropDown(rlDist);
				popDist.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// The label falls back to the default text in gray when neither a city nor
						// a viewpoint is chosen. A city whose Chinese name is "全部城市" shows its
						// country name instead. Any other city shows its own name, and a viewpoint
						// shows its title.
						boolean both = selectedCityBean == null && selectedViewPointBean == null;
						String t = "目的地";
						if(both){
							tvDist.setTextColor(getResources().getColor(R.color.common_text_gray));
							ivDist.setImageResource(R.drawable.ty_gengduo1);
						}else{
							tvDist.setTextColor(getResources().getColor(R.color.orange_red));
							if(selectedCityBean != null){
								if(selectedCityBean.city_name_cn.equals("全部城市")){
									t = selectedCityBean.country_name;
								}else{
									t = selectedCityBean.city_name_cn;
								}
							}else if(selectedViewPointBean != null){
								t = selectedViewPointBean.Title;
							}
						}
						tvDist.setText(t);
						popDist = null;
					}
				});
				
				
				// Highlights the tab while the popup is open. The dismiss listener then settles
				// the final color and icon.
				tvDist.setTextColor(getResources().getColor(R.color.orange_red));
				ivDist.setImageResource(R.drawable.ty_gengduo2);
			}
		}else if(id == rlFilter.getId()){
			if(localBean != null){
				
				// Resets the selected flags of each list to match the committed selection before
				// building the popup. Flags toggled in an earlier popup that was closed without OK
				// are discarded this way.
				if(selectedPreOrderBean != null){
					if(CollectionUtils.isNotEmpty(localBean.preorder)){
						for(LocalPreOrderBean b : localBean.preorder){
							if(selectedPreOrderBean.PreordID.equals(b.PreordID))
								b.selected = true;
							else
								b.selected = false;
						}
					}
				}else{
					if(CollectionUtils.isNotEmpty(localBean.preorder)){
						for(LocalPreOrderBean b : localBean.preorder){
							b.selected = false;
						}
					}
				}
				
				if(selectedConfirmBean != null){
					if(CollectionUtils.isNotEmpty(localBean.confirm)){
						for(LocalConfirmBean b : localBean.confirm){
							if(selectedConfirmBean.value.equals(b.value))
								b.selected = true;
							else
								b.selected = false;
						}
					}
				}else{
					if(CollectionUtils.isNotEmpty(localBean.confirm)){
						for(LocalConfirmBean b : localBean.confirm){
							b.selected = false;
						}
					}
				}
				
				if(selectedFilterTypeBean != null){
					if(CollectionUtils.isNotEmpty(localBean.type)){
						for(LocalFilterTypeBean b : localBean.type){
							if(selectedFilterTypeBean.value.equals(b.value))
								b.selected = true;
							else
								b.selected = false;
						}
					}
				}else{
					if(CollectionUtils.isNotEmpty(localBean.type)){
						for(LocalFilterTypeBean b : localBean.type){
							b.selected = false;
						}
					}
				}
				
				final PopupWindow pWindow = createPopupFilter();
				pWindow.showAsDropDown(rlFilter);
				pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Gray only when no preorder, confirm or type choice is committed.
						boolean both = selectedPreOrderBean == null && 
								selectedConfirmBean == null && selectedFilterTypeBean == null;
						
						if(both){
							tvFilter.setTextColor(getResources().getColor(R.color.common_text_gray));
							ivFilter.setImageResource(R.drawable.ty_gengduo1);
						}else{
							tvFilter.setTextColor(getResources().getColor(R.color.orange_red));
						}
					}
				});
				
				
				tvFilter.setTextColor(getResources().getColor(R.color.orange_red));
				ivFilter.setImageResource(R.drawable.ty_gengduo2);
			}
		}else if(id == rlSort.getId()){
			if(localBean != null){
				final PopupWindow pWindow = createPopupSort();
				pWindow.showAsDropDown(rlSort);
				pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// A sort named "默认排序" counts as no choice for coloring, just like no sort
						// at all.
						boolean both = selectedSortBean == null || selectedSortBean.name.equals("默认排序");
						
						if(both){
							tvSort.setTextColor(getResources().getColor(R.color.common_text_gray));
							ivSort.setImageResource(R.drawable.ty_gengduo1);
						}else{
							tvSort.setTextColor(getResources().getColor(R.color.orange_red));
						}
					}
				});
				tvSort.setTextColor(getResources().getColor(R.color.orange_red));
				ivSort.setImageResource(R.drawable.ty_gengduo2);
			}
		}else if(id == ivZaixiankefuBtn.getId()){
			//友盟
			MobclickAgent.onEvent(this,"pop_zaixiankefu_btn_click_event",DataMgr.getEventLabelMap());
			//talking data事件
			TCAgent.onEvent(this, "pop_zaixiankefu_btn_click_event", "悬浮咨询客服按钮点击", DataMgr.getEventLabelMap());
			// Chat opens only when an ID is configured. A nonzero result from startChat is logged
			// with its code.
			if(StringUtils.isNotEmpty(DataMgr.XiaoNeng_ID)){
				int ret = Ntalker.getInstance().startChat(mContext.getApplicationContext(),DataMgr.XiaoNeng_ID , DataMgr.XiaoNeng_Name , null, null ,null , ChatCustomActivity.class);//单聊
				if(ret != 0){
					Log.e("startChat", "打开聊窗失败，错误码:"+ret);
				}
			}
		}
	}
	
	/**
	 * 构造目的地的PopupWindows
	 */
	@SuppressLint("InflateParams")
	private PopupWindow createPopupDist(final int leftIndex)
	{
		// The popup is full screen, focusable and has a transparent background. Its content view
		// supplies the visible panel, and taps on the blank area dismiss it.
		final PopupWindow pWindow = new PopupWindow(this);
		View popView = LayoutInflater.from(this).inflate(R.layout.pop_product_list_dist, null);
		
		pWindow.setTouchable(true);
		pWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); 
		pWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT); 
		pWindow.setContentView(popView);
		pWindow.setOutsideTouchable(true);
		pWindow.setFocusable(true);
		pWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		
		View blankView = (View)popView.findViewById(R.id.blankView);
		
		final ListView leftListView = (ListView)popView.findViewById(R.id.leftListView);
		final RelativeLayout llCloseContainer = (RelativeLayout)popView.findViewById(R.id.llCloseContainer);
		final StickyGridHeadersGridView pgview = (StickyGridHeadersGridView)popView.findViewById(R.id.asset_grid);
		pgview.setAreHeadersSticky(false);
		
		
		final PopProductListDistLeftAdapter leftAdapter = new PopProductListDistLeftAdapter(mContext);
		leftListView.setAdapter(leftAdapter);
		leftAdapter.setSelectedIndex(leftIndex);
		leftAdapter.setDataList(localBean.select);
		
	    leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Re-renders and swaps the right-hand grid only when a different left entry is
				// tapped, so a repeat tap keeps the current grid.
				if(leftAdapter.getSelectedIndex() != arg2){
					leftAdapter.setSelectedIndex(arg2);
					leftAdapter.notifyDataSetChanged();
					changeDistination(arg2);
				}
			}
		});
	    
	    blankView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pWindow.dismiss();
			}
		});
	    
	    llCloseContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pWindow.dismiss();
			}
		});
		
		return pWindow;
	}
	
	/**
	 * 选择目的地其中的一项之后显示的相关筛选内容
	 */
	private void changeDistination(int index)
	{
		// Chooses the grid by the entry's type: "4" shows recommended cities, "5" shows a country
		// and "3" shows states. An index out of range or another type leaves the grid unchanged.
		if(CollectionUtils.isNotEmpty(localBean.select) && localBean.select.size() > index){
			String t = localBean.select.get(index).type;
			if(t.equals("4")){
				showRecommend(index);
			}else if(t.equals("5")){
				showCountry(index);
			}else if(t.equals("3")){
				showState(index);
			}
		}
		
	}
	
	/**
	 * 按推荐城市来筛选
	 */
	private void showRecommend(final int index)
	{
		StickyGridHeadersGridView gridview =(StickyGridHeadersGridView) popDist.getContentView().findViewById(R.id.asset_grid);
		
		if(CollectionUtils.isNotEmpty(localBean.select)){
			if(CollectionUtils.isNotEmpty(localBean.select.get(index).list)){
				// Grid positions map one-to-one onto the first list item's city_list.
				PopProductListDistAdapter adapter = new PopProductListDistAdapter(mContext,localBean.select.get(index).list.get(0).city_list);
				gridview.setAdapter(adapter);
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						
						// Picking a city takes its country id for the next request and clears any
						// viewpoint, because the two destinations exclude each other. The dismiss
						// triggers the label update before the reload.
						selectedCityBean = localBean.select.get(index).list.get(0).city_list.get(arg2);
						countryID = selectedCityBean.country_id;
						selectedViewPointBean = null;
						
						popDist.dismiss();
						
						getProductData(1);
					}
				});
			}
		}
	}
	
	/**
	 * 全部国家
	 */
	private void showCountry(final int index)
	{
		StickyGridHeadersGridView gridview =(StickyGridHeadersGridView) popDist.getContentView().findViewById(R.id.asset_grid);
		
		if(CollectionUtils.isNotEmpty(localBean.select)){
			if(CollectionUtils.isNotEmpty(localBean.select.get(index).list)){
		        // The grid lists the viewpoints first and then the cities, so positions past the
		        // viewpoints index into city_list.
		        PopProductListDist2Adapter adapter = new PopProductListDist2Adapter(mContext,localBean.select.get(index).list.get(0).viewpoint,localBean.select.get(index).list.get(0).city_list,localBean.select.get(index).name);
		        gridview.setAdapter(adapter);
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						
						// For example, with 3 viewpoints, position 4 selects city_list[1]. A
						// viewpoint takes the country id of the select entry itself, while a city
						// takes its own country_id.
						if(CollectionUtils.isNotEmpty(localBean.select.get(index).list.get(0).viewpoint)){
							if(arg2 < localBean.select.get(index).list.get(0).viewpoint.size())
							{
								selectedViewPointBean = localBean.select.get(index).list.get(0).viewpoint.get(arg2);
								selectedCityBean = null;
								countryID = localBean.select.get(index).id;
							}else{
								selectedCityBean = localBean.select.get(index).list.get(0).city_list.get(arg2-localBean.select.get(index).list.get(0).viewpoint.size());
								countryID = selectedCityBean.country_id;
								selectedViewPointBean = null;
							}
						}else{
							selectedCityBean = localBean.select.get(index).list.get(0).city_list.get(arg2);
							countryID = selectedCityBean.country_id;
							selectedViewPointBean = null;
						}
						
						
						popDist.dismiss();
						
						getProductData(1);
					}
				});
			}
		}
	}
	
	/**
	 * 按州来筛选
	 */
	private void showState(final int index)
	{
		StickyGridHeadersGridView gridview =(StickyGridHeadersGridView) popDist.getContentView().findViewById(R.id.asset_grid);
		
        
		if(CollectionUtils.isNotEmpty(localBean.select)){
			if(CollectionUtils.isNotEmpty(localBean.select.get(index).list)){
		        // The grid lists hot cities first, then the city_list flattened by
		        // rebuildSelectData.
		        PopProductListDist3Adapter adapter = new PopProductListDist3Adapter(mContext,localBean.select.get(index).list.get(0).hot_city,localBean.select.get(index).list.get(0).city_list,localBean.select.get(index).name);
		        gridview.setAdapter(adapter);
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						
						// For example, with 5 hot cities, position 7 selects city_list[2]. Either
						// way the country id comes from the chosen city.
						if(CollectionUtils.isNotEmpty(localBean.select.get(index).list.get(0).hot_city)){
							if(arg2 < localBean.select.get(index).list.get(0).hot_city.size())
							{
								selectedCityBean = localBean.select.get(index).list.get(0).hot_city.get(arg2);
								countryID = selectedCityBean.country_id;
							}else{
								selectedCityBean = localBean.select.get(index).list.get(0).city_list.get(arg2-localBean.select.get(index).list.get(0).hot_city.size());
								countryID = selectedCityBean.country_id;
							}
						}else{
							selectedCityBean = localBean.select.get(index).list.get(0).city_list.get(arg2);
							countryID = selectedCityBean.country_id;
						}
						selectedViewPointBean = null;
						popDist.dismiss();
						
						getProductData(1);
					}
				});
			}
		}
	}
	
	@SuppressLint("InflateParams")
	private PopupWindow createPopupSort(){
		final PopupWindow pWindow = new PopupWindow(this);
		View popView = LayoutInflater.from(this).inflate(R.layout.pop_product_list_sort, null);
		
		pWindow.setTouchable(true);
		pWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); 
		pWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT); 
		pWindow.setContentView(popView);
		pWindow.setOutsideTouchable(true);
		pWindow.setFocusable(true);
		pWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		
		
		final ListView listview = (ListView)popView.findViewById(R.id.listview);
		final RelativeLayout llCloseContainer = (RelativeLayout)popView.findViewById(R.id.llCloseContainer);
		
		PopProductListSortAdapter adapter = new PopProductListSortAdapter(mContext);
		adapter.setDataList(localBean.sort);
		
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The label is set before dismissing, so the dismiss listener only adjusts the
				// color and icon.
				LocalSortBean bean = localBean.sort.get(arg2);
				
				selectedSortBean = bean;
				
				tvSort.setText(selectedSortBean.name);
				
				pWindow.dismiss();
				getProductData(1);
			}
		});
		
		// Taps that reach the popup's root view outside the list dismiss it without changing the
		// sort.
		popView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pWindow.dismiss();
			}
		});
		
	    llCloseContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pWindow.dismiss();
			}
		});
	    
	    return pWindow;
	}
	
	
	@SuppressLint("InflateParams")
	private PopupWindow createPopupFilter(){
		
		final PopupWindow pWindow = new PopupWindow(this);
		View popView = LayoutInflater.from(this).inflate(R.layout.pop_product_list_filter, null);
		
		pWindow.setTouchable(true);
		pWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); 
		pWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT); 
		pWindow.setContentView(popView);
		pWindow.setOutsideTouchable(true);
		pWindow.setFocusable(true);
		pWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		
		
		View blankView = (View)popView.findViewById(R.id.blankView);
		final LinearLayout llContainer = (LinearLayout)popView.findViewById(R.id.llContainer);
		final Button btnOK = (Button)popView.findViewById(R.id.btnOK);
		TextView tvClearSelected = (TextView)popView.findViewById(R.id.tvClearSelected);
		RelativeLayout llCloseContainer = (RelativeLayout)popView.findViewById(R.id.llCloseContainer);
		
		blankView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pWindow.dismiss();
			}
		});
		
		// Commits the first flagged bean of each list, which the tag listeners keep as the only
		// flagged one per list, into the selected* fields. It then reloads from page 1, where
		// getProductData turns the preorder or type choice into the book type.
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPreOrderBean = null;
				if(CollectionUtils.isNotEmpty(localBean.preorder)){
					for(LocalPreOrderBean b : localBean.preorder){
						if(b.selected){
							selectedPreOrderBean = b;
							break;
						}
					}
				}
				
				selectedConfirmBean = null;
				if(CollectionUtils.isNotEmpty(localBean.confirm)){
					for(LocalConfirmBean b : localBean.confirm){
						if(b.selected){
							selectedConfirmBean = b;
							break;
						}
					}
				}
				
				selectedFilterTypeBean = null;
				if(CollectionUtils.isNotEmpty(localBean.type)){
					for(LocalFilterTypeBean b : localBean.type){
						if(b.selected){
							selectedFilterTypeBean = b;
							break;
						}
					}
				}
				
				pWindow.dismiss();
				
				getProductData(1);
			}
		});
		
		
		// Clearing only resets the flags and redraws the tags. The selected* fields keep their
		// values until OK is pressed, and closing without OK restores the flags on the next open.
		tvClearSelected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(CollectionUtils.isNotEmpty(localBean.preorder)){
					for(LocalPreOrderBean bean : localBean.preorder){
						bean.selected = false;
					}
				}
				if(CollectionUtils.isNotEmpty(localBean.confirm)){
					for(LocalConfirmBean b : localBean.confirm){
						b.selected = false;
					}
				}
				if(CollectionUtils.isNotEmpty(localBean.type)){
					for(LocalFilterTypeBean b : localBean.type){
						b.selected = false;
					}
				}
				setFilterPopupContent(llContainer);
			}
		});
	    
	    llCloseContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pWindow.dismiss();
			}
		});
	    
	    setFilterPopupContent(llContainer);
	    
		return pWindow;
	}
	
	@SuppressLint("InflateParams")
	private void setFilterPopupContent(final LinearLayout llContainer){
		// Rebuilds the sections from scratch, so it can run both on open and after clearing
		// without duplicating views.
		llContainer.removeAllViews();
		List<LocalPreOrderBean> list = localBean.preorder;
		
		TextView tvTitle;
		
		if(CollectionUtils.isNotEmpty(list)){
			View v = LayoutInflater.from(mContext).inflate(R.layout.item_product_list_filter, null);
			llContainer.addView(v);
			tvTitle = (TextView)v.findViewById(R.id.tvTitle);
			tvTitle.setText("预订类型");
			
			final TagListView	tagContent = (TagListView)v.findViewById(R.id.tagContent);
			List<Tag> mTags = new ArrayList<Tag>();
			for(int i=0;i<list.size();i++){
				Tag tag = new Tag();
	       		// The tag id is the bean's index in the list, which lets the click listener map a
	       		// tag back to its bean.
	       		tag.setId(i);
	       		tag.setChecked(list.get(i).selected);
				tag.setTitle(list.get(i).PreordName);
				mTags.add(tag);
			}
			tagContent.setTags(mTags);
			tagContent.setOnTagClickListener(new TagListView.OnTagClickListener() {
				@Override
				public void onTagClick(TagView tagView, Tag tag) {
					List<LocalPreOrderBean> list = localBean.preorder;
					// Single choice: tapping an unchecked tag clears the others, checks it and
					// rebuilds every tag to show the new state. Tapping the checked tag does
					// nothing, so only the clear button removes a choice.
					if(!list.get(tag.getId()).selected){
						for(LocalPreOrderBean  b : list)
							b.selected = false;
						list.get(tag.getId()).selected = true;
						List<Tag> mTags = new ArrayList<Tag>();
						for(int i=0;i<list.size();i++){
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
		
		List<LocalConfirmBean> list2 = localBean.confirm;
		
		if(CollectionUtils.isNotEmpty(list2)){
			View v = LayoutInflater.from(mContext).inflate(R.layout.item_product_list_filter, null);
			llContainer.addView(v);
			tvTitle = (TextView)v.findViewById(R.id.tvTitle);
			tvTitle.setText("出票时间");
			final	TagListView tagContent = (TagListView)v.findViewById(R.id.tagContent);
			List<Tag> mTags = new ArrayList<Tag>();
			for(int i=0;i<list2.size();i++){
				Tag tag = new Tag();
	       		tag.setId(i);
	       		tag.setChecked(list2.get(i).selected);
				tag.setTitle(list2.get(i).name);
				mTags.add(tag);
			}
			tagContent.setTags(mTags);
			// Works the same way as the booking-type section, but for localBean.confirm.
			tagContent.setOnTagClickListener(new TagListView.OnTagClickListener() {
				@Override
				public void onTagClick(TagView tagView, Tag tag) {
					List<LocalConfirmBean> list = localBean.confirm;
					if(!list.get(tag.getId()).selected){
						for(LocalConfirmBean  b : list)
							b.selected = false;
						list.get(tag.getId()).selected = true;
						List<Tag> mTags = new ArrayList<Tag>();
						for(int i=0;i<list.size();i++){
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
