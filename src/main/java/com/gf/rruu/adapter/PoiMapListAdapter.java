/*
 * Builds the rows of a POI list: Chinese and English titles, an image, distance, a "星" score, a
 * "人选择" count and a strip of tag chips that is rebuilt on every bind. All positions report a
 * single view type, so getView always takes the one item branch and reuses rows through a holder
 * stored in the view's tag. Tapping a row opens the POI detail screen by poi_id when a network is
 * available; offline it looks for a cached JSON file of that POI under the selected destination's
 * folder and opens it by path, or shows a toast asking to check the network.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.POIDetailActivity_V10;
import com.gf.rruu.bean.DestinationBean_V10;
import com.gf.rruu.bean.PlayPoiBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.shape.ViewShape;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.FileUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class PoiMapListAdapter extends BaseAdapter {

    /**
     * Null until setDataList; getCount treats that as an empty list, and the adapter does not
     * refresh itself when the list is replaced.
     */
    private List<PlayPoiBean.PoiBean> data;
    private Context context;

    public PoiMapListAdapter(Context context) {

        this.context = context;
    }

    public void setDataList(List<PlayPoiBean.PoiBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is an IndexType.Item row.
        return IndexType.Item;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        int type = getItemViewType(i);

        if (type == IndexType.Item) {

            // When the row is recycled, this fresh holder is replaced by the one stored in the
            // view's tag.
            PoiItemHolder holder = new PoiItemHolder();

            if (view == null) {

                view = LayoutInflater.from(context).inflate(R.layout.adapter_poi_item, null);

                holder.ivPicture = (ImageView) view.findViewById(R.id.ivPicture);//图片
                holder.ivMark = (ImageView) view.findViewById(R.id.ivMark);//标记
                holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);//标题
                holder.tvTitleEn = (TextView) view.findViewById(R.id.tvTitleEn);//英文标题
                holder.tvDistance = (TextView) view.findViewById(R.id.tvDistance);//距离
                holder.tvScore = (TextView) view.findViewById(R.id.tvScore);//评分
                holder.tvCommentsNum = (TextView) view.findViewById(R.id.tvCommentsNum);//点评数
                holder.llRatingBar = (LinearLayout) view.findViewById(R.id.llRatingBar);//评分
                holder.llTagContainer = (LinearLayout) view.findViewById(R.id.llTagContainer);
                holder.llContainer = (LinearLayout) view.findViewById(R.id.llContainer);//标签容器
                holder.viewline = view.findViewById(R.id.viewline);//竖线
                holder.spliteLine = view.findViewById(R.id.spliteLine);

                // The holder rides on the view's tag so recycled rows skip the findViewById
                // lookups.
                view.setTag(holder);

            } else {
                holder = (PoiItemHolder) view.getTag();
            }
            final PlayPoiBean.PoiBean bean = data.get(i);

            holder.tvTitle.setText(bean.poi_title_cn);
            holder.tvTitleEn.setText(bean.poi_title_en);

            // The image view's tag remembers the URL it was last asked to show, so rebinding a row
            // to the same URL does not restart the load, while a different non-empty URL updates
            // the tag and starts a new load.
            if (StringUtils.isNotEmpty(bean.poi_img) && !bean.poi_img.equals(holder.ivPicture.getTag())) {

                holder.ivPicture.setTag(bean.poi_img);
                ImageLoader.getInstance().displayImage(bean.poi_img, holder.ivPicture, DataMgr.options);
            } else if (StringUtils.isEmpty(bean.poi_img)) {
                // With no URL the pending load is cancelled, the tag is cleared so the next
                // non-empty URL always loads, and the old picture is removed.
                ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
                holder.ivPicture.setTag(null);
                holder.ivPicture.setImageDrawable(null);
            }

            holder.tvDistance.setText(bean.poi_distance);
            if (StringUtils.isNotEmpty(bean.poi_score)) {
                // A score of "4.5" shows as "4.5星"; an empty score clears the text left by a
                // previous bean.
                holder.tvScore.setText(bean.poi_score + "星");
            } else {
                holder.tvScore.setText("");
            }

            // The divider and the count are shown or hidden together: "8" shows "8人选择", while
            // null, empty or "0" hides both.
            if (!StringUtils.isEmpty(bean.poi_gonum) && !bean.poi_gonum.equals("0")){
                holder.viewline.setVisibility(View.VISIBLE);
                holder.tvCommentsNum.setVisibility(View.VISIBLE);
                holder.tvCommentsNum.setText(bean.poi_gonum+"人选择");
            }else{
                holder.viewline.setVisibility(View.GONE);
                holder.tvCommentsNum.setVisibility(View.GONE);
            }


            // Only the last row hides its bottom separator.
            if(i==data.size()-1){
                holder.spliteLine.setVisibility(View.GONE);
            }else{
                holder.spliteLine.setVisibility(View.VISIBLE);
            }

            // Chips are rebuilt from scratch each bind because a recycled row still holds the
            // previous bean's chips; they are added in the order must-play, type plus rank, then
            // buy time.
            holder.llContainer.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(context);

            // Only the value "1" marks a must-play POI and adds the red "必玩推荐" chip.
            if (StringUtils.isNotEmpty(bean.poi_must) && bean.poi_must.equals("1")) {//必玩

                View item = inflater.inflate(R.layout.item_product_tag, null);

                TextView tvName = (TextView) item.findViewById(R.id.tvName);
                tvName.setText("必玩推荐");
                tvName.setTextSize(10);
                tvName.setTextColor(context.getResources().getColor(R.color.white));

                Drawable d = ViewShape.getRoundRectShapeDrawable(0xFFFF3939,
                        0xFFFF3939,
                        DataMgr.dip2px(0.5f),
                        DataMgr.dip2px(2));

                if (Build.VERSION.SDK_INT >= 16) {
                    tvName.setBackground(d);
                } else {
                    tvName.setBackgroundDrawable(d);
                }

                holder.llContainer.addView(item);
            }

            // The type chip and its "Top" rank chip are added together only when both poi_sort and
            // poi_typename are non-empty; a sort of "3" reads "Top3" in orange beside the type
            // name.
            if (StringUtils.isNotEmpty(bean.poi_sort) && StringUtils.isNotEmpty(bean.poi_typename)) {//top

                View item = inflater.inflate(R.layout.item_poi_tag, null);

                TextView tvName = (TextView) item.findViewById(R.id.tvName);
                tvName.setText(bean.poi_typename);
                tvName.setTextSize(10);
                tvName.setTextColor(context.getResources().getColor(R.color.white));

                Drawable d = ViewShape.getRoundRectShapeDrawable(0xFFF66402,
                        DataMgr.dip2px(2),
                        DataMgr.dip2px(0),
                        DataMgr.dip2px(2),
                        DataMgr.dip2px(0));

                if (Build.VERSION.SDK_INT >= 16) {
                    tvName.setBackground(d);
                } else {
                    tvName.setBackgroundDrawable(d);
                }

                holder.llContainer.addView(item);

                View item1 = inflater.inflate(R.layout.item_product_tag, null);

                TextView tvName1 = (TextView) item1.findViewById(R.id.tvName);
                tvName1.setText("Top" + bean.poi_sort);
                tvName1.setTextSize(10);
                tvName1.setTextColor(context.getResources().getColor(R.color.yellow_f66402));

                Drawable d1 = ViewShape.getRoundRectShapeDrawable(0xFFFFFFFF,
                        0xFFF66402,
                        DataMgr.dip2px(0.5f),
                        DataMgr.dip2px(0),
                        DataMgr.dip2px(2),
                        DataMgr.dip2px(0),
                        DataMgr.dip2px(2));

                if (Build.VERSION.SDK_INT >= 16) {
                    tvName1.setBackground(d1);
                } else {
                    tvName1.setBackgroundDrawable(d1);
                }

                holder.llContainer.addView(item1);
            }

            // Any non-empty buytime text is shown as-is on a teal chip.
            if (StringUtils.isNotEmpty(bean.buytime)) {

                View item = inflater.inflate(R.layout.item_product_tag, null);

                TextView tvName = (TextView) item.findViewById(R.id.tvName);
                tvName.setText(bean.buytime);
                tvName.setTextSize(10);
                tvName.setTextColor(context.getResources().getColor(R.color.white));

                Drawable d = ViewShape.getRoundRectShapeDrawable(0xFF1FCBBD,
                        DataMgr.dip2px(2));

                if (Build.VERSION.SDK_INT >= 16) {
                    tvName.setBackground(d);
                } else {
                    tvName.setBackgroundDrawable(d);
                }

                holder.llContainer.addView(item);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle b = new Bundle();

                    // Online, the detail screen gets POI_ID; offline it gets FilePath instead,
                    // pointing at a cached JSON file.
                    if(DataMgr.isNetworkAvailable(context)){//如果网络可用

                        b.putString("POI_ID", bean.poi_id);
                        UIHelper.startActivity(context, POIDetailActivity_V10.class,b);

                    }else{

                        String path = FileUtils.getDiskFilesDir(context).getPath();
                        DestinationBean_V10.DestinationBournBean selectedDestination = (DestinationBean_V10.DestinationBournBean) CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10");
                        // The cached file sits under the app's disk files directory and uses the
                        // bourn_id of the destination cached under
                        // "Selected_Destination_Model_V10": for bourn_id 12 and poi_id 345 the
                        // path is <dir>/12_poi/12_345_list.json.
                        String filePath = path + "/"+selectedDestination.bourn_id+"_poi/" + selectedDestination.bourn_id + "_" + bean.poi_id + "_list.json";
                        File file = new File(filePath);
                        if(file.exists()){
                            b.putString("FilePath",filePath);
                            UIHelper.startActivity(context, POIDetailActivity_V10.class, b);
                        }else{
                            // With no network and no cached file, the user only gets a toast and
                            // no screen opens.
                            ToastUtils.show(context, "请检查网络", true);
                        }
                    }

                }
            });
        }

        return view;
    }

    /**
     * View-type constants returned by getItemViewType.
     */
    public interface IndexType {
        int Item = 0;
    }

    /**
     * Holder caching one row's child views, stored in the row's tag.
     */
    static class PoiItemHolder {
        ImageView ivPicture;
        ImageView ivMark;
        TextView tvTitle;
        TextView tvTitleEn;
        TextView tvDistance;
        TextView tvScore;
        TextView tvCommentsNum;
        View viewline;
        LinearLayout llContainer;
        View spliteLine;
        LinearLayout llRatingBar;
        LinearLayout llTagContainer;
    }
}
