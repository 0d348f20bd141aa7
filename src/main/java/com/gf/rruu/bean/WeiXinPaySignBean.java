/*
 * WeChat Pay signing fields for an app payment request, plus the money amount as a string.
 */
package com.gf.rruu.bean;

public class WeiXinPaySignBean extends BaseBean {

	private static final long serialVersionUID = 4403886842022525189L;
	
	public String appid;
	public String noncestr;
	/**
	 * Has a leading underscore because package is a Java keyword.
	 */
	public String _package;
	public String partnerid;
	public String prepayid;
	public String timestamp;
	public String sign;
	
	public String money;
}
