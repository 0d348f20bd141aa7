/*
 * Holds points of interest grouped by type, together with download details for a packed copy of
 * the point data and for a map. Each group in poilist names its type, gives a total count as a
 * string and lists PoiBean entries. Every PoiBean value, including score, distance and location,
 * is a string, so sorting or measuring needs conversion where it is read. The remaining top-level
 * fields are strings kept as received.
 */
package com.gf.rruu.bean;

import java.util.List;

public class PlayPoiBean extends BaseBean {
	private static final long serialVersionUID = 2862155611298787952L;
	
	/**
	 * One type group; total_num is a string and nothing here ties it to the size of poi.
	 */
	public static class Poilist extends BaseBean {
		private static final long serialVersionUID = -5878062910693117244L;
		public String poi_type;
		public String poi_typename;
		public String total_num;
		public List<PoiBean> poi;
	}
	
	/**
	 * Address, size and version of a packed download of the point data, all strings.
	 */
	public static class PoiZip extends BaseBean {
		private static final long serialVersionUID = 7590825973867955329L;
		public String zipurl;
		public String zipsize;
		public String zipversion;
	}
	
	/**
	 * Code, address, size and version of a map download, all strings.
	 */
	public static class PoiMap extends BaseBean {
		private static final long serialVersionUID = -3994620513236836366L;
		public String mapcode;
		public String mapurl;
		public String mapsize;
		public String mapversion;
	}
	
	/**
	 * One point in a group; poi_sort, poi_distance and poi_gonum are strings, so ordering by them
	 * needs a numeric conversion first.
	 */
	public static class PoiBean extends BaseBean {
		private static final long serialVersionUID = -4608206179929121872L;
		
		public PoiBean() {
		}
		
		public String	poi_id;                                           //POI的ID
		public String	poi_title_en;                                     //英文名
		public String	poi_title_cn;                                     //中文名
		public String	poi_type;                                         //景点分类
		public String	poi_typename;                                     //景点类型名称
		public String	poi_score;	                                      //评分星级
		public String	poi_gonum;                                        //POI被添加进出发头的次数
		public String	poi_must;                                         //整体游玩耗时
		public String	poi_location;                                     //POI经纬度
		public String	poi_img;                                          //POI主题图
		public String	buytime;                                          //购买时间
		public String	poi_mark;                                         //购买描述
		public String	poi_sort;                                         //POI临时位置
		public String	poi_distance;									  //距离
		
	}
	
	/**
	 * Type groups in received order; null when absent since no initializer is set.
	 */
	public List<Poilist>	poilist;  //景点信息
	public PoiZip	poizip;                                      //景点信息压缩包下载地址
	public PoiMap	map;
	public String	bourn_point;    
	/**
	 * A string, not a boolean, so any flag test has to compare its text.
	 */
	public String has_distancesort;
	public String map_gradeofline;
	public String map_gradeonline;
}
