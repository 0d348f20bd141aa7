/*
 * Shows a point-of-interest detail screen. onCreate reads a POI id or a local file path from the
 * intent, fetchPOIData loads a POIDetailBean_V10 through POIDetailApi_V10, and setData fills the
 * header, builds the section tabs, sets the list adapter and fills the top image pager. The list's
 * scroll listener fades in the top navigation bar and, when a booking tab exists, keeps a floating
 * copy of the tab bar in step with the section under it; a tab click scrolls the list to its
 * section. When the POI has a video, it is page 0 of the pager and plays through a TXLivePlayer
 * held in a VideoViewHolder that is rebuilt on each tap of that page. Playback stops when the
 * pager leaves page 0 and in onStop; the player is torn down in onBackPressed, in onDestroy and
 * when the pager destroys page 0.
 */
package com.gf.rruu.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.POIDetailAdapter_V10;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.POIDetailApi_V10;
import com.gf.rruu.bean.DestinationBean_V10;
import com.gf.rruu.bean.POIDetailBean_V10;
import com.gf.rruu.bean.POIDetailTopImageBean;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.shape.ViewShape;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.FileUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.view.CCTabView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Desc: POI详情页 只有poi_type为1、2、3 才出现预订条目
 */
public class POIDetailActivity_V10 extends BaseActivity implements ITXLivePlayListener {

    @ViewBinder
    RelativeLayout rlImageContainer;
    @ViewBinder
    LinearLayout llDotContainer;
    @ViewBinder
    TextView tvPOIName;
    @ViewBinder
    TextView tvPOIName_En;
    @ViewBinder
    LinearLayout llRatingBar;
    @ViewBinder
    TextView tvScore;
    @ViewBinder
    TextView tvCommentNum;
    @ViewBinder
    TextView tvAddress;
    @ViewBinder
    TextView tvPOISort;
    @ViewBinder
    TextView tvPOIType;

    @ViewBinder
    LinearLayout llTabContainer;
    @ViewBinder
    LinearLayout llFloatTabContainer;

    /**
     * Found by hand at the start of initView, because headerView is added to it before
     * ViewFinder.find runs. List position 0 is therefore always the header, and an adapter
     * position is the list position minus one.
     */
    private ListView listview;

    @ViewBinder
    RelativeLayout rlFloatContainer;
    @ViewBinder
    LinearLayout llTopNavigationContainer;
    @ViewBinder
    LinearLayout llBottomBar;
    @ViewBinder
    LinearLayout llWriteComment;

    @ViewBinder
    LinearLayout llContainer1;
    @ViewBinder
    RelativeLayout rlContainer1;

    /**
     * Set only by a successful API response and null until then; the comment button and setData
     * both check for null before using it.
     */
    private POIDetailBean_V10 detailBean;

    @ViewBinder
    ViewPager viewpager;
    /**
     * Pager data. If the POI has a video, its entry is always at index 0, followed by one entry
     * per poi_imgs URL. Code throughout reads topImageList.get(0) to decide whether page 0 is the
     * video.
     */
    private List<POIDetailTopImageBean> topImageList; // viewpager

    private CCTabView tab;
    private CCTabView floatTab;
    /**
     * tabTitleList and tabTypeList are parallel lists: index i of both describes the same tab, and
     * the type value is the adapter view type of that section's row.
     */
    private List<String> tabTitleList;
    private List<Integer> tabTypeList;
    /**
     * Set true for 300 ms by tabClickEvent, so the onScroll callbacks caused by
     * setSelectionFromTop do not overwrite the tab index that was just clicked.
     */
    private boolean isTabClickEventForScrolling = false;
    private POIDetailAdapter_V10 adapter;
    /**
     * Height from the list top, 96 dp converted by DataMgr.dip2px, treated as covered by the
     * floating tab bar. A row whose bottom lies above this line counts as hidden behind the bar.
     */
    private int listFloatOffsetTop = DataMgr.dip2px(96);

    private String poi_id;
    /**
     * When non-empty, fetchPOIData loads the detail from this file and ignores poi_id.
     */
    private String filePath;

    /**
     * The inflated video page, set in instantiateItem. Every video control lookup goes through it,
     * so those lookups need page 0 to have been instantiated first.
     */
    private View videoRootView;

    @ViewBinder
    TextView commentBeforeLine;

    /**
     * Created in setData only when the POI has a video, so it stays null otherwise; it hides the
     * playback bar 3 seconds after the bar is shown.
     */
    private CustomCountDownTimer countDownTimer;
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar for this window so the top image area can reach the screen edge.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_poi_detail_v10);
        // initView must run before fetchPOIData, because the response callback calls setData,
        // which writes to the views and the list prepared here.
        initView();
        // A missing intent or missing extras fall back to empty strings, which makes fetchPOIData
        // send no request at all.
        if (getIntent() != null && getIntent().getExtras() != null) {
            poi_id = getIntent().getExtras().getString("POI_ID", "");
            filePath = getIntent().getExtras().getString("FilePath", "");
        } else {
            poi_id = "";
            filePath = "";
        }
        fetchPOIData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        listview = (ListView) findView(R.id.listview);
        headerView = LayoutInflater.from(mContext).inflate(R.layout.view_poi_detail_header, null);
        // The header goes in before any adapter is set (setData sets it later); on platforms
        // before API 19, addHeaderView after setAdapter throws.
        listview.addHeaderView(headerView);

        ViewFinder.find(this);
        // The navigation bar starts fully transparent, and onScroll fades it in as the header
        // scrolls away.
        llTopNavigationContainer.setAlpha(0);

        rlFloatContainer.setVisibility(View.GONE);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Alpha is the distance the header has scrolled divided by the fade distance
                // dip2px(200). If that distance is 600 px and the header top is at -150, alpha is
                // 150 / 600 = 0.25. Once the header has moved 600 px or more, or is no longer the
                // first row, alpha is 1.
                if (firstVisibleItem == 0) {
                    int offsetTop = Math.abs(headerView.getTop());
                    float compareInterval = DataMgr.dip2px(200) * 1;
                    if (offsetTop < compareInterval) {
                        llTopNavigationContainer.setAlpha(offsetTop / compareInterval);
                    } else {
                        llTopNavigationContainer.setAlpha(1);
                    }
                } else {
                    llTopNavigationContainer.setAlpha(1);
                }
                /**
                 * 预订存在时，有吸附效果
                 */
                if (!isTabClickEventForScrolling) {
                    // Sticky tabs work only when the adapter is set and a booking tab exists,
                    // since tab and floatTab are created only in that case and would be null
                    // otherwise.
                    if (adapter != null && CollectionUtils.isNotEmpty(tabTypeList) && tabTitleList.contains("预订")) {
                        int index = -1;
                        if (firstVisibleItem == 0) {
                            // While the header is still the first row, the floating bar appears
                            // only after the header's bottom edge rises above listFloatOffsetTop.
                            if (headerView.getBottom() < listFloatOffsetTop) {
                                rlFloatContainer.setVisibility(View.VISIBLE);
                            } else {
                                rlFloatContainer.setVisibility(View.GONE);
                            }
                        } else {
                            rlFloatContainer.setVisibility(View.VISIBLE);

                            View firstView = (View) listview.getChildAt(0);
                            if (firstView != null) {

                                // Picks the row that sits under the floating bar. The adapter
                                // index of list row firstVisibleItem is firstVisibleItem - 1. If
                                // that row's bottom is still below listFloatOffsetTop it is the
                                // section being read; otherwise it is hidden behind the bar and
                                // the next row, adapter index firstVisibleItem, is used. For
                                // example, firstVisibleItem 4 with a row bottom of 400 px against
                                // an offset of 288 px gives adapter index 3.
                                int bottomOffset = firstView.getBottom();
                                int position = -1;
                                if (bottomOffset > listFloatOffsetTop) {
                                    position = firstVisibleItem - 1;
                                } else {
                                    position = firstVisibleItem;
                                }
                                int type = adapter.getItemViewType(position);
                                index = 0;
                                // Linear search of tabTypeList for the row's view type. The
                                // matching index is pushed to both tab views; a row whose type is
                                // not a tab type changes neither.
                                for (Integer t : tabTypeList) {
                                    if (t == type) {
                                        tab.setTabIndex(index);
                                        floatTab.setTabIndex(index);
                                        break;
                                    }
                                    index++;
                                }
                            }
                        }
                    }
                }

            }
        });

        // 调整图片容器的大小
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DataMgr.screenWidth, (int) (DataMgr.screenWidth * 0.90625f + 0.5));
        // Gives the image area the full screen width and a height of width × 0.90625, rounded. A
        // 1080 px wide screen gives (int)(978.75 + 0.5) = 979 px; instantiateItem requests images
        // at this same size.
        rlImageContainer.setLayoutParams(param);

        // These stay hidden until setData has data, so a failed load shows no empty sections.
        llBottomBar.setVisibility(View.GONE);
        llContainer1.setVisibility(View.GONE);
        rlContainer1.setVisibility(View.GONE);

        // Sets an empty title for now; setData calls initTopBar again with the POI name.
        initTopBar("");

        llWriteComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user who is not logged in is sent to the login screen. A logged-in user opens
                // the comment screen with fixed typeid "2" and orderid "0" and the POI id as
                // travelid, but only once detailBean has loaded.
                if (!LoginMgr.shareInstance().getLoginStatus()) {
                    UIHelper.startActivity(mContext, LoginActivity.class);
                } else {
                    if (detailBean != null) {
                        Bundle b = new Bundle();
                        b.putString("typeid", "2");
                        b.putString("orderid", "0");
                        b.putString("travelid", detailBean.poi_id);
                        UIHelper.startActivity(mContext, ProductCommentActivity.class, b);
                    }
                }
            }
        });
    }

    /**
     * 接口获得的数据进行视图显示。
     */
    private void setData() {
        // Runs from the response callback each time a response succeeds. It adds tab views and a
        // page-change listener without removing earlier ones, so it expects to run once per
        // activity.
        if (detailBean != null) {
            initTopBar(detailBean.poi_title_cn);
            llBottomBar.setVisibility(View.VISIBLE);
            llContainer1.setVisibility(View.VISIBLE);
            rlContainer1.setVisibility(View.VISIBLE);

            tvPOIName.setText(detailBean.poi_title_cn);
            tvPOIName_En.setText(detailBean.poi_title_en);
            tvScore.setText(detailBean.poi_score + "分");
            // The comment count and the divider before it are hidden together when the count is
            // empty or is exactly "0".
            if (StringUtils.isNotEmpty(detailBean.comments_num) && !detailBean.comments_num.equals("0")) {
                tvCommentNum.setText(detailBean.comments_num + "条评价");
            } else {
                tvCommentNum.setVisibility(View.GONE);
                commentBeforeLine.setVisibility(View.GONE);
            }
            tvAddress.setText("地址：" + detailBean.poi_address);
            tvAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The character class splits on an ASCII comma, a full-width comma or '|'.
                    // "31.23,121.47" gives latitude 31.23 and longitude 121.47. A string that does
                    // not split into exactly two parts, does not parse (the exception is caught),
                    // or falls outside ±90 / ±180 opens nothing.
                    String[] loc = detailBean.poi_location.split("[,|，]");
                    if (loc != null && loc.length == 2) {
                        double aLatitude = 0;
                        double aLongitude = 0;
                        try {
                            aLatitude = Double.valueOf(loc[0]);
                            aLongitude = Double.valueOf(loc[1]);

                            if (Math.abs(aLatitude) <= 90 && Math.abs(aLongitude) <= 180) {
                                Bundle b = new Bundle();
                                b.putString("title", detailBean.poi_title_cn);
                                b.putString("subtitle", detailBean.poi_address);
                                b.putDouble("latitude", aLatitude);
                                b.putDouble("longitude", aLongitude);
                                // The first gallery image is passed as the map thumbnail only when
                                // there are images.
                                if (CollectionUtils.isNotEmpty(detailBean.poi_imgs)) {
                                    b.putString("image_small", detailBean.poi_imgs.get(0));
                                }
                                b.putBoolean("showChar", false);
                                UIHelper.startActivity(mContext, MapActivity.class, b);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            if (StringUtils.isNotEmpty(detailBean.poi_typename)) {
                tvPOIType.setText(detailBean.poi_typename);
            } else {
                tvPOIType.setText("");
            }

            // Rounded backgrounds built by ViewShape. View.setBackground exists only from API 16,
            // so older versions use setBackgroundDrawable.
            Drawable d = ViewShape.getRoundRectShapeDrawable(0xfff66402, DataMgr.dip2px(2), DataMgr.dip2px(0), DataMgr.dip2px(2), DataMgr.dip2px(0));

            if (Build.VERSION.SDK_INT >= 16) {
                tvPOIType.setBackground(d);
            } else {
                tvPOIType.setBackgroundDrawable(d);
            }

            tvPOISort.setText("Top" + detailBean.poi_sort);
            Drawable d1 = ViewShape.getRoundRectShapeDrawable(0xffffffff, 0xfff66402, DataMgr.dip2px(0.5f), DataMgr.dip2px(0), DataMgr.dip2px(2), DataMgr.dip2px(0), DataMgr.dip2px(2));

            if (Build.VERSION.SDK_INT >= 16) {
                tvPOISort.setBackground(d1);
            } else {
                tvPOISort.setBackgroundDrawable(d1);
            }


            // Tabs are chosen by poi_type, and a tab is added only when its data list is
            // non-empty, so tab indices shift with the data. The type values 1 booking, 2 guide or
            // practical info, 3 reviews and 4 recommended dishes (poi_type "2" only) must match
            // the adapter's row view types. Any other poi_type gives no tabs.
            tabTitleList = new ArrayList<String>();
            tabTypeList = new ArrayList<Integer>();

            if (detailBean.poi_type.equals("1")) {
                /**
                 * 预订 1
                 * 旅游小攻略 2
                 * 用户评价 3
                 */
                if (CollectionUtils.isNotEmpty(detailBean.t_product_list)) {
                    tabTitleList.add("预订");
                    tabTypeList.add(1);
                }
                if (CollectionUtils.isNotEmpty(detailBean.poi_alldes)) {
                    tabTitleList.add("旅游小攻略");
                    tabTypeList.add(2);
                }
                if (CollectionUtils.isNotEmpty(detailBean.comments)) {
                    tabTitleList.add("用户评价");
                    tabTypeList.add(3);
                }

            } else if (detailBean.poi_type.equals("3")) {
                /**
                 * 预订 1
                 * 实用信息 2
                 * 用户评价 3
                 */
                if (CollectionUtils.isNotEmpty(detailBean.t_product_list)) {
                    tabTitleList.add("预订");
                    tabTypeList.add(1);
                }
                if (CollectionUtils.isNotEmpty(detailBean.poi_alldes)) {
                    tabTitleList.add("实用信息");
                    tabTypeList.add(2);
                }
                if (CollectionUtils.isNotEmpty(detailBean.comments)) {
                    tabTitleList.add("用户评价");
                    tabTypeList.add(3);
                }

            } else if (detailBean.poi_type.equals("2")) {
                /**
                 * 预订 1
                 * 实用信息 2
                 * 推荐菜品 4
                 * 用户评价 3
                 */
                if (CollectionUtils.isNotEmpty(detailBean.t_product_list)) {
                    tabTitleList.add("预订");
                    tabTypeList.add(1);
                }
                if (CollectionUtils.isNotEmpty(detailBean.poi_alldes)) {
                    tabTitleList.add("实用信息");
                    tabTypeList.add(2);
                }
                if (CollectionUtils.isNotEmpty(detailBean.foodLabels)) {
                    tabTitleList.add("推荐菜品");
                    tabTypeList.add(4);
                }
                if (CollectionUtils.isNotEmpty(detailBean.comments)) {
                    tabTitleList.add("用户评价");
                    tabTypeList.add(3);
                }

            } else if (detailBean.poi_type.equals("4")) {
                /**
                 * 实用信息 2
                 * 用户评价 3
                 */
                if (CollectionUtils.isNotEmpty(detailBean.poi_alldes)) {
                    tabTitleList.add("实用信息");
                    tabTypeList.add(2);
                }
                if (CollectionUtils.isNotEmpty(detailBean.comments)) {
                    tabTitleList.add("用户评价");
                    tabTypeList.add(3);
                }

            }

            // 预订可能不出现
            if (CollectionUtils.isNotEmpty(tabTitleList) && tabTitleList.contains("预订")) {
                // Both tab bars are built only when a booking tab exists. The inline bar goes into
                // llTabContainer and the floating copy into llFloatTabContainer; both use the same
                // title list, so their indices always match.
                rlContainer1.setVisibility(View.VISIBLE);

                tab = new CCTabView(mContext);
                tab.setTextSize(14);
                tab.initView(tabTitleList);
                llTabContainer.addView(tab);
                tab.setCCTabViewListener(new CCTabView.CCTabViewListener() {
                    @Override
                    public void tabIndexChanged(int index) {
                        // Finds the first adapter row of the clicked type; -1 means none, and the
                        // click is then ignored. Otherwise it blocks scroll syncing for 300 ms,
                        // shows the floating bar, syncs both tabs and scrolls that row into view.
                        // The row is list position + 1 because of the header, and its top is set 1
                        // dp above listFloatOffsetTop, so its bottom stays below the line and
                        // onScroll later resolves the same row.
                        int position = findPositionByType(tabTypeList.get(index));
                        if (position >= 0) {
                            tabClickEvent(index);
                            rlFloatContainer.setVisibility(View.VISIBLE);
                            llTopNavigationContainer.setAlpha(1);
                            floatTab.setTabIndex(index);
                            tab.setTabIndex(index);
                            listview.setSelectionFromTop(position + 1, listFloatOffsetTop - DataMgr.dip2px(1));
                        }
                    }
                });

                floatTab = new CCTabView(mContext);
                floatTab.setTextSize(14);
                floatTab.initView(tabTitleList);
                llFloatTabContainer.addView(floatTab);
                floatTab.setCCTabViewListener(new CCTabView.CCTabViewListener() {
                    @Override
                    public void tabIndexChanged(int index) {
                        // Same handling as the inline bar, so either bar can drive the scroll and
                        // keep the other in step.
                        int position = findPositionByType(tabTypeList.get(index));
                        if (position >= 0) {
                            tabClickEvent(index);
                            rlFloatContainer.setVisibility(View.VISIBLE);
                            llTopNavigationContainer.setAlpha(1);
                            floatTab.setTabIndex(index);
                            tab.setTabIndex(index);
                            listview.setSelectionFromTop(position + 1, listFloatOffsetTop - DataMgr.dip2px(1));
                        }
                    }
                });

            } else {
                rlContainer1.setVisibility(View.GONE);
            }

            // The adapter is built after the tab lists because onScroll and findPositionByType
            // read both of them.
            adapter = new POIDetailAdapter_V10(detailBean, this);
            listview.setAdapter(adapter);

            /**
             * viewpager数据源
             */
            topImageList = new ArrayList<POIDetailTopImageBean>();
            // A video entry is added first only when poi_vedio has a non-empty URL; its image URL
            // is the poster. Only then is the 3000 ms timer (ticking every 1000 ms) created.
            if (detailBean.poi_vedio != null && StringUtils.isNotEmpty(detailBean.poi_vedio.vediourl)) {
                POIDetailTopImageBean bean = new POIDetailTopImageBean();
                bean.imageURL = detailBean.poi_vedio.img;
                bean.videoURL = detailBean.poi_vedio.vediourl;
                bean.isVideo = true;
                topImageList.add(bean);

                countDownTimer = new CustomCountDownTimer(3000, 1000);
            }

            int count = CollectionUtils.getSize(detailBean.poi_imgs);
            for (int i = 0; i < count; i++) {
                POIDetailTopImageBean bean = new POIDetailTopImageBean();
                bean.imageURL = detailBean.poi_imgs.get(i);
                bean.isVideo = false;
                topImageList.add(bean);
            }

            ViewPagerAdapter pagerAdapter = new ViewPagerAdapter();
            viewpager.setAdapter(pagerAdapter);

            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                boolean needCloseVideo = false;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // A drag that starts from page 0 while the video overlay is visible marks the
                    // video for closing. onPageSelected then hides the overlay, shows the dots
                    // again and stops playback once any page after 0 is selected.
                    if (position == 0 && topImageList.get(0).isVideo) {
                        RelativeLayout rlVideoContainer = (RelativeLayout) videoRootView.findViewById(R.id.rlVideoContainer);
                        if (rlVideoContainer.getVisibility() == View.VISIBLE) {
                            needCloseVideo = true;
                        }
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    setViewPagerDot(llDotContainer, position);
                    if (needCloseVideo && position > 0) {
                        needCloseVideo = false;

                        RelativeLayout rlVideoContainer = (RelativeLayout) videoRootView.findViewById(R.id.rlVideoContainer);

                        llDotContainer.setVisibility(View.VISIBLE);
                        rlVideoContainer.setVisibility(View.GONE);
                        stopPlay();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Draws the dots for the first page right away, because onPageSelected does not fire
            // for the initial page.
            setViewPagerDot(llDotContainer, 0);
        }
    }

    /**
     * Opens a 300 ms window in which onScroll skips tab syncing, long enough for the programmatic
     * scroll to settle.
     */
    private void tabClickEvent(int index) {
        isTabClickEventForScrolling = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isTabClickEventForScrolling = false;
            }
        }, 300);
    }

    /**
     * Scans adapter view types from index 0 and returns the first index whose type matches. A row
     * of type 0 ends the search with -1, as does a null adapter. With row types 5, 1, 2, 3,
     * findPositionByType(2) returns 2; with row types 1, 0, 3, findPositionByType(3) returns -1.
     */
    private int findPositionByType(int type) {
        int index = 0;
        int position = -1;
        while (adapter != null) {
            int itemType = adapter.getItemViewType(index);
            if (itemType == type) {
                position = index;
                break;
            }
            if (itemType == 0) {
                break;
            }
            index++;
        }
        return position;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取POI详情数据
     */
    private void fetchPOIData() {
        // The waiting dialog is dismissed on any response, successful or not.
        showWaitingDialog(mContext);
        POIDetailApi_V10 api = new POIDetailApi_V10();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();
                // Only HTTP 200 with contentCode 0 counts as success. Every other case shows the
                // content or transport message in a toast, and the screen keeps its containers
                // hidden.
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        detailBean = (POIDetailBean_V10) api.responseData;
                        setData();
                    } else {
                        ToastUtils.show(mContext, api.contentMesage);
                    }
                } else {
                    ToastUtils.show(mContext, api.responseMessage);
                }
            }
        };

        // The file path takes priority over the POI id; with both empty, no request is made.
        if (StringUtils.isNotEmpty(filePath)) {
            api.getFileData(filePath);
        } else if (StringUtils.isNotEmpty(poi_id)) {
            api.sendRequest(poi_id);

        }
    }

    /**
     * Pages come straight from topImageList. Each page view is also its own key object, which is
     * why isViewFromObject compares them by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return topImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Destroying the video page tears down the player as well. With ViewPager's default
            // off-screen limit of one page, this happens once the current page is 2 or higher.
            if (position == 0 && topImageList.get(0).isVideo) {
                destroyVideoView();
            }
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final POIDetailTopImageBean bean = topImageList.get(position);
            View item = null;
            // The video page is remembered in videoRootView; a later re-instantiation of page 0
            // replaces that reference.
            if (bean.isVideo) {
                item = LayoutInflater.from(mContext).inflate(R.layout.adapter_product_detail_top_video, container, false);
                videoRootView = item;
            } else {
                item = LayoutInflater.from(mContext).inflate(R.layout.adapter_product_detail_top_viewpager, container, false);
            }


            final ImageView ivPicture = (ImageView) item.findViewById(R.id.ivPicture);
            ivPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ImageSize size = new ImageSize(DataMgr.screenWidth, (int) (DataMgr.screenWidth * 0.90625f + 0.5));

            if (!bean.imageURL.contains("http://") && !bean.imageURL.contains("https://") && !bean.imageURL.contains("file://")) {
                // 说明使用离线包
                String path = FileUtils.getDiskFilesDir(mContext).getPath();
                DestinationBean_V10.DestinationBournBean selectedDestination = (DestinationBean_V10.DestinationBournBean) CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10");
                String fileName = bean.imageURL.replaceAll("\\[rruu_image_v10\\]", "");
                String filePath = path + "/" + selectedDestination.bourn_id + "_poi/" + fileName;
                bean.imageURL = "file://" + filePath;
            }

            // The bitmap is set only when loading completes; a failed or cancelled load leaves the
            // picture empty.
            ImageLoader.getInstance().loadImage(bean.imageURL, size, DataMgr.options_pro, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    ivPicture.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the video page hides the dots and shows the video overlay; the
                    // overlay's empty click listener consumes taps so they do not reach the page
                    // underneath.
                    if (bean.isVideo) {
                        llDotContainer.setVisibility(View.GONE);
                        RelativeLayout rlVideoContainer = (RelativeLayout) videoRootView.findViewById(R.id.rlVideoContainer);
                        rlVideoContainer.setVisibility(View.VISIBLE);
                        rlVideoContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

                        // initVideoView builds a fresh holder and player on every tap. The network
                        // check then decides whether playback starts now or waits for the continue
                        // button.
                        initVideoView();
                        if (isWifiNetwork()) {
                            startPlay();
                            if (countDownTimer != null) {
                                countDownTimer.start();
                            }

                            if (videoHolder != null) {
                                videoHolder.isHideProgressBar = false;
                                if (videoHolder.llLiveBottom != null) {
                                    videoHolder.llLiveBottom.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // The tip is shown once per install: when the preference is missing or
                        // true, it is set to false, and the tip is shown at the 9:16 video height
                        // and hidden after 3000 ms.
                        Boolean isFirst = (Boolean) PreferenceHelper.getFromSharedPreferences("First_View_Product_Detail_Video", Boolean.class.getName());
                        if (isFirst == null || isFirst) {
                            PreferenceHelper.saveToSharedPreferences("First_View_Product_Detail_Video", false);
                            final ImageView ivVideoTips = (ImageView) videoRootView.findViewById(R.id.ivVideoTips);
                            ivVideoTips.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (DataMgr.screenWidth * 9 / 16.0f + 0.5));
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            params.addRule(RelativeLayout.CENTER_VERTICAL);
                            ivVideoTips.setLayoutParams(params);
                            ivVideoTips.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (ivVideoTips != null) {
                                        ivVideoTips.setVisibility(View.GONE);
                                    }
                                }
                            }, 3000);
                        }

                        // Logs an analytics event with the POI name for each tap on the video
                        // page.
                        DataMgr.recordData("poi_video_play_click", "POI页－视频播放点击", detailBean.poi_title_cn);

                    } else {
                        Bundle b = new Bundle();
                        b.putString("title", detailBean.poi_title_cn);
                        // poi_imgs excludes the video, so the page index drops by one when page 0
                        // is the video: page 2 opens image 1.
                        b.putInt("index", (topImageList.get(0).isVideo ? position - 1 : position));
                        b.putSerializable("data", (Serializable) detailBean.poi_imgs);
                        UIHelper.startActivity(mContext, ViewBigImageActivity.class, b);
                    }
                }
            });

            container.addView(item);
            return item;
        }
    }

    /**
     * 视频持有者
     */
    static class VideoViewHolder {
        TXLivePlayer mLivePlayer;
        TXCloudVideoView mVideoView;
        ImageView ivPlay;
        ImageView ivVideoImg;
        ImageView loadingImageView;
        SeekBar seekbar;
        TextView tvPlayStart;
        TextView tvDuration;
        LinearLayout llLiveBottom;
        RelativeLayout rlNetworkContainer;

        /**
         * mTrackingTouchTS holds the time of the last seek release or accepted progress update,
         * and progress events within 500 ms of it are dropped. mStartSeek is true while the user
         * drags. mVideoPlay is flipped by startPlay, mVideoPause by the play button, and
         * isHideProgressBar tracks whether the bottom bar is hidden.
         */
        long mTrackingTouchTS = 0;
        boolean mStartSeek = false;
        boolean mVideoPlay;
        boolean mVideoPause;
        boolean isHideProgressBar;
    }

    /**
     * Null until the first tap on the video page. onPlayEvent, startPlay, stopPlay and the
     * loading-animation methods use it without a null check, so they depend on initVideoView
     * having run.
     */
    private VideoViewHolder videoHolder;

    private void initVideoView() {

        videoHolder = new VideoViewHolder();

        videoHolder.mLivePlayer = new TXLivePlayer(mContext);
        videoHolder.mVideoView = (TXCloudVideoView) videoRootView.findViewById(R.id.mVideoView);
        videoHolder.ivPlay = (ImageView) videoRootView.findViewById(R.id.ivPlay);
        videoHolder.ivVideoImg = (ImageView) videoRootView.findViewById(R.id.ivVideoImg);
        videoHolder.loadingImageView = (ImageView) videoRootView.findViewById(R.id.loadingImageView);
        videoHolder.rlNetworkContainer = (RelativeLayout) videoRootView.findViewById(R.id.rlNetworkContainer);

        videoHolder.seekbar = (SeekBar) videoRootView.findViewById(R.id.seekbar);
        videoHolder.tvPlayStart = (TextView) videoRootView.findViewById(R.id.tvPlayStart);
        videoHolder.tvDuration = (TextView) videoRootView.findViewById(R.id.tvDuration);

        videoHolder.llLiveBottom = (LinearLayout) videoRootView.findViewById(R.id.llLiveBottom);

        // The video view and its poster are sized to the screen width and a height of width ×
        // 9/16, rounded: 1080 px gives (int)(607.5 + 0.5) = 608 px, centred in the page.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(DataMgr.screenWidth, (int) (DataMgr.screenWidth * 9 / 16.0f + 0.5));
        p.addRule(RelativeLayout.CENTER_IN_PARENT);

        videoHolder.mVideoView.setLayoutParams(p);
        videoHolder.ivVideoImg.setLayoutParams(p);
        videoHolder.mVideoView.setVisibility(View.VISIBLE);

        videoHolder.mLivePlayer.setPlayerView(videoHolder.mVideoView);
        videoHolder.mLivePlayer.setRenderMode(0);
        // Player events arrive in onPlayEvent on this activity.
        videoHolder.mLivePlayer.setPlayListener(this);

        // The mobile-network overlay starts hidden; isWifiNetwork shows it when needed.
        videoHolder.rlNetworkContainer.setVisibility(View.GONE);

        videoHolder.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress is in seconds and shown as mm:ss, so 125 reads "02:05".
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean progressChanged) {
                // 这里需要显示当前seekBar的位置
                videoHolder.tvPlayStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                videoHolder.mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks when the finger is lifted and records the time, so progress events in the
                // next 500 ms cannot move the bar back to the old position.
                if (videoHolder.mLivePlayer != null) {
                    videoHolder.mLivePlayer.seek(seekBar.getProgress());
                }
                videoHolder.mTrackingTouchTS = System.currentTimeMillis();
                videoHolder.mStartSeek = false;
            }
        });

        videoHolder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 播放暂停 */
                if (videoHolder.mVideoPlay) {
                    // After playback has started, the button alternates between pause and resume
                    // and swaps its image; before that, it starts playback if the network check
                    // passes.
                    if (videoHolder.mVideoPause) {
                        videoHolder.mLivePlayer.resume();
                        videoHolder.ivPlay.setImageResource(R.drawable.zengbo);
                    } else {
                        videoHolder.mLivePlayer.pause();
                        videoHolder.ivPlay.setImageResource(R.drawable.bo);
                    }
                    videoHolder.mVideoPause = !videoHolder.mVideoPause;
                } else {
                    if (isWifiNetwork()) {
                        startPlay();
                    }
                }
            }
        });

        // Taps on the video toggle the bottom bar, and only when a timer exists. Showing the bar
        // restarts the 3-second auto-hide timer; hiding it leaves the timer cancelled.
        videoHolder.mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoHolder != null && countDownTimer != null) {
                    countDownTimer.cancel();
                    if (videoHolder.isHideProgressBar) {
                        videoHolder.isHideProgressBar = false;
                        videoHolder.llLiveBottom.setVisibility(View.VISIBLE);
                        countDownTimer.start();
                    } else {
                        videoHolder.isHideProgressBar = true;
                        videoHolder.llLiveBottom.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Pauses and stops the player, clearing the last frame, then releases the video view and nulls
     * it. The holder and the player reference are kept, so a second call stops the player again
     * but skips the view teardown.
     */
    public void destroyVideoView() {

        if (videoHolder != null) {
            if (videoHolder.mLivePlayer != null) {
                videoHolder.mLivePlayer.pause();
                // true 代表清除最后一帧画面
                videoHolder.mLivePlayer.stopPlay(true);
            }
            if (videoHolder.mVideoView != null) {
                videoHolder.mVideoView.onPause();
                videoHolder.mVideoView.clearLastFrame(true);
                videoHolder.mVideoView.onDestroy();
                videoHolder.mVideoView = null;
            }
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Handles player events by code. 2004 switches the button to the pause image, stops the
        // spinner and hides the poster. 2005 updates the seek bar and times. -2301 and 2006 close
        // the video. 2007 shows the play image and the spinner.
        if (event == 2004) {
            videoHolder.ivPlay.setImageResource(R.drawable.zengbo);
            stopLoadingAnimation();
            videoHolder.ivVideoImg.setVisibility(View.GONE);
        } else if (event == 2005) {
            int progress = param.getInt("EVT_PLAY_PROGRESS");
            int duration = param.getInt("EVT_PLAY_DURATION");

            // Progress is skipped while the user drags, and also within 500 ms of the last
            // accepted update or seek release. With an update accepted at t = 1000 ms, an event at
            // 1300 is dropped and one at 1600 is shown. The seek bar's maximum is the duration in
            // seconds, which matches the progress units.
            if (!videoHolder.mStartSeek) {

                long curTS = System.currentTimeMillis();
                if (Math.abs(curTS - videoHolder.mTrackingTouchTS) < 500) {
                    // 如果距离上次拖动小于500ms，则不更新
                    return;
                }
                videoHolder.mTrackingTouchTS = curTS;

                if (videoHolder.seekbar != null) {
                    videoHolder.seekbar.setProgress(progress);
                }
                if (videoHolder.tvPlayStart != null) {
                    videoHolder.tvPlayStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
                }
                if (videoHolder.tvDuration != null) {
                    videoHolder.tvDuration.setText(String.format("%02d:%02d", duration / 60, duration % 60));
                }
                if (videoHolder.seekbar != null) {
                    videoHolder.seekbar.setMax(duration);
                }
            }
        } else if (event == -2301 || event == 2006) {

            // Only -2301 also shows the failure toast. Both codes then return to the dots, stop
            // playback, clear both flags and reset the time label and the seek bar to zero.
            if (event == -2301) {
                ToastUtils.show(mContext, "视频播放失败，请重试");
            }

            /** 关闭视频，显示小圆点 */
            RelativeLayout rlVideoContainer = (RelativeLayout) videoRootView.findViewById(R.id.rlVideoContainer);
            llDotContainer.setVisibility(View.VISIBLE);
            rlVideoContainer.setVisibility(View.GONE);

            videoHolder.ivPlay.setImageResource(R.drawable.bo);
            stopPlay();
            videoHolder.mVideoPlay = false;
            videoHolder.mVideoPause = false;

            if (videoHolder.tvPlayStart != null) {
                videoHolder.tvPlayStart.setText("00:00");
            }
            if (videoHolder.seekbar != null) {
                videoHolder.seekbar.setProgress(0);
            }
        } else if (event == 2007) {
            videoHolder.ivPlay.setImageResource(R.drawable.bo);
            startLoadingAnimation();
        }
    }

    /**
     * Plays the URL from page 0, which must be the video entry, and requires initVideoView to have
     * created videoHolder.
     */
    private void startPlay() {
        videoHolder.seekbar.setProgress(0);
        String playUrl = topImageList.get(0).videoURL;

        if (StringUtils.isNotEmpty(playUrl)) {
            if (playUrl.startsWith("https://")) {
                playUrl = "http://" + playUrl.substring(8);
            }
            // The play type is chosen from the extension. The .flv and .m3u8 checks are
            // case-sensitive and the .mp4 check is not. An unmatched URL shows a toast and
            // playType stays 0.
            int playType = 0;
            if (playUrl.contains(".flv")) {
                playType = 2;
            } else if (playUrl.contains(".m3u8")) {
                playType = 3;
            } else if (playUrl.toLowerCase(Locale.getDefault()).contains(".mp4")) {
                playType = 4;
            } else {
                ToastUtils.show(mContext, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!");
            }

            videoHolder.mLivePlayer.setPlayListener(this);
            // Stopping first discards any earlier session. The listener is re-attached because
            // stopPlay() removes it.
            videoHolder.mLivePlayer.stopPlay(true);
            videoHolder.mLivePlayer.enableHardwareDecode(true);
            videoHolder.mLivePlayer.startPlay(playUrl, playType);
            startLoadingAnimation();
            // The flag is flipped, not set, so it changes on every startPlay call that finds a
            // URL.
            videoHolder.mVideoPlay = !videoHolder.mVideoPlay;
        }
    }

    /**
     * Detaching the listener stops further events from reaching onPlayEvent after playback ends
     * here.
     */
    private void stopPlay() {
        stopLoadingAnimation();
        if (videoHolder.mLivePlayer != null) {
            videoHolder.mLivePlayer.pause();
            videoHolder.mLivePlayer.setPlayListener(null);
            // true 代表清除最后一帧画面
            videoHolder.mLivePlayer.stopPlay(true);
        }
    }

    /**
     * 视频退出
     */
    private void stopVideo() {
        // Acts only when page 0 is a video, its page has been built and the video overlay is
        // currently showing.
        if (CollectionUtils.getSize(topImageList) > 0 && topImageList.get(0).isVideo) {
            if (videoRootView != null) {
                RelativeLayout rlVideoContainer = (RelativeLayout) videoRootView.findViewById(R.id.rlVideoContainer);
                if (rlVideoContainer.getVisibility() == View.VISIBLE) {
                    llDotContainer.setVisibility(View.VISIBLE);
                    rlVideoContainer.setVisibility(View.GONE);
                    stopPlay();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Tears down the player before finishing; onDestroy then calls destroyVideoView again,
        // which only stops the player a second time.
        destroyVideoView();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops whenever the screen leaves view; nothing in onResume or onStart restarts
        // it.
        stopVideo();
    }

    @Override
    protected void onDestroy() {
        destroyVideoView();
        super.onDestroy();
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    /**
     * The loading image's drawable must be an AnimationDrawable; the cast fails for any other
     * drawable.
     */
    private void startLoadingAnimation() {
        if (videoHolder.loadingImageView != null) {
            videoHolder.loadingImageView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) videoHolder.loadingImageView.getDrawable()).start();
        }
    }

    private void stopLoadingAnimation() {
        if (videoHolder.loadingImageView != null) {
            videoHolder.loadingImageView.setVisibility(View.GONE);
            ((AnimationDrawable) videoHolder.loadingImageView.getDrawable()).stop();
        }
    }

    /**
     * 页面滑动小圆点。
     *
     * @param selectedIndex 选择的下标
     */
    private void setViewPagerDot(LinearLayout container, int selectedIndex) {

        // Rebuilds every indicator on each call. The video gets an 18×9 dp icon and each image a
        // 6×6 dp dot with a 6 dp left margin, except at index 0. With a video and 3 images and
        // selectedIndex 1, the video icon is unselected and the first image dot is lit.
        container.removeAllViews();

        int count = CollectionUtils.getSize(topImageList);
        for (int i = 0; i < count; i++) {
            POIDetailTopImageBean bean = topImageList.get(i);
            if (bean.isVideo) {
                ImageView iv = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DataMgr.dip2px(18), DataMgr.dip2px(9));
                iv.setLayoutParams(params);
                container.addView(iv);

                if (selectedIndex == i) {
                    iv.setImageResource(R.drawable.shipin2_product_detail);
                } else {
                    iv.setImageResource(R.drawable.shipin_product_detail);
                }

            } else {
                ImageView iv = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DataMgr.dip2px(6), DataMgr.dip2px(6));
                if (i != 0) {
                    params.leftMargin = DataMgr.dip2px(6);
                }
                iv.setLayoutParams(params);
                container.addView(iv);

                if (selectedIndex == i) {
                    iv.setImageResource(R.drawable.pager_dot_light);
                } else {
                    iv.setImageResource(R.drawable.pager_dot_normal);
                }
            }

        }
    }

    /**
     * When DataMgr.getNetWorkType reports 2, shows the network overlay (its empty listener
     * swallows taps), wires the continue button to hide the overlay and call startPlay, and
     * returns false. For any other network type it returns true and playback may start right away.
     */
    private boolean isWifiNetwork() {
        boolean flag = true;
        if (DataMgr.getNetWorkType(mContext) == 2) {
            if (videoHolder != null && videoHolder.rlNetworkContainer != null) {
                videoHolder.rlNetworkContainer.setVisibility(View.VISIBLE);
                videoHolder.rlNetworkContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 屏蔽事件
                    }
                });
            }

            Button btnContinuePlayVideo = (Button) videoRootView.findViewById(R.id.btnContinuePlayVideo);
            btnContinuePlayVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoHolder != null && videoHolder.rlNetworkContainer != null) {
                        videoHolder.rlNetworkContainer.setVisibility(View.GONE);
                        startPlay();
                    }
                }
            });

            flag = false;
        }
        return flag;
    }

    /**
     * Counts 3000 ms from start(), with ticks ignored. On finish it marks the bar hidden and hides
     * llLiveBottom, which matches the state the manual toggle on the video view expects.
     */
    private class CustomCountDownTimer extends CountDownTimer {
        public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (videoHolder != null) {
                videoHolder.isHideProgressBar = true;
                if (videoHolder.llLiveBottom != null) {
                    videoHolder.llLiveBottom.setVisibility(View.GONE);
                }
            }
        }
    }
}
