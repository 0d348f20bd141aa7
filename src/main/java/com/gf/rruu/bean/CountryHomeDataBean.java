/*
 * Carries the data for one country's home screen: the country's name and id, four rental option
 * flags kept as strings, and lists of adverts, recommended items, categories, points of interest
 * and grouped country lists. Each list element is one of the nested static classes below, so the
 * whole tree is built from this one type. The CList groups each hold their own list of country
 * entries, which gives two levels of lists under that field.
 */
package com.gf.rruu.bean;

import java.util.List;

public class CountryHomeDataBean extends BaseBean {
    private static final long serialVersionUID = -2485054659508504547L;
    public String Country_Name;// 国家名字
    public String Country_ID;// 国家ID

    /**
     * The four rental fields are strings rather than booleans, so callers have to compare their
     * text to tell whether an option is supported.
     */
    public String rental_group;// 是否支持拼车
    public String rental_must;// 是否必须预订租车保险
    public String rental_flow;// 是否支持流量
    public String rental_safe;// 是否支持保险

    public List<CountryHomeDataAdvertBean> advert;// 国家广告
    public List<CountryHomeDataCountryBean> Countrys;// 国家推荐
    public List<CountryHomeDataClassifyBean> Classifys;

    public List<CountryHomeDataPOIBean> pois;
    public List<CountryHomeDataCListBean> CList;// 列表

    public static class CountryHomeDataAdvertBean extends BaseBean {
        private static final long serialVersionUID = 8337173172431366151L;
        public String adv_pic;
        public String adv_id;
        public String adv_name;
        public String adv_link;
        public String adv_type;
    }

    public static class CountryHomeDataCountryBean extends BaseBean {
        private static final long serialVersionUID = 3863686548642854069L;
        public String P_ID;
        public String P_Type;
        public String Name;
        public String Image_Url;
        public String ID;
    }

    public static class CountryHomeDataClassifyBean extends BaseBean {
        private static final long serialVersionUID = -4489882743404230225L;
        public String CatID;
        public String CatImage;
        public String CatName;
        public String SmallID;
    }

    public static class CountryHomeDataPOIBean extends BaseBean {
        private static final long serialVersionUID = -8255554087169712626L;
        public String ID;
        public String CityID;
        public String ViewImage;
        public String Title;
        public String PDesc;
        public String Score;
    }

    /**
     * A named group that holds its own list of country entries.
     */
    public static class CountryHomeDataCListBean extends BaseBean {

        private static final long serialVersionUID = 5611692883317028187L;
        public String Name;
        public String ID;

        public List<CountryHomeDataCListCountryBean> Countrys;
    }


    public static class CountryHomeDataCListCountryBean extends BaseBean {
        private static final long serialVersionUID = 6717401795149064805L;
        public String Name;
        public String ID;
        public String Name_En;
        /**
         * Starts false on each new entry and, unlike the other fields, is a boolean rather than
         * text.
         */
        public boolean t_selected = false;
    }
}
