/*
 * One search hit: travel, country and type ids, image list, title, PoiMark, big-sale flag,
 * original and current price, score and content text.
 */
package com.gf.rruu.bean;

import java.util.List;

public class CitySearchListItemBean extends BaseBean {
	private static final long serialVersionUID = 592967863029441632L;
	public String TravelID;
	public String CountryID;
	public String TypeID;
	public List<String> Image;
	public String Title;
	public String PoiMark;
	public String IsBigSale;
	public String OrgPrice;
	public String NowPrice;
	public String Score;
	public String Content;
}
