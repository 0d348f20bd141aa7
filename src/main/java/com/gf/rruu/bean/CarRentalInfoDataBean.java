/*
 * Car details for one offer: id and image, currency symbol, payment code and name lists, and
 * several price strings. It also carries the group, model, door, seat, baggage and transmission
 * fields that CarRentalGroupBean has.
 */
package com.gf.rruu.bean;

import java.util.List;

public class CarRentalInfoDataBean extends BaseBean{
	private static final long serialVersionUID = -2751732635657628556L;

	public String car_id;// 详情 id
	public String car_image;// 详情 图片
	
	public String pay_unit;// 货币符号
    public List<String> car_payment;
    public List<String> car_payname;
    /**
     * Prices are kept as strings, so any arithmetic must parse them first.
     */
    public String car_price;
    public String rruu_price;
    public String rruu_local_price;
    public String shop_price;
    
	public String car_type_id;// 组别代码
	public String car_type_name;
	public String car_name;
	public String car_sugg;// 品牌车型
	public String car_door;// 门
	public String car_seat;// 人
	public String car_baggage;// 行李
	public String car_auto;// 自动档
	public String car_word;

}
