/*
 * A lazily created shared holder for car-rental booking state that screens write and read across
 * the flow: search results, pick-up and drop-off places, date and time pickers and strings,
 * contact details and payment choices. resetData puts every field back to its default so a new
 * booking starts fresh. Until resetData is first called, most fields are null and only the flags
 * and counters have values. It also has helpers for the number of days between two timestamps and
 * for seat and transmission labels.
 */
package com.gf.rruu.mgr;

import android.widget.DatePicker;
import android.widget.TimePicker;

import com.gf.rruu.bean.CarRentalBean;
import com.gf.rruu.bean.CarRentalDataBean;
import com.gf.rruu.bean.CarRentalInfoBean;
import com.gf.rruu.bean.CarRentalInfoEquipBean;
import com.gf.rruu.bean.CarRentalPlanListDataBean;
import com.gf.rruu.bean.CityBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CarRentalMgr {
    private static CarRentalMgr instance;
    public CarRentalBean carRentalBean;
    public CarRentalInfoBean carRentalInfoBean;
    public List<CarRentalInfoEquipBean> equips;
    public List<CarRentalDataBean> dataList;
    public List<CityBean> searchList;
    public boolean isOrderComfirm = false;

    public CarRentalPlanListDataBean pickCarRentalPlace;//取车地点
    public CarRentalPlanListDataBean dropCarRentalPlace;//还车地点
    public DatePicker pickDatePicker;
    public DatePicker dropDatePicker;
    public TimePicker pickTimePicker;
    public TimePicker dropTimePicker;
    public String pickDataTime;
    public String dropDataTime;
    public String takeDateTime;
    public String returnDateTime;
    public String contactNameCN;
    public String contactNameEN;
    public String contactPhone;
    public String contactEmail;
    public String contactDrive;
    public boolean isPickCar;
    public String flight;
    public String memo;
    public String age;
    public int select=0;
    public int car_rental_type=0;
    public String sex;
    public String car_payment;
    public String rate_code;
    public String paymentType;
    public String carRentalDataUrl;//查询接口
    public String carRentalmodelsUrl;//车型详情
    public String carRentalProcessUrl;
    public String carRentalInsuranceUrl;//保险费用接口

    /**
     * The instance is created on first call without locking. Every caller then gets the same
     * object, so its state lasts until resetData.
     */
    public static CarRentalMgr shareInstance() {
        if (instance == null)
            instance = new CarRentalMgr();

        return instance;
    }

    /**
     * Reference fields become null and strings become empty, apart from the fixed defaults: age
     * "18", sex "1", car_payment "3" and paymentType "0".
     */
    public void resetData() {
        carRentalBean = null;
        carRentalInfoBean = null;
        equips = null;
        dataList = null;
        searchList = null;
        pickCarRentalPlace = null;
        dropCarRentalPlace = null;
        pickDatePicker = null;
        dropDatePicker = null;
        pickTimePicker = null;
        dropTimePicker = null;
        pickDataTime = "";
        dropDataTime = "";
        takeDateTime = "";
        returnDateTime = "";
        contactNameCN = "";
        contactNameEN = "";
        contactPhone = "";
        contactEmail = "";
        contactDrive = "";
        isPickCar = false;
        isOrderComfirm = false;
        flight = "";
        memo = "";
        age = "18";
        select=0;
        car_rental_type=0;
        sex = "1";
        car_payment="3";
        rate_code = "";
        paymentType = "0";
    }

    /**
     * Returns 7 when either string is empty and 1 when parsing fails. Otherwise it returns whole
     * days between the two "yyyy-MM-dd HH:mm" times, rounded down, plus one. Only ParseException
     * is caught, so a null argument throws.
     */
    public int getGapDay(String startDate, String endDate) {
        int days = 1;
        try {
            if (startDate.isEmpty() || endDate.isEmpty()) {
                days = 7;
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date startdate = simpleDateFormat.parse(startDate);
                Date enddate = simpleDateFormat.parse(endDate);
                // Taking 100 ms off makes exact multiples of a day count one lower. For example,
                // 48 h gives (172800000-100)/86400000 = 1, so 2 days; 48 h 1 min gives 2, so 3
                // days; a zero gap truncates to 0, so 1 day.
                days = (int) ((enddate.getTime() - startdate.getTime() - 100) / 86400000);
                days += 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * Appends the seat suffix to the count string as given.
     */
    public String getCarSeat(String seat_number) {
        return seat_number + "座";
    }

    /**
     * "1" maps to the automatic label, "0" to the manual label and anything else to an empty
     * string; null throws.
     */
    public String getCarAuto(String transmission_type) {
        String result = "";
        if (transmission_type.equals("1"))
            result = "自动档";
        else if (transmission_type.equals("0"))
            result = "手动挡";
        return result;
    }
}
