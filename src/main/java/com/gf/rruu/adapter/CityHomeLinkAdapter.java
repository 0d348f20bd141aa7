/*
 * Grid adapter for nearby-city tiles, each showing the city's names, its distance in kilometres
 * and the first picture in its city_pic list. The constructor computes the tile size once, a fixed
 * width with a 3:2 height, and every inflated tile takes that size. setDataList must be called
 * before the grid asks for views, since getView indexes the list directly. A cover overlay is
 * hidden on each bind and shown only after the picture finishes loading.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.CityHomeLinkBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class CityHomeLinkAdapter extends BaseAdapter {
	
	private List<CityHomeLinkBean> dataList;
	
	private Context ctx;
	
	private int itemWidth;
	
	private int itemHeight;
	
	public CityHomeLinkAdapter(Context ctx){
		this.ctx=ctx;
		// Two tiles share the screen width minus 38 dp of spacing, and the height keeps a 3:2
		// ratio; e.g. 1080 px at density 3 gives (1080-114)/2 = 483 wide and 483/1.5 = 322 high.
		itemWidth=(int)((DataMgr.screenWidth-38*DataMgr.screenDensity)/2f+0.5);
		itemHeight=(int)(itemWidth/1.5f+0.5);
	}
	
	public void setDataList(List<CityHomeLinkBean> dataList){
		this.dataList=dataList;
	}

	@Override
	public int getCount() {
		// A null list yields zero tiles instead of failing.
		return dataList==null?0:dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(ctx).inflate(R.layout.adapter_city_home_link_item, null);
			holder.ivPicture=(ImageView) convertView.findViewById(R.id.ivPicture);
			holder.tvNameEN=(TextView) convertView.findViewById(R.id.tvNameEN);
			holder.tvNameCN=(TextView) convertView.findViewById(R.id.tvNameCN);
			holder.tvDiatance=(TextView) convertView.findViewById(R.id.tvDiatance);
			holder.coverView=(View) convertView.findViewById(R.id.coverView);
			AbsListView.LayoutParams p=new AbsListView.LayoutParams(itemWidth,itemHeight);
			convertView.setLayoutParams(p);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final CityHomeLinkBean bean=dataList.get(position);
		holder.tvNameCN.setText(bean.city_name_cn);
		holder.tvNameEN.setText(bean.city_name_en);
		
		// The overlay is reset on every bind so a recycled tile does not keep the previous city's
		// cover while its new picture loads.
		holder.coverView.setVisibility(View.GONE);
		
		if(CollectionUtils.isNotEmpty(bean.city_pic)){
			final ViewHolder coverHolder=holder;
			ImageLoader.getInstance().displayImage(bean.city_pic.get(0), holder.ivPicture,DataMgr.options,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Shows the overlay only once the bitmap is on screen; failed or cancelled
					// loads leave it hidden.
					coverHolder.coverView.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}else{
			// With no picture, any pending load for this recycled ImageView is cancelled and the
			// image cleared, so an earlier city's picture cannot appear here.
			ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
			holder.ivPicture.setImageDrawable(null);
		}
		// Distance is shown as the raw value followed by the kilometre unit.
		holder.tvDiatance.setText(bean.city_distance+"公里");
		return convertView;
	}
	
	static class ViewHolder{
		ImageView ivPicture;
		TextView tvNameCN;
		TextView tvNameEN;
		TextView tvDiatance;
		View coverView;
	}

}
