/*
 * Holds a product summary: id, image, title, current and original prices, sale and flag values as
 * strings, plus a score and a list of labels.
 */
package com.gf.rruu.bean;

import java.util.List;

public class ProductBean extends BaseBean {
	private static final long serialVersionUID = -3166747004110484590L;
	/**
	 * One label as a type string and a text string.
	 */
	public static class ProLables extends BaseBean {
		private static final long serialVersionUID = 1330081271223032321L;
		public String labletype;
		public String labletxt;
	}
	
	/**
	 * A score as a point string with an image string.
	 */
	public static class ScoreBean extends BaseBean {
		private static final long serialVersionUID = -3418822780990916018L;
		public String point;
		public String img;
	}
	
	public String TravelID;
	public String ViewImage;
	public String Title;
	public String NowPrice;
	public String IsBigSale;
	public String OrgPrice;
	public String salenum;
	public String IsConfirm;
	public String buytime;
	public String IsHaveVideo;
	public ScoreBean Score;
	public List<ProLables> pro_lables;
}
