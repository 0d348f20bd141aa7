/*
 * Feeds a sticky-header grid from two lists shown back to back: viewpoints first, then cities.
 * Positions below viewpoint.size() are picture cells under header id 0, titled with cityName plus
 * "标志性景点", and the remaining positions are text cells under header id 1, titled with cityName plus
 * "城市". Cell sizes are fixed in the constructor from the screen width and density held by DataMgr
 * and applied when a cell is first inflated.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.CityBean;
import com.gf.rruu.bean.LocalViewPointBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class PopProductListDist2Adapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private List<LocalViewPointBean> viewpoint;
    private List<CityBean> city_list;
    private int itemWidth;
    private int itemHeight;
    private int itemWidth2;
    private int itemHeight2;
    private LayoutInflater mInflater;
    private String cityName;

    public PopProductListDist2Adapter(Context context, List<LocalViewPointBean> viewpoint, List<CityBean> city_list,String cityName) {

        this.city_list = city_list;
        this.viewpoint = viewpoint;
        this.cityName = cityName;
        mInflater = LayoutInflater.from(context);

        // Two picture cells per row across three quarters of the screen, less 13dp on each side,
        // rounded to nearest: 1080px at density 3 gives (810 − 78) / 2 = 366.
        itemWidth = (int) ((DataMgr.screenWidth*0.75 - (13 * 2* DataMgr.screenDensity))/2+0.5);

        // Three-column width from the same three quarters less 32dp, truncated: 1080px at density
        // 3 gives (810 − 96) / 3 = 238.
        itemWidth2 = (int) ((DataMgr.screenWidth*0.75 - (32.0f * DataMgr.screenDensity))/3);

        // Picture cells keep a 3:2 ratio (366 wide gives 244 high); city cells are a fixed 45dp,
        // i.e. 135px at density 3.
        itemHeight = (int) ((itemWidth / 1.5f)+0.5);
        itemHeight2 = (int) ((45* DataMgr.screenDensity)+0.5);

    }

    @Override
    public int getCount() {

        // Null lists count as empty, so the total is simply the sum of both sizes.
        int count = 0;

        if (viewpoint != null) {
            count += viewpoint.size();
        }
        if (city_list != null) {
            count += city_list.size();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * With 4 viewpoints and 6 cities, positions 0–3 are type 1 and 4–9 are type 2; with no
     * viewpoints every position is a city.
     */
    @Override
    public int getItemViewType(int position) {
        // 1: viewpoint item, 2: city item
        return CollectionUtils.isNotEmpty(viewpoint) && position < viewpoint.size() ? 1 : 2;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        int type = getItemViewType(i);

        if (type == 1) {

            final ViewPointHolder holder;

            if (view == null) {

                holder = new ViewPointHolder();

                view = mInflater.inflate(R.layout.pop_product_list_dist_viewpoint_item, viewGroup, false);

                holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                holder.ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
                holder.coverView = view.findViewById(R.id.coverView);

                // Layout params are set only on first inflation; recycled cells keep the size they
                // already have.
                AbsListView.LayoutParams p = new AbsListView.LayoutParams(itemWidth, itemHeight);
                view.setLayoutParams(p);

                view.setTag(holder);

            } else {

                holder = (ViewPointHolder) view.getTag();
            }

            LocalViewPointBean bean = viewpoint.get(i);

            holder.tvTitle.setText(bean.Title);
            // The cover is hidden on every bind and shown again only from onLoadingComplete, so it
            // only appears over a picture that has loaded; failed or cancelled loads leave it
            // hidden.
            holder.coverView.setVisibility(View.GONE);

            ImageLoader.getInstance().displayImage(bean.ViewImage, holder.ivPicture, DataMgr.options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    holder.coverView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

        } else {

            final CityHolder holder;

            if (view == null) {

                holder = new CityHolder();

                view = mInflater.inflate(R.layout.adapter_dist_city_gridview2, viewGroup, false);

                holder.tvName = (TextView) view.findViewById(R.id.tvName);

                // City cells reuse the picture cell width with the shorter 45dp height.
                AbsListView.LayoutParams p = new AbsListView.LayoutParams(itemWidth, itemHeight2);
                view.setLayoutParams(p);

                view.setTag(holder);

            } else {

                holder = (CityHolder) view.getTag();
            }

            // The city index skips the viewpoints: with 4 viewpoints, position 5 shows city 1.
            int index;
            if (CollectionUtils.isNotEmpty(viewpoint)) {
                index = i - viewpoint.size();
            } else{
                index = i;
            }

            holder.tvName.setText(city_list.get(index).city_name_cn);
        }

        return view;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {

        final HeaderViewHolder holder;

        if (view == null) {

            holder = new HeaderViewHolder();

            view = mInflater.inflate(R.layout.pop_product_list_dist_group_header, viewGroup, false);

            holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);

            view.setTag(holder);

        } else {

            holder = (HeaderViewHolder) view.getTag();
        }

        if(getHeaderId(i) == 0){
            holder.tvTitle.setText(cityName+"标志性景点");
        } else {
            holder.tvTitle.setText(cityName+"城市");
        }

        return view;
    }

    @Override
    public long getHeaderId(int position) {

        // Uses the same split as getItemViewType, so each header sits over exactly the cells of
        // its own list.
        return CollectionUtils.isNotEmpty(viewpoint) && position < viewpoint.size() ? 0 : 1;
    }

    static class CityHolder {

        TextView tvName;
    }

    static class ViewPointHolder {

        TextView tvTitle;
        ImageView ivPicture;
        View coverView;
    }

    static class HeaderViewHolder {
        TextView tvTitle;
    }
}
