/*
 * Binds a list of service contacts. Each row shows an icon chosen by contact type, a name, a
 * description and a recommendation label. Rows are recycled through a ViewHolder kept in the view
 * tag. Every field is set on each bind, falling back to empty text or a hidden label, so a
 * non-null contact never inherits values from the row's previous use. setDataList only swaps the
 * list reference and does not refresh the list view.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.MyTravelBean;
import com.gf.rruu.utils.StringUtils;

import java.util.List;

public class KefuListAdapter extends BaseAdapter {

    private Context context;

    private List<MyTravelBean.MyTravelKefuInfoBean> kefu_info;

    public KefuListAdapter(Context context, List<MyTravelBean.MyTravelKefuInfoBean> list) {
        this.context = context;
        this.kefu_info = list;
    }

    public void setDataList(List<MyTravelBean.MyTravelKefuInfoBean> list) {
        this.kefu_info = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return kefu_info == null ? 0 : kefu_info.size();
    }

    @Override
    public Object getItem(int position) {
        // Every row reports no item object and an id of 0. Binding reads kefu_info directly by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // The view is inflated without a parent, so the list view supplies the row's layout
            // params.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_kefu_list, null);
            holder.ivKefu = (ImageView) convertView.findViewById(R.id.ivKefu);
            holder.tvKefu = (TextView) convertView.findViewById(R.id.tvKefu);
            holder.tvKefuInfo = (TextView) convertView.findViewById(R.id.tvKefuInfo);
            holder.tvRecommend = (TextView) convertView.findViewById(R.id.tvRecommend);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        MyTravelBean.MyTravelKefuInfoBean bean = kefu_info.get(position);
        // A null entry skips all binding, so a recycled row keeps whatever it showed for its
        // previous contact.
        if (bean != null) {

            // 客服类型 0：在线客服 1：电话客服
            if (StringUtils.isNotEmpty(bean.type) && bean.type.equals("0")) {
                holder.ivKefu.setImageResource(R.drawable.zaixiankefu);
            } else {
                // Reached for an empty or null type and for any value other than "0".
                holder.ivKefu.setImageResource(R.drawable.dianhuakefu);
            }
            // 是否为特殊服务客服 0：非 ；1：是
            if (StringUtils.isNotEmpty(bean.commend) && bean.commend.equals("1")) {
                holder.tvRecommend.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the label's space entirely instead of leaving a gap.
                holder.tvRecommend.setVisibility(View.GONE);
            }
            // 客服的名称
            if (StringUtils.isNotEmpty(bean.name)) {
                holder.tvKefu.setText(bean.name);
            } else {
                // Cleared explicitly so a recycled row does not keep the previous contact's name.
                holder.tvKefu.setText("");
            }
            // 客服的描述
            if (StringUtils.isNotEmpty(bean.desc)) {
                holder.tvKefuInfo.setText(bean.desc);
            } else {
                holder.tvKefuInfo.setText("");
            }
        }

        return convertView;
    }

    /**
     * Caches a row's child views so a recycled row is bound without repeated lookups.
     */
    static class ViewHolder {
        public ImageView ivKefu;
        public TextView tvKefu;
        public TextView tvKefuInfo;
        public TextView tvRecommend;
    }
}
