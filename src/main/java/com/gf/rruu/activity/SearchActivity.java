/*
 * Search input screen that runs in one of three modes set by the "Search_Type" extra: 3 searches
 * inside one city, 2 picks a destination city, and 1 is the home-page keyword search. On creation
 * it reads the extras and the cached destination, builds the views, and loads two sets of tags:
 * the "everyone searches" tags from a server API and the recent searches from the local RUDB
 * store. Typing sends hint requests, and their results swap the tag scroll view for a hint list.
 * Clearing the text brings the scroll view back. Tapping a tag or hint, or submitting from the
 * keyboard, opens a results screen through one of the show methods. Those methods replace any
 * matching recent-search record with a fresh timestamped one before the activity finishes. The
 * searchType, cityId and cityName fields set in onCreate are read by nearly every handler.
 */
package com.gf.rruu.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.SearchHintAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.CitySearchAllApi_V10;
import com.gf.rruu.api.DistinationSearchAllApi;
import com.gf.rruu.api.SearchWordHintApi;
import com.gf.rruu.bean.DestinationBean_V10;
import com.gf.rruu.bean.DistinationSearchBean;
import com.gf.rruu.bean.LocalGoodRequestBean;
import com.gf.rruu.bean.RecentlySearchBean;
import com.gf.rruu.bean.SearchWordHintBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.db.RUDB;
import com.gf.rruu.log.MyLog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LocationMgr;
import com.gf.rruu.shape.ViewShape;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.utils.WidgetUtils;
import com.tendcloud.tenddata.TCAgent;
import com.third.view.tag.Tag;
import com.third.view.tag.TagListView;
import com.third.view.tag.TagView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that turns typed text, tag taps and hint taps into navigation to city, destination or
 * home search results.
 */
public class SearchActivity extends BaseActivity {

    private EditText etSearch;
    private TextView tvCancel;
    private TagListView tagSearchAll;
    private ListView hintListview;
    private ScrollView scrollview;
    private TagListView tagRecentlySearch;
    private TextView tvClear;
    private Context mContext;
    private LinearLayout llSearchNearbyProduct;
    private LinearLayout llRecentlyContainer;
    private ImageView ivClearInputText;
    private LinearLayout llEditContainer;
    /**
     * Mode read from the "Search_Type" extra: 3 city search, 2 destination search, 1 home search.
     * It stays 0 when there are no extras; 0 takes the home layout branch in initView but matches
     * none of the fetch or click branches.
     */
    private int searchType;
    /**
     * Keyword hints from the latest SearchWordHintApi response. Row positions in hintListview
     * index into it in modes 1 and 3.
     */
    private List<String> hintList;
    private String cityId;
    private String cityName;
    private TextView tvTargetCity;
    private SearchHintAdapter hintAdapter;
    private Location mostRecentLocation;
    /**
     * Cached destination selection. Its bourn_id is sent by fetchSearchCityAll and
     * fetchSearchCityHint, and both dereference it.
     */
    private DestinationBean_V10.DestinationBournBean Selected_Destination_Model_V10;
    /**
     * Destination results for the typed word in mode 2. The adapter's strings are built from it in
     * the same order, so a clicked row position maps straight back to a bean.
     */
    private List<DistinationSearchBean> distHintList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mContext = this;
        // Extras are read only when a bundle exists. Otherwise searchType keeps 0 and cityId and
        // cityName stay null.
        if (getIntent().getExtras() != null) {
            searchType = getIntent().getExtras().getInt("Search_Type", 0);
            cityId = getIntent().getExtras().getString("city_id", "");
            cityName = getIntent().getExtras().getString("City_Name", "");
        }
        // Loaded before initView because initView starts the first fetch, which reads bourn_id.
        Selected_Destination_Model_V10 = (DestinationBean_V10.DestinationBournBean) CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10");
        initView();

        // The location is captured once here. The nearby-products click asks LocationMgr again if
        // this is still null.
        mostRecentLocation = LocationMgr.getInstance(mContext).getLocation();
        if (mostRecentLocation != null) {
        }
        MobclickAgent.onEvent(this, "home_search_input_view", DataMgr.getEventLabelMap());
        TCAgent.onEvent(this, "home_search_input_view", "搜索输入页", DataMgr.getEventLabelMap());
        // Gray rounded background for the input container, with a 2dp corner radius converted to
        // pixels.
        Drawable d = ViewShape.getRoundRectShapeDrawable(getResources().getColor(R.color.gray_eeeeee), DataMgr.dip2px(2));
        // setBackground exists only from API 16 (JELLY_BEAN). Older devices fall back to the
        // deprecated setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            llEditContainer.setBackground(d);
        } else {
            llEditContainer.setBackgroundDrawable(d);
        }
    }

    /**
     * 初始化UI
     */
    private void initView() {
        etSearch = findView(R.id.etSearch);
        tvCancel = findView(R.id.tvCancel);
        tvTargetCity = findView(R.id.tvTargetCity);
        tagSearchAll = findView(R.id.tagSearchAll);
        hintListview = findView(R.id.hintListview);
        scrollview = findView(R.id.scrollview);
        tagRecentlySearch = findView(R.id.tagRecentlySearch);
        tvClear = findView(R.id.tvClear);
        llSearchNearbyProduct = findView(R.id.llSearchNearbyProduct);
        llRecentlyContainer = findView(R.id.llRecentlyContainer);
        ivClearInputText = findView(R.id.ivClearInputText);
        llEditContainer = findView(R.id.llEditContainer);

        // Layout per mode. City mode shows the city label and puts the city name into the hint
        // text. The nearby-products entry is visible only in the final branch, which covers mode 1
        // and any other value.
        if (searchType == 3) {// 当前城市搜索
            tvTargetCity.setVisibility(View.VISIBLE);
            tvTargetCity.setText(cityName);
            etSearch.setHint("搜索" + cityName + "吃喝玩乐");
            llSearchNearbyProduct.setVisibility(View.GONE);
        } else if (searchType == 2) {// 搜索目的地
            tvTargetCity.setVisibility(View.GONE);
            etSearch.setHint("搜索城市");
            llSearchNearbyProduct.setVisibility(View.GONE);
        } else {
            tvTargetCity.setVisibility(View.GONE);
            etSearch.setHint("搜索目的地、景点、门票");
            llSearchNearbyProduct.setVisibility(View.VISIBLE);
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Setting empty text fires afterTextChanged, which hides the hint list and shows the tag
        // scroll view again.
        ivClearInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setText("");
                ivClearInputText.setVisibility(View.INVISIBLE);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() > 0) {
                    if (searchType == 3) {// 当前城市搜索
                        fetchSearchCityHint();
                    } else if (searchType == 2) {// 搜索目的地
                        fetchSearchDistination(editable.toString().trim());
                    } else if (searchType == 1) {// 首页搜索
                        fetchSearchCityHint();
                    }
                    ivClearInputText.setVisibility(View.VISIBLE);
                } else {
                    hintListview.setVisibility(View.GONE);
                    scrollview.setVisibility(View.VISIBLE);
                    ivClearInputText.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Only the IME search action is consumed, and it returns true in every mode. Only mode 1
        // acts on it: non-empty text hides the keyboard, opens home search and finishes, while
        // empty text shows a toast and stays on the screen.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchType == 3) {// 当前城市搜索
                    } else if (searchType == 2) {// 搜索目的地
                    } else if (searchType == 1) {// 首页搜索
                        String hint = etSearch.getText().toString().trim();
                        if (StringUtils.isNotEmpty(hint)) {
                            WidgetUtils.hideSoftInput(mContext, etSearch);
                            showHomeSearch(hint);
                            finish();
                        } else {
                            ToastUtils.show(mContext, "请输入关键字");
                        }
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // Modes 1 and 3 search by the tag title. Mode 2 needs the tag's business ID, which
        // fetchSearchDistination fills with city_id. For mode 0 no branch matches, so the tap only
        // logs the event and then finishes.
        tagSearchAll.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tag, Tag item) {
                //埋点
                MobclickAgent.onEvent(mContext, "everyone_search_click_event", DataMgr.getEventLabelMap());
                TCAgent.onEvent(mContext, "everyone_search_click_event", "大家都在搜", DataMgr.getEventLabelMap());
                String title = item.getTitle();
                MyLog.i(title);
                if (searchType == 3) {// 当前城市搜索
                    showCitySearchList(title);
                } else if (searchType == 2) {// 搜索目的地
                    showCityHomePage(item.getBusinessID(), title);
                } else if (searchType == 1) {// 首页搜索
                    showHomeSearch(title);
                }
                finish();
            }
        });
        // Same dispatch for recent-search tags. In mode 2 these tags carry city_id as business ID,
        // set by setRecentlySearchDistData.
        tagRecentlySearch.setOnTagClickListener(new TagListView.OnTagClickListener() {


            @Override
            public void onTagClick(TagView tag, Tag item) {
                //埋点
                MobclickAgent.onEvent(mContext, "recently_search_click_event", DataMgr.getEventLabelMap());
                TCAgent.onEvent(mContext, "recently_search_click_event", "最近搜索", DataMgr.getEventLabelMap());
                String title = item.getTitle();
                MyLog.i(title);
                if (searchType == 3) {// 当前城市搜索
                    showCitySearchList(title);
                } else if (searchType == 2) {// 搜索目的地
                    showCityHomePage(item.getBusinessID(), title);
                } else if (searchType == 1) {// 首页搜索
                    showHomeSearch(title);
                }
                finish();
            }
        });
        hintAdapter = new SearchHintAdapter(mContext);
        hintListview.setAdapter(hintAdapter);
        // Position i indexes hintList in modes 3 and 1 and distHintList in mode 2. This relies on
        // the adapter rows coming from the same latest response.
        hintListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (searchType == 3) {// 当前城市搜索
                    String title = hintList.get(i);
                    showCitySearchList(title);
                } else if (searchType == 2) {// 搜索目的地
                    DistinationSearchBean bean = distHintList.get(i);
                    showCityHomePage(bean.city_id, bean.city_name);
                } else if (searchType == 1) {// 首页搜索
                    String title = hintList.get(i);
                    showHomeSearch(title);
                }
                finish();
            }
        });

        // 清空最近搜索
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // City mode clears only the records for the current cityId. The other modes clear
                // everything stored for their search type. The tag views and container are hidden
                // afterwards whatever the mode.
                if (searchType == 3) {// 当前城市搜索
                    RUDB.clearRecentlySearch(searchType, cityId);
                } else if (searchType == 2) {// 搜索目的地
                    RUDB.clearRecentlySearch(searchType);
                } else if (searchType == 1) {// 首页搜索
                    RUDB.clearRecentlySearch(searchType);
                }
                tagRecentlySearch.removeAllViews();
                llRecentlyContainer.setVisibility(View.GONE);
                tagRecentlySearch.setVisibility(View.GONE);
            }
        });

        // 搜索附近产品
        llSearchNearbyProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mContext, "search_near_product_event", DataMgr.getEventLabelMap());
                TCAgent.onEvent(mContext, "search_near_product_event", "搜索附近产品", DataMgr.getEventLabelMap());
                // If no location is available, even after asking LocationMgr again, the click does
                // nothing. Coordinates are passed as decimal strings.
                if (mostRecentLocation == null) {
                    mostRecentLocation = LocationMgr.getInstance(mContext).getLocation();
                }
                if (mostRecentLocation != null) {

                    showHomeSearch(String.valueOf(mostRecentLocation.getLatitude()), String.valueOf(mostRecentLocation.getLongitude()));
                }
            }
        });
        // Initial load per mode: first the "everyone searches" tags from the server, then recent
        // searches from the database. Mode 2 passes null so fetchSearchDistination fills tags
        // instead of hints.
        if (searchType == 3) {
            fetchSearchCityAll();
            setRecentlySearchData();
        } else if (searchType == 2) {
            fetchSearchDistination(null);
            setRecentlySearchDistData();
        } else if (searchType == 1) {
            fetchSearchCityAll();
            setRecentlySearchHomeData();
        }
    }

    /**
     * Reloads recent searches when the activity returns to the foreground without being recreated,
     * since the stored list may have changed in between.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (searchType == 3) {
            setRecentlySearchData();
        } else if (searchType == 2) {
            setRecentlySearchDistData();
        } else if (searchType == 1) {
            setRecentlySearchHomeData();
        }
    }

    /**
     * 设置最近搜索数据(当前城市)
     */
    private void setRecentlySearchData() {
        // City-scoped recent keywords. Unlike the other two loaders, this one leaves the container
        // visibility as it is and only sets tags when the list is non-empty.
        List<RecentlySearchBean> list = RUDB.getRecentlySearchList(searchType, cityId);
        if (CollectionUtils.isNotEmpty(list)) {
            List<Tag> mTags = new ArrayList<Tag>();
            for (int i = 0; i < list.size(); i++) {
                Tag tag = new Tag();
                // Tag IDs are just list positions; clicks use the title, not the ID.
                tag.setId(i);
                tag.setChecked(false);
                tag.setTitle(list.get(i).keyword);
                mTags.add(tag);
            }
            tagRecentlySearch.setTags(mTags);
        }
    }

    /**
     * 设置最近搜索数据(目的地)
     */
    private void setRecentlySearchDistData() {
        // Destination entries show city_name and carry city_id as business ID, so a tap can open
        // the city page without another lookup.
        List<RecentlySearchBean> list = RUDB.getRecentlySearchList(searchType);
        if (CollectionUtils.isNotEmpty(list)) {
            llRecentlyContainer.setVisibility(View.VISIBLE);
            tagRecentlySearch.setVisibility(View.VISIBLE);
            List<Tag> mTags = new ArrayList<Tag>();
            for (int i = 0; i < list.size(); i++) {
                Tag tag = new Tag();
                tag.setId(i);
                tag.setChecked(false);
                tag.setTitle(list.get(i).city_name);
                tag.setBusinessID(list.get(i).city_id);
                mTags.add(tag);
            }
            tagRecentlySearch.setTags(mTags);
        } else {
            llRecentlyContainer.setVisibility(View.GONE);
            tagRecentlySearch.setVisibility(View.GONE);
        }
    }

    /**
     * 设置最近搜索数据(首页)
     */
    private void setRecentlySearchHomeData() {
        // Home-mode recent keywords. The container is shown only when at least one record exists.
        List<RecentlySearchBean> list = RUDB.getRecentlySearchList(searchType);
        if (CollectionUtils.isNotEmpty(list)) {
            llRecentlyContainer.setVisibility(View.VISIBLE);
            tagRecentlySearch.setVisibility(View.VISIBLE);
            List<Tag> mTags = new ArrayList<Tag>();
            for (int i = 0; i < list.size(); i++) {
                Tag tag = new Tag();
                tag.setId(i);
                tag.setChecked(false);
                tag.setTitle(list.get(i).keyword);
                mTags.add(tag);
            }
            tagRecentlySearch.setTags(mTags);
        } else {
            llRecentlyContainer.setVisibility(View.GONE);
            tagRecentlySearch.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转到 当前城市搜索页
     *
     * @param keyword
     */
    private void showCitySearchList(String keyword) {
        // Opens the results page first, then records the search. Any record with the same mode,
        // city and keyword is deleted before a new one is saved with the current time. For
        // example, searching "beach" twice in one city leaves a single record carrying the later
        // timestamp.
        Bundle b = new Bundle();
        b.putString("city_id", cityId);
        b.putString("City_Name", cityName);
        b.putString("Key_Word", keyword);
        UIHelper.startActivity(mContext, CitySearchListActivity.class, b);
        RecentlySearchBean exist = RUDB.getRecentlySearchBy(searchType, cityId, keyword);
        if (exist != null) {
            RUDB.deleteRecentlySearch(exist.id);
        }
        RecentlySearchBean bean = new RecentlySearchBean();
        bean.city_id = cityId;
        bean.city_name = cityName;
        bean.keyword = keyword;
        bean.search_type = searchType;
        bean.create_time = System.currentTimeMillis();
        RUDB.saveRecentlySearch(bean);
    }

    /**
     * 跳转到 目的地首页
     *
     * @param city_id
     */
    private void showCityHomePage(String city_id, String city_name) {
        // Only city_id is passed to CityHomeActivity. Duplicates are matched by mode and city ID,
        // and the saved record has a null keyword.
        Bundle b = new Bundle();
        b.putString("city_id", city_id);
        UIHelper.startActivity(mContext, CityHomeActivity.class, b);
        RecentlySearchBean exist = RUDB.getRecentlySearchDistination(searchType, city_id);
        if (exist != null) {
            RUDB.deleteRecentlySearch(exist.id);
        }
        RecentlySearchBean bean = new RecentlySearchBean();
        bean.city_id = city_id;
        bean.city_name = city_name;
        bean.keyword = null;
        bean.search_type = searchType;
        bean.create_time = System.currentTimeMillis();
        RUDB.saveRecentlySearch(bean);
    }

    /**
     * 跳转到 首页搜索
     *
     * @param keyword
     */
    private void showHomeSearch(String keyword) {
        // The keyword travels inside a serializable request bean, and the mode is forwarded too.
        // Duplicates are matched by mode and keyword, and the record is saved without city fields.
        Bundle b = new Bundle();
        LocalGoodRequestBean req = new LocalGoodRequestBean();
        req.keyword = keyword;
        b.putSerializable("Product_List_Request_Parameter", req);
        b.putInt("Search_Type", searchType);
        UIHelper.startActivity(mContext, HomeSearchActivity_V10.class, b);
        RecentlySearchBean exist = RUDB.getRecentlySearchByTK(searchType, keyword);
        if (exist != null) {
            RUDB.deleteRecentlySearch(exist.id);
        }
        RecentlySearchBean bean = new RecentlySearchBean();
        bean.city_id = null;
        bean.city_name = null;
        bean.keyword = keyword;
        bean.search_type = searchType;
        bean.create_time = System.currentTimeMillis();
        RUDB.saveRecentlySearch(bean);

        // Finishes the first ProductListActivity found in activityList and stops there, so at most
        // one is closed.
        for (Activity ac : activityList) {
            if (ac != null && ac instanceof ProductListActivity) {
                ac.finish();
                break;
            }
        }
    }

    /**
     * 跳转到 首页搜索(附近产品)
     */
    private void showHomeSearch(String lati, String longi) {
        // Nearby search sends coordinates and sort "5" with no keyword. Unlike the keyword
        // overload, it passes no Search_Type and writes no recent-search record.
        Bundle b = new Bundle();
        LocalGoodRequestBean req = new LocalGoodRequestBean();
        req.latitude = lati;
        req.longitude = longi;
        req.sort = "5";
        b.putSerializable("Product_List_Request_Parameter", req);
        UIHelper.startActivity(mContext, HomeSearchActivity_V10.class, b);

        for (Activity ac : activityList) {
            if (ac != null && ac instanceof ProductListActivity) {
                ac.finish();
                break;
            }
        }
    }

    /**
     * 获取城市联想关键词(全)
     */
    private void fetchSearchCityAll() {
        // Shows a waiting dialog and requests the "everyone searches" keywords for the cached
        // destination. A transport failure (response code other than 200) and a content failure
        // (contentCode other than 0) each toast their own message. A null list leaves the tags
        // untouched.
        showWaitingDialog(mContext);
        CitySearchAllApi_V10 api = new CitySearchAllApi_V10();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        List<String> titles = (List<String>) api.responseData;
                        if (titles != null) {
                            List<Tag> mTags = new ArrayList<Tag>();
                            for (int i = 0; i < titles.size(); i++) {
                                Tag tag = new Tag();
                                tag.setId(i);
                                tag.setChecked(false);
                                tag.setTitle(titles.get(i));
                                mTags.add(tag);
                            }
                            tagSearchAll.setTags(mTags);
                        }
                    } else {
                        ToastUtils.show(mContext, api.contentMesage);
                    }
                } else {
                    ToastUtils.show(mContext, api.responseMessage);
                }
                // In every outcome, after 500 ms the input field regains focus and the soft
                // keyboard opens.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        etSearch.setFocusable(true);
                        etSearch.setFocusableInTouchMode(true);
                        etSearch.requestFocus();
                        WidgetUtils.showSoftInput(mContext, etSearch);
                    }
                }, 500L);
            }
        };
        api.sendRequest(Selected_Destination_Model_V10.bourn_id);
    }

    /**
     * 获取城市联想关键词
     */
    private synchronized void fetchSearchCityHint() {
        // Keyword hints for the current text. If the response bean is null, hintList keeps its
        // previous value, and the list is shown only when hintList is non-null.
        SearchWordHintApi api = new SearchWordHintApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        SearchWordHintBean b = (SearchWordHintBean) api.responseData;
                        if (b != null) {
                            hintList = b.pronames;
                        }
                        if (hintList != null) {
                            hintListview.setVisibility(View.VISIBLE);
                            scrollview.setVisibility(View.GONE);
                            hintAdapter.setDataList(hintList);
                            hintAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.show(mContext, api.contentMesage);
                    }
                } else {
                    ToastUtils.show(mContext, api.responseMessage);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        etSearch.setFocusable(true);
                        etSearch.setFocusableInTouchMode(true);
                        etSearch.requestFocus();
                        WidgetUtils.showSoftInput(mContext, etSearch);
                    }
                }, 500L);
            }
        };
        // Sends the destination bourn_id with the trimmed text as it is when the request is sent.
        api.sendRequest(Selected_Destination_Model_V10.bourn_id, etSearch.getText().toString().trim());
    }

    /**
     * 获取目的地联想词(全)
     */
    private synchronized void fetchSearchDistination(final String word) {
        // One API serves both uses, chosen by the captured word. A non-empty word fills the hint
        // list. A null or empty word fills the "everyone searches" tags with city names and city
        // IDs.
        DistinationSearchAllApi api = new DistinationSearchAllApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        if (StringUtils.isNotEmpty(word)) {
                            // distHintList is replaced even when the response is null or empty.
                            // The list is then shown with no rows and the tags stay hidden.
                            distHintList = (List<DistinationSearchBean>) api.responseData;
                            hintListview.setVisibility(View.VISIBLE);
                            scrollview.setVisibility(View.GONE);
                            List<String> strList = new ArrayList<String>();
                            if(CollectionUtils.isNotEmpty(distHintList)){
                                for (DistinationSearchBean bean:distHintList){
                                    strList.add(bean.city_name);
                                }
                            }
                            hintAdapter.setDataList(strList);
                            hintAdapter.notifyDataSetChanged();
                        } else {
                            List<DistinationSearchBean> titles = (List<DistinationSearchBean>) api.responseData;
                            if (titles != null) {
                                List<Tag> mTags = new ArrayList<Tag>();
                                for (int i = 0; i < titles.size(); i++) {
                                    Tag tag = new Tag();
                                    tag.setId(i);
                                    tag.setChecked(false);
                                    tag.setTitle(titles.get(i).city_name);
                                    tag.setBusinessID(titles.get(i).city_id);
                                    mTags.add(tag);
                                }
                                tagSearchAll.setTags(mTags);
                            }
                        }
                    } else {
                        ToastUtils.show(mContext, api.contentMesage);
                    }
                } else {
                    ToastUtils.show(mContext, api.responseMessage);
                }
                // Same 500 ms refocus and keyboard step as the other fetch methods, run after both
                // success and failure.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        etSearch.setFocusable(true);
                        etSearch.setFocusableInTouchMode(true);
                        etSearch.requestFocus();
                        WidgetUtils.showSoftInput(mContext, etSearch);
                    }
                }, 500L);
            }
        };
        api.sendRequest(word);
    }

}
