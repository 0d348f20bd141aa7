/*
 * Models one time slot of a timed sale: its start and end times and its products, plus three flags
 * held alongside the data.
 */
package com.gf.rruu.bean;

import java.util.List;

public class LimitKillListBean extends BaseBean {
    private static final long serialVersionUID = 7508900998537035347L;

    public String StartTime;
    public String EndTime;
    public List<ProductsBean> Products;
    /**
     * Starts true, so a new slot counts as having an end time until it is set otherwise.
     */
    public boolean isEndTime = true;//是否存在结束时间
    public boolean isEnd = false;//是否是今天最后一组限时抢购
    public boolean selected;//是否是第一选中项

    public static class ProductsBean extends BaseBean {
        private static final long serialVersionUID = 4927502183085516620L;

        public String ID;
        public String Title;
        public String Description;
        public String PicType;
        public String PicUrl;
        public String Reserve;
        public String Now_Price;
        public String Rating;
        public String OrgPrice;
        public String Code;
        public String Isremind;//是否已提醒  0：否   1：是

    }
}
