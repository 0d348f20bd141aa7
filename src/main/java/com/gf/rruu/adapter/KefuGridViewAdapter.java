/*
 * Binds a grid of service entries, each showing an icon, a name and a count badge. A tap is routed
 * by the entry's click_type: "1" opens a web page with the entry's title and URL, and any other
 * value starts an Ntalker chat with the entry's id and name. Some taps also record an analytics
 * event chosen by grid position. Cells are recycled through a ViewHolder kept in the view tag, and
 * the icon URL is stored as the image view's tag so an unchanged icon is not reloaded. setDataList
 * only swaps the list reference and does not refresh the grid.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.activity.ChatCustomActivity;
import com.gf.rruu.activity.PublicWebViewActivity;
import com.gf.rruu.bean.KefuQuestionBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class KefuGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<KefuQuestionBean.ToplistBean> dataList;

    /**
     * Width of one of four columns: the screen width less 54dp of spacing, divided by four and
     * rounded to the nearest pixel. For example, if the spacing comes to 162px on a 1080px screen,
     * (918 / 4) + 0.5 = 230.
     */
    int itemWidth = 0;

    public KefuGridViewAdapter(Context context) {
        this.context = context;

        itemWidth = (int) (((DataMgr.screenWidth - DataMgr.dip2px(54)) / 4.0F) + 0.5);
    }

    public KefuGridViewAdapter(Context context, List<KefuQuestionBean.ToplistBean> list) {
        this.context = context;
        this.dataList = list;

        itemWidth = (int) (((DataMgr.screenWidth - DataMgr.dip2px(54)) / 4.0F) + 0.5);
    }

    public void setDataList(List<KefuQuestionBean.ToplistBean> list) {
        this.dataList = list;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Binding and click handling read dataList directly by position, so no item object is
        // returned here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // The view is inflated without a parent, so the root's layout_* attributes from the
            // XML are not applied and the GridView supplies its own params.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_kefu_grid_view, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvIcon = (TextView) convertView.findViewById(R.id.tvIcon);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // With an empty or null list nothing is bound, which matches getCount returning zero.
        if (CollectionUtils.isNotEmpty(dataList)) {
            // The tag holds the URL last requested for this image view. A recycled cell with the
            // same URL skips the reload, while a new URL is stored before loading so later binds
            // compare against it. imgicon must be non-null, since equals is called on it.
            if (!dataList.get(position).imgicon.equals(holder.ivIcon.getTag())) {
                holder.ivIcon.setTag(dataList.get(position).imgicon);
                ImageLoader.getInstance().displayImage(dataList.get(position).imgicon, holder.ivIcon, DataMgr.options);
            }

            holder.tvIcon.setText(dataList.get(position).typename);

            // The badge appears only for a positive count. INVISIBLE keeps its space, so the label
            // layout does not shift between cells.
            if (dataList.get(position).count > 0) {
                holder.tvCount.setVisibility(View.VISIBLE);
                holder.tvCount.setText("" + dataList.get(position).count);
            } else {
                holder.tvCount.setVisibility(View.INVISIBLE);
            }
        }

        // The listener is replaced on every bind and captures the current position, so a recycled
        // cell never acts on its previous entry.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // click_type must be non-null here. Any value other than "1", including an empty
                // string, falls through to the chat branch.
                if (dataList.get(position).click_type.equals("1")) {
                    // 跳转Webview
                    Bundle b = new Bundle();
                    b.putString("title", dataList.get(position).typename);
                    b.putString("url", dataList.get(position).url);
                    UIHelper.startActivity(context, PublicWebViewActivity.class, b);

                    // Positions 3 to 5 map to fixed event ids. They are recorded only when the
                    // list has more than five entries and the tapped entry opens a web page.
                    if (dataList.size() > 5) {
                        if (3 == position) {
                            DataMgr.recordData("kefu_xingzhongtuigai_click", "客服页－运营位－行中退改点击");
                        } else if (4 == position) {
                            DataMgr.recordData("kefu_dijiabaozhang_click", "客服页－运营位－低价保障点击");
                        } else if (5 == position) {
                            DataMgr.recordData("kefu_renyoufuli_click", "客服页－运营位－任游福利点击");
                        }
                    }
                } else {
                    // 在线客服
                    Ntalker.getInstance().startChat(context.getApplicationContext(),
                            dataList.get(position).Xn_Kefu_Id, dataList.get(position).typename,
                            null, null, null, ChatCustomActivity.class);

                    // Positions 0 to 2 map to fixed chat event ids. They are recorded only when
                    // the list has more than two entries and the tapped entry starts a chat.
                    if (dataList.size() > 2) {
                        if (0 == position) {
                            DataMgr.recordData("kefu_shouqian_click", "客服页－运营位－售前咨询点击");
                        } else if (1 == position) {
                            DataMgr.recordData("kefu_xingzhong_click", "客服页－运营位－行中服务点击");
                        } else if (2 == position) {
                            DataMgr.recordData("kefu_shouhou_click", "客服页－运营位－售后问题点击");
                        }
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Caches a cell's child views so getView avoids repeated findViewById calls on recycled cells.
     */
    static class ViewHolder {
        public ImageView ivIcon;
        public TextView tvIcon;
        public TextView tvCount;
    }
}
