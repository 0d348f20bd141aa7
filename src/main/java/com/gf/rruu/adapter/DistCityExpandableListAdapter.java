/*
 * Backs an expandable city picker: an optional first group holds all hot cities, followed by one
 * group per entry of groupCityList, and each group owns at most one child row, a two-column grid
 * of cities. Whenever the hot list is non-empty, group positions shift by one, so
 * getChildrenCount, getGroupView and getChildView all subtract that offset before reading
 * groupCityList. Tapping a grid cell opens CityHomeActivity with the tapped city's city_id in the
 * extras Bundle. The subtitle set through setSubTitle labels the first letter group.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.CityHomeActivity;
import com.gf.rruu.bean.DistinationCityBean;
import com.gf.rruu.bean.DistinationCityGroupBean;
import com.gf.rruu.bean.DistinationCityGroupSubBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.utils.CollectionUtils;

import java.util.List;

public class DistCityExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Letter groups; each entry supplies its fchar header text and its citys list for the grid.
     */
    private List<DistinationCityGroupBean> groupCityList;
    /**
     * When non-empty, this list takes group 0 and pushes every letter group down one position.
     */
    private List<DistinationCityBean> hotCityList;
    private String subTitle = "";

    public DistCityExpandableListAdapter(Context context, List<DistinationCityBean> hotList, List<DistinationCityGroupBean> groupList) {
        this.context = context;
        this.hotCityList = hotList;
        this.groupCityList = groupList;
    }

    /**
     * Only stores the text and triggers no refresh, so it shows up the next time getGroupView
     * builds the first letter-group header.
     */
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public int getGroupCount() {
        // One group for the hot list plus one per letter group; e.g. 5 hot cities and 3 letter
        // groups give 4 groups, while an empty hot list gives 3.
        int count = 0;
        if (CollectionUtils.isNotEmpty(hotCityList)) {
            count++;
        }
        if (CollectionUtils.isNotEmpty(groupCityList)) {
            count = count + groupCityList.size();
        }
        return count;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has at most one child, the grid: the hot group always has one, and a letter
        // group has one unless its citys list is null (an empty non-null list still counts one).
        int size = 0;
        if (CollectionUtils.isNotEmpty(hotCityList)) {
            if (groupPosition == 0) {
                size = 1;
            } else {
                // Positions are shifted by the hot group, so group position 2 reads groupCityList
                // index 1.
                DistinationCityGroupBean citys = groupCityList.get(groupPosition - 1);
                if (citys.citys == null) {
                    size = 0;
                } else {
                    size = 1;
                }
            }
        } else {
            DistinationCityGroupBean citys = groupCityList.get(groupPosition);
            if (citys.citys == null) {
                size = 0;
            } else {
                size = 1;
            }
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Group and child objects are not used by this adapter; views read the lists directly, so
        // a constant is returned.
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every group has at most one child, so this id is 0 for any child that exists.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they stay stable only while the lists are not changed under
        // the adapter.
        return true;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return super.getGroupType(groupPosition);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh holder is built on each call but replaced by the tagged one when a recycled row
        // is passed in; the tag is set only when the row is first inflated.
        GroupHolder holder = new GroupHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dist_expandable_city_head, null);
            holder.tvTitle1 = (TextView) convertView.findViewById(R.id.tvTitle1);
            holder.tvTitle2 = (TextView) convertView.findViewById(R.id.tvTitle2);
            holder.indicator = convertView.findViewById(R.id.indicator);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // With hot cities, group 0 shows only the hot-city title and indicator, group 1 shows the
        // subtitle, indicator and its letter, and later groups show just their letter.
        if (CollectionUtils.isNotEmpty(hotCityList)) {
            if (groupPosition == 0) {
                holder.tvTitle1.setVisibility(View.VISIBLE);
                holder.indicator.setVisibility(View.VISIBLE);
                holder.tvTitle2.setVisibility(View.GONE);
                holder.tvTitle1.setText(context.getResources().getString(R.string.hot_city));
            } else if (groupPosition == 1) {
                holder.tvTitle1.setVisibility(View.VISIBLE);
                holder.indicator.setVisibility(View.VISIBLE);
                holder.tvTitle2.setVisibility(View.VISIBLE);
                holder.tvTitle1.setText(subTitle);
            } else {
                holder.tvTitle1.setVisibility(View.GONE);
                holder.indicator.setVisibility(View.GONE);
                holder.tvTitle2.setVisibility(View.VISIBLE);
            }
            // Group 0 has no entry in groupCityList, so only shifted positions read a letter
            // header.
            if (groupPosition != 0) {
                DistinationCityGroupBean cityHead = groupCityList.get(groupPosition - 1);
                holder.tvTitle2.setText(cityHead.fchar);
            }
        } else {
            // Without hot cities the first letter group sits at position 0 and carries the
            // subtitle and indicator; positions map straight onto groupCityList.
            if (groupPosition == 0) {
                holder.tvTitle1.setVisibility(View.VISIBLE);
                holder.indicator.setVisibility(View.VISIBLE);
                holder.tvTitle1.setText(subTitle);
            } else {
                holder.tvTitle1.setVisibility(View.GONE);
                holder.indicator.setVisibility(View.GONE);
            }
            DistinationCityGroupBean cityHead = groupCityList.get(groupPosition);
            holder.tvTitle2.setText(cityHead.fchar);
        }
        return convertView;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // 1 hot city
        // 2 group city
        if (CollectionUtils.isNotEmpty(hotCityList)) {
            if (groupPosition == 0) {
                return 1;
            }
        }
        return 2;
    }

    @Override
    public int getChildTypeCount() {
        // Must exceed the largest value getChildType returns (2) so recycled grid rows are handed
        // back by type.
        return 3;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = new ChildHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dist_expandable_city, null);
            holder.gvCity = (GridView) convertView.findViewById(R.id.gvCity);
            // The column count is set once at inflation; recycled rows keep it.
            holder.gvCity.setNumColumns(2);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        int childType = getChildType(groupPosition, childPosition);
        if (childType == 1) {
            // A new grid adapter and click listener are attached on every bind, so a recycled row
            // never keeps the previous group's cities.
            DistCityGridViewAdapter adapter = new DistCityGridViewAdapter(context);
            holder.gvCity.setAdapter(adapter);
            holder.gvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    Bundle b = new Bundle();
                    // The grid position indexes hotCityList directly, since the grid adapter was
                    // filled from that same list.
                    b.putString("city_id", hotCityList.get(position).city_id);
                    UIHelper.startActivity(context, CityHomeActivity.class, b);
                }
            });
            adapter.setDataList(hotCityList);
        } else {
            // Same offset as getChildrenCount: subtract 1 when the hot group occupies position 0.
            int group_index = 0;
            if (CollectionUtils.isNotEmpty(hotCityList)) {
                group_index = 1;
            }
            // Final so the click listener below reads the cities of the group bound here;
            // getChildrenCount gives no child to a group whose citys is null, so this list is
            // non-null when reached.
            final List<DistinationCityGroupSubBean> citys = groupCityList.get(groupPosition - group_index).citys;
            DistCityGridViewAdapter4 adapter = new DistCityGridViewAdapter4(context);
            holder.gvCity.setAdapter(adapter);

            holder.gvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    Bundle b = new Bundle();
                    b.putString("city_id", citys.get(position).city_id);
                    UIHelper.startActivity(context, CityHomeActivity.class, b);
                }
            });
            adapter.setDataList(citys);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class GroupHolder {
        TextView tvTitle1, tvTitle2;
        View indicator;
    }

    static class ChildHolder {
        GridView gvCity;
    }

}
