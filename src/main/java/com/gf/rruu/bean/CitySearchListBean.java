/*
 * City search results in three lists, good_list, poi_list and raid_list, all using one item type.
 */
package com.gf.rruu.bean;

import java.util.List;

public class CitySearchListBean extends BaseBean{
	private static final long serialVersionUID = -8572519111564178953L;
	
	public List<CitySearchListItemBean> good_list;
	public List<CitySearchListItemBean> poi_list;
	public List<CitySearchListItemBean> raid_list;

}
