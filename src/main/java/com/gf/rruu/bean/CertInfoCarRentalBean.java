/*
 * Voucher data for a car rental order. It covers the car (group, model, transmission, image, code,
 * doors, seats, air conditioning) and the supplier. For pick-up and drop-off it gives times,
 * addresses, phones, opening hours and locations, then the driver name and confirmation number,
 * followed by fee, payment and notice texts.
 */
package com.gf.rruu.bean;

import java.util.List;

public class CertInfoCarRentalBean extends BaseBean{
	private static final long serialVersionUID = 1080392167007549666L;
	
	public String car_group;// 组别
	public String car_type;// 车型
	public String car_auto;// 自动档
	public String car_image;// 车型图片
	public String car_code;// 车型码
	public String car_door;// 门
	public String car_seat;// 座
	public String car_air;// 空调
	public String supply_logo;// 供应商 logo
	public String supply_name;// 供应商名
	//rental
	public String pick_time;// 提车时间
	public String drop_time;// 还车时间
	public String pick_address;// 提车地点地址
	public String drop_address;// 还车地点地址
	public String pick_phone;// 提车地点电话
	public String drop_phone;// 还车地点电话
	public String pick_worktime;// 提车开放时间
	public String drop_worktime;// 还车开放时间
	public String pick_location;// 提车地点
	public String drop_location;// 还车地点
	public String drive_name;// 驾车人
	public String confirm_no;// 确认号

	 /**
	  * fee_list, pay_list and notice_pick are lists of strings, while the other notice fields are
	  * single strings.
	  */
	 public List<String> fee_list;
	 public List<String> pay_list;
	 public List<String> notice_pick;
    public String pay_ment;
    public String pay_name;
    public String pay_unit;
    public String pay_total;
    public String pay_counter;
    public String pay_recive;
    public String rate_code;
	 public String notice_flow;
	 public String notice_drop;
	 public String notice_fuel;
	 public String notice_drive;
	 public String rruu_code;

}
