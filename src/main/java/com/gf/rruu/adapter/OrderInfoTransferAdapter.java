/*
 * Binds one transfer order bean to a fixed four-row list: a header with order number and state,
 * the trip and contact details, the payment summary, and the change text. setDataList stores the
 * bean, and getCount reports four rows once it is non-null. getItemViewType maps each position to
 * one IndexType, so the list recycles a row only into a view with the same layout. getView
 * inflates that layout on first use, caches its children in a holder kept in the view tag, and
 * refills the holder from the bean on every call.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.OrderStatusActivity;
import com.gf.rruu.bean.OrderInfoTransferBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class OrderInfoTransferAdapter extends BaseAdapter {
	/**
	 * Row type constants. Each value equals the row position that uses it, and getViewTypeCount
	 * must stay equal to the number of values (four) so recycled views always match their layout.
	 */
	public interface IndexType {
		int Top = 0;
		int BaseInfo = 1;
		int PayInfo = 2;
		int Chage = 3;
	}

	private Context ctx;
	/**
	 * The single bean read by every row, and by the header's click handlers when they fire rather
	 * than when they are attached. It stays null until setDataList is called.
	 */
	private OrderInfoTransferBean data;
	
	public OrderInfoTransferAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Only stores the reference; the list shows the new bean after notifyDataSetChanged is called
	 * on this adapter.
	 */
	public void setDataList(OrderInfoTransferBean data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// Four rows whatever the bean holds, or none while no bean is set, so getView never runs
		// with a null bean.
		return data == null ? 0 : 4;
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
	public int getItemViewType(int position) {
		// Position and type coincide; any position outside 0 to 3 falls back to the header type.
		if (position == 0) {
			return IndexType.Top;
		} else if (position == 1) {
			return IndexType.BaseInfo;
		} else if (position == 2) {
			return IndexType.PayInfo;
		} else if (position == 3) {
			return IndexType.Chage;
		} else {
			return IndexType.Top;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		if (type == IndexType.Top) {
			// A fresh holder is kept only when the view is inflated here; for a recycled view it
			// is replaced by the one stored in the tag.
			OrderInfoTopHolder holder = new OrderInfoTopHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_order_info_top, null);
				holder.tvOrderNumber = (TextView) convertView.findViewById(R.id.tvOrderNumber);
				holder.tvTradeName = (TextView) convertView.findViewById(R.id.tvTradeName);
				holder.llOrderStatus = (LinearLayout) convertView.findViewById(R.id.llOrderStatus);
				holder.llOrderTitle = (LinearLayout) convertView.findViewById(R.id.llOrderTitle);
				convertView.setTag(holder);
			} else {
				holder = (OrderInfoTopHolder)convertView.getTag();
			}

			holder.tvOrderNumber.setText(this.data.order_id);
			holder.tvTradeName.setText(this.data.order_state);
			// 订单状态点击事件
			holder.llOrderStatus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sends the same event name to both analytics agents, then opens the order
					// status screen with the order type and id as the Type_ID and Order_ID extras.
					MobclickAgent.onEvent(ctx, "order_info_state_click_event", DataMgr.getEventLabelMap());
					TCAgent.onEvent(ctx, "order_info_state_click_event", "订单详情的订单状态点击", DataMgr.getEventLabelMap());
					
					Bundle b = new Bundle();
					b.putString("Type_ID", data.order_type);
					b.putString("Order_ID", data.order_id);
					UIHelper.startActivity(ctx, OrderStatusActivity.class, b);
				}
			});

			// A long press on the title copies the order number, with a text prefix, to the
			// clipboard and shows a toast. Returning false reports the long press as not consumed.
			holder.llOrderTitle.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					StringUtils.copy("订单号: " + data.order_id, ctx);
					ToastUtils.show(ctx, "复制成功", true);
					return false;
				}
			});
		} else if (type == IndexType.BaseInfo) {
			OrderInfoBaseHolder holder = new OrderInfoBaseHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_order_info_transfer_base, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvSuitInfo = (TextView) convertView.findViewById(R.id.tvSuitInfo);
				holder.tvMemo = (TextView) convertView.findViewById(R.id.tvMemo);
				holder.tvFrom = (TextView) convertView.findViewById(R.id.tvFrom);
				holder.tvTo = (TextView) convertView.findViewById(R.id.tvTo);
				holder.tvDateTime = (TextView) convertView.findViewById(R.id.tvDateTime);
				holder.tvFlightHint = (TextView) convertView.findViewById(R.id.tvFlightHint);
				holder.tvContact = (TextView) convertView.findViewById(R.id.tvContact);
				holder.tvOrderAttachs = (TextView) convertView.findViewById(R.id.tvOrderAttachs);
				holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
				holder.tvChildSeat = (TextView) convertView.findViewById(R.id.tvChildSeat);
				holder.tvHoldCard = (TextView) convertView.findViewById(R.id.tvHoldCard);
				holder.llChildSeatContainer = (LinearLayout) convertView.findViewById(R.id.llChildSeatContainer);
				holder.llHoldCardContainer = (LinearLayout) convertView.findViewById(R.id.llHoldCardContainer);
				convertView.setTag(holder);
			} else {
				holder = (OrderInfoBaseHolder)convertView.getTag();
			}
			
			// The picture is requested only when the image URL is non-empty.
			if (!data.image.isEmpty()) {
				ImageLoader.getInstance().displayImage(data.image, holder.ivPicture, DataMgr.options);
			}
			holder.tvTitle.setText(data.title+" "+data.language);
			holder.tvMemo.setText(data.memo);
			// Suit entries are joined with no separator, each as name, X, number: entries (A, 2)
			// and (B, 1) give "AX2BX1".
			String suit = "";
			for (int i = 0; i < data.suit_list.size(); i++) {
				suit += data.suit_list.get(i).name+"X"+data.suit_list.get(i).number;
			}
			holder.tvSuitInfo.setText(suit);
			holder.tvFrom.setText(data.from.name+" "+data.from.code);
			holder.tvTo.setText(data.end.name+" "+data.end.code);
			holder.tvDateTime.setText("当地时间 " + data.date_time + " 用车");
			// The flight hint row collapses when the hint is empty, so it takes no space.
			if (data.flight_hint.isEmpty()) {
				holder.tvFlightHint.setVisibility(View.GONE);
			} else {
				holder.tvFlightHint.setVisibility(View.VISIBLE);
				holder.tvFlightHint.setText(data.flight_hint);
			}
			// The contact block has three lines: the name with the two pinyin fields, then the
			// phone, then the email.
			holder.tvContact.setText(data.user_name+" "+data.user_pyx+" "+data.user_pym+"\n"+data.user_phone+"\n"+data.user_email);
			// With no flight number the attachment text is just the hotel name and address;
			// otherwise a flight number line comes first.
			if (data.flight_no.isEmpty()) {
				holder.tvOrderAttachs.setText(data.hotel_name+"\n"+data.hotel_addr);	
			} else {
				holder.tvOrderAttachs.setText("航班号: "+data.flight_no+"\n"+data.hotel_name+"\n"+data.hotel_addr);
			}
			
			// 渲染儿童座椅
			if (CollectionUtils.isNotEmpty(data.child_seat)) {
				holder.llChildSeatContainer.setVisibility(View.VISIBLE);
				StringBuilder sb = new StringBuilder();
				// Seats go one per line as "name X number", with a newline added only before the
				// second and later ones, so seats (A, 1) and (B, 2) give "A X 1\nB X 2". When
				// isNotEmpty is false the whole container is hidden instead.
				for (int i = 0; i < data.child_seat.size(); i++) {
					OrderInfoTransferBean.OrderInfoTransferChildSeatBean bean = data.child_seat.get(i);
					if (sb.length() > 0) {
						sb.append("\n");
					}
					sb.append(bean.name+" X "+bean.number);
				}
				holder.tvChildSeat.setText(sb.toString());
			} else {
				holder.llChildSeatContainer.setVisibility(View.GONE);
			}
			
			// 渲染抓牌准备
			if (StringUtils.isNotEmpty(data.hold_card) && data.hold_card.equals("1")) {
				holder.llHoldCardContainer.setVisibility(View.VISIBLE);
				holder.tvHoldCard.setText("是");	
			} else {
				holder.llHoldCardContainer.setVisibility(View.GONE);
			}
		} else if (type == IndexType.PayInfo) {
			OrderInfoPayHolder holder = new OrderInfoPayHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_order_info_pay, null);
				holder.payStatu = (TextView) convertView.findViewById(R.id.payStatu);
				holder.payType = (TextView) convertView.findViewById(R.id.payType);
				holder.orderPrice = (TextView) convertView.findViewById(R.id.orderPrice);
				holder.orderRebate = (TextView) convertView.findViewById(R.id.orderRebate);
				holder.payPrice = (TextView) convertView.findViewById(R.id.payPrice);
				convertView.setTag(holder);
			} else {
				holder = (OrderInfoPayHolder)convertView.getTag();
			}		

			// Only the order codes WAITSEND, SUCCESS and COMPLETE show the paid text; every other
			// code shows unpaid.
			if (data.order_code.equals("WAITSEND") || 
				data.order_code.equals("SUCCESS") || 
				data.order_code.equals("COMPLETE")) {
				holder.payStatu.setText("已" + "支付");
			}else{
				holder.payStatu.setText("未支付");
			}
			holder.payType.setText(data.pay_ment);
			// Amounts are shown as received, with a ¥ prefix and no number formatting.
			holder.orderPrice.setText("¥"+data.orgin_money);
			holder.orderRebate.setText("¥"+data.dis_count);
			holder.payPrice.setText("¥"+data.real_money);
		} else if (type == IndexType.Chage) {
			OrderInfoChangeHolder holder = new OrderInfoChangeHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_order_info_change, null);
				holder.tvChange = (TextView)convertView.findViewById(R.id.tvChange);
				convertView.setTag(holder);
			} else {
				holder = (OrderInfoChangeHolder)convertView.getTag();
			}
			holder.tvChange.setText(data.refund_long);
		}

		return convertView;
	}

	/**
	 * Each holder caches the child lookups for one row type. It is stored in an inflated view's
	 * tag and must match that view's layout, which the per-position view type keeps true.
	 */
	static class OrderInfoTopHolder {
		TextView tvOrderNumber;
		TextView tvTradeName;
		LinearLayout llOrderStatus;
		LinearLayout llOrderTitle;
	}
	
	static class OrderInfoBaseHolder {
		TextView tvTitle;
		TextView tvSuitInfo;
		TextView tvMemo;
		TextView tvFrom;
		TextView tvTo;
		TextView tvDateTime;
		TextView tvFlightHint;
		TextView tvContact;
		TextView tvOrderAttachs;
		ImageView ivPicture;
		TextView tvChildSeat;
		TextView tvHoldCard;
		LinearLayout llChildSeatContainer;
		LinearLayout llHoldCardContainer;
	}
	
	static class OrderInfoPayHolder {
		TextView payStatu;
		TextView payType;
		TextView orderPrice;
		TextView orderRebate;
		TextView payPrice;
	}
	
	static class OrderInfoChangeHolder {
		TextView tvChange;
	}
}
