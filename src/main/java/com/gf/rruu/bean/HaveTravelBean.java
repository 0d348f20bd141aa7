/*
 * Reports whether a questionnaire was filled in, together with a URL.
 */
package com.gf.rruu.bean;

public class HaveTravelBean extends BaseBean {

	private static final long serialVersionUID = 147085618856928786L;
	
	/**
	 *  私家订做问卷是否填写
	 */
	public String IsHvae;
	public String WeChatUrl;

}
