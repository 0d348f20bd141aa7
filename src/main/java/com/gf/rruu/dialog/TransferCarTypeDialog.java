/*
 * Centered list of car-type options that the caller supplies through setData after construction.
 * Tapping an enabled row reports it to the listener and closes the dialog. Tapping a disabled row
 * does nothing and leaves the dialog open.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.TransferCarTypeDialogAdapter;
import com.gf.rruu.bean.TransferDistSuitSubBean;

import java.util.List;

public class TransferCarTypeDialog extends BaseDialog {
    private static int default_width = -1;
    private static int default_height = -2;

    public TransferCarTypeListener listener;
    /**
     * Null until setData is called. The list has no adapter before then, so no row clicks can
     * arrive earlier.
     */
    private List<TransferDistSuitSubBean> dataList;

    private ListView listview;

    public interface TransferCarTypeListener
    {
        public void onSelected(TransferDistSuitSubBean value);
    }


    public TransferCarTypeDialog(Context context) {
        super(context, default_width, default_height, R.layout.dialog_transfer_cartype, R.style.DialogStyle2, Gravity.CENTER);
        setCancelable(true);
        initView();
    }

    private void initView() {
        listview = (ListView)this.findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // suit_enable must not be null, since equals is called on it. Any value other than
                // "1" counts as disabled.
                TransferDistSuitSubBean bean = dataList.get(position);
                // only enabled car types can be selected
                if (bean.suit_enable.equals("1")) {
                    if (TransferCarTypeDialog.this.listener != null) {
                        listener.onSelected(dataList.get(position));
                    }

                    dismiss();
                }
            }
        });
    }

    /**
     * Each call builds a fresh adapter and replaces the old one. dataList is updated first so
     * later clicks index the new list.
     */
    public void setData(List<TransferDistSuitSubBean> data)
    {
        this.dataList = data;
        TransferCarTypeDialogAdapter adapter = new TransferCarTypeDialogAdapter(context);
        adapter.setDataList(data);
        listview.setAdapter(adapter);
    }
}
