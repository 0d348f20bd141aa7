/*
 * Binds the home page's active-area entries to cards, each with an optional caption and an image
 * with rounded corners that loads in the background. Tapping the image opens a screen chosen by
 * the bean's RequestType code from "1" to "7", passing Code, Explanation or H5Url in a Bundle.
 * Both constructors build the same image options. The no-argument form leaves the list null, so
 * getItemCount reports 0 until setDataList is called.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.AppGoodActivity;
import com.gf.rruu.activity.CountDownListActivity_V2;
import com.gf.rruu.activity.LiveBeforeActivity;
import com.gf.rruu.activity.ProductListActivity;
import com.gf.rruu.activity.PublicWebViewActivity;
import com.gf.rruu.activity.VideoDetailActivity_V2;
import com.gf.rruu.activity.VideoMoreListActivity;
import com.gf.rruu.bean.HomeData_V2_Bean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

//首页V2版本顶部活动区域的适配器
public class HomeList_V2_Active_Adapter extends RecyclerView.Adapter<HomeList_V2_Active_Adapter.ItemViewHolder> {

    private List<HomeData_V2_Bean.HomeData_V2_ActiveAreaBean> dataList;
    /**
     * Cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel), drawn with 4dp rounded
     * corners, and reset before each load so a recycled view does not briefly show an old picture.
     */
    private DisplayImageOptions options;

    public HomeList_V2_Active_Adapter(List<HomeData_V2_Bean.HomeData_V2_ActiveAreaBean> dataList) {
       this.dataList = dataList;

        options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)  
        .cacheOnDisk(true)  
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)  
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new RoundedBitmapDisplayer(DataMgr.dip2px(4)))
        .resetViewBeforeLoading(true)  
        .build();
    }

    /**
     * Leaves dataList null; binding needs setDataList first, though getItemCount already handles
     * null.
     */
    public HomeList_V2_Active_Adapter() {
        super();
        
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)  
        .cacheOnDisk(true)  
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)  
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new RoundedBitmapDisplayer(DataMgr.dip2px(4)))
        .resetViewBeforeLoading(true)  
        .build();
    }
    
    /**
     * Swaps the reference only and posts no change notification, so the caller must notify the
     * adapter.
     */
    public void setDataList(List<HomeData_V2_Bean.HomeData_V2_ActiveAreaBean> dataList) {
		this.dataList = dataList;
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;
        
        public RelativeLayout rlContainer;
        public ImageView ivPicture;


        public ItemViewHolder(View view) {
            super(view);

            tvTitle =(TextView) view.findViewById(R.id.tvTitle);
            
            rlContainer = (RelativeLayout) view.findViewById(R.id.rlContainer);
            ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the parent's layout params apply,
        // while RecyclerView does the attaching itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_home_group_active_area_item_v2, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final HomeData_V2_Bean.HomeData_V2_ActiveAreaBean bean = dataList.get(position);
        
        // Code "6" entries show no caption. equals is called on RequestType, so each bean needs a
        // non-null RequestType both here and in the click handler.
        if (bean.RequestType.equals("6")) {// 活动列表不显示说明
            holder.tvTitle.setVisibility(View.GONE);
        } else {
            holder.tvTitle.setText(bean.Explanation);
            holder.tvTitle.setVisibility(View.VISIBLE);
        }
        
        // The bitmap is set on the holder in the completion callback, only if the holder is still
        // bound to this URL. On failure or cancellation the current drawable is left as it is.
        holder.ivPicture.setTag(bean.Imageurl);
        // loadImage, not displayImage, is used, so the loader never binds to the view; the
        // callback and the tag decide whether the bitmap is shown.
        ImageLoader.getInstance().loadImage(bean.Imageurl,
                options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (holder.ivPicture.getTag() == bean.Imageurl) {
                            holder.ivPicture.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });

        // The first card gets 10dp on all sides; later cards drop the left padding, so neighbours
        // are separated only by the previous card's 10dp right padding, not 20dp.
        int padding = DataMgr.dip2px(10);
        if (position == 0) {
            holder.rlContainer.setPadding(padding, padding, padding, padding);
        } else {
            holder.rlContainer.setPadding(0, padding, padding, padding);
        }

        // Only the image is clickable; the listener is replaced on every bind, so it always acts
        // on the bean now bound.
        holder.ivPicture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Context context = arg0.getContext();

                // Codes "1" and "2" both pass Code and Explanation, but open a live screen and a
                // single-video screen. Code "3" passes Code as a video id list, "4" as product ids
                // with Explanation as the title, and "5" opens H5Url in a web view. Codes "6" and
                // "7" pass nothing, and any other code does nothing.
                if (bean.RequestType.equals("1")) {// 直播
                    Bundle bundle = new Bundle();
                    bundle.putString("Video_Code", bean.Code);
                    bundle.putString("Video_Title", bean.Explanation);
                    UIHelper.startActivity(context, LiveBeforeActivity.class, bundle);
                } else if (bean.RequestType.equals("2")) {// 单个视频
                    Bundle b = new Bundle();
                    b.putString("Video_Code", bean.Code);
                    b.putString("Video_Title", bean.Explanation);
                    UIHelper.startActivity(context, VideoDetailActivity_V2.class, b);
                } else if (bean.RequestType.equals("3")) {// 多个视频
                    Bundle b = new Bundle();
                    b.putString("Video_ID_List", bean.Code);
                    UIHelper.startActivity(context, VideoMoreListActivity.class, b);
                } else if (bean.RequestType.equals("4")) {// 产品
                    Bundle b = new Bundle();
                    b.putString("Good_IDs", bean.Code);
                    b.putString("Top_Title", bean.Explanation);
                    UIHelper.startActivity(context, ProductListActivity.class, b);
                } else if (bean.RequestType.equals("5")) {// h5页面
                    Bundle b = new Bundle();
                    b.putString("title", bean.Explanation);
                    b.putString("url", bean.H5Url);
                    UIHelper.startActivity(context, PublicWebViewActivity.class, b);
                } else if (bean.RequestType.equals("6")) {// 降价区
                    UIHelper.startActivity(context, CountDownListActivity_V2.class);
                } else if (bean.RequestType.equals("7")) {// App好货
                    UIHelper.startActivity(context, AppGoodActivity.class);
                }
            }
        });

        
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView never calls onBindViewHolder before
        // data is set.
        return dataList != null ? dataList.size() : 0;
    }
}
