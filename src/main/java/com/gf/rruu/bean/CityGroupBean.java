/*
 * Cities grouped under one fchar value.
 */
package com.gf.rruu.bean;

import java.util.List;

public class CityGroupBean extends BaseBean{
	private static final long serialVersionUID = -251572631838102794L;
	public String fchar;
	public List<CityBean>citys;
}
