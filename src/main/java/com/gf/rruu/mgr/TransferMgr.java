/*
 * A lazily created shared holder for a transfer booking: transfer type, airport, date and time,
 * destination, chosen place and suit, contact details, flight, hotel, memo and payment type.
 * resetData sets transferType and paymentType to "0", strings to empty and bean selections to
 * null. Before the first reset, every field is null.
 */
package com.gf.rruu.mgr;

import com.gf.rruu.bean.PhoneCodeBean;
import com.gf.rruu.bean.TransferAirportCityAirBean;
import com.gf.rruu.bean.TransferDistPlaceBean;
import com.gf.rruu.bean.TransferDistSuitSubBean;
import com.gf.rruu.bean.TransferDistinationBean;

public class TransferMgr {
    private static TransferMgr instance;
    public String transferType;
    public TransferAirportCityAirBean airport;
    public String dateTime;
    public TransferDistinationBean distination;
    public TransferDistPlaceBean selectedPlace;
    public TransferDistSuitSubBean selectedSuit;
    public String contactNameCN;
    public String contactNameEN;
    public String contactPhone;
    public String contactEmail;
    public PhoneCodeBean mPhoneCodeBean;
    public String flightNo;
    public String hotelNameCN;
    public String hotelAddr;
    public String memo;
    public String paymentType;

    /**
     * Created on first call without locking; each caller gets the same object, so its values
     * persist between screens until resetData.
     */
    public static TransferMgr shareInstance() {
        if (instance == null)
            instance = new TransferMgr();
        return instance;
    }

    public void resetData() {
        transferType = "0";
        airport = null;
        dateTime = "";
        distination = null;
        selectedPlace = null;
        selectedSuit = null;
        contactNameCN = "";
        contactNameEN = "";
        contactPhone = "";
        contactEmail = "";
        mPhoneCodeBean = null;
        flightNo = "";
        hotelNameCN = "";
        hotelAddr = "";
        memo = "";
        paymentType = "0";
    }
}
