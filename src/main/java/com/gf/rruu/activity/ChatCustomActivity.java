/*
 * Shows a chat window whose title is the groupname extra or, when that is empty, a default. Each
 * sent message is appended to an in-memory list displayed by a plain ArrayAdapter. In this class
 * messages are only shown on screen, and they are lost when the screen closes.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.gf.rruu.R;
import com.gf.rruu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线客服聊天窗（小能Ntalker.startChat打开，extras "settingid"、"groupname"）：
 * 消息列表、输入框和发送按钮，发送的消息显示在列表里
 */
public class ChatCustomActivity extends BaseActivity {

	private ListView listview;
	private EditText etMessage;
	private Button btnSend;
	private List<String> messageList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_custom);
		String groupname = "";
		if (getIntent() != null && getIntent().getExtras() != null) {
			groupname = getIntent().getExtras().getString("groupname", "");
		}
		initTopBar(StringUtils.isNotEmpty(groupname) ? groupname : "在线客服");

		listview = findView(R.id.listview);
		etMessage = findView(R.id.etMessage);
		btnSend = findView(R.id.btnSend);
		adapter = new ArrayAdapter<String>(mContext, R.layout.adapter_chat_message, R.id.tvMessage, messageList);
		listview.setAdapter(adapter);

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = etMessage.getText().toString().trim();
				// Text is trimmed first, so whitespace-only input is ignored as well.
				if (text.isEmpty()) {
					return;
				}
				messageList.add(text);
				adapter.notifyDataSetChanged();
				// Scrolls to the newly added last row, e.g. index 4 after the fifth message.
				listview.setSelection(messageList.size() - 1);
				etMessage.setText("");
			}
		});
	}
}
