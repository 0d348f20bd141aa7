/*
 * Data for the rental confirm step: the driver's names in pinyin and Chinese, phones and email,
 * and a flight flag. It reuses the rental, car, supplier and equipment objects of the detail data,
 * and adds a cancel hint and a list of fee lines.
 */
package com.gf.rruu.bean;

import java.util.List;

public class CarRentalInfoComfirmBean extends BaseBean {
	private static final long serialVersionUID = 7816590052692761798L;
	public String User_Pyx;// 姓拼音
	public String User_Pym;// 名拼音
	public String User_Zhx;// 姓
	public String User_Zhm;// 名
	public String User_PhoneOut;// 手机号
	public String User_Phone;// 电话
	public String User_Email;
	public String flight_need;
	public CarRentalInfoRentalBean rental;
	public String Xn_Kefu_Id;// 应用客服 ID
	public CarRentalInfoDataBean carinfo;
	public CarRentalInfoSupplyBean supply;
	public List<CarRentalInfoEquipBean> equips;
	public String CountryID;
	public String cancel_hint;// 取消订单提示
	public List<String> fees;
}
