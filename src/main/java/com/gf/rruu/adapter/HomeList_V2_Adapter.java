/*
 * Drives a home-screen expandable list from one HomeData_V2_Bean snapshot. Groups sit in a fixed
 * order: a turning image banner at 0, a horizontal activity strip at 1, an external web link card
 * at 2, one group per live item, and then one group per taped video. maxlive, recomputed in
 * setData, marks where the taped groups begin, and getGroupType, getGroupView, getChildrenCount
 * and getChildView all index the data through it. A taped group gets one child, a horizontal strip
 * of its top_commends, when that list is non-empty. Binding the last taped group asks the
 * registered listener to load more.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.AppGoodActivity;
import com.gf.rruu.activity.CountDownListActivity_V2;
import com.gf.rruu.activity.LiveActivity;
import com.gf.rruu.activity.LiveBeforeActivity;
import com.gf.rruu.activity.ProductListActivity;
import com.gf.rruu.activity.PublicWebViewActivity;
import com.gf.rruu.activity.VideoDetailActivity_V2;
import com.gf.rruu.activity.VideoMoreListActivity;
import com.gf.rruu.bean.HomeData_V2_Bean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.third.view.banner.CBPageAdapter;
import com.third.view.banner.CBViewHolderCreator;
import com.third.view.banner.ConvenientBanner;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

/**
 * Group and child views are built straight from the homeData fields rather than from getGroup or
 * getChild. Any slot whose data is missing is drawn as an empty View.
 */
public class HomeList_V2_Adapter extends BaseExpandableListAdapter {

    /**
     * This context is used for inflating, for analytics events and as the start context for every
     * activity these rows open.
     */
    private Context context;
    /**
     * The whole screen's data; every binding reads from it directly.
     */
    private HomeData_V2_Bean homeData;
    /**
     * With 2 live items this is 5, so positions 3 and 4 are live groups and taped video index 0
     * sits at position 5.
     */
    private int maxlive; // 视频组的起始位置（3 + 直播组数）

    /**
     * Constants run from 1 to 6, so getGroupTypeCount must return more than 6 for the list to
     * accept them as view types.
     */
    private interface GroupType {
        int TopTag     = 0x01;
        int ActiveArea = 0x02;
        int ExterTag   = 0x03;
        int Live       = 0x04;
        int Taped      = 0x05;
        int Empty      = 0x06;
    }

    /**
     * Equals 1, the value getChildType returns for groups at or past maxlive.
     */
    private interface ChildrenType {
        int Taped = 0x01;
    }

    /**
     * setData sets maxlive here, so a new adapter already has its group boundaries before the
     * first layout pass.
     */
    public HomeList_V2_Adapter(Context context, HomeData_V2_Bean homeData) {
        this.context = context;
        setData(homeData);
    }

    /**
     * Replaces the data and recomputes maxlive but does not notify the list, so a caller swapping
     * data on an attached adapter must still call notifyDataSetChanged.
     */
    public void setData(HomeData_V2_Bean homeData) {
        this.homeData = homeData;
        // A null bean, or one with no live items, leaves maxlive at 3, so taped groups then start
        // right after the three fixed groups.
        maxlive = 0;
        if (homeData != null && CollectionUtils.isNotEmpty(homeData.LiveList)) {
            maxlive = 3 + homeData.LiveList.size();
        } else {
            maxlive = 3;
        }
    }

    /**
     * Both getGroup and getChild return a placeholder because the views read homeData themselves.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Ids are plain positions; hasStableIds claims they are stable, which holds only while the
     * group layout stays the same.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Example: 2 live items and 5 taped videos give 3 + 2 + 5 = 10 groups. A null bean gives 0,
     * which keeps the other methods from reading fields of a missing bean.
     */
    @Override
    public int getGroupCount() {
        int count = 0;
        if (homeData == null) return count;
        // The first three slots are always counted even when their data is empty; getGroupType
        // then maps such a slot to Empty.
        count = 3; // 热推 + 活动专区 + 外部接口链接 各1个
        if (CollectionUtils.isNotEmpty(homeData.LiveList)) count += homeData.LiveList.size();
        if (CollectionUtils.isNotEmpty(homeData.TapedList)) count += homeData.TapedList.size();

        return count;
    }

    /**
     * Maps a position to a type using the same layout as getGroupCount. A fixed slot whose data is
     * missing falls through to Empty instead of its own type.
     */
    @Override
    public int getGroupType(int groupPosition) {
        // 热推阅读（只显示一次）
        if (groupPosition == 0) {
            if (CollectionUtils.isNotEmpty(homeData.TopTag)) return GroupType.TopTag;
        }
        // 活动专区（只显示一次）
        else if (groupPosition == 1) {
            if (CollectionUtils.isNotEmpty(homeData.ActiveAreaList)) return GroupType.ActiveArea;
        }
        // 外部H5接口链接
        else if (groupPosition == 2) {
            if (homeData.ExterTag != null && StringUtils.isNotEmpty(homeData.ExterTag.ExterUrl)) return GroupType.ExterTag;
        }
        // 直播列表 live
        else if (groupPosition >= 3 && groupPosition < maxlive) {
            if (CollectionUtils.isNotEmpty(homeData.LiveList)) return GroupType.Live;
        }
        // 精品视屏 taped
        else if (groupPosition >= maxlive && CollectionUtils.isNotEmpty(homeData.TapedList)) return GroupType.Taped;

        // Empty also covers a live or taped slot whose list turned out empty, so getGroupView
        // draws a blank View there.
        return GroupType.Empty;
    }

    /**
     * Types 1 through 6 are in use and the recycler needs every type below this count, so 7 covers
     * them, with 0 unused.
     */
    @Override
    public int getGroupTypeCount() {
        return 7;
    }

    /**
     * Each branch reuses convertView only through a holder of its own type. This is sound because
     * getGroupType and getGroupTypeCount let the list recycle views only within one type. Layouts
     * are inflated with a null root, so any sizing the rows need is set in code.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // The type is computed again here, so the view always matches what getGroupType reported
        // for this position.
        int type = getGroupType(groupPosition);

        if (type == GroupType.TopTag) { // 热推阅读
            GroupTopTagHolder holder;
            if (convertView == null) {
                holder = new GroupTopTagHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_group_toptag_v2, null);

                holder.banner = (ConvenientBanner) convertView.findViewById(R.id.banner);

                convertView.setTag(holder);
            } else {
                holder = (GroupTopTagHolder) convertView.getTag();
            }

            // Runs on every bind of the banner group, so the pages, indicator and auto-turn are
            // reset each time the row is redrawn.
            setRecommendBanner(holder.banner, true);

        } else if (type == GroupType.ActiveArea) { // 活动专区
            GroupActiveAreaHolder holder;
            if (convertView == null) {
                holder = new GroupActiveAreaHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_group_active_area_v2, null);

                holder.recyleActiveArea = (RecyclerView) convertView.findViewById(R.id.recyleActiveArea);

                // A single-span grid set to horizontal lays the activity items out in one
                // sideways-scrolling row.
                GridLayoutManager manager = new GridLayoutManager(context, 1);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recyleActiveArea.setLayoutManager(manager);
                holder.recyleActiveArea.setHasFixedSize(true);

                // Inflating with a null root drops the XML size, and rows of an AbsListView need
                // AbsListView.LayoutParams, so the strip gets an explicit full screen width and a
                // height of 100dp.
                AbsListView.LayoutParams p = new AbsListView.LayoutParams(DataMgr.screenWidth, DataMgr.dip2px(100));
                holder.recyleActiveArea.setLayoutParams(p);

                HomeList_V2_Active_Adapter adapter = new HomeList_V2_Active_Adapter();
                holder.recyleActiveArea.setAdapter(adapter);

                convertView.setTag(holder);
            } else {
                holder = (GroupActiveAreaHolder) convertView.getTag();
            }

            // The inner adapter is created once per inflated view. Each bind only swaps in the
            // current list and refreshes it.
            HomeList_V2_Active_Adapter adapter = (HomeList_V2_Active_Adapter) holder.recyleActiveArea.getAdapter();
            adapter.setDataList(homeData.ActiveAreaList);
            adapter.notifyDataSetChanged();
        }
        // 外部接口链接
        else if (type == GroupType.ExterTag) {
            GroupExterTagHolder holder;
            if (convertView == null) {
                holder = new GroupExterTagHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_group_extertag_v2, null);

                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                convertView.setTag(holder);
            } else {
                holder = (GroupExterTagHolder) convertView.getTag();
            }

            // The bean is captured as final so the click listener opens the title and URL of the
            // data bound at this moment.
            final HomeData_V2_Bean.HomeData_V2_ExterTagBean bean = homeData.ExterTag;
            holder.tvTitle.setText(bean.Title);
            holder.tvContent.setText(bean.Content);

            // The listener is replaced on each bind, so a recycled view never keeps an older
            // target.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Bundle b = new Bundle();
                    b.putString("title", bean.Title);
                    b.putString("url", bean.ExterUrl);
                    UIHelper.startActivity(context, PublicWebViewActivity.class, b);

                }
            });
        }
        // 直播列表
        else if (type == GroupType.Live) {
            GroupLiveHolder holder;
            if (convertView == null) {
                holder = new GroupLiveHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_group_live_v2, null);

                holder.llTitleContainer = (LinearLayout) convertView.findViewById(R.id.llTitleContainer);
                holder.llInfo = (LinearLayout) convertView.findViewById(R.id.llInfo);
                holder.rlLiveMore = (RelativeLayout) convertView.findViewById(R.id.rlLiveMore);
                holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
                holder.ivPlay = (ImageView) convertView.findViewById(R.id.ivPlay);
                holder.tvLiveTime = (TextView) convertView.findViewById(R.id.tvLiveTime);
                holder.tvWatchNum = (TextView) convertView.findViewById(R.id.tvWatchNum);
                holder.tvLable = (TextView) convertView.findViewById(R.id.tvLable);
                holder.tvContents = (TextView) convertView.findViewById(R.id.tvContents);
                holder.coverView = convertView.findViewById(R.id.coverView);
                convertView.setTag(holder);
            } else {
                holder = (GroupLiveHolder) convertView.getTag();
            }

            // The cast assumes rlLiveMore sits directly inside a LinearLayout in this layout.
            // Otherwise the cast fails at runtime.
            LinearLayout.LayoutParams vp = (LinearLayout.LayoutParams) holder.rlLiveMore.getLayoutParams();
            vp.width = DataMgr.screenWidth;
            // Height is the width minus 20dp, times 392/600. With a 1080-pixel screen and
            // dip2px(20) returning 60, that is 1020 * 392 / 600 = 666.4, stored as 666.
            vp.height = (int) (((DataMgr.screenWidth - DataMgr.dip2px(20)) * 392) / 600.0f);
            holder.rlLiveMore.setLayoutParams(vp);

            holder.ivMore = (ImageView) convertView.findViewById(R.id.ivMore);
            // The header's "more" click sends the same event to both analytics agents, then opens
            // the live list with MoreType set to "1".
            holder.llTitleContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(context, "tab_video_live_more_click_event", DataMgr.getEventLabelMap());
                    TCAgent.onEvent(context, "tab_video_live_more_click_event",
                            "\u76f4\u64ad\u9891\u9053\u65c5\u6e38\u76f4\u64ad\u66f4\u591a\u70b9\u51fb", DataMgr.getEventLabelMap());

                    Bundle b = new Bundle();
                    b.putString("MoreType", "1");
                    UIHelper.startActivity(context, LiveActivity.class, b);
                }
            });

            // This guard repeats conditions getGroupType already checked for the Live type. When
            // it fails, the recycled row keeps whatever text and images it last held.
            if (groupPosition >= 3 && homeData != null && homeData.LiveList != null && homeData.LiveList.size() > 0) {
                // Live items start at group 3, so group 3 binds LiveList[0] and group 4 binds
                // LiveList[1].
                final int index = groupPosition - 3;
                final HomeData_V2_Bean.HomeData_V2_LiveBean bean = homeData.LiveList.get(index);
                // Only the first live row shows the section header. The others hide it explicitly,
                // because a recycled view may come from the first row.
                if (index == 0) {
                    holder.llTitleContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.llTitleContainer.setVisibility(View.GONE);
                }
                // The ImageView tag holds the URL last requested for it. A recycled view already
                // showing this URL skips reloading, which avoids flicker.
                if (StringUtils.isNotEmpty(bean.LiveImageUrl)) {
                    if (!bean.LiveImageUrl.equals(holder.ivPicture.getTag())) {
                        holder.ivPicture.setTag(bean.LiveImageUrl);
                        ImageLoader.getInstance().displayImage(bean.LiveImageUrl, holder.ivPicture, DataMgr.options_round);
                    }
                    holder.ivPlay.setVisibility(View.VISIBLE);
                } else {
                    // Without a URL, the pending load is cancelled and the tag and drawable are
                    // cleared. This stops a recycled row from showing, or later receiving, another
                    // item's picture.
                    ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
                    holder.ivPicture.setTag(null);
                    holder.ivPicture.setImageDrawable(null);
                    holder.ivPlay.setVisibility(View.GONE);
                }

                // Each label is wrapped in its own pair of marks. Labels ["a","b"] with title "T"
                // give "#a##b# T".
                StringBuffer sb = new StringBuffer();
                if (CollectionUtils.isNotEmpty(bean.Lable)) {
                    for (String str : bean.Lable) {
                        sb.append("#").append(str).append("#");
                    }
                }
                // Three outcomes: labels with or without the title, the title alone, or empty
                // text. Setting empty text explicitly clears what a recycled view showed before.
                if (sb.length() > 0) {
                    String text;
                    if (StringUtils.isNotEmpty(bean.LiveTitle)) {
                        text = sb.toString() + " " + bean.LiveTitle;
                    } else {
                        text = sb.toString();
                    }

                    SpannableStringBuilder builder = new SpannableStringBuilder(text);
                    ForegroundColorSpan fColor = new ForegroundColorSpan(holder.tvLable.getContext().getResources()
                            .getColor(R.color.black_222222));
                    // The colour span covers only the label prefix, from 0 to sb.length(), so the
                    // title after the space keeps the view's own colour.
                    builder.setSpan(fColor, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvLable.setText(builder);
                } else if (StringUtils.isNotEmpty(bean.LiveTitle)) {
                    holder.tvLable.setText(bean.LiveTitle);
                } else {
                    holder.tvLable.setText("");
                }

                if (StringUtils.isNotEmpty(bean.Description)) {
                    holder.tvContents.setText(bean.Description);
                } else {
                    holder.tvContents.setText("");
                }

                // StatusType "0" picks the yellow mark and "1" the red one; any other value gets
                // the third background. Without a Status, the mark is hidden.
                if (StringUtils.isNotEmpty(bean.Status)) {
                    holder.tvLiveTime.setVisibility(View.VISIBLE);
                    holder.tvLiveTime.setText(bean.Status);
                    if (bean.StatusType.equals("0")) // 即将直播
                    {
                        holder.tvLiveTime.setBackgroundResource(R.drawable.home_videoview_live_item_mark_yellow);
                    } else if (bean.StatusType.equals("1")) // 正在直播
                    {
                        holder.tvLiveTime.setBackgroundResource(R.drawable.home_videoview_live_item_mark_red);
                    } else {
                        holder.tvLiveTime.setBackgroundResource(R.drawable.home_videoview_live_item_mark_other);
                    }
                } else {
                    holder.tvLiveTime.setVisibility(View.GONE);
                }

                // Counts above 10000 are divided by 1000 and formatted with one decimal. "12345"
                // becomes "12.3" with a K suffix. "10000" itself is not above the limit and is
                // shown as written. Text that does not parse is shown as it came.
                if (StringUtils.isNotEmpty(bean.Viewers)) {
                    try {
                        float watchNum = Float.parseFloat(bean.Viewers);
                        if (watchNum > 10000) {
                            DecimalFormat decimalFormat = new DecimalFormat(".0");
                            String res = decimalFormat.format(watchNum / 1000f);
                            holder.tvWatchNum.setText(res + "K人参与");
                        } else {
                            holder.tvWatchNum.setText(bean.Viewers + "人参与");
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        holder.tvWatchNum.setText(bean.Viewers + "人参与");
                    }

                } else {
                    holder.tvWatchNum.setText("");
                }

                // coverView and llInfo get the same action, so a tap on either the picture area or
                // the info block sends the same event and opens the pre-live screen with RoomCode
                // and LiveTitle.
                holder.coverView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        MobclickAgent.onEvent(context, "tab_video_live_item_click_event", DataMgr.getEventLabelMap(bean.LiveTitle));
                        TCAgent
                                .onEvent(context, "tab_video_live_item_click_event", "\u76f4\u64ad\u9891\u9053\u5355\u4e2a\u76f4\u64ad\u9879\u70b9\u51fb",
                                         DataMgr.getEventLabelMap(bean.LiveTitle));

                        Bundle b = new Bundle();
                        b.putString("Video_Code", bean.RoomCode);
                        b.putString("Video_Title", bean.LiveTitle);
                        UIHelper.startActivity(context, LiveBeforeActivity.class, b);
                    }
                });

                holder.llInfo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(context, "tab_video_live_item_click_event", DataMgr.getEventLabelMap(bean.LiveTitle));
                        TCAgent
                                .onEvent(context, "tab_video_live_item_click_event", "\u76f4\u64ad\u9891\u9053\u5355\u4e2a\u76f4\u64ad\u9879\u70b9\u51fb",
                                         DataMgr.getEventLabelMap(bean.LiveTitle));

                        Bundle b = new Bundle();
                        b.putString("Video_Code", bean.RoomCode);
                        b.putString("Video_Title", bean.LiveTitle);
                        UIHelper.startActivity(context, LiveBeforeActivity.class, b);
                    }
                });
            }

        }
        // 精品视屏
        else if (type == GroupType.Taped) {
            GroupTapedHolder holder;
            if (convertView == null) {
                holder = new GroupTapedHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_group_taped_v2, null);
                holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
                holder.ivPlayer = (ImageView) convertView.findViewById(R.id.ivPlayer);
                holder.spliteLine = convertView.findViewById(R.id.spliteLine);
                holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.tvTopTitle = (TextView) convertView.findViewById(R.id.tvTopTitle);
                holder.tvVideoTitle = (TextView) convertView.findViewById(R.id.tvVideoTitle);
                holder.rlContainer = (RelativeLayout) convertView.findViewById(R.id.rlContainer);
                holder.coverView = convertView.findViewById(R.id.coverView);
                holder.llTitleContainer = (LinearLayout) convertView.findViewById(R.id.llTitleContainer);
                holder.topLine = convertView.findViewById(R.id.topLine);
                holder.bottomLine = convertView.findViewById(R.id.bottomLine);
                // Height is the width divided by 1.5311005, rounded by adding 0.5 and truncating.
                // A 1080-pixel screen gives 705.4 + 0.5, stored as 705. It is set once at inflate
                // time because the screen width does not change between binds.
                int height = (int) (DataMgr.screenWidth / 1.5311005f + 0.5);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                holder.rlContainer.setLayoutParams(p);
                convertView.setTag(holder);
            } else {
                holder = (GroupTapedHolder) convertView.getTag();
            }

            // Taped group positions are offset by maxlive. With maxlive 5, group 5 binds
            // TapedList[0].
            final int index = groupPosition - maxlive;
            final HomeData_V2_Bean.HomeData_V2_TapedBean bean = homeData.TapedList.get(index);

            // All divider and header states are set on every bind, since a recycled view may carry
            // the first row's settings.
            holder.spliteLine.setVisibility(View.VISIBLE);

            holder.tvTopTitle.setVisibility(View.GONE);
            holder.tvVideoTitle.setText(bean.TapedTitle);
            // Only the first taped row shows the section title. Its divider and top and bottom
            // lines appear only when live rows sit above it, and they are hidden when the taped
            // section comes straight after the fixed groups.
            if (index == 0) {
                holder.tvTitle.setText("最新旅游视频");
                holder.llTitleContainer.setVisibility(View.VISIBLE);
                if (CollectionUtils.isNotEmpty(homeData.LiveList)) {
                    holder.spliteLine.setVisibility(View.VISIBLE);
                    holder.topLine.setVisibility(View.VISIBLE);
                    holder.bottomLine.setVisibility(View.VISIBLE);
                } else {
                    holder.spliteLine.setVisibility(View.GONE);
                    holder.topLine.setVisibility(View.GONE);
                    holder.bottomLine.setVisibility(View.GONE);
                }
            } else {
                holder.llTitleContainer.setVisibility(View.GONE);
                holder.spliteLine.setVisibility(View.GONE);
            }
            // Starts from the raw text, so a value that fails to parse is shown unchanged. A null
            // Viewers makes parseInt throw NumberFormatException, and the catch turns it into an
            // empty string.
            String numberText = bean.Viewers;
            try {
                int number = Integer.parseInt(bean.Viewers);
                // Only counts above 1000 are shortened: 1500 becomes "1.5K", while 1000 stays
                // "1000". String.format uses the default locale, so the decimal mark follows the
                // device settings.
                if (number > 1000) {
                    numberText = String.format("%.1fK", (number * 1.0f) / 1000f);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                if (numberText == null) numberText = "";
            }
            holder.tvNumber.setText(numberText + "人观看");
            // This image handling matches the live rows: it reloads only when the URL differs from
            // the tag, and it cancels and clears when there is no URL.
            if (StringUtils.isNotEmpty(bean.TapedImageUrl)) {
                if (!bean.TapedImageUrl.equals(holder.ivPicture.getTag())) {
                    holder.ivPicture.setTag(bean.TapedImageUrl);
                    ImageLoader.getInstance().displayImage(bean.TapedImageUrl, holder.ivPicture, DataMgr.options);
                }
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
                holder.ivPicture.setTag(null);
                holder.ivPicture.setImageDrawable(null);
            }
            // The tap sends the item event with the video title, then opens the video detail
            // screen with TapedID as its code.
            holder.coverView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "tab_video_video_item_click_event", DataMgr.getEventLabelMap(bean.TapedTitle));
                    TCAgent.onEvent(context, "tab_video_video_item_click_event", "\u76f4\u64ad\u9891\u9053\u5355\u4e2a\u89c6\u9891\u9879\u70b9\u51fb",
                                    DataMgr.getEventLabelMap(bean.TapedTitle));

                    Bundle b = new Bundle();
                    b.putString("Video_Code", bean.TapedID);
                    b.putString("Video_Title", bean.TapedTitle);
                    UIHelper.startActivity(context, VideoDetailActivity_V2.class, b);
                }
            });

            // 滑动最后一个视频  -> 加载更多
            if (index == (homeData.TapedList.size() - 1) && mLoadMoreVideoListener != null) {
                // The check runs every time the last taped row is bound, including redraws and
                // scrolling back, so the listener must tolerate repeated calls while a load is
                // already under way.
                mLoadMoreVideoListener.checkLoadMoreData();
            }
        } else {
            // A fresh blank View is returned for Empty groups, even when a recycled view is
            // offered.
            convertView = new View(context);
        }

        return convertView;
    }


    /**
     * Returns 1 for taped groups and 0 for all others, which keeps child view types within the
     * range set by getChildTypeCount.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return groupPosition >= maxlive ? 1 : 0;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    /**
     * A taped group has one child only when its top_commends list is non-empty. Every other group
     * has none, so getChildView is reached only for taped groups.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition >= maxlive) {
            HomeData_V2_Bean.HomeData_V2_TapedBean bean = homeData.TapedList.get(groupPosition - maxlive);
            if (CollectionUtils.isNotEmpty(bean.top_commends)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Binds the single child row of a taped group as a horizontal strip of that video's
     * top_commends.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Child type 0 cannot occur here while getChildrenCount returns 0 for those groups; the
        // blank View only covers that case.
        int type = getChildType(groupPosition, childPosition);
        if (type == ChildrenType.Taped) {
            ChildTapedHolder holder;
            if (convertView == null) {
                holder = new ChildTapedHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_child_taped_v2, null);
                holder.recyleTaped = (RecyclerView) convertView.findViewById(R.id.recyleTaped);

                // Same single-row horizontal setup as the activity strip in the group views.
                GridLayoutManager manager = new GridLayoutManager(context, 1);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recyleTaped.setLayoutManager(manager);
                holder.recyleTaped.setHasFixedSize(true);

                // Starts with a null list. The real list is set further down on every bind, so
                // nothing is drawn from the constructor's data.
                HomeList_V2_Taped_Adapter adapter = new HomeList_V2_Taped_Adapter(null);
                holder.recyleTaped.setAdapter(adapter);
                // The explicit AbsListView size is needed because the layout was inflated without
                // a parent. The strip is 156dp tall.
                AbsListView.LayoutParams p = new AbsListView.LayoutParams(DataMgr.screenWidth, DataMgr.dip2px(156));
                holder.recyleTaped.setLayoutParams(p);
                convertView.setTag(holder);
            } else {
                holder = (ChildTapedHolder) convertView.getTag();
            }

            HomeList_V2_Taped_Adapter adapter = (HomeList_V2_Taped_Adapter) holder.recyleTaped.getAdapter();
            // Uses the same maxlive offset as the group views, so each child shows the
            // top_commends of its own video.
            adapter.setDataList(homeData.TapedList.get(groupPosition - maxlive).top_commends);
            adapter.notifyDataSetChanged();
            // A recycled strip may have been scrolled while showing another group, so each bind
            // returns it to the first item.
            holder.recyleTaped.getLayoutManager().scrollToPosition(0);
        } else {
            convertView = new View(context);
        }

        return convertView;
    }

    /**
     * Children report as selectable, but the taps handled here come from the RecyclerView inside
     * the row.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Inner class rather than nested, so the click handler can open activities with the outer
     * adapter's context instead of the context given to UpdateUI.
     */
    public class RecommendNannerHolder implements CBPageAdapter.Holder<HomeData_V2_Bean.HomeData_V2_TopTagBean> {

        /**
         * Set in createView and read in UpdateUI, so the banner must call createView on an
         * instance before it calls UpdateUI.
         */
        private ImageView imageView;

        /**
         * Forces FIT_XY so each page image stretches to fill the banner, whatever its own aspect
         * ratio.
         */
        @SuppressLint("InflateParams")
        @Override
        public View createView(Context context) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_home_top_tag_v2, null);
            imageView = (ImageView) v.findViewById(R.id.ivPicture);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return v;
        }

        /**
         * The RequestType of each banner item picks the target screen. "1" opens the pre-live
         * screen, "2" the video detail, "3" a video list from the Code ids, "4" a product list,
         * "5" a web view of H5Url, and "6" and "7" open their lists with no extras. Any other
         * value makes the tap do nothing.
         */
        @Override
        public void UpdateUI(Context context, int position, final HomeData_V2_Bean.HomeData_V2_TopTagBean data) {
            // The image is reloaded on each page update; unlike the list rows, there is no URL tag
            // check here.
            ImageLoader.getInstance().displayImage(data.Imageurl, imageView, DataMgr.options);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (data.RequestType.equals("1")) // 直播
                    {
                        Bundle b = new Bundle();
                        b.putString("Video_Code", data.Code);
                        b.putString("Video_Title", data.Explanation);
                        UIHelper.startActivity(HomeList_V2_Adapter.this.context, LiveBeforeActivity.class, b);
                    } else if (data.RequestType.equals("2")) // 视频
                    {
                        Bundle b = new Bundle();
                        b.putString("Video_Code", data.Code);
                        b.putString("Video_Title", data.Explanation);
                        UIHelper.startActivity(HomeList_V2_Adapter.this.context, VideoDetailActivity_V2.class, b);
                    } else if (data.RequestType.equals("3")) // 视频列表
                    {
                        Bundle b = new Bundle();
                        b.putString("Video_ID_List", data.Code);
                        UIHelper.startActivity(HomeList_V2_Adapter.this.context, VideoMoreListActivity.class, b);
                    } else if (data.RequestType.equals("4")) // 商品列表
                    {
                        Bundle b = new Bundle();
                        b.putString("Good_IDs", data.Code);
                        b.putString("Top_Title", data.Explanation);
                        UIHelper.startActivity(HomeList_V2_Adapter.this.context, ProductListActivity.class, b);
                    } else if (data.RequestType.equals("5")) // H5
                    {
                        Bundle b = new Bundle();
                        b.putString("title", data.Explanation);
                        b.putString("url", data.H5Url);
                        UIHelper.startActivity(HomeList_V2_Adapter.this.context, PublicWebViewActivity.class, b);
                    } else if (data.RequestType.equals("6")) // 疯狂砍价列表
                    {
                        UIHelper.startActivity(HomeList_V2_Adapter.this.context, CountDownListActivity_V2.class);
                    } else if (data.RequestType.equals("7")) // 精品App商品列表
                    {
                        UIHelper.startActivity(HomeList_V2_Adapter.this.context, AppGoodActivity.class);
                    }
                }
            });
        }
    }

    /**
     * Each holder class is stored as the row's tag and caches the child views that getGroupView or
     * getChildView look up on inflate.
     */
    static class GroupTopTagHolder {
        ConvenientBanner banner;
    }

    static class GroupActiveAreaHolder {
        RecyclerView recyleActiveArea;
    }

    static class GroupExterTagHolder {
        TextView tvTitle;
        TextView tvContent;
    }

    static class GroupLiveHolder {
        LinearLayout llTitleContainer;
        LinearLayout llInfo;
        RelativeLayout rlLiveMore;
        ImageView ivPicture;
        ImageView ivPlay;
        TextView tvWatchNum;
        TextView tvLiveTime;
        TextView tvLable;
        TextView tvContents;
        ImageView ivMore;
        View coverView;
    }

    static class GroupTapedHolder {
        TextView tvTopTitle;
        ImageView ivPicture;
        ImageView ivPlayer;
        View spliteLine;
        View topLine, bottomLine;
        TextView tvNumber;
        TextView tvTitle;
        TextView tvVideoTitle;
        LinearLayout llTitleContainer;
        RelativeLayout rlContainer;
        View coverView;
    }

    static class ChildTapedHolder {
        RecyclerView recyleTaped;
    }

    /**
     * Does nothing when TopTag is empty. getGroupType reports the TopTag type only when the list
     * is non-empty, so in practice it always runs.
     */
    private void setRecommendBanner(ConvenientBanner banner, boolean canTurn) {
        if (!CollectionUtils.isEmpty(homeData.TopTag)) {
            // A new holder is made for each banner page. The yuanbai and yuanhong drawables serve
            // as the page indicator images.
            banner.setPages(new CBViewHolderCreator<RecommendNannerHolder>() {
                                @Override
                                public RecommendNannerHolder createHolder() {
                                    return new RecommendNannerHolder();
                                }
                            }, homeData.TopTag).setPageIndicator(new int[]{R.drawable.yuanbai, R.drawable.yuanhong})
                    .setPageTransformer(ConvenientBanner.Transformer.DepthPageTransformer);

            // Width divided by 1280/600. A 1080-pixel screen gives 506.25 + 0.5, stored as 506.
            int height = (int) (DataMgr.screenWidth / 2.1333334f + 0.5); // 【1280，600】
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DataMgr.screenWidth, height);
            banner.setLayoutParams(param);
            // Pages turn every 5000 ms. This is called again on every bind of group 0.
            banner.startTurning(5000L);
        }
    }

    //  加载更多视频监听器
  private   LoadMoreVideoListener mLoadMoreVideoListener;
    /**
     * Single callback fired from getGroupView when the last taped video is bound.
     * setLoadMoreVideoListener stores it, and it stays null until one is set, in which case no
     * load is requested.
     */
    public interface LoadMoreVideoListener {

        void checkLoadMoreData();

    }

    /**
     * Replaces any earlier listener; passing null stops the load-more calls.
     */
    public void setLoadMoreVideoListener(LoadMoreVideoListener mLoadMoreVideoListener) {
        this.mLoadMoreVideoListener = mLoadMoreVideoListener;
    }


}
