/*
 * Shows timed flash-sale sessions, one ViewPager page per session, with a scrollable tab strip
 * when there is more than one session and a floating button that opens a customer chat. onCreate
 * reads the cached destination; if it has an id, fetchData requests the sessions, copies the
 * isEndTime and isEnd flags from the old list through keepFetchFlags, and setData builds or
 * refreshes the pager and tabs. The selected flag on each bean is state shared by the tab clicks,
 * the page listener and setTopView, which rebuilds every tab from it. While the activity is
 * resumed, a Timer posts a tick every second to the main Handler, and updateViewForSecond redraws
 * the current page's countdown and asks for fresh data once a session starts or ends.
 */
package com.gf.rruu.activity;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.adapter.LimitKillListAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.LimitKillApi;
import com.gf.rruu.bean.DestinationBean_V10;
import com.gf.rruu.bean.LimitKillListBean;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.view.LimitKillViewItem;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 限时秒杀
 */
public class LimitKillActivity extends BaseActivity {

    /**
     * Holds one inflated tab per session, added in list order by setTopView, so child index equals
     * dataList index.
     */
    private LinearLayout llTopContainer;
    /**
     * Wraps the tab strip; setTopView hides it when there is at most one session.
     */
    private HorizontalScrollView hScrollView;
    private ImageView ivZaixiankefuBtn;
    /**
     * Its pages are LimitKillViewItem views tagged with their Integer position, which setData,
     * updateData and updateViewForSecond use to find the page for an index.
     */
    private ViewPager viewpager;
    /**
     * The task and timer exist only between onResume, which creates them, and onPause, which
     * cancels them and sets them to null.
     */
    private TimerTask mTimerTask;
    private Timer mTimer;

    /**
     * Null until the first successful response, then replaced as a whole by each response; the
     * bean with selected set marks the active tab.
     */
    private List<LimitKillListBean> dataList;
    /**
     * Created once, on the first non-empty list; later lists only notify it.
     */
    private MyViewPagerAdapter adapter;
    /**
     * Read from the cache in onCreate; its bourn_id is sent with every request, so it must be
     * non-null before fetchData or updateData runs.
     */
    private DestinationBean_V10.DestinationBournBean selectedDestination;
    private String selectedCountryID;

    /**
     * Created with the activity on the main thread, so Runnables posted from the Timer thread run
     * there and may touch views.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit_kill);
        selectedCountryID = (String) PreferenceHelper.getFromSharedPreferences("Selected_App_Country_ID", String.class.getName());
        initTopBar("限时秒杀");
        initView();
        selectedDestination = (DestinationBean_V10.DestinationBournBean) CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10");
        // Without a destination id no request is sent and dataList stays null, so the pager stays
        // empty and the timer ticks do nothing.
        if (selectedDestination != null && StringUtils.isNotEmpty(selectedDestination.bourn_id)) {
            fetchData();
        }
        MobclickAgent.onEvent(this, "limit_kill_event", DataMgr.getEventLabelMap());

        TCAgent.onEvent(this, "limit_kill_event", "限量秒杀", DataMgr.getEventLabelMap());

    }

    private void initView() {
        llTopContainer = (LinearLayout) findView(R.id.llTopContainer);
        hScrollView = (HorizontalScrollView) findView(R.id.hScrollView);
        ivZaixiankefuBtn = (ImageView) findView(R.id.ivZaixiankefuBtn);
        viewpager = (ViewPager) findView(R.id.viewpager);
        //小能客服聊天
        ivZaixiankefuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //umeng
                MobclickAgent.onEvent(mContext, "pop_zaixiankefu_btn_click_event", DataMgr.getEventLabelMap());

                TCAgent.onEvent(mContext, "pop_zaixiankefu_btn_click_event", "悬浮咨询客服按钮点击", DataMgr.getEventLabelMap());

                // With no chat id configured, a tap only records the analytics events.
                if (StringUtils.isNotEmpty(DataMgr.XiaoNeng_ID)) {
                    // A failed start is only logged; the user gets no message.
                    int startChat = Ntalker.getInstance().startChat(mContext.getApplicationContext(), DataMgr.XiaoNeng_ID,
                            DataMgr.XiaoNeng_Name, null, null, null, ChatCustomActivity.class);
                    //返回非0表示打开聊窗失败
                    if (startChat != 0) {
                        Log.e("startChat", "打开聊窗失败，错误码:" + startChat);
                    }
                }
            }
        });

        // 配置翻页监听器
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                MobclickAgent.onEvent(getApplicationContext(), "limit_kill_tab_click_event", DataMgr.getEventLabelMap());

                TCAgent.onEvent(getApplicationContext(), "limit_kill_tab_click_event", "秒杀tab的点击", DataMgr.getEventLabelMap());

                // Looks for the bean that is selected now. If it is already the new page, nothing
                // changes; this is the case when a tab click has selected the bean before calling
                // setCurrentItem.
                boolean needUpdateUI = true;
                int oldPosition = 0;
                for (int j = 0; j < dataList.size(); j++) {
                    LimitKillListBean bean = dataList.get(j);
                    if (bean.selected) {
                        if (arg0 == j) {
                            needUpdateUI = false;
                            break;
                        }
                        bean.selected = false;
                        // Remembers the tab that was selected before, so the strip is scrolled by
                        // that tab's width and in a direction set by where it sits on screen.
                        oldPosition = j;
                    }
                }
                if (needUpdateUI) {
                    dataList.get(arg0).selected = true;

                    View tabView = llTopContainer.getChildAt(oldPosition);
                    if (tabView != null) {
                        Rect rect = new Rect();
                        tabView.getGlobalVisibleRect(rect);
                        //标签靠近屏幕边缘时滚动标签栏
                        if (rect.right > (DataMgr.screenWidth - DataMgr.dip2px(100))) {
                            hScrollView.smoothScrollBy(rect.width(), 0);
                        } else if (rect.left < (DataMgr.dip2px(100))) {
                            hScrollView.smoothScrollBy(-rect.width(), 0);
                        }
                    }

                    // Rebuilds the tabs so their colors follow the new selection.
                    setTopView();
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    /**
     * Runs after each successful fetch; a null or empty list leaves the pager and tabs as they
     * were.
     */
    private void setData() {
        if (CollectionUtils.isNotEmpty(dataList)) {
            if (adapter == null) {
                adapter = new MyViewPagerAdapter();
                viewpager.setAdapter(adapter);
            } else {
                // The adapter does not override getItemPosition, so PagerAdapter's default keeps
                // every existing page, and only the page count is updated here.
                adapter.notifyDataSetChanged();
                // Pages that already exist are kept, so they are given the new list.
                for (int i = 0; i < viewpager.getChildCount(); i++) {
                    View child = viewpager.getChildAt(i);
                    // A kept page whose position is past the end of a shorter new list is skipped
                    // rather than given an index that is out of range.
                    if ((Integer) child.getTag() < dataList.size()) {
                        ((LimitKillViewItem) child).initData((Integer) child.getTag(), dataList);
                    }
                }
            }
            // A new list selects the session the pager shows.
            dataList.get(viewpager.getCurrentItem()).selected = true;
            setTopView();
        }
    }

    @SuppressLint("InflateParams")
    private void setTopView() {

        // The tabs are thrown away and inflated again on every call, so their click listeners
        // always capture the current list.
        if (dataList.size() > 1) {
            hScrollView.setVisibility(View.VISIBLE);
            llTopContainer.removeAllViews();
            for (int i = 0; i < dataList.size(); i++) {
                final int index = i;
                LimitKillListBean bean = dataList.get(i);
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View item = inflater.inflate(R.layout.item_limit_kill_top, null);
                RelativeLayout rlTop = (RelativeLayout) item.findViewById(R.id.rlTop);
                RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) rlTop.getLayoutParams();

                // At most five tabs fit the screen width: with a 1080 px screen, 3 sessions give
                // 360 px tabs, and 7 sessions give 216 px tabs that overflow and need scrolling.
                if (dataList.size() > 4) {
                    vp.width = DataMgr.screenWidth / 5;
                } else {
                    vp.width = DataMgr.screenWidth / dataList.size();
                }
                rlTop.setLayoutParams(vp);

                final TextView tvName = (TextView) item.findViewById(R.id.tvName);
                TextView tvState = (TextView) item.findViewById(R.id.tvState);
                View bottomLine = item.findViewById(R.id.bottomLine);
                View line = item.findViewById(R.id.line);

                // The divider is hidden after the last tab only.
                if (dataList.size() - 1 == i) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }

                //需要判断是否即将开始
                try {
                    // StartTime is read as Shanghai time. If parsing fails, the exception is
                    // caught below and the tab keeps its layout text, but the selection colors are
                    // still applied.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
                    //东八区时间
                    TimeZone timeZoneChina = TimeZone.getTimeZone("Asia/Shanghai");
                    df.setTimeZone(timeZoneChina);
                    Date now = new Date();

                    Date date = df.parse(bean.StartTime);//服务器时间
                    // These formatters use the device's default time zone, so the time and date
                    // shown on the tab are local to the device.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");// 设置日期格式
                    String time = sdf.format(date);
                    String datestr = new SimpleDateFormat("MM-dd").format(date);

                    SimpleDateFormat ndf = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式

                    // Start and now are both cut down to calendar dates, so l is a whole number of
                    // days in most cases: a session starting tomorrow gives l = 86,400,000, day =
                    // 1, and the label "明天 HH:mm".
                    String new_start = ndf.format(date);
                    String new_now = ndf.format(now);
                    Date n_now = ndf.parse(new_now);

                    //获取秒杀开始日期，离今天日期的差值
                    long l = ndf.parse(new_start).getTime() - n_now.getTime();

                    long day = l / (24 * 60 * 60 * 1000);
                    long hour = (l / (60 * 60 * 1000) - day * 24);
                    long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);

                    // A past date, or a date three or more days away, is shown as month-day plus
                    // the time; days 0, 1 and 2 get today, tomorrow and the day after.
                    if (day >= 0) {
                        //1天之内 改为今天
                        if (day < 1) {
                            tvName.setText("今天 " + time);
                        } else if (day < 2) {
                            //2天之内 改为明天
                            tvName.setText("明天 " + time);
                        } else if (day < 3) {
                            //3天之内 改为后天
                            tvName.setText("后天 " + time);
                        } else {
                            tvName.setText(datestr + " " + time);
                        }
                    } else {
                        tvName.setText(datestr + " " + time);
                    }

                    long total = date.getTime() - now.getTime();// 现在距离开始时间毫秒 如果差值大于零 则未开始

                    if (total > 0) {
                        tvState.setText("即将开始");
                    } else {
                        tvState.setText("秒杀中");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The selected tab is red with a visible bottom line; the other tabs are gray with
                // the line kept invisible so that every tab keeps the same height.
                if (bean.selected) {
                    bottomLine.setVisibility(View.VISIBLE);
                    tvName.setTextColor(getResources().getColor(R.color.red_fc665e));
                    tvState.setTextColor(getResources().getColor(R.color.red_fc665e));

                } else {
                    bottomLine.setVisibility(View.INVISIBLE);
                    tvName.setTextColor(getResources().getColor(R.color.gray_999999));
                    tvState.setTextColor(getResources().getColor(R.color.gray_999999));
                }
                if (dataList.size() < 2) {
                    bottomLine.setVisibility(View.INVISIBLE);
                }
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getApplicationContext(), "limit_kill_tab_click_event", DataMgr.getEventLabelMap());

                        TCAgent.onEvent(getApplicationContext(), "limit_kill_tab_click_event", "秒杀tab的点击", DataMgr.getEventLabelMap());

                        // Clears the old selection and marks this tab unless it is already
                        // selected, scrolls the strip by the clicked tab's width, and rebuilds the
                        // tabs. It then jumps the pager without animation, and the page listener
                        // finds this index already selected and does nothing.
                        boolean needUpdateUI = true;
                        for (int j = 0; j < dataList.size(); j++) {
                            LimitKillListBean bean = dataList.get(j);
                            if (bean.selected) {
                                if (index == j) {
                                    needUpdateUI = false;
                                    break;
                                }
                                bean.selected = false;
                            }
                        }
                        if (needUpdateUI) {
                            dataList.get(index).selected = true;

                            Rect rect = new Rect();
                            v.getGlobalVisibleRect(rect);
                            //标签靠近屏幕边缘时滚动标签栏
                            if (rect.right > (DataMgr.screenWidth - DataMgr.dip2px(100))) {
                                hScrollView.smoothScrollBy(rect.width(), 0);
                            } else if (rect.left < (DataMgr.dip2px(100))) {
                                hScrollView.smoothScrollBy(-rect.width(), 0);
                            }

                            setTopView();
                            viewpager.setCurrentItem(index, false);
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
    protected void onStart() {
        super.onStart();
        // On the first start dataList is still null, so the list is only reloaded when the
        // activity comes back into view.
        if (dataList != null) {
            updateData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task and timer are made on every resume, because a cancelled Timer or TimerTask
        // cannot be scheduled again.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dataList != null) {
                            updateViewForSecond();
                        }
                    }
                });
            }
        };

        mTimer = new Timer();
        // The first tick runs at once and then one runs every 1000 ms on the timer's own thread,
        // so the work is posted to mHandler.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Depends on onResume having created both objects first; nulling them leaves nothing to
        // tick until the next resume.
        mTimerTask.cancel();
        mTimerTask = null;
        mTimer.cancel();
        mTimer = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("SimpleDateFormat")
    private synchronized void updateViewForSecond() {
        if (viewpager != null) {
            int index = viewpager.getCurrentItem();
            int count = viewpager.getChildCount();
            ListView listview = null;
            for (int i = 0; i < count; i++) {
                View child = viewpager.getChildAt(i);
                if (child != null && child.getTag().equals(index)) {
                    listview = (ListView) child.findViewById(R.id.listview);
                }
            }
            if (listview != null) {
                int firstVisiblePosition = listview.getFirstVisiblePosition();
                int lastVisiblePosition = listview.getLastVisiblePosition();


                List<LimitKillListBean.ProductsBean> list = dataList.get(viewpager.getCurrentItem()).Products;
                if (CollectionUtils.isNotEmpty(list)) {
                    // Only the first product row is checked, and only while it is on screen;
                    // ListView child indices count from the first visible row, hence i -
                    // firstVisiblePosition.
                    for (int i = 0; i < 1; i++) {
                        if (i >= firstVisiblePosition && i <= lastVisiblePosition) {
                            View view = listview.getChildAt(i - firstVisiblePosition);
                            // Rows whose tag is not a LimitKillListAdapter ViewHolder are skipped.
                            if (view != null && view.getTag() instanceof LimitKillListAdapter.ViewHolder) {
                                LimitKillListAdapter.ViewHolder holder = (LimitKillListAdapter.ViewHolder) view.getTag();

                                try {
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
                                    //东八区时间
                                    TimeZone timeZoneChina = TimeZone.getTimeZone("Asia/Shanghai");
                                    df.setTimeZone(timeZoneChina);

                                    Date now = new Date();
                                    Date date = df.parse(dataList.get(viewpager.getCurrentItem()).EndTime);//服务器时间
                                    Date sdate = df.parse(dataList.get(viewpager.getCurrentItem()).StartTime);//服务器时间

                                    // l counts down to the end; before the start it is replaced by
                                    // the time left until the start.
                                    long l = date.getTime() - now.getTime();// 现在距离结束毫秒

                                    //未开始时改为倒数开始时间
                                    long sl = sdate.getTime() - now.getTime();

                                    // Before the start, isEndTime is cleared. The first tick after
                                    // the start calls fetchData and sets isEndTime, so later ticks
                                    // do not request again, and keepFetchFlags copies the flag
                                    // into the list that arrives.
                                    if (sl > 0) {
                                        l = sl;
                                        dataList.get(viewpager.getCurrentItem()).isEndTime = false;
                                    } else if (!dataList.get(viewpager.getCurrentItem()).isEndTime) {
                                        //加载新的数据
                                        fetchData();
                                        dataList.get(viewpager.getCurrentItem()).isEndTime = true;

                                    }

                                    // Example: l = 3,725,000 ms gives day 0, hour 1, min 2, s 5,
                                    // shown as 0, 01, 02 and 05.
                                    if (l > 0) {
                                        long day = l / (24 * 60 * 60 * 1000);
                                        long hour = (l / (60 * 60 * 1000)) % 24;
                                        long min = (l / (60 * 1000)) % 60;
                                        // hour is the remainder after whole days, as day is shown
                                        // beside it. For l = 90,061,000 ms: day 1, hour 1, min 1,
                                        // s 1.
                                        long s = l / 1000 % 60;
                                        holder.tvDay.setText(String.valueOf(day));
                                        holder.tvHour.setText(String.format("%02d", hour));
                                        holder.tvMinute.setText(String.format("%02d", min));
                                        holder.tvSecond.setText(String.format("%02d", s));
                                    } else {
                                        // Once the end has passed, zeros are shown without
                                        // padding, and the isEnd flag limits the refetch to one
                                        // per session.
                                        holder.tvDay.setText(String.valueOf(0));
                                        holder.tvHour.setText(String.valueOf(0));
                                        holder.tvMinute.setText(String.valueOf(0));
                                        holder.tvSecond.setText(String.valueOf(0));

                                        if (!dataList.get(viewpager.getCurrentItem()).isEnd) {
                                            //加载新的数据
                                            fetchData();
                                            dataList.get(viewpager.getCurrentItem()).isEnd = true;
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Reloads the list and refreshes only the current page's product adapter; it does not call
     * setData, rebuild the tabs or copy flags with keepFetchFlags.
     */
    private void updateData() {
        showWaitingDialog(mContext);
        LimitKillApi api = new LimitKillApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        dataList = (List<LimitKillListBean>) api.responseData;
                        if (dataList == null || viewpager == null) {
                            return;
                        }

                        // Updates the page count; only the current page's content is refreshed
                        // below.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        int index = viewpager.getCurrentItem();
                        int count = viewpager.getChildCount();
                        ListView listview = null;
                        for (int i = 0; i < count; i++) {
                            View child = viewpager.getChildAt(i);
                            if (child != null && child.getTag().equals(index)) {
                                listview = (ListView) child.findViewById(R.id.listview);
                            }
                        }
                        if (listview != null) {
                            List<LimitKillListBean.ProductsBean> list = dataList.get(viewpager.getCurrentItem()).Products;
                            if (listview != null) {
                                // The current page's list adapter receives the products together
                                // with the session's start and end times.
                                LimitKillListAdapter adapter = (LimitKillListAdapter) listview.getAdapter();
                                adapter.setDataList(list, dataList.get(viewpager.getCurrentItem()).StartTime, dataList.get(viewpager.getCurrentItem()).EndTime);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A non-zero content code shows the server's message; a status other than
                        // 200 shows the response message instead.
                        ToastUtils.show(mContext, api.contentMesage);
                    }
                } else {
                    ToastUtils.show(mContext, api.responseMessage);
                }
            }
        };
        api.sendRequest(LoginMgr.shareInstance().getUserId() + "", selectedDestination.bourn_id);
    }

    /**
     * Each call shows the waiting dialog and sends its own request; the response replaces dataList
     * and goes through setData.
     */
    private void fetchData() {
        showWaitingDialog(mContext);
        LimitKillApi api = new LimitKillApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        // dataList is replaced on every response. The selected flag does not carry
                        // over; isEndTime and isEnd are copied from the previous bean with the same
                        // start and end time.
                        List<LimitKillListBean> oldList = dataList;
                        dataList = (List<LimitKillListBean>) api.responseData;
                        if (dataList != null) {
                            keepFetchFlags(oldList, dataList);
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
        api.sendRequest(LoginMgr.shareInstance().getUserId() + "", selectedDestination.bourn_id);
    }

    /**
     * Matches sessions by the string form of their StartTime and EndTime, so two null times also
     * match as "null". When several old beans match, the last one in oldList wins. On the first
     * response oldList is null and nothing is copied.
     */
    private void keepFetchFlags(List<LimitKillListBean> oldList, List<LimitKillListBean> newList) {
        if (oldList == null) {
            return;
        }
        for (LimitKillListBean bean : newList) {
            for (LimitKillListBean old : oldList) {
                if (String.valueOf(old.StartTime).equals(String.valueOf(bean.StartTime))
                        && String.valueOf(old.EndTime).equals(String.valueOf(bean.EndTime))) {
                    bean.isEndTime = old.isEndTime;
                    bean.isEnd = old.isEnd;
                }
            }
        }
    }

    /**
     * Makes one LimitKillViewItem per session; the page count follows dataList.
     */
    private class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated with the container so it gets layout params, but not attached, because it
            // is added by hand below.
            LimitKillViewItem view = (LimitKillViewItem) LayoutInflater.from(LimitKillActivity.this).inflate(R.layout.view_limit_kill_item, container, false);
            view.initData(position, dataList);
            // The Integer position tag is what every lookup of a page by index compares against.
            view.setTag(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // With no list yet the pager shows no pages.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so the key object and the view are the same.
            return view == object;
        }

    }


}
