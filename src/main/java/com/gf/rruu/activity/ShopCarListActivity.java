/*
 * Shows the user's shopping cart as a swipeable, pull-to-refresh list, loaded through
 * GetShopCarListApi into dataList and handed to ShopCarListAdapter. Every bean carries a
 * t_selected flag that the adapter, the select-all bar, the total price, the settlement button and
 * the delete button all read. Outside edit mode only items whose TravelState is "0" count for
 * select-all and checkout. In edit mode any item may be selected, and bulk deletion becomes
 * available. Leaving edit mode sends the quantities to UpdateShopCarCountApi. Deletions go through
 * DeleteShopCarApi and are then removed from the local list.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.adapter.ShopCarListAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.DeleteShopCarApi;
import com.gf.rruu.api.GetShopCarListApi;
import com.gf.rruu.api.UpdateShopCarCountApi;
import com.gf.rruu.bean.ShopCarBean;
import com.gf.rruu.common.Consts;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.ConfirmDialog;
import com.gf.rruu.dialog.DeleteDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.slidelistview.SlideListView;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.third.view.pullablelistview.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ShopCarListActivity extends BaseActivity {

    /**
     * Cart items from the last successful load, replaced wholesale on every reload and shared with
     * the adapter through setData; null until the first response arrives, which is why callers go
     * through CollectionUtils.getSize.
     */
    private List<ShopCarBean> dataList;
    private ShopCarListAdapter adapter;
    private TextView tvSettlement;
    private ImageView topNavBarLeftBack;
    private TextView tvEditAction;

    private ImageView topNavBarRightImg;
    /**
     * True while the cart is in edit mode; the adapter is told each time it changes, and it also
     * changes what select-all and checkIfSelectedAll treat as "all".
     */
    private boolean isEditingShopCar = false;

    private SlideListView listview;
    private LinearLayout llSelectAllContainer;
    private ImageView ivSelectAllStatus;
    private TextView tvTotalPrice;
    private Button btnDelete;
    private LinearLayout llToTalPriceContainer;

    private PullToRefreshLayout pullLayout;
    private RelativeLayout rlBottomBar;
    private TextView tvNoData;

    /**
     * Customer-service id used to start the chat and forwarded as "kKefuID" to the order screen;
     * it falls back to Consts.settingidbefore when the launching intent does not supply one.
     */
    private String KefuID = Consts.settingidbefore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_car_list);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // The same default is repeated here so that an extras bundle without the key does not
            // leave the id null.
            KefuID = getIntent().getExtras().getString("kKefuID", Consts.settingidbefore);
        }

        // Views and the adapter must exist before the load starts, because the response callback
        // writes to them.
        initView();
        // Type 1 is the initial load: it shows the waiting dialog and does not touch the pull
        // layout.
        getShopCarData(1);
    }

    private void initView() {
        topNavBarLeftBack = findView(R.id.topNavBarLeftBack);
        tvEditAction = findView(R.id.tvEditAction);
        topNavBarRightImg = findView(R.id.topNavBarRightImg);
        listview = findView(R.id.listview);
        tvSettlement = findView(R.id.tvSettlement);
        llSelectAllContainer = findView(R.id.llSelectAllContainer);
        ivSelectAllStatus = findView(R.id.ivSelectAllStatus);
        tvTotalPrice = findView(R.id.tvTotalPrice);
        btnDelete = findView(R.id.btnDelete);
        llToTalPriceContainer = findView(R.id.llToTalPriceContainer);

        pullLayout = findView(R.id.pullLayout);

        rlBottomBar = findView(R.id.rlBottomBar);

        tvNoData = findView(R.id.tvNoData);


        // Rows slide to the right to expose their per-item delete action, which arrives through
        // onDeleteItem below; pulling down refreshes, and paging is off, which matches the empty
        // onLoadMore.
        listview.setSlideMode(SlideListView.SlideMode.RIGHT);
        listview.setCanPullDown(true);
        listview.setCanLoadMore(false);

        topNavBarLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        topNavBarRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A nonzero return from startChat is only logged; the analytics events below are
                // sent whether or not the chat opened.
                int startState = Ntalker.getInstance().startChat(mContext.getApplicationContext(), KefuID, KefuID, null, null, null, ChatCustomActivity.class);

                if (startState != 0) {
                    Log.e("startChat", "打开聊窗失败，错误码:" + startState);
                }


                MobclickAgent.onEvent(mContext, "shop_car_list_kefu_click", DataMgr.getEventLabelMap());
                TCAgent.onEvent(mContext, "shop_car_list_kefu_click", "购物车页客服按钮点击", DataMgr.getEventLabelMap());
            }
        });

        tvEditAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button toggles edit mode; pressing "done" does not leave edit mode at
                // once, because modifyShopCar only switches the UI back after the server accepts
                // the new quantities.
                if (isEditingShopCar) {
                    modifyShopCar();
                    MobclickAgent.onEvent(mContext, "shop_car_list_finish_click", DataMgr.getEventLabelMap());
                    TCAgent.onEvent(mContext, "shop_car_list_finish_click", "购物车页完成按钮点击", DataMgr.getEventLabelMap());
                } else {
                    // Edit mode can only be entered when there is at least one item, so an empty
                    // cart never shows the delete bar.
                    if (CollectionUtils.getSize(dataList) > 0) {
                        tvEditAction.setText("完成");
                        llToTalPriceContainer.setVisibility(View.GONE);
                        tvSettlement.setVisibility(View.GONE);
                        btnDelete.setVisibility(View.VISIBLE);
                        isEditingShopCar = true;
                        adapter.setEditing(isEditingShopCar);
                        adapter.notifyDataSetChanged();

                        //遍历一遍，看是否进来时就需要恢复 全选 状态
                        setSelectAllStatus();

                        MobclickAgent.onEvent(mContext, "shop_car_list_edit_click", DataMgr.getEventLabelMap());
                        TCAgent.onEvent(mContext, "shop_car_list_edit_click", "购物车页编辑按钮点击", DataMgr.getEventLabelMap());
                    }
                }
            }
        });


        // Created with no data; rows arrive later through setData.
        adapter = new ShopCarListAdapter(mContext, null);
        listview.setAdapter(adapter);
        adapter.listener = new ShopCarListAdapter.ShopCarListAdapterListener() {
            @Override
            public void onSelectedItem() {
                // Called whenever a row's checkbox changes, so the select-all icon, total and
                // button styles stay in step with the flags.
                setSelectAllStatus();
                calculateToTalPrice();
                setSettlementStatus();
            }

            @Override
            public void onDeleteItem(final int index) {

                final DeleteDialog dialog = new DeleteDialog(mContext, "确认删除该商品？");
                dialog.setOkText("确认");
                dialog.show();
                dialog.okListener = new DeleteDialog.DeleteDialogListener() {
                    @Override
                    public void onOK() {
                        List<ShopCarBean> list = new ArrayList<ShopCarBean>();
                        // The index is read when the user confirms, not when the dialog opens, so
                        // it relies on dataList not having been replaced in between.
                        list.add(dataList.get(index));
                        deleteShopCar(list);
                    }
                };
            }
        };
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (dataList != null) {
                    // Tapping a row while editing does nothing, so a checkbox tap cannot also open
                    // the product page.
                    if (isEditingShopCar) {
                        return;
                    }
                    ShopCarBean bean = dataList.get(i);
                    Bundle b = new Bundle();
                    b.putString("Travel_ID", bean.TravelId);
                    b.putString("Top_Title", bean.Title);
                    b.putString("SecKill_Id", bean.SecKillId);
                    UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
                }
            }
        });

        tvSettlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CollectionUtils.getSize(dataList) > 0) {
                    StringBuffer ShopCarId = new StringBuffer();
                    StringBuffer MarkId = new StringBuffer();
                    // Only selected items with TravelState "0" go to checkout; for example,
                    // selected items with CartId 11 and 12 and MarkId 5 and 7 produce "11,12" and
                    // "5,7".
                    for (ShopCarBean obj : dataList) {
                        if (obj.TravelState.equals("0") && obj.t_selected) {
                            if (ShopCarId.length() > 0) {
                                ShopCarId.append(",");
                            }
                            ShopCarId.append(obj.CartId);

                            if (MarkId.length() > 0) {
                                MarkId.append(",");
                            }
                            MarkId.append(obj.MarkId);
                        }
                    }


                    // If nothing qualifies, no screen opens, but the click is still recorded
                    // below.
                    if (ShopCarId.length() > 0 && MarkId.length() > 0) {
                        Bundle b = new Bundle();
                        b.putString("ShopCarId", ShopCarId.toString());
                        b.putString("MarkId", MarkId.toString());
                        b.putString("kKefuID", KefuID);
                        UIHelper.startActivity(mContext, ShoppingCartOrderActivity.class, b);
                    }

                    MobclickAgent.onEvent(mContext, "shop_car_list_settlement_click", DataMgr.getEventLabelMap());
                    TCAgent.onEvent(mContext, "shop_car_list_settlement_click", "购物车结算按钮点击", DataMgr.getEventLabelMap());
                }

            }
        });

        llSelectAllContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CollectionUtils.getSize(dataList) > 0) {
                    // Acts as a toggle: if checkIfSelectedAll already holds, every item is
                    // cleared; otherwise the list is selected.
                    if (checkIfSelectedAll()) {
                        for (ShopCarBean bean : dataList) {
                            bean.t_selected = false;
                        }
                        ivSelectAllStatus.setImageResource(R.drawable.youhuijuan_xuanzhong_2);

                        if (isEditingShopCar) {
                            MobclickAgent.onEvent(mContext, "shop_car_list_editing_cancel_select_all_click", DataMgr.getEventLabelMap());
                            TCAgent.onEvent(mContext, "shop_car_list_editing_cancel_select_all_click", "购物车编辑状态全部取消", DataMgr.getEventLabelMap());
                        } else {
                            MobclickAgent.onEvent(mContext, "shop_car_list_cancel_select_all_click", DataMgr.getEventLabelMap());
                            TCAgent.onEvent(mContext, "shop_car_list_cancel_select_all_click", "购物车全部取消", DataMgr.getEventLabelMap());
                        }

                    } else {
                        for (ShopCarBean bean : dataList) {
                            // In edit mode every item is selected; otherwise only TravelState "0"
                            // items are selected and the rest are cleared, matching the rule in
                            // checkIfSelectedAll.
                            if (isEditingShopCar) {
                                bean.t_selected = true;
                            } else {
                                if (bean.TravelState.equals("0")) {
                                    bean.t_selected = true;
                                } else {
                                    bean.t_selected = false;
                                }
                            }
                        }
                        ivSelectAllStatus.setImageResource(R.drawable.youhuijuan_xuanzhong_1);

                        if (isEditingShopCar) {
                            MobclickAgent.onEvent(mContext, "shop_car_list_editing_select_all_click", DataMgr.getEventLabelMap());
                            TCAgent.onEvent(mContext, "shop_car_list_editing_select_all_click", "购物车编辑状态全部选中", DataMgr.getEventLabelMap());
                        } else {
                            MobclickAgent.onEvent(mContext, "shop_car_list_select_all_click", DataMgr.getEventLabelMap());
                            TCAgent.onEvent(mContext, "shop_car_list_select_all_click", "购物车全选中", DataMgr.getEventLabelMap());
                        }
                    }
                    // The flags changed directly on the beans, so the rows, total and button
                    // styles are refreshed by hand.
                    adapter.notifyDataSetChanged();
                    calculateToTalPrice();
                    setSettlementStatus();
                }
            }
        });


        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CollectionUtils.getSize(dataList) > 0) {
                    final List<ShopCarBean> list = new ArrayList<ShopCarBean>();
                    for (ShopCarBean obj : dataList) {
                        // Unlike checkout, bulk delete takes every selected item regardless of
                        // TravelState.
                        if (obj.t_selected) {
                            list.add(obj);
                        }
                    }

                    if (list.size() > 0) {
                        DeleteDialog dialog = new DeleteDialog(mContext, "确认删除已勾选商品？");
                        dialog.setOkText("确认", getResources().getColor(R.color.red_ff3839));
                        dialog.show();
                        dialog.okListener = new DeleteDialog.DeleteDialogListener() {
                            @Override
                            public void onOK() {

                                // The list was built before the dialog opened, so later selection
                                // changes do not alter what gets deleted.
                                deleteShopCar(list);
                            }
                        };
                    }
                }
            }
        });


        //下拉刷新
        pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Type 2 is pull-to-refresh: no waiting dialog, edit mode is reset on success, and
                // the pull layout is told when it finishes.
                getShopCarData(2);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });


        // The bottom bar stays hidden until setData finds a non-empty cart.
        rlBottomBar.setVisibility(View.GONE);
        setSettlementStatus();
    }

    /**
     * Sends the MarkIds of the given items, comma-joined, in one request; only after the server
     * reports Status 0 are those same beans removed from dataList and the screen rebuilt through
     * setData.
     */
    private void deleteShopCar(final List<ShopCarBean> list) {
        StringBuffer MarkId = new StringBuffer();
        if (CollectionUtils.getSize(list) > 0) {
            for (ShopCarBean obj : list) {
                if (MarkId.length() > 0) {
                    MarkId.append(",");
                }
                MarkId.append(obj.MarkId);
            }

            // With a non-empty list the joined string is never empty, so the toast only shows if
            // MarkId values append as nothing.
            if (MarkId.length() == 0) {
                ToastUtils.show(mContext, "清先选择商品");
                return;
            }
        }

        showWaitingDialog(mContext);
        DeleteShopCarApi api = new DeleteShopCarApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();

                // Three levels of failure are handled separately: HTTP status, content code, and
                // the Status in the response body; a rejected delete shows the server message or a
                // default retry text.
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        int Status = (Integer) api.responseData;
                        if (Status == 0) {
                            dataList.removeAll(list);
                            setData();
                        } else {
                            String s = StringUtils.isNotEmpty(api.contentMesage) ? api.contentMesage : "删除失败，请刷新后重试";
                            ConfirmDialog dialog = new ConfirmDialog(mContext, s);
                            dialog.show();
                        }
                    } else {
                        ConfirmDialog dialog = new ConfirmDialog(mContext, api.contentMesage);
                        dialog.show();
                    }
                } else {
                    ToastUtils.show(mContext, api.responseMessage);
                }
            }
        };
        api.sendRequest(MarkId.toString(), "");
    }

    /**
     * Rebuilds the screen from dataList: a non-empty cart shows the bottom bar and recomputes
     * total and select-all; an empty one hides the bar, forces edit mode off and shows the
     * empty-cart text.
     */
    private void setData() {
        if (CollectionUtils.getSize(dataList) > 0) {
            rlBottomBar.setVisibility(View.VISIBLE);
            calculateToTalPrice();
            setSelectAllStatus();
            tvNoData.setVisibility(View.GONE);
        } else {
            rlBottomBar.setVisibility(View.GONE);

            tvEditAction.setText("编辑");
            llToTalPriceContainer.setVisibility(View.VISIBLE);
            tvSettlement.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
            isEditingShopCar = false;
            adapter.setEditing(isEditingShopCar);
            calculateToTalPrice();
            tvNoData.setVisibility(View.VISIBLE);
        }

        // Runs on both branches so the button styles match the current flags, including when every
        // item was removed.
        setSettlementStatus();
        adapter.setData(dataList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Highlights settlement and delete, and shows the total, when at least one item is selected,
     * whatever its TravelState; otherwise they are greyed and the total is hidden but keeps its
     * space.
     */
    private void setSettlementStatus() {
        boolean haveSelected = false;
        if (CollectionUtils.getSize(dataList) > 0) {
            for (ShopCarBean bean : dataList) {
                if (bean.t_selected) {
                    haveSelected = true;
                    break;
                }
            }
        }

        if (haveSelected) {
            tvSettlement.setBackgroundColor(getResources().getColor(R.color.orange_red));
            tvTotalPrice.setVisibility(View.VISIBLE);
            btnDelete.setBackgroundResource(R.drawable.shop_car_delete_btn_bg);
            btnDelete.setTextColor(getResources().getColor(R.color.orange_red));
        } else {
            tvSettlement.setBackgroundColor(getResources().getColor(R.color.white_2));
            tvTotalPrice.setVisibility(View.INVISIBLE);
            btnDelete.setBackgroundResource(R.drawable.shop_car_delete_btn_bg2);
            btnDelete.setTextColor(getResources().getColor(R.color.gary_d4d4d4));
        }
    }

    /**
     * Shows the checked icon when checkIfSelectedAll holds, including for an empty cart, where it
     * returns true.
     */
    private void setSelectAllStatus() {
        if (checkIfSelectedAll()) {
            ivSelectAllStatus.setImageResource(R.drawable.xuanzhong_c);
        } else {
            ivSelectAllStatus.setImageResource(R.drawable.youhuijuan_xuanzhong_2);
        }
    }

    /**
     * Sums the selected items and shows the whole-yuan result; a flash-sale price is used only
     * when present and the quantity is exactly 1, otherwise the normal price is multiplied by the
     * quantity.
     */
    private void calculateToTalPrice() {
        float price = 0.00f;
        if (CollectionUtils.getSize(dataList) > 0) {
            for (ShopCarBean bean : dataList) {
                if (bean.t_selected) {
                    if (StringUtils.isNotEmpty(bean.SecKillPrice) && bean.SuitNum == 1) {
                        if (bean.SecKillPrice.contains(".")) {
                            // A decimal flash-sale price is truncated before adding, so "99.9"
                            // adds 99.
                            price += (int) Float.parseFloat(bean.SecKillPrice);
                        } else {
                            price += Integer.parseInt(bean.SecKillPrice);
                        }
                    } else {
                        // For example NormPrice 50 with SuitNum 3 adds 150.
                        price += bean.NormPrice * bean.SuitNum;
                    }
                }
            }
        }
        // The cast drops any fraction, so a running total of 149.5 shows as "¥149".
        tvTotalPrice.setText("¥" + (int) price);
    }

    /**
     * Sends every item's quantity as "MarkIdXSuitNum" pairs, for example "5X2,7X1"; only on server
     * Status 0 does the UI leave edit mode.
     */
    private void modifyShopCar() {
        showWaitingDialog(mContext);
        UpdateShopCarCountApi api = new UpdateShopCarCountApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();

                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        int Status = (Integer) api.responseData;
                        if (Status == 0) {
                            if (CollectionUtils.getSize(dataList) > 0) {
                                for (ShopCarBean b : dataList) {
                                    // Edit mode allows selecting items that cannot be checked out,
                                    // so those selections are cleared on leaving it to keep
                                    // checkout and the total consistent.
                                    if (!b.TravelState.equals("0")) {
                                        b.t_selected = false;
                                    }
                                }
                            }

                            tvEditAction.setText("编辑");
                            llToTalPriceContainer.setVisibility(View.VISIBLE);
                            tvSettlement.setVisibility(View.VISIBLE);
                            btnDelete.setVisibility(View.GONE);
                            isEditingShopCar = false;
                            adapter.setEditing(isEditingShopCar);
                            adapter.notifyDataSetChanged();

                            // Order matters little here, but all three must run after
                            // isEditingShopCar is false, because checkIfSelectedAll reads it.
                            calculateToTalPrice();
                            setSettlementStatus();
                            setSelectAllStatus();
                        } else {
                            String s = StringUtils.isNotEmpty(api.contentMesage) ? api.contentMesage : "编辑失败，请刷新后重试";
                            ConfirmDialog dialog = new ConfirmDialog(mContext, s);
                            dialog.show();
                        }
                    } else {
                        ConfirmDialog dialog = new ConfirmDialog(mContext, api.contentMesage);
                        dialog.show();
                    }
                } else {
                    ToastUtils.show(mContext, api.responseMessage);
                }
            }
        };
        StringBuffer sb = new StringBuffer();
        if (CollectionUtils.getSize(dataList) > 0) {
            for (ShopCarBean bean : dataList) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(bean.MarkId + "X" + bean.SuitNum);
            }
        }
        api.sendRequest(sb.toString(), "");
    }

    /**
     * getDataType is 1 for the first load, 2 for pull-to-refresh and 4 for a reload on resume;
     * only 1 shows the waiting dialog and only 2 resets edit mode and finishes the pull layout.
     */
    private void getShopCarData(final int getDataType) {
        if (getDataType == 1) {
            showWaitingDialog(mContext);
        }
        GetShopCarListApi api = new GetShopCarListApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();
                int refreshStatus;

                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        refreshStatus = 0;
                        // The new list replaces the old one, so selections made before a reload
                        // are kept only if the returned beans carry them.
                        dataList = (List<ShopCarBean>) api.responseData;

                        if (getDataType == 2) {
                            tvEditAction.setText("编辑");
                            llToTalPriceContainer.setVisibility(View.VISIBLE);
                            tvSettlement.setVisibility(View.VISIBLE);
                            btnDelete.setVisibility(View.GONE);
                            isEditingShopCar = false;
                            adapter.setEditing(false);
                        }

                        setData();
                    } else {
                        refreshStatus = 1;
                        ToastUtils.show(mContext, api.contentMesage);
                    }


                } else {
                    refreshStatus = 1;
                    ToastUtils.show(mContext, api.responseMessage);
                }

                if (getDataType == 2) {
                    // refreshFinish receives 0 on success and 1 on any failure.
                    pullLayout.refreshFinish(refreshStatus);
                }
            }
        };
        api.sendRequest();
    }


    /**
     * Public so other code can request a reload; when it is set, the next onResume clears it and
     * reloads once, quietly.
     */
    public boolean needRefreshDataWhenResume = false;

    @Override
    protected void onResume() {
        super.onResume();

        if (needRefreshDataWhenResume) {
            needRefreshDataWhenResume = false;
            // Type 4 shows no waiting dialog and does not reset edit mode; setData still exits
            // edit mode if the cart came back empty.
            getShopCarData(4);
        }
    }

    /**
     * Returns whether everything that select-all covers is selected: every item in edit mode,
     * otherwise only the TravelState "0" items. For example, with A (state "0", selected) and B
     * (state "1", unselected), this is true when not editing and false when editing. An empty or
     * null list counts as all selected.
     */
    private boolean checkIfSelectedAll() {
        boolean isSelectedAll = true;
        if (CollectionUtils.getSize(dataList) > 0) {
            if (isEditingShopCar) {
                for (ShopCarBean obj : dataList) {
                    if (!obj.t_selected) {
                        isSelectedAll = false;
                        break;
                    }
                }
            } else {
                for (ShopCarBean obj : dataList) {
                    if (obj.TravelState.equals("0") && !obj.t_selected) {
                        isSelectedAll = false;
                        break;
                    }
                }
            }
        } else {
            isSelectedAll = true;
        }

        return isSelectedAll;
    }
}
