/*
 * Shows a centred grid of countries and passes the tapped country to the listener before closing.
 * A tap at the position just past the end of dataList reports null instead of a country. The
 * dialog cannot be cancelled, so it closes only through the close icon or a tapped grid item.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.MainBookingChooseCountryDialogAdapter;
import com.gf.rruu.bean.CountryHomeDataBean;
import com.gf.rruu.bean.CountryHomeDataBean.CountryHomeDataCountryBean;

import java.util.List;

public class MainBookingChooseCountryDialog extends BaseDialog {
	
	private static int default_width = LayoutParams.WRAP_CONTENT;//默认宽度 
	private static int default_height = LayoutParams.WRAP_CONTENT;//默认高度
	
	private ImageView ivClose;
	private GridView gridview;
	private List<CountryHomeDataCountryBean> dataList;
	
	public MainBookingChooseCountryDialog(Context context, List<CountryHomeDataBean.CountryHomeDataCountryBean> dataList) {
		super(context, default_width, default_height, R.layout.dialog_main_booking_choose_country, R.style.DialogStyle2, Gravity.CENTER);
		// Not cancelable, so the back key does not close it. Only ivClose and a tapped grid item
		// close it.
		this.setCancelable(false);
		this.dataList = dataList;
		initView();
	}

	private void initView() {
		ivClose = (ImageView) findViewById(R.id.ivClose);
		gridview = (GridView) findViewById(R.id.gridview);
		
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainBookingChooseCountryDialog.this.dismiss();
			}
		});
		
		MainBookingChooseCountryDialogAdapter adapter = new MainBookingChooseCountryDialogAdapter(context);
		adapter.setDataList(dataList);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With 4 countries, positions 0 to 3 map to items in dataList and position 4
				// reports null.
				if(listener != null) {
					if(position == dataList.size()) {	//列表之后的额外一项，不对应国家
						listener.callback(null);
					}else {
						CountryHomeDataCountryBean bean = dataList.get(position);
						listener.callback(bean);
					}
				}
				// The dialog closes even when no listener is set.
				MainBookingChooseCountryDialog.this.dismiss();
			}
		});
	}
	
	//-----------------------------------------------------------------------------------------
	public MainBookingChooseCountryDialogListener listener;
	/**
	 * bean is null when the cell past the end of the country list was tapped.
	 */
	public interface MainBookingChooseCountryDialogListener {
		public void callback(CountryHomeDataCountryBean bean);
	}
	//-----------------------------------------------------------------------------------------
}
