/*
 * Shows a bottom sheet list of time options and reports the option the user picks. It uses the
 * same dialog and row layouts as the sort dialog. The current choice is kept in each option's
 * t_selected flag. Picking a different option clears every flag, sets the picked one, notifies the
 * listener and closes the dialog. Picking the current option only closes it. The nested
 * SortListAdapter draws the options either marked and left-aligned or centred and unmarked,
 * depending on whether any option was flagged when it was created.
 */
package com.gf.rruu.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.bean.LocalGoodListBean_V10;
import com.gf.rruu.utils.CollectionUtils;

import java.util.List;

public class LocalGoodListTimeDialog extends BaseDialog {

	private static int default_width = LayoutParams.MATCH_PARENT;//默认宽度
	private static int default_height = LayoutParams.WRAP_CONTENT;//默认高度
	
	private List<LocalGoodListBean_V10.ByTimesBean> dataList;
	
	@ViewBinder
	ListView listview;
	
	public LocalGoodListTimeDialog(Context mContext, List<LocalGoodListBean_V10.ByTimesBean> dataList) {
		// Shares the sort dialog's layout, and the listview field is bound from it.
		super(mContext, default_width, default_height, R.layout.dialog_local_good_list_sort, R.style.DialogStyle2, Gravity.BOTTOM);
		this.dataList = dataList;
		this.setCancelable(true);
		initView();
	}

	private void initView() {
		ViewFinder.find(this);
		
		SortListAdapter adapter = new SortListAdapter(context, dataList);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// There is no location check here, so every click ends in dismiss.
				LocalGoodListBean_V10.ByTimesBean bean = dataList.get(position);
				
				// A click on the item that is already selected does not call the listener.
				if(bean.t_selected) {
					//do nothing...
				}else {
					// Every flag is cleared so that exactly one item is selected after the click.
					for(LocalGoodListBean_V10.ByTimesBean b : dataList) {
						b.t_selected = false;
					}
					bean.t_selected = true;
					
					if(listener != null) {
						listener.onFinish(bean);  
					}
				}
				
				LocalGoodListTimeDialog.this.dismiss();
			}
		});
	}
	
	//----------------------------------------------------------------------------
	public LocalGoodListTimeDialogListener listener;
	public interface LocalGoodListTimeDialogListener {
		public void onFinish(LocalGoodListBean_V10.ByTimesBean byTimesBean);
	}
	//----------------------------------------------------------------------------
	
	private static class SortListAdapter extends BaseAdapter {
		
		private Context mContext;
		private List<LocalGoodListBean_V10.ByTimesBean> dataList;
		/**
		 * Fixed at construction. It is true only if some item was flagged when the dialog opened.
		 */
		private boolean haveSelectItem = false;
		
		public SortListAdapter(Context ctx, List<LocalGoodListBean_V10.ByTimesBean> dataList) {
			this.mContext = ctx;
			this.dataList = dataList;
			
			if(CollectionUtils.isNotEmpty(dataList)) {
				for(LocalGoodListBean_V10.ByTimesBean bean : dataList) {
					if(bean.t_selected) {
						haveSelectItem = true;
						break;
					}
				}
			}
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null) {
				// A row is inflated only when no recycled view is given. The holder is stored as
				// the view's tag so the row can be reused.
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_local_good_list_sort_item, null);
				ViewFinder.find(convertView, holder);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			LocalGoodListBean_V10.ByTimesBean bean = dataList.get(position);
			holder.tvName.setText(bean.name);
			
			if(haveSelectItem) {
				// The selected row shows the marker with red text. Other rows keep an invisible
				// marker and dark text, so every name lines up on the left.
				if(bean.t_selected) {
					holder.ivMarker.setVisibility(View.VISIBLE);
					holder.tvName.setTextColor(mContext.getResources().getColor(R.color.red_ff3839));
				}else {
					holder.ivMarker.setVisibility(View.INVISIBLE);
					holder.tvName.setTextColor(mContext.getResources().getColor(R.color.black_111111));
				}
				holder.tvName.setGravity(Gravity.LEFT);
			}else {
				// When no item is flagged, the marker is removed from the layout and the name is
				// centred.
				holder.ivMarker.setVisibility(View.GONE);
				holder.tvName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			}
			
			// The divider is hidden only under the final row. For example, with 5 items it is
			// hidden at position 4.
			if(position == dataList.size()-1) {
				holder.bottomLine.setVisibility(View.GONE);
			}else {
				holder.bottomLine.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
		
		private static class ViewHolder {
			@ViewBinder
			TextView tvName;
			@ViewBinder
			ImageView ivMarker;
			@ViewBinder
			View bottomLine;
		}
	}
}
