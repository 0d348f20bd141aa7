/*
 * Shows the user's trips as an expandable list: each HistoryTravelBean in dataList is one group,
 * and each group has three fixed child rows. The group header reads "city  date  weekday", and the
 * children are the play type, an image card with title and description, and a row of action
 * buttons. setDataList must be called before any view is requested, because both view methods
 * index dataList directly. Binding the last group's view asks the listener to load more data. Taps
 * open certificate or order-detail screens, chosen by the bean's order_type string.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.CertInfoCarRentalActivity;
import com.gf.rruu.activity.CertInfoProductActivity;
import com.gf.rruu.activity.OrderInfoActivity;
import com.gf.rruu.activity.OrderInfoCarRentalActivity;
import com.gf.rruu.activity.OrderInfoTransferActivity;
import com.gf.rruu.bean.HistoryTravelBean;
import com.gf.rruu.common.LoadMoreDataInterface;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.TravelKefuDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

//我的行程ExpandListView的适配器
public class HistoryTravelAdapter extends BaseExpandableListAdapter {

	/**
	 * View-type codes returned by getChildType; the list passes back only a recycled convertView
	 * of the same code, which is what makes each holder cast in getChildView sound.
	 */
	private static interface ChildType {
		int Empty = 0;
		int Play_Type = 1;
		int Image_Title = 2;
		int Action = 3;
	}

	private Context context;
	/**
	 * Held by reference, not copied, so a caller changing this list must refresh the list view
	 * itself.
	 */
	private List<HistoryTravelBean> dataList;
	/**
	 * Optional; when null, reaching the last group triggers no load.
	 */
	private LoadMoreDataInterface listener;

	// 构造函数
	public HistoryTravelAdapter(Context context) {
		this.context = context;
	}

	public void setDataList(List<HistoryTravelBean> dataList) {
		this.dataList = dataList;
	}

	public void setListener(LoadMoreDataInterface listener) {
		this.listener = listener;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return 0;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, so with stable ids declared, an id belongs to a slot and not to a
		// particular bean.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public int getGroupCount() {
		return CollectionUtils.getSize(dataList);
	}

	static class GroupHolder {
		TextView tvTitle;
		View topLine;
		View bottomLine;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Holder pattern: views are looked up once at inflation and kept in the tag, so a recycled
		// header skips findViewById.
		GroupHolder holder = null;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_main_travel_group, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.topLine = convertView.findViewById(R.id.topLine);
			holder.bottomLine = convertView.findViewById(R.id.bottomLine);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		HistoryTravelBean bean = dataList.get(groupPosition);
		// With city "Tokyo", play_date "d1" and play_week "Mon", the header text is "Tokyo  d1
		// Mon" (two spaces between parts).
		String title = bean.city_name + "  " + bean.play_date + "  "
				+ bean.play_week;
		holder.tvTitle.setText(title);

		// The first group has no header above it, so its top separator is hidden but kept in the
		// layout.
		if (groupPosition == 0) {
			holder.topLine.setVisibility(View.INVISIBLE);
			holder.tvTitle.setVisibility(View.VISIBLE);
			holder.bottomLine.setVisibility(View.VISIBLE);
		} else {
			HistoryTravelBean preBean = dataList.get(groupPosition - 1);

			String preTitle = preBean.city_name + "  " + preBean.play_date
					+ "  " + preBean.play_week;
			// A group with the same header text as the one before it hides both the title and the
			// top line, so consecutive items of one city and day sit under one heading. Only
			// neighbours merge: headers A, A, B show two titles, but A, B, A show three.
			if (preTitle.equals(title)) {
				holder.topLine.setVisibility(View.GONE);
				holder.tvTitle.setVisibility(View.GONE);
				holder.bottomLine.setVisibility(View.VISIBLE);
			} else {
				holder.topLine.setVisibility(View.VISIBLE);
				holder.tvTitle.setVisibility(View.VISIBLE);
				holder.bottomLine.setVisibility(View.VISIBLE);
			}
		}

		// Runs on every bind of the last group, including rebinds on scroll, so checkLoadMoreData
		// can be called repeatedly and has to cope with that.
		if (groupPosition == dataList.size() - 1) {
			if (listener != null) {
				listener.checkLoadMoreData();
			}
		}

		return convertView;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Children 0, 1 and 2 map to play type, image card and actions; any higher position falls
		// through to Empty.
		if (childPosition == 0)
			return ChildType.Play_Type;
		else if (childPosition == 1)
			return ChildType.Image_Title;
		else if (childPosition == 2)
			return ChildType.Action;

		return ChildType.Empty;
	}

	@Override
	public int getChildTypeCount() {
		// Must exceed every code getChildType returns (0 to 3).
		return 5;
	}

	static class ChildActionHolder {
		Button btnKefu;
		Button btnCertificate;
	}

	static class ChildPlayTypeHolder {
		TextView tvTypeName;
	}

	static class ChildImageTitleHolder {
		TextView tvTitle;
		ImageView ivPicture;
		TextView tvDesc;
	}

	static class ChildEmptyHolder {
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fixed at three children, matching the three non-empty types; the Empty branch is reached
		// only if this count grows.
		return 3;
	}

	/**
	 * order_type codes as strings; any other value gets no certificate, no order screen, and the
	 * default image path.
	 */
	private interface OrderType {
		String Local_Play = "1";// 本地产品
		String Transfer = "4";// 接送机
		String Retail_Car = "3";// 零售车
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		int type = getChildType(groupPosition, childPosition);

		// Final so the click listeners below capture the bean for this binding.
		final HistoryTravelBean bean = dataList.get(groupPosition);
		if (type == ChildType.Play_Type) {
			ChildPlayTypeHolder holder = null;
			if (convertView == null) {
				holder = new ChildPlayTypeHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_main_travel_child_type, null);
				holder.tvTypeName = (TextView) convertView
						.findViewById(R.id.tvTypeName);
				convertView.setTag(holder);
			} else {
				holder = (ChildPlayTypeHolder) convertView.getTag();
			}

			holder.tvTypeName.setText(bean.play_type);

		} else if (type == ChildType.Action) {
			ChildActionHolder holder = null;
			if (convertView == null) {
				holder = new ChildActionHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_main_travel_child_action, null);
				holder.btnCertificate = (Button) convertView
						.findViewById(R.id.btnCertificate);
				holder.btnKefu = (Button) convertView.findViewById(R.id.btnKefu);

				convertView.setTag(holder);
			} else {
				holder = (ChildActionHolder) convertView.getTag();
			}

			// Listeners are set again on every bind because the row may be recycled from another
			// group; each new listener captures the current bean.
			holder.btnKefu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The service dialog opens only when there is at least one kefu_info entry;
					// otherwise the tap does nothing.
					if (bean != null && bean.kefu_info != null
							&& bean.kefu_info.size() > 0) {
						// 打开客服对话框
						TravelKefuDialog dialog = new TravelKefuDialog(context,
								1, bean.kefu_info);
						dialog.show();
					}
				}
			});

			holder.btnCertificate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Local-play and transfer orders read g_cert_info and open
					// CertInfoProductActivity; retail-car orders read r_cert_info and open
					// CertInfoCarRentalActivity. A certificate counts as issued only when its
					// rruu_code is non-empty; otherwise a toast says it is not issued yet.
					if (bean != null && bean.order_type != null) {
						if (bean.order_type.equals(OrderType.Local_Play)
								|| bean.order_type.equals(OrderType.Transfer)) {

							if (bean.g_cert_info != null
									&& StringUtils.isNotEmpty(bean.g_cert_info.rruu_code)) {
								//查看本地产品凭证、接送机凭证
								Bundle bundle = new Bundle();
								bundle.putString("Type_ID", bean.order_type);
								bundle.putString("Order_ID", bean.order_id);
								bundle.putSerializable("Cert_Data", bean.g_cert_info);
								UIHelper.startActivity(context, CertInfoProductActivity.class, bundle);
							} else {
								//凭证尚未发放，请稍候
								ToastUtils.show(context, "凭证尚未发放，请稍候");
							}
						} else if (bean.order_type.equals(OrderType.Retail_Car)) {
							if (bean.r_cert_info != null
									&& StringUtils.isNotEmpty(bean.r_cert_info.rruu_code)) {
								//查看零售车凭证
								Bundle b = new Bundle();
								b.putString("Type_ID", bean.order_type);
								b.putString("Order_ID", bean.order_id);
								b.putSerializable("Cert_Data", bean.r_cert_info);
								UIHelper.startActivity(context, CertInfoCarRentalActivity.class, b);
							} else {
								//凭证尚未发放，请稍候
								ToastUtils.show(context, "凭证尚未发放，请稍候");
							}
						}
					}
				}
			});

		} else if (type == ChildType.Image_Title) {
			ChildImageTitleHolder holder = null;
			if (convertView == null) {
				holder = new ChildImageTitleHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_main_travel_child_image_title, null);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holder.ivPicture = (ImageView) convertView
						.findViewById(R.id.ivPicture);
				holder.tvDesc = (TextView) convertView
						.findViewById(R.id.tvDesc);

				convertView.setTag(holder);
			} else {
				holder = (ChildImageTitleHolder) convertView.getTag();
			}

			holder.tvTitle.setText(bean.good_name);
			
			// Retail-car and transfer orders fall back to a bundled drawable when good_image is
			// empty; every other type always goes through ImageLoader, even with an empty URL.
			if(OrderType.Retail_Car.equals(bean.order_type)){//零售车
				if(StringUtils.isNotEmpty(bean.good_image)){
					ImageLoader.getInstance().displayImage(bean.good_image,
							holder.ivPicture, DataMgr.options);
				}else{
					holder.ivPicture.setImageResource(R.drawable.zuche_fenlei_1);
				}
			}else if(OrderType.Transfer.equals(bean.order_type)){//接送机
				if(StringUtils.isNotEmpty(bean.good_image)){
					ImageLoader.getInstance().displayImage(bean.good_image,
							holder.ivPicture, DataMgr.options);
				}else{
					holder.ivPicture.setImageResource(R.drawable.jiesongji_tupian);
				}
			}else{//本地产品
				ImageLoader.getInstance().displayImage(bean.good_image,
						holder.ivPicture, DataMgr.options);
			}

			if (StringUtils.isNotEmpty(bean.good_desc)) {
				holder.tvDesc.setText(bean.good_desc);
				holder.tvDesc.setVisibility(View.VISIBLE);
			} else {
				// Cleared as well as hidden, so a recycled row cannot later show another order's
				// text.
				holder.tvDesc.setText("");
				holder.tvDesc.setVisibility(View.GONE);
			}

			// A tap on the whole image card opens the order-detail screen for the order type, and
			// only when order_id is non-null.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean != null && bean.order_type != null) {
						if (bean.order_type.equals(OrderType.Local_Play)) {//本地产品
                            if(bean.order_id != null){
                            	Bundle b = new Bundle();
                            	b.putString("Order_ID", bean.order_id);
                            	UIHelper.startActivity(context, OrderInfoActivity.class, b);
                            }
						} else if (bean.order_type.equals(OrderType.Retail_Car)) {//零售车
                            if(bean.order_id != null){
                            	Bundle b = new Bundle();
                            	b.putString("Order_ID", bean.order_id);
                            	UIHelper.startActivity(context, OrderInfoCarRentalActivity.class, b);
                            }
						} else if (bean.order_type.equals(OrderType.Transfer)) {//接送机
                            if(bean.order_id != null){
                            	Bundle b = new Bundle();
                            	b.putString("Order_ID", bean.order_id);
                            	UIHelper.startActivity(context, OrderInfoTransferActivity.class, b);
                            }
						}
					}
				}
			});
		} else {
			if (convertView == null) {
				ChildEmptyHolder holder = new ChildEmptyHolder();
				// A bare View stands in for positions past the defined children; its holder
				// carries no fields.
				convertView = new View(context);
				convertView.setTag(holder);
			} else {
				ChildEmptyHolder holder = (ChildEmptyHolder) convertView.getTag();
			}
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
