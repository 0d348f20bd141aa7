/*
 * Builds a four-row car-rental order detail list from a single OrderInfoCarRentalBean: a header
 * with order number and state, the car, supplier, route, driver, equipment and flight block, the
 * payment block, and the cancellation text. getCount reports zero rows until setDataList supplies
 * a bean. Each position has its own view type, so ListView recycles a row only into the same
 * layout. Each layout caches its child views in a static holder that is stored as the view's tag.
 * The header row also opens OrderStatusActivity on click and copies the order number on long
 * click.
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
import com.gf.rruu.bean.OrderInfoCarRentalBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

public class OrderInfoCarRentalAdapter extends BaseAdapter {

	/**
	 * The bean every row reads from. It is null until setDataList runs, and getCount returning
	 * zero is what keeps getView from reading it before then.
	 */
	private OrderInfoCarRentalBean data;
	private Context ctx;

	/**
	 * Row positions. Each position is also the view type of its row, so the types stay within 0..3
	 * and match getViewTypeCount.
	 */
	public interface IndexType {
		int Top = 0;// 头部信息
		int BaseInfo = 1;
		int PayInfo = 2;
		int Chage = 3;
	}

	public OrderInfoCarRentalAdapter(Context ctx) {
		super();
		this.ctx = ctx;
	}

	/**
	 * Only stores the bean and does not notify observers, so the caller must call
	 * notifyDataSetChanged for the list to redraw.
	 */
	public void setDataList(OrderInfoCarRentalBean datas) {
		data = datas;
		
	}

	@Override
	public int getCount() {
		// Once a bean is set there are always the four fixed sections, whatever the bean contains.
		if (data == null)
			return 0;
		return 4;
	}

	@Override
	public Object getItem(int position) {
		// No item objects are exposed; every row reads from the single bean field instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType returns, because ListView sizes
		// its recycle pools by this count.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// For positions 1 to 3 the position is the type. Position 0, or any other value, falls
		// through to Top; for example, position 2 gives type 2, the pay layout.
		if (position == IndexType.BaseInfo) {
			return 1;
		} else if (position == IndexType.PayInfo) {
			return 2;
		} else if (position == IndexType.Chage) {
			return 3;
		} else
			return 0;

	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is only recycled within the same type, so its tag can safely be cast to that
		// type's holder.
		int type = getItemViewType(position);
		if (type == IndexType.Top) {
			OrderInfoTopHolder holder = new OrderInfoTopHolder();

			// Children are looked up once per new view. A recycled view reuses the holder stored
			// as its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.adapter_order_info_top, null);
				holder.tvOrderNumber = (TextView) convertView
						.findViewById(R.id.tvOrderNumber);
				holder.tvTradeName = (TextView) convertView
						.findViewById(R.id.tvTradeName);
				holder.llOrderStatus = (LinearLayout) convertView
						.findViewById(R.id.llOrderStatus);
				holder.llOrderTitle=(LinearLayout)convertView.findViewById(R.id.llOrderTitle);
				convertView.setTag(holder);
			} else {
				holder = (OrderInfoTopHolder) convertView.getTag();
			}
			// Texts and listeners are rebound on every call, so a recycled header shows the
			// current order.
			holder.tvOrderNumber.setText(data.order_id);
			holder.tvTradeName.setText(data.order_state);
			holder.llOrderStatus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Logs the click to both analytics agents with the shared event label map,
					// then opens the status screen.
					MobclickAgent.onEvent(ctx, "order_info_state_click_event", DataMgr.getEventLabelMap());
					TCAgent.onEvent(ctx, "order_info_state_click_event", "订单详情的订单状态点击", DataMgr.getEventLabelMap());
					// Order type and id are passed under the keys Type_ID and Order_ID.
					Bundle b = new Bundle();
					b.putString("Type_ID", data.order_type);
					b.putString("Order_ID", data.order_id);
					UIHelper.startActivity(ctx, OrderStatusActivity.class, b);
				}
			});
			
			holder.llOrderTitle.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Hands the labelled order number to StringUtils.copy, then shows a
					// confirmation toast.
					StringUtils.copy("订单号: "+data.order_id, ctx);
					ToastUtils.show(ctx, "复制成功", true);
					return false;
				}
			});
			
		} else if (type == IndexType.BaseInfo) {
			OrderInfoBaseHolder holder = new OrderInfoBaseHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.adapter_order_info_car_rental_base, null);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holder.tvSuitInfo = (TextView) convertView
						.findViewById(R.id.tvSuitInfo);
				holder.tvSupplyName = (TextView) convertView
						.findViewById(R.id.tvSupplyName);
				holder.tvFrom = (TextView) convertView.findViewById(R.id.tvFrom);
				holder.tvPickTime = (TextView) convertView
						.findViewById(R.id.tvPickTime);
				holder.tvTo = (TextView) convertView.findViewById(R.id.tvTo);
				holder.tvDropTime = (TextView) convertView
						.findViewById(R.id.tvDropTime);
				holder.tvDriver = (TextView) convertView
						.findViewById(R.id.tvDriver);
				holder.ivPicture = (ImageView) convertView .findViewById(R.id.ivPicture);
				holder.ivSupplyLogo = (ImageView) convertView.findViewById(R.id.ivSupplyLogo);
			
				holder.tvEquipInfo = (TextView) convertView.findViewById(R.id.tvEquipInfo);
				holder.tvFlightNo = (TextView) convertView.findViewById(R.id.tvFlightNo);
				holder.equipContainer = (LinearLayout) convertView.findViewById(R.id.equipContainer);
				holder.flightNoContainer = (LinearLayout) convertView.findViewById(R.id.flightNoContainer);
				holder.equipSpliteLine = convertView.findViewById(R.id.equipSpliteLine);
				holder.flightNoSpliteLine = convertView.findViewById(R.id.flightNoSpliteLine);
				convertView.setTag(holder);
			} else {
				holder = (OrderInfoBaseHolder) convertView.getTag();
			}
			// Images load through the shared ImageLoader with DataMgr.options. An empty URL skips
			// the load, so a recycled view keeps whatever image it already had.
			if (!data.image.isEmpty())
				ImageLoader.getInstance().displayImage(data.image,
						holder.ivPicture, DataMgr.options);// 车的图片
			if (!data.supply_logo.isEmpty())
				ImageLoader.getInstance().displayImage(data.supply_logo,
						holder.ivSupplyLogo, DataMgr.options);// 供应商
			holder.tvTitle.setText(data.title);// 租车名称
			
			// Joins seats, transmission, doors and baggage with slashes; for example, 5, auto, 4,
			// 2 gives 5座/auto/4 plus the door label/2 plus the baggage label.
			holder.tvSuitInfo.setText(data.car_seat + "座/" + data.car_auto + "/"
					+ data.car_door + ctx.getString(R.string.car_door) + "/"
					+ data.car_baggage + ctx.getString(R.string.car_car_baggage));// 座位/档位/车门/行李
			holder.tvSupplyName.setText("供应商: "+data.supply_name);// 租车供应商

			holder.tvFrom.setText(data.pick_name);// 上车地点
			holder.tvPickTime.setText(data.pick_time);// 上车时间

			holder.tvTo.setText(data.drop_name);// 下车地点
			holder.tvDropTime.setText(data.drop_time);// 下车时间

			// Name and the two pinyin parts share one line; phone, email and age each follow on
			// their own line.
			holder.tvDriver.setText(data.user_name + " " + data.user_pyx + " "
					+ data.user_pym + "\n" + data.user_phone + "\n"
					+ data.user_email + "\n" + data.user_age + "岁");// 驾驶人信息
			
			// The block and its divider are always set together in both branches, so a recycled
			// row never keeps the previous order's visibility.
			if(CollectionUtils.isNotEmpty(data.equip_list)){
				holder.equipContainer.setVisibility(View.VISIBLE);
				holder.equipSpliteLine.setVisibility(View.VISIBLE);
				StringBuffer sb = new StringBuffer();// 设备名称; 
				for(OrderInfoCarRentalBean.EquipList model : data.equip_list){
					// A newline goes only between entries, so two entries give two lines with no
					// trailing break, each reading number X name 约 money unit.
					if(sb.length() > 0) sb.append("\n");
					sb.append(model.equip_number + " X "+ model.equip_name + " 约 " + model.equip_money + " "+ model.equip_unit);
				}
				holder.tvEquipInfo.setText(sb.toString());
			} else {
				holder.equipContainer.setVisibility(View.GONE);
				holder.equipSpliteLine.setVisibility(View.GONE);
				
			}
			
			// The flight row and its divider appear only for a non-empty flight number.
			if(StringUtils.isNotEmpty(data.flight_no)){//航班号; 
				holder.flightNoContainer.setVisibility(View.VISIBLE);
				holder.flightNoSpliteLine.setVisibility(View.VISIBLE);
				holder.tvFlightNo.setText(data.flight_no);
			} else {
				holder.flightNoContainer.setVisibility(View.GONE);
				holder.flightNoSpliteLine.setVisibility(View.GONE);
			}
		} else if (type == IndexType.PayInfo) {
			OrderInfoPayHolder holder = new OrderInfoPayHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.adapter_order_info_car_rental_pay, null);
				holder.payType = (TextView) convertView   //支付方式 
						.findViewById(R.id.payType);
				holder.orderPrice = (TextView) convertView
						.findViewById(R.id.orderPrice);  //总价
				holder.tvDaodian=(TextView)convertView.findViewById(R.id.tvDaodian);//总价的显示
				holder.tvYufuPrice=(TextView)convertView.findViewById(R.id.tvYufuPrice);//预付的钱
				
				holder.payState = (TextView) convertView    //支付状态     
						.findViewById(R.id.payState);
				holder.orderTotal = (TextView) convertView  //总计
						.findViewById(R.id.orderTotal);
				holder.order_discount = (TextView) convertView
						.findViewById(R.id.order_discount);
				holder.llYufu=(LinearLayout)convertView.findViewById(R.id.llYufu);//预付的钱的布局
				holder.llpaystate=(LinearLayout)convertView.findViewById(R.id.llpaystate);//支付状态布局
				convertView.setTag(holder);
			} else {
				holder = (OrderInfoPayHolder) convertView.getTag();
			}
			holder.payType.setText(data.pay_ment);// 支付方式

			// The total shows the local amount and unit, followed by the CNY amount in full-width
			// parentheses.
			holder.orderTotal //总计
					.setText(data.pay_money + data.pay_unit + "（¥"
							+ data.pay_money_cny + "）");

			holder.order_discount.setText(data.dis_count); // 优惠
			// Code 1 is online payment and code 2 is in-store payment. A null or any other code
			// hides the status and prepaid rows and shows the full amount as due in store.
			if(data.pay_ment_code!=null){
				if(data.pay_ment_code.equals("1")){//在线支付     //  1:在线支付  2:门店支付 
					holder.llpaystate.setVisibility(View.VISIBLE);
					holder.llYufu.setVisibility(View.GONE);
					// Only pay_state "1" counts as paid; every other value shows unpaid.
					if (data.pay_state.equals("1")) {   //支付状态
						holder.payState.setText("已支付");//在线支付了
					} else {
						holder.payState.setText("未支付");//没支付
					}
					// For online payment, orderPrice shows the amount already paid: rruu_price
					// once paid, otherwise a fixed 0.00.
					holder.tvDaodian.setText("已付金额");//在线支付的
					if(data.pay_state.equals("1")){//在线的支付过了
						holder.orderPrice.setText("¥"+data.rruu_price);  //总价   rruu_price
					}else{//没在线支付
						holder.orderPrice.setText("¥"+"0.00");
					}
				
				}else if(data.pay_ment_code.equals("2")){//门店支付
					
					holder.llpaystate.setVisibility(View.VISIBLE);
					holder.llYufu.setVisibility(View.VISIBLE);
					
					if (data.pay_state.equals("1")) {   //支付状态
						holder.payState.setText("已支付");//在线支付了
					} else {
						holder.payState.setText("未支付");//没支付
					}
					// In-store amount due is the total minus the portion held in rruu_price and
					// rruu_local_price, shown in both local currency and CNY.
					holder.tvDaodian.setText("门店需付");
					// If any of the four amounts is not numeric, the exception is logged, and
					// orderPrice and tvYufuPrice are cleared.
					try {
						float cny_price = Float.parseFloat(data.pay_money_cny);//总价
						float cny_rruu_price = Float.parseFloat(data.rruu_price);
						float country_price = Float.parseFloat(data.pay_money);
						float country_rruu_price = Float.parseFloat(data.rruu_local_price);
						// ##0.00 forces two decimals and at least one integer digit; for example,
						// 0.5 becomes 0.50.
						DecimalFormat fnum = new DecimalFormat("##0.00");
						// Example: pay_money_cny 2000 and rruu_price 330 give 1670.00, and
						// pay_money 300 and rruu_local_price 50 give 250.00, so the row reads
						// 250.00, then pay_unit, then （¥1670.00）.
						String price=fnum.format(cny_price-cny_rruu_price);
						holder.orderPrice.setText(fnum.format(country_price-country_rruu_price)+data.pay_unit + "（¥"+price+"）"); 
						
					 // The prepaid row shows rruu_price itself; for example, 330 becomes ¥330.00.
					 float yufu_price = Float.parseFloat(data.rruu_price);
					
					holder.tvYufuPrice.setText("¥"+fnum.format(yufu_price));
						
					} catch (NumberFormatException e) {
						e.printStackTrace();
						holder.orderPrice.setText("");
						holder.tvYufuPrice.setText("");
					}
					
					
					
				}else{
					// Unknown codes get the same layout as a null code below.
					holder.llpaystate.setVisibility(View.GONE);
					holder.llYufu.setVisibility(View.GONE);
					holder.tvDaodian.setText("门店需付");
					holder.orderPrice.setText(data.pay_money + data.pay_unit + "（¥"+ data.pay_money_cny + "）"); 
					
					
				}
			}else{
				holder.llpaystate.setVisibility(View.GONE);
				holder.llYufu.setVisibility(View.GONE);
				holder.tvDaodian.setText("门店需付");
				holder.orderPrice.setText(data.pay_money + data.pay_unit + "（¥"+ data.pay_money_cny + "）"); 
				
			}

		} else if (type == IndexType.Chage) {
			OrderInfoChangeHolder holder = new OrderInfoChangeHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.adapter_order_info_change, null);
				holder.tvChange = (TextView) convertView
						.findViewById(R.id.tvChange);
				convertView.setTag(holder);
			} else {
				holder = (OrderInfoChangeHolder) convertView.getTag();
			}
			// Cancellation and change rules text, shown as given.
			holder.tvChange.setText(data.cancel_long);
		}

		return convertView;
	}

	/**
	 * Cached child views of the header layout, kept as that row's tag.
	 */
	static class OrderInfoTopHolder {
		TextView tvOrderNumber;// 订单号
		TextView tvTradeName;// 交易状态
		LinearLayout llOrderStatus;
		LinearLayout llOrderTitle;
	}

	/**
	 * Cached child views of the car details layout, including the equipment and flight blocks that
	 * are toggled per order.
	 */
	static class OrderInfoBaseHolder {
		TextView tvTitle;
		TextView tvSuitInfo; //适合的车       
		TextView tvSupplyName;
		TextView tvFrom; //接车地
		TextView tvPickTime; //接车时间
		TextView tvTo; //送车地点
		TextView tvDropTime; //送车时间
		TextView tvDriver; //驾驶人
		ImageView ivPicture; //车的图片
		ImageView ivSupplyLogo;//供应商logo
		
		LinearLayout equipContainer;
		View equipSpliteLine;
		TextView tvEquipInfo;// 设备信息;
		
		LinearLayout flightNoContainer;
		View flightNoSpliteLine;
		TextView tvFlightNo; //航班号;
	
	}

	/**
	 * Cached child views of the payment layout.
	 */
	static class OrderInfoPayHolder {
		TextView payType; //付款方式
		TextView orderPrice; //总价
		TextView payState; //支付状态
		TextView orderTotal; //总计
		TextView order_discount; //优惠
		TextView tvYufuPrice;//预付钱
		/**
		 * Label before orderPrice, set to 已付金额 or 门店需付 depending on the payment code.
		 */
		TextView tvDaodian;
		LinearLayout llYufu;//预付布局
		LinearLayout llpaystate;//支付状态布局
		
	}

	/**
	 * Cached text view of the cancellation layout.
	 */
	static class OrderInfoChangeHolder {
		TextView tvChange;// 退改说明
	}

}
