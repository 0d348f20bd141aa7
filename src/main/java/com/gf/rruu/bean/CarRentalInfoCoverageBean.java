/*
 * One coverage offer with id, type, inclusion marker, limit, name, description, money, start and
 * pay-in and pay-out values, plus a selection flag.
 */
package com.gf.rruu.bean;

public class CarRentalInfoCoverageBean extends BaseBean{
	private static final long serialVersionUID = -8160612055517585359L;
	public String cover_id;
	public String cover_type;
	public String include;
	public String cover_limit;
	public String cover_name;
	public String cover_desc;
	public String cover_money;
	public String cover_start;
	public String cover_payin;
	public String cover_payout;
	//自己添加字段
	public boolean isSelect;
}
