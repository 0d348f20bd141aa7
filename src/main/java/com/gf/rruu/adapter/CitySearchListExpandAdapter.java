/*
 * Shows city search results as three fixed sections (travel places, city guides and products),
 * each a header followed by at most two item rows and, when more items exist, a "see more" footer
 * row. Group and child view types are computed from position alone. getChildrenCount caps each
 * section's count so getChildView switches to the footer after the second item instead of reading
 * further into the list. Item rows read poi_list or good_list from the shared CitySearchListBean,
 * and the guide section has no rows. Tapping a footer hands the section's full list to a "more"
 * activity through a Bundle.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.ViewPoiMoreActivity;
import com.gf.rruu.activity.ViewProductMoreActivity;
import com.gf.rruu.bean.CitySearchListBean;
import com.gf.rruu.bean.CitySearchListItemBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

/**
 * 描述：城市搜索结果列表
 */
public class CitySearchListExpandAdapter extends BaseExpandableListAdapter {

	/**
	 * Rows shown per section before the footer; getChildrenCount turns any larger list size into
	 * Max_Count + 1 so the extra slot becomes the footer.
	 */
	private final int Max_Count = 2;
	private Context context; // 环境变量
	/**
	 * Holds the poi_list and good_list read on every count and bind; the adapter keeps this
	 * reference and never replaces it.
	 */
	private CitySearchListBean dataBean;

	// 一级列表索引
	private interface GroupIndex {
		/**
		 * Group positions double as section identity: getGroupCount returns 3, so positions 0 to 2
		 * map one to one onto these constants.
		 */
		int POI = 0; // 旅行地
		int Raiders = 1; // 攻略
		int Product = 2; // 产品
	}

	// 一级列表类型
	private interface GroupType {
		/**
		 * Positions 0 to 2 always yield Head, so Empty is only the fallback for a position outside
		 * the three sections.
		 */
		int Empty = 0;
		int Head = 1;
	}

	// 二级列表类型
	private interface ChildType {
		/**
		 * Footer is chosen before the group is looked at, so any child at index Max_Count or
		 * beyond is a footer whatever its section.
		 */
		int Empty = 0;
		int POI = 1;
		int Raiders = 2;
		int Product = 3;
		int Footer = 4;
	}

	public CitySearchListExpandAdapter(Context context, CitySearchListBean dataBean) {
		this.context = context;
		this.dataBean = dataBean;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns a placeholder; rows are bound from dataBean by position, not from this object.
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
		// Ids are the raw positions, which stay stable because the three sections are fixed and
		// never reorder.
		return true;
	}

	@Override
	public int getGroupType(int groupPosition) {
		int viewType = GroupType.Empty;
		if (groupPosition == GroupIndex.POI || groupPosition == GroupIndex.Raiders || groupPosition == GroupIndex.Product) {
			viewType = GroupType.Head;
		}
		return viewType;
	}

	@Override
	public int getGroupTypeCount() {
		// The list requires every returned group type to be below this count; 3 covers the values
		// 0 and 1 that getGroupType returns.
		return 3;
	}

	@Override
	public int getGroupCount() {
		return 3;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Recycled views carry their holder in the tag, so Head and Empty rows are kept in
		// separate recycling pools by type and the tag cast matches.
		int type = getGroupType(groupPosition);
		if (type == GroupType.Head) {
			GroupHeadHolder holder = null;
			if (convertView == null) {
				holder = new GroupHeadHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_city_search_section_head, null);
				holder.tvHeadTitle = (TextView) convertView.findViewById(R.id.tvHeadTitle);
				convertView.setTag(holder);
			} else {
				holder = (GroupHeadHolder) convertView.getTag();
			}
			if (groupPosition == GroupIndex.POI) {
				holder.tvHeadTitle.setText("旅行地");
			} else if (groupPosition == GroupIndex.Raiders) {
				holder.tvHeadTitle.setText("城市攻略");
			} else if (groupPosition == GroupIndex.Product) {
				holder.tvHeadTitle.setText("产品");
			}
		} else {
			if (convertView == null) {
				GroupEmptyHolder holder = new GroupEmptyHolder();
				// A bare View gives positions with no section a non-null row.
				convertView = new View(context);
				convertView.setTag(holder);
			} else {
				GroupEmptyHolder holder = (GroupEmptyHolder) convertView.getTag();
			}
		}
		return convertView;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		int viewType = ChildType.Empty;
		// Example: with five places, children 0 and 1 are POI rows and child 2 (equal to
		// Max_Count) is the footer.
		if (childPosition >= Max_Count) {
			viewType = ChildType.Footer;
		} else if (groupPosition == GroupIndex.POI) {
			viewType = ChildType.POI;
		} else if (groupPosition == GroupIndex.Raiders) {
			viewType = ChildType.Raiders;
		} else if (groupPosition == GroupIndex.Product) {
			viewType = ChildType.Product;
		}
		return viewType;
	}

	@Override
	public int getChildTypeCount() {
		// Six slots cover the child type values 0 to 4 that getChildType can return.
		return 6;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Example: a poi_list of 5 items gives 5 > 2, so the count becomes 3 (two rows plus the
		// footer); a list of 2 stays 2 with no footer; a null list gives 0.
		int count = 0;
		if (groupPosition == GroupIndex.POI) {
			if (dataBean.poi_list != null) {
				count += dataBean.poi_list.size();
			}
			if (count > Max_Count) {
				count = Max_Count + 1;
			}
		} else if (groupPosition == GroupIndex.Raiders) {

		} else if (groupPosition == GroupIndex.Product) {
			if (dataBean.good_list != null) {
				count += dataBean.good_list.size();
			}
			if (count > Max_Count) {
				count = Max_Count + 1;
			}
		}
		// The guide section reports zero children, so no rows or footer are requested for it.
		return count;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
		int type = getChildType(groupPosition, childPosition);
		if (type == ChildType.POI) {
			ChildPOIHolder holder = null;
			if (convertView == null) {
				holder = new ChildPOIHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_city_search_poi, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
				holder.bottomLine = convertView.findViewById(R.id.bottomLine);
				holder.llRatingBar = (LinearLayout) convertView.findViewById(R.id.llRatingBar);
				// Five star ImageViews are added once per inflated row and reused on every rebind;
				// each is 11 dp turned into pixels and rounded, e.g. density 2.0 gives (int) 22.5
				// = 22 px.
				for (int i = 0; i < 5; i++) {
					ImageView iv = new ImageView(context);
					iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) (11 * DataMgr.screenDensity + 0.5),
							(int) (11 * DataMgr.screenDensity + 0.5));
					iv.setLayoutParams(p);
					holder.llRatingBar.addView(iv);
				}
				convertView.setTag(holder);
			} else {
				holder = (ChildPOIHolder) convertView.getTag();
			}
			// childPosition is below Max_Count here because higher positions are typed as Footer,
			// so the index stays inside the list.
			final CitySearchListItemBean bean = dataBean.poi_list.get(childPosition);
			holder.tvTitle.setText(bean.Title);
			if (CollectionUtils.isNotEmpty(bean.Image)) {
				ImageLoader.getInstance().displayImage(bean.Image.get(0), holder.ivPicture, DataMgr.options);
			} else {
				// Passing null still goes through ImageLoader, so a recycled ImageView is rebound
				// instead of keeping the previous row's picture.
				ImageLoader.getInstance().displayImage(null, holder.ivPicture, DataMgr.options);
			}
			// The separator is hidden only when this row is the list's last item, i.e. for lists
			// of one or two; with more items the footer follows and the line stays visible.
			if (childPosition == dataBean.poi_list.size() - 1) {
				holder.bottomLine.setVisibility(View.GONE);
			} else {
				holder.bottomLine.setVisibility(View.VISIBLE);
			}
			// 星级
			if (Float.valueOf(bean.Score) > 0) {
				holder.llRatingBar.setVisibility(View.VISIBLE);
				// Star i gets ty_xingxing1 when Score exceeds i - 0.5, ty_xingxing3 when it only
				// exceeds i - 1, else ty_xingxing2; e.g. 3.2 gives three ty_xingxing1, one
				// ty_xingxing3 and one ty_xingxing2, while 3.6 gives four ty_xingxing1.
				// Float.valueOf throws on null or non-numeric Score text.
				for (int i = 1; i <= 5; ++i) {
					ImageView iv = (ImageView) holder.llRatingBar.getChildAt(i - 1);
					if (i - 0.5 < Float.valueOf(bean.Score)) {
						iv.setImageResource(R.drawable.ty_xingxing1);
					} else if (i - 1 < Float.valueOf(bean.Score)) {
						iv.setImageResource(R.drawable.ty_xingxing3);
					} else {
						iv.setImageResource(R.drawable.ty_xingxing2);
					}
				}
			} else {
				// INVISIBLE rather than GONE keeps the rating row's space, so unscored items keep
				// the same layout.
				holder.llRatingBar.setVisibility(View.INVISIBLE);
			}
		} else if (type == ChildType.Product) {
			ChildProductHolder holder = null;
			if (convertView == null) {
				holder = new ChildProductHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_city_search_product, null);
				holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
				holder.tvOldPrice = (TextView) convertView.findViewById(R.id.tvOldPrice);
				holder.llRatingBar = (LinearLayout) convertView.findViewById(R.id.llRatingBar);
				holder.bottomLine = convertView.findViewById(R.id.bottomLine);
				// Adds the strike-through bit to the old price's paint once at inflation; the flag
				// stays on the reused view.
				holder.tvOldPrice.getPaint().setFlags(holder.tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				for (int i = 0; i < 5; i++) {
					ImageView iv = new ImageView(context);
					iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) (11 * DataMgr.screenDensity + 0.5),
							(int) (11 * DataMgr.screenDensity + 0.5));
					iv.setLayoutParams(p);
					holder.llRatingBar.addView(iv);
				}
				convertView.setTag(holder);
			} else {
				holder = (ChildProductHolder) convertView.getTag();
			}
			final CitySearchListItemBean bean = dataBean.good_list.get(childPosition);
			holder.tvTitle.setText(bean.Title);
			if (CollectionUtils.isNotEmpty(bean.Image)) {
				ImageLoader.getInstance().displayImage(bean.Image.get(0), holder.ivPicture, DataMgr.options);
			} else {
				ImageLoader.getInstance().displayImage(null, holder.ivPicture, DataMgr.options);
			}
			// Prices are shown exactly as the bean holds them, prefixed with a ¥ sign and without
			// formatting.
			holder.tvPrice.setText("¥" + bean.NowPrice);
			holder.tvOldPrice.setText("¥" + bean.OrgPrice);
			if (childPosition == dataBean.good_list.size() - 1) {
				holder.bottomLine.setVisibility(View.GONE);
			} else {
				holder.bottomLine.setVisibility(View.VISIBLE);
			}
			// 星级
			if (Float.valueOf(bean.Score) > 0) {
				holder.llRatingBar.setVisibility(View.VISIBLE);
				for (int i = 1; i <= 5; ++i) {
					ImageView iv = (ImageView) holder.llRatingBar.getChildAt(i - 1);
					if (i - 0.5 < Float.valueOf(bean.Score)) {
						iv.setImageResource(R.drawable.ty_xingxing1);
					} else if (i - 1 < Float.valueOf(bean.Score)) {
						iv.setImageResource(R.drawable.ty_xingxing3);
					} else {
						iv.setImageResource(R.drawable.ty_xingxing2);
					}
				}
			} else {
				holder.llRatingBar.setVisibility(View.INVISIBLE);
			}
		} else if (type == ChildType.Footer) {
			ChildFooterHolder holder = null;
			if (convertView == null) {
				holder = new ChildFooterHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_city_search_section_footer, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				convertView.setTag(holder);
			} else {
				holder = (ChildFooterHolder) convertView.getTag();
			}
			if (groupPosition == GroupIndex.POI) {
				holder.tvTitle.setText("查看更多旅行地");
			} else if (groupPosition == GroupIndex.Raiders) {
				holder.tvTitle.setText("查看更多相关攻略");
			} else if (groupPosition == GroupIndex.Product) {
				holder.tvTitle.setText("查看更多相关产品");
			}
			// A new listener is set on each bind so the captured groupPosition matches the row's
			// current section; the guide branch does nothing.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (groupPosition == GroupIndex.POI) {
						Bundle b = new Bundle();
						// The whole list is passed, not just the two rows shown; the cast needs
						// the list's runtime type to be Serializable.
						b.putSerializable("data", (Serializable) dataBean.poi_list);
						UIHelper.startActivity(context, ViewPoiMoreActivity.class, b);
					} else if (groupPosition == GroupIndex.Raiders) {
					} else if (groupPosition == GroupIndex.Product) {
						Bundle b = new Bundle();
						b.putSerializable("data", (Serializable) dataBean.good_list);
						UIHelper.startActivity(context, ViewProductMoreActivity.class, b);
					}
				}
			});
		} else {
			if (convertView == null) {
				ChildEmptyHolder holder = new ChildEmptyHolder();
				convertView = new View(context);
				convertView.setTag(holder);
			} else {
				ChildEmptyHolder holder = (ChildEmptyHolder) convertView.getTag();
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 泛型头
	static class GroupHeadHolder {

		TextView tvHeadTitle;

	}

	// 空类型
	static class GroupEmptyHolder {
	}

	/**
	 * Views of a place row; llRatingBar holds the five star ImageViews added at inflation.
	 */
	static class ChildPOIHolder {

		ImageView ivPicture;
		TextView tvTitle;
		LinearLayout llRatingBar;
		View bottomLine;

	}

	/**
	 * Same views as the place row plus the current price and the struck-through old price.
	 */
	static class ChildProductHolder {

		ImageView ivPicture;
		TextView tvTitle;
		TextView tvPrice;
		TextView tvOldPrice;
		LinearLayout llRatingBar;
		View bottomLine;

	}

	static class ChildFooterHolder {

		TextView tvTitle;

	}

	static class ChildEmptyHolder {
	}

}
