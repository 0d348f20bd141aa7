/*
 * Binds a list of order summaries to rows of the all-orders screen, picking one of four row
 * layouts from each order's type code. getItemViewType maps the type string to an IndexType value.
 * getView inflates or recycles the matching layout through one shared holder class, fills it from
 * the bean at that position, then calls setBtnStatu to set up the action and comment buttons from
 * the order's trade_type. Taps record analytics events and open other screens with the order's
 * type and id in a Bundle. The reminder action calls back into the owning AllOrderActivity, and
 * the list itself comes in through setDataList.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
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
import com.gf.rruu.activity.AllOrderActivity;
import com.gf.rruu.activity.CertInfoCarRentalActivity;
import com.gf.rruu.activity.CertInfoProductActivity;
import com.gf.rruu.activity.OrderStatusActivity;
import com.gf.rruu.activity.PaymentFailureActivity;
import com.gf.rruu.activity.PaymentSuccessActivity;
import com.gf.rruu.activity.ProductCommentActivity;
import com.gf.rruu.bean.OrderBriefBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.PaySelectDialog;
import com.gf.rruu.mgr.CarRentalMgr;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.payment.AlipayHelper;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.CommonUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.wxapi.WXPayEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyAllOrderListAdapter extends BaseAdapter{

	/**
	 * Kept as the concrete AllOrderActivity, not a plain Context, so setBtnStatu can call its
	 * setReminderData. It is also used for inflating, reading resources and starting activities.
	 */
	private AllOrderActivity ctx;
	/**
	 * Null until setDataList is called; getCount treats that as an empty list. Bind code and click
	 * listeners both index into this list by position.
	 */
	private List<OrderBriefBean> dataList;

	/**
	 * View type ids returned by getItemViewType. They must stay within 0 to getViewTypeCount() -
	 * 1, as the adapter view requires, so a new type needs both a new constant here and a higher
	 * count.
	 */
	public interface IndexType {
		public static final int Product = 0;
		public static final int CarRental = 1;
		public static final int Transfer = 2;
		public static final int ProductList = 3;
	}

	public MyAllOrderListAdapter(AllOrderActivity ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * Only swaps the reference and does not notify the list, so the caller must call
	 * notifyDataSetChanged for rows to redraw. Listeners already attached read this field when
	 * tapped, so they index into whatever list is current at that moment.
	 */
	public void setDataList(List<OrderBriefBean> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so no other method is asked for a position before data
		// arrives.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows never go through this method; getView and the listeners read beans directly from
		// dataList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are only stable while the list keeps its order.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Type "3" maps to CarRental, "4" to Transfer and "8" to ProductList; any other value,
		// such as "5", falls back to Product. Each bean's type must be non-null, because equals is
		// called on it.
		return dataList.get(position).type.equals("3") ? IndexType.CarRental : 
				(dataList.get(position).type.equals("4") ? IndexType.Transfer : 
				(dataList.get(position).type.equals("8") ? IndexType.ProductList :
				IndexType.Product));
	}

	@Override
	public int getViewTypeCount() {
		// Matches the four IndexType constants, so the recycler keeps a separate pool for each
		// layout.
		return 4;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The adapter view only hands back a convertView from the same type's pool, so each branch
		// below can cast the reused view's tag to the holder it created for that layout.
		int type = this.getItemViewType(position);
		if (type == IndexType.Product) {
			OrderTransferHolder holder = new OrderTransferHolder();
			// A fresh layout is inflated and its child views are looked up once; the holder is
			// stored as the view's tag so later binds skip the findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.adapter_my_order_list_product, null);
				holder.tvOrderNumber = (TextView) convertView.findViewById(
						R.id.tvOrderNumber);
				holder.tvTitle = (TextView) convertView.findViewById(
						R.id.tvTitle);
				holder.tvSuitInfo = (TextView) convertView.findViewById(
						R.id.tvSuitInfo);
				holder.tvUseTime = (TextView) convertView.findViewById(
						R.id.tvUseTime);
				holder.tvTradeName = (TextView) convertView.findViewById(
						R.id.tvTradeName);
				holder.tvOrderTime = (TextView) convertView.findViewById(
						R.id.tvOrderTime);
				holder.tvTotalMoney = (TextView) convertView.findViewById(
						R.id.tvTotalMoney);
				holder.btnAction = (Button) convertView
						.findViewById(R.id.btnAction);
				holder.btnComment = (Button) convertView
						.findViewById(R.id.btnComment);
				holder.llOrderStatus = (LinearLayout) convertView
						.findViewById(R.id.llOrderStatus);
				holder.ivPicture = (ImageView) convertView
						.findViewById(R.id.ivPicture);
				convertView.setTag(holder);
			} else {
				// The new holder built above is thrown away here in favour of the one cached on
				// the recycled view.
				holder = (OrderTransferHolder) convertView.getTag();
			}
			final OrderBriefBean bean = dataList.get(position);
			holder.tvOrderNumber.setText(bean.orderid);
			holder.tvTitle.setText(bean.title);
			// Joins the suit strings with single spaces; for example ["Adult", "Breakfast"] gives
			// "Adult Breakfast" after the label. An empty or missing list hides the view with GONE
			// so it takes up no space.
			if (CollectionUtils.isNotEmpty(bean.travel_suits)) {
				StringBuffer sb = new StringBuffer();
				for (String str : bean.travel_suits) {
					if (sb.length() > 0) {
						sb.append(" ");
					}
					sb.append(str);
				}
				holder.tvSuitInfo.setText("所选规格: " + sb.toString());
				holder.tvSuitInfo.setVisibility(View.VISIBLE);
			} else {
				holder.tvSuitInfo.setText("");
				holder.tvSuitInfo.setVisibility(View.GONE);
			}
			// The view's tag remembers the URL it was last asked to show, so a recycled row with
			// the same image skips a reload. A different URL updates the tag before starting the
			// load.
			if (StringUtils.isNotEmpty(bean.image)
				&& !bean.image.equals(holder.ivPicture.getTag())) {
				holder.ivPicture.setTag(bean.image);
				ImageLoader.getInstance().displayImage(
					bean.image, holder.ivPicture, DataMgr.options);
			} else if (!StringUtils.isNotEmpty(bean.image)) {
				// With no image, any pending load for this recycled view is cancelled before it is
				// cleared. Without the cancel, a slow earlier request could paint another order's
				// picture here. Resetting the tag makes the next non-empty URL load again.
				ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
				holder.ivPicture.setTag(null);
				holder.ivPicture.setImageDrawable(null);
			}

			holder.tvUseTime.setText("使用时间 : " + bean.travel_date);
			holder.tvTradeName.setText(bean.trade_name);
			holder.tvOrderTime.setText(bean.order_time);
			// A total containing "-" (for example "-12.50") is shown as "0.00". The bean in
			// dataList is overwritten, so later binds see "0.00" too. total_money must be
			// non-null, since contains is called on it.
			if (bean.total_money.contains("-")) {
				bean.total_money = "0.00";
			}
			holder.tvTotalMoney.setText(
				"\u603b\u8ba1:\u00A5" + bean.total_money);

			// A new listener replaces the old one on every bind, so a recycled row always opens
			// the order now at this position.
			holder.llOrderStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!CommonUtils.isFastDoubleClick()) {
						MobclickAgent.onEvent(ctx, 
							"all_order_item_state_click_event", 
								DataMgr.getEventLabelMap());
						TCAgent.onEvent(ctx, 
							"all_order_item_state_click_event",
							"全部订单的单个订单状态点击", 
								DataMgr.getEventLabelMap());
						// Reads the bean again at tap time rather than using the one captured at
						// bind, so the tap follows the list as it stands when tapped.
						OrderBriefBean bean = dataList.get(position);
						Bundle b = new Bundle();
						b.putString("Type_ID", bean.type);
						b.putString("Order_ID", bean.orderid);
						UIHelper.startActivity(ctx,
								OrderStatusActivity.class, b);
					}
				}
			});

			// Runs for every row type, so the button logic is shared by all four layouts through
			// the common holder fields.
			setBtnStatu(bean, holder);

		} else if (type == IndexType.ProductList) {
			OrderTransferHolder holder = new OrderTransferHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.adapter_my_order_product_lists_item, null);
				holder.llProductLists = (LinearLayout) convertView
						.findViewById(R.id.llProductLists);
				holder.tvOrderNumber = (TextView) convertView
						.findViewById(R.id.tvOrderNumber);
				holder.tvTradeName = (TextView) convertView
						.findViewById(R.id.tvTradeName);
				holder.tvOrderTime = (TextView) convertView
						.findViewById(R.id.tvOrderTime);
				holder.tvTotalMoney = (TextView) convertView
						.findViewById(R.id.tvTotalMoney);
				holder.btnAction = (Button) convertView
						.findViewById(R.id.btnAction);
				holder.btnComment = (Button) convertView
						.findViewById(R.id.btnComment);
				holder.llOrderStatus = (LinearLayout) convertView
						.findViewById(R.id.llOrderStatus);
				convertView.setTag(holder);
			} else {
				holder = (OrderTransferHolder) convertView.getTag();
			}
			final OrderBriefBean bean = dataList.get(position);
			holder.tvOrderNumber.setText(bean.orderid);
			holder.tvTradeName.setText(bean.trade_name);
			holder.tvOrderTime.setText(bean.order_time);
			if (bean.total_money.contains("-")) {
				bean.total_money = "0.00";
			}
			holder.tvTotalMoney.setText(
				"\u603b\u8ba1:\u00A5" + bean.total_money);

			// Child rows from an earlier bind of this recycled view must be removed first, or
			// items from both orders would pile up in the same row.
			holder.llProductLists.removeAllViews();

			// Inflates one child view per sub-order on each bind; orderlist must be non-null. The
			// child views are new, so none of them can still show an image from another row.
			for (int i = 0; i < bean.orderlist.size(); i++) {
				View v = LayoutInflater.from(ctx).inflate(
						R.layout.adapter_my_order_product_item, null);
				ImageView ivPicture 
				= (ImageView) v.findViewById(R.id.ivPicture);
				TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
				TextView tvUseTime = (TextView) v
						.findViewById(R.id.tvUseTime);
				TextView tvSuitInfo = (TextView) v
						.findViewById(R.id.tvSuitInfo);
				holder.llProductLists.addView(v);
				OrderBriefBean.OrderListBean beanList = bean.orderlist.get(i);
				// Only starts a load when a URL is present; the child view is freshly inflated, so
				// an empty URL simply leaves its picture blank.
				if (StringUtils.isNotEmpty(beanList.image)) {
					ImageLoader.getInstance().displayImage(beanList.image,
							ivPicture, DataMgr.options);
				}
				tvTitle.setText(beanList.title);
				tvUseTime.setText("使用时间 : " + beanList.travel_date);
				if (CollectionUtils.isNotEmpty(beanList.travel_suits)) {
					StringBuffer sb = new StringBuffer();
					for (String str : beanList.travel_suits) {
						if (sb.length() > 0) {
							sb.append(" ");
						}
						sb.append(str);
					}
					tvSuitInfo.setText("所选规格: " + sb.toString());
					tvSuitInfo.setVisibility(View.VISIBLE);
				} else {
					tvSuitInfo.setText("");
					tvSuitInfo.setVisibility(View.GONE);
				}
			}

			holder.llOrderStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!CommonUtils.isFastDoubleClick()) {
						MobclickAgent.onEvent(ctx, 
							"all_order_item_state_click_event", 
								DataMgr.getEventLabelMap());
						TCAgent.onEvent(ctx, 
							"all_order_item_state_click_event",
							"全部订单的单个订单状态点击", 
								DataMgr.getEventLabelMap());
						OrderBriefBean bean 
						= dataList.get(position);
						Bundle b = new Bundle();
						b.putString("Type_ID", bean.type);
						b.putString("Order_ID", bean.orderid);
						UIHelper.startActivity(ctx, 
								OrderStatusActivity.class, b);
					}
				}
			});

			setBtnStatu(bean, holder);

		} else if (type == IndexType.CarRental) {
			OrderTransferHolder holder = new OrderTransferHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.adapter_my_order_list_car_rental, null);
				holder.tvOrderNumber = (TextView) convertView
						.findViewById(R.id.tvOrderNumber);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holder.tvSuitInfo = (TextView) convertView
						.findViewById(R.id.tvSuitInfo);
				holder.tvFrom = (TextView) convertView
						.findViewById(R.id.tvFrom);
				holder.tvTo = (TextView) convertView.findViewById(R.id.tvTo);
				holder.tvPickTime = (TextView) convertView
						.findViewById(R.id.tvPickTime);
				holder.tvDropTime = (TextView) convertView
						.findViewById(R.id.tvDropTime);
				holder.tvTradeName = (TextView) convertView
						.findViewById(R.id.tvTradeName);
				holder.tvOrderTime = (TextView) convertView
						.findViewById(R.id.tvOrderTime);
				holder.tvTotalMoney = (TextView) convertView
						.findViewById(R.id.tvTotalMoney);
				holder.btnAction = (Button) convertView
						.findViewById(R.id.btnAction);
				holder.btnComment = (Button) convertView
						.findViewById(R.id.btnComment);
				holder.llOrderStatus = (LinearLayout) convertView
						.findViewById(R.id.llOrderStatus);
				holder.ivPicture = (ImageView) convertView
						.findViewById(R.id.ivPicture);
				holder.tvOrderTypeName = (TextView) convertView
						.findViewById(R.id.tvOrderTypeName);
				convertView.setTag(holder);
			} else {
				holder = (OrderTransferHolder) convertView.getTag();
			}
			
			final OrderBriefBean bean = dataList.get(position);
			holder.tvOrderNumber.setText(bean.orderid);
			holder.tvTitle.setText(bean.title);
			// model_name only decides whether the spec line is shown; the text itself is built
			// from seat, transmission, doors and baggage, joined with "/". The seat and
			// transmission codes are turned into text by CarRentalMgr, and the door and baggage
			// counts get unit strings from resources.
			if (!bean.model_name.isEmpty()) {
				holder.tvSuitInfo.setText(CarRentalMgr.shareInstance()
						.getCarSeat(bean.car_seat)
						+ "/"
						+ CarRentalMgr.shareInstance().getCarAuto(
								bean.car_auto)
						+ "/"
						+ bean.car_door
						+ ctx.getString(R.string.car_door)
						+ "/"
						+ bean.car_baggage
						+ ctx.getString(R.string.car_car_baggage));
				holder.tvSuitInfo.setVisibility(View.VISIBLE);
			} else {
				holder.tvSuitInfo.setText("");
				holder.tvSuitInfo.setVisibility(View.GONE);
			}

			// Car rental and transfer layouts both show a fixed type label; each branch sets it on
			// every bind.
			holder.tvOrderTypeName.setText("\u79df\u8f66");
			holder.tvOrderTypeName.setVisibility(View.VISIBLE);

			// Unlike the product branch, no URL tag is kept here, so each bind restarts the load.
			// A cancel runs before clearing when there is no image. bean.image must be non-null.
			if (!bean.image.isEmpty()) {
				ImageLoader.getInstance().displayImage(bean.image,
					holder.ivPicture, DataMgr.options);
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
			// The "-" check touches only total_money; rruu_price, shown for payment mode "2", is
			// printed as it is.
			if (bean.total_money.contains("-")) {
				bean.total_money = "0.00";
			}

			// Picks the price label from car_payment. "2" shows rruu_price with its own label, "3"
			// and any other non-empty value each show total_money with a different label, and an
			// empty value uses the same total label as the other row types.
			if (StringUtils.isNotEmpty(bean.car_payment)) {
				if (bean.car_payment.equals("2")) {
					holder.tvTotalMoney.setText("\u9884\u4ed8\u5b9a\u91d1:" 
							+ "\u00A5" + bean.rruu_price);
				} else if (bean.car_payment.equals("3")) {
					holder.tvTotalMoney.setText(
						"\u5230\u5e97\u652f\u4ed8\u7ea6:\u00A5" 
							+ bean.total_money);
				} else {
					holder.tvTotalMoney.setText(
						"\u9884\u4ed8\u5168\u6b3e:\u00A5" 
							+ bean.total_money);
				}
			} else {
				holder.tvTotalMoney.setText(
					"\u603b\u8ba1:\u00A5" + bean.total_money);
			}
			
			holder.llOrderStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!CommonUtils.isFastDoubleClick()) {
						MobclickAgent.onEvent(ctx,
								"all_order_item_state_click_event",
								DataMgr.getEventLabelMap());
						TCAgent.onEvent(ctx,
								"all_order_item_state_click_event",
								"全部订单的单个订单状态点击",
								DataMgr.getEventLabelMap());
						OrderBriefBean bean 
						= dataList.get(position);
						Bundle b = new Bundle();
						b.putString("Type_ID", bean.type);
						b.putString("Order_ID", bean.orderid);
						UIHelper.startActivity(ctx, 
								OrderStatusActivity.class, b);
					}
				}
			});

			setBtnStatu(bean, holder);

		} else if (type == IndexType.Transfer) {
			OrderTransferHolder holder = new OrderTransferHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.adapter_my_order_list_transfer, null);
				holder.tvOrderNumber = (TextView) convertView
						.findViewById(R.id.tvOrderNumber);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holder.tvSuitInfo = (TextView) convertView
						.findViewById(R.id.tvSuitInfo);
				holder.tvFrom = (TextView) convertView
						.findViewById(R.id.tvFrom);
				holder.tvTo = (TextView) convertView.findViewById(R.id.tvTo);
				holder.tvUseTime = (TextView) convertView
						.findViewById(R.id.tvUseTime);
				holder.tvTradeName = (TextView) convertView
						.findViewById(R.id.tvTradeName);
				holder.tvOrderTime = (TextView) convertView
						.findViewById(R.id.tvOrderTime);
				holder.tvTotalMoney = (TextView) convertView
						.findViewById(R.id.tvTotalMoney);
				holder.btnAction = (Button) convertView
						.findViewById(R.id.btnAction);
				holder.btnComment = (Button) convertView
						.findViewById(R.id.btnComment);
				holder.llOrderStatus = (LinearLayout) convertView
						.findViewById(R.id.llOrderStatus);
				holder.ivPicture = (ImageView) convertView
						.findViewById(R.id.ivPicture);
				holder.tvOrderTypeName = (TextView) convertView
						.findViewById(R.id.tvOrderTypeName);
				convertView.setTag(holder);
			} else {
				holder = (OrderTransferHolder) convertView.getTag();
			}
			// Set before the bean is read because the text is fixed for every transfer row.
			holder.tvOrderTypeName.setText("\u63a5\u9001\u673a");

			holder.tvOrderTypeName.setVisibility(
				View.VISIBLE);

			final OrderBriefBean bean = dataList.get(position);
			holder.tvOrderNumber.setText(bean.orderid);
			holder.tvTitle.setText(bean.title);
			if (!bean.image.isEmpty()) {
				ImageLoader.getInstance().displayImage(bean.image,
						holder.ivPicture, DataMgr.options);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
				holder.ivPicture.setImageDrawable(null);
			}
			// Same space-joined suit text as the product branch, but shown without a label prefix.
			if (CollectionUtils.isNotEmpty(bean.travel_suits)) {
				StringBuffer sb = new StringBuffer();
				for (String str : bean.travel_suits) {
					if (sb.length() > 0) {
						sb.append(" ");
					}
					sb.append(str);
				}
				holder.tvSuitInfo.setText(sb.toString());
				holder.tvSuitInfo.setVisibility(View.VISIBLE);
			} else {
				holder.tvSuitInfo.setText("");
				holder.tvSuitInfo.setVisibility(View.GONE);
			}

			holder.tvFrom.setText(bean.pick_name);
			holder.tvTo.setText(bean.drop_name);
			// Wraps travel_date in fixed text before and after; a null date would print as "null".
			holder.tvUseTime.setText("当地时间 " + bean.travel_date + "用车");
			holder.tvTradeName.setText(bean.trade_name);
			holder.tvOrderTime.setText(bean.order_time);
			if (bean.total_money.contains("-")) {
				bean.total_money = "0.00";
			}
			holder.tvTotalMoney.setText(
				"\u603b\u8ba1:\u00A5" + bean.total_money);

			holder.llOrderStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!CommonUtils.isFastDoubleClick()) {
						MobclickAgent.onEvent(ctx,
								"all_order_item_state_click_event",
								DataMgr.getEventLabelMap());
						TCAgent.onEvent(ctx,
								"all_order_item_state_click_event",
								"全部订单的单个订单状态点击",
								DataMgr.getEventLabelMap());
						OrderBriefBean bean 
						= dataList.get(position);
						Bundle b = new Bundle();
						b.putString("Type_ID", bean.type);
						b.putString("Order_ID", bean.orderid);
						UIHelper.startActivity(ctx, 
								OrderStatusActivity.class, b);
					}
				}
			});
			
			setBtnStatu(bean, holder);
		}
		return convertView;
	}

	/**
	 * One holder class is shared by all four layouts, and each layout fills only the fields it
	 * has. Fields a layout lacks stay null, so a branch may only touch the fields it set itself.
	 * For example, llProductLists is set only for ProductList rows, and ivPicture is never set for
	 * them.
	 */
	static class OrderTransferHolder {
		TextView tvOrderNumber;
		TextView tvTitle;
		TextView tvSuitInfo;
		TextView tvFrom;
		TextView tvTo;
		TextView tvUseTime;
		TextView tvPickTime;
		TextView tvDropTime;
		TextView tvTradeName;
		TextView tvOrderTime;
		TextView tvTotalMoney;
		TextView tvOrderTypeName;
		Button btnAction;
		Button btnComment;
		ImageView ivPicture;
		LinearLayout llOrderStatus;
		LinearLayout llProductLists;
	}

	static class ProductListsHolder {
		TextView tvOrderNumber;
		TextView tvTradeName;
		TextView tvOrderTime;
		TextView tvTotalMoney;
		TextView tvOrderTypeName;
		Button btnAction;
		Button btnComment;
		LinearLayout llOrderStatus;
		LinearLayout llProductLists;
	}
	

	/**
	 * Sets btnAction from trade_type and btnComment from IsComment, and attaches a listener to
	 * each. Called at the end of every getView branch. trade_type must be non-null. Hidden buttons
	 * use INVISIBLE rather than GONE, so the row keeps its layout.
	 */
	public void setBtnStatu(final OrderBriefBean bean, OrderTransferHolder holder) {
		// An unpaid order gets a highlighted pay button that opens the payment picker.
		if (bean.trade_type.equals("WAITPAY")) {
			holder.btnAction.setVisibility(View.VISIBLE);
			holder.btnAction.setText("\u53BB\u652F\u4ED8");
			holder.btnAction.setTextColor(
				ctx.getResources().getColor(
					R.color.orange_red));
			holder.btnAction.setBackgroundResource(
				R.drawable.lib_tag_selected);

			holder.btnAction.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!CommonUtils.isFastDoubleClick()) {
							MobclickAgent.onEvent(ctx,
								"all_order_pay_click_event",
									DataMgr.getEventLabelMap());
							TCAgent.onEvent(ctx,
								"all_order_pay_click_event",
								"全部订单的支付点击",
									DataMgr.getEventLabelMap());
							// The dialog is shown before okListener is assigned; this works
							// because onOK can only fire after the user picks an option, by which
							// time the listener field is set.
							PaySelectDialog dialog 
							= new PaySelectDialog(ctx);
							dialog.show();
							dialog.okListener 
							= new PaySelectDialog.PaySelectDialogListener() {
								@Override
								public void onOK(String type) {
									// Choice "0" pays through AlipayHelper and then opens the
									// success or failure screen from its callback; choice "1"
									// hands off to WXPayEntryActivity. Any other choice does
									// nothing.
									if (type.equals("0")) {
										AlipayHelper alipay 
										= new AlipayHelper();
										alipay.alipayListener 
										= new AlipayHelper.AlipayResultListener() {
											@Override
											public void onSuccess() {
												Bundle b 
												= new Bundle();
												b.putString(
													"Order_ID",
														bean.orderid);
												b.putString(
													"Type_ID", 
														bean.type);
												UIHelper.startActivity(ctx,
													PaymentSuccessActivity.class,
														b);
											}
											@Override
											public void onFailure(String error) {
												Bundle b = new Bundle();
												b.putString(
													"Order_ID", 
														bean.orderid);
												b.putString(
													"Type_ID", 
														bean.type);
												// The failure screen also gets a Serial_ID, which is
												// always "0" here, just as the "1" payment path
												// passes it.
												b.putString(
													"Serial_ID", "0");
												UIHelper.startActivity(ctx,
													PaymentFailureActivity.class, 
														b);
											}
										};
										// The listener must be set before startPay, since the
										// result callbacks read alipayListener.
										alipay.startPay(bean.orderid, "0", ctx);
									} else if (type.equals("1")) {
										// Nothing is paid here; WXPayEntryActivity receives the
										// order's type, id and a Serial_ID of "0" and carries on
										// from there.
										Bundle b = new Bundle();
										b.putString(
											"Type_ID", bean.type);
										b.putString(
											"Order_ID", bean.orderid);
										b.putString(
											"Serial_ID", "0");
										UIHelper.startActivity(ctx,
											WXPayEntryActivity.class, 
												b);
									}
								}
							};
						}
					}
				});
		} else if (bean.trade_type.equals("WAITSEND")) {

			// A missing Reminder object or status hides the button, and so does a status other
			// than "0", "1" or "2" in the final else.
			if (bean.Reminder == null || bean.Reminder.ReminderStatus == null) {
				holder.btnAction.setVisibility(View.INVISIBLE);
			} else if (bean.Reminder.ReminderStatus.equals("0")
					|| bean.Reminder.ReminderStatus.equals("1")
					|| bean.Reminder.ReminderStatus.equals("2")) {
				holder.btnAction.setVisibility(View.VISIBLE);
				holder.btnAction.setText("\u50AC\u5355");
				// Status "0" uses a white-on-grey style and statuses "1" and "2" the highlighted
				// style. All three keep the same label and the same click behaviour.
				if (bean.Reminder.ReminderStatus.equals("0")) {
					holder.btnAction.setTextColor(
						ctx.getResources().getColor(
							R.color.white));
					holder.btnAction.setBackgroundResource(
						R.drawable.btn_shape_solid_d4d4d4);

				} else if (bean.Reminder.ReminderStatus.equals("1")
						|| bean.Reminder.ReminderStatus.equals("2")) {

					holder.btnAction.setTextColor(
						ctx.getResources().getColor(
							R.color.orange_red));

					holder.btnAction.setBackgroundResource(
						R.drawable.lib_tag_selected);
				}

				// The tap event label is built from bean.title, unlike the other events, which use
				// the default label map.
				holder.btnAction.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (!CommonUtils.isFastDoubleClick()) {
								MobclickAgent.onEvent(ctx,
										"order_list_reminder_click_event",
											DataMgr.getEventLabelMap(bean.title));
								TCAgent.onEvent(ctx,
									"order_list_reminder_click_event",
									"订单列表催单点击", 
										DataMgr.getEventLabelMap(bean.title));
								// An empty order id skips the call back into the activity, so no
								// reminder request is made for it.
								if (StringUtils.isNotEmpty(bean.orderid)) {
									ctx.setReminderData(bean.orderid);
								}
							}
						}
					});
			} else {
				holder.btnAction.setVisibility(View.INVISIBLE);
			}
		} else if (bean.trade_type.equals("SUCCESS")
			|| bean.trade_type.equals("COMPLETE")
			|| bean.trade_type.equals("CONFIRM")) {
			// A paid, completed or confirmed order gets a button that opens its voucher screen.
			holder.btnAction.setVisibility(View.VISIBLE);
			holder.btnAction.setText("\u67E5\u770B\u51ED\u8BC1");
			holder.btnAction.setTextColor(
				ctx.getResources().getColor(R.color.orange_red));
			holder.btnAction.setBackgroundResource(R.drawable.lib_tag_selected);
			holder.btnAction.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!CommonUtils.isFastDoubleClick()) {
							MobclickAgent.onEvent(ctx,
									"all_order_show_cert_click_event",
										DataMgr.getEventLabelMap());
							TCAgent.onEvent(ctx,
									"all_order_show_cert_click_event", 
									"全部订单的单个查看凭证点击",
										DataMgr.getEventLabelMap());
							Bundle bundle = new Bundle();
							bundle.putString("Type_ID", bean.type);
							bundle.putString("Order_ID", bean.orderid);
							// Car rental orders (type "3") open the car-rental voucher screen;
							// every other type opens the product voucher screen.
							if (bean.type.equals("3")) {
								UIHelper.startActivity(ctx, CertInfoCarRentalActivity.class, bundle);
							} else {
								UIHelper.startActivity(ctx, CertInfoProductActivity.class, bundle);
							}
						}
					}
				});

		} else if (bean.trade_type.equals("EXPIRED")) {
			// Each of these final states just hides the button and leaves its old listener in
			// place; the listener cannot be tapped while the button is INVISIBLE.
			holder.btnAction.setVisibility(View.INVISIBLE);
		} else if (bean.trade_type.equals("ABANDON")) {
			holder.btnAction.setVisibility(View.INVISIBLE);
		} else if (bean.trade_type.equals("CANCEL")) {
			holder.btnAction.setVisibility(View.INVISIBLE);
		} else if (bean.trade_type.equals("CANCELING")) {
			holder.btnAction.setVisibility(View.INVISIBLE);
		} else if (bean.trade_type.equals("ERROR")) {
			holder.btnAction.setVisibility(View.INVISIBLE);
		} else if (bean.trade_type.equals("REFUND")) {
			holder.btnAction.setVisibility(View.INVISIBLE);
		}

		// Compares with "True" exactly, case-sensitive, so "true" or an empty value hides the
		// comment button.
		if (StringUtils.isNotEmpty(bean.IsComment) 
			&& bean.IsComment.equals("True")) {
			holder.btnComment.setVisibility(View.VISIBLE);
		} else {
			holder.btnComment.setVisibility(View.INVISIBLE);
		}

		// Attached whether or not the button is visible; a hidden button cannot be tapped, so only
		// rows with IsComment "True" reach it.
		holder.btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtils.isFastDoubleClick()) {

					Bundle b = new Bundle();
					// The comment screen reads lowercase keys ("typeid", "orderid", "travelid"),
					// unlike the "Type_ID"/"Order_ID" keys the other screens here use, so these
					// names must match what ProductCommentActivity reads.
					b.putString("typeid",bean.type);
					b.putString("orderid",bean.orderid);
					b.putString("travelid",bean.travel_id);
					UIHelper.startActivity(ctx,ProductCommentActivity.class,b);

				}
			}
		});

	}
	
}
