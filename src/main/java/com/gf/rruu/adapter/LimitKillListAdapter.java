/*
 * Binds a flash-sale product list in which every row shares one sale window, startTime and
 * endTime. Both are parsed as "yyyy-MM-dd HH:mm:ss" in the Asia/Shanghai zone. Before the start,
 * the action button offers a reminder. Tapping it either prompts the user to enable push
 * notifications when JPush is stopped, or marks the item reminded, refreshes the list and sends
 * the reminder request. Once the start has passed, the button becomes a non-clickable label whose
 * text depends on stock. Only the first row shows the time and reminder sections, and the
 * countdown is computed only at bind time. setDataList must run before rows are bound, since
 * getView reads the list and both times.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.gf.rruu.R;
import com.gf.rruu.activity.MoreNotificationActivity;
import com.gf.rruu.activity.ProductDetailActivity;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.SetSpikeRemindApi;
import com.gf.rruu.bean.LimitKillListBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.DeleteDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.CommonUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.third.view.allen.DeleteLineTextView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Function : 限时秒杀 <br/>
 */
public class LimitKillListAdapter extends BaseAdapter {

    private Context ctx;

    private List<LimitKillListBean.ProductsBean> dataList;
    /**
     * The sale window shared by all rows. It is parsed on every bind, and a null or malformed
     * value makes the timing block fail for that row.
     */
    private String startTime;
    private String endTime;

    public LimitKillListAdapter(Context context) {
        this.ctx = context;
    }

    /**
     * Replaces the list and the window together without calling notifyDataSetChanged.
     */
    public void setDataList(List<LimitKillListBean.ProductsBean> list, String stime, String etime) {
        this.dataList = list;
        this.startTime = stime;
        this.endTime = etime;
    }

    /**
     * Returns the adapter's own list instance, so changes made through it appear on the next
     * refresh.
     */
    public List<LimitKillListBean.ProductsBean> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // The view is inflated without a parent, so the root's XML layout_* attributes are not
            // applied.
            convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_limit_kill_list, null);
            holder.llKillTime = (LinearLayout) convertView.findViewById(R.id.llKillTime);
            holder.llKillRemind = (LinearLayout) convertView.findViewById(R.id.llKillRemind);
            holder.tvKillTime = (TextView) convertView.findViewById(R.id.tvKillTime);
            holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
            holder.ivYiQiangWan = (ImageView) convertView.findViewById(R.id.ivYiQiangWan);
            holder.ivMark = (ImageView) convertView.findViewById(R.id.ivMark);
            holder.tvBuyCount = (TextView) convertView.findViewById(R.id.tvBuyCount);
            holder.tvOldPrice = (TextView) convertView.findViewById(R.id.tvOldPrice);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvReserve = (TextView) convertView.findViewById(R.id.tvReserve);
            holder.tvDay = (TextView) convertView.findViewById(R.id.tvDay);
            holder.tvHour = (TextView) convertView.findViewById(R.id.tvHour);
            holder.tvMinute = (TextView) convertView.findViewById(R.id.tvMinute);
            holder.tvSecond = (TextView) convertView.findViewById(R.id.tvSecond);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        LimitKillListBean.ProductsBean bean = dataList.get(position);
        // Only the first row carries the countdown and reminder sections. The other rows hide them
        // with GONE, so they take no space.
        if (position == 0) {
            holder.llKillTime.setVisibility(View.VISIBLE);
            holder.llKillRemind.setVisibility(View.VISIBLE);
        } else {
            holder.llKillTime.setVisibility(View.GONE);
            holder.llKillRemind.setVisibility(View.GONE);
        }

        holder.tvTitle.setText(bean.Title);
        holder.tvPrice.setText(bean.Now_Price);

        ((DeleteLineTextView) holder.tvOldPrice).setShowDeleteLine(true);
        // The cast just above requires tvOldPrice to be a DeleteLineTextView in the layout.
        // Strike-through, visibility and text are all set again on every bind.
        holder.tvOldPrice.setVisibility(View.VISIBLE);
        holder.tvOldPrice.setText("¥" + bean.OrgPrice);

        // Reserve is a string and is shown as received.
        holder.tvReserve.setText("仅剩" + bean.Reserve + "份");

        // The URL tag prevents reloading the same picture into a recycled view. An empty URL skips
        // loading, so the view keeps whatever image it last showed.
        if (StringUtils.isNotEmpty(bean.PicUrl) && !bean.PicUrl.equals(holder.ivPicture.getTag())) {
            holder.ivPicture.setTag(bean.PicUrl);
            ImageLoader.getInstance().displayImage(bean.PicUrl, holder.ivPicture, DataMgr.options);
        }

        // Stock is compared as the string "0", so Reserve must be non-null.
        if (bean.Reserve.equals("0")) {
            holder.ivYiQiangWan.setVisibility(View.VISIBLE);
        } else {
            holder.ivYiQiangWan.setVisibility(View.GONE);
        }

        // Any exception here, such as a null or unparsable time or a null Isremind, is caught.
        // That row's timing texts and button then keep the values from the view's previous bind.
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            TimeZone timeZoneChina = TimeZone.getTimeZone("Asia/Shanghai");
            // Times are read as Shanghai wall-clock, so the countdown does not depend on the
            // device's own zone.
            df.setTimeZone(timeZoneChina);

            Date now = new Date();
            Date date = df.parse(endTime);
            Date sdate = df.parse(startTime);

            // left first targets the end time and switches to the start while the sale has not
            // begun. With start 10:00, end 12:00 and now 09:30, untilStart is 30 minutes and left
            // becomes 30 minutes. At 11:00, untilStart is negative and left stays at 1 hour until
            // the end.
            long left = date.getTime() - now.getTime();
            long untilStart = sdate.getTime() - now.getTime();

            if (untilStart > 0) {
                left = untilStart;

                holder.tvKillTime.setText(ctx.getResources().getString(R.string.limit_kill_start));
                // Isremind "0" means no reminder is set yet, shown as a red button. Any other
                // value gives the grey "already set" state.
                if (bean.Isremind.equals("0")) {
                    holder.tvBuyCount.setBackgroundResource(R.drawable.shape_red_kill);
                    holder.tvBuyCount.setText("开抢提醒");
                } else {
                    holder.tvBuyCount.setBackgroundResource(R.drawable.shape_gray_kill);
                    holder.tvBuyCount.setText("已设置提醒");
                }

                // The listener is attached only before the start. The else branch removes it for
                // sales that have begun.
                holder.tvBuyCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isFastDoubleClick drops a repeated tap, so the request is not sent twice
                        // in quick succession.
                        if (!CommonUtils.isFastDoubleClick()) {
                            MobclickAgent.onEvent(ctx.getApplicationContext(), "limit_kill_remind_click_event", DataMgr.getEventLabelMap());
                            TCAgent.onEvent(ctx.getApplicationContext(), "limit_kill_remind_click_event", "秒杀开抢提醒的点击", DataMgr.getEventLabelMap());

                            // When push is stopped, the user is only offered the notification
                            // settings. The flag is not changed and no request is sent.
                            if (JPushInterface.isPushStopped(ctx)) {
                                DeleteDialog dialog = new DeleteDialog(ctx, "请开启消息通知提醒");
                                dialog.setCancelText("取消");
                                dialog.setOkText("去开启");
                                dialog.show();
                                dialog.okListener = new DeleteDialog.DeleteDialogListener() {

                                    @Override
                                    public void onOK() {
                                        UIHelper.startActivity(ctx, MoreNotificationActivity.class);
                                    }

                                };

                            } else {
                                // Only "0" changes to "1". An item already at "1" keeps that
                                // value, and the request is still sent with "1".
                                if (dataList.get(position).Isremind.equals("0")) {
                                    dataList.get(position).Isremind = "1";
                                    ToastUtils.show(ctx, "开启提示成功");
                                }

                                // The refresh runs before the request, so the button turns grey at
                                // once whatever the server later replies.
                                notifyDataSetChanged();
                                // The item is read again at click time by position. The user id is
                                // converted to a string.
                                SetSpikeRemind(dataList.get(position).ID, LoginMgr.shareInstance().getUserId() + "", dataList.get(position).Isremind);
                            }
                        }
                    }
                });
            } else {
                holder.tvKillTime.setText(ctx.getResources().getString(R.string.limit_kill_end));
                // setOnClickListener marks a view clickable even when the listener is null, so
                // setClickable(false) must come after it.
                holder.tvBuyCount.setOnClickListener(null);
                holder.tvBuyCount.setClickable(false);
                // Sold-out items get a grey button and the others a red one. Neither has a click
                // action in this branch.
                if (bean.Reserve.equals("0")) {
                    holder.tvBuyCount.setBackgroundResource(R.drawable.shape_gray_kill);
                    holder.tvBuyCount.setText("去查看");
                } else {
                    holder.tvBuyCount.setBackgroundResource(R.drawable.shape_red_kill);
                    holder.tvBuyCount.setText("去抢购");
                }

            }

            // hour counts the whole hours within the day, min and sec the remainder within the hour.
            // E.g. 90,123,000 ms gives day 1, hour 01, min 02, sec 03.
            if (left > 0) {
                long day = left / (1000 * 60 * 60 * 24);
                long hour = left / (1000 * 60 * 60) % 24;
                long min = left / (1000 * 60) % 60;
                long sec = left / 1000 % 60;
                holder.tvDay.setText(String.valueOf(day));
                holder.tvHour.setText(String.format("%02d", hour));
                holder.tvMinute.setText(String.format("%02d", min));
                holder.tvSecond.setText(String.format("%02d", sec));
            } else {
                // Once the end has passed, each field shows a single 0 instead of the zero-padded
                // form used above.
                holder.tvDay.setText(String.valueOf(0));
                holder.tvHour.setText(String.valueOf(0));
                holder.tvMinute.setText(String.valueOf(0));
                holder.tvSecond.setText(String.valueOf(0));
            }

        } catch (Exception e) {
            // The failure is only printed, and binding continues with the row click listener
            // below.
            e.printStackTrace();
        }

        // Row taps work in every sale stage. The item is fetched again at click time from the
        // current list.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(ctx, "limit_kill_product_click_event", DataMgr.getEventLabelMap());
                TCAgent.onEvent(ctx, "limit_kill_product_click_event", "秒杀商品点击", DataMgr.getEventLabelMap());

                LimitKillListBean.ProductsBean bean = dataList.get(position);
                Bundle bundle = new Bundle();

                bundle.putString("Travel_ID", bean.Code);
                bundle.putString("Top_Title", bean.Title);
                bundle.putBoolean("Is_From_Kill", true);
                // SecKill_Id is added only for a non-empty ID, so the detail screen may receive
                // the flag without an id.
                if (StringUtils.isNotEmpty(bean.ID)) {
                    bundle.putString("SecKill_Id", bean.ID);
                }
                UIHelper.startActivity(ctx, ProductDetailActivity.class, bundle);
            }
        });

        return convertView;
    }

    /**
     * Holds a row's child views so a recycled row is rebound without repeated findViewById calls.
     */
    public static class ViewHolder {
        public LinearLayout llKillTime;
        public LinearLayout llKillRemind;
        public ImageView ivPicture;
        public ImageView ivYiQiangWan;
        public ImageView ivMark;
        public TextView tvKillTime;
        public TextView tvBuyCount;
        public TextView tvOldPrice;
        public TextView tvPrice;
        public TextView tvTitle;
        public TextView tvReserve;
        public TextView tvDay;
        public TextView tvHour;
        public TextView tvMinute;
        public TextView tvSecond;
    }

    // 开抢提醒接口
    void SetSpikeRemind(String ID, String userid, String IsReMind) {
        // The local flag and the list refresh already happened before this call, so the row's
        // appearance does not depend on the response.
        SetSpikeRemindApi api = new SetSpikeRemindApi();
        api.apiListener = new BaseApi.APIListener() {

            @Override
            public void onApiResponse(BaseApi api) {
                if (api.responseCode == 200 && api.contentCode == 0) {
                }
            }
        };

        // Sends the item ID, the user id and the current Isremind value.
        api.sendRequest(ID, userid, IsReMind);
    }
}
