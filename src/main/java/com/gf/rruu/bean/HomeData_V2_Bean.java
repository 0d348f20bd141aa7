/*
 * Carries the second version of the home screen response: status, version and update codes, then
 * lists of active adverts, top tags, recorded videos and featured live streams, plus one external
 * tag. Each element type is one of the nested static classes below. The recorded video class nests
 * its own recommendation class, which makes a three-level tree. Codes and counts such as Viewers
 * are held as strings.
 */
package com.gf.rruu.bean;

import java.util.List;

public class HomeData_V2_Bean extends BaseBean {
	
	/**
	 * 首页接口bean-V2
	 */
	private static final long serialVersionUID = 7944348153107587130L;
	
	
	public String StatusCode;//状态码
	public String VersionNo;//版本信息
	public String UpdateCode;//版本更新
	public List<HomeData_V2_ActiveAreaBean> ActiveAreaList;//活动广告
	public HomeData_V2_ExterTagBean ExterTag;//对外标签
	public List<HomeData_V2_TapedBean> TapedList;//已录制直播
	public List<HomeData_V2_TopTagBean> TopTag;//头条标签
	public List<HomeData_V2_LiveBean> LiveList;//精选直播
	
	

	
	/**
	 * 顶部
	 */
	public static class HomeData_V2_TopTagBean extends BaseBean{
		private static final long serialVersionUID = 344040499259079593L;
		public String Explanation;
		public String Code;
		public String Imageurl;
		public String H5Url;
		public String RequestType;
	}
	
	/**
	 * 顶部广告
	 */
	public static class HomeData_V2_ActiveAreaBean extends BaseBean{
		private static final long serialVersionUID = 8808032057872596913L;
		public String Explanation;
		public String Code;
		public String Imageurl;
		public String H5Url;
		public String RequestType;
	}
	
	/**
	 * A single external tag with a code, title, content and link.
	 */
	public static class HomeData_V2_ExterTagBean extends BaseBean{

		private static final long serialVersionUID = -6772769633626071206L;
		
	
		public String Code;
		public String Content;
		public String ExterUrl;
		public String Title;
	}
	
	/**
	 * 已录直播
	 */
	public static class HomeData_V2_TapedBean extends BaseBean{

		private static final long serialVersionUID = 7904496092531604138L;
		
		public String pointsLiker;
		//已录视频ID
		public String TapedID;
		//已录视频标题
		public String TapedTitle;
		//已录视频图
		public String TapedImageUrl;	
		//观看次数
		public String Viewers;
		//已录视频URL
		public String TapedUrl;

		/**
		 * 推荐商品
		 */
		public List<HomeData_V2_TapedRecommendBean> top_commends;

		/**
		 * Nested inside the recorded video type, so code outside it refers to it as
		 * HomeData_V2_TapedBean.HomeData_V2_TapedRecommendBean.
		 */
		public static class HomeData_V2_TapedRecommendBean extends BaseBean{

			private static final long serialVersionUID = 4958100218500780034L;
			
		
			public String ID;
			public String CityID;
			public String Content;
			public String ProducType;
			public String Title;
			public String Url;
		}
	}
	/**
	 * 精选直播
	 */
	public static class HomeData_V2_LiveBean extends BaseBean{

		private static final long serialVersionUID = 2976976620126049714L;
		
		//精选直播ID
		public String RoomCode;
		//直播图片URL
		public String LiveImageUrl;
		//精选直播URL
		public String LiveUrl;
		/*直播开始时间  或 预告开始时间
0：无状态，1：直播中，2：预告，3：回播*/
		public String StatusType;
//		 预告直播开始-结束 时间 如果为间隔性，用“-”分开
		public String Status;
//		直播观众数
		public String Viewers;
//		直播标题
		public String LiveTitle;
//		精选直播标签（数组）
		public List<String> Lable;
//		直播描述
		public String Description;
		
		
	}


}
