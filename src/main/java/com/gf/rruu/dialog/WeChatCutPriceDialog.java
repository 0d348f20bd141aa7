/*
 * Shows a non-cancelable promo dialog with two exits. The button reports onClick and the close
 * icon reports onClose to the optional listener, and both then dismiss. Because back and outside
 * taps do not cancel it, the user closes it through these two views.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.gf.rruu.R;

public class WeChatCutPriceDialog extends BaseDialog 
{
	private static int default_width = LayoutParams.WRAP_CONTENT; 
	private static int default_height = LayoutParams.WRAP_CONTENT;
	private Button btnWeChatCutPrice;
	
	public interface WeChatCutPriceDialogListener
	{
		public void onClose();
		public void onClick();
	}
	
	public WeChatCutPriceDialogListener listener;
	
	public WeChatCutPriceDialog(Context context )
	{
		super(context, default_width, default_height, R.layout.dialog_wechat_cut_price, R.style.DialogStyle2, Gravity.CENTER);
		
		setCancelable(false);		
		initView();
	}
	
	private void initView()
	{
		btnWeChatCutPrice = (Button)findViewById(R.id.btnWeChatCutPrice);
		btnWeChatCutPrice.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// The listener is called before dismiss, and a missing listener still lets the
				// dialog close.
				if (listener != null)
				{
					listener.onClick();
				}
				dismiss();
			}
		});
		
		findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.onClose();
				}
				dismiss();
			}
		});
	}
	
}
