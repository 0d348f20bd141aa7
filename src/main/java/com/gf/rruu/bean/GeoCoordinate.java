/*
 * A latitude and longitude pair, both doubles, set together through the only constructor.
 */
package com.gf.rruu.bean;

public class GeoCoordinate extends BaseBean {

	private static final long serialVersionUID = -2262345781207128949L;
	public double Latitude;
	public double Longitude;

	public GeoCoordinate(double latitude, double longitude) {
		Latitude = latitude;
		Longitude = longitude;
	}

}
