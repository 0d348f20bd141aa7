/*
 * Binds a list of order summaries to list rows for the user's certificates, and picks one of three
 * row layouts for each item from its order type string. getItemViewType maps each bean to a layout
 * index. getView inflates that layout only when no recycled view is supplied, keeps the looked-up
 * child views in an OrderTransferHolder stored as the view's tag, then fills the text, image and
 * click handlers from the bean. The list is held by reference and read again inside each click
 * handler. Both row buttons log the same analytics event to two services and open a screen,
 * passing the order's type and id.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.CertInfoCarRentalActivity;
import com.gf.rruu.activity.CertInfoProductActivity;
import com.gf.rruu.activity.OrderStatusActivity;
import com.gf.rruu.bean.OrderBriefBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.CarRentalMgr;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyCertificateListAdapter extends BaseAdapter{
	// item type
	public interface IndexType {
		/**
		 * These values are used as indexes into the list view's recycle bins, so they must stay a
		 * gap-free range starting at 0 that matches getViewTypeCount.
		 */
		int Product = 0;
		int CarRental = 1;
		int Transfer = 2;
	}
	
    private Context ctx;
    /**
     * Kept by reference, not copied; null means the adapter reports no rows.
     */
    private List<OrderBriefBean> dataList;

    public MyCertificateListAdapter(Context ctx) {
        super();
        this.ctx = ctx;
    }

    /**
     * Doesn't notify observers, so the caller must call notifyDataSetChanged afterwards for the
     * list to redraw.
     */
    public void setDataList(List<OrderBriefBean> data) {
        this.dataList = data;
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
    public int getItemViewType(int position) {
    	// Maps the type string to a layout index: "3" gives CarRental (1), "4" gives Transfer (2),
    	// and any other value, such as "1", falls back to Product (0). type is compared with
    	// equals, so it must not be null.
    	return dataList.get(position).type.equals("3") ? IndexType.CarRental :  dataList.get(position).type.equals("4") ?  IndexType.Transfer : IndexType.Product ;
    }
    
    @Override
    public int getViewTypeCount() {
    	// Must equal the number of IndexType values. The list view then hands getView only a
    	// convertView that was inflated for the same type, which is why each branch casts the tag
    	// without checking the layout.
    	return 3;
    }
    
    @SuppressLint("InflateParams") @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		// The type decides both the layout and the fields that are bound. Each branch sets every
		// field it uses, because a recycled view still shows the previous row's values.
		final int type = getItemViewType(position);
		if (type == IndexType.Product) {
			OrderTransferHolder holder = new OrderTransferHolder();
			if (convertView == null) {
				// Inflated with no parent, so the layout root's own layout params are ignored and
				// the list view assigns its defaults.
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_my_order_list_product, null);
				// init holder
				holder.tvOrderNumber = (TextView) convertView.findViewById(R.id.tvOrderNumber);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvSuitInfo = (TextView) convertView.findViewById(R.id.tvSuitInfo);
				holder.tvUseTime = (TextView) convertView.findViewById(R.id.tvUseTime);
				holder.tvTradeName = (TextView) convertView.findViewById(R.id.tvTradeName);
				holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tvOrderTime);
				holder.tvTotalMoney = (TextView) convertView.findViewById(R.id.tvTotalMoney);
				holder.btnAction = (Button) convertView.findViewById(R.id.btnAction);
				holder.btnComment = (Button) convertView.findViewById(R.id.btnComment);
				holder.llOrderStatus = (LinearLayout) convertView.findViewById(R.id.llOrderStatus);
				holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
				// Storing the holder as the tag lets later binds of this view skip findViewById.
				convertView.setTag(holder);
			} else {
				holder = (OrderTransferHolder) convertView.getTag();
			}
			
			// Populate data
			OrderBriefBean bean = dataList.get(position);
            holder.tvOrderNumber.setText(bean.orderid);
            holder.tvTitle.setText(bean.title);
            
            // 规格
            if(CollectionUtils.isNotEmpty(bean.travel_suits)){
		        // Joins the suit names with single spaces and no trailing space; for example,
		        // ["A", "B"] becomes "A B", shown after the fixed label.
		        StringBuffer sb=new StringBuffer();
		        for(String tvSuit : bean.travel_suits){
		        	if(sb.length()>0){
		        		sb.append(" ");
		        	}
		            sb.append(tvSuit);
		        }
		        holder.tvSuitInfo.setText("所选规格: "+ sb.toString());
                holder.tvSuitInfo.setVisibility(View.VISIBLE);
		    }else{
		    	holder.tvSuitInfo.setText("");
		    	holder.tvSuitInfo.setVisibility(View.GONE);
		    }
            
            // The image field must not be null. An empty string skips the load and clears the
            // ImageView.
            if(!bean.image.isEmpty()){
            	ImageLoader.getInstance().displayImage(bean.image, holder.ivPicture, DataMgr.options);
            } else {
            	// A recycled view may still have a load pending from the row it showed before.
            	// Cancelling that load stops the old image from appearing after the view has been
            	// cleared.
            	ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
            	holder.ivPicture.setImageDrawable(null);
            }
            holder.tvUseTime.setText("使用时间 : "+bean.travel_date);
            holder.tvTradeName.setText(bean.trade_name);
            holder.tvOrderTime.setText(bean.order_time);
            holder.tvTotalMoney.setText("总计:\u00a5"+bean.total_money);
            // Listeners are replaced on every bind so a recycled view doesn't keep the previous
            // row's handler. They capture position and read dataList again when clicked, so they
            // act on whichever bean is at that index at click time.
            holder.llOrderStatus.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(ctx, "my_cert_order_state_click_event", DataMgr.getEventLabelMap());
					TCAgent.onEvent(ctx, "my_cert_order_state_click_event", "我的凭证的订单状态点击", DataMgr.getEventLabelMap());
					OrderBriefBean bean = dataList.get(position);
					Bundle b = new Bundle();
					// "Type_ID" and "Order_ID" are the bundle keys the opened screen receives; all
					// three branches use the same keys.
					b.putString("Type_ID", bean.type);
					b.putString("Order_ID", bean.orderid);
					UIHelper.startActivity(ctx, OrderStatusActivity.class, b);
				}
			});
            // INVISIBLE rather than GONE, so the hidden comment button still takes up its space in
            // the row.
            holder.btnComment.setVisibility(View.INVISIBLE);
            holder.btnAction.setText("查看凭证");
            holder.btnAction.setVisibility(View.VISIBLE);
            holder.btnAction.setOnClickListener( new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(ctx, "my_cert_show_cert_click_event", DataMgr.getEventLabelMap());
					TCAgent.onEvent(ctx, "my_cert_show_cert_click_event", "我的凭证的查看凭证点击", DataMgr.getEventLabelMap());
					OrderBriefBean bean = dataList.get(position);
					Bundle b = new Bundle();
					b.putString("Type_ID", bean.type);
					b.putString("Order_ID", bean.orderid);
					UIHelper.startActivity(ctx, CertInfoProductActivity.class, b);
				}
			} );
		} else if (IndexType.CarRental == type) {
			OrderTransferHolder holder = new OrderTransferHolder();
			if (convertView == null) {
				// The car rental layout adds pick-up and drop-off names and times and an order
				// type label; the holder fields for these are filled only here and in the transfer
				// branch.
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_my_order_list_car_rental, null);
				// init holder
				holder.tvOrderNumber = (TextView) convertView.findViewById(R.id.tvOrderNumber);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvSuitInfo = (TextView) convertView.findViewById(R.id.tvSuitInfo);
				holder.tvFrom = (TextView) convertView.findViewById(R.id.tvFrom);
				holder.tvTo = (TextView) convertView.findViewById(R.id.tvTo);
				holder.tvPickTime = (TextView) convertView.findViewById(R.id.tvPickTime);
				holder.tvDropTime = (TextView) convertView.findViewById(R.id.tvDropTime);
				holder.tvTradeName = (TextView) convertView.findViewById(R.id.tvTradeName);
				holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tvOrderTime);
				holder.tvTotalMoney = (TextView) convertView.findViewById(R.id.tvTotalMoney);
				holder.btnAction = (Button) convertView.findViewById(R.id.btnAction);
				holder.btnComment = (Button) convertView.findViewById(R.id.btnComment);
				holder.llOrderStatus = (LinearLayout) convertView.findViewById(R.id.llOrderStatus);
				holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
				holder.tvOrderTypeName = (TextView) convertView.findViewById(R.id.tvOrderTypeName);
				convertView.setTag(holder);
			} else {
				holder = (OrderTransferHolder) convertView.getTag();
			}
			
			// Populate data
			OrderBriefBean bean = dataList.get(position);
            holder.tvOrderNumber.setText(bean.orderid);
            holder.tvTitle.setText(bean.title);
            
            // 车型信息
            if(!bean.model_name.isEmpty()){
		        holder.tvSuitInfo.setText(CarRentalMgr.shareInstance().getCarSeat(bean.car_seat)+"/"+CarRentalMgr.shareInstance().getCarAuto(bean.car_auto)+"/"+
		                       bean.car_door+ctx.getString(R.string.car_door)+"/"+bean.car_baggage+ctx.getString(R.string.car_car_baggage));
                holder.tvSuitInfo.setVisibility(View.VISIBLE);
		    }else{
		    	holder.tvSuitInfo.setText("");
		    	holder.tvSuitInfo.setVisibility(View.GONE);
		    }
            
            holder.tvOrderTypeName.setText("租车");
            holder.tvOrderTypeName.setVisibility(View.VISIBLE);
            
            if(!bean.image.isEmpty()){
            	ImageLoader.getInstance().displayImage(bean.image, holder.ivPicture, DataMgr.options);
            } else {
            	ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
            	holder.ivPicture.setImageDrawable(null);
            }
            
            holder.tvFrom.setText(bean.pick_name);
            holder.tvTo.setText(bean.drop_name);
            holder.tvTradeName.setText(bean.trade_name);
            holder.tvOrderTime.setText(bean.order_time);
            holder.tvPickTime.setText(bean.pick_time);
            holder.tvDropTime.setText(bean.drop_time);
            
            // The price label depends on car_payment. "2" shows rruu_price as a prepaid deposit,
            // "3" shows total_money as an approximate pay-at-store amount, any other non-empty
            // value shows total_money as full prepayment, and an empty value shows the plain
            // total.
            if (StringUtils.isNotEmpty(bean.car_payment)) {		
            	if (bean.car_payment.equals("2")) {
            		holder.tvTotalMoney.setText("预付定金:\u00a5" + bean.rruu_price);
            	} else if(bean.car_payment.equals("3")) {
            		holder.tvTotalMoney.setText("到店支付约:\u00a5" + bean.total_money);
            	} else {
            		holder.tvTotalMoney.setText("预付全款:\u00a5" + bean.total_money);
            	}
            } else {
            	holder.tvTotalMoney.setText("总计:\u00a5"+bean.total_money);
            }
            
            holder.llOrderStatus.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(ctx, "my_cert_order_state_click_event", DataMgr.getEventLabelMap());
					TCAgent.onEvent(ctx, "my_cert_order_state_click_event", "我的凭证的订单状态点击", DataMgr.getEventLabelMap());
					
					OrderBriefBean bean = dataList.get(position);
					Bundle b = new Bundle();
					b.putString("Type_ID", bean.type);
					b.putString("Order_ID", bean.orderid);
					UIHelper.startActivity(ctx, OrderStatusActivity.class, b);
				}
			});
            holder.btnComment.setVisibility(View.INVISIBLE);
            holder.btnAction.setText("查看凭证");
            holder.btnAction.setVisibility(View.VISIBLE);
            holder.btnAction.setOnClickListener( new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(ctx, "my_cert_show_cert_click_event", DataMgr.getEventLabelMap());
					TCAgent.onEvent(ctx, "my_cert_show_cert_click_event", "我的凭证的查看凭证点击", DataMgr.getEventLabelMap());
					
					OrderBriefBean bean = dataList.get(position);
					Bundle bundle = new Bundle();
					bundle.putString("Type_ID", bean.type);
					bundle.putString("Order_ID", bean.orderid);
					// Car rental orders are the only type that opens the car rental certificate
					// screen.
					UIHelper.startActivity(ctx, CertInfoCarRentalActivity.class, bundle);
				}
			} );
		} else if (IndexType.Transfer == type) {
			OrderTransferHolder holder = new OrderTransferHolder();
			if (convertView == null) {
				// The transfer layout has from/to names and a use time, but no pick-up or drop-off
				// times.
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_my_order_list_transfer, null);
				// init holder
				holder.tvOrderNumber = (TextView) convertView.findViewById(R.id.tvOrderNumber);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvSuitInfo = (TextView) convertView.findViewById(R.id.tvSuitInfo);
				holder.tvFrom = (TextView) convertView.findViewById(R.id.tvFrom);
				holder.tvTo = (TextView) convertView.findViewById(R.id.tvTo);
				holder.tvUseTime = (TextView) convertView.findViewById(R.id.tvUseTime);
				holder.tvTradeName = (TextView) convertView.findViewById(R.id.tvTradeName);
				holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tvOrderTime);
				holder.tvTotalMoney = (TextView) convertView.findViewById(R.id.tvTotalMoney);
				holder.btnAction = (Button) convertView.findViewById(R.id.btnAction);
				holder.btnComment = (Button) convertView.findViewById(R.id.btnComment);
				holder.llOrderStatus = (LinearLayout) convertView.findViewById(R.id.llOrderStatus);
				holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
				holder.tvOrderTypeName = (TextView) convertView.findViewById(R.id.tvOrderTypeName);
				convertView.setTag(holder);
			} else {
				holder = (OrderTransferHolder) convertView.getTag();
			}
			
			holder.tvOrderTypeName.setText("接送机");
            holder.tvOrderTypeName.setVisibility(View.VISIBLE);
			// Populate data
			OrderBriefBean bean = dataList.get(position);
            holder.tvOrderNumber.setText(bean.orderid);
            holder.tvTitle.setText(bean.title);
            
            if(!bean.image.isEmpty()){
            	ImageLoader.getInstance().displayImage(bean.image, holder.ivPicture, DataMgr.options);
            } else {
            	ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
            	holder.ivPicture.setImageDrawable(null);
            }
            
            // 规格
            if(CollectionUtils.isNotEmpty(bean.travel_suits)){
		        StringBuffer sb=new StringBuffer();
		        for(String tvSuit : bean.travel_suits){
		        	if(sb.length()>0){
		        		sb.append(" ");
		        	}
		            sb.append(tvSuit);
		        }
		        // Unlike the product row, the joined suit names are shown with no label prefix.
		        holder.tvSuitInfo.setText(sb.toString());
                holder.tvSuitInfo.setVisibility(View.VISIBLE);
		    }else{
		    	holder.tvSuitInfo.setText("");
		    	holder.tvSuitInfo.setVisibility(View.GONE);
		    }
            holder.tvFrom.setText(bean.pick_name);
            holder.tvTo.setText(bean.drop_name);
            // travel_date is placed between fixed text on both sides, with a space before it and
            // none after it.
            holder.tvUseTime.setText("当地时间 "+bean.travel_date+"用车");
            holder.tvTradeName.setText(bean.trade_name);
            holder.tvOrderTime.setText(bean.order_time);
            holder.tvTotalMoney.setText("总计:\u00a5"+bean.total_money);
            holder.llOrderStatus.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(ctx, "my_cert_order_state_click_event", DataMgr.getEventLabelMap());
					TCAgent.onEvent(ctx, "my_cert_order_state_click_event", "我的凭证的订单状态点击", DataMgr.getEventLabelMap());
					
					OrderBriefBean bean = dataList.get(position);
					Bundle b = new Bundle();
					b.putString("Type_ID", bean.type);
					b.putString("Order_ID", bean.orderid);
					UIHelper.startActivity(ctx, OrderStatusActivity.class, b);
				}
			});
            holder.btnComment.setVisibility(View.INVISIBLE);
            holder.btnAction.setText("查看凭证");
            holder.btnAction.setVisibility(View.VISIBLE);
            holder.btnAction.setOnClickListener( new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(ctx, "my_cert_show_cert_click_event", DataMgr.getEventLabelMap());
					TCAgent.onEvent(ctx, "my_cert_show_cert_click_event", "我的凭证的查看凭证点击", DataMgr.getEventLabelMap());
					
					OrderBriefBean bean = dataList.get(position);
					Bundle bundle = new Bundle();
					bundle.putString("Type_ID", bean.type);
					bundle.putString("Order_ID", bean.orderid);
					// Transfer orders open the same certificate screen as product orders.
					UIHelper.startActivity(ctx, CertInfoProductActivity.class, bundle);
				}
			} );
		}
		// getItemViewType yields only the three handled types, so the returned view has always
		// been bound by one of the branches above.
		return convertView;
    }

	
    static class ViewHolder {
    }
    
    /** Holder for all item types */
    static class OrderTransferHolder {
        TextView tvOrderNumber;
        TextView tvTitle;
        /**
         * Each branch looks up only the views its layout contains. Fields not looked up for a
         * layout stay null, and that branch never touches them, so a new branch must not use a
         * field it didn't look up.
         */
        TextView tvPickTime;
		TextView tvDropTime;
        TextView tvFrom;
        TextView tvTo;
        TextView tvUseTime;
        TextView tvTradeName;
        TextView tvOrderTime;
        TextView tvTotalMoney;
        ImageView ivPicture;
        Button btnAction;
        Button btnComment;
        LinearLayout llOrderStatus;
        TextView tvSuitInfo;
        TextView tvOrderTypeName;// 订单的类型
    }
}
