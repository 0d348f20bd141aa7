// Stand-in for the app's copied image-pager widget: pages a list of image URLs (loaded with Universal Image Loader) and reports taps.
package com.third.view.allen;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.third.view.banner.CBPageAdapter;
import com.third.view.banner.CBViewHolderCreator;

import java.util.List;

public class PlayImagePager extends ViewPager {

	public interface ItemClickedListener {
		void itemClicked(int index);
	}

	private ItemClickedListener itemClickedListener;

	public PlayImagePager(Context context) {
		super(context);
	}

	public PlayImagePager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemClickedListener(ItemClickedListener listener) {
		itemClickedListener = listener;
	}

	public void initData(List<String> imageUrls) {
		setAdapter(new CBPageAdapter<String>(new CBViewHolderCreator<CBPageAdapter.Holder<String>>() {
			@Override
			public CBPageAdapter.Holder<String> createHolder() {
				return new ImageHolder();
			}
		}, imageUrls));
	}

	private class ImageHolder implements CBPageAdapter.Holder<String> {
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, final int position, String url) {
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage(url, imageView);
			}
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickedListener != null) {
						itemClickedListener.itemClicked(position);
					}
				}
			});
		}
	}
}
