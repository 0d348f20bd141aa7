/*
 * Turns a list of recommendation beans into uniform RecyclerView cells with a rounded thumbnail, a
 * content line and a value line. The constructor builds one shared image option set used by every
 * bind. onBindViewHolder chooses between two paths by ProducType: "1" shows the Title as a price
 * and opens ProductDetailActivity, and any other value shows the Title as it is and opens
 * POIDetailActivity. setDataList swaps the list without notifying the RecyclerView.
 */
package com.gf.rruu.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.POIDetailActivity;
import com.gf.rruu.activity.ProductDetailActivity;
import com.gf.rruu.bean.HomeData_V2_Bean.HomeData_V2_TapedBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HomeList_V2_Taped_Adapter extends RecyclerView.Adapter<HomeList_V2_Taped_Adapter.ItemViewHolder>{

    private List<HomeData_V2_TapedBean.HomeData_V2_TapedRecommendBean> dataList;
    private DisplayImageOptions options;

    public HomeList_V2_Taped_Adapter(List<HomeData_V2_TapedBean.HomeData_V2_TapedRecommendBean> list){
        dataList = list;

        // Built once per adapter: memory and disk caching, RGB_565 bitmaps, corners rounded by
        // 4dp, and the ImageView cleared before each load so a recycled cell does not show its
        // previous picture.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(DataMgr.dip2px(4))) /* 是否设置为圆角，弧度为多少  */
                .resetViewBeforeLoading(true)  /* 是否在下载前重置ImageView  */
                .build();

    }

    public void setDataList(List<HomeData_V2_TapedBean.HomeData_V2_TapedRecommendBean> list){
        dataList = list;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_child_taped_item_v2, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        final HomeData_V2_TapedBean.HomeData_V2_TapedRecommendBean bean = dataList.get(position);

        holder.tvTitle.setText(bean.Content);

        // Loads straight into ivPicture with the shared options instead of using a listener. This
        // relies on the image loader tying the request to that view, with no manual tag check.
        ImageLoader.getInstance().displayImage(bean.Url, holder.ivPicture, options);

        // Only the exact string "1" takes the product path, so any other value falls through to
        // the POI path.
        if (bean.ProducType.equals("1")) {
            // For example, a Title of "99" is shown as "¥99".
            String value = "¥" + bean.Title;
            holder.tvValue.setText(value);
            // The listener is replaced on every bind so a recycled cell always opens its current
            // bean. The product path also passes Content as the top title.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    b.putString("Travel_ID", bean.ID);
                    b.putString("Top_Title", bean.Content);
                    UIHelper.startActivity(view.getContext(), ProductDetailActivity.class, b);
                }
            });
        } else {
            holder.tvValue.setText(bean.Title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    b.putString("POI_ID", bean.ID);
                    UIHelper.startActivity(view.getContext(), POIDetailActivity.class, b);
                }
            });
        }

        int leftPadding = DataMgr.dip2px(10);
        int topPadding = DataMgr.dip2px(10);
        int bottomPadding = DataMgr.dip2px(20);

        // Same edge rule as the live list: the first cell is padded on both sides and later cells
        // only on the right, giving even 10dp gaps, plus 10dp above and 20dp below each cell.
        if (position == 0) {
            holder.llContainer.setPadding(leftPadding, topPadding, leftPadding, bottomPadding);
        } else {
            holder.llContainer.setPadding(0, topPadding, leftPadding, bottomPadding);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing, and dataList.get in onBindViewHolder is only reached for
        // positions below this count.
        return dataList != null ? dataList.size() : 0;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{

        public TextView tvTitle;
        public TextView tvValue;
        public LinearLayout llContainer;
        public ImageView ivPicture;

        public ItemViewHolder(View view) {
            super(view);

            tvTitle = (TextView)view.findViewById(R.id.tvTitle);
            tvValue = (TextView)view.findViewById(R.id.tvValue);
            llContainer = (LinearLayout)view.findViewById(R.id.llContainer);
            ivPicture = (ImageView)view.findViewById(R.id.ivPicture);

        }
    }
}
