/*
 * Shows a cancelable dialog with a title, a body text and one button that dismisses it. The views
 * are looked up in the constructor, so the caller can set the texts through setTitle, setContent
 * and setBtnText at any time after construction, either before or after the dialog is shown.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gf.rruu.R;

public class HelpTextDialog extends BaseDialog {
    private static int default_width = ViewGroup.LayoutParams.WRAP_CONTENT;// 默认宽?
    private static int default_height = ViewGroup.LayoutParams.WRAP_CONTENT;// 默认高?
    private TextView title, tvContent;
    private Button btnOK;

    public HelpTextDialog(Context context) {
        super(context, default_width, default_height, R.layout.dialog_help_text,
                R.style.DialogStyle2, Gravity.CENTER);

        this.setCancelable(true);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        tvContent = (TextView) findViewById(R.id.tvContent);
        btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

    }

    @Override
    public void onDetachedFromWindow() {


        super.onDetachedFromWindow();
    }



    /**
     * Overloads Dialog's setTitle(CharSequence): a String argument resolves to this method and
     * writes into the layout's title view, not the window title.
     */
    public void setTitle(String text){
        title.setText(text);
    }


    public void setContent(String text){
        tvContent.setText(text);
    }

    public void setBtnText(String text){
        btnOK.setText(text);
    }
}
