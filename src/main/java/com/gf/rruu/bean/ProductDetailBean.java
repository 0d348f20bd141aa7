/*
 * Holds the full detail of one product: text sections, comments, coupons, country and city,
 * location and address, several price variants, sale and refund flags, share and support
 * addresses, labels, videos, three image lists and meeting-place fields. Nested types carry small
 * parts of it, such as label pairs, video entries and recommendation labels. Almost every scalar
 * value is a string, with IsShowBigImg the only int, so numeric or yes/no tests happen wherever
 * these fields are read.
 */
package com.gf.rruu.bean;

import java.util.List;

public class ProductDetailBean extends BaseBean {
	private static final long serialVersionUID = 709899042074426157L;

	/**
	 * A left type string paired with right-side text.
	 */
	public static class MiddesBean extends BaseBean {
		private static final long serialVersionUID = -1349340355177782637L;
		public String lefttype;
		public String righttxt;
	}
	
	/**
	 * Image and address of the logo video, both strings.
	 */
	public static class LogoVedioBean extends BaseBean {
		private static final long serialVersionUID = 4517432912579897293L;
		public String VideoImage;
		public String VideoUrl;
	}
	
	/**
	 * A label as type and text, the same shape as ProductBean.ProLables.
	 */
	public static class ProLablesBean extends BaseBean {
		private static final long serialVersionUID = -784106499650660683L;
		public String labletype;
		public String labletxt;
	}
	
	/**
	 * One video with id, name, picture, watch value and a list of tag strings.
	 */
	public static class VideoBean extends BaseBean {
		private static final long serialVersionUID = 4690661387879947714L;
		public String v_id;
		public String v_name;
		public String v_pic;
		public String v_watch;
		public List<String> v_tag;
	}
	
	/**
	 * One recommendation label with title, code, viewers and title strings.
	 */
	public static class RecomLabelsBean extends BaseBean {
		private static final long serialVersionUID = 4992626183118639311L;
		public String RecomLabelTitle;
		public String RecomCode;
		public String Viewers;
		public String Title;
	}
	
	/**
	 * Same two fields as LogoVedioBean, held in a separate type.
	 */
	public static class RelatedVideoBean extends BaseBean {
		public String VideoImage;
		public String VideoUrl;
	}
	
	public String TravelID;
	public String Title;
	/**
	 * The only int field here; a missing value reads as 0.
	 */
	public int IsShowBigImg;
	public String TravelBody;
	public String EditorWord;
	public String TravelRoute;
	public String TravelFeature;
	public String TravelHint;
	public String FeeInclude;
	public String FeeNotInclude;
	public String TrafficMemo;
	public List<CommentBean> comments;
	public String comments_num;
	public List<CouponBean> coupons;
	public String salenum;
	
	public String CountryID;
	public String CountryName;
	public String CountryNameEn;
	public String CityID;
	public String CityName;
	
	public String Location;
	public String Location_Hint;
	public String Location_Hint_En;
	public String Address;
	public String Org_Price;
	public String Now_Price;
	/**
	 * Original, now, spike and app prices are separate strings; this class does not pick which one
	 * applies.
	 */
	public String Sekill_Price;
	public String App_Price;
	
	
	public String Favorite;
	public String advtip;
	public String StartTime;
	public String EndTime;
	public String IsBigSale;
	public String Is_LowPrice;
	public String Is_EditQuit;
	public String Get_Fund;
	public String Use_Fund;
	public String IsConfirm;
	public String ID;
	public String retu_price;
	
	public String PreOrderID;
	public String PreOrderName;
	
	public String Language;
	public String Open_Name;
	public String Open_Time;
	public String RefundText;
	public String Share_Image_Url;
	
	public String sup_url;
	
	public MiddesBean middes;
	/**
	 * Starts as an empty string, so it is non-null until reassigned; every other reference field
	 * in this class starts null.
	 */
	public String PartakeUrl = "";//再次购买
	public LogoVedioBean logovedio;//视频
	public RelatedVideoBean RelatedVideo;
	public List<RecomLabelsBean> RecomLabels;//推荐理由
	public List<ProLablesBean> pro_lables;
	public List<VideoBean> video;
	/**
	 * Large, small and description images are kept in three separate lists.
	 */
	public List<String> ViewImage_big;
	public List<String> ViewImage_small;
	public List<String> ViewImage_desc;

	public String Jh_Location;                                                      //集合地址
	public String Jh_Address;
	public String Jh_Location_Hint;                                          //集合说明
	public String Xn_Kefu_Id;                                                       //小能客服编号
	
	public String Wx_Kj_Long; //长链接
	public String Wx_Kj_Short; //短链接
	/**
	 * Distinct from App_Price; Java names are case-sensitive, so the two fields map to different
	 * keys.
	 */
	public String app_price;
	public String local_price;
	public String local_unit;
	public DaoDaoPointBean DaoDaoPoint;
	public List<String> Travel_Dates;
	public List<String> TagNames;


}
