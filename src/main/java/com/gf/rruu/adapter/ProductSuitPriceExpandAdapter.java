/*
 * Drives an expandable list for choosing product packages and quantities. Group 0 shows the start
 * date, or a start–end range. Each entry in dataBean.prices gets its own group, and a final
 * summary group is added when dataBean.select has items. Each price group expands to one child
 * with a type tag row, a sub-type tag row and minus/plus buttons. Clicks change the t_selected and
 * t_buy_count fields of the shared dataBean beans in place, then call notifyDataSetChanged so
 * every view rebinds from those flags. The optional DataChangedListener is fired after each group
 * bind and after each change.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.ProductSuitBean;
import com.gf.rruu.bean.ProductSuitBean.ProductSuitDetailBean;
import com.gf.rruu.bean.ProductSuitBean.ProductSuitPriceBean;
import com.gf.rruu.bean.ProductSuitBean.ProductSuitPriceTypeBean;
import com.gf.rruu.mgr.ProductOrderMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.third.view.tag.ProductSuitTagListView;
import com.third.view.tag.Tag;
import com.third.view.tag.TagView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Group positions map to content by offset: position 0 is the date header, position p between the
 * first and the summary group reads dataBean.prices.get(p - 1), and the summary group, when
 * present, is always last.
 */
public class ProductSuitPriceExpandAdapter extends BaseExpandableListAdapter {
	private ProductSuitBean dataBean;
	private Context context;
	/**
	 * Starts at 1 for the date header; the constructor adds one per price entry plus one for a
	 * non-empty select list, e.g. 3 prices and a select list give 1 + 3 + 1 = 5 groups.
	 */
	private int groupCount = 1;
	private String typeId;
	private ProductOrderMgr mgr;
	/**
	 * Day count compared against each detail's end_day, both to pick a detail when typeId is "20"
	 * and to block type choices that cannot cover it.
	 */
	private long mdays;
	private boolean isFromKill;

	public ProductSuitPriceExpandAdapter(Context context,
			ProductSuitBean dataBean, String typeId, long days,
			boolean isFromKill) {
		this.context = context;
		this.dataBean = dataBean;
		this.typeId = typeId;
		this.mdays = days;
		this.isFromKill = isFromKill;
		// Shared order manager whose startDate and endDate strings ("yyyy-MM-dd") feed the date
		// header.
		mgr = ProductOrderMgr.shareInstance();
		if (CollectionUtils.isNotEmpty(dataBean.prices))
			groupCount += dataBean.prices.size();

		// The count is fixed here, so later changes to dataBean.prices or dataBean.select are not
		// reflected in getGroupCount.
		if (dataBean.select != null
				&& CollectionUtils.isNotEmpty(dataBean.select.list))
			groupCount++;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Only price groups have a child. Group 0 has none, and the last group has one only when
		// it is a price group rather than the summary group. With 5 groups including a summary,
		// groups 1–3 return 1 and groups 0 and 4 return 0.
		if (groupPosition > 0 && groupPosition < groupCount - 1)
			return 1;

		else if (groupPosition > 0 && groupPosition == groupCount - 1
				&& !(dataBean.select != null && !CollectionUtils
						.isEmpty(dataBean.select.list)))
			return 1;

		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return 0;
	}

	@Override
	public int getGroupCount() {
		return groupCount;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are the raw positions from getGroupId and getChildId; this stays valid only because
		// the group layout is fixed once the adapter is built.
		return true;
	}

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Each group type inflates its own layout; getGroupTypeCount lets the list recycle
		// convertView only among groups of the same type, so the tag casts below match.
		int type = getGroupType(groupPosition);

		if (type == GroupType.ChooseDate) {
			GroupDateHolder holder;

			// The date text is written only when the header is first inflated; a recycled header
			// keeps the text from that first bind.
			if (convertView == null) {
				holder = new GroupDateHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_product_suit_choose_date, null);
				holder.tvDateValue = (TextView) convertView
						.findViewById(R.id.tvDateValue);
				holder.tvDate = (TextView) convertView
						.findViewById(R.id.tvDate);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");
				String text = "";
				try {
					// On a parse failure the stack trace is printed and the value view keeps its
					// layout text; for the range case the start part is then "".
					Date date = simpleDateFormat.parse(mgr.startDate);
					SimpleDateFormat s = new SimpleDateFormat("yyyy年M月d日");
					text = s.format(date);
					holder.tvDateValue.setText(text);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// For typeId "20" the label is replaced and the value becomes start and end joined
				// by "-", both in the "yyyy年M月d日" pattern.
				if (typeId.equals("20")) {
					holder.tvDate.setText("起止日期");
					try {
						Date date = simpleDateFormat.parse(mgr.endDate);
						SimpleDateFormat s = new SimpleDateFormat("yyyy年M月d日");
						String endtext = s.format(date);
						holder.tvDateValue.setText(text + "-" + endtext);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				convertView.setTag(holder);

			} else {
				holder = (GroupDateHolder) convertView.getTag();

			}

		} else if (type == GroupType.SuitPrice) {
			GroupSuitPriceHolder holder;

			if (convertView == null) {
				holder = new GroupSuitPriceHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_product_suit_price_type, null);
				holder.tvPriceType = (TextView) convertView
						.findViewById(R.id.tvPriceType);
				holder.tvSuitCount = (TextView) convertView
						.findViewById(R.id.tvSuitCount);
				holder.tvSuitPrice = (TextView) convertView
						.findViewById(R.id.tvSuitPrice);
				holder.tvPriceMemo = (TextView) convertView
						.findViewById(R.id.tvPriceMemo);
				holder.ivArrow = (ImageView) convertView
						.findViewById(R.id.ivArrow);

				convertView.setTag(holder);
			} else {
				holder = (GroupSuitPriceHolder) convertView.getTag();
			}

			// The arrow tracks the expanded state on every bind, including recycled views.
			if (isExpanded)
				holder.ivArrow.setImageResource(R.drawable.ty_xiangshang);
			else
				holder.ivArrow.setImageResource(R.drawable.ty_xiangxia);

			// Minus 1 because group 0 is the date header, so group 1 reads prices[0].
			ProductSuitPriceBean bean = dataBean.prices.get(groupPosition - 1);
			holder.tvPriceType.setText(bean.type_name);
			if (StringUtils.isNotEmpty(bean.type_memo))
				holder.tvPriceMemo.setText("(" + bean.type_memo + ")");
			else
				holder.tvPriceMemo.setText("");

			ProductSuitPriceTypeBean _selecetedProductSuitPriceType = null;
			// The first type with t_selected decides the price shown; any later selected types are
			// ignored.
			for (ProductSuitPriceTypeBean _bean : bean.type_list) {
				if (_bean.t_selected) {
					_selecetedProductSuitPriceType = _bean;
					break;
				}
			}

			if (_selecetedProductSuitPriceType != null) {
				List<ProductSuitDetailBean> list2 = _selecetedProductSuitPriceType.suit_list;
				ProductSuitDetailBean _selectedProductSuitDetailBean = null;
				if (CollectionUtils.isNotEmpty(list2)) {
					// Outside typeId "20" the shown detail is the flagged one. With "20" it is
					// chosen by day range through getDayType, whatever the flags say.
					if (!typeId.equals("20")) {
						for (ProductSuitDetailBean b : list2) {
							if (b.t_selected) {
								_selectedProductSuitDetailBean = b;
								break;
							}
						}
					} else {
						int num = getDayType(mdays, list2);
						if (list2.size() > num)
							_selectedProductSuitDetailBean = list2.get(num);
						else
							_selectedProductSuitDetailBean = list2.get(0);
					}
				}

				if (_selectedProductSuitDetailBean != null) {
					// Nothing is shown until the count is above 0. A spike detail (IsSpike "1")
					// shows Sekill_Price only when exactly one is bought; with 2 or more, or for a
					// non-spike detail, it shows now_price. The count appears as e.g. "X2".
					if (bean.t_buy_count > 0) {
						if (_selectedProductSuitDetailBean.IsSpike.equals("1")) {
							if (bean.t_buy_count > 1) {
								holder.tvSuitPrice.setText("¥"
										+ _selectedProductSuitDetailBean.now_price);
							} else {
								holder.tvSuitPrice.setText("¥"
										+ _selectedProductSuitDetailBean.Sekill_Price);
							}
						} else {
							holder.tvSuitPrice.setText("¥"
									+ _selectedProductSuitDetailBean.now_price);
						}
						holder.tvSuitCount.setText("X" + bean.t_buy_count);
					} else {
						holder.tvSuitPrice.setText("");
						holder.tvSuitCount.setText("");
					}
				} else {
					holder.tvSuitPrice.setText("");
					holder.tvSuitCount.setText("");
				}
			} else {
				holder.tvSuitPrice.setText("");
				holder.tvSuitCount.setText("");
			}
		} else if (type == GroupType.SpecialSelection) {
			GroupSpecialHolder holder;
			if (convertView == null) {
				holder = new GroupSpecialHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_product_suit_special, null);
				holder.tvHint = (TextView) convertView
						.findViewById(R.id.tvHint);
				holder.tvSpecialValue = (TextView) convertView
						.findViewById(R.id.tvSpecialValue);

				convertView.setTag(holder);
			} else {
				holder = (GroupSpecialHolder) convertView.getTag();
			}

			// The percent text is coloured by locating it with indexOf. For percent 30 the target
			// is "30%" and the span covers those three characters.
			String strTarget = dataBean.select.percent + "%";
			String text = "购买此商品的" + strTarget + "用户同时会购买";
			int index = text.indexOf(strTarget);

			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			ForegroundColorSpan greenSpan = new ForegroundColorSpan(context
					.getResources().getColor(R.color.orange_red));
			builder.setSpan(greenSpan, index, index + strTarget.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tvHint.setText(builder);

			StringBuffer sb = new StringBuffer();
			// Lists only the items with a positive count, joined by ", ", e.g. "A X2, B X1"; items
			// with count 0 are left out.
			for (ProductSuitDetailBean bean : dataBean.select.list) {
				if (bean.t_buy_count > 0) {
					if (sb.length() > 0)
						sb.append(", ");

					sb.append(bean.norm_name + " X" + bean.t_buy_count);
				}
			}

			holder.tvSpecialValue.setText(sb.toString());
		}

		// Fires on every group bind, not only after a user change, so the listener can be called
		// repeatedly during scrolling or layout.
		if (mDataChangedListener != null)
			mDataChangedListener.onDataChanged();

		return convertView;
	}

	/**
	 * Returns the index of the first detail whose end_day is at least days, skipping entries that
	 * do not parse. With end_days [3, 7, 30], days 5 gives 1, while days 40 matches nothing and
	 * gives 0.
	 */
	private int getDayType(long days, List<ProductSuitDetailBean> list) {
		for (int i = 0; i < list.size(); i++) {
			try {
				long end_day = Long.parseLong(list.get(i).end_day);

				if (days <= end_day) {
					return i;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildSuitPriceHolder holder;

		if (convertView == null) {
			holder = new ChildSuitPriceHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_product_suit_type_child, null);
			holder.tagSuitType = (ProductSuitTagListView) convertView
					.findViewById(R.id.tagSuitType);
			holder.tvBuyNumber = (TextView) convertView
					.findViewById(R.id.tvBuyNumber);

			holder.ivSubtract = (ImageView) convertView
					.findViewById(R.id.ivSubtract);
			holder.ivAdd = (ImageView) convertView.findViewById(R.id.ivAdd);
			holder.tagSuitTypeSub = (ProductSuitTagListView) convertView
					.findViewById(R.id.tagSuitTypeSub);
			holder.tvTypeSubTitle = (TextView) convertView
					.findViewById(R.id.tvTypeSubTitle);
			holder.llTypeSubContainer = (LinearLayout) convertView
					.findViewById(R.id.llTypeSubContainer);

			convertView.setTag(holder);
		} else {
			holder = (ChildSuitPriceHolder) convertView.getTag();
		}

		// Final so the click listeners below can change these same beans; the listeners mutate
		// dataBean directly.
		final List<ProductSuitPriceTypeBean> list = dataBean.prices.get(
				groupPosition - 1).type_list;
		// With a null type list, the child view is returned without rebinding its tags, count or
		// click listeners.
		if (list == null)
			return convertView;

		ProductSuitPriceTypeBean _selectedProductSuitPriceTypeBean = null;

		// 套餐类型
		int i;
		List<Tag> mTags = new ArrayList<Tag>();
		// Types with an empty suit_list get no tag. Each tag id is the type's index in list, so
		// ids can skip values but always index list in the click handlers.
		for (i = 0; i < list.size(); i++) {
			if (!CollectionUtils.isEmpty(list.get(i).suit_list)) {
				// A type tag is enabled when at least one of its details has enable equal to "1".
				boolean enable = false;
				for (ProductSuitDetailBean b : list.get(i).suit_list) {
					if (StringUtils.isNotEmpty(b.enable)
							&& b.enable.equals("1")) {
						enable = true;
						break;
					}
				}

				Tag tag = new Tag();
				tag.setId(i);
				tag.setChecked(list.get(i).t_selected);
				tag.setTitle(list.get(i).suit_name);
				tag.setEnable(enable);
				mTags.add(tag);

				if (list.get(i).t_selected) {
					_selectedProductSuitPriceTypeBean = list.get(i);
				}
			}
		}
		holder.tagSuitType.setTags(mTags);

		// The sub-type row is shown only when the selected type has details and a non-blank
		// suit_title; otherwise the container is hidden.
		if (_selectedProductSuitPriceTypeBean != null
				&& CollectionUtils.isNotEmpty(_selectedProductSuitPriceTypeBean.suit_list)
				&& StringUtils.isNotEmpty(_selectedProductSuitPriceTypeBean.suit_title.trim())) {
			// 套餐子类
			holder.tvTypeSubTitle.setText(_selectedProductSuitPriceTypeBean.suit_title);
			List<ProductSuitDetailBean> list2 = _selectedProductSuitPriceTypeBean.suit_list;

			List<Tag> mTags2 = new ArrayList<Tag>();

			for (i = 0; i < list2.size(); i++) {
				// Details with a blank norm_name get no tag. Ids again use the index in suit_list,
				// and if every name is blank the container is hidden.
				if (StringUtils.isNotEmpty(list2.get(i).norm_name.trim())) {
					Tag tag = new Tag();
					tag.setId(i);
					tag.setChecked(list2.get(i).t_selected);
					tag.setTitle(list2.get(i).norm_name);
					tag.setEnable(list2.get(i).enable != null && list2.get(i).enable.equals("1"));
					mTags2.add(tag);
				}
			}
			holder.tagSuitTypeSub.setTags(mTags2);

			if (mTags2.size() > 0)
				holder.llTypeSubContainer.setVisibility(View.VISIBLE);
			else
				holder.llTypeSubContainer.setVisibility(View.GONE);
		} else {
			holder.llTypeSubContainer.setVisibility(View.GONE);
		}

		holder.tagSuitType
				.setOnTagClickListener(new ProductSuitTagListView.OnTagClickListener() {
					@Override
					public void onTagClick(TagView tagView, Tag tag) {
						int id = tag.getId();
						// A disabled tag only shows a toast and leaves the selection unchanged.
						if (!tag.isEnable()) {
							ToastUtils.show(context, "该套餐已售罄", true);
						} else {
							//判断是否超过当前套餐所能保障的时间
							List<ProductSuitDetailBean> mlist = list.get(id).suit_list;
							if (CollectionUtils.isNotEmpty(mlist)) {
								try {
								// Blocks a type whose longest end_day is shorter than mdays. With
								// end_days [7, 30] and mdays 45 the toast quotes 30, and the
								// method returns before any selection changes.
								long dayTimeL = getMaxdays(mlist);
									if (mdays > dayTimeL) {
										ToastUtils.show(
												context,
												"您选择的日期超过最长可保日期，最长可保日期为" + getMaxdays(mlist)
														+ "天，请重新选择日期",
												true);
										return;
									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
							
							
							
							// Clicking the selected type deselects it and clears its details.
							// Otherwise every selected type is cleared with its details, so at
							// most one type and one detail stay selected.
							if (list.get(tag.getId()).t_selected) {
								list.get(id).t_selected = !list.get(id).t_selected;
								List<ProductSuitDetailBean> list2 = list.get(id).suit_list;
								if (CollectionUtils.isNotEmpty(list2)) {
									for (ProductSuitDetailBean bean : list2) {
										bean.t_selected = false;
									}
								}
							} else {
								for (ProductSuitPriceTypeBean bean : list) {
									if (bean.t_selected) {
										bean.t_selected = false;
										List<ProductSuitDetailBean> list2 = bean.suit_list;
										if (CollectionUtils .isNotEmpty(list2)) {
											for (ProductSuitDetailBean bean2 : list2) {
												bean2.t_selected = false;
											}
										}
									}
								}
								list.get(id).t_selected = true;
								// 套餐子类型
								List<ProductSuitDetailBean> list2 = list.get(id).suit_list;
								// The first detail is auto-selected when the user cannot pick one:
								// a blank suit_title hides the sub-type row, and an empty first
								// norm_name gets no tag.
								if (CollectionUtils.isNotEmpty(list2)
										&& StringUtils.isEmpty(list.get(id).suit_title.trim())) {
									// 在suit_title为空的时候，默认选中第一个
									list2.get(0).t_selected = true;
								} else if(CollectionUtils.isNotEmpty(list2)
										&& StringUtils.isEmpty(list2.get(0).norm_name)){
									list2.get(0).t_selected = true;
								}
							} 
							

							// Rebinding makes the group and child views read the new flags; it
							// also resets the buy count if no type is left selected (see the child
							// bind below).
							notifyDataSetChanged();
							if (mDataChangedListener != null)
								mDataChangedListener.onDataChanged();
						}
					}
				});

		holder.tagSuitTypeSub
				.setOnTagClickListener(new ProductSuitTagListView.OnTagClickListener() {
					@Override
					public void onTagClick(TagView tagView, Tag tag) {
						int id = tag.getId();
						if (!tag.isEnable()) {
							ToastUtils.show(context, "该套餐已售罄", true);
						} else {
							// Sub-type tags belong to the first selected type, so the tag id
							// indexes that type's suit_list. Clicking a selected detail clears it;
							// clicking another clears the rest and selects only it.
							for (int i = 0; i < list.size(); i++) {
								ProductSuitPriceTypeBean b = list.get(i);

								if (b.t_selected) {
									List<ProductSuitDetailBean> list2 = b.suit_list;
									
									
									if (list2.get(tag.getId()).t_selected) {
										list2.get(id).t_selected = false;
									} else {
										for(ProductSuitDetailBean bean : list2) {
											if(bean.t_selected) bean.t_selected = false;
										}

										list2.get(id).t_selected = true;
									}

									notifyDataSetChanged();
									if (mDataChangedListener != null)
										mDataChangedListener.onDataChanged();

									break;
								}
							}
						}
					}
				});

		holder.ivSubtract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both buttons need a selected type and a selected detail. warning holds the
				// selected type's suit_title so the toast can name the missing choice.
				boolean haveType=false;
				boolean haveSel=false;
				String warning = "";
				for(int i = 0;i < dataBean.prices.get(groupPosition-1).type_list.size(); i++){
					if(dataBean.prices.get(groupPosition-1).type_list.get(i).t_selected){
						haveType=true;
						warning = dataBean.prices.get(groupPosition-1).type_list.get(i).suit_title;
						for(int j = 0;j < dataBean.prices.get(groupPosition-1).type_list.get(i).suit_list.size(); j++){
							if(dataBean.prices.get(groupPosition-1).type_list.get(i).suit_list.get(j).t_selected){
								haveSel=true;
							}
						}
					}
				}
				if(haveType && haveSel){
					// The count never goes below 0; at 0 a click does nothing and fires no
					// notification.
					if (dataBean.prices.get(groupPosition-1).t_buy_count > 0) {
						dataBean.prices.get(groupPosition-1).t_buy_count--;
						notifyDataSetChanged();
						if (mDataChangedListener != null)
							mDataChangedListener.onDataChanged();
					}
				}else if(!haveType){
					ToastUtils.show(context, "请选择 套餐类型", true);
				}else if(!haveSel){
					ToastUtils.show(context, "请选择 " + warning, true);
				}
			}
		});

		holder.ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean haveType=false;
				boolean haveSel=false;
				String warning = "";
				for(int i = 0;i < dataBean.prices.get(groupPosition-1).type_list.size(); i++){
					if(dataBean.prices.get(groupPosition-1).type_list.get(i).t_selected){
						haveType=true;
						warning = dataBean.prices.get(groupPosition-1).type_list.get(i).suit_title;
						for(int j = 0;j < dataBean.prices.get(groupPosition-1).type_list.get(i).suit_list.size(); j++){
							if(dataBean.prices.get(groupPosition-1).type_list.get(i).suit_list.get(j).t_selected){
								haveSel=true;
							}
						}
					}
				}
				if(haveType && haveSel){
					// Adding has no upper bound in this adapter.
					dataBean.prices.get(groupPosition-1).t_buy_count++;
					notifyDataSetChanged();
					if (mDataChangedListener != null)
						mDataChangedListener.onDataChanged();
				}else if(!haveType){
					ToastUtils.show(context, "请选择 套餐类型", true);
				}else if(!haveSel){
					ToastUtils.show(context, "请选择 " + warning, true);
				}
			}
		});

		// Button icons follow the selection. Both stay in the inactive state until a detail is
		// chosen, and minus turns active only once the count is above 0.
		ProductSuitPriceTypeBean _selecetedProductSuitPriceType = null;
		for (ProductSuitPriceTypeBean _bean : list) {
			if (_bean.t_selected) {
				_selecetedProductSuitPriceType = _bean;
				break;
			}
		}

		if (_selecetedProductSuitPriceType != null) {
			boolean haveSelected = false;
			List<ProductSuitDetailBean> list2 = _selecetedProductSuitPriceType.suit_list;
			if (CollectionUtils.isNotEmpty(list2)) {
				for (ProductSuitDetailBean bean : list2) {
					if (bean.t_selected) {
						haveSelected = true;
						break;
					}
				}
			}
			if (haveSelected) {
				if (dataBean.prices.get(groupPosition-1).t_buy_count > 0) {
					holder.ivSubtract.setImageResource(R.drawable.ty_jian);
				} else
					holder.ivSubtract.setImageResource(R.drawable.ty_jian_2);
				holder.ivAdd.setImageResource(R.drawable.ty_add);
			} else {
				holder.ivSubtract.setImageResource(R.drawable.ty_jian_2);
				holder.ivAdd.setImageResource(R.drawable.ty_add_2);
			}
		} else {
			holder.ivSubtract.setImageResource(R.drawable.ty_jian_2);
			holder.ivAdd.setImageResource(R.drawable.ty_add_2);
			// Done during binding: when a type is deselected, the next rebind resets this group's
			// count to 0.
			dataBean.prices.get(groupPosition-1).t_buy_count = 0;
		}

		holder.tvBuyNumber.setText(dataBean.prices.get(groupPosition-1).t_buy_count + "");

		return convertView;
	}

	/**
	 * Returns the largest end_day that parses. With ["7", "abc", "30"] it returns 30; if none
	 * parse, Collections.max throws on the empty list, which is caught, and 0 is returned.
	 */
	private long getMaxdays(List<ProductSuitDetailBean> list) {
		List<Long> mlist = new ArrayList<Long>();
		for (int i = 0; i < list.size(); i++) {
			try {
				mlist.add(Long.parseLong(list.get(i).end_day));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		long max = 0;
		try {
			max = Collections.max(mlist);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return max;
	}

	/**
	 * getGroupType returns these values or 0, so getGroupTypeCount returns 4 to keep every
	 * returned type inside 0 to count - 1, as the list view needs.
	 */
	private interface GroupType {
		int ChooseDate = 1;
		int SuitPrice = 2;
		int SpecialSelection = 3;
	}

	/**
	 * There is a single child layout; its type 1 stays below getChildTypeCount's 2.
	 */
	private interface ChildType {
		int SuitPrice = 1;
	}

	static class GroupDateHolder {
		TextView tvDateValue;
		TextView tvDate;
	}

	static class GroupSuitPriceHolder {
		TextView tvPriceType;
		TextView tvSuitCount;
		TextView tvSuitPrice;
		TextView tvPriceMemo;
		ImageView ivArrow;
	}

	static class GroupSpecialHolder {
		TextView tvHint;
		TextView tvSpecialValue;
	}

	static class ChildSuitPriceHolder {
		ProductSuitTagListView tagSuitType;
		TextView tvBuyNumber;
		ImageView ivSubtract, ivAdd;
		TextView tvTypeSubTitle;
		ProductSuitTagListView tagSuitTypeSub;
		LinearLayout llTypeSubContainer;
	}

	@Override
	public int getGroupType(int groupPosition) {
		// Checked in order: position 0 is the date; the last position is the summary only when a
		// select list exists; any other position is a price group if prices is non-empty, else 0.
		if (groupPosition == 0)
			return GroupType.ChooseDate;
		else if (groupPosition == groupCount - 1
				&& (dataBean.select != null && CollectionUtils
						.isNotEmpty(dataBean.select.list)))
			return GroupType.SpecialSelection;
		else if (CollectionUtils.isNotEmpty(dataBean.prices))
			return GroupType.SuitPrice;

		return 0;
	}

	@Override
	public int getGroupTypeCount() {
		return 4;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return ChildType.SuitPrice;
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	/**
	 * Set by the owner of the adapter; null means no notifications. It is called after group binds
	 * and after each selection or count change.
	 */
	public DataChangedListener mDataChangedListener;

	public interface DataChangedListener {
		public void onDataChanged();
	}

}
