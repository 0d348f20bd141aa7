/*
 * Centered, cancelable list of destination places with an optional title. The caller fills it
 * through setData after construction. Tapping any row reports that place to the listener and
 * closes the dialog.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.TransferDistDialogAdapter;
import com.gf.rruu.bean.TransferDistPlaceBean;
import com.gf.rruu.utils.StringUtils;

import java.util.List;

public class TransferDistnationDialog extends BaseDialog {
    private static int default_width = -1;
    private static int default_height = -2;

    public SelectListener listener;
    /**
     * Set only by setData; row clicks index into it by position.
     */
    private List<TransferDistPlaceBean> dataList;

    private ListView listview;
    private TextView tvTitle;

    public interface SelectListener
    {
        public void onSelected(TransferDistPlaceBean value);
    }


    public TransferDistnationDialog(Context context) {
        super(context, default_width, default_height, R.layout.dialog_transfer_distination, R.style.DialogStyle2, Gravity.CENTER);
        setCancelable(true);
        initView();
    }

    private void initView() {
        listview = (ListView)this.findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap closes the dialog, whether or not a listener is set.
                if(listener != null)
                {
                    listener.onSelected(dataList.get(position));
                }

                dismiss();
            }
        });

        tvTitle = (TextView)this.findViewById(R.id.tvTitle);
    }

    /**
     * Null or empty text is ignored, keeping the title already shown.
     */
    public void setTitle(String text)
    {
        if(StringUtils.isNotEmpty(text))
        {
            tvTitle.setText(text);
        }
    }

    public void setData(List<TransferDistPlaceBean> data)
    {
        // Replaces the adapter on every call. dataList is set first so positions from later clicks
        // refer to the new list.
        this.dataList = data;
        TransferDistDialogAdapter adapter = new TransferDistDialogAdapter(context);
        adapter.setDataList(data);
        listview.setAdapter(adapter);
    }
}
