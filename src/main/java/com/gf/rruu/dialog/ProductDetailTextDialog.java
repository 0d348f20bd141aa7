/*
 * Shows a title and body text in a bottom dialog at full width and content height. The close icon
 * or the back key closes it.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;

/**
 * 产品详情里的说明文字（基金、APP专享、游记返现、微信砍价等），从底部弹出，标题加正文
 */
public class ProductDetailTextDialog extends BaseDialog {
	/**
	 * -1 and -2 are LayoutParams.MATCH_PARENT and WRAP_CONTENT, and BaseDialog passes non-positive
	 * sizes through unscaled.
	 */
	private static int default_width = -1;
	private static int default_height = -2;

	public ProductDetailTextDialog(Context context, String title, String content) {
		super(context, default_width, default_height, R.layout.dialog_product_detail_text, R.style.DialogStyle2, Gravity.BOTTOM);
		setCancelable(true);
		((TextView) findViewById(R.id.tvTitle)).setText(title);
		((TextView) findViewById(R.id.tvContent)).setText(content);
		ImageView ivClose = (ImageView) findViewById(R.id.ivClose);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
