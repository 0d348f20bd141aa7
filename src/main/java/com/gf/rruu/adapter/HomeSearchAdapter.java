/*
 * Feeds an expandable list with search results: group 0 always holds the matched products, and
 * group 1 holds related products only when that list is non-empty. setData stores both lists, and
 * the list view then asks getGroupCount, getChildrenCount, getGroupView and getChildView for rows.
 * Child rows are inflated once per recycled view and rebound from the bean on each call. Group
 * headers follow getGroupType: a blank-result layout when group 0 has no products, a related
 * header for group 1, and otherwise an empty placeholder View. Binding the last child of the last
 * group notifies the optional ScrollToBottomListener.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.ProductBriefBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.third.view.allen.DeleteLineTextView;

import java.util.List;

public class HomeSearchAdapter extends BaseExpandableListAdapter {


    /**
     * Context used for every inflation and for the image views built inside rows.
     */
    private Context ctx ;

    /**
     * Rows of group 0, read by index in getChildView, so childPosition must stay below its size.
     */
    private List<ProductBriefBean> products;
    /**
     * Rows of group 1; when this list is empty, getGroupCount drops group 1 entirely.
     */
    private List<ProductBriefBean> relativeProduct ;
    /**
     * Public, so the owner assigns it directly; when it is null, no end-of-list notification is
     * sent.
     */
    public ScrollToBottomListener toBottomListener ;



    /**
     * View-type codes returned by getGroupType, from which getGroupView picks a header layout.
     */
    private interface GroupType{
        int Empty = 0 ;
        int Relative = 1 ;
        int Product_No_Data = 2 ;
    }
    /**
     * Fixed group positions: products always sit at 0, and related products sit at 1 only when
     * getGroupCount reports two groups.
     */
    private interface GroupIndex {
        int Product = 0 ;
        int Relative = 1;
    }
    public HomeSearchAdapter(Context ctx ) {
        this.ctx  = ctx ;
    }

    /**
     * Both lists are kept by reference; the caller still has to call notifyDataSetChanged for the
     * list to redraw.
     */
    public void setData(List<ProductBriefBean> products, List<ProductBriefBean> relativeProduct) {
        this.products = products;
        this.relativeProduct = relativeProduct;
    }

    /**
     * Returns a constant; rows are bound by position from the lists in getChildView, not through
     * this method.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Ids are plain positions; with hasStableIds true, the list treats the same position as the
     * same item.
     */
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
        // Group 0 is counted even with no products, so its header can show the blank-result
        // layout; e.g. 5 products and 0 related gives 1, while 5 and 3 gives 2.
        int count = 1 ;
        if (CollectionUtils.getSize(relativeProduct) > 0)
            count ++ ;
        return count;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Group 0 with products keeps Empty and gets a bare placeholder header; group 1 is always
        // Relative because it exists only when related products are present.
        int type = GroupType.Empty ;
        if (groupPosition == GroupIndex.Product){
            if (CollectionUtils.getSize(products) <= 0){
                type = GroupType.Product_No_Data ;
            }
        }else  if (groupPosition == GroupIndex.Relative ){
            type = GroupType.Relative ;
        }
        return type ;
    }

    @Override
    public int getGroupTypeCount() {
        // Must be greater than every code getGroupType returns (0 to 2).
        return 4 ;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // convertView is ignored, so a new header view is built on every call.
        int type = getGroupType(groupPosition) ;
        View view = null;
        if (type == GroupType.Product_No_Data ){
            view = LayoutInflater.from(ctx).inflate(R.layout.adapter_home_search_group_blank,parent,false);
        }else if (type == GroupType.Relative){
            view = LayoutInflater.from(ctx).inflate(R.layout.adapter_home_search_group_relative,parent,false);
        }else {
            view = new View(ctx);
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Any position other than 0 or 1 gets zero children.
        int count = 0 ;
        if (groupPosition == GroupIndex.Product){
            count = CollectionUtils.getSize(products) ;
        }else if (groupPosition == GroupIndex.Relative){
            count = CollectionUtils.getSize(relativeProduct) ;
        }
        return count;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // This holder is replaced by the tagged one whenever a recycled view is passed in.
        ViewHolder holder = new ViewHolder() ;
        if (convertView == null){
            convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_home_search_product_item,null) ;
            holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture) ;
            holder.ivMark =(ImageView) convertView.findViewById(R.id.ivMark) ;
            holder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle) ;
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice) ;
            holder.tvOldPrice = (TextView)convertView.findViewById(R.id.tvOldPrice) ;
            holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore) ;
            holder.tvCommentsNum = (TextView)convertView.findViewById(R.id.tvCommentsNum) ;
            holder.llRatingBar = (LinearLayout)convertView.findViewById(R.id.llRatingBar) ;

            holder.llTagContainer = (LinearLayout)convertView.findViewById(R.id.llTagContainer) ;
            holder.llContainer     =(LinearLayout)convertView.findViewById(R.id.llContainer) ;
            holder.blankTopView =convertView.findViewById(R.id.blankTopView);

            // Five star ImageViews are added once per inflated row and reused afterwards; each is
            // 11 dp square, rounded to pixels, e.g. density 3.0 gives (int)(33 + 0.5) = 33 px.
            for (int  i = 0 ; i < 5 ; i ++){
                ImageView iv = new ImageView(ctx);
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int)(11 * DataMgr.screenDensity  + 0.5),(int)(11 * DataMgr.screenDensity + 0.5 ));
                iv.setLayoutParams(p);
                holder.llRatingBar .addView(iv);
            }
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Group 0 reads products, and any other group reads the related list.
        ProductBriefBean bean = null ;
        if (groupPosition == GroupIndex.Product) {
            bean = products.get(childPosition);
        }else{
            bean = relativeProduct.get(childPosition);
        }

        holder.tvTitle.setText(bean.Title);

        // The image URL is stored as the view's tag so a recycled row already showing it skips
        // reloading; with no URL, the pending load is cancelled and the tag and picture are
        // cleared, so a later URL loads again.
        if (StringUtils.isNotEmpty(bean.ViewImage)){
            if (!bean.ViewImage.equals(holder.ivPicture.getTag())){
                holder.ivPicture.setTag(bean.ViewImage);
                ImageLoader.getInstance().displayImage(bean.ViewImage, holder.ivPicture,DataMgr.options);
            }
        }else {
            ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
            holder.ivPicture.setTag(null);
            holder.ivPicture.setImageDrawable(null);
        }


        holder.tvPrice.setText(bean.NowPrice);
        // DaoDaoPoint must not be null here; an empty point clears any text left from a recycled
        // row.
        if (StringUtils.isNotEmpty(bean.DaoDaoPoint.point)){
            holder.tvScore.setText(bean.DaoDaoPoint.point+"分");
        }else {
            holder.tvScore.setText("");
        }
        if (StringUtils.isNotEmpty(bean.comments_num)){
            holder.tvCommentsNum.setText(bean.comments_num+"个评价");
        }else {
            holder.tvCommentsNum.setText("");
        }
        // Non-numeric prices throw NumberFormatException, which is caught so binding continues;
        // the strike-through flag then keeps its value from the recycled row. For example,
        // NowPrice 99 and OrgPrice 120 take the second branch. tvOldPrice must be a
        // DeleteLineTextView in the layout, or the cast throws.
        try {
            if (Float.parseFloat(bean.NowPrice) >= Float.parseFloat(bean.OrgPrice)){
                ((DeleteLineTextView)holder.tvOldPrice).setShowDeleteLine(false);
                holder.tvOldPrice.setVisibility(View.GONE);
            }else {
                ((DeleteLineTextView)holder.tvOldPrice).setShowDeleteLine(true);
                holder.tvOldPrice.setVisibility(View.GONE);
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        // Set whether or not the price comparison parsed.
        holder.tvOldPrice.setText("¥" + bean.OrgPrice);

        // Float.valueOf throws on a non-numeric point, and that is not caught here. Star i gets
        // ty_xingxing1 when i - 0.5 < point, ty_xingxing3 when only i - 1 < point, and
        // ty_xingxing2 otherwise; e.g. 3.5 gives three, one and one.
        if (StringUtils.isNotEmpty(bean.DaoDaoPoint.point) && Float.valueOf(bean.DaoDaoPoint.point) > 0){
            holder.llRatingBar.setVisibility(View.GONE);
            for(int  i = 1 ; i <= 5 ; i ++){
                ImageView iv = (ImageView)holder.llRatingBar.getChildAt(i - 1);
                if ((i - 0.5) < Float.valueOf(bean.DaoDaoPoint.point)){
                    iv.setImageResource(R.drawable.ty_xingxing1);
                }else if ((i - 1) < Float.valueOf(bean.DaoDaoPoint.point)){
                    iv.setImageResource(R.drawable.ty_xingxing3);
                }else
                    iv.setImageResource(R.drawable.ty_xingxing2);
            }
        }else {
            holder.llRatingBar.setVisibility(View.GONE);
        }


        // Tags from an earlier bind are cleared first because the container comes with the
        // recycled row; at most three RecomLabels show, so 5 labels give 3 and 2 give 2.
        // RecomLabels must not be null.
        holder.llContainer.removeAllViews();
        int count  ;
        if (bean.RecomLabels.size() > 3)
            count = 3;
        else
            count = bean.RecomLabels.size();
        for (int i = 0 ; i < count ; i ++){
            View item = LayoutInflater.from(ctx).inflate(R.layout.item_product_tag,null);
            TextView tvName = (TextView)item.findViewById(R.id.tvName);
            tvName.setText(bean.RecomLabels.get(i).RecomLabelTitle);
            holder.llContainer.addView(item);
        }





        // The video icon goes after the tags at 17 by 11 dp, with a 2 dp left gap only when tags
        // precede it.
        if (bean.IsHaveVideo == 1){
            ImageView ivVideo = new ImageView(ctx);
            ivVideo.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(DataMgr.dip2px(17), DataMgr.dip2px(11));
            if (count > 0){
                params.leftMargin = DataMgr.dip2px(2);
            }
            ivVideo.setLayoutParams(params);
            ivVideo.setImageResource(R.drawable.sp);
            holder.llContainer.addView(ivVideo);
        }



        // IsBigSale picks one of two mark drawables by exact match; any other value hides the
        // mark, and a null value throws.
        if (bean.IsBigSale.equals("热卖")){
            holder.ivMark.setImageResource(R.drawable.remai_v6);
            holder.ivMark.setVisibility(View.VISIBLE);
        }else if(bean.IsBigSale.equals("特价")) {
            holder.ivMark.setImageResource(R.drawable.tajia_v6);
            holder.ivMark.setVisibility(View.VISIBLE);
        }else {
            holder.ivMark.setVisibility(View.GONE);
        }
        // Only the first product row shows the top spacer; this is set on every bind because rows
        // are recycled.
        if (groupPosition == GroupIndex.Product){
            if (childPosition == 0){
                holder.blankTopView.setVisibility(View.VISIBLE);
            }else {
                holder.blankTopView.setVisibility(View.GONE);
            }
        }else {
            holder.blankTopView.setVisibility(View.GONE);
        }
        // Fires each time the last row of the last group is bound, including when it scrolls back
        // into view.
        if (groupPosition == getGroupCount() - 1){
            if (isLastChild){
                if (toBottomListener != null){
                    toBottomListener.toBottom();
                }
            }
        }

        return convertView;
    }

    /**
     * Cached child views of one inflated row, kept as that row's tag.
     */
    private static class ViewHolder {
        public View blankTopView;
        ImageView ivPicture;
        ImageView ivMark ;
        TextView tvTitle ;
        TextView tvPrice ;
        TextView tvOldPrice ;
        TextView tvScore ;
        TextView tvCommentsNum ;
        LinearLayout llRatingBar ;
        LinearLayout llTagContainer  ;
        LinearLayout llContainer ;
    }

    /**
     * Callback invoked from getChildView when the final row is bound.
     */
    public interface ScrollToBottomListener{
        void toBottom() ;
    }

}
