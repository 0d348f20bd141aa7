/*
 * Builds the suggestion rows under the destination search box. The host passes the results
 * together with the typed key in one setDataList call, so the highlight always matches the list it
 * came with. getView then colours the first match of the key inside each destination name and
 * shows the country name beside it.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.DestinationSearchBean;
import com.gf.rruu.utils.StringUtils;

import java.util.List;

/**
 * 目的地搜索的联想结果：目的地名（输入的关键字标红）和所属国家
 */
public class DestinationSearchHintAdapter extends BaseAdapter {

	private Context mContext;
	private List<DestinationSearchBean> dataList;
	private String key;

	public DestinationSearchHintAdapter(Context context) {
		this.mContext = context;
	}

	public void setDataList(List<DestinationSearchBean> dataList, String key) {
		this.dataList = dataList;
		this.key = key;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_destination_search_hint_item, parent, false);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvCountry = (TextView) convertView.findViewById(R.id.tvCountry);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DestinationSearchBean bean = dataList.get(position);
		// A null bourn_name is drawn as an empty name, which also keeps the indexOf below from
		// being called on null.
		String name = bean.bourn_name == null ? "" : bean.bourn_name;
		SpannableString text = new SpannableString(name);
		// Only the first occurrence is coloured, and matching is exact. For example, name "大阪城"
		// with key "大阪" gives start 0 and colours characters 0 up to 2. An empty or null key, or
		// no match, gives -1 and plain text.
		int start = StringUtils.isNotEmpty(key) ? name.indexOf(key) : -1;
		if (start >= 0) {
			text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange_red)),
					start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.tvName.setText(text);
		holder.tvCountry.setText(bean.country_name);
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
		TextView tvCountry;
	}
}
