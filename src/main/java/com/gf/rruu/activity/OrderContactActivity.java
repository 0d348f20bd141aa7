/*
 * Lets the user edit the contact person of an existing product order and submit the change to the
 * server. onCreate reads the order id, then fetchData loads the current contact; on success
 * setViewData fills the inputs and copies the same values into the shared ProductOrderMgr
 * singleton. From then on the text watchers keep that manager's contact fields in step with what
 * the user types. The top bar's right button checks those manager fields, asks for confirmation,
 * and saveData sends them as one '#'-joined string along with the chosen phone country code.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.GetOrderContactApi;
import com.gf.rruu.api.SetOrderContactApi;
import com.gf.rruu.bean.OrderContactBean;
import com.gf.rruu.bean.OrderSaveContactBean;
import com.gf.rruu.bean.PhoneCodeBean;
import com.gf.rruu.dialog.ChoosePhoneCountryDialog;
import com.gf.rruu.dialog.DeleteDialog;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.mgr.ProductOrderMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ContactLocaleUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

// 保存产品订单 - 联系人信息
public class OrderContactActivity extends BaseActivity {

    private TextView tvHeadTitle;

    private EditText etNameCN;
    private EditText etNameEN;
    private EditText etPhone;
    private EditText etEmail;

    private TextView tvPhoneCountry;
    private LinearLayout llPhoneCountryContainer;


    /**
     * Stays null until the fetch succeeds; the confirm handler and saveData both depend on it
     * being set, since saveData reads its SerialID.
     */
    private OrderContactBean data;  // 请求返回数据
    private OrderSaveContactBean saveData;  // 保存联系人返回数据

    /**
     * Shared singleton: the contact values checked and submitted here live on it, not on the
     * activity.
     */
    private ProductOrderMgr mgr;  //　保存订单manager

    private String orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView looks up the views.
        setContentView(R.layout.activity_order_contact);

        // Without extras the order id becomes an empty string and is still sent to both APIs.
        if (getIntent() != null && getIntent().getExtras() != null)     // OrderID
            orderid = getIntent().getExtras().getString("Order_ID","");
        else
            orderid = "";

        mContext = this;

        mgr = ProductOrderMgr.shareInstance();

        //操作导航条
        initTopBar("联系人信息修改","提交");

        initView();

        fetchData();
    }

    /**
     * 导航条右按钮点击处理逻辑
     */
    @Override
    protected void topNavBarRightClicked() {
        super.topNavBarRightClicked();
        // Checks run in this order and only the first empty field is reported; the values come
        // from the manager, which the watchers and setViewData fill.
        if (mgr.contactNameCN.isEmpty())  {
            ToastUtils.show(mContext,"请输入您的姓名");
        } else if (mgr.contactNameEN.isEmpty()) {
            ToastUtils.show(mContext,"请输入您姓名的拼音");
        } else if (mgr.contactPhone.isEmpty()) {
            ToastUtils.show(mContext,"请输入您的联系电话");
        } else if (mgr.contactEmail.isEmpty()) {
            ToastUtils.show(mContext,"请输入您的电子邮箱地址");
        } else {
            DeleteDialog dialog= new DeleteDialog(mContext,"确定要修改联系人信息");
            dialog.setCancelText("再考虑下", mContext.getResources().getColor(R.color.red_fc665e));
            dialog.setOkText("确认修改");
            dialog.show();
            dialog.okListener = new DeleteDialog.DeleteDialogListener() {
                @Override
                public void onOK() {
                    // Confirming before the contact has loaded does nothing, because saveData
                    // needs data.SerialID.
                    if (data != null) {
                        saveData();
                    }
                }
            };
        }
    }


    private void initView() {

        tvHeadTitle = (TextView)findView(R.id.tvHeadTitle);

        etNameCN = (EditText)findView(R.id.etNameCN);
        etNameEN = (EditText)findView(R.id.etNameEN);
        etPhone = (EditText)findView(R.id.etPhone);
        etEmail = (EditText)findView(R.id.etEmail);

        tvHeadTitle.setText("联系人信息");

        // No watcher goes on etNameCN here; setViewData adds it after the loaded name is written,
        // so that setText does not regenerate the pinyin and overwrite the loaded one.
        etNameEN.addTextChangedListener(new ContactEditTextChangeListener(etNameEN.getId()));
        etPhone.addTextChangedListener(new ContactEditTextChangeListener(etPhone.getId()));
        etEmail.addTextChangedListener(new ContactEditTextChangeListener(etEmail.getId()));

        /*  手机注册地区 */
        tvPhoneCountry = (TextView) findViewById(R.id.tvPhoneCountry);
        llPhoneCountryContainer = (LinearLayout) findViewById(R.id.llPhoneCountryContainer);
    }

    /**
     * One watcher class serves all four inputs and uses the view id it was built with to choose
     * which manager field to update.
     */
    private class ContactEditTextChangeListener implements TextWatcher {
        private int viewId;

        public ContactEditTextChangeListener (int id) {
            viewId = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count){

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stored values are trimmed, so a field holding only spaces counts as empty at submit
            // time.
            String text = s.toString().trim();
            if (viewId == R.id.etNameCN) { // 中文姓名回传
                mgr.contactNameCN = text;
                // Editing the Chinese name rebuilds the pinyin and writes it into etNameEN, whose
                // own watcher then stores the trimmed text into contactNameEN again.
                mgr.contactNameEN = ContactLocaleUtils.getIntance().getSortKey(text, 3);    // 由中文姓名生成拼音
                if (etNameEN != null) {
                    etNameEN.setText(mgr.contactNameEN);
                }
            }else if (viewId == R.id.etNameEN) { // 拼音姓名回传
                mgr.contactNameEN = text;
            } else if (viewId == R.id.etPhone) { // 联系电话回传
                mgr.contactPhone = text;
            } else if (viewId == R.id.etEmail) { // 电子邮箱地址回传
                mgr.contactEmail = text;
            }
        }
    }

    private void setViewData() {
        if (data != null) {
            // The two name parts are joined with no separator, e.g. "张" + "三" gives "张三".
            etNameCN.setText(data.User_Zhx + data.User_Zhm);
            etNameEN.setText(data.User_Pyx + data.User_Pym);
            etPhone.setText(data.User_Phone);
            etEmail.setText(data.User_Email);
            // These set the manager directly because etNameCN has no watcher yet when its text is
            // set.
            mgr.contactNameCN = data.User_Zhx + data.User_Zhm;
            mgr.contactNameEN = data.User_Pyx + data.User_Pym;
            mgr.contactPhone = data.User_Phone;
            mgr.contactEmail = data.User_Email;
            etNameCN.addTextChangedListener(new ContactEditTextChangeListener(etNameCN.getId()));

            /********************** 国家电话区号 *****************************/
            if (data != null) {
                // The server's picked code is used only when both its country name and code are
                // non-empty; otherwise an empty bean keeps later reads of PhoneCode from hitting a
                // null object.
                if (data.PickPhoneCode != null && StringUtils.isNotEmpty(data.PickPhoneCode.CountryName) && StringUtils.isNotEmpty(data.PickPhoneCode.PhoneCode))
                    mgr.mPhoneCodeBean = data.PickPhoneCode;
                else
                {
                    mgr.mPhoneCodeBean = new PhoneCodeBean();
                    mgr.mPhoneCodeBean.CountryName = "";
                    mgr.mPhoneCodeBean.PhoneCode = "";
                }

                if (mgr.mPhoneCodeBean != null)
                    tvPhoneCountry.setText(mgr.mPhoneCodeBean.CountryName);
            }

            // 检查是否有手机注册区
            if (data != null && CollectionUtils.isNotEmpty(data.PhoneCode)) {
                llPhoneCountryContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The preselected row defaults to 0 and is matched by PhoneCode; with
                        // duplicates the last one wins, e.g. codes [86, 1, 86] with current 86
                        // select index 2.
                        int index = 0;
                        int selIndex = 0;
                        List<String> list = new ArrayList<>();
                        // 解析 Country 数据
                        for (PhoneCodeBean bean : data.PhoneCode) {
                            list.add(bean.CountryName);
                            if (mgr.mPhoneCodeBean != null && mgr.mPhoneCodeBean.PhoneCode.equals(bean.PhoneCode)) {
                                selIndex = index;
                            }
                            index++;
                        }

                        ChoosePhoneCountryDialog countryDialog = new ChoosePhoneCountryDialog(mContext, list, selIndex);
                        countryDialog.listener = new ChoosePhoneCountryDialog.ChoosePhoneCountryDialogListener() {
                            @Override
                            public void onOK(int selectIndex) {
                                // The dialog list was built from data.PhoneCode in the same order,
                                // so the returned index maps straight back to that bean.
                                PhoneCodeBean bean = data.PhoneCode.get(selectIndex);
                                mgr.mPhoneCodeBean = bean;
                                tvPhoneCountry.setText(bean.CountryName);
                            }
                        };
                        countryDialog.show();
                    }
                });
            }
        }
    }

    private void saveData() {
        // The waiting dialog is dismissed in the callback whatever the outcome.
        this.showWaitingDialog(mContext);

        SetOrderContactApi api = new SetOrderContactApi();
        api.apiListener =new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();

                // Success needs both a 200 response code and content code 0; only then does the
                // screen close, and otherwise the matching message is shown as a toast.
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        saveData = (OrderSaveContactBean) api.responseData;
                    ToastUtils.show(mContext,"订单联系人信息修改成功");
                    finish();
                } else {
                ToastUtils.show(mContext, api.contentMesage);
                }
            } else {
                ToastUtils.show(mContext, api.responseMessage);
            }
            }
        };

        // The payload has six '#'-separated parts in this order: English surname, English given
        // name, the two Chinese name parts, phone, email.
        String name = ContactLocaleUtils.getIntance().enNameToSurnName(mgr.contactNameCN,mgr.contactNameEN)
                + "#" + ContactLocaleUtils.getIntance().enNameToGivenName(mgr.contactNameCN,mgr.contactNameEN)
                + "#" + ContactLocaleUtils.getIntance().getCNFirstName(mgr.contactNameCN)
                + "#" + ContactLocaleUtils.getIntance().getCNLastName(mgr.contactNameCN)
                + "#" + mgr.contactPhone
                + "#" + mgr.contactEmail;
        // Prepending "" turns the user id into a string; the phone code comes from the bean chosen
        // in setViewData or the country dialog.
        api.sendRequest("" + LoginMgr.shareInstance().getUserId(), orderid, data.SerialID, name, mgr.mPhoneCodeBean.PhoneCode);
    }


    private void fetchData(){
        this.showWaitingDialog(mContext);

        GetOrderContactApi api = new GetOrderContactApi();
        api.apiListener =new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();

                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        // A successful response with null data leaves the inputs unfilled and the
                        // etNameCN watcher unattached.
                        data = (OrderContactBean) api.responseData;
                        if ( data != null) {
                            setViewData();
                        }

                    } else {
                        ToastUtils.show(mContext, api.contentMesage);
                    }
                } else {
                    ToastUtils.show(mContext, api.responseMessage);
                }
            }
        };

        api.sendRequest(""+LoginMgr.shareInstance().getUserId(),orderid);
    }
}
