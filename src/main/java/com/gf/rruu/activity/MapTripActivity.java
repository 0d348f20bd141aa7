/*
 * Shows trip stops, passed in as a serialized extra, as numbered markers on an osmdroid map joined
 * by a drawn line, and lets the user inspect a stop and open its detail screen or a maps link.
 * onCreate first drops stops whose location does not parse to a valid coordinate. It then centres
 * on the first stop and builds one OverlayItem per remaining stop, in list order. Finally it adds
 * the line overlay and then the marker overlay. A marker tap rewrites aLatitude/aLongitude and the
 * bottom panel, and the navigation button later reads those same fields.
 */
package com.gf.rruu.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.VideoDataBean;
import com.gf.rruu.common.UIHelper;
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
import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IMapController;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

public class MapTripActivity extends BaseActivity implements MapListener{

    private MapView mMapView;
    private IMapController mMapController;
    private ImageView ivLocation,ivPicture,ivDaohang;

    private TextView tvTitle,tvSubTitle;
    private LinearLayout llProductBase;

    /**
     * Coordinates of the stop currently shown in the panel: the first stop at start, then
     * whichever marker was last tapped; the navigation button builds its query from these, and
     * both fall back to 0 when a location string fails to parse.
     */
    private double aLatitude,aLongitude;

    /**
     * One marker per validated stop, in the same order as videoTrips, so a marker index can be
     * used directly as a videoTrips index; MyOverlay also reads this list to draw the connecting
     * line.
     */
    private ArrayList<OverlayItem> items ;
    private String title,subtitle,imageSmal,type;

    public List<VideoDataBean.VideoDataTripBean> videoTrips;

    private Handler mhandler = new Handler();

    /**
     * Created lazily on the first granted location request, so repeated taps on the location
     * button reuse one overlay instead of stacking several.
     */
    private CurrentLocationOverlay mylocationLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_trip);
        initTopBar(getString(R.string.map));

        DataMgr.setPermissionWriteExternalStorage(mContext);

        mMapView = (MapView) findViewById(R.id.mapView);
        ivLocation = (ImageView) findViewById(R.id.ivLocation);
        ivPicture = (ImageView) findViewById(R.id.ivPicture);
        ivDaohang = (ImageView)findViewById(R.id.ivDaohang);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
        llProductBase = (LinearLayout) findViewById(R.id.llProductBase);
        llProductBase.setVisibility(View.GONE);
        ivDaohang.setVisibility(View.GONE);

        mMapView.setBuiltInZoomControls(false);
        mMapView.setMultiTouchControls(true);
        mMapView.setMapListener(this);
        mMapView.setKeepScreenOn(true);
        mMapView.setUseDataConnection(true);///启用网络
        mMapView.setTileSource(new GoogleChinaTileSource());///GoogleMap

        mMapView.setMinZoomLevel(3);

        mMapController = mMapView.getController();
        mMapController.setZoom(8);
        mMapView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);

        // The launching intent must carry a "Trip_Map" extra; without extras this line throws, and
        // the list it gets is later trimmed in place.
        videoTrips = (List<VideoDataBean.VideoDataTripBean>)getIntent().getExtras().getSerializable("Trip_Map");

        // Removes every stop whose location is not a usable "lat,lon" pair. aLat and aLong start
        // at 200, outside both valid ranges, so a failed parse falls through to the range check
        // and drops the entry.
        for(int i=0;i<videoTrips.size();i++){
            String[] loc = null;
            double aLat = 200;
            double aLong = 200;
            // The pattern splits on an ASCII comma, a pipe or a full-width comma, so "31.2，121.5"
            // yields two parts while "31.2 121.5" yields one and is removed.
            loc = videoTrips.get(i).Location.split("[,|，]");
            if(loc!=null&&loc.length==2){///经度范围是-180——+180，纬度范围是-90——+90
                try{

                    aLat = Double.valueOf(loc[0]);aLong = Double.valueOf(loc[1]);
                }catch(Exception e){

                }
                if(!(Math.abs(aLat)<=90&&Math.abs(aLong)<=180)){
                    // Stepping i back after the remove keeps the loop on the element that slid
                    // into slot i; without it the entry after each removed one would be skipped.
                    videoTrips.remove(i);i--;
                }
            }else{
                videoTrips.remove(i);i--;
            }
        }

        // If no stop survived validation, title and coordinates stay at their defaults, the map
        // centres on 0,0 and no overlays are added.
        if(CollectionUtils.isNotEmpty(videoTrips)){
            title = videoTrips.get(0).V_Title;
            subtitle = videoTrips.get(0).V_Desc;
            imageSmal = videoTrips.get(0).ImageUrl;
            type = videoTrips.get(0).V_Type;
            String loc = videoTrips.get(0).Location;
            String[] locs = loc.split("[,|，]");
            if(locs!=null&&locs.length==2){
                try {
                    aLatitude = Double.valueOf(locs[0]);
                    aLongitude = Double.valueOf(locs[1]);
                }catch(Throwable e1){
                    aLatitude = 0;
                    aLongitude = 0;
                    e1.printStackTrace();
                }
            }else{
                aLatitude =0;aLongitude = 0;
            }
        }
        tvTitle.setText(title);
        tvSubTitle.setText(subtitle);

        if(StringUtils.isNotEmpty(imageSmal)){
            ImageLoader.getInstance().displayImage(imageSmal, ivPicture, DataMgr.options);
        }

        GeoPoint startPoint = new GeoPoint(aLatitude, aLongitude);
        mMapController.setCenter(startPoint);

        // Every stop left here already parsed cleanly in the loop above, so the second parse
        // cannot drop an entry and markers stay aligned with videoTrips.
        if(CollectionUtils.isNotEmpty(videoTrips)){
            Drawable marker = null;

            // The marker background depends on V_Type: "1" picks the first drawable, anything else
            // the second. The number drawn on it is the stop's 1-based position.
            if(type != null && type.equals("1")){
                marker = writeOnDrawable(R.drawable.xinghongyuan,"1");
            }else{
                marker = writeOnDrawable(R.drawable.xinglanyuan,"1");
            }

            items = new ArrayList<OverlayItem>();

            // The first marker reuses startPoint, which came from the same parse as the map
            // centre.
            OverlayItem overlayitem = new OverlayItem("", "", startPoint);
            overlayitem.setMarker(marker);
            items.add(overlayitem);

            if(videoTrips.size()>1){
                for(int i = 1;i<videoTrips.size();i++){
                    String loc1 = videoTrips.get(i).Location;
                    String[] locs1 = loc1.split("[,|，]");
                    if(locs1!=null&&locs1.length==2){
                        try {
                            double lat = Double.valueOf(locs1[0]);
                            double lon = Double.valueOf(locs1[1]);

                            GeoPoint startPoint2 = new GeoPoint(lat, lon);
                            Drawable marker2;
                            // Uses "1".equals so that a null V_Type falls to the second drawable
                            // without throwing.
                            if("1".equals(videoTrips.get(i).V_Type)){
                                marker2 = writeOnDrawable(R.drawable.xinghongyuan,""+(i+1));
                            }else{
                                marker2 = writeOnDrawable(R.drawable.xinglanyuan,""+(i+1));
                            }

                            OverlayItem overlayitem2 = new OverlayItem("", "", startPoint2);
                            overlayitem2.setMarker(marker2);
                            items.add(overlayitem2);
                        }catch(Throwable e1){
                            e1.printStackTrace();
                        }
                    }
                }
            }

            // Added before the marker overlay so the line is drawn first and the markers sit on
            // top of it.
            MyOverlay overlay = new MyOverlay(this);//绘制线路
            mMapView.getOverlays().add(overlay);


            CustomMarker omItemizedIconOverlay =new CustomMarker(items,new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
                @Override
                public boolean onItemSingleTapUp(final int index, OverlayItem item) {
                    if(CollectionUtils.isNotEmpty(videoTrips)){
                        llProductBase.setVisibility(View.VISIBLE);
                        ivDaohang.setVisibility(View.VISIBLE);
                        // Tapping a marker fills the panel from the matching trip and makes both
                        // the panel and the navigation button visible. Both start hidden in
                        // onCreate.
                        if(videoTrips.size()>0){
                            tvTitle.setText(videoTrips.get(index).V_Title);
                            tvSubTitle.setText(videoTrips.get(index).V_Desc);

                            // Refreshing the shared coordinates here is what makes the navigation
                            // button point at the tapped stop rather than the first one.
                            String loc1 = videoTrips.get(index).Location;
                            String[] locs1 = loc1.split("[,|，]");
                            if(locs1!=null&&locs1.length==2){
                                try {
                                    aLatitude = Double.valueOf(locs1[0]);
                                    aLongitude = Double.valueOf(locs1[1]);
                                }catch(Throwable e1){
                                    aLatitude = 0;
                                    aLongitude = 0;
                                    e1.printStackTrace();
                                }
                            }else{
                                aLatitude =0;aLongitude = 0;
                            }
                            imageSmal = videoTrips.get(index).ImageUrl;
                            if(StringUtils.isNotEmpty(imageSmal)){
                                ImageLoader.getInstance().displayImage(imageSmal, ivPicture, DataMgr.options);
                            }

                            // The click listener is replaced on each tap and captures that tap's
                            // index. A "1" stop opens the product screen with Travel_ID and
                            // Top_Title, and any other stop opens the POI screen with POI_ID.
                            llProductBase.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if("1".equals(videoTrips.get(index).V_Type)){
                                        Bundle bundle = new Bundle();
                                        bundle.putString("Travel_ID", videoTrips.get(index).ID);
                                        bundle.putString("Top_Title", videoTrips.get(index).V_Title);
                                        UIHelper.startActivity(MapTripActivity.this,ProductDetailActivity.class,bundle);
                                    }else{
                                        Bundle bundle = new Bundle();
                                        bundle.putString("POI_ID", videoTrips.get(index).ID);
                                        UIHelper.startActivity(MapTripActivity.this,POIDetailActivity.class,bundle);
                                    }
                                }
                            });

                        }
                    }

                    mMapView.invalidate();

                    // Returning true marks the tap as handled by this overlay.
                    return true;
                }

                @Override
                public boolean onItemLongPress(int index, OverlayItem item) {
                    return false;
                }
            },mMapView.getResourceProxy());


            mMapView.getOverlays().add(omItemizedIconOverlay);

            mMapView.invalidate();
        }

        ivLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean hasPermiss = PermissionsManager.getInstance().hasPermission((Activity)mContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                // The toast only warns; the request below still runs, and the location overlay is
                // enabled only in onGranted.
                if(!hasPermiss){
                    ToastUtils.show(mContext, "请打开应用的位置权限（设置->应用->任游->权限）");
                }
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity)mContext
                        , new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionsResultAction() {

                            //                请求权限成功
                            @Override
                            public void onGranted() {
                                // The null check keeps a single location overlay even if
                                // permission is granted on several taps. After that, each grant
                                // just turns compass, follow mode and location updates back on.
                                if(mylocationLayer == null){
                                    mylocationLayer = new CurrentLocationOverlay(MapTripActivity.this, mMapView);
                                    mMapView.getOverlays().add(mylocationLayer);
                                }
                                mylocationLayer.enableCompass();
                                mylocationLayer.enableFollowLocation();
                                mylocationLayer.enableMyLocation();
                            }

                            //                    拒绝权限
                            @Override
                            public void onDenied(String permission) {
                            }
                        });

            }
        });


        ivDaohang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens an ACTION_VIEW intent for a map query at the selected stop's latitude and
                // longitude. Any app that handles the URL can take it.
                Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse( "http://ditu.google.cn/maps?hl=zh&mrt=loc&q="+aLatitude+","+aLongitude));
                startActivity(i);
            }
        });

    }

    //		/// 绘制连接点
    class MyOverlay extends Overlay {
        public MyOverlay(Context ctx) {
            super(ctx);
        }
        public MyOverlay(
                ResourceProxy pResourceProxy) {
            super(pResourceProxy);
        }
        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.gray_bbbbbb));
            paint.setDither(true);//设置存储细节
            paint.setStyle(Paint.Style.STROKE);//非填充风格
            paint.setStrokeJoin(Paint.Join.ROUND);//结合风格
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(2);
            MapView.Projection projection = mapView.getProjection();//投影
            Point pt1 = new Point();
            // items is non-empty here because this overlay is only added when at least one stop
            // survived validation.
            projection.toPixels(items.get(0).getPoint(), pt1);//将坐标经纬度转换成摄像机平面上的像素点坐标
            Path path = new Path();
            path.moveTo(pt1.x, pt1.y);
            for(int i=1;i<items.size();i++){
                Point pt = new Point();
                projection.toPixels(items.get(i).getPoint(), pt);//将坐标经纬度转换成摄像机平面上的像素点坐标
                path.lineTo(pt.x, pt.y);
            }
            canvas.drawPath(path, paint);///绘制线路
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener and, if it was ever created, stops the location overlay's updates
        // so they do not outlive the screen.
        mMapView.setMapListener(null);
        if(mylocationLayer != null){
            mylocationLayer.disableMyLocation();
            mylocationLayer.disableCompass();
        }
    }

    @Override
    public boolean onScroll(ScrollEvent arg0) {
        return false;
    }

    @Override
    public boolean onZoom(ZoomEvent arg0) {
        return false;
    }


    /**
     * Great-circle distance by the spherical law of cosines with an Earth radius of 6371, so the
     * result is in kilometres. For example, (0,0) to (0,1) gives acos(cos 1°)·6371 ≈ 0.017453·6371
     * ≈ 111.2 km.
     */
    public double getDistance(GeoPoint pt1,GeoPoint pt2){
        // 地球半径
        double R = 6371;
        // E6 values are microdegrees; convert to degrees before radians
        double a = (Math.PI / 180) * (pt1.getLatitudeE6() / 1e6);// 维度  
        double b = (Math.PI / 180) * (pt2.getLatitudeE6() / 1e6);
        double c = (Math.PI / 180) * (pt1.getLongitudeE6() / 1e6);
        double d = (Math.PI / 180) * (pt2.getLongitudeE6() / 1e6);

        double ds = Math.acos(Math.sin(a)*Math.sin(b) + Math.cos(a)*Math.cos(b)*Math.cos(d-c)) * R;
        return ds ;
    }


    public BitmapDrawable writeOnDrawable(int drawableId, String text){
        // The decoded resource is copied to a mutable ARGB_8888 bitmap because a Canvas can only
        // draw into a mutable bitmap. Each call returns its own copy.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(
                Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
//	Android 粗体显示
        paint.setTypeface(font);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);//把文字居中
        paint.setTextSize(20);//设置字体大小
        Paint.FontMetrics fm = paint.getFontMetrics(); //文字居中
        float fontHeight = fm.bottom -fm.top;//获取字体高度
        Canvas canvas = new Canvas(bm);
        // With center alignment the text is centred horizontally on x. The baseline is height/2 +
        // (bottom−top)/2 − bottom, which centres the full glyph box vertically. For example, with
        // height 60, top −19 and bottom 5, the baseline lands at 30 + 12 − 5 = 37.
        canvas.drawText(text, bm.getWidth()/2, bm.getHeight()/2+fontHeight/2.f - fm.bottom, paint);
        return new BitmapDrawable(getResources(), bm);
    }

}
