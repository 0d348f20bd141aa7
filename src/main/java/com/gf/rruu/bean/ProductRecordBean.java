/*
 * Records a product id with an update time held as a double.
 */
package com.gf.rruu.bean;

public class ProductRecordBean extends BaseBean {
	private static final long serialVersionUID = 3049077592760747521L;

	public String product_id;
	public double update_time;
}
