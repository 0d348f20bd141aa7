/*
 * Feeds an expandable search-result list with three fixed groups: destinations at 0, matched
 * products at 1 and related products at 2. setData stores all three lists, and getChildrenCount
 * sizes each group from its list, so an empty list yields a group with no rows. getGroupView shows
 * a blank-result header for group 1 when it has no products, with spacing that depends on whether
 * destinations exist, and a related header for group 2 only when related products exist.
 * getChildView uses two child view types, a destination card for group 0 and a product row for the
 * others, each bound through ViewFinder into an annotated holder. Binding the last row of the
 * final non-empty product group notifies the optional ScrollToBottomListener.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.bean.LocalGoodListBean_V10;
import com.gf.rruu.bean.ProductBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.shape.ViewShape;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeSearchAdapter_V10 extends BaseExpandableListAdapter {


    /**
     * Context used for inflation, resource colours and the video icon views.
     */
    private Context ctx;

    private List<ProductBean> products;
    private List<ProductBean> relativeProduct;
    /**
     * Destinations for group 0; its size also sets the top margin of the blank-result header.
     */
    private List<LocalGoodListBean_V10.DestinationBean> bournlist;
    /**
     * Public and optional; when it is null, binding the final row notifies nobody.
     */
    public ScrollToBottomListener toBottomListener;


    /**
     * Header view-type codes returned by getGroupType.
     */
    private interface GroupType {
        int Empty = 0;
        int Relative = 1;
        int Product_No_Data = 2;
    }

    /**
     * Positions never move, because getGroupCount is fixed at 3; a group without data is still
     * present but has no children.
     */
    private interface GroupIndex {
        int Destination = 0;
        int Product = 1;
        int Relative = 2;
    }

    public HomeSearchAdapter_V10(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * All three lists are kept by reference; the caller must call notifyDataSetChanged afterwards.
     */
    public void setData(List<ProductBean> products, List<ProductBean> relativeProduct, List<LocalGoodListBean_V10.DestinationBean> bournlist) {
        this.products = products;
        this.relativeProduct = relativeProduct;
        this.bournlist = bournlist;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupCount() {
        // Always three groups, whatever the lists hold.
        return 3;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Group 0 is always Empty, group 1 is Product_No_Data without products, and group 2 is
        // Relative only with related products; e.g. no products and 4 related products gives 0, 2,
        // 1.
        int type = GroupType.Empty;
        if (groupPosition == GroupIndex.Product) {
            if (CollectionUtils.getSize(products) <= 0) {
                type = GroupType.Product_No_Data;
            }
        } else if (groupPosition == GroupIndex.Relative) {
            if (CollectionUtils.isNotEmpty(relativeProduct))
                type = GroupType.Relative;
        }
        return type;
    }

    @Override
    public int getGroupTypeCount() {
        // Must be greater than every code getGroupType returns (0 to 2).
        return 4;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        int type = getGroupType(groupPosition);
        View view = null;
        if (type == GroupType.Product_No_Data) {
            view = LayoutInflater.from(ctx).inflate(R.layout.adapter_home_search_group_blank, parent, false);
            TextView tvName = ((TextView) view.findViewById(R.id.tvName));
            // With destinations above it, the blank message gets a 25 dp top margin instead of 40,
            // and the bottom margin is 40 dp either way. The new params are LinearLayout ones, so
            // tvName must sit in a LinearLayout.
            if (CollectionUtils.getSize(bournlist) > 0) {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p.topMargin = DataMgr.dip2px(25);
                p.bottomMargin = DataMgr.dip2px(40);
                tvName.setLayoutParams(p);
            } else {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p.topMargin = DataMgr.dip2px(40);
                p.bottomMargin = DataMgr.dip2px(40);
                tvName.setLayoutParams(p);
            }
        } else if (type == GroupType.Relative) {
            view = LayoutInflater.from(ctx).inflate(R.layout.adapter_home_search_group_relative, parent, false);
        } else {
            view = new View(ctx);
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Positions outside 0 to 2 get no children.
        int count = 0;
        if (groupPosition == GroupIndex.Destination) {
            count = CollectionUtils.getSize(bournlist);
        } else if (groupPosition == GroupIndex.Product) {
            count = CollectionUtils.getSize(products);
        } else if (groupPosition == GroupIndex.Relative) {
            count = CollectionUtils.getSize(relativeProduct);
        }
        return count;
    }

    @Override
    public int getChildTypeCount() {
        // Must be greater than every code getChildType returns (0 or 1).
        return 3;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Destination rows are type 1 and all product rows are type 0, so the list only recycles a
        // view into a row of the same layout.
        int type = 0;
        if (groupPosition == GroupIndex.Destination) {
            type = 1;
        }
        return type;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int type = getChildType(groupPosition, childPosition);
        if (type == 1) {
            DestinationHolder holder;
            if (convertView == null) {
                holder = new DestinationHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_home_search_child_destination, null);
                // Fills the holder's @ViewBinder fields from the freshly inflated card.
                ViewFinder.find(convertView, holder);
                // Card height is the screen width minus 15 dp per side, times a fixed factor,
                // rounded. For example, if screenWidth is 1080 and dip2px(30) is 90, then 990 *
                // 0.31034482 + 0.5 truncates to 307 px. The same 15 dp is used as the margin on
                // all four sides.
                int height = (int) (((DataMgr.screenWidth - DataMgr.dip2px(15 * 2)) * 0.31034482f) + 0.5);
                int margin = DataMgr.dip2px(15);
                LinearLayout.LayoutParams p =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                p.setMargins(margin, margin, margin, margin);
                holder.rlContainer.setLayoutParams(p);
                convertView.setTag(holder);
            } else {
                holder = (DestinationHolder) convertView.getTag();
            }
            LocalGoodListBean_V10.DestinationBean bean = bournlist.get(childPosition);
            // The destination image is requested on every bind, without the tag check that product
            // rows use.
            ImageLoader.getInstance().displayImage(bean.bourn_img, holder.ivPicture, DataMgr.options);
            holder.tvName.setText(bean.bourn_name);
            // The last destination's divider is hidden only when no product rows follow it.
            if (isLastChild && CollectionUtils.isEmpty(products)){
                holder.bottomLine.setVisibility(View.GONE);
            }else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }

        } else {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_local_good_list_v10, null);
                // Fills the product holder's @ViewBinder fields once per inflated row.
                ViewFinder.find(convertView, holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ProductBean bean = null;
            // Group 1 reads products and group 2 reads related products, indexed by childPosition.
            if (groupPosition == GroupIndex.Product) {
                bean = products.get(childPosition);
            } else {
                bean = relativeProduct.get(childPosition);
            }

            holder.tvTitle.setText(bean.Title);

            // The URL tag lets a recycled row already showing this image skip reloading; clearing
            // the tag when there is no URL makes the next URL load again.
            if (StringUtils.isNotEmpty(bean.ViewImage)) {
                if (!bean.ViewImage.equals(holder.ivPicture.getTag())) {
                    holder.ivPicture.setTag(bean.ViewImage);
                    ImageLoader.getInstance().displayImage(bean.ViewImage, holder.ivPicture, DataMgr.options_list);
                }
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
                holder.ivPicture.setTag(null);
                holder.ivPicture.setImageDrawable(null);
            }


            holder.tvPrice.setText(bean.NowPrice);
            // Score must not be null; empty text clears values left from a recycled row.
            if (StringUtils.isNotEmpty(bean.Score.point)) {
                holder.tvScore.setText(bean.Score.point + "星");
            } else {
                holder.tvScore.setText("");
            }
            if (StringUtils.isNotEmpty(bean.salenum)) {
                holder.tvSaleNum.setText("已售" + bean.salenum);
            } else {
                holder.tvSaleNum.setText("");
            }


            // Recycled rows carry old tags, so they are removed first; at most three labels are
            // shown, e.g. 5 give 3.
            holder.llTagContainer.removeAllViews();
            int count;
            if (CollectionUtils.getSize(bean.pro_lables) > 3)
                count = 3;
            else
                count = CollectionUtils.getSize(bean.pro_lables);
            for (int i = 0; i < count; i++) {
                LayoutInflater inflater = LayoutInflater.from(ctx);
                View item = inflater.inflate(R.layout.item_product_tag, null);
                TextView tvName = (TextView) item.findViewById(R.id.tvName);
                tvName.setText(bean.pro_lables.get(i).labletxt);
                tvName.setTextSize(10f);

                // labletype picks the style: "1" uses white text on a filled rounded shape, "2"
                // uses a resource colour on white with a 0.5 dp border, and anything else uses
                // gray text with a light border, all with 2 dp corners. A null labletype throws.
                if (bean.pro_lables.get(i).labletype.equals("1")) {
                    tvName.setTextColor(ctx.getResources().getColor(R.color.white));
                    Drawable d = ViewShape.getRoundRectShapeDrawable(0xFF1FCBBD, DataMgr.dip2px(2));
                    // setBackground exists only from API 16, so older releases use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tvName.setBackground(d);
                    } else {
                        tvName.setBackgroundDrawable(d);
                    }
                } else if (bean.pro_lables.get(i).labletype.equals("2")) {
                    tvName.setTextColor(ctx.getResources().getColor(R.color.yellow_ff7111));
                    Drawable d = ViewShape.getRoundRectShapeDrawable(0XFFFFFFFF, 0XFFFF7111, DataMgr.dip2px(0.5f), DataMgr.dip2px(2));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tvName.setBackground(d);
                    } else {
                        tvName.setBackgroundDrawable(d);
                    }
                } else {
                    tvName.setTextColor(ctx.getResources().getColor(R.color.gray_999999));
                    Drawable d = ViewShape.getRoundRectShapeDrawable(0XFFFFFFFF, 0XFFDDDDDD, DataMgr.dip2px(0.5f), DataMgr.dip2px(2));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tvName.setBackground(d);
                    } else {
                        tvName.setBackgroundDrawable(d);
                    }
                }
                holder.llTagContainer.addView(item);
            }


            // IsHaveVideo is a string here; the icon is added only for "1", with a 2 dp gap only
            // after tags.
            if (StringUtils.isNotEmpty(bean.IsHaveVideo) && bean.IsHaveVideo.equals("1")) {
                ImageView ivVideo = new ImageView(ctx);
                ivVideo.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DataMgr.dip2px(17), DataMgr.dip2px(11));
                if (count > 0) {
                    params.leftMargin = DataMgr.dip2px(2);
                }
                ivVideo.setLayoutParams(params);
                ivVideo.setImageResource(R.drawable.sp);
                holder.llTagContainer.addView(ivVideo);
            }

            // Exact matches pick one of two mark drawables, any other value hides the mark, and a
            // null IsBigSale throws.
            if (bean.IsBigSale.equals("热卖")) {
                holder.ivMark.setImageResource(R.drawable.remai_v6);
                holder.ivMark.setVisibility(View.VISIBLE);
            } else if (bean.IsBigSale.equals("特价")) {
                holder.ivMark.setImageResource(R.drawable.tajia_v6);
                holder.ivMark.setVisibility(View.VISIBLE);
            } else {
                holder.ivMark.setVisibility(View.GONE);
            }
            // Each product group's last row drops its divider.
            if (isLastChild) {
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
            // Fires on the last related row, or on the last product row when there are no related
            // products, and again each time that row is rebound; with both lists empty it never
            // fires.
            if (groupPosition == GroupIndex.Relative || (groupPosition == GroupIndex.Product && CollectionUtils.isEmpty(relativeProduct))) {
                if (isLastChild) {
                    if (toBottomListener != null) {
                        toBottomListener.toBottom();
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Views of a product row, filled by ViewFinder.find and kept as the row's tag.
     */
    private static class ViewHolder {

        @ViewBinder
        ImageView ivPicture;
        @ViewBinder
        ImageView ivMark;
        @ViewBinder
        TextView tvTitle;
        @ViewBinder
        TextView tvPrice;
        @ViewBinder
        TextView tvScore;
        @ViewBinder
        TextView tvSaleNum;
        @ViewBinder
        LinearLayout llTagContainer;
        @ViewBinder
        View bottomLine;
    }


    /**
     * Views of a destination card; rlContainer receives the computed height and margins once per
     * inflation.
     */
    private static class DestinationHolder {
        @ViewBinder
        RelativeLayout rlContainer;
        @ViewBinder
        ImageView ivPicture;
        @ViewBinder
        TextView tvName;
        @ViewBinder
        View bottomLine;

    }

    /**
     * Callback invoked from getChildView when the final product row is bound.
     */
    public interface ScrollToBottomListener {
        void toBottom();
    }

}
