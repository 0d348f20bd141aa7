/*
 * Feeds an expandable list with the sections of one MainHomeBean_V10: a banner carousel, a
 * category grid, operation tiles in five layouts, a point-of-interest map with a grid, rental
 * promotions, play items, and the product list of one selected tab. getGroupType and getChildType
 * look at homeData to choose a view type for each position. getGroupView and getChildView then
 * inflate the layout for that type, keep its subviews in a holder stored as the view's tag, and
 * bind data read straight from homeData. Positions whose section has no data get an Empty type and
 * render as a bare View. Taps either open an activity directly or go through gotoAction, which
 * turns a type code into a target activity and Bundle, and analytics events are recorded along the
 * way; setData has to run before the list asks for types or views, and setIndexTab picks which
 * pro_adv entry supplies the product rows.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.CarRentalWebViewActivity;
import com.gf.rruu.activity.LimitKillActivity;
import com.gf.rruu.activity.LocalGoodListActivity_V10;
import com.gf.rruu.activity.PlayingActivity;
import com.gf.rruu.activity.PoiOfflineMapActivity;
import com.gf.rruu.activity.PoiOnLineMapActivity;
import com.gf.rruu.activity.ProductDetailActivity;
import com.gf.rruu.activity.PublicWebViewActivity;
import com.gf.rruu.bean.DestinationBean_V10;
import com.gf.rruu.bean.LocalGoodRequestBean;
import com.gf.rruu.bean.MainHomeBean_V10;
import com.gf.rruu.bean.MainHomeBean_V6;
import com.gf.rruu.bean.ProductBean;
import com.gf.rruu.common.BitmapHelper;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.map.CustomMarker;
import com.gf.rruu.map.GoogleChinaTileSource;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.shape.ViewShape;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.FileUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.view.MyGridView;
import com.gf.rruu.view.ProTabView;
import com.gf.rruu.view.RRUUMapView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.third.view.banner.CBPageAdapter;
import com.third.view.banner.CBViewHolderCreator;
import com.third.view.banner.ConvenientBanner;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Group positions 0 to 8 are fixed slots for sections, and the children of a group are the
 * operation blocks, play items or products of that section. The framework recycles views per view
 * type, so a convertView handed back carries the holder class that matches the type computed for
 * that position.
 */
public class HomeViewAdapter_V10 extends BaseExpandableListAdapter {
    /**
     * Not copied: the type and view methods read it at call time, and several click listeners read
     * it when tapped, so replacing it changes what existing listeners act on.
     */
    private MainHomeBean_V10 homeData;
    private Context context;
    /**
     * Index into homeData.pro_adv used for the product rows; it starts at 0, the same entry
     * getGroupType checks to decide whether the product group shows at all.
     */
    private int indexTab = 0;
    /**
     * Public so the owner can assign it directly; when set, it receives the child position of
     * every product row as that row is bound in getChildView.
     */
    public DataScrollListener scrollLister;
    private TabViewListener listener;
    private ArrayList<OverlayItem> items;
    /**
     * Reassigned each time a point-of-interest group view is inflated, so it refers to the
     * controller of the most recently created map.
     */
    private IMapController mMapController;
    private double aLatitude;
    private double aLongitude;
    private ProTabView tab;

    /**
     * The context is kept for inflating layouts, reading string and color resources and starting
     * activities.
     */
    public HomeViewAdapter_V10(Context context) {
        this.context = context;

    }

    /**
     * Only stores the reference; nothing here calls notifyDataSetChanged, so the caller refreshes
     * the list. getGroupType dereferences homeData without a null check, so this must run before
     * the list first asks for group types.
     */
    public void setData(MainHomeBean_V10 data) {
        this.homeData = data;
    }

    /**
     * Chooses the pro_adv entry read by getChildrenCount and by the product rows in getChildView;
     * nothing here refreshes the list.
     */
    public void setIndexTab(int index) {
        this.indexTab = index;
    }

    /**
     * Returns a placeholder; this adapter reads section data from homeData directly and never uses
     * the group or child objects.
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
     * Ids are plain positions; with hasStableIds returning true, id n stays tied to slot n, not to
     * the data shown in it.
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

    /**
     * Fixed group position of each section. These are positions, not view types, and they differ
     * from GroupType for the first three entries (Ads is position 0 but type 1).
     */
    private interface GroupIndex {
        int Ads = 0;
        int Category = 1;
        int Operation = 2;
        int PlayPoi = 4;
        int PlayAdv = 5;
        int RentAdv = 6;
        int ProTitle = 7;
    }

    /**
     * Nine slots, positions 0 to 8; GroupIndex names seven of them, and positions 3 and 8 match no
     * branch in getGroupType, so they come back as Empty and render as blank views.
     */
    @Override
    public int getGroupCount() {
        return 9;
    }

    /**
     * View types returned by getGroupType, with 0 reserved for any slot whose data is absent.
     * getGroupView has no branch for Operation, so an operation group, whose content lives in its
     * children, falls through to the bare-View branch.
     */
    private interface GroupType {
        int Empty = 0;
        int Ads = 1;
        int Category = 2;
        int Operation = 3;
        int PlayPoi = 4;
        int PlayAdv = 5;
        int RentAdv = 6;
        int ProTitle = 7;
    }

    /**
     * Each slot is checked against its own list in homeData: a null or empty list gives Empty,
     * otherwise the slot's type. For example, AdSlots with two entries makes position 0 return Ads
     * (1), and an empty Operations list makes position 2 return Empty (0).
     */
    @Override
    public int getGroupType(int groupPosition) {
        if (groupPosition == GroupIndex.Ads) {
            return CollectionUtils.isNotEmpty(homeData.AdSlots) ? GroupType.Ads : GroupType.Empty;
        } else if (groupPosition == GroupIndex.Category) {
            return homeData.Categorys == null || !CollectionUtils.isNotEmpty(homeData.Categorys.CategoryDetails) ? GroupType.Empty : GroupType.Category;
        } else if (groupPosition == GroupIndex.Operation) {
            return homeData.Operations == null || !CollectionUtils.isNotEmpty(homeData.Operations) ? GroupType.Empty : GroupType.Operation;
        } else if (groupPosition == GroupIndex.PlayPoi) {
            return homeData.play_poi == null || !CollectionUtils.isNotEmpty(homeData.play_poi) ? GroupType.Empty : GroupType.PlayPoi;
        } else if (groupPosition == GroupIndex.RentAdv) {
            return homeData.rent_adv == null || !CollectionUtils.isNotEmpty(homeData.rent_adv) ? GroupType.Empty : GroupType.RentAdv;
        } else if (groupPosition == GroupIndex.PlayAdv) {
            return homeData.play_adv == null || !CollectionUtils.isNotEmpty(homeData.play_adv) ? GroupType.Empty : GroupType.PlayAdv;
        } else if (groupPosition == GroupIndex.ProTitle) {
            // The product header needs pro_adv to be non-empty and its first entry to have
            // products; if entry 0 has an empty prolist, the result is Empty even when later tabs
            // have products.
            return homeData.pro_adv == null || !CollectionUtils.isNotEmpty(homeData.pro_adv) || !CollectionUtils.isNotEmpty(homeData.pro_adv.get(0).prolist) ? GroupType.Empty : GroupType.ProTitle;
        }
        return GroupType.Empty;
    }

    /**
     * The framework keeps one recycle pool per group type and expects getGroupType to return
     * values from 0 to this count minus one; the highest type used here is 7, so 11 covers it.
     */
    @Override
    public int getGroupTypeCount() {
        return 11;
    }

    /**
     * Holders cache the subviews found after inflation, so rebinding a recycled row skips
     * findViewById; each holder is stored with setTag on its row.
     */
    static class GroupAdsHolder {
        ConvenientBanner adsBanner;
    }

    static class GroupCategoryHolder {
        GridView gvCategory;
    }

    static class GroupPlayPoiHolder {
        TextView tvTitle;
        TextView tvContent;
        MyGridView gvPoi;
        TextView tvAllPoi;
        RRUUMapView mapPoi;
        LinearLayout llviewline;
    }

    /**
     * Rental section: one large image plus rows numbered 1 to 3, matching the rent_adv indexes
     * they show.
     */
    static class GroupRentAdvHolder {
        LinearLayout llRen;
        LinearLayout llRen1;
        LinearLayout llRen2;
        LinearLayout llRen3;
        TextView tvTitle;
        TextView tvContent;
        TextView tvTitle1;
        TextView tvContent1;
        TextView tvTitle2;
        TextView tvContent2;
        TextView tvTitle3;
        TextView tvContent3;
        ImageView ivImage;
        ImageView ivImage1;
        ImageView ivImage2;
        ImageView ivImage3;
    }

    /**
     * Shared by the play header and the product header, which inflate the same layout and differ
     * only in their strings and in tvContent visibility.
     */
    static class GroupItemHolder {
        TextView tvTitle;
        TextView tvContent;
    }

    static class GroupProAdvHolder {
        LinearLayout llTopAreaContainer;
    }

    /**
     * Returns the size reported by FileUtils.getFileSize for path/name. The result is 0 when the
     * file does not exist, when the reported size is 0 or less, or when the lookup throws; the
     * exception is printed and swallowed, so callers see 0 rather than a failure.
     */
    private long getFileSize(String path, String name) {
        File file = new File(path, name);
        if (file.exists()) {
            try {
                if (FileUtils.getFileSize(file) > 0) {
                    return FileUtils.getFileSize(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Decides whether the offline map activity can be used. It returns true only when the map
     * archive named after map.mapurl is fully present in the disk files directory and the
     * destination's poi archive is not partially downloaded. A null map or empty mapsize gives
     * false without touching any files.
     */
    public boolean getIsOffLineMap() {
        if (homeData.map != null && StringUtils.isNotEmpty(homeData.map.mapsize)) {
            String mapZipFileName = FileUtils.getFileFullName(homeData.map.mapurl);
            long mapZipLoadSize = getFileSize(FileUtils.getDiskFilesDir(context).getPath(), mapZipFileName);

            // mapsize must be decimal digits; text that Long.parseLong rejects throws
            // NumberFormatException out of this method, and so out of the tap handlers that call
            // it.
            long mapZipSizeLong = Long.parseLong(homeData.map.mapsize);
            FileUtils.getFileFullName(homeData.map.mapsize);

            // Reads the selected destination from the cache under a fixed key. The poi archive
            // name is built from its bourn_id, so bourn_id 12 gives "12_poi.zip", and the same
            // string is the preference key for that archive's expected size.
            DestinationBean_V10.DestinationBournBean destinationBean = (DestinationBean_V10.DestinationBournBean) CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10");
            String poiFileName = destinationBean.bourn_id + "_poi.zip";
            long poiLoadSize = getFileSize(FileUtils.getDiskFilesDir(context).getPath(), poiFileName);
            long poiZipSize = (Long) PreferenceHelper.getFromSharedPreferences(destinationBean.bourn_id + "_poi.zip", "java.lang.Long");
            int mapProgress = 0;

            // Integer percentage, truncated: 4,990,000 bytes of 5,000,000 gives 99.8, cast to 99,
            // so the map counts as incomplete until every byte is present. A file larger than
            // mapsize gives more than 100 and also fails the check below.
            if (mapZipLoadSize > 0) {
                mapProgress = (int) (mapZipLoadSize * 100.0f / (float) mapZipSizeLong);
            }

            // A poi archive that exists but is smaller than the size saved in preferences forces
            // false. A poi file that is absent (size 0) skips this check entirely.
            if (poiLoadSize > 0) {
                if (poiLoadSize < poiZipSize) {
                    return false;
                }
            }

            // Exactly 100 is required; an absent map archive leaves mapProgress at 0 and so gives
            // false.
            if (100 == mapProgress) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Builds the view for one section slot; inflating with a null parent drops the layout root's
     * XML params, which is what the SuppressLint annotation covers. For each type, the layout is
     * inflated and listeners are attached only when convertView is null. A recycled view is
     * returned through its holder without rebinding, except that the category grid is laid out
     * again.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        int groupType = getGroupType(groupPosition);
        GroupAdsHolder adsHolder;
        GroupCategoryHolder categoryHolder;
        GroupPlayPoiHolder playPoiHolder;
        GroupRentAdvHolder rentAdvHolder;
        GroupItemHolder itemHolder;
        // setAdsBanner runs only here, when the banner view is first inflated; the recycled branch
        // does not call it again.
        if (groupType == GroupType.Ads) {
            if (convertView == null) {
                adsHolder = new GroupAdsHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.home_view_group_ads_v6, null);
                adsHolder.adsBanner = (ConvenientBanner) convertView.findViewById(R.id.adsBanner);
                convertView.setTag(adsHolder);
                setAdsBanner(adsHolder.adsBanner, GroupType.Ads);
                adsHolder.adsBanner.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                adsHolder = (GroupAdsHolder) convertView.getTag();
            }
        } else if (groupType == GroupType.Category) {
            // The grid adapter receives CategoryDetails, and the column count is set, only in this
            // inflation branch; the recycled branch below only lays the grid out again.
            if (convertView == null) {
                categoryHolder = new GroupCategoryHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.home_view_group_category_v6, null);
                categoryHolder.gvCategory = (GridView) convertView.findViewById(R.id.gvCategory);
                HomeViewGroupCategoryAdapter_V6 adapter = new HomeViewGroupCategoryAdapter_V6(context);
                categoryHolder.gvCategory.setAdapter(adapter);
                convertView.setTag(categoryHolder);
                adapter.setDataList(homeData.Categorys.CategoryDetails);
                adapter.notifyDataSetChanged();
                // CategoryType "1" gives one column, "2" gives two, and any other value gives
                // four; a null CategoryType throws here, since equals is called on it.
                if (homeData.Categorys.CategoryType.equals("1")) {
                    categoryHolder.gvCategory.setNumColumns(1);
                } else if (homeData.Categorys.CategoryType.equals("2")) {
                    categoryHolder.gvCategory.setNumColumns(2);
                } else {
                    categoryHolder.gvCategory.setNumColumns(4);
                }
                // The tapped detail is looked up in homeData at tap time by grid position and
                // dispatched through gotoAction with no subtype, so a type "0" category opens a
                // product list filtered by goodids.
                categoryHolder.gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MainHomeBean_V6.MainHomeCategoryBean_V6.MainHomeCategoryDetailBean_V6 detailBean = homeData.Categorys.CategoryDetails.get(position);
                        String type = detailBean.PicType;
                        gotoAction(detailBean.PicType, detailBean.Code, detailBean.Title);
                    }
                });
            } else {
                categoryHolder = (GroupCategoryHolder) convertView.getTag();
            }
            // Runs for fresh and recycled views alike, so the grid is measured again each time the
            // row is bound.
            categoryHolder.gvCategory.requestLayout();
            categoryHolder.gvCategory.invalidate();
        } else if (groupType == GroupType.PlayPoi) {
            if (convertView == null) {
                playPoiHolder = new GroupPlayPoiHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.home_view_group_playpoi, null);
                playPoiHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                playPoiHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                playPoiHolder.tvAllPoi = (TextView) convertView.findViewById(R.id.tvAllPoi);
                playPoiHolder.mapPoi = (RRUUMapView) convertView.findViewById(R.id.mapPoi);
                playPoiHolder.gvPoi = (MyGridView) convertView.findViewById(R.id.gvPoi);
                playPoiHolder.llviewline = (LinearLayout) convertView.findViewById(R.id.llviewline);

                // The divider row is hidden when homeData has operation blocks and shown
                // otherwise.
                if (CollectionUtils.isNotEmpty(homeData.Operations)) {
                    playPoiHolder.llviewline.setVisibility(View.GONE);
                } else {
                    playPoiHolder.llviewline.setVisibility(View.VISIBLE);
                }
                playPoiHolder.tvTitle.setText(context.getResources().getString(R.string.main_home_play_poi));
                playPoiHolder.tvContent.setText(context.getResources().getString(R.string.main_home_play_poi_info));
                PlayPoiGridViewAdapter adapter = new PlayPoiGridViewAdapter(context);

                // The grid gets six items when there are at least six, three when there are three
                // to five, and an empty list for one or two. For example, seven entries show the
                // first six and four entries show the first three.
                List<MainHomeBean_V10.MainHomePlayPoiBean_V10> mainHomePlayPoiBeanList = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(homeData.play_poi)) {
                    if (homeData.play_poi.size() >= 6) {
                        for (int i = 0; i < 6; i++) {
                            mainHomePlayPoiBeanList.add(homeData.play_poi.get(i));
                        }
                    } else if (homeData.play_poi.size() >= 3) {
                        for (int i = 0; i < 3; i++) {
                            mainHomePlayPoiBeanList.add(homeData.play_poi.get(i));
                        }
                    }
                    adapter.setDataList(mainHomePlayPoiBeanList);
                    playPoiHolder.gvPoi.setAdapter(adapter);
                }

                // Opens the offline or online poi map, chosen by getIsOffLineMap at tap time, and
                // passes IsMapList=true, which the map tap below does not set.
                playPoiHolder.tvAllPoi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putBoolean("IsMapList", true);
                        if (getIsOffLineMap()) {
                            UIHelper.startActivity(context, PoiOfflineMapActivity.class, b);
                        } else {
                            UIHelper.startActivity(context, PoiOnLineMapActivity.class, b);
                        }
                        DataMgr.recordData("home_playpoi_showall", "首页－周边必玩查看全部");
                    }
                });
                // The preview map has zoom buttons and multi-touch off, keeps the screen on while
                // shown, may fetch tiles over the network from the GoogleChinaTileSource tile
                // source, and cannot zoom out past level 3.
                playPoiHolder.mapPoi.setBuiltInZoomControls(false);
                playPoiHolder.mapPoi.setMultiTouchControls(false);
                playPoiHolder.mapPoi.setKeepScreenOn(true);
                playPoiHolder.mapPoi.setUseDataConnection(true);
                playPoiHolder.mapPoi.setTileSource(new GoogleChinaTileSource());
                playPoiHolder.mapPoi.setMinZoomLevel(3);
                playPoiHolder.mapPoi.setFocusableInTouchMode(false);
                //禁止瓦片拖动
                playPoiHolder.mapPoi.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Consuming only ACTION_MOVE stops the map from panning, while DOWN and UP
                        // still reach the view's own touch handling, which is where the click
                        // listener below is triggered.
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // Same offline/online choice as the show-all link, but with no extras and a
                // different analytics event.
                playPoiHolder.mapPoi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getIsOffLineMap()) {
                            UIHelper.startActivity(context, PoiOfflineMapActivity.class);
                        } else {
                            UIHelper.startActivity(context, PoiOnLineMapActivity.class);
                        }
                        DataMgr.recordData("home_playpoi_click", "首页－周边必玩地图点击");
                    }
                });

                // Zoom 14 is the starting level; when doAction runs with points, zoomToBoundingBox
                // replaces it with a level that fits them.
                this.mMapController = playPoiHolder.mapPoi.getController();
                this.mMapController.setZoom(14);
                // doAction runs when RRUUMapView calls its listener; it reads play_mappoi from
                // homeData at that moment, not the play_poi subset used by the grid.
                playPoiHolder.mapPoi.listener = new RRUUMapView.RRUUMapViewListener() {
                    @Override
                    public void doAction() {
                        if (!CollectionUtils.isNotEmpty(homeData.play_mappoi)) {
                            return;
                        } else {
                            // Coordinates come from poi_location through
                            // StringUtils.changeCoordinateString, with index 0 as latitude and
                            // index 1 as longitude. This first pass has no try block, so if a
                            // parse yields null or a short array, the index access throws before
                            // any marker is drawn.
                            ArrayList<GeoPoint> geoPointList = new ArrayList<GeoPoint>();
                            for (int i = 0; i < homeData.play_mappoi.size(); i++) {
                                MainHomeBean_V10.MainHomePlayPoiBean_V10 item = homeData.play_mappoi.get(i);
                                double[] aLatLon = null;
                                aLatLon = StringUtils.changeCoordinateString(item.poi_location);
                                GeoPoint geoPoint = new GeoPoint(aLatLon[0], aLatLon[1]);
                                geoPointList.add(geoPoint);
                            }

                            // The box spans every parsed point, so zoomToBoundingBox moves and
                            // zooms the map until all of them fit.
                            BoundingBoxE6 box = BoundingBoxE6.fromGeoPoints(geoPointList);
                            playPoiHolder.mapPoi.zoomToBoundingBox(box);

                            BitmapHelper bitmapHelper = new BitmapHelper();
                            List<OverlayItem> items = new ArrayList<OverlayItem>();
                            // A second pass over the same list builds one marker per point; here a
                            // failure for one item is printed, and only that marker is skipped.
                            for (int i = 0; i < homeData.play_mappoi.size(); i++) {
                                MainHomeBean_V10.MainHomePlayPoiBean_V10 item = homeData.play_mappoi.get(i);
                                double[] aLatLon = null;
                                aLatLon = StringUtils.changeCoordinateString(item.poi_location);
                                try {
                                    GeoPoint geoPoint = new GeoPoint(aLatLon[0], aLatLon[1]);
                                    Bitmap bitmap = null;
                                    // Icon by poi_type: "1" and any unknown type use the jingdian
                                    // pair, "3" huodong, "2" meishi and "4" gouwu. Within a pair,
                                    // poi_must "1" selects the drawable ending in 2 and anything
                                    // else the one ending in 1. A null poi_type or poi_must throws
                                    // inside the try, so that point gets no marker.
                                    if (item.poi_type.equals("1")) {
                                        if (item.poi_must.equals("1")) {
                                            bitmap = bitmapHelper.LayoutToBitmap(LayoutInflater.from(context), R.layout.map_jingdian_item, R.drawable.jingdian2, item.poi_title_cn);
                                        } else {
                                            bitmap = bitmapHelper.LayoutToBitmap(LayoutInflater.from(context), R.layout.map_jingdian_item, R.drawable.jingdian1, item.poi_title_cn);
                                        }
                                    } else if (item.poi_type.equals("3")) {
                                        if (item.poi_must.equals("1")) {
                                            bitmap = bitmapHelper.LayoutToBitmap(LayoutInflater.from(context), R.layout.map_jingdian_item, R.drawable.huodong2, item.poi_title_cn);
                                        } else {
                                            bitmap = bitmapHelper.LayoutToBitmap(LayoutInflater.from(context), R.layout.map_jingdian_item, R.drawable.huodong1, item.poi_title_cn);
                                        }
                                    } else if (item.poi_type.equals("2")) {
                                        if (item.poi_must.equals("1")) {
                                            bitmap = bitmapHelper.LayoutToBitmap(LayoutInflater.from(context), R.layout.map_jingdian_item, R.drawable.meishi2, item.poi_title_cn);
                                        } else {
                                            bitmap = bitmapHelper.LayoutToBitmap(LayoutInflater.from(context), R.layout.map_jingdian_item, R.drawable.meishi1, item.poi_title_cn);
                                        }
                                    } else if (item.poi_type.equals("4")) {
                                        if (item.poi_must.equals("1")) {
                                            bitmap = bitmapHelper.LayoutToBitmap(LayoutInflater.from(context), R.layout.map_jingdian_item, R.drawable.gouwu2, item.poi_title_cn);
                                        } else {
                                            bitmap = bitmapHelper.LayoutToBitmap(LayoutInflater.from(context), R.layout.map_jingdian_item, R.drawable.gouwu1, item.poi_title_cn);
                                        }
                                    } else {
                                        if (item.poi_must.equals("1")) {
                                            bitmap = bitmapHelper.LayoutToBitmap(LayoutInflater.from(context), R.layout.map_jingdian_item, R.drawable.jingdian2, item.poi_title_cn);
                                        } else {
                                            bitmap = bitmapHelper.LayoutToBitmap(LayoutInflater.from(context), R.layout.map_jingdian_item, R.drawable.jingdian1, item.poi_title_cn);
                                        }
                                    }

                                    // Title and snippet are empty; only the marker bitmap carries
                                    // the point's label.
                                    OverlayItem aOverlayItem = new OverlayItem("", "", geoPoint);
                                    aOverlayItem.setMarker(new BitmapDrawable(bitmap));
                                    items.add(aOverlayItem);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Single taps on a marker return true and do nothing else; long
                            // presses return false, so they pass on.
                            CustomMarker overlayItemArray = new CustomMarker(items, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
                                @Override
                                public boolean onItemSingleTapUp(int index, OverlayItem item) {
                                    return true;
                                }

                                @Override
                                public boolean onItemLongPress(int index, OverlayItem item) {
                                    return false;
                                }
                            }, playPoiHolder.mapPoi.getResourceProxy());

                            // Each doAction call appends another overlay; nothing here removes
                            // markers added by an earlier call.
                            playPoiHolder.mapPoi.getOverlays().add(overlayItemArray);
                            playPoiHolder.mapPoi.invalidate();
                        }
                    }
                };
                convertView.setTag(playPoiHolder);
            } else {
                playPoiHolder = (GroupPlayPoiHolder) convertView.getTag();
            }
        } else if (groupType == GroupType.RentAdv) {
            // Rental section: title strings plus up to four rent_adv entries, with index 0 in the
            // large image and 1 to 3 in the rows beneath, all bound only when the view is first
            // inflated.
            if (convertView == null) {
                rentAdvHolder = new GroupRentAdvHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.home_view_group_rentadv, null);
                rentAdvHolder.llRen = (LinearLayout) convertView.findViewById(R.id.llRen);
                rentAdvHolder.llRen1 = (LinearLayout) convertView.findViewById(R.id.llRen1);
                rentAdvHolder.llRen2 = (LinearLayout) convertView.findViewById(R.id.llRen2);
                rentAdvHolder.llRen3 = (LinearLayout) convertView.findViewById(R.id.llRen3);
                rentAdvHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                rentAdvHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                rentAdvHolder.tvTitle1 = (TextView) convertView.findViewById(R.id.tvTitle1);
                rentAdvHolder.tvContent1 = (TextView) convertView.findViewById(R.id.tvContent1);
                rentAdvHolder.tvTitle2 = (TextView) convertView.findViewById(R.id.tvTitle2);
                rentAdvHolder.tvContent2 = (TextView) convertView.findViewById(R.id.tvContent2);
                rentAdvHolder.tvTitle3 = (TextView) convertView.findViewById(R.id.tvTitle3);
                rentAdvHolder.tvContent3 = (TextView) convertView.findViewById(R.id.tvContent3);
                rentAdvHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                rentAdvHolder.ivImage1 = (ImageView) convertView.findViewById(R.id.ivImage1);
                rentAdvHolder.ivImage2 = (ImageView) convertView.findViewById(R.id.ivImage2);
                rentAdvHolder.ivImage3 = (ImageView) convertView.findViewById(R.id.ivImage3);
                rentAdvHolder.tvTitle.setText(context.getResources().getString(R.string.main_home_rent_adv));
                rentAdvHolder.tvContent.setText(context.getResources().getString(R.string.main_home_rent_adv_info));

                // With n entries, n = 1 loads only the large image and hides llRen; n = 2 also
                // fills row 1; n = 3 fills rows 1 and 2; and n of 4 or more fills all three rows.
                // Rows are only ever made visible here, so their starting visibility comes from
                // the layout.
                if (CollectionUtils.isNotEmpty(homeData.rent_adv)) {
                    if (homeData.rent_adv.size() > 0) {
                        // The large image uses DataMgr.options, while the rows use options_list.
                        ImageLoader.getInstance().displayImage(homeData.rent_adv.get(0).imgurl, rentAdvHolder.ivImage, DataMgr.options);
                    }
                    if (homeData.rent_adv.size() > 1) {
                        rentAdvHolder.llRen1.setVisibility(View.VISIBLE);
                        rentAdvHolder.tvTitle1.setText(homeData.rent_adv.get(1).title);
                        rentAdvHolder.tvContent1.setText(homeData.rent_adv.get(1).desc);
                        ImageLoader.getInstance().displayImage(homeData.rent_adv.get(1).imgurl, rentAdvHolder.ivImage1, DataMgr.options_list);
                    } else {
                        rentAdvHolder.llRen.setVisibility(View.GONE);
                    }

                    if (homeData.rent_adv.size() > 2) {
                        rentAdvHolder.llRen2.setVisibility(View.VISIBLE);
                        rentAdvHolder.tvTitle2.setText(homeData.rent_adv.get(2).title);
                        rentAdvHolder.tvContent2.setText(homeData.rent_adv.get(2).desc);
                        ImageLoader.getInstance().displayImage(homeData.rent_adv.get(2).imgurl, rentAdvHolder.ivImage2, DataMgr.options_list);
                    }

                    if (homeData.rent_adv.size() > 3) {
                        rentAdvHolder.llRen3.setVisibility(View.VISIBLE);
                        rentAdvHolder.tvTitle3.setText(homeData.rent_adv.get(3).title);
                        rentAdvHolder.tvContent3.setText(homeData.rent_adv.get(3).desc);
                        ImageLoader.getInstance().displayImage(homeData.rent_adv.get(3).imgurl, rentAdvHolder.ivImage3, DataMgr.options_list);
                    }
                }

                // The large image opens CarRentalWebViewActivity with no extras, whatever url
                // rent_adv entry 0 holds.
                rentAdvHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.startActivity(context, CarRentalWebViewActivity.class);
                        DataMgr.recordData("home_rent_bigimage_click", "首页－租车大图点击");
                    }
                });
                // Each row reads its title and url from homeData at tap time and opens them in
                // PublicWebViewActivity; row 1 uses entry 1, row 2 entry 2, and row 3 entry 3.
                rentAdvHolder.llRen1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("title", homeData.rent_adv.get(1).title);
                        b.putString("url", homeData.rent_adv.get(1).url);
                        UIHelper.startActivity(context, PublicWebViewActivity.class, b);
                        DataMgr.recordData("home_rent_image_left_click", "首页－租车运营位A（左边）点击");
                    }
                });

                rentAdvHolder.llRen2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("title", homeData.rent_adv.get(2).title);
                        b.putString("url", homeData.rent_adv.get(2).url);
                        UIHelper.startActivity(context, PublicWebViewActivity.class, b);
                        DataMgr.recordData("home_rent_image_middle_click", "首页－租车运营位B（中间）点击");
                    }
                });

                rentAdvHolder.llRen3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("title", homeData.rent_adv.get(3).title);
                        b.putString("url", homeData.rent_adv.get(3).url);
                        UIHelper.startActivity(context, PublicWebViewActivity.class, b);
                        DataMgr.recordData("home_rent_image_right_click", "首页－租车运营位C（右边）点击");
                    }
                });
                convertView.setTag(rentAdvHolder);
            } else {
                rentAdvHolder = (GroupRentAdvHolder) convertView.getTag();
            }
        } else if (groupType == GroupType.PlayAdv) {
            // Play header: fixed resource strings only, since the play items are the children of
            // this group. tvContent is forced visible here, while the product header leaves it as
            // the layout sets it.
            if (convertView == null) {
                itemHolder = new GroupItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.home_view_group_item, null);
                itemHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                itemHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                itemHolder.tvContent.setVisibility(View.VISIBLE);
                itemHolder.tvTitle.setText(context.getResources().getString(R.string.main_home_play_adv));
                itemHolder.tvContent.setText(context.getResources().getString(R.string.main_home_play_adv_info));
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (GroupItemHolder) convertView.getTag();
            }
        } else if (groupType == GroupType.ProTitle) {
            if (convertView == null) {
                itemHolder = new GroupItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.home_view_group_item, null);
                itemHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                itemHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                itemHolder.tvTitle.setText(context.getResources().getString(R.string.main_home_pro_adv));
                itemHolder.tvContent.setText(context.getResources().getString(R.string.main_home_pro_adv_info));
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (GroupItemHolder) convertView.getTag();
            }
        } else {
            // Empty and unmatched types get a fresh, empty View on every call; it carries no tag,
            // so the recycled branches never receive it as a holder row.
            convertView = new View(context);
        }

        return convertView;
    }

    /**
     * Child view types. Empty covers operation blocks whose style and detail count disagree.
     */
    private interface ChildType {
        int Empty = 0;
        int Operation_Style_1 = 1;
        int Operation_Style_2 = 2;
        int Operation_Style_3 = 3;
        int Operation_Style_4 = 4;
        int Operation_Style_5 = 5;
        int PlayAdv = 6;
        int ProAdv = 7;
    }

    /**
     * Operation children are matched by Style and by the exact size of OperationDetails: style 1
     * needs 1 detail, style 2 needs 2, styles 3 and 4 need 4, and style 5 needs 8. This keeps the
     * fixed get(0) to get(3) reads in getChildView in range; for instance, a style "3" block with
     * three details maps to Empty and shows as a blank view.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        if (groupPosition == GroupIndex.Operation) {
            MainHomeBean_V6.MainHomeOperationBean_V6 item = homeData.Operations.get(childPosition);
            if (item.Style.equals("1") && CollectionUtils.getSize(item.OperationDetails) == 1) {
                return ChildType.Operation_Style_1;
            } else if (item.Style.equals("2") && CollectionUtils.getSize(item.OperationDetails) == 2) {
                return ChildType.Operation_Style_2;
            } else if (item.Style.equals("3") && CollectionUtils.getSize(item.OperationDetails) == 4) {
                return ChildType.Operation_Style_3;
            } else if (item.Style.equals("4") && CollectionUtils.getSize(item.OperationDetails) == 4) {
                return ChildType.Operation_Style_4;
            } else if (item.Style.equals("5") && CollectionUtils.getSize(item.OperationDetails) == 8) {
                return ChildType.Operation_Style_5;
            }
        } else if (groupPosition == GroupIndex.PlayAdv) {
            return ChildType.PlayAdv;
        } else if (groupPosition == GroupIndex.ProTitle) {
            return ChildType.ProAdv;
        }
        return ChildType.Empty;
    }

    /**
     * Must exceed the highest child type (7); as with groups, the framework keeps one recycle pool
     * per type.
     */
    @Override
    public int getChildTypeCount() {
        return 9;
    }

    /**
     * A null homeData gives zero children for every group. Only the operation, play and product
     * groups have children; the operation count is the number of blocks, not of the details inside
     * them.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int size = 0;
        if (homeData != null) {
            if (groupPosition == GroupIndex.Operation) {
                size = CollectionUtils.getSize(homeData.Operations);
            } else if (groupPosition == GroupIndex.PlayAdv) {
                size = CollectionUtils.getSize(homeData.play_adv);
            } else if (groupPosition == GroupIndex.ProTitle) {
                if (CollectionUtils.isNotEmpty(homeData.pro_adv)) {
                    // Uses the tab chosen by setIndexTab, while getGroupType checks only entry 0,
                    // so indexTab has to be a valid index into pro_adv whenever pro_adv is
                    // non-empty.
                    size = homeData.pro_adv.get(indexTab).prolist.size();
                }
            }
        }
        return size;
    }

    static class ChildOperationStyle1Holder {
        ImageView ivPicture;
    }

    static class ChildOperationStyle2Holder {
        ImageView ivPicture1;
        ImageView ivPicture2;
    }

    static class ChildOperationStyle3Holder {
        LinearLayout llRightContainer;
        ImageView ivPicture1;
        ImageView ivPicture2;
        ImageView ivPicture3;
        ImageView ivPicture4;
    }

    static class ChildOperationStyle4Holder {
        GridView gvContent;
        ImageView ivBG;
    }

    static class ChildOperationStyle5Holder {
        GridView gvContent;
        ImageView ivBG;
    }

    static class ChildPlayAdvHolder {
        ImageView ivImage;
        TextView tvTitle;
        TextView tvPlayNumber;
        TextView tvLable1;
        TextView tvLable2;
        TextView tvLable3;
        TextView tvLable4;
        View viewLine;
        View viewGap;
    }

    static class ChildProductHolder {
        LinearLayout llContainer;
        ImageView ivPicture;
        ImageView ivMark;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvOldPrice;
        TextView tvScore;
        TextView tvCommentsNum;
        LinearLayout llRatingBar;
        LinearLayout llTagContainer;
        View viewline;
    }

    /**
     * Builds one child row. Unlike the group views, every non-empty child type rebinds its data
     * and listeners on each call, recycled views included, so each row reflects homeData at bind
     * time.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int childType = getChildType(groupPosition, childPosition);
        ChildOperationStyle1Holder operationStyle1Holder;
        ChildOperationStyle2Holder operationStyle2Holder;
        ChildOperationStyle3Holder operationStyle3Holder;
        ChildOperationStyle4Holder operationStyle4Holder;
        ChildOperationStyle5Holder operationStyle5Holder;
        ChildPlayAdvHolder playAdvHolder;
        ChildProductHolder holder;

        // Style 1: one full-width picture.
        if (childType == ChildType.Operation_Style_1) {
            if (convertView == null) {
                operationStyle1Holder = new ChildOperationStyle1Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.home_view_child_operation_style_1, parent, false);
                operationStyle1Holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
                // The width is the screen less 30dp, with a 10dp margin on each side, and the
                // height is a fixed fraction of the width. On a 1080px screen, taking dip2px(30)
                // as 90, the picture is 990 by (int)(990 × 0.27586207) = 273 pixels; sizes are set
                // only at inflation.
                int width = DataMgr.screenWidth - DataMgr.dip2px(30.0f);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, (int) (width * 0.27586207f));
                int margin = DataMgr.dip2px(10.0f);
                layoutParams.setMargins(margin, margin, margin, margin);
                operationStyle1Holder.ivPicture.setLayoutParams(layoutParams);
                convertView.setTag(operationStyle1Holder);
            } else {
                operationStyle1Holder = (ChildOperationStyle1Holder) convertView.getTag();
            }
            // Captured as final for the click listener, which is set again on each bind, so a
            // recycled row taps through to the block it now shows.
            final List<MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6> list = homeData.Operations.get(childPosition).OperationDetails;

            ImageLoader.getInstance().displayImage(list.get(0).PicUrl, operationStyle1Holder.ivPicture, DataMgr.options);

            operationStyle1Holder.ivPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6 detailBean = list.get(0);
                    // Both analytics libraries receive the same event id and a label map built
                    // from the detail title; then the tap follows the detail's PicType and Code.
                    MobclickAgent.onEvent(context, "V4_home_operation_style_1_click_event", DataMgr.getEventLabelMap(detailBean.Title));
                    TCAgent.onEvent(context, "V4_home_operation_style_1_click_event", "V4_首页运营style1点击", DataMgr.getEventLabelMap(detailBean.Title));
                    gotoAction(detailBean.PicType, detailBean.Code, detailBean.Title);
                }
            });

        } else if (childType == ChildType.Operation_Style_2) {
            // Style 2: two pictures side by side.
            if (convertView == null) {
                operationStyle2Holder = new ChildOperationStyle2Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.home_view_child_operation_style_2, parent, false);
                operationStyle2Holder.ivPicture1 = (ImageView) convertView.findViewById(R.id.ivPicture1);
                operationStyle2Holder.ivPicture2 = (ImageView) convertView.findViewById(R.id.ivPicture2);
                // Two equal widths come from the screen less 38dp. At 1080px with dip2px(38) =
                // 114, each picture is (1080 − 114) / 2 = 483 wide and (int)(483 × 0.5714286) =
                // 276 high, and the right one sits 8dp from the left one.
                int width = (DataMgr.screenWidth - DataMgr.dip2px(38.0f)) / 2;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, (int) (width * 0.5714286f));
                operationStyle2Holder.ivPicture1.setLayoutParams(layoutParams);
                layoutParams = new LinearLayout.LayoutParams(width, (int) (width * 0.5714286f));
                layoutParams.setMargins(DataMgr.dip2px(8.0f), 0, 0, 0);
                operationStyle2Holder.ivPicture2.setLayoutParams(layoutParams);
                convertView.setTag(operationStyle2Holder);
            } else {
                operationStyle2Holder = (ChildOperationStyle2Holder) convertView.getTag();
            }
            final List<MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6> list = homeData.Operations.get(childPosition).OperationDetails;

            // Both pictures use options_list, while style 1 uses options.
            ImageLoader.getInstance().displayImage(list.get(0).PicUrl, operationStyle2Holder.ivPicture1, DataMgr.options_list);
            ImageLoader.getInstance().displayImage(list.get(1).PicUrl, operationStyle2Holder.ivPicture2, DataMgr.options_list);

            // Left and right taps log separate event ids, and each reads its own index of the
            // captured list.
            operationStyle2Holder.ivPicture1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6 detailBean = list.get(0);
                    MobclickAgent.onEvent(context, "V4_home_operation_style_2_left_click_event", DataMgr.getEventLabelMap(detailBean.Title));
                    TCAgent.onEvent(context, "V4_home_operation_style_2_left_click_event", "V4_首页运营style2左边点击", DataMgr.getEventLabelMap(detailBean.Title));
                    gotoAction(detailBean.PicType, detailBean.Code, detailBean.Title);
                }
            });

            operationStyle2Holder.ivPicture2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6 detailBean = list.get(1);
                    MobclickAgent.onEvent(context, "V4_home_operation_style_2_right_click_event", DataMgr.getEventLabelMap(detailBean.Title));
                    TCAgent.onEvent(context, "V4_home_operation_style_2_right_click_event", "V4_首页运营style2右边点击", DataMgr.getEventLabelMap(detailBean.Title));
                    gotoAction(detailBean.PicType, detailBean.Code, detailBean.Title);
                }
            });
        } else if (childType == ChildType.Operation_Style_3) {
            // Style 3: a tall picture on the left and a container holding three more on the right,
            // reading fixed indexes 0 to 3.
            if (convertView == null) {
                operationStyle3Holder = new ChildOperationStyle3Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.home_view_child_operation_style_3, parent, false);
                operationStyle3Holder.ivPicture1 = (ImageView) convertView.findViewById(R.id.ivPicture1);
                operationStyle3Holder.ivPicture2 = (ImageView) convertView.findViewById(R.id.ivPicture2);
                operationStyle3Holder.ivPicture3 = (ImageView) convertView.findViewById(R.id.ivPicture3);
                operationStyle3Holder.ivPicture4 = (ImageView) convertView.findViewById(R.id.ivPicture4);
                operationStyle3Holder.llRightContainer = (LinearLayout) convertView.findViewById(R.id.llRightContainer);
                // The left picture takes a fixed share of the width less 38dp and sets the height
                // for the whole row. At 1080px with dip2px(38) = 114, it is (int)(966 × 0.3458904)
                // = 334 wide and (int)(334 × 1.6831683) = 562 high.
                int pic_1_width = (int) ((DataMgr.screenWidth - DataMgr.dip2px(38.0f)) * 0.3458904f);
                int height = (int) (pic_1_width * 1.6831683f);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pic_1_width, height);
                operationStyle3Holder.ivPicture1.setLayoutParams(layoutParams);
                // The right container gets the rest of the width, 1080 − 114 − 334 = 632 pixels,
                // at the same 562 height and with an 8dp gap; the three pictures inside take their
                // sizes from the layout.
                int right_width = DataMgr.screenWidth - DataMgr.dip2px(38.0f) - pic_1_width;
                layoutParams = new LinearLayout.LayoutParams(right_width, height);
                layoutParams.setMargins(DataMgr.dip2px(8.0f), 0, 0, 0);
                operationStyle3Holder.llRightContainer.setLayoutParams(layoutParams);
                convertView.setTag(operationStyle3Holder);
            } else {
                operationStyle3Holder = (ChildOperationStyle3Holder) convertView.getTag();
            }
            final List<MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6> list = homeData.Operations.get(childPosition).OperationDetails;
            // The left picture loads with options_yunying3, and the other three with options_list.
            ImageLoader.getInstance().displayImage(list.get(0).PicUrl, operationStyle3Holder.ivPicture1, DataMgr.options_yunying3);
            ImageLoader.getInstance().displayImage(list.get(1).PicUrl, operationStyle3Holder.ivPicture2, DataMgr.options_list);
            ImageLoader.getInstance().displayImage(list.get(2).PicUrl, operationStyle3Holder.ivPicture3, DataMgr.options_list);
            ImageLoader.getInstance().displayImage(list.get(3).PicUrl, operationStyle3Holder.ivPicture4, DataMgr.options_list);
            // All four taps log the same event id; only the detail each one resolves differs.
            operationStyle3Holder.ivPicture1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6 detailBean = list.get(0);
                    MobclickAgent.onEvent(context, "V4_home_operation_style_3_click_event", DataMgr.getEventLabelMap(detailBean.Title));
                    TCAgent.onEvent(context, "V4_home_operation_style_3_click_event", "V4_首页运营style3点击", DataMgr.getEventLabelMap(detailBean.Title));
                    gotoAction(detailBean.PicType, detailBean.Code, detailBean.Title);
                }
            });
            operationStyle3Holder.ivPicture2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6 detailBean = list.get(1);
                    MobclickAgent.onEvent(context, "V4_home_operation_style_3_click_event", DataMgr.getEventLabelMap(detailBean.Title));
                    TCAgent.onEvent(context, "V4_home_operation_style_3_click_event", "V4_首页运营style3点击", DataMgr.getEventLabelMap(detailBean.Title));
                    gotoAction(detailBean.PicType, detailBean.Code, detailBean.Title);
                }
            });
            operationStyle3Holder.ivPicture3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6 detailBean = list.get(2);
                    MobclickAgent.onEvent(context, "V4_home_operation_style_3_click_event", DataMgr.getEventLabelMap(detailBean.Title));
                    TCAgent.onEvent(context, "V4_home_operation_style_3_click_event", "V4_首页运营style3点击", DataMgr.getEventLabelMap(detailBean.Title));
                    gotoAction(detailBean.PicType, detailBean.Code, detailBean.Title);
                }
            });
            operationStyle3Holder.ivPicture4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6 detailBean = list.get(3);
                    MobclickAgent.onEvent(context, "V4_home_operation_style_3_click_event", DataMgr.getEventLabelMap(detailBean.Title));
                    TCAgent.onEvent(context, "V4_home_operation_style_3_click_event", "V4_首页运营style3点击", DataMgr.getEventLabelMap(detailBean.Title));
                    gotoAction(detailBean.PicType, detailBean.Code, detailBean.Title);
                }
            });
        } else if (childType == ChildType.Operation_Style_4) {
            // Style 4: a grid of operation cells over a background image, both fed from the block.
            if (convertView == null) {
                operationStyle4Holder = new ChildOperationStyle4Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.home_view_child_operation_style_4, parent, false);
                operationStyle4Holder.gvContent = (GridView) convertView.findViewById(R.id.gvContent);
                operationStyle4Holder.ivBG = (ImageView) convertView.findViewById(R.id.ivBG);
                // The grid adapter is created once per inflated row and fetched back from the grid
                // on later binds, so only its data list is swapped.
                HomeViewGroupOperationAdapter adapter = new HomeViewGroupOperationAdapter(context, 4);
                operationStyle4Holder.gvContent.setAdapter(adapter);
                // This uses screenDensity directly instead of dip2px, with +0.5 rounding. At
                // 1080px and density 3.0, the cell width is (int)((1080 − 114) / 2 + 0.5) = 483
                // and the height is (int)(483 × 0.5714286 + 0.5) = 276.
                int width = (int) ((DataMgr.screenWidth - 38.0f * DataMgr.screenDensity) / 2.0f + 0.5);
                int height = (int) (width * 0.5714286f + 0.5);
                // The background spans the full screen width and is 84dp plus twice that height
                // tall: 252 + 2 × 276 = 804 pixels in the example above.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DataMgr.screenWidth, DataMgr.dip2px(84.0f) + height * 2);
                operationStyle4Holder.ivBG.setLayoutParams(layoutParams);
                convertView.setTag(operationStyle4Holder);
            } else {
                operationStyle4Holder = (ChildOperationStyle4Holder) convertView.getTag();
            }

            final List<MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6> list = homeData.Operations.get(childPosition).OperationDetails;
            HomeViewGroupOperationAdapter adapter = (HomeViewGroupOperationAdapter) operationStyle4Holder.gvContent.getAdapter();
            adapter.setDataList(list);
            adapter.notifyDataSetChanged();

            // A grid tap indexes the captured list by grid position.
            operationStyle4Holder.gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6 detailBean = list.get(position);
                    MobclickAgent.onEvent(context, "V4_home_operation_style_4_click_event", DataMgr.getEventLabelMap(detailBean.Title));
                    TCAgent.onEvent(context, "V4_home_operation_style_4_click_event", "V4_首页运营style4点击", DataMgr.getEventLabelMap(detailBean.Title));
                    gotoAction(detailBean.PicType, detailBean.Code, detailBean.Title);
                }
            });

            // The background comes from the block's BackgroundImage and is requested again on
            // every bind.
            ImageLoader.getInstance().displayImage(homeData.Operations.get(childPosition).BackgroundImage, operationStyle4Holder.ivBG, DataMgr.options);
        } else if (childType == ChildType.Operation_Style_5) {
            // Style 5: like style 4, but with eight details, a different size formula and a
            // different analytics call.
            if (convertView == null) {
                operationStyle5Holder = new ChildOperationStyle5Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.home_view_child_operation_style_5, parent, false);
                operationStyle5Holder.gvContent = (GridView) convertView.findViewById(R.id.gvContent);
                operationStyle5Holder.ivBG = (ImageView) convertView.findViewById(R.id.ivBG);

                HomeViewGroupOperationAdapter adapter = new HomeViewGroupOperationAdapter(context, 5);
                operationStyle5Holder.gvContent.setAdapter(adapter);
                // A quarter of the screen width less 44dp: at 1080px and density 3.0, this is
                // (int)((1080 − 132) / 4 + 0.5) = 237.
                int width = (int) ((DataMgr.screenWidth - 44.0f * DataMgr.screenDensity) / 4.0f + 0.5);
                // The background height is 94dp plus twice that width, here 282 + 474 = 756
                // pixels.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DataMgr.screenWidth, DataMgr.dip2px(94.0f) + width * 2);
                operationStyle5Holder.ivBG.setLayoutParams(layoutParams);
                convertView.setTag(operationStyle5Holder);
            } else {
                operationStyle5Holder = (ChildOperationStyle5Holder) convertView.getTag();
            }
            final List<MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6> list = homeData.Operations.get(childPosition).OperationDetails;
            HomeViewGroupOperationAdapter adapter = (HomeViewGroupOperationAdapter) operationStyle5Holder.gvContent.getAdapter();
            adapter.setDataList(list);
            adapter.notifyDataSetChanged();

            operationStyle5Holder.gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6 detailBean = list.get(position);
                    // Unlike style 4, the event goes through DataMgr.recordData and carries no
                    // title label.
                    DataMgr.recordData("home_operation_style_5_click_event", "首页运营style5点击");
                    gotoAction(detailBean.PicType, detailBean.Code, detailBean.Title);
                }
            });
            ImageLoader.getInstance().displayImage(homeData.Operations.get(childPosition).BackgroundImage, operationStyle5Holder.ivBG, DataMgr.options);
        } else if (childType == ChildType.PlayAdv) {
            if (convertView == null) {
                playAdvHolder = new ChildPlayAdvHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.home_view_child_playadv_item, parent, false);
                playAdvHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                playAdvHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                playAdvHolder.tvPlayNumber = (TextView) convertView.findViewById(R.id.tvPlayNumber);
                playAdvHolder.tvLable1 = (TextView) convertView.findViewById(R.id.tvLable1);
                playAdvHolder.tvLable2 = (TextView) convertView.findViewById(R.id.tvLable2);
                playAdvHolder.tvLable3 = (TextView) convertView.findViewById(R.id.tvLable3);
                playAdvHolder.tvLable4 = (TextView) convertView.findViewById(R.id.tvLable4);
                playAdvHolder.viewLine = convertView.findViewById(R.id.viewLine);
                playAdvHolder.viewGap = convertView.findViewById(R.id.viewGap);
                convertView.setTag(playAdvHolder);
            } else {
                playAdvHolder = (ChildPlayAdvHolder) convertView.getTag();
            }
            final MainHomeBean_V10.MainHomePlayAdvBean_V10 bean = homeData.play_adv.get(childPosition);

            // The image view's tag holds the last URL requested, so rebinding a recycled row to
            // the same URL skips the reload. An empty play_img leaves the previous picture and tag
            // untouched.
            if (StringUtils.isNotEmpty(bean.play_img)) {
                if (!bean.play_img.equals(playAdvHolder.ivImage.getTag())) {
                    playAdvHolder.ivImage.setTag(bean.play_img);
                    ImageLoader.getInstance().displayImage(bean.play_img, playAdvHolder.ivImage, DataMgr.options);
                }
            }
            playAdvHolder.tvTitle.setText(bean.play_title);

            // The counter shows only for a non-empty value other than "0"; a value of "12"
            // displays as 12 followed by a fixed suffix, on a rounded background.
            if (StringUtils.isNotEmpty(bean.play_gonum) && !bean.play_gonum.equals("0")) {
                playAdvHolder.tvPlayNumber.setVisibility(View.VISIBLE);
                playAdvHolder.tvPlayNumber.setText(bean.play_gonum + "人已体验");
                Drawable drawable = ViewShape.getRoundRectShapeDrawable(0x4c111111, DataMgr.dip2px(2));
                // setBackground exists from API 16 (JELLY_BEAN), and older versions fall back to
                // setBackgroundDrawable; the same branch repeats for every background set below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    playAdvHolder.tvPlayNumber.setBackground(drawable);
                } else {
                    playAdvHolder.tvPlayNumber.setBackgroundDrawable(drawable);
                }
            } else {
                playAdvHolder.tvPlayNumber.setVisibility(View.GONE);
            }

            // Clearing text and background first matters for recycled rows: an item with two
            // labels must not keep the third and fourth labels from the row's previous item.
            for (TextView tvLable : new TextView[]{playAdvHolder.tvLable1, playAdvHolder.tvLable2, playAdvHolder.tvLable3, playAdvHolder.tvLable4}) {
                tvLable.setText("");
                tvLable.setBackgroundResource(0);
            }
            // Labels fill from tvLable1 onward, one per entry, and entries beyond the fourth are
            // not shown; each filled label gets a fresh bordered rounded background.
            if (CollectionUtils.isNotEmpty(bean.play_lable)) {
                if (bean.play_lable.size() > 0) {
                    playAdvHolder.tvLable1.setText(bean.play_lable.get(0));
                    Drawable drawable1 = ViewShape.getRoundRectShapeDrawable(0xffffffff, 0xffdddddd, DataMgr.dip2px(0.5f), DataMgr.dip2px(2));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        playAdvHolder.tvLable1.setBackground(drawable1);
                    } else {
                        playAdvHolder.tvLable1.setBackgroundDrawable(drawable1);
                    }
                }
                if (bean.play_lable.size() > 1) {
                    playAdvHolder.tvLable2.setText(bean.play_lable.get(1));
                    Drawable drawable2 = ViewShape.getRoundRectShapeDrawable(0xffffffff, 0xffdddddd, DataMgr.dip2px(0.5f), DataMgr.dip2px(2));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        playAdvHolder.tvLable2.setBackground(drawable2);
                    } else {
                        playAdvHolder.tvLable2.setBackgroundDrawable(drawable2);
                    }
                }
                if (bean.play_lable.size() > 2) {
                    playAdvHolder.tvLable3.setText(bean.play_lable.get(2));
                    Drawable drawable3 = ViewShape.getRoundRectShapeDrawable(0xffffffff, 0xffdddddd, DataMgr.dip2px(0.5f), DataMgr.dip2px(2));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        playAdvHolder.tvLable3.setBackground(drawable3);
                    } else {
                        playAdvHolder.tvLable3.setBackgroundDrawable(drawable3);
                    }
                }

                if (bean.play_lable.size() > 3) {
                    playAdvHolder.tvLable4.setText(bean.play_lable.get(3));
                    Drawable drawable4 = ViewShape.getRoundRectShapeDrawable(0xffffffff, 0xffdddddd, DataMgr.dip2px(0.5f), DataMgr.dip2px(2));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        playAdvHolder.tvLable4.setBackground(drawable4);
                    } else {
                        playAdvHolder.tvLable4.setBackgroundDrawable(drawable4);
                    }
                }
            }

            // The last play item swaps its divider for a gap; with five items, only childPosition
            // 4 shows viewGap. This compares against the size of play_adv rather than using
            // isLastChild.
            if (childPosition == homeData.play_adv.size() - 1) {
                playAdvHolder.viewLine.setVisibility(View.GONE);
                playAdvHolder.viewGap.setVisibility(View.VISIBLE);
            } else {
                playAdvHolder.viewLine.setVisibility(View.VISIBLE);
                playAdvHolder.viewGap.setVisibility(View.GONE);
            }
            // The listener captures this bean and is replaced on every bind; a tap opens
            // PlayingActivity with PLAY_ID and logs the title.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bun = new Bundle();
                    bun.putString("PLAY_ID", bean.play_id);
                    UIHelper.startActivity(context, PlayingActivity.class, bun);
                    DataMgr.recordData("home_play_click", "首页－玩法点击", bean.play_title);
                }
            });
        } else if (childType == ChildType.ProAdv) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.home_view_child_product_item, parent, false);
                holder = new ChildProductHolder();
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
                holder.viewline = convertView.findViewById(R.id.viewline);
                convertView.setTag(holder);
            } else {
                holder = (ChildProductHolder) convertView.getTag();
            }

            // Reads from the tab set by setIndexTab, the same list getChildrenCount sized, so
            // childPosition stays within prolist as long as indexTab has not changed since that
            // count.
            final ProductBean bean = homeData.pro_adv.get(indexTab).prolist.get(childPosition);
            holder.tvTitle.setText(bean.Title);

            // Same URL-in-tag check as the play rows, to skip reloading a picture already
            // requested.
            if (StringUtils.isNotEmpty(bean.ViewImage)) {
                if (!bean.ViewImage.equals(holder.ivPicture.getTag())) {
                    holder.ivPicture.setTag(bean.ViewImage);
                    ImageLoader.getInstance().displayImage(bean.ViewImage, holder.ivPicture, DataMgr.options_list);
                }
            } else {
                // With no image, the pending load is cancelled and both tag and drawable are
                // cleared, so a recycled row cannot keep the previous product's picture, and a
                // later non-empty URL is not mistaken for one already shown.
                ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
                holder.ivPicture.setTag(null);
                holder.ivPicture.setImageDrawable(null);
            }
            holder.tvPrice.setText(bean.NowPrice);

            // The score shows the point value with a fixed suffix; an absent Score or point clears
            // the field rather than leaving a recycled value.
            if (bean.Score != null && StringUtils.isNotEmpty(bean.Score.point)) {
                holder.tvScore.setText(bean.Score.point+"星");
            } else {
                holder.tvScore.setText("");
            }
            // The sales text has a fixed prefix and is likewise cleared when salenum is empty.
            if (StringUtils.isNotEmpty(bean.salenum)) {
                holder.tvCommentsNum.setText("已售" + bean.salenum);
            } else {
                holder.tvCommentsNum.setText("");
            }

            // The tag row is rebuilt on each bind, since views added for an earlier product would
            // otherwise remain.
            holder.llContainer.removeAllViews();

            // at most three product tags are shown
            int count = 0;
            // Five labels give a count of 3, and two labels give 2; count is used again below to
            // decide the video icon's margin.
            if (bean.pro_lables.size() > 3) {
                count = 3;
            } else {
                count = bean.pro_lables.size();
            }

            for (int i = 0; i < count; i++) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View item = inflater.inflate(R.layout.item_product_tag, null);
                TextView tvName = (TextView) item.findViewById(R.id.tvName);
                tvName.setText(bean.pro_lables.get(i).labletxt);
                tvName.setTextSize(10);
                // labletype "1" gets white text on a filled rounded shape, and "2" gets
                // R.color.yellow_ff7111 text in a bordered shape. "3" and any other value get gray
                // text in a light bordered shape, so those last two branches render the same.
                if (bean.pro_lables.get(i).labletype.equals("1")) {
                    tvName.setTextColor(context.getResources().getColor(R.color.white));
                    Drawable drawable1 = ViewShape.getRoundRectShapeDrawable(0xff1fcbbd, DataMgr.dip2px(2));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tvName.setBackground(drawable1);
                    } else {
                        tvName.setBackgroundDrawable(drawable1);
                    }
                } else if (bean.pro_lables.get(i).labletype.equals("2")) {
                    tvName.setTextColor(context.getResources().getColor(R.color.yellow_ff7111));
                    Drawable drawable1 = ViewShape.getRoundRectShapeDrawable(0xffffffff, 0xffff7111, DataMgr.dip2px(0.5f), DataMgr.dip2px(2));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tvName.setBackground(drawable1);
                    } else {
                        tvName.setBackgroundDrawable(drawable1);
                    }
                } else if (bean.pro_lables.get(i).labletype.equals("3")) {
                    tvName.setTextColor(context.getResources().getColor(R.color.gray_999999));
                    Drawable drawable1 = ViewShape.getRoundRectShapeDrawable(0xffffffff, 0xffdddddd, DataMgr.dip2px(0.5f), DataMgr.dip2px(2));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tvName.setBackground(drawable1);
                    } else {
                        tvName.setBackgroundDrawable(drawable1);
                    }
                } else {
                    tvName.setTextColor(context.getResources().getColor(R.color.gray_999999));
                    Drawable drawable1 = ViewShape.getRoundRectShapeDrawable(0xffffffff, 0xffdddddd, DataMgr.dip2px(0.5f), DataMgr.dip2px(2));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tvName.setBackground(drawable1);
                    } else {
                        tvName.setBackgroundDrawable(drawable1);
                    }
                }

                holder.llContainer.addView(item);
            }

            // A product whose IsHaveVideo is "1" gets a 17 by 11dp video icon after the tags, with
            // a 2dp left gap only when at least one tag comes before it.
            if (StringUtils.isNotEmpty(bean.IsHaveVideo) && bean.IsHaveVideo.equals("1")) {
                ImageView ivVideo = new ImageView(context);
                ivVideo.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DataMgr.dip2px(17), DataMgr.dip2px(11));
                if (count > 0) {
                    params.leftMargin = DataMgr.dip2px(2);
                }
                ivVideo.setLayoutParams(params);
                ivVideo.setImageResource(R.drawable.sp);
                holder.llContainer.addView(ivVideo);
            }

            // IsBigSale is compared with two fixed strings to choose remai_v6 or tajia_v6 as the
            // corner mark; any other value hides the mark, and a null IsBigSale throws here.
            if (bean.IsBigSale.equals("热卖")) {
                holder.ivMark.setImageResource(R.drawable.remai_v6);
                holder.ivMark.setVisibility(View.VISIBLE);
            } else if (bean.IsBigSale.equals("特价")) {
                holder.ivMark.setImageResource(R.drawable.tajia_v6);
                holder.ivMark.setVisibility(View.VISIBLE);
            } else {
                holder.ivMark.setVisibility(View.GONE);
            }

            // Called on every bind of a product row with that row's position, including rows
            // redrawn without any scrolling.
            if (scrollLister != null) {
                scrollLister.onScroll(childPosition);
            }
            // Here the divider follows isLastChild from the list, unlike the play rows.
            if (isLastChild) {
                holder.viewline.setVisibility(View.GONE);
            } else {
                holder.viewline.setVisibility(View.VISIBLE);
            }

            // Opens ProductDetailActivity with the product's TravelID and Title under the same
            // keys gotoAction uses for type "2".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("Travel_ID", bean.TravelID);
                    b.putString("Top_Title", bean.Title);
                    UIHelper.startActivity(context, ProductDetailActivity.class, b);
                    DataMgr.recordData("home_pro_click", "首页－当地精选商品点击", bean.Title);
                }
            });
        } else {
            // Groups without children never reach here, since their count is 0; this covers
            // operation blocks whose style and detail count do not match.
            convertView = new View(context);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Fills the banner only when type is Ads; the sizing and startTurning below run whatever the
     * type.
     */
    private void setAdsBanner(ConvenientBanner banner, int type) {
        if (type == GroupType.Ads) {
            // Pages are built by AdsBannerHolder from homeData.AdSlots, and setPageIndicator
            // receives two drawables.
            banner.setPages(new CBViewHolderCreator<AdsBannerHolder>() {
                @Override
                public AdsBannerHolder createHolder() {
                    return new AdsBannerHolder();
                }
            }, homeData.AdSlots)
                    .setPageIndicator(new int[]{R.drawable.lunbo1_v10, R.drawable.lunbo2_v10})
                    .setPageTransformer(ConvenientBanner.Transformer.DepthPageTransformer);
        }

        // 16:9 banner
        int height = (int) (DataMgr.screenWidth / 1.7777778f + 0.5);

        // The height is the screen width divided by 1.7777778, rounded: a 720px-wide screen gives
        // (int)(720 / 1.7777778 + 0.5) = 405, so the banner is laid out at 720 by 405.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DataMgr.screenWidth, height);
        banner.setLayoutParams(param);
        banner.startTurning(5000);
    }

    /**
     * One holder per banner page. createView makes the ImageView and UpdateUI fills it for a
     * position, so createView has to run first, or imageView is still null.
     */
    public class AdsBannerHolder implements CBPageAdapter.Holder<MainHomeBean_V10.MainHomeAdsBean_V10> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches the picture to the page size without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        /**
         * The click listener is replaced on each update, so it follows the page's current data. It
         * passes subtype "ads", which makes a type "0" page open a list by cmdid instead of
         * goodids.
         */
        @Override
        public void UpdateUI(Context context, int position, final MainHomeBean_V10.MainHomeAdsBean_V10 data) {
            ImageLoader.getInstance().displayImage(data.PicUrl, imageView, DataMgr.options_banner);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataMgr.recordData("home_banner_1_click_event", "首页广告1点击");
                    gotoAction(data.PicType, data.Code, data.Title, "ads");
                }
            });
        }
    }

    /**
     * Entry point for everything except banners: subtype is empty, so type "0" becomes a goodids
     * request.
     */
    private void gotoAction(String type, String content, String title) {
        gotoAction(type, content, title, "");
    }

    /**
     * Maps a type code to a destination: "2" opens product detail with content as Travel_ID; "3"
     * opens a web page with content as url; "0" opens a product list; the seven category codes
     * below and "400" open a list filtered by bigtype; "300" opens car rental; "700" opens
     * LimitKillActivity. Any other code does nothing, not even analytics. type must be non-null,
     * and subtype too when type is "0".
     */
    private void gotoAction(String type, String content, String title, String subtype) {
        if (type.equals("2")) {
            DataMgr.recordData("home_product_detail_click_event", "首页产品详情点击");
            Bundle b = new Bundle();
            b.putString("Travel_ID", content);
            b.putString("Top_Title", title);
            UIHelper.startActivity(context, ProductDetailActivity.class, b);
        } else if (type.equals("3")) {
            DataMgr.recordData("home_html_click_event", "首页品类html点击");
            Bundle b = new Bundle();
            b.putString("title", title);
            b.putString("url", content);
            UIHelper.startActivity(context, PublicWebViewActivity.class, b);
        } else if (type.equals("0")) {
            DataMgr.recordData("home_product_id_click_event", "首页品类产品串点击");
            Bundle b = new Bundle();
            LocalGoodRequestBean requestBean = new LocalGoodRequestBean();
            // Banner taps put content in cmdid and all other callers put it in goodids; the rest
            // of the request keeps its defaults.
            if (subtype.equals("ads")) {
                requestBean.cmdid = content;
            } else {
                requestBean.goodids = content;
            }
            b.putSerializable("Product_List_Request_Parameter", requestBean);
            b.putString("Top_Title", title);
            UIHelper.startActivity(context, LocalGoodListActivity_V10.class, b);
        } else if (type.equals("1") || type.equals("7")
                || type.equals("20") || type.equals("19")
                || type.equals("17") || type.equals("8")
                || type.equals("5")) {
            // These seven codes share one destination and differ only in the event logged; for
            // example, type "8" logs home_food_click_event and opens LocalGoodListActivity_V10
            // with bigtype "8" and the given title.
            if (type.equals("1")) {
                DataMgr.recordData("home_local_play_click_event", "首页品类当地玩乐点击");
            } else if (type.equals("8")) {
                DataMgr.recordData("home_food_click_event", "首页品类美食点击");
            } else if (type.equals("5")) {
                DataMgr.recordData("home_traffic_click_event", "首页品类交通票券点击");
            } else if (type.equals("19")) {
                DataMgr.recordData("home_wifi_click_event", "首页品类WIFI电话卡点击");
            } else if (type.equals("20")) {
                DataMgr.recordData("home_insurance_click_event", "首页品类保险点击");
            } else if (type.equals("7")) {
                DataMgr.recordData("home_travel_click_event", "首页品类出行必备点击");
            } else if (type.equals("17")) {
                DataMgr.recordData("home_qianzheng_event", "首页品类签证点击");
            }
            Bundle b = new Bundle();
            LocalGoodRequestBean requestBean = new LocalGoodRequestBean();
            requestBean.bigtype = type;
            b.putSerializable("Product_List_Request_Parameter", requestBean);
            b.putString("Top_Title", title);
            UIHelper.startActivity(context, LocalGoodListActivity_V10.class, b);
        } else if (type.equals("400")) {
            DataMgr.recordData("home_transfer_click_event", "首页品类接送机点击");
            Bundle b = new Bundle();
            LocalGoodRequestBean requestBean = new LocalGoodRequestBean();
            requestBean.bigtype = type;
            b.putSerializable("Product_List_Request_Parameter", requestBean);
            b.putString("Top_Title", title);
            UIHelper.startActivity(context, LocalGoodListActivity_V10.class, b);
        } else if (type.equals("300")) {
            DataMgr.recordData("home_retail_click_event", "首页品类租车点击");
            UIHelper.startActivity(context, CarRentalWebViewActivity.class);
        } else if (type.equals("700")) {
            DataMgr.recordData("home_limit_kill_click_event", "首页运营位秒杀点击");
            UIHelper.startActivity(context, LimitKillActivity.class);
        }
    }

    public void setTabViewListener(TabViewListener listener) {
        this.listener = listener;
    }

    /**
     * Callback type for scrollLister; onScroll receives the child position of each product row as
     * it is bound.
     */
    public interface DataScrollListener {
        void onScroll(int index);
    }

    public interface TabViewListener {
        void tabIndexChanged(int index, String title);
    }
}
