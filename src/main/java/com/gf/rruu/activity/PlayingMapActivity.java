/*
 * Shows a full-screen map of the itinerary's points of interest, with a horizontal day selector.
 * The PlayingBean passed as the "data" extra seeds poiList, a working copy that the day selector
 * filters and showMapMarker reorders. showMapMarker rebuilds the map on each call: it clears
 * overlays, recycles the previous marker bitmaps and fits the camera to the points. It then
 * renders one labelled bitmap marker per POI and a LineOverlay connecting them in poiList order.
 * POI taps, from the day list or the map, open a PoiMapDialog and redraw with that POI first.
 */
package com.gf.rruu.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.gf.rruu.R;
import com.gf.rruu.adapter.PlayingMapDayAdapter;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.bean.PlayPoiBean;
import com.gf.rruu.bean.PlayingBean;
import com.gf.rruu.common.BitmapHelper;
import com.gf.rruu.dialog.PoiMapDialog;
import com.gf.rruu.map.CustomMarker;
import com.gf.rruu.map.GoogleChinaTileSource;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.view.RRUUMapView;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

public class PlayingMapActivity extends BaseActivity {

    @ViewBinder
    RRUUMapView mapPoi;
    @ViewBinder
    RecyclerView mRecyclerView;
    private PlayingBean dataBean;
    /**
     * Working subset of dataBean.t_poi_list; showMapMarker can move the selected POI to index 0,
     * so this order is the drawing, line and tap order.
     */
    private List<PlayingBean.PlayPOIBean> poiList;
    private PlayingMapDayAdapter adapter;
    private LinearLayoutManager manager;
    private BitmapHelper bitmapHelper;
    /**
     * Bitmaps created for the current markers; they are recycled before each redraw and in
     * onDestroy.
     */
    private List<Bitmap> bitmapList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_playing_map);
        ViewFinder.find(this);
        initView();
    }

    private void initView() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            dataBean = (PlayingBean) getIntent().getExtras().getSerializable("data");
        }
        // Without the "data" extra nothing is initialised, leaving poiList, bitmapList and the map
        // listener unset.
        if (dataBean != null) {
            poiList = new ArrayList<>();
            poiList.addAll(dataBean.t_poi_list);
            manager = new LinearLayoutManager(mContext);
            // Lay out the day list horizontally
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(manager);
            adapter = new PlayingMapDayAdapter(mContext, dataBean.t_map_poi_list);
            mRecyclerView.setAdapter(adapter);
            adapter.listener = new PlayingMapDayAdapter.PlayingMapDayAdapterListener() {
                @Override
                public void onClickPOI(PlayingBean.PlayPOIBean poi) {
                    if (poi != null) {
                        // Copies the day-list POI into the PoiBean shape the dialog takes; buytime
                        // and poi_mark have no source field and are set empty.
                        PlayPoiBean.PoiBean bean = new PlayPoiBean.PoiBean();
                        bean.poi_id = poi.poi_id;
                        bean.poi_must = poi.poi_must;
                        bean.poi_type = poi.poi_type;
                        bean.poi_location = poi.poi_location;
                        bean.buytime = "";
                        bean.poi_distance = poi.tra_distance;
                        bean.poi_gonum = poi.poi_gonum;
                        bean.poi_sort = poi.poi_sort;
                        bean.poi_img = poi.poi_images;
                        bean.poi_mark = "";
                        bean.poi_score = poi.poi_score;
                        bean.poi_title_cn = poi.poi_title_cn;
                        bean.poi_title_en = poi.poi_title_en;
                        bean.poi_typename = poi.poi_typename;
                        // The character class splits on an ASCII comma, a full-width comma or a
                        // literal pipe, giving latitude then longitude; anything other than
                        // exactly two parts skips the dialog.
                        String[] loc_item = bean.poi_location.split("[,|，]");
                        if (loc_item != null && loc_item.length == 2) {
                            try {
                                double latitude = Double.valueOf(loc_item[0]);
                                double longitude = Double.valueOf(loc_item[1]);
                                PoiMapDialog dialog = new PoiMapDialog(mContext, bean.poi_id, latitude, longitude);
                                dialog.setData(bean);
                                dialog.show();
                                DataMgr.recordData("playing_map_poi_click", "玩法推荐－地图POI点击", bean.poi_title_cn);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Finds the tapped POI's position in the current poiList; if it is absent the
                    // loop ends at poiList.size(), which fails showMapMarker's range check, so
                    // nothing is moved.
                    int index = 0;
                    if (CollectionUtils.isNotEmpty(poiList) && poi != null) {
                        for (PlayingBean.PlayPOIBean b : poiList) {
                            if (b.poi_id.equals(poi.poi_id)) {
                                break;
                            }
                            index++;
                        }
                    }
                    // A found index above 0 moves that POI to the front; the first marker is then
                    // labelled in red.
                    showMapMarker(index);
                }

                @Override
                public void onClickDay(int groupId) {
                    // groupId 0 restores all POIs; any other id keeps only POIs whose t_group_id
                    // equals it, in source order.
                    poiList.clear();
                    if (groupId == 0) {
                        // 全部
                        poiList.addAll(dataBean.t_poi_list);
                    } else {
                        for (PlayingBean.PlayPOIBean b : dataBean.t_poi_list) {
                            if (b.t_group_id == groupId) {
                                poiList.add(b);
                            }
                        }
                    }
                    // -1 redraws with every label black and fits the camera to the filtered
                    // points.
                    showMapMarker(-1);
                }
            };
            bitmapHelper = new BitmapHelper();
            bitmapList = new ArrayList<>();
            mapPoi.setBuiltInZoomControls(false);
            mapPoi.setMultiTouchControls(true);
            mapPoi.setKeepScreenOn(true);
            mapPoi.setUseDataConnection(true);
            mapPoi.setTileSource(new GoogleChinaTileSource());// 设定google的瓦片
            mapPoi.setMinZoomLevel(5);
            mapPoi.setFocusableInTouchMode(true);
            // 地图控制器放大地图
            mapPoi.getController().setZoom(1);
            // Each time the map view calls doAction, the markers are redrawn with no highlight.
            mapPoi.listener = new RRUUMapView.RRUUMapViewListener() {

                @Override
                public void doAction() {
                    showMapMarker(-1);
                }
            };
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void ivBackBtnClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseBitmap();
    }

    private void releaseBitmap() {
        // Recycles each tracked bitmap but leaves the entries in the list; showMapMarker clears
        // the list right after calling this.
        if (CollectionUtils.isNotEmpty(bitmapList)) {
            for (int i = 0; i < bitmapList.size(); i++) {
                if (bitmapList.get(i) != null) {
                    bitmapList.get(i).recycle();
                }
            }
        }
    }

    private void showMapMarker(final int _index) {
        // Overlays are dropped before their bitmaps are recycled, so no remaining marker draws a
        // recycled bitmap.
        mapPoi.getOverlays().clear();
        releaseBitmap();
        bitmapList.clear();
        if (CollectionUtils.isNotEmpty(poiList)) {
            // Index 0 needs no move; e.g. _index 2 on [A,B,C,D] gives [C,A,B,D], making C the
            // first marker and the start of the connecting line.
            if (_index > 0 && _index < poiList.size()) {
                PlayingBean.PlayPOIBean bean = poiList.get(_index);
                poiList.remove(bean);
                poiList.add(0, bean);
            }
            // Unparsable coordinates become (0, 0) in changeCoordinateString and are still
            // included in the bounding box.
            ArrayList<GeoPoint> locList = new ArrayList<GeoPoint>();
            for (int i = 0; i < poiList.size(); i++) {
                PlayingBean.PlayPOIBean bean = poiList.get(i);

                double[] l = changeCoordinateString(bean.poi_location);
                GeoPoint point = new GeoPoint(l[0], l[1]);
                locList.add(point);
            }
            BoundingBoxE6 bound = BoundingBoxE6.fromGeoPoints(locList);
            // -2 centres with initLevelAndCenter on the screen width and a reduced height; every
            // other value uses zoomToBoundingBox.
            if (_index == -2) {
                int viewWidth = DataMgr.screenWidth;
                int viewHeight = DataMgr.screenHeight - DataMgr.dip2px(13 + 67);
                mapPoi.initLevelAndCenter(bound, viewWidth, viewHeight);
            } else {
                mapPoi.zoomToBoundingBox(bound);
            }
            List<OverlayItem> items = new ArrayList<OverlayItem>();
            for (int i = 0; i < poiList.size(); i++) {
                PlayingBean.PlayPOIBean bean = poiList.get(i);
                String poiloc = bean.poi_location;
                double[] poiloc2 = changeCoordinateString(poiloc);
                // 添加覆盖点marker
                try {
                    Bitmap bitmap = null;
                    GeoPoint point = new GeoPoint(poiloc2[0], poiloc2[1]);
                    int textColor;
                    // Any non-negative index labels the first marker in red; with -1 every label
                    // is black.
                    if (_index >= 0 && i == 0) {
                        textColor = getResources().getColor(R.color.red_ff3839);
                    } else {
                        textColor = getResources().getColor(R.color.black_111111);
                    }
                    // poi_type "3", "2" and "4" pick the huodong, meishi and gouwu icons, and any
                    // other type the jingdian icon; poi_must "1" selects the 4 variant, anything
                    // else the 3 variant.
                    if (bean.poi_type.equals("3")) {
                        if (bean.poi_must.equals("1")) {
                            // 必去
                            bitmap = bitmapHelper.LayoutToBitmap(LayoutInflater.from(mContext), R.layout.map_jingdian2_item, R.drawable.huodong4,
                                    bean.poi_title_cn, textColor);
                        } else {
                            // 可选
                            bitmap = bitmapHelper.LayoutToBitmap(LayoutInflater.from(mContext), R.layout.map_jingdian2_item, R.drawable.huodong3,
                                    bean.poi_title_cn, textColor);
                        }
                    } else if (bean.poi_type.equals("2")) {
                        if (bean.poi_must.equals("1")) {
                            // 必去
                            bitmap = bitmapHelper.LayoutToBitmap(LayoutInflater.from(mContext), R.layout.map_jingdian2_item, R.drawable.meishi4,
                                    bean.poi_title_cn, textColor);
                        } else {
                            // 可选
                            bitmap = bitmapHelper.LayoutToBitmap(LayoutInflater.from(mContext), R.layout.map_jingdian2_item, R.drawable.meishi3,
                                    bean.poi_title_cn, textColor);
                        }
                    } else if (bean.poi_type.equals("4")) {
                        if (bean.poi_must.equals("1")) {
                            // 必去
                            bitmap = bitmapHelper.LayoutToBitmap(LayoutInflater.from(mContext), R.layout.map_jingdian2_item, R.drawable.gouwu4,
                                    bean.poi_title_cn, textColor);
                        } else {
                            // 可选
                            bitmap = bitmapHelper.LayoutToBitmap(LayoutInflater.from(mContext), R.layout.map_jingdian2_item, R.drawable.gouwu3,
                                    bean.poi_title_cn, textColor);
                        }
                    } else {
                        if (bean.poi_must.equals("1")) {
                            // 必去
                            bitmap = bitmapHelper.LayoutToBitmap(LayoutInflater.from(mContext), R.layout.map_jingdian2_item, R.drawable.jingdian4,
                                    bean.poi_title_cn, textColor);
                        } else {
                            // 可选
                            bitmap = bitmapHelper.LayoutToBitmap(LayoutInflater.from(mContext), R.layout.map_jingdian2_item, R.drawable.jingdian3,
                                    bean.poi_title_cn, textColor);
                        }
                    }
                    // Title and snippet are empty because the POI title is already drawn into the
                    // marker bitmap.
                    OverlayItem item1 = new OverlayItem("", "", point);
                    item1.setMarker(new BitmapDrawable(bitmap));
                    items.add(item1);
                    // Recorded so the bitmap is recycled on the next redraw or in onDestroy.
                    bitmapList.add(bitmap);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // Keeps items aligned with poiList; the overlay's default marker is used.
                    items.add(new OverlayItem("", "", new GeoPoint(poiloc2[0], poiloc2[1])));
                }
            }
            // Line的遮盖
            LineOverlay lines = new LineOverlay(mContext, items);
            // Added before the marker overlay so the line is drawn beneath the markers.
            mapPoi.getOverlays().add(lines);
            CustomMarker marker = new CustomMarker(items, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
                @Override
                public boolean onItemSingleTapUp(final int index, final OverlayItem item) {
                    // index is the item's position in items, which lines up with poiList because
                    // items were built in poiList order, with a plain item added on failure.
                    PlayingBean.PlayPOIBean poi = poiList.get(index);
                    if (poi != null) {
                        PlayPoiBean.PoiBean bean = new PlayPoiBean.PoiBean();
                        bean.poi_id = poi.poi_id;
                        bean.poi_must = poi.poi_must;
                        bean.poi_type = poi.poi_type;
                        bean.poi_location = poi.poi_location;
                        bean.buytime = "";
                        bean.poi_distance = poi.tra_distance;
                        bean.poi_gonum = poi.poi_gonum;
                        bean.poi_sort = poi.poi_sort;
                        bean.poi_img = poi.poi_images;
                        bean.poi_mark = "";
                        bean.poi_score = poi.poi_score;
                        bean.poi_title_cn = poi.poi_title_cn;
                        bean.poi_title_en = poi.poi_title_en;
                        bean.poi_typename = poi.poi_typename;

                        String[] loc_item = bean.poi_location.split("[,|，]");
                        if (loc_item != null && loc_item.length == 2) {
                            try {
                                double latitude = Double.valueOf(loc_item[0]);
                                double longitude = Double.valueOf(loc_item[1]);
                                PoiMapDialog dialog = new PoiMapDialog(mContext, bean.poi_id, latitude, longitude);
                                dialog.setData(bean);
                                dialog.show();
                                DataMgr.recordData("playing_map_poi_click", "玩法推荐－地图POI点击", bean.poi_title_cn);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Redraws with the tapped POI moved first and labelled red; returning true
                    // consumes the tap.
                    showMapMarker(index);
                    return true;
                }

                @Override
                public boolean onItemLongPress(int i, OverlayItem overlayItem) {
                    // Returning false leaves long presses unhandled.
                    return false;
                }

            }, mapPoi.getResourceProxy());
            mapPoi.getOverlays().add(marker);
            mapPoi.invalidate();
        }
    }

    // 把坐标的字符串转为double型的数组
    private double[] changeCoordinateString(String locationString) {
        // Returns {latitude, longitude}; e.g. "31.2,121.4" gives {31.2, 121.4}, while "31.2" or a
        // non-numeric part gives {0.0, 0.0}.
        double[] array = new double[2];
        String[] loc1 = locationString.split("[,|，]");
        if (loc1 != null && loc1.length == 2) {
            try {
                array[0] = Double.valueOf(loc1[0]);
                array[1] = Double.valueOf(loc1[1]);
            } catch (Throwable e) {
                e.printStackTrace();
                array[0] = 0.0f;
                array[1] = 0.0f;
            }
        } else {
            array[0] = 0.0f;
            array[1] = 0.0f;
        }
        return array;
    }

    /**
     * Draws one polyline through the marker items in list order; it holds the same items list the
     * markers use, so the line matches the markers of that showMapMarker call.
     */
    private static class LineOverlay extends Overlay {
        private int yOffset = DataMgr.dip2px(3);
        private Context ctx;
        private List<OverlayItem> items;

        public LineOverlay(Context ctx, List<OverlayItem> items) {
            super(ctx);
            this.ctx = ctx;
            this.items = items;
        }

        /**
         * Leaves ctx and items unset; the shown code only constructs this overlay through the
         * other constructor.
         */
        public LineOverlay(ResourceProxy pResourceProxy) {
            super(pResourceProxy);
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            // 画笔
            Paint paint = new Paint();
            paint.setColor(ctx.getResources().getColor(R.color.yellow_ffb50d));
            paint.setDither(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(DataMgr.dip2px(3));
            MapView.Projection projection = mapView.getProjection();
            Point p1 = new Point();
            // Each GeoPoint is projected to screen pixels on every draw, so the line follows
            // panning and zooming.
            projection.toPixels(items.get(0).getPoint(), p1);
            Path path = new Path();
            path.moveTo(p1.x, p1.y - yOffset);

            for (int i = 1; i < items.size(); i++) {
                Point p = new Point();
                projection.toPixels(items.get(i).getPoint(), p);

                path.lineTo(p.x, p.y - yOffset);
            }
            canvas.drawPath(path, paint);
        }
    }

}
