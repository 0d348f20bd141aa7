/*
 * Models the destination screen: a search-box entry, the name of the located city and a list of
 * destination sections. Each section holds several lists of destination entries and route groups,
 * and the boolean fields beside those lists record expand state.
 */
package com.gf.rruu.bean;

import java.util.List;

/***
 * 目的地
 * */
public class DestinationBean_V10 extends BaseBean {
    public String Xn_Kefu_Id;
    public String gps_city_name;// 当前定位城市的名字
    public DestinationBournBean sea_bourn;// 搜索框bourn
    public List<DestinationBournListBean> bournlist;// list


    /***
     * 目的地
     * */
    public static class DestinationBournBean extends BaseBean {
        public String bourn_id;// bourn_id
        public String bourn_name;// 名字

        public String t_name;
        public int t_index;
        public int t_group;
        public boolean isMore;
    }


    /**
     * 路线
     */
    public static class DestinationZouBean extends BaseBean {
        public String cou_name;// 名字
        public List<DestinationBournBean> bourn_list;// list

        /**
         * Expand state for this route's list of entries, false by default.
         */
        public boolean t_expand;
    }

    /**
     * bournlist转换
     */
    public static class DestinationBournListBean extends BaseBean {
        public String leftname;
        public String bourn_type;
        public List<DestinationBournBean> nextlist;
        public List<DestinationBournBean> hotlist;
        public List<DestinationBournBean> coulist;
        public List<DestinationZouBean> zou_list;

        /**
         * Four expand flags for the section, each false on a new instance.
         */
        public boolean t_expand_next;
        public boolean t_expand_hot;
        public boolean t_expand_country;
        public boolean t_expand_history;
    }


}
