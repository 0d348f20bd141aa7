package com.gf.rruu.bean;

/**
 * There is no serialVersionUID, so any field change alters the computed one.
 */
public class CouponBean extends BaseBean {
    public String dis_id;//优惠券id
    /**
     * Amounts and the rate are Strings; parse them before any arithmetic.
     */
    public String dis_money;/// 优惠券金额
    public String dis_name;/// 优惠券名称
    public String dis_memo;/// 附加说明
    public String dis_type;/// 优惠券类型
    public String max_money;/// 消费现金金额
    public String end_time;/// 优惠对应结束时间
    public String start_time;/// 优惠对应开始时间
    public String type_id;/// 优惠券类型
    public String dis_rate;// 优惠券费比率
}
