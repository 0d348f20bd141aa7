/*
 * Describes one launch-screen advert with its display window, picture, content, type and system
 * fields, and sort order, all kept as strings, including the times and the sort value.
 */
package com.gf.rruu.bean;

/****
 * 闪屏广告
 * */
public class LaunchAdsBean extends BaseBean {
    public String Title;
    public String StartTime;
    public String EndTime;
    public String Picture;
    public String Content;
    public String BigType;
    public String CountryID;
    public String ProductType;
    public String Sort;
    public String ID;
    public String DisplayType;
    public String SystemType;
    public String ScreenType;
    public String AdminID;
    public String AddTime;
}
