/*
 * Holds search hints as a list of product name strings and a list of DestinationSearchBean
 * entries.
 */
package com.gf.rruu.bean;

import java.util.List;

public class SearchWordHintBean extends BaseBean {

    public List<String> pronames;
    public List<DestinationSearchBean> bournlist;

}
