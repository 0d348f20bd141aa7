/*
 * Renders a place-of-interest detail page as one flat RecyclerView list made of sections: product
 * rows, an optional introduction block, an optional recommended-food block (only when poi_type is
 * "2"), and then comment rows. initItemTypeForPosition turns the bean into a map from position to
 * view type, and getItemCount works out the same total again on its own, so the two must change
 * together whenever a section is added or reordered. onBindViewHolder turns a position back into a
 * list index by subtracting the size of the sections before it. Holders fill their fields through
 * ViewFinder, and the click handlers open other screens through UIHelper with Bundle extras.
 */
package com.gf.rruu.adapter;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.CommentListActivity;
import com.gf.rruu.activity.LocalGoodListActivity_V10;
import com.gf.rruu.activity.POIDetailActivity_V10;
import com.gf.rruu.activity.POIDetailIntroduceActivity;
import com.gf.rruu.activity.ProductDetailActivity;
import com.gf.rruu.activity.ViewBigImageActivity;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.bean.CommentBean;
import com.gf.rruu.bean.DestinationBean_V10;
import com.gf.rruu.bean.LocalGoodRequestBean;
import com.gf.rruu.bean.POIDetailBean_V10;
import com.gf.rruu.bean.POIDetailBean_V10.POIAllDesc;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.shape.ViewShape;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.FileUtils;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.third.view.tag.POIDetailFoodTagListView;
import com.third.view.tag.Tag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class POIDetailAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * View-type constants. Empty is returned for any position the map does not cover, and it makes
     * a blank placeholder row.
     */
    public interface ItemType {
        final int Empty = 0;
        final int Product = 1;
        final int Introduce = 2;
        final int Comment = 3;
        final int Food = 4;
    }

    private POIDetailBean_V10 dataBean;
    private POIDetailActivity_V10 activity;
    /**
     * Maps each adapter position to an ItemType. Every section starts at the running count, so the
     * keys are contiguous from 0 and the map's size equals the number of mapped rows.
     */
    private Map<Integer, Integer> itemTypeMap;

    public POIDetailAdapter(POIDetailBean_V10 dataBean, POIDetailActivity_V10 activity) {
        this.dataBean = dataBean;
        this.activity = activity;
        initItemTypeForPosition();
    }

    /**
     * Leaves dataBean and itemTypeMap null. getItemCount returns 0 until setDataList supplies a
     * bean, so no position is bound before the map exists.
     */
    public POIDetailAdapter(POIDetailActivity_V10 activity) {
        this.activity = activity;
    }

    /**
     * Replaces the bean and rebuilds the position map from it, so later counts and bindings follow
     * the new data.
     */
    public void setDataList(POIDetailBean_V10 dataBean) {
        this.dataBean = dataBean;
        initItemTypeForPosition();
    }

    /**
     * Lays the sections out in order. Example for poi_type "2" with 3 products, non-empty
     * poi_alldes, non-empty foodLabels and 2 comments: positions 0-2 are Product, 3 is Introduce,
     * 4 is Food and 5-6 are Comment. Types "1" and "3" use the same layout without Food, type "4"
     * has no products, and any other type leaves the map empty.
     */
    private void initItemTypeForPosition() {
        itemTypeMap = new HashMap<>();

        if (dataBean.poi_type.equals("1")) {
            int count = CollectionUtils.getSize(dataBean.t_product_list);
            for (int i = 0; i < count; i++) {
                itemTypeMap.put(i, ItemType.Product);
            }
            if (CollectionUtils.isNotEmpty(dataBean.poi_alldes)) {
                itemTypeMap.put(count, ItemType.Introduce);
                count++;
            }
            int commentCount = CollectionUtils.getSize(dataBean.comments);
            for (int i = 0; i < commentCount; i++) {
                itemTypeMap.put(count + i, ItemType.Comment);
            }
        } else if (dataBean.poi_type.equals("3")) {
            int count = CollectionUtils.getSize(dataBean.t_product_list);
            for (int i = 0; i < count; i++) {
                itemTypeMap.put(i, ItemType.Product);
            }
            if (CollectionUtils.isNotEmpty(dataBean.poi_alldes)) {
                itemTypeMap.put(count, ItemType.Introduce);
                count++;
            }
            int commentCount = CollectionUtils.getSize(dataBean.comments);
            for (int i = 0; i < commentCount; i++) {
                itemTypeMap.put(count + i, ItemType.Comment);
            }
        } else if (dataBean.poi_type.equals("2")) {
            int count = CollectionUtils.getSize(dataBean.t_product_list);
            for (int i = 0; i < count; i++) {
                itemTypeMap.put(i, ItemType.Product);
            }
            if (CollectionUtils.isNotEmpty(dataBean.poi_alldes)) {
                itemTypeMap.put(count, ItemType.Introduce);
                count++;
            }
            if (CollectionUtils.isNotEmpty(dataBean.foodLabels)) {
                itemTypeMap.put(count, ItemType.Food);
                count++;
            }
            int commentCount = CollectionUtils.getSize(dataBean.comments);
            for (int i = 0; i < commentCount; i++) {
                itemTypeMap.put(count + i, ItemType.Comment);
            }
        } else if (dataBean.poi_type.equals("4")) {
            int count = 0;
            if (CollectionUtils.isNotEmpty(dataBean.poi_alldes)) {
                itemTypeMap.put(count, ItemType.Introduce);
                count++;
            }
            int commentCount = CollectionUtils.getSize(dataBean.comments);
            for (int i = 0; i < commentCount; i++) {
                itemTypeMap.put(count + i, ItemType.Comment);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Guards the lookup so that a position outside the map falls back to Empty instead of
        // unboxing a missing value.
        if (position < 0 || position >= itemTypeMap.size()) {
            return ItemType.Empty;
        }
        return itemTypeMap.get(position);
    }

    @Override
    public int getItemCount() {
        // Counts the same sections that initItemTypeForPosition maps; the example there gives 3 +
        // 1 + 1 + 2 = 7. An unknown poi_type gives 0.
        int count = 0;
        if (dataBean != null) {
            if (dataBean.poi_type.equals("1")) {
                count += CollectionUtils.getSize(dataBean.t_product_list);
                if (CollectionUtils.isNotEmpty(dataBean.poi_alldes)) {
                    count++;
                }
                count += CollectionUtils.getSize(dataBean.comments);
            } else if (dataBean.poi_type.equals("3")) {
                count += CollectionUtils.getSize(dataBean.t_product_list);
                if (CollectionUtils.isNotEmpty(dataBean.poi_alldes)) {
                    count++;
                }
                count += CollectionUtils.getSize(dataBean.comments);
            } else if (dataBean.poi_type.equals("2")) {
                count += CollectionUtils.getSize(dataBean.t_product_list);
                if (CollectionUtils.isNotEmpty(dataBean.poi_alldes)) {
                    count++;
                }
                if (CollectionUtils.isNotEmpty(dataBean.foodLabels)) {
                    count++;
                }
                count += CollectionUtils.getSize(dataBean.comments);
            } else if (dataBean.poi_type.equals("4")) {
                if (CollectionUtils.isNotEmpty(dataBean.poi_alldes)) {
                    count++;
                }
                count += CollectionUtils.getSize(dataBean.comments);
            }
        }
        return count;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout; the holder class created here must match the
        // cast made in onBindViewHolder.
        if (viewType == ItemType.Product) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_poi_detail_product_item, parent, false);
            return new ProductViewHolder(view);
        } else if (viewType == ItemType.Introduce) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_poi_detail_info, parent, false);
            return new IntroduceViewHolder(view);
        } else if (viewType == ItemType.Comment) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_poi_detail_comment_item, parent, false);
            return new CommentViewHolder(view);
        } else if (viewType == ItemType.Food) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_poi_detail_recommend_food, parent, false);
            return new FoodViewHolder(view);
        } else {
            // Fallback for Empty or any unexpected type: a bare View with no content, so a stray
            // position still gets a holder.
            View view = new View(activity);
            return new EmptyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder _holder, int position) {
        // The type comes from the position map, so the branches below agree with the holder that
        // onCreateViewHolder made.
        int type = getItemViewType(position);
        if (type == ItemType.Product) {
            final ProductViewHolder holder = (ProductViewHolder) _holder;
            // Product rows always begin at position 0, so the position is the list index with no
            // offset.
            final POIDetailBean_V10.TempProductBean bean = dataBean.t_product_list.get(position);

            holder.tvTitle.setText(bean.Title);
            if (StringUtils.isNotEmpty(bean.ViewImage)) {
                // Relative image names point into the selected destination's local POI folder
                if (!bean.ViewImage.contains("http://") && !bean.ViewImage.contains("https://") && !bean.ViewImage.contains("file://")) {
                    String path = FileUtils.getDiskFilesDir(activity).getPath();
                    DestinationBean_V10.DestinationBournBean selectedDestination = (DestinationBean_V10.DestinationBournBean) CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10");
                    String filePath = path + "/" + selectedDestination.bourn_id + "_poi/" + bean.ViewImage;
                    bean.ViewImage = "file://" + filePath;
                }
                ImageLoader.getInstance().displayImage(bean.ViewImage, holder.ivPicture, DataMgr.options);
            }
            holder.tvPrice.setText(bean.NowPrice);
            // A point value gets the star suffix appended; an empty one clears the text so a
            // recycled row does not keep an old score.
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
            // Clears the tags left from the last binding, because holders are recycled.
            holder.llTagContainer.removeAllViews();
            int count = 0;
            // Shows at most three labels. For example, five labels give count 3, and two labels
            // give count 2.
            if (CollectionUtils.getSize(bean.pro_lables) > 3) {
                count = 3;
            } else {
                count = CollectionUtils.getSize(bean.pro_lables);
            }
            for (int i = 0; i < count; i++) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                // Each tag view is inflated with no parent and then added to the row's horizontal
                // container.
                View item = inflater.inflate(R.layout.item_product_tag, null);
                TextView tvName = (TextView) item.findViewById(R.id.tvName);
                tvName.setText(bean.pro_lables.get(i).labletxt);
                tvName.setTextSize(10);
                // labletype "1" draws white text on a solid rounded fill, "2" draws orange text
                // inside an orange outline, and every other value draws gray text inside a
                // light-gray outline. All of them use a 2dp corner radius.
                if (bean.pro_lables.get(i).labletype.equals("1")) {
                    tvName.setTextColor(activity.getResources().getColor(R.color.white));
                    Drawable d = ViewShape.getRoundRectShapeDrawable(0xFF1FCBBD, DataMgr.dip2px(2));
                    // setBackground exists only from API 16; older devices use the older
                    // setBackgroundDrawable call.
                    if (Build.VERSION.SDK_INT >= 16) {
                        tvName.setBackground(d);
                    } else {
                        tvName.setBackgroundDrawable(d);
                    }
                } else if (bean.pro_lables.get(i).labletype.equals("2")) {
                    tvName.setTextColor(activity.getResources().getColor(R.color.yellow_ff7111));
                    Drawable d = ViewShape.getRoundRectShapeDrawable(0xFFFFFFFF, 0xFFFF7111, DataMgr.dip2px(0.5f), DataMgr.dip2px(2));
                    if (Build.VERSION.SDK_INT >= 16) {
                        tvName.setBackground(d);
                    } else {
                        tvName.setBackgroundDrawable(d);
                    }
                } else {
                    tvName.setTextColor(activity.getResources().getColor(R.color.gray_999999));
                    Drawable d = ViewShape.getRoundRectShapeDrawable(0xFFFFFFFF, 0xFFDDDDDD, DataMgr.dip2px(0.5f), DataMgr.dip2px(2));
                    if (Build.VERSION.SDK_INT >= 16) {
                        tvName.setBackground(d);
                    } else {
                        tvName.setBackgroundDrawable(d);
                    }
                }
                holder.llTagContainer.addView(item);
            }
            // The video icon goes after the tags at 17x11 dp. It gets a 2dp left margin only when
            // at least one tag comes before it.
            if (StringUtils.isNotEmpty(bean.IsHaveVideo) && bean.IsHaveVideo.equals("1")) {
                ImageView ivVideo = new ImageView(activity);
                ivVideo.setScaleType(ScaleType.FIT_XY);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DataMgr.dip2px(17), DataMgr.dip2px(11));
                if (count > 0) {
                    params.leftMargin = DataMgr.dip2px(2);
                }
                ivVideo.setLayoutParams(params);
                ivVideo.setImageResource(R.drawable.sp);
                holder.llTagContainer.addView(ivVideo);
            }
            // The text of IsBigSale picks one of two badge images; any other value hides the
            // badge.
            if (bean.IsBigSale.equals("热卖")) {
                holder.ivMark.setImageResource(R.drawable.remai_v6);
                holder.ivMark.setVisibility(View.VISIBLE);
            } else if (bean.IsBigSale.equals("特价")) {
                holder.ivMark.setImageResource(R.drawable.tajia_v6);
                holder.ivMark.setVisibility(View.VISIBLE);
            } else {
                holder.ivMark.setVisibility(View.GONE);
            }

            // The group name shows only when the bean carries one.
            if (StringUtils.isNotEmpty(bean.t_group_name)) {
                holder.tvGroupName.setText(bean.t_group_name);
                holder.tvGroupName.setVisibility(View.VISIBLE);
            } else {
                holder.tvGroupName.setVisibility(View.GONE);
            }

            // When t_show_more is set, a view-more link takes the place of the bottom line. Its
            // click builds a list request from the product's POI id and product type, and passes
            // the category name as the screen title.
            if (bean.t_show_more) {
                holder.tvViewMore.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.GONE);
                holder.tvViewMore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        LocalGoodRequestBean req = new LocalGoodRequestBean();
                        req.poiid = bean.t_poi_id;
                        req.booktype = bean.t_product_type;
                        b.putSerializable("Product_List_Request_Parameter", req);
                        b.putString("Top_Title", bean.t_category_name);
                        UIHelper.startActivity(activity, LocalGoodListActivity_V10.class, b);
                    }
                });
            } else {
                holder.tvViewMore.setVisibility(View.GONE);
                // The last product row hides its bottom line, and so does any row that shows the
                // view-more link.
                if (position == CollectionUtils.getSize(dataBean.t_product_list) - 1) {
                    holder.bottomLine.setVisibility(View.GONE);
                } else {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                }
            }
            // The thicker divider appears only under the last product, where it separates the
            // product section from the next section.
            if (position == CollectionUtils.getSize(dataBean.t_product_list) - 1) {
                holder.diverLine.setVisibility(View.VISIBLE);
            } else {
                holder.diverLine.setVisibility(View.GONE);
            }

            // Tapping the product body opens its detail screen, keyed by TravelID and titled with
            // the product title.
            holder.llProductContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("Travel_ID", bean.TravelID);
                    b.putString("Top_Title", bean.Title);
                    UIHelper.startActivity(activity, ProductDetailActivity.class, b);
                }
            });
        } else if (type == ItemType.Introduce) {
            IntroduceViewHolder holder = (IntroduceViewHolder) _holder;
            final List<POIAllDesc> dataList = dataBean.poi_alldes;
            // poi_type "1" gets one section heading, and every other type gets the other.
            final String title = dataBean.poi_type.equals("1") ? "旅游小攻略" : "实用信息";

            holder.tvGroupName.setText(title);

            // Clears the rows left from the last binding before the container is filled again.
            holder.llContainer.removeAllViews();
            if (CollectionUtils.isNotEmpty(dataList)) {
                // Show at most three non-empty entries
                int count = 0;
                View lastLine = null;
                for (int i = 0; i < dataList.size(); i++) {
                    POIAllDesc bean = dataList.get(i);
                    // An entry is skipped when its trimmed title or trimmed description is empty,
                    // so blank entries do not use up one of the three slots.
                    if (StringUtils.isNotEmpty(bean.title.trim()) && StringUtils.isNotEmpty(bean.des.trim())) {
                        View v = LayoutInflater.from(activity).inflate(R.layout.adapter_poi_detail_info_item, null);
                        TextView tvName = (TextView) v.findViewById(R.id.tvName);
                        TextView tvValue = (TextView) v.findViewById(R.id.tvValue);
                        View bottomLine = v.findViewById(R.id.bottomLine);
                        lastLine = bottomLine;

                        holder.llContainer.addView(v);

                        tvName.setText(bean.title.trim());
                        tvValue.setText(bean.des.trim());
                        count++;
                        // Hides the separator on the third added row, or when every entry has been
                        // added. For example, with 5 entries where the 2nd is blank, entries 1, 3
                        // and 4 are shown and entry 4 loses its line.
                        if (count == 3 || count == dataList.size()) {
                            bottomLine.setVisibility(View.INVISIBLE);
                        } else {
                            bottomLine.setVisibility(View.VISIBLE);
                        }
                    }
                    // Stops as soon as three rows have been added.
                    if (count >= 3) {
                        break;
                    }
                }
                // Hides the last added row's line in every case. This covers the case where blank
                // entries leave fewer than three rows and neither condition above was met.
                if (lastLine != null) {
                    lastLine.setVisibility(View.INVISIBLE);
                }
            }
            // "View all" passes the whole poi_alldes list, blank entries included, as a
            // Serializable extra together with the heading.
            holder.tvViewAll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putSerializable("data", (Serializable) dataList);
                    b.putString("title", title);
                    UIHelper.startActivity(activity, POIDetailIntroduceActivity.class, b);
                }
            });
        } else if (type == ItemType.Comment) {
            CommentViewHolder holder = (CommentViewHolder) _holder;
            // Comments are always the last items of the list
            int index = position - (getItemCount() - CollectionUtils.getSize(dataBean.comments));
            final CommentBean bean = dataBean.comments.get(index);

            holder.tvGroupName.setText("用户评价");

            // An avatar with a relative name gets the same local-file rewrite as product images,
            // and it is also written back into the bean.
            if (!bean.UserFace.contains("http://") && !bean.UserFace.contains("https://") && !bean.UserFace.contains("file://")) {
                String path = FileUtils.getDiskFilesDir(activity).getPath();
                DestinationBean_V10.DestinationBournBean selectedDestination = (DestinationBean_V10.DestinationBournBean) CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10");
                String filePath = path + "/" + selectedDestination.bourn_id + "_poi/" + bean.UserFace;
                bean.UserFace = "file://" + filePath;
            }

            ImageLoader.getInstance().displayImage(bean.UserFace, holder.ivCommentHead, DataMgr.options);
            holder.tvCommentDate.setText(bean.AddTime);
            holder.tvCommentName.setText(bean.UserName);
            holder.tvCommentContent.setText(bean.Comment.text);
            // comments_num is the total on the server side, which can be larger than the number of
            // comments loaded here.
            holder.tvViewMore.setText("查看更多评价 (" + dataBean.comments_num + ")");
            String score = bean.Score.point;
            // Shows the star bar only when the score is above zero; otherwise the bar is made
            // invisible but still takes its space.
            if (Float.valueOf(score) > 0) {
                holder.llRatingBar.setVisibility(View.VISIBLE);
                // Star j is full when the score is above j-0.5, half when it is above j-1, and
                // empty otherwise. Example for a score of 3.5: stars 1-3 are full, star 4 is half
                // because 3.5 is not above 3.5 but is above 3, and star 5 is empty.
                for (int j = 1; j <= 5; j++) {
                    // Relies on the five ImageViews that the holder's constructor added as
                    // children 0-4 of llRatingBar.
                    ImageView iv = (ImageView) holder.llRatingBar.getChildAt(j - 1);
                    if (j - 0.5 < Float.valueOf(score)) {
                        iv.setImageResource(R.drawable.ty_xingxing1);
                    } else if (j - 1 < Float.valueOf(score)) {
                        iv.setImageResource(R.drawable.ty_xingxing3);
                    } else {
                        iv.setImageResource(R.drawable.ty_xingxing2);
                    }
                }
            } else {
                holder.llRatingBar.setVisibility(View.INVISIBLE);
            }

            final List<String> picList = new ArrayList<String>();
            // Shows at most the first four pictures as thumbnails. A click still passes the full
            // pics list, and the clicked index matches because the thumbnails are its first items
            // in the same order.
            if (CollectionUtils.getSize(bean.Comment.pics) > 4) {
                for (int i = 0; i < 4; i++) {
                    picList.add(bean.Comment.pics.get(i));
                }
            } else {
                picList.addAll(bean.Comment.pics);
            }

            // One column per picture keeps the thumbnails in a single row.
            holder.gvComment.setNumColumns(picList.size());
            CarRentalInfoCommentImageGridViewAdapter gridViewAdapter = new CarRentalInfoCommentImageGridViewAdapter(activity,
                    picList);
            holder.gvComment.setAdapter(gridViewAdapter);
            holder.gvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    Bundle b = new Bundle();
                    b.putString("title", bean.Comment.text);
                    b.putInt("index", arg2);
                    b.putSerializable("data", (Serializable) bean.Comment.pics);
                    UIHelper.startActivity(activity, ViewBigImageActivity.class, b);
                }
            });
            if (picList.size() > 0) {
                // A cell is a quarter of the screen width after 54dp is taken off, rounded to the
                // nearest pixel. Example: if the screen is 1080px wide and dip2px(54) is 162, the
                // cell is (918 / 4 + 0.5) = 230. The grid width is the cells plus 8dp gaps between
                // them, and the height is one cell, which gives square thumbnails.
                int itemWidth = (int) ((DataMgr.screenWidth - DataMgr.dip2px(54)) / 4.0F + 0.5);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((itemWidth * picList.size()
                        + (picList.size() - 1) * DataMgr.dip2px(8)), itemWidth);
                int margins = DataMgr.dip2px(15);
                p.setMargins(margins, margins, margins, margins);
                holder.gvComment.setLayoutParams(p);
                holder.gvComment.setVisibility(View.VISIBLE);
            } else {
                holder.gvComment.setVisibility(View.GONE);
            }
            // The "user reviews" heading shows only above the first comment.
            if (index == 0) {
                holder.tvGroupName.setVisibility(View.VISIBLE);
            } else {
                holder.tvGroupName.setVisibility(View.GONE);
            }
            // The section divider shows only under the last comment.
            if (index == CollectionUtils.getSize(dataBean.comments) - 1) {
                holder.dividerLine.setVisibility(View.VISIBLE);
            } else {
                holder.dividerLine.setVisibility(View.GONE);
            }
            // When the total from the server is larger than the loaded count, the last comment
            // shows a "view more" link with that total in place of its bottom line. Otherwise the
            // last comment simply drops its bottom line.
            if (Integer.parseInt(dataBean.comments_num) > CollectionUtils.getSize(dataBean.comments)) {
                if (index == CollectionUtils.getSize(dataBean.comments) - 1) {
                    holder.tvViewMore.setVisibility(View.VISIBLE);
                    holder.bottomLine.setVisibility(View.GONE);
                    holder.tvViewMore.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle b = new Bundle();
                            b.putString("target_id", bean.TravelID);
                            b.putString("type_id", "2");
                            UIHelper.startActivity(activity, CommentListActivity.class, b);
                        }
                    });
                } else {
                    holder.tvViewMore.setVisibility(View.GONE);
                    holder.bottomLine.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tvViewMore.setVisibility(View.GONE);
                if (index == CollectionUtils.getSize(dataBean.comments) - 1) {
                    holder.bottomLine.setVisibility(View.GONE);
                } else {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                }
            }
            // Tapping anywhere on a comment row opens the same comment list as the view-more link,
            // with the same extras.
            holder.rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("target_id", bean.TravelID);
                    b.putString("type_id", "2");
                    UIHelper.startActivity(activity, CommentListActivity.class, b);
                }
            });
        } else if (type == ItemType.Food) {
            FoodViewHolder holder = (FoodViewHolder) _holder;
            // Turns each food label into an unchecked Tag whose id is its index in the list; the
            // tag view is cleared first because holders are recycled.
            final List<String> list = dataBean.foodLabels;
            holder.tagContainer.removeAllViews();
            if (CollectionUtils.isNotEmpty(list)) {
                List<Tag> mTags = new ArrayList<Tag>();
                for (int i = 0; i < list.size(); i++) {
                    Tag tag = new Tag();
                    tag.setId(i);
                    tag.setChecked(false);
                    tag.setTitle(list.get(i));
                    mTags.add(tag);
                }
                holder.tagContainer.setTags(mTags);
            }
        }
    }

    /**
     * Holds the blank placeholder view for the Empty type.
     */
    public static class EmptyViewHolder extends ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

    }

    public static class ProductViewHolder extends ViewHolder {

        @ViewBinder
        LinearLayout llProductContainer;

        @ViewBinder
        TextView tvGroupName;

        @ViewBinder
        ImageView ivPicture;

        @ViewBinder
        ImageView ivMark;

        @ViewBinder
        TextView tvTitle;

        @ViewBinder
        TextView tvPrice;

        @ViewBinder
        LinearLayout llTagContainer;

        @ViewBinder
        TextView tvScore;

        @ViewBinder
        TextView tvSaleNum;

        @ViewBinder
        TextView tvViewMore;

        @ViewBinder
        View bottomLine;

        @ViewBinder
        View diverLine;

        public ProductViewHolder(View view) {
            super(view);
            ViewFinder.find(view, this);
        }

    }

    /**
     * Holds the heading, the "view all" link and the container that receives up to three
     * introduction rows.
     */
    public static class IntroduceViewHolder extends ViewHolder {

        @ViewBinder
        TextView tvViewAll;

        @ViewBinder
        TextView tvGroupName;

        @ViewBinder
        LinearLayout llContainer;

        public IntroduceViewHolder(View view) {
            super(view);
            ViewFinder.find(view, this);
        }

    }

    /**
     * Holds the views of one comment row. rootView is set by hand instead of through ViewFinder,
     * and it carries the row-wide click.
     */
    public static class CommentViewHolder extends ViewHolder {

        @ViewBinder
        ImageView ivCommentHead;

        @ViewBinder
        TextView tvCommentName;

        @ViewBinder
        LinearLayout llRatingBar;

        @ViewBinder
        TextView tvCommentDate;

        @ViewBinder
        TextView tvGroupName;

        @ViewBinder
        TextView tvCommentContent;

        @ViewBinder
        GridView gvComment;

        @ViewBinder
        TextView tvViewMore;

        @ViewBinder
        View bottomLine;

        @ViewBinder
        View dividerLine;

        View rootView;

        public CommentViewHolder(View view) {
            super(view);
            ViewFinder.find(view, this);
            // Five star images for the rating bar
            for (int j = 0; j < 5; j++) {
                // Each star is 13dp square, worked out from screenDensity with rounding, and every
                // star after the first gets a 3dp left gap. The stars are created once per holder,
                // so binding only changes their images.
                ImageView iv = new ImageView(view.getContext());
                iv.setScaleType(ScaleType.CENTER_INSIDE);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        (int) (DataMgr.screenDensity * 13 + 0.5), (int) (DataMgr.screenDensity * 13 + 0.5));
                if (j != 0) {
                    p.leftMargin = DataMgr.dip2px(3);
                }
                iv.setLayoutParams(p);
                llRatingBar.addView(iv);
            }
            this.rootView = view;
        }

    }

    /**
     * Holds the tag list view that receives the recommended-food labels.
     */
    public static class FoodViewHolder extends ViewHolder {

        @ViewBinder
        POIDetailFoodTagListView tagContainer;

        public FoodViewHolder(View view) {
            super(view);
            ViewFinder.find(view, this);
        }

    }

}
