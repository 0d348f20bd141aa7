/*
 * Holds the query parameters for a local product request. Most filters default to "0"; poiid,
 * cityid and cmdid default to "-1"; the goods and location fields default to empty strings; the
 * keyword defaults to null; and the page index defaults to 1.
 */
package com.gf.rruu.bean;

import java.io.Serializable;

public class LocalGoodRequestBean implements Serializable {

	public String bigtype = "0";
	public String contient = "0";
	public String countryid = "0";
	public String bourn_id = "0";
	public String playtype = "0";
	public String booktype = "0";
	public String buttime = "0";
	public String isconfirm = "0";
	public String keyword = null;
	public String poiid = "-1";
	public String sort = "0";
	public String ISRelatedInquiries = "0";
	public String cityid = "-1";
	public String cmdid = "-1";
	public String goodids = "";
	public String latitude = "";
	public String longitude = "";
	public int pageindex = 1;
}
