/*
 * Shows a car-rental supplier's logo, name, phone and address, all passed in as intent extras.
 * When a coordinate string is also given, it shows a map centred on that point with one marker.
 * onCreate copies the extras into fields and sets the title only if a shop name arrived, then
 * initView fills the views. Tapping the map opens MapActivity with the same title, name, logo and
 * coordinates.
 */
package com.gf.rruu.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.map.CustomMarker;
import com.gf.rruu.map.GoogleChinaTileSource;
import com.gf.rruu.mgr.DataMgr;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * @todo 租车-提供者
 */
public class CerRentalSupplyInfoActivity extends BaseActivity {

	private String shopName;
	private String supplyLogo;
	private String supplyName;
	private String supplyPhone;
	private String supplyAddress;
	/**
	 * Coordinate text in "latitude,longitude" form; the split below accepts an ASCII comma, a
	 * full-width comma or '|' as the separator.
	 */
	private String pickMap;
	private ImageView ivSupplyLogo;
	private TextView tvSupplyName;
	private TextView tvPhone;
	private TextView tvAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_rental_supply_info);
		
		if (getIntent() != null) {
			shopName = getIntent().getStringExtra("shopName");
			supplyLogo = getIntent().getStringExtra("supplyLogo");
			supplyName = getIntent().getStringExtra("supplyName");
			supplyPhone = getIntent().getStringExtra("supplyPhone");
			supplyAddress = getIntent().getStringExtra("supplyAddress");
			pickMap = getIntent().getStringExtra("pickMap");
		}
		if(shopName != null){
			initTopBar(shopName);
		}
		// Must run after the extras are copied, because initView reads every one of those fields.
		initView();
	}

	private void initView() {
		DataMgr.setPermissionWriteExternalStorage(mContext);
		
		ivSupplyLogo = (ImageView) findView(R.id.ivSupplyLogo);
		tvSupplyName = (TextView) findView(R.id.tvSupplyName);
		tvPhone = (TextView) findView(R.id.tvPhone);
		tvAddress = (TextView) findView(R.id.tvAddress);
		MapView mMapView = (MapView) findViewById(R.id.mapView);

		// Each view is filled only when its extra is non-null; otherwise it keeps the layout's
		// default content.
		if (supplyLogo != null) {
			ImageLoader.getInstance().displayImage(supplyLogo, ivSupplyLogo, DataMgr.options);
		}
		if (supplyName != null) {
			tvSupplyName.setText(supplyName);
		}
		if (supplyPhone != null) {
			tvPhone.setText(supplyPhone);
		}
		if (supplyAddress != null) {
			tvAddress.setText(supplyAddress);
		}

		// With no coordinate extra, the map keeps whatever visibility the layout gives it.
		if (pickMap != null) {
			mMapView.setUseDataConnection(true);
			mMapView.setTileSource(new GoogleChinaTileSource());
			IMapController mMapController = mMapView.getController();
			mMapController.setZoom(20);

			// For example, "31.2,121.5" or "31.2，121.5" yields two parts; any other part count
			// hides the map.
			String[] loc = pickMap.split("[,|，]");
			if (loc != null && loc.length == 2) {
				try {
					
					// Non-numeric text makes Double.valueOf throw, and the catch below then hides
					// the map.
					final double aLatitude = Double.valueOf(loc[0]);
					final double aLongitude = Double.valueOf(loc[1]);
					// For example, 31.2/121.5 passes, while 95/10 hides the map and returns before
					// any centre or marker is set.
					if( Math.abs(aLatitude)<=90&&Math.abs(aLongitude)<=180){
						mMapView.setVisibility(View.VISIBLE);
					}else{
						mMapView.setVisibility(View.GONE);
						return;
					}
					
					GeoPoint startPoint = new GeoPoint(aLatitude, aLongitude);
					mMapController.setCenter(startPoint);
					
					Drawable drawable = getResources().getDrawable(R.drawable.ditu_dizhi);
					ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
					OverlayItem item = new OverlayItem("", "", startPoint);
					item.setMarker(drawable);
					items.add(item);

					// Both callbacks return false, so marker taps and long presses are not
					// reported as handled.
					CustomMarker marker = new CustomMarker(items, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {

						@Override
						public boolean onItemSingleTapUp(int paramInt, OverlayItem paramOverlayItem) {	
							return false;
						}

						@Override
						public boolean onItemLongPress(int paramInt, OverlayItem paramOverlayItem) {
							return false;
						}
					}, mMapView.getResourceProxy());

					mMapView.getOverlays().add(marker);
					// Forces a redraw so the newly added marker overlay appears.
					mMapView.invalidate();
					
					// Copied into a final local so the click listener can capture it, as with the
					// final coordinates.
					final String Location_Hint = supplyName;
					mMapView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle b = new Bundle();
							b.putString("title", shopName);
							b.putString("subtitle", Location_Hint);
							b.putDouble("latitude", aLatitude);
							b.putDouble("longitude", aLongitude);
							b.putString("image_small", supplyLogo);
							b.putBoolean("showChar", false);
							UIHelper.startActivity(CerRentalSupplyInfoActivity.this, MapActivity.class, b);
						}
					});
					
				} catch (Throwable e) {
					// Any failure while parsing or setting up the map hides the map instead of
					// ending the screen.
					e.printStackTrace();
					mMapView.setVisibility(View.GONE);
				}
			}else{
				mMapView.setVisibility(View.GONE);
			}
		}
	}
}
