/*
 * Bottom sheet listing add-on products bought together with the current one, plus a hint built
 * from the purchase percentage. The adapter is given the same dataList. The OK handler checks each
 * item's t_buy_count against its limits before passing the whole list to okListener and closing.
 * Cancel only dismisses.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.ProductSuitSpecialDialogAdapter;
import com.gf.rruu.bean.ProductSuitBean;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;

import java.util.List;

/**
 * 功能描述：结伴加价购商品列表
 */
public class ProductSuitSpecialDialog extends BaseDialog {
    private static int default_width = -1;
    private static int default_height = -2;

    private List<ProductSuitBean.ProductSuitDetailBean> dataList;
    private String percent;

    private ListView listview;
    private TextView tvCancel;
    private TextView tvHint;
    private Button btnOK;

    public interface ProductSuitSpecialDialogListener
    {
        public void onOK(List<ProductSuitBean.ProductSuitDetailBean> list);
    }

    /**
     * Must be set for OK to do anything: when it is null, a tap neither validates, reports nor
     * dismisses.
     */
    public ProductSuitSpecialDialogListener okListener;

    public ProductSuitSpecialDialog(Context context, List<ProductSuitBean.ProductSuitDetailBean> collection, String percent) {
        super(context, default_width, default_height, R.layout.dialog_product_suit_special, R.style.DialogStyle2, Gravity.BOTTOM);
        dataList = collection;
        this.percent = percent;
        setCancelable(true);
        initView();
    }

    private void initView() {
        listview = (ListView)this.findViewById(R.id.listview);
        tvCancel = (TextView)this.findViewById(R.id.tvCancel);
        tvHint = (TextView)this.findViewById(R.id.tvHint);
        btnOK = (Button)this.findViewById(R.id.btnOK);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(okListener != null)
                {
                    String msg = null;
                    // Only items with a positive count are checked, and the first failing item
                    // wins: the loop breaks and that item's message is shown. For example, a count
                    // of 1 with min_buy "2" yields the minimum-purchase message naming 2.
                    for(ProductSuitBean.ProductSuitDetailBean bean : dataList)
                    {
                        if(bean.t_buy_count > 0)
                        {
                            // min_buy, max_buy, norm_type and norm_num must hold integer text,
                            // since Integer.parseInt throws NumberFormatException otherwise.
                            if(bean.t_buy_count < Integer.parseInt(bean.min_buy))
                            {
                                msg = "\"" + bean.norm_name + "\"最少需要购买" + bean.min_buy + "份";
                                break;
                            }
                            else if(Integer.parseInt(bean.max_buy) > 0 && bean.t_buy_count > Integer.parseInt(bean.max_buy))
                            {
                                msg = "\"" + bean.norm_name + "\"最多能购买" + bean.max_buy + "份";
                                break;
                            }
                            else if(Integer.parseInt(bean.norm_type) > 0 && bean.t_buy_count > Integer.parseInt(bean.norm_num))
                            {
                                msg = "\"" + bean.norm_name + "\"最多能购买" + bean.norm_num + "份";
                                break;
                            }
                        }
                    }

                    // Any message means a check failed: a toast is shown and the dialog stays open
                    // so counts can be adjusted.
                    if(StringUtils.isNotEmpty(msg))
                    {
                        ToastUtils.show(context, msg);
                        return;
                    }

                    // Passes the same list instance given to the constructor and the adapter,
                    // without copying it.
                    okListener.onOK(dataList);
                    dismiss();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ProductSuitSpecialDialogAdapter adapter = new ProductSuitSpecialDialogAdapter(context);
        adapter.setDataList(dataList);
        listview.setAdapter(adapter);
        // percent is inserted as given and followed by a percent sign, so "30" reads as 30%.
        tvHint.setText("购买此产品的" + percent + "%用户同时会购买以上产品");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
