/*
 * Shows a centred, wrap-size help dialog with a title, a web view and a button that dismisses it.
 * After construction, callers fill it with setTitle, setBtnText, and either setURL or setHtml.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.gf.rruu.R;

/*
* 我的资金帮助对话框
*/
public class MyFundHelpDialog extends BaseDialog {
    private static int default_width = ViewGroup.LayoutParams.WRAP_CONTENT ;
    private static int default_height = ViewGroup.LayoutParams.WRAP_CONTENT;

    private TextView  title;
    private WebView  webview;
    private Button  btnOK;

    public MyFundHelpDialog(Context context) {
        super(context,default_width, default_height, R.layout.dialog_my_fund_help, R.style.DialogStyle2, Gravity.CENTER);
        // Back press or an outside touch also closes the dialog.
        this.setCancelable(true);
        initView();
    }

    private void initView() {
        title=(TextView)findViewById(R.id.title);
        webview=(WebView)findViewById(R.id.webview);
        btnOK=(Button)findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setURL(String url){
        webview.loadUrl(url);
    }

    public void setHtml(String html){
        // The HTML string is rendered with no base URL, as text/html in utf-8. Relative links in
        // it therefore have no base to resolve against.
        webview.loadDataWithBaseURL(null, html, "text/html", "utf-8",null);
    }

    public void setTitle(String str){
        title.setText(str);
    }
    public void setBtnText(String str){
        btnOK.setText(str);
    }

}
