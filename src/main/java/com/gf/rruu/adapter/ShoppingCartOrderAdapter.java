/*
 * Builds the rows of an expandable order-confirmation list for a shopping cart, from one
 * ShoppingCartOrderBean given through setData. Groups come in a fixed order: a contact form, one
 * header per orderinfo entry, then memo, coupon and fund, payment, and policy rows. Only the
 * orderinfo groups have children, and each child is built fresh as a column of input rows from
 * that entry's inputs. Text watchers and dialogs write each edit straight back into the
 * ProductOrderMgr singleton or into the attach beans' t_value, so entered data outlives view
 * recycling. setData must run before the list asks for counts, because getGroupCount dereferences
 * dataBean.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.ProductCouponListActivity;
import com.gf.rruu.activity.ProductFundListActivity;
import com.gf.rruu.activity.ShopCartOrderModifyActivity;
import com.gf.rruu.bean.PhoneCodeBean;
import com.gf.rruu.bean.ProductOrderConfirmBean;
import com.gf.rruu.bean.ShoppingCartOrderBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.ChoosePhoneCountryDialog;
import com.gf.rruu.dialog.ProductOrderConfirmWheelDialog;
import com.gf.rruu.mgr.ProductOrderMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ContactLocaleUtils;
import com.gf.rruu.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCartOrderAdapter extends BaseExpandableListAdapter {

	private Context ctx;
	private ShoppingCartOrderBean dataBean;
	/**
	 * The same instance any other code gets from ProductOrderMgr.shareInstance(). Contact fields,
	 * memo, payment type and coupon or fund choices are read from it and written into it.
	 */
	private ProductOrderMgr mgr;
	/**
	 * Position of the first input whose AttachMode is "3" or "13", set by getChildView. Tourist
	 * headers are numbered from it.
	 */
	private int indexTourists = 0;

	/**
	 * The watcher currently attached to the contact Chinese-name field. It is kept so a recycled
	 * contact view can detach it before the stored name is written back into the field.
	 */
	private TextWatcher nameCN_Watcher;

	/**
	 * The English-name field of the most recently bound contact view. The Chinese-name watcher
	 * pushes its generated value into this field.
	 */
	public EditText enEditText;

	public ShoppingCartOrderAdapter(Context context) {
		ctx = context;
		mgr = ProductOrderMgr.shareInstance();
	}

	/**
	 * Only stores the reference. The caller must notify the list itself after a change.
	 */
	public void setData(ShoppingCartOrderBean data) {
		dataBean = data;
	}

	/**
	 * getGroupView reads dataBean by position, so these item objects carry nothing.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return 0;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * IDs are plain positions. They stay stable only while orderinfo keeps the same size.
	 */
	@Override
	public long getGroupId(int groupPosition) {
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
		// Five fixed groups plus one per order entry. With two orderinfo entries this gives 7.
		int count = 0;
		// 联系人, 备注, 优惠券, 支付方式, 改签政策, 另加每条订单输入
		count = 5;

		if (CollectionUtils.isNotEmpty(dataBean.orderinfo)) {
			count += dataBean.orderinfo.size();
		}
		return count;
	}

	@Override
	public int getGroupType(int groupPosition) {
		// Fixed rows are found by counting back from the end. With 2 orders the count is 7: 0
		// contact, 1-2 input, 3 memo, 4 coupon, 5 payment, 6 policy. With no orders the count is
		// 5, and position 1 falls through to memo (5-4).
		if (groupPosition == 0) {
			return ItemType.Contact;
		} else if (groupPosition >= 1
				&& CollectionUtils.isNotEmpty(dataBean.orderinfo)
				&& groupPosition < dataBean.orderinfo.size() + 1) {
			return ItemType.Input;
		} else if (groupPosition == getGroupCount() - 4) {
			return ItemType.Memo;
		} else if (groupPosition == getGroupCount() - 3) {
			return ItemType.Coupon;
		} else if (groupPosition == getGroupCount() - 2) {
			return ItemType.Payment;
		} else if (groupPosition == getGroupCount() - 1) {
			return ItemType.Policy;
		}
		return ItemType.Empty;
	}

	@Override
	public int getGroupTypeCount() {
		// Covers every ItemType value, which run from 0 to 6.
		return 8;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Each branch below inflates its own layout and reuses convertView through its tag. The
		// adapter relies on the list passing back only views of the same group type.
		int type = getGroupType(groupPosition);
		if (type == ItemType.Contact) {
			final ContactHolder holder;

			if (convertView == null) {
				holder = new ContactHolder();
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.adapter_products_order_contact, parent, false);

				holder.tvHeadTitle = (TextView) convertView
						.findViewById(R.id.tvHeadTitle);
				holder.etNameCN = (EditText) convertView
						.findViewById(R.id.etNameCN);
				holder.etNameEN = (EditText) convertView
						.findViewById(R.id.etNameEN);
				holder.etPhone = (EditText) convertView
						.findViewById(R.id.etPhone);
				holder.etOutPhone = (EditText) convertView
						.findViewById(R.id.etOutPhone);
				holder.etEmail = (EditText) convertView
						.findViewById(R.id.etEmail);

				// These watchers are added once, when the view is inflated. The contact group is
				// always position 0, which the watcher needs to store anything.
				holder.etNameEN
						.addTextChangedListener(new ContactEditTextChangeListener(
								holder.etNameEN.getId(), groupPosition));
				holder.etPhone
						.addTextChangedListener(new ContactEditTextChangeListener(
								holder.etPhone.getId(), groupPosition));
				holder.etOutPhone
						.addTextChangedListener(new ContactEditTextChangeListener(
								holder.etOutPhone.getId(), groupPosition));

				holder.etEmail
						.addTextChangedListener(new ContactEditTextChangeListener(
								holder.etEmail.getId(), groupPosition));

				holder.splite_id_card = convertView
						.findViewById(R.id.splite_id_card);
				holder.llIdCard = (LinearLayout) convertView
						.findViewById(R.id.llIdCard);
				holder.etIdCard = (EditText) convertView
						.findViewById(R.id.etIdCard);

				holder.etIdCard
						.addTextChangedListener(new ContactEditTextChangeListener(
								holder.etIdCard.getId(), groupPosition));

				holder.tvPhoneCountry = (TextView) convertView
						.findViewById(R.id.tvPhoneCountry);
				holder.tvOutPhoneCountry = (TextView) convertView
						.findViewById(R.id.tvOutPhoneCountry);
				holder.llPhoneCountryContainer = (LinearLayout) convertView
						.findViewById(R.id.llPhoneCountryContainer);
				holder.llOutPhoneCountryContainer = (LinearLayout) convertView
						.findViewById(R.id.llOutPhoneCountryContainer);
				holder.llAdditionalInfo = (LinearLayout) convertView
						.findViewById(R.id.llAdditionalInfo);

				holder.viewline = convertView.findViewById(R.id.viewline);

				convertView.setTag(holder);
			} else {
				holder = (ContactHolder) convertView.getTag();

				// The Chinese-name watcher is detached during rebinding. The setText below then
				// won't regenerate the English name from the stored Chinese name and overwrite a
				// value the user edited.
				if (nameCN_Watcher != null) {

					holder.etNameCN.removeTextChangedListener(nameCN_Watcher);
				}
			}

			// The extra contact block and its divider appear only when some order entry has
			// inputs.
			if (isShowAdditionalInfo()) {
				holder.llAdditionalInfo.setVisibility(View.VISIBLE);
				holder.viewline.setVisibility(View.VISIBLE);
			} else {
				holder.llAdditionalInfo.setVisibility(View.GONE);
				holder.viewline.setVisibility(View.GONE);
			}

			// When IsHaveBaoXian is "1", the header text changes and the ID-card row is shown,
			// prefilled from mgr.idcard. Otherwise that row is hidden.
			if (dataBean.ContactPersonInfo != null
					&& dataBean.ContactPersonInfo.IsHaveBaoXian != null
					&& dataBean.ContactPersonInfo.IsHaveBaoXian.equals("1")) { // 有保险
				holder.tvHeadTitle.setText("联系人信息（同投保人）");

				holder.llIdCard.setVisibility(View.VISIBLE);
				holder.splite_id_card.setVisibility(View.VISIBLE);

				if (StringUtils.isNotEmpty(mgr.idcard)) {
					holder.etIdCard.setText(mgr.idcard);
				}
			} else { // 无保险
				holder.llIdCard.setVisibility(View.GONE);
				holder.splite_id_card.setVisibility(View.GONE);
			}

			// Restores the field values from the manager. The watchers already attached to the
			// other fields fire here and write the trimmed text back to the same manager fields.
			holder.etNameCN.setText(mgr.contactNameCN);
			holder.etNameEN.setText(mgr.contactNameEN);
			holder.etPhone.setText(mgr.contactPhone);
			holder.etOutPhone.setText(mgr.contactOutPhone);
			holder.etEmail.setText(mgr.contactEmail);

			// Stored before the Chinese-name watcher is reattached, so the watcher updates this
			// holder's English field.
			enEditText = holder.etNameEN;

			nameCN_Watcher = new ContactEditTextChangeListener(
					holder.etNameCN.getId(), groupPosition);
			holder.etNameCN.addTextChangedListener(nameCN_Watcher);

			// Shows the country name from the server's preselected code if it has one. Otherwise
			// the layout's own text remains.
			if (dataBean != null && dataBean.PickPhoneCode != null) {
				if (StringUtils.isNotEmpty(dataBean.PickPhoneCode.CountryName)) {
					holder.tvPhoneCountry
							.setText(dataBean.PickPhoneCode.CountryName);
				}
			}

			if (dataBean != null
					&& CollectionUtils.isNotEmpty(dataBean.PhoneCode)) {
				// The click listener is installed only when there are codes to choose from.
				holder.llPhoneCountryContainer
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								List<String> dataList = new ArrayList<String>();

								int selectedIndex = 0;
								int index = 0;
								// Marks the entry whose PhoneCode matches the current choice. If
								// nothing matches or nothing is chosen yet, the first entry is
								// marked.
								for (PhoneCodeBean bean : dataBean.PhoneCode) {
									dataList.add(bean.CountryName);

									if (mgr.mPhoneCodeBean != null
											&& mgr.mPhoneCodeBean.PhoneCode
													.equals(bean.PhoneCode)) {
										selectedIndex = index;
									}
									index++;
								}

								ChoosePhoneCountryDialog dialog = new ChoosePhoneCountryDialog(
										ctx, dataList, selectedIndex);
								dialog.listener = new ChoosePhoneCountryDialog.ChoosePhoneCountryDialogListener() {

									@Override
									public void onOK(int position) {
										// The dialog position is an index into dataBean.PhoneCode.
										// This works because dataList was filled in the same
										// order.
										PhoneCodeBean bean = dataBean.PhoneCode
												.get(position);
										mgr.mPhoneCodeBean = bean;

										holder.tvPhoneCountry
												.setText(bean.CountryName);
									}

								};

								dialog.show();
							}

						});
			}

			if (dataBean != null
					&& CollectionUtils.isNotEmpty(dataBean.PhoneCode)) {
				// Same picker as above, but it reads and writes mOutPhoneCodeBean and the
				// out-phone label.
				holder.llOutPhoneCountryContainer
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								List<String> dataList = new ArrayList<String>();

								int selectedIndex = 0;

								int index = 0;
								for (PhoneCodeBean bean : dataBean.PhoneCode) {
									dataList.add(bean.CountryName);

									if (mgr.mOutPhoneCodeBean != null
											&& mgr.mOutPhoneCodeBean.PhoneCode
													.equals(bean.PhoneCode)) {
										selectedIndex = index;
									}
									index++;
								}

								ChoosePhoneCountryDialog dialog = new ChoosePhoneCountryDialog(
										ctx, dataList, selectedIndex);
								dialog.listener = new ChoosePhoneCountryDialog.ChoosePhoneCountryDialogListener() {

									@Override
									public void onOK(int position) {
										PhoneCodeBean bean = dataBean.PhoneCode
												.get(position);
										mgr.mOutPhoneCodeBean = bean;

										holder.tvOutPhoneCountry
												.setText(bean.CountryName);
									}

								};

								dialog.show();
							}

						});
			}
		} else if (type == ItemType.Memo) { // 备注

			// Holder fields are set only when the view is inflated. On reuse the stored memo text
			// isn't reapplied; the field keeps what the user typed.
			MemoHolder holder = new MemoHolder();

			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.adapter_product_order_confirm_memo, parent,
						false);

				holder.lineTop = (View) convertView.findViewById(R.id.lineTop);
				holder.lineBottom = (View) convertView
						.findViewById(R.id.lineBottom);

				holder.etMemo = (EditText) convertView
						.findViewById(R.id.etMemo);

				// The watcher is created with position 0 because ContactEditTextChangeListener
				// ignores every other position. This lets its etMemo branch store the memo.
				holder.etMemo
						.addTextChangedListener(new ContactEditTextChangeListener(
								holder.etMemo.getId(), 0));

				holder.etMemo.setText(mgr.memo);

				// The top divider shows only when order groups sit above the memo row.
				if (CollectionUtils.isNotEmpty(dataBean.orderinfo)) {
					holder.lineTop.setVisibility(View.VISIBLE);
				} else {
					holder.lineTop.setVisibility(View.GONE);
				}

				holder.lineBottom.setVisibility(View.VISIBLE);

				convertView.setTag(holder);
			} else {
				holder = (MemoHolder) convertView.getTag();
			}
		} else if (type == ItemType.Payment) { // 支付

			PaymentHolder holder = new PaymentHolder();

			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.adapter_product_order_confirm_payment, parent,
						false);

				holder.zhifubaoPay = (LinearLayout) convertView
						.findViewById(R.id.zhifubaoPay);
				holder.wxPay = (LinearLayout) convertView
						.findViewById(R.id.wxPay);
				holder.zhiPaySelect = (ImageView) convertView
						.findViewById(R.id.zhiPaySelect);
				holder.wxPaySelect = (ImageView) convertView
						.findViewById(R.id.wxPaySelect);

				holder.lineBottom = (View) convertView
						.findViewById(R.id.lineBottom);
				holder.lineBottom.setVisibility(View.VISIBLE);

				convertView.setTag(holder);
			} else {
				holder = (PaymentHolder) convertView.getTag();
			}

			// Final copies are made so the click listeners, which are reattached on every bind,
			// can switch both icons.
			final ImageView zhiPaySelect = holder.zhiPaySelect;
			final ImageView wxPaySelect = holder.wxPaySelect;

			holder.zhifubaoPay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The first option stores "0" and the second "1". Each click marks its own
					// icon and unmarks the other.
					ProductOrderMgr.shareInstance().paymentType = "0";

					zhiPaySelect.setImageResource(R.drawable.ty_yixuan2);
					wxPaySelect.setImageResource(R.drawable.ty_kexuan);
				}

			});

			holder.wxPay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ProductOrderMgr.shareInstance().paymentType = "1";

					wxPaySelect.setImageResource(R.drawable.ty_yixuan2);
					zhiPaySelect.setImageResource(R.drawable.ty_kexuan);
				}

			});

		} else if (type == ItemType.Policy) { // 退改政策
			PolicyHolder holder = new PolicyHolder();

			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.adapter_products_order_policy, parent, false);

				holder.tvPolicy = (TextView) convertView
						.findViewById(R.id.tvPolicy);
				// The policy text view stays hidden; the whole row works as a link.
				holder.tvPolicy.setVisibility(View.GONE);

				convertView.setTag(holder);
			} else {
				holder = (PolicyHolder) convertView.getTag();
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					// The entire cart bean is passed, which putSerializable accepts because
					// ShoppingCartOrderBean is Serializable.
					b.putSerializable("ChangePolicy_Data", dataBean);
					UIHelper.startActivity(ctx,
							ShopCartOrderModifyActivity.class, b);
				}
			});
		} else if (type == ItemType.Input) { // 输入
			InputHolder holder = new InputHolder();

			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.adapter_shopcart_order_input_item, parent,
						false);

				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);

				convertView.setTag(holder);
			} else {
				holder = (InputHolder) convertView.getTag();
			}

			// Input groups start at position 1, so group p shows orderinfo[p-1]. The size check
			// skips the title if the list shrank.
			if (CollectionUtils.isNotEmpty(dataBean.orderinfo)
					&& dataBean.orderinfo.size() > groupPosition - 1) {
				holder.tvTitle.setText(dataBean.orderinfo.get(groupPosition - 1).Title);
			}
		} else if (type == ItemType.Coupon) {
			CouponHolder holder = new CouponHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.adapter_product_order_confirm_coupon, parent,
						false);

				holder.tvAvailableCoupon = (TextView) convertView
						.findViewById(R.id.tvAvailableCoupon);
				holder.tvAvailableFund = (TextView) convertView
						.findViewById(R.id.tvAvailableFund);

				holder.tvMoneyCoupon = (TextView) convertView
						.findViewById(R.id.tvMoneyCoupon);
				holder.tvMoneyFund = (TextView) convertView
						.findViewById(R.id.tvMoneyFund);
				holder.ivSelectCoupon = (ImageView) convertView
						.findViewById(R.id.ivSelectCoupon);
				holder.ivSelectFund = (ImageView) convertView
						.findViewById(R.id.ivSelectFund);

				holder.spliteLine = convertView.findViewById(R.id.spliteLine);
				holder.lineBottom = convertView.findViewById(R.id.lineBottom);
				holder.llCouponContainer = (LinearLayout) convertView
						.findViewById(R.id.llCouponContainer);
				holder.llFundContainer = (LinearLayout) convertView
						.findViewById(R.id.llFundContainer);

				holder.lineBottom.setVisibility(View.VISIBLE);

				convertView.setTag(holder);
			} else {
				holder = (CouponHolder) convertView.getTag();
			}

			// The divider shows only when used_fund parses above zero and the fund list has
			// entries. A value that fails to parse leaves the divider as it was.
			try {
				if (dataBean.user_fund != null
						&& Float.parseFloat(dataBean.user_fund.used_fund) > 0.f) {
					if (CollectionUtils.isNotEmpty(dataBean.user_fund.list)) {
						holder.spliteLine.setVisibility(View.VISIBLE);
					} else {
						holder.spliteLine.setVisibility(View.GONE);
					}
				} else {
					holder.spliteLine.setVisibility(View.GONE);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			if (CollectionUtils.isNotEmpty(dataBean.discounts)) {

				holder.llCouponContainer.setVisibility(View.VISIBLE);

				int avaiableCount = 0;

				// Counts the discounts whose dis_enable is "1". For example, three discounts with
				// two enabled give "2个可用" when none is selected.
				for (ProductOrderConfirmBean.ProductOrderConfirmDiscountBean bean : dataBean.discounts) {
					if (bean.dis_enable.equals("1")) {
						avaiableCount++;
					}
				}

				// A chosen discount takes priority over the available count and shows its
				// dis_money.
				if (mgr.selectedDiscount != null) {
					holder.ivSelectCoupon
							.setImageResource(R.drawable.youhuijuan_xuanzhong_1);
					holder.tvAvailableCoupon.setVisibility(View.GONE);
					holder.tvMoneyCoupon.setText("立减"
							+ mgr.selectedDiscount.dis_money + "元");
				} else {
					if (avaiableCount > 0) {
						holder.ivSelectCoupon
								.setImageResource(R.drawable.youhuijuan_xuanzhong_2);
						holder.tvAvailableCoupon.setVisibility(View.VISIBLE);
						holder.tvMoneyCoupon.setText("未使用");
						holder.tvAvailableCoupon.setText(avaiableCount + "个可用");
					} else {
						holder.llCouponContainer.setVisibility(View.VISIBLE);
						holder.tvAvailableCoupon.setVisibility(View.GONE);
						holder.tvMoneyCoupon.setText("无可用");
						holder.ivSelectCoupon
								.setImageResource(R.drawable.youhuijuan_xuanzhong_2);
					}
				}
			} else {
				holder.llCouponContainer.setVisibility(View.VISIBLE);
				holder.tvAvailableCoupon.setVisibility(View.GONE);
				holder.tvMoneyCoupon.setText("无可用");
				holder.ivSelectCoupon
						.setImageResource(R.drawable.youhuijuan_xuanzhong_2);
			}
			// The list is passed as Serializable with request code 100. The selection comes back
			// through the hosting activity's result handling, not through this adapter.
			holder.llCouponContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle b = new Bundle();
					b.putSerializable("data",
							(Serializable) dataBean.discounts);
					UIHelper.startActivityForResult(ctx,
							ProductCouponListActivity.class, b, 100);
				}
			});

			try {
				// The fund row appears only when good_fund parses above zero. With zero, a
				// negative value or none, it is hidden. If the value fails to parse, the row keeps
				// its last state.
				if (dataBean.user_fund != null
						&& Float.parseFloat(dataBean.user_fund.good_fund) > 0.0f) {
					holder.llFundContainer.setVisibility(View.VISIBLE);

					// The available amount is shown only when used_fund is positive and a fund
					// list exists. A selected fund then replaces the text with its own used_fund.
					if (dataBean.user_fund != null
							&& Float.parseFloat(dataBean.user_fund.used_fund) > 0.f
							&& CollectionUtils.isNotEmpty(dataBean.user_fund.list)) {
						holder.llFundContainer.setVisibility(View.VISIBLE);

						holder.tvAvailableFund.setText("可用"
								+ dataBean.user_fund.used_fund + "元");

						if (mgr.selectedFund != null) {
							holder.ivSelectFund
									.setImageResource(R.drawable.youhuijuan_xuanzhong_1);
							holder.tvAvailableFund.setVisibility(View.GONE);
							holder.tvMoneyFund.setText("立减"
									+ mgr.selectedFund.used_fund + "元");
						} else {
							holder.ivSelectFund
									.setImageResource(R.drawable.youhuijuan_xuanzhong_2);
							holder.tvAvailableFund.setVisibility(View.VISIBLE);
							holder.tvMoneyFund.setText("未使用");
						}

					} else {
						// Without usable funds the label always reads "无可用", but the icon still
						// reflects whether a fund was selected.
						if (mgr.selectedFund != null) {
							holder.ivSelectFund
									.setImageResource(R.drawable.youhuijuan_xuanzhong_1);
						} else {
							holder.ivSelectFund
									.setImageResource(R.drawable.youhuijuan_xuanzhong_2);
						}
						holder.tvAvailableFund.setVisibility(View.GONE);
						holder.tvMoneyFund.setText("无可用");
					}

					holder.llFundContainer
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									Bundle b = new Bundle();
									b.putSerializable("data",
											dataBean.user_fund);
									UIHelper.startActivity(ctx,
											ProductFundListActivity.class, b);
								}
							});
				} else {
					holder.llFundContainer.setVisibility(View.GONE);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	/**
	 * View lookups for the contact group, cached in the view's tag.
	 */
	static class ContactHolder {
		TextView tvHeadTitle;
		EditText etNameCN;
		EditText etNameEN;
		EditText etPhone;
		EditText etOutPhone;
		EditText etEmail;

		View splite_id_card;
		LinearLayout llIdCard;
		EditText etIdCard;

		TextView tvPhoneCountry;
		TextView tvOutPhoneCountry;
		LinearLayout llPhoneCountryContainer;
		LinearLayout llOutPhoneCountryContainer;
		LinearLayout llAdditionalInfo;

		View viewline;
	}

	static class MemoHolder {
		View lineTop;
		EditText etMemo;
		View lineBottom;
	}

	static class InputHolder {
		TextView tvTitle;
	}

	static class PaymentHolder {
		LinearLayout zhifubaoPay;
		LinearLayout wxPay;
		ImageView zhiPaySelect;
		ImageView wxPaySelect;

		View lineBottom;
	}

	static class PolicyHolder {
		TextView tvPolicy;
	}

	static class CouponHolder {
		TextView tvAvailableCoupon;
		TextView tvAvailableFund;
		TextView tvMoneyCoupon;
		TextView tvMoneyFund;
		ImageView ivSelectCoupon;
		ImageView ivSelectFund;

		View spliteLine;
		View lineBottom;
		LinearLayout llCouponContainer;
		LinearLayout llFundContainer;
	}

	/**
	 * Stores each edited field into the manager field matching the EditText's resource ID. It does
	 * so only for group position 0.
	 */
	private class ContactEditTextChangeListener implements TextWatcher {

		private int groupPosition;
		private int viewId;

		public ContactEditTextChangeListener(int viewId, int groupPosition) {
			this.viewId = viewId;
			this.groupPosition = groupPosition;
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Values are stored trimmed, so leading and trailing spaces never reach the manager.
			String text = arg0.toString().trim();

			if (groupPosition == 0) {
				if (viewId == R.id.etNameCN) {
					mgr.contactNameCN = text;

					// Typing a Chinese name also rewrites the English name with a key derived
					// through ContactLocaleUtils, replacing any English name typed earlier.
					// Setting the text fires the English field's watcher, which stores the same
					// value again.
					mgr.contactNameEN = ContactLocaleUtils.getIntance()
							.getSortKey(text, 3);

					if (enEditText != null) {
						enEditText.setText(mgr.contactNameEN);
					}
				} else if (viewId == R.id.etNameEN) {
					mgr.contactNameEN = text;
				} else if (viewId == R.id.etPhone) {
					mgr.contactPhone = text;
				} else if (viewId == R.id.etOutPhone) {
					mgr.contactOutPhone = text;
				} else if (viewId == R.id.etEmail) {
					mgr.contactEmail = text;
				} else if (viewId == R.id.etIdCard) {
					mgr.idcard = text;
				} else if (viewId == R.id.etMemo) {
					mgr.memo = text;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// All children share one view type, because getChildView ignores convertView and always
		// builds a new container.
		return 1;
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Only order-entry groups with a nonempty input list have children, one per input. For
		// orderinfo [A with 3 inputs, B with none], group 1 has 3 children and group 2 has none.
		if (dataBean == null || dataBean.orderinfo == null
				|| groupPosition < 1
				|| !CollectionUtils.isNotEmpty(dataBean.orderinfo)
				|| !(groupPosition < dataBean.orderinfo.size() + 1)
				|| !CollectionUtils
						.isNotEmpty(dataBean.orderinfo.get(groupPosition - 1).inputs)) {

			return 0;
		}

		return dataBean.orderinfo.get(groupPosition - 1).inputs.size();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new container is built on every call and convertView is not reused. Each child's rows
		// and watchers are therefore recreated from the beans each time it is shown.
		LinearLayout llContainer = new LinearLayout(ctx);

		AbsListView.LayoutParams p = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		llContainer.setOrientation(LinearLayout.VERTICAL);
		llContainer.setLayoutParams(p);

		// Finds the first tourist-type input. With AttachMode values [1, 3, 3] it gives 1, so
		// children 1 and 2 get headers numbered 1 and 2.
		for (int i = 0; i < dataBean.orderinfo.get(groupPosition - 1).inputs
				.size(); i++) {
			if (dataBean.orderinfo.get(groupPosition - 1).inputs.get(i).AttachMode
					.equals("3")
					|| dataBean.orderinfo.get(groupPosition - 1).inputs.get(i).AttachMode
							.equals("13")) {
				indexTourists = i;
				break;
			}
		}

		final ProductOrderConfirmBean.ProductOrderConfirmInputBean inputBean = dataBean.orderinfo.get(
				groupPosition - 1).inputs.get(childPosition);

		// 基本信息
		if (StringUtils.isNotEmpty(inputBean.AttachMode)
				&& (inputBean.AttachMode.equals("3") || inputBean.AttachMode
						.equals("13"))) {
			View header = LayoutInflater
					.from(ctx)
					.inflate(R.layout.adapter_products_order_input_header,
							parent, false);

			TextView tvHeadTitle = (TextView) header
					.findViewById(R.id.tvHeadTitle);
			tvHeadTitle.setText("游客信息" + (childPosition - indexTourists + 1));
			llContainer.addView(header);
		} else {
			View header = LayoutInflater
					.from(ctx)
					.inflate(R.layout.adapter_products_order_input_header,
							parent, false);

			TextView tvHeadTitle = (TextView) header
					.findViewById(R.id.tvHeadTitle);
			tvHeadTitle.setText(inputBean.title);
			llContainer.addView(header);
		}

		// Each name entry contributes one row per attach bean. Radio/select, text and weight types
		// have their own layouts; other types add nothing.
		if (CollectionUtils.isNotEmpty(inputBean.names)) {
			for (int i = 0; i < inputBean.names.size(); i++) {
				final List<ProductOrderConfirmBean.ProductOrderConfirmInputNameAttachBean> attachList = inputBean.names
						.get(i).attach;

				if (CollectionUtils.isNotEmpty(attachList)) {
					// index counts every attach bean in this name, including types that add no
					// row. It therefore equals the bean's position in attachList, which
					// InputTextChangeListener uses to find the bean again.
					int index = 0;
					for (final ProductOrderConfirmBean.ProductOrderConfirmInputNameAttachBean _attachBean : attachList) {
						if (_attachBean.type.equals("radio")
								|| _attachBean.type.equals("select")) { // 可以选择的
							View view = LayoutInflater
									.from(ctx)
									.inflate(
											R.layout.adapter_product_order_confirm_input_radio,
											parent, false);
							llContainer.addView(view);

							final TextView tvAttachName = (TextView) view
									.findViewById(R.id.tvAttachName);
							final View spliteLine = view
									.findViewById(R.id.spliteLine);

							view.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// The wheel starts at the current t_value. The listener is
									// assigned after show(), so it is in place before the user can
									// confirm.
									ProductOrderConfirmWheelDialog dialog = new ProductOrderConfirmWheelDialog(
											ctx, _attachBean.values,
											_attachBean.t_value);
									dialog.show();

									dialog.listener = new ProductOrderConfirmWheelDialog.ProductOrderConfirmWheelDialogListener() {

										@Override
										public void onOK(String chooseText) {
											// Writing into the bean keeps the choice when the
											// child view is rebuilt.
											_attachBean.t_value = chooseText;

											tvAttachName
													.setText(_attachBean.t_value);
										}
									};
								}
							});

							// Shows the chosen value if there is one, otherwise the attach name.
							if (StringUtils.isNotEmpty(_attachBean.t_value)) {
								tvAttachName.setText(_attachBean.t_value);
							} else {
								tvAttachName.setText(_attachBean.name);
							}

							// The last row of a name hides its divider.
							if (index == attachList.size() - 1) {
								spliteLine.setVisibility(View.GONE);
							}
						} else if (_attachBean.type.equals("text")) {

							// AttachMode "6" uses a layout without the name label. The other modes
							// show the label.
							if (!inputBean.AttachMode.equals("6")) {
								View view = LayoutInflater
										.from(ctx)
										.inflate(
												R.layout.adapter_product_order_confirm_input_text,
												parent, false);
								llContainer.addView(view);

								final TextView tvAttachName = (TextView) view
										.findViewById(R.id.tvAttachName);
								final EditText etInput = (EditText) view
										.findViewById(R.id.etInput);

								final View spliteLine = view
										.findViewById(R.id.spliteLine);

								if (index == attachList.size() - 1) {
									spliteLine.setVisibility(View.GONE);
								}

								tvAttachName.setText(_attachBean.name);
								// The hint becomes the required or optional marker, three spaces,
								// then the bean's hint.
								String hint = (_attachBean.required.equals("1") ? "(必填)"
										: "(选填)")
										+ "   " + _attachBean.hint;
								etInput.setHint(hint);

								// The watcher is added before the text is restored. Restoring
								// t_value, or showing defaults when t_value is empty, fires it and
								// copies the value into t_value.
								etInput.addTextChangedListener(new InputTextChangeListener(
										index, groupPosition, childPosition, i));

								if (StringUtils.isNotEmpty(_attachBean.t_value)) {
									etInput.setText(_attachBean.t_value);
								} else {
									if (StringUtils
											.isNotEmpty(_attachBean.defaults)) {
										etInput.setText(_attachBean.defaults);
									}
								}
							} else { // 不带名称的输入框
								View view = LayoutInflater
										.from(ctx)
										.inflate(
												R.layout.adapter_product_order_confirm_input_text_2,
												parent, false);
								llContainer.addView(view);

								final EditText etInput = (EditText) view
										.findViewById(R.id.etInput);

								final View spliteLine = view
										.findViewById(R.id.spliteLine);

								if (index == attachList.size() - 1) {
									spliteLine.setVisibility(View.GONE);
								}

								String hint = (_attachBean.required.equals("1") ? "(必填)"
										: "(选填)")
										+ "   " + _attachBean.hint;
								etInput.setHint(hint);

								etInput.addTextChangedListener(new InputTextChangeListener(
										index, groupPosition, childPosition, i));

								if (StringUtils.isNotEmpty(_attachBean.t_value)) {
									etInput.setText(_attachBean.t_value);
								} else {
									if (StringUtils
											.isNotEmpty(_attachBean.defaults)) {
										etInput.setText(_attachBean.defaults);
									}
								}
							}

						} else if (_attachBean.type.equals("weight")) {
							View view = LayoutInflater
									.from(ctx)
									.inflate(
											R.layout.adapter_product_order_confirm_input_weight,
											parent, false);
							llContainer.addView(view);

							final TextView tvAttachName = (TextView) view
									.findViewById(R.id.tvAttachName);
							final EditText etInput = (EditText) view
									.findViewById(R.id.etInput);
							final TextView tvUnit = (TextView) view
									.findViewById(R.id.tvUnit);

							final View spliteLine = view
									.findViewById(R.id.spliteLine);

							if (index == attachList.size() - 1) {
								spliteLine.setVisibility(View.GONE);
							}

							tvAttachName.setText(_attachBean.name);
							String hint = (_attachBean.required.equals("1") ? "(必填)"
									: "(选填)")
									+ "   " + _attachBean.hint;
							etInput.setHint(hint);
							// The bean's hint also serves as the unit label after the field.
							tvUnit.setText(_attachBean.hint);

							etInput.addTextChangedListener(new InputTextChangeListener(
									index, groupPosition, childPosition, i));

							if (StringUtils.isNotEmpty(_attachBean.t_value)) {
								etInput.setText(_attachBean.t_value);
							} else {
								if (StringUtils.isNotEmpty(_attachBean.defaults)) {
									etInput.setText(_attachBean.defaults);
								}
							}
						}
						index++;
					}
				}
			}
		}

		return llContainer;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Writes an input row's trimmed text into t_value of the matching attach bean. The bean is
	 * found by order entry, input, name and attach position.
	 */
	private class InputTextChangeListener implements TextWatcher {

		private int index;
		private int groupPosition;
		private int childPosition;
		private int nameIndex;

		public InputTextChangeListener(int index, int groupPosition,
				int childPosition, int nameIndex) {
			// The four-argument form sets the name index. The three-argument form leaves it at 0.
			this(index, groupPosition, childPosition);
			this.nameIndex = nameIndex;
		}

		public InputTextChangeListener(int index, int groupPosition,
				int childPosition) {
			this.index = index;

			// Converts the list group position to an orderinfo index, since group 0 is the contact
			// form.
			this.groupPosition = groupPosition - 1;
			this.childPosition = childPosition;
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			String text = arg0.toString().trim();

			// Checks the order and input bounds again, because the data may change after the
			// watcher is created.
			if (dataBean.orderinfo.size() > groupPosition) {
				if (dataBean.orderinfo.get(groupPosition).inputs.size() > childPosition) {
					List<ProductOrderConfirmBean.ProductOrderConfirmInputNameAttachBean> list = dataBean.orderinfo
							.get(groupPosition).inputs.get(childPosition).names
							.get(nameIndex).attach;

					// Walks to the index-th attach entry of the name at nameIndex. An index past the
					// end changes nothing.
					int i = 0;
					for (ProductOrderConfirmBean.ProductOrderConfirmInputNameAttachBean bean : list) {
						if (i == index) {
							bean.t_value = text;

							return;
						}
						i++;
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

	}

	/**
	 * True as soon as one order entry has a nonempty input list. Null data or no orders give
	 * false.
	 */
	public boolean isShowAdditionalInfo() {
		if (dataBean != null
				&& CollectionUtils.isNotEmpty(dataBean.orderinfo)) {

			for (int i = 0; i < dataBean.orderinfo.size(); i++) {
				if (CollectionUtils.isNotEmpty(dataBean.orderinfo.get(i).inputs)) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * Group view types returned by getGroupType. Empty is returned only for positions that match
	 * no row.
	 */
	public interface ItemType {
		int Empty = 0;
		int Contact = 1;
		int Input = 2;
		int Memo = 3;
		int Coupon = 4;
		int Payment = 5;
		int Policy = 6;
	}
}
