/*
 * Centered, cancelable dialog that shows an old price, a new price, an optional website row and a
 * confirm button. Views are looked up once in the constructor, so the text setters work any time
 * after construction. The confirm button only dismisses.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.shape.ViewShape;
import com.gf.rruu.utils.StringUtils;

public class ProductInfoDialog extends BaseDialog {
    private static int default_width = -2;
    private static int default_height = -2;

    private TextView tvOldPrice;
    private TextView tvNewPrice;
    private LinearLayout llWebSite;
    private TextView tvWebSite;
    private TextView tvOk;


    public ProductInfoDialog(Context context) {
        super(context, default_width, default_height, R.layout.dialog_product_info, R.style.DialogStyle2, Gravity.CENTER);
        setCancelable(true);
        initView();
    }

    private void initView() {
        tvOldPrice = (TextView)this.findViewById(R.id.tvOldPrice);
        tvNewPrice = (TextView)this.findViewById(R.id.tvNewPrice);
        llWebSite = (LinearLayout)this.findViewById(R.id.llWebSite);
        tvWebSite = (TextView)this.findViewById(R.id.tvWebSite);
        tvOk = (TextView)this.findViewById(R.id.tvOk);

        // Builds a rounded-rectangle drawable in opaque 0xFFFF3939 for the OK button. Its 2dp
        // corner radius is converted to pixels by DataMgr.
        Drawable bg = ViewShape.getRoundRectShapeDrawable(0xFFFF3939, DataMgr.dip2px(2.0F));
        // setBackground exists only from API 16 (JELLY_BEAN), so older devices get the same
        // drawable through setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tvOk.setBackground(bg);
        } else {
            tvOk.setBackgroundDrawable(bg);
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOldPriceText(String text)
    {
        tvOldPrice.setText(text);
    }

    public void setNewPriceText(String text)
    {
        tvNewPrice.setText(text);
    }

    /**
     * A null or empty text hides the whole website row with GONE, so the row takes no space. Any
     * other text shows the row and fills it.
     */
    public void setWebSiteText(String text)
    {
        if(StringUtils.isNotEmpty(text))
        {
            llWebSite.setVisibility(View.VISIBLE);
            tvWebSite.setText(text);
        }
        else
        {
            llWebSite.setVisibility(View.GONE);
        }
    }

    public void setOkText(String text)
    {
        tvOk.setText(text);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
