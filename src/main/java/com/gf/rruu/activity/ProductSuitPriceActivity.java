/*
 * Lets the user pick a usage date, or a start and end date for type "20", then choose package
 * options and buy counts for one travel product. It shows the running total and refund amount, and
 * then either adds the selection to the shopping cart or opens the order-confirmation screen.
 * onCreate reads the intent extras into fields and the shared ProductOrderMgr, then getData
 * requests prices. Its callback stores the response in dataBean, preselects options and calls
 * setData, which builds the expandable list. Edits in the adapter, the date dialogs or the package
 * dialog come back through the adapter's change listener into one of the two dataHaveReset
 * overloads. These recompute the price, build the norm info string and enable the bottom button.
 * Dates live in the shared ProductOrderMgr, so a date picked here is what later price requests and
 * the cart call send.
 */
package com.gf.rruu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.ProductSuitPriceExpandAdapter;
import com.gf.rruu.adapter.ProductSuitPriceExpandAdapter.DataChangedListener;
import com.gf.rruu.api.AddShopCarApi;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.BaseApi.APIListener;
import com.gf.rruu.api.ProductSuitPriceApi;
import com.gf.rruu.bean.ProductSuitBean;
import com.gf.rruu.bean.ProductSuitBean.ProductSuitDetailBean;
import com.gf.rruu.bean.ProductSuitBean.ProductSuitPriceBean;
import com.gf.rruu.bean.ProductSuitBean.ProductSuitPriceTypeBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.ChooseDateDialog;
import com.gf.rruu.dialog.ChooseDateDialog.ChooseDateDialogListener;
import com.gf.rruu.dialog.MoreSelectDateDialog;
import com.gf.rruu.dialog.MoreSelectDateDialog.MoreDateDialogListener;
import com.gf.rruu.dialog.ProductSuitSpecialDialog;
import com.gf.rruu.dialog.ProductSuitSpecialDialog.ProductSuitSpecialDialogListener;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.mgr.ProductOrderMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 产品规格选择
 */
public class ProductSuitPriceActivity extends BaseActivity {

	/**
	 * Identifies the product; sent with every price request and passed to both date dialogs.
	 */
	private String travelid;
	private String countryid;
	private String return_money;

	/**
	 * Shared order state; its startDate and endDate are read and written here and by the date
	 * dialogs' callbacks.
	 */
	private ProductOrderMgr mgr;

	private LinearLayout llBottomBar;// 底部悬浮条
	private TextView tvTotalPrice;// 总价
	private LinearLayout llReturnMoney;// 回余款
	private TextView tvReturnMoney;// 回余款
	private TextView tvPlayNow;// 立即预定
	private ExpandableListView expandListView;

	/** 日历弹出框 */
	private ChooseDateDialog dialog;
	private ProductSuitBean dataBean;// 实体
	/**
	 * Inclusive day count between start and end for type "20"; passed to the adapter and used by
	 * getDayType to pick the price tier.
	 */
	private long days=0;//天数

	/** 多选日历弹出框 */
	private MoreSelectDateDialog moredialog;
	/**
	 * The value "20" switches to range selection and to the day-based pricing overload.
	 */
	private String typeId;//产品类型

	
	/**
	 * Set from the extras, but getData clears it when no item in the response has IsSpike "1".
	 */
	private boolean isFromKill = false;//是否是秒杀
	private String SecKillId = "";//秒杀id
	/**
	 * "normIdX1" token of the last flagged item found by getData; the next-step handler matches it
	 * against the norm info to decide whether to forward SecKillId.
	 */
	private String SecKillInfo = "";
	/**
	 * Group index i + 1, because group 0 of the list is the calendar row; 0 therefore means
	 * nothing was found.
	 */
	private int selectSecKill = 0;//选中秒杀商品所处组的位置
	/**
	 * Last refund total computed by dataHaveReset(); forwarded in the order bundle.
	 */
	private float returnMoney = 0;
	/**
	 * When true, the bottom button adds to the cart instead of opening order confirmation.
	 */
	private boolean isAddShopCar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_suit_price);

		// 获取订单数据事例
		mgr = ProductOrderMgr.shareInstance();

		// Every extra has a default. When there are no extras, isAddShopCar keeps its field
		// default of false.
		if (getIntent() != null && getIntent().getExtras() != null) {
			travelid = getIntent().getExtras().getString("Travel_ID", "");
			countryid = getIntent().getExtras().getString("Country_ID", "");
			return_money = getIntent().getExtras().getString("Return_Money", "0");
			isFromKill = getIntent().getExtras().getBoolean("Is_From_Kill", false);
			SecKillId = getIntent().getExtras().getString("SecKill_Id", "");
			isAddShopCar = getIntent().getExtras().getBoolean("Is_Add_Shop_Car", false);
		} else {
			travelid = "";
			countryid = "";
			return_money = "0";
			isFromKill = false;
			SecKillId = "";
		}

		// A start date only overrides the shared manager when it is non-empty, so a value already
		// held there survives.
		String start_date = (getIntent() != null && getIntent().getExtras() != null) ? getIntent().getExtras().getString("Start_Date", "") : "";
		if (start_date.length() != 0) {
			mgr.startDate = start_date;
		}

		typeId = (getIntent() != null && getIntent().getExtras() != null) ? getIntent().getExtras().getString("Type_ID", "") : "";

		// 需要选择起止日期的产品类型
		if (typeId.equals("20")) {
			// typeId can only be "20" if it came from the extras, so the extras are non-null here.
			String end_date = getIntent().getExtras().getString("End_Date", "");
			if (StringUtils.isNotEmpty(end_date)) {
				mgr.endDate = end_date;
			}
			// Example: start "2016-05-01" and end "2016-05-03" give days = 3.
			days = getDateGap(getCalendarDate(mgr.startDate), getCalendarDate(mgr.endDate));
		}

		initTopBar("\u4f7f\u7528\u65e5\u671f\u53ca\u5957\u9910\u9009\u62e9");
		initView();
		// The first load asks for calendar data ("1"); reloads after a date change pass false.
		getData(true);// 获取价格

		MobclickAgent.onEvent(mContext, "product_suit_price_view", DataMgr.getEventLabelMap());
        TCAgent.onEvent(mContext, "product_suit_price_view", "\u5546\u54c1\u5957\u9910\u9009\u62e9\u9875", DataMgr.getEventLabelMap());
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 计算2个日期相隔天数
	 * 
	 * @param sta
	 * @param end
	 * @return 相隔天数
	 */
	public long getDateGap(Calendar sta, Calendar end) {

		// The millisecond difference is divided by a day in milliseconds as a double and rounded,
		// so a 23- or 25-hour day still counts as one. Adding 1 counts both ends. The same day
		// gives 0 + 1 = 1, and two days apart gives 3.
		long dayCount = Math.round((end.getTimeInMillis() - sta.getTimeInMillis()) / (1000 * 60 * 60 * 24.0)) + 1;
		return dayCount;
	}

	// 抽象一个方法，实现字符串——>Calendar
	public Calendar getCalendarDate(String date) {
		String[] origin;
		Calendar errCal;
		if (StringUtils.isNotEmpty(date)) {
			// Expects three dash-separated numbers. Fewer parts throw
			// ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
			origin = date.split("-");
			int year = Integer.parseInt(origin[0]);
			int month = Integer.parseInt(origin[1]);
			int day = Integer.parseInt(origin[2]);
			// Calendar 的月份从 0 开始
			errCal = new GregorianCalendar(year, month - 1, day);
		} else {
			// Empty or null input falls back to a fixed calendar value instead of throwing.
			errCal = new GregorianCalendar(2016, 1, 1);
		}
		return errCal;
	}

	private void initView() {
		expandListView = (ExpandableListView) findView(R.id.expandListView);
		llBottomBar = (LinearLayout) findView(R.id.llBottomBar);
		tvTotalPrice = (TextView) findView(R.id.tvTotalPrice);
		llReturnMoney = (LinearLayout)findView(R.id.llReturnMoney);
		tvReturnMoney = (TextView)findView(R.id.tvReturnMoney);
		tvPlayNow = (TextView) findView(R.id.tvPlayNow);

		// The bar stays hidden until setData runs after the first successful load. The button
		// stays grey and unclickable until a recompute finds a selected package.
		llBottomBar.setVisibility(View.INVISIBLE);
		tvPlayNow.setBackgroundColor(getResources().getColor(R.color.white_2));
		tvPlayNow.setClickable(false);
		
		if (isAddShopCar) {
			tvPlayNow.setText("\u52a0\u5165\u8d2d\u7269\u8f66");
		} else {
			tvPlayNow.setText("\u4e0b\u4e00\u6b65");
		}
	}

	private void setData() {
		llBottomBar.setVisibility(View.VISIBLE);
		// A new adapter is built on every successful load, so expansion state and listeners are
		// recreated after each date change.
		final ProductSuitPriceExpandAdapter adapter = new ProductSuitPriceExpandAdapter(
				mContext, dataBean, typeId, days, isFromKill);
		expandListView.setAdapter(adapter);
		// In seckill mode, the group holding the flagged item is expanded. selectSecKill of 0
		// means none was found, because group 0 is the date row.
		if (isFromKill) {
			if ((selectSecKill > 0 && selectSecKill < adapter.getGroupCount())
					|| (selectSecKill == (adapter.getGroupCount() - 1) && (dataBean.select == null || CollectionUtils.isEmpty(dataBean.select.list)))) {
				expandListView.expandGroup(selectSecKill, true);
			}
		} else {
			// Otherwise the first package group (index 1) is opened, if there is one.
			if (adapter.getGroupCount() > 1) {
				expandListView.expandGroup(1, true);
			}
		}
		expandListView.setOnGroupClickListener(new OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Group 0 is the date row. Each dialog is created once and reused, so it keeps the
				// calendar from the dataBean present when it was first built.
				if (groupPosition == 0) {// 点击选择日历
					
					if (dataBean != null) {
						if (typeId.equals("20")) {// 多日历选择

							if (moredialog == null) {
								moredialog = new MoreSelectDateDialog(mContext,
										dataBean.calendar,
										new MoreDateDialogListener() {
											@Override
											public void onMoreDate(String startDate,
																   String endDate, boolean completed, long mdays) {
												// Only a completed range is applied. It is stored in
												// the shared manager, and prices are reloaded
												// without calendar data.
												if (completed) {
													mgr.startDate = startDate;
													mgr.endDate = endDate;
													days = mdays;
													moredialog.hide();
													getData(false);// 获取价格
												}
											}

										}, travelid, countryid, SecKillId);
							}
							moredialog.show();
						} else {

							if (dialog == null) {
								dialog = new ChooseDateDialog(mContext,
										dataBean.calendar,
										new ChooseDateDialogListener() {

											@Override
											public void onChooseDate(String date) {
												// The picked date goes into the shared manager
												// before the reload, because getData sends
												// mgr.startDate.
												mgr.startDate = date;
												dialog.hide();
												getData(false);// 获取价格
											}
										}, travelid, countryid, SecKillId);
							}
							dialog.show();
						}
					}
				} else if ((groupPosition > 0 && groupPosition < (adapter.getGroupCount() - 1))
						|| (groupPosition == (adapter.getGroupCount() - 1) && (dataBean.select == null || CollectionUtils.isEmpty(dataBean.select.list)))) {// 套餐类型点开关闭
					boolean flag = expandListView.isGroupExpanded(groupPosition);
					// 判断当前是否展开

					ImageView iv = (ImageView) v.findViewById(R.id.ivArrow);
					if (flag) {
						expandListView.collapseGroup(groupPosition);
						iv.setImageResource(R.drawable.ty_gengduo_4);

					} else {
						expandListView.expandGroup(groupPosition, true);
						iv.setImageResource(R.drawable.ty_gengduo_3);
					}
				} else if (groupPosition == (adapter.getGroupCount() - 1) && dataBean.select != null && CollectionUtils.isNotEmpty(dataBean.select.list)) {// 单独套餐点击
					List<ProductSuitDetailBean> list = new ArrayList<>();
					for (ProductSuitDetailBean bean : dataBean.select.list) {
						list.add(bean.copy());
					}
					ProductSuitSpecialDialog dialog = new ProductSuitSpecialDialog(mContext, list, dataBean.select.percent);
					dialog.show();
					dialog.okListener = new ProductSuitSpecialDialogListener() {
						
						@Override
						public void onOK(List<ProductSuitDetailBean> dataList) {
							dataBean.select.list = dataList;
							adapter.notifyDataSetInvalidated();
							if (adapter.mDataChangedListener != null) {
								adapter.mDataChangedListener.onDataChanged();
							}
						}
					};
				}
				// Returning true consumes every group click, so the list never expands or
				// collapses a group on its own.
				return true;
			}
		});
		// Every selection change recomputes totals. Type "20" prices by day tier using the current
		// days value.
		adapter.mDataChangedListener = new DataChangedListener() {
			
			@Override
			public void onDataChanged() {
				if (typeId.equals("20")) {
					dataHaveReset(days);
				} else {
					dataHaveReset();
				}
			}
		};

		// After a rebuild, the total reads zero and the button is disabled until the next change
		// triggers a recompute.
		tvTotalPrice.setText("\u00a5" + "0");
		tvPlayNow.setBackgroundColor(getResources().getColor(R.color.white_2));
		tvPlayNow.setClickable(false);
	}

	/**
	 * 加入购物车
	 * @param norminfo
	 */
	private void addShopCarAction(String norminfo) {
		showWaitingDialog(mContext);

		AddShopCarApi api = new AddShopCarApi();
		api.apiListener = new APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				// Success needs HTTP 200, contentCode 0 and a positive count. Only then is the
				// open cart screen flagged for refresh, a toast shown and this screen finished. A
				// count of 0 leaves the screen open with no message.
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {// 添加成功
						int count = (Integer) api.responseData;
						if (count > 0) { // 添加成功
							// Only the first ShopCarListActivity found in the activity list is
							// flagged.
							for (Activity ac : BaseActivity.activityList) {
								if (ac != null && ac instanceof ShopCarListActivity) {
									((ShopCarListActivity) ac).needRefreshDataWhenResume = true;
									break;
								}
							}
							ToastUtils.show(mContext, "\u52a0\u5165\u8d2d\u7269\u8f66\u6210\u529f");
							
							finish();
						}
					} else {
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};

		// An end date is sent only for range-type products; other types send an empty string.
		String endDate = "";
		if (typeId.equals("20")) {
			endDate = mgr.endDate;
		}
		api.sendRequest(norminfo, mgr.startDate, endDate, travelid, "");

		MobclickAgent.onEvent(mContext, "product_suit_price_add_shop_car_click_event", DataMgr.getEventLabelMap());
        TCAgent.onEvent(mContext, "product_suit_price_add_shop_car_click_event", "\u4ea7\u54c1\u89c4\u683c\u9009\u62e9\u9875\u52a0\u5165\u8d2d\u7269\u8f66\u6309\u94ae\u70b9\u51fb", DataMgr.getEventLabelMap());
	}
	
	/**
	 * 根据数据的变化，计算总价
	 */
	private void dataHaveReset() {

		// Each price group with a positive buy count contributes its first selected type and,
		// within it, its first selected suit, priced per person times the count.
		boolean canClickPayButton = false;
		float totalMoney = 0;
		float totalReturnMoney = 0;
		StringBuffer norminfo = new StringBuffer();
		StringBuffer toastInfo = new StringBuffer();

		for (ProductSuitPriceBean bean : dataBean.prices) {
			if (bean.t_buy_count > 0) {
				for (ProductSuitPriceTypeBean bean2 : bean.type_list) {
					if (bean2.t_selected) {
						List<ProductSuitDetailBean> list = bean2.suit_list;
						if (CollectionUtils.isNotEmpty(list)) {
							for (ProductSuitDetailBean productSuitDetailBean : list) {
								if (productSuitDetailBean.t_selected) {
									canClickPayButton = true;

									// An unparsable price is skipped by the catch, but the norm
									// entry is still added and the button still enabled.
									try {
										// The seckill price applies only when the count is exactly
										// 1 and IsSpike is "1". Example: now_price "100",
										// Sekill_Price "50": a count of 1 gives 50, and a count of
										// 2 gives 200.
										if (bean.t_buy_count > 1) {
											totalMoney += Float.valueOf(productSuitDetailBean.now_price) * bean.t_buy_count;
											totalReturnMoney += Float.valueOf(productSuitDetailBean.get_fund) * bean.t_buy_count;
										} else {
											if (productSuitDetailBean.IsSpike.equals("1")) {
												totalMoney += Float.valueOf(productSuitDetailBean.Sekill_Price) * bean.t_buy_count;
											} else {
												totalMoney += Float.valueOf(productSuitDetailBean.now_price) * bean.t_buy_count;
											}
											totalReturnMoney += Float.valueOf(productSuitDetailBean.get_fund) * bean.t_buy_count;
										}
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
									if (norminfo.length() > 0) {//规格id和个数的拼接
										norminfo.append(",");
									}
									// Entries are "normIdXcount" joined by commas, for example
									// "12X2,15X1".
									norminfo.append(productSuitDetailBean.norm_id + "X" + bean.t_buy_count);
									
									// min_buy, max_buy and norm_num are parsed outside the try
									// block, so a non-numeric value throws from here. A max_buy or
									// norm_num of 0 or less means no upper limit.
									if (bean.t_buy_count < Integer.parseInt(productSuitDetailBean.min_buy)) {
										if (toastInfo.length() > 0) {
											toastInfo.append("; ");
										}
										toastInfo.append(bean.type_name + " " + bean2.suit_name + " " + productSuitDetailBean.min_buy +"\u4eba\u8d77\u8ba2");
									}
									if (Integer.parseInt(productSuitDetailBean.max_buy) > 0 && bean.t_buy_count > Integer.parseInt(productSuitDetailBean.max_buy)) {
										if (toastInfo.length() > 0) {
											toastInfo.append("; ");
										}
										toastInfo.append(bean.type_name + " " + bean2.suit_name + " \u6700\u591a\u80fd\u8ba2\u8d2d" + productSuitDetailBean.max_buy + "\u4eba");
									}
									if (Integer.parseInt(productSuitDetailBean.norm_num) > 0 && bean.t_buy_count > Integer.parseInt(productSuitDetailBean.norm_num)) {
										if (toastInfo.length() > 0) {
											toastInfo.append("; ");
										}
										toastInfo.append(bean.type_name + " " + bean2.suit_name + " \u6700\u591a\u80fd\u8ba2\u8d2d" + productSuitDetailBean.norm_num + "\u4eba");
									}
									break;
								}
							}
						}
						break;
					}
				}
			}
		}

		// Items from the separate select list each use their own buy count and get no limit
		// checks.
		if (dataBean.select != null && CollectionUtils.isNotEmpty(dataBean.select.list)) {
			for (ProductSuitDetailBean bean : dataBean.select.list) {
				if (bean.t_buy_count > 0) {
					if (bean.t_buy_count > 1) {
						totalMoney += Float.valueOf(bean.now_price) * bean.t_buy_count;
						totalReturnMoney += Float.valueOf(bean.get_fund) * bean.t_buy_count;
					} else {
						if (bean.IsSpike.equals("1")) {
							totalMoney += Float.valueOf(bean.Sekill_Price) * bean.t_buy_count;
						} else {
							totalMoney += Float.valueOf(bean.now_price) * bean.t_buy_count;
						}
						totalReturnMoney += Float.valueOf(bean.get_fund) * bean.t_buy_count;
					}
					if (norminfo.length() > 0) {
						norminfo.append(",");
					}
					norminfo.append(bean.norm_id + "X" + bean.t_buy_count);
				}
			}
		}

		// The total is a float concatenated into text, so 150 shows as "150.0".
		tvTotalPrice.setText("\u00a5" + totalMoney);

		//显示返余款
		if (totalReturnMoney > 0) {
			llReturnMoney.setVisibility(View.VISIBLE);
			tvReturnMoney.setText("\u00a5" + totalReturnMoney);
			returnMoney = totalReturnMoney;
		} else {
			llReturnMoney.setVisibility(View.GONE);
			returnMoney = 0;
		}

		if (canClickPayButton) {
			tvPlayNow.setBackgroundColor(getResources().getColor(
					R.color.orange_red));
			tvPlayNow.setClickable(true);
			// The listener captures this call's norminfo and toastInfo, and each recompute
			// installs a new one, so the button always uses the latest selection.
			tvPlayNow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (isAddShopCar) {
						addShopCarAction(norminfo.toString());
					} else {// 下一步,跳到下单页面
						MobclickAgent.onEvent(mContext, "product_suit_price_next_click_event", DataMgr.getEventLabelMap());
                        TCAgent.onEvent(mContext, "product_suit_price_next_click_event", "\u5546\u54c1\u5957\u9910\u4e0b\u4e00\u6b65\u70b9\u51fb", DataMgr.getEventLabelMap());
						// Limit messages are checked only on the next-step path and stop
						// navigation there. The cart path sends norminfo as is.
						if (toastInfo.length() > 0) {
							ToastUtils.show(mContext, toastInfo.toString(), true);
						} else {
							Bundle b = new Bundle();
							b.putString("Travel_ID", travelid);
							b.putString("Norm_Info", norminfo.toString());
							b.putFloat("Return_Money", returnMoney);
							b.putString("Type_ID", typeId);
							// Wrapping both strings in commas forces a whole-entry match: "12X1"
							// matches in "12X1,15X2" but not in "112X1". The seckill id is
							// forwarded only when the flagged item is bought with a count of 1.
							if (("," + norminfo.toString() + ",").contains("," + SecKillInfo + ",")) {
								b.putString("SecKill_Id", SecKillId);
							} else {
								b.putString("SecKill_Id", "");
							}

							UIHelper.startActivity(mContext, ProductOrderConfirmActivity.class, b);
						}
					}
				}
			});
		} else {
			tvPlayNow.setBackgroundColor(getResources().getColor(R.color.white_2));
			tvPlayNow.setClickable(false);
		}
	}

	/**
	 * 按天数取对应套餐的单价，计算总价
	 *
	 */
	private void dataHaveReset(long days) {

		// Unlike the other overload, the suit is chosen by getDayType from the day count rather
		// than by its selected flag. It uses now_price only and does not update the refund row or
		// returnMoney.
		boolean canClickPayButton = false;
		float totalMoney = 0;
		StringBuffer norminfo = new StringBuffer();
		StringBuffer toastInfo = new StringBuffer();
		for (ProductSuitPriceBean bean : dataBean.prices) {
			if (bean.t_buy_count > 0) {
				for (ProductSuitPriceTypeBean bean2 : bean.type_list) {
					if (bean2.t_selected) {
						List<ProductSuitDetailBean> list = bean2.suit_list;
						if (CollectionUtils.isNotEmpty(list)) {
							int type = getDayType(days, list);
							if (list.size() > type) {
								// Example: suits covering days 1–3 and 4–7 with days = 5 select
								// index 1, priced at its now_price times the buy count.
								ProductSuitDetailBean productSuitDetailBean = list.get(type);
								canClickPayButton = true;
	
								totalMoney += Float.valueOf(productSuitDetailBean.now_price) * bean.t_buy_count;
	
								if (norminfo.length() > 0) {
									norminfo.append(",");
								}
								norminfo.append(productSuitDetailBean.norm_id+"X"+bean.t_buy_count);
								
								if (bean.t_buy_count < Integer.parseInt(productSuitDetailBean.min_buy)) {
									if (toastInfo.length() > 0) {
										toastInfo.append("; ");
									}
									toastInfo.append(bean.type_name + " " + bean2.suit_name + " " + productSuitDetailBean.min_buy +"\u4eba\u8d77\u8ba2");
								}
								if (Integer.parseInt(productSuitDetailBean.max_buy) > 0 && bean.t_buy_count > Integer.parseInt(productSuitDetailBean.max_buy)) {
									if (toastInfo.length() > 0) {
										toastInfo.append("; ");
									}
									toastInfo.append(bean.type_name + " " + bean2.suit_name + " \u6700\u591a\u80fd\u8ba2\u8d2d" + productSuitDetailBean.max_buy + "\u4eba");
								}
								if (Integer.parseInt(productSuitDetailBean.norm_num) > 0 && bean.t_buy_count > Integer.parseInt(productSuitDetailBean.norm_num)) {
									if (toastInfo.length() > 0) {
										toastInfo.append("; ");
									}
									toastInfo.append(bean.type_name + " " + bean2.suit_name + " \u6700\u591a\u80fd\u8ba2\u8d2d" + productSuitDetailBean.norm_num + "\u4eba");
								}
							}
						}
						break;
					}
				}
			}
		}

		if (dataBean.select != null && CollectionUtils.isNotEmpty(dataBean.select.list)) {
			for (ProductSuitDetailBean bean : dataBean.select.list) {
				if (bean.t_buy_count > 0) {
					// Select-list items are charged at now_price, with no seckill price and no
					// limit checks.
					totalMoney += Float.valueOf(bean.now_price) * bean.t_buy_count;
					if (norminfo.length() > 0) {
						norminfo.append(",");
					}
					norminfo.append(bean.norm_id+"X"+bean.t_buy_count);
				}
			}
		}
		
		tvTotalPrice.setText("\u00a5" + totalMoney);
		if (canClickPayButton) {
			tvPlayNow.setBackgroundColor(getResources().getColor(R.color.orange_red));
			tvPlayNow.setClickable(true);
			tvPlayNow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (isAddShopCar) {
						addShopCarAction(norminfo.toString());
					} else {// 下一步
						// In this overload the seckill id is forwarded without matching it against
						// the norm info.
						MobclickAgent.onEvent(mContext, "product_suit_price_next_click_event");

						if (toastInfo.length() > 0) {
							ToastUtils.show(mContext, toastInfo.toString());
						} else {
							Bundle b = new Bundle();
							b.putString("Travel_ID", travelid);
							b.putString("Norm_Info", norminfo.toString());
							b.putFloat("Return_Money", returnMoney);
							b.putString("Type_ID", typeId);
							b.putString("SecKill_Id", SecKillId);

							UIHelper.startActivity(mContext, ProductOrderConfirmActivity.class, b);
						}
					}
				}
			});
		} else {
			tvPlayNow.setBackgroundColor(getResources().getColor(R.color.white_2));
			tvPlayNow.setClickable(false);
		}
	}
	
	/**
	 * 返回当前选择日历担当天数所在的套餐位置
	 */
	private int getDayType(long days, List<ProductSuitDetailBean> list) {
		// Returns the first suit whose inclusive start_day..end_day range contains days. Entries
		// with unparsable bounds are skipped, and when none match the result is 0.
		for (int i = 0; i < list.size(); i++) {
			try {
				if (days >= Long.parseLong(list.get(i).start_day) && days <= Long.parseLong(list.get(i).end_day)) {
					return i;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 获取套餐价格数据
	 */
	private void getData(boolean needCalendar) {
		showWaitingDialog(mContext);

		ProductSuitPriceApi api = new ProductSuitPriceApi();
		api.apiListener = new APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						// dataBean is replaced only on success; a failure keeps the previous data
						// and shows the server message.
						dataBean = (ProductSuitBean) api.responseData;
												
						if (dataBean != null) {
							String isSpike = "";
							int spikePos = 0;
							if (CollectionUtils.isNotEmpty(dataBean.prices)) {
								// Every suit is scanned for IsSpike "1". The last one found sets
								// selectSecKill, spikePos and SecKillInfo. In seckill mode that
								// item is preselected with a count of 1.
								for (int i = 0; i < dataBean.prices.size(); i++) {
									for (int j = 0; j < dataBean.prices.get(i).type_list.size(); j++) {
										int k;
										for (k = 0; k < dataBean.prices.get(i).type_list.get(j).suit_list.size(); k++) {
											if (dataBean.prices.get(i).type_list.get(j).suit_list.get(k).IsSpike.equals("1")) {
												selectSecKill = (i + 1);
												spikePos = k;
												isSpike = dataBean.prices.get(i).type_list.get(j).suit_list.get(k).IsSpike;
												SecKillInfo = dataBean.prices.get(i).type_list.get(j).suit_list.get(k).norm_id+"X1";
												
												if (isFromKill) {
													dataBean.prices.get(i).t_buy_count = 1;
													dataBean.prices.get(i).type_list.get(j).t_selected = true;
													dataBean.prices.get(i).type_list.get(j).suit_list.get(k).t_selected = true;
													dataBean.prices.get(i).type_list.get(j).suit_list.get(k).t_buy_count = 1;
													break;
												}
											}
										}										

										// In seckill mode, once the suit at spikePos in this type
										// is flagged, this group's remaining types are skipped,
										// and so is the default selection below. spikePos may come
										// from an earlier type.
										if (dataBean.prices.get(i).type_list.get(j).suit_list.size() > spikePos && dataBean.prices.get(i).type_list.get(j).suit_list.get(spikePos).IsSpike.equals("1") && isFromKill) {
											break;
										}

										// Otherwise the first suit with enable "1" is selected.
										// Setting j past the end stops the type loop, so at most
										// one type per group is preselected. Only group 0 gets a
										// buy count of 1 outside seckill mode.
										for (k = 0; k < dataBean.prices.get(i).type_list.get(j).suit_list.size(); k++) {
											if (StringUtils.isNotEmpty(dataBean.prices.get(i).type_list.get(j).suit_list.get(k).enable) && dataBean.prices.get(i).type_list.get(j).suit_list.get(k).enable.equals("1")) {
												if (!isFromKill && i == 0) {
													dataBean.prices.get(i).t_buy_count = 1;
												}
												dataBean.prices.get(i).type_list.get(j).t_selected = true;
												dataBean.prices.get(i).type_list.get(j).suit_list.get(k).t_selected = true;
												j = dataBean.prices.get(i).type_list.size();
												break;
											}
										}

									}
								}
							}
							// With no flagged item, seckill mode is turned off and the id cleared,
							// so later requests and bundles do not carry it.
							if (!isSpike.equals("1")) {
								SecKillId = "";
								isFromKill = false;
							}
							
							setData();
						}
					} else {
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};
		// The user id is stringified. The fifth argument asks the server to include calendar data
		// when it is "1".
		api.sendRequest("" + LoginMgr.shareInstance().getUserId(), travelid, countryid, mgr.startDate, needCalendar?"1":"0", SecKillId);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The date dialogs are dismissed so their windows do not outlive the activity.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (moredialog != null) {
			moredialog.dismiss();
			moredialog = null;
		}
	}

}
