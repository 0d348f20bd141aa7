/*
 * Grid adapter for CityHomeSameBean items, each cell showing a name and an icon loaded from
 * item_icon. Divider views are toggled by position and list size as if the grid has two columns:
 * only even positions show a right line, and bottom lines appear only near the end of odd-length
 * lists. getItem is unused, so click handlers index the same list passed to the constructor.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.CityHomeSameBean;
import com.gf.rruu.mgr.DataMgr;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CityHomeSameAdapter extends BaseAdapter {
	
	private Context ctx;
	
	private List<CityHomeSameBean> dataList;
	
	public CityHomeSameAdapter(Context ctx,List<CityHomeSameBean> dataList){
		this.ctx=ctx;
		this.dataList=dataList;
	}

	@Override
	public int getCount() {
		// A null list yields an empty grid.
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
		ViewHolder holder=new ViewHolder();
		if(convertView==null){
			convertView=LayoutInflater.from(ctx).inflate(R.layout.adapter_city_home_same_item, null);
			holder.ivIcon=(ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvTitle=(TextView) convertView.findViewById(R.id.tvTitle);
			holder.rightLine=(View) convertView.findViewById(R.id.rightLine);
			holder.bottomLine=(View) convertView.findViewById(R.id.bottomLine);
			holder.topLine=(View) convertView.findViewById(R.id.topLine);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		CityHomeSameBean bean=dataList.get(position);
		holder.tvTitle.setText(bean.item_name);
		ImageLoader.getInstance().displayImage(bean.item_icon, holder.ivIcon,DataMgr.options);
		// Even positions form the left column, so only they show the divider toward their
		// right-hand neighbour.
		if (position % 2 == 0) {
			holder.rightLine.setVisibility(View.VISIBLE);
		} else {
			holder.rightLine.setVisibility(View.INVISIBLE);
		}
		// Odd lists longer than two leave the last cell alone on its row. Example with 5 items:
		// positions 0 and 1 show only top lines, 2 and 3 show top and bottom, and 4 shows neither.
		if (dataList.size() % 2 != 0) {
			if (dataList.size() > 2) {
				if (position == dataList.size() - 1) {
					holder.bottomLine.setVisibility(View.GONE);
					holder.topLine.setVisibility(View.GONE);
				}else if (position == dataList.size() - 2) {
					holder.bottomLine.setVisibility(View.VISIBLE);
					holder.topLine.setVisibility(View.VISIBLE);
				}else if (position == dataList.size() - 3) {
					holder.bottomLine.setVisibility(View.VISIBLE);
					holder.topLine.setVisibility(View.VISIBLE);
				} else {
					holder.bottomLine.setVisibility(View.GONE);
					holder.topLine.setVisibility(View.VISIBLE);
				}
			} else {
				holder.bottomLine.setVisibility(View.GONE);
				holder.topLine.setVisibility(View.VISIBLE);
			}
		} else {
			// Even-length lists show only top lines on every cell.
			holder.bottomLine.setVisibility(View.GONE);
			holder.topLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	static class ViewHolder{
		ImageView ivIcon;
		TextView tvTitle;
		View rightLine;
		View bottomLine;
		View topLine;
	}

}
