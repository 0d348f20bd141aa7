/*
 * A centered, cancelable dialog that lists five phone numbers, each in its own clickable row.
 * Tapping a row opens the system dialer with the number shown in that row's text view filled in,
 * then closes the dialog. The constructor hands the layout and style to BaseDialog, then looks up
 * the views and gives each row a listener that carries the row's layout id. The click handler
 * switches on that stored id, not on the clicked view, so each case must read the text view that
 * belongs to the same row.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;

public class kefuPhoneDialog extends BaseDialog {

	/**
	 * Both dimensions wrap their content and are passed to the base constructor.
	 */
	private static int default_width = LayoutParams.WRAP_CONTENT;
	private static int default_height = LayoutParams.WRAP_CONTENT;
	/**
	 * Context from which the dialer intent is started.
	 */
	private Context mContext;

	private TextView tvPhoneZh;
	private TextView tvPhoneOut;
	private TextView tvPhoneAo;
	private TextView tvPhoneXin;
	private TextView tvPhoneUsa;
	private LinearLayout llPhoneZh;
	private LinearLayout llPhoneOut;
	private LinearLayout llPhoneAo;
	private LinearLayout llPhoneXin;
	private LinearLayout llPhoneUsa;

	public kefuPhoneDialog(Context context) {
		super(context, default_width, default_height, R.layout.dialog_kefu_phone, R.style.DialogStyle2, Gravity.CENTER);
		setCancelable(true);
		this.mContext = context;
		// initView looks up views from the layout that the base constructor receives, so it runs
		// only after super.
		initView();
	}

	private void initView() {
		tvPhoneZh = (TextView) findViewById(R.id.tvPhoneZh);
		tvPhoneOut = (TextView) findViewById(R.id.tvPhoneOut);
		tvPhoneAo = (TextView) findViewById(R.id.tvPhoneAo);
		tvPhoneXin = (TextView) findViewById(R.id.tvPhoneXin);
		tvPhoneUsa = (TextView) findViewById(R.id.tvPhoneUsa);
		llPhoneZh = (LinearLayout) findViewById(R.id.llPhoneZh);
		llPhoneOut = (LinearLayout) findViewById(R.id.llPhoneOut);
		llPhoneAo = (LinearLayout) findViewById(R.id.llPhoneAo);
		llPhoneXin = (LinearLayout) findViewById(R.id.llPhoneXin);
		llPhoneUsa = (LinearLayout) findViewById(R.id.llPhoneUsa);
		// Each listener is given its own row's id; pairing a row with another row's id would dial
		// the wrong number.
		llPhoneZh.setOnClickListener(new onItemClick(R.id.llPhoneZh));
		llPhoneOut.setOnClickListener(new onItemClick(R.id.llPhoneOut));
		llPhoneAo.setOnClickListener(new onItemClick(R.id.llPhoneAo));
		llPhoneXin.setOnClickListener(new onItemClick(R.id.llPhoneXin));
		llPhoneUsa.setOnClickListener(new onItemClick(R.id.llPhoneUsa));
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Non-static inner class, so it can read the enclosing dialog's text views and call its
	 * dismiss.
	 */
	public class onItemClick implements View.OnClickListener {
		private int itemId;

		public onItemClick(int id) {
			this.itemId = id;
		}

		@Override
		public void onClick(View v) {
			// The stored id picks the row; an id outside the five cases does nothing.
			switch (itemId) {
			case R.id.llPhoneZh:
				// The DIAL action only opens the dialer with the number entered and places no
				// call. The text is read at click time, so a row showing "123" yields the URI
				// "tel:123".
				Intent intentZh = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + tvPhoneZh.getText().toString()));
				mContext.startActivity(intentZh);
				// The dialog closes only after the dialer has been launched.
				dismiss();
				break;

			case R.id.llPhoneOut:
				Intent intentOut = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + tvPhoneOut.getText().toString()));
				mContext.startActivity(intentOut);
				dismiss();
				break;

			case R.id.llPhoneAo:
				Intent intentAo = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + tvPhoneAo.getText().toString()));
				mContext.startActivity(intentAo);
				dismiss();
				break;

			case R.id.llPhoneXin:
				Intent intentXin = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + tvPhoneXin.getText().toString()));
				mContext.startActivity(intentXin);
				dismiss();
				break;

			case R.id.llPhoneUsa:
				Intent intentUsa = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + tvPhoneUsa.getText().toString()));
				mContext.startActivity(intentUsa);
				dismiss();
				break;

			default:
				break;
			}
		}

	}
}
