/*
 * Supplier entry holding an id, Chinese and English names and a short code.
 */
package com.gf.rruu.bean;

public class CarRentalPlanListDataBean extends BaseBean{
	private static final long serialVersionUID = -8985215511471813724L;
	//供应商 ID
    public String shop_id;
    //供应商中文名
    public String shop_name_cn;
    //供应商英文名
    public String shop_name_en;
    //供应商简称
    public String shop_code;
}
