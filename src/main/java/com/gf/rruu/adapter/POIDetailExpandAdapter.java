/*
 * Drives a five-group expandable list for one point-of-interest detail page, taking all content
 * from the single POIDetailBean given to the constructor rather than from getChild or getGroup.
 * Fixed positions in GroupIndex map to header layouts through getGroupType and to row layouts
 * through getChildType. getGroupView and getChildView then inflate a layout and keep a holder in
 * the view's tag. The top banner row, the info row and the nearby grid are filled only when first
 * inflated, while product and comment rows are rebound on every call. The tabListenr field must be
 * set before the info header is first built, and showAllDescription is shared state that the info
 * row reads and toggles.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.CommentListActivity;
import com.gf.rruu.activity.MapActivity;
import com.gf.rruu.activity.POIDetailActivity;
import com.gf.rruu.activity.ProductDetailActivity;
import com.gf.rruu.activity.ViewBigImageActivity;
import com.gf.rruu.bean.CommentBean;
import com.gf.rruu.bean.POIDetailBean;
import com.gf.rruu.bean.ProductBriefBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.map.CustomMarker;
import com.gf.rruu.map.GoogleChinaTileSource;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.view.CCTabView;
import com.gf.rruu.view.MyGridView;
import com.gf.rruu.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.third.view.allen.DeleteLineTextView;
import com.third.view.banner.CBPageAdapter;
import com.third.view.banner.CBViewHolderCreator;
import com.third.view.banner.ConvenientBanner;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * 目的地适配器
 */
public class POIDetailExpandAdapter extends BaseExpandableListAdapter {
    /**
     * Used for inflating, resources, image loading and launching activities; the nearby grid's
     * click handler casts it to Activity, so it must be one there.
     */
    private Context context;
    /**
     * The only data source: getChild and getGroup return placeholders, so every view reads lists
     * such as comments, poi_about and poi_near straight from this bean.
     */
    private POIDetailBean dataBean;
    /**
     * Created inside the info group header the first time that header is inflated; null until
     * then, and replaced whenever the header is inflated again.
     */
    public CCTabView tab;
    /**
     * Handed to the tab strip once, when it is created; assigning a new listener afterwards does
     * not reach a tab that already exists.
     */
    public CCTabView.CCTabViewListener tabListenr;

    /**
     * 构造方法
     *
     * @param context
     * @param dataBean
     */
    public POIDetailExpandAdapter(Context context, POIDetailBean dataBean) {
        this.context = context;
        this.dataBean = dataBean;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Placeholder value; the views never use it and index dataBean by position instead.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions inside the group, so they repeat across groups;
        // BaseExpandableListAdapter combines them with the group id into a combined id.
        return childPosition;
    }

    /**
     * 按不同分组读取子项数据
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Near always has one row holding a grid; Product and Comment have one row per item, or a
        // single placeholder row when the list is empty; Top and Info have one row each. Example:
        // 3 comments give 3 rows, an empty or null list gives 1 "no data" row.
        if (groupPosition == GroupIndex.Near) {
            return 1;
        } else if (groupPosition == GroupIndex.Product) {
            if (CollectionUtils.isNotEmpty(dataBean.poi_about)) {
                return dataBean.poi_about.size();
            }
        } else if (groupPosition == GroupIndex.Comment) {
            if (CollectionUtils.isNotEmpty(dataBean.comments)) {
                return dataBean.comments.size();
            }
        } else {
            return 1;
        }
        // Reached when the product or comment list is null or empty, leaving exactly one row for
        // the placeholder text.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Placeholder; headers take their text from dataBean, not from this value.
        return 0;
    }

    @Override
    public int getGroupCount() {
        // Fixed at five to match GroupIndex positions 0 through 4.
        return 5;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids equal positions, consistent with hasStableIds returning true.
        return groupPosition;
    }

    /**
     * 按分组读取类型id
     */
    @Override
    public int getGroupType(int groupPosition) {
        // Top has no branch here, so position 0 falls through to GroupType.Empty and gets a blank
        // header.
        if (groupPosition == GroupIndex.Info) {
            return GroupType.Info;
        } else if (groupPosition == GroupIndex.Comment) {
            return GroupType.Comment;
        } else if (groupPosition == GroupIndex.Product) {
            return GroupType.Product;
        } else if (groupPosition == GroupIndex.Near) {
            return GroupType.Near;
        }
        return GroupType.Empty;
    }

    /**
     * 列表中分组布局样式种类
     */
    @Override
    public int getGroupTypeCount() {
        // Every GroupType value (0 to 4) must be below this count, because list view types must
        // lie in 0 to count minus 1.
        return 6;
    }

    /**
     * 按分组设置标题
     */
    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The header type decides which holder class sits in convertView's tag; the list only
        // recycles views of the same type, so the tag casts below match.
        int type = getGroupType(groupPosition);
        if (type == GroupType.Info) {
            // The tab strip and its three titles are built only on first inflation; a recycled
            // info header keeps the titles and counts it had when created.
            GroupInfoHolder holder;
            if (convertView == null) {
                holder = new GroupInfoHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_poi_detail_info_group, null);
                holder.llTabContainer = (LinearLayout) convertView.findViewById(R.id.llTabContainer);
                // Titles in order: basic info, comments with count, related products with count.
                // With 4 comments the second reads "用户评价 (4)"; with none the count suffix is
                // dropped.
                List<SpannableStringBuilder> titles = new ArrayList<>();
                String title = "基本信息";
                SpannableStringBuilder infoTitle = new SpannableStringBuilder(title);
                titles.add(infoTitle);
                int commentCount = 0;
                // A null list counts as zero, which selects the title without a count.
                if (dataBean.comments != null) {
                    commentCount = dataBean.comments.size();
                }
                if (commentCount > 0) {
                    title = "用户评价" + " (" + commentCount + ")";
                } else {
                    title = "用户评价";
                }
                SpannableStringBuilder commentTitle = new SpannableStringBuilder(title);
                titles.add(commentTitle);
                int productCount = 0;
                if (dataBean.poi_about != null) {
                    productCount = dataBean.poi_about.size();
                }
                if (productCount > 0) {
                    title = "相关产品" + " (" + productCount + ")";
                } else {
                    title = "相关产品";
                }
                SpannableStringBuilder productTitle = new SpannableStringBuilder(title);
                titles.add(productTitle);
                // Each newly built tab overwrites the public field, so callers always reach the
                // most recently inflated tab.
                tab = new CCTabView(context);
                tab.setTextSize(16);
                tab.initViewForSpannable(titles);
                holder.llTabContainer.addView(tab);
                // Attached after initViewForSpannable, using whatever tabListenr holds at this
                // moment.
                tab.setCCTabViewListener(tabListenr);
                convertView.setTag(holder);
            } else {
                holder = (GroupInfoHolder) convertView.getTag();
            }
        } else if (type == GroupType.Product || type == GroupType.Comment || type == GroupType.Near) {
            // Comment, product and nearby headers share one layout; only the title text and
            // divider visibility differ.
            GroupHolder holder;
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_poi_detail_group_header, null);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.diverLine = (View) convertView.findViewById(R.id.diverLine);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            // Reset to visible first, because a recycled header may have had its divider hidden
            // for an empty list.
            holder.diverLine.setVisibility(View.VISIBLE);
            if (type == GroupType.Comment) {
                holder.tvTitle.setText("用户评价");
                // No divider when nothing follows it: the comment list is null or empty.
                if (CollectionUtils.isEmpty(dataBean.comments)) {
                    holder.diverLine.setVisibility(View.GONE);
                }
            } else if (type == GroupType.Product) {
                holder.tvTitle.setText("相关产品");
                // Same rule for the related-product list.
                if (CollectionUtils.isEmpty(dataBean.poi_about)) {
                    holder.diverLine.setVisibility(View.GONE);
                }
            } else if (type == GroupType.Near) {
                holder.tvTitle.setText("附近景点");
            } else {

                holder.tvTitle.setText("");
            }

        } else {
            // The top group's header is a bare View with no content, so the banner row shows
            // without a visible header.
            if (convertView == null) {
                GroupEmptyHolder holder = new GroupEmptyHolder();
                convertView = new View(context);
                convertView.setTag(holder);
            } else {
                GroupEmptyHolder holder = (GroupEmptyHolder) convertView.getTag();
            }
        }
        return convertView;
    }

    /**
     * 按不同分组返回子项所属的布局样式id
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The type depends on the group alone and ignores childPosition, so every row in a group
        // shares one type, including the placeholder row of an empty group.
        if (groupPosition == GroupIndex.Top) {
            return ChildType.Top;
        } else if (groupPosition == GroupIndex.Info) {
            return ChildType.Info;
        } else if (groupPosition == GroupIndex.Product) {
            return ChildType.Product;
        } else if (groupPosition == GroupIndex.Comment) {
            return ChildType.Comment;
        } else if (groupPosition == GroupIndex.Near) {
            return ChildType.Near;
        }
        // Fallback for positions outside 0 to 4.
        return ChildType.Empty;
    }

    /**
     * 列表子项种类
     */
    @Override
    public int getChildTypeCount() {
        // Every ChildType value (0 to 5) must be below this count.
        return 7;
    }

    /**
     * 按布局样式设置按组内容与事件
     */
    @SuppressLint("InflateParams")
    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
                             View convertView, ViewGroup parent) {
        int type = getChildType(groupPosition, childPosition);
        if (type == ChildType.Top) {
            // Top row: banner, titles and stars are bound only on first inflation; a recycled top
            // row is returned as it is.
            ChildTopHolder holder;
            if (convertView == null) {
                holder = new ChildTopHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_poi_detail_top_child, null);
                holder.imageBanner = (ConvenientBanner) convertView.findViewById(R.id.imageBanner);
                holder.tvPageIndex = (TextView) convertView.findViewById(R.id.tvPageIndex);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.tvMark = (TextView) convertView.findViewById(R.id.tvMark);
                holder.tvTitle_EN = (TextView) convertView.findViewById(R.id.tvTitle_EN);
                holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
                holder.llRatingBar = (LinearLayout) convertView.findViewById(R.id.llRatingBar);
                holder.rlImageContainer = (RelativeLayout) convertView.findViewById(R.id.rlImageContainer);
                // Final copy for the listener, which shows a one-based page counter: page index 2
                // of 6 images reads "3/6".
                final ChildTopHolder _holder = holder;
                holder.imageBanner.pageListener = new ConvenientBanner.PageChangedListener() {
                    @Override
                    public void onChanged(int curp) {
                        _holder.tvPageIndex.setText((curp + 1) + "/" + dataBean.poi_images.size());
                    }
                };
                // poi_images must be non-null here, since size() is called directly; the counter
                // starts at the first page.
                holder.tvPageIndex.setText("1" + "/" + dataBean.poi_images.size());
                setImageBanner(holder.imageBanner);
                holder.tvTitle.setText(dataBean.poi_title_cn);
                holder.tvTitle_EN.setText(dataBean.poi_title_en);
                holder.tvScore.setText(dataBean.poi_score);
                // poi_mark must be non-null; only the exact string "1" shows the mark, and other
                // values use INVISIBLE so its space stays reserved.
                if (dataBean.poi_mark.equals("1")) {
                    holder.tvMark.setVisibility(View.VISIBLE);
                } else {
                    holder.tvMark.setVisibility(View.INVISIBLE);
                }
                // Builds five star views of 16x15 dp, converted to pixels with +0.5 rounding; at
                // density 1.5 that is 24x23 px (24.5 truncates to 24, 23.0 stays 23).
                for (int i = 0; i < 5; i++) {
                    ImageView iv = new ImageView(context);
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                            (int) (16 * DataMgr.screenDensity + 0.5), (int) (15 * DataMgr.screenDensity + 0.5));
                    p.rightMargin = (int) (3 * DataMgr.screenDensity + 0.5);
                    iv.setLayoutParams(p);
                    holder.llRatingBar.addView(iv);
                    // Star i (zero-based) is full when the score exceeds i+0.5, half when it
                    // exceeds i, otherwise empty. Score 3.2: stars 0 to 2 are full, star 3 is half
                    // (3.5 is not below 3.2 but 3 is), star 4 is empty. poi_score must parse as a
                    // float or Float.valueOf throws.
                    if ((i + 0.5) < Float.valueOf(dataBean.poi_score)) {
                        iv.setImageResource(R.drawable.ty_xingxing1);
                    } else if (i < Float.valueOf(dataBean.poi_score)) {
                        iv.setImageResource(R.drawable.ty_xingxing3);
                    } else {
                        iv.setImageResource(R.drawable.ty_xingxing2);
                    }

                }
                // The image area spans the screen width with height width × 0.90625; a 1080 px
                // screen gives 979 px (978.75 + 0.5, truncated).
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DataMgr.screenWidth,
                        (int) (DataMgr.screenWidth * 0.90625F + 0.5));
                holder.rlImageContainer.setLayoutParams(param);
                convertView.setTag(holder);
            } else {
                holder = (ChildTopHolder) convertView.getTag();
            }
        } else if (type == ChildType.Info) {
            // Info row: also bound only on first inflation, so a recycled info row keeps the text
            // and map it was built with.
            ChildInfoHolder holder;
            if (convertView == null) {
                holder = new ChildInfoHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_poi_detail_info_child, null);
                holder.llAddress = (LinearLayout) convertView.findViewById(R.id.llAddress);
                holder.llBestTime = (LinearLayout) convertView.findViewById(R.id.llBestTime);
                holder.llDes = (LinearLayout) convertView.findViewById(R.id.llDes);
                holder.llOpenTime = (LinearLayout) convertView.findViewById(R.id.llOpenTime);
                holder.llPhone = (LinearLayout) convertView.findViewById(R.id.llPhone);
                holder.llPlayTime = (LinearLayout) convertView.findViewById(R.id.llPlayTime);
                holder.llStopTime = (LinearLayout) convertView.findViewById(R.id.llStopTime);
                holder.mapView = (MapView) convertView.findViewById(R.id.mapView);
                holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
                holder.tvBestTime = (TextView) convertView.findViewById(R.id.tvBestTime);
                holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
                holder.tvOpenTime = (TextView) convertView.findViewById(R.id.tvOpenTime);
                holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
                holder.tvPlayTime = (TextView) convertView.findViewById(R.id.tvPlayTime);
                holder.tvStopTime = (TextView) convertView.findViewById(R.id.tvStopTime);
                holder.tvViewAll = (TextView) convertView.findViewById(R.id.tvViewAll);
                holder.llViewAllContainer = (LinearLayout) convertView.findViewById(R.id.llViewAllContainer);
                holder.ivViewAllMark = (ImageView) convertView.findViewById(R.id.ivViewAllMark);
                holder.llSpecialOpenTime = (LinearLayout) convertView.findViewById(R.id.llSpecialOpenTime);
                holder.tvSpecialOpenTime = (TextView) convertView.findViewById(R.id.tvSpecialOpenTime);

                DataMgr.setPermissionWriteExternalStorage(context);

                holder.tvDes.setText(dataBean.poi_desc);
                if (CollectionUtils.isNotEmpty(dataBean.poi_open_time)) {
                    // Opening periods are joined as "start至end" with one space between entries, so
                    // two periods give "a至b c至d"; an empty list hides the whole line.
                    StringBuffer sb = new StringBuffer();
                    for (POIDetailBean.POIDetailOpenTimeBean model : dataBean.poi_open_time) {
                        if (sb.length() > 0) {
                            sb.append(" ");
                        }
                        sb.append(model.start + "至" + model.end);
                    }
                    holder.tvOpenTime.setText(sb.toString());
                    holder.llOpenTime.setVisibility(View.VISIBLE);
                } else {
                    holder.llOpenTime.setVisibility(View.GONE);
                }
                // Special opening periods use the same joining rule.
                if (CollectionUtils.isNotEmpty(dataBean.poi_special_time)) {
                    holder.llSpecialOpenTime.setVisibility(View.VISIBLE);
                    StringBuffer sb = new StringBuffer();
                    for (POIDetailBean.POIDetailSpecialTimeBean model : dataBean.poi_special_time) {
                        if (sb.length() > 0) {
                            sb.append(" ");
                        }
                        sb.append(model.start + "至" + model.end);
                    }
                    holder.tvSpecialOpenTime.setText(sb.toString());
                } else {
                    holder.llSpecialOpenTime.setVisibility(View.GONE);
                }
                // Closure periods use the same joining rule.
                if (CollectionUtils.isNotEmpty(dataBean.poi_stop_time)) {
                    StringBuffer sb = new StringBuffer();
                    for (POIDetailBean.POIDetailStopTimeBean model : dataBean.poi_stop_time) {
                        if (sb.length() > 0) {
                            sb.append(" ");
                        }
                        sb.append(model.start + "至" + model.end);
                    }
                    holder.tvStopTime.setText(sb.toString());
                    holder.llStopTime.setVisibility(View.VISIBLE);
                } else {
                    holder.llStopTime.setVisibility(View.GONE);
                }
                if (StringUtils.isNotEmpty(dataBean.poi_phone)) {
                    holder.tvPhone.setText(dataBean.poi_phone);
                    holder.llPhone.setVisibility(View.VISIBLE);
                } else {
                    holder.llPhone.setVisibility(View.GONE);
                }
                // Play time uses the first non-empty of _middle, then _long, then _short; if all
                // three are empty, or the object is null, the line is hidden.
                if (dataBean.poi_play_time != null) {
                    String text = "";
                    if (StringUtils.isNotEmpty(dataBean.poi_play_time._middle)) {
                        text = dataBean.poi_play_time._middle;
                    } else if (StringUtils.isNotEmpty(dataBean.poi_play_time._long)) {
                        text = dataBean.poi_play_time._long;
                    } else if (StringUtils.isNotEmpty(dataBean.poi_play_time._short)) {
                        text = dataBean.poi_play_time._short;
                    }
                    if (StringUtils.isNotEmpty(text)) {
                        holder.tvPlayTime.setText(text);
                        holder.llPlayTime.setVisibility(View.VISIBLE);
                    } else {
                        holder.llPlayTime.setVisibility(View.GONE);
                    }
                } else {
                    holder.llPlayTime.setVisibility(View.GONE);
                }
                if (dataBean.poi_optimal != null) {
                    // Best season is shown as start至end followed by a month suffix.
                    holder.tvBestTime.setText(dataBean.poi_optimal.start + "至" + dataBean.poi_optimal.end + "月份");
                    holder.llBestTime.setVisibility(View.VISIBLE);
                } else {
                    holder.llBestTime.setVisibility(View.GONE);
                }
                // Here the map's visibility follows the address, but the coordinate check below
                // overrides it once the location parses.
                if (StringUtils.isNotEmpty(dataBean.poi_address)) {
                    holder.tvAddress.setText(dataBean.poi_address);
                    holder.llAddress.setVisibility(View.VISIBLE);
                    holder.mapView.setVisibility(View.VISIBLE);
                } else {
                    holder.llAddress.setVisibility(View.GONE);
                    holder.mapView.setVisibility(View.GONE);
                }
                // Tiles may be fetched over the network from the custom tile source; zoom 16 is
                // set before the map is centred.
                holder.mapView.setUseDataConnection(true);
                holder.mapView.setTileSource(new GoogleChinaTileSource());
                IMapController mMapController = holder.mapView.getController();
                mMapController.setZoom(16);
                String location = dataBean.poi_location;
                // The character class splits on an ASCII comma, a full-width comma or a literal
                // '|' (a pipe inside brackets is not alternation), so "31.2,121.5" yields two
                // parts. poi_location must be non-null. Any part count other than two leaves the
                // map without a centre or marker.
                String[] loc = location.split("[,|，]");
                if (loc != null && loc.length == 2) {
                    // Any failure while parsing or setting up the map is caught and printed, and
                    // the row keeps whatever was bound before it.
                    try {
                        final double aLatitude = Double.valueOf(loc[0]);
                        final double aLongitude = Double.valueOf(loc[1]);
                        // Latitude within ±90 and longitude within ±180 show the map; out-of-range
                        // pairs hide it, though the centre and marker are still set.
                        if (Math.abs(aLatitude) <= 90 && Math.abs(aLongitude) <= 180) {
                            holder.mapView.setVisibility(View.VISIBLE);
                        } else {
                            holder.mapView.setVisibility(View.GONE);
                        }
                        GeoPoint startPoint = new GeoPoint(aLatitude, aLongitude);
                        mMapController.setCenter(startPoint);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.ditu_dizhi);
                        ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
                        // A single item with empty title and snippet, drawn with the address pin
                        // drawable.
                        OverlayItem item = new OverlayItem("", "", startPoint);
                        item.setMarker(drawable);
                        items.add(item);
                        CustomMarker marker = new CustomMarker(items,
                                new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
                            @Override
                            public boolean onItemSingleTapUp(int index, OverlayItem item) {

                                return false;
                            }

                            @Override
                            public boolean onItemLongPress(int index, OverlayItem item) {

                                return false;
                            }
                        }, holder.mapView.getResourceProxy());
                        holder.mapView.getOverlays().add(marker);
                        // Redraws so the newly added marker overlay appears.
                        holder.mapView.invalidate();
                        holder.mapView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The map tap opens MapActivity with the title, address and parsed
                                // coordinates; the first image is sent as a thumbnail only when
                                // the image list is non-empty.
                                Bundle b = new Bundle();
                                b.putString("title", dataBean.poi_title_cn);
                                b.putString("subtitle", dataBean.poi_address);
                                b.putDouble("latitude", aLatitude);
                                b.putDouble("longitude", aLongitude);
                                if (dataBean.poi_images.size() > 0) {
                                    b.putString("image_small", dataBean.poi_images.get(0));
                                }
                                b.putBoolean("showChar", false);
                                UIHelper.startActivity(context, MapActivity.class, b);
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // The starting state comes from the adapter-wide showAllDescription, so a
                // re-inflated info row keeps the last expanded or collapsed state. Expanded allows
                // a very large line count; collapsed fixes the description at three lines.
                if (showAllDescription) {
                    holder.tvViewAll.setText("收起");
                    holder.ivViewAllMark.setImageResource(R.drawable.ty_gengduo_shang);
                    holder.tvDes.setMaxLines(1000);
                } else {
                    holder.tvViewAll.setText("展开");
                    holder.ivViewAllMark.setImageResource(R.drawable.ty_gengduo1);
                    holder.tvDes.setLines(3);
                }
                final ChildInfoHolder _holder = holder;
                holder.llViewAllContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Flips the shared flag and updates this holder's views directly, without
                        // asking the list to rebind.
                        showAllDescription = !showAllDescription;
                        if (showAllDescription) {
                            _holder.tvViewAll.setText("收起");
                            _holder.ivViewAllMark.setImageResource(R.drawable.ty_gengduo_shang);
                            _holder.tvDes.setMaxLines(1000);
                        } else {
                            _holder.tvViewAll.setText("展开");
                            _holder.ivViewAllMark.setImageResource(R.drawable.ty_gengduo1);
                            _holder.tvDes.setLines(3);
                        }
                    }
                });

                convertView.setTag(holder);
            } else {
                holder = (ChildInfoHolder) convertView.getTag();
            }
        } else if (type == ChildType.Product) {
            // Product row: rebound on every call; when poi_about is empty, the single child is
            // placeholder text instead.
            if (CollectionUtils.isNotEmpty(dataBean.poi_about)) {
                ChildProductHolder holder;
                if (convertView == null) {
                    holder = new ChildProductHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_poi_detail_child_product, null);
                    holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
                    holder.ivMark = (ImageView) convertView.findViewById(R.id.ivMark);
                    holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                    holder.tvOldPrice = (TextView) convertView.findViewById(R.id.tvOldPrice);
                    holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
                    holder.tvCommentsNum = (TextView) convertView.findViewById(R.id.tvCommentsNum);
                    holder.llRatingBar = (LinearLayout) convertView.findViewById(R.id.llRatingBar);
                    holder.llTagContainer = (LinearLayout) convertView.findViewById(R.id.llTagContainer);
                    holder.llContainer = (LinearLayout) convertView.findViewById(R.id.llContainer);
                    holder.bottomLine = (View) convertView.findViewById(R.id.bottomLine);
                    // Five 11x11 dp star views are created once per inflation and reused by index
                    // on every bind.
                    for (int i = 0; i < 5; i++) {
                        ImageView iv = new ImageView(context);
                        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                                (int) (11 * DataMgr.screenDensity + 0.5), (int) (11 * DataMgr.screenDensity + 0.5));
                        iv.setLayoutParams(p);
                        holder.llRatingBar.addView(iv);
                    }
                    convertView.setTag(holder);
                } else {
                    holder = (ChildProductHolder) convertView.getTag();
                }
                // childPosition indexes poi_about directly; it stays in range because
                // getChildrenCount returned the list's size.
                final ProductBriefBean bean = dataBean.poi_about.get(childPosition);
                holder.tvTitle.setText(bean.Title);

                // The tag records the URL already loaded, so a recycled row showing the same
                // product skips reloading. An empty URL clears the image.
                if (StringUtils.isNotEmpty(bean.ViewImage) && !bean.ViewImage.equals(holder.ivPicture.getTag())) {
                    holder.ivPicture.setTag(bean.ViewImage);
                    ImageLoader.getInstance().displayImage(bean.ViewImage, holder.ivPicture, DataMgr.options);
                } else if (StringUtils.isEmpty(bean.ViewImage)) {
                    // With an empty URL, any pending load for this view is cancelled so an earlier
                    // request does not land in the recycled row, then the tag and drawable are
                    // cleared.
                    ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
                    holder.ivPicture.setTag(null);
                    holder.ivPicture.setImageDrawable(null);
                }
                holder.tvPrice.setText(bean.NowPrice);
                // DaoDaoPoint must be non-null. The score gets the "分" suffix or is cleared, so a
                // recycled row never shows a previous product's score.
                if (StringUtils.isNotEmpty(bean.DaoDaoPoint.point)) {
                    holder.tvScore.setText(bean.DaoDaoPoint.point + "分");
                } else {
                    holder.tvScore.setText("");
                }
                if (StringUtils.isNotEmpty(bean.comments_num)) {
                    holder.tvCommentsNum.setText(bean.comments_num + "个评价");
                } else {
                    holder.tvCommentsNum.setText("");
                }
                // Compares current and original price as floats; unparseable text raises
                // NumberFormatException, which is only logged, and the old-price text is still set
                // below.
                try {
                    if (Float.parseFloat(bean.NowPrice) >= Float.parseFloat(bean.OrgPrice)) {
                        ((DeleteLineTextView) holder.tvOldPrice).setShowDeleteLine(false);
                        holder.tvOldPrice.setVisibility(View.GONE);
                    } else {
                        ((DeleteLineTextView) holder.tvOldPrice).setShowDeleteLine(true);
                        holder.tvOldPrice.setVisibility(View.GONE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                holder.tvOldPrice.setText("¥" + bean.OrgPrice);
                // With one-based i, a star is full when the score exceeds i-0.5 and half when it
                // exceeds i-1. Score 4.5: stars 1 to 4 are full, and star 5 is half (4.5 is not
                // below 4.5, but 4 is).
                if (StringUtils.isNotEmpty(bean.DaoDaoPoint.point) && Float.valueOf(bean.DaoDaoPoint.point) > 0) {
                    holder.llRatingBar.setVisibility(View.GONE);
                    for (int i = 1; i <= 5; i++) {
                        ImageView iv = (ImageView) holder.llRatingBar.getChildAt(i - 1);
                        if ((i - 0.5) < Float.valueOf(bean.DaoDaoPoint.point)) {
                            iv.setImageResource(R.drawable.ty_xingxing1);
                        } else if ((i - 1) < Float.valueOf(bean.DaoDaoPoint.point)) {
                            iv.setImageResource(R.drawable.ty_xingxing3);
                        } else {
                            iv.setImageResource(R.drawable.ty_xingxing2);
                        }
                    }
                } else {
                    holder.llRatingBar.setVisibility(View.GONE);
                }
                // Cleared on each bind so labels and the video icon of a previously shown product
                // do not pile up in a recycled row.
                holder.llContainer.removeAllViews();
                int count = 0;
                // Takes the smaller of the label count and 3, so five labels show the first three.
                if (CollectionUtils.getSize(bean.RecomLabels) > 3) {
                    count = 3;
                } else {
                    count = CollectionUtils.getSize(bean.RecomLabels);
                }
                for (int i = 0; i < count; i++) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View item = inflater.inflate(R.layout.item_product_tag, null);
                    TextView tvName = (TextView) item.findViewById(R.id.tvName);
                    tvName.setText(bean.RecomLabels.get(i).RecomLabelTitle);
                    holder.llContainer.addView(item);
                }
                // Only the two exact label strings choose a badge drawable; any other value, or an
                // empty one, hides the badge.
                if (StringUtils.isNotEmpty(bean.IsBigSale)) {
                    if (bean.IsBigSale.equals("热卖")) {
                        holder.ivMark.setImageResource(R.drawable.remai_v6);
                        holder.ivMark.setVisibility(View.VISIBLE);
                    } else if (bean.IsBigSale.equals("特价")) {
                        holder.ivMark.setImageResource(R.drawable.tajia_v6);
                        holder.ivMark.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivMark.setVisibility(View.GONE);
                    }
                } else {
                    holder.ivMark.setVisibility(View.GONE);
                }
                // The bottom line is drawn only under the last product row.
                if (isLastChild) {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                } else {
                    holder.bottomLine.setVisibility(View.GONE);
                }
                // The video icon goes after the labels, with a 2 dp left margin only when at least
                // one label precedes it.
                if (bean.IsHaveVideo == 1) {
                    ImageView ivVideo = new ImageView(context);
                    ivVideo.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DataMgr.dip2px(17),
                            DataMgr.dip2px(11));
                    if (count > 0) {
                        params.leftMargin = DataMgr.dip2px(2);
                    }
                    ivVideo.setLayoutParams(params);
                    ivVideo.setImageResource(R.drawable.sp);
                    holder.llContainer.addView(ivVideo);
                }

                // A row click logs an analytics event, then opens product detail with this
                // product's TravelID and title.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MobclickAgent.onEvent(context, "poi_detail_goto_product_detail_click_event");// 统计产品详情点击事件
                        Bundle b = new Bundle();
                        b.putString("Travel_ID", bean.TravelID);
                        b.putString("Top_Title", bean.Title);
                        UIHelper.startActivity(context, ProductDetailActivity.class, b);
                    }
                });
            } else {
                // Placeholder row: built once with fixed text, so a recycled one needs no
                // rebinding.
                if (convertView == null) {
                    ChildNoDataHolder holder = new ChildNoDataHolder();
                    TextView tv = new TextView(context);
                    tv.setText("暂无相关产品");
                    tv.setTextColor(context.getResources().getColor(R.color.gray_999999));
                    tv.setTextSize(13f);
                    tv.setGravity(Gravity.CENTER);
                    tv.setPadding(0, DataMgr.dip2px(15), 0, DataMgr.dip2px(30));
                    AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT);
                    tv.setLayoutParams(p);
                    convertView = tv;
                    convertView.setTag(holder);
                } else {
                    ChildNoDataHolder holder = (ChildNoDataHolder) convertView.getTag();
                }
            }
        } else if (type == ChildType.Near) {
            // Nearby row: the grid and its adapter are set up only on first inflation, fed with
            // poi_near.
            if (convertView == null) {
                final ChildNearHolder holder = new ChildNearHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_poi_detail_near, null);
                holder.gvContent = (GridView) convertView.findViewById(R.id.gvContent);
                POIDetailNearAdapter adapter = new POIDetailNearAdapter(context);
                holder.gvContent.setAdapter(adapter);
                adapter.setDataList(dataBean.poi_near);
                adapter.notifyDataSetChanged();
                holder.gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        Bundle b = new Bundle();
                        b.putString("POI_ID", dataBean.poi_near.get(arg2).poi_id);
                        UIHelper.startActivity(context, POIDetailActivity.class, b);
                        // context must be an Activity here, or the cast throws ClassCastException.
                        Activity activity = (Activity) context;// 关闭当前详情页
                        activity.finish();
                    }
                });
                convertView.setTag(holder);
            } else {
                ChildNearHolder holder = (ChildNearHolder) convertView.getTag();
            }
        } else if (type == ChildType.Comment) {
            // Comment row: rebound on every call from comments.get(childPosition); an empty list
            // gives the placeholder instead.
            if (CollectionUtils.isNotEmpty(dataBean.comments)) {
                ChildCommentHolder holder;
                if (convertView == null) {
                    holder = new ChildCommentHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_poi_detail_child_comment, null);
                    holder.ivCommentHead = (RoundImageView) convertView.findViewById(R.id.ivCommentHead);
                    holder.tvCommentData = (TextView) convertView.findViewById(R.id.tvCommentData);
                    holder.tvCommentDate = (TextView) convertView.findViewById(R.id.tvCommentDate);
                    holder.tvCommentName = (TextView) convertView.findViewById(R.id.tvCommentName);
                    holder.llRatingBar = (LinearLayout) convertView.findViewById(R.id.llRatingBar);
                    holder.spliteLine = (View) convertView.findViewById(R.id.spliteLine);
                    for (int i = 0; i < 5; i++) {
                        ImageView iv = new ImageView(context);
                        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                                (int) (11 * DataMgr.screenDensity + 0.5), (int) (11 * DataMgr.screenDensity + 0.5));
                        iv.setLayoutParams(p);
                        holder.llRatingBar.addView(iv);
                    }
                    holder.gvComment = (MyGridView) convertView.findViewById(R.id.gvComment);
                    convertView.setTag(holder);
                } else {
                    holder = (ChildCommentHolder) convertView.getTag();
                }
                final CommentBean bean = dataBean.comments.get(childPosition);
                // The avatar loads on every bind, without the tag check that product pictures use.
                ImageLoader.getInstance().displayImage(bean.UserFace, holder.ivCommentHead, DataMgr.options);
                holder.tvCommentDate.setText(bean.AddTime);
                holder.tvCommentName.setText(bean.UserName);
                holder.tvCommentData.setText(bean.Comment.text);

                // Score and Comment must be non-null, and the point must be numeric, or
                // Float.valueOf throws.
                String score = bean.Score.point;
                // A positive score shows stars with the same thresholds as the product rows; zero
                // or below uses INVISIBLE, which keeps the bar's space in the layout.
                if (Float.valueOf(score) > 0) {
                    holder.llRatingBar.setVisibility(View.VISIBLE);
                    for (int i = 1; i <= 5; i++) {
                        ImageView iv = (ImageView) holder.llRatingBar.getChildAt(i - 1);
                        if ((i - 0.5) < Float.valueOf(score)) {
                            iv.setImageResource(R.drawable.ty_xingxing1);
                        } else if ((i - 1) < Float.valueOf(score)) {
                            iv.setImageResource(R.drawable.ty_xingxing3);
                        } else {
                            iv.setImageResource(R.drawable.ty_xingxing2);
                        }
                    }

                } else {
                    holder.llRatingBar.setVisibility(View.INVISIBLE);
                }
                // Shows at most the first three pictures, so 5 pictures give the first 3; a null
                // or empty list gives an empty grid.
                List<String> imgList = new ArrayList<String>();
                if (CollectionUtils.isNotEmpty(bean.Comment.pics)) {
                    if (bean.Comment.pics.size() > 3) {
                        for (String string : bean.Comment.pics) {
                            if (imgList.size() == 3) {
                                break;
                            }
                            imgList.add(string);
                        }
                    } else {
                        imgList.addAll(bean.Comment.pics);
                    }
                }

                // A new grid adapter is created on every bind, replacing the one left by the
                // recycled row.
                CarRentalInfoCommentImageGridViewAdapter gridViewAdapter = new CarRentalInfoCommentImageGridViewAdapter(
                        context, imgList);
                holder.gvComment.setAdapter(gridViewAdapter);

                // The split line appears only after the last comment.
                if (isLastChild) {
                    holder.spliteLine.setVisibility(View.VISIBLE);
                } else {
                    holder.spliteLine.setVisibility(View.GONE);
                }

                // Tapping a picture or the row itself opens the full comment list for this
                // comment's TravelID, with type_id "2".
                holder.gvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        Bundle b = new Bundle();
                        b.putString("target_id", bean.TravelID);
                        b.putString("type_id", "2");
                        UIHelper.startActivity(context, CommentListActivity.class, b);
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Bundle b = new Bundle();
                        b.putString("target_id", bean.TravelID);
                        b.putString("type_id", "2");
                        UIHelper.startActivity(context, CommentListActivity.class, b);
                    }
                });
            } else {
                if (convertView == null) {
                    ChildNoDataHolder holder = new ChildNoDataHolder();
                    TextView tv = new TextView(context);
                    tv.setText("暂无评价");
                    tv.setTextColor(context.getResources().getColor(R.color.gray_999999));
                    tv.setTextSize(13f);
                    tv.setGravity(Gravity.CENTER);
                    tv.setPadding(0, DataMgr.dip2px(15), 0, DataMgr.dip2px(30));
                    AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT);
                    tv.setLayoutParams(p);
                    convertView = tv;
                    convertView.setTag(holder);
                } else {
                    ChildNoDataHolder holder = (ChildNoDataHolder) convertView.getTag();
                }
            }
        } else {
            // Child types without a branch get a blank View.
            if (convertView == null) {
                ChildEmptyHolder holder = new ChildEmptyHolder();
                convertView = new View(context);
                convertView.setTag(holder);
            } else {
                ChildEmptyHolder holder = (ChildEmptyHolder) convertView.getTag();
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from positions, so an id follows a slot in the list rather than a particular
        // item.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets ExpandableListView deliver clicks on every child row.
        return true;
    }

    /**
     * View-type ids returned by getChildType; interface fields are implicitly static final, and
     * values must stay within 0 to getChildTypeCount() - 1.
     */
    private interface ChildType {
        public final int Empty = 0;
        public final int Top = 1;
        public final int Info = 2;
        public final int Comment = 3;
        public final int Product = 4;
        public final int Near = 5;
    }

    /**
     * Fixed group positions; their order is the display order, from the top banner down to the
     * nearby grid.
     */
    private interface GroupIndex {
        public final int Top = 0;
        public final int Info = 1;
        public final int Comment = 2;
        public final int Product = 3;
        public final int Near = 4;
    }

    /**
     * Header view types; the Top position has no entry of its own and uses Empty.
     */
    private interface GroupType {
        public final int Empty = 0;
        public final int Info = 1;
        public final int Comment = 2;
        public final int Product = 3;
        public final int Near = 4;
    }

    /**
     * Adapter-wide expand state of the description: read when the info row is inflated and flipped
     * by its toggle.
     */
    private boolean showAllDescription = false;

    /**
     * Cached views of a comment row, kept in the row's tag; llRatingBar holds the five star views
     * created at inflation.
     */
    static class ChildCommentHolder {
        RoundImageView ivCommentHead;
        TextView tvCommentDate;
        TextView tvCommentName;
        TextView tvCommentData;
        LinearLayout llRatingBar;
        MyGridView gvComment;
        View spliteLine;
    }

    /**
     * Holds the nearby grid, whose adapter is attached once at inflation.
     */
    static class ChildNearHolder {
        GridView gvContent;
    }

    /**
     * Carries no views; it only marks a view as a blank child.
     */
    static class ChildEmptyHolder {
    }

    /**
     * Cached views of the info row; each ll field wraps one labelled line whose visibility follows
     * its data.
     */
    static class ChildInfoHolder {
        LinearLayout llDes;
        TextView tvDes;
        LinearLayout llOpenTime;
        TextView tvOpenTime;
        LinearLayout llStopTime;
        TextView tvStopTime;
        LinearLayout llPhone;
        TextView tvPhone;
        LinearLayout llPlayTime;
        TextView tvPlayTime;
        LinearLayout llBestTime;
        TextView tvBestTime;
        LinearLayout llAddress;
        TextView tvAddress;
        MapView mapView;
        LinearLayout llViewAllContainer;
        TextView tvViewAll;
        ImageView ivViewAllMark;
        LinearLayout llSpecialOpenTime;
        TextView tvSpecialOpenTime;
    }

    /**
     * Cached views of a product row; llRatingBar's children are the five star views created at
     * inflation, and llContainer receives labels and the video icon.
     */
    static class ChildProductHolder {
        ImageView ivPicture;
        ImageView ivMark;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvOldPrice;
        TextView tvScore;
        TextView tvCommentsNum;
        LinearLayout llRatingBar;
        LinearLayout llTagContainer;
        LinearLayout llContainer;
        View bottomLine;
    }

    /**
     * Cached views of the top row, which are filled only once.
     */
    static class ChildTopHolder {
        TextView tvTitle_EN;
        ConvenientBanner imageBanner;
        TextView tvPageIndex;
        TextView tvTitle;
        TextView tvMark;
        TextView tvScore;
        LinearLayout llRatingBar;
        RelativeLayout rlImageContainer;
    }

    /**
     * Carries no views; it only marks the blank header of the top group.
     */
    static class GroupEmptyHolder {
    }

    /**
     * Container into which the tab strip is added once.
     */
    static class GroupInfoHolder {
        LinearLayout llTabContainer;
    }

    /**
     * Title and divider shared by the comment, product and nearby headers.
     */
    static class GroupHolder {
        TextView tvTitle;
        View diverLine;
    }

    /**
     * Marks a placeholder text row; its fixed text needs no lookup.
     */
    static class ChildNoDataHolder {
        TextView tvName;
    }

    /**
     * Does nothing when poi_images is null or empty, leaving the banner without pages. Otherwise
     * each URL becomes one page rendered by a fresh ImageBannerHolder.
     */
    private void setImageBanner(ConvenientBanner imageBanner) {
        if (!CollectionUtils.isEmpty(dataBean.poi_images)) {
            imageBanner
                    .setPages(new CBViewHolderCreator<ImageBannerHolder>() {
                                  @Override
                                  public ImageBannerHolder createHolder() {
                                      ImageBannerHolder holder = new ImageBannerHolder();
                                      return holder;
                                  }
                              },
                            dataBean.poi_images
                    )
                    .setPageTransformer(ConvenientBanner.Transformer.DepthPageTransformer)
                    .setPageIndicator(new int[]{R.drawable.lunbo1_v6, R.drawable.lunbo2_v6});
            // Sized to match its container: screen width by width × 0.90625.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(DataMgr.screenWidth,
                    (int) (DataMgr.screenWidth * 0.90625F + 0.5));
            imageBanner.setLayoutParams(param);
            // Automatic page turning every 5000 ms.
            imageBanner.startTurning(5000L);

        }
    }

    /**
     * Banner page renderer: the banner calls createView before UpdateUI, which depends on
     * imageView having been set.
     */
    public class ImageBannerHolder implements CBPageAdapter.Holder<String> {
        /**
         * Assigned in createView; one image view per holder.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context ctx, final int position, String data) {
            // Loads this page's URL with the shared display options.
            ImageLoader.getInstance().displayImage(data, imageView, DataMgr.options);

            // A page click opens the large-image viewer with the whole list and the tapped index;
            // poi_images is cast to Serializable, so its runtime list type must implement it or
            // the cast throws.
            imageView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle b = new Bundle();
                    b.putString("title", "");
                    b.putInt("index", position);
                    b.putSerializable("data", (Serializable) dataBean.poi_images);
                    UIHelper.startActivity(POIDetailExpandAdapter.this.context, ViewBigImageActivity.class, b);
                }
            });
        }
    }

}
