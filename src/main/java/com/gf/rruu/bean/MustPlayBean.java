/*
 * Holds two lists, recommended country tabs and points of interest to visit, each entry a nested
 * class extending BaseBean.
 */
package com.gf.rruu.bean;

import java.util.List;

public class MustPlayBean extends BaseBean{

	private static final long serialVersionUID = 4207687513442606138L;

	public List<CountriesBean> Countries;
	public List<WillTravelsBean> WillTravelsPoi;
	

	public static class WillTravelsBean extends BaseBean{

		private static final long serialVersionUID = -1842781960485786214L;
		
		public String Code;
		public String Description;
		public String PicType;
		public String PicUrl;
		public String Title;

	}
	
	public static class CountriesBean extends BaseBean{

		private static final long serialVersionUID = 4143198309426211353L;
		

		public String RecomCode;
		public String RecomLabelTitle;
		public String Title;
		public String Viewers;
		
		/**
		 * Selection flag for a country entry, false until set; the other fields are strings.
		 */
		public boolean selected;
		
	}
}
