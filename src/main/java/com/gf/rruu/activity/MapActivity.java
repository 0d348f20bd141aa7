/*
 * Shows one or more semicolon-separated places on an osmdroid map. onCreate reads the places from
 * the Intent extras, pads the name and address lists to match the coordinate list, and keeps only
 * rows whose coordinates parse into valid latitude and longitude. It then centres the map on the
 * selected row and builds one marker per row; the selected marker is moved to the front, and
 * letter labels are tracked in a parallel list so a tap can find its row again. A tap redraws the
 * markers, updates the title text and the navigation target. The location button adds a
 * current-location overlay once permission is granted, and onResume and onPause switch its sensors
 * on and off.
 */
package com.gf.rruu.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.map.CurrentLocationOverlay;
import com.gf.rruu.map.CustomMarker;
import com.gf.rruu.map.GoogleChinaTileSource;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.third.grant.PermissionsManager;
import com.third.grant.PermissionsResultAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osmdroid.api.IMapController;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * 地图
 */
public class MapActivity extends BaseActivity implements MapListener {

    private MapView mMapView; // 地图
    private ImageView ivLocation;
    private ImageView ivPicture;
    private ImageView ivDaohang;
    private IMapController mMapController; // 地图控制器
    /**
     * Coordinates of the point in focus. They start from the extras, are replaced by the selected
     * row, and are updated by marker taps; the navigation button reads them.
     */
    private double aLatitude, aLongitude;
    private String title, subtitle;
    /**
     * Marker items and their letter labels, kept the same length and reordered together so
     * position k in one matches position k in the other.
     */
    private ArrayList<OverlayItem> items;
    private ArrayList<String> indexList;
    private String imageSmal;
    /**
     * Position of the row to select first. When extras are present but have no "index" key, it is
     * 0.
     */
    private int index;
    private String name_cn, address, location;
    private boolean showChar;
    private TextView tvTitle;
    private TextView tvSubTitle;
    /**
     * One map per valid row, with keys name_cn, address, location and type (always "0"), in the
     * order of the location string.
     */
    private List<Map<String, String>> map_list;
    /**
     * Created on the first granted location request and then reused, so later clicks do not add a
     * second overlay.
     */
    private CurrentLocationOverlay mylocationLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        initTopBar(getString(R.string.map));
        // Called before any tiles load.
        DataMgr.setPermissionWriteExternalStorage(mContext);

        mMapView = (MapView) findViewById(R.id.mapView);
        ivLocation = (ImageView) findViewById(R.id.ivLocation);
        ivPicture = (ImageView) findViewById(R.id.ivPicture);
        ivDaohang = (ImageView) findViewById(R.id.ivDaohang);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
        // 设置是否启用缩放控制器
        mMapView.setBuiltInZoomControls(false);
        // 设置是否启用多点触摸
        mMapView.setMultiTouchControls(true);
        // 注册地图监听器
        mMapView.setMapListener(this);
        // 保持屏幕常亮
        mMapView.setKeepScreenOn(true);
        // 打开数据连接
        mMapView.setUseDataConnection(true);
        // 设置地图源
        mMapView.setTileSource(new GoogleChinaTileSource());
        // 设置最小的缩放级别
        mMapView.setMinZoomLevel(3);

        // 地图控制器
        mMapController = mMapView.getController();
        // 初始化地图放大级别
        mMapController.setZoom(16);
        // 读取传入的参数
        if (getIntent() != null && getIntent().getExtras() != null) {
            aLatitude = getIntent().getExtras().getDouble("latitude", 0);
            aLongitude = getIntent().getExtras().getDouble("longitude", 0);
            title = getIntent().getExtras().getString("title", "");
            subtitle = getIntent().getExtras().getString("subtitle", "");
            imageSmal = getIntent().getExtras().getString("image_small", "");
            name_cn = getIntent().getExtras().getString("name_cn", "");
            address = getIntent().getExtras().getString("address", "");
            // The location extra holds "lat,lng" pairs separated by semicolons, for example
            // "30.5,120.1;31.2,121.4".
            location = getIntent().getExtras().getString("location", "");

            showChar = getIntent().getExtras().getBoolean("showChar", false);
            index = getIntent().getExtras().getInt("index");
        }

        map_list = new ArrayList<Map<String, String>>();
        String[] arrayAddress = null;
        String[] arrayCN = null;
        String[] arrayLocation = null;
        // An empty name or address becomes a single space, so a real entry exists at position 0
        // and the padding below has a last character to inspect.
        if (StringUtils.isNotEmpty(address)) {
            arrayAddress = address.split(";");
        } else {
            address = " ";
            arrayAddress = new String[] { " " };
        }
        if (StringUtils.isNotEmpty(name_cn)) {
            arrayCN = name_cn.split(";");
        } else {
            name_cn = " ";
            arrayCN = new String[] { " " };
        }
        if (StringUtils.isNotEmpty(location)) {
            arrayLocation = location.split(";");
        }
        // Pads address and name_cn with " ;" entries until each has as many parts as location. The
        // space matters because String.split drops trailing empty strings. Example: address "A;B"
        // with three locations becomes "A;B;" and then "A;B; ;", which splits into ["A","B"," "].
        if (arrayLocation != null) {
            if (arrayAddress.length < arrayLocation.length) {
                if (!address.substring(address.length() - 1, address.length()).equals(";")) {
                    address += ";";
                }
                for (int i = 0; i < arrayLocation.length - arrayAddress.length; i++) {
                    address += " ;";
                }
                arrayAddress = address.split(";");
            }
            if (arrayCN.length < arrayLocation.length) {
                if (!name_cn.substring(name_cn.length() - 1, name_cn.length()).equals(";")) {
                    name_cn += ";";
                }
                for (int i = 0; i < arrayLocation.length - arrayCN.length; i++) {
                    name_cn += " ;";
                }
                arrayCN = name_cn.split(";");
            }
        }
        if (arrayAddress != null && arrayCN != null && arrayLocation != null) {
            // Rows are built only when every list covers every location, which the padding above
            // ensures for names and addresses.
            if (arrayAddress.length >= arrayLocation.length && arrayCN.length >= arrayLocation.length) {
                int count = arrayLocation.length;
                for (int i = 0; i < count; i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("name_cn", arrayCN[i]);
                    map.put("address", arrayAddress[i]);
                    map.put("location", arrayLocation[i]);
                    map.put("type", "0");
                    // Splits on an ASCII comma, a pipe or a full-width comma. A row is kept only
                    // when this gives exactly two parts that parse into latitude within ±90 and
                    // longitude within ±180.
                    String[] loc = arrayLocation[i].split("[,|，]");
                    if (loc != null && loc.length == 2) {
                        double aLat;
                        double aLong;
                        try {
                            aLat = Double.valueOf(loc[0]);
                            aLong = Double.valueOf(loc[1]);
                        } catch (Exception e) {
                            // An unparsable number is set out of range so the check below drops
                            // the row.
                            aLat = 200;
                            aLong = 200;
                        }
                        if (Math.abs(aLat) <= 90 && Math.abs(aLong) <= 180) {
                            map_list.add(map);
                        }
                    }
                }
            }
        }
        if (CollectionUtils.isNotEmpty(map_list)) {
            String loc = "";
            // Selects the row at index, or falls back to the first row when index is past the end.
            // Title, subtitle and centre all come from that row.
            if (index < map_list.size()) {
                title = map_list.get(index).get("name_cn");
                subtitle = map_list.get(index).get("address");
                loc = map_list.get(index).get("location");
            } else {
                title = map_list.get(0).get("name_cn");
                subtitle = map_list.get(0).get("address");
                loc = map_list.get(0).get("location");
            }
            String[] loc1 = loc.split("[,|，]");
            if (loc1 != null && loc1.length == 2) {
                try {
                    aLatitude = Double.valueOf(loc1[0]);
                    aLongitude = Double.valueOf(loc1[1]);
                } catch (Throwable e) {
                    e.printStackTrace();
                    aLatitude = 0;
                    aLongitude = 0;
                }
            } else {
                aLatitude = 0;
                aLongitude = 0;
            }
        } else {
            // When no row is valid, the title and subtitle fall back to the first name and address
            // parts, and the centre keeps the raw extra coordinates.
            if (StringUtils.isEmpty(title) && CollectionUtils.isNotEmpty(arrayCN)) {
                title = arrayCN[0];
            }
            if (StringUtils.isEmpty(subtitle) && CollectionUtils.isNotEmpty(arrayAddress)) {
                subtitle = arrayAddress[0];
            }
        }
        tvTitle.setText(title);
        tvSubTitle.setText(subtitle);
        // imageSmal is null only when no extras arrived; a missing key gives "".
        if (imageSmal != null) {
            ImageLoader.getInstance().displayImage(imageSmal, ivPicture, DataMgr.options);
        }
        // Every marker path below depends on this centre, including the single-marker case, which
        // places its marker here.
        GeoPoint startPoint = new GeoPoint(aLatitude, aLongitude);
        mMapController.setCenter(startPoint);
        if (map_list != null) {
            items = new ArrayList<OverlayItem>();

            // With several rows the map zooms out to level 8; one row or none keeps the level 16
            // set earlier. Each marker gets the letter for its row position, so row 2 is labelled
            // "C". The row at index gets the ditu_dizhi icon and the others get ditu_dizhi_2.
            if (map_list.size() > 1) {
                mMapController.setZoom(8);
                Drawable drawable;
                for (int i = 0; i < map_list.size(); i++) {
                    String loc = map_list.get(i).get("location");
                    String[] loc1 = loc.split("[,|，]");
                    if (loc1 != null && loc1.length == 2) {
                        double latitude;
                        double longitude;
                        try {
                            latitude = Double.valueOf(loc1[0]);
                            longitude = Double.valueOf(loc1[1]);
                            GeoPoint point = new GeoPoint(latitude, longitude);
                            if (showChar) {
                                if (index == i) {
                                    drawable = writeOnDrawable(R.drawable.ditu_dizhi, String.valueOf((char) (65 + i)));
                                } else {
                                    drawable = writeOnDrawable(R.drawable.ditu_dizhi_2, String.valueOf((char) (65 + i)));
                                }
                            } else {
                                if (index == i) {
                                    drawable = getResources().getDrawable(R.drawable.ditu_dizhi);
                                } else {
                                    drawable = getResources().getDrawable(R.drawable.ditu_dizhi_2);
                                }
                            }
                            OverlayItem item = new OverlayItem("", "", point);
                            item.setMarker(drawable);
                            items.add(item);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                Drawable drawable;
                if (showChar) {
                    drawable = writeOnDrawable(R.drawable.ditu_dizhi, "A");
                } else {
                    drawable = getResources().getDrawable(R.drawable.ditu_dizhi);
                }
                OverlayItem item = new OverlayItem("", "", startPoint);
                item.setMarker(drawable);
                items.add(item);
            }

            int mapSize = CollectionUtils.getSize(items);
            // Moves the selected item to the front. With four items and index 2, [A,B,C,D] becomes
            // [C,A,B,D].
            if (mapSize > 1) {
                if (index >= 0 && index < mapSize) {
                    OverlayItem item = items.get(index);
                    items.remove(index);
                    items.add(0, item);
                }
            }

            // Builds the letters "A", "B", … in original row order, then applies the same move as
            // for items, so indexList ends as ["C","A","B","D"] in the example above.
            indexList = new ArrayList<String>();
            for (int i = 0; i < items.size(); i++) {
                indexList.add(String.valueOf((char) (65 + i)));
            }
            if (indexList.size() > 1) {
                if (index >= 0 && index < indexList.size()) {
                    String str = indexList.get(index);
                    indexList.remove(index);
                    indexList.add(0, str);
                }
            }

            CustomMarker marker = new CustomMarker(items,
                    new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {

                        // index here is the tapped item's position in items, not the selected-row
                        // field. First every marker is reset to the unselected icon, then the
                        // tapped one gets the selected icon. Its letter is turned back into a
                        // map_list row, for example "C" − 65 = 2. That row supplies the title,
                        // subtitle and new navigation target.
                        @Override
                        public boolean onItemSingleTapUp(int index, OverlayItem item) {
                            Drawable drawable;
                            for (int i = 0; i < items.size(); i++) {
                                if (showChar && i < indexList.size()) {
                                    drawable = writeOnDrawable(R.drawable.ditu_dizhi_2, indexList.get(i));
                                } else {
                                    drawable = getResources().getDrawable(R.drawable.ditu_dizhi_2);
                                }
                                items.get(i).setMarker(drawable);
                            }
                            if (showChar && index < indexList.size()) {
                                drawable = writeOnDrawable(R.drawable.ditu_dizhi, indexList.get(index));
                            } else {
                                drawable = getResources().getDrawable(R.drawable.ditu_dizhi);
                            }
                            item.setMarker(drawable);
                            // When there are no valid rows, the single marker is only recoloured
                            // and the text and target stay as they are.
                            if (map_list.size() > 0) {
                                if (index < indexList.size()) {
                                    char ichar = indexList.get(index).charAt(0);
                                    int pos = ichar - 65;
                                    tvTitle.setText(map_list.get(pos).get("name_cn"));
                                    tvSubTitle.setText(map_list.get(pos).get("address"));
                                    String[] loc1 = map_list.get(pos).get("location").split("[,|，]");
                                    if (loc1 != null && loc1.length == 2) {
                                        try {
                                            aLatitude = Double.valueOf(loc1[0]);
                                            aLongitude = Double.valueOf(loc1[1]);
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                            aLatitude = 0;
                                            aLongitude = 0;
                                        }
                                    } else {
                                        // A location that does not split into two parts resets the
                                        // target to 0,0.
                                        aLatitude = 0;
                                        aLongitude = 0;
                                    }
                                }
                            }
                            // Without this redraw the new marker icons would not appear until the
                            // next map movement.
                            mMapView.invalidate();
                            return true;
                        }

                        @Override
                        public boolean onItemLongPress(int index, OverlayItem item) {
                            return false;
                        }
                    }, mMapView.getResourceProxy());
            mMapView.getOverlays().add(marker);
            mMapView.invalidate();
        }

        // 定位当前位置
        ivLocation.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toast only warns. The request below still runs, and the overlay is built
                // only in onGranted.
                boolean hasPermiss = PermissionsManager.getInstance().hasPermission((Activity) mContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                if (!hasPermiss) {
                    ToastUtils.show(mContext, "请打开应用的位置权限（设置->应用->任游->权限）");
                }
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity) mContext,
                        new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                // 当前位置地图控制层
                                if (mylocationLayer == null) {
                                    // Built once and then added to the map's overlays. Later
                                    // grants only switch on the compass, follow mode and location
                                    // updates again.
                                    mylocationLayer = new CurrentLocationOverlay(MapActivity.this, mMapView);
                                    mMapView.getOverlays().add(mylocationLayer);
                                }
                                mylocationLayer.enableCompass();
                                mylocationLayer.enableFollowLocation();
                                mylocationLayer.enableMyLocation();
                            }

                            @Override
                            public void onDenied(String permission) {
                            }
                        });
            }
        });

        // 导航
        ivDaohang.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a web map search for the current aLatitude and aLongitude. After a tap
                // these come from the tapped row, or are 0,0 if its coordinates did not parse.
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + aLatitude + "," + aLongitude));
                startActivity(i);
            }
        });
    }

    // 在图片上绘制文字
    public BitmapDrawable writeOnDrawable(int drawableId, String text) {
        // Decoded resource bitmaps are immutable, so the bitmap is copied into a mutable ARGB_8888
        // one that a Canvas can draw on. The text is white bold sans-serif at 26 px, centred
        // horizontally. It is drawn with its baseline on the vertical midpoint, so the glyphs sit
        // just above the centre.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        paint.setTypeface(font);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Align.CENTER);
        paint.setTextSize(26);
        Canvas canvas = new Canvas(bm);
        canvas.drawText(text, bm.getWidth() / 2, bm.getHeight() / 2, paint);
        return new BitmapDrawable(getResources(), bm);
    }

    @Override
    public boolean onScroll(ScrollEvent event) {
        return false;
    }

    @Override
    public boolean onZoom(ZoomEvent event) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the compass and location updates are switched back on here; follow mode is enabled
        // only in onGranted.
        if (mylocationLayer != null) {
            mylocationLayer.enableCompass();
            mylocationLayer.enableMyLocation();
        }
    }

    @Override
    protected void onPause() {
        // Stops the compass and location updates while the activity is not in front. This only
        // happens once the overlay has been created.
        if (mylocationLayer != null) {
            mylocationLayer.disableCompass();
            mylocationLayer.disableMyLocation();
        }
        super.onPause();
    }
}
