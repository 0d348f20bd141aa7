/*
 * Shows local product summaries as list rows with a picture, a corner mark, a title, prices, a
 * score, a comment count, a five-star strip and a tag row. The list comes from the constructor or
 * from setData. getView binds each ProductBriefBean into a row inflated from
 * adapter_local_good_list, whose ViewHolder tag caches the child views and the five star
 * ImageViews created when the row is inflated. The picture's tag remembers the URL last requested
 * for it. The tag container is emptied and refilled on every bind, so a recycled row never keeps
 * another product's tags.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.ProductBriefBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.third.view.allen.DeleteLineTextView;

import java.util.List;

public class LocalGoodListAdapter extends BaseAdapter {
    private Context ctx;
    private List<ProductBriefBean> dataList;

    /**
     * The list may be null, in which case getCount reports zero.
     */
    public LocalGoodListAdapter(Context ctx, List<ProductBriefBean> dataList) {
        this.ctx = ctx;
        this.dataList = dataList;
    }

    public void setData(List<ProductBriefBean> dataList) {
        // This replaces the reference without notifying the list view; call notifyDataSetChanged
        // after it.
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
        ViewHolder holder = new ViewHolder();
        if (null == convertView) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_local_good_list, null);
            holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
            holder.ivMark = (ImageView) convertView.findViewById(R.id.ivMark);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle); // 标题
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice); // 当前价格，也就是现价
            holder.tvOldPrice = (TextView) convertView.findViewById(R.id.tvOldPrice); // 原价
            holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore); // 得分
            holder.tvCommentsNum = (TextView) convertView.findViewById(R.id.tvCommentsNum); // 评价人数
            holder.llRatingBar = (LinearLayout) convertView.findViewById(R.id.llRatingBar); // 星星
            holder.llTagContainer = (LinearLayout) convertView.findViewById(R.id.llTagContainer); // 标签
            holder.llContainer = (LinearLayout) convertView.findViewById(R.id.llContainer);

            // 动态添加星星
            for (int i = 0; i < 5; i++) {
                ImageView iv = new ImageView(ctx);
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        (int) (11 * DataMgr.screenDensity + 0.5), (int) (11
                        * DataMgr.screenDensity + 0.5));
                iv.setLayoutParams(p);
                holder.llRatingBar.addView(iv);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductBriefBean bean = dataList.get(position);
        holder.tvTitle.setText(bean.Title);
        // A load starts only when the URL differs from the tag. A non-empty URL equal to the tag
        // skips both branches and leaves the current picture in place.
        if (StringUtils.isNotEmpty(bean.ViewImage)
                && !bean.ViewImage.equals(holder.ivPicture.getTag())) {
            holder.ivPicture.setTag(bean.ViewImage);
            ImageLoader.getInstance().displayImage(bean.ViewImage, holder.ivPicture,
                    DataMgr.options);
        } else if (StringUtils.isEmpty(bean.ViewImage)) {
            // For an empty URL, cancel any pending load, clear the tag so the same URL reloads
            // later, and blank the picture.
            ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
            holder.ivPicture.setTag(null);
            holder.ivPicture.setImageDrawable(null);
        }
        holder.tvPrice.setText(bean.NowPrice);
        if (StringUtils.isNotEmpty(bean.DaoDaoPoint.point)) {
            holder.tvScore.setText(bean.DaoDaoPoint.point + "分");
        }
        if (StringUtils.isNotEmpty(bean.comments_num)) {
            holder.tvCommentsNum.setText(bean.comments_num + "个评价");
        } else {
            holder.tvCommentsNum.setText("");
        }
        // Both prices must parse. The delete line is turned on only when the current price is
        // below the original, for example 80 against 100. If either price fails to parse, the
        // delete-line flag stays as the previous binding of this view left it.
        try {
            float nowPrice = Float.parseFloat(bean.NowPrice);
            float orgPrice = Float.parseFloat(bean.OrgPrice);
            if (nowPrice >= orgPrice) {
                ((DeleteLineTextView) holder.tvOldPrice).setShowDeleteLine(false);
                holder.tvOldPrice.setVisibility(View.GONE);
            } else {
                ((DeleteLineTextView) holder.tvOldPrice).setShowDeleteLine(true);
                holder.tvOldPrice.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // This is set outside the try, so the original price text is updated even when parsing
        // fails.
        holder.tvOldPrice.setText("¥" + bean.OrgPrice);
        // An empty score shows no stars; a given one must be a numeric string.
        if (StringUtils.isNotEmpty(bean.DaoDaoPoint.point) && Float.valueOf(bean.DaoDaoPoint.point) > 0L) {
            holder.llRatingBar.setVisibility(View.GONE);
            // 设置显示的星星
            for (int i = 1; i <= 5; i++) {
                ImageView iv = (ImageView) holder.llRatingBar.getChildAt(i - 1);
                if (i - 0.5 < Float.valueOf(bean.DaoDaoPoint.point)) {
                    iv.setImageResource(R.drawable.ty_xingxing1);
                } else if (i - 1 < Float.valueOf(bean.DaoDaoPoint.point)) {
                    iv.setImageResource(R.drawable.ty_xingxing3);
                } else {
                    iv.setImageResource(R.drawable.ty_xingxing2);
                }
            }
        } else {
            holder.llRatingBar.setVisibility(View.GONE);
        }
        // Removing the old children first keeps tags from earlier bindings of a recycled row from
        // piling up.
        holder.llContainer.removeAllViews();
        int count = 0;
        // At most three labels are shown. RecomLabels is read without a null check, so it must be
        // non-null.
        if (bean.RecomLabels.size() > 3) {
            count = 3;
        } else {
            count = bean.RecomLabels.size();
        }
        for (int i = 0; i < count; i++) {
            View item = LayoutInflater.from(ctx).inflate(
                    R.layout.item_product_tag, null);
            TextView tvName = (TextView) item.findViewById(R.id.tvName);
            tvName.setText(bean.RecomLabels.get(i).RecomLabelTitle);
            holder.llContainer.addView(item);
        }

        // The video icon comes after the tags and gets a 2dp left margin only when at least one
        // tag comes before it.
        if (bean.IsHaveVideo == 1) {
            ImageView ivVideo = new ImageView(ctx);
            ivVideo.setScaleType(ImageView.ScaleType.FIT_XY);
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                    DataMgr.dip2px(17), DataMgr.dip2px(11));
            if (count > 0) {
                params.leftMargin = DataMgr.dip2px(2);
            }
            ivVideo.setLayoutParams(params);
            ivVideo.setImageResource(R.drawable.sp);
            holder.llContainer.addView(ivVideo);
        }
        // The corner mark is chosen by the exact text of IsBigSale; any other value hides it, and
        // the value must be non-null.
        if (bean.IsBigSale.equals("热卖")) {
            holder.ivMark.setImageResource(R.drawable.remai_v6);
            holder.ivMark.setVisibility(View.VISIBLE);
        } else if (bean.IsBigSale.equals("特价")) {
            holder.ivMark.setImageResource(R.drawable.tajia_v6);
            holder.ivMark.setVisibility(View.VISIBLE);
        } else {
            holder.ivMark.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Cached child views of one row; the five children of llRatingBar are the stars added when the
     * row was inflated.
     */
    static class ViewHolder {
        ImageView ivPicture;
        ImageView ivMark; // 角标，特价 热卖等标志
        TextView tvTitle; // 标题
        TextView tvPrice; // 现价
        TextView tvOldPrice; // 老价格
        TextView tvScore; // 分数
        TextView tvCommentsNum; // 评价人数
        LinearLayout llTagContainer; // 放标签
        LinearLayout llContainer; // 放标签
        LinearLayout llRatingBar; // 星
    }

}
