/*
 * Backs an expandable itinerary list in which each group is one MyTravelPlayNewBean from dataList
 * and every group has the same eleven child rows, one per ChildIndex position. getChildType picks
 * a row kind for each position from the bean's order_type, hint_type and which fields are filled;
 * getChildView recomputes that kind, reuses or inflates the matching holder, fills it, and rebinds
 * click listeners. Each listener first logs the same event to both MobclickAgent and TCAgent, then
 * may open an order, map, text, HTML, certificate or fast-scan screen through UIHelper. Group
 * headers fold consecutive entries with equal play_date under one visible title. The only mutable
 * state besides the list is showNewMark, loaded from preferences in the constructor and cleared,
 * with a full refresh, on the first fast-scan tap.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.CertInfoCarRentalActivity;
import com.gf.rruu.activity.CertInfoProductActivity;
import com.gf.rruu.activity.FastScanCodeActivity;
import com.gf.rruu.activity.MapActivity;
import com.gf.rruu.activity.OrderInfoActivity;
import com.gf.rruu.activity.OrderInfoCarRentalActivity;
import com.gf.rruu.activity.OrderInfoTransferActivity;
import com.gf.rruu.activity.TravelHtmlActivity;
import com.gf.rruu.activity.TravelShowTextActivity;
import com.gf.rruu.bean.MyTravelBean;
import com.gf.rruu.bean.MyTravelBean.MyTravelPlayNewBean;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.TravelKefuDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MainTravelListAdapter extends BaseExpandableListAdapter {
    /**
     * Preference key whose stored value decides whether the fast-scan badge is still shown; any
     * non-empty value, such as the "YES" written after the first fast-scan tap, hides it for later
     * adapter instances too.
     */
    private static final String Have_Show_Fast_Scan_New_Mark = "Have_Show_Fast_Scan_New_Mark";
    /**
     * Shared by every Action row: when true each row's ivNewMark is visible, so one tap clears the
     * badge for all groups at once through notifyDataSetChanged.
     */
    private boolean showNewMark = false;

    /**
     * Used for inflating layouts, reading colors, logging analytics events and starting activities
     * from the click listeners.
     */
    private Context context;
    /**
     * Group positions index straight into this list, and getGroupView also reads the neighbouring
     * entries at position - 1 and + 1 to decide header folding.
     */
    private List<MyTravelPlayNewBean> dataList;

    public MainTravelListAdapter(Context context) {
        this.context = context;

        // The badge starts visible when the stored value is empty or was never written; it starts
        // hidden once any non-empty value is present.
        String value = (String) PreferenceHelper.getFromSharedPreferences(Have_Show_Fast_Scan_New_Mark, String.class.getName());
        showNewMark = !StringUtils.isNotEmpty(value);
    }

    /**
     * Only swaps the list reference and does not call notifyDataSetChanged, so the caller has to
     * trigger the refresh after passing a new list.
     */
    public void setDataList(List<MyTravelBean.MyTravelPlayNewBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * String codes compared with bean.order_type; each row kind, label, image fallback and target
     * activity below is chosen by matching one of these three values, and any other order_type
     * value falls through every branch that tests them.
     */
    public interface OrderType {
        String Local_Play = "1"; // 当地玩乐
        String Retail_Car = "3"; // 零售租车
        String Transfer = "4"; // 接送机
    }

    /**
     * Compared with bean.rental_type only for Retail_Car orders; it switches the time and address
     * rows between pick-up and drop-off wording and fields, and any other value leaves those rows
     * without text.
     */
    private interface RetailCarType {
        String Pick = "0"; // 取车
        String Drop = "1"; // 还车
    }

    // child type
    private interface ChildType {
        /**
         * Row kinds returned by getChildType. The list uses them as indices into its view recycle
         * pools, so every value has to stay below getChildTypeCount; a convertView is only handed
         * back to a row of the same kind, which is what lets each branch cast the tag to its own
         * holder.
         */
        int Empty = 0;
        int Play_Type = 1;
        int Image_Title = 2;
        int Name_Value = 3;
        int Action = 4;
        int Notification = 5;
        int Name_Image = 6;
        int Transfer_Address = 7;
    }

    // child 下标
    private interface ChildIndex {
        /**
         * Fixed child positions 0 to 10 within every group; getChildrenCount returns 11 to cover
         * exactly these, and rows that do not apply to a bean are rendered as ChildType.Empty
         * rather than removed.
         */
        int Play_Type = 0;
        int Image_Title = 1;
        int Jihe_Open_Time = 2;
        int Jihe_Jingdian_Addr = 3;
        int Extra_Jingdian_Addr = 4;
        int Transfer_Address = 5;
        int Use_Certificate_Type = 6;
        int Jihe_Guide = 7;
        int Ticket_Guide = 8;
        int Notification = 9;
        int Action = 10;
    }

    /**
     * Group and child objects are not exposed: both getters return the boxed integer 0, and the
     * view methods read dataList directly instead.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getGroupCount() {
        // Group count is the size of dataList as reported by CollectionUtils.getSize; setDataList
        // has to be called before the list asks for group views, since getGroupView indexes
        // dataList directly.
        return CollectionUtils.getSize(dataList);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Standard holder pattern: the first bind inflates the layout and caches its views in the
        // tag, and later binds reuse them, so every visibility set below has to be set on each
        // bind.
        GroupHolder holder = null;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_main_travel_group, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.topLine = convertView.findViewById(R.id.topLine);
            holder.bottomLine = convertView.findViewById(R.id.bottomLine);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        MyTravelPlayNewBean bean = dataList.get(groupPosition);
        String city_name = bean.city_name;
        // Only the following entry is checked: if it has the same play_date but a different
        // city_name, the suffix "等城市" is added. With entries A and B on the same date, group 0
        // reads "A等城市" and group 1's title is hidden by the folding below, so the single visible
        // header covers both cities.
        if (groupPosition < CollectionUtils.getSize(dataList) - 1) {
            MyTravelPlayNewBean beanNext = dataList.get(groupPosition + 1);
            if (beanNext.play_date.equals(bean.play_date) && !beanNext.city_name.equals(bean.city_name)) {
                city_name += "等城市";
            }
        }
        // Title layout is city, two spaces, play_date, two spaces, play_week.
        String title = city_name + "  " + bean.play_date + "  " + bean.play_week;
        holder.tvTitle.setText(title);

        // The first group has no line above it; INVISIBLE rather than GONE keeps the space the
        // line would occupy.
        if (groupPosition == 0) {
            holder.topLine.setVisibility(View.INVISIBLE);
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            MyTravelPlayNewBean beanPre = dataList.get(groupPosition - 1);
            String datePre = beanPre.play_date;
            // An entry on the same play_date as the previous one hides its title and top line
            // (GONE), leaving only the bottom line, so a run of same-day entries appears under the
            // first entry's header. A new date shows all three views again, which recycled headers
            // need.
            if (datePre.equals(bean.play_date)) {
                holder.topLine.setVisibility(View.GONE);
                holder.tvTitle.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        }

        // A play_old value of "1" selects the second title background; null or any other value
        // selects the default one.
        if (bean.play_old != null && bean.play_old.equals("1")) {
            holder.tvTitle.setBackgroundResource(R.drawable.main_travel_group_title_bg2);
        } else {
            holder.tvTitle.setBackgroundResource(R.drawable.main_travel_group_title_bg);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Decides each child row's kind from the position and the bean, and getChildView calls it
     * again to choose its branch, so a row's content and its recycle pool always agree. Positions
     * outside ChildIndex stay Empty.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        int type = ChildType.Empty;
        MyTravelPlayNewBean bean = dataList.get(groupPosition);
        if (childPosition == ChildIndex.Play_Type) { // 类型
            type = ChildType.Play_Type;
        } else if (childPosition == ChildIndex.Image_Title) { // 图片
            type = ChildType.Image_Title;
        } else if (childPosition == ChildIndex.Jihe_Open_Time) { // 开放/集合时间
            // Shown for every order type except a Local_Play bean whose time and hint are both
            // empty. With hint_type "1" the time field is open_time, otherwise jihe_time; for
            // example Local_Play, hint_type "2", jihe_time and jihe_hint both empty gives Empty.
            type = ChildType.Name_Value;
            if (OrderType.Local_Play.equals(bean.order_type) && bean.hint_type != null && bean.hint_type.equals("1")) {
                if (StringUtils.isEmpty(bean.open_time) && StringUtils.isEmpty(bean.jihe_hint)) {
                    type = ChildType.Empty;
                }
            } else {
                if (OrderType.Local_Play.equals(bean.order_type) && StringUtils.isEmpty(bean.jihe_time) && StringUtils.isEmpty(bean.jihe_hint)) {
                    type = ChildType.Empty;
                }
            }
        } else if (childPosition == ChildIndex.Jihe_Jingdian_Addr) { // 集合/景点地址
            // Transfer beans are set to Empty here and nothing below can undo it, because the
            // following checks only ever set Empty. Local_Play with hint_type "1" needs good_addr
            // or jihe_hint, other Local_Play beans need jihe_addr or jihe_hint; Retail_Car and
            // other order types stay Name_Value.
            type = ChildType.Name_Value;
            if (OrderType.Transfer.equals(bean.order_type)) {
                type = ChildType.Empty;
            }
            if (OrderType.Local_Play.equals(bean.order_type) && bean.hint_type != null && bean.hint_type.equals("1")) {
                if (StringUtils.isEmpty(bean.good_addr) && StringUtils.isEmpty(bean.jihe_hint)) {
                    type = ChildType.Empty;
                }
            } else {
                if (OrderType.Local_Play.equals(bean.order_type) && StringUtils.isEmpty(bean.jihe_addr) && StringUtils.isEmpty(bean.jihe_hint)) {
                    type = ChildType.Empty;
                }
            }
        } else if (childPosition == ChildIndex.Extra_Jingdian_Addr) { // 额外的集合/景点地址
            // Shows the Local_Play address that position 3 does not: hint_type "2" shows the
            // good_addr / good_maps pair, hint_type "1" the jihe_addr / jihe_map pair. The two
            // conditions exclude each other, and any other hint_type, including null, leaves this
            // row Empty.
            type = ChildType.Empty;
            if (OrderType.Local_Play.equals(bean.order_type) && bean.hint_type != null && bean.hint_type.equals("2")) {
                if (StringUtils.isNotEmpty(bean.good_addr) || StringUtils.isNotEmpty(bean.good_maps)) {
                    type = ChildType.Name_Value;
                }
            }
            if (OrderType.Local_Play.equals(bean.order_type) && bean.hint_type != null && bean.hint_type.equals("1")) {
                if (StringUtils.isNotEmpty(bean.jihe_addr) || StringUtils.isNotEmpty(bean.jihe_map)) {
                    type = ChildType.Name_Value;
                }
            }
        } else if (childPosition == ChildIndex.Transfer_Address) { // 接送地址
            // Only Transfer beans get the start/end address row; every other order type is Empty
            // here.
            type = ChildType.Empty;
            if (OrderType.Transfer.equals(bean.order_type)) {
                type = ChildType.Transfer_Address;
            }
        } else if (childPosition == ChildIndex.Use_Certificate_Type) { // 凭证使用方式
            // Every order type except Retail_Car gets this row, even when print_info is null;
            // getChildView then falls back to jihe_hint.
            type = ChildType.Name_Value;
            if (OrderType.Retail_Car.equals(bean.order_type)) {
                type = ChildType.Empty;
            }
        } else if (childPosition == ChildIndex.Jihe_Guide) { // 集散指引
            // Images take precedence over text: any image gives the three-picture row, otherwise
            // non-empty txt gives a name/value row, and a null guide or one with neither stays
            // Empty.
            type = ChildType.Empty;
            if (bean.jihe_guide != null) {
                if (CollectionUtils.getSize(bean.jihe_guide.img) > 0) {
                    type = ChildType.Name_Image;
                } else if (StringUtils.isNotEmpty(bean.jihe_guide.txt)) {
                    type = ChildType.Name_Value;
                }
            }
        } else if (childPosition == ChildIndex.Ticket_Guide) { // 换票指引
            // Same precedence as the gathering guide: images first, then txt, otherwise Empty.
            type = ChildType.Empty;
            if (bean.ticket_guide != null) {
                if (CollectionUtils.getSize(bean.ticket_guide.img) > 0) {
                    type = ChildType.Name_Image;
                } else if (StringUtils.isNotEmpty(bean.ticket_guide.txt)) {
                    type = ChildType.Name_Value;
                }
            }
        } else if (childPosition == ChildIndex.Notification) { // 通知
            type = ChildType.Empty;
            if (StringUtils.isNotEmpty(bean.msg_txt)) {
                type = ChildType.Notification;
            }
        } else if (childPosition == ChildIndex.Action) { // 动作
            // The action row is always present, whatever the bean holds.
            type = ChildType.Action;
        }
        return type;
    }

    @Override
    public int getChildTypeCount() {
        // Must exceed the largest ChildType value, which is 7; 9 leaves one pool slot that no row
        // uses.
        return 9;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has the same eleven rows, matching ChildIndex positions 0 to 10; rows that
        // do not apply are still counted and drawn as Empty.
        return 11;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View retView = null;

        // The kind alone does not identify a row, because Name_Value and Name_Image are shared by
        // several positions; those branches switch on childPosition again. Each bind sets a new
        // listener, and each listener captures this bean.
        int type = getChildType(groupPosition, childPosition);
        MyTravelPlayNewBean bean = dataList.get(groupPosition);
        if (type == ChildType.Play_Type) {
            ChildPlayTypeHolder holderType = null;
            if (convertView == null) {
                holderType = new ChildPlayTypeHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_main_travel_child_type, null);
                holderType.tvTypeName = (TextView) convertView.findViewById(R.id.tvTypeName);
                convertView.setTag(holderType);
            } else {
                holderType = (ChildPlayTypeHolder) convertView.getTag();
            }
            // play_type is shown as given, with no fallback text.
            holderType.tvTypeName.setText(bean.play_type);
            retView = convertView;
        } else if (type == ChildType.Image_Title) {
            ChildImageTitleHolder holderImageTitle = null;
            if (convertView == null) {
                holderImageTitle = new ChildImageTitleHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_main_travel_child_image_title, null);
                holderImageTitle.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holderImageTitle.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
                holderImageTitle.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
                convertView.setTag(holderImageTitle);
            } else {
                holderImageTitle = (ChildImageTitleHolder) convertView.getTag();
            }
            // 显示标题和图片封面
            holderImageTitle.tvTitle.setText(bean.good_name);
            // Retail_Car and Transfer orders fall back to their own bundled drawables when
            // good_image is empty, while other order types always load good_image. The tag records
            // what the ImageView last showed, so a rebind of the same URL skips a new ImageLoader
            // request.
            if (OrderType.Retail_Car.equals(bean.order_type)) {
                if (StringUtils.isNotEmpty(bean.good_image)) {
                    if (!bean.good_image.equals(holderImageTitle.ivPicture.getTag())) {
                        holderImageTitle.ivPicture.setTag(bean.good_image);
                        ImageLoader.getInstance().displayImage(bean.good_image, holderImageTitle.ivPicture, DataMgr.options);
                    }
                } else if (!String.valueOf(R.drawable.zuche_fenlei_1).equals(holderImageTitle.ivPicture.getTag())) {
                    holderImageTitle.ivPicture.setTag(R.drawable.zuche_fenlei_1);
                    holderImageTitle.ivPicture.setImageResource(R.drawable.zuche_fenlei_1);
                }
            } else if (OrderType.Transfer.equals(bean.order_type)) {
                if (StringUtils.isNotEmpty(bean.good_image)) {
                    if (!bean.good_image.equals(holderImageTitle.ivPicture.getTag())) {
                        holderImageTitle.ivPicture.setTag(bean.good_image);
                        ImageLoader.getInstance().displayImage(bean.good_image, holderImageTitle.ivPicture, DataMgr.options);
                    }
                } else if (!String.valueOf(R.drawable.jiesongji_tupian).equals(holderImageTitle.ivPicture.getTag())) {
                    holderImageTitle.ivPicture.setTag(R.drawable.jiesongji_tupian);
                    holderImageTitle.ivPicture.setImageResource(R.drawable.jiesongji_tupian);
                }
            } else {
                if (!bean.good_image.equals(holderImageTitle.ivPicture.getTag())) {
                    holderImageTitle.ivPicture.setTag(bean.good_image);
                    ImageLoader.getInstance().displayImage(bean.good_image, holderImageTitle.ivPicture, DataMgr.options);
                }
            }

            // 显示描述
            if (StringUtils.isNotEmpty(bean.good_desc)) {
                holderImageTitle.tvDesc.setText(bean.good_desc);
                holderImageTitle.tvDesc.setVisibility(View.VISIBLE);
            } else {
                holderImageTitle.tvDesc.setText("");
                holderImageTitle.tvDesc.setVisibility(View.GONE);
            }

            // 点击进入订单详情
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "travel_to_orderinfo_click_event", DataMgr.getEventLabelMap(bean.good_name));
                    TCAgent.onEvent(context, "travel_to_orderinfo_click_event", "行程点击到订单详情", DataMgr.getEventLabelMap(bean.good_name));

                    if (bean == null || bean.order_type == null) {
                        return;
                    }
                    if (bean.order_type.equals(OrderType.Local_Play)) {
                        if (bean.order_id != null) {
                            Bundle b = new Bundle();
                            b.putString("Order_ID", bean.order_id);
                            UIHelper.startActivity(context, OrderInfoActivity.class, b);
                        }
                    } else if (bean.order_type.equals(OrderType.Retail_Car)) {
                        if (bean.order_id != null) {
                            Bundle b = new Bundle();
                            b.putString("Order_ID", bean.order_id);
                            UIHelper.startActivity(context, OrderInfoCarRentalActivity.class, b);
                        }
                    } else if (bean.order_type.equals(OrderType.Transfer)) {
                        if (bean.order_id != null) {
                            Bundle b = new Bundle();
                            b.putString("Order_ID", bean.order_id);
                            UIHelper.startActivity(context, OrderInfoTransferActivity.class, b);
                        }
                    }
                }
            });
            retView = convertView;
        } else if (type == ChildType.Name_Value) {
            ChildNameValueHolder holderNameValue;
            if (convertView == null) {
                holderNameValue = new ChildNameValueHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_main_travel_child_name_value, null);
                holderNameValue.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holderNameValue.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
                holderNameValue.ivArrowRight = (ImageView) convertView.findViewById(R.id.ivArrowRight);
                holderNameValue.tvValue2 = (TextView) convertView.findViewById(R.id.tvValue2);// 多个位置提示信息
                convertView.setTag(holderNameValue);
            } else {
                holderNameValue = (ChildNameValueHolder) convertView.getTag();
            }
            // This holder is reused by time, address, certificate and guide rows, so the name,
            // value and the "等N个" counter are reset before each branch fills them; only the
            // address branches make tvValue2 visible again.
            holderNameValue.tvName.setText("");
            holderNameValue.tvValue.setText("");
            holderNameValue.tvValue2.setVisibility(View.GONE); // 多个位置提示信息
            String orderType = bean.order_type;
            String rentalType = bean.rental_type;

            if (childPosition == ChildIndex.Jihe_Open_Time) { // 开放/集合时间
                // For Local_Play the arrow is visible only when the real time value exists; when
                // the row falls back to jihe_hint the arrow is INVISIBLE. Retail_Car and Transfer
                // times never show the arrow, so tapping them only logs.
                if (OrderType.Local_Play.equals(orderType)) {
                    if (bean.hint_type != null && bean.hint_type.equals("1")) {
                        holderNameValue.tvName.setText("开放时间");
                        if (StringUtils.isNotEmpty(bean.open_time)) {
                            holderNameValue.tvValue.setText(bean.open_time);
                            holderNameValue.ivArrowRight.setVisibility(View.VISIBLE);
                        } else {
                            holderNameValue.tvValue.setText(bean.jihe_hint);
                            holderNameValue.ivArrowRight.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holderNameValue.tvName.setText("集合时间");
                        if (StringUtils.isNotEmpty(bean.jihe_time)) {
                            holderNameValue.tvValue.setText(bean.jihe_time);
                            holderNameValue.ivArrowRight.setVisibility(View.VISIBLE);
                        } else {
                            holderNameValue.tvValue.setText(bean.jihe_hint);
                            holderNameValue.ivArrowRight.setVisibility(View.INVISIBLE);
                        }
                    }

                } else if (OrderType.Retail_Car.equals(orderType)) {
                    // Pick-up and drop-off orders read different fields; a rental_type matching
                    // neither code leaves name and value empty.
                    if (rentalType.equals(RetailCarType.Pick)) {
                        holderNameValue.tvName.setText("取车时间");
                        if (StringUtils.isNotEmpty(bean.pick_time)) {
                            holderNameValue.tvValue.setText(bean.pick_time);
                            holderNameValue.ivArrowRight.setVisibility(View.INVISIBLE);
                        } else {
                            holderNameValue.tvValue.setText(bean.jihe_hint);
                            holderNameValue.ivArrowRight.setVisibility(View.INVISIBLE);
                        }
                    } else if (rentalType.equals(RetailCarType.Drop)) {
                        holderNameValue.tvName.setText("还车时间");
                        if (StringUtils.isNotEmpty(bean.drop_time)) {
                            holderNameValue.tvValue.setText(bean.drop_time);
                            holderNameValue.ivArrowRight.setVisibility(View.INVISIBLE);
                        } else {
                            holderNameValue.tvValue.setText(bean.jihe_hint);
                            holderNameValue.ivArrowRight.setVisibility(View.INVISIBLE);
                        }
                    }
                } else if (OrderType.Transfer.equals(orderType)) {
                    holderNameValue.tvName.setText("用车时间");
                    if (StringUtils.isNotEmpty(bean.pick_time)) {
                        holderNameValue.tvValue.setText(bean.pick_time);
                        holderNameValue.ivArrowRight.setVisibility(View.INVISIBLE);
                    } else {
                        holderNameValue.tvValue.setText(bean.jihe_hint);
                        holderNameValue.ivArrowRight.setVisibility(View.INVISIBLE);
                    }
                }
                // The analytics event is chosen by order type and, for cars, by rental_type. The
                // text page then opens only when name and value are non-empty and the arrow is
                // visible, so the arrow's visibility set during binding doubles as the switch that
                // enables the tap.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (OrderType.Local_Play.equals(bean.order_type)) {
                            if (bean.hint_type != null && bean.hint_type.equals("1")) {
                                // 开放时间点击事件
                                MobclickAgent.onEvent(context, "travel_open_time_click_event", DataMgr.getEventLabelMap(bean.good_name));
                                TCAgent.onEvent(context, "travel_open_time_click_event", "行程开放时间点击", DataMgr.getEventLabelMap(bean.good_name));
                            } else {
                                //  集合时间点击事件
                                MobclickAgent.onEvent(context, "travel_collection_time_click_event", DataMgr.getEventLabelMap(bean.good_name));
                                TCAgent.onEvent(context, "travel_collection_time_click_event", "行程集合时间点击", DataMgr.getEventLabelMap(bean.good_name));
                            }
                        } else if (OrderType.Retail_Car.equals(bean.order_type)) {
                            if (bean.rental_type.equals(RetailCarType.Pick)) {
                                // 取车时间点击事件
                                MobclickAgent.onEvent(context, "travel_pick_time_click_event", DataMgr.getEventLabelMap(bean.good_name));
                                TCAgent.onEvent(context, "travel_pick_time_click_event", "行程取车时间点击", DataMgr.getEventLabelMap(bean.good_name));
                            } else if (bean.rental_type.equals(RetailCarType.Drop)) {
                                // 还车时间点击事件
                                MobclickAgent.onEvent(context, "travel_drop_time_click_event", DataMgr.getEventLabelMap(bean.good_name));
                                TCAgent.onEvent(context, "travel_drop_time_click_event", "行程还车时间点击", DataMgr.getEventLabelMap(bean.good_name));
                            }
                        } else if (OrderType.Transfer.equals(bean.order_type)) {
                            // 用车时间点击事件
                            MobclickAgent.onEvent(context, "travel_use_time_click_event", DataMgr.getEventLabelMap(bean.good_name));
                            TCAgent.onEvent(context, "travel_use_time_click_event", "行程用车时间点击", DataMgr.getEventLabelMap(bean.good_name));
                        }

                        if (StringUtils.isNotEmpty(holderNameValue.tvName.getText().toString())
                                && StringUtils.isNotEmpty(holderNameValue.tvValue.getText().toString())
                                && holderNameValue.ivArrowRight.getVisibility() == View.VISIBLE) {
                            Bundle b = new Bundle();
                            b.putString("Top_Title", holderNameValue.tvName.getText().toString());
                            b.putString("Content_Data", holderNameValue.tvValue.getText().toString());
                            UIHelper.startActivity(context, TravelShowTextActivity.class, b);
                        }
                    }
                });
                retView = convertView;
            } else if (childPosition == ChildIndex.Jihe_Jingdian_Addr) { // 集合/景点地址
                // Listener is cleared first because Retail_Car orders with an unmatched
                // rental_type, and order types other than Local_Play and Retail_Car, set none
                // below; without this a recycled view would keep the previous row's handler.
                convertView.setOnClickListener(null);
                if (OrderType.Local_Play.equals(orderType)) {
                    if (bean.hint_type != null && bean.hint_type.equals("1")) {
                        holderNameValue.tvName.setText("景点地址");
                        // 多个景点地址
                        String[] jingdianAddrs = null;
                        if (StringUtils.isNotEmpty(bean.good_addr)) {
                            jingdianAddrs = bean.good_addr.split(";");
                        }
                        if (CollectionUtils.isNotEmpty(jingdianAddrs) && StringUtils.isNotEmpty(jingdianAddrs[0])) {
                            holderNameValue.tvValue.setText(jingdianAddrs[0]);
                            if (jingdianAddrs.length > 1) {
                                holderNameValue.tvValue2.setText(String.format("等%d个", jingdianAddrs.length));
                                holderNameValue.tvValue2.setVisibility(View.VISIBLE);
                            }
                        } else if (StringUtils.isNotEmpty(bean.good_maps)) {
                            holderNameValue.tvValue.setText(bean.good_addr);
                        } else {
                            holderNameValue.tvValue.setText(bean.jihe_hint);
                        }
                        // The arrow appears when either the address or the map location exists,
                        // matching the two cases the click handler below can open.
                        if (StringUtils.isNotEmpty(bean.good_addr) || StringUtils.isNotEmpty(bean.good_maps)) {
                            holderNameValue.ivArrowRight.setVisibility(View.VISIBLE);
                        } else {
                            holderNameValue.ivArrowRight.setVisibility(View.INVISIBLE);
                        }
                        // A map location wins: MapActivity gets the cover image, good_hint as
                        // name, the full unsplit address and good_maps. Without a location but
                        // with an address, the text page shows the whole address string; with
                        // neither, the tap only logs.
                        convertView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 景点地址点击事件
                                MobclickAgent.onEvent(context, "travel_attractions_address_click_event", DataMgr.getEventLabelMap(bean.good_name));
                                TCAgent.onEvent(context, "travel_attractions_address_click_event", "行程景点地址点击", DataMgr.getEventLabelMap(bean.good_name));

                                if (StringUtils.isNotEmpty(bean.good_maps)) {
                                    Bundle b = new Bundle();
                                    b.putString("image_small", bean.good_image);
                                    b.putString("name_cn", bean.good_hint);
                                    b.putString("address", bean.good_addr);
                                    b.putString("location", bean.good_maps);
                                    b.putBoolean("showChar", true);
                                    UIHelper.startActivity(context, MapActivity.class, b);
                                } else if (StringUtils.isNotEmpty(bean.good_addr)) {
                                    Bundle b = new Bundle();
                                    b.putString("Top_Title", holderNameValue.tvName.getText().toString());
                                    b.putString("Content_Data", bean.good_addr);
                                    UIHelper.startActivity(context, TravelShowTextActivity.class, b);
                                }
                            }
                        });
                    } else {
                        // Same layout as the scenic-address branch, but reading jihe_addr /
                        // jihe_map, with jihe_title as the name passed to the map screen.
                        holderNameValue.tvName.setText("集合地址");
                        // 多个集合地址
                        String[] jingheAddrs = null;
                        if (StringUtils.isNotEmpty(bean.jihe_addr)) {
                            jingheAddrs = bean.jihe_addr.split(";");
                        }
                        if (CollectionUtils.isNotEmpty(jingheAddrs) && StringUtils.isNotEmpty(jingheAddrs[0])) {
                            holderNameValue.tvValue.setText(jingheAddrs[0]);
                            if (jingheAddrs.length > 1) {
                                holderNameValue.tvValue2.setText(String.format("等%d个", jingheAddrs.length));
                                holderNameValue.tvValue2.setVisibility(View.VISIBLE);
                            }
                        } else if (StringUtils.isNotEmpty(bean.jihe_map)) {
                            holderNameValue.tvValue.setText(bean.jihe_addr);
                        } else {
                            holderNameValue.tvValue.setText(bean.jihe_hint);
                        }
                        if (StringUtils.isNotEmpty(bean.jihe_addr) || StringUtils.isNotEmpty(bean.jihe_map)) {
                            holderNameValue.ivArrowRight.setVisibility(View.VISIBLE);
                        } else {
                            holderNameValue.ivArrowRight.setVisibility(View.INVISIBLE);
                        }
                        convertView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 集合地址点击事件
                                MobclickAgent.onEvent(context, "travel_jihe_address_click_event", DataMgr.getEventLabelMap(bean.good_name));
                                TCAgent.onEvent(context, "travel_jihe_address_click_event", "行程集合地址点击", DataMgr.getEventLabelMap(bean.good_name));

                                if (StringUtils.isNotEmpty(bean.jihe_map)) {
                                    Bundle b = new Bundle();
                                    b.putString("image_small", bean.good_image);
                                    b.putString("name_cn", bean.jihe_title);
                                    b.putString("address", bean.jihe_addr);
                                    b.putString("location", bean.jihe_map);
                                    b.putBoolean("showChar", true);
                                    UIHelper.startActivity(context, MapActivity.class, b);
                                } else if (StringUtils.isNotEmpty(bean.jihe_addr)) {
                                    Bundle b = new Bundle();
                                    b.putString("Top_Title", holderNameValue.tvName.getText().toString());
                                    b.putString("Content_Data", bean.jihe_addr);
                                    UIHelper.startActivity(context, TravelShowTextActivity.class, b);
                                }
                            }
                        });
                    }
                } else if (OrderType.Retail_Car.equals(orderType)) {
                    // Rental rows show only the single pick_addr, without splitting. The map opens
                    // only when both address and location exist, unlike the Local_Play rows where
                    // a location alone is enough; showChar is false and rental_logo replaces the
                    // cover image.
                    if (rentalType.equals(RetailCarType.Pick)) {
                        holderNameValue.tvName.setText("取车地址");
                        if (StringUtils.isNotEmpty(bean.pick_addr)) {
                            holderNameValue.tvValue.setText(bean.pick_addr);
                        } else {
                            holderNameValue.tvValue.setText(bean.jihe_hint);
                        }
                        if (StringUtils.isNotEmpty(bean.pick_addr)) {
                            holderNameValue.ivArrowRight.setVisibility(View.VISIBLE);
                        } else {
                            holderNameValue.ivArrowRight.setVisibility(View.INVISIBLE);
                        }
                        convertView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 取车地址点击事件
                                MobclickAgent.onEvent(context, "travel_pick_address_click_event", DataMgr.getEventLabelMap(bean.good_name));
                                TCAgent.onEvent(context, "travel_pick_address_click_event", "行程取车地址点击", DataMgr.getEventLabelMap(bean.good_name));

                                if (StringUtils.isNotEmpty(holderNameValue.tvName.getText().toString())
                                        && StringUtils.isNotEmpty(bean.pick_addr)
                                        && StringUtils.isNotEmpty(bean.pick_maps)) {
                                    Bundle b = new Bundle();
                                    b.putString("image_small", bean.rental_logo);
                                    b.putString("name_cn", bean.pick_name);
                                    b.putString("address", bean.pick_addr);
                                    b.putString("location", bean.pick_maps);
                                    b.putBoolean("showChar", false);
                                    UIHelper.startActivity(context, MapActivity.class, b);
                                } else if (StringUtils.isNotEmpty(holderNameValue.tvName.getText().toString())
                                        && StringUtils.isNotEmpty(bean.pick_addr)) {
                                    Bundle b = new Bundle();
                                    b.putString("Top_Title", holderNameValue.tvName.getText().toString());
                                    b.putString("Content_Data", bean.pick_addr);
                                    UIHelper.startActivity(context, TravelShowTextActivity.class, b);
                                }
                            }
                        });
                    } else if (rentalType.equals(RetailCarType.Drop)) {
                        // Mirror of the pick-up branch using the drop_ fields.
                        holderNameValue.tvName.setText("还车地址");
                        if (StringUtils.isNotEmpty(bean.drop_addr)) {
                            holderNameValue.tvValue.setText(bean.drop_addr);
                        } else {
                            holderNameValue.tvValue.setText(bean.jihe_hint);
                        }
                        if (StringUtils.isNotEmpty(bean.drop_addr)) {
                            holderNameValue.ivArrowRight.setVisibility(View.VISIBLE);
                        } else {
                            holderNameValue.ivArrowRight.setVisibility(View.INVISIBLE);
                        }
                        convertView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 还车地址点击事件
                                MobclickAgent.onEvent(context, "travel_drop_address_click_event", DataMgr.getEventLabelMap(bean.good_name));
                                TCAgent.onEvent(context, "travel_drop_address_click_event", "行程还车地址点击", DataMgr.getEventLabelMap(bean.good_name));

                                if (StringUtils.isNotEmpty(holderNameValue.tvName.getText().toString())
                                        && StringUtils.isNotEmpty(bean.drop_addr)
                                        && StringUtils.isNotEmpty(bean.drop_maps)) {
                                    Bundle b = new Bundle();
                                    b.putString("image_small", bean.rental_logo);
                                    b.putString("name_cn", bean.drop_name);
                                    b.putString("address", bean.drop_addr);
                                    b.putString("location", bean.drop_maps);
                                    b.putBoolean("showChar", false);
                                    UIHelper.startActivity(context, MapActivity.class, b);
                                } else if (StringUtils.isNotEmpty(holderNameValue.tvName.getText().toString())
                                        && StringUtils.isNotEmpty(bean.drop_addr)) {
                                    Bundle b = new Bundle();
                                    b.putString("Top_Title", holderNameValue.tvName.getText().toString());
                                    b.putString("Content_Data", bean.drop_addr);
                                    UIHelper.startActivity(context, TravelShowTextActivity.class, b);
                                }
                            }
                        });
                    }
                }
                retView = convertView;
            } else if (childPosition == ChildIndex.Extra_Jingdian_Addr) { // 额外的集合/景点地址
                // 该数据为多余的景点地址,这里只提取当地玩乐里面的数据
                // 该字段值不存在，则不显示
                String hint_type = bean.hint_type;
                if (StringUtils.isNotEmpty(hint_type) && hint_type.equals("1")) {
                    holderNameValue.tvName.setText("集合地址");
                    // 多个集合地址
                    String[] jingheAddrs = null;
                    if (StringUtils.isNotEmpty(bean.jihe_addr)) {
                        jingheAddrs = bean.jihe_addr.split(";");
                    }
                    if (CollectionUtils.isNotEmpty(jingheAddrs) && StringUtils.isNotEmpty(jingheAddrs[0])) {
                        holderNameValue.tvValue.setText(jingheAddrs[0]);
                        if (jingheAddrs.length > 1) {
                            holderNameValue.tvValue2.setText(String.format("等%d个", jingheAddrs.length));
                            holderNameValue.tvValue2.setVisibility(View.VISIBLE);
                        }
                    } else if (StringUtils.isNotEmpty(bean.jihe_map)) {
                        holderNameValue.tvValue.setText(bean.jihe_addr);
                    } else {
                        holderNameValue.tvValue.setText(bean.jihe_hint);
                    }
                    if (StringUtils.isNotEmpty(bean.jihe_addr) || StringUtils.isNotEmpty(bean.jihe_map)) {
                        holderNameValue.ivArrowRight.setVisibility(View.VISIBLE);
                    } else {
                        holderNameValue.ivArrowRight.setVisibility(View.INVISIBLE);
                    }
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 集合地址点击事件
                            MobclickAgent.onEvent(context, "travel_jihe_address_click_event", DataMgr.getEventLabelMap(bean.good_name));
                            TCAgent.onEvent(context, "travel_jihe_address_click_event", "行程集合地址点击", DataMgr.getEventLabelMap(bean.good_name));

                            if (StringUtils.isNotEmpty(bean.jihe_map)) {
                                Bundle b = new Bundle();
                                b.putString("image_small", bean.good_image);
                                b.putString("name_cn", bean.jihe_title);
                                b.putString("address", bean.jihe_addr);
                                b.putString("location", bean.jihe_map);
                                b.putBoolean("showChar", true);
                                UIHelper.startActivity(context, MapActivity.class, b);
                            } else if (StringUtils.isNotEmpty(bean.jihe_addr)) {
                                Bundle b = new Bundle();
                                b.putString("Top_Title", holderNameValue.tvName.getText().toString());
                                b.putString("Content_Data", bean.jihe_addr);
                                UIHelper.startActivity(context, TravelShowTextActivity.class, b);
                            }
                        }
                    });
                } else {
                    holderNameValue.tvName.setText("景点地址");
                    // 多个景点地址
                    String[] jingdianAddrs = null;
                    if (StringUtils.isNotEmpty(bean.good_addr)) {
                        jingdianAddrs = bean.good_addr.split(";");
                    }
                    if (CollectionUtils.isNotEmpty(jingdianAddrs) && StringUtils.isNotEmpty(jingdianAddrs[0])) {
                        holderNameValue.tvValue.setText(jingdianAddrs[0]);
                        if (jingdianAddrs.length > 1) {
                            holderNameValue.tvValue2.setText(String.format("等%d个", jingdianAddrs.length));
                            holderNameValue.tvValue2.setVisibility(View.VISIBLE);
                        }
                    } else if (StringUtils.isNotEmpty(bean.good_maps)) {
                        holderNameValue.tvValue.setText(bean.good_addr);
                    } else {
                        holderNameValue.tvValue.setText(bean.jihe_hint);
                    }
                    if (StringUtils.isNotEmpty(bean.good_addr) || StringUtils.isNotEmpty(bean.good_maps)) {
                        holderNameValue.ivArrowRight.setVisibility(View.VISIBLE);
                    } else {
                        holderNameValue.ivArrowRight.setVisibility(View.INVISIBLE);
                    }
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 景点地址点击事件
                            MobclickAgent.onEvent(context, "travel_attractions_address_click_event", DataMgr.getEventLabelMap(bean.good_name));
                            TCAgent.onEvent(context, "travel_attractions_address_click_event", "行程景点地址点击", DataMgr.getEventLabelMap(bean.good_name));

                            if (StringUtils.isNotEmpty(bean.good_maps)) {
                                Bundle b = new Bundle();
                                b.putString("image_small", bean.good_image);
                                b.putString("name_cn", bean.good_hint);
                                b.putString("address", bean.good_addr);
                                b.putString("location", bean.good_maps);
                                b.putBoolean("showChar", true);
                                UIHelper.startActivity(context, MapActivity.class, b);
                            } else if (StringUtils.isNotEmpty(bean.good_addr)) {
                                Bundle b = new Bundle();
                                b.putString("Top_Title", holderNameValue.tvName.getText().toString());
                                b.putString("Content_Data", bean.good_addr);
                                UIHelper.startActivity(context, TravelShowTextActivity.class, b);
                            }
                        }
                    });
                }
                retView = convertView;
            } else if (childPosition == ChildIndex.Use_Certificate_Type) { // 凭证使用方式
                // Never reached for Retail_Car, since getChildType makes this row Empty there.
                // With txt_s "X" and txt_l "Y" the value reads "X - Y"; an empty txt_s falls back
                // to jihe_hint even when txt_l is set, and the arrow depends only on txt_l.
                holderNameValue.tvName.setText("凭证使用方式");
                if (bean.print_info != null) {
                    if (StringUtils.isNotEmpty(bean.print_info.txt_s)) {
                        String strShow = bean.print_info.txt_s;
                        if (StringUtils.isNotEmpty(bean.print_info.txt_l)) {
                            strShow += " - " + bean.print_info.txt_l;
                        }
                        holderNameValue.tvValue.setText(strShow);
                    } else {
                        holderNameValue.tvValue.setText(bean.jihe_hint);
                    }
                    if (StringUtils.isNotEmpty(bean.print_info.txt_l)) {
                        holderNameValue.ivArrowRight.setVisibility(View.VISIBLE);
                    } else {
                        holderNameValue.ivArrowRight.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holderNameValue.tvValue.setText(bean.jihe_hint);
                    holderNameValue.ivArrowRight.setVisibility(View.INVISIBLE);
                }

                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 凭证使用方式点击事件
                        MobclickAgent.onEvent(context, "travel_certificate_use_click_event", DataMgr.getEventLabelMap(bean.good_name));
                        TCAgent.onEvent(context, "travel_certificate_use_click_event", "行程凭证使用方式点击", DataMgr.getEventLabelMap(bean.good_name));

                        // Opens only the long text txt_l, not the combined value shown in the row,
                        // and only when the row shows a name and value.
                        if (StringUtils.isNotEmpty(holderNameValue.tvName.getText().toString())
                                && StringUtils.isNotEmpty(holderNameValue.tvValue.getText().toString())
                                && bean.print_info != null
                                && StringUtils.isNotEmpty(bean.print_info.txt_l)) {
                            Bundle b = new Bundle();
                            b.putString("Top_Title", holderNameValue.tvName.getText().toString());
                            b.putString("Content_Data", bean.print_info.txt_l);
                            UIHelper.startActivity(context, TravelShowTextActivity.class, b);
                        }
                    }
                });
                retView = convertView;
            } else if (childPosition == ChildIndex.Jihe_Guide) { // 集散指引
                // For the same bean, getChildType gives Name_Value here only when jihe_guide is
                // non-null, has no images and has non-empty txt, so the first branch is the one
                // taken; the jihe_hint branch covers the rest.
                if (bean.jihe_guide != null) {
                    holderNameValue.tvName.setText(bean.jihe_guide.title);
                    if (StringUtils.isNotEmpty(bean.jihe_guide.txt)) {
                        holderNameValue.tvValue.setText(bean.jihe_guide.txt);
                        holderNameValue.ivArrowRight.setVisibility(View.VISIBLE);
                    } else {
                        holderNameValue.tvValue.setText(bean.jihe_hint);
                        holderNameValue.ivArrowRight.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holderNameValue.ivArrowRight.setVisibility(View.INVISIBLE);
                }

                // The event name depends on order_type and jihe_type: "1" and "2" choose the
                // pick-up/drop-off or pick-up/send-off guide for cars and transfers, anything else
                // the gathering guide. The HTML page opens only when the guide has both a title
                // and html.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 集散指引点击事件
                        if (OrderType.Retail_Car.equals(bean.order_type)) {
                            // 取车指引和还车指引
                            if (bean.jihe_type.equals("1")) {
                                // 取车指引点击事件
                                MobclickAgent.onEvent(context, "travel_pick_guide_click_event", DataMgr.getEventLabelMap(bean.good_name));
                                TCAgent.onEvent(context, "travel_pick_guide_click_event", "行程取车指引点击", DataMgr.getEventLabelMap(bean.good_name));
                            } else if (bean.jihe_type.equals("2")) {
                                // 还车指引点击事件
                                MobclickAgent.onEvent(context, "travel_drop_guide_click_event", DataMgr.getEventLabelMap(bean.good_name));
                                TCAgent.onEvent(context, "travel_drop_guide_click_event", "行程还车指引点击", DataMgr.getEventLabelMap(bean.good_name));
                            } else {
                                // 集合指引点击事件
                                MobclickAgent.onEvent(context, "travel_jihe_guide_click_event", DataMgr.getEventLabelMap(bean.good_name));
                                TCAgent.onEvent(context, "travel_jihe_guide_click_event", "行程集合指引点击", DataMgr.getEventLabelMap(bean.good_name));
                            }
                        } else if (OrderType.Transfer.equals(bean.order_type)) {
                            // 接机指引和送机指引
                            if (bean.jihe_type.equals("1")) {
                                // 接机指引点击事件
                                MobclickAgent.onEvent(context, "travel_jieji_guide_click_event", DataMgr.getEventLabelMap(bean.good_name));
                                TCAgent.onEvent(context, "travel_jieji_guide_click_event", "行程接机指引点击", DataMgr.getEventLabelMap(bean.good_name));

                            } else if (bean.jihe_type.equals("2")) {
                                // 送机指引点击事件
                                MobclickAgent.onEvent(context, "travel_songji_guide_click_event", DataMgr.getEventLabelMap(bean.good_name));
                                TCAgent.onEvent(context, "travel_songji_guide_click_event", "行程送机指引点击", DataMgr.getEventLabelMap(bean.good_name));

                            } else {
                                // 集合指引点击事件
                                MobclickAgent.onEvent(context, "travel_jihe_guide_click_event", DataMgr.getEventLabelMap(bean.good_name));
                                TCAgent.onEvent(context, "travel_jihe_guide_click_event", "行程集合指引点击", DataMgr.getEventLabelMap(bean.good_name));
                            }
                        } else {
                            // 集合指引点击事件
                            MobclickAgent.onEvent(context, "travel_jihe_guide_click_event", DataMgr.getEventLabelMap(bean.good_name));
                            TCAgent.onEvent(context, "travel_jihe_guide_click_event", "行程集合指引点击", DataMgr.getEventLabelMap(bean.good_name));
                        }

                        if (StringUtils.isNotEmpty(bean.jihe_guide.title)
                                && StringUtils.isNotEmpty(bean.jihe_guide.html)) {
                            Bundle b = new Bundle();
                            b.putString("Top_Title", bean.jihe_guide.title);
                            b.putString("Html_Data", bean.jihe_guide.html);
                            UIHelper.startActivity(context, TravelHtmlActivity.class, b);
                        }
                    }
                });
                retView = convertView;
            } else if (childPosition == ChildIndex.Ticket_Guide) { // 换票指引
                // Same pattern as the gathering guide, reading ticket_guide; its click always logs
                // a single ticket-guide event.
                if (bean.ticket_guide != null) {
                    holderNameValue.tvName.setText(bean.ticket_guide.title);
                    if (StringUtils.isNotEmpty(bean.ticket_guide.txt)) {
                        holderNameValue.tvValue.setText(bean.ticket_guide.txt);
                        holderNameValue.ivArrowRight.setVisibility(View.VISIBLE);
                    } else {
                        holderNameValue.tvValue.setText(bean.jihe_hint);
                        holderNameValue.ivArrowRight.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holderNameValue.ivArrowRight.setVisibility(View.INVISIBLE);
                }

                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 换票指引点击事件
                        MobclickAgent.onEvent(context, "travel_ticket_guide_click_event", DataMgr.getEventLabelMap(bean.good_name));
                        TCAgent.onEvent(context, "travel_ticket_guide_click_event", "行程换票指引点击", DataMgr.getEventLabelMap(bean.good_name));

                        if (StringUtils.isNotEmpty(bean.ticket_guide.title)
                                && StringUtils.isNotEmpty(bean.ticket_guide.html)) {
                            Bundle b = new Bundle();
                            b.putString("Top_Title", bean.ticket_guide.title);
                            b.putString("Html_Data", bean.ticket_guide.html);
                            UIHelper.startActivity(context, TravelHtmlActivity.class, b);
                        }
                    }
                });
                retView = convertView;
            }
        } else if (type == ChildType.Transfer_Address) {
            // tvName is never written by this adapter, so its text is whatever the inflated layout
            // provides; the click handler below proceeds only when that text is non-empty.
            ChildTransferAddressHolder holderTransferAddress;
            if (convertView == null) {
                holderTransferAddress = new ChildTransferAddressHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_main_travel_child_transfer_address, null);
                holderTransferAddress.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holderTransferAddress.tvStartAddress = (TextView) convertView.findViewById(R.id.tvStartAddress);
                holderTransferAddress.tvEndAddress = (TextView) convertView.findViewById(R.id.tvEndAddress);
                holderTransferAddress.ivArrowRight = (ImageView) convertView.findViewById(R.id.ivArrowRight);
                convertView.setTag(holderTransferAddress);
            } else {
                holderTransferAddress = (ChildTransferAddressHolder) convertView.getTag();
            }

            // Start and end each fall back to jihe_hint separately, so one side can show a real
            // name while the other shows the hint.
            if (StringUtils.isNotEmpty(bean.pick_name)) {
                holderTransferAddress.tvStartAddress.setText(bean.pick_name);
            } else {
                holderTransferAddress.tvStartAddress.setText(bean.jihe_hint);
            }

            if (StringUtils.isNotEmpty(bean.drop_name)) {
                holderTransferAddress.tvEndAddress.setText(bean.drop_name);
            } else {
                holderTransferAddress.tvEndAddress.setText(bean.jihe_hint);
            }

            // The arrow is always shown here, although the text page below opens only when both
            // pick_name and drop_name are present.
            holderTransferAddress.ivArrowRight.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 起始地址点击
                    MobclickAgent.onEvent(context, "travel_start_address_click_event", DataMgr.getEventLabelMap(bean.good_name));
                    TCAgent.onEvent(context, "travel_start_address_click_event", "行程起始地址点击", DataMgr.getEventLabelMap(bean.good_name));

                    if (!StringUtils.isNotEmpty(holderTransferAddress.tvName.getText().toString())) {
                        return;
                    }
                    if (bean == null) {
                        return;
                    }
                    if (StringUtils.isNotEmpty(bean.pick_name)
                            && StringUtils.isNotEmpty(bean.drop_name)) {
                        Bundle b = new Bundle();
                        b.putString("Top_Title", holderTransferAddress.tvName.getText().toString());
                        // Both names go into a two-line body, start on the first line and
                        // destination on the second.
                        b.putString("Content_Data", "出发地：" + bean.pick_name + "\n目的地：" + bean.drop_name);
                        UIHelper.startActivity(context, TravelShowTextActivity.class, b);
                    }
                }
            });
            retView = convertView;
        } else if (type == ChildType.Notification) { // 通知
            ChildNotificationHolder holderNotification = null;
            if (convertView == null) {
                holderNotification = new ChildNotificationHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_main_travel_child_notification, null);
                holderNotification.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
                convertView.setTag(holderNotification);
            } else {
                holderNotification = (ChildNotificationHolder) convertView.getTag();
            }

            // getChildType returns Notification only for a non-empty msg_txt, so this text is
            // never blank.
            holderNotification.tvValue.setText(bean.msg_txt);
            retView = convertView;
        } else if (type == ChildType.Name_Image) {
            ChildNameImageHolder holderNameImage = null;
            if (convertView == null) {
                holderNameImage = new ChildNameImageHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_main_travel_child_name_image, null);
                holderNameImage.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holderNameImage.ivPicture1 = (ImageView) convertView.findViewById(R.id.ivPicture1);
                holderNameImage.ivPicture2 = (ImageView) convertView.findViewById(R.id.ivPicture2);
                holderNameImage.ivPicture3 = (ImageView) convertView.findViewById(R.id.ivPicture3);
                convertView.setTag(holderNameImage);
            } else {
                holderNameImage = (ChildNameImageHolder) convertView.getTag();
            }

            // At most three images are shown; slots beyond the list size are cleared with a null
            // bitmap so a recycled row cannot keep another guide's pictures. With two images,
            // picture 1 and 2 load and picture 3 is cleared; a fourth image onward is ignored.
            if (childPosition == ChildIndex.Jihe_Guide) { // 集散指引
                if (bean.jihe_guide != null) {
                    holderNameImage.tvName.setText(bean.jihe_guide.title);
                    if (CollectionUtils.getSize(bean.jihe_guide.img) > 0) {
                        ImageLoader.getInstance().displayImage(bean.jihe_guide.img.get(0), holderNameImage.ivPicture1, DataMgr.options);
                    } else {
                        holderNameImage.ivPicture1.setImageBitmap(null);
                    }

                    if (CollectionUtils.getSize(bean.jihe_guide.img) > 1) {
                        ImageLoader.getInstance().displayImage(bean.jihe_guide.img.get(1), holderNameImage.ivPicture2, DataMgr.options);
                    } else {
                        holderNameImage.ivPicture2.setImageBitmap(null);
                    }

                    if (CollectionUtils.getSize(bean.jihe_guide.img) > 2) {
                        ImageLoader.getInstance().displayImage(bean.jihe_guide.img.get(2), holderNameImage.ivPicture3, DataMgr.options);
                    } else {
                        holderNameImage.ivPicture3.setImageBitmap(null);
                    }

                    // The listener is only set when the guide is non-null, which getChildType
                    // already guarantees for this row kind; its logging and HTML launch match the
                    // text-only guide row.
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 集散指引点击事件
                            if (OrderType.Retail_Car.equals(bean.order_type)) {
                                // 取车指引和还车指引
                                if (bean.jihe_type.equals("1")) {
                                    // 取车指引点击事件
                                    MobclickAgent.onEvent(context, "travel_pick_guide_click_event", DataMgr.getEventLabelMap(bean.good_name));
                                    TCAgent.onEvent(context, "travel_pick_guide_click_event", "行程取车指引点击", DataMgr.getEventLabelMap(bean.good_name));
                                } else if (bean.jihe_type.equals("2")) {
                                    // 还车指引点击事件
                                    MobclickAgent.onEvent(context, "travel_drop_guide_click_event", DataMgr.getEventLabelMap(bean.good_name));
                                    TCAgent.onEvent(context, "travel_drop_guide_click_event", "行程还车指引点击", DataMgr.getEventLabelMap(bean.good_name));
                                } else {
                                    // 集合指引点击事件
                                    MobclickAgent.onEvent(context, "travel_jihe_guide_click_event", DataMgr.getEventLabelMap(bean.good_name));
                                    TCAgent.onEvent(context, "travel_jihe_guide_click_event", "行程集合指引点击", DataMgr.getEventLabelMap(bean.good_name));
                                }
                            } else if (OrderType.Transfer.equals(bean.order_type)) {
                                // 接机指引和送机指引
                                if (bean.jihe_type.equals("1")) {
                                    // 接机指引点击事件
                                    MobclickAgent.onEvent(context, "travel_jieji_guide_click_event", DataMgr.getEventLabelMap(bean.good_name));
                                    TCAgent.onEvent(context, "travel_jieji_guide_click_event", "行程接机指引点击", DataMgr.getEventLabelMap(bean.good_name));

                                } else if (bean.jihe_type.equals("2")) {
                                    // 送机指引点击事件
                                    MobclickAgent.onEvent(context, "travel_songji_guide_click_event", DataMgr.getEventLabelMap(bean.good_name));
                                    TCAgent.onEvent(context, "travel_songji_guide_click_event", "行程送机指引点击", DataMgr.getEventLabelMap(bean.good_name));

                                } else {
                                    // 集合指引点击事件
                                    MobclickAgent.onEvent(context, "travel_jihe_guide_click_event", DataMgr.getEventLabelMap(bean.good_name));
                                    TCAgent.onEvent(context, "travel_jihe_guide_click_event", "行程集合指引点击", DataMgr.getEventLabelMap(bean.good_name));
                                }
                            } else {
                                // 集合指引点击事件
                                MobclickAgent.onEvent(context, "travel_jihe_guide_click_event", DataMgr.getEventLabelMap(bean.good_name));
                                TCAgent.onEvent(context, "travel_jihe_guide_click_event", "行程集合指引点击", DataMgr.getEventLabelMap(bean.good_name));
                            }

                            if (StringUtils.isNotEmpty(bean.jihe_guide.title)
                                    && StringUtils.isNotEmpty(bean.jihe_guide.html)) {
                                Bundle b = new Bundle();
                                b.putString("Top_Title", bean.jihe_guide.title);
                                b.putString("Html_Data", bean.jihe_guide.html);
                                UIHelper.startActivity(context, TravelHtmlActivity.class, b);
                            }
                        }
                    });
                }
                retView = convertView;
            } else if (childPosition == ChildIndex.Ticket_Guide) { // 换票指引
                // Same three-slot image filling as the gathering guide, reading ticket_guide.img.
                if (bean.ticket_guide != null) {
                    holderNameImage.tvName.setText(bean.ticket_guide.title);
                    if (CollectionUtils.getSize(bean.ticket_guide.img) > 0) {
                        ImageLoader.getInstance().displayImage(bean.ticket_guide.img.get(0), holderNameImage.ivPicture1, DataMgr.options);
                    } else {
                        holderNameImage.ivPicture1.setImageBitmap(null);
                    }

                    if (CollectionUtils.getSize(bean.ticket_guide.img) > 1) {
                        ImageLoader.getInstance().displayImage(bean.ticket_guide.img.get(1), holderNameImage.ivPicture2, DataMgr.options);
                    } else {
                        holderNameImage.ivPicture2.setImageBitmap(null);
                    }

                    if (CollectionUtils.getSize(bean.ticket_guide.img) > 2) {
                        ImageLoader.getInstance().displayImage(bean.ticket_guide.img.get(2), holderNameImage.ivPicture3, DataMgr.options);
                    } else {
                        holderNameImage.ivPicture3.setImageBitmap(null);
                    }

                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 换票指引点击事件
                            MobclickAgent.onEvent(context, "travel_ticket_guide_click_event", DataMgr.getEventLabelMap(bean.good_name));
                            TCAgent.onEvent(context, "travel_ticket_guide_click_event", "行程换票指引点击", DataMgr.getEventLabelMap(bean.good_name));

                            if (StringUtils.isNotEmpty(bean.ticket_guide.title)
                                    && StringUtils.isNotEmpty(bean.ticket_guide.html)) {
                                Bundle b = new Bundle();
                                b.putString("Top_Title", bean.ticket_guide.title);
                                b.putString("Html_Data", bean.ticket_guide.html);
                                UIHelper.startActivity(context, TravelHtmlActivity.class, b);
                            }
                        }
                    });
                }
                retView = convertView;
            }
        } else if (type == ChildType.Action) { // 动作
            ChildActionHolder holderAction = null;
            if (convertView == null) {
                holderAction = new ChildActionHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_main_travel_child_action, null);
                // 查看凭证
                holderAction.btnCertificate = (Button) convertView.findViewById(R.id.btnCertificate);
                // 客服
                holderAction.btnKefu = (Button) convertView.findViewById(R.id.btnKefu);
                // 快捷扫码
                holderAction.btnFastScanCode = (Button) convertView.findViewById(R.id.btnFastScanCode);
                holderAction.ivNewMark = (ImageView) convertView.findViewById(R.id.ivNewMark);
                holderAction.rlFastScanContainer = (RelativeLayout) convertView
                        .findViewById(R.id.rlFastScanContainer);
                convertView.setTag(holderAction);
            } else {
                holderAction = (ChildActionHolder) convertView.getTag();
            }

            // 客服
            holderAction.btnKefu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 联系客服点击事件
                    MobclickAgent.onEvent(context, "travel_kefu_click_event", DataMgr.getEventLabelMap(bean.good_name));
                    TCAgent.onEvent(context, "travel_kefu_click_event", "行程联系客服点击", DataMgr.getEventLabelMap(bean.good_name));

                    if (bean == null || bean.kefu_info == null || bean.kefu_info.size() <= 0) {
                        return;
                    }
                    TravelKefuDialog dialog = new TravelKefuDialog(context, 1, bean.kefu_info);
                    dialog.show();
                }
            });
            // 查看凭证
            holderAction.btnCertificate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 查看凭证点击
                    MobclickAgent.onEvent(context, "travel_certificate_click_event", DataMgr.getEventLabelMap(bean.good_name));
                    TCAgent.onEvent(context, "travel_certificate_click_event", "行程查看凭证点击", DataMgr.getEventLabelMap(bean.good_name));

                    if (bean == null || bean.order_type == null) {
                        return;
                    }
                    if (bean.order_type.equals(OrderType.Local_Play) || bean.order_type.equals(OrderType.Transfer)) {
                        if (bean.g_cert_info != null && StringUtils.isNotEmpty(bean.g_cert_info.rruu_code)) {
                            Bundle b = new Bundle();
                            b.putString("Type_ID", bean.order_type);
                            b.putString("Order_ID", bean.order_id);
                            b.putSerializable("Cert_Data", bean.g_cert_info);
                            UIHelper.startActivity(context, CertInfoProductActivity.class, b);
                        } else {
                            ToastUtils.show(context, "凭证尚未发放，请稍候", true);
                        }
                    } else if (bean.order_type.equals(OrderType.Retail_Car)) {
                        if (bean.r_cert_info != null && StringUtils.isNotEmpty(bean.r_cert_info.rruu_code)) {
                            Bundle b = new Bundle();
                            b.putString("Type_ID", bean.order_type);
                            b.putString("Order_ID", bean.order_id);
                            b.putSerializable("Cert_Data", bean.r_cert_info);
                            UIHelper.startActivity(context, CertInfoCarRentalActivity.class, b);
                        } else {
                            ToastUtils.show(context, "凭证尚未发放，请稍候", true);
                        }
                    }
                }
            });

            // Visibility is set on every bind, so a recycled action row picks up the current
            // shared flag.
            if (showNewMark) {
                holderAction.ivNewMark.setVisibility(View.VISIBLE);
            } else {
                holderAction.ivNewMark.setVisibility(View.GONE);
            }

            // IsHaveFastCode values 1, 3 and 2 each show the fast-scan container with their own
            // button label; 0 and any other value hide it.
            final int category = bean.IsHaveFastCode;
            if (category == 1) {
                holderAction.btnFastScanCode.setText("查看入园码");
                holderAction.rlFastScanContainer.setVisibility(View.VISIBLE);
            } else if (category == 3) {
                holderAction.btnFastScanCode.setText("查看取票码");
                holderAction.rlFastScanContainer.setVisibility(View.VISIBLE);
            } else if (category == 2) {
                holderAction.btnFastScanCode.setText("查看确认码");
                holderAction.rlFastScanContainer.setVisibility(View.VISIBLE);
            } else {
                holderAction.rlFastScanContainer.setVisibility(View.GONE);
            }
            // The certificate button is reset to the customer-service look first, because recycled
            // rows keep their previous style; only category 0 switches it to the highlighted
            // background and orange-red text. A value such as 4 therefore hides the fast-scan
            // container but keeps the plain style.
            holderAction.btnCertificate.setBackgroundResource(R.drawable.main_travel_child_action_kefu_bg);
            holderAction.btnCertificate.setTextColor(context.getResources().getColor(
                    R.color.black_222222));
            if (category == 0) {
                holderAction.btnCertificate.setBackgroundResource(R.drawable.main_travel_child_action_certificate_bg);
                holderAction.btnCertificate.setTextColor(context.getResources().getColor(
                        R.color.orange_red));
            }

            // 快捷扫码
            holderAction.btnFastScanCode.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // category 0 does nothing here, and the container is hidden for it anyway;
                    // every other value passes the whole bean as "data".
                    if (category != 0) {
                        Bundle b = new Bundle();
                        b.putInt("category", category);
                        b.putSerializable("data", bean);

                        UIHelper.startActivity(context, FastScanCodeActivity.class, b);

                        // The first tap stores "YES" under the key, so future adapter instances
                        // start with the badge hidden. The flag is cleared and every row
                        // refreshed, because all action rows read the same showNewMark.
                        if (showNewMark) {
                            PreferenceHelper.saveToSharedPreferences(Have_Show_Fast_Scan_New_Mark, "YES");
                            showNewMark = false;
                            notifyDataSetChanged();
                        }
                        // 快捷扫码点击事件
                        MobclickAgent.onEvent(context, "travel_fast_scan_code_click_event", DataMgr.getEventLabelMap(bean.good_name));
                        TCAgent.onEvent(context, "travel_fast_scan_code_click_event", "行程列表－快捷扫码点击", DataMgr.getEventLabelMap(bean.good_name));
                    }
                }
            });
            retView = convertView;
        } else {
            // Unused positions get a bare View with no content; the empty holder is set as its tag
            // only so the recycled view follows the same getTag path as the other kinds.
            ChildEmptyHolder holderEmpty = null;
            if (convertView == null) {
                holderEmpty = new ChildEmptyHolder();
                convertView = new View(context);
                convertView.setTag(holderEmpty);
            } else {
                holderEmpty = (ChildEmptyHolder) convertView.getTag();
            }
            retView = convertView;
        }
        return retView;
    }

    /**
     * Caches the three views of the group layout so rebinding a header skips findViewById.
     */
    static class GroupHolder {
        TextView tvTitle;
        View topLine;
        View bottomLine;
    }

    static class ChildPlayTypeHolder {
        TextView tvTypeName; // 玩乐类型
    }

    static class ChildImageTitleHolder {
        ImageView ivPicture; // 显示图片
        TextView tvTitle; // 标题
        TextView tvDesc; // 一句话描述
    }

    /**
     * Shared by the time, address, certificate and guide rows; tvValue2 carries the "等N个" count
     * when an address field lists several entries.
     */
    static class ChildNameValueHolder {
        TextView tvName;
        TextView tvValue;
        ImageView ivArrowRight;
        TextView tvValue2; // 多个位置提示信息
    }

    /**
     * Caches the three action buttons plus the badge and the container that is shown or hidden
     * according to IsHaveFastCode.
     */
    static class ChildActionHolder {
        Button btnCertificate;
        Button btnKefu;
        Button btnFastScanCode;
        ImageView ivNewMark;
        RelativeLayout rlFastScanContainer;
    }

    static class ChildNotificationHolder {
        TextView tvValue;
    }

    /**
     * Three fixed picture slots, filled in list order from a guide's img list.
     */
    static class ChildNameImageHolder {
        TextView tvName;
        ImageView ivPicture1;
        ImageView ivPicture2;
        ImageView ivPicture3;
    }

    /**
     * tvName is looked up but only read, never set, by this adapter.
     */
    static class ChildTransferAddressHolder {
        TextView tvName;
        TextView tvStartAddress;
        TextView tvEndAddress;
        ImageView ivArrowRight;
    }

    /**
     * Marker holder with no fields; it only keeps the Empty row's tag non-null and typed.
     */
    static class ChildEmptyHolder {

    }
}
