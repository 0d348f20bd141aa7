/*
 * Holds the purchasable options of one product as a three-level tree: each price type lists suit
 * types, and each suit type lists detail entries with ids, limits, prices, spike data and time
 * ranges. A select block holds a detail list with a percent string, and calendar holds a list of
 * maps from a key string to daily price entries. Detail entries start with empty strings, a zero
 * buy count and no selection, and their copy method gives an independent instance whose UI state
 * can change without touching the source.
 */
package com.gf.rruu.bean;

import java.util.List;
import java.util.Map;

public class ProductSuitBean extends BaseBean {

	private static final long serialVersionUID = -1100146053430415645L;

	/**
	 * One calendar day with enable flag, prices and suit id, all strings.
	 */
	public static class ProductCalendarPriceBean {
		public String DayTime;
		public String Enable;
		public String NowPrice;
		public String OrgPrice;
		public String SuitID;
	}

	public static class ProductSuitDetailBean {
		/**
		 * Every string field starts as "" rather than null, so reads before assignment give an
		 * empty string; min_buy and max_buy stay strings.
		 */
		public String norm_num = "";
		public String union_id = "";
		public String norm_id = "";
		public String norm_name = "";
		public String max_buy = "";
		public String norm_type = "";// 1成人、2儿童
		public String get_fund = "";// 返现
		public String enable = "";
		public String now_price = "";
		public String org_price = "";
		public String min_buy = "";
		public String start_day = "";
		public String end_day = "";
		public String IsSpike = "";
		public String Sekill_Price = "";
		public String StartTime = "";
		public String EndTime = "";

		// ----------------------ui用
		public int t_buy_count = 0;// 购买数量
		public boolean t_selected = false;// 是否被选中

		/**
		 * Copies field by field, so a new field must be added here to be copied.
		 */
		public ProductSuitDetailBean copy() {
			// Strings are immutable and the two ui fields are primitives, so this copy shares
			// nothing mutable: raising t_buy_count on the copy from 0 to 2 leaves the original at
			// 0.
			ProductSuitDetailBean bean2 = new ProductSuitDetailBean();
			bean2.norm_num = norm_num;
			bean2.union_id = union_id;
			bean2.norm_id = norm_id;
			bean2.norm_name = norm_name;
			bean2.max_buy = max_buy;
			bean2.norm_type = norm_type;
			bean2.get_fund = get_fund;
			bean2.enable = enable;
			bean2.now_price = now_price;
			bean2.org_price = org_price;
			bean2.min_buy = min_buy;
			bean2.start_day = start_day;
			bean2.end_day = end_day;
			bean2.IsSpike = IsSpike;
			bean2.Sekill_Price = Sekill_Price;
			bean2.StartTime = StartTime;
			bean2.EndTime = EndTime;
			bean2.t_buy_count = t_buy_count;
			bean2.t_selected = t_selected;
			return bean2;
		}
	}

	public static class ProductSuitPriceTypeBean {
		public String suit_id;
		public String suit_name;
		public String suit_title;
		
		/**
		 * Detail entries for this suit type; null when absent since no initializer is set.
		 */
		public List<ProductSuitDetailBean> suit_list;

		// ----------------------ui用
		public boolean t_selected;
	}

	public static class ProductSuitPriceBean {
		public String type_id;
		public String type_name;
		public String type_memo;

		/**
		 * Suit types under this price type; t_buy_count below starts at 0 and is separate from
		 * each detail's own count.
		 */
		public List<ProductSuitPriceTypeBean> type_list;

		// ----------------------ui用
		public int t_buy_count = 0;// 购买数量
	}

	public static class ProductSuitSelectBean {
		public List<ProductSuitDetailBean> list;
		public String percent;
	}

	public List<ProductSuitPriceBean> prices;
	public ProductSuitSelectBean select;
	/**
	 * Each list element is a map from a key string to that key's daily price entries.
	 */
	public List<Map<String, List<ProductCalendarPriceBean>>> calendar;
}
