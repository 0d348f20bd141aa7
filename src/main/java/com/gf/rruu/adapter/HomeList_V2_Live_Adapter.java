/*
 * Turns a list of live beans into RecyclerView cells: each bean gets an item cell, and once the
 * list holds Max_Count (5) or more beans, one extra "more" cell is added after the last bean.
 * getItemCount and getItemViewType use the same size test, so that extra cell always sits at
 * position dataList.size(), and onCreateViewHolder and onBindViewHolder choose the holder type
 * from it. Item cells show viewers, a status badge, a title led by bold label tags and a picture
 * loaded in the background. Tapping the picture opens LiveBeforeActivity, and tapping the more
 * cell opens LiveActivity. setDataList only swaps the reference and does not notify the
 * RecyclerView.
 */
package com.gf.rruu.adapter;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.LiveActivity;
import com.gf.rruu.activity.LiveBeforeActivity;
import com.gf.rruu.bean.HomeData_V2_Bean.HomeData_V2_LiveBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class HomeList_V2_Live_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<HomeData_V2_LiveBean> dataList;
    /**
     * Only a threshold for showing the more cell, not a cap: with 8 beans all 8 are shown, plus
     * the more cell.
     */
    private final int Max_Count = 5;

    public HomeList_V2_Live_Adapter(){}
    public HomeList_V2_Live_Adapter(List<HomeData_V2_LiveBean> list){
        dataList = list;
    }
    /**
     * Replaces the list without calling any notify method, so the caller must refresh the
     * RecyclerView afterwards.
     */
    public void setDataList(List<HomeData_V2_LiveBean> list){
        dataList = list;
    }

    /**
     * Interface fields are implicitly static and final, so these act as plain int constants for
     * the two cell kinds.
     */
    private interface ViewType {

        final int Item = 0;
        final int More = 1;

    }

    @Override
    public int getItemViewType(int position) {
        // Same test as getItemCount: with 5 beans the count is 6, and position 5 is the more cell.
        // With 4 beans there is no position 4, so every position is an item.
        if(dataList != null && dataList.size() >= Max_Count && position == dataList.size()){
            return ViewType.More;
        }
        else{
            return ViewType.Item;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // Any viewType other than Item is inflated as the more cell.
        if(viewType == ViewType.Item){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_group_live_item_v2, parent, false);
            holder = new ItemViewHolder(view);
        }
        else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_group_live_more_v2, parent, false);
            holder = new MoreViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if(viewHolder instanceof  ItemViewHolder){

            final ItemViewHolder holder = (ItemViewHolder)viewHolder;

            // Only item positions reach this branch, so position is always below dataList.size()
            // here.
            final HomeData_V2_LiveBean bean = dataList.get(position);

            holder.tvViewNumber.setText(bean.Viewers + "人参与");
            holder.tvViewNumber.setVisibility(View.VISIBLE);
            holder.ivEyes.setVisibility(View.VISIBLE);



            // An empty Status hides the badge entirely. Otherwise StatusType picks the background:
            // "0" gives living_status_bg_yellow, "1" gives bofangzhong, and any other value gives
            // yijiesu.
            if(StringUtils.isNotEmpty(bean.Status)){

                holder.tvLiveStatus.setVisibility(View.VISIBLE);
                holder.tvLiveStatus.setText(bean.Status);

                if(bean.StatusType.equals("0")){
                    holder.tvLiveStatus.setBackgroundResource(R.drawable.living_status_bg_yellow);
                }
                else if(bean.StatusType.equals("1")){
                    holder.tvLiveStatus.setBackgroundResource(R.drawable.bofangzhong);
                }
                else{
                    holder.tvLiveStatus.setBackgroundResource(R.drawable.yijiesu);
                }
                // Applied after setBackgroundResource, because setting a background drawable can
                // replace the view's padding with the drawable's own.
                holder.tvLiveStatus.setPadding(DataMgr.dip2px(5), 0, DataMgr.dip2px(7), 0);
            }
            else{
                holder.tvLiveStatus.setVisibility(View.GONE);
            }



            // The bitmap is set only when loading completes and the holder is still bound to this
            // item. Failure and cancel leave ivPicture empty.
            holder.ivPicture.setImageDrawable(null);
            // The tag is compared by reference in onLoadingComplete. A holder recycled to another
            // bean object makes a late result fail the check, so it is dropped.
            holder.ivPicture.setTag(bean);
            ImageLoader.getInstance().loadImage(bean.LiveImageUrl, DataMgr.options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if(holder.ivPicture.getTag() == bean){
                        holder.ivPicture.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            // Each label is wrapped as "#label#" with no separator, so ["a","b"] becomes "#a##b#".
            StringBuffer sb = new StringBuffer();

            if(CollectionUtils.isNotEmpty(bean.Lable)){
                for(String label : bean.Lable){
                    sb.append("#");
                    sb.append(label);
                    sb.append("#");
                }
            }

            // With labels, the title is joined after one space and only the tag prefix gets the
            // color and bold spans. For example, ["a"] with title "T" gives "#a# T", with both
            // spans covering characters 0 to 3.
            if(sb.length() > 0){
                String text = sb.toString() + " " + bean.LiveTitle;
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                ForegroundColorSpan fColor = new ForegroundColorSpan(holder.tvTitle.getContext().getResources().getColor(R.color.black_222222));
                builder.setSpan(fColor, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan style = new StyleSpan(Typeface.BOLD);
                builder.setSpan(style, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvTitle.setText(builder);
            }
            else {
                holder.tvTitle.setText(bean.LiveTitle);
            }

            int leftPadding = DataMgr.dip2px(10);
            int bottomPadding = DataMgr.dip2px(15);

            // The first cell gets left and right padding and later cells only right padding, so
            // there is 10dp at the leading edge and between every two cells.
            if(position == 0){
                holder.llContainer.setPadding(leftPadding, 0, leftPadding, bottomPadding);
            }
            else{
                holder.llContainer.setPadding(0, 0, leftPadding, bottomPadding);
            }

            // The listener is set again on every bind, so a recycled holder always opens the bean
            // it is currently showing.
            holder.ivPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    b.putString("Video_Code", bean.RoomCode);
                    b.putString("Video_Title", bean.LiveTitle);
                    UIHelper.startActivity(view.getContext(), LiveBeforeActivity.class, b);
                }
            });

        }
        else{

            MoreViewHolder holder = (MoreViewHolder)viewHolder;

            // The more cell passes MoreType "1" and no bean data.
            holder.ivPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    b.putString("MoreType", "1");
                    UIHelper.startActivity(view.getContext(), LiveActivity.class, b);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if(dataList != null){
            if(dataList.size() >= Max_Count){
                count = dataList.size() + 1;
            }
            else{
                count = dataList.size();
            }
        }
        return count;
    }


    /**
     * Looks its views up once when the cell is inflated, so binding only sets values on them.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder{

        public TextView tvTitle;
        public TextView tvLiveStatus;
        public TextView tvViewNumber;
        public LinearLayout llContainer;
        public ImageView ivPicture;
        public ImageView ivEyes;

        public ItemViewHolder(View view) {
            super(view);
            tvTitle = (TextView)view.findViewById(R.id.tvTitle);
            tvLiveStatus = (TextView)view.findViewById(R.id.tvLiveStatus);
            tvViewNumber = (TextView)view.findViewById(R.id.tvViewNumber);
            llContainer = (LinearLayout)view.findViewById(R.id.llContainer);
            ivPicture = (ImageView)view.findViewById(R.id.ivPicture);
            ivEyes = (ImageView)view.findViewById(R.id.ivEyes);

        }
    }

    public static class MoreViewHolder extends RecyclerView.ViewHolder{

        public ImageView ivPicture;

        public MoreViewHolder(View view) {
            super(view);
            ivPicture = (ImageView)view.findViewById(R.id.ivPicture);
        }
    }
}
