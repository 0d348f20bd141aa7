/*
 * A review score as a point string plus an image string.
 */
package com.gf.rruu.bean;

public class CarRentalInfoScoreBean extends BaseBean{
	private static final long serialVersionUID = 2747376940844623374L;
	public String point;
	public String img;
}
