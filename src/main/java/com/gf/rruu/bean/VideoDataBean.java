/*
 * Holds one live or recorded video session: its id, status, chatroom, viewer count, live and
 * recorded sources, intro text, timeline entries, linked products, trip video segments and chat
 * messages. The three nested classes are the element types of Timelines, VideoTrips and Messages.
 * Every field is a public string or list, so nothing checks that a status or count is valid before
 * it is used.
 */
package com.gf.rruu.bean;

import java.util.List;

public class VideoDataBean extends BaseBean {


	private static final long serialVersionUID = 1844766248082804872L;
	
	/**
	 * 直播id
	 */
	public String IMessMixId;

	/**
	 * 直播状态   假 0  正在直播 1 录播 2
	 */
	public String Status;
	
	/**
	 * 旅游团ID
	 */
	public String ChatroomID;
	
	/**
	 * 在观看人数
	 */
	public String Viewers;
		
	/**
	 * 直播源
	 */
	public String PreviewUrl;
	
	/**
	 * 录播视频标题
	 */
	public String TapedTitle;
	
	/**
	 * 录播源
	 */
	public String TapedUrl;
	
	
	/**
	 * 行程链接
	 */
	public String PartakeUrl;
	
	/**
	 * 默认头像
	 */
	public String ImageUrl;
	
	/**
	 * 标题
	 */
	public String IntroductionTitle;
	
	/**
	 * 简介
	 */
	public String IntroductionContent;
	
	/**
	 * 直播时间轴列表
	 */
	public List<VideoDataTimelineBean> Timelines;
	
	/**
	 * 观看用户区域
	 */
	public String TouristSig;
	
	/**
	 * 直播预览图
	 */
	public String ShareImgUrl;
	/**
	 * 引导
	 */
	public List<ProductBriefBean> products;
	
	/**
	 * 视频
	 */
	public List<VideoDataTripBean> VideoTrips;
	
	/**
	 * 会话
	 */
	public List<VideoDataMessageBean> Messages;
	
	/**
	 * One trip segment shown with the video. V_Sort and PlayTime are Strings, so ordering or
	 * seeking needs them parsed first.
	 */
	public static class VideoDataTripBean extends BaseBean
	{

		private static final long serialVersionUID = 7672304766856580907L;

		/**
		 * ID
		 */
		public String ID;
		
		/**
		 *标题
		 */
		public String V_Title;
		
		/**
		 * 描述
		 */
		public String V_Desc;
		
		/**
		 * 时间
		 */
		public String V_Time;
		
		/**
		 * 类型
		 */
		public String V_Type;
		
		/**
		 * 顺序
		 */
		public String V_Sort;
		
		/**
		 * 交通方式
		 */
		public String V_Traffic_Type;
		
		/**
		 *距离
		 */
		public String V_Distance;
		
		/**
		 * 产品
		 */
		public String GoodsList;
		
		/**
		 *视频图片
		 */
		public String ImageUrl;
		
		/**
		 * 播放时间点
		 */
		public String PlayTime;
		
		/**
		 * 价格
		 */
		public String price;
		
		/**
		 * 位置
		 */
		public String Location;
		
	}
	
	
	/**
	 * A timeline entry that pairs a time label with its content text.
	 */
	public static class VideoDataTimelineBean extends BaseBean
	{

		private static final long serialVersionUID = -3471014213849938928L;

		/**
		 * 时间轴
		 */
		public String timeFrame;

		/**
		 * 内容
		 */
		public String content;
		


	}
	
	/**
	 * One chat message. Video_Watch_Num holds a viewer count as a String on each message.
	 */
	public static class VideoDataMessageBean extends BaseBean
	{

		private static final long serialVersionUID = 7617790695902418005L;

		/**
		 * ID
		 */
		public String Id;
		
		/**
		 * 用户ID
		 */
		public String UserID;
		
		/**
		 * 观看人数
		 */
		public String Video_Watch_Num;
		
		/**
		 * 发送内容
		 */
		public String MessageContents;
		
		/**
		 *发送时间
		 */
		public String TransmissionTime;
		
		/**
		 * 开始时间
		 */
		public String StartTime;
		
		/**
		 *发送人名字
		 */
		public String SenderName;
		
		/**
		 *发送人头像
		 */
		public String HeadPortrait;
		
		/**
		 * 房间号
		 */
		public String RoomCode;
	
	}
		
}
