/*
 * Feeds a ViewPager with one page per live item. Each page is inflated, sized to the screen width
 * and given the item's image. A tap on the image records an analytics event and opens
 * LiveBeforeActivity with the item's room code and title. Pages are added to the container when
 * created and removed when destroyed, and the inflated view itself serves as the page key.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gf.rruu.R;
import com.gf.rruu.activity.LiveBeforeActivity;
import com.gf.rruu.bean.MainHomeBean_V6;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HomeViewLiveItemAdapter extends PagerAdapter {

    private Context mContext;
    private List<MainHomeBean_V6.MainHomeLiveBean_V6> dataList;

    public HomeViewLiveItemAdapter(Context context, List<MainHomeBean_V6.MainHomeLiveBean_V6> beans) {
        super();
        this.mContext = context;
        this.dataList = beans;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view as its key, so an identity comparison matches a
        // page to its key.
        return arg1 == arg0;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of throwing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The view is inflated with attachToRoot false so it takes layout params from the
        // container. It is added once, explicitly, further down.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_view_group_live_item3_v6, container, false);
        ImageView ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
        RelativeLayout rlImageContainer = (RelativeLayout) view.findViewById(R.id.rlImageContainer);

        final MainHomeBean_V6.MainHomeLiveBean_V6 bean = dataList.get(position);

        // The image box spans the screen width less 10dp on each side, and its height keeps a
        // 600:392 ratio. For example, a width of 1020px gives a height of (int)(1020 / 600 * 392)
        // = 666.
        int width = DataMgr.screenWidth - DataMgr.dip2px(20);
        int height = (int)(width / 600f * 392f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = DataMgr.dip2px(10);
        params.rightMargin = DataMgr.dip2px(10);
        rlImageContainer.setLayoutParams(params);

        ImageLoader.getInstance().displayImage(bean.LiveImageUrl, ivPicture, DataMgr.options_round);

        ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same event id goes to both analytics services, labelled with the live title.
                MobclickAgent.onEvent(v.getContext(), "v6_home_live_item_click_event", DataMgr.getEventLabelMap(bean.LiveTitle));
                TCAgent.onEvent(v.getContext(), "v6_home_live_item_click_event", "首页单个直播项点击", DataMgr.getEventLabelMap(bean.LiveTitle));

                Bundle bundle = new Bundle();
                bundle.putString("Video_Code", bean.RoomCode);
                bundle.putString("Video_Title", bean.LiveTitle);
                UIHelper.startActivity(v.getContext(), LiveBeforeActivity.class, bundle);
            }
        });

        // Adding the view here puts the page on screen; destroyItem later removes this same
        // object.
        container.addView(view);

        return view;
    }
}
