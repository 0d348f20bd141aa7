package com.gf.rruu.bean;

import java.util.List;

//订单行程附件条目数据信息
public class OrderAffixAttachBean extends BaseBean{

	private static final long serialVersionUID = 5648967483847473100L;
	public String name; //标签名
	public String t_value;//标签值（单选，多选）
	public String inputid; //接口输入编号
	public String serialid; //订单序列编号
	public String required; //是否必须填写
	public String diffid; //子输入类别
	public String type;//输入框类型
	public List<String> values; //允许的选择输入值集合
	public String hint;
	/**
	 * Named default1 because default is a reserved word in Java and cannot be a field name.
	 */
	public String default1;
}
