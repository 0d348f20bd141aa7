/*
 * Describes one selectable area on the home screen: area, country and continent names and ids,
 * four rental flags kept as strings, a version number and a selection flag.
 */
package com.gf.rruu.bean;

public class HomeAreaBean extends BaseBean {

	private static final long serialVersionUID = -1185844792955632194L;
	
	public String AreaName;// 洲名
	public String CountryID;// 由CountryID名字对应知道洲ID
	public boolean t_selected;// 是否选中
	public String PushID;// 推荐id
	public String Code;
	public String ContinentID;// 洲
	//当前地区支持不支持拼车
    public String rental_group;
    //当前国家是否必须预定租车保险
    public String rental_must;
    //当前国家是否支持国际漫游
    public String rental_flow;
    //当前国家是否支持租车保险
    public String rental_safe;

    public String VersionNo;//版本信息

}
