/*
 * Shows a help dialog after a failed quick scan: a caller-supplied title and body, plus a fixed
 * sentence in which two phrases can be tapped. The constructor stores the caller's strings in
 * public fields and then builds the views, so the click handlers read those fields at tap time.
 * Tapping the customer-service phrase opens an Ntalker chat window, and tapping the hotline phrase
 * opens the dialer with HelpePhone. Either tap dismisses the dialog and sends one event id to both
 * Umeng and TalkingData, labelled with goodName.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.activity.ChatCustomActivity;
import com.gf.rruu.common.Consts;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.StringUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class FastScanCodeErrorDialog extends BaseDialog {

	private Context context;

	private ImageView ivClose;
	private TextView tvKefuHotLine;

	private TextView tvHelpTitle;
	private TextView tvHelpContent;

	/**
	 * Title and content are copied into their views once, in initView, so later changes to them do
	 * not show. HelpeKeFu, HelpePhone and goodName are read when a phrase is tapped, so changes
	 * made before the tap take effect.
	 */
	public String HelpeContent;
	public String HelpeKeFu;
	public String HelpePhone;
	public String HelpeTitle;
	public String goodName;

	private static int default_width = ViewGroup.LayoutParams.WRAP_CONTENT;// 默认宽?
	private static int default_height = ViewGroup.LayoutParams.WRAP_CONTENT;// 默认高?

	public FastScanCodeErrorDialog(Context context, String HelpeContent,
			String HelpeKeFu, String HelpePhone, String HelpeTitle,
			String goodName) {
		super(context, default_width, default_height, R.layout.dialog_fast_scan_error,
				R.style.DialogStyle2, Gravity.CENTER);
		this.context = context;
		this.HelpeContent = HelpeContent;
		this.HelpeKeFu = HelpeKeFu;
		this.HelpePhone = HelpePhone;
		this.HelpeTitle = HelpeTitle;
		this.goodName = goodName;
		this.setCancelable(true);
		// Runs only after every field is assigned, because it copies the title and content into
		// their views.
		initView();
	}

	private void initView() {

		ivClose = (ImageView) findViewById(R.id.ivClose);
		tvKefuHotLine = (TextView) findViewById(R.id.tvKefuHotLine);
		tvHelpTitle = (TextView) findViewById(R.id.tvHelpTitle);
		tvHelpContent = (TextView) findViewById(R.id.tvHelpContent);

		ivClose.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				FastScanCodeErrorDialog.this.dismiss();
			}

		});


		tvHelpTitle.setText(HelpeTitle);
		tvHelpContent.setText(HelpeContent);

		String text = "如果景区依然不让您参加行程，请联系客服，向我们反映，或拨打乐途境外求助热线 ";
		SpannableString spannableString = new SpannableString(text);
		// The span bounds come from this literal. The chat span covers the 4 characters of 联系客服
		// and the hotline span covers the 6 characters of 境外求助热线, so any edit to the sentence must
		// keep both phrases and the +4 and +6 offsets in step.
		int start = text.indexOf("联系客服");
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {

				String settingid = "";
				// A non-empty HelpeKeFu always wins, and an empty one falls back to
				// Consts.settingidafter; the group is always Consts.groupNameafter.
				if(StringUtils.isNotEmpty(HelpeKeFu)){
					settingid = HelpeKeFu;
				}else{
					settingid = Consts.settingidafter;
				}

				String groupName = Consts.groupNameafter;

				// A nonzero result means the chat window did not open; it is only logged, and the
				// dialog still closes and the events are still sent.
				int startChat = Ntalker.getInstance().startChat(context.getApplicationContext(), settingid, groupName, null, null,null,ChatCustomActivity.class);
				if(startChat != 0){
					Log.e("startChat", "打开聊窗失败，错误码:" + startChat);
				}

				FastScanCodeErrorDialog.this.dismiss();

				MobclickAgent.onEvent(context, "fast_code_kefu_click_event", DataMgr.getEventLabelMap(goodName));
				TCAgent.onEvent(context, "fast_code_kefu_click_event", "快捷扫码页联系客服", DataMgr.getEventLabelMap(goodName));

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// 链接文字使用固定颜色，不加下划线
				ds.setColor(context.getResources().getColor(R.color.orange_red));
				ds.setUnderlineText(false);
			}
		}, start, start+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		start = text.indexOf("境外求助热线");
		spannableString.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				// ACTION_DIAL only opens the dialer with the number filled in, so no call
				// permission is needed and the user places the call.
				Intent intentOut = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + HelpePhone));
				context.startActivity(intentOut);
				FastScanCodeErrorDialog.this.dismiss();

				MobclickAgent.onEvent(context, "fast_code_hotline_click_event", DataMgr.getEventLabelMap(goodName));
				TCAgent.onEvent(context, "fast_code_hotline_click_event", "快捷扫码页境外求助热线", DataMgr.getEventLabelMap(goodName));

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// 链接文字使用固定颜色，不加下划线
				ds.setColor(context.getResources().getColor(R.color.orange_red));
				ds.setUnderlineText(false);
			}
		}, start, start +6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Without LinkMovementMethod the ClickableSpans are drawn but never receive taps; the
		// transparent highlight hides the background that would otherwise flash on the tapped
		// phrase.
		tvKefuHotLine.setMovementMethod(LinkMovementMethod.getInstance());
		tvKefuHotLine.setText(spannableString);
		tvKefuHotLine.setHighlightColor(context.getResources().getColor(
				R.color.transparent));

	}

	/**
	 * 去除超链接的下划线
	 */
	private class NoUnderLineSpan extends UnderlineSpan {
		private int CREATOR;

		/**
		 * Paints the text in the same orange-red without an underline, matching the
		 * updateDrawState of the two clickable spans.
		 */
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(R.color.orange_red));
			ds.setUnderlineText(false);

		}
	}
}
