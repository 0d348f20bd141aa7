/*
 * Builds product rows for an AdapterView from a list of CitySearchListItemBean items: title, first
 * image, current price, struck-through original price and five score icons. The list is set by
 * reference through setDataList, and nothing here refreshes the view afterwards. A row is inflated
 * from adapter_city_search_product only when the AdapterView has no row to reuse. At that point
 * its child views go into a ViewHolder tag, the strike-through style is applied and the five icons
 * are created. Every getView call then rewrites text, image, divider and score state, so reused
 * rows show only the current item.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.CitySearchListItemBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 查看更多 - 产品列表
 */
public class ViewProductMoreAdapter extends BaseAdapter {

    /**
     * Tagged onto each row so reused rows skip the findViewById lookups.
     */
    static class ViewHolder {
        ImageView ivPicture;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvOldPrice;
        LinearLayout llRatingBar;// 评分 五个星星
        View bottomLine;
    }

    private Context ctx;

    /**
     * Shared by reference with the caller; null yields 0 rows.
     */
    private List<CitySearchListItemBean> dataList;

    public ViewProductMoreAdapter(Context ctx) {
        super();
        this.ctx = ctx;
    }

    /**
     * 设置数据源
     * 
     * @param dataList
     */
    public void setDataList(List<CitySearchListItemBean> dataList) {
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Replaced by the row's tagged holder when convertView is reused.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_city_search_product, null);
            holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.tvOldPrice = (TextView) convertView.findViewById(R.id.tvOldPrice);
            holder.llRatingBar = (LinearLayout) convertView.findViewById(R.id.llRatingBar);
            holder.bottomLine = (View) convertView.findViewById(R.id.bottomLine);
            // Adds the strike-through flag to the TextView's own Paint at inflation. The flag
            // stays with the view when the row is reused, so it is not set again when binding.
            holder.tvOldPrice.getPaint().setFlags(holder.tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            for (int i = 0; i < 5; i++) {
                ImageView iv = new ImageView(ctx);
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // 11 dp rounded to whole pixels; at density 3.0 this is (int)(33 + 0.5) = 33.
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) (11 * DataMgr.screenDensity + 0.5), (int) (11 * DataMgr.screenDensity + 0.5));
                iv.setLayoutParams(p);
                holder.llRatingBar.addView(iv);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CitySearchListItemBean bean = dataList.get(position);

        holder.tvTitle.setText(bean.Title);
        if (CollectionUtils.isNotEmpty(bean.Image)) {
            ImageLoader.getInstance().displayImage(bean.Image.get(0), holder.ivPicture, DataMgr.options);
        } else {
            // A null URI still lets ImageLoader apply DataMgr.options to the view, so a reused
            // row's picture is handled by the loader.
            ImageLoader.getInstance().displayImage(null, holder.ivPicture, DataMgr.options);
        }

        // Both prices are concatenated as-is after the ¥ sign, with no number formatting.
        holder.tvPrice.setText("\u00a5" + bean.NowPrice); // 现价
        holder.tvOldPrice.setText("\u00a5" + bean.OrgPrice);// 原价

        // The divider is hidden on the last row only and shown again on every other row, including
        // reused ones.
        if (position == dataList.size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        // Scores of 0 or less hide the icons but keep their space. Icon i gets ty_xingxing1 if
        // score > i - 0.5, ty_xingxing3 if only score > i - 1, else ty_xingxing2. Score 4.6 gives
        // five ty_xingxing1, since 4.5 < 4.6.
        if (Float.valueOf(bean.Score) > 0) {
            holder.llRatingBar.setVisibility(View.VISIBLE);
            for (int i = 1; i <= 5; i++) {
                ImageView iv = (ImageView) holder.llRatingBar.getChildAt(i - 1);
                if (i - 0.5 < Float.valueOf(bean.Score)) {
                    iv.setImageResource(R.drawable.ty_xingxing1);
                } else if (i - 1 < Float.valueOf(bean.Score)) {
                    iv.setImageResource(R.drawable.ty_xingxing3);
                } else {
                    iv.setImageResource(R.drawable.ty_xingxing2);
                }
            }
        } else {
            holder.llRatingBar.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

}
