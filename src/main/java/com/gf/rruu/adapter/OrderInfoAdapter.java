/*
 * Shows one order's details from an OrderInfoBean as a fixed four-row list: a header with order
 * number and state, a product and contact block, a payment summary, and refund or change text.
 * setDataList stores the bean; getCount reports four rows once it is set and none before.
 * getItemViewType maps each position to an IndexType constant, so getView inflates one of four
 * layouts and caches a matching holder in the row's tag. The header and product rows also attach
 * handlers that log analytics events and open the order-status or product-detail screen, using IDs
 * read from the bean when the click happens.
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
import com.gf.rruu.activity.ProductDetailActivity;
import com.gf.rruu.bean.OrderInfoBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class OrderInfoAdapter extends BaseAdapter {
	private Context ctx;
	/**
	 * The single order shown by every row; it stays null until setDataList is called.
	 */
	private OrderInfoBean data;
	public OrderInfoAdapter(Context ctx) {
		this.ctx = ctx;
	}
	public void setDataList(OrderInfoBean data) {
		this.data = data;
	}
	@Override
	public int getCount() {
		
		// The row count is fixed rather than taken from the bean, so each of the four sections is
		// drawn even when its fields are empty.
		return data==null?0:4;
	}
	@Override
	public Object getItem(int position) {
		// getView reads straight from the data field, so no per-row item object is exposed.
		return null;
	}
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		if (position==IndexType.BaseInfo) {
			return IndexType.BaseInfo;
		}
		else if (position==IndexType.PayInfo) {
			return IndexType.PayInfo;	
		}
		else if (position==IndexType.Chage) {
			return IndexType.Chage;
		}
		else {
			return IndexType.Top;
		}
	}
	@Override
	public int getViewTypeCount() {
		// This must equal the number of IndexType values so the list recycles a view only into a
		// row of the same layout, which keeps the holder casts in getView valid.
		return 4;
	}
	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int index = getItemViewType(position);
		// Each branch follows the same pattern: inflate and fill a holder on first use, otherwise
		// reuse the holder stored in the recycled view's tag, then rebind the text from data.
		if (index==IndexType.Top) {//订单头显示
			OrderInfoTopHolder holder = new OrderInfoTopHolder();
			if (convertView==null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_order_info_top, null);
				holder.tvOrderNumber = (TextView) convertView.findViewById(R.id.tvOrderNumber);
				holder.tvTradeName = (TextView) convertView.findViewById(R.id.tvTradeName);
				holder.llOrderStatus = (LinearLayout) convertView.findViewById(R.id.llOrderStatus);
				holder.llOrderTitle = (LinearLayout) convertView.findViewById(R.id.llOrderTitle);		
				convertView.setTag(holder);
			}
			else{
				holder = (OrderInfoTopHolder) convertView.getTag();
			}
			holder.tvOrderNumber.setText(data.order_info.Order_ID);
			holder.tvTradeName.setText(data.order_info.Order_State);
			
			//进入订单状态
			
			holder.llOrderStatus.setOnClickListener(new
					View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(ctx, "order_info_state_click_event",DataMgr.getEventLabelMap());
					TCAgent.onEvent(ctx, "order_info_state_click_event", "订单详情的订单状态点击",DataMgr.getEventLabelMap());
					Bundle b = new Bundle();
					b.putString("Type_ID", data.order_info.Order_Type);
					b.putString("Order_ID", data.order_info.Order_ID);
					UIHelper.startActivity(ctx, OrderStatusActivity.class,b);
				}
			});
			
			//复制订单号
			holder.llOrderTitle.setOnLongClickListener(new
					View.OnLongClickListener() {					
				@Override
				public boolean onLongClick(View v) {
					// Passes the order number, prefixed with a label, to StringUtils.copy and then
					// shows a confirmation toast.
					StringUtils.copy("订单号: " +data.order_info.Order_ID, ctx);
					ToastUtils.show(ctx, "复制成功", true);
					return false;
				}
			});
			
		}
		
		else if(index==IndexType.BaseInfo) {//基础信息
			OrderInfoBaseHolder holder = new OrderInfoBaseHolder();
			if (convertView==null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_order_info_base, null);
				holder.llOrderInfoBase = (LinearLayout) convertView.findViewById(R.id.llOrderInfoBase);
				holder.llAttachs = (LinearLayout) convertView.findViewById(R.id.llAttachs);
				holder.viewline = (View) convertView.findViewById(R.id.viewline);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvNorms = (TextView) convertView.findViewById(R.id.tvNorms);
				holder.tvTravelDate = (TextView) convertView.findViewById(R.id.tvTravelDate);
				holder.tvUseDate = (TextView) convertView.findViewById(R.id.tvUseDate);
				holder.tvContact = (TextView) convertView.findViewById(R.id.tvContact);
				holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
				holder.tvOrderAttachs = (TextView) convertView.findViewById(R.id.tvOrderAttachs);
				holder.tvContactTitle = (TextView) convertView.findViewById(R.id.tvContactTitle);
				holder.tvAttachs = (TextView) convertView.findViewById(R.id.tvAttachs);
				convertView.setTag(holder);
			}
			else{
				holder = (OrderInfoBaseHolder) convertView.getTag();
			}
			//基础信息显示
			if (data.products.size()>0) {
				// The image view's tag holds the URL last requested for it, so rebinding the same
				// product skips a second displayImage call.
				if (!data.products.get(0).ViewImage.equals(holder.ivPicture.getTag())) {
					holder.ivPicture.setTag(data.products.get(0).ViewImage);
					ImageLoader.getInstance().displayImage(data.products.get(0).ViewImage, holder.ivPicture, DataMgr.options);
				}
				holder.tvTitle.setText(data.products.get(0).TravelTitle);
				// Both branches show the same TravelDate; only the label changes, to a start–end
				// label when TravelEndDate is non-empty.
				if (StringUtils.isNotEmpty(data.products.get(0).TravelEndDate)) {
					holder.tvUseDate.setText("起止时间");		
					holder.tvTravelDate.setText(data.products.get(0).TravelDate);
				}
				else {
					holder.tvUseDate.setText("使用时间");		
					holder.tvTravelDate.setText(data.products.get(0).TravelDate);	
				}
				String norms = "";		
				// Builds one line per spec as title, "X", count; for example, specs ("Adult", 2)
				// and ("Child", 1) give "AdultX2\nChildX1\n".
				for (int i = 0; i < data.products.get(0).norms.size(); i++) {
					norms = norms + data.products.get(0).norms.get(i).NormTitle+"X"+data.products.get(0).norms.get(i).NormNumber + "\n";
				}
				if (data.products.get(0).norms.size()>0) {
					holder.tvNorms.setText(norms);
				}
				else {
					holder.tvNorms.setText("");
				}
			}
			
			String idcard;
			// Travel type "20" is handled as an insured order: the labels switch to policyholder
			// and insured-person headings, and the ID card number is appended to the contact text.
			if (data.order_info.Travel_Type.equals("20")) {//投保订单，显示投保信息
				holder.tvContactTitle.setText("投保人信息");
				holder.tvAttachs.setText("被投保人信息");
				idcard = data.order_info.User_Idcard==null?"":data.order_info.User_Idcard;
				// Numbers longer than 7 characters keep their first 4 and last 3 characters and
				// replace the rest with stars, so an 18-character number becomes 4 characters, 11
				// stars and 3 characters. Shorter non-empty values are shown as they are.
				if (idcard.length()>7) {
					String sta = idcard.substring(0, 4);
					String end = idcard.substring(idcard.length()-3, idcard.length());
					String stars = "";
					for (int i = 0; i < (idcard.length()-7); i++) {
						stars = stars +"*";
					}
					idcard = sta+stars+end;
					holder.tvContact.setText(data.order_info.User_Zhx+data.order_info.User_Zhm+" "+data.order_info.User_Pyx+" "+data.order_info.User_Pym+"\n"+data.order_info.User_Phone+"\n"+data.order_info.User_Email+"\n"+idcard);				
				}
				else if (StringUtils.isNotEmpty(idcard)) {
					holder.tvContact.setText(data.order_info.User_Zhx+data.order_info.User_Zhm+" "+data.order_info.User_Pyx+" "+data.order_info.User_Pym+"\n"+data.order_info.User_Phone+"\n"+data.order_info.User_Email+"\n"+idcard);				
				}
				else {
					// A null or empty ID card leaves the contact text as the name, phone and email
					// lines alone.
					holder.tvContact.setText(data.order_info.User_Zhx+data.order_info.User_Zhm+" "+data.order_info.User_Pyx+" "+data.order_info.User_Pym+"\n"+data.order_info.User_Phone+"\n"+data.order_info.User_Email);				
				}
			}
			else {
				holder.tvContactTitle.setText("    联系人");
				holder.tvAttachs.setText("附加信息");
				holder.tvContact.setText(data.order_info.User_Zhx+data.order_info.User_Zhm+" "+data.order_info.User_Pyx+" "+data.order_info.User_Pym+"\n"+data.order_info.User_Phone+"\n"+data.order_info.User_Email);								
			}
			
			// Each attachment adds a line of AttachMemo1, a space and AttachMemo2, so this text is
			// non-empty whenever order_attachs has any entry.
			String orderAttachs = "";
			if (data.order_info.Travel_Type.equals("20")) {
				for (int i = 0; i < data.order_attachs.size(); i++) {
					idcard = data.order_attachs.get(i).AttachMemo2;
					// The same 4-plus-3 masking as the contact ID card applies to each AttachMemo2
					// in insured orders; values of 7 characters or fewer are shown unmasked.
					if (idcard.length()>7) {
						String sta = idcard.substring(0, 4);
						String end = idcard.substring(idcard.length()-3, idcard.length());
						String stars = "";
						for (int j = 0; j < (idcard.length()-7); j++) {
							stars = stars +"*";
						}
						idcard = sta+stars+end;
						orderAttachs = orderAttachs + data.order_attachs.get(i).AttachMemo1 + " "+idcard+"\n";
					}
					else {
						orderAttachs = orderAttachs+data.order_attachs.get(i).AttachMemo1 + " "+data.order_attachs.get(i).AttachMemo2+"\n";					
					}
					
				}
			}
			else {
				for (int i = 0; i < data.order_attachs.size(); i++) {
					orderAttachs = orderAttachs+data.order_attachs.get(i).AttachMemo1 + " "+data.order_attachs.get(i).AttachMemo2+"\n";
				}
			}
			
			
			// The separator line and attachment block are hidden together when there are no
			// attachments, so an empty section leaves no gap.
			if (StringUtils.isNotEmpty(orderAttachs)) {
				holder.viewline.setVisibility(View.VISIBLE);
				holder.llAttachs.setVisibility(View.VISIBLE);
			}
			else {
				holder.viewline.setVisibility(View.GONE);
				holder.llAttachs.setVisibility(View.GONE);
			}
			holder.tvOrderAttachs.setText(orderAttachs);
			
			holder.llOrderInfoBase.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Only the first product is used for navigation; with no products the click
					// does nothing.
					if (data.products.size()>0) {
						MobclickAgent.onEvent(ctx, "order_info_product_detail_click_event",DataMgr.getEventLabelMap());
						TCAgent.onEvent(ctx, "order_info_product_detail_click_event", "订单详情的商品入口点击",DataMgr.getEventLabelMap());
						Bundle b = new Bundle();
						b.putString("Travel_ID", data.products.get(0).TravelID);
						b.putString("Top_Title", data.products.get(0).TravelTitle);
						UIHelper.startActivity(ctx, ProductDetailActivity.class, b);
					}					
				}
			});
		}
		
		else if(index==IndexType.PayInfo) {//支付信息
			OrderInfoPayHolder holder = new OrderInfoPayHolder();
			if (convertView==null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_order_info_pay, null);
				holder.payStatu = (TextView) convertView.findViewById(R.id.payStatu);
				holder.payType = (TextView) convertView.findViewById(R.id.payType);
				holder.orderPrice = (TextView) convertView.findViewById(R.id.orderPrice);
				holder.orderRebate = (TextView) convertView.findViewById(R.id.orderRebate);
				holder.payPrice = (TextView) convertView.findViewById(R.id.payPrice);	
				convertView.setTag(holder);
			}
			else{
				holder = (OrderInfoPayHolder) convertView.getTag();
			}	
			//支付信息显示
			if (data.order_info.Order_Code.equals("WAITSEND")||data.order_info.Order_Code.equals("SUCCESS")) {
				holder.payStatu.setText("已支付");
			}
			else {
				holder.payStatu.setText("未支付");	
			}
			holder.payType.setText(data.order_info.PayMode);
			// The original, discount and paid amounts are shown as given by the bean, each
			// prefixed with a yen sign.
			holder.orderPrice.setText("¥"+data.order_info.OrginMoney);
			holder.orderRebate.setText("¥"+data.order_info.DisCount);
			holder.payPrice.setText("¥"+data.order_info.RealMoney);
		}
		
		else if(index==IndexType.Chage) {//退改说明
			OrderInfoChangeHolder holder = new OrderInfoChangeHolder();
			if (convertView==null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_order_info_change, null);
				holder.tvChange = (TextView) convertView.findViewById(R.id.tvChange);
				convertView.setTag(holder);
			}
			else{
				holder = (OrderInfoChangeHolder) convertView.getTag();
			}
			holder.tvChange.setText(data.order_info.RefundLong);
		}
		return convertView;
	}
	/**
	 * Constants serve as both row positions and view-type ids; they must stay within 0 to
	 * getViewTypeCount() minus 1.
	 */
	public interface IndexType{
		int Top = 0;
		int BaseInfo = 1;
		int PayInfo = 2;
		int Chage = 3;
	}
	/**
	 * Holders cache the findViewById results for a row layout and are stored as the inflated
	 * view's tag.
	 */
	static class OrderInfoTopHolder{
		TextView tvOrderNumber;//订单号
		TextView tvTradeName;//订单状态
		LinearLayout llOrderStatus;//进入订单状态
		LinearLayout llOrderTitle;//复制订单号
	}
	static class OrderInfoBaseHolder{
		LinearLayout llOrderInfoBase;//跳转商品详情
		ImageView ivPicture;//商品图片
		TextView tvTitle;//主标题
		TextView tvNorms;//规格信息
		TextView tvTravelDate;//起始时间
		TextView tvUseDate;//使用或者起止时间
		TextView tvContact; //联系信息
		LinearLayout llAttachs;//附加信息布局
		TextView tvOrderAttachs;//附加信息
		TextView tvContactTitle;//联系人信息
		TextView tvAttachs;//附加信息
		View viewline;//横线
	}
	static class OrderInfoPayHolder{
		TextView payStatu;//支付状态
		TextView payType;//支付方式
		TextView orderPrice;//订单金额
		TextView orderRebate;//订单折扣
		TextView payPrice;//实付金额
	}
	static class OrderInfoChangeHolder{
		TextView tvChange;//退改说明
	}	
}
