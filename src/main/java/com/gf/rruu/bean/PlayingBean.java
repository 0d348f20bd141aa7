/*
 * Holds one itinerary: id, title, image, labels, about sections and a list of days, where each day
 * holds ordered entries that can carry a place, a product, text and a travel address. Places and
 * products both gain travel time, type and distance strings. Fields with a t_ prefix are marked
 * for UI or map use; they start at Java defaults and are not set by this class.
 */
package com.gf.rruu.bean;

import java.util.List;

public class PlayingBean extends BaseBean {
	/**
	 * One about section as a title and a text string.
	 */
	public static class PlayingAboutBean extends BaseBean {
		public String title;
		public String contxt;
	}
	
	public static class PlayPOIBean extends BaseBean {
		public String poi_id;
		public String poi_title_en;
		public String poi_title_cn;
		public String poi_type;
		public String poi_typename;
		public String poi_score;
		public String poi_gonum;
		public String poi_must;
		public String poi_location;
		public String poi_desc;
		public String poi_images;
		public String poi_sort;
		
		/**
		 * Travel time, type and distance to this place, all strings.
		 */
		public String tra_time;
		public String tra_type;
		public String tra_distance;
		
		// 以下字段仅供UI使用
		public String t_group_name;
		public boolean t_selected;
		/**
		 * Starts at 0, like every int field, until the UI assigns a group.
		 */
		public int t_group_id;
		public boolean t_is_group;
	}
	
	/**
	 * Adds the same three travel strings to ProductBean that PlayPOIBean carries.
	 */
	public static class PlayProductBean extends ProductBean {
		public String tra_time;
		public String tra_type;
		public String tra_distance;
	}
	
	
	/**
	 * One day entry holding a place, a product, text, a travel address, dtype and title; this
	 * class does not enforce which of them are set.
	 */
	public static class PlayDayBean extends BaseBean {
		public PlayPOIBean play_poi;
		public PlayProductBean play_pro;
		public String content;
		public String tra_url;
		public String dtype;
		public String title;
		
		// ui
		public boolean t_expand;
	}
	
	/**
	 * One day with left and right label strings and its ordered entries.
	 */
	public static class PlayDayListBean extends BaseBean {
		public String daynameleft;
		public String daynameright;
		
		public List<PlayDayBean> play_day;
	}
	
	public String play_id;
	public String play_title;
	public String play_img;
	public String play_special;
	public String play_gonum;
	
	public String bourn_id;
	
	public List<String> play_lable;
	public List<PlayingAboutBean> play_about;	
	public List<PlayDayListBean> play_daylist;
	
	public String xiaoneng_kefuid;
	
	// ----------地图模式使用
	public List<PlayPOIBean> t_map_poi_list;
	/**
	 * Starts null like t_map_poi_list; the class never fills either list.
	 */
	public List<PlayPOIBean> t_poi_list;
}
