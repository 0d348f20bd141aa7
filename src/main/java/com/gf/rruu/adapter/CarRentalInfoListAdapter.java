/*
 * Binds one rental car's detail record to an expandable list of nine fixed groups: car model,
 * coverage packages, extra equipment, an about-info menu, three static or HTML sections, user
 * comments and a blank row. getGroupType and getChildType give each group position its own view
 * type, and getGroupView and getChildView inflate or reuse a holder for that type and fill it from
 * infoBean. Coverage and equipment rows write the user's choice back into infoBean and into the
 * shared CarRentalMgr instance (rate_code and its equips list), then call notifyDataSetChanged so
 * rows rebind from that state. Coverage picks and about-menu taps are reported through
 * Callback.click.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.CerRentalSupplyInfoActivity;
import com.gf.rruu.activity.CommentListActivity;
import com.gf.rruu.bean.CarRentalInfoBean;
import com.gf.rruu.bean.CarRentalInfoEquipBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.CarRetalInfoEquipsDialog;
import com.gf.rruu.dialog.MyFundHelpDialog;
import com.gf.rruu.mgr.CarRentalMgr;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.view.MyGridView;
import com.gf.rruu.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows are inflated with a null parent, so layout params on each row's root are set by the list
 * rather than taken from the XML; this annotation silences the lint warning for that.
 */
@SuppressLint("InflateParams")
public class CarRentalInfoListAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Read on every bind and at click time; only the car-type group checks it for null, so it must
	 * be set before the list is shown.
	 */
	private CarRentalInfoBean infoBean;
	/**
	 * Called without a null check from coverage clicks and about-menu clicks, so a callback must
	 * be supplied.
	 */
	private Callback mCallback;

	public CarRentalInfoListAdapter(Context context, CarRentalInfoBean data, Callback callback) {
		this.context = context;
		this.infoBean = data;
		this.mCallback = callback;
		// Each new adapter starts the shared equipment list empty; it is refilled when the second
		// equipment child row is bound.
		CarRentalMgr.shareInstance().equips = new ArrayList<>();
	}

	/**
	 * Only swaps the record; nothing is redrawn until notifyDataSetChanged is called.
	 */
	public void setDataList(CarRentalInfoBean data) {
		this.infoBean = data;
	}

	/**
	 * Values 1 to 9, one per group position; getGroupType returns 0 for any other position.
	 */
	private interface GroupType {
		int CarType = 1;
		int coverages = 2;
		int equips = 3;
		int aboutinfo = 4;
		int carNotice = 5;
		int carPick = 6;
		int carDrive = 7;
		int carReturn = 8;
		int carKong = 9;
	}

	/**
	 * Only groups 0, 1, 2 and 7 have children; every other group maps to child type 0.
	 */
	private interface ChildrenType {
		int CarType = 1;
		int coverages = 2;
		int equips = 3;
		int carReturn = 4;
	}

	@Override
	public Object getGroup(int position) {
		// Returns 0 for every position; the views read infoBean directly instead of these objects.
		return 0;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which stay stable because the group order is fixed in
		// getGroupType.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getGroupCount() {
		// Nine groups, positions 0 to 8, matching the branches in getGroupType and getGroupView.
		return 9;
	}

	@Override
	public int getGroupType(int groupPosition) {
		// Position n maps to type n + 1, so position 0 gives CarType (1) and position 8 gives
		// carKong (9).
		if (0 == groupPosition) {
			return GroupType.CarType;
		} else if (1 == groupPosition) {
			return GroupType.coverages;
		} else if (2 == groupPosition) {
			return GroupType.equips;
		} else if (3 == groupPosition) {
			return GroupType.aboutinfo;
		} else if (4 == groupPosition) {
			return GroupType.carNotice;
		} else if (5 == groupPosition) {
			return GroupType.carPick;
		} else if (6 == groupPosition) {
			return GroupType.carDrive;
		} else if (7 == groupPosition) {
			return GroupType.carReturn;
		} else if (8 == groupPosition) {
			return GroupType.carKong;
		} else {
			return 0;
		}
	}

	@Override
	public int getGroupTypeCount() {
		// Ten types cover every value 0 through 9 that getGroupType can return; the list keeps a
		// recycle pool per type, so a convertView passed in was built by the same branch and its
		// tag cast matches.
		return 10;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		int type = getGroupType(groupPosition);
		if (type == GroupType.CarType) {
			GroupCarTypeHolder carTypeHolder;
			if (convertView == null) {
				carTypeHolder = new GroupCarTypeHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_car_type_group, null);
				carTypeHolder.ivCarImg = (ImageView) convertView.findViewById(R.id.ivCarImg);
				carTypeHolder.tvCarTypeName = (TextView) convertView.findViewById(R.id.tvCarTypeName);
				carTypeHolder.tvCarInfo = (TextView) convertView.findViewById(R.id.tvCarInfo);
				convertView.setTag(carTypeHolder);
			} else {
				carTypeHolder = (GroupCarTypeHolder) convertView.getTag();
			}
			if (infoBean != null) {
				// 车型图片，车型，车信息
				if (!infoBean.carinfo.car_image.equals(carTypeHolder.ivCarImg.getTag())) {
					carTypeHolder.ivCarImg.setTag(infoBean.carinfo.car_image);
					ImageLoader.getInstance().displayImage(infoBean.carinfo.car_image, carTypeHolder.ivCarImg, DataMgr.options);
				}
				carTypeHolder.tvCarTypeName.setText(infoBean.carinfo.car_name);
				// Joins four parts with "/": seat and transmission text from CarRentalMgr, then
				// the door count and baggage count, each followed by its string resource.
				carTypeHolder.tvCarInfo.setText(CarRentalMgr.shareInstance().getCarSeat(infoBean.carinfo.car_seat) + "/"
						+ CarRentalMgr.shareInstance().getCarAuto(infoBean.carinfo.car_auto) + "/" + infoBean.carinfo.car_door
						+ context.getString(R.string.car_door) + "/" + infoBean.carinfo.car_baggage + context.getString(R.string.car_car_baggage));
			}
		} else if (type == GroupType.coverages) {
			// 保险帮助
			if (CollectionUtils.isNotEmpty(infoBean.cover_package)) {
				// A single package with no covers hides this header behind an empty View; the
				// coverage child branch does the same and also records that package's rate_code.
				if (1 == infoBean.cover_package.size() && infoBean.cover_package.get(0).covers.size() == 0) {
					convertView = new View(context);
				} else {
					GroupCoveragesHolder coveragesHolder;
					if (convertView == null) {
						coveragesHolder = new GroupCoveragesHolder();
						convertView = LayoutInflater.from(context).inflate(R.layout.adapter_car_info_help_title, null);
						coveragesHolder.tvCoverages = (TextView) convertView.findViewById(R.id.tvName);
						coveragesHolder.ivCoveragesHelp = (ImageView) convertView.findViewById(R.id.imgHelp);
						convertView.setTag(coveragesHolder);
					} else {
						coveragesHolder = (GroupCoveragesHolder) convertView.getTag();
					}
					coveragesHolder.tvCoverages.setText("保险");
					// The listener is set again on each bind and reads infoBean.coverages_html
					// when clicked, so it shows the HTML of whatever record is current at that
					// moment.
					coveragesHolder.ivCoveragesHelp.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							MyFundHelpDialog d = new MyFundHelpDialog(context);
							d.setTitle("保险说明");
							d.setBtnText("关闭");
							d.setHtml(infoBean.coverages_html);
							d.show();

						}
					});
				}
			} else {
				convertView = new View(context);
			}
		} else if (type == GroupType.equips) {
			// 境外旅游必备
			GroupEquipseHolder equipsHolder;
			if (convertView == null) {
				equipsHolder = new GroupEquipseHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_car_info_help_title, null);
				equipsHolder.tvCarEquipse = (TextView) convertView.findViewById(R.id.tvName);
				equipsHolder.ivEquipseHelp = (ImageView) convertView.findViewById(R.id.imgHelp);
				convertView.setTag(equipsHolder);
			} else {
				equipsHolder = (GroupEquipseHolder) convertView.getTag();
			}
			equipsHolder.tvCarEquipse.setText("境外旅游必备");
			// The equipment header reuses the help-title layout, with its help icon hidden.
			equipsHolder.ivEquipseHelp.setVisibility(View.GONE);

		} else if (type == GroupType.aboutinfo) {
			// 关于取车信息
			GroupAboutInfoHolder aboutInfoHolder;
			if (convertView == null) {
				aboutInfoHolder = new GroupAboutInfoHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_car_info_about, null);
				aboutInfoHolder.llCarAbout = (LinearLayout) convertView.findViewById(R.id.llCarAbout);
				aboutInfoHolder.rlCarNotice = (RelativeLayout) convertView.findViewById(R.id.rlCarNotice);
				aboutInfoHolder.rlCarPick = (RelativeLayout) convertView.findViewById(R.id.rlCarPick);
				aboutInfoHolder.rlCarDrive = (RelativeLayout) convertView.findViewById(R.id.rlCarDrive);
				aboutInfoHolder.rlCarReturn = (RelativeLayout) convertView.findViewById(R.id.rlCarReturn);
				aboutInfoHolder.tvCarNotice = (TextView) convertView.findViewById(R.id.tvCarNotice);
				aboutInfoHolder.tvCarPick = (TextView) convertView.findViewById(R.id.tvCarPick);
				aboutInfoHolder.tvCarDrive = (TextView) convertView.findViewById(R.id.tvCarDrive);
				aboutInfoHolder.tvCarReturn = (TextView) convertView.findViewById(R.id.tvCarReturn);
				aboutInfoHolder.carNoticeImgLin = (View) convertView.findViewById(R.id.carNoticeImgLin);
				aboutInfoHolder.carPickImgLin = (View) convertView.findViewById(R.id.carPickImgLin);
				aboutInfoHolder.carDriveImgLin = (View) convertView.findViewById(R.id.carDriveImgLin);
				aboutInfoHolder.carReturnImgLin = (View) convertView.findViewById(R.id.carReturnImgLin);
				convertView.setTag(aboutInfoHolder);
			} else {
				aboutInfoHolder = (GroupAboutInfoHolder) convertView.getTag();
			}
			// Listeners are rebuilt on each bind; each MenuItemClick carries the view id that
			// decides which label is sent to the callback.
			aboutInfoHolder.tvCarNotice.setOnClickListener(new MenuItemClick(aboutInfoHolder, R.id.tvCarNotice));
			aboutInfoHolder.tvCarPick.setOnClickListener(new MenuItemClick(aboutInfoHolder, R.id.tvCarPick));
			aboutInfoHolder.tvCarDrive.setOnClickListener(new MenuItemClick(aboutInfoHolder, R.id.tvCarDrive));
			aboutInfoHolder.tvCarReturn.setOnClickListener(new MenuItemClick(aboutInfoHolder, R.id.tvCarReturn));
		} else if (type == GroupType.carNotice) {
			// 租车须知
			GroupAboutInfoHolder aboutInfoHolder;
			if (convertView == null) {
				aboutInfoHolder = new GroupAboutInfoHolder();
				// The notice and pick groups show static layouts; the holder stored as tag holds
				// no views because these rows bind no data.
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_car_info_about_notice, null);
				convertView.setTag(aboutInfoHolder);
			} else {
				aboutInfoHolder = (GroupAboutInfoHolder) convertView.getTag();
			}
		} else if (type == GroupType.carPick) {
			// 取还车指引
			GroupAboutInfoHolder aboutInfoHolder;
			if (convertView == null) {
				aboutInfoHolder = new GroupAboutInfoHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_car_info_about_pick, null);
				convertView.setTag(aboutInfoHolder);
			} else {
				aboutInfoHolder = (GroupAboutInfoHolder) convertView.getTag();
			}
		} else if (type == GroupType.carDrive) {
			// 驾照要求
			GroupAboutDriveHolder aboutDriveHolder;
			if (convertView == null) {
				aboutDriveHolder = new GroupAboutDriveHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_car_info_about_drive, null);
				aboutDriveHolder.webView = (WebView) convertView.findViewById(R.id.webView);
				convertView.setTag(aboutDriveHolder);
			} else {
				aboutDriveHolder = (GroupAboutDriveHolder) convertView.getTag();
			}
			// The license HTML is loaded again on every bind, with a null base URL and history
			// URL.
			aboutDriveHolder.webView.loadDataWithBaseURL(null, infoBean.license, "text/html", "utf-8", null);

		} else if (type == GroupType.carReturn) {
			// 用户评价
			GroupCommentDriveHolder commentDriveHolder;
			if (convertView == null) {
				commentDriveHolder = new GroupCommentDriveHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_car_info_about_return, null);
				commentDriveHolder.llComment = (LinearLayout) convertView.findViewById(R.id.llComment);
				commentDriveHolder.tvCommentMore = (TextView) convertView.findViewById(R.id.tvCommentMore);
				convertView.setTag(commentDriveHolder);
			} else {
				commentDriveHolder = (GroupCommentDriveHolder) convertView.getTag();
			}
			// The label counts all comments, although at most two are shown as child rows.
			commentDriveHolder.tvCommentMore.setText("更多评价(" + infoBean.comments.size() + ")");
			// Opens the full comment list for this supplier, passing the supply id as target_id
			// with a fixed type_id.
			commentDriveHolder.llComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putString("target_id", infoBean.supply.supply_id);
					bundle.putString("type_id", "3");
					UIHelper.startActivity(context, CommentListActivity.class, bundle);

				}
			});

		} else if (type == GroupType.carKong) {
			// 空白
			if (convertView == null) {
				// The blank group inflates a static layout; the holder tag carries no views.
				GroupAboutInfoHolder aboutInfoHolder = new GroupAboutInfoHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_car_info_about_kong, null);
				convertView.setTag(aboutInfoHolder);
			} else {
				GroupAboutInfoHolder aboutInfoHolder = (GroupAboutInfoHolder) convertView.getTag();
			}
		}
		return convertView;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Groups 0, 1, 2 and 7 map to child types 1 to 4; all others to 0.
		if (0 == groupPosition) {
			return ChildrenType.CarType;
		} else if (1 == groupPosition) {
			return ChildrenType.coverages;
		} else if (2 == groupPosition) {
			return ChildrenType.equips;
		} else if (7 == groupPosition) {
			return ChildrenType.carReturn;
		} else
			return 0;
	}

	@Override
	public int getChildTypeCount() {
		// Five types cover values 0 through 4 from getChildType.
		return 5;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Groups other than 0, 1, 2 and 7 have no children, so only their headers appear.
		int count = 0;
		if (0 == groupPosition) {
			// 供应商
			count = 1;
		} else if (1 == groupPosition) {
			// 保险
			if (infoBean.cover_package != null) {
				count = infoBean.cover_package.size();
			}
		} else if (2 == groupPosition) {
			// 设备
			if (infoBean.equips != null) {
				// Equipment shows at most two rows however many equips exist: 4 equips give 2
				// rows, 1 equip gives 1 row; the second row stands for the rest of the list.
				if (infoBean.equips.size() > 1) {
					count = 2;
				} else if (infoBean.equips.size() > 0) {
					count = 1;
				}
			}
		} else if (7 == groupPosition) {
			// 用户评论，最多显示两条
			if (infoBean.comments.size() > 0) {
				// Example: 5 comments give 2 rows and 1 comment gives 1; comments itself is not
				// null-checked here, so it must be non-null.
				count = Math.min(infoBean.comments.size(), 2);
			}

		}
		return count;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		int type = getChildType(groupPosition, childPosition);
		if (type == ChildrenType.CarType) {
			// 供应商
			ChildSupplyHolder supplyHolder;
			if (convertView == null) {
				supplyHolder = new ChildSupplyHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_car_retal_info_supply, null);
				supplyHolder.llCarSupply = (LinearLayout) convertView.findViewById(R.id.llCarSupply);
				supplyHolder.ivSupplyLogo = (ImageView) convertView.findViewById(R.id.ivSupplyLogo);
				supplyHolder.tvSupplyPath = (TextView) convertView.findViewById(R.id.tvSupplyPath);
				supplyHolder.tvSupplyPick = (TextView) convertView.findViewById(R.id.tvSupplyPick);
				convertView.setTag(supplyHolder);
			} else {
				supplyHolder = (ChildSupplyHolder) convertView.getTag();
			}
			// Same URL-in-tag check as the car image, so a reused row keeps its logo without a
			// reload.
			if (!infoBean.supply.supply_logo.equals(supplyHolder.ivSupplyLogo.getTag())) {
				supplyHolder.ivSupplyLogo.setTag(infoBean.supply.supply_logo);
				ImageLoader.getInstance().displayImage(infoBean.supply.supply_logo, supplyHolder.ivSupplyLogo, DataMgr.options);
			}
			supplyHolder.tvSupplyPath.setText(infoBean.supply.supply_path);
			supplyHolder.tvSupplyPick.setText(infoBean.supply.supply_pick);

			// Opens the supplier detail screen with shop, logo, phone, address and pick map values
			// read from infoBean at click time.
			supplyHolder.llCarSupply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putString("shopName", infoBean.supply.shop_name);
					bundle.putString("supplyLogo", infoBean.supply.supply_logo);
					bundle.putString("supplyName", infoBean.supply.supply_name_cn);
					bundle.putString("supplyPhone", infoBean.supply.shop_phone);
					bundle.putString("supplyAddress", infoBean.supply.shop_address);
					bundle.putString("pickMap", infoBean.rental.pick_map);
					UIHelper.startActivity(context, CerRentalSupplyInfoActivity.class, bundle);

				}
			});

		} else if (type == ChildrenType.coverages) {
			// 保险
			if (CollectionUtils.isNotEmpty(infoBean.cover_package)) {
				// A lone package with no covers is applied straight away as the rate_code and
				// shown as an empty View, so there is nothing to choose.
				if (1 == infoBean.cover_package.size() && infoBean.cover_package.get(0).covers.size() == 0) {
					CarRentalMgr.shareInstance().rate_code = infoBean.cover_package.get(0).rate_code;
					convertView = new View(context);
				} else {

					ChildCoveragesHolder coveragesHolder;
					if (convertView == null) {
						coveragesHolder = new ChildCoveragesHolder();
						convertView = LayoutInflater.from(context).inflate(R.layout.item_car_retal_info_coverage, null);
						coveragesHolder.checkBox = (ImageView) convertView.findViewById(R.id.checkBox);
						coveragesHolder.tvCheck = (TextView) convertView.findViewById(R.id.tvCheck);
						coveragesHolder.tvCoverages = (TextView) convertView.findViewById(R.id.tvCoverages);
						coveragesHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
						coveragesHolder.tvCoveragesInfo = (TextView) convertView.findViewById(R.id.tvCoveragesInfo);
						coveragesHolder.llcheckBox = (LinearLayout) convertView.findViewById(R.id.llcheckBox);
						convertView.setTag(coveragesHolder);
						// Runs only when a row is first inflated: scans every package and the last
						// one flagged "1" sets rate_code, so flags "0","1","1" pick the third
						// package's code.
						for (int i = 0; i < infoBean.cover_package.size(); i++) {
							if (infoBean.cover_package.get(i).default_package.equals("1")) {
								CarRentalMgr.shareInstance().rate_code = infoBean.cover_package.get(i).rate_code;
							}
						}
					} else {
						coveragesHolder = (ChildCoveragesHolder) convertView.getTag();
					}
					if (infoBean.cover_package != null && infoBean.cover_package.size() > 0) {

						coveragesHolder.tvCoverages.setText(infoBean.cover_package.get(childPosition).package_name);
						String str = "";
						// Cover names are joined with "," and give_item is added in parentheses:
						// covers A and B with give_item C give "包含A,B(C)".
						for (int i = 0; i < infoBean.cover_package.get(childPosition).covers.size(); i++) {
							if (i == 0) {
								str = str + infoBean.cover_package.get(childPosition).covers.get(i).cover_name;
							} else {
								str = str + "," + infoBean.cover_package.get(childPosition).covers.get(i).cover_name;
							}
						}
						if (StringUtils.isNotEmpty(infoBean.cover_package.get(childPosition).give_item)) {
							str = str + "(" + infoBean.cover_package.get(childPosition).give_item + ")";
						}
						coveragesHolder.tvCoveragesInfo.setText("包含" + str);
						// The checkbox image and label follow the package's default_package flag,
						// which the click handler below keeps set on exactly one package.
						if (infoBean.cover_package.get(childPosition).default_package.equals("1")) {
							coveragesHolder.checkBox.setBackgroundResource(R.drawable.ty_yixuan2);
							coveragesHolder.tvCheck.setText("已选");
						} else {
							coveragesHolder.checkBox.setBackgroundResource(R.drawable.ty_kexuan);
							coveragesHolder.tvCheck.setText("可选");
						}
						// Prices are copied into finals at bind time so the click listener reports
						// this row's package.
						final String price = infoBean.cover_package.get(childPosition).package_price;
						final String local_price = infoBean.cover_package.get(childPosition).package_local_price;
						final String rruu_price = infoBean.cover_package.get(childPosition).package_rruu_price;
						final String rruu_local_price = infoBean.cover_package.get(childPosition).package_rruu_local_price;
						final int childPos = childPosition;
						final ChildCoveragesHolder finalHolder = coveragesHolder;
						finalHolder.llcheckBox.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Makes the choice exclusive: the clicked package becomes "1",
								// every other becomes "0", and rate_code follows the clicked one.
								for (int i = 0; i < infoBean.cover_package.size(); i++) {
									if (childPos == i) {
										infoBean.cover_package.get(i).default_package = "1";
										CarRentalMgr.shareInstance().rate_code = infoBean.cover_package.get(i).rate_code;
									} else {
										infoBean.cover_package.get(i).default_package = "0";
									}
								}
								// Rebinding redraws every coverage row from the new flags; the
								// callback then gets this package's four prices and the holder's
								// current label text.
								notifyDataSetChanged();
								mCallback.click(price, local_price, rruu_price, rruu_local_price, finalHolder.tvCheck.getText().toString());
							}
						});
					}
				}
			} else {
				convertView = new View(context);
			}
		} else if (type == ChildrenType.equips) {
			// 设备
			ChildEquipsHolder equipsHolder;
			if (convertView == null) {
				equipsHolder = new ChildEquipsHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_car_rental_info_equip, null);
				equipsHolder.checkBoxEquip = (ImageView) convertView.findViewById(R.id.checkBoxEquip);
				equipsHolder.tvCheck = (TextView) convertView.findViewById(R.id.tvCheck);
				equipsHolder.tvEquip = (TextView) convertView.findViewById(R.id.tvEquip);
				equipsHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
				equipsHolder.tvEquipInfo = (TextView) convertView.findViewById(R.id.tvEquipInfo);
				equipsHolder.rlEquipSelect = (RelativeLayout) convertView.findViewById(R.id.rlEquipSelect);
				equipsHolder.tvEquipSelect = (TextView) convertView.findViewById(R.id.tvEquipSelect);
				equipsHolder.splite_line_margin_left = (View) convertView.findViewById(R.id.splite_line_margin_left);// 左边分割线
				equipsHolder.gray_lin = (View) convertView.findViewById(R.id.gray_lin);// 灰色分割线
				equipsHolder.llcheckBoxEquip = (LinearLayout) convertView.findViewById(R.id.llcheckBoxEquip);
				convertView.setTag(equipsHolder);
			} else {
				equipsHolder = (ChildEquipsHolder) convertView.getTag();
			}
			// With two or more equips, child 0 is the seat row and child 1 is built from the rest
			// of the list; with one equip, the single row shows that equip.
			if (infoBean.equips.size() > 1) {
				if (childPosition > 0) {
					// 境外Wi-fi
					CarRentalMgr.shareInstance().equips.clear();
					for (CarRentalInfoEquipBean bean : infoBean.equips) {
						if (bean.equip_id.equals("13")) {
							equipsHolder.tvEquip.setText(bean.equip_name);
							equipsHolder.tvEquipInfo.setText(bean.equip_sdesc);
							String equip_mony = bean.equip_money;// 价钱
							// A price of "0" or an empty string leaves the price text blank
							// instead of showing a daily surcharge.
							if (equip_mony.equals("0") || equip_mony.isEmpty()) {
								equipsHolder.tvPrice.setText("");
							} else {
								equipsHolder.tvPrice.setText("加" + "¥" + equip_mony + "/天");// 境外WiFi加多少钱一天
							}
							equipsHolder.splite_line_margin_left.setVisibility(View.GONE);
							equipsHolder.gray_lin.setVisibility(View.VISIBLE);
						} else {
							// 设备清单
							CarRentalMgr.shareInstance().equips.add(bean);
						}
					}
				} else {
					// 儿童安全座椅
					equipsHolder.tvEquip.setText("儿童安全座椅");// 儿童安全座椅名称
					equipsHolder.tvEquipInfo.setText("儿童安全座椅");// 儿童安全座椅描述
					// The seat row's title and description are fixed text, but its price comes
					// from the first equip in the list.
					String equip_mony = infoBean.equips.get(childPosition).equip_money;// 价钱
					if (equip_mony.equals("0") || equip_mony.isEmpty()) {
						equipsHolder.tvPrice.setText("");
					} else {
						equipsHolder.tvPrice.setText("加" + "¥" + equip_mony + "/天");// 儿童安全座椅加多少钱一天
					}
					equipsHolder.splite_line_margin_left.setVisibility(View.VISIBLE);
					equipsHolder.gray_lin.setVisibility(View.GONE);
				}
				String str = "";//已选设备
				// Lists the shared equips with a positive total: A with total 2, B with 0 and C
				// with 1 give "AX2、CX1".
				for (int i = 0; i < CarRentalMgr.shareInstance().equips.size(); i++) {
					if (CarRentalMgr.shareInstance().equips.get(i).total > 0) {
						if (str.length() > 0) {
							str = str + "、";
						}
						// 已选的设备
						str = str + CarRentalMgr.shareInstance().equips.get(i).equip_name + "X" + CarRentalMgr.shareInstance().equips.get(i).total;
					}
				}
				// Child 0 shows 已选 only when at least one equip has a total and the row's isYixuan
				// is set, so if the dialog leaves every total at 0 the rebind shows 可选 again.
				if (childPosition == 0) {
					if (!str.isEmpty() && infoBean.equips.get(childPosition).isYixuan) {
						equipsHolder.checkBoxEquip.setBackgroundResource(R.drawable.ty_yixuan2);
						equipsHolder.tvCheck.setText("已选");
						equipsHolder.rlEquipSelect.setVisibility(View.VISIBLE);
						equipsHolder.tvEquipSelect.setText(str);
					} else {
						equipsHolder.checkBoxEquip.setBackgroundResource(R.drawable.ty_kexuan);
						equipsHolder.tvCheck.setText("可选");
						equipsHolder.rlEquipSelect.setVisibility(View.GONE);
					}
				} else {
					// Other rows follow isYixuan alone and never show the summary line.
					if (infoBean.equips.get(childPosition).isYixuan) {
						equipsHolder.checkBoxEquip.setBackgroundResource(R.drawable.ty_yixuan2);
						equipsHolder.tvCheck.setText("已选");
						equipsHolder.rlEquipSelect.setVisibility(View.GONE);
					} else {
						equipsHolder.checkBoxEquip.setBackgroundResource(R.drawable.ty_kexuan);
						equipsHolder.tvCheck.setText("可选");
						equipsHolder.rlEquipSelect.setVisibility(View.GONE);
					}
				}
			} else {
				if (infoBean.equips.size() > 0) {
					// The single-equip row reads the last element, which is the only one when the
					// size is 1.
					equipsHolder.tvEquip.setText(infoBean.equips.get(infoBean.equips.size() - 1).equip_name);// 境外WiFi名称
					equipsHolder.tvEquipInfo.setText(infoBean.equips.get(infoBean.equips.size() - 1).equip_sdesc);// 境外WiFi描述
					String equip_mony = infoBean.equips.get(infoBean.equips.size() - 1).equip_money;// 价钱
					if (equip_mony.equals("0") || equip_mony.isEmpty()) {
						equipsHolder.tvPrice.setText("");
					} else {
						equipsHolder.tvPrice.setText("加" + "¥" + equip_mony + "/天");// 境外WiFi加多少钱一天
					}
					equipsHolder.splite_line_margin_left.setVisibility(View.VISIBLE);
					equipsHolder.gray_lin.setVisibility(View.GONE);
				}
			}

			final int position = childPosition;
			final ChildEquipsHolder finalHolder = equipsHolder;
			// The toggle is decided by the label text now on screen, not by isYixuan, and each
			// branch updates both the views and the flag.
			finalHolder.llcheckBoxEquip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (finalHolder.tvCheck.getText().toString().equals("可选")) {
						finalHolder.checkBoxEquip.setBackgroundResource(R.drawable.ty_yixuan2);
						finalHolder.tvCheck.setText("已选");
						if (position > 0) {
							finalHolder.rlEquipSelect.setVisibility(View.GONE);
							infoBean.equips.get(position).isYixuan = true;
						} else {
							infoBean.equips.get(position).isYixuan = true;
							finalHolder.rlEquipSelect.setVisibility(View.VISIBLE);
							// Selecting child 0 opens the equipment dialog; both OK and Cancel
							// rebind the list, which recomputes the summary from the shared equips
							// list.
							CarRetalInfoEquipsDialog dialog = new CarRetalInfoEquipsDialog(context);
							dialog.show();
							// The listener is assigned after show(), but both run in this click
							// handler on the main thread, so it is in place before any dialog
							// button can be handled.
							dialog.listener = new CarRetalInfoEquipsDialog.EquipsOKListener() {

								@Override
								public void onOK() {
									notifyDataSetChanged();
								}

								@Override
								public void onCancel() {
									notifyDataSetChanged();
								}
							};
						}
					} else {
						finalHolder.checkBoxEquip.setBackgroundResource(R.drawable.ty_kexuan);
						finalHolder.tvCheck.setText("可选");
						finalHolder.rlEquipSelect.setVisibility(View.GONE);
						infoBean.equips.get(position).isYixuan = false;
					}

				}
			});

			// Tapping the summary line reopens the same dialog so the chosen quantities can be
			// edited.
			equipsHolder.rlEquipSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CarRetalInfoEquipsDialog dialog = new CarRetalInfoEquipsDialog(context);
					dialog.show();
					dialog.listener = new CarRetalInfoEquipsDialog.EquipsOKListener() {

						@Override
						public void onOK() {
							notifyDataSetChanged();
						}

						@Override
						public void onCancel() {
							notifyDataSetChanged();
						}
					};
				}
			});

		} else if (type == ChildrenType.carReturn) {
			// 用户评价
			ChildCommentHolder commentHolder;
			if (convertView == null) {
				commentHolder = new ChildCommentHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_car_retal_info_comment, null);
				commentHolder.ivCommentHead = (RoundImageView) convertView.findViewById(R.id.ivCommentHead);
				commentHolder.tvCommentData = (TextView) convertView.findViewById(R.id.tvCommentData);
				commentHolder.tvCommentDate = (TextView) convertView.findViewById(R.id.tvCommentDate);
				commentHolder.tvCommentName = (TextView) convertView.findViewById(R.id.tvCommentName);
				commentHolder.llRatingBar = (LinearLayout) convertView.findViewById(R.id.llRatingBar);
				// Five star views are created once per inflated row and reused by later binds.
				for (int i = 0; i < 5; i++) {
					ImageView iv = new ImageView(context);
					iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					// Stars are 11 dp squares in pixels, rounded: a density of 1.5 gives 16.5 +
					// 0.5, which truncates to 17.
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) (11 * DataMgr.screenDensity + 0.5), (int) (11 * DataMgr.screenDensity + 0.5));
					iv.setLayoutParams(p);
					commentHolder.llRatingBar.addView(iv);
				}
				commentHolder.gvComment = (MyGridView) convertView.findViewById(R.id.gvComment);
				convertView.setTag(commentHolder);
			} else {
				commentHolder = (ChildCommentHolder) convertView.getTag();
			}
			// The picture grid is bound on every bind, as a recycled row may have shown another
			// comment.
			CarRentalInfoCommentImageGridViewAdapter adapter = new CarRentalInfoCommentImageGridViewAdapter(context,
					infoBean.comments.get(childPosition).Comment.pics);
			commentHolder.gvComment.setAdapter(adapter);
			// 头像
			ImageLoader.getInstance().displayImage(infoBean.comments.get(childPosition).UserFace, commentHolder.ivCommentHead, DataMgr.options);
			// 时间
			commentHolder.tvCommentDate.setText(infoBean.comments.get(childPosition).AddTime);
			// 昵称
			commentHolder.tvCommentName.setText(infoBean.comments.get(childPosition).UserName);
			// 内容
			commentHolder.tvCommentData.setText(infoBean.comments.get(childPosition).Comment.text);
			// 评分
			String str = infoBean.comments.get(childPosition).Score.point;
			// A score above 0 shows the stars and 0 or less hides them while keeping their space;
			// a point that is not a number makes Float.valueOf throw NumberFormatException.
			if (Float.valueOf(str) > 0) {
				commentHolder.llRatingBar.setVisibility(View.VISIBLE);
				for (int i = 1; i <= 5; i++) {
					ImageView iv = (ImageView) commentHolder.llRatingBar.getChildAt(i - 1);
					// Star i gets ty_xingxing1 when i - 0.5 is below the score, ty_xingxing3 when
					// only i - 1 is below it, and ty_xingxing2 otherwise: a score of 3.5 gives
					// three ty_xingxing1, one ty_xingxing3 and one ty_xingxing2.
					if (i - 0.5 < Float.valueOf(str)) {
						iv.setImageResource(R.drawable.ty_xingxing1);
					} else {
						if (i - 1 < Float.valueOf(str)) {
							iv.setImageResource(R.drawable.ty_xingxing3);
						} else {
							iv.setImageResource(R.drawable.ty_xingxing2);
						}
					}
				}
			} else {
				commentHolder.llRatingBar.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	// 车型组
	static class GroupCarTypeHolder {
		ImageView ivCarImg;
		TextView tvCarTypeName;
		TextView tvCarInfo;

	}

	// 保险组
	static class GroupCoveragesHolder {
		TextView tvCoverages;
		ImageView ivCoveragesHelp;
	}

	// 设备
	static class GroupEquipseHolder {
		TextView tvCarEquipse;
		ImageView ivEquipseHelp;
	}

	// 关于
	static class GroupAboutInfoHolder {
		LinearLayout llCarAbout;
		RelativeLayout rlCarNotice;
		RelativeLayout rlCarPick;
		RelativeLayout rlCarDrive;
		RelativeLayout rlCarReturn;
		TextView tvCarNotice;
		TextView tvCarPick;
		TextView tvCarDrive;
		TextView tvCarReturn;
		View carNoticeImgLin;
		View carPickImgLin;
		View carDriveImgLin;
		View carReturnImgLin;

	}

	// 驾照要求
	static class GroupAboutDriveHolder {
		WebView webView;
	}

	// 评论
	static class GroupCommentDriveHolder {
		LinearLayout llComment;
		TextView tvCommentMore;
	}

	// 供应商
	static class ChildSupplyHolder {
		LinearLayout llCarSupply;
		ImageView ivSupplyLogo;
		TextView tvSupplyPath;
		TextView tvSupplyPick;

	}

	// 保障
	static class ChildCoveragesHolder {
		TextView tvCoverages;
		TextView tvPrice;
		TextView tvCoveragesInfo;
		ImageView checkBox;
		TextView tvCheck;
		LinearLayout llcheckBox;

	}

	// 设备
	static class ChildEquipsHolder {
		TextView tvEquip;
		TextView tvPrice;
		TextView tvEquipInfo;
		ImageView checkBoxEquip;
		TextView tvCheck;
		RelativeLayout rlEquipSelect;
		TextView tvEquipSelect;
		View gray_lin;
		View splite_line_margin_left;
		LinearLayout llcheckBoxEquip;
	}

	// 评论
	static class ChildCommentHolder {
		RoundImageView ivCommentHead;
		TextView tvCommentData;
		TextView tvCommentDate;
		TextView tvCommentName;
		LinearLayout llRatingBar;
		MyGridView gvComment;
	}

	/**
	 * Sends one of four fixed labels to the callback, chosen by the id of the tapped menu text.
	 */
	private class MenuItemClick implements View.OnClickListener {
		/**
		 * Holds a view id such as R.id.tvCarNotice, matched in onClick; any other id does nothing.
		 */
		private int index;
		private GroupAboutInfoHolder holder;

		public MenuItemClick(GroupAboutInfoHolder holder, int index) {
			this.index = index;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			switch (index) {
			case R.id.tvCarNotice:
				// Menu taps send "0" for all four prices, so the receiver tells them apart from
				// coverage picks by the label text.
				mCallback.click("0", "0", "0", "0", "租车须知");
				break;
			case R.id.tvCarPick:
				mCallback.click("0", "0", "0", "0", "取还车指引");
				break;
			case R.id.tvCarDrive:
				mCallback.click("0", "0", "0", "0", "驾照要求");
				break;
			case R.id.tvCarReturn:
				mCallback.click("0", "0", "0", "0", "用户评价");
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Receives coverage selections with the chosen package's four prices, and menu taps with "0"
	 * prices; the last argument is the row's label text in both cases.
	 */
	public interface Callback {
		public void click(String price, String local_price, String rruu_price, String rruu_local_price, String text);
	}
}
