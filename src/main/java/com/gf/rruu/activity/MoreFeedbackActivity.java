package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gf.rruu.R;
import com.gf.rruu.utils.ToastUtils;

/**
 * 意见反馈：输入反馈内容并提交。后台没有接收反馈的接口，提交只提示无法提交，内容保留在输入框里。
 */
public class MoreFeedbackActivity extends BaseActivity {

	private EditText etContent;
	private Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_feedback);
		initTopBar("意见反馈");

		etContent = findView(R.id.etContent);
		btnSubmit = findView(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (etContent.getText().toString().trim().isEmpty()) {
					ToastUtils.show(mContext, "请输入您的意见或建议");
				} else {
					ToastUtils.show(mContext, "暂时无法提交反馈，请稍后再试");
				}
			}
		});
	}
}
