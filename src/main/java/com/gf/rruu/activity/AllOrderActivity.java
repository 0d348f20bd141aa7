/*
 * Shows the signed-in user's orders, filtered by the "filter" and "option" extras of the launching
 * intent. onCreate reads the extras and wires the views, and onStart fetches the list through
 * AllOrderListApi. Because the fetch is in onStart, the list reloads every time the screen comes
 * back into view. When option is "0", tapping the title bar opens a popup of seven categories, and
 * picking one stores the new filter and refetches scrolled to the top. Tapping a row opens a
 * detail screen chosen by the order's type code. setReminderData sends a reminder request and,
 * depending on the returned status, shows a toast or a dialog whose OK button opens a chat or the
 * phone dialer.
 */
package com.gf.rruu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.adapter.MyAllOrderListAdapter;
import com.gf.rruu.adapter.PopProductListSortAdapter;
import com.gf.rruu.api.AllOrderListApi;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.SetReminderApi;
import com.gf.rruu.bean.LocalSortBean;
import com.gf.rruu.bean.OrderBriefBean;
import com.gf.rruu.bean.SetReminderBean;
import com.gf.rruu.common.Consts;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.NotificationDialog;
import com.gf.rruu.dialog.ReminderDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.NotificationsUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AllOrderActivity extends BaseActivity
{
    protected TextView topNavBarTitle;
    private ImageView topNavBarLeftBack;

    /**
     * Orders from the last successful response, and also the list handed to the adapter. Row
     * clicks index into it by position, so it must stay the same list the adapter shows. It is
     * null until the first successful response.
     */
    private List<OrderBriefBean> dataList;
    private MyAllOrderListAdapter adapter;

    /**
     * Page mode from the intent. "0" gets the all-orders title and the category popup, while "1",
     * "2" and "3" only set a fixed title. It is sent unchanged with every request.
     */
    private String option;

    private ListView listview;

    private ImageView arrow_down;
    private RelativeLayout rlAllOrder;
    /**
     * Category value sent to the server. It starts from the intent extra and is replaced when a
     * popup category is picked, so the refetch in onStart keeps the last chosen category.
     */
    private String filter;

    /**
     * Entries of the category popup, built once in initView from two parallel arrays.
     */
    private List<LocalSortBean> orderList;
    private ImageView ivShouhoukefuBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_order);
        
        // Without extras, filter and option stay null. Every "equals" check below is then false,
        // so no title is set, and getData sends nulls.
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            filter = getIntent().getExtras().getString("filter", "");
            option = getIntent().getExtras().getString("option", "");
        }

        initView();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Loading here instead of in onCreate refreshes the list whenever the user returns, for
        // example after backing out of an order detail screen.
        getData(filter, option, false);
    }

    private void initView()
    {
        topNavBarLeftBack = findView(R.id.topNavBarLeftBack);
        topNavBarTitle = findView(R.id.topNavBarTitle);

        listview = findView(R.id.listview);
        arrow_down = findView(R.id.arrow_down);
        rlAllOrder = findView(R.id.rlAllOrder);
        ivShouhoukefuBtn = findView(R.id.ivShouhoukefuBtn);

        if (topNavBarTitle != null)
        {
            // Calling equals on the literal keeps this check from throwing when option is null.
            if ("0".equals(option))
            {
                topNavBarTitle.setText(getString(R.string.main_my_all_order));
                arrow_down.setVisibility(View.VISIBLE);

                if (rlAllOrder != null)
                    rlAllOrder.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // A new popup is built on every tap, so it always reflects the current
                            // orderList.
                            PopupWindow pWindow = createPopupOrder();
                            pWindow.showAsDropDown(rlAllOrder);
                        }
                    });
            }
            else
            {
                if ("1".equals(option))
                    topNavBarTitle.setText(getString(R.string.main_my_will_payment));
                else if ("2".equals(option))
                    topNavBarTitle.setText(getString(R.string.main_my_will_confirm));
                else if ("3".equals(option))
                    topNavBarTitle.setText(getString(R.string.main_my_will_evaluate));
            }
        }


        adapter = new MyAllOrderListAdapter(this);
        listview.setAdapter(adapter);
        // Labels and filter values pair by index: the third label goes with filter "3", and the
        // values skip "2" and "6". The loop runs over mFilter.length and indexes mOrder too, so
        // both arrays must keep the same length.
        String[] mOrder = new String[]{"全部订单", "当地玩乐", "租车", "接送机", "交通票券", "出行必备", "美食"};
        String[] mFilter = new String[]{"0", "1", "3", "4", "5", "7", "8"};

        orderList = new ArrayList<LocalSortBean>();
        for (int i = 0; i < mFilter.length; i++)
        {
            LocalSortBean bean = new LocalSortBean();
            bean.name = mOrder[i];
            bean.value = mFilter[i];

            orderList.add(bean);
        }

        if (topNavBarLeftBack != null)
            topNavBarLeftBack.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    finish();
                }
            });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The clicked position is used directly as an index into dataList, which matches
                // the rows only while the list has no header views.
                OrderBriefBean bean = dataList.get(position);

                Bundle b = new Bundle();
                b.putString("Order_ID", bean.orderid);

                // Types "3", "4" and "8" get their own detail screens, and every other type falls
                // through to OrderInfoActivity. Each screen receives the order id under
                // "Order_ID".
                if (bean.type.equals("3"))
                    UIHelper.startActivity(mContext, OrderInfoCarRentalActivity.class, b);
                else if (bean.type.equals("4"))
                    UIHelper.startActivity(mContext, OrderInfoTransferActivity.class, b);
                else if (bean.type.equals("8"))
                    UIHelper.startActivity(mContext, OrderInfoProductListsActivity.class, b);
                else
                    UIHelper.startActivity(mContext, OrderInfoActivity.class, b);
            }
        });


        // Logs the click to both analytics services. It opens a chat only when DataMgr.XiaoNeng_ID
        // is non-empty, so otherwise the tap only records the events.
        ivShouhoukefuBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                MobclickAgent.onEvent(mContext, "pop_shouhoukefu_btn_click_event", DataMgr.getEventLabelMap());
                TCAgent.onEvent(mContext, "pop_shouhoukefu_btn_click_event", "悬浮售后客服按钮点击", DataMgr.getEventLabelMap());

                if (StringUtils.isNotEmpty(DataMgr.XiaoNeng_ID))
                {
                    String merchantID = Consts.settingidafter;
                    String groupName = Consts.groupNameafter;

                    int cid = Ntalker.getInstance().startChat(mContext.getApplicationContext(), merchantID, groupName, null, null, null, ChatCustomActivity.class);
                    // Any non-zero return from startChat is treated as a failure and only logged
                    // with its code; the user sees nothing.
                    if (cid != 0)
                    {
                        Log.e("startChat", "打开聊窗失败，错误码:" + cid);
                    }
                }
            }
        });
    }

    /**
     * Shows the waiting dialog and sends the user id, filter and option. The callback dismisses
     * the dialog before checking the result, so the dialog closes on both success and failure.
     * isTop is true only for popup category changes, so a new category scrolls to the first row
     * while the onStart reload keeps the current scroll.
     */
    private void getData(String filter, final String option, final boolean isTop)
    {
        showWaitingDialog(mContext);

        AllOrderListApi api = new AllOrderListApi();
        api.apiListener = new BaseApi.APIListener()
        {
            @Override
            public void onApiResponse(BaseApi api)
            {
                dismissWaitingDialog();

                // Two levels of success: responseCode 200 for the transport, then contentCode 0
                // for the server's own result. Each failure level shows its own message as a
                // toast.
                if (api.responseCode == 200)
                {
                    if (api.contentCode == 0)
                    {
                        //缓存通知 开 关 的状态

                        String noticeSet = (String) PreferenceHelper.getFromSharedPreferences("Is_Notification", String.class.getName());

                        // The notification prompt appears only on the all-orders page, only while
                        // the "Is_Notification" preference is still empty, and only on API 19 or
                        // later. If notifications turn out to be enabled, nothing is saved, so the
                        // check runs again on the next load.
                        if (!isFinishing() && "0".equals(option) && StringUtils.isEmpty(noticeSet) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        {
                            boolean isNotification = NotificationsUtils.isNotificationEnabled(mContext);
                            if (!isNotification)
                            {
                                // The flag is saved before the dialog is shown, so the prompt
                                // appears at most once unless the preference is cleared.
                                PreferenceHelper.saveToSharedPreferences("Is_Notification", "1");

                                NotificationDialog dialog = new NotificationDialog(mContext);
                                dialog.show();
                                // The listener is attached after show(). This works because it is
                                // only read when the user presses the dialog's button.
                                dialog.openListener = new NotificationDialog.OpenNoticeListener()
                                {
                                    @Override
                                    public void onOpen()
                                    {
                                        NotificationsUtils.gotoSetting(mContext);
                                    }
                                };
                            }
                        }

                        dataList = (List<OrderBriefBean>) api.responseData;

                        // A null response is replaced by an empty list so the adapter and row
                        // clicks never see null. The layout's empty view is attached so a
                        // placeholder appears instead of a blank list.
                        if (dataList == null)
                        {
                            dataList = new ArrayList<OrderBriefBean>();
                            View emptyView = findViewById(R.id.empty);
                            listview.setEmptyView(emptyView);
                        }

                        // The adapter gets the same list object as dataList, which keeps row
                        // positions and dataList indices in step.
                        adapter.setDataList(dataList);
                        adapter.notifyDataSetChanged();

                        if (isTop)
                            listview.setSelection(0);
                    }
                    else
                    {
                        ToastUtils.show(mContext, api.contentMesage);
                    }
                }
                else
                {
                    ToastUtils.show(mContext, api.responseMessage);
                }
            }
        };
        // The numeric user id is turned into a string by concatenating it with "".
        api.sendRequest(LoginMgr.shareInstance().getUserId() + "", filter, option);
    }


    /**
     * Requests a reminder for one order without a waiting dialog. Status "0" or "1" shows the
     * returned content as a toast. Status "2" shows a ReminderDialog with the agent's name, the
     * content and the remarks, and its OK button either opens a chat or the dialer. Any other
     * status, or any missing field, shows nothing.
     */
    public void setReminderData(String orderid)
    {
        SetReminderApi api = new SetReminderApi();
        api.apiListener = new BaseApi.APIListener()
        {
            @Override
            public void onApiResponse(BaseApi api)
            {
                if (api.responseCode == 200)
                {
                    if (api.contentCode == 0)
                    {
                        SetReminderBean data = (SetReminderBean) api.responseData;
                        if (data != null)
                        {
                            if (data.Reminder != null)
                            {
                                // Skips all feedback if the activity is already closing, so no
                                // toast or dialog is raised on a dying screen.
                                if (!isFinishing())
                                {
                                    if (StringUtils.isNotEmpty(data.Reminder.ReminderStatus))
                                    {
                                        if (data.Reminder.ReminderStatus.equals("0"))
                                        {
                                            if (data.Reminder.PromptMessage != null)
                                            {
                                                if (data.Reminder.PromptMessage.Content != null)
                                                {
                                                    ToastUtils.show(mContext, data.Reminder.PromptMessage.Content);
                                                }
                                            }

                                        }
                                        else if (data.Reminder.ReminderStatus.equals("1"))
                                        {
                                            if (data.Reminder.PromptMessage != null)
                                            {
                                                if (data.Reminder.PromptMessage.Content != null)
                                                {
                                                    ToastUtils.show(mContext, data.Reminder.PromptMessage.Content);
                                                }
                                            }

                                        }
                                        else if (data.Reminder.ReminderStatus.equals("2"))
                                        {
                                            if (data.Reminder.PromptMessage != null)
                                            {
                                                // Status "2" needs Title, Content and Remarks all
                                                // non-null even though Title is not passed to the
                                                // dialog; if any one is missing, nothing is shown.
                                                if (data.Reminder.PromptMessage.Title != null && data.Reminder.PromptMessage.Content != null && data.Reminder.PromptMessage.Remarks != null)
                                                {
                                                    if (data.Reminder.Kefu_info != null)
                                                    {
                                                        if (data.Reminder.Kefu_info.Number != null && data.Reminder.Kefu_info.Name != null)
                                                        {
                                                            // Copied into final locals so the anonymous OK
                                                            // listener can use them after this callback returns.
                                                            final String number = data.Reminder.Kefu_info.Number;
                                                            final String type = data.Reminder.Kefu_info.Type;
                                                            ReminderDialog dialog = new ReminderDialog(mContext, data.Reminder.Kefu_info.Name, data.Reminder.PromptMessage.Content, data.Reminder.PromptMessage.Remarks);
                                                            dialog.show();
                                                            dialog.okListener = new ReminderDialog.OKDialogListener()
                                                            {
                                                                @Override
                                                                public void onOK()
                                                                {
                                                                    // OK does nothing when the number or type is empty,
                                                                    // or when the type is neither "0" nor "1".
                                                                    if (StringUtils.isNotEmpty(number) && StringUtils.isNotEmpty(type))
                                                                    {
                                                                        if (type.equals("0"))
                                                                        {
                                                                            //type 0> 表示客服的id, 直接可以进入与该客服对话窗格
                                                                            int cid = Ntalker.getInstance().startChat(mContext.getApplicationContext(), number, Consts.groupNameafter, null, null, null, ChatCustomActivity.class);
                                                                            if (cid != 0)
                                                                            {
                                                                                Log.e("startChat", "打开聊窗失败，错误码:" + cid);
                                                                            }
                                                                        }
                                                                        else if (type.equals("1"))
                                                                        {
                                                                            //type 1> 就直接打电话
                                                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                                                                            // ACTION_DIAL only opens the dialer with the number
                                                                            // filled in, and the user places the call, so no
                                                                            // call permission is needed.
                                                                            mContext.startActivity(intent);
                                                                        }
                                                                    }

                                                                }
                                                            };
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }


                            }
                        }
                    }
                    else
                    {
                        ToastUtils.show(mContext, api.contentMesage);
                    }
                }
                else
                {
                    ToastUtils.show(mContext, api.responseMessage);
                }
            }
        };
        api.sendRequest(LoginMgr.shareInstance().getUserId() + "", orderid);
    }

    /**
     * Builds a full-screen popup over the category list. Focusable, outside-touchable and a
     * background drawable together let a touch outside the popup or the back key dismiss it. A tap
     * on the popup's own background outside the list rows also dismisses it.
     */
    private PopupWindow createPopupOrder()
    {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_product_list_sort, null);

        final PopupWindow pWindow = new PopupWindow(this);
        pWindow.setTouchable(true);
        pWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        pWindow.setContentView(popView);
        pWindow.setOutsideTouchable(true);
        pWindow.setFocusable(true);
        // The popup needs a background drawable for outside touches and the back key to dismiss it
        // on older Android versions.
        pWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));

        // This local list view shadows the activity's order list field; only the popup's list is
        // used in this method.
        ListView listview = (ListView) popView.findViewById(R.id.listview);

        PopProductListSortAdapter adapter = new PopProductListSortAdapter(mContext);
        adapter.setDataList(orderList);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                LocalSortBean bean = orderList.get(position);

                // Stores the chosen value in the field so that the reload in onStart keeps this
                // category after the user returns from another screen.
                topNavBarTitle.setText(bean.name);
                filter = bean.value;

                getData(bean.value, option, true);

                pWindow.dismiss();
            }
        });

        popView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pWindow.dismiss();
            }
        });

        return pWindow;
    }
}
