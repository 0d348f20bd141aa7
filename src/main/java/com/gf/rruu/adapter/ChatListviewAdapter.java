/*
 * Lists customer-service sessions held as untyped objects, each expected to be a SettingInfo.
 * getView shows the group name. It also sets a tap handler that asks Ntalker to start a chat with
 * that entry's settingid and groupname, shown in ChatCustomActivity.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.SettingInfo;

import com.gf.rruu.R;
import com.gf.rruu.activity.ChatCustomActivity;

import java.util.List;

/**
 * 客服会话列表（小能的SettingInfo）：显示客服组名，点击重新打开该会话
 */
public class ChatListviewAdapter extends BaseAdapter {

	private Context ctx;
	private List<Object> dataList;

	public ChatListviewAdapter(Context ctx, List<Object> dataList) {
		this.ctx = ctx;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_chat_list, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		// An element that is not a SettingInfo throws ClassCastException here when its row is
		// drawn.
		final SettingInfo info = (SettingInfo) dataList.get(position);
		tvName.setText(info.groupname);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the application context rather than ctx, and null for the three middle
				// arguments.
				Ntalker.getInstance().startChat(ctx.getApplicationContext(), info.settingid, info.groupname, null, null,
						null, ChatCustomActivity.class);
			}
		});
		return convertView;
	}
}
