/*
 * Wraps a single user count record for the personal center.
 */
package com.gf.rruu.bean;

//我的中心

public class MyCenterBean extends BaseBean{

	private static final long serialVersionUID = -240104687177071018L;
	public MyCenterUserCountBean usercount;//保险订单统计
}
