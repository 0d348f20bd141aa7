/*
 * Holds a travel itinerary: a timestamp string in play_old and the play_new list of trip entries.
 * Each trip entry carries order, date, product, pickup, drop-off and meeting point data as
 * strings. It also links to nested fast code, customer service, print, meeting guide and ticket
 * guide beans and to the certificate beans. All fields are public with no initialiser, so unset
 * lists and objects are null.
 */
package com.gf.rruu.bean;

import java.util.List;

public class MyTravelBean extends BaseBean {

	public static class MyTravelPlayNewBean extends BaseBean {

		public String order_id;// : 511903713,
		public String order_type;// : 0,
		/** 0.旅游 1.租车 2.路线 3.交通 4.接送机 5.机票 6.盘旋*/
		public String play_type;
		
		public String date_time;// : "2014-12-26 00:00",
		/**
		 * Shares its name with the outer play_old field but sits on each trip entry.
		 */
		public String play_old;// : "21",
		public String play_flag;// : "4",
		public String play_week;// : "星期五",
		public String play_date;// : "12-26",
		public String msg_id;// : "0",
		public String msg_txt;// : "",
		public String hint_type;// : "A",
		public String good_hint;// :
								// "纽约/新泽西地区历史悠久的雄辩学校，坐落于美国新罕布什尔州。其课程设置涉及各个领域，自由文学到工程学各个领域均有涉及。",
		public String good_image;// : "001/408/348/451.jpg",
		public String good_name;// : "公主港市区自由行",
		public String good_desc;// : "",
		public String good_addr;// : "北爱尔兰·伯尔法斯特",
		/**
		 * Map position is one string of two comma-separated numbers, as in the sample
		 * 54.597721,-5.930455, so callers split it before use.
		 */
		public String good_maps;// : "54.597721,-5.930455",
		public String good_type;// : "1",
		public String open_time;// : "",
		// 下面是旅游的数据
		public String pick_name;// : "香格里拉大酒店",
		public String pick_time;// : "20:00",
		public String pick_addr;// : "",
		public String pick_maps;// : "",
		public String drop_name;// : "",
		public String drop_time;// : "",
		public String drop_addr;// : "",
		public String drop_maps;// : "",

		public String jihe_type;// : 1,
		public String jihe_title;// :集合地点,
		public String jihe_hint;// : "请于时间点，在旺角地铁站A出口集合。",
		public String jihe_time;// : "09:00",
		public String jihe_addr;// : "上海市 嘉和城",
		public String jihe_map;// : "111.232312,33.2341233",

		public String city_name;// : "巴黎",
		public String rental_logo;
		/**
		 * Numeric flag kept next to FastCodeList; the sample value is 0.
		 */
		public int IsHaveFastCode;// : 0,
		public List<MyTravelFastCodeBean> FastCodeList;
		public List<MyTravelKefuInfoBean> kefu_info;
		/**
		 * Certificate data is split into r_cert_info, typed as CertInfoCarRentalBean, and
		 * g_cert_info, typed as CertInfoProductBean.
		 */
		public CertInfoCarRentalBean r_cert_info;
		public CertInfoProductBean g_cert_info;
		public MyTravelJiHeGuideBean jihe_guide;
		public MyTravelTicketGuideBean ticket_guide;
		public MyTravelPrintInfoBean print_info;
		
		public String rental_type; //0:中国, 1:国际

	}

	public static class MyTravelFastCodeBean extends BaseBean {

		public String Title;
		public String Supplier;
		public String Reference;// : "D3",
		public String ImageCode;
		public int FastCodeType;
		public List<String> Remarks;
		
		/**
		 * Key and value pairs are held as MyTravelFastCodeTempBean entries.
		 */
		public List<MyTravelFastCodeTempBean> TempLists;
		
		public String HelpeContent;
		public String HelpeTitle;
		public String HelpeKeFu;
		public String HelpePhone;

	}
	
	public static class MyTravelFastCodeTempBean extends BaseBean {

		public String TempKey;
		public String TempValues;
		
	}

	public static class MyTravelKefuInfoBean extends BaseBean {

		public String type;// : 1,
		public String number;
		public String commend;// : "如您有其他问题，请点击下方电话图标直接与现场客服经理联系。 只需一句“我在路上”，客服人员就会提供帮助 #xl#如没接通，";×
		public String name;
		public String desc;// : "印度乌法"

	}

	public static class MyTravelPrintInfoBean extends BaseBean {

		public String p_need;// : 0,
		public String txt_l;// : "",
		public String txt_s;// : ""

	}
	
	/**
	 * 集合地点指引
	 */
	public static class MyTravelJiHeGuideBean extends BaseBean {

		/**
		 * Guide images are a list of strings; txt and html give the guide text in two forms.
		 */
		public List<String> img;
		public String title;
		public String txt;
		public String html;
		
	}
	
	/**
	 * 电子票指引
	 */
	public static class MyTravelTicketGuideBean extends BaseBean {

		/**
		 * Same four fields as the meeting point guide, kept as a separate type.
		 */
		public List<String> img;
		public String title;
		public String txt;
		public String html;
		
	}
	
	
	public String play_old;// : 当前时间戳
	public List<MyTravelPlayNewBean> play_new;


}
