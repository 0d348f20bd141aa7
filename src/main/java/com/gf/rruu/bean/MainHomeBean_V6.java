/*
 * Holds a home screen layout as public fields: banner slots, a flash sale item, a category menu,
 * personal picks, live channels, operation slots, must-travel picks, videos, a second banner list
 * and four rental text fields. Each section is a static nested class extending BaseBean. The
 * category, operation and recommendation classes nest one level deeper.
 */
package com.gf.rruu.bean;

import java.util.List;

public class MainHomeBean_V6 extends BaseBean{
	public String CustomerID;
	public List<MainHomeAdsBean_V6> AdSlots;
	/**
	 * A single flash sale item rather than a list, unlike the other sections.
	 */
	public MainHomeSpikeBean_V6 Spikes;
	public MainHomeCategoryBean_V6 Categorys;
	public List<MainHomePerRecomBean_V6> PerRecom;
	public List<MainHomeLiveBean_V6> ChannelNos;
	public List<MainHomeOperationBean_V6> Operations; 
	
	public List<MainHomeRecommendBean_V6> MustTravel;
	public List<MainHomeVideoBean_V6> Videos;
	public List<MainHomeAds2Bean_V6> SendAdSlots;
	
	public String rental_flow;
	public String rental_group;
	public String rental_must;
	public String rental_safe;
	

	public static class MainHomeAdsBean_V6 extends BaseBean{

		public String Code;
		public String Description;
		public String PicType;
		public String PicUrl;
		public String Title;

	}
	
	/**
	 * Prices, quantity, start and end times and IsComplete are all strings, so callers parse them
	 * before comparing.
	 */
	public static class MainHomeSpikeBean_V6  extends BaseBean{
		public String Code;
		public String Description;
		public String EndTime;
		public String IsComplete;
		public String OriginalPrice;
		public String PicType;
		public String PicUrl;
		public String Quantity;
		public String Remarks;
		public String SpikePrice;
		public String StartingTime;
		public String Title;
	}
	
	/**
	 * MainHomeBean_V10 also uses this type for its Categorys field, so changing it affects both
	 * beans.
	 */
	public static class MainHomeCategoryBean_V6  extends BaseBean{
	
		public String CategoryType;
		public List<MainHomeCategoryDetailBean_V6> CategoryDetails;

		public static class MainHomeCategoryDetailBean_V6  extends BaseBean{

			public String Code;
			public String Description;
			public String PicType;
			public String PicUrl;
			public String Title;

		}
		
	}
	
	public static class MainHomePerRecomBean_V6  extends BaseBean{
		public String Code;
		public String Description;
		/**
		 * Held as an int, while the prices and rating beside it are strings.
		 */
		public int IsHaveVideo;
		public String NowPrice;
		public String OrglPrice;
		public String PicType;
		public String PicUrl;
		public String Rating;
		public String Title;
		
		public List<MainHomePerRecomLabelBean_V6> RecomLabels;
		
		public static class MainHomePerRecomLabelBean_V6 extends BaseBean{
			
			/**
			 * Shares the name RecomLabels with the list in the enclosing class but holds one
			 * string.
			 */
			public String RecomLabels;
			public String RecomType;
			
		}
		
	}
	
	public static class MainHomeLiveBean_V6  extends BaseBean{
	
		public String Description;
		public String LiveImageUrl;
		public String LiveTitle;
		public String LiveUrl;
		public String RoomCode;
		public String StartTime;
		public String Status;
		public String StatusType;
		public String Viewers;
		/**
		 * Selection flag with no initialiser, so it starts as false like any Java boolean field.
		 */
		public boolean t_selected;
		public List<String> Lable;
		
	}
	
	/**
	 * MainHomeBean_V10 also uses this type for its Operations list.
	 */
	public static class MainHomeOperationBean_V6  extends BaseBean{
	
		public String BackgroundImage;
		public String Style;
		public List<MainHomeOperationDetailBean_V6> OperationDetails;
		public static class MainHomeOperationDetailBean_V6  extends BaseBean{

			public String Code;
			public String Description;
			public String PicType;
			public String PicUrl;
			public String Title;

		}

	}
	
	public static class MainHomeRecommendBean_V6  extends BaseBean{
		
		public String Code;
		public String Description;
		public String PicType;
		public String PicUrl;
		public String Title;
		
	}
	
	public static class MainHomeVideoBean_V6  extends BaseBean{
		
		public String PicUrl;
		public String Title;
		public String Viewers;
		public String ViodeCode;
		
	}
	
	/**
	 * Same fields as MainHomeAdsBean_V6 but a separate type, held in the SendAdSlots list.
	 */
	public static class MainHomeAds2Bean_V6 extends BaseBean{

		public String Code;
		public String Description;
		public String PicType;
		public String PicUrl;
		public String Title;

	}
}
