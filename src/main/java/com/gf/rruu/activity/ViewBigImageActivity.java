/*
 * Full-screen image pager. onCreate reads the image list, the captions, the title and the start
 * index from the extras, attaches ImagePagerAdapter to the ViewPager, and sends every page change
 * to showPageInfo, which rewrites the counter and the caption. The activity and the inner adapter
 * both read imageList and descList, and captions are matched to pages by position only.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 看大图：全屏左右翻看 "data" 里的图片（网址或 file://），从第 "index" 张开始；
 * 下方显示 "title" 和该图的说明（"image_desc"，可没有）；点图片关闭
 */
public class ViewBigImageActivity extends BaseActivity {

	private ViewPager viewpager;
	private TextView tvIndex;
	private TextView tvTitle;
	private TextView tvDesc;

	private List<String> imageList;
	private List<String> descList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_view_big_image);

		String title = "";
		int index = 0;
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle b = getIntent().getExtras();
			title = b.getString("title", "");
			index = b.getInt("index", 0);
			// Both extras are cast unchecked to List<String>; a missing key leaves the field null.
			imageList = (List<String>) b.getSerializable("data");
			descList = (List<String>) b.getSerializable("image_desc");
		}

		viewpager = findView(R.id.viewpager);
		tvIndex = findView(R.id.tvIndex);
		tvTitle = findView(R.id.tvTitle);
		tvDesc = findView(R.id.tvDesc);

		tvTitle.setText(title);
		viewpager.setAdapter(new ImagePagerAdapter());
		viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPageInfo(position);
			}
		});
		int count = CollectionUtils.getSize(imageList);
		// An out-of-range start index goes to the first page, e.g. index 7 with 5 images shows
		// page 1; with no images the index also becomes 0.
		if (index < 0 || index >= count) {
			index = 0;
		}
		viewpager.setCurrentItem(index);
		// setCurrentItem does not report a page that is already current, such as index 0, so the
		// counter and caption for the first page shown are set here directly.
		showPageInfo(index);
	}

	private void showPageInfo(int position) {
		int count = CollectionUtils.getSize(imageList);
		// The counter is one-based, e.g. position 2 of 5 shows "3/5"; with no images it is blank.
		tvIndex.setText(count == 0 ? "" : (position + 1) + "/" + count);
		// A caption list shorter than the image list hides the caption on the later pages, and so
		// does an empty entry.
		String desc = position < CollectionUtils.getSize(descList) ? descList.get(position) : null;
		if (StringUtils.isNotEmpty(desc)) {
			tvDesc.setVisibility(View.VISIBLE);
			tvDesc.setText(desc);
		} else {
			tvDesc.setVisibility(View.GONE);
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return CollectionUtils.getSize(imageList);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a fresh ImageView that fills the container, and tapping it closes the
			// viewer.
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ImageLoader.getInstance().displayImage(imageList.get(position), iv, DataMgr.options);
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page object is the ImageView itself, so isViewFromObject compares by identity
			// and this just removes that view.
			container.removeView((View) object);
		}
	}
}
