/*
 * Builds search suggestions. Row 0 is always a "搜索" entry for the typed key, and the rows after it
 * are destinations whose name has the key highlighted in red. setDataList sets the list and the
 * key together. An empty key yields no rows even when destinations are present.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.DestinationSearchBean;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;

import java.util.List;

public class ProductSearchHintAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView tvName;
		TextView tvCountry;
	}

	private List<DestinationSearchBean> dataList;
	private String searchKey;
	private Context ctx;

	public ProductSearchHintAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public void setDataList(List<DestinationSearchBean> dataList,
			String searchKey) {
		this.dataList = dataList;
		this.searchKey = searchKey;
	}

	@Override
	public int getCount() {
		// The extra row is the fixed search entry; for example, a non-empty key with 3
		// destinations gives 4 rows.
		return StringUtils.isNotEmpty(searchKey)
				? (1 + CollectionUtils.getSize(dataList)) : 0;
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
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {

			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.adapter_destination_search_v10, null);

			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvCountry = (TextView) convertView
					.findViewById(R.id.tvCountry);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The key always follows the "搜索 " prefix, so indexOf finds it at index 3 and the red span
		// covers exactly the key. The country text is cleared because a reused row may still hold
		// one.
		if (position == 0) {
			holder.tvCountry.setText("");
			String str = "搜索 " + searchKey;
			int beginIndex = str.indexOf(searchKey);
			if (beginIndex >= 0 && beginIndex < str.length()) {
				SpannableString spannableString = new SpannableString(str);
				ForegroundColorSpan blackSpan = new ForegroundColorSpan(ctx
						.getResources().getColor(R.color.red_ff3839));
				spannableString.setSpan(blackSpan, beginIndex, beginIndex+searchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tvName.setText(spannableString);
			} else {
				holder.tvName.setText(str);
			}
		} else {
			// Position 0 is the search entry, so destination rows are shifted down by one.
			DestinationSearchBean bean = dataList.get(position - 1);

			holder.tvCountry.setText(bean.country_name);

			String str = bean.bourn_name;
			// Only the first occurrence of the key is coloured; a name without the key is shown
			// plain. bourn_name must be non-null.
			int beginIndex = str.indexOf(searchKey);
			if (beginIndex >= 0 && beginIndex < str.length()) {
				SpannableString spannableString = new SpannableString(str);
				ForegroundColorSpan blackSpan = new ForegroundColorSpan(ctx
						.getResources().getColor(R.color.red_ff3839));
				spannableString.setSpan(blackSpan, beginIndex, beginIndex+searchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tvName.setText(spannableString);
			} else {
				holder.tvName.setText(bean.bourn_name);
			}
		}

		return convertView;
	}
}
