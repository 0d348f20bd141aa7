/*
 * Wraps a list of CityBean entries under the key citys.
 */
package com.gf.rruu.bean;

import java.util.List;

public class CarRentalCityListcBean extends BaseBean {
	private static final long serialVersionUID = 528942373148018664L;
	public List<CityBean>citys;
}
