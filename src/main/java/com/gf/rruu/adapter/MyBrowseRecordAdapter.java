/*
 * Binds a list of browsed products to rows of a swipeable list, where each row has a front product
 * layout and a right-side back view that holds a delete button. The caller supplies rows through
 * setDataList and may set the public listener field. getView builds or reuses a row, then fills
 * its title, picture, price, score, sales count, up to three label tags, a video icon, a sale mark
 * and a divider. A tap on delete passes the row's position to the listener.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.bean.ProductBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.shape.ViewShape;
import com.gf.rruu.slidelistview.SlideBaseAdapter;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyBrowseRecordAdapter extends SlideBaseAdapter {

	private Context ctx;
	private List<ProductBean> dataList;

	public MyBrowseRecordAdapter(Context ctx) {
		super(ctx);
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before setDataList is
		// called.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so callers must read items from the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the given reference as it is; getView indexes into it directly.
	 */
	public void setDataList(List<ProductBean> dataList) {
		this.dataList = dataList;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// createConvertView builds the row for this position, and ViewFinder fills the
			// @ViewBinder fields. btnDelete has no annotation, so it is looked up by id and may be
			// null.
			convertView = createConvertView(position);
			ViewFinder.find(convertView, holder);
			holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (holder.btnDelete != null) {
			// The listener is set again on every bind because a recycled row now stands for a
			// different position.
			holder.btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onDelete(position);
					}
				}
			});
		}

		ProductBean bean = dataList.get(position);
		holder.tvTitle.setText(bean.Title);
		// The URL kept in the tag lets a reused row skip reloading the same picture. An empty URL
		// clears the tag, so a later non-empty URL is never skipped.
		if (StringUtils.isNotEmpty(bean.ViewImage) && !bean.ViewImage.equals(holder.ivPicture.getTag())) {
			holder.ivPicture.setTag(bean.ViewImage);
			ImageLoader.getInstance().displayImage(bean.ViewImage, holder.ivPicture, DataMgr.options_list);
		} else if (!StringUtils.isNotEmpty(bean.ViewImage)) {
			holder.ivPicture.setTag(null);
			ImageLoader.getInstance().displayImage(bean.ViewImage, holder.ivPicture, DataMgr.options_list);
		}
		holder.tvPrice.setText(bean.NowPrice);
		// bean.Score must not be null, or this line throws.
		if (StringUtils.isNotEmpty(bean.Score.point)) {
			holder.tvScore.setText(bean.Score.point + "星");
		} else {
			holder.tvScore.setText("");
		}
		if (StringUtils.isNotEmpty(bean.salenum)) {
			holder.tvSaleNum.setText("已售" + bean.salenum);
		} else {
			holder.tvSaleNum.setText("");
		}
		// Reused rows still hold the previous product's tags, so the container is emptied first.
		holder.llTagContainer.removeAllViews();
		int count = 0;
		// Shows at most three labels: five labels give count 3, and two labels give 2.
		if (CollectionUtils.getSize(bean.pro_lables) > 3) {
			count = 3;
		} else {
			count = CollectionUtils.getSize(bean.pro_lables);
		}
		for (int i = 0; i < count; i++) {
			View item = LayoutInflater.from(ctx).inflate(R.layout.item_product_tag, null);
			TextView tvName = (TextView) item.findViewById(R.id.tvName);
			tvName.setText(bean.pro_lables.get(i).labletxt);
			tvName.setTextSize(10);
			// Type "1" gets a filled background, "2" an outlined one, and any other type a gray
			// outline. A null labletype throws here.
			if (bean.pro_lables.get(i).labletype.equals("1")) {
				tvName.setTextColor(ctx.getResources().getColor(R.color.white));
				Drawable d = ViewShape.getRoundRectShapeDrawable(0xff1fcbbd, DataMgr.dip2px(2));
				// setBackground exists only from API 16, so older devices use
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= 16) {
					tvName.setBackground(d);
				} else {
					tvName.setBackgroundDrawable(d);
				}
			} else if (bean.pro_lables.get(i).labletype.equals("2")) {
				tvName.setTextColor(ctx.getResources().getColor(R.color.yellow_ff7111));
				Drawable d = ViewShape.getRoundRectShapeDrawable(0xffffffff, 0xffff7111, DataMgr.dip2px(0.5f),
						DataMgr.dip2px(2));
				if (Build.VERSION.SDK_INT >= 16) {
					tvName.setBackground(d);
				} else {
					tvName.setBackgroundDrawable(d);
				}
			} else {
				tvName.setTextColor(ctx.getResources().getColor(R.color.gray_999999));
				Drawable d = ViewShape.getRoundRectShapeDrawable(0xffffffff, 0xffdddddd, DataMgr.dip2px(0.5f),
						DataMgr.dip2px(2));
				if (Build.VERSION.SDK_INT >= 16) {
					tvName.setBackground(d);
				} else {
					tvName.setBackgroundDrawable(d);
				}
			}
			holder.llTagContainer.addView(item);
		}

		if (StringUtils.isNotEmpty(bean.IsHaveVideo) && bean.IsHaveVideo.equals("1")) {
			ImageView ivVideo = new ImageView(ctx);
			ivVideo.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DataMgr.dip2px(17), DataMgr.dip2px(11));
			// The icon follows the tags and gets a left margin only when at least one tag comes
			// before it.
			if (count > 0) {
				params.leftMargin = DataMgr.dip2px(2);
			}
			ivVideo.setLayoutParams(params);
			ivVideo.setImageResource(R.drawable.sp);
			holder.llTagContainer.addView(ivVideo);
		}

		// IsBigSale must not be null. Only these two values show a mark; anything else hides it,
		// so a reused row never keeps an old mark.
		if (bean.IsBigSale.equals("热卖")) {
			holder.ivMark.setImageResource(R.drawable.remai_v6);
			holder.ivMark.setVisibility(View.VISIBLE);
		} else if (bean.IsBigSale.equals("特价")) {
			holder.ivMark.setImageResource(R.drawable.tajia_v6);
			holder.ivMark.setVisibility(View.VISIBLE);
		} else {
			holder.ivMark.setVisibility(View.GONE);
		}

		// The last row hides its divider, and every other row shows it.
		if (position == CollectionUtils.getSize(dataList) - 1) {
			holder.bottomLine.setVisibility(View.GONE);
		} else {
			holder.bottomLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		@ViewBinder
		ImageView ivPicture;
		@ViewBinder
		TextView tvTitle;
		@ViewBinder
		LinearLayout llTagContainer;
		@ViewBinder
		TextView tvPrice;
		@ViewBinder
		TextView tvScore;
		@ViewBinder
		TextView tvSaleNum;
		@ViewBinder
		View bottomLine;
		@ViewBinder
		ImageView ivMark;

		Button btnDelete;
	}

	@Override
	public int getFrontViewId(int position) {
		return R.layout.adapter_local_good_list_v10;
	}

	@Override
	public int getLeftBackViewId(int position) {
		return 0;
	}

	@Override
	public int getRightBackViewId(int position) {
		// Every row uses the same front layout and the same right back layout, and a left back id
		// of 0.
		return R.layout.row_right_delete_back_view;
	}

	/**
	 * May stay null; the delete click then does nothing.
	 */
	public MyBrowseRecordAdapterListener listener;

	public interface MyBrowseRecordAdapterListener {
		public void onDelete(int position);
	}
}
