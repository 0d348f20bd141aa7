/*
 * Builds the rows of products recommended on a video's detail page: title, picture, current price,
 * score, comment count, up to three recommendation labels and a mark for hot-sale or special-price
 * items. Tapping a row sends an analytics event to both Umeng and TalkingData, then opens
 * ProductDetailActivity with the product's travel ID and title. setDataList only swaps the list
 * reference. Rows are recycled through a ViewHolder stored in the view's tag, so each bind
 * overwrites or resets every field it uses.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.ProductDetailActivity;
import com.gf.rruu.bean.ProductBriefBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.third.view.allen.DeleteLineTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class VideoDetailProductAdapter extends BaseAdapter {
	private List<ProductBriefBean> dataList;
	private Context ctx;

	public VideoDetailProductAdapter(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		return (dataList == null ? 0 : dataList.size());
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDataList(List<ProductBriefBean> data) {
		this.dataList = data;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The new holder is only filled when a row is inflated; a recycled row uses the holder
		// from its tag instead.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.adapter_video_detail_product, parent, false);
			holder.ivPicture = (ImageView) convertView
					.findViewById(R.id.ivPicture);
			holder.ivMark = (ImageView) convertView.findViewById(R.id.ivMark);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvOldPrice = (TextView) convertView
					.findViewById(R.id.tvOldPrice);
			holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
			holder.tvCommentsNum = (TextView) convertView
					.findViewById(R.id.tvCommentsNum);
			holder.llRatingBar = (LinearLayout) convertView
					.findViewById(R.id.llRatingBar);
			holder.llTagContainer = (LinearLayout) convertView
					.findViewById(R.id.llTagContainer);

			holder.llContainer = (LinearLayout) convertView
					.findViewById(R.id.llContainer);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ProductBriefBean bean = dataList.get(position);
		holder.tvTitle.setText(bean.Title);
		// The picture's tag records which URL the ImageView was last asked to show, so rebinding
		// the same product skips a second load. An empty URL cancels any pending load and clears
		// both tag and image, so a late download from the row's earlier product cannot appear.
		if (StringUtils.isNotEmpty(bean.ViewImage)
				&& !bean.ViewImage.equals(holder.ivPicture.getTag())) {
			holder.ivPicture.setTag(bean.ViewImage);
			ImageLoader.getInstance().displayImage(bean.ViewImage,
					holder.ivPicture, DataMgr.options);
		} else if (StringUtils.isEmpty(bean.ViewImage)) {
			ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
			holder.ivPicture.setTag(null);
			holder.ivPicture.setImageDrawable(null);
		}
		holder.tvPrice.setText(bean.NowPrice);

		// 分数
		if (StringUtils.isNotEmpty(bean.DaoDaoPoint.point)) {
			holder.tvScore.setText(bean.DaoDaoPoint.point + "分");
		} else {
			holder.tvScore.setText("");
		}

		// 评论数量
		if (StringUtils.isNotEmpty(bean.comments_num)) {
			holder.tvCommentsNum.setText(bean.comments_num + "个评价");
		} else {
			holder.tvCommentsNum.setText("");
		}

		/**
		 * 现价低于原价时原价加删除线；原价目前始终隐藏
		 */
		try {
			// The prices are compared as floats. For example, NowPrice "80" against OrgPrice "100"
			// turns the strike-through on. Both branches leave the old price GONE. A non-numeric
			// price is caught, which leaves the view's previous strike and visibility state
			// untouched.
			if (Float.parseFloat(bean.NowPrice) >= Float
					.parseFloat(bean.OrgPrice)) {
				((DeleteLineTextView) holder.tvOldPrice).setShowDeleteLine(false);
				holder.tvOldPrice.setVisibility(View.GONE);
			} else {
				((DeleteLineTextView) holder.tvOldPrice).setShowDeleteLine(true);
				holder.tvOldPrice.setVisibility(View.GONE);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// The text is set whatever the outcome of the comparison above, so a hidden view still
		// holds the current price.
		holder.tvOldPrice.setText("¥" + bean.OrgPrice);

		// Labels added by the row's earlier binding are removed first; otherwise recycled rows
		// would pile up tags.
		holder.llContainer.removeAllViews();
		// At most three labels are shown: a list of 5 gives 3, a list of 2 gives 2. RecomLabels
		// must be non-null.
		int num = bean.RecomLabels.size() > 3 ? 3 : bean.RecomLabels.size();
		for (int i = 0; i < num; i++) {
			// Inflating with a null parent means the tag layout's root layout parameters are not
			// applied; this is why InflateParams is suppressed.
			View tagView = LayoutInflater.from(ctx).inflate(
					R.layout.item_product_tag, null);
			TextView tvName = (TextView) tagView.findViewById(R.id.tvName);
			tvName.setText(bean.RecomLabels.get(i).RecomLabelTitle);

			holder.llContainer.addView(tagView);
		}

		// IsBigSale must be non-null. "热卖" and "特价" select the two badge images, and any other
		// value hides the badge.
		if (bean.IsBigSale.equals("热卖")) {
			holder.ivMark.setImageResource(R.drawable.remai_v6);
			holder.ivMark.setVisibility(View.VISIBLE);
		} else if (bean.IsBigSale.equals("特价")) {
			holder.ivMark.setImageResource(R.drawable.tajia_v6);
			holder.ivMark.setVisibility(View.VISIBLE);
		} else {
			holder.ivMark.setVisibility(View.GONE);
		}

		// A new listener is set on every bind. It reads dataList.get(position) when tapped, so it
		// opens whatever product is at that index in the list at click time.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProductBriefBean bean = dataList.get(position);

				// Both analytics services receive the same event ID, with the product title as the
				// label.
				MobclickAgent.onEvent(v.getContext(),
						"video_detail_goto_product_detail_click_event",
						DataMgr.getEventLabelMap(bean.Title));
				//talking data 事件
				TCAgent.onEvent(v.getContext(), "video_detail_goto_product_detail_click_event","视频详情页的商品点击",DataMgr.getEventLabelMap(bean.Title));
				// ProductDetailActivity receives the product under the keys "Travel_ID" and
				// "Top_Title".
				Bundle b = new Bundle();
				b.putString("Travel_ID", bean.TravelID);
				b.putString("Top_Title", bean.Title);
				UIHelper.startActivity(ctx, ProductDetailActivity.class, b);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView ivPicture;
		ImageView ivMark;
		TextView tvTitle;
		TextView tvPrice;
		TextView tvOldPrice;
		TextView tvScore;
		TextView tvCommentsNum;
		LinearLayout llRatingBar;
		LinearLayout llTagContainer;
		LinearLayout llContainer;
	}
}
