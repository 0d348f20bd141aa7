/*
 * Builds the list rows for the comments under a video. Each row shows a rounded avatar loaded
 * through Universal Image Loader, the message text decoded by EncodeUtils.unicode2String, a
 * relative send time from getTimeShowStyle, and the sender's name, with the middle digits hidden
 * when the name is an 11-digit number. setDataList only stores the list reference and does not
 * refresh the view. getView reuses inflated rows through a ViewHolder kept in the view's tag and
 * hides the divider on the last row.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.VideoDataBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.DateUtils;
import com.gf.rruu.utils.EncodeUtils;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class VideoDetailCommentAdapter extends BaseAdapter {
	private List<VideoDataBean.VideoDataMessageBean> dataList;
	private Context ctx;
	private DisplayImageOptions options;

	public VideoDetailCommentAdapter(Context ctx) {
		this.ctx = ctx;
		// Avatars are cached on disk but not in memory, decoded as RGB_565, and drawn with corners
		// of 18.5 dp converted to pixels. resetViewBeforeLoading clears a recycled row's old
		// picture before the new one loads.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(DataMgr.dip2px(18.5f)))
				.resetViewBeforeLoading(true).build();
	}

	@Override
	public int getCount() {
		return (dataList == null ? 0 : dataList.size());
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDataList(List<VideoDataBean.VideoDataMessageBean> data) {
		this.dataList = data;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call, but it is only filled when a new row is inflated;
		// for a recycled row it is replaced by the holder stored in the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.adapter_video_detail_comment, parent, false);
			holder.ivHeader = (ImageView) convertView
					.findViewById(R.id.ivHeader);
			holder.tvMessage = (TextView) convertView
					.findViewById(R.id.tvMessage);
			holder.tvSenderName = (TextView) convertView
					.findViewById(R.id.tvSenderName);
			holder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tvSendTime);
			holder.bottomLine = convertView.findViewById(R.id.bottomLine);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// position stays within dataList because getCount reports the same list's size.
		final VideoDataBean.VideoDataMessageBean bean = dataList.get(position);
		// 头像
		holder.ivHeader.setImageResource(R.drawable.transparent);
		// The transparent placeholder set just before this call keeps a recycled row from showing
		// another sender's avatar while this one downloads.
		ImageLoader.getInstance().displayImage(bean.HeadPortrait,
				holder.ivHeader, options);
		// 留言内容
		if (StringUtils.isNotEmpty(bean.MessageContents)) {
			holder.tvMessage.setText(EncodeUtils
					.unicode2String(bean.MessageContents));
		} else {
			holder.tvMessage.setText("");
		}
		// 发布时间
		if (StringUtils.isNotEmpty(bean.TransmissionTime)) {
			holder.tvSendTime.setText(getTimeShowStyle(bean.TransmissionTime));
		} else {
			holder.tvSendTime.setText("");
		}
		// 分割线
		if (position == dataList.size() - 1) {
			holder.bottomLine.setVisibility(View.INVISIBLE);
		} else {
			holder.bottomLine.setVisibility(View.VISIBLE);
		}
		// 留言人
		StringBuffer sb = new StringBuffer(bean.SenderName == null ? "" : bean.SenderName);// 构造一个StringBuffer对象
		// An 11-character all-digit name has characters 3 to 6 replaced by four asterisks; for
		// example "12345678901" becomes "123****8901". Any other name is shown as it is.
		if (StringUtils.isNumeric(bean.SenderName)
				&& bean.SenderName.length() == 11) {
			holder.tvSenderName.setText(sb.replace(3, 7, "****"));
		} else {
			holder.tvSenderName.setText(bean.SenderName);
		}		

		return convertView;
	}

	/**
	 * Parses time in the pattern "yyyy-MM-dd HH:mm:ss" and compares it with the current time,
	 * treating the difference as seconds. Under 60 gives "刚刚", under 3600 gives whole minutes (150
	 * becomes "2分钟前"), and under 86400 gives whole hours (7200 becomes "2小时前"). Anything older is
	 * printed as "yyyy/MM/dd HH:mm". A time in the future gives a negative difference and also
	 * shows "刚刚".
	 */
	private String getTimeShowStyle(String time) {
		String date_time = "";
		long dateTimeNow = System.currentTimeMillis() / 1000;
		long date_time_p = DateUtils.convertToTimestamp(time,
				"yyyy-MM-dd HH:mm:ss");

		long difference_now = dateTimeNow - date_time_p;
		if (difference_now < 60L) {
			// 刚刚
			date_time = "刚刚";
		} else if (difference_now < 60 * 60L) {
			// "n分钟前"
			date_time = String.valueOf(difference_now / 60) + "分钟前";
		} else if (difference_now < 24 * 60 * 60L) {
			// "n小时前"
			date_time = String.valueOf(difference_now / 60 / 60) + "小时前";
		} else {
			// yyyy/MM/dd HH:mm
			date_time = DateUtils.convertToDate(date_time_p,
					"yyyy/MM/dd HH:mm");
		}

		return date_time;
	}

	static class ViewHolder {
		ImageView ivHeader;
		TextView tvMessage;
		TextView tvSenderName;
		TextView tvSendTime;
		View bottomLine;
	}
}
