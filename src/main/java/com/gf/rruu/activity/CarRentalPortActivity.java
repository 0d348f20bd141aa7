/*
 * Shows a car-rental city picker. getData fetches grouped destinations, the left ListView lists
 * the groups, and changeAirport fills asset_grid with the selected group's cities; type "8" groups
 * have city_listc flattened into city_list and shown after hot_city. Tapping the search box swaps
 * the list area for serch_grid. A search of two or more characters calls the same API with "3",
 * and rebuildSearchData flattens the first result group into searchCityList for showSearchPort. A
 * city tap opens CarRentalPlaceActivity with its city_id, while an entry whose English name is
 * "more" opens CarRentalMoreCityActivity with its group's id, name and type.
 */
package com.gf.rruu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.CarRentalLeftListViewAdapter;
import com.gf.rruu.adapter.CarRentalListDist3Adapter;
import com.gf.rruu.adapter.CarRentalListDistAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.CarRentalCityApi;
import com.gf.rruu.bean.CarRentalBean;
import com.gf.rruu.bean.CarRentalCityListcBean;
import com.gf.rruu.bean.CarRentalDataBean;
import com.gf.rruu.bean.CarRentalListBeanBean;
import com.gf.rruu.bean.CityBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.CarRentalMgr;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.utils.WidgetUtils;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 租车机场选择页面
 * 
 * ClassName: CarRentalPortActivity
 */
public class CarRentalPortActivity  extends BaseActivity
{
	private LinearLayout llListView;//列表区域容器
	private ListView leftListView;
	private LinearLayout llSearchContainer;//搜索区域容器
	private StickyGridHeadersGridView asset_grid;
	private StickyGridHeadersGridView serch_grid;
	private EditText etSearch;
	private TextView cancel;
	private ImageView iv_clear;
	
	/**
	 * Set from the loaded response's select list; searchAction and parseJsonInBackground walk it
	 * group by group.
	 */
	private List<CarRentalDataBean> dataList;//完整的租车机场分组数据
	/**
	 * Starts as an empty list, but getData makes it the same list object as dataList, so
	 * flattening done through it is visible through dataList too; every left-list index is looked
	 * up here.
	 */
	private List<CarRentalDataBean> searchList;//需要搜索的数组数据
	private CarRentalLeftListViewAdapter leftAdapter;
	
	private View emptyView;//空白视图
	
	/**
	 * Backs the search grid: filled by rebuildSearchData or searchAction, emptied by cancel, and
	 * indexed by grid position in showSearchPort's click handler.
	 */
	private List<CityBean> searchCityList;//搜索后的搜索结果列表
	
	/**
	 * The most recently tapped city; for a "more" entry the group's id, name and type are written
	 * into this bean before launching.
	 */
	private CityBean selectedCityBean;//用户选择的选择城市
	
	/**
	 * Latest search response, read by rebuildSearchData after getSearchData has checked it is
	 * non-null.
	 */
	private CarRentalBean searchDataBean;
	private TextView tvSearchPrompt;
	
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from the parsing thread
	 * run on the UI thread.
	 */
	private Handler handler;
	private CarRentalBean dataBean;
	
	/**
	 * 当退出当前页面时，设置开关停住耗时操作，跳出线程任务
	 */
	private boolean stopParseJson=false;
	
	/**
	 * Used by parseJsonObject; created in onCreate before anything can parse.
	 */
	private Gson gson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_rental_port);
		gson=new Gson();
		handler=new Handler();
		initTopBar(getString(R.string.car_rental_search));
		// initView must run before getData, because the response callback writes to leftAdapter,
		// llSearchContainer and etSearch.
		initView();
		getData();
		MobclickAgent.onEvent(this, "car_rental_city_view",DataMgr.getEventLabelMap());
		TCAgent.onEvent(this,  "car_rental_city_view","租车城市选择页",DataMgr.getEventLabelMap());
	}
	
	private void initView()
	{
		searchList=new ArrayList<CarRentalDataBean>();
		searchCityList=new ArrayList<CityBean>();
		
		llSearchContainer=(LinearLayout) findView(R.id.llSearchContainer);
		// Hidden until getData receives a non-empty group list, which makes it visible.
		llSearchContainer.setVisibility(View.GONE);
		
		llListView=(LinearLayout) findView(R.id.llListView);
		leftListView=(ListView) findView(R.id.leftListView);
		asset_grid=(StickyGridHeadersGridView) findView(R.id.asset_grid);
		serch_grid=(StickyGridHeadersGridView) findView(R.id.serch_grid);
		etSearch=(EditText) findView(R.id.etSearch);
		cancel=(TextView) findView(R.id.cancel);
		iv_clear= (ImageView) findView(R.id.iv_clear);
		emptyView = findViewById(R.id.empty);
		tvSearchPrompt=(TextView) findView(R.id.tvSearchPrompt);
		leftAdapter=new CarRentalLeftListViewAdapter(mContext);
		leftListView.setAdapter(leftAdapter);
		
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3)
			{
				/**
				 * 防止重复点击左文字时，导致重新刷新界面，导致所有显示变空白
				 */
				if (leftAdapter.getSelectedIndex()!=position)
				{
					leftAdapter.setSelectedIndex(position);
					leftAdapter.notifyDataSetChanged();
					changeAirport(position);
				}
			}
		});
		// The cursor stays hidden until the box is tapped; the click listener below turns it on
		// and cancel turns it off again.
		etSearch.setCursorVisible(false);
		//搜索按钮的点击监听器
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// 当按了搜索之后关闭软键盘
				if (actionId == EditorInfo.IME_ACTION_SEARCH) 
				{
					// At least two characters are needed; at one character the TextWatcher already
					// shows tvSearchPrompt and this branch adds a toast. The check counts the
					// untrimmed text, while the trimmed text is what is sent.
					if (etSearch.getText().length()>1)
					{
						MobclickAgent.onEvent(mContext, "car_rental_city_search_start_click_event",DataMgr.getEventLabelMap());
						TCAgent.onEvent(mContext,  "car_rental_city_search_start_click_event","租车城市选择页开始搜索按钮点击",DataMgr.getEventLabelMap());
						getSearchData(etSearch.getText().toString().trim());
						if (getCurrentFocus()!=null)
						{
							WidgetUtils.hideSoftInput(mContext,getCurrentFocus());
						}
					}
					else
					{
						ToastUtils.show(mContext, getString(R.string.car_rental_search_prompt));
					}
					
				}
				// Returning false leaves the action unconsumed, so the framework's default
				// handling for it still runs.
				return false;
			}
		});
		/** 当点击搜索时出现一个取消键 */
		etSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MobclickAgent.onEvent(mContext, "car_rental_city_search_click_event",DataMgr.getEventLabelMap());
				TCAgent.onEvent(mContext,  "car_rental_city_search_click_event","租车城市选择页搜索框点击",DataMgr.getEventLabelMap());
				// Enters search mode by hiding the group list and showing the search grid and
				// cancel button; cancel reverses each of these.
				llListView.setVisibility(View.GONE);
				cancel.setVisibility(View.VISIBLE);
				serch_grid.setVisibility(View.VISIBLE);
				etSearch.setCursorVisible(true);
				
			}
		});
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cancel.setVisibility(View.GONE);
				llListView.setVisibility(View.VISIBLE);
				serch_grid.setVisibility(View.GONE);
				tvSearchPrompt.setVisibility(View.GONE);
				if (getCurrentFocus()!=null)
				{
					WidgetUtils.hideSoftInput(mContext,getCurrentFocus());
				}
				// Clearing the text also fires mTextWatcher, which hides the clear icon and the
				// prompt.
				etSearch.setText("");
				etSearch.setCursorVisible(false);
				searchCityList.clear();
				// With searchCityList emptied, showSearchPort takes its empty branch and gives the
				// search grid an empty adapter, so old results are gone when search is opened
				// again.
				showSearchPort();
			}
		});
		etSearch.addTextChangedListener(mTextWatcher);
		iv_clear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The TextWatcher reacts to the now-empty text by hiding this icon and
				// tvSearchPrompt.
				etSearch.setText("");
			}
		});
	}
	/** 搜索事件的监听器 */
	TextWatcher  mTextWatcher= new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Keeps the clear icon visible for any non-empty text and shows tvSearchPrompt only at
			// exactly one character, the length the search action rejects.
			if (etSearch.getText().toString() != null && !etSearch.getText().toString().equals("")) {
				iv_clear.setVisibility(View.VISIBLE);
				if (s.length()==1)
				{
					tvSearchPrompt.setVisibility(View.VISIBLE);
				}
				else
				{
					tvSearchPrompt.setVisibility(View.GONE);
				}
			} else {
				iv_clear.setVisibility(View.GONE);
				tvSearchPrompt.setVisibility(View.GONE);
			}
		}
	};
	/** 显示搜索相关机场数据 */
	private void showSearchPort()
	{
		StickyGridHeadersGridView gridview=(StickyGridHeadersGridView) findViewById(R.id.serch_grid);
		if (CollectionUtils.isNotEmpty(searchCityList))
		{
			// The click handler below treats each grid position as an index into searchCityList.
			CarRentalListDist3Adapter adapter=new CarRentalListDist3Adapter(mContext,null,searchCityList,"",1f,true);
			gridview.setAdapter(adapter);
			gridview.setSelection(0);
			gridview.setAreHeadersSticky(false);
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id)
				{
					Bundle b=new Bundle();
					b.putString("city_id", searchCityList.get(position).city_id);
					UIHelper.startActivity(mContext, CarRentalPlaceActivity.class, b);
				}
			});
		}
		else
		{
			// With no results an empty adapter is set and emptyView is attached, so the grid shows
			// the empty view.
			CarRentalListDist3Adapter adapter=new CarRentalListDist3Adapter(mContext,null,null,"",1f,true);
			gridview.setAdapter(adapter);
			gridview.setEmptyView(emptyView);
		}
	}
	/** 城市搜索 */
	@SuppressLint("DefaultLocale")
	private void searchAction()
	{
		// Nothing can be searched before getData has loaded groups.
		if (CollectionUtils.isEmpty(dataList))
		{
			return;
		}
		searchCityList.clear();
		CarRentalListBeanBean item_1;
		String text=etSearch.getText().toString().trim();
		if (text.length()>0)
		{
			// For each group, its first list entry is scanned in three places, city_list, the
			// citys of each city_listc entry and hot_city, with the same match rule.
			for (CarRentalDataBean item : dataList)
			{
				if (CollectionUtils.isNotEmpty(item.list))
				{
					if (CollectionUtils.isNotEmpty(item.list.get(0).city_list))
					{
						item_1=new CarRentalListBeanBean();
						item_1.city_list=item.list.get(0).city_list;
						if (item_1.city_list!=null && item_1.city_list.size()>0)
						{
							for (CityBean item_2 : item_1.city_list)
							{
								// A city matches when its Chinese name contains the text as typed,
								// or its English name or city_char contains it ignoring case; e.g.
								// text "Lon" matches city_name_en "London" through "lon".
								if (item_2.city_name_cn.contains(text) 
										|| item_2.city_name_en.toLowerCase().contains(text.toLowerCase()) 
										|| item_2.city_char.toLowerCase().contains(text.toLowerCase()))
								{
									// The same city can sit in hot_city and in a regular list, so
									// checkExist drops repeats by city_id.
									if (!checkExist(searchCityList, item_2))
									{
										searchCityList.add(item_2);
									}
								}
							}
						}
					}
					if (CollectionUtils.isNotEmpty(item.list.get(0).city_listc))
					{
						for (int i = 0; i < item.list.get(0).city_listc.size(); i++)
						{
							if (CollectionUtils.isNotEmpty(item.list.get(0).city_listc.get(i).citys))
							{
								item_1=new CarRentalListBeanBean();
								item_1.city_list=item.list.get(0).city_listc.get(i).citys;
								if (item_1.city_list!=null && item_1.city_list.size()>0)
								{
									for (CityBean item_2 : item_1.city_list)
									{
										if (item_2.city_name_cn.contains(text) 
												|| item_2.city_name_en.toLowerCase().contains(text.toLowerCase()) 
												|| item_2.city_char.toLowerCase().contains(text.toLowerCase()))
										{
											if (!checkExist(searchCityList, item_2))
											{
												searchCityList.add(item_2);
											}
										}
									}
								}
							}
						}
					}
					if (CollectionUtils.isNotEmpty(item.list.get(0).hot_city))
					{
						item_1=new CarRentalListBeanBean();
						item_1.city_list=item.list.get(0).hot_city;
						if (item_1.city_list!=null && item_1.city_list.size()>0)
						{
							for (CityBean item_2 : item_1.city_list)
							{
								if (item_2.city_name_cn.contains(text) 
										|| item_2.city_name_en.toLowerCase().contains(text.toLowerCase()) 
										|| item_2.city_char.toLowerCase().contains(text.toLowerCase()))
								{
									if (!checkExist(searchCityList, item_2))
									{
										searchCityList.add(item_2);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	/**
	 * 检查搜索的列表是否已经存在相同元素，防止出现重复数据
	 * @param cityList 源搜索数据
	 * @param target 需要检查的目标对象
	 * @return
	 */
	private boolean checkExist(List<CityBean> cityList,CityBean target)
	{
		if (CollectionUtils.isNotEmpty(cityList))
		{
			for (CityBean item : cityList)
			{
				// Cities are compared by city_id only, so two separate objects for one city count
				// as duplicates; each call scans every result collected so far.
				if (item.city_id.equals(target.city_id))
				{
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 切换左侧的机场列表，更换不同的分组机场数据
	 * 
	 * @param index 左侧列表的当前选中索引
	 */
	private void changeAirport(int index)
	{
		// 切换到某个境内城市或者某个境外国家时，如果是境外国家，重新转换一下数据结构，从之前的分组分组转换成不分组
		rebuildSelectData(index);
		// rebuildSelectData has to run first, because for a type "8" group showHotCity reads the
		// city_list it builds; other types show only city_list.
		if (searchList.get(index).type.equals("8"))
		{
			showHotCity(index);
		}
		else
		{
			showAirPort(index);
		}
	}
	
	/**
	 * 显示当前分组的机场列表
	 * 
	 * @param index 左侧列表的当前选中索引
	 */
	private void showAirPort(int index)
	{
		StickyGridHeadersGridView gridview=(StickyGridHeadersGridView) findViewById(R.id.asset_grid);
		// Falls back to an adapter with no cities when the group has no list entries.
		if (CollectionUtils.isNotEmpty(searchList) && CollectionUtils.isNotEmpty(searchList.get(index).list))
		{
			// Only city_list is shown here, so a grid position is its index in city_list.
			CarRentalListDistAdapter adapter = new CarRentalListDistAdapter(mContext,searchList.get(index).list.get(0).city_list,searchList.get(index).name);
			gridview.setAdapter(adapter);
			gridview.setSelection(0);
			// 分组头部不悬停
			gridview.setAreHeadersSticky(false);
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent,View view, int position, long id)
				{
					// A position past the end of city_list is ignored and the tap does nothing.
					if (CollectionUtils.isNotEmpty(searchList.get(index).list.get(0).city_list)
							&& position<searchList.get(index).list.get(0).city_list.size())
					{
						selectedCityBean=searchList.get(index).list.get(0).city_list.get(position);
					}
					else
					{
						return;
					}
					// 点击更多城市按钮
					Bundle b=new Bundle();
					if (selectedCityBean.city_name_en.equals("more"))
					{
						// The group's id, name and type are copied onto the tapped bean, which
						// lives in the shared data list, and then sent as extras.
						selectedCityBean.country_id=searchList.get(index).id;
						selectedCityBean.country_name=searchList.get(index).name;
						selectedCityBean.country_type=searchList.get(index).type;
						b.putString("Country_ID", selectedCityBean.country_id);
						b.putString("Country_Name", selectedCityBean.country_name);
						b.putString("Country_Type", selectedCityBean.country_type);
						UIHelper.startActivity(mContext, CarRentalMoreCityActivity.class, b);
					}
					else
					{
						b.putString("city_id", selectedCityBean.city_id);
						UIHelper.startActivity(mContext, CarRentalPlaceActivity.class, b);
					}
				}
			});
		}
		else
		{
			CarRentalListDistAdapter adapter = new CarRentalListDistAdapter(mContext,null,searchList.get(index).name);
			gridview.setAdapter(adapter);
		}
	}
	
	/**
	 * 显示热门城市列表
	 * 
	 * @param index 左侧列表的当前选中索引
	 */
	private void showHotCity(int index)
	{
		StickyGridHeadersGridView gridview=(StickyGridHeadersGridView) findViewById(R.id.asset_grid);
		if (CollectionUtils.isNotEmpty(searchList) && CollectionUtils.isNotEmpty(searchList.get(index).list))
		{
			// hot_city is passed ahead of city_list, and the click handler counts positions in
			// that same order.
			CarRentalListDist3Adapter adapter = new CarRentalListDist3Adapter(mContext,searchList.get(index).list.get(0).hot_city,searchList.get(index).list.get(0).city_list,searchList.get(index).name,0.75f,false);
			gridview.setAdapter(adapter);
			gridview.setSelection(0);
			// 分组头部不悬停
			gridview.setAreHeadersSticky(false);
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent,View view, int position, long id)
				{
					// 通过位置判断是否是热门城市
					if (CollectionUtils.isNotEmpty(searchList.get(index).list.get(0).hot_city))
					{
						// E.g. with 4 hot cities, positions 0 to 3 pick hot cities and position 6
						// picks city_list index 2.
						if (position<searchList.get(index).list.get(0).hot_city.size())
						{
							selectedCityBean=searchList.get(index).list.get(0).hot_city.get(position);
						}
						else
						{
							// A position at or after the hot city count indexes city_list minus that
							// count.
							selectedCityBean=searchList.get(index).list.get(0).city_list.get(position - searchList.get(index).list.get(0).hot_city.size());
						}
					}
					else
					{
						// Without hot cities every position indexes city_list directly.
						selectedCityBean=searchList.get(index).list.get(0).city_list.get(position);
					}
					// 点击更多城市按钮
					Bundle b=new Bundle();
					if (selectedCityBean.city_name_en.equals("more"))
					{
						selectedCityBean.country_id=searchList.get(index).id;
						selectedCityBean.country_name=searchList.get(index).name;
						selectedCityBean.country_type=searchList.get(index).type;
						b.putString("Country_ID", selectedCityBean.country_id);
						b.putString("Country_Name", selectedCityBean.country_name);
						b.putString("Country_Type", selectedCityBean.country_type);
						UIHelper.startActivity(mContext, CarRentalMoreCityActivity.class, b);
					}
					else
					{
						b.putString("city_id", selectedCityBean.city_id);
						UIHelper.startActivity(mContext, CarRentalPlaceActivity.class, b);
					}
				}
			});
		}
		else
		{
			CarRentalListDist3Adapter adapter = new CarRentalListDist3Adapter(mContext,null,null,searchList.get(index).name,0.75f,false);
			gridview.setAdapter(adapter);
		}
	}
	
	/**
	 * 对国家城市数据的特殊处理，将其从本身的分组列表转换成不分组的列表
	 * 
	 * @param index 左侧列表的当前选中索引
	 */
	private void rebuildSelectData(int index)
	{
		// Does nothing for an out-of-range index or a group whose type is not "8".
		if (searchList!=null && CollectionUtils.isNotEmpty(searchList) && index<searchList.size())
		{
			CarRentalDataBean item=searchList.get(index);
			if (item.type.equals("8"))
			{
				if (CollectionUtils.isNotEmpty(item.list))
				{
					// Only the first list entry of the group is flattened.
					List<CarRentalCityListcBean> group=searchList.get(index).list.get(0).city_listc;
					if (CollectionUtils.isNotEmpty(group))
					{
						List<CityBean> list=new ArrayList<CityBean>();
						for (int i = 0; i < group.size(); i++)
						{
							List<CityBean> citys=group.get(i).citys;
							if (CollectionUtils.isNotEmpty(citys))
							{
								for (int j = 0; j < citys.size(); j++)
								{
									CityBean city=citys.get(j);
									// Each city records its group index as section and its place
									// in that group as row; e.g. groups of 2 and 3 cities give 5
									// entries, section 0 rows 0 to 1, then section 1 rows 0 to 2.
									city.section=i;
									city.row=j;
									list.add(city);
								}
							}
						}
						// city_list is replaced rather than appended to, so reselecting the group
						// rebuilds the same list instead of duplicating it; whatever city_list the
						// group held before is overwritten.
						item.list.get(0).city_list=list;
					}
				}
			}
		}
	}
	
	private void getData()
	{
		// Every branch of the callback below dismisses this dialog.
		showWaitingDialog(this.mContext);
		CarRentalCityApi api=new CarRentalCityApi();
		api.apiListener=new BaseApi.APIListener()
		{
			@Override
			public void onApiResponse(BaseApi api)
			{
				// A response is used only when responseCode is 200 and contentCode is 0; otherwise
				// the matching message is shown as a toast.
				if (api.responseCode==200)
				{
					if (api.contentCode == 0)
					{
						dataBean = (CarRentalBean) api.responseData;
						if (dataBean != null)
						{
							if (CollectionUtils.isNotEmpty(dataBean.select))
							{
								dataList = dataBean.select;
								// From here on searchList and dataList are one list, so the left
								// list indexes and the right grid read the same groups.
								searchList = dataList;
								leftAdapter.setDataList(dataList);
								leftAdapter.notifyDataSetChanged();
								// Draws the group at the adapter's current selected index, since
								// nothing has been clicked yet.
								changeAirport(leftAdapter.getSelectedIndex());
								dismissWaitingDialog();
								// The search box is revealed only once data exists, and is then
								// given focus.
								llSearchContainer.setVisibility(View.VISIBLE);
								etSearch.setFocusable(true); 
								etSearch.requestFocus();
							}
							else
							{
								// With no groups only the dialog is dismissed; the list stays
								// empty and the search box hidden.
								dismissWaitingDialog();
							}
						}
						else
						{
							dismissWaitingDialog();
						}
					}
					else
					{
						dismissWaitingDialog();
						ToastUtils.show(mContext, api.contentMesage);
					}
				}
				else
				{
					dismissWaitingDialog();
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};
		// getSearchData calls the same API with "3" and the query text in place of these
		// arguments.
		api.sendRequest("0", "0", "");
	}
	
	/**
	 * 将搜索的数据加工成只有一个分组的数据结构
	 */
	private void rebuildSearchData()
	{
		// Results are rebuilt from scratch; only the first response group and its first list
		// entry's city_listc are read, flattened with section and row set as in rebuildSelectData.
		searchCityList.clear();
		if (CollectionUtils.isNotEmpty(searchDataBean.select))
		{
			CarRentalDataBean item=searchDataBean.select.get(0);
			if (CollectionUtils.isNotEmpty(item.list))
			{
				List<CarRentalCityListcBean> group=searchDataBean.select.get(0).list.get(0).city_listc;
				if (CollectionUtils.isNotEmpty(group))
				{
					for (int i = 0; i < group.size(); i++)
					{
						List<CityBean> citys=group.get(i).citys;
						if (CollectionUtils.isNotEmpty(citys))
						{
							for (int j = 0; j < citys.size(); j++)
							{
								CityBean city=citys.get(j);
								city.section=i;
								city.row=j;
								searchCityList.add(city);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 在线获取城市搜索结果
	 * 
	 * @param text 输入的用来搜索的文本
	 */
	private void getSearchData(String text)
	{
		showWaitingDialog(this.mContext);
		CarRentalCityApi api=new CarRentalCityApi();
		api.apiListener=new BaseApi.APIListener()
		{
			@Override
			public void onApiResponse(BaseApi api)
			{
				if (api.responseCode==200)
				{
					if (api.contentCode == 0)
					{
						searchDataBean = (CarRentalBean) api.responseData;
						if (searchDataBean != null)
						{
							if (CollectionUtils.isNotEmpty(searchDataBean.select))
							{
								// Order matters: searchCityList must be rebuilt before
								// showSearchPort binds it to the grid.
								rebuildSearchData();
								showSearchPort();
								dismissWaitingDialog();
							}
							else
							{
								// When the response has no groups, searchCityList and the grid
								// keep the previous results.
								dismissWaitingDialog();
							}
						}
						else
						{
							dismissWaitingDialog();
						}
					}
					else
					{
						dismissWaitingDialog();
						ToastUtils.show(mContext, api.contentMesage);
					}
				}
				else
				{
					dismissWaitingDialog();
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};
		api.sendRequest("3", "0", text);
	}
	
	private void parseJsonInBackground()
	{
		// Parses each group's arrayJson off the main thread, appends the resulting beans to that
		// group's list and then clears arrayJson.
		new Thread()
		{
			@Override
			public void run()
			{
				if (CollectionUtils.isNotEmpty(dataList))
				{
					int index=0;
					for (final CarRentalDataBean item: dataList)
					{
						List<CarRentalListBeanBean> list=parseJsonArray(item.arrayJson,CarRentalListBeanBean.class);
						//释放对原来的JSONArray的引用（使它指向空），确保不再使用
						item.arrayJson=null;
						if (CollectionUtils.isNotEmpty(list))
						{
							item.list.addAll(list);
							// The stop flag is checked after each parsed group so the loop ends
							// once onDestroy has run; it is checked again inside the posted
							// runnable because the page can close between posting and running.
							if (handler==null || stopParseJson)
							{
								return;
							}
							final int currentIndex=index;
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									if (leftAdapter!=null && !stopParseJson)
									{
										//没手动点击过时，根据初始位置默认会让后台指定加载一次
										//手动加载时点击了，根据点击具体位置主动加载一次
										if (currentIndex==leftAdapter.getSelectedIndex())
										{
											changeAirport(currentIndex);
										}
									}
								}
							});
						}
						// The index advances for every group, including ones that parsed to
						// nothing, so currentIndex stays equal to the group's left-list position.
						index++;
					}
				}
			}
		}.start();
	}
	
	/**
	 * 将json格式的字符串转化成对应的bean对象
	 * 
	 * @param jsonString
	 *          需要解析的json字符串
	 * @param cls
	 *          目标的bean对象的class
	 * @return
	 */
	private <T> T parseJsonObject(String jsonString,Class<T> cls)
	{
		T t=null;
		try
		{
			// Any Gson failure is printed and yields null, which parseJsonArray skips.
			t=gson.fromJson(jsonString, cls);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return t;
	}
	
	/**
	 * 将JSonArray格式的数据转化成表对应的bean列表
	 * 
	 * @param array
	 *          需要解析的JSonArray
	 * @param clazz
	 *          目标的bean对象的class
	 * @return
	 */
	private <T> List<T> parseJsonArray(JSONArray array,Class<T> clazz)
	{
		List<T> list=null;
		try
		{
			// When CollectionUtils reports the array empty, null is returned rather than an empty
			// list.
			if (CollectionUtils.isNotEmpty(array))
			{
				list=new ArrayList<T>();
				for (int i = 0; i < array.length(); i++)
				{
					// getJSONObject throws if an element is not an object; that exception, like
					// any other here, discards the whole list and returns null.
					JSONObject item=array.getJSONObject(i);
					if (item!=null)
					{
						T t=parseJsonObject(item.toString(), clazz);
						if (t!=null)
						{
							list.add(t);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			list=null;
		}
		return list;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Checked on every resume, including the first; whenever the shared CarRentalMgr select
		// value is 1 the picker closes itself.
		if (CarRentalMgr.shareInstance().select == 1)
		{
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Tells the parsing thread and any runnable it has already posted to stop touching the
		// list and grid.
		this.stopParseJson=true;
	}
}
