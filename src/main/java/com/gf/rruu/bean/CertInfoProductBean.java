/*
 * Voucher data for a product order. Top-level codes and a hint sit beside an OrderInfo that holds
 * the title, addresses, date, contacts and service phones. Lists of attachments, specs, confirm
 * rows and description entries follow, and a CertThird lists the files to download. Each nested
 * class extends BaseBean, so the whole tree stays Serializable.
 */
package com.gf.rruu.bean;

import java.util.List;

public class CertInfoProductBean extends BaseBean {
	private static final long serialVersionUID = -6389232158242672994L;

	public String rruu_code;
	public String order_rruu;
	public String order_hint;

	//订单基本信息
	public OrderInfo order_info;

	//订单二级提示
	public List<OrderAttach> order_attachs;

	//产品规格信息
	public List<OrderNorm> order_norms;

	public CertThird cert_third;
	//票据联系人信息
	public List<OrderConfirm> order_confirm;
	public String order_print;
	 public List<OrderDesc> order_desc;
	
	public static class OrderInfo extends BaseBean{
		private static final long serialVersionUID = 5461182029838374147L;
		
		public String OrderID;
		public String TravelID;
		public String TitleEn;
		public String Title;
		public String Address;
		public String Location;
		public String Location_Hint;
		public String Jh_Address;
		public String Jh_Location;
		public String Jh_Location_Hint;
		public String ViewImage;
		public String TravelDate;
		public String ContactName;
		public String ContactPhone;
		public String ContactPhoneOut;
		public String ContactEmail;
		public String Supplier_Phone;
		public String Kefu_China;
		public String Kefu_Foreign;
	}
	
	/**
	 * OrderAttach is one secondary notice: an attach type, id, remark and two memo texts.
	 */
	public static class OrderAttach extends BaseBean{
		private static final long serialVersionUID = -8157004183598675250L;
		public String AttachType;
	    public String ID;
	    public String AttachRemark;
	    public String AttachMemo1;
	    public String AttachMemo2;
	}
	
	public static class OrderNorm extends BaseBean{
		private static final long serialVersionUID = 5447043384077596895L;
		
		public String NormTitle;
	    public String NormEnTitle;
	    public String NormNumber;
	}
	
	/**
	 * OrderConfirm describes one row with left and right string lists, a type, a text weight and
	 * an alignment.
	 */
	public static class OrderConfirm extends BaseBean{
		private static final long serialVersionUID = -8295929644910404769L;
		public String confirm_type;
		public String  text_weight;
		public List<String>  confirm_left;
		public List<String>  confirm_right;
	   public String  confirm_align;
	}
	
	/**
	 * OrderDesc is a plain type and value pair.
	 */
	public static class OrderDesc extends BaseBean{
		private static final long serialVersionUID = -272803400292251243L;
		
		public String type;
	    public String value;
	}
	
	public static class CertThird extends BaseBean{
		private static final long serialVersionUID = -2975522396325938562L;
		
		public String rruucode;
	    public List<Certfile> certfiles;
	}
	
	/**
	 * size is a String, so comparing it with the int downCount needs a parse first; downCount
	 * begins at 0 in every new Certfile.
	 */
	public static class Certfile extends BaseBean{
		private static final long serialVersionUID = 852698644370541443L;
		
	    public String file;// 图片url
		public String size; //大小
		public int downCount = 0; //自己新增用于保存图片已下载的大小，如果下载完毕，此值应等于size
	}
}
