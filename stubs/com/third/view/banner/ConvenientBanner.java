// Stand-in for the app's copied banner widget library (ConvenientBanner): pages its items in a ViewPager, shows page dots, turns pages on a timer.
package com.third.view.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {

	public interface PageChangedListener {
		void onChanged(int index);
	}

	/**
	 * Only one value here; the library's enum names many transformers, such as accordion and cube
	 * ones.
	 */
	public enum Transformer {
		DepthPageTransformer
	}

	public PageChangedListener pageListener;
	private ViewPager viewPager;
	private LinearLayout llIndicator;
	private int[] indicatorIds;
	private long turningTime;
	private boolean turning;

	private final Runnable turnTask = new Runnable() {
		@Override
		public void run() {
			if (turning) {
				int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
				if (count > 1) {
					viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
				}
				postDelayed(this, turningTime);
			}
		}
	};

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		llIndicator = new LinearLayout(context);
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.addRule(ALIGN_PARENT_BOTTOM);
		p.addRule(CENTER_HORIZONTAL);
		p.bottomMargin = 20;
		addView(llIndicator, p);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator();
				if (pageListener != null) {
					pageListener.onChanged(position);
				}
			}
		});
	}

	public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
		viewPager.setAdapter(new CBPageAdapter<T>(holderCreator, datas));
		updateIndicator();
		return this;
	}

	/** [0] = dot of the other pages, [1] = dot of the current page */
	public ConvenientBanner setPageIndicator(int[] pageIndicatorId) {
		indicatorIds = pageIndicatorId;
		updateIndicator();
		return this;
	}

	/**
	 * This stub ignores the transformer argument and always sets the depth effect below, where the
	 * library applies the transformer that the enum value names.
	 */
	public ConvenientBanner setPageTransformer(Transformer transformer) {
		viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// depth: the leaving page slides away to the left, the next one fades in and grows from behind
				boolean behind = position > 0 && position <= 1;
				page.setAlpha(position < -1 || position > 1 ? 0 : behind ? 1 - position : 1);
				page.setTranslationX(behind ? page.getWidth() * -position : 0);
				float scale = behind ? 0.75f + 0.25f * (1 - position) : 1;
				page.setScaleX(scale);
				page.setScaleY(scale);
			}
		});
		return this;
	}

	public void startTurning(long autoTurningTime) {
		stopTurning();
		turningTime = autoTurningTime;
		turning = true;
		postDelayed(turnTask, autoTurningTime);
	}

	public void stopTurning() {
		turning = false;
		removeCallbacks(turnTask);
	}

	private void updateIndicator() {
		llIndicator.removeAllViews();
		int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		if (indicatorIds == null || count < 2) {
			return;
		}
		for (int i = 0; i < count; i++) {
			ImageView ivDot = new ImageView(getContext());
			ivDot.setPadding(5, 0, 5, 0);
			ivDot.setImageResource(indicatorIds[i == viewPager.getCurrentItem() ? 1 : 0]);
			llIndicator.addView(ivDot);
		}
	}
}
