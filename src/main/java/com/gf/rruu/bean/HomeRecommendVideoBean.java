/*
 * A recommended video entry with a code, a title and a URL.
 */
package com.gf.rruu.bean;

public class HomeRecommendVideoBean extends BaseBean {
    public String Code;
    public String Title;
    public String Url;
}
