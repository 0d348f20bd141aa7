/*
 * Binds a list of PlayingBean.PlayPOIBean entries, mixing group (day) entries and single POIs, to
 * outlined name labels whose red border and text mark the selected entry. Selection lives in each
 * bean's t_selected flag, and the constructor keeps the caller's list reference, so flag changes
 * made here are visible to the caller. A tap on an unselected entry either reports the POI
 * directly when it belongs to the currently selected group, or moves the selection to the tapped
 * entry's group header, refreshes every item and reports the new group through onClickDay before
 * any onClickPOI.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.PlayingBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.shape.ViewShape;

import java.util.List;

public class PlayingMapDayAdapter extends RecyclerView.Adapter<PlayingMapDayAdapter.ItemViewHolder> {

    private Context ctx;
    private List<PlayingBean.PlayPOIBean> dataList;

    private int Up_Bottom_Padding = DataMgr.dip2px(15);//上下
    private int Left_Right_Padding = DataMgr.dip2px(15);//第一个距左，最后一个距右
    private int Space_Padding = DataMgr.dip2px(10);//每一个之间的距离

    public PlayingMapDayAdapter(Context ctx, List<PlayingBean.PlayPOIBean> dataList) {
        this.ctx = ctx;
        this.dataList = dataList;
    }

    public void setDataList(List<PlayingBean.PlayPOIBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_playing_map_day, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        final PlayingBean.PlayPOIBean bean = dataList.get(position);

        if (bean.t_is_group) {//分组
            holder.tvName.setText(bean.t_group_name);
        } else {
            holder.tvName.setText(bean.poi_title_cn);
        }

        //背景
        Resources res = ctx.getResources();
        Drawable d = null;
        if (bean.t_selected) {
            // Selected entries get a red outline and red text, all others a gray outline and
            // near-black text; both cases are set on every bind because holders are reused.
            d = ViewShape.getRoundRectShapeDrawable(res.getColor(R.color.white), res.getColor(R.color.red_ff3839), DataMgr.dip2px(0.5f), DataMgr.dip2px(4));
            holder.tvName.setTextColor(res.getColor(R.color.red_ff3839));
        } else {
            d = ViewShape.getRoundRectShapeDrawable(res.getColor(R.color.white), res.getColor(R.color.gray_999999), DataMgr.dip2px(0.5f), DataMgr.dip2px(4));
            holder.tvName.setTextColor(res.getColor(R.color.black_111111));
        }

        // setBackground only exists from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            holder.tvName.setBackground(d);
        } else {
            holder.tvName.setBackgroundDrawable(d);
        }

        //位置
        if (position == 0) {
            // The first item gets the outer left margin and the last the outer right margin, with
            // Space_Padding as the gap before each later item; a lone item takes this first branch
            // and so gets no right padding.
            holder.rootView.setPadding(Left_Right_Padding, Up_Bottom_Padding, 0, Up_Bottom_Padding);
        } else if (position == getItemCount() - 1) {
            holder.rootView.setPadding(Space_Padding, Up_Bottom_Padding, Left_Right_Padding, Up_Bottom_Padding);
        } else {
            holder.rootView.setPadding(Space_Padding, Up_Bottom_Padding, 0, Up_Bottom_Padding);
        }

        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps on an already selected entry do nothing.
                if (!bean.t_selected) {

                    // Example: with the group-2 header selected, tapping a POI in group 2 only
                    // calls onClickPOI; tapping a POI in group 3 selects the group-3 header
                    // instead, then calls onClickDay(3) and onClickPOI.
                    if (bean.t_group_id == getCurrentGroupId()) {
                        if (listener != null) {
                            listener.onClickPOI(bean);
                        }
                    } else {

                        // Only group entries of the tapped group end up selected, so after tapping
                        // a POI the highlight sits on its group header, not on the POI itself.
                        for (PlayingBean.PlayPOIBean b : dataList) {
                            b.t_selected = false;
                            if (b.t_is_group && b.t_group_id == bean.t_group_id) {
                                b.t_selected = true;
                            }
                        }

                        notifyDataSetChanged();

                        if (listener != null) {

                            listener.onClickDay(bean.t_group_id);

                            if (!bean.t_is_group) {
                                listener.onClickPOI(bean);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the group id of the first selected entry, or 0 when none is selected, so with
     * nothing selected a tap on an entry whose t_group_id is 0 is treated as being in the current
     * group.
     */
    private int getCurrentGroupId() {

        int group_id = 0;
        for (PlayingBean.PlayPOIBean b : dataList) {
            if (b.t_selected) {
                group_id = b.t_group_id;
                break;
            }
        }
        return group_id;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName;
        public View rootView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            rootView = itemView;
        }
    }

    public interface PlayingMapDayAdapterListener {
        /**
         * 点击选择第几天
         *
         * @param group_id
         */
        void onClickDay(int group_id);

        /**
         * 点击选择poi
         *
         * @param poi
         */
        void onClickPOI(PlayingBean.PlayPOIBean poi);
    }

    /**
     * Public callback field; it may stay null, and every call on it is guarded.
     */
    public PlayingMapDayAdapterListener listener;
}
