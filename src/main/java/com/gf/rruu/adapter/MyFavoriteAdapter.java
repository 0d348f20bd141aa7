/*
 * Feeds a swipeable list of favorite products built on SlideBaseAdapter. The overrides at the end
 * return the front layout id and the right-side delete layout id, and return 0 for the left side.
 * getView binds one ProductBean into each row. The row shows title, image, price, score, sales
 * count, up to three label chips, an optional video icon, a promotion mark and a bottom divider.
 * Tapping the delete button only reports the row position to the public listener; the adapter does
 * not remove the item itself.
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

public class MyFavoriteAdapter extends SlideBaseAdapter {
	
	private Context ctx;
	private List<ProductBean> dataList;
	/**
	 * May be left null, in which case a delete tap does nothing.
	 */
	public MyFavoriteAdapterListener listener;

	public MyFavoriteAdapter(Context ctx) {
		super(ctx);
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDataList(List<ProductBean> dataList) {
		this.dataList = dataList;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = createConvertView(position);
			ViewFinder.find(convertView, holder);
			// btnDelete has no @ViewBinder mark, so it is looked up by id here. The null check
			// below covers rows that have no such button.
			holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		if(holder.btnDelete != null){
			// The click listener is set again on every bind, so the position it captures is the
			// row's current item and not the item the row was first built for.
			holder.btnDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(listener != null)
						listener.onDelete(position);
				}
			});
		}

		ProductBean bean = dataList.get(position);
		holder.tvTitle.setText(bean.Title);

		// The tag holds the URL last loaded into this view, so rebinding the same URL skips a
		// reload. An empty URL clears the image.
		if (StringUtils.isNotEmpty(bean.ViewImage) && !bean.ViewImage.equals(holder.ivPicture.getTag())){
			holder.ivPicture.setTag(bean.ViewImage);
			ImageLoader.getInstance().displayImage(bean.ViewImage, holder.ivPicture, DataMgr.options_list);
		} else if (!StringUtils.isNotEmpty(bean.ViewImage)) {
			holder.ivPicture.setTag(null);
			ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
			holder.ivPicture.setImageDrawable(null);
		}

		holder.tvPrice.setText(bean.NowPrice);

		// bean.Score is read without a null check, so every bean must carry a Score object.
		if (StringUtils.isNotEmpty(bean.Score.point))
			holder.tvScore.setText(bean.Score.point + "星");
		else
			holder.tvScore.setText("");

		if (StringUtils.isNotEmpty(bean.salenum))
			holder.tvSaleNum.setText("已售" + bean.salenum);
		else
			holder.tvSaleNum.setText("");

		// The tag container is emptied first because a recycled row still holds the previous
		// item's chips. At most three labels are shown: five labels give a count of 3, and two
		// labels give 2.
		holder.llTagContainer.removeAllViews();
		int count = CollectionUtils.getSize(bean.pro_lables) > 3 ? 3 : CollectionUtils.getSize(bean.pro_lables);
		for (int i = 0; i < count; i++) {
			View item = LayoutInflater.from(ctx).inflate(R.layout.item_product_tag, null);
			TextView tvName = (TextView) item.findViewById(R.id.tvName);
			tvName.setText(bean.pro_lables.get(i).labletxt);
			tvName.setTextSize(10);
			// labletype "1" gives white text on a filled rounded rectangle with a 2dp radius. Type
			// "2" gives orange text on white with a 0.5dp orange border. Any other type gives gray
			// text with a light gray border. setBackground exists only from API 16, so older
			// devices use setBackgroundDrawable.
			if(bean.pro_lables.get(i).labletype.equals("1")){
				tvName.setTextColor(ctx.getResources().getColor(R.color.white));
				Drawable d = ViewShape.getRoundRectShapeDrawable(0xff1fcbbd, DataMgr.dip2px(2f));
				if(Build.VERSION.SDK_INT >= 16)
					tvName.setBackground(d);
				else
					tvName.setBackgroundDrawable(d);
			}else if(bean.pro_lables.get(i).labletype.equals("2")){
				tvName.setTextColor(ctx.getResources().getColor(R.color.yellow_ff7111));
				Drawable d = ViewShape.getRoundRectShapeDrawable(0xffffffff, 0xffff7111, DataMgr.dip2px(0.5f), DataMgr.dip2px(2f));
				if(Build.VERSION.SDK_INT >= 16)
					tvName.setBackground(d);
				else
					tvName.setBackgroundDrawable(d);
			}else{
				tvName.setTextColor(ctx.getResources().getColor(R.color.gray_999999));
				Drawable d = ViewShape.getRoundRectShapeDrawable(0xffffffff, 0xffdddddd, DataMgr.dip2px(0.5f),  DataMgr.dip2px(2f));
				if(Build.VERSION.SDK_INT >= 16)
					tvName.setBackground(d);
				else
					tvName.setBackgroundDrawable(d);
			}
			holder.llTagContainer.addView(item);
		}
		// The 17x11dp video icon goes after the chips. It gets a 2dp left margin only when at
		// least one chip comes before it.
		if (StringUtils.isNotEmpty(bean.IsHaveVideo) && bean.IsHaveVideo.equals("1")) {
			ImageView ivVideo = new ImageView(ctx);
			ivVideo.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DataMgr.dip2px(17), DataMgr.dip2px(11));
			if (count > 0)
				params.leftMargin = DataMgr.dip2px(2);
			ivVideo.setLayoutParams(params);
			ivVideo.setImageResource(R.drawable.sp);
			holder.llTagContainer.addView(ivVideo);
		}
		// IsBigSale must be non-null. Only 热卖 and 特价 show the mark image; any other value hides
		// it.
		if (bean.IsBigSale.equals("热卖")) {
			holder.ivMark.setImageResource(R.drawable.remai_v6);
			holder.ivMark.setVisibility(View.VISIBLE);
		} else if (bean.IsBigSale.equals("特价")) {
			holder.ivMark.setImageResource(R.drawable.tajia_v6);
			holder.ivMark.setVisibility(View.VISIBLE);
		} else {
			holder.ivMark.setVisibility(View.GONE);
		}

		// The last row hides its bottom divider; every other row shows it, which resets recycled
		// rows.
		if (position == CollectionUtils.getSize(dataList) - 1)
			holder.bottomLine.setVisibility(View.GONE);
		else
			holder.bottomLine.setVisibility(View.VISIBLE);
		return convertView;
	}
	
	static class ViewHolder {

		@ViewBinder
		TextView tvTitle;

		@ViewBinder
		TextView tvPrice;

		@ViewBinder
		TextView tvScore;

		@ViewBinder
		TextView tvSaleNum;

		@ViewBinder
		ImageView ivPicture;

		@ViewBinder
		ImageView ivMark;

		@ViewBinder
		View bottomLine;

		@ViewBinder
		LinearLayout llTagContainer;
		
		Button btnDelete;
	}
	
	public interface MyFavoriteAdapterListener{
		void onDelete(int position);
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
		return R.layout.row_right_delete_back_view;
	}

}
