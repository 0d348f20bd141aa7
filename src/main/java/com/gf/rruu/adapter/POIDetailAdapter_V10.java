/*
 * Builds the rows of a place-detail list from one POIDetailBean_V10: product rows, one
 * introduction block, one recommended-food block and user-comment rows, with the sections chosen
 * by poi_type. The constructor computes the row count and a position-to-row-type map once, from
 * the same bean. getItemViewType reads that map, and getView inflates or reuses a typed holder and
 * binds it. Product rows use the position directly as a t_product_list index, while comment rows
 * derive their index from getCount, so both depend on products coming first and comments coming
 * last. Clicks open product, list, introduction, image and comment screens through UIHelper, and
 * some also record events through DataMgr.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.CommentListActivity;
import com.gf.rruu.activity.LocalGoodListActivity_V10;
import com.gf.rruu.activity.POIDetailActivity_V10;
import com.gf.rruu.activity.POIDetailIntroduceActivity;
import com.gf.rruu.activity.ProductDetailActivity;
import com.gf.rruu.activity.ViewBigImageActivity;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.bean.CommentBean;
import com.gf.rruu.bean.DestinationBean_V10;
import com.gf.rruu.bean.LocalGoodRequestBean;
import com.gf.rruu.bean.POIDetailBean_V10;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.shape.ViewShape;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.FileUtils;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.third.view.tag.POIDetailFoodTagListView;
import com.third.view.tag.Tag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Nothing recomputes totalCount or itemTypeMap after construction, so later changes to the bean's
 * lists do not change the row count or the row types.
 */
@SuppressWarnings("unchecked")
public class POIDetailAdapter_V10 extends BaseAdapter {

	private POIDetailBean_V10 dataBean;
	private POIDetailActivity_V10 activity;
	/**
	 * Cached by calculateCount and returned by getCount; it has to equal the number of positions
	 * in itemTypeMap, or the list will ask for positions that fall outside the map.
	 */
	private int totalCount;
	/**
	 * Keys are contiguous positions starting at 0 and values are ItemType constants.
	 */
	private Map<Integer, Integer> itemTypeMap;

	/**
	 * Both precomputations run here in sequence from the same bean.
	 */
	public POIDetailAdapter_V10(POIDetailBean_V10 dataBean,
			POIDetailActivity_V10 activity) {
		this.dataBean = dataBean;
		this.activity = activity;
		calculateCount();
		// 初始化适配器数据
		initItemTypeForPosition();
	}

	/**
	 * 初始化适配器数据。表现形式为map，key是position，value为itemtype
	 */
	private void initItemTypeForPosition() {
		// Example for poi_type "2" with 2 products, a non-empty poi_alldes, non-empty foodLabels
		// and 3 comments: positions 0 and 1 are Product, 2 is Introduce, 3 is Food and 4 to 6 are
		// Comment.
		itemTypeMap = new HashMap<>();
		// Types "1" and "3" produce identical layouts; any poi_type not matched here leaves the
		// map empty.
		if (dataBean.poi_type.equals("1")) {
			int count = 0;
			int productNum = CollectionUtils.getSize(dataBean.t_product_list);
			for (int i = 0; i < productNum; i++) {
				itemTypeMap.put(i, ItemType.Product);
				count++;
			}
			if (CollectionUtils.isNotEmpty(dataBean.poi_alldes)) {
				itemTypeMap.put(count, ItemType.Introduce);
				count++;
			}
			int commentNum = CollectionUtils.getSize(dataBean.comments);
			for (int i = 0; i < commentNum; i++) {
				itemTypeMap.put(count + i, ItemType.Comment);
			}
		} else if (dataBean.poi_type.equals("3")) {
			int count = 0;
			int productNum = CollectionUtils.getSize(dataBean.t_product_list);
			for (int i = 0; i < productNum; i++) {
				itemTypeMap.put(i, ItemType.Product);
				count++;
			}
			if (CollectionUtils.isNotEmpty(dataBean.poi_alldes)) {
				itemTypeMap.put(count, ItemType.Introduce);
				count++;
			}
			int commentNum = CollectionUtils.getSize(dataBean.comments);
			for (int i = 0; i < commentNum; i++) {
				itemTypeMap.put(count + i, ItemType.Comment);
			}
		} else if (dataBean.poi_type.equals("2")) {
			// poi原点类型餐厅
			int count = 0;
			int productNum = CollectionUtils.getSize(dataBean.t_product_list);
			for (int i = 0; i < productNum; i++) {
				itemTypeMap.put(i, ItemType.Product);
				count++;
			}
			if (CollectionUtils.isNotEmpty(dataBean.poi_alldes)) {
				itemTypeMap.put(count, ItemType.Introduce);
				count++;
			}
			if (CollectionUtils.isNotEmpty(dataBean.foodLabels)) {
				itemTypeMap.put(count, ItemType.Food);
				count++;
			}
			int commentNum = CollectionUtils.getSize(dataBean.comments);
			for (int i = 0; i < commentNum; i++) {
				itemTypeMap.put(count + i, ItemType.Comment);
			}
		} else if (dataBean.poi_type.equals("4")) {
			// Type "4" gets no product rows, even when t_product_list has entries.
			int count = 0;
			if (CollectionUtils.isNotEmpty(dataBean.poi_alldes)) {
				itemTypeMap.put(count, ItemType.Introduce);
				count++;
			}
			int commentNum = CollectionUtils.getSize(dataBean.comments);
			for (int i = 0; i < commentNum; i++) {
				itemTypeMap.put(count + i, ItemType.Comment);
			}
		}
	}

	/**
	 * Mirrors initItemTypeForPosition branch for branch, adding one for each single-row section
	 * and the list size for each list section; a null bean or an unmatched poi_type gives 0 rows.
	 */
	private void calculateCount() {
		int count = 0;
		if (dataBean != null) {
			if (dataBean.poi_type.equals("1")) {
				// 1.product_list
				count += CollectionUtils.getSize(dataBean.t_product_list);
				// 2.poi_alldes
				if (CollectionUtils.isNotEmpty(dataBean.poi_alldes)) {
					count += 1;
				}
				// 3.comments
				count += CollectionUtils.getSize(dataBean.comments);
			} else if (dataBean.poi_type.equals("3")) {
				// 1.product_list
				count += CollectionUtils.getSize(dataBean.t_product_list);
				// 2.poi_alldes
				if (CollectionUtils.isNotEmpty(dataBean.poi_alldes)) {
					count += 1;
				}
				// 3.comments
				count += CollectionUtils.getSize(dataBean.comments);
			} else if (dataBean.poi_type.equals("2")) {
				// poi原点类型餐厅
				// 1.product_list
				count += CollectionUtils.getSize(dataBean.t_product_list);
				// 2.poi_alldes
				if (CollectionUtils.isNotEmpty(dataBean.poi_alldes)) {
					count += 1;
				}
				// 3.foods
				if (CollectionUtils.isNotEmpty(dataBean.foodLabels)) {
					count += 1;
				}
				// 4.comments
				count += CollectionUtils.getSize(dataBean.comments);
			} else if (dataBean.poi_type.equals("4")) {
				// 1.poi_alldes
				if (CollectionUtils.isNotEmpty(dataBean.poi_alldes)) {
					count += 1;
				}
				// 2.comments
				count += CollectionUtils.getSize(dataBean.comments);
			}
		}
		totalCount = count;
	}

	@Override
	public int getCount() {
		return totalCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// A position outside the map falls back to Empty, which getView renders as a blank View.
		return (position >= 0 && position < itemTypeMap.size()) ? itemTypeMap
				.get(position) : ItemType.Empty;
	}

	@Override
	public int getViewTypeCount() {
		// The ItemType values 0 to 4 all stay below this count, as ListView requires for every
		// type it is given.
		return 6;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type chosen here also decides which holder class is stored in the tag, so a recycled
		// view only comes back for a row of the same type.
		final int itemType = getItemViewType(position);
		if (itemType == ItemType.Product) {
			// The holder is built once per inflated row and kept as the view's tag, so recycled
			// rows skip the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.adapter_poi_detail_product_item, null);
				ProductViewHolder holder = new ProductViewHolder(convertView);
				convertView.setTag(holder);
			}
			ProductViewHolder holder = (ProductViewHolder) convertView.getTag();
			// The position can be used as the list index because product rows always occupy
			// positions 0 to n-1.
			final POIDetailBean_V10.TempProductBean bean = dataBean.t_product_list
					.get(position);
			// 设置Title
			holder.tvTitle.setText(bean.Title);
			// 设置图片
			if (StringUtils.isNotEmpty(bean.ViewImage)) {
				if (!bean.ViewImage.contains("http://")
						&& !bean.ViewImage.contains("https://")
						&& !bean.ViewImage.contains("file://")) {
					String path = FileUtils.getDiskFilesDir(activity).getPath();
					DestinationBean_V10.DestinationBournBean selectedDestination = (DestinationBean_V10.DestinationBournBean) CacheDataUtils
							.getCacheByKey("Selected_Destination_Model_V10");
					// replaceAll takes a regex, which is why the brackets are escaped.
					String fileName = bean.ViewImage.replaceAll(
							"\\[rruu_image_v10\\]", "");
					String filePath = path + "/"
							+ selectedDestination.bourn_id + "_poi/" + fileName;
					bean.ViewImage = "file://" + filePath;
				}
				ImageLoader.getInstance().displayImage(bean.ViewImage,
						holder.ivPicture, DataMgr.options);
			} else {
				// The recycled ImageView is still handed to ImageLoader with a null URI instead of
				// being left untouched, so this row's binding replaces the previous one.
				ImageLoader.getInstance().displayImage(null,
						holder.ivPicture, DataMgr.options);
			}
			// 设置价格
			holder.tvPrice.setText(bean.NowPrice);
			// 设置Score
			if (StringUtils.isNotEmpty(bean.Score.point)) {
				holder.tvScore.setText(bean.Score.point + "星");
			} else {
				holder.tvScore.setText("");
			}
			// 设置已售数量
			if (StringUtils.isNotEmpty(bean.salenum)) {
				holder.tvSaleNum.setText("已售" + bean.salenum);
			} else {
				holder.tvSaleNum.setText("");
			}
			// 设置标签
			holder.llTagContainer.removeAllViews();
			int labelCount = 0;
			// At most three labels are shown; a product with 5 labels shows its first 3.
			labelCount = CollectionUtils.getSize(bean.pro_lables) > 3 ? 3
					: CollectionUtils.getSize(bean.pro_lables);
			for (int i = 0; i < labelCount; i++) {
				// 设置基本属性
				LayoutInflater mInflater = LayoutInflater.from(activity);
				View view = mInflater.inflate(R.layout.item_product_tag, null);
				TextView tvName = (TextView) view.findViewById(R.id.tvName);
				tvName.setText(bean.pro_lables.get(i).labletxt);
				tvName.setTextSize(10f);
				// 设置背景样式
				if (bean.pro_lables.get(i).labletype.equals("1")) {
					// 蓝色标签
					tvName.setTextColor(activity.getResources().getColor(
							R.color.white));
					Drawable d = ViewShape.getRoundRectShapeDrawable(
							0xff1fcbbd, DataMgr.dip2px(2.0f));
					// View.setBackground exists only from API 16, so older devices use
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT >= 16) {
						tvName.setBackground(d);
					} else {
						tvName.setBackgroundDrawable(d);
					}
				} else if (bean.pro_lables.get(i).labletype.equals("2")) {
					// 橘色标签
					tvName.setTextColor(activity.getResources().getColor(
							R.color.yellow_ff7111));
					Drawable d = ViewShape.getRoundRectShapeDrawable(
							android.graphics.Color.WHITE, 0xffff7111, DataMgr
									.dip2px(0.5f), DataMgr.dip2px(2.0f));
					if (Build.VERSION.SDK_INT >= 16) {
						tvName.setBackground(d);
					} else {
						tvName.setBackgroundDrawable(d);
					}
				} else {
					// 灰色标签
					tvName.setTextColor(activity.getResources().getColor(
							R.color.gray_999999));
					Drawable d = ViewShape.getRoundRectShapeDrawable(
							android.graphics.Color.WHITE, 0xffdddddd, DataMgr
									.dip2px(0.5f), DataMgr.dip2px(2.0f));
					if (Build.VERSION.SDK_INT >= 16) {
						tvName.setBackground(d);
					} else {
						tvName.setBackgroundDrawable(d);
					}
				}
				holder.llTagContainer.addView(view);
			}
			// The video icon is appended after the labels and gets a 2dp left margin only when at
			// least one label comes before it.
			if (StringUtils.isNotEmpty(bean.IsHaveVideo)
					&& bean.IsHaveVideo.equals("1")) {
				ImageView ivVideo = new ImageView(activity);
				ivVideo.setScaleType(ImageView.ScaleType.FIT_XY);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						DataMgr.dip2px(17), DataMgr.dip2px(11));
				if (labelCount > 0) {
					llp.leftMargin = DataMgr.dip2px(2);
				}
				ivVideo.setLayoutParams(llp);
				ivVideo.setImageResource(R.drawable.sp);
				holder.llTagContainer.addView(ivVideo);
			}
			// 其他信息
			if (bean.IsBigSale.equals("热卖")) {
				holder.ivMark.setImageResource(R.drawable.remai_v6);
				holder.ivMark.setVisibility(View.VISIBLE);
			} else if (bean.IsBigSale.equals("特价")) {
				holder.ivMark.setImageResource(R.drawable.tajia_v6);
				holder.ivMark.setVisibility(View.VISIBLE);
			} else {
				holder.ivMark.setVisibility(View.GONE);
			}
			// 设置groupName
			if (StringUtils.isNotEmpty(bean.t_group_name)) {
				holder.tvGroupName.setText(bean.t_group_name);
				holder.tvGroupName.setVisibility(View.VISIBLE);
			} else {
				holder.tvGroupName.setVisibility(View.GONE);
			}
			// When set, a "view more" link replaces the bottom line. Clicking it opens
			// LocalGoodListActivity_V10 with a request built from this product's poi id and
			// product type, titled with its category name.
			if (bean.t_show_more) {
				// viewMore
				holder.tvViewMore.setVisibility(View.VISIBLE);
				holder.tvViewMore.setText("查看更多" + bean.t_category_name);
				holder.bottomLine.setVisibility(View.GONE);
				// The listener is reassigned on every bind, so it captures the current row's bean
				// rather than one left over from a recycled view.
				holder.tvViewMore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						LocalGoodRequestBean req = new LocalGoodRequestBean();
						req.poiid = bean.t_poi_id;
						req.booktype = bean.t_product_type;
						b.putSerializable("Product_List_Request_Parameter", req);
						b.putString("Top_Title", bean.t_category_name);
						UIHelper.startActivity(activity,
								LocalGoodListActivity_V10.class, b);
					}
				});
			} else {
				// noViewMore
				holder.tvViewMore.setVisibility(View.GONE);
				// Without a "view more" link, only the last product row hides its bottom line.
				if (position == (CollectionUtils
						.getSize(dataBean.t_product_list) - 1)) {
					holder.bottomLine.setVisibility(View.GONE);
				} else {
					holder.bottomLine.setVisibility(View.VISIBLE);
				}
			}
			// diverLine appears only under the last product row, separating the products from the
			// next section.
			if (position == (CollectionUtils.getSize(dataBean.t_product_list) - 1)) {
				holder.diverLine.setVisibility(View.VISIBLE);
			} else {
				holder.diverLine.setVisibility(View.GONE);
			}
			holder.llProductContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle mBundle=new Bundle();
					mBundle.putString("Travel_ID", bean.TravelID);
					mBundle.putString("Top_Title", bean.Title);
					UIHelper.startActivity(activity,
							ProductDetailActivity.class,mBundle);
					// The click is recorded with the place's Chinese title as its extra value.
					DataMgr.recordData("poi_product_click", "POI页－预订商品点击",
							dataBean.poi_title_cn);
				}
			});
		} else if (itemType == ItemType.Introduce) {
			IntroduceViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.adapter_poi_detail_info, null);
				holder = new IntroduceViewHolder(convertView);
				convertView.setTag(holder);
			}
			holder = (IntroduceViewHolder) convertView.getTag();
			final List<POIDetailBean_V10.POIAllDesc> dataList = dataBean.poi_alldes;
			final String title;
			// Only poi_type "1" gets the first heading; every other type gets the second.
			if (dataBean.poi_type.equals("1")) {
				title = "旅游小攻略";
			} else {
				title = "实用信息";
			}
			holder.tvGroupName.setText(title);
			// Cleared because a recycled row keeps the entries from its earlier bind.
			holder.llContainer.removeAllViews();
			if (CollectionUtils.isNotEmpty(dataList)) {
				int childCount = 0;
				// Shows at most three entries, skipping any whose title or description is blank
				// after trimming. For example, with five entries where the second is blank,
				// entries 1, 3 and 4 are shown and the loop then stops.
				for (int i = 0; i < dataList.size(); i++) {
					POIDetailBean_V10.POIAllDesc bean = dataList.get(i);
					if (!StringUtils.isNotEmpty(bean.title.trim())
							|| !StringUtils.isNotEmpty(bean.des.trim())) {
						continue;
					}
					View view = LayoutInflater.from(activity).inflate(
							R.layout.adapter_poi_detail_info_item, null);
					TextView tvName = (TextView) view.findViewById(R.id.tvName);
					TextView tvValue = (TextView) view
							.findViewById(R.id.tvValue);
					View bottomLine = view.findViewById(R.id.bottomLine);
					holder.llContainer.addView(view);
					tvName.setText(bean.title.trim());
					tvValue.setText(bean.des.trim());
					childCount += 1;
					// The separator is hidden after the third shown entry, or after the last shown
					// entry.
					if (childCount == 3 || childCount == dataList.size()) {
						bottomLine.setVisibility(View.INVISIBLE);
					} else {
						bottomLine.setVisibility(View.VISIBLE);
					}
					if (childCount >= 3) {
						break;
					}
				}
				// Whatever the loop decided, the last entry actually added has its separator
				// hidden here; this covers cases where skipped entries change the count.
				if (childCount > 0) {
					holder.llContainer.getChildAt(childCount - 1)
							.findViewById(R.id.bottomLine)
							.setVisibility(View.INVISIBLE);
				}
			}
			// "View all" passes the whole poi_alldes list, including entries skipped above. The
			// cast requires the list object to be Serializable at runtime.
			holder.tvViewAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putSerializable("data", (Serializable) dataList);
					b.putString("title", title);
					UIHelper.startActivity(activity,
							POIDetailIntroduceActivity.class, b);
					DataMgr.recordData("poi_information_all_click",
							"POI页－实用信息查看全部点击", dataBean.poi_title_cn);
				}
			});
		} else if (itemType == ItemType.Food) {
			FoodViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.adapter_poi_detail_recommend_food, null);
				holder = new FoodViewHolder(convertView);
				convertView.setTag(holder);
			}
			holder = (FoodViewHolder) convertView.getTag();
			// Each food label becomes an unchecked Tag whose id is its index in the list.
			List<String> list = dataBean.foodLabels;
			holder.tagContainer.removeAllViews();
			if (CollectionUtils.isNotEmpty(list)) {
				List<Tag> mTags = new ArrayList<Tag>();
				for (int i = 0; i < list.size(); i++) {
					Tag tag = new Tag();
					tag.setId(i);
					tag.setChecked(false);
					tag.setTitle(list.get(i));
					mTags.add(tag);
				}
				holder.tagContainer.setTags(mTags);
			}
		} else if (itemType == ItemType.Comment) {
			CommentViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.adapter_poi_detail_comment_item, null);
				holder = new CommentViewHolder(convertView);
				convertView.setTag(holder);
			}
			holder = (CommentViewHolder) convertView.getTag();
			// Comments are always the last section, so subtracting the number of rows before them
			// gives the list index. Example: 2 products, an introduction and 3 comments give 6
			// rows, and position 4 maps to 4 - (6 - 3) = 1.
			final int index = position
					- (getCount() - CollectionUtils
							.getSize(dataBean.comments));
			final CommentBean bean = dataBean.comments.get(index);
			holder.tvGroupName.setText("用户评价");
			// 头像
			if (!bean.UserFace.contains("http://")
					&& !bean.UserFace.contains("https://")
					&& !bean.UserFace.contains("file://")) {
				String path = FileUtils.getDiskFilesDir(activity).getPath();
				DestinationBean_V10.DestinationBournBean selectedDestination = (DestinationBean_V10.DestinationBournBean) CacheDataUtils
						.getCacheByKey("Selected_Destination_Model_V10");
				String fileName = bean.UserFace.replaceAll(
						"\\[rruu_image_v10\\]", "");
				String filePath = path + "/" + selectedDestination.bourn_id
						+ "_poi/" + fileName;
				bean.UserFace = "file://" + filePath;
			}
			ImageLoader.getInstance().displayImage(bean.UserFace,
					holder.ivCommentHead, DataMgr.options);
			holder.tvCommentDate.setText(bean.AddTime);
			holder.tvCommentName.setText(bean.UserName);
			holder.tvCommentContent.setText(bean.Comment.text);
			// The count shown is the server total in comments_num, not the number of comments
			// loaded.
			holder.tvViewMore.setText("查看更多评价 (" + dataBean.comments_num + ")");
			String score = bean.Score.point;
			// A score of 0 or less hides the stars with INVISIBLE, which keeps the row's layout
			// space. Each star i is full when the score exceeds i - 0.5, half when it exceeds i -
			// 1, and empty otherwise. Score 3.5 gives 3 full stars, a half star and an empty one;
			// score 3.7 gives 4 full stars and an empty one.
			if (Float.valueOf(score) > 0) {
				holder.llRatingBar.setVisibility(View.VISIBLE);
				for (int i = 1; i <= 5; i++) {
					// 0 0.5 1 1.5 2 2.5 3 3.5 4 4.5 5
					ImageView iv = (ImageView) holder.llRatingBar.getChildAt(i - 1);
					if (i - 0.5 < Float.valueOf(score)) {
						iv.setImageResource(R.drawable.ty_xingxing1);
					} else {
						if (i - 1 < Float.valueOf(score)) {
							iv.setImageResource(R.drawable.ty_xingxing3);
						} else {
							iv.setImageResource(R.drawable.ty_xingxing2);
						}
					}
				}
			} else {
				holder.llRatingBar.setVisibility(View.INVISIBLE);
			}

			// Caps the grid at four pictures and uses one column per picture.
			List<String> picList = new ArrayList<String>();
			if (CollectionUtils.getSize(bean.Comment.pics) > 4) {
				for (int i = 0; i < 4; i++) {
					picList.add(bean.Comment.pics.get(i));
				}
			} else {
				picList.addAll(bean.Comment.pics);
			}
			holder.gvComment.setNumColumns(picList.size());
			CarRentalInfoCommentImageGridViewAdapter gridViewAdapter = new CarRentalInfoCommentImageGridViewAdapter(
					activity, picList);
			holder.gvComment.setAdapter(gridViewAdapter);
			holder.gvComment
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int clickPosition, long id) {
							Bundle b = new Bundle();
							b.putString("title", bean.Comment.text);
							b.putInt("index", clickPosition);
							// The viewer gets the full picture list along with the clicked index;
							// the grid shows the first four in the same order, so the index lines
							// up.
							b.putSerializable("data",
									(Serializable) bean.Comment.pics);
							UIHelper.startActivity(activity,
									ViewBigImageActivity.class, b);
						}
					});
			// 设置gridview的宽度
			if (picList.size() > 0) {
				// Each cell is a quarter of the screen width minus 54dp, rounded. Example: width
				// 1080 with dip2px(54) = 162 and dip2px(8) = 24 gives (1080 - 162) / 4 + 0.5 =
				// 230, so three pictures need 3 * 230 + 2 * 24 = 738.
				int itemWidth = (int) ((DataMgr.screenWidth - DataMgr
						.dip2px(54)) / 4f + 0.5);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(picList.size()
						* itemWidth + (picList.size() - 1)
						* DataMgr.dip2px(8), itemWidth);
				int margins = DataMgr.dip2px(15);
				llp.setMargins(margins, 0, margins, margins);
				holder.gvComment.setLayoutParams(llp);
				holder.gvComment.setVisibility(View.VISIBLE);

			} else {
				holder.gvComment.setVisibility(View.GONE);
			}

			// The "user reviews" heading appears only above the first comment, and dividerLine
			// only under the last one.
			if (index == 0) {
				holder.tvGroupName.setVisibility(View.VISIBLE);
			} else {
				holder.tvGroupName.setVisibility(View.GONE);
			}

			if (index == CollectionUtils.getSize(dataBean.comments) - 1) {
				holder.dividerLine.setVisibility(View.VISIBLE);
			} else {
				holder.dividerLine.setVisibility(View.GONE);
			}
			// comments_num is parsed as an int. When the total exceeds the loaded comments, the
			// last comment shows "view more" in place of its bottom line. That link opens
			// CommentListActivity with type_id "2" and this comment's TravelID.
			if (Integer.parseInt(dataBean.comments_num) > CollectionUtils
					.getSize(dataBean.comments)) {
				if (index == CollectionUtils.getSize(dataBean.comments) - 1) {
					// viewMore
					holder.tvViewMore.setVisibility(View.VISIBLE);
					holder.bottomLine.setVisibility(View.GONE);
					holder.tvViewMore.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle b = new Bundle();
							b.putString("target_id", bean.TravelID);
							b.putString("type_id", "2");
							UIHelper.startActivity(activity,
									CommentListActivity.class, b);
							DataMgr.recordData("poi_comment_more_click",
									"POI页－查看更多评价点击", dataBean.poi_title_cn);
						}
					});
				} else {
					holder.tvViewMore.setVisibility(View.GONE);
					holder.bottomLine.setVisibility(View.VISIBLE);
				}
			} else {
				// noViewMore
				holder.tvViewMore.setVisibility(View.GONE);
				if (index == CollectionUtils.getSize(dataBean.comments) - 1) {
					holder.bottomLine.setVisibility(View.GONE);
				} else {
					holder.bottomLine.setVisibility(View.VISIBLE);
				}
			}
			// Tapping anywhere on the row opens the same comment list with the same extras, but
			// records no event.
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString("target_id", bean.TravelID);
					b.putString("type_id", "2");
					UIHelper.startActivity(activity, CommentListActivity.class,
							b);
				}
			});
		} else {
			// 空数据
			if (convertView == null) {
				// An empty View is returned for Empty rows so the list always receives a non-null
				// view.
				convertView = new View(activity);
			}
		}
		return convertView;
	}

	public static class ProductViewHolder {
		@ViewBinder
		TextView tvGroupName;
		@ViewBinder
		ImageView ivPicture;
		@ViewBinder
		TextView tvTitle;
		@ViewBinder
		ImageView ivMark;
		@ViewBinder
		LinearLayout llTagContainer;
		@ViewBinder
		TextView tvScore;
		@ViewBinder
		TextView tvSaleNum;
		@ViewBinder
		TextView tvPrice;
		@ViewBinder
		View bottomLine;
		@ViewBinder
		View diverLine;
		@ViewBinder
		LinearLayout llProductContainer;
		@ViewBinder
		TextView tvViewMore;

		public ProductViewHolder(View view) {
			ViewFinder.find(view, this);
		}
	}

	public static class IntroduceViewHolder {
		@ViewBinder
		TextView tvGroupName;
		@ViewBinder
		LinearLayout llContainer;
		@ViewBinder
		TextView tvViewAll;

		public IntroduceViewHolder(View view) {
			ViewFinder.find(view, this);
		}
	}

	public static class FoodViewHolder {
		@ViewBinder
		POIDetailFoodTagListView tagContainer;

		public FoodViewHolder(View view) {
			ViewFinder.find(view, this);
		}
	}

	public static class CommentViewHolder {
		@ViewBinder
		TextView tvGroupName;
		@ViewBinder
		ImageView ivCommentHead;
		@ViewBinder
		TextView tvCommentName;
		@ViewBinder
		LinearLayout llRatingBar;
		@ViewBinder
		TextView tvCommentDate;
		@ViewBinder
		TextView tvCommentContent;
		@ViewBinder
		GridView gvComment;
		@ViewBinder
		View bottomLine;
		@ViewBinder
		TextView tvViewMore;
		@ViewBinder
		View dividerLine;
		/**
		 * rootView is not annotated; the constructor assigns it so the whole row can take a click
		 * listener.
		 */
		View rootView;

		public CommentViewHolder(View view) {
			// Binding has to run before the loop below, because the loop adds views to
			// llRatingBar.
			ViewFinder.find(view, this);
			// Adds five square stars of about 13dp each, with 3dp gaps after the first. They are
			// built once per holder and reused by recycled rows, and getView expects exactly these
			// five children at indexes 0 to 4.
			for (int i = 0; i < 5; i++) {
				ImageView iv = new ImageView(view.getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int) (DataMgr.screenDensity * 13 + 0.5),
						(int) (DataMgr.screenDensity * 13 + 0.5));
				if (i != 0) {
					params.leftMargin = DataMgr.dip2px(3);
				}
				iv.setLayoutParams(params);
				llRatingBar.addView(iv);
			}
			rootView = view;
		}
	}

	/**
	 * These constants are returned as view types, so each one has to stay below the value returned
	 * by getViewTypeCount.
	 */
	public interface ItemType {
		int Empty = 0;
		int Product = 1;
		int Introduce = 2;
		int Comment = 3;
		int Food = 4;
	}
}
