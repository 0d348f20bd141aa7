/*
 * A lazily created shared holder for the product order form: dates, contact details, phone codes,
 * the chosen discount and fund, memo and payment type. resetData restores the defaults: both dates
 * set to today, strings empty, selections null and paymentType "0". Before the first resetData,
 * only paymentType has a value.
 */
package com.gf.rruu.mgr;

import android.annotation.SuppressLint;

import com.gf.rruu.bean.PhoneCodeBean;
import com.gf.rruu.bean.ProductOrderConfirmBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ProductOrderMgr {
    private static ProductOrderMgr instance;
    public ProductOrderConfirmBean.ProductOrderConfirmDiscountBean selectedDiscount;
    public ProductOrderConfirmBean.ProductOrderConfirmFundBean selectedFund;
    public String startDate;
    public String endDate;
    public String idcard;
    public String contactNameCN;
    public String contactNameEN;
    public String contactPhone;
    public String contactOutPhone;
    public String contactEmail;
    public String paymentType = "0";
    public PhoneCodeBean mPhoneCodeBean;
    public PhoneCodeBean mOutPhoneCodeBean;
    public String memo;

    public boolean isModifyComfirm;

    public static ProductOrderMgr shareInstance() {
        if (instance == null)
            instance = new ProductOrderMgr();
        return instance;
    }

    @SuppressLint("SimpleDateFormat")
    public void resetData() {
        // Formatted in the default time zone as yyyy-MM-dd. Each date calls new Date() separately,
        // so a reset across midnight can give different days.
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
        startDate = sFormat.format(new Date());
        endDate = sFormat.format(new Date());
        idcard = "";
        contactNameCN = "";
        contactNameEN = "";
        contactPhone = "";
        contactOutPhone = "";
        contactEmail = "";
        mPhoneCodeBean = null;
        mOutPhoneCodeBean = null;
        memo = "";
        isModifyComfirm = false;
        selectedDiscount = null;
        selectedFund = null;
        paymentType = "0";
    }


}
