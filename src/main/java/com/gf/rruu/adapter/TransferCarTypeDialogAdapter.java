/*
 * Fills the rows of the car-type pop-up dialog. Each row shows a suit's trimmed name and memo, and
 * suit_enable picks the text color. Rows are inflated once and reused through the tag holder. The
 * list is given later through setDataList, so the adapter has no rows until then.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.TransferDistSuitSubBean;

import java.util.List;

/*
 * 包车类型弹出框对话框adapter
 */
public class TransferCarTypeDialogAdapter extends BaseAdapter
{
	private Context ctx;
	private List<TransferDistSuitSubBean> dataList;

	public TransferCarTypeDialogAdapter(Context context)
	{
		this.ctx = context;
	}

	public void setDataList(List<TransferDistSuitSubBean> dataList)
	{
		this.dataList = dataList;
	}

	@Override
	public int getCount()
	{
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// This holder is used only for a newly inflated row; a recycled row swaps in the holder
		// from its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null)
		{
			convertView = LayoutInflater.from(ctx).inflate(R.layout.dialog_transfer_cartype_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvMemo = (TextView) convertView.findViewById(R.id.tvMeno);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		TransferDistSuitSubBean bean = dataList.get(position);

		// trim() expects suit_name and suit_memo to be non-null.
		holder.tvName.setText(bean.suit_name.trim());
		holder.tvMemo.setText(bean.suit_memo.trim());

		// Only the exact value "1" gets the common gray color. Any other value, including a
		// different case, gets white_2.
		if (bean.suit_enable.equals("1"))
		{
			holder.tvName.setTextColor(ctx.getResources().getColor(R.color.common_text_gray));
			holder.tvMemo.setTextColor(ctx.getResources().getColor(R.color.common_text_gray));
		}
		else
		{
			holder.tvName.setTextColor(ctx.getResources().getColor(R.color.white_2));
			holder.tvMemo.setTextColor(ctx.getResources().getColor(R.color.white_2));
		}

		return convertView;
	}

	static class ViewHolder
	{
		TextView tvName;
		TextView tvMemo;
	}
}
