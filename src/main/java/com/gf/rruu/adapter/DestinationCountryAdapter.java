/*
 * Builds the grid of destination buttons for one group in a sticky-header grid, with every cell
 * under one header that shows the group name. The group's country list is copied into a separate
 * display list, which is rebuilt from the source whenever expansion changes and then followed by
 * notifyDataSetChanged. Tapping a cell either expands the list or hands the chosen destination to
 * the hosting activity. The previously selected destination is read from a cache at construction
 * and marks the matching button as selected.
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
import com.gf.rruu.bean.DestinationBean_V10;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class DestinationCountryAdapter extends BaseAdapter
        implements StickyGridHeadersSimpleAdapter {
    /**
     * When collapsed and the source holds more than this many entries, ExpandCount - 1 entries are
     * shown and the last cell becomes a more button, so a collapsed grid never exceeds ExpandCount
     * cells.
     */
    private final int ExpandCount = 12;// 大于该个数时展开更多才展示
    private boolean HaveExpand = false;// 是否已展开全部

    /**
     * Kept so that expanding also sets t_expand_country on the caller's group object, not only on
     * this adapter.
     */
    private DestinationBean_V10.DestinationBournListBean original;// 原始数据
    private DestinationBean_V10.DestinationBournBean selectedDestination;// 已选按钮
    private List<DestinationBean_V10.DestinationBournBean> originalData;

    private int itemWidth;
    private int itemHeight;

    private Context ctx;

    private List<DestinationBean_V10.DestinationBournBean> dataList;// 数据源

    private LayoutInflater mInflater;
    private String groupName;// 列名

    private boolean isFirstShow;

    public DestinationCountryAdapter(Context context,
                                     DestinationBean_V10.DestinationBournListBean bean) {
        ctx = context;
        original = bean;
        originalData = bean.coulist;
        groupName = bean.leftname;
        HaveExpand = bean.t_expand_country;
        HaveExpand = true;

        selectedDestination = (DestinationBean_V10.DestinationBournBean) CacheDataUtils
                .getCacheByKey("Selected_Destination_Model_V10");
        // A blank placeholder keeps the id comparison in getView from running on null when nothing
        // has been cached.
        if (selectedDestination == null) {
            selectedDestination = new DestinationBean_V10.DestinationBournBean();
            selectedDestination.bourn_name = "";
            selectedDestination.bourn_id = "";
        }

        reBuildData();
        mInflater = LayoutInflater.from(context);
        // Three cells share 77% of the screen width after 46 dp of spacing, rounded to the nearest
        // pixel. For example, a 1080 px screen at density 3 gives (831.6 - 138) / 3 + 0.5 = 231.7,
        // so cells are 231 px wide, and 30 dp gives 90 px high.
        itemWidth = (int) (((DataMgr.screenWidth * 0.77 - 46 * DataMgr.screenDensity) / 3) + 0.5);
        itemHeight = (int) (30 * DataMgr.screenDensity + 0.5);
    }

    public void isFirstShow(boolean f) {
        isFirstShow = f;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * Copies the id and name of each shown entry into new beans tagged with their index, so the
     * source list is left unchanged. For example, collapsed with 20 entries, it yields 11 copies
     * plus a more entry with id "-1" and t_index 11.
     */
    private void reBuildData() {// 重新构建数据
        dataList = new ArrayList<>();

        if (CollectionUtils.getSize(originalData) > 0) {
            int showCount;
            if (HaveExpand) {// 展开全部
                showCount = originalData.size();
            } else {// 展开部分
                showCount = originalData.size() > ExpandCount ? (ExpandCount - 1)
                        : originalData.size();
            }

            // 先展示部分
            for (int j = 0; j < showCount; j++) {
                DestinationBean_V10.DestinationBournBean bean = new DestinationBean_V10.DestinationBournBean();

                DestinationBean_V10.DestinationBournBean obj = originalData.get(j);

                bean.bourn_id = obj.bourn_id;

                bean.bourn_name = obj.bourn_name;

                bean.t_name = "";
                bean.t_group = 0;
                bean.t_index = j;
                bean.isMore = false;
                dataList.add(bean);
            }

            // 再判断是否展示更多按钮
            if (!HaveExpand && showCount < originalData.size()) {
                DestinationBean_V10.DestinationBournBean bean = new DestinationBean_V10.DestinationBournBean();
                bean.bourn_id = "-1";
                bean.bourn_name = "更多>>";
                bean.t_name = "";
                bean.t_group = 0;
                bean.t_index = showCount;
                bean.isMore = true;
                dataList.add(bean);
            }
        }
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
        // Defers to BaseAdapter, which reports a single view type, so every recycled cell has the
        // same layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_destination_item,
                    parent, false);

            mViewHolder.tvName = (Button) convertView.findViewById(R.id.tvName);

            // The fixed cell size is set once at inflation, and reused views keep it.
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(itemWidth,
                    itemHeight);
            convertView.setLayoutParams(p);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.tvName.setText(dataList.get(position).bourn_name);
        // The listener is replaced on every bind and reads dataList at click time, so after a
        // rebuild it sees the new list at the same position.
        mViewHolder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding rebuilds the list with all entries and redraws it; which analytics
                // event is recorded depends on the flag set through isFirstShow.
                if (dataList.get(position).isMore) {
                    // 刷新列表，展开更多
                    HaveExpand = true;
                    original.t_expand_country = true;
                    reBuildData();
                    notifyDataSetChanged();

                    if (isFirstShow) {
                        DataMgr.recordData("destination_from_home_expand_more_click", "首次进入－目的地选择页展开更多按钮点击");
                    } else {
                        DataMgr.recordData("destination_expand_more_click", "目的地选择页展开更多按钮点击");
                    }
                } else {
                    // Only the id and name are copied into a fresh bean before it goes to the
                    // activity, and ctx must be a DestinationActivity_V10 or the cast fails.
                    DestinationBean_V10.DestinationBournBean selectedItem = dataList
                            .get(position);
                    DestinationBean_V10.DestinationBournBean bean = new DestinationBean_V10.DestinationBournBean();
                    bean.bourn_id = selectedItem.bourn_id;
                    bean.bourn_name = selectedItem.bourn_name;
                    ((DestinationActivity_V10) ctx).onClickDestinationItem(bean,
                            false);
                }
            }
        });

        // Selection is decided by id alone and is reset for non-matching cells, because recycled
        // buttons may still carry an earlier state.
        if (selectedDestination.bourn_id.equals(dataList.get(position).bourn_id)) {
            mViewHolder.tvName.setSelected(true);
        } else {
            mViewHolder.tvName.setSelected(false);
        }

        return convertView;
    }

    static class HeaderViewHolder {

        @ViewBinder
        TextView tvName;

        View topBlankView;

        View bottomBlankView;
    }

    static class ViewHolder {
        Button tvName;
    }

    @Override
    public long getHeaderId(int position) {
        // Every position returns the same header id, so the whole grid sits under a single header.
        return 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder mHeaderHolder;

        if (convertView == null) {
            mHeaderHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(
                    R.layout.adapter_destination_right_group_name, parent, false);

            // 绑定属性View
            ViewFinder.find(convertView, mHeaderHolder);

            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder = (HeaderViewHolder) convertView.getTag();
        }

        // Concatenating with an empty string writes the text "null" when the group has no name.
        mHeaderHolder.tvName.setText("" + groupName);

        return convertView;
    }
}
