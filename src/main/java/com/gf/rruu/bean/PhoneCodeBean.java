/*
 * Pairs a country name with its dialing code; getDefault returns a new instance on every call with
 * code 86 and the mainland China name.
 */
package com.gf.rruu.bean;

public class PhoneCodeBean extends BaseBean {
	public String CountryName;
	public String PhoneCode;

	public static PhoneCodeBean getDefault() {
		PhoneCodeBean bean = new PhoneCodeBean();
		bean.PhoneCode = "86";
		bean.CountryName = "中国大陆";
		return bean;
	}
}
