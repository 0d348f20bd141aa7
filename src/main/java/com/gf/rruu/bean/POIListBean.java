/*
 * Holds a short record of one point of interest: id, both titles, address, description, score,
 * location, mark and order strings, plus an image list.
 */
package com.gf.rruu.bean;

import java.util.List;

public class POIListBean extends BaseBean {
	private static final long serialVersionUID = -6902909737945833813L;
	
	public String	poi_id;                                           //POI的ID
	public String	poi_title_en;                                     //英文名
	public String	poi_title_cn;                                     //中文名
	public String	poi_address;                                      //英文地址
	public String	poi_desc;                                          //景点描述（概述）
	public String	poi_score;                                        //评分星级
	public String 	poi_location;                                     //POI经纬度
	public String 	poi_mark;
	public String 	poi_order;
	/**
	 * A list of image strings here, while POIBean_V10 keeps its images as one string.
	 */
	public List<String>	poi_images;  
}
