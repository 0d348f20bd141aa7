/*
 * Builds an order's extra-information form from an OrderAffixInfoBean. Each entry in
 * orderinfo.inputs becomes one list row: a vertical LinearLayout with a header showing the input's
 * title, followed by one sub-view per attach field of the input's first names entry. Radio and
 * select fields open a ProductOrderConfirmWheelDialog and store the chosen value in default1. Text
 * and weight fields write their trimmed text back into default1 through InputTextChangeListener.
 * The beans therefore hold all form state, and each getView call builds a new row from them
 * instead of reusing the recycled view.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.OrderAffixAttachBean;
import com.gf.rruu.bean.OrderAffixInfoBean;
import com.gf.rruu.bean.OrderAffixInputBean;
import com.gf.rruu.dialog.ProductOrderConfirmWheelDialog;
import com.gf.rruu.mgr.ProductOrderMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;

import java.util.List;

public class OrderAffixInfoAdapter extends BaseAdapter {

	private Context ctx;
	private OrderAffixInfoBean dataBean;
	public EditText enEditText;
	private ProductOrderMgr mgr;

	public OrderAffixInfoAdapter(Context ctx, OrderAffixInfoBean dataBean) {
		this.ctx = ctx;
		this.dataBean = dataBean;
		mgr = ProductOrderMgr.shareInstance();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// The count is the number of inputs, or zero when there are none. dataBean and its
		// orderinfo must be non-null.
		int count = 0;
		if (CollectionUtils.isNotEmpty(dataBean.orderinfo.inputs))
			count +=dataBean.orderinfo.inputs.size();
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		if (CollectionUtils.isNotEmpty(dataBean.orderinfo.inputs))
			return ItemType.Input;
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(final int position, View tempView, ViewGroup parent) {
		int type = getItemViewType(position);
		if(type == ItemType.Input){
			// A fresh container is built on every call and replaces the recycled view. Any values
			// shown come back from the beans, not from old views.
			LinearLayout llContainer = new LinearLayout(ctx);
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			llContainer.setOrientation(LinearLayout.VERTICAL);
			llContainer.setLayoutParams(p);
			tempView = llContainer;
			final OrderAffixInputBean inputBean = dataBean.orderinfo.inputs.get(position);
			View header = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_order_confirm_input_header, parent, false);
			TextView tvHeadTitle = (TextView) header.findViewById(R.id.tvHeadTitle);
			tvHeadTitle.setText(inputBean.title);
			llContainer.addView(header);
			// Only the first names entry is used, so names must hold at least one element.
			final List<OrderAffixAttachBean> attachList = inputBean.names.get(0).attach;
			if(CollectionUtils.isNotEmpty(attachList)){
				// index counts every attach field, including types no branch handles. It therefore
				// matches the field's list position, which the last-item check and
				// InputTextChangeListener both depend on.
				int index = 0;
				for(final OrderAffixAttachBean attachBean : attachList){
					if(attachBean.type.equals("radio") || attachBean.type.equals("select")){
						View view = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_order_confirm_input_radio, parent, false);
						llContainer.addView(view);
						final TextView tvAttachName = (TextView) view.findViewById(R.id.tvAttachName);
						View spliteLine = view.findViewById(R.id.spliteLine);
						view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								// The dialog gets the field's values and t_value. The listener is
								// attached right after show, before any user choice, and onOK
								// writes the choice into the bean and onto the label.
								ProductOrderConfirmWheelDialog dialog = new ProductOrderConfirmWheelDialog(ctx, attachBean.values, attachBean.t_value);
								dialog.show();
								dialog.listener = new ProductOrderConfirmWheelDialog.ProductOrderConfirmWheelDialogListener(){

									@Override
									public void onOK(String value) {
										attachBean.default1 = value;
										tvAttachName.setText(attachBean.default1);
									}};
							}
						});
						// Shows the chosen value if there is one, otherwise the field name as a
						// placeholder.
						if(StringUtils.isNotEmpty(attachBean.default1))
							tvAttachName.setText(attachBean.default1);
						else
							tvAttachName.setText(attachBean.name);
						if(index == attachList.size() - 1)
							spliteLine.setVisibility(View.GONE);
					}else if(attachBean.type.equals("text")){
						View view = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_order_confirm_input_text, parent, false);
						llContainer.addView(view);
						TextView tvAttachName = (TextView) view.findViewById(R.id.tvAttachName);
						EditText etInput = (EditText) view.findViewById(R.id.etInput);
						View spliteLine = view.findViewById(R.id.spliteLine);
						if(index == attachList.size() - 1)
							spliteLine.setVisibility(View.GONE);
						// A text field's own name label appears only when the input has more than
						// one field. A single field relies on the header title.
						if(attachList.size() > 1){
							tvAttachName.setVisibility(View.VISIBLE);
							tvAttachName.setText(attachBean.name);
						}else
							tvAttachName.setVisibility(View.GONE);
						// The prefix is 必填 when required is "1" and 选填 otherwise, followed by
						// three spaces and the hint. For example, required "1" with hint "abc"
						// gives "(必填)   abc".
						String hint = (attachBean.required.equals("1") ? "(必填)" : "(选填)");
						hint += ("   " + attachBean.hint);
						etInput.setHint(hint);
						// The watcher is added before setText. The initial setText therefore also
						// runs afterTextChanged and stores the trimmed default value back into
						// default1.
						etInput.addTextChangedListener(new InputTextChangeListener(index, position));
						etInput.setText(attachBean.default1);
					}else if(attachBean.type.equals("weight")){
						View view = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_order_confirm_input_weight, parent, false);
						llContainer.addView(view);
						TextView tvAttachName = (TextView) view.findViewById(R.id.tvAttachName);
						EditText etInput = (EditText) view.findViewById(R.id.etInput);
						TextView tvUnit = (TextView) view.findViewById(R.id.tvUnit);
						View spliteLine = view.findViewById(R.id.spliteLine);
						if(index == attachList.size() - 1)
							spliteLine.setVisibility(View.GONE);
						tvAttachName.setText(attachBean.name);
						String hint = (attachBean.required.equals("1") ? "(必填)" : "(选填)");
						hint += ("   " + attachBean.hint);
						etInput.setHint(hint);
						// The unit label reuses the field's hint text.
						tvUnit.setText(attachBean.hint);
						etInput.addTextChangedListener(new InputTextChangeListener(index, position));
						etInput.setText(attachBean.default1);
					}
					index++;
				}
			}
		}
		return tempView;
	}

	/**
	 * Remembers a row position and a field index rather than a bean. On each change it looks the
	 * field up again from dataBean.
	 */
	private class InputTextChangeListener implements TextWatcher {
		
		private int index;
		private int position;

		public InputTextChangeListener(int index, int position){
			this.index = index;
			this.position = position;
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString().trim();
			List<OrderAffixAttachBean> list = dataBean.orderinfo.inputs.get(position).names.get(0).attach;
			int i = 0;
			// Walks the attach list up to index and writes only that field. An index past the end
			// of the list writes nothing.
			for(OrderAffixAttachBean bean : list){
				if(i == index){
					bean.default1 = text;
					break;
				}
				i++;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	}

	public interface ItemType {
		int Input = 1;
	}
}
