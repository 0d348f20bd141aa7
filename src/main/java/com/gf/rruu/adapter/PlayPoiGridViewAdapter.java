/*
 * Fills a grid with one cell per play-POI bean: the Chinese name, a "人选择" count, and an image
 * loaded through Universal Image Loader. Tapping a cell opens the POI detail screen with the
 * bean's poi_id and records a click event. Cells are recycled through a ViewHolder kept in each
 * view's tag. setDataList only swaps the list reference, so the grid shows a new list only after
 * the caller triggers a refresh.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.POIDetailActivity_V10;
import com.gf.rruu.bean.MainHomeBean_V10;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PlayPoiGridViewAdapter extends BaseAdapter {

    private Context ctx;
    /**
     * Null until setDataList is called; getCount reports 0 then, so getView never reads it while
     * it is null.
     */
    private List<MainHomeBean_V10.MainHomePlayPoiBean_V10> dataList;

    public PlayPoiGridViewAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public void setDataList(List<MainHomeBean_V10.MainHomePlayPoiBean_V10> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflating with a null parent drops the layout_ attributes of the item layout's root, which
     * is what the suppressed lint warning is about.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.ctx).inflate(
                    R.layout.adapter_play_poi_item, null);
            holder.ivPoi = (ImageView) convertView.findViewById(R.id.ivPoi);
            holder.tvPoiName = (TextView) convertView.findViewById(R.id.tvPoiName);
            holder.tvPoiNumber = (TextView) convertView.findViewById(R.id.tvPoiNumber);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MainHomeBean_V10.MainHomePlayPoiBean_V10 bean = dataList.get(position);
        holder.tvPoiName.setText(bean.poi_title_cn);
        //显示选择数量
        if (StringUtils.isNotEmpty(bean.poi_gonum)) {
            // The count is cleared rather than left alone because a recycled cell still shows the
            // previous bean's text; "0" and empty both blank it, while "12" shows "12人选择".
            if(bean.poi_gonum.equals("0")){
                holder.tvPoiNumber.setText("");
            }else {
                holder.tvPoiNumber.setText(bean.poi_gonum + "人选择");
            }
        } else {
            holder.tvPoiNumber.setText("");
        }

        if (StringUtils.isNotEmpty(bean.poi_img)) {
            // 加载图片
            ImageLoader.getInstance().displayImage(bean.poi_img,
                    holder.ivPoi, DataMgr.options_list);
        } else {
            // Cancelling first stops a still-running load for the cell's previous bean from
            // landing after the image is cleared.
            ImageLoader.getInstance().cancelDisplayTask(holder.ivPoi);
            holder.ivPoi.setImageDrawable(null);
        }

        // A new listener is set on every bind so the captured bean always matches the cell's
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                b.putString("POI_ID", bean.poi_id);
                UIHelper.startActivity(ctx, POIDetailActivity_V10.class, b);
                DataMgr.recordData("home_playpoi_poi_click", "首页－周边必玩POI点击", bean.poi_title_cn);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        ImageView ivPoi;
        TextView tvPoiName;
        TextView tvPoiNumber;
    }
}
