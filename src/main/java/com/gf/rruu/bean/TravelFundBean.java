package com.gf.rruu.bean;

/**
 * @ClassName: TravelFundBean
 * @Description: 旅行基金
 */
public class TravelFundBean extends BaseBean
{
	/**
	 * All amounts and dates, money and time included, are held as text.
	 */
	private static final long serialVersionUID = -5016380313659246292L;

	/**
	 * Item_Id
	 */
	public String id;

	/**
	 * MyFundOrderId
	 */
	public String order_id;

	/**
	 * Item_Name
	 */
	public String title;

	/**
	 * Item_type
	 */
	public String type_id;

	/**
	 * Money_Paid
	 */
	public String money;

	/**
	 * Start_date
	 */
	public String time;

}
