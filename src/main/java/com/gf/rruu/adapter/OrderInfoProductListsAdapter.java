/*
 * Shows one order's details in a ListView as a stack of rows: a header with the order number and
 * state, one row per product, a contact row and a payment row. setDataList stores the
 * OrderInfoBean, and getCount and getItemViewType turn each row position into one of the IndexType
 * kinds. getView then inflates or reuses the layout for that kind through a holder kept in the
 * view's tag, and fills it from data.order_info or from data.products.get(position - 1). Taps on
 * the header and on product rows log two analytics events and start OrderStatusActivity or
 * ProductDetailActivity with ids in a Bundle. A long press on the header copies the order number.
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
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class OrderInfoProductListsAdapter extends BaseAdapter{

	/**
	 * Used for inflating layouts, loading analytics, starting activities, copying text and showing
	 * toasts, so it must stay valid as long as the list is shown.
	 */
	private Context ctx;
	
	/**
	 * Stays null until setDataList is called; getCount then returns 0, so getView never runs
	 * against a null order.
	 */
	private OrderInfoBean data;
	
	public OrderInfoProductListsAdapter(Context cxt) {
		this.ctx = cxt;
	}
	
	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the rows show the new
	 * order only after the list is next refreshed.
	 */
	public void setDataList(OrderInfoBean data){
		this.data = data;
	}
	
	@Override
	public int getCount() {
		if(data == null) return 0;
		// Adds three fixed rows to the products. With two products this gives 5 rows: 0 header, 1
		// and 2 products, 3 contacts, 4 payment. With no products it returns 3: 0 header,
		// 1 contacts, 2 payment.
		return CollectionUtils.isNotEmpty(data.products) ? data.products.size() + 3 : 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Maps a position to a row kind in a fixed order. With two products and getCount() of 5:
	 * position 0 is Top, positions 1 and 2 give position - 1 below 2 and are BaseInfo, position 3
	 * equals getCount() - 2 and is Contacts, and position 4 is PayInfo.
	 */
	@Override
	public int getItemViewType(int position) {
		if(position == 0){
			return IndexType.Top;
		}else if(data != null && CollectionUtils.isNotEmpty(data.products) && (position -1 < data.products.size())){
			return IndexType.BaseInfo;
		}else if(position == getCount() -2){
			return IndexType.Contacts;
		}else if(position == getCount() -1){
			return IndexType.PayInfo;
		}
		
		return 0;
	}
	
	/**
	 * ListView only hands getView a convertView built for the same type, so this must match the
	 * four IndexType values 0 to 3.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}
	
	/**
	 * These constants are the values that getItemViewType returns, so each one must stay within 0
	 * to getViewTypeCount() - 1.
	 */
	public interface IndexType{
		int Top = 0;
		int BaseInfo = 1;
		int Contacts = 2;
		int PayInfo = 3;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Because recycled views are kept apart by type, the tag on any convertView for this type
		// holds the matching holder class, which makes the casts below hold.
		int type = getItemViewType(position);
		
		if(type == IndexType.Top){
			
			OrderInfoTopHolder holder = new OrderInfoTopHolder();
			
			// Inflates the layout once, looks up its children and stores them in the tag, so a
			// recycled row skips findViewById.
			if(convertView == null){
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_order_info_products_top, null);
				
				holder.tvOrderNumber = (TextView) convertView.findViewById(R.id.tvOrderNumber);
				holder.tvTradeName = (TextView) convertView.findViewById(R.id.tvTradeName);
				holder.llOrderStatus = (LinearLayout) convertView.findViewById(R.id.llOrderStatus);
				holder.llOrderTitle = (LinearLayout) convertView.findViewById(R.id.llOrderTitle);
				convertView.setTag(holder);
			}else{
				holder = (OrderInfoTopHolder) convertView.getTag();
			}
			
			holder.tvOrderNumber.setText(data.order_info.Order_ID);
			holder.tvTradeName.setText(data.order_info.Order_State);
			
			// Listeners are set again on every bind, so a recycled header always reads the current
			// order when it is clicked.
			holder.llOrderStatus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					MobclickAgent.onEvent(ctx, "order_info_state_click_event",DataMgr.getEventLabelMap());
					TCAgent.onEvent(ctx, "order_info_state_click_event" , "订单详情的订单状态点击" , DataMgr.getEventLabelMap());
					Bundle b = new Bundle();
					b.putString("Type_ID", data.order_info.Order_Type);
					b.putString("Order_ID", data.order_info.Order_ID);
					UIHelper.startActivity(ctx, OrderStatusActivity.class, b);
				}
			});
			// Returns false, so the long press is not marked as consumed.
			holder.llOrderTitle.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					StringUtils.copy("订单号: "+ data.order_info.Order_ID, ctx);
					ToastUtils.show(ctx, "复制成功", true);
					return false;
				}
			});
			
		}else if(type == IndexType.BaseInfo){
			
			OrderInfoBaseHolder holder = new OrderInfoBaseHolder();
			
			if(convertView == null){
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_order_info_products_base, null);
				
				holder.llOrderInfoBase = (LinearLayout) convertView.findViewById(R.id.llOrderInfoBase);
				holder.llContact = (LinearLayout) convertView.findViewById(R.id.llContact);
				holder.llAttachs = (LinearLayout) convertView.findViewById(R.id.llAttachs);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvNorms = (TextView) convertView.findViewById(R.id.tvNorms);
				holder.tvTravelDate = (TextView) convertView.findViewById(R.id.tvTravelDate);
				holder.tvUseDate = (TextView) convertView.findViewById(R.id.tvUseDate);
				holder.tvContact = (TextView) convertView.findViewById(R.id.tvContact);
				holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
				holder.tvOrderAttachs = (TextView) convertView.findViewById(R.id.tvOrderAttachs);
				holder.tvContactTitle = (TextView) convertView.findViewById(R.id.tvContactTitle);
				holder.tvAttachs = (TextView) convertView.findViewById(R.id.tvAttachs);
				holder.tvChange = (TextView) convertView.findViewById(R.id.tvChange);
				convertView.setTag(holder);
			}else{
				holder = (OrderInfoBaseHolder) convertView.getTag();
			}
			//联系人、联系信息、附加信息
			
			if(CollectionUtils.isNotEmpty(data.products)){
				// The image's tag holds the last URL loaded into it. A reload is started only when
				// the URL differs, so rebinding the same product does not restart the load.
				if(!data.products.get(position -1).ViewImage.equals(holder.ivPicture.getTag())){
					holder.ivPicture.setTag(data.products.get(position -1).ViewImage);
					ImageLoader.getInstance().displayImage(data.products.get(position -1).ViewImage, holder.ivPicture, DataMgr.options);
				}
				
				holder.tvTitle.setText(data.products.get(position -1).TravelTitle);
				
				// Both branches show TravelDate. Only the label changes, depending on whether
				// TravelEndDate is set.
				if(StringUtils.isNotEmpty(data.products.get(position -1).TravelEndDate)){
					holder.tvUseDate.setText("起止时间");
					holder.tvTravelDate.setText(data.products.get(position -1).TravelDate);
				}else{
					holder.tvUseDate.setText("使用时间");
					holder.tvTravelDate.setText(data.products.get(position -1).TravelDate);
				}
					// Joins each norm as title + "X" + number, with a newline between them; norms
					// A with 2 and B with 1 give "AX2\nBX1".
					String norms = "";
					for(int i = 0 ;i< data.products.get(position -1).norms.size();i++){
						norms += data.products.get(position -1).norms.get(i).NormTitle+"X"+data.products.get(position -1).norms.get(i).NormNumber;
						if(i < data.products.get(position -1).norms.size() -1){
							norms += "\n";
						}
					}
					if(data.products.get(position -1).norms.size() > 0){
						holder.tvNorms.setText(norms);
					}else{
						holder.tvNorms.setText("");
					}
					
				// When Travel_Type equals "20", the contact block is shown, both section titles
				// change, and the order holder's id card is added in masked form.
				if(data.products.get(position -1) != null && StringUtils.isNotEmpty(data.products.get(position -1).Travel_Type) &&  data.products.get(position -1).Travel_Type.equals("20")){
					holder.llContact.setVisibility(View.VISIBLE);
					holder.tvContactTitle.setText("投保人信息");
					holder.tvAttachs.setText("被投保人信息");
					String idcard = data.order_info.User_Idcard;
					// Keeps the first 4 and last 3 characters and stars out the rest; an
					// 18-character id becomes 4 characters, 11 stars and 3 characters. Ids of 7
					// characters or fewer are shown as they are, and an empty or null id leaves
					// out the last line.
					if(idcard != null && idcard.length()>7){
						String sta = idcard.substring(0, 4);
						String end = idcard.substring(idcard.length()-3, idcard.length());
						String stars = "";
						for(int i = 0;i< idcard.length()-7;i++){
							stars += "*";
						}
						idcard = sta+stars+end;
						holder.tvContact.setText(data.order_info.User_Zhx + data.order_info.User_Zhm
								+ " "+ data.order_info.User_Pyx + " "+ data.order_info.User_Pym+"\n"+data.order_info.User_Phone
								+"\n"+data.order_info.User_Email+"\n"+idcard);
					}else{
						if(StringUtils.isNotEmpty(idcard)){
							holder.tvContact.setText(data.order_info.User_Zhx + data.order_info.User_Zhm
									+ " "+ data.order_info.User_Pyx + " "+ data.order_info.User_Pym+"\n"+data.order_info.User_Phone
									+"\n"+data.order_info.User_Email+"\n"+idcard);
						}else{
							holder.tvContact.setText(data.order_info.User_Zhx + data.order_info.User_Zhm
									+ " "+ data.order_info.User_Pyx + " "+ data.order_info.User_Pym+"\n"+data.order_info.User_Phone
									+"\n"+data.order_info.User_Email);
						}
						
					}
				}else{
					// The block is hidden here, but its texts are still reset so that a recycled
					// row does not keep the "20" titles.
					holder.llContact.setVisibility(View.GONE);
					holder.tvContactTitle.setText("    联系人");
					holder.tvAttachs.setText("附加信息");
					holder.tvContact.setText(data.order_info.User_Zhx + data.order_info.User_Zhm
							+ " "+ data.order_info.User_Pyx + " "+ data.order_info.User_Pym+"\n"+data.order_info.User_Phone
							+"\n"+data.order_info.User_Email);
				}
					
				// Builds one line per attachment as AttachMemo1, a space, then AttachMemo2, with
				// newlines only between lines.
				String orderAttachs = "";
				if(data.products.get(position -1) != null &&  StringUtils.isNotEmpty(data.products.get(position -1).Travel_Type) && data.products.get(position -1).Travel_Type.equals("20")){
					for(int i=0;i<data.products.get(position -1).order_attachs.size();i++){
						String idcard = data.products.get(position -1).order_attachs.get(i).AttachMemo2;
						// Uses the same masking as the contact id: anything longer than 7
						// characters keeps its first 4 and last 3.
						if(idcard.length()>7){
							String sta = idcard.substring(0, 4);
							String end = idcard.substring(idcard.length()-3, idcard.length());
							String stars = "";
							for(int j = 0;j< idcard.length()-7;j++){
								stars += "*";
							}
							idcard = sta+stars+end;
							orderAttachs += data.products.get(position -1).order_attachs.get(i).AttachMemo1 + " " + idcard;
							if(i<data.products.get(position -1).order_attachs.size() -1){
								orderAttachs += "\n";
							}
						}else{
							orderAttachs += data.products.get(position -1).order_attachs.get(i).AttachMemo1 + " " + data.products.get(position -1).order_attachs.get(i).AttachMemo2;
							if(i<data.products.get(position -1).order_attachs.size() -1){
								orderAttachs += "\n";
							}
						}
					}
				}else{
					for(int i=0;i<data.products.get(position -1).order_attachs.size();i++){
						orderAttachs += data.products.get(position -1).order_attachs.get(i).AttachMemo1 + " " + data.products.get(position -1).order_attachs.get(i).AttachMemo2;
						if(i<data.products.get(position -1).order_attachs.size() -1){
							orderAttachs += "\n";
						}
					}
				}
				// Each attachment adds at least the separating space, so this hides the block only
				// when order_attachs is empty.
				if(StringUtils.isNotEmpty(orderAttachs)){
					holder.llAttachs.setVisibility(View.VISIBLE);
				}else{
					holder.llAttachs.setVisibility(View.GONE);
				}
				holder.tvOrderAttachs.setText(orderAttachs);
				
				// Cleared to an empty string otherwise, so a recycled row does not show the
				// previous product's RefundLong.
				if(data.products.get(position -1) != null && StringUtils.isNotEmpty(data.products.get(position -1).RefundLong)){
					holder.tvChange.setText(data.products.get(position -1).RefundLong);
				}else{
					holder.tvChange.setText("");
				}
			}
			
			// position is final and is captured here, so the click opens the product at position -
			// 1 that this row was last bound to.
			holder.llOrderInfoBase.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(CollectionUtils.isNotEmpty(data.products)){
						MobclickAgent.onEvent(ctx, "order_info_product_detail_click_event",DataMgr.getEventLabelMap());
						TCAgent.onEvent(ctx, "order_info_product_detail_click_event" , "订单详情的商品入口点击" , DataMgr.getEventLabelMap());
						Bundle b = new Bundle();
						b.putString("Travel_ID", data.products.get(position -1).TravelID);
						b.putString("Top_Title", data.products.get(position -1).TravelTitle);
						UIHelper.startActivity(ctx, ProductDetailActivity.class, b);
					}
				}
			});
		}else if(type == IndexType.PayInfo){
			
			OrderInfoPayHolder holder = new OrderInfoPayHolder();
			
			if(convertView == null){
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_order_info_products_pay, null);
				
				holder.payStatu = (TextView) convertView.findViewById(R.id.payStatu);
				holder.payType = (TextView) convertView.findViewById(R.id.payType);
				holder.orderPrice = (TextView) convertView.findViewById(R.id.orderPrice);
				holder.orderRebate = (TextView) convertView.findViewById(R.id.orderRebate);
				holder.payPrice = (TextView) convertView.findViewById(R.id.payPrice);
				convertView.setTag(holder);
			}else{
				holder = (OrderInfoPayHolder) convertView.getTag();
			}
			
			// Only the codes WAITSEND and SUCCESS give the paid label; any other Order_Code gives
			// the unpaid one.
			if(data.order_info.Order_Code.equals("WAITSEND") || data.order_info.Order_Code.equals("SUCCESS")){
				holder.payStatu.setText("已支付");
			}else{
				holder.payStatu.setText("未支付");
			}
			holder.payType.setText(data.order_info.PayMode);
			// The amounts are shown as given after a yen sign, with no number formatting.
			holder.orderPrice.setText("¥"+data.order_info.OrginMoney);
			holder.orderRebate.setText("¥"+data.order_info.DisCount);
			holder.payPrice.setText("¥"+data.order_info.RealMoney);
		}else if(type == IndexType.Contacts){
			
			OrderInfoContactHolder holder = new OrderInfoContactHolder();
			
			if(convertView == null){
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_order_info_products_contact, null);
				
				holder.tvContactTitle = (TextView) convertView.findViewById(R.id.tvContactTitle);
				holder.tvContact = (TextView) convertView.findViewById(R.id.tvContact);
				convertView.setTag(holder);
			}else{
				holder = (OrderInfoContactHolder) convertView.getTag();
			}
			
			// When IsHaveBaoXian is "1", the title changes and a masked id card line is added,
			// using the same 4-and-3 rule as the product rows.
			if(data.order_info.IsHaveBaoXian != null && data.order_info.IsHaveBaoXian.equals("1")){
				holder.tvContactTitle.setText("联系人    \n(同投保人)");
				if(StringUtils.isNotEmpty(data.order_info.User_Idcard)){
					String idcard = data.order_info.User_Idcard;
					if(idcard.length()>7){
						String sta = idcard.substring(0, 4);
						String end = idcard.substring(idcard.length()-3, idcard.length());
						String stars = "";
						for(int i = 0;i< idcard.length()-7;i++){
							stars += "*";
						}
						idcard = sta+stars+end;
					}
					holder.tvContact.setText(data.order_info.User_Zhx + data.order_info.User_Zhm
							+ " "+ data.order_info.User_Pyx + " "+ data.order_info.User_Pym+"\n"+data.order_info.User_Phone
							+"\n"+data.order_info.User_Email+"\n"+idcard);
				}else{
					holder.tvContact.setText(data.order_info.User_Zhx + data.order_info.User_Zhm
							+ " "+ data.order_info.User_Pyx + " "+ data.order_info.User_Pym+"\n"+data.order_info.User_Phone
							+"\n"+data.order_info.User_Email);
				}
				}else{
					holder.tvContactTitle.setText("联系人    ");
					holder.tvContact.setText(data.order_info.User_Zhx + data.order_info.User_Zhm
							+ " "+ data.order_info.User_Pyx + " "+ data.order_info.User_Pym+"\n"+data.order_info.User_Phone
							+"\n"+data.order_info.User_Email
							);
				}
		}
		
		// Returns either the reused view or the newly inflated one, now filled for this position.
		return convertView;
	}
	
	/**
	 * Each holder caches the child views of one row layout and is stored with setTag when that
	 * layout is inflated.
	 */
	static class OrderInfoTopHolder{
		TextView tvOrderNumber;
		TextView tvTradeName;
		LinearLayout llOrderStatus;
		LinearLayout llOrderTitle;
	}
	
	static class OrderInfoBaseHolder{
		LinearLayout llOrderInfoBase;
		LinearLayout llContact;
		LinearLayout llAttachs;
		ImageView ivPicture;
		TextView tvTitle;
		TextView tvNorms;
		TextView tvTravelDate;
		TextView tvUseDate;
		TextView tvContact;
		TextView tvOrderAttachs;
		TextView tvContactTitle;
		TextView tvAttachs;
		TextView tvChange;
	}
	
	static class OrderInfoContactHolder{
		TextView tvContactTitle;
		TextView tvContact;
	}
	
	static class OrderInfoChangeHolder{
		TextView tvChange;
	}
	
	static class OrderInfoPayHolder{
		TextView payStatu;
		TextView payType;
		TextView orderPrice;
		TextView orderRebate;
		TextView payPrice;
	}
}
