/*
 * Holds one string value per content category, from local through target.
 */
package com.gf.rruu.bean;

public class CheckUpdateFlagBean extends BaseBean {

	public String local;
	public String rental;
	public String shuttle;
	public String traffic;
	public String delicacy;
	public String category;
	public String tourism;
	public String target;

}
