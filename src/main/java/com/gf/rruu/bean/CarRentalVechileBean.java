package com.gf.rruu.bean;

import java.util.List;

/**
 * One vehicle result that carries its supplier's id, logo, name and notes inline.
 */
public class CarRentalVechileBean extends BaseBean{
	private static final long serialVersionUID = -4662197534630692611L;
	
	   /**
	    * Payment codes and payment names arrive as two separate string lists.
	    */
	   public List<String> car_payment;
	   public List<String> car_payname;
	   public String car_id;// 详情 id
	   public String car_code;// 车型 code
	   public String car_name;// 车型名称
	   public String car_image;// 详情 图片
	   public String car_sugg;// 说明
	   public String car_type_id;// 组别代码
	   public String car_type_name;// 组别名称
	   public String car_word;
	   public String car_auto;// 自动档
	   public String car_seat;// 座
	   public String car_price;
	   public String supply_id;// 供应商 id
	   public String supply_logo;// 供应商 logo
	   public String supply_memo;
	   public String supply_name;// 供应商名
	   public String supply_path;
	   public String supply_pick;
    
}
