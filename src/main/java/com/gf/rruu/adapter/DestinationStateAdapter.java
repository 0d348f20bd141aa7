/*
 * Builds a flat list of destination buttons for a sticky-header grid from a list of groups, each
 * with a name and its own destination list. reBuildData walks the groups in order and copies their
 * entries into new beans tagged with the group's index, name and position. It adds a "更多>>" marker
 * to a collapsed group that was cut short. getHeaderId returns the group index, so each group's
 * contiguous items share a header that shows its name. Tapping a marker sets that group's t_expand
 * on the caller's bean, rebuilds and refreshes; tapping an entry hands a copy to the hosting
 * DestinationActivity_V10.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.DestinationActivity_V10;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.bean.DestinationBean_V10.DestinationBournBean;
import com.gf.rruu.bean.DestinationBean_V10.DestinationZouBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class DestinationStateAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private Context ctx;
    private List<DestinationBournBean> dataList;
    /**
     * Current choice read from cache; when nothing is cached it is replaced by a bean with empty
     * id and name, so getView can always call equals on its id.
     */
    private DestinationBournBean selectedDestination;
    /**
     * Collapsed groups above 12 entries show 11 plus a marker; e.g. 15 gives 11 items and a marker
     * at t_index 11, while 12 gives all 12 and no marker.
     */
    private final int ExpandCount = 12;

    private LayoutInflater mInflater;
    private boolean isFirstShow;
    // 请求返回的数据
    private List<DestinationZouBean> originalData;

    private int itemWidth, itemHeight;

    public DestinationStateAdapter(Context context, List<DestinationZouBean> data) {
        this.ctx = context;
        this.originalData = data;

        // 读出选中的目的地的数据
        this.selectedDestination = (DestinationBournBean) CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10");
        if (this.selectedDestination == null) {
            this.selectedDestination = new DestinationBournBean();
            this.selectedDestination.bourn_name = "";
            this.selectedDestination.bourn_id = "";
        }
        // 整合数据
        if (CollectionUtils.getSize(originalData) == 1) {
            setHaveExpand(true, 0);
        } else {
            reBuildData();
        }
        this.mInflater = LayoutInflater.from(context);

        // 计算item的宽度和高度
        this.itemWidth = (int) ((DataMgr.screenWidth * 0.77 - 46 * DataMgr.screenDensity) / 3 + 0.5);
        this.itemHeight = (int) (30 * DataMgr.screenDensity + 0.5);
    }

    public void isFirstShow(boolean isFirstShow) {
        this.isFirstShow = isFirstShow;
    }

    private DestinationBournBean getSelectedItem(int position) {
        return dataList.get(position);
    }

    // 设置数据
    private void setHaveExpand(boolean flag, int group) {
        for (int i = 0; i < originalData.size(); i++) {
            if (i == group) {
                DestinationZouBean zou = originalData.get(i);
                zou.t_expand = flag;
                break;
            }
        }
        reBuildData();
    }

    // 获取数据
    private void reBuildData() {
        dataList = new ArrayList<DestinationBournBean>();
        if (CollectionUtils.getSize(originalData) > 0) {
            for (int i = 0; i < originalData.size(); i++) {
                DestinationZouBean zou = originalData.get(i);
                // Null or empty groups are skipped, but t_group still uses the list index i, so
                // header ids stay distinct and match what setHaveExpand looks up.
                if (zou != null && CollectionUtils.getSize(zou.bourn_list) > 0) {
                    /**
                     * 准备工作结束，下面开始拼凑数据
                     */
                    int showCount = 0;
                    if (zou.t_expand) {
                        showCount = zou.bourn_list.size();
                    } else {
                        showCount = zou.bourn_list.size() > ExpandCount ? 11 : zou.bourn_list.size();
                    }
                    for (int j = 0; j < showCount; j++) {
                        DestinationBournBean bean = new DestinationBournBean();
                        DestinationBournBean obj = zou.bourn_list.get(j);
                        bean.bourn_id = obj.bourn_id;
                        bean.bourn_name = obj.bourn_name;
                        bean.t_name = zou.cou_name;
                        bean.t_group = i;
                        bean.t_index = j;
                        bean.isMore = false;
                        dataList.add(bean);
                    }

                    // The marker's isMore flag is what the click handler checks, and its t_index
                    // follows the last shown entry.
                    if (!zou.t_expand && showCount < zou.bourn_list.size()) {
                        DestinationBournBean bean = new DestinationBournBean();
                        bean.bourn_id = "-1";
                        bean.bourn_name = "更多>>";
                        bean.t_name = zou.cou_name;
                        bean.t_group = i;
                        bean.t_index = showCount;
                        bean.isMore = true;
                        dataList.add(bean);
                    }
                }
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
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    /**
     * Recycled cells keep their inflation-time size; the listener is reset on each bind because a
     * recycled button would otherwise act for its previous position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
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

        mViewHolder.tvName.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DestinationBournBean selectedItem = getSelectedItem(position);
                if (selectedItem.isMore) {
                    // t_group is the list index, which is exactly what setHaveExpand matches.
                    setHaveExpand(true, selectedItem.t_group);
                    notifyDataSetChanged();

                    if (isFirstShow) {
                        DataMgr.recordData("destination_from_home_expand_more_click", "首次进入－目的地选择页展开更多按钮点击");
                    } else {
                        DataMgr.recordData("destination_expand_more_click", "目的地选择页展开更多按钮点击");
                    }
                } else {
                    DestinationBournBean bean = new DestinationBournBean();
                    bean.bourn_id = selectedItem.bourn_id;
                    bean.bourn_name = selectedItem.bourn_name;
                    ((DestinationActivity_V10) ctx).onClickDestinationItem(bean, false);
                }

            }
        });

        // Matched by id, so a destination listed under several groups is highlighted in each.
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
        if (convertView == null) {
            mHeaderHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_destination_right_group_name, parent, false);
            ViewFinder.find(convertView, mHeaderHolder);
            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder = (HeaderViewHolder) convertView.getTag();
        }
        // The header shows only the group name, taken from whichever item the header is bound to.
        mHeaderHolder.tvName.setText(dataList.get(position).t_name);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent items from the same group share one header.
        return dataList.get(position).t_group;
    }

    static class ViewHolder {
        Button tvName;
    }

    /**
     * Its field is assigned only through ViewFinder.find after inflation.
     */
    static class HeaderViewHolder {
        @ViewBinder
        TextView tvName;
    }

}
