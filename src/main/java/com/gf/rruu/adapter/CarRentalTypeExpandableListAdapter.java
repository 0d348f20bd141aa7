/*
 * Shows car types as expandable groups, each with the vehicle offers whose car_code exactly equals
 * the group's car_code as children. getChildrenCount counts those matches through getSupplyNum.
 * getChildView rebuilds searchVechilesList through getCarRentalVechile before reading the child at
 * its index. Tapping a child row opens CarRentalInfoActivity with that offer's id and price in a
 * Bundle. setDataList swaps the lists without refreshing the view, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.CarRentalInfoActivity;
import com.gf.rruu.bean.CarRentalAutoTypeBean;
import com.gf.rruu.bean.CarRentalGroupBean;
import com.gf.rruu.bean.CarRentalSeatTypeBean;
import com.gf.rruu.bean.CarRentalVechileBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.CarRentalMgr;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CarRentalTypeExpandableListAdapter extends BaseExpandableListAdapter {
	private List<CarRentalGroupBean> groupsList;
	private List<CarRentalVechileBean> vechilesList;
	/**
	 * Holds one list of matching offers per group, in group order. It starts empty and is filled
	 * only by getCarRentalVechile.
	 */
	private List<List<CarRentalVechileBean>> searchVechilesList;
	private Context context;

	public CarRentalTypeExpandableListAdapter(Context context, List<CarRentalGroupBean> groupsList, List<CarRentalVechileBean> vechilesList) {
		this.context = context;
		this.groupsList = groupsList;
		this.vechilesList = vechilesList;
		searchVechilesList = new ArrayList<List<CarRentalVechileBean>>();
	}

	public void setDataList(List<CarRentalGroupBean> groupsList, List<CarRentalVechileBean> vechilesList) {
		this.groupsList = groupsList;
		this.vechilesList = vechilesList;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns a constant; rows read their data from groupsList and vechilesList by position
		// instead.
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
		// Ids are plain positions, so they stay valid only while the order of the lists does not
		// change.
		return true;
	}

	@Override
	public int getGroupCount() {
		return groupsList == null ? 0 : groupsList.size();
	}

	@Override
	public int getGroupType(int groupPosition) {
		return 0;
	}

	@Override
	public int getGroupTypeCount() {
		return 5;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupCarTypeHolder holder = null;
		if (convertView == null) {
			holder = new GroupCarTypeHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_car_type_group, null);
			holder.ivCarImg = (ImageView) convertView.findViewById(R.id.ivCarImg);
			holder.tvCarTypeName = (TextView) convertView.findViewById(R.id.tvCarTypeName);
			holder.tvCarInfo = (TextView) convertView.findViewById(R.id.tvCarInfo);
			convertView.setTag(holder);
		} else {
			holder = (GroupCarTypeHolder) convertView.getTag();
		}

		// The image view's tag remembers the last URL loaded into it. The same URL is not
		// reloaded, and an empty URL leaves the previous image in place.
		if (StringUtils.isNotEmpty(groupsList.get(groupPosition).car_image) && !groupsList.get(groupPosition).car_image.equals(holder.ivCarImg.getTag())) {
			holder.ivCarImg.setTag(groupsList.get(groupPosition).car_image);
			ImageLoader.getInstance().displayImage(groupsList.get(groupPosition).car_image, holder.ivCarImg, DataMgr.options);
		}

		String carname = groupsList.get(groupPosition).car_name;

		// replaceAll treats its argument as a regex, but this phrase has no regex metacharacters,
		// so every occurrence is removed literally.
		if (carname.contains("或同组车型")) {
			carname = carname.replaceAll("或同组车型", "");
		}
		holder.tvCarTypeName.setText(carname);
		// Joins seat name, transmission name, door count and baggage count with slashes. The seat
		// and transmission names come from CarRentalMgr lookups, and the door and baggage counts
		// are followed by string resources.
		holder.tvCarInfo.setText(CarRentalMgr.shareInstance().getCarSeat(groupsList.get(groupPosition).car_seat) + "/" + CarRentalMgr.shareInstance().getCarAuto(groupsList.get(groupPosition).car_auto) + "/" + groupsList.get(groupPosition).car_door + context.getString(R.string.car_door) + "/"
				+ groupsList.get(groupPosition).car_baggage + context.getString(R.string.car_car_baggage));

		return convertView;
	}

	/**
	 * Linear search of the shared seattype list by item_id, returning "" if none matches. id must
	 * not be null.
	 */
	public String getCarSeat(String id) {
		List<CarRentalSeatTypeBean> seattype = CarRentalMgr.shareInstance().carRentalBean.seattype;
		for (int i = 0; i < seattype.size(); i++) {
			if (id.equals(seattype.get(i).item_id)) {
				return seattype.get(i).item_name;
			}
		}
		return "";
	}

	/**
	 * The same lookup as getCarSeat, but over autotype.
	 */
	public String getCarAuto(String id) {
		List<CarRentalAutoTypeBean> autotype = CarRentalMgr.shareInstance().carRentalBean.autotype;
		for (int i = 0; i < autotype.size(); i++) {
			if (id.equals(autotype.get(i).item_id)) {
				return autotype.get(i).item_name;
			}
		}
		return "";
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildTypeCount() {
		return 3;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts exact car_code matches. getChildView builds its rows by the same exact match and skips
		// child indexes beyond that list.
		return groupsList != null && vechilesList != null ? getSupplyNum(groupsList.get(groupPosition).car_code) : 0;
	}

	/**
	 * For example, offers with codes A, B, A and carCode A give 2. carCode must not be null when
	 * vechilesList has entries.
	 */
	public int getSupplyNum(String carCode) {
		int num = 0;
		if (vechilesList != null) {
			for (int i = 0; i < vechilesList.size(); i++) {
				if (carCode.equals(vechilesList.get(i).car_code)) {
					num++;
				}
			}
		}
		return num;
	}

	/**
	 * Rebuilds one list per group, in group order, so searchVechilesList.get(i) belongs to group
	 * i. Matching is by exact car_code, as in getSupplyNum.
	 */
	public void getCarRentalVechile() {
		// Clearing first means repeated calls replace the lists rather than appending duplicates.
		searchVechilesList.clear();
		List<CarRentalVechileBean> veList;
		// getGroupCount treats a null groupsList as zero groups; with groups present, vechilesList
		// must not be null.
		for (int i = 0; i < getGroupCount(); i++) {
			veList = new ArrayList<CarRentalVechileBean>();

			String text = groupsList.get(i).car_code;
			for (CarRentalVechileBean bean : vechilesList) {
				if (text.equals(bean.car_code)) {
					veList.add(bean);
				}
			}
			searchVechilesList.add(veList);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Rebuilding here means each bind sees the lists most recently given to setDataList.
		getCarRentalVechile();
		// This fresh holder is only used for a newly inflated row; a recycled row replaces it with
		// its tagged holder.
		ChildSupplyHolder holder = new ChildSupplyHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_car_type_child, null);
			holder.llCarSupply = (LinearLayout) convertView.findViewById(R.id.llCarSupply);
			holder.ivSupplyLogo = (ImageView) convertView.findViewById(R.id.ivSupplyLogo);
			holder.tvSupplyPath = (TextView) convertView.findViewById(R.id.tvSupplyPath);
			holder.tvSupplyPick = (TextView) convertView.findViewById(R.id.tvSupplyPick);
			holder.tvCarPrice = (TextView) convertView.findViewById(R.id.tvCarPrice);
			holder.tvCarPayname = (TextView) convertView.findViewById(R.id.tvCarPayname);
			convertView.setTag(holder);
		} else {
			holder = (ChildSupplyHolder) convertView.getTag();
		}

		// The index check keeps an out-of-range child from throwing; such a row keeps whatever the
		// recycled view last showed.
		if (CollectionUtils.isNotEmpty(searchVechilesList) && childPosition < searchVechilesList.get(groupPosition).size() && searchVechilesList.size() > 0) {
			if (StringUtils.isNotEmpty(searchVechilesList.get(groupPosition).get(childPosition).supply_logo) && !searchVechilesList.get(groupPosition).get(childPosition).supply_logo.equals(holder.ivSupplyLogo.getTag())) {
				holder.ivSupplyLogo.setTag(searchVechilesList.get(groupPosition).get(childPosition).supply_logo);
				ImageLoader.getInstance().displayImage(searchVechilesList.get(groupPosition).get(childPosition).supply_logo, holder.ivSupplyLogo, DataMgr.options);
			}
			holder.tvSupplyPath.setText(searchVechilesList.get(groupPosition).get(childPosition).supply_path);
			holder.tvSupplyPick.setText(searchVechilesList.get(groupPosition).get(childPosition).supply_pick);
			// The price is wrapped in a fixed prefix and suffix around car_price.
			holder.tvCarPrice.setText("\u00A5" + searchVechilesList.get(groupPosition).get(childPosition).car_price + "/\u5929");
			// Shows only the first payment name, so car_payname must hold at least one entry.
			holder.tvCarPayname.setText(searchVechilesList.get(groupPosition).get(childPosition).car_payname.get(0).toString());
			// The listener is replaced on each bind, so it captures the positions this row now
			// shows.
			holder.llCarSupply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("--groupPosition--" + groupPosition + "--childPosition--" + childPosition);
					// The offer is read again at click time from searchVechilesList, which a later
					// bind may have rebuilt.
					String carId = searchVechilesList.get(groupPosition).get(childPosition).car_id;
					String car_price = searchVechilesList.get(groupPosition).get(childPosition).car_price;
					Bundle bundle = new Bundle();
					bundle.putString("carId", carId);
					bundle.putString("carPrice", car_price);
					// The next screen receives the offer under the keys "carId" and "carPrice".
					UIHelper.startActivity(context, CarRentalInfoActivity.class, bundle);
				}
			});
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class GroupCarTypeHolder {
		ImageView ivCarImg;
		TextView tvCarTypeName;
		TextView tvCarInfo;
	}

	static class ChildSupplyHolder {
		ImageView ivSupplyLogo;
		TextView tvSupplyPath;
		TextView tvSupplyPick;
		TextView tvCarPrice;
		TextView tvCarPayname;
		LinearLayout llCarSupply;
	}
}
