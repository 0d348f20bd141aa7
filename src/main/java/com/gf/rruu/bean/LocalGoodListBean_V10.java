/*
 * Bundles a local product list response: filter option lists for sort, refund, advance booking,
 * top types and travel times, plus the products, related products and destinations. Each option
 * type is a nested static class, and those with a t_selected flag start with it false.
 */
package com.gf.rruu.bean;

import java.util.List;

/**本地游列表***/
public class LocalGoodListBean_V10 extends BaseBean{
    public List<SortBean> sort;// 排序
    public List<ConfirmBean> confirm;// 是否可退可改
    public List<PreOrderBean> preorder;// 提前预订
    public List<TopTypeBean> toptype;// top产品类型
    public List<ByTimesBean> bytimes;// 出游时间
    public List<ProductBean> prolist;// 商品
    public List<ProductBean> relapro;//相关产品推荐
    /**
     * DestinationBean here resolves to the nested class below, not the top-level
     * com.gf.rruu.bean.DestinationBean, because a member class shadows a same-named top-level
     * class of the package.
     */
    public List<DestinationBean> bournlist;//对外bourn_list


    /**
     * 提前预定
     */
    public static class PreOrderBean extends BaseBean {
        public String PreordID;
        public String PreordName;
        public String Sort;

        public boolean t_selected;// 是否选中
    }

    /**
     * 是否可退可改
     */
    public static class ConfirmBean extends BaseBean{
        public String value;
        public String name;
        public boolean t_selected;// 是否选中
    }


    /**
     * top产品类型
     */
    public static class TopTypeBean extends BaseBean{
        public String typeName;
        public String ptypeid;
    }

    /**
     * 出游时间
     */
    public static class ByTimesBean extends BaseBean{
        public String name;
        public String tid;
        public boolean t_selected;// 是否选中
    }

    /**
     * 目的地
     */
    public static class DestinationBean extends BaseBean{
        public String country_name;
        public String bourn_id;
        public String bourn_img;
        public String bourn_name;
    }

    /**
     * 排序
     */
    public static class SortBean extends BaseBean{
        public String name;
        public String value;

        public boolean t_selected;// 是否选中
    }

}
