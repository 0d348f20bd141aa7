/*
 * Shows the details of one rental car model. It reads the car id and daily price passed in, takes
 * the rental length from the shared rental manager, fetches the model's details, and fills a fully
 * expanded list and a bottom price bar. The price bar's labels and amounts depend on the first
 * entry of the car's payment list. They are recomputed when the list adapter reports a chosen or
 * choosable option through click. A scroll listener estimates the scroll offset from recorded row
 * sizes; it shows a floating bar of four section tabs and highlights the section in view. Tapping
 * a tab, or a matching adapter row, jumps to list groups 4 to 7.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.CarRentalInfoListAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.CarRentalInfoApi;
import com.gf.rruu.bean.CarRentalInfoBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.KefuDialog;
import com.gf.rruu.mgr.CarRentalMgr;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.CommonUtils;
import com.gf.rruu.utils.DensityUtil;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

/**
 * 租车车型详情页
 */
public class CarRentalInfoActivity extends BaseActivity implements View.OnClickListener ,CarRentalInfoListAdapter.Callback{
    /**
     * Bottom price bar: a label and an amount for the total, and a label and an amount for the
     * second line; tvPayNow starts the booking.
     */
    private TextView tvTotalName, tvdayName, tvTotalPrice, tvdayPrice, tvPayNow;
    /**
     * Both come from the launching intent's extras; carPrice is parsed into priceDay in onCreate.
     */
    private String carId, carPrice;
    private ExpandableListView expandListView;
    /**
     * Holds an empty placeholder until getData replaces it with the server response; the pay
     * button and the price recalculations read it.
     */
    private CarRentalInfoBean dataInfo;
    private CarRentalInfoListAdapter listAdapter;
    private LinearLayout llBottomContainer;
    /**
     * Customer service id handed to KefuDialog; it stays empty until the details response arrives.
     */
    private String Xn_Kefu_Id;
    /**
     * priceDay is the whole-number daily price from the intent (0 if unparsable); totalDay is the
     * rental length in days, used to split totals into daily amounts.
     */
    private int priceDay, totalDay, priceTotalDay;
    /**
     * Floating bar of four section tabs, shown once the list scrolls past the first three groups.
     */
    private LinearLayout llCarAbout;
    private RelativeLayout rlCarNotice,rlCarPick,rlCarDrive,rlCarReturn;
    /**
     * Underline views of the four tabs; exactly one is set to red, and the rest to the grey line
     * colour.
     */
    private  View carNoticeImgLin,carPickImgLin,carDriveImgLin,carReturnImgLin;

    /**
     * True while the list is moving forward (the scroll estimate is growing); it chooses which
     * index table the highlight logic uses.
     */
    private boolean mIsScrollToUp = true;
    /**
     * Set by a tab tap just before the jump, so the next scroll callback treats that jump as
     * forward movement and then clears the flag.
     */
    private boolean mIsClickTo = false;

    /**
     * Reads the extras, works out the prices and day count, builds the views, starts the details
     * request, and logs a page view to two analytics SDKs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_rental_info);
        // If there is no intent, carId and carPrice stay null, and the parse below falls into the
        // catch.
        if (getIntent() != null) {
            carId = getIntent().getStringExtra("carId");
            carPrice = getIntent().getStringExtra("carPrice");
        }
        // Integer.parseInt throws NumberFormatException for null or non-integer text such as
        // "12.5", so priceDay becomes 0 in those cases.
        try {
            priceDay = Integer.parseInt(carPrice);
        } catch (NumberFormatException e) {
            priceDay = 0;
            e.printStackTrace();
        }

        // The day count needs both pick-up and drop-off times from the shared manager; getGapDay
        // turns the two into a number of days.
        if(StringUtils.isNotEmpty(CarRentalMgr.shareInstance().pickDataTime) && StringUtils.isNotEmpty(CarRentalMgr.shareInstance().dropDataTime)){
            totalDay = CarRentalMgr.shareInstance().getGapDay(CarRentalMgr.shareInstance().pickDataTime,CarRentalMgr.shareInstance().dropDataTime);

        }else {
            // With either time missing, a 7-day default keeps the per-day division working, and a
            // toast asks the user to go back and choose again.
            totalDay = 7;
            ToastUtils.show(mContext, "数据异常，请退出重新选择");
        }

        // Reset to empty so that a service tap before the data loads still passes a non-null id.
        Xn_Kefu_Id = "";
        initTopBar(getString(R.string.car_reantal_type_info), R.drawable.tab_kefu_pressl);
        initView();
        getData();

        MobclickAgent.onEvent(this, "car_rental_carinfo_view", DataMgr.getEventLabelMap());
        TCAgent.onEvent(this, "car_rental_carinfo_view", "租车车型详情页", DataMgr.getEventLabelMap());
    }

    /**
     * Logs the tap and opens the customer service dialog with whatever id the latest response
     * supplied.
     */
    @Override
    protected void topNavBarRightClicked() {
        super.topNavBarRightClicked();
        MobclickAgent.onEvent(this, "car_rental_carinfo_kefu_click_event", DataMgr.getEventLabelMap());
        TCAgent.onEvent(this, "car_rental_carinfo_kefu_click_event", "租车车型详情页客服按钮点击", DataMgr.getEventLabelMap());
        KefuDialog dialog = new KefuDialog(mContext, 0, Xn_Kefu_Id);
        dialog.show();
    }

    /**
     * Binds the views, wires the tab taps to onClick, and installs the pay button handler and the
     * scroll listener that drives the floating tabs.
     */
    private void initView() {
        // A placeholder object, so code that reads dataInfo before the response arrives does not
        // start from null.
        dataInfo = new CarRentalInfoBean();
        expandListView = (ExpandableListView) findView(R.id.expandListView);
        llBottomContainer = (LinearLayout) findView(R.id.llBottomContainer);
        tvTotalName = (TextView) findView(R.id.tvTotalName);
        tvdayName = (TextView) findView(R.id.tvdayName);
        tvTotalPrice = (TextView) findView(R.id.tvTotalPrice);
        tvdayPrice = (TextView) findView(R.id.tvdayPrice);
        tvPayNow = (TextView) findView(R.id.tvPayNow);
        llCarAbout = (LinearLayout) findViewById(R.id.llCarAbout);
        rlCarNotice = (RelativeLayout) findViewById(R.id.rlCarNotice);
        rlCarPick = (RelativeLayout) findViewById(R.id.rlCarPick);
        rlCarDrive = (RelativeLayout) findViewById(R.id.rlCarDrive);
        rlCarReturn = (RelativeLayout) findViewById(R.id.rlCarReturn);
        carNoticeImgLin = (View)findViewById(R.id.carNoticeImgLin);
        carPickImgLin = (View)findViewById(R.id.carPickImgLin);
        carDriveImgLin = (View)findViewById(R.id.carDriveImgLin);
        carReturnImgLin = (View)findViewById(R.id.carReturnImgLin);
        rlCarNotice.setOnClickListener(this);
        rlCarPick.setOnClickListener(this);
        rlCarDrive.setOnClickListener(this);
        rlCarReturn.setOnClickListener(this);

        // Booking hands the loaded details to the next screen through the shared manager, and
        // passes the two displayed price strings, currency sign included, in the bundle.
        tvPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated fast taps are ignored, so only one confirmation screen is opened.
                if(!CommonUtils.isFastDoubleClick()) {
                    {
                        MobclickAgent.onEvent(mContext, "car_rental_carinfo_paynow_click_event", DataMgr.getEventLabelMap());
                        TCAgent.onEvent(mContext, "car_rental_carinfo_paynow_click_event", "租车车型详情页立即预订点击", DataMgr.getEventLabelMap());
                        // Written again here because click may have changed what is shown since
                        // the response stored it.
                        CarRentalMgr.shareInstance().carRentalInfoBean = dataInfo;
                        Bundle bundle = new Bundle();
                        bundle.putString("TotalPrice", tvTotalPrice.getText().toString());
                        bundle.putString("DayPrice", tvdayPrice.getText().toString());
                        UIHelper.startActivity(mContext, CarRentalInfoConfirmActivity.class, bundle);
                    }
                }
            }
        });

        // Estimates scroll distance from the first visible row's recorded size and position, then
        // uses the flat position of the first visible row to toggle and highlight the floating
        // tabs.
        expandListView.setOnScrollListener( new AbsListView.OnScrollListener() {

            // Maps a flat list position to the height and top last seen when that row was first
            // visible; rows never seen count as zero height.
            private SparseArray recordSp=new SparseArray(0);
            private int mCurrentfirstVisibleItem = 0;//第一个可见的item的位置

            // h is the latest scroll estimate and temph the previous one; comparing them gives the
            // direction of movement.
            int h = 0;
            int temph = 0;

            // Size and offset of one row as recorded at the moment it was the first visible child.
            class ItemRecod{
                int height=0 ;
                int top=0 ;
            }
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
               
            }

            // Adds the recorded heights of all rows above the current first row, then subtracts
            // that row's top. For example, heights 100 and 120 for rows 0 and 1, with row 2 at top
            // -30, give 100 + 120 + 30 = 250.
            private int getScrollY(){
                int height=0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod= (ItemRecod) recordSp.get(i);
                    if(itemRecod!=null){
                        height+=itemRecod.height;
                    }
                }
                ItemRecod itemRecod= (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                if(itemRecod ==null){
                    itemRecod =new ItemRecod();
                }
                // A missing record for the current row has top 0, so only the summed heights
                // count.
                return height-itemRecod.top;
            }

            // Runs on every scroll frame. The highlight needs the adapter, so before the data
            // loads pos stays 1 and h keeps its last value.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // pos becomes the flat index just past groups 0 to 2, counting one header plus the
                // children of each. For example, child counts 2, 0 and 3 give 3 + 1 + 4 = 8. This
                // relies on the adapter having at least three groups, all expanded.
                int pos = 1;
                if(listAdapter != null) {
                    pos = 0;
                    for (int i = 0; i < 3; i++) {
                        pos += listAdapter.getChildrenCount(i)+1;
                    }

                    //上滑下滑的处理
                    mCurrentfirstVisibleItem = firstVisibleItem;
                    // Only the first visible child is measured; it is recorded under its flat
                    // position so that later estimates can sum it.
                    View firstView = expandListView.getChildAt(0);
                    if(firstView !=null){
                        ItemRecod itemRecord= (ItemRecod) recordSp.get(firstVisibleItem);
                        if(itemRecord==null){
                            itemRecord =new ItemRecod();
                        }
                        itemRecord.height=firstView.getHeight();
                        itemRecord.top=firstView.getTop();
                        // append overwrites any earlier record for the same position, so each row
                        // keeps its latest measured size.
                        recordSp.append(firstVisibleItem, itemRecord);
                        h = getScrollY();//滚动距离
                    }
                }
                // Equal estimates count as forward movement, so a frame with no change keeps the
                // forward table.
                if(h >= temph){
                    mIsScrollToUp = true;
                }else {
                    mIsScrollToUp = false;
                }
                // Stores the estimate for the next frame's comparison.
                if(h != temph) {
                    temph = h;
                }

                //点击事件引起的滑动 处理
                if(mIsClickTo){
                    // A tab tap's jump can move backward, but it is forced to count as forward.
                    // Clearing the flag here means only one frame is affected.
                    mIsScrollToUp = true;
                    mIsClickTo = false;
                }

                //设置租车须知悬浮头部的隐藏显示
                if(pos< firstVisibleItem+1){
                    // The floating tabs appear once firstVisibleItem reaches pos, and hide again
                    // above that point.
                    llCarAbout.setVisibility(View.VISIBLE);
                }else
                    llCarAbout.setVisibility(View.GONE);

               // Moving forward: first rows pos, pos+1, pos+2, and pos+3 or beyond select the
               // notice, pick-up, licence and reviews tabs in that order.
               if(mIsScrollToUp){//上滑
                   // A tab is switched only when the first row's bottom lies within 44dp of the
                   // list top, that is, when the row is mostly hidden under the 44dp floating bar.
                   if(expandListView.getChildAt(0) !=null &&  firstVisibleItem == pos){//租车须知
                       int bottom = Math.abs(expandListView.getChildAt(0).getBottom());
                   
                       // Math.abs is applied to the bottom; a child's bottom can be negative only
                       // when it lies wholly above the list.
                       if (bottom <= DensityUtil.dip2px(mContext ,44)) {
                            carNoticeImgLin.setBackgroundColor(getResources().getColor(R.color.red));
                            carPickImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                            carDriveImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                            carReturnImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));

                       }
                   }else if (expandListView.getChildAt(0) !=null && firstVisibleItem == pos + 1) {//取还车指引
                       // Same 44dp test as above; the pick-up underline turns red and the others
                       // turn grey.
                       int bottom = Math.abs(expandListView.getChildAt(0).getBottom());
                       if (bottom <= DensityUtil.dip2px(mContext ,44)) {
                           carNoticeImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                           carPickImgLin.setBackgroundColor(getResources().getColor(R.color.red));
                           carDriveImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                           carReturnImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                       }
                   }else if (expandListView.getChildAt(0) !=null  && firstVisibleItem == pos + 2) {//驾照要求
                       int bottom = Math.abs(expandListView.getChildAt(0).getBottom());
                       if (bottom <= DensityUtil.dip2px(mContext ,44)) {
                           carNoticeImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                           carPickImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                           carDriveImgLin.setBackgroundColor(getResources().getColor(R.color.red));
                           carReturnImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                       }
                   }else if (expandListView.getChildAt(0) !=null  && firstVisibleItem >= pos + 3) {//租客评价
                       int bottom = Math.abs(expandListView.getChildAt(0).getBottom());
                       if (bottom <= DensityUtil.dip2px(mContext ,44)) {
                           carNoticeImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                           carPickImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                           carDriveImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                           carReturnImgLin.setBackgroundColor(getResources().getColor(R.color.red));
                       }
                   }
               }else if(mIsClickTo == false){//下滑
                   // Moving backward uses the same tabs shifted by one row (pos+1 to pos+4 or
                   // beyond), so a section is selected only after its row passes under the bar.
                   if (expandListView.getChildAt(0) !=null && firstVisibleItem == pos + 1) {//租车须知
                       int bottom = Math.abs(expandListView.getChildAt(0).getBottom());
                       if (bottom <= DensityUtil.dip2px(mContext ,44)) {
                           carNoticeImgLin.setBackgroundColor(getResources().getColor(R.color.red));
                           carPickImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                           carDriveImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                           carReturnImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                       }
                   }else if (expandListView.getChildAt(0) !=null  && firstVisibleItem == pos + 2) {//取还车指引
                       int bottom = Math.abs(expandListView.getChildAt(0).getBottom());
                       if (bottom <= DensityUtil.dip2px(mContext ,44)) {
                           carNoticeImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                           carPickImgLin.setBackgroundColor(getResources().getColor(R.color.red));
                           carDriveImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                           carReturnImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                       }
                   }else if (expandListView.getChildAt(0) !=null  && firstVisibleItem == pos + 3) {//驾照要求
                       int bottom = Math.abs(expandListView.getChildAt(0).getBottom());
                       if (bottom <= DensityUtil.dip2px(mContext ,44)) {
                           carNoticeImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                           carPickImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                           carDriveImgLin.setBackgroundColor(getResources().getColor(R.color.red));
                           carReturnImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                       }

                   }else if (expandListView.getChildAt(0) !=null  && firstVisibleItem >= pos + 4) {//租客评价
                       int bottom = Math.abs(expandListView.getChildAt(0).getBottom());
                       if (bottom <= DensityUtil.dip2px(mContext ,44)) {
                           carNoticeImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                           carPickImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                           carDriveImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                           carReturnImgLin.setBackgroundColor(getResources().getColor(R.color.red));
                       }
                   }
               }

            }
        });

    }

    /**
     * Fills the price bar from dataInfo, then creates or refreshes the adapter, expands every
     * group, and stops groups from collapsing.
     */
    private void setDataView() {
        // With an empty payment list, the price labels keep their layout defaults and only the
        // list is filled.
        if (CollectionUtils.isNotEmpty(dataInfo.carinfo.car_payment)) {
            try {
                // "1" means full prepayment: the total is rruu_price and the daily figure is that
                // total divided by totalDay. For example, 700 over 7 days shows ¥700.00 and
                // ¥100.00.
                if (dataInfo.carinfo.car_payment.get(0).equals("1")) {//全款
                    tvTotalName.setText("预付：");
                    tvdayName.setText("每日费用：");
                    // Float.parseFloat throws on null or non-numeric text; the catch below then
                    // skips the rest of this block, but the list is still built.
                    float rruu_price = Float.parseFloat(dataInfo.carinfo.rruu_price);

                    DecimalFormat fnum = new DecimalFormat("##0.00");
                    String price = fnum.format(rruu_price);
                    // "##0.00" always gives two decimals and at least one integer digit, so 0.5
                    // shows as "0.50".
                    String price_day = fnum.format(rruu_price/totalDay);

                    tvTotalPrice.setText("¥" + price);
                    tvdayPrice.setText("¥" + price_day);
                } else if (dataInfo.carinfo.car_payment.get(0).equals("2")) {//定金
                    // "2" means a deposit: the total line shows the deposit rruu_price, and the
                    // second line shows the amount paid on arrival.
                    tvTotalName.setText("预付定金：");
                    tvdayName.setText("到付：");
                    float shop_price = Float.parseFloat(dataInfo.carinfo.shop_price);
                    float car_price = Float.parseFloat(dataInfo.carinfo.car_price);
                    float rruu_price = Float.parseFloat(dataInfo.carinfo.rruu_price);
                    // A missing local deposit is treated as zero, so the local amount becomes the
                    // full shop_price.
                    if(dataInfo.carinfo.rruu_local_price==null){
                        dataInfo.carinfo.rruu_local_price = "0.00";
                    }
                    float rruu_local_price = Float.parseFloat(dataInfo.carinfo.rruu_local_price);

                    DecimalFormat fnum = new DecimalFormat("##0.00");
                    String price = fnum.format(rruu_price);
                    // Local-currency balance, followed by pay_unit. For example, shop_price 500
                    // and rruu_local_price 100 show "400.00".
                    String price_local = fnum.format(shop_price-rruu_local_price);
                    // Balance in yuan, shown in brackets. For example, car_price 1000 and
                    // rruu_price 200 give "800.00".
                    String price_daofu = fnum.format(car_price-rruu_price);

                    tvTotalPrice.setText("¥" + price);
                    tvdayPrice.setText(price_local + dataInfo.carinfo.pay_unit+" (¥"+price_daofu+")" );
                } else {
                    // Any other payment code shows an approximate total built from the intent's
                    // daily price. For example, 300 × 7 days shows ¥2100 and ¥300.
                    tvTotalName.setText("总价约：");
                    tvdayName.setText("每日费用约：");
                    tvTotalPrice.setText("¥" + (priceDay * totalDay));
                    tvdayPrice.setText("¥" + priceDay);
                }
            } catch (NumberFormatException e) {
                // A parse failure leaves whatever labels and amounts were set before the failing
                // line.
                e.printStackTrace();
            }
        }
        // Only one adapter is created; later responses reuse it and notify it, keeping its
        // callback to this activity.
        if (listAdapter == null) {
            listAdapter = new CarRentalInfoListAdapter(mContext, dataInfo, this);
            expandListView.setAdapter(listAdapter);
        } else {
            listAdapter.setDataList(dataInfo);
            listAdapter.notifyDataSetChanged();
        }

        // Every group is expanded, and the click listener below returns true to consume group
        // taps. Together they keep each group's children in the flat list, which the pos
        // arithmetic in the scroll listener counts on.
        for(int i = 0; i < listAdapter.getGroupCount(); i++){
            expandListView.expandGroup(i);
        }
        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Shows a waiting dialog and requests details for carId; the listener dismisses the dialog
     * before checking the result.
     */
    private void getData() {
        showWaitingDialog(mContext);
        CarRentalInfoApi api = new CarRentalInfoApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();
                // Both the HTTP code (200) and the content code (0) must succeed; on failure the
                // matching message is toasted and the placeholder data stays.
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        dataInfo = (CarRentalInfoBean) api.responseData;
                        // A null body on success closes the dialog and changes nothing else.
                        if (dataInfo != null) {
                            CarRentalMgr.shareInstance().carRentalInfoBean = dataInfo;
                            Xn_Kefu_Id = dataInfo.Xn_Kefu_Id;
                            setDataView();
                        }
                    } else {
                        ToastUtils.show(mContext, api.contentMesage);
                    }
                } else {
                    ToastUtils.show(mContext, api.responseMessage);
                }
            }
        };
        // Sent with carId as read from the intent, which may be null if no extra was passed.
        api.sendRequest(carId);
    }

    /**
     * Adapter callback. For "已选" or "可选" it recomputes the price bar from the option's prices; for
     * a section name it jumps to that section.
     */
    @Override
    public void click(String price, String local_price ,String rruu_price ,String rruu_local_price, String select) {
        // Calling equals on select means the adapter must never pass null here.
        if (select.equals("已选") || select.equals("可选")) {
            if (CollectionUtils.isNotEmpty(dataInfo.carinfo.car_payment)) {
                try {
                    if (dataInfo.carinfo.car_payment.get(0).equals("1")) {//全款
                        // Full payment uses only rruu_price: the total shows it, and the daily
                        // amount is it divided by totalDay, as in setDataView.
                        float quan = Float.parseFloat(rruu_price);

                        DecimalFormat fnum = new DecimalFormat("##0.00");
                        String quane = fnum.format(quan);
                        String price_day = fnum.format(quan/totalDay);

                        tvTotalPrice.setText("¥" + quane);
                        tvdayPrice.setText("¥" + price_day);
                    } else if (dataInfo.carinfo.car_payment.get(0).equals("2")) {//定金
                        // Deposit mode takes local_price, price, rruu_price and rruu_local_price
                        // from the adapter, in place of the carinfo fields that setDataView reads.
                        float shop_price = Float.parseFloat(local_price);
                        float car_price = Float.parseFloat(price);
                        float ding = Float.parseFloat(rruu_price);
                        float ding_local_price = Float.parseFloat(rruu_local_price);

                        DecimalFormat fnum = new DecimalFormat("##0.00");
                        String dingjin = fnum.format(ding);
                        String price_local = fnum.format(shop_price-ding_local_price);
                        // Same balance arithmetic as setDataView; for example, price 1000 minus
                        // deposit 200 gives "800.00".
                        String price_daofu = fnum.format(car_price-ding);

                        tvTotalPrice.setText("¥" + dingjin);
                        tvdayPrice.setText(price_local + dataInfo.carinfo.pay_unit + " (¥" + price_daofu + ")");
                    } else {
                        // Here price must be a whole number; a decimal string throws and is
                        // caught, leaving the bar unchanged.
                        int p = Integer.parseInt(price);
                        tvTotalPrice.setText("¥" + price);
                        // Integer division drops the remainder; for example, 1000 over 7 days
                        // shows ¥142.
                        tvdayPrice.setText("¥" + p/totalDay);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Section names map to groups 4 to 7, the same targets the floating tabs use. The
            // floating bar is shown at once instead of waiting for the scroll listener.
            if (select.equals("租车须知")) {
                llCarAbout.setVisibility(View.VISIBLE);
                expandListView.setSelectedGroup(4);
                // The negative 44dp offset matches the bar height used in the scroll threshold.
                // Unlike onClick, this path sets no underline and does not raise mIsClickTo.
                expandListView.setScrollY(-DensityUtil.dip2px(mContext, 44));
            } else if (select.equals("取还车指引")) {
                llCarAbout.setVisibility(View.VISIBLE);
                expandListView.setSelectedGroup(5);
                expandListView.setScrollY(-DensityUtil.dip2px(mContext, 44));
            } else if (select.equals("驾照要求")) {
                llCarAbout.setVisibility(View.VISIBLE);
                expandListView.setSelectedGroup(6);
                expandListView.setScrollY(-DensityUtil.dip2px(mContext, 44));
            } else if (select.equals("用户评价")) {
                llCarAbout.setVisibility(View.VISIBLE);
                expandListView.setSelectedGroup(7);
                expandListView.setScrollY(-DensityUtil.dip2px(mContext, 44));
            }
        }
    }

    /**
     * Tab taps: each sets mIsClickTo, highlights its own underline at once, and jumps to its group
     * (notice 4, pick-up 5, licence 6, reviews 7).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlCarNotice:
                // Set before the jump, so the scroll callback that follows counts as forward
                // movement and uses the forward index table.
                mIsClickTo = true;
                carNoticeImgLin.setBackgroundColor(getResources().getColor(R.color.red));
                carPickImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                carDriveImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                carReturnImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                // setSelectedGroup puts the group header at the top; setScrollY then shifts the
                // content by the 44dp bar height.
                expandListView.setSelectedGroup(4);
                expandListView.setScrollY(-DensityUtil.dip2px(mContext, 44));
                break;
            case R.id.rlCarPick:
                mIsClickTo = true;
                carNoticeImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                carPickImgLin.setBackgroundColor(getResources().getColor(R.color.red));
                carDriveImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                carReturnImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                expandListView.setSelectedGroup(5);
                expandListView.setScrollY(-DensityUtil.dip2px(mContext, 44));
                break;
            case R.id.rlCarDrive:
                mIsClickTo = true;
                carNoticeImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                carPickImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                carDriveImgLin.setBackgroundColor(getResources().getColor(R.color.red));
                carReturnImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                expandListView.setSelectedGroup(6);
                expandListView.setScrollY(-DensityUtil.dip2px(mContext, 44));
                break;
            case R.id.rlCarReturn:
                mIsClickTo = true;
                carNoticeImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                carPickImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                carDriveImgLin.setBackgroundColor(getResources().getColor(R.color.gary_line));
                carReturnImgLin.setBackgroundColor(getResources().getColor(R.color.red));
                expandListView.setSelectedGroup(7);
                expandListView.setScrollY(-DensityUtil.dip2px(mContext, 44));
                break;
        }
    }

    /**
     * Closes this screen on return once the shared manager marks the order as confirmed, so the
     * user does not come back to an already booked car.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(CarRentalMgr.shareInstance().isOrderComfirm){
            finish();
        }
    }


}
