/*
 * Binds each live-room chat message to an inflated row and reuses rows through a ViewHolder kept
 * in the view's tag. The name is shown as given, and the content is decoded from its
 * Unicode-escaped form. The avatar loads from HeadPortrait over a default image.
 */
package com.gf.rruu.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.LiveBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.EncodeUtils;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 直播间聊天消息列表（头像、昵称、内容）
 */
public class ChatAdapter extends ArrayAdapter<LiveBean.Message> {

	static class ViewHolder {
		ImageView ivHeader;
		TextView tvName;
		TextView tvContent;
	}

	private int resourceId;

	public ChatAdapter(Context context, int resource, List<LiveBean.Message> objects) {
		super(context, resource, objects);
		this.resourceId = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and cached in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
			holder = new ViewHolder();
			holder.ivHeader = (ImageView) convertView.findViewById(R.id.ivHeader);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LiveBean.Message message = getItem(position);
		holder.tvName.setText(message.SenderName);
		// 消息内容是unicode编码后的文字
		if (StringUtils.isNotEmpty(message.MessageContents)) {
			holder.tvContent.setText(EncodeUtils.unicode2String(message.MessageContents));
		} else {
			// Cleared explicitly so that a recycled row does not keep the previous message's text.
			holder.tvContent.setText("");
		}
		// The default avatar is set first so that a recycled row never shows another sender's
		// picture while loading or when HeadPortrait is empty.
		holder.ivHeader.setImageResource(R.drawable.wode_weidenglu);
		if (StringUtils.isNotEmpty(message.HeadPortrait)) {
			ImageLoader.getInstance().displayImage(message.HeadPortrait, holder.ivHeader, DataMgr.options);
		}
		return convertView;
	}
}
