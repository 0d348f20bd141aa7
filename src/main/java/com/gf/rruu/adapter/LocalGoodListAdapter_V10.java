/*
 * Binds a list of ProductBean items to product rows, one row per item, for a ListView or similar
 * AdapterView. A new row is inflated only when no recycled view is supplied; its ViewHolder is
 * passed to ViewFinder.find and stored as the view's tag, so later calls reuse it. Each getView
 * call then rewrites every field from the bean, including the tag strip, which is cleared and
 * rebuilt. setData only swaps the list reference, so callers must still call notifyDataSetChanged.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.bean.ProductBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.shape.ViewShape;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LocalGoodListAdapter_V10 extends BaseAdapter {
    private Context ctx;
    private List<ProductBean> dataList;

    public LocalGoodListAdapter_V10(Context ctx, List<ProductBean> dataList) {
        this.ctx = ctx;
        this.dataList = dataList;
    }

    public void setData(List<ProductBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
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
        // This fresh holder is only used when a new view is inflated. A recycled view replaces it
        // with the holder saved in its tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_local_good_list_v10, null);
            ViewFinder.find(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductBean bean = dataList.get(position);
        holder.tvTitle.setText(bean.Title);
        // 设置图片
        if (StringUtils.isNotEmpty(bean.ViewImage) && !bean.ViewImage.equals(holder.ivPicture.getTag())) {
            holder.ivPicture.setTag(bean.ViewImage);
            ImageLoader.getInstance().displayImage(bean.ViewImage, holder.ivPicture, DataMgr.options_list);
        } else if (!StringUtils.isNotEmpty(bean.ViewImage)) {
            // With no URL, the tag is cleared, any pending load is cancelled and the old picture
            // removed. Otherwise a late load could fill a recycled row with another product's
            // image.
            holder.ivPicture.setTag(null);
            ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
            holder.ivPicture.setImageDrawable(null);
        }
        // 设置价格
        holder.tvPrice.setText(bean.NowPrice);
        // 设置评分
        if (StringUtils.isNotEmpty(bean.Score.point)) {
            holder.tvScore.setText(bean.Score.point + "星");
        } else {
            holder.tvScore.setText("");
        }
        // 设置销量
        if (StringUtils.isNotEmpty(bean.salenum)) {
            holder.tvSaleNum.setText("已售" + bean.salenum);
        } else {
            holder.tvSaleNum.setText("");
        }

        // Recycled rows still hold the previous product's tags and video icon, so the container is
        // emptied before rebuilding.
        holder.llTagContainer.removeAllViews();

        // 设置标签
        int count = CollectionUtils.getSize(bean.pro_lables) > 3 ? 3 : CollectionUtils.getSize(bean.pro_lables);
        for (int i = 0; i < count; i++) {
            View item = LayoutInflater.from(ctx).inflate(R.layout.item_product_tag, null);
            TextView tvName = (TextView) item.findViewById(R.id.tvName);
            tvName.setText(bean.pro_lables.get(i).labletxt);
            tvName.setTextSize(10);
            // labletype "1" gets white text on a filled rounded background. "2" gets orange text
            // with an orange outline, and any other value gets grey text with a grey outline.
            if (bean.pro_lables.get(i).labletype.equals("1")) {
                tvName.setTextColor(ctx.getResources().getColor(R.color.white));
                Drawable d = ViewShape.getRoundRectShapeDrawable(0xff1fcbbd, DataMgr.dip2px(2));
                // setBackground only exists from API 16, so older devices use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    tvName.setBackground(d);
                } else {
                    tvName.setBackgroundDrawable(d);
                }
            } else if (bean.pro_lables.get(i).labletype.equals("2")) {
                tvName.setTextColor(ctx.getResources().getColor(R.color.yellow_ff7111));
                Drawable d = ViewShape.getRoundRectShapeDrawable(Color.WHITE, 0xffff7111, DataMgr.dip2px(0.5f), DataMgr.dip2px(2));
                if (Build.VERSION.SDK_INT >= 16) {
                    tvName.setBackground(d);
                } else {
                    tvName.setBackgroundDrawable(d);
                }
            } else {
                tvName.setTextColor(ctx.getResources().getColor(R.color.gray_999999));
                Drawable d = ViewShape.getRoundRectShapeDrawable(Color.WHITE, 0xffdddddd, DataMgr.dip2px(0.5f),
                        DataMgr.dip2px(2));
                if (Build.VERSION.SDK_INT >= 16) {
                    tvName.setBackground(d);
                } else {
                    tvName.setBackgroundDrawable(d);
                }
            }
            holder.llTagContainer.addView(item);
        }

        if (StringUtils.isNotEmpty(bean.IsHaveVideo) && bean.IsHaveVideo.equals("1")) {
            ImageView ivVideo = new ImageView(ctx);
            ivVideo.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DataMgr.dip2px(17), DataMgr.dip2px(11));
            // The 2 dp left margin separates the 17x11 dp video icon from preceding tags. When no
            // tag precedes it, it sits flush.
            if (count > 0) {
                params.leftMargin = DataMgr.dip2px(2);
            }
            ivVideo.setLayoutParams(params);
            ivVideo.setImageResource(R.drawable.sp);
            holder.llTagContainer.addView(ivVideo);
        }

        // 热卖标识
        if (bean.IsBigSale.equals("热卖")) {
            holder.ivMark.setImageResource(R.drawable.remai_v6);
            holder.ivMark.setVisibility(View.VISIBLE);
        }
        // 特价标识
        else if (bean.IsBigSale.equals("特价")) {
            holder.ivMark.setImageResource(R.drawable.tajia_v6);
            holder.ivMark.setVisibility(View.VISIBLE);
        } else {
            holder.ivMark.setVisibility(View.GONE);
        }

        // The divider is hidden only on the last row. With 10 items, position 9 hides it and
        // positions 0 to 8 show it.
        if (position == CollectionUtils.getSize(dataList) - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private static class ViewHolder {
        @ViewBinder
        View bottomLine;
        @ViewBinder
        ImageView ivMark;
        @ViewBinder
        TextView tvTitle;
        @ViewBinder
        ImageView ivPicture;
        @ViewBinder
        TextView tvPrice;
        @ViewBinder
        TextView tvScore;
        @ViewBinder
        TextView tvSaleNum;
        @ViewBinder
        LinearLayout llTagContainer;
    }

}
