/*
 * Lists product comments one row each, with avatar, name, date, text, a five-star score and an
 * optional image grid. The list comes from setDataList, and getView reads it by position, reusing
 * a ViewHolder kept in each view's tag. Tapping a grid thumbnail opens a full-size image activity
 * with the comment's pictures and the tapped index.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.ViewBigImageActivity;
import com.gf.rruu.bean.CommentBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.view.MyGridView;
import com.gf.rruu.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：产品信息评论列表适配器
 */
public class CommentListAdapter extends BaseAdapter {

    /**
     * Null until setDataList is called; getCount then reports zero rows.
     */
    private List<CommentBean> dataList;
    private Context ctx;

    public CommentListAdapter(Context context) {
        this.ctx = context;
    }

    public void setDataList(List<CommentBean> dataList) {
        // Keeps the caller's list reference as is.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_car_retal_info_comment, null);
            holder.ivCommentHead = (RoundImageView) convertView.findViewById(R.id.ivCommentHead);
            holder.tvCommentData = (TextView) convertView.findViewById(R.id.tvCommentData);
            holder.tvCommentDate = (TextView) convertView.findViewById(R.id.tvCommentDate);
            holder.tvCommentName = (TextView) convertView.findViewById(R.id.tvCommentName);
            holder.llRatingBar = (LinearLayout) convertView.findViewById(R.id.llRatingBar);
            holder.spliteLine = convertView.findViewById(R.id.spliteLine);
            // Builds the five star ImageViews once per inflated row; llRatingBar must start empty
            // for getChildAt(0) to getChildAt(4) below to reach these views.
            for (int i = 0; i < 5; i++) {
                ImageView iv = new ImageView(ctx);
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) (11 * DataMgr.screenDensity + 0.5),
                        (int) (11 * DataMgr.screenDensity + 0.5));
                iv.setLayoutParams(p);
                holder.llRatingBar.addView(iv);
            }
            holder.gvComment = (MyGridView) convertView.findViewById(R.id.gvComment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(dataList.get(position).UserFace, holder.ivCommentHead, DataMgr.options);
        holder.tvCommentDate.setText(dataList.get(position).AddTime);
        holder.tvCommentName.setText(dataList.get(position).UserName);
        holder.tvCommentData.setText(dataList.get(position).Comment.text);
        // Score.point is text parsed with Float.valueOf; star i gets ty_xingxing1 when the score
        // exceeds i - 0.5 and ty_xingxing3 when it only exceeds i - 1, e.g. 4.3 gives four
        // ty_xingxing1 and one ty_xingxing3.
        String score = dataList.get(position).Score.point;
        if (Float.valueOf(score) > 0) {
            holder.llRatingBar.setVisibility(View.VISIBLE);
            for (int i = 1; i <= 5; ++i) {
                ImageView iv = (ImageView) holder.llRatingBar.getChildAt(i - 1);
                if (i - 0.5 < Float.valueOf(score)) {
                    iv.setImageResource(R.drawable.ty_xingxing1);
                } else if (i - 1 < Float.valueOf(score)) {
                    iv.setImageResource(R.drawable.ty_xingxing3);
                } else {
                    iv.setImageResource(R.drawable.ty_xingxing2);
                }
            }
        } else {
            holder.llRatingBar.setVisibility(View.INVISIBLE);
        }
        // Visibility is decided by pics and the grid shows small_pics, while a tap opens pics at
        // the tapped index, so the two lists share grid positions.
        if (CollectionUtils.isNotEmpty(dataList.get(position).Comment.pics)) {
            holder.gvComment.setVisibility(View.VISIBLE);
            // A fresh grid adapter is made on every bind so a recycled row never shows the
            // previous comment's thumbnails.
            CarRentalInfoCommentImageGridViewAdapter gridViewAdapter = new CarRentalInfoCommentImageGridViewAdapter(ctx,
                    dataList.get(position).Comment.small_pics);
            holder.gvComment.setAdapter(gridViewAdapter);
            holder.gvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int gridPosition, long id) {
                    Bundle b = new Bundle();
                    // position is captured final, so the listener opens the comment this row was
                    // last bound to.
                    b.putString("title", dataList.get(position).Comment.text);
                    b.putInt("index", gridPosition);
                    b.putSerializable("data", (Serializable) dataList.get(position).Comment.pics);
                    UIHelper.startActivity(ctx, ViewBigImageActivity.class, b);
                }
            });
        } else {
            holder.gvComment.setVisibility(View.GONE);
        }
        // The separator is hidden only under the last comment.
        if (position == dataList.size() - 1) {
            holder.spliteLine.setVisibility(View.GONE);
        } else {
            holder.spliteLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        RoundImageView ivCommentHead;
        TextView tvCommentName, tvCommentDate, tvCommentData;
        MyGridView gvComment;
        LinearLayout llRatingBar;
        View spliteLine;
    }

}
