/*
 * Builds a scrolling home screen for one country from a CountryHomeDataBean. Row 0 holds a grid
 * menu of categories, row 1 an advert banner, and each row after that one POI. Each row kind is
 * chosen by position in getItemViewType, and a missing or empty section becomes an empty plain
 * View. Every tap is reported through the public itemClickedListener as an IndexPath: section 0
 * with the menu index, 1 with the banner page, or 2 with the POI index. setData only swaps the
 * bean, so callers still need notifyDataSetChanged.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.CountryHomeDataBean;
import com.gf.rruu.bean.IndexPath;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.third.view.banner.CBPageAdapter;
import com.third.view.banner.CBViewHolderCreator;
import com.third.view.banner.ConvenientBanner;

public class MainBookingAdapter extends BaseAdapter {
	public MainBookingItemClickedListener itemClickedListener;

	private Context ctx;
	private CountryHomeDataBean dataBean;
	/**
	 * Built to cache on disk but not in memory, decode as RGB_565 and round corners by 4 dp.
	 */
	private DisplayImageOptions options;

	public MainBookingAdapter(Context ctx, CountryHomeDataBean dataBean) {
		this.ctx = ctx;
		this.dataBean = dataBean;
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(DataMgr.dip2px(4))).resetViewBeforeLoading(true).build();
	}

	public void setData(CountryHomeDataBean dataBean) {
		this.dataBean = dataBean;
	}

	@Override
	public int getCount() {
		// A null bean gives 0 rows. A bean with no pois list gives the 2 fixed rows, and five pois
		// give 2 + 5 = 7.
		int count = 0;
		if (dataBean != null) {
			count += 2;
			if (dataBean.pois != null) {
				count = 2 + dataBean.pois.size();
			}
		}
		return count;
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
		int type = ItemType.Menu;
		if (position == 0) {
			type = ItemType.Menu;
		} else if (position == 1) {
			type = ItemType.Advert;
		} else {
			type = ItemType.POI;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// ListView needs every type to be below this count. The types used are 1, 2 and 3, which
		// all fit under 4.
		return 4;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == ItemType.Menu) {
			if (CollectionUtils.isNotEmpty(dataBean.Classifys)) {
				MenuViewHolder holderMenu;
				// Empty sections return a bare View with no tag, so a recycled view is reused only
				// if its tag is the matching holder type. Anything else triggers a fresh inflate.
				if (convertView == null || convertView.getTag() == null
						|| !(convertView.getTag() instanceof MenuViewHolder)) {
					holderMenu = new MenuViewHolder();
					convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_main_booking_menu, null);
					holderMenu.gvMenu = (GridView) convertView.findViewById(R.id.gvMenu);
					// The inner grid adapter is created once per inflated menu view. Later binds
					// only replace its list and refresh it.
					MainBookingMenuAdapter adapter = new MainBookingMenuAdapter(ctx);
					holderMenu.gvMenu.setAdapter(adapter);
					convertView.setTag(holderMenu);
				} else {
					holderMenu = (MenuViewHolder) convertView.getTag();
				}

				MainBookingMenuAdapter adapter = (MainBookingMenuAdapter) holderMenu.gvMenu.getAdapter();
				adapter.setDataList(dataBean.Classifys);
				adapter.notifyDataSetChanged();
				// The listener is reset on every bind so it always reports through the current
				// itemClickedListener field.
				holderMenu.gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parentView, View view, int menuPosition, long id) {
						if (itemClickedListener != null) {
							itemClickedListener.onClicked(new IndexPath(0, menuPosition));
						}
					}
				});

			} else {
				convertView = new View(ctx);
			}
		} else if (type == ItemType.Advert) {
			// The banner is shown only when the advert list is non-empty and its first entry has a
			// non-empty adv_id.
			if (CollectionUtils.isNotEmpty(dataBean.advert) && StringUtils.isNotEmpty(dataBean.advert.get(0).adv_id)) {
				final AdvertViewHolder holder;
				if (convertView == null || convertView.getTag() == null
						|| !(convertView.getTag() instanceof AdvertViewHolder)) {
					holder = new AdvertViewHolder();
					convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_main_booking_advert, null);
					holder.banner = (ConvenientBanner) convertView.findViewById(R.id.banner);
					holder.tvPageIndex = (TextView) convertView.findViewById(R.id.tvPageIndex);
					// The banner row is a quarter of the screen width, rounded. For example, a 720
					// px screen gives 0.25 * 720 + 0.5 = 180.5, truncated to 180.
					int height = (int) (0.2500f * DataMgr.screenWidth + 0.5);
					AbsListView.LayoutParams p = new AbsListView.LayoutParams(-1, height);
					convertView.setLayoutParams(p);
					convertView.setTag(holder);
				} else {
					holder = (AdvertViewHolder) convertView.getTag();
				}
				// With several adverts, a "current/total" counter starts at "1/n" and is updated
				// on each page change from the zero-based index. With a single advert it is
				// hidden.
				if (CollectionUtils.getSize(dataBean.advert) > 1) {
					holder.banner.pageListener = new ConvenientBanner.PageChangedListener() {
						@Override
						public void onChanged(int index) {
							holder.tvPageIndex
									.setText(index + 1 + "/" + MainBookingAdapter.this.dataBean.advert.size());
						}
					};
					holder.tvPageIndex.setText("1/" + dataBean.advert.size());
					holder.tvPageIndex.setVisibility(View.VISIBLE);
				} else {
					holder.tvPageIndex.setVisibility(View.GONE);
				}
				// Pages are set again on every bind, so the banner follows the current advert
				// list.
				setRecommendBanner(holder.banner);

			} else {
				convertView = new View(ctx);
			}
		} else {
			if (CollectionUtils.isNotEmpty(dataBean.pois)) {
				final POIViewHolder holder;
				if (convertView == null) {
					holder = new POIViewHolder();
					convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_main_booking_poi, null);
					holder.coverView = convertView.findViewById(R.id.coverView);
					holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
					holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
					holder.tvHeader = (TextView) convertView.findViewById(R.id.tvHeader);
					holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
					holder.rlContainer = (RelativeLayout) convertView.findViewById(R.id.rlContainer);
					holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
					// The POI picture container spans the screen width, and its height is the
					// width divided by 2.2857144, rounded. For example, a 720 px screen gives
					// about 315 px.
					int height = (int) (DataMgr.screenWidth / 2.2857144f + 0.5);
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(DataMgr.screenWidth, height);
					holder.rlContainer.setLayoutParams(p);
					convertView.setTag(holder);
				} else {
					holder = (POIViewHolder) convertView.getTag();
				}

				// The POI rows start at adapter position 2, so position 2 maps to pois index 0.
				final CountryHomeDataBean.CountryHomeDataPOIBean bean = dataBean.pois.get(position - 2);
				// Only the first POI row shows the header with the country name. Later rows hide
				// it.
				if (position == 2) {
					holder.tvHeader.setText(dataBean.Country_Name + "标志性景点");
					holder.tvHeader.setVisibility(View.VISIBLE);

				} else {
					holder.tvHeader.setVisibility(View.GONE);
				}
				holder.tvTitle.setText(bean.Title);
				// The title, description and cover stay hidden until the image finishes loading.
				// The progress bar stays hidden until progress is reported.
				holder.tvTitle.setVisibility(View.GONE);
				holder.tvDesc.setText(bean.PDesc);
				holder.tvDesc.setVisibility(View.GONE);
				holder.coverView.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
				final POIViewHolder poiHolder = holder;
				ImageLoader.getInstance().displayImage(bean.ViewImage, holder.ivPicture, DataMgr.options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								poiHolder.coverView.setVisibility(View.VISIBLE);
								poiHolder.tvTitle.setVisibility(View.VISIBLE);
								poiHolder.tvDesc.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String s, View view, int current, int total) {
								if (poiHolder.progressBar != null) {
									// The bar is shown and updated while bytes remain. It is
									// hidden once current reaches total.
									if (current < total) {
										if (poiHolder.progressBar.getVisibility() != View.VISIBLE) {
											poiHolder.progressBar.setVisibility(View.VISIBLE);
										}
										poiHolder.progressBar.setMax(total);
										poiHolder.progressBar.setProgress(current);
									} else {
										poiHolder.progressBar.setVisibility(View.GONE);
									}
								}
							}
						});
				// The cover receives the tap, so a POI is clickable only after its image has
				// loaded and the cover is visible.
				holder.coverView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (itemClickedListener != null) {
							itemClickedListener.onClicked(new IndexPath(2, position - 2));
						}
					}
				});
			} else {
				convertView = new View(ctx);
			}
		}
		return convertView;
	}

	static class POIViewHolder {
		RelativeLayout rlContainer;
		ImageView ivPicture;
		View coverView;
		TextView tvHeader;
		TextView tvTitle;
		TextView tvDesc;
		ProgressBar progressBar;
	}

	static class AdvertViewHolder {
		ConvenientBanner banner;
		TextView tvPageIndex;
	}

	static class MenuViewHolder {
		GridView gvMenu;
	}

	private void setRecommendBanner(ConvenientBanner banner) {
		// With no adverts the banner is left as it was, without pages.
		if (CollectionUtils.isEmpty(dataBean.advert))
			return;
		banner.setPages(new CBViewHolderCreator<RecommendNannerHolder>() {
			@Override
			public RecommendNannerHolder createHolder() {
				return new RecommendNannerHolder();
			}
		}, dataBean.advert)
		.setPageTransformer(ConvenientBanner.Transformer.DepthPageTransformer)
				.setPageIndicator(new int[] { R.drawable.transparent, R.drawable.transparent });
		if (dataBean.advert.size() > 0) {
			banner.startTurning(5000);
		}
	}

	/**
	 * The banner creates one holder per page. createView must run before UpdateUI, because
	 * UpdateUI uses the imageView set there.
	 */
	@SuppressLint("InflateParams")
	public class RecommendNannerHolder implements CBPageAdapter.Holder<CountryHomeDataBean.CountryHomeDataAdvertBean> {
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			// The page view is inflated with the adapter's ctx, not the context passed in.
			View v = LayoutInflater.from(ctx).inflate(R.layout.item_main_booking_advert, null);
			imageView = (ImageView) v.findViewById(R.id.ivPicture);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return v;
		}

		@Override
		public void UpdateUI(Context context, final int position, CountryHomeDataBean.CountryHomeDataAdvertBean data) {
			ImageLoader.getInstance().displayImage(data.adv_pic, imageView, DataMgr.options);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (itemClickedListener != null) {
						// The page position is reported as the row index in section 1.
						itemClickedListener.onClicked(new IndexPath(1, position));
					}
				}
			});
		}
	}

	/**
	 * These values double as view type ids and must stay below getViewTypeCount.
	 */
	private interface ItemType {
		int Menu = 0x01;
		int Advert = 0x02;
		int POI = 0x03;
	}

	public interface MainBookingItemClickedListener {
		void onClicked(IndexPath indexPath);
	}

}
