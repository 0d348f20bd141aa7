/*
 * Bottom sheet holding a single wheel picker over a list of strings, with the given text passed in
 * as the initial selection. Tapping OK reports the picked string to the public listener and closes
 * the dialog. The listener field is read at click time, so it can be assigned after construction.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.view.CCPickerView;

import java.util.List;

public class ProductOrderConfirmWheelDialog extends BaseDialog {
    private static int default_width = -1;
    private static int default_height = -2;

    private List<String> dataList;
    private String selectedText;

    public interface ProductOrderConfirmWheelDialogListener
    {
        public void onOK(String value);
    }

    /**
     * Optional; when it is null, OK only dismisses.
     */
    public ProductOrderConfirmWheelDialogListener listener;

    public ProductOrderConfirmWheelDialog(Context context, List<String> data, String selectedText) {
        super(context, default_width, default_height, R.layout.dialog_product_order_confirm_text_wheel, R.style.DialogStyle2, Gravity.BOTTOM);
        this.dataList = data;
        this.selectedText = selectedText;
        setCancelable(true);
        initView();
    }

    private void initView() {
        // With a null or empty list nothing is wired up: the picker is not initialised and tvOK
        // gets no click handler.
        if(CollectionUtils.isEmpty(dataList))
        {
            return;
        }

        TextView tvOK = (TextView)this.findViewById(R.id.tvOK);
        final CCPickerView picker = (CCPickerView)this.findViewById(R.id.wheel);
        picker.initPicker(dataList, selectedText);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                {
                    // The value is read from the picker at click time, so it is the wheel position
                    // when OK is tapped, not necessarily the initial selectedText.
                    listener.onOK(picker.getSelectedItem());
                }

                dismiss();
            }
        });
    }

    private int sp2px(float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

}
