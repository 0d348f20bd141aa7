/*
 * Groups a named set of countdown sale items with a boolean selection flag.
 */
package com.gf.rruu.bean;

import java.util.List;

public class CountDownListBean extends BaseBean {
    private static final long serialVersionUID = 7075179841901838368L;
    public String hots_name;
    public boolean selected;
    public List<HomeCountDownBean> list;
}
