/*
 * Lets the user pick photos from the device's image store. onCreate works out how many more may be
 * chosen and loads every image path, newest first, into imageList; the grid adapter draws each
 * path with a check icon taken from selectedList. A tap toggles the item in selectedList, capped
 * at maxCount, then refreshes the grid and the counter in the top bar. The right button replaces
 * the contents of the shared Bimp.tempSelectBitmap with the selection and ends with RESULT_OK,
 * while back leaves that list untouched.
 */
package com.gf.rruu.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.photo.Bimp;
import com.gf.rruu.photo.ImageItem;
import com.gf.rruu.photo.PublicWay;
import com.gf.rruu.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：列出手机里的图片，最多再选 PublicWay.num 减去已有张数（"photoNum"）张；
 * 点“完成”时把选中的图片放进 Bimp.tempSelectBitmap 并返回 RESULT_OK
 */
public class AlbumActivity extends BaseActivity {

	private GridView gvAlbum;
	private TextView tvNoData;
	private TextView tvRight;
	private AlbumAdapter adapter;

	/**
	 * selectedList holds references taken from imageList, so contains and remove look up those
	 * same objects.
	 */
	private List<ImageItem> imageList = new ArrayList<ImageItem>();
	private List<ImageItem> selectedList = new ArrayList<ImageItem>();
	/**
	 * Remaining slots are PublicWay.num minus photoNum; for example, if num is 9 and 3 photos
	 * exist, this is 6. A value of zero or below refuses every new pick.
	 */
	private int maxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);

		int photoNum = 0;
		if (getIntent() != null && getIntent().getExtras() != null) {
			photoNum = getIntent().getExtras().getInt("photoNum", 0);
		}
		maxCount = PublicWay.num - photoNum;

		initTopBar("相册", "完成");
		// Fetched after initTopBar, so updateRightText can overwrite the plain label that
		// initTopBar set with the counter, e.g. 完成(0/6).
		tvRight = findView(R.id.topNavBarRightText);
		initView();
		loadImages();
		updateRightText();
	}

	private void initView() {
		gvAlbum = findView(R.id.gvAlbum);
		tvNoData = findView(R.id.tvNoData);
		adapter = new AlbumAdapter();
		gvAlbum.setAdapter(adapter);
		gvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = imageList.get(position);
				if (selectedList.contains(item)) {
					selectedList.remove(item);
				} else if (selectedList.size() >= maxCount) {
					ToastUtils.show(mContext, "最多只能选择" + PublicWay.num + "张图片");
					return;
				} else {
					selectedList.add(item);
				}
				adapter.notifyDataSetChanged();
				updateRightText();
			}
		});
	}

	/**
	 * 读取系统相册里的图片，新拍的在前
	 */
	private void loadImages() {
		Cursor cursor = null;
		try {
			// Reads only the DATA column (the file path), ordered by DATE_ADDED descending. A null
			// cursor or an exception leaves imageList with whatever rows were read so far.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					imageList.add(new ImageItem(cursor.getString(0)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The empty notice also appears when the query failed before adding anything.
		tvNoData.setVisibility(imageList.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	private void updateRightText() {
		if (tvRight != null) {
			tvRight.setText("完成(" + selectedList.size() + "/" + maxCount + ")");
		}
	}

	@Override
	protected void topNavBarRightClicked() {
		// Clears first, so picks left in the shared list from earlier are replaced, not appended
		// to.
		Bimp.tempSelectBitmap.clear();
		Bimp.tempSelectBitmap.addAll(selectedList);
		setResult(RESULT_OK);
		finish();
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null; getView and the click listener read imageList by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so both the picture and the check icon are set on every call;
			// otherwise a reused row would keep the previous item's state.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album_image, null);
			}
			ImageView ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
			ImageView ivSelectStatus = (ImageView) convertView.findViewById(R.id.ivSelectStatus);
			ImageItem item = imageList.get(position);
			ImageLoader.getInstance().displayImage("file://" + item.getImagePath(), ivPicture, DataMgr.options);
			ivSelectStatus.setImageResource(selectedList.contains(item) ? R.drawable.youhuijuan_xuanzhong_1
					: R.drawable.youhuijuan_xuanzhong_2);
			return convertView;
		}
	}
}
