/*
 * Shows one CertInfoProductBean as a list of exactly four rows: a header with the certificate
 * code, print flag, reminder and instructions; the order's base details; the customer-service
 * phone numbers; and a row of operation buttons. getItemViewType maps each position to an
 * IndexType constant. getView branches on that constant, inflates the matching layout once and
 * caches its child views in a static holder kept as the view's tag. The bean is shared by every
 * row and by the click listeners, which open CertInfoShowActivity with a title and HTML text, or
 * open the dialer.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.CertInfoShowActivity;
import com.gf.rruu.bean.CertInfoProductBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CertInfoProductAdapter extends BaseAdapter {

	/**
	 * Single bean behind all four rows; the anonymous listeners read this field when clicked, so
	 * they see whatever bean was set last, not the one present at bind time.
	 */
	private CertInfoProductBean data;
	private Context ctx;

	public CertInfoProductAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Does not notify observers; a caller that sets data after the list is attached must call
	 * notifyDataSetChanged itself.
	 */
	public void setDataList(CertInfoProductBean data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// The row count is fixed at four whatever the bean holds, and zero while no bean is set,
		// so getView never runs with null data.
		return data == null ? 0 : 4;
	}

	@Override
	public Object getItem(int arg0) {
		// Rows are identified only by position; no item object is exposed.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0, and any position outside 1 to 3, falls through to Top; for example position
		// 2 gives Service.
		return position == 1 ? IndexType.BaseInfo : position == 2 ? IndexType.Service
				: position == 3 ? IndexType.Operation : IndexType.Top;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of IndexType values so the list keeps a separate recycle pool per
		// type and the holder casts in getView cannot mismatch.
		return 4;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == IndexType.Top) {
			// A fresh holder is built on each call but is replaced by the cached one when a
			// recycled view is passed in.
			CertInfoTopHolder holder = new CertInfoTopHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_cert_info_product_top, null);
				holder.tvCertNumber = (TextView) convertView.findViewById(R.id.tvCertNumber);
				holder.tvCertPrint = (TextView) convertView.findViewById(R.id.tvCertPrint);
				holder.tvCertRemind = (TextView) convertView.findViewById(R.id.tvCertRemind);
				holder.tvCertInstructions = (TextView) convertView.findViewById(R.id.tvCertInstructions);
				holder.rlCertRemind = (RelativeLayout) convertView.findViewById(R.id.rlCertRemind);
				holder.rlCertInstructions = (RelativeLayout) convertView.findViewById(R.id.rlCertInstructions);
				holder.llCertConfirmInfo = (LinearLayout) convertView.findViewById(R.id.llCertConfirmInfo);

				// Caching the holder lets a recycled view of the same type skip all findViewById
				// lookups.
				convertView.setTag(holder);
			} else {
				holder = (CertInfoTopHolder) convertView.getTag();
			}

			// Confirm rows are rebuilt on every bind. A recycled view drops the rows it already
			// holds before the current ones are added.
			holder.llCertConfirmInfo.removeAllViews();
			// One inflated row per OrderConfirm entry; each side shows only the first string of
			// its list, and an empty list leaves that side with the layout's default text.
			for (CertInfoProductBean.OrderConfirm orderConfirm : data.order_confirm) {
				View section = LayoutInflater.from(ctx).inflate(R.layout.item_cert_info_product_confirm, null);

				TextView tvCertLeft = (TextView) section.findViewById(R.id.tvCertLeft);
				TextView tvCertRight = (TextView) section.findViewById(R.id.tvCertRight);
				if (orderConfirm.confirm_left.size() > 0) {
					tvCertLeft.setText(orderConfirm.confirm_left.get(0));
				}
				if (orderConfirm.confirm_right.size() > 0) {
					tvCertRight.setText(orderConfirm.confirm_right.get(0));
				}
				holder.llCertConfirmInfo.addView(section);
			}

			holder.tvCertNumber.setText(data.rruu_code);
			// Exact, case-sensitive match: only the string "True" picks the first label, so "true"
			// or any other value shows the second.
			if (data.order_print.equals("True")) {
				holder.tvCertPrint.setText("是");
			} else {
				holder.tvCertPrint.setText("否");
			}
			// The view shows rendered HTML, while the click handler passes the raw HTML string to
			// the detail screen.
			holder.tvCertRemind.setText(Html.fromHtml(data.order_hint));
			// Only the first order_desc entry is used, both here and in the instructions click
			// handler.
			holder.tvCertInstructions.setText(Html.fromHtml(data.order_desc.get(0).value));

			// Listeners are set again on every bind, replacing those from the view's previous use.
			holder.rlCertRemind.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putString("title", "重要提醒");
					bundle.putString("info", data.order_hint);
					UIHelper.startActivity(ctx, CertInfoShowActivity.class, bundle);
				}
			});
			holder.rlCertInstructions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putString("title", "产品说明");
					bundle.putString("info", data.order_desc.get(0).value);
					UIHelper.startActivity(ctx, CertInfoShowActivity.class, bundle);
				}
			});
		} else if (type == IndexType.BaseInfo) {
			CertInfoBaseHolder holder = new CertInfoBaseHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_cert_info_product_base, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvAttractionsPhone = (TextView) convertView.findViewById(R.id.tvAttractionsPhone);
				holder.tvNorms = (TextView) convertView.findViewById(R.id.tvNorms);
				holder.tvTravelDate = (TextView) convertView.findViewById(R.id.tvTravelDate);
				holder.tvContact = (TextView) convertView.findViewById(R.id.tvContact);
				holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
				holder.tvOrderAttachs = (TextView) convertView.findViewById(R.id.tvOrderAttachs);
				holder.rlCertCollection = (RelativeLayout) convertView.findViewById(R.id.rlCertCollection);
				holder.rlCertAttractions = (RelativeLayout) convertView.findViewById(R.id.rlCertAttractions);
				holder.rlCertAttractionsPhone = (RelativeLayout) convertView.findViewById(R.id.rlCertAttractionsPhone);
				convertView.setTag(holder);
			} else {
				holder = (CertInfoBaseHolder) convertView.getTag();
			}

			// ImageLoader fetches the image asynchronously using the shared display options from
			// DataMgr.
			ImageLoader.getInstance().displayImage(data.order_info.ViewImage, holder.ivPicture, DataMgr.options);
			holder.tvTitle.setText(data.order_info.Title);
			holder.tvAttractionsPhone.setText(data.order_info.Supplier_Phone);
			holder.tvTravelDate.setText(data.order_info.TravelDate);

			// Only the first norm is shown as title, "X", then count; a title of "Adult" with
			// count 2 shows "AdultX2". With no norms the view's current text is left as it is.
			if (data.order_norms.size() > 0) {
				holder.tvNorms.setText(data.order_norms.get(0).NormTitle + "X" + data.order_norms.get(0).NormNumber);
			}

			// Three lines: contact name; main phone, a space and the second phone; email.
			holder.tvContact.setText(data.order_info.ContactName + "\n" + data.order_info.ContactPhone + " "
					+ data.order_info.ContactPhoneOut + "\n" + data.order_info.ContactEmail);

			// Each attachment adds "memo1 memo2" plus a newline, so two attachments give two lines
			// with a trailing newline, and an empty list gives empty text.
			String orderAttachs = "";
			for (int i = 0; i < data.order_attachs.size(); i++) {
				orderAttachs += data.order_attachs.get(i).AttachMemo1 + " " + data.order_attachs.get(i).AttachMemo2
						+ "\n";
			}
			holder.tvOrderAttachs.setText(orderAttachs);

			holder.rlCertCollection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
			holder.rlCertAttractions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
			holder.rlCertAttractionsPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// ACTION_DIAL only opens the dialer with the number filled in, without placing
					// the call, so no call permission is needed.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
							+ data.order_info.Supplier_Phone));
					ctx.startActivity(intent);
				}
			});
		} else if (type == IndexType.Service) {
			CertInfoServiceHolder holder = new CertInfoServiceHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_cert_info_product_service, null);
				holder.tvServiceZhPhone = (TextView) convertView.findViewById(R.id.tvServiceZhPhone);
				holder.tvServiceAoPhone = (TextView) convertView.findViewById(R.id.tvServiceAoPhone);
				holder.rlCertServiceZh = (RelativeLayout) convertView.findViewById(R.id.rlCertServiceZh);
				holder.rlCertServiceAo = (RelativeLayout) convertView.findViewById(R.id.rlCertServiceAo);
				holder.rlCertServiceOnline = (RelativeLayout) convertView.findViewById(R.id.rlCertServiceOnline);
				convertView.setTag(holder);
			} else {
				holder = (CertInfoServiceHolder) convertView.getTag();
			}

			// The two service numbers are shown as text and also dialed by their own rows'
			// listeners.
			holder.tvServiceZhPhone.setText(data.order_info.Kefu_China);
			holder.tvServiceAoPhone.setText(data.order_info.Kefu_Foreign);
			holder.rlCertServiceZh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.order_info.Kefu_China));
					ctx.startActivity(intent);
				}
			});
			holder.rlCertServiceAo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.order_info.Kefu_Foreign));
					ctx.startActivity(intent);
				}
			});
			holder.rlCertServiceOnline.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
		} else if (type == IndexType.Operation) {
			// The operation row carries no bean data; it only binds click listeners.
			CertInfoOperationHolder holder = new CertInfoOperationHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_cert_info_product_operation, null);
				holder.rlCertShare = (RelativeLayout) convertView.findViewById(R.id.rlCertShare);
				holder.rlCertAddCalendar = (RelativeLayout) convertView.findViewById(R.id.rlCertAddCalendar);
				holder.rlCertPrint = (RelativeLayout) convertView.findViewById(R.id.rlCertPrint);
				holder.rlCertSavePhoto = (RelativeLayout) convertView.findViewById(R.id.rlCertSavePhoto);
				convertView.setTag(holder);
			} else {
				holder = (CertInfoOperationHolder) convertView.getTag();
			}

			holder.rlCertShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
		}

		// getItemViewType yields only the four constants, so exactly one branch runs and
		// convertView is non-null here.
		return convertView;
	}

	/**
	 * Per-type holders hold child views found once per inflated layout.
	 */
	static class CertInfoTopHolder {
		TextView tvCertNumber, tvCertPrint, tvCertRemind, tvCertInstructions;
		RelativeLayout rlCertRemind, rlCertInstructions;
		LinearLayout llCertConfirmInfo;
	}

	static class CertInfoBaseHolder {
		TextView tvTitle, tvAttractionsPhone, tvNorms, tvTravelDate, tvContact, tvOrderAttachs;
		ImageView ivPicture;
		RelativeLayout rlCertCollection, rlCertAttractions, rlCertAttractionsPhone;
	}

	static class CertInfoServiceHolder {
		TextView tvServiceZhPhone, tvServiceAoPhone;
		RelativeLayout rlCertServiceZh, rlCertServiceAo, rlCertServiceOnline;
	}

	static class CertInfoOperationHolder {
		RelativeLayout rlCertShare, rlCertAddCalendar, rlCertPrint, rlCertSavePhoto;
	}

	/**
	 * Constants serve both as positions and as view types, so they must stay within 0 to
	 * getViewTypeCount minus one.
	 */
	public interface IndexType {
		int Top = 0;
		int BaseInfo = 1;
		int Service = 2;
		int Operation = 3;
	}
}
