/*
 * A product-type filter option with a value, a name and a selection flag.
 */
package com.gf.rruu.bean;

public class LocalFilterTypeBean extends BaseBean {

    private static final long serialVersionUID = 299340138696496254L;

    public String value;
    public String name;

    public boolean selected;

}
