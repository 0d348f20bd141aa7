/*
 * Shows a bottom-anchored, cancelable list of recommended labels for a product, with a close icon.
 * The constructor stores the list and context and then builds the views. setNewData later swaps
 * the list inside the existing adapter without recreating the dialog.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.ProductDetailTagAdapter;
import com.gf.rruu.bean.ProductDetailBean;

import java.util.List;

public class ProductDetailTagDialog extends BaseDialog {
    private static int default_width = -1;
    private static int default_height = -2;

    private List<ProductDetailBean.RecomLabelsBean> dataList;
    private Context ctx;

    private ListView listview;
    private ProductDetailTagAdapter adapter;
    private ImageView ivClose;

    /**
     * dataList and ctx must be assigned before initView runs, because initView builds the adapter
     * from both fields.
     */
    public ProductDetailTagDialog(Context context, List<ProductDetailBean.RecomLabelsBean> dataList) {
        super(context, default_width, default_height, R.layout.dialog_product_detail_tag, R.style.DialogStyle2, Gravity.BOTTOM);
        this.dataList = dataList;
        this.ctx = context;
        setCancelable(true);
        initView();
    }

    /**
     * Relies on the adapter that initView creates, which the constructor guarantees. The field is
     * updated too, so it stays the same list the adapter shows.
     */
    public void setNewData(List<ProductDetailBean.RecomLabelsBean> dataList)
    {
        this.dataList = dataList;
        adapter.setNewData(dataList);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        listview = (ListView)this.findViewById(R.id.listview);
        ivClose = (ImageView)this.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter = new ProductDetailTagAdapter(ctx, dataList);
        listview.setAdapter(adapter);
    }
}
