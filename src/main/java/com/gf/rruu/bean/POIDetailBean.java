/*
 * Holds the full detail of one point of interest: titles, address, description, budget, ticket and
 * contact text, score, tags, comments, images, nearby points, timing windows and related products.
 * Its nested types are plain holders that, unlike the outer class, do not extend BaseBean.
 * Compared with the V10 types, the comment count is an int and opening times are a list.
 */
package com.gf.rruu.bean;

import java.util.List;

public class POIDetailBean extends BaseBean {
	private static final long serialVersionUID = -5898288174965223045L;
	
	/**
	 * One tag as an id and name string pair, as listed in poi_tags.
	 */
	public static class POIDetailTagBean {
		public String tag_id;
		public String tag_name;
	}
	
	/**
	 * A nearby point with its own id, both titles and an image list, so it can be shown without a
	 * second lookup of that point.
	 */
	public static class POIDetailNearBean {
		public String poi_title;
		public String poi_title_en;
		public String poi_id;
		public List<String> poi_images;
	}
	
	/**
	 * One comment with user, title, travel and time fields, all strings; the field names start
	 * with capitals and must match the data keys exactly.
	 */
	public static class POIDetailCommentBean {
		public String UserID;
		public String ID;
		public String UserName;
		public String Title;
		public String TravelID;
		public String Travel_Date;
		public String AddTime;
		public String UserFace;
		public String UserAddr;
	}
	
	/**
	 * Each timing type from here to the optimal window holds only a start and an end string with
	 * no format check.
	 */
	public static class POIDetailOpenTimeBean {
		public String start;
		public String end;
	}
	
	public static class POIDetailSpecialTimeBean {
		public String start;
		public String end;
	}
	
	public static class POIDetailStopTimeBean {
		public String start;
		public String end;
	}
	
	public static class POIDetailOptionalBean {
		public String start;
		public String end;
	}
	
	public static class POIDetailPlayTimeBean {
		/**
		 * These fields carry no serialized-name mapping, unlike POIBean_V10, so a reader that maps
		 * by field name expects keys with the leading underscore.
		 */
		public String _long;
		public String _middle;
		public String _short;
	}
	
	public String poi_id;                                            //POI的ID
	public String poi_title_cn;                                      //中文标题
	public String poi_title_en;                                      //英文标题
	public String poi_address;                                       //英文地址
	public String poi_desc;                                          //英文概述
	public String poi_must;                                          //整体游玩耗时
	public String poi_budget;                                        //门票全价(外国游客)
	public String poi_location;                                      //坐标
	public String poi_order;
	public String poi_arrival;
	public String poi_ticket;                                        //门票描述
	public String poi_phone;                                         //联系电话
	public String poi_score;                                         //评分星级
	public List<POIDetailTagBean> poi_tags;                          //景点标签
	public String poi_mark;                                          //购买描述
	/**
	 * An int here, while both V10 types keep comments_num as a string; a non-numeric value cannot
	 * be held in this field.
	 */
	public int comments_num;                                         //评论数量
	public List<CommentBean> comments;                               //评论
	public List<String> poi_images;                                  //POI景点图
	public List<POIDetailNearBean> poi_near;                         //周边景点
	/**
	 * A list, so a point can have several opening windows; an empty list and null are distinct.
	 */
	public List<POIDetailOpenTimeBean> poi_open_time;                //poi开放时间点
	public List<POIDetailSpecialTimeBean> poi_special_time; 		 //特殊开放时间
	public List<POIDetailStopTimeBean> poi_stop_time;                //停止开放时间
	public POIDetailOptionalBean poi_optimal;                        //最佳访问时间
	public POIDetailPlayTimeBean poi_play_time;                      //POI耗时
	/**
	 * Related products here are flat ProductBriefBean entries, whereas the V10 types group them by
	 * type in POIAboutBean.
	 */
	public List<ProductBriefBean> poi_about;                         //门票跟此有关
	
}
