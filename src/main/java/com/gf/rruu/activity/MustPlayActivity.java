/*
 * Shows recommended places as one page per country or region, with a row of tabs above a
 * ViewPager. onCreate reads the selected country ID from preferences, and fetchData loads the
 * first result. setData copies its countries into listCountries, marks the first as selected,
 * builds the tabs and gives every page the same initial place list in listPoi. Selecting a tab or
 * swiping a page moves the selected flag, redraws the tabs, scrolls the tab row near the edges and
 * calls updateData. That method requests the country's places and swaps them into both listPoi and
 * the live page's ListView, found by the position stored as its tag.
 */
package com.gf.rruu.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.MustPlayAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.MustPlayApi;
import com.gf.rruu.bean.MustPlayBean;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 必玩景点
 */
public class MustPlayActivity extends BaseActivity {

    private LinearLayout llTopContainer;
    private HorizontalScrollView hScrollView;
    private ViewPager viewpager;

    /**
     * ID read from preferences; used for the first request and again whenever a country's
     * RecomCode is "0".
     */
    private String selectedCountryID;

    private MustPlayBean dataBean;
    private List<MustPlayBean.CountriesBean> listCountries;
    /**
     * One place list per page, indexed like listCountries; item clicks read from it and updateData
     * replaces entries.
     */
    private List<List<MustPlayBean.WillTravelsBean>> listPoi;

    private MyViewPagerAdapter adapter;
    /**
     * True until the first page is built, so only that page gets the initial data; other pages
     * start with an empty adapter until updateData fills them.
     */
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_must_play);

        selectedCountryID = (String) PreferenceHelper.getFromSharedPreferences("Selected_Country_ID", String.class.getName());

        initTopBar("必游景点");
        initView();

        isFirst = true;
        fetchData();
    }

    private void initView() {
        llTopContainer = (LinearLayout) findView(R.id.llTopContainer);
        hScrollView = (HorizontalScrollView) findView(R.id.hScrollView);

        viewpager = (ViewPager) findView(R.id.viewpager);
        listPoi = new ArrayList<>();
        listCountries = new ArrayList<>();

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                Log.e("mustplay", "onPageScrolled");
            }

            @Override
            public void onPageSelected(int position) {
                // Clears the old selected flag and remembers its index; if the selected country
                // already matches the new page, as after a tab tap that set it first, nothing is
                // redone and no second request is sent.
                boolean needUpdateUI = true;
                int oldPosition = 0;
                for (int j = 0; j < listCountries.size(); j++) {
                    MustPlayBean.CountriesBean bean = listCountries.get(j);
                    if (bean.selected) {
                        if (position == j) {
                            needUpdateUI = false;
                            break;
                        } else {
                            bean.selected = false;
                            oldPosition = j;
                        }
                    }
                }

                if (needUpdateUI) {
                    listCountries.get(position).selected = true;

                    // The scroll check uses the previously selected tab's on-screen rect. For
                    // example, with screenWidth 1080 and dip2px(100) 300, a tab ending at 900 is
                    // past 780, so the row scrolls right by that tab's width.
                    View v = llTopContainer.getChildAt(oldPosition);
                    if (v != null) {
                        Rect rect = new Rect();
                        v.getGlobalVisibleRect(rect);
                        if (rect.right > DataMgr.screenWidth - DataMgr.dip2px(100)) {
                            hScrollView.smoothScrollBy(rect.width(), 0);
                        } else if (rect.left < DataMgr.dip2px(100)) {
                            hScrollView.smoothScrollBy(-rect.width(), 0);
                        }
                    }

                    // setTopView rebuilds every tab, so only the newly selected one shows the red
                    // title and underline.
                    setTopView();
                    updateData(listCountries.get(position).RecomCode);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.e("mustplay", "onPageScrollStateChanged");
            }
        });
        viewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves touches to the pager, so swiping still changes pages.
                return false;
            }
        });
    }

    /**
     * 设置数据
     */
    private void setData() {
        if (dataBean == null) {
            return;
        }

        if (CollectionUtils.isNotEmpty(dataBean.Countries)) {
            for (int i = 0; i < dataBean.Countries.size(); i++) {
                listCountries.add(dataBean.Countries.get(i));
            }
            // The first country starts selected, matching the pager's first page.
            listCountries.get(0).selected = true;
            setTopView(); //头部数据
        }

        if (CollectionUtils.isNotEmpty(dataBean.WillTravelsPoi)) {
            if (CollectionUtils.isNotEmpty(dataBean.Countries)) {
                // Adds one entry per country so listPoi indexes line up with the pages; each
                // starts as the same list from the first response until updateData replaces it
                // with that country's own list.
                for (int i = 0; i < dataBean.Countries.size(); i++) {
                    listPoi.add(dataBean.WillTravelsPoi);
                }
            }

            // The adapter is set only when there is at least one country, because listPoi stays
            // empty otherwise.
            if (CollectionUtils.isNotEmpty(listPoi)) {
                adapter = new MyViewPagerAdapter();
                viewpager.setAdapter(adapter);
            }
        }
    }

    /**
     * 设置头部数据
     */
    @SuppressLint("InflateParams")
    private void setTopView() {
        // With one country or none, the tab row is hidden because there is nothing to switch
        // between.
        if (listCountries.size() > 1) {//当数据大于1是显示
            hScrollView.setVisibility(View.VISIBLE);
            // Old tabs are removed first because this method runs again after each selection
            // change and rebuilds the whole row.
            llTopContainer.removeAllViews();
            for (int i = 0; i < listCountries.size(); i++) {
                final MustPlayBean.CountriesBean bean = listCountries.get(i);
                final View item = LayoutInflater.from(mContext).inflate(R.layout.item_must_play_top, null);
                final RelativeLayout rlTop = (RelativeLayout) item.findViewById(R.id.rlTop);//横向切换的时设置宽度
                RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) rlTop.getLayoutParams();
                // More than four tabs get a fifth of the screen each, so five fit and the rest
                // scroll. Otherwise the tabs share the width evenly; for example, 3 countries on
                // 1080 px get 360 px each.
                if (listCountries.size() > 4) {
                    vp.width = DataMgr.screenWidth / 5;
                } else {
                    vp.width = DataMgr.screenWidth / listCountries.size();
                }
                rlTop.setLayoutParams(vp);

                TextView tvName = (TextView) item.findViewById(R.id.tvName); //头部标题
                View bottomLine = item.findViewById(R.id.bottomLine);//选中状态下划线

                tvName.setText(bean.RecomLabelTitle);
                if (bean.selected) {
                    bottomLine.setVisibility(View.VISIBLE);
                    tvName.setTextColor(getResources().getColor(R.color.red_fc665e));
                } else {
                    bottomLine.setVisibility(View.INVISIBLE);
                    tvName.setTextColor(getResources().getColor(R.color.gray_999999));
                }

                final int index = i;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        boolean needUpdateUI = true;
                        // Same selection logic as onPageSelected, but here the clicked tab's own
                        // rect decides the scroll.
                        for (int j = 0; j < listCountries.size(); j++) {
                            MustPlayBean.CountriesBean bean = listCountries.get(j);
                            if (bean.selected) {
                                if (index == j) {
                                    needUpdateUI = false;
                                    break;
                                } else {
                                    bean.selected = false;
                                }
                            }
                        }

                        if (needUpdateUI) {
                            listCountries.get(index).selected = true;
                            Rect rect = new Rect();
                            arg0.getGlobalVisibleRect(rect);
                            if (rect.right > DataMgr.screenWidth - DataMgr.dip2px(100)) {
                                hScrollView.smoothScrollBy(rect.width(), 0);
                            } else if (rect.left < DataMgr.dip2px(100)) {
                                hScrollView.smoothScrollBy(-rect.width(), 0);
                            }

                            setTopView();
                            // The new selection is set before switching pages, so the
                            // onPageSelected call this may trigger sees it already selected and
                            // does not fetch again; false switches without animation.
                            viewpager.setCurrentItem(index, false);
                            updateData(listCountries.get(index).RecomCode); //更新数据
                        }
                    }
                });

                llTopContainer.addView(item);
            }
        } else {
            hScrollView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取数据
     */
    private void fetchData() {
        // The dialog stays until the response arrives; the listener dismisses it first for every
        // outcome.
        showWaitingDialog(mContext);
        MustPlayApi api = new MustPlayApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();

                // A toast shows responseMessage when responseCode is not 200, or contentMesage
                // when contentCode is not 0; only success with data fills the screen.
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        dataBean = (MustPlayBean) api.responseData;
                        if (dataBean != null) {
                            setData();
                        }
                    } else {
                        ToastUtils.show(mContext, api.contentMesage);
                    }
                } else {
                    ToastUtils.show(mContext, api.responseMessage);
                }
            }
        };
        api.sendRequest(selectedCountryID);
    }


    /**
     * 根据国家/地区recomcode更新数据
     */
    private void updateData(String code) {
        showWaitingDialog(mContext);
        // Captured when the request is made, so the result is stored for the page that was current
        // then even if the user swipes meanwhile. Both callers switch pages before calling, so
        // this is the page just selected.
        final int index = viewpager.getCurrentItem();
        MustPlayApi api = new MustPlayApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();

                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        MustPlayBean result = (MustPlayBean) api.responseData;
                        if (result != null && viewpager != null) {
                            // Finds the page this request was made for among the pager's live
                            // children by the position tag set in instantiateItem.
                            listPoi.set(index, result.WillTravelsPoi);
                            int count = viewpager.getChildCount(); //界面所有数量

                            ListView listview = null;
                            for (int i = 0; i < count; i++) {
                                View v = viewpager.getChildAt(i);
                                // The tag is the Integer position set in instantiateItem, so
                                // equals compares it with the boxed index.
                                if (v != null && v.getTag().equals(index)) {
                                    listview = (ListView) v;
                                }
                            }

                            if (listview != null) {
                                List<MustPlayBean.WillTravelsBean> list = result.WillTravelsPoi;
                                if (listview != null) {
                                    // Notifies the pager adapter as well as the page's own list
                                    // adapter, which receives the new list next.
                                    MustPlayActivity.this.adapter.notifyDataSetChanged();
                                    MustPlayAdapter adapter = (MustPlayAdapter) listview.getAdapter();
                                    adapter.setDataList(list);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        ToastUtils.show(mContext, api.contentMesage);
                    }
                } else {
                    ToastUtils.show(mContext, api.responseMessage);
                }
            }
        };

        // For RecomCode "0" the request uses the stored selectedCountryID instead of the code;
        // code must not be null here.
        if (code.equals("0")) {
            api.sendRequest(selectedCountryID);
        } else {
            api.sendRequest(code);
        }

    }


    /**
     * Builds one ListView per country page and removes it when the pager drops the page.
     */
    private class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ListView listview = new ListView(mContext);
            listview.setBackgroundResource(R.color.white);
            listview.setDivider(new ColorDrawable(Color.GRAY));
            listview.setDividerHeight(0);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            listview.setLayoutParams(params);
            // The position tag is how updateData finds this page among the pager's children.
            listview.setTag(position);
            container.addView(listview);

            MustPlayAdapter adapter = new MustPlayAdapter(mContext);
            if (isFirst) {
                adapter.setDataList(dataBean.WillTravelsPoi);
                isFirst = false;
            }

            listview.setAdapter(adapter);
            // Final copy of the page index, since the listener's own position parameter is the
            // row.
            final int page = position;
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads this page's stored list, so the position indexes the list the page
                    // was last filled with.
                    List<MustPlayBean.WillTravelsBean> list = listPoi.get(page);
                    if (CollectionUtils.isNotEmpty(list)) {
                        MustPlayBean.WillTravelsBean bean = list.get(position);
                        Bundle b = new Bundle();
                        b.putString("POI_ID", bean.Code);
                        UIHelper.startActivity(mContext, POIDetailActivity.class, b);
                    }
                }
            });
            return listview;
        }

        @Override
        public int getCount() {
            // Page count is the size of listCountries once filled, otherwise the response's
            // country count, and 0 if the response has no country list.
            return dataBean.Countries == null ? 0 : listCountries.size() > 0 ? listCountries.size() : dataBean.Countries.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the ListViews themselves, so identity is enough.
            return view == object;
        }

    }
}
