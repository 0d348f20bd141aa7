/*
 * Builds the rental order form as an expandable list of eight childless groups, one section per
 * fixed position, so positions stay put when a section is hidden. getGroupType picks each
 * position's section from the order data and the shared CarRentalMgr, and getGroupView inflates
 * that section's layout. Text fields and payment taps write into the same CarRentalMgr. The
 * constructor first seeds that CarRentalMgr with the flight flag and, when they are empty, the
 * user's contact details.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.CarRentalInfoComfirmBean;
import com.gf.rruu.mgr.CarRentalMgr;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 租车填写信息页：车型、取还车信息、航班号、联系人、驾驶员年龄、备注、支付方式、取消政策，各占一组（没有子项）。
 * 填写的内容写到CarRentalMgr里，组的位置和CarRentalInfoConfirmActivity滚动到的位置一致（2航班，3联系人）。
 */
@SuppressLint("InflateParams")
public class CarRentalOrderConfirmAdapter extends BaseExpandableListAdapter {

	private Context context;
	private CarRentalInfoComfirmBean orderBean;
	/**
	 * The shared CarRentalMgr instance that receives every typed value and the payment choice.
	 */
	private CarRentalMgr mgr;

	/**
	 * Row types for getGroupType; their values 0..8 are the range declared by getGroupTypeCount.
	 */
	private interface GroupType {
		int None = 0;
		int Top = 1;
		int Rental = 2;
		int Flight = 3;
		int Contact = 4;
		int Memo = 5;
		int Payment = 6;
		int Policy = 7;
		int Driver = 8;
	}

	/**
	 * Seeds mgr before any view is built. isPickCar comes from flight_need, and "1" shows the
	 * flight group. The contact fields are filled only if they are empty.
	 */
	public CarRentalOrderConfirmAdapter(Context context, CarRentalInfoComfirmBean orderBean) {
		this.context = context;
		this.orderBean = orderBean;
		this.mgr = CarRentalMgr.shareInstance();
		// 需要航班号时才校验航班号
		mgr.isPickCar = "1".equals(orderBean.flight_need);
		// 自动填写联系人信息
		if (StringUtils.isEmpty(mgr.contactNameCN) && StringUtils.isEmpty(mgr.contactPhone)) {
			// Runs only when both the Chinese name and the phone are still empty in mgr, so
			// details the user already typed are kept. Null parts become "", e.g. Pyx "A" with Pym
			// null gives "A" after trim.
			mgr.contactNameCN = text(orderBean.User_Zhx) + text(orderBean.User_Zhm);
			mgr.contactNameEN = (text(orderBean.User_Pyx) + " " + text(orderBean.User_Pym)).trim();
			mgr.contactPhone = text(orderBean.User_Phone);
			mgr.contactEmail = text(orderBean.User_Email);
		}
	}

	/**
	 * Turns null into "" so the joined names and labels contain no "null".
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}

	/**
	 * 全额预付或预付定金时才需要选择支付方式
	 */
	private boolean needPayment() {
		// Looks only at the first car_payment entry: ["1"] or ["2"] show the payment section, but
		// ["3","1"] does not. A missing carinfo or an empty list also hides it.
		return orderBean.carinfo != null && CollectionUtils.isNotEmpty(orderBean.carinfo.car_payment)
				&& (orderBean.carinfo.car_payment.get(0).equals("1") || orderBean.carinfo.car_payment.get(0).equals("2"));
	}

	@Override
	public int getGroupCount() {
		// Fixed at eight; a hidden section maps to None and is not removed.
		return 8;
	}

	@Override
	public int getGroupType(int groupPosition) {
		// Maps the fixed positions to sections: 0 car, 1 rental times, 2 flight, 3 contact, 4
		// driver, 5 memo, 6 payment, 7 policy. Positions 0, 1, 2, 6 and 7 fall back to None when
		// their data or flag is missing, while 3, 4 and 5 always show.
		if (groupPosition == 0) return orderBean.carinfo != null ? GroupType.Top : GroupType.None;
		else if (groupPosition == 1) return orderBean.rental != null ? GroupType.Rental : GroupType.None;
		else if (groupPosition == 2) return mgr.isPickCar ? GroupType.Flight : GroupType.None;
		else if (groupPosition == 3) return GroupType.Contact;
		else if (groupPosition == 4) return GroupType.Driver;
		else if (groupPosition == 5) return GroupType.Memo;
		else if (groupPosition == 6) return needPayment() ? GroupType.Payment : GroupType.None;
		else if (groupPosition == 7) return StringUtils.isNotEmpty(orderBean.cancel_hint) ? GroupType.Policy : GroupType.None;
		return GroupType.None;
	}

	@Override
	public int getGroupTypeCount() {
		// Must cover every GroupType value 0..8 so the list keeps a separate recycle pool per
		// section.
		return 9;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// convertView comes only from a group of the same type, so each branch can reuse it
		// without checking its layout.
		int type = getGroupType(groupPosition);
		if (type == GroupType.Top) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_car_type_group, null);
			}
			ImageView ivCarImg = (ImageView) convertView.findViewById(R.id.ivCarImg);
			TextView tvCarTypeName = (TextView) convertView.findViewById(R.id.tvCarTypeName);
			TextView tvCarInfo = (TextView) convertView.findViewById(R.id.tvCarInfo);
			if (StringUtils.isNotEmpty(orderBean.carinfo.car_image)) {
				ImageLoader.getInstance().displayImage(orderBean.carinfo.car_image, ivCarImg, DataMgr.options);
			}
			tvCarTypeName.setText(orderBean.carinfo.car_name);
			// Joins mgr's seat and auto texts, the door count and the baggage count with slashes,
			// each count followed by its string resource. car_auto goes through text() so
			// getCarAuto gets "" rather than null.
			tvCarInfo.setText(mgr.getCarSeat(orderBean.carinfo.car_seat) + "/" + mgr.getCarAuto(text(orderBean.carinfo.car_auto)) + "/"
					+ orderBean.carinfo.car_door + context.getString(R.string.car_door) + "/" + orderBean.carinfo.car_baggage
					+ context.getString(R.string.car_car_baggage));
		} else if (type == GroupType.Rental) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_car_rental_order_confirm_rental, null);
			}
			((TextView) convertView.findViewById(R.id.tvPickName)).setText(orderBean.rental.pick_name);
			((TextView) convertView.findViewById(R.id.tvPickTime)).setText(orderBean.rental.pick_time);
			((TextView) convertView.findViewById(R.id.tvDropName)).setText(orderBean.rental.drop_name);
			((TextView) convertView.findViewById(R.id.tvDropTime)).setText(orderBean.rental.drop_time);
		} else if (type == GroupType.Flight) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_car_rental_order_confirm_flight, null);
				// Fields are filled and watched only when the layout is first inflated. A reused
				// view keeps its text and its single watcher, whereas binding on every call would
				// stack watchers.
				EditText etFlightNo = (EditText) convertView.findViewById(R.id.etFlightNo);
				etFlightNo.setText(mgr.flight);
				etFlightNo.addTextChangedListener(new EditTextChangeListener(R.id.etFlightNo));
			}
		} else if (type == GroupType.Contact) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_transfer_order_confirm_contact, null);
				((TextView) convertView.findViewById(R.id.tvHeadTitle)).setText("联系人信息");
				// The country-code row of this shared contact layout is hidden for the rental
				// form.
				convertView.findViewById(R.id.llPhoneCountryContainer).setVisibility(View.GONE);
				bindEditText(convertView, R.id.etNameCN, mgr.contactNameCN);
				bindEditText(convertView, R.id.etNameEN, mgr.contactNameEN);
				bindEditText(convertView, R.id.etPhone, mgr.contactPhone);
				bindEditText(convertView, R.id.etEmail, mgr.contactEmail);
			}
		} else if (type == GroupType.Driver) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_car_rental_order_confirm_driver, null);
				bindEditText(convertView, R.id.etAge, mgr.age);
			}
		} else if (type == GroupType.Memo) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_transfer_order_confirm_memo, null);
				bindEditText(convertView, R.id.etMemo, mgr.memo);
			}
		} else if (type == GroupType.Payment) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_transfer_order_confirm_payment, null);
				((TextView) convertView.findViewById(R.id.tvHeadTitle)).setText("支付方式");
				final ImageView zhiPaySelect = (ImageView) convertView.findViewById(R.id.zhiPaySelect);
				final ImageView wxPaySelect = (ImageView) convertView.findViewById(R.id.wxPaySelect);
				LinearLayout zhifubaoPay = (LinearLayout) convertView.findViewById(R.id.zhifubaoPay);
				LinearLayout wxPay = (LinearLayout) convertView.findViewById(R.id.wxPay);
				// The icons start from the mgr.paymentType already stored; each tap then rewrites
				// it and redraws both icons.
				showPaymentType(zhiPaySelect, wxPaySelect);
				zhifubaoPay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mgr.paymentType = "0";
						showPaymentType(zhiPaySelect, wxPaySelect);
					}
				});
				wxPay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mgr.paymentType = "1";
						showPaymentType(zhiPaySelect, wxPaySelect);
					}
				});
			}
		} else if (type == GroupType.Policy) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_transfer_order_confirm_policy, null);
			}
			((TextView) convertView.findViewById(R.id.tvHeadTitle)).setText("取消政策");
			((TextView) convertView.findViewById(R.id.tvPolicy)).setText(orderBean.cancel_hint);
		} else {
			// A None group gets a new empty View each time, so a hidden section takes no space but
			// still holds its position.
			convertView = new View(context);
		}
		return convertView;
	}

	private void showPaymentType(ImageView zhiPaySelect, ImageView wxPaySelect) {
		// Only "0" counts as the first option; "1", null or any other value gives ty_yixuan2 to
		// the second icon.
		boolean alipay = "0".equals(mgr.paymentType);
		zhiPaySelect.setImageResource(alipay ? R.drawable.ty_yixuan2 : R.drawable.ty_kexuan);
		wxPaySelect.setImageResource(alipay ? R.drawable.ty_kexuan : R.drawable.ty_yixuan2);
	}

	/**
	 * setText runs before the watcher is attached, so filling the field does not fire
	 * afterTextChanged and write a trimmed copy back into mgr.
	 */
	private void bindEditText(View parent, int id, String value) {
		EditText et = (EditText) parent.findViewById(id);
		et.setText(value);
		et.addTextChangedListener(new EditTextChangeListener(id));
	}

	/**
	 * 把输入的内容（去掉首尾空格）写到CarRentalMgr
	 */
	private class EditTextChangeListener implements TextWatcher {
		/**
		 * Resource id of the watched field; afterTextChanged uses it to pick which mgr property to
		 * update.
		 */
		private int viewId;

		public EditTextChangeListener(int viewId) {
			this.viewId = viewId;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The value is stored trimmed while the field keeps what was typed, e.g. "  CA123 " is
			// saved as "CA123"; an id not listed is ignored.
			String text = s.toString().trim();
			if (viewId == R.id.etFlightNo) {
				mgr.flight = text;
			} else if (viewId == R.id.etNameCN) {
				mgr.contactNameCN = text;
			} else if (viewId == R.id.etNameEN) {
				mgr.contactNameEN = text;
			} else if (viewId == R.id.etPhone) {
				mgr.contactPhone = text;
			} else if (viewId == R.id.etEmail) {
				mgr.contactEmail = text;
			} else if (viewId == R.id.etAge) {
				mgr.age = text;
			} else if (viewId == R.id.etMemo) {
				mgr.memo = text;
			}
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group is childless, so expanding shows nothing and getChildView only hands back
		// convertView.
		return 0;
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
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
