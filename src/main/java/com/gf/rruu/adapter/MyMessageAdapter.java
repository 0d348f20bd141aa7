/*
 * Binds order and trip messages into SlideBaseAdapter rows that have a front layout and a
 * right-hand back layout holding a delete button. getView gets a new row from the base class's
 * createConvertView, and the adapter supplies the layout ids through the get…ViewId methods.
 * ViewFinder.find is given the row and a fresh holder, whose annotated fields are used right
 * after. Deleting is left to the host through listener.onDelete(position).
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.bean.MyMessageBean;
import com.gf.rruu.slidelistview.SlideBaseAdapter;

import java.util.List;

/**
 * 订单/行程消息列表：标题、内容、时间，未读的显示红点；右滑出删除按钮
 */
public class MyMessageAdapter extends SlideBaseAdapter {

	private List<MyMessageBean> dataList;
	public MyMessageAdapterListener listener;

	public MyMessageAdapter(Context ctx) {
		super(ctx);
	}

	public void setDataList(List<MyMessageBean> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createConvertView(position);
			ViewFinder.find(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Re-set on every bind so the index sent matches the row's current position. A null
		// listener makes the button do nothing.
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDelete(position);
				}
			}
		});

		MyMessageBean bean = dataList.get(position);
		holder.tvTitle.setText(bean.title);
		holder.tvContent.setText(bean.content);
		holder.tvTime.setText(bean.msg_time);
		// Only a msg_read equal to "0" shows the unread dot. Any other value, including null,
		// hides it.
		holder.tvUnread.setVisibility("0".equals(bean.msg_read) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		@ViewBinder
		TextView tvTitle;
		@ViewBinder
		TextView tvContent;
		@ViewBinder
		TextView tvTime;
		@ViewBinder
		TextView tvUnread;
		@ViewBinder
		Button btnDelete;
	}

	@Override
	public int getFrontViewId(int position) {
		return R.layout.adapter_my_message;
	}

	@Override
	public int getLeftBackViewId(int position) {
		// No left back layout is supplied; 0 is returned instead of a layout id.
		return 0;
	}

	@Override
	public int getRightBackViewId(int position) {
		return R.layout.row_right_delete_back_view;
	}

	public interface MyMessageAdapterListener {
		void onDelete(int index);
	}
}
