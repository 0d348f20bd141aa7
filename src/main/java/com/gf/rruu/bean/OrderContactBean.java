/*
 * Holds an order's contact details: phones, email and name parts, plus a picked phone code and the
 * list of phone codes.
 */
package com.gf.rruu.bean;

import java.util.List;

public class OrderContactBean extends BaseBean{

	private static final long serialVersionUID = 9101679824539990557L;
	public String OrderID;
	public String SerialID;
	public String User_Phone;
	public String User_PhoneOut;
	
	public String User_Email;
	public String User_Pym;
	public String User_Name;
	public String User_Pyx;
	public String User_Zhm;
	public String User_Zhx;
	public PhoneCodeBean PickPhoneCode;
	
	public List<PhoneCodeBean> PhoneCode;
	

	
}
