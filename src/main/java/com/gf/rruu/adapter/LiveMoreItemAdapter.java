/*
 * Renders every MoreLiveBean entry as a large live card whose height follows the screen width.
 * setDataList supplies the list reference, and getView binds each row. It inflates
 * adapter_live_more_item once per recycled view and keeps the children in a ViewHolder tag. It
 * then resizes the card container and fills the rounded cover image with its play badge, a
 * label-and-title line, the description, a status badge and the viewer count. The cover
 * ImageView's tag holds the URL last requested for it, so later binds of the same recycled view
 * can skip a repeat load.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.MoreLiveBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class LiveMoreItemAdapter extends BaseAdapter {
    private Context ctx;
    private List<MoreLiveBean> dataList;

    public LiveMoreItemAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * 设置数据源
     */
    public void setDataList(List<MoreLiveBean> dataList) {
        // This keeps the reference only; call notifyDataSetChanged afterwards so the list redraws.
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // Every entry becomes a row, and a null list gives none.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When convertView is reused, the cached holder from its tag replaces this new one.
        ViewHolder holder = new ViewHolder();
        if (null == convertView) {
            convertView = LayoutInflater.from(ctx).inflate(
                    R.layout.adapter_live_more_item, null);
            holder.rlLiveMore = (RelativeLayout) convertView.findViewById(R.id.rlLiveMore);
            holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
            holder.ivPlay = (ImageView) convertView.findViewById(R.id.ivPlay);
            holder.tvLiveTime = (TextView) convertView.findViewById(R.id.tvLiveTime);
            holder.tvWatchNum = (TextView) convertView.findViewById(R.id.tvWatchNum);
            holder.tvContents = (TextView) convertView.findViewById(R.id.tvContents);
            holder.tvLable = (TextView) convertView.findViewById(R.id.tvLable);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast requires rlLiveMore's parent in the layout to be a LinearLayout. The width is
        // the full screen, and the height keeps a 600:392 ratio of the width minus 20dp. With
        // screenWidth 1080 and dip2px(20) returning 60, the height is 1020 * 392 / 600 = 666.4,
        // truncated to 666. The size is set on every bind, so recycled rows pick up the current
        // DataMgr values.
        LinearLayout.LayoutParams vp = (LinearLayout.LayoutParams) holder.rlLiveMore.getLayoutParams();
        vp.width = DataMgr.screenWidth;
        vp.height = (int) ((DataMgr.screenWidth - DataMgr.dip2px(20.0F)) * 392 / 600.0F);
        holder.rlLiveMore.setLayoutParams(vp);
        MoreLiveBean bean = dataList.get(position);
        if (StringUtils.isNotEmpty(bean.LiveImageUrl)) {
            // The tag holds the last URL sent to this ImageView, so rebinding a recycled view to
            // the same URL skips the reload; the play badge is still shown either way.
            if (!bean.LiveImageUrl.equals(holder.ivPicture.getTag())) {
                holder.ivPicture.setTag(bean.LiveImageUrl);
                ImageLoader.getInstance().displayImage(bean.LiveImageUrl,
                        holder.ivPicture, DataMgr.options_round);
            }
            holder.ivPlay.setVisibility(View.VISIBLE);
        } else {
            // Clearing the tag as well means the next non-empty URL always loads, even if it
            // equals the one dropped here.
            ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
            holder.ivPicture.setTag(null);
            holder.ivPicture.setImageDrawable(null);
            holder.ivPlay.setVisibility(View.GONE);
        }
        // Each label gets its own pair of '#', so labels a and b give #a##b#.
        StringBuffer sb = new StringBuffer();
        if (CollectionUtils.isNotEmpty(bean.Lable)) {
            for (String str : bean.Lable) {
                sb.append("#");
                sb.append(str);
                sb.append("#");
            }
        }
        // The title follows after one space. The colour span runs from 0 to sb.length(), so it
        // covers only the labels: indices 0 to 6 of "#a##b# title".
        if (sb.length() > 0) {
            String text;
            if (StringUtils.isNotEmpty(bean.LiveTitle)) {
                text = sb.toString() + " " + bean.LiveTitle;
            } else {
                text = sb.toString();
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(text);

            // 文本字符颜色
            ForegroundColorSpan fColor = new ForegroundColorSpan(holder.tvLable
                    .getContext().getResources().getColor(R.color.black_222222));
            builder.setSpan(fColor, 0, sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvLable.setText(builder);
        } else if (StringUtils.isNotEmpty(bean.LiveTitle)) {
            holder.tvLable.setText(bean.LiveTitle);
        } else {
            holder.tvLable.setText("");
        }
        if (StringUtils.isNotEmpty(bean.Description)) {
            holder.tvContents.setText(bean.Description);
        } else {
            holder.tvContents.setText("");
        }
        // The Status text decides whether the badge is visible, and StatusType picks its
        // background: "0" yellow, "1" red, anything else the other mark. StatusType is read
        // without a null check, so it must be set whenever Status is non-empty.
        if (StringUtils.isNotEmpty(bean.Status)) {
            holder.tvLiveTime.setVisibility(View.VISIBLE);
            holder.tvLiveTime.setText(bean.Status);
            if (bean.StatusType.equals("0")) {
                holder.tvLiveTime.setBackgroundResource(R.drawable.home_videoview_live_item_mark_yellow);
            } else if (bean.StatusType.equals("1")) {
                holder.tvLiveTime.setBackgroundResource(R.drawable.home_videoview_live_item_mark_red);
            } else {
                holder.tvLiveTime.setBackgroundResource(R.drawable.home_videoview_live_item_mark_other);
            }
        } else {
            holder.tvLiveTime.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(bean.Viewers)) {
            try {
                float watchNum = Float.parseFloat(bean.Viewers);
                // Viewers above 10000 are shown in thousands with one decimal: 25000 becomes
                // 25.0K人参与. Text that does not parse is shown as received.
                if (watchNum > 10000) {
                    DecimalFormat decimalFormat = new DecimalFormat(".0");
                    String res = decimalFormat.format(watchNum / 1000.00f);
                    holder.tvWatchNum.setText(res + "K人参与");
                } else {
                    holder.tvWatchNum.setText(bean.Viewers + "人参与");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.tvWatchNum.setText(bean.Viewers + "人参与");
            }
        } else {
            holder.tvWatchNum.setText("");
        }
        return convertView;
    }

    /**
     * Holds the child views of one row so each recycled row looks them up only once; it is stored
     * in the row's tag.
     */
    static class ViewHolder {

        ImageView ivPicture;
        ImageView ivPlay; // 播放标识，静态显示
        RelativeLayout rlLiveMore;
        TextView tvLiveTime; // 开播时间
        TextView tvWatchNum; // 观看数量
        TextView tvContents; // 正文
        TextView tvLable; // 标签
    }

}
