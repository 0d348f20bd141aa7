/*
 * One continent with id, name and its countries. Each nested country repeats the continent id and
 * name and carries an app country id and a selection flag.
 */
package com.gf.rruu.bean;

import java.util.List;

/**
 * @category 选择大州别域、国家【v6版】
 */
public class ChooseContinentBean_V6 extends BaseBean {

	public String ContinentID;
	public String ContinentName;
	public List<ChooseContinentCountryBean_V6> Countries;
	
	public static class ChooseContinentCountryBean_V6 extends BaseBean{
		public String CountriesID;
		public String CountriesName;
		public String ContinentID;
		public String ContinentName;
		public String AppCountryID;
		
		public boolean t_selected;
	}

}
