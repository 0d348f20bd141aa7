/*
 * Carries the detail data for one rental offer. It holds a service id, country, license marker,
 * comment count and insurance HTML. Nested objects give the about text, car, rental terms and
 * supplier, and lists give comments, extra equipment, single coverages and coverage packages.
 */
package com.gf.rruu.bean;

import java.util.List;

public class CarRentalInfoBean extends BaseBean{
	private static final long serialVersionUID = -8344098408340405216L;

	public String Xn_Kefu_Id;//应用客服 ID
	public String CountryID;
	public String license;//证件标识
	public String comments_num;//评论条数
	public String coverages_html;//保险描述
	public CarRentalInfoAboutBean aboutinfo;
	public CarRentalInfoDataBean carinfo;
	public CarRentalInfoRentalBean rental;
	public CarRentalInfoSupplyBean supply;
	public List<CarRentalInfoCommentBean> comments;//点评
	public List<CarRentalInfoEquipBean> equips;//购买商品
	public List<CarRentalInfoCoverageBean> coverages;//保险
	public List<CoverPackage> cover_package;//保险套餐

	/**
	 * Cover has the same keys as CarRentalInfoCoverageBean but no selection flag and does not
	 * extend BaseBean.
	 */
	public static class Cover {
		public String cover_desc;
		public String cover_id;
		public String cover_limit;
		public String cover_money;
		public String cover_name;
		public String cover_payin;
		public String cover_payout;
		public String cover_start;
		public String cover_type;
		public String include;
	}

	/**
	 * One insurance package with its covers, default and gift markers, several package prices and
	 * a rate code.
	 */
	public static class CoverPackage {
		public List<Cover> covers;
		public String default_package;
		public String give_item;
		public String package_local_price;
		public String package_name;
		public String package_price;
		public String package_rruu_local_price;
		public String package_rruu_price;
		public String rate_code;
	}

}
