/*
 * Bottom sheet listing car-type sub-categories from the given collection. OK hands that same list
 * back to okListener and closes; Cancel only closes. The list instance is shared with the adapter,
 * so the callback receives whatever state the items hold when OK is tapped.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.TransferCartypeSuitDialogAdapter;
import com.gf.rruu.bean.TransferDistSuitSubCategoryBean;

import java.util.List;

public class TransferCartypeSuitDialog extends BaseDialog {
    private static int default_width = -1;
    private static int default_height = -2;

    private List<TransferDistSuitSubCategoryBean> dataList;

    private ListView listview;
    private TextView tvCancel;
    private Button btnOK;

    public interface TransferCartypeSuitDialogListener
    {
        public void onOK(List<TransferDistSuitSubCategoryBean> list);
    }

    /**
     * Optional and read at click time; OK dismisses whether or not it is set.
     */
    public TransferCartypeSuitDialogListener okListener;

    public TransferCartypeSuitDialog(Context context, List<TransferDistSuitSubCategoryBean> collection) {
        super(context, default_width, default_height, R.layout.dialog_transfer_cartype_suit, R.style.DialogStyle2, Gravity.BOTTOM);
        // Stored before initView, because the adapter is created there from this field.
        dataList = collection;
        setCancelable(true);
        initView();
    }

    private void initView() {
        listview = (ListView)this.findViewById(R.id.listview);
        tvCancel = (TextView)this.findViewById(R.id.tvCancel);
        btnOK = (Button)this.findViewById(R.id.btnOK);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(okListener != null)
                {
                    // No checking or copying happens here; the callback gets the constructor's
                    // list instance.
                    okListener.onOK(dataList);
                }

                dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TransferCartypeSuitDialogAdapter adapter = new TransferCartypeSuitDialogAdapter(context);
        adapter.setDataList(dataList);
        listview.setAdapter(adapter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
