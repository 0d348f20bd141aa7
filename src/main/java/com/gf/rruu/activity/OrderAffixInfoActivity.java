/*
 * Lets the user edit an order's extra information, using the Order_ID intent extra ("" when
 * missing). onCreate fetches the current fields with GetOrderAffixInfoApi and shows them through
 * OrderAffixInfoAdapter. The top-right button checks required fields, asks for confirmation, then
 * encodes the fields into one string and sends it with SetOrderAffixInfoApi. The screen closes on
 * success. Both the check and the encoding read only names.get(0) of each input.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.OrderAffixInfoAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.GetOrderAffixInfoApi;
import com.gf.rruu.api.SetOrderAffixInfoApi;
import com.gf.rruu.bean.OrderAffixAttachBean;
import com.gf.rruu.bean.OrderAffixInfoBean;
import com.gf.rruu.bean.OrderAffixInputBean;
import com.gf.rruu.bean.OrderSaveContactBean;
import com.gf.rruu.dialog.DeleteDialog;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.mgr.ProductOrderMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;

public class OrderAffixInfoActivity extends BaseActivity{
	private TextView tvHeadTitle;
	private ListView listview;
	private OrderAffixInfoBean data;
	private OrderAffixInfoAdapter adapter;
	private ProductOrderMgr mgr;
	private String orderid;
	private OrderSaveContactBean saveData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_affix_info);
		
		if (getIntent()!=null && getIntent().getExtras() != null) {
			orderid = getIntent().getExtras().getString("Order_ID", "");
		}else
			orderid = "";
		
		mContext = this;
		mgr = ProductOrderMgr.shareInstance();
		initTopBar("订单附加信息修改","提交");
		initView();
		fetchData();
	}
	
	@Override
	protected void topNavBarRightClicked() {
		super.topNavBarRightClicked();
		
		boolean flag = checCanSave();
		if (flag) {
			final DeleteDialog dialog = new DeleteDialog(mContext, "确定要修改附加信息");
			dialog.setCancelText("再考虑下", mContext.getResources().getColor(R.color.red_fc665e));
			dialog.setOkText("确认修改");
			dialog.show();
			dialog.okListener = new DeleteDialog.DeleteDialogListener() {
				
				@Override
				public void onOK() {
					// Saving is skipped while no fetched data exists yet, since saveData reads
					// data.orderinfo without a null check.
					if (data != null)
						saveData();
				}
			};
		}
	}
	
	private void initView(){
		tvHeadTitle = (TextView) findView(R.id.tvHeadTitle);
		tvHeadTitle.setText("订单附加信息");
		listview = (ListView) findView(R.id.listview);
		
	}
	
	private void setViewData(){
		if (data != null) {
			// The adapter is built once, from the first fetched bean. Later calls only notify it
			// of changes.
			if (adapter == null) {
				adapter = new OrderAffixInfoAdapter(mContext, data);
				listview.setAdapter(adapter);
			}else
				adapter.notifyDataSetChanged();
		}
	}
	
	private boolean checCanSave(){
		
		// Stops at the first attach whose required is "1" and whose default1 is empty, and shows
		// "请输入" plus its name. With no data or no inputs the save is allowed.
		if (data != null && CollectionUtils.isNotEmpty(data.orderinfo.inputs)) {
			for (OrderAffixInputBean bean : data.orderinfo.inputs) {
				// 检查names[0]下的attach中的必填项
				for (OrderAffixAttachBean attachBean : bean.names.get(0).attach) {
					if (attachBean.required.equals("1") && StringUtils.isEmpty(attachBean.default1)) {
						ToastUtils.show(mContext, "请输入"+attachBean.name);
						return false;
					}
				}
			}
		}
		return true;
	}
	
	private void saveData(){
		showWaitingDialog(mContext);
		SetOrderAffixInfoApi api = new SetOrderAffixInfoApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				// responseCode 200 means the request itself succeeded; contentCode 0 then means
				// the server accepted the change. Each failure shows its own message.
				if (api.responseCode == 200) 
				{
					if (api.contentCode == 0) {
						saveData = ((OrderSaveContactBean)api.responseData);
						ToastUtils.show(mContext, "订单附加信息修改成功");
						finish();
					}else {
						ToastUtils.show(mContext, api.contentMesage);
					}
				}else {
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};
		// Each attach is encoded as inputid μ serialid μ default1 ρ diffid, and attaches are
		// joined with ν. Two attaches (1,2,"a",3) and (4,5,"b",6) become "1μ2μaρ3ν4μ5μbρ6".
		String attachs = "";
	
		for (int i=0;i<data.orderinfo.inputs.size(); i++) {
			OrderAffixInputBean inputs = data.orderinfo.inputs.get(i);
			// 拼接每个input里names[0]下的attach
			for(int j=0;j<inputs.names.get(0).attach.size(); j++){
				OrderAffixAttachBean attach = inputs.names.get(0).attach.get(j);
				// The first attach of the first input starts the string; every later attach is
				// prefixed with the ν separator.
				if (j>0 || i>0) {
					// 各attach间用"ν"隔开
					attachs += "ν" + attach.inputid + 
							"μ" + attach.serialid + 
							"μ" + attach.default1 + 
							"ρ" + attach.diffid;
				}else {
					attachs = attach.inputid + 
							"μ" + attach.serialid + 
							"μ" + attach.default1 + 
							"ρ" + attach.diffid;
				}
			}
		}
		// The user id is joined with "" to turn it into a String for the request.
		api.sendRequest(LoginMgr.shareInstance().getUserId() + "",
				orderid,data.serialid,attachs);
	}
	
	private void fetchData(){
		showWaitingDialog(mContext);
		GetOrderAffixInfoApi api = new GetOrderAffixInfoApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				if (api.responseCode == 200) 
				{
					// The view is filled only when the server returned a bean; on any error only a
					// toast is shown and the list stays empty.
					if (api.contentCode == 0) {
						data = (OrderAffixInfoBean)api.responseData;
						if (data != null) {
							setViewData();
						}
					}else {
						ToastUtils.show(mContext, api.contentMesage);
					}
				}else {
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};
		api.sendRequest(LoginMgr.shareInstance().getUserId() + "",
				orderid);
	}
	
}
