/*
 * Builds the airport-transfer form, with two tabs: transferType "0" for pickup (接机) and "1" for
 * drop-off (送机). All form state lives in the shared TransferMgr singleton. This activity only
 * keeps the inactive tab's time and airport in its own fields so that switching tabs can restore
 * them. The form fills in a fixed order: airport (picked in TransferAirportActivity) and time
 * unlock a server fetch of destinations, a place then unlocks car types, and a car type (with
 * optional sub-counts) enables the OK button, which opens TransferOrderConfirmActivity.
 * setViewValue re-renders everything from mgr after each change and on every onResume.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.TransferDistPickupApi;
import com.gf.rruu.api.TransferDistSendApi;
import com.gf.rruu.bean.TransferAirportCityAirBean;
import com.gf.rruu.bean.TransferDistPlaceBean;
import com.gf.rruu.bean.TransferDistSuitBean;
import com.gf.rruu.bean.TransferDistSuitSubBean;
import com.gf.rruu.bean.TransferDistSuitSubCategoryBean;
import com.gf.rruu.bean.TransferDistinationBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.TransferCarTypeDialog;
import com.gf.rruu.dialog.TransferCartypeSuitDialog;
import com.gf.rruu.dialog.TransferDistnationDialog;
import com.gf.rruu.dialog.TransferTimePickerDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.TransferMgr;
import com.gf.rruu.segment.SegmentControl;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TransferActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llTransferAirport;
    private LinearLayout llCarType;
    private LinearLayout llDistination;
    private LinearLayout llDateTime;

    private TextView tvAirport;
    private TextView tvCarType;
    private TextView tvDistination;
    private TextView tvDateTime;
    private TextView tvCarTypeTitle;
    private TextView tvDistTile;
    private TextView tvAirportTitle;

    private SegmentControl segment;
    private Button btnOK;

    /**
     * Shared singleton; its fields are read back whenever another screen, such as the airport
     * picker, has written to it.
     */
    private TransferMgr mgr;

    /**
     * Drop-off tab's time and airport, held here while the pickup tab owns mgr; empty string and
     * null until the drop-off tab is first left.
     */
    private TransferAirportCityAirBean sendAirport;
    private String sendTime = "";

    /**
     * Pickup tab's saved time and airport, held here while the drop-off tab is active.
     */
    private TransferAirportCityAirBean pickupAirport;
    private String pickupTime = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        // Fetched before initView, which calls mgr.resetData and registers listeners that use mgr.
        mgr = TransferMgr.shareInstance();
        initView();
        initTopBar(getString(R.string.transfer));
        MobclickAgent.onEvent(this, "transfer_view", DataMgr.getEventLabelMap());
        TCAgent.onEvent(this, "transfer_view", "接送机主页", DataMgr.getEventLabelMap());
    }

    private void initView(){
        segment = (SegmentControl)findView(R.id.segment_control);

        llTransferAirport = (LinearLayout)findView(R.id.llTransferAirport);
        llCarType = (LinearLayout)findView(R.id.llCarType);
        llDistination = (LinearLayout)findView(R.id.llDistination);
        llDateTime = (LinearLayout)findView(R.id.llDateTime);

        tvCarType = (TextView)findView(R.id.tvCarType);
        tvDistination = (TextView)findView(R.id.tvDistination);
        tvDateTime = (TextView)findView(R.id.tvDateTime);
        tvAirport = (TextView)findView(R.id.tvAirport);

        btnOK = (Button)findView(R.id.btnOK);

        tvCarTypeTitle = (TextView)findView(R.id.tvCarTypeTitle);
        tvDistTile = (TextView)findView(R.id.tvDistTile);
        tvAirportTitle = (TextView)findView(R.id.tvAirportTitle);


        // On a tab switch, the leaving tab's time and airport are stashed, mgr is reset, the new
        // type is set, and the entering tab's stash is restored. Destination, place and suit are
        // not stashed. Example: on pickup with airport A and time T, choosing index 1 stores T/A
        // in pickupTime/pickupAirport and loads sendTime/sendAirport ("" and null on the first
        // switch).
        segment.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                MobclickAgent.onEvent(mContext, "transfer_tab_click_event", DataMgr.getEventLabelMap());
                TCAgent.onEvent(mContext, "transfer_tab_click_event", "接送机tab点击", DataMgr.getEventLabelMap());
                if (index == 0) {
                    // 设置用车时间
                    sendTime = mgr.dateTime;
                    // 设置机场
                    sendAirport = mgr.airport;
                    // 重置
                    mgr.resetData();
                    // 设置接送机类型
                    mgr.transferType = "0";
                    // 用车时间
                    mgr.dateTime = pickupTime;
                    // 设置机场
                    mgr.airport = pickupAirport;

                    setViewValue();
                } else if (index == 1) {//切换接送机模块
                    // 同上
                    pickupTime = mgr.dateTime;
                    pickupAirport = mgr.airport;
                    mgr.resetData();
                    mgr.transferType = "1";
                    mgr.dateTime = sendTime;
                    mgr.airport = sendAirport;

                    setViewValue();
                }
            }
        });

        llTransferAirport.setOnClickListener(this);
        llCarType.setOnClickListener(this);
        llDistination.setOnClickListener(this);
        llDateTime.setOnClickListener(this);
        btnOK.setOnClickListener(this);

        // Clears whatever a previous visit left in the singleton. setViewValue calls
        // mgr.transferType.equals, so transferType must be non-null after this reset.
        mgr.resetData();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // The picked airport is not returned here as a result; onResume re-renders from mgr, which
        // is where it is read.
        if (viewId == llTransferAirport.getId()) {
            Bundle bundle = new Bundle();
            bundle.putString("transferType",mgr.transferType);
            UIHelper.startActivity(mContext, TransferAirportActivity.class, bundle);
        } else if (viewId == llDateTime.getId()) {
            Calendar cal  = Calendar.getInstance();
            // The earliest bookable time is 24 h from now: 86,400,000 ms, which fits in int. For
            // example, at 14:05 the minimum becomes the next day at 14:05, formatted as yyyy-MM-dd
            // HH:mm.
            cal.setTimeInMillis(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
            String year   = String.valueOf(cal.get(Calendar.YEAR));
            // Calendar.MONTH is zero-based, so January (0) becomes "01".
            String month  = String.format("%02d",cal.get(Calendar.MONTH) + 1);
            String day    = String.format("%02d",cal.get(Calendar.DAY_OF_MONTH));
            String hour   = String.format("%02d",cal.get(Calendar.HOUR_OF_DAY));
            String minute = String.format("%02d",cal.get(Calendar.MINUTE));
            String minDateTime = year + "-" + month + "-" + day + " " + hour + ":"  + minute;
            TransferTimePickerDialog dialog = new TransferTimePickerDialog(mContext,null,minDateTime,null);
            dialog.show();
            dialog.listener = new TransferTimePickerDialog.OKListener() {
                @Override
                public void onOK(String date) {
                    // Destinations are fetched per airport and time, so a new time invalidates the
                    // fetched destination, the chosen place and the suit.
                    mgr.dateTime = date;

                    //reset
                    mgr.distination = null;
                    mgr.selectedPlace = null;
                    mgr.selectedSuit = null;
                    setViewValue();
                }
            };
        } else if (viewId == llDistination.getId()) {
            getDistinationData();
        } else if(viewId == llCarType.getId()){
            showCartypeDialog();
        } else if (viewId == btnOK.getId()) {
            MobclickAgent.onEvent(this, "transfer_btnok_click_event", DataMgr.getEventLabelMap());
            TCAgent.onEvent(this, "transfer_btnok_click_event", "接送机表单确定按钮点击", DataMgr.getEventLabelMap());
            // Reachable only when setViewValue has enabled the button, that is, with airport,
            // time, place and suit all set.
            UIHelper.startActivity(mContext, TransferOrderConfirmActivity.class);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-renders on every return to this screen, which is how changes made by other activities
        // through mgr appear.
        setViewValue();
    }

    /**
     * Renders purely from mgr. A step title turns gray (common_text_gray) once its prerequisites
     * are met and stays dim (white_3) while the step is locked. Each value shows either the chosen
     * item or a type-specific prompt.
     */
    private void setViewValue(){

        //----set title----
        if(mgr.transferType.equals("0")){
            tvAirportTitle.setText("接机机场");
            tvDistTile.setText("目的地");
        }else{
            tvAirportTitle.setText("送机机场");
            tvDistTile.setText("出发地");
        }

        // The destination step unlocks only when both airport and time are set, matching the guard
        // in getDistinationData.
        if(mgr.airport == null || StringUtils.isEmpty(mgr.dateTime)){
            tvDistTile.setTextColor(getResources().getColor(R.color.white_3));
        }else{
            tvDistTile.setTextColor(getResources().getColor(R.color.common_text_gray));
        }

        // The car-type step unlocks only with fetched destinations and a chosen place, matching
        // the guards in showCartypeDialog.
        if(mgr.distination == null || mgr.selectedPlace == null){
            tvCarTypeTitle.setTextColor(getResources().getColor(R.color.white_3));
        }else{
            tvCarTypeTitle.setTextColor(getResources().getColor(R.color.common_text_gray));
        }

        //----set content----
        if(mgr.airport != null){
            tvAirport.setText(mgr.airport.air_name_cn + " " + mgr.airport.air_code);
            tvAirport.setTextColor(getResources().getColor(R.color.common_text_gray));
        }else{
            if(mgr.transferType.equals("0")) tvAirport.setText("请选择接机机场");
                else                         tvAirport.setText("请选择送机机场");

            tvAirport.setTextColor(getResources().getColor(R.color.white_3));
        }

        if(StringUtils.isNotEmpty(mgr.dateTime)){
            tvDateTime.setText(mgr.dateTime);
            tvDateTime.setTextColor(getResources().getColor(R.color.common_text_gray));
        }else{
            tvDateTime.setText("请选择用车时间");
            tvDateTime.setTextColor(getResources().getColor(R.color.white_3));
        }


        if(mgr.selectedPlace != null){
            tvDistination.setText(mgr.selectedPlace.place_name);
            tvDistination.setTextColor(getResources().getColor(R.color.common_text_gray));
        }else{
            if(mgr.transferType.equals("0")) tvDistination.setText("请选择目的地地点");
                else                         tvDistination.setText("请选择出发地地点");
            tvDistination.setTextColor(getResources().getColor(R.color.white_3));
        }

        if(mgr.selectedSuit != null){
            // Suits with sub-categories show their name plus counts above zero. Example: select
            // counts 2 "A", 0 "B", 1 "C" give "Suit(2A,1C)"; the int count concatenates with
            // norm_name as text.
            if(CollectionUtils.isNotEmpty(mgr.selectedSuit.select)){
                StringBuffer sb = new StringBuffer();
                sb.append(mgr.selectedSuit.suit_name);
                sb.append("(");

                StringBuffer sb2 = new StringBuffer();
                for(TransferDistSuitSubCategoryBean e : mgr.selectedSuit.select){
                    if(e.t_buy_count > 0){
                        if(sb2.length() > 0) sb2.append(",");
                        sb2.append(e.t_buy_count + e.norm_name);
                    }
                }
                sb.append(sb2.toString());
                sb.append(")");
                tvCarType.setText(sb.toString());
            }else{

                // Without sub-categories, the memo is appended in parentheses only if non-empty;
                // suit_memo must be non-null here.
                if(mgr.selectedSuit.suit_memo.isEmpty()){
                    tvCarType.setText(mgr.selectedSuit.suit_name);
                }else{
                    tvCarType.setText(mgr.selectedSuit.suit_name + "(" + mgr.selectedSuit.suit_memo + ")");
                }
            }
            tvCarType.setTextColor(getResources().getColor(R.color.common_text_gray));
        }else{
            tvCarType.setText("请选择车型");
            tvCarType.setTextColor(getResources().getColor(R.color.white_3));
        }

        // 确定
        if(mgr.airport != null && mgr.dateTime != null && mgr.selectedPlace != null && mgr.selectedSuit != null){
            btnOK.setBackgroundResource(R.drawable.shape_orange_btn);
            btnOK.setEnabled(true);
        }else {
            btnOK.setBackgroundResource(R.drawable.shape_gray_btn);
            btnOK.setEnabled(false);
        }
    }

    // 显示出发地目的地对话框
    private void getDistinationData(){
        // Silently ignores taps until airport and time are chosen; the dimmed title is the only
        // cue.
        if(mgr.airport == null || StringUtils.isEmpty(mgr.dateTime)) return;

        // The waiting dialog is dismissed on every response path of both listeners below.
        showWaitingDialog(mContext);
        // Pickup and drop-off use different endpoints but send the same airport id and time and
        // handle the reply identically.
        if(mgr.transferType.equals("0")){
            TransferDistPickupApi api = new TransferDistPickupApi();
            api.apiListener = new BaseApi.APIListener() {
                @Override
                public void onApiResponse(BaseApi api) {
                    dismissWaitingDialog();
                    // Two-level check: responseCode 200 is transport success and contentCode 0 is
                    // payload success. Either failure shows its own message and leaves
                    // mgr.distination unchanged.
                    if(api.responseCode == 200){
                        if(api.contentCode == 0){
                            TransferDistinationBean distination = (TransferDistinationBean)api.responseData;
                            mgr.distination = distination;
                            showDistDialog();
                        }else{
                            ToastUtils.show(mContext, api.contentMesage);
                        }
                    }else{
                        ToastUtils.show(mContext, api.responseMessage);
                    }
                }
            };
            api.sendRequest(mgr.airport.air_id, mgr.dateTime);
        }else{
            TransferDistSendApi api = new TransferDistSendApi();
            api.apiListener = new BaseApi.APIListener() {
                @Override
                public void onApiResponse(BaseApi api) {
                    dismissWaitingDialog();
                    if (api.responseCode == 200) {
                        if (api.contentCode == 0) {
                            TransferDistinationBean distination = (TransferDistinationBean) api.responseData;
                            mgr.distination = distination;
                            showDistDialog();
                        } else {
                            ToastUtils.show(mContext, api.contentMesage);
                        }
                    } else {
                        ToastUtils.show(mContext, api.responseMessage);
                    }
                }
            };
            api.sendRequest(mgr.airport.air_id, mgr.dateTime);
        }
    }
    // 显示目的地或出发地对话框
    private void showDistDialog(){

        // A null result, or one with no suits, means nothing can be booked at that time, so a
        // toast replaces the place list.
        TransferDistinationBean bean = mgr.distination;
        if(bean == null){
            ToastUtils.show(mContext, "所选时间没有可用服务");
        }else {
            if(CollectionUtils.isEmpty(bean.suits)){
                ToastUtils.show(mContext, "所选时间没有可用服务");
            }else {
                TransferDistnationDialog dialog = new TransferDistnationDialog(mContext);
                dialog.setData(bean.places);
                dialog.listener = new TransferDistnationDialog.SelectListener() {
                    @Override
                    public void onSelected(TransferDistPlaceBean place) {

                        //save select value
                        mgr.selectedPlace = place;
                        // Suits are matched to places by name, so a new place invalidates any
                        // previously chosen suit.
                        mgr.selectedSuit = null;

                        setViewValue();
                    }
                };
                dialog.show();
                // Title is set after show(), once the dialog is displayed.
                if(mgr.transferType.equals("0")) dialog.setTitle("请选择目的地");
                    else                         dialog.setTitle("请选择出发地");
            }
        }
    }

    // 显示车型对话框
    private void showCartypeDialog(){
        // Needs both fetched destinations and a chosen place; otherwise the tap does nothing.
        if(mgr.distination == null) return;
        if(mgr.selectedPlace == null) return;

        // Collects car types from every suit whose place_name equals the selected place's name.
        // Several matching suits are merged into one list, and no match gives an empty dialog.
        List<TransferDistSuitSubBean> list = new ArrayList<>();
        List<TransferDistSuitBean> suitList = mgr.distination.suits;
        if(CollectionUtils.isNotEmpty(suitList)){
            for(TransferDistSuitBean e : suitList){
                if (e.place_name.equals(mgr.selectedPlace.place_name)) {
                    list.addAll(e.lists);
                }
            }
        }

        TransferCarTypeDialog dialog = new TransferCarTypeDialog(mContext);
        dialog.setData(list);
        dialog.listener = new TransferCarTypeDialog.TransferCarTypeListener() {
            @Override
            public void onSelected(TransferDistSuitSubBean suit) {
                // Car types with sub-categories need counts chosen in a second dialog; others are
                // selected at once.
                if(CollectionUtils.isNotEmpty(suit.select)){
                    showSuitDialog(suit);
                }else{
                    mgr.selectedSuit = suit;
                    setViewValue();
                }
            }
        };
        dialog.show();
    }
    // 显示车型的不同型号
    private void showSuitDialog(final TransferDistSuitSubBean suit){
        // The dialog works on copies, so edited counts reach suit.select only when onOK assigns
        // dataList.
        List<TransferDistSuitSubCategoryBean> list = new ArrayList<>();
        for(TransferDistSuitSubCategoryBean e : suit.select){
            list.add(e.copy());
        }

        TransferCartypeSuitDialog dialog = new TransferCartypeSuitDialog(mContext, list);
        dialog.okListener = new TransferCartypeSuitDialog.TransferCartypeSuitDialogListener() {
            @Override
            public void onOK(List<TransferDistSuitSubCategoryBean> dataList) {
                // If any count is above zero, the edited list replaces suit.select and the suit is
                // selected. If all counts are zero, for example 0 and 0, selectedSuit is cleared
                // and OK is disabled again.
                boolean haveSelected = false;
                for(TransferDistSuitSubCategoryBean e : dataList){
                    if(e.t_buy_count > 0){
                        haveSelected = true;
                        suit.select = dataList;
                        mgr.selectedSuit = suit;
                        break;
                    }
                }
                if(!haveSelected){
                    mgr.selectedSuit = null;
                }

                setViewValue();
            }
        };
        dialog.show();
    }
}
