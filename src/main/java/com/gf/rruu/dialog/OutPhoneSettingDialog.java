/*
 * Lets the user enter a foreign phone number, prefilled from the shared-preferences key
 * "outphone". OK rejects empty input. Otherwise it saves the text locally and, if a user is logged
 * in, sends it to the server through SetOutPhoneApi before dismissing. Cancel dismisses without
 * saving.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.SetOutPhoneApi;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.ToastUtils;

/**
 * 设置外国电话对话框。
 */
public class OutPhoneSettingDialog extends BaseDialog {
	private static int default_width = ViewGroup.LayoutParams.FILL_PARENT;
	private static int default_height = ViewGroup.LayoutParams.WRAP_CONTENT;

	private Context mContext;

	private EditText etOutPhone;
	private TextView  tvCancel;
	private TextView  tvOk;
	
	public OutPhoneSettingDialog(Context context) {
		super(context,default_width, default_height, R.layout.dialog_out_phone, R.style.DialogStyle2, Gravity.CENTER);
		this.setCancelable(true);
		initView();
	}

	private void initView() {
		etOutPhone=(EditText)findViewById(R.id.etOutPhone);
		tvCancel=(TextView)findViewById(R.id.tvCancel);
		tvOk=(TextView)findViewById(R.id.tvOk);

		// Returns null when nothing has been saved yet, so the field then stays empty.
		String outPhone = (String) PreferenceHelper.getFromSharedPreferences("outphone", String.class.getName());
		if(outPhone != null){
			etOutPhone.setText(outPhone);
			// Puts the cursor after the last character of the prefilled number.
			etOutPhone.setSelection(outPhone.length());
		}

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                String outPhone = etOutPhone.getText().toString();
				// Only emptiness is checked; any non-empty text, including spaces, is saved.
				if(outPhone.isEmpty()){
					ToastUtils.show(getContext().getApplicationContext(),"请输入合法的电话号码!");
				}else {
					// The local copy is written before the request, so it is kept even if the
					// server call fails.
					PreferenceHelper.saveToSharedPreferences("outphone", etOutPhone.getText().toString());
					setPhoneData();
					dismiss();
				}
			}
		});
	}
	
	@Override  
    public void onDetachedFromWindow() {
	    super.onDetachedFromWindow();
    }
	
	/**
	 * 向服务器备注国外号码信息
	 */
	private void setPhoneData(){
		// A user id of 0 counts as not logged in, so only the local copy is saved.
		if(LoginMgr.shareInstance().getUserId()!=0) {
			SetOutPhoneApi request = new SetOutPhoneApi();

			request.apiListener = new BaseApi.APIListener() {

				@Override
				public void onApiResponse(BaseApi apiRequest) {
					// A successful reply changes nothing in the UI. Errors toast the content
					// message or the HTTP response message, using the application context.
					if (apiRequest.responseCode == 200) {
						if (apiRequest.contentCode == 0) {
							String resultStr = (String) apiRequest.responseData;
						}else {
							ToastUtils.show(getContext().getApplicationContext(),apiRequest.contentMesage);
						}
					} else {
						ToastUtils.show(getContext().getApplicationContext(), apiRequest.responseMessage);
					}
				}
			};

			request.sendRequest(LoginMgr.shareInstance().getUserId() + "", etOutPhone.getText().toString());
		}
	}
}
