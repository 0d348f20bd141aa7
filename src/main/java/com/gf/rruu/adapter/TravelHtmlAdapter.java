/*
 * Shows one block of HTML travel content as a single-row list, or no rows when the string is
 * empty. The content is laid out into the row's container by HtmlImageParseHelper.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.gf.rruu.R;
import com.gf.rruu.common.HtmlImageParseHelper;
import com.gf.rruu.utils.StringUtils;

public class TravelHtmlAdapter extends BaseAdapter
{
	private Context ctx;
	private String html;

	public TravelHtmlAdapter(Context context, String html)
	{
		this.ctx = context;
		this.html = html;
	}

	@Override
	public int getCount()
	{
		// The list has one row when html is non-empty, otherwise none, so getView is only called
		// when html has text.
		return StringUtils.isNotEmpty(html) ? 1 : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		if (convertView == null)
		{
			HtmlHolder holder = new HtmlHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_travel_html, parent, false);
			holder.llTravelHtmlContainer = (LinearLayout) convertView.findViewById(R.id.llTravelHtmlContainer);
			// The HTML is parsed and shown only when the row is first inflated. A recycled view is
			// returned as it is, with the content already laid out.
			HtmlImageParseHelper helper = new HtmlImageParseHelper(holder.llTravelHtmlContainer, html.trim());
			helper.showHtmlContent();
			convertView.setTag(holder);
		}
		else
		{
			HtmlHolder holder = (HtmlHolder) convertView.getTag();

		}

		return convertView;
	}

	static class HtmlHolder
	{
		LinearLayout llTravelHtmlContainer;
	}
}
