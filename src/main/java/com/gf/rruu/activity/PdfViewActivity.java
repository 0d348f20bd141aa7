package com.gf.rruu.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.utils.DensityUtil;

import java.io.File;

/**
 * 显示下载好的PDF凭证（pdf_uri: 本地文件的file://地址），逐页画成图片
 */
public class PdfViewActivity extends BaseActivity {
	private LinearLayout llPages;
	private TextView tvMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_view);

		String pdfUri = "";
		if (getIntent() != null && getIntent().getExtras() != null) {
			pdfUri = getIntent().getExtras().getString("pdf_uri", "");
		}
		// A missing extra gives an empty URI, which leads to the file-missing message.
		Uri uri = Uri.parse(pdfUri);

		initTopBar(uri.getLastPathSegment() == null ? "电子凭证" : uri.getLastPathSegment());

		llPages = (LinearLayout) findView(R.id.llPages);
		tvMessage = (TextView) findView(R.id.tvMessage);

		showPdf(uri.getPath() == null ? null : new File(uri.getPath()));
	}

	private void showPdf(File file) {
		if (file == null || !file.exists()) {
			tvMessage.setText("文件不存在，无法显示");
			tvMessage.setVisibility(View.VISIBLE);
			return;
		}
		ParcelFileDescriptor fd = null;
		PdfRenderer renderer = null;
		PdfRenderer.Page page = null;
		try {
			fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			renderer = new PdfRenderer(fd);
			int width = DensityUtil.getScreenWidth(mContext);
			for (int i = 0; i < renderer.getPageCount(); i++) {
				page = renderer.openPage(i);
				// The height keeps the page's aspect ratio at screen width, e.g. a 595 by 842 page
				// on a 1080-pixel-wide screen gives 1080 by 1528, after integer division.
				Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
				// Filled with white first, because render draws over the bitmap's existing pixels
				// and a new ARGB_8888 bitmap starts transparent.
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				// PdfRenderer allows only one open page at a time, so each page is closed before
				// the next openPage. Setting it to null keeps the catch block from closing it
				// again.
				page.close();
				page = null;

				ImageView iv = new ImageView(mContext);
				iv.setAdjustViewBounds(true);
				iv.setImageBitmap(bitmap);
				llPages.addView(iv);
			}
			renderer.close();
			renderer = null;
			fd.close();
			fd = null;
		} catch (Exception e) {
			e.printStackTrace();
			// Closes what is still open in reverse order of opening; references already set to
			// null are skipped.
			closeQuietly(page);
			closeQuietly(renderer);
			closeQuietly(fd);
			tvMessage.setText("该文件无法显示");
			tvMessage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Swallows close failures, so the cleanup in the error path can't throw a second exception.
	 */
	private static void closeQuietly(AutoCloseable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}
}
