/*
 * Binds the related videos of a LiveBean to list rows and shows at most five of them. A caller
 * passes the list to setDataList, and the list view then calls getCount and getView. getView
 * inflates adapter_live_more once per recycled row and keeps its child views in a ViewHolder
 * stored as the row's tag. It fills each row with the picture, a coloured title, the start time
 * and the participant count of one RelatedVideo. The adapter keeps the caller's list reference and
 * does not copy it.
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
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.LiveBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 直播相关更多的adapter
 *
 */
public class LiveMoreAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and to read the title colour resource.
     */
    private Context ctx;
    private List<LiveBean.RelatedVideo> dataList;

    public LiveMoreAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * 设置数据源
     */
    public void setDataList(List<LiveBean.RelatedVideo> dataList) {
        // This only swaps the reference and does not notify the list view, so callers need
        // notifyDataSetChanged afterwards for the change to show.
        this.dataList = dataList;
    }

    /**
     * A list of 8 entries gives 5, so getView is only asked for positions 0 to 4; a null list
     * gives 0.
     */
    @Override
    public int getCount() {
        // 最多只返回5个
        return dataList == null ? 0 : (dataList.size() <= 5 ? dataList.size() : 5);
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so row data can only be reached through the list passed
        // to setDataList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an entry when the list changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call but is replaced by the cached one when convertView
        // is reused; the tag set below is what lets later calls skip findViewById.
        ViewHolder holder = new ViewHolder();
        if (null == convertView) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_live_more, null);

            holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvLiveTime = (TextView) convertView.findViewById(R.id.tvLiveTime);
            holder.tvAddNum = (TextView) convertView.findViewById(R.id.tvAddNum);
            holder.llLivePlay = (LinearLayout) convertView.findViewById(R.id.llLivePlay);
            holder.viewline = convertView.findViewById(R.id.viewline);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The divider line shows above the first row only; it is set in both branches because a
        // recycled view keeps its previous visibility.
        if (0 == position) {
            holder.viewline.setVisibility(View.VISIBLE);
        } else {
            holder.viewline.setVisibility(View.GONE);
        }
        // The position is below getCount, which is at most five, so this index stays inside the
        // list.
        LiveBean.RelatedVideo bean = dataList.get(position);
        // 展示图片
        if (StringUtils.isNotEmpty(bean.ImageUrl)) {
            ImageLoader.getInstance().displayImage(bean.ImageUrl, holder.ivPicture, DataMgr.options);
        } else {
            // Cancelling the pending load stops a recycled row from later receiving the previous
            // entry's picture, and the view is then cleared.
            ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
            holder.ivPicture.setImageDrawable(null);
        }
        // 标题
        if (StringUtils.isNotEmpty(bean.IntroductionLabel) && StringUtils.isNotEmpty(bean.IntroductionContents)) {// 标签和正文都有
            // A label that already contains '#' is used as it is; otherwise it is wrapped, so
            // label ab with contents cd gives #ab#cd.
            String str = bean.IntroductionLabel.contains("#") ? bean.IntroductionLabel
                    + bean.IntroductionContents : "#" + bean.IntroductionLabel + "#"
                    + bean.IntroductionContents;
            SpannableStringBuilder builder = new SpannableStringBuilder(str);
            // 文本字符颜色
            ForegroundColorSpan fColor = new ForegroundColorSpan(ctx.getResources().getColor(R.color.black_222222));
            if (bean.IntroductionLabel.contains("#")) {
                builder.setSpan(fColor, 0, bean.IntroductionLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // The +2 covers the two added '#' characters, so for label ab the colour spans
                // indices 0 to 4 (#ab#), and the contents keep the TextView's own colour.
                builder.setSpan(fColor, 0, bean.IntroductionLabel.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.tvTitle.setText(builder);
        } else if (StringUtils.isNotEmpty(bean.IntroductionContents)) {// 只有正文
            holder.tvTitle.setText(bean.IntroductionContents);
        } else {
            holder.tvTitle.setText("");
        }
        // 开播时间
        if (StringUtils.isNotEmpty(bean.StartTime)) {
            holder.tvLiveTime.setVisibility(View.VISIBLE);
            // Only the first ten characters are kept and anything after them is dropped; strings
            // of ten characters or fewer are shown whole.
            if (bean.StartTime.length() > 10) {
                holder.tvLiveTime.setText(bean.StartTime.substring(0, 10));
            } else {
                holder.tvLiveTime.setText(bean.StartTime);
            }
        } else {
            holder.tvLiveTime.setVisibility(View.GONE);
        }
        // 参与数
        if (StringUtils.isNotEmpty(bean.Video_Watch_Num)) {
            try {
                float watchNum = Float.parseFloat(bean.Video_Watch_Num);
                // Counts above 10000 are shown in thousands with one decimal: 12345 becomes 12.345
                // and formats as 12.3K, while exactly 10000 falls to the raw string.
                if (watchNum > 10000) {
                    DecimalFormat decimalFormat = new DecimalFormat(".0");
                    String res = decimalFormat.format(watchNum / 1000.00f);
                    holder.tvAddNum.setText(res + "K人参与");
                } else {
                    holder.tvAddNum.setText(bean.Video_Watch_Num + "人参与");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.tvAddNum.setText(bean.Video_Watch_Num + "人参与");
            }
        } else {
            holder.tvAddNum.setText("");
        }
        return convertView;
    }

    static class ViewHolder {

        ImageView ivPicture;
        TextView tvTitle;
        TextView tvLiveTime; // 开播时间
        TextView tvAddNum; // 参与人数
        LinearLayout llLivePlay;
        View viewline;
    }
}
