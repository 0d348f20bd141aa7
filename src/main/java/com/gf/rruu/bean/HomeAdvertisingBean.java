/*
 * One advert with an image link, an H5 link, a code and a request type.
 */
package com.gf.rruu.bean;

/**
 * Advertising支持不同分辨率的客户端广告<br/>
 *
 */
public class HomeAdvertisingBean extends BaseBean {
    public String Explanation;
    public String Code;
    public String Imageurl;
    public String H5Url;
    public String RequestType;
}
