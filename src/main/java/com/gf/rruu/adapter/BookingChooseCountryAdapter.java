/*
 * Flattens a list of sections, each holding a Countrys list, into one grid of country cells with
 * sticky section headers. The constructor sums all section sizes once into totalCount.
 * getIndexPath turns a flat grid position into a section and index pair. getView, getHeaderView
 * and getHeaderId all go through it, so every cell of one section shares a header. Each cell is
 * highlighted from its bean's t_selected flag, which this adapter only reads.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.CountryHomeDataBean;
import com.gf.rruu.bean.IndexPath;
import com.gf.rruu.mgr.DataMgr;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class BookingChooseCountryAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
	private List<CountryHomeDataBean.CountryHomeDataCListBean> stateList;
	private LayoutInflater mInflater;
	/**
	 * This is computed only in the constructor. Adding or removing countries in stateList
	 * afterwards needs a new adapter before getCount matches.
	 */
	private int totalCount;
	private int itemWidth;
	private int itemHeight;
	
	public BookingChooseCountryAdapter(Context ctx, List<CountryHomeDataBean.CountryHomeDataCListBean> stateList) {
		this.stateList = stateList;
		mInflater = LayoutInflater.from(ctx);
        // This makes three columns: screen width minus 60dp, divided by 3 and rounded. For
        // example, 1080px at density 3 gives (1080 - 180) / 3 = 300px.
        itemWidth = (int)((DataMgr.screenWidth - 60 * DataMgr.screenDensity) / 3 + 0.5);
        // The cell is 45dp high, for example 135px at density 3.
        itemHeight = (int)(45 * DataMgr.screenDensity + 0.5);
        
		totalCount = 0;
		if (stateList != null) {
			// Sections whose Countrys is null add nothing to the count.
			for (CountryHomeDataBean.CountryHomeDataCListBean bean : stateList) {
				if (bean.Countrys != null) {
					totalCount += bean.Countrys.size();
				}
			}
		}
	}

	@Override
	public int getCount() {
		return totalCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CountryHolder holder;
		if (convertView == null) {
			holder = new CountryHolder();
			convertView = mInflater.inflate(R.layout.adapter_booking_choose_country_item, parent, false);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);

			// The fixed cell size is applied only when the view is first inflated; recycled views
			// keep it.
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(itemWidth, itemHeight);
			convertView.setLayoutParams(p);

			convertView.setTag(holder);

		} else {
			holder = (CountryHolder) convertView.getTag();
		}
		
		IndexPath indexPath = getIndexPath(position);
		CountryHomeDataBean.CountryHomeDataCListCountryBean bean = stateList.get(indexPath.section).Countrys.get(indexPath.index);
		holder.tvName.setText(bean.Name);
		if (bean.t_selected) {
			holder.tvName.setBackgroundResource(R.drawable.shape_choose_country_item_selected);
			holder.tvName.setTextColor(convertView.getContext().getResources().getColor(R.color.white));
		} else {
			holder.tvName.setBackgroundResource(R.drawable.shape_choose_country_item_normal);
			holder.tvName.setTextColor(convertView.getContext().getResources().getColor(R.color.black_333333));
		}
		
		return convertView;
	}

	static class CountryHolder {
		TextView tvName;
	}
	
	/**
	 * Walks the sections in order, adding each size to count, until position falls inside the
	 * range [count, count + size). For example, with sizes 3, null and 4, position 5 skips section
	 * 0 (0 to 2) and the null section, then lands in section 2 at index 2. If no range matches,
	 * the no-argument IndexPath is returned.
	 */
	public IndexPath getIndexPath(int position) {
		IndexPath indexPath = new IndexPath();
		int count = 0;
        int section = 0;
        for (CountryHomeDataBean.CountryHomeDataCListBean bean : stateList) {
			if(bean.Countrys != null){
	            if (position >= count && position < count + bean.Countrys.size()) {
	                indexPath = new IndexPath(section, position-count);
	                break;
	            }
	            count += bean.Countrys.size();
			}
            // The section number advances even for null sections, so it always stays an index into
            // stateList.
            section++;
		}
        return indexPath;
    }

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_booking_choose_country_header, parent, false);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(holder);

		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		
		IndexPath indexPath = getIndexPath(position);
		CountryHomeDataBean.CountryHomeDataCListBean bean = stateList.get(indexPath.section);
		holder.tvTitle.setText(bean.Name);
		
		return convertView;
	}

	static class HeaderViewHolder {
		TextView tvTitle;
	}

	@Override
	public long getHeaderId(int position) {
		// Every position in one section returns the same id, which is how the sticky-grid adapter
		// groups cells under one header.
		IndexPath indexPath = getIndexPath(position);
		return indexPath.section;
	}

}
