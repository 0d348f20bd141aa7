/*
 * Renders an order-confirmation form as an expandable list of eight groups with no children, each
 * position mapped to one section layout: summary, child-seat and pick-up options, contact fields,
 * extra trip details, memo, HTML reminder, payment choice and policy text. Display data comes from
 * the TransferOrderConfirmBean given to the constructor. Typed text, the phone country and the
 * payment type are kept on the shared TransferMgr singleton rather than in the views. Each bind
 * copies the manager's values into the recycled widgets, and ContactEditTextChangeListener
 * watchers copy edits back, keyed by group position and view id. Seat and pick-up toggles flip
 * flags on the order's select beans, then call notifyDataSetChanged to redraw and the optional
 * CalculatePriceListener so the host can reprice.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.PhoneCodeBean;
import com.gf.rruu.bean.TransferOrderConfirmBean;
import com.gf.rruu.bean.TransferOrderConfirmPriceBean;
import com.gf.rruu.bean.TransferOrderConfirmSelectBean;
import com.gf.rruu.bean.TransferOrderConfirmSuitBean;
import com.gf.rruu.common.HtmlParseHelper;
import com.gf.rruu.dialog.ChildSeatDialog;
import com.gf.rruu.dialog.ChoosePhoneCountryDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.TransferMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ContactLocaleUtils;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class TransferOrderConfirmAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Read-only source for every section; getGroupType treats a null bean as "no seat section",
	 * but the other sections dereference it without a check.
	 */
	private TransferOrderConfirmBean orderBean;
	/**
	 * Singleton that holds the form state shared with the rest of the order flow; rebinding reads
	 * from it and the text watchers write into it.
	 */
	private TransferMgr mgr;

	/**
	 * The English-name field of the most recently bound contact view; the Chinese-name watcher
	 * writes the derived English name into it, so it must track the view currently on screen.
	 */
	public EditText enEditText;
	/**
	 * The single watcher now attached to the Chinese-name field; kept so it can be detached before
	 * that field's text is reset on rebind.
	 */
	private TextWatcher nameCN_Watcher;
	
	/**
	 * Callback the host sets to recompute the total after seat or pick-up selections change; a
	 * null listener just skips repricing.
	 */
	public interface CalculatePriceListener {
		public void calculate();
	}

	public CalculatePriceListener calculateListener;

	public TransferOrderConfirmAdapter(Context context,
			TransferOrderConfirmBean orderBean) {
		this.context = context;
		this.orderBean = orderBean;
		this.mgr = TransferMgr.shareInstance();
	}
	

	/**
	 * Groups carry no item objects; every view is built from orderBean and the manager, so the
	 * boxed 0 is only a placeholder.
	 */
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
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids equal positions, which is stable here because the group list is fixed and never
	 * reordered.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Fixed at eight sections, positions 0 to 7; getGroupType maps each one to a layout.
	 */
	@Override
	public int getGroupCount() {
		return 8;
	}

	/**
	 * View-type codes for the recycler; None (0) stands for "render nothing" and the rest each
	 * pick one layout and holder class.
	 */
	private interface GroupType {		
		int None = 0;
		int Top = 1;
		int Seat = 2;
		int Contact = 3;
		int Additional = 4;
		int Memo = 5;
		int Reminder = 6;
		int Payment = 7;
		int Policy = 8;
	}

	/**
	 * Position decides the section, except position 1, which becomes None when there are no select
	 * options, so no seat layout is inflated for it. Any position outside 0 to 7 also yields None.
	 */
	@Override
	public int getGroupType(int groupPosition) {
		// 0 ~ 7
		if (groupPosition == 0) return GroupType.Top;
		else if (groupPosition == 1) {
			if (orderBean == null || CollectionUtils.getSize(orderBean.select) <= 0) {
				return GroupType.None;
			}
			return GroupType.Seat;
		}
		else if (groupPosition == 2) return GroupType.Contact;
		else if (groupPosition == 3) return GroupType.Additional;
		else if (groupPosition == 4) return GroupType.Memo; 
		else if (groupPosition == 5) return GroupType.Reminder; 
		else if (groupPosition == 6) return GroupType.Payment;
		else if (groupPosition == 7) return GroupType.Policy;
		return GroupType.None;
	}

	/**
	 * Must exceed the largest type code (Policy = 8) because the list recycles views by type
	 * index; nine covers 0 through 8.
	 */
	@Override
	public int getGroupTypeCount() {
		return 9;
	}

	/**
	 * Binds one section per call, reusing convertView only when it came from the same type, so
	 * each branch can cast getTag() to its own holder. Listeners are attached on every bind in
	 * most branches, so they always capture the current holder and data.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		// Type is recomputed from position each time, so position 1 switches between the seat
		// layout and an empty View as orderBean.select changes.
		int type = getGroupType(groupPosition);
		if (type == GroupType.Top) {
			
			GroupTopHolder holder;
			if (convertView == null) {
				holder = new GroupTopHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_transfer_order_confirm_top, null);
				holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
				holder.llSuitInfo = (LinearLayout) convertView.findViewById(R.id.llSuitInfo);
				holder.llRefund = (LinearLayout) convertView.findViewById(R.id.llRefund);
				holder.lastLine = convertView.findViewById(R.id.lastLine);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvMemo = (TextView) convertView.findViewById(R.id.tvMemo);
				holder.tvLanguage = (TextView) convertView.findViewById(R.id.tvLanguage);
				holder.tvSuitInfo = (TextView) convertView.findViewById(R.id.tvSuitInfo);
				holder.tvPriceInfo = (TextView) convertView.findViewById(R.id.tvPriceInfo);
				holder.tvFrom = (TextView) convertView.findViewById(R.id.tvFrom);
				holder.tvTo = (TextView) convertView.findViewById(R.id.tvTo);
				holder.tvRefundHint = (TextView) convertView.findViewById(R.id.tvRefundHint);
				holder.tvFlightHint = (TextView) convertView.findViewById(R.id.tvFlightHint);

				convertView.setTag(holder);

			} else {
				holder = (GroupTopHolder) convertView.getTag();
			}

			// Loading is skipped for an empty image URL, so a recycled view keeps whatever picture
			// it last showed.
			if (StringUtils.isNotEmpty(orderBean.image)) {
					ImageLoader.getInstance().displayImage(orderBean.image,
						holder.ivPicture, DataMgr.options);
			}

			// The suit and price rows appear only when both lists are non-empty; if either is
			// empty, the whole block is hidden.
			if (CollectionUtils.isNotEmpty(orderBean.suits) && 
					CollectionUtils.isNotEmpty(orderBean.prices)) {
				holder.llSuitInfo.setVisibility(View.VISIBLE);
				StringBuffer sbSuitInfo = new StringBuffer();
				for (TransferOrderConfirmSuitBean bean: orderBean.suits) {
					if (sbSuitInfo.length() > 0) {
						sbSuitInfo.append(" ");						
					}
					// Each suit becomes name + "X" + count, joined by one space; for example,
					// suits A (2) and B (1) give "AX2 BX1".
					sbSuitInfo.append(bean.item_name + "X" + bean.item_number);					
				}
				holder.tvSuitInfo.setText(sbSuitInfo.toString());
				
				StringBuffer sbPriceInfo = new StringBuffer();
				for (TransferOrderConfirmPriceBean bean: orderBean.prices) {
					if (sbPriceInfo.length() > 0) {
						sbPriceInfo.append("  ");						
					}
					// Each price becomes name + "：¥" + price + "/人", joined by two spaces; for
					// example, adult 100 and child 50 give "adult：¥100/人  child：¥50/人".
					sbPriceInfo.append(bean.norm_name + "：¥" + bean.norm_price + "/人");
				}
				holder.tvPriceInfo.setText(sbPriceInfo.toString());
			} else {
				holder.llSuitInfo.setVisibility(View.GONE);
			}

			holder.tvTitle.setText(orderBean.title);			
			holder.tvMemo.setText(orderBean.memo);
			holder.tvLanguage.setText(orderBean.language);
			holder.tvFrom.setText(orderBean.from.name + " " + orderBean.from.code);
			holder.tvTo.setText(orderBean.end.name + " " + orderBean.end.code);
			// Pickup time shown is mgr.dateTime placed between fixed local-time and use-car
			// phrases, so the manager must hold the date before this group binds.
			holder.tvFlightHint.setText("当地时间  " + mgr.dateTime + " 用车");
			
			if (StringUtils.isNotEmpty(orderBean.refund_hint)) {
				holder.llRefund.setVisibility(View.VISIBLE);
				holder.lastLine.setVisibility(View.VISIBLE);
				// Only the first occurrence of the free-cancellation phrase is coloured; a hint
				// without it is shown with no span.
				int index = orderBean.refund_hint.indexOf("免费取消");
				SpannableStringBuilder style = new SpannableStringBuilder(orderBean.refund_hint); 
				// The span is named redSpan, but it applies colour 0xFF019858.
				ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFF019858);
				if (index >= 0) {
					// The span end is the index plus the phrase length (4); for the hint "可免费取消",
					// the phrase starts at index 1 and [1, 5) is coloured.
					style.setSpan(redSpan, index, index+"免费取消".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.tvRefundHint.setText(style);
				
			}else{
				holder.llRefund.setVisibility(View.GONE);
				holder.lastLine.setVisibility(View.GONE);
			}
		} else if (type == GroupType.Seat) {

			GroupSeatHolder holder;
			if (convertView == null) {
				holder = new GroupSeatHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_transfer_order_confirm_seat, null);
				holder.llChildSeatContainer = (LinearLayout) convertView.findViewById(R.id.llChildSeatContainer);
				holder.btnSeatSwitch = (Button) convertView.findViewById(R.id.btnSeatSwitch);
				holder.btnPickSwitch = (Button) convertView.findViewById(R.id.btnPickSwitch);
				holder.tvSwitchTitle = (TextView) convertView.findViewById(R.id.tvSwitchTitle);
				holder.tvSelectedSeat = (TextView) convertView.findViewById(R.id.tvSelectedSeat);
				holder.tvSeatMemo = (TextView) convertView.findViewById(R.id.tvSeatMemo);			
				holder.tvPickSwitchTitle = (TextView) convertView.findViewById(R.id.tvPickSwitchTitle);			
				holder.rlSelectedSeatContainer = (RelativeLayout) convertView.findViewById(R.id.rlSelectedSeatContainer);
				holder.rlTransferContainer = (RelativeLayout) convertView.findViewById(R.id.rlTransferContainer);
				holder.centerLine = convertView.findViewById(R.id.centerLine);
				holder.tvTransferPrice = (TextView) convertView.findViewById(R.id.tvTransferPrice);
				holder.memoLine = convertView.findViewById(R.id.memoLine);
				holder.llSeatMemoContainer = (LinearLayout) convertView.findViewById(R.id.llSeatMemoContainer);

				convertView.setTag(holder);

			} else {
				holder = (GroupSeatHolder) convertView.getTag();
			}
			
			
			// select must be non-null here; getGroupType returns Seat only when it has at least
			// one entry.
			List<TransferOrderConfirmSelectBean> selectList = orderBean.select;				
			
			TransferOrderConfirmSelectBean transferBean = null;
			
			final List<TransferOrderConfirmSelectBean> seatList = new ArrayList<TransferOrderConfirmSelectBean>();
			
			for (TransferOrderConfirmSelectBean bean : selectList) {
				// Entries with norm_type "1" are the pick-up option and everything else is a child
				// seat; if several have type "1", the last one wins.
				if (bean.norm_type.equals("1")) {
					transferBean = bean;						
				} else {
					// seatList is rebuilt each bind but holds the same bean objects as
					// orderBean.select, so flags changed through it, such as the reset below, land
					// on the order bean.
					seatList.add(bean);
				}
			}
			
			// The divider between the pick-up row and the seat block appears only when both are
			// present.
			if (transferBean != null && seatList.size() > 0) {
				holder.centerLine.setVisibility(View.VISIBLE);
			} else {
				holder.centerLine.setVisibility(View.GONE);
			}
			
			if (seatList.size() > 0) {					
				holder.llChildSeatContainer.setVisibility(View.VISIBLE);
				boolean haveSelectItem = false;
				StringBuffer sb = new StringBuffer();
				// The summary lists only selected seats as memo + "x" + count, joined by "、"; for
				// example, two selected seats with counts 1 and 2 give "Ax1、Bx2".
				for (TransferOrderConfirmSelectBean bean : seatList) {
					if (bean.t_selected) {
						haveSelectItem = true;
						if (sb.length() > 0) {
							sb.append("、");
						}
						sb.append(bean.norm_memo + "x" + bean.t_count);
					}
				}
				
				// The switch shows "on" exactly when at least one seat is selected; its selected
				// state is what the click handler below reads.
				if (haveSelectItem) {
					holder.btnSeatSwitch.setBackgroundResource(R.drawable.ty_kaiguan_2);
					holder.tvSwitchTitle.setText("是");
					holder.rlSelectedSeatContainer.setVisibility(View.VISIBLE);
					holder.tvSelectedSeat.setText(sb.toString());
					holder.btnSeatSwitch.setSelected(true);
					// Tapping the summary reopens the dialog on the same seat beans so the current
					// selection can be edited.
					holder.rlSelectedSeatContainer.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View v) {
							ChildSeatDialog dialog = new ChildSeatDialog(context,seatList);								
							dialog.okListener = new ChildSeatDialog.ChildSeatDialogListener() {									
								@Override
								public void onOK() {
									// After the dialog confirms, the redraw refreshes the switch
									// and summary from the beans, and the callback lets the host
									// reprice.
									notifyDataSetChanged();
									if (calculateListener != null) {
										calculateListener.calculate();
									}
								}
							};
							dialog.show();						
						}
					});

				} else {
					holder.btnSeatSwitch.setBackgroundResource(R.drawable.ty_kaiguan_1);
					holder.tvSwitchTitle.setText("否");
					holder.rlSelectedSeatContainer.setVisibility(View.GONE);
					holder.btnSeatSwitch.setSelected(false);
					
				}
				
				holder.btnSeatSwitch.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						// The switch state decides the action: when on, a tap clears every seat;
						// when off, a tap opens the picker instead of changing anything directly.
						boolean flag = holder.btnSeatSwitch.isSelected();
						if (flag) {
							for (TransferOrderConfirmSelectBean bean : seatList) {
								bean.t_selected = false;
								// Counts are zeroed along with the flag so a cleared seat adds
								// nothing to the price.
								bean.t_count = 0;
							}
							notifyDataSetChanged();
							if (calculateListener != null) {
								calculateListener.calculate();
							}
						} else {
							ChildSeatDialog dialog = new ChildSeatDialog(context, seatList);								
							dialog.okListener = new ChildSeatDialog.ChildSeatDialogListener() {									
								@Override
								public void onOK() {
									notifyDataSetChanged();
									if (calculateListener != null) {
										calculateListener.calculate();
									}
								}
							};
							dialog.show();
						}
												
					}
				});


			} else {
				holder.llChildSeatContainer.setVisibility(View.GONE);
				
			}


			if (transferBean != null) {
				holder.rlTransferContainer.setVisibility(View.VISIBLE);
				try {
					// Pick-up price is parsed only to choose the label; the original string is
					// what is displayed, so "80.0" shows as "¥80.0".
					double price = Double.parseDouble(transferBean.norm_price);
					if (price > 0) {
						holder.tvTransferPrice.setText("¥" + transferBean.norm_price);
					} else {
						// A zero or negative price is shown as free.
						holder.tvTransferPrice.setText("免费");
					}
				} catch(Exception e) {
					// An unparsable price is logged and the label is left untouched, so a recycled
					// view keeps the text from its last bind.
					e.printStackTrace();
				}
				

				if (transferBean.t_selected) {
					holder.btnPickSwitch.setBackgroundResource(R.drawable.ty_kaiguan_2);
					holder.tvPickSwitchTitle.setText("是");
				} else {
					holder.btnPickSwitch.setBackgroundResource(R.drawable.ty_kaiguan_1);
					holder.tvPickSwitchTitle.setText("否");
				}

				// Copied into a final local so the click handler can capture it.
				final TransferOrderConfirmSelectBean finalTransfer = transferBean; 
				holder.btnPickSwitch.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						// The pick-up toggle flips the bean's flag directly; the redraw then
						// repaints the switch from that flag.
						finalTransfer.t_selected = !finalTransfer.t_selected;
						notifyDataSetChanged();
						if (calculateListener != null) {
							calculateListener.calculate();
						}							
					}
				});

			} else {
				holder.rlTransferContainer.setVisibility(View.GONE);
				
			}
			
			// The seat memo block is shown only when the order supplies a child hint.
			if (StringUtils.isNotEmpty(orderBean.child_hint)) {
				holder.llSeatMemoContainer.setVisibility(View.VISIBLE);
				holder.tvSeatMemo.setText(orderBean.child_hint);
				
				boolean haveSelectItem = false;
				for (TransferOrderConfirmSelectBean bean : seatList) {
					if (bean.t_selected) {
						haveSelectItem = true;
						break;
					}
				}

				// The divider under the memo is hidden when any seat is selected and shown
				// otherwise.
				if (haveSelectItem) {
					holder.memoLine.setVisibility(View.GONE);
				} else {
					holder.memoLine.setVisibility(View.VISIBLE);
				}				

			} else {
				holder.llSeatMemoContainer.setVisibility(View.GONE);
				
			}

		} else if (type == GroupType.Contact) {

			GroupContactHolder holder;
			if (convertView == null) {
				holder = new GroupContactHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_transfer_order_confirm_contact, null);
				holder.etNameCN = (EditText) convertView.findViewById(R.id.etNameCN);
				holder.etNameEN = (EditText) convertView.findViewById(R.id.etNameEN);
				holder.etPhone = (EditText) convertView.findViewById(R.id.etPhone);
				holder.etEmail = (EditText) convertView.findViewById(R.id.etEmail);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvHeadTitle);
				// These three watchers are attached once, when the view is created, and capture
				// groupPosition 2, which is how afterTextChanged routes their edits.
				holder.etNameEN.addTextChangedListener(new ContactEditTextChangeListener(holder.etNameEN.getId(), groupPosition));
				holder.etPhone.addTextChangedListener(new ContactEditTextChangeListener(holder.etPhone.getId(), groupPosition));
				holder.etEmail.addTextChangedListener(new ContactEditTextChangeListener(holder.etEmail.getId(), groupPosition));
				holder.tvPhoneCountry = (TextView) convertView.findViewById(R.id.tvPhoneCountry);
				holder.llPhoneCountryContainer = (LinearLayout) convertView.findViewById(R.id.llPhoneCountryContainer);
				convertView.setTag(holder);

			} else {
				holder = (GroupContactHolder) convertView.getTag();
				// The old Chinese-name watcher is removed before setText so that refilling the
				// field on rebind does not rerun the English-name derivation and overwrite an
				// English name the user edited.
				if(nameCN_Watcher != null){
					holder.etNameCN.removeTextChangedListener(nameCN_Watcher);
				}
			}
			holder.tvTitle.setText("联系人信息");
			holder.etNameCN.setText(mgr.contactNameCN);
			// setText fires the watchers already attached to these fields; each writes the same
			// trimmed value back to the manager. Trimming here makes the stored English name match
			// what the watcher would store.
			holder.etNameEN.setText(mgr.contactNameEN.trim());
			holder.etPhone.setText(mgr.contactPhone);
			holder.etEmail.setText(mgr.contactEmail);
			// Updated on every bind so the Chinese-name watcher always targets the English field
			// on screen.
			enEditText = holder.etNameEN;			
			// A fresh watcher is attached only after setText, so only user edits to the Chinese
			// name trigger the English-name fill.
			nameCN_Watcher = new ContactEditTextChangeListener(holder.etNameCN.getId(), groupPosition);
			holder.etNameCN.addTextChangedListener(nameCN_Watcher);
			PhoneCodeBean mPhoneCodeBean = mgr.mPhoneCodeBean;
			if (mPhoneCodeBean != null) {
				holder.tvPhoneCountry.setText(mPhoneCodeBean.CountryName);
			}
		// The country picker is wired only when the order offers phone codes; otherwise the label
		// only shows the manager's current country, if one is set.
		if (orderBean != null && CollectionUtils.isNotEmpty(orderBean.PhoneCode)) {
			holder.llPhoneCountryContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<String> dataList = new ArrayList<String>();
					int selectedIndex = 0;
	
					int index = 0;
					// The dialog lists country names in the same order as orderBean.PhoneCode, so
					// the chosen index maps straight back to a bean.
					for (PhoneCodeBean bean : orderBean.PhoneCode) {
						dataList.add(bean.CountryName);
						// Preselects the entry whose code matches the stored one, or index 0 when
						// none does or nothing is stored; if codes repeat, the last match wins.
						if (mgr.mPhoneCodeBean != null && mgr.mPhoneCodeBean.PhoneCode.equals(bean.PhoneCode)) {
							selectedIndex = index;
						}
						index ++;
					}
					ChoosePhoneCountryDialog dialog = new ChoosePhoneCountryDialog(context, dataList, selectedIndex);
					dialog.listener = new ChoosePhoneCountryDialog.ChoosePhoneCountryDialogListener() {
							
							@Override
							public void onOK(int index) {
								// The choice is saved on the manager so later binds and the order
								// flow see it, and the label is updated at once without a redraw.
								PhoneCodeBean bean = orderBean.PhoneCode.get(index);
								mgr.mPhoneCodeBean = bean; 
								holder.tvPhoneCountry.setText(bean.CountryName);
							}
						};
						dialog.show();
					}
				});
			}
		} else if (type == GroupType.Reminder) {
			GroupReminderHolder holder;
			if (convertView == null) {
				holder = new GroupReminderHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_transfer_order_confirm_reminder, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvHeadTitle);
				LinearLayout llProductDesContainer = (LinearLayout) convertView.findViewById(R.id.llHtmlContainer);
				// The reminder HTML is parsed into the container only when the view is first
				// inflated; a recycled view keeps the content already built.
				HtmlParseHelper helper = new HtmlParseHelper(llProductDesContainer, orderBean.reminder.trim());
				helper.showHtmlContent();
				convertView.setTag(holder);
			} else {
				holder = (GroupReminderHolder) convertView.getTag();
			}
			holder.tvTitle.setText("温馨提示");
		} else if (type == GroupType.Payment) {
			GroupPaymentHolder holder;
			if (convertView == null) {
				holder = new GroupPaymentHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_transfer_order_confirm_payment, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvHeadTitle);
				holder.zhifubaoPay = (LinearLayout) convertView.findViewById(R.id.zhifubaoPay);
				holder.wxPay = (LinearLayout) convertView.findViewById(R.id.wxPay);
				holder.zhiPaySelect = (ImageView) convertView.findViewById(R.id.zhiPaySelect);
				holder.wxPaySelect = (ImageView) convertView.findViewById(R.id.wxPaySelect);
				convertView.setTag(holder);
			} else {
				holder = (GroupPaymentHolder) convertView.getTag();
			}
			holder.tvTitle.setText("支付方式");
			// Copied into locals so the click handlers can capture them.
			ImageView zhiPaySelect = holder.zhiPaySelect;
			ImageView wxPaySelect = holder.wxPaySelect;
			
			holder.zhifubaoPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The payment type is stored as "0" for this option and "1" for the other, and
					// the two check icons are swapped to match.
					TransferMgr.shareInstance().paymentType = "0";
					zhiPaySelect.setImageResource(R.drawable.ty_yixuan2);
					wxPaySelect.setImageResource(R.drawable.ty_kexuan);
				}
			});
			
			holder.wxPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selects payment type "1" and shows this option's icon as chosen while
					// resetting the other.
					TransferMgr.shareInstance().paymentType = "1";
					wxPaySelect.setImageResource(R.drawable.ty_yixuan2);
					zhiPaySelect.setImageResource(R.drawable.ty_kexuan);
				}
			});
		} else if (type == GroupType.Policy) {
			GroupPolicyHolder holder;
			if (convertView == null) {
				holder = new GroupPolicyHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_transfer_order_confirm_policy, null);
				holder.tvPolicy = (TextView) convertView.findViewById(R.id.tvPolicy);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvHeadTitle);
				convertView.setTag(holder);
			} else {
				holder = (GroupPolicyHolder) convertView.getTag();
			}
			holder.tvTitle.setText("退改政策");
			// Policy text is set only when it is not blank; otherwise the view keeps any earlier
			// text.
			if(StringUtils.isNotBlank(orderBean.policy)){
				holder.tvPolicy.setText(orderBean.policy);
			}
		} else if (type == GroupType.Additional){
			GroupAdditionalHolder holder;
			if (convertView == null) {
				holder = new GroupAdditionalHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_transfer_order_confirm_additional, null);
				holder.etFlightNo = (EditText) convertView.findViewById(R.id.etFlightNo);
				holder.etHotelCN = (EditText) convertView.findViewById(R.id.etHotelCN);
				holder.etHotelAddr = (EditText) convertView.findViewById(R.id.etHotelAddr);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvHeadTitle);
				holder.ivFlightNoHelp = (ImageView) convertView.findViewById(R.id.ivFlightNoHelp);
				holder.flightSplite = convertView.findViewById(R.id.flightSplite);
				holder.llFlightContainer = (LinearLayout) convertView.findViewById(R.id.llFlightContainer);
				// Like the contact fields, these watchers are added once and capture groupPosition
				// 3, which selects the flight and hotel branch of the watcher.
				holder.etFlightNo.addTextChangedListener(new ContactEditTextChangeListener(holder.etFlightNo.getId(), groupPosition));
				holder.etHotelCN.addTextChangedListener(new ContactEditTextChangeListener(holder.etHotelCN.getId(), groupPosition));
				holder.etHotelAddr.addTextChangedListener(new ContactEditTextChangeListener(holder.etHotelAddr.getId(), groupPosition));
				
				convertView.setTag(holder);
				//部分接机的子产品隐藏航班帮助
				if("1".equals(mgr.transferType)){
					// For transfer type "1" the help icon is made INVISIBLE, which keeps its space
					// in the layout. This is decided only when the view is first created.
					holder.ivFlightNoHelp.setVisibility(View.INVISIBLE);
				}else{
					if (CollectionUtils.isNotEmpty(orderBean.suits) && 
						CollectionUtils.isNotEmpty(orderBean.prices)) {
						// For other transfer types, the icon is also hidden when suit and price
						// lists are present, and shown only when they are absent.
						holder.ivFlightNoHelp.setVisibility(View.INVISIBLE);
					}else{
						holder.ivFlightNoHelp.setVisibility(View.VISIBLE);
					}
				}
				
				holder.ivFlightNoHelp.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A new popup is built on each tap rather than reused.
						PopupWindow popup =  createPopupFlightHelp();
					
				        int[] location = new int[2];
				        arg0.getLocationOnScreen(location);
				        // Places the popup 27dp left of and 41dp above the icon's top-left corner
				        // on screen, converted to pixels for the device density.
				        popup.showAtLocation(holder.ivFlightNoHelp, Gravity.NO_GRAVITY, location[0] - DataMgr.dip2px(27), location[1] - DataMgr.dip2px(41));
						
					}
					
				});
				
			} else {
				holder = (GroupAdditionalHolder) convertView.getTag();
			}
			
			holder.tvTitle.setText("订单附加信息");

			// Refills from the manager; the attached watchers echo the trimmed value back into the
			// same fields.
			holder.etFlightNo.setText(mgr.flightNo);
			holder.etHotelCN.setText(mgr.hotelNameCN);
			holder.etHotelAddr.setText(mgr.hotelAddr);

		}else if (type == GroupType.Memo) {
            //备注类
			GroupMemoHolder holder;
			if (convertView == null) {
				holder = new GroupMemoHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_transfer_order_confirm_memo, null);
				holder.etMemo = (EditText) convertView.findViewById(R.id.etMemo);
				// Captures groupPosition 4, so every edit is stored as mgr.memo.
				holder.etMemo.addTextChangedListener(new ContactEditTextChangeListener(holder.etMemo.getId(), groupPosition));
				
				convertView.setTag(holder);
				
			} else {
				holder = (GroupMemoHolder) convertView.getTag();
			}
			holder.etMemo.setText(mgr.memo);
		} else {
			// A None type renders as an empty View and never reuses convertView, so each bind
			// allocates one.
			convertView = new View(context);
		}

		return convertView;
	}

	/**
	 * Routes a field's text to the matching TransferMgr field using the group position and view id
	 * captured at attach time. This works because each position always binds the same section
	 * layout.
	 */
	private class ContactEditTextChangeListener implements TextWatcher {
		
		private int viewId;
		private int groupPosition;
		public ContactEditTextChangeListener(int viewId, int groupPosition) {

			this.viewId = viewId;
			this.groupPosition = groupPosition;
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Every stored value is trimmed, so leading and trailing spaces never reach the
			// manager.
			String text = arg0.toString().trim();
			if (groupPosition == 2) {
				if (viewId == R.id.etNameCN) {
					mgr.contactNameCN = text;
					// Typing a Chinese name also regenerates the English name from it through
					// getSortKey with mode 3, replacing any English name entered earlier.
					mgr.contactNameEN = ContactLocaleUtils.getIntance().getSortKey(text, 3);
					// Setting the English field fires its own watcher, which stores the same value
					// again after trimming.
					if(enEditText != null){enEditText.setText(mgr.contactNameEN);}
				
				} else if (viewId == R.id.etNameEN) {
					mgr.contactNameEN = text;
				} else if (viewId == R.id.etPhone) {
					mgr.contactPhone = text;
				} else if (viewId == R.id.etEmail) {
					mgr.contactEmail = text;
				}

			} else if (groupPosition == 3) {
				if (viewId == R.id.etFlightNo) {
					mgr.flightNo = text;
				} else if (viewId == R.id.etHotelCN) {
					mgr.hotelNameCN = text;
				} else if (viewId == R.id.etHotelAddr) {
					mgr.hotelAddr = text;
				}

			}else if (groupPosition == 4) {
				mgr.memo = text;
			}

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

	}

	/**
	 * Caches the summary section's views so findViewById runs only when the layout is first
	 * inflated.
	 */
	static class GroupTopHolder {
		ImageView ivPicture;
		LinearLayout llSuitInfo;
		LinearLayout llRefund;
		View lastLine;
		TextView tvTitle;
		TextView tvMemo;
		TextView tvLanguage;
		TextView tvSuitInfo;
		TextView tvPriceInfo;
		TextView tvFrom;
		TextView tvTo;
		TextView tvRefundHint;
		TextView tvFlightHint;
	}

	/**
	 * View cache for the seat and pick-up section; the click handlers bound each time read the
	 * switch state through it.
	 */
	static class GroupSeatHolder {
		LinearLayout llChildSeatContainer;
		Button btnSeatSwitch;
		Button btnPickSwitch;
		TextView tvSwitchTitle;
		TextView tvSelectedSeat;
		TextView tvSeatMemo;
		TextView tvPickSwitchTitle;
		RelativeLayout rlTransferContainer;
		LinearLayout llSeatMemoContainer;
		RelativeLayout rlSelectedSeatContainer;
		View centerLine;
		
		TextView tvTransferPrice;
		View memoLine;
		
	}

	/**
	 * View cache for the contact section; its name, phone and email fields are the ones the text
	 * watchers feed into the manager.
	 */
	static class GroupContactHolder {
		EditText etNameCN;
		EditText etNameEN;
		EditText etPhone;
		EditText etEmail;
		TextView tvPhoneCountry;
		TextView tvTitle;
		LinearLayout llPhoneCountryContainer;
	}

	static class GroupAdditionalHolder {
		EditText etFlightNo;
		EditText etHotelCN;
		EditText etHotelAddr;
		ImageView ivFlightNoHelp;
		View flightSplite;
		LinearLayout llFlightContainer;
		TextView tvTitle;
	}
	
	static class GroupMemoHolder {
		EditText etMemo;
	}
	
	static class GroupReminderHolder {
		TextView tvReminder;
		TextView tvTitle;
	}
	
	static class GroupPaymentHolder {
		TextView tvTitle;
		LinearLayout zhifubaoPay;
		LinearLayout wxPay;
		ImageView zhiPaySelect;
		ImageView wxPaySelect;
		
	}
	
	static class GroupPolicyHolder {
		TextView tvTitle;
		TextView tvPolicy;
		
	}
	

	static class ChildHolder {

	}

	/**
	 * No group has children, so the list never asks for child views and every group shows only its
	 * header view.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {

		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// Never called while every group has zero children; it returns the recycled view
		// unchanged.
		return convertView;
	}

	/**
	 * Has no effect while groups have no children.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}
	
	/**
	 * 航班号帮助弹窗
	 */
	private PopupWindow createPopupFlightHelp() {
		PopupWindow pWindow;
		// Inflated without a parent because the view becomes the popup's root.
		View popView =LayoutInflater.from(context).inflate(R.layout.pop_transfer_flight_help, null);
		
		pWindow = new PopupWindow(context);	
		pWindow.setTouchable(true);
		pWindow.setWidth(LayoutParams.WRAP_CONTENT); 
		pWindow.setHeight(LayoutParams.WRAP_CONTENT); 
		pWindow.setContentView(popView);
		// Outside touch plus focus let a tap outside the popup or the back key dismiss it.
		pWindow.setOutsideTouchable(true);
		pWindow.setFocusable(true);
	
		
		// A background drawable is set because PopupWindow relies on one to handle outside-touch
		// dismissal on older platform versions.
		pWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
		
		return pWindow;
	}

}
