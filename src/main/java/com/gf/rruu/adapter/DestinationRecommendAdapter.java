/*
 * Builds a flat list of destination buttons for a sticky-header grid from three sources: search
 * history read from cache, and the "next stop" and hot destinations from the request model.
 * reBuildData copies each source into new beans tagged with a group id, a header title and an
 * index. When a collapsed next or hot list is cut short, it appends a "更多>>" marker. getHeaderId
 * returns that group id, so consecutive items share one header. Tapping a marker calls
 * setHaveExpand, which stores the flag on both the adapter and the model, rebuilds the list and
 * refreshes the grid; tapping a normal item hands a copy to the hosting DestinationActivity_V10,
 * and the first header also carries the GPS location area.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.DestinationActivity_V10;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.bean.DestinationBean_V10.DestinationBournBean;
import com.gf.rruu.bean.DestinationBean_V10.DestinationBournListBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.shape.ViewShape;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class DestinationRecommendAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private Context ctx;
    private List<DestinationBournBean> dataList;
    /**
     * Current choice read from cache and used to highlight the button whose bourn_id matches; when
     * nothing is cached it is replaced by a bean with empty name and id, so the equals call in
     * getView always has a non-null receiver.
     */
    private DestinationBournBean selectedDestination;
    /**
     * A collapsed next or hot group longer than this shows only its first 11 entries plus a marker
     * in the twelfth cell; a group of exactly 12 shows all 12 with no marker, since 12 > 12 is
     * false.
     */
    private final int ExpandCount = 12;

    private LayoutInflater mInflater;
    /**
     * Only chooses which analytics event an expand click records.
     */
    private boolean isFirstShow;
    // 请求返回的数据
    private DestinationBournListBean original;

    // GPS Bean对象
    private DestinationBournBean gpsBean;
    // 热门
    private List<DestinationBournBean> originalHot;
    // 下一站目的地联动
    private List<DestinationBournBean> originalNext;
    // 历史搜索
    private List<DestinationBournBean> originalHistory;

    private int itemWidth, itemHeight;

    /**
     * These start from the model's t_expand_* values, so a model that was expanded earlier keeps
     * its state when a new adapter is built on it.
     */
    private boolean hotHaveExpand = false;
    private boolean nextHaveExpand = false;
    private boolean historyHaveExpand = false;

    /**
     * Each value becomes a bean's t_group and so its header id, which means every group needs a
     * distinct value.
     */
    private interface GroupIndex {
        int History = 0; // 搜索历史
        int Next = 1; // 下一站联动目的地
        int Hot = 3; // 热门目的地
    }

    /**
     * The model must be non-null because its lists and flags are read directly; expand flags,
     * history and selection are all loaded before reBuildData, which depends on them.
     */
    @SuppressWarnings("unchecked")
    public DestinationRecommendAdapter(Context context, DestinationBournListBean model, DestinationBournBean gps) {
        this.ctx = context;
        this.original = model;

        this.gpsBean = gps;

        this.originalHot = model.hotlist;
        this.originalNext = model.nextlist;
        this.hotHaveExpand = model.t_expand_hot;
        this.nextHaveExpand = model.t_expand_next;
        this.historyHaveExpand = model.t_expand_history;

        // 读出历史目的地数据
        this.originalHistory = (List<DestinationBournBean>) CacheDataUtils.getCacheByKey("Destination_Search_History_V10");
        // 读出选中的目的地的数据
        this.selectedDestination = (DestinationBournBean) CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10");
        if (this.selectedDestination == null) {
            this.selectedDestination = new DestinationBournBean();
            this.selectedDestination.bourn_name = "";
            this.selectedDestination.bourn_id = "";
        }
        // 整合数据
        reBuildData();
        this.mInflater = LayoutInflater.from(context);

        // 计算item的宽度和高度
        this.itemWidth = (int) ((DataMgr.screenWidth * 0.77 - 46 * DataMgr.screenDensity) / 3 + 0.5);
        // 30dp rounded to pixels; density 3 gives 90.5, so 90 px.
        this.itemHeight = (int) (30 * DataMgr.screenDensity + 0.5);
    }

    /**
     * Should be set before any click so the first-entry analytics event is chosen; it defaults to
     * false.
     */
    public void isFirstShow(boolean isFirstShow) {
        this.isFirstShow = isFirstShow;
    }

    /**
     * Looked up at tap time, so it reads dataList as rebuilt by then rather than as it was when
     * the view was bound.
     */
    private DestinationBournBean getSelectedItem(int position) {
        return dataList.get(position);
    }

    /**
     * Also writes the flag back to the model, then rebuilds; the caller must still call
     * notifyDataSetChanged, as getView's click handler does. An unknown group changes no flag but
     * still rebuilds.
     */
    private void setHaveExpand(boolean flag, int group) {
        if (group == GroupIndex.History) {
            this.historyHaveExpand = flag;
            original.t_expand_history = flag;
        } else if (group == GroupIndex.Next) {
            this.nextHaveExpand = flag;
            original.t_expand_next = flag;
        } else if (group == GroupIndex.Hot) {
            this.hotHaveExpand = flag;
            original.t_expand_hot = flag;
        }
        reBuildData();
    }

    /**
     * Always replaces dataList, adding history, then next, then hot, so each group's items stay
     * contiguous as the sticky headers require; a null or empty source adds nothing.
     */
    private void reBuildData() {
        dataList = new ArrayList<DestinationBournBean>();
        // 历史搜索的目的地
        if (CollectionUtils.getSize(originalHistory) > 0) {
            int showCount = 0;
            if (this.historyHaveExpand) {
                showCount = originalHistory.size();
            } else {
                showCount = originalHistory.size() > ExpandCount ? 11 : originalHistory.size();
            }
            // 最多显示三个
            showCount = showCount > 3 ? 3 : showCount;
            for (int j = 0; j < showCount; j++) {
                DestinationBournBean bean = new DestinationBournBean();
                DestinationBournBean obj = originalHistory.get(j);
                bean.bourn_id = obj.bourn_id;
                bean.bourn_name = obj.bourn_name;
                bean.t_name = "搜索历史";
                bean.t_group = GroupIndex.History;
                bean.t_index = j;
                bean.isMore = false;
                dataList.add(bean);
            }
        }
        // 下一站目的地联动
        if (CollectionUtils.getSize(originalNext) > 0) {
            int showCount = 0;
            if (this.nextHaveExpand) {
                showCount = originalNext.size();
            } else {
                showCount = originalNext.size() > ExpandCount ? 11 : originalNext.size();
            }
            String destName = "";
            // Read from cache on each rebuild, so the header names whatever is cached now; with
            // nothing cached it reads only 下一站目的地.
            DestinationBournBean Selected_Destination_Model = (DestinationBournBean) CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10");
            if (Selected_Destination_Model != null) destName = Selected_Destination_Model.bourn_name + " 的";

            for (int j = 0; j < showCount; j++) {
                DestinationBournBean bean = new DestinationBournBean();
                DestinationBournBean obj = originalNext.get(j);
                bean.bourn_id = obj.bourn_id;
                bean.bourn_name = obj.bourn_name;
                bean.t_name = destName + "下一站目的地";
                bean.t_group = GroupIndex.Next;
                bean.t_index = j;
                bean.isMore = false;
                dataList.add(bean);
            }
            // The marker's isMore flag is what the click handler checks; its t_index continues
            // after the shown items, e.g. 11 for a collapsed list of 15.
            if (!this.nextHaveExpand && showCount < originalNext.size()) {
                DestinationBournBean bean = new DestinationBournBean();
                bean.bourn_id = "-1";
                bean.bourn_name = "更多>>";
                bean.t_name = destName + "下一站目的地";
                bean.t_group = GroupIndex.Next;
                bean.t_index = showCount;
                bean.isMore = true;
                dataList.add(bean);
            }
        }
        // Hot destinations follow the same show-count and marker rules as next stop, under a fixed
        // title.
        if (CollectionUtils.getSize(originalHot) > 0) {
            int showCount = 0;
            if (this.hotHaveExpand) {
                showCount = originalHot.size();
            } else {
                showCount = originalHot.size() > ExpandCount ? 11 : originalHot.size();
            }
            for (int j = 0; j < showCount; j++) {
                DestinationBournBean bean = new DestinationBournBean();
                DestinationBournBean obj = originalHot.get(j);
                bean.bourn_id = obj.bourn_id;
                bean.bourn_name = obj.bourn_name;
                bean.t_name = "热门目的地";
                bean.t_group = GroupIndex.Hot;
                bean.t_index = j;
                bean.isMore = false;
                dataList.add(bean);
            }

            if (!this.hotHaveExpand && showCount < originalHot.size()) {
                DestinationBournBean bean = new DestinationBournBean();
                bean.bourn_id = "-1";
                bean.bourn_name = "更多>>";
                bean.t_name = "热门目的地";
                bean.t_group = GroupIndex.Hot;
                bean.t_index = showCount;
                bean.isMore = true;
                dataList.add(bean);
            }
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id points to a different item after a rebuild.
        return position;
    }

    /**
     * Keeps BaseAdapter's single view type, so every cell reuses the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Only newly inflated cells get the fixed size; recycled ones keep the LayoutParams set
        // here.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_destination_item, parent, false);
            mViewHolder.tvName = (Button) convertView.findViewById(R.id.tvName);
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(itemWidth, itemHeight);
            convertView.setLayoutParams(p);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.tvName.setText(dataList.get(position).bourn_name);

        // A new listener is set on every bind because a recycled button still holds the one for
        // its previous position.
        mViewHolder.tvName.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DestinationBournBean selectedItem = getSelectedItem(position);
                if (selectedItem.isMore) {
                    // Expanding rebuilds dataList, so the grid must refresh at once or positions
                    // would map onto the old list.
                    setHaveExpand(true, selectedItem.t_group);
                    notifyDataSetChanged();

                    if (isFirstShow) {
                        DataMgr.recordData("destination_from_home_expand_more_click", "首次进入－目的地选择页展开更多按钮点击");
                    } else {
                        DataMgr.recordData("destination_expand_more_click", "目的地选择页展开更多按钮点击");
                    }
                } else {
                    // Passes a copy holding only id and name, without the display fields; the cast
                    // requires ctx to be a DestinationActivity_V10, or a ClassCastException is
                    // thrown.
                    DestinationBournBean bean = new DestinationBournBean();
                    bean.bourn_id = selectedItem.bourn_id;
                    bean.bourn_name = selectedItem.bourn_name;
                    ((DestinationActivity_V10) ctx).onClickDestinationItem(bean, false);
                }

            }
        });

        // Matching is by id, so the chosen destination lights up in every group it appears in,
        // history included.
        if (this.selectedDestination.bourn_id.equals(dataList.get(position).bourn_id)) {
            mViewHolder.tvName.setSelected(true);
        } else {
            mViewHolder.tvName.setSelected(false);
        }

        return convertView;
    }

    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        HeaderViewHolder mHeaderHolder;
        // Header views are recycled too, so both branches below set the clear-history row's
        // visibility explicitly.
        if (convertView == null) {
            mHeaderHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_destination_right_group_name, parent, false);
            ViewFinder.find(convertView, mHeaderHolder);
            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder = (HeaderViewHolder) convertView.getTag();
        }
        mHeaderHolder.tvName.setText(dataList.get(position).t_name);
        // Only the history header can clear: it drops the cached history and nulls the local list
        // so reBuildData skips the group, then refreshes.
        if (dataList.get(position).t_group == GroupIndex.History) {
            mHeaderHolder.llClearHistoryContainer.setVisibility(View.VISIBLE);
            mHeaderHolder.llClearHistoryContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    CacheDataUtils.removeCacheByKey("Destination_Search_History_V10");
                    originalHistory = null;
                    reBuildData();
                    DestinationRecommendAdapter.this.notifyDataSetChanged();
                }
            });
        } else {
            mHeaderHolder.llClearHistoryContainer.setVisibility(View.INVISIBLE);
        }

        // GPS采集数据
        if (position == 0) {
            if (gpsBean != null) {
                if (StringUtils.isNotEmpty(gpsBean.bourn_name)) {
                    // A name equal to "CN" hides the GPS area; any other non-empty name shows it
                    // as a button that selects the GPS bean.
                    if (gpsBean.bourn_name.equals("CN")) {
                        mHeaderHolder.headerView.setVisibility(View.GONE);
                    } else {
                        mHeaderHolder.headerView.setVisibility(View.VISIBLE);
                        mHeaderHolder.llGPSSuccess.setVisibility(View.VISIBLE);
                        mHeaderHolder.llGPSFailure.setVisibility(View.GONE);
                        mHeaderHolder.btnGPSLocation.setText(gpsBean.bourn_name);
                        mHeaderHolder.btnGPSLocation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((DestinationActivity_V10) ctx).onClickDestinationItem(gpsBean, false);
                            }
                        });
                    }
                } else {
                    // With an empty name, only the container's visibility is set; the success and
                    // failure rows keep whatever they had.
                    mHeaderHolder.headerView.setVisibility(View.VISIBLE);
                }
            } else {
                // With no GPS bean, the failure row shows a retry button that asks the activity to
                // reload destination data.
                mHeaderHolder.headerView.setVisibility(View.VISIBLE);
                mHeaderHolder.llGPSSuccess.setVisibility(View.GONE);
                mHeaderHolder.llGPSFailure.setVisibility(View.VISIBLE);
                Drawable d = ViewShape.getRoundRectShapeDrawable(ctx.getResources().getColor(R.color.white), ctx.getResources().getColor(R.color.red_ff3839), DataMgr.dip2px(0.5f));
                // setBackground exists from API 16; older versions need setBackgroundDrawable,
                // hence the class-level deprecation suppression.
                if (Build.VERSION.SDK_INT >= 16) {
                    mHeaderHolder.btnRedo.setBackground(d);
                } else {
                    mHeaderHolder.btnRedo.setBackgroundDrawable(d);
                }
                mHeaderHolder.btnRedo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((DestinationActivity_V10) ctx).refreshDestinationData();
                    }
                });
            }
        } else {
            mHeaderHolder.headerView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent items with the same t_group share one header.
        return dataList.get(position).t_group;
    }

    static class ViewHolder {
        Button tvName;
    }

    /**
     * Nothing in this file assigns these fields; they are filled by ViewFinder.find right after
     * inflation.
     */
    static class HeaderViewHolder {
        @ViewBinder
        TextView tvName;
        @ViewBinder
        LinearLayout llClearHistoryContainer;

        @ViewBinder
        FrameLayout headerView;
        @ViewBinder
        LinearLayout llGPSSuccess;
        @ViewBinder
        Button btnGPSLocation;
        @ViewBinder
        LinearLayout llGPSFailure;
        @ViewBinder
        Button btnRedo;
    }

    static class HeaderViewHolder2 {
        @ViewBinder
        TextView tvName;
    }

}
