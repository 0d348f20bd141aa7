package com.gf.rruu.bean;

import java.util.List;

/***
 * 精选直播
 */
public class LiveBean extends BaseBean {
    private static final long serialVersionUID = 603514306861046106L;
    public String RoomCode;// 直播Code
    public String ImageUrl;//直播图片地址
    public String LiveTitle;//标题
    public String Video_Watch_Num;//观看人数
    public String LiveStatus;//直播中: 开始时间   预告:时间   回播:时间  无状态：
    //直播状态type 0：无状态，1：直播中，2：直播预告，3：直播回播
    public String Status;//直播状态

    public String PreviewUrl;//直播预览图
    /**
     * PreviewUrl 腾讯云人数不够用时候切  LiveUrl   Live动画
     */
    public String LiveUrl;//直播动画Url
    /**
     * Messages and RelatedVideo stay null until assigned.
     */
    public List<Message> Messages;// 直播消息
    /**
     * The field RelatedVideo shares its name with the nested class; Java resolves it by context.
     */
    public List<RelatedVideo> RelatedVideo;//推荐视频
    public String ComingSoonUrl;//未开播时的显示图片
    public String TouristSig;
    public String IMessMixId;
    public String ChatroomID;//IM聊天室ID
    public String IntroductionLabel;//直播标签
    public String IntroductionContents;//直播描述
    public String ShareImgUrl;//分享图片地址
    public String StartTime;//开播时间
    public String PartakeUrl;//加入地址Url

    /**
     * Message repeats StartTime and Video_Watch_Num per message.
     */
    public static class Message extends BaseBean {
        private static final long serialVersionUID = 208838713147536440L;
        public String Id;
        public String UserID;
        public String RoomCode;
        public String MessageContents;
        public String TransmissionTime; //发送时间
        public String SenderName;//发送人名字
        public String HeadPortrait;//头像
        public String StartTime;//开播时间
        public String UserRatings;//VIP等级
        public String Video_Watch_Num;//观看人数
    }


    /**
     * 精选直播
     */
    public static class RelatedVideo extends BaseBean {

        private static final long serialVersionUID = 8531621964794183085L;
        public String ImageUrl;
        public String LiveUrl;
        public String RoomCode;
        public String LiveTitle;


        /**
         * Same names as in LiveBean, but no PreviewUrl or ShareImgUrl.
         */
        public String StartTime;//开直播
        public String LiveStatus;//直播状态
        public String Video_Watch_Num;//观看人数
        public List<Message> Messages;
        public String ComingSoonUrl;
        public String IntroductionLabel;//直播标签
        public String IntroductionContents;//直播描述
        public String ChatroomID;//IM聊天室ID
    }


}
