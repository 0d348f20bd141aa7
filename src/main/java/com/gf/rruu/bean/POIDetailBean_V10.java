/*
 * Holds one point of interest in the V10 shape used for its detail view: titles, type,
 * description, score, location, timing windows, images, comments, contact, grouped related
 * products, labeled description sections and a flat product list. Unlike POIBean_V10, opening
 * times and images are lists, and play durations use plain field names so no Gson mapping is
 * needed. TempProductBean extends ProductBean with group, category, type and point id fields so
 * that one flat list can hold products from several groups.
 */
package com.gf.rruu.bean;

import java.util.List;

public class POIDetailBean_V10 extends BaseBean {
	
	/**
	 * One titled description section; poi_alldes keeps these in received order.
	 */
	public static class POIAllDesc extends BaseBean {
		public String title;
		public String des;
	}
	
	/**
	 * Groups related products by type; hasmore is a string flag kept as received, where
	 * POIBean_V10 has moreids instead.
	 */
	public static class POIAboutBean extends BaseBean {
		public String ptype;
		public String typeName;
		public String hasmore;
		public List<ProductBean> prolist;
	}
	
	/**
	 * Opening, special, stop and optimal windows below all hold a start and an end string with no
	 * format check.
	 */
	public static class POIOpenTimeBean extends BaseBean {
		public String start;
		public String end;
	}
	
	public static class POISpecialTimeBean extends BaseBean {
		public String start;
		public String end;
	}
	
	public static class POIStopTimeBean extends BaseBean {
		public String start;
		public String end;
	}
	
	public static class POIOptionalBean extends BaseBean {
		public String start;
		public String end;
	}
	
	/**
	 * time_long, time_middle and time_short are legal Java names, so unlike POIBean_V10 no
	 * serialized-name annotation is needed.
	 */
	public static class POIPlayTimeBean extends BaseBean {
		public String time_long;
		public String time_middle;
		public String time_short;
	}

	public static class POIVideoBean extends BaseBean {
		public String img;
		public String vediourl;
	}
	
	/**
	 * Adds group name, category name, product type, a show-more flag and the owning point id to
	 * ProductBean, so entries from different groups can sit in one list; t_show_more starts false.
	 */
	public static class TempProductBean extends ProductBean {
		public String t_group_name;
		public String t_category_name;
		public String t_product_type;
		public boolean t_show_more;// 是否显示更多
		public String t_poi_id;
	}
	
	public POIVideoBean poi_vedio;//景点视频
	
	public String	poi_id;                                           //POI的ID
	public String	poi_title_en;                                     //英文名
	public String	poi_title_cn;                                     //中文名
	public String	poi_address;                                      //英文地址
	public String	poi_type;                                         //景点分类
	public String	poi_typename;                                     //景点类型名称
	public String	poi_desc;                                         //景点描述（概述）
	public String	poi_score;                                        //评分星级
	public String 	poi_must;                                         //整体游玩耗时
	public String	comments_num;                                     //评论数
	public String	poi_location;                                     //POI经纬度
	public String	poi_tip;                                          //提示字符串
	public String 	poi_sort;                                         //POI随机位置
	/**
	 * A list of opening windows, where POIBean_V10 holds only one object.
	 */
	public List<POIOpenTimeBean>	poi_open_time;                    //开放时间点
	public List<POISpecialTimeBean>	poi_special_time;                 //特殊开放时间
	public List<POIStopTimeBean>	poi_stop_time;                    //停止开放时间
	public POIOptionalBean	poi_optimal;                              //最佳访问时间
	public POIPlayTimeBean	poi_play_time;                            //POI耗时
	/**
	 * A list of image strings, where POIBean_V10 keeps poi_imgs as a single string.
	 */
	public List<String>	poi_imgs;                                     //描述图
	public List<CommentBean>	comments;                             //评论列表
	public String	poi_phone;                                        //电话号码
	public List<POIAboutBean>	poi_about;                            //关于部分
	public List<String> foodLabels;
	
	/**
	 * Labeled description sections, each a title and des pair.
	 */
	public List<POIAllDesc> poi_alldes;
	/**
	 * Flat list of TempProductBean entries carrying their group and point id; nothing in this
	 * class fills it from poi_about.
	 */
	public List<TempProductBean> t_product_list;
}
