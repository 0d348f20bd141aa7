/*
 * Holds one point of interest with nested types for its video, timing windows, play durations and
 * groups of related products. Most scalar values, the score and comment count included, are
 * strings, so any numeric use needs a conversion where the value is read. The timing types each
 * carry only a start and an end string, and the play-time type uses Gson serialized names to read
 * keys that cannot be Java field names.
 */
package com.gf.rruu.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class POIBean_V10 extends BaseBean {
	/**
	 * Groups related products under one type: ptype and typeName label the group, moreids is a
	 * string kept as received, and prolist holds the ProductBean entries.
	 */
	public static class POIAboutBean extends BaseBean {
		public String ptype;
		public String typeName;
		public String moreids;
		public List<ProductBean> prolist;
	}
	
	/**
	 * This and the next three types share one start and end string pair; nothing here parses or
	 * checks the format of those strings.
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
	
	public static class POIPlayTimeBean extends BaseBean {
		/**
		 * The key "long" is a Java keyword, so this Gson annotation maps it onto longTime; without
		 * it Gson matches by field name and longTime would stay null.
		 */
		@SerializedName("long")
		public String longTime;
		public String middle;
		/**
		 * Same mapping for the keyword key "short" onto shortTime; middle is a legal name and
		 * needs none.
		 */
		@SerializedName("short")
		public String shortTime;
	}

	/**
	 * A cover image string and a video address string for the point of interest.
	 */
	public static class POIVideoBean extends BaseBean {
		public String img;
		public String vediourl;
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
	 * A single opening-time object here, while POIDetailBean_V10 holds a list of the same start
	 * and end shape.
	 */
	public POIOpenTimeBean	poi_open_time;                            //开放时间点
	public List<POISpecialTimeBean>	poi_special_time;                 //特殊开放时间
	public List<POIStopTimeBean>	poi_stop_time;                    //停止开放时间
	public POIOptionalBean	poi_optimal;                              //最佳访问时间
	public POIPlayTimeBean	poi_play_time;                            //POI耗时
	/**
	 * Images arrive as one string here; POIDetailBean_V10 types the same field as a list of
	 * strings.
	 */
	public String	poi_imgs;                                         //描述图
	public List<CommentBean>	comments;                             //评论列表
	public String	poi_phone;                                        //电话号码
	public List<POIAboutBean>	poi_about;                            //关于部分
	/**
	 * Has no initializer, so it stays null unless the data fills it; an empty list and a missing
	 * list are therefore different states.
	 */
	public List<String> foodLabels;
}
