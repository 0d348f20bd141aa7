/*
 * Logs the listed fields of a car-rental save result as one info line, or a fixed message for
 * null.
 */
package com.gf.rruu.utils;

import com.gf.rruu.bean.CarRentalInfoSaveResultBean;
import com.gf.rruu.log.MyLog;

/**
 * 把实体的字段写到日志里
 */
public class EntityUtils {

	public static void showInfo(CarRentalInfoSaveResultBean bean) {
		if (bean == null) {
			MyLog.i("CarRentalInfoSaveResultBean: null");
			return;
		}
		MyLog.i("CarRentalInfoSaveResultBean: orderid=" + bean.orderid + ", confirm_no=" + bean.confirm_no
				+ ", Pay_Ment=" + bean.Pay_Ment + ", Pay_Name=" + bean.Pay_Name + ", Pay_Money_Cn=" + bean.Pay_Money_Cn
				+ ", Pay_Money_En=" + bean.Pay_Money_En + ", Pay_Unit=" + bean.Pay_Unit + ", Pay_State=" + bean.Pay_State
				+ ", rruu_price=" + bean.rruu_price);
	}
}
