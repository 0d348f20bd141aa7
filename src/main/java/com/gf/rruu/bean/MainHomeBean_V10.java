/*
 * Holds home screen data as public fields: banner slots, a category menu, operation slots, car
 * rental ads, daily play picks, a destination map, point-of-interest lists and product groups.
 * Most list entries are the static nested classes below, each extending BaseBean. The menu,
 * operation and map fields instead use types declared in MainHomeBean_V6 and PlayPoiBean. No field
 * is initialised, so lists and nested objects stay null until assigned.
 */
package com.gf.rruu.bean;

import java.util.List;

public class MainHomeBean_V10 extends BaseBean{

	private static final long serialVersionUID = -6360784180143233667L;
	
	public String CustomerID;
	
	/**
	 * Customer service ids kept as plain strings; null until assigned.
	 */
	public List<String> All_Xn_Kefu_Ids;
	
	//banner
	public List<MainHomeAdsBean_V10> AdSlots;
	//菜单
	public MainHomeBean_V6.MainHomeCategoryBean_V6 Categorys;
	//运营位
	public List<MainHomeBean_V6.MainHomeOperationBean_V6> Operations; 
	
	//租车
	public List<MainHomeRentAdvBean_V10> rent_adv;
	
	//每天推荐
	public List<MainHomePlayAdvBean_V10> play_adv;
	
	//目的地主打
	public PlayPoiBean.PoiMap map;
	
	/**
	 * Shares its element type with play_poi below, so both lists hold MainHomePlayPoiBean_V10
	 * entries.
	 */
	public List<MainHomePlayPoiBean_V10> play_mappoi;
	public List<MainHomePlayPoiBean_V10> play_poi;
	public List<MainHomeProAdvBean_V10> pro_adv;
	
	public static class MainHomeAdsBean_V10 extends BaseBean{

		private static final long serialVersionUID = 7043673037244972390L;

		public String Code;
		public String Description;
		public String PicType;
		public String PicUrl;
		public String Title;

	}
	
	public static class MainHomeCategoryBean_V10 extends BaseBean{
		
		private static final long serialVersionUID = -1278714052748909480L;

		public String CategoryType;
		public List<MainHomeCategoryDetailBean_V10> CategoryDetails;

		public static class MainHomeCategoryDetailBean_V10 extends BaseBean{

			private static final long serialVersionUID = -3011255011469551665L;

			public String Code;
			public String Description;
			public String PicType;
			public String PicUrl;
			public String Title;

		}
		
	}
	
	public static class MainHomeOperationBean_V10 extends BaseBean{
		
		private static final long serialVersionUID = -8814343952031923065L;

		public String BackgroundImage;
		public String Style;
		public List<MainHomeOperationDetailBean_V10> OperationDetails;
		public static class MainHomeOperationDetailBean_V10 extends BaseBean{

			private static final long serialVersionUID = 6719882243932735313L;

			public String Code;
			public String Description;
			public String PicType;
			public String PicUrl;
			public String Title;

		}

	}
	
	public static class MainHomeRentAdvBean_V10 extends BaseBean{
		
		private static final long serialVersionUID = 5503102143710591256L;

		public String title;
		public String desc;
		public String imgurl;
		
		public String type;
		public String url;

	}
	
	public static class MainHomePlayAdvBean_V10 extends BaseBean{
	
		private static final long serialVersionUID = -7838147213247864908L;

		public String play_id;
		public String play_title;
		public String play_img;
		/**
		 * Labels are kept as a list of strings for each recommendation.
		 */
		public List<String> play_lable;
		public String play_gonum;
	}
	
	public static class MainHomeProAdvBean_V10 extends BaseBean{

		private static final long serialVersionUID = -8357991842462254738L;

		public String ptype;
		public String typeName;
		public String sort;
		
		public List<ProductBean> prolist;
		
		/**
		 * Selection flag that starts as false; no other field in this class has a default.
		 */
		public boolean t_selected = false;
	
	}
	
	public static class MainHomePlayPoiBean_V10 extends BaseBean{
		/**
		 * 景点
		 */
		private static final long serialVersionUID = -3134116018197918980L;

		public String poi_id;
		public String poi_title_cn;
		public String poi_title_en;
		public String poi_img;
		public String poi_mark;
		/**
		 * Score, count, sort and must values are held as strings, so callers parse them before any
		 * numeric use.
		 */
		public String poi_score;
		public String poi_gonum;
		public String poi_sort;
		public String poi_must;
		public String poi_type;
		public String poi_location;
	}
	
}
