/*
 * Aggregates the home screen payload: an advert, a countdown sale item, horizontal and vertical
 * featured lists, top and boutique recommendations, several service URLs, the four rental flags
 * and recommended videos.
 */
package com.gf.rruu.bean;

import java.util.List;

public class HomeDataBean extends BaseBean {

    private static final long serialVersionUID = 7377482085987486263L;

    public HomeAdvertisingBean Advertising;//Advertising支持不同分辨率的客户端广告
    public HomeCountDownBean count_down;// 抢购
    public List<HomeCurrentBean> current_hor;// 横版
    public List<HomeCurrentBean> current_ver;// 竖版
    public List<HomeTopRecommendBean> top_commends;// 头部推荐产品
    public List<HomeGoodAppBean> good_app;// 精品推荐产品
    /**
     * Has the same element type as good_app but is kept as a separate list.
     */
    public List<HomeGoodAppBean> good_app_random;// 随机升序或降序

    // 各种域名
    public String zhinan_url;
    public String yuding_url;
    public String xichen_url;
    public String tuigai_url;
    public String client_url;

    //当前地区支持不支持拼车
    public String rental_group;
    //当前国家是否必须预定租车保险
    public String rental_must;
    //当前国家是否支持国际漫游
    public String rental_flow;
    //当前国家是否支持租车保险
    public String rental_safe;

    public List<HomeRecommendVideoBean> VideoRecomList;

}
