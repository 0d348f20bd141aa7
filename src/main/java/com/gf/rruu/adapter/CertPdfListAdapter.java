/*
 * Lists certificate files from CertInfoProductBean.Certfile entries. Each row shows a file name, a
 * pdf or image icon and a status label; a tap opens the local copy or starts a download. Files are
 * stored in the download folder on external storage, named after the last URL segment. A copy
 * counts as present only when its byte size, written as a decimal string, equals the entry's size
 * field. Each entry's downCount holds progress from 0 to 100; getView renders it, and the
 * AsyncHttpClient callbacks update it and call notifyDataSetChanged.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.PdfViewActivity;
import com.gf.rruu.activity.ViewBigImageActivity;
import com.gf.rruu.bean.CertInfoProductBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.utils.FileUtils;
import com.gf.rruu.utils.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CertPdfListAdapter extends BaseAdapter {

	private List<CertInfoProductBean.Certfile> certfiles;
	private Context ctx;
	private String pdfPathName;

	public CertPdfListAdapter(Context ctx) {
		this.ctx = ctx;
		// The trailing slash lets the download code build the target path by plain concatenation
		// of folder and name.
		pdfPathName = Environment.getExternalStorageDirectory() + "/download/";
	}

	public void setDataList(List<CertInfoProductBean.Certfile> certfiles) {
		this.certfiles = certfiles;
	}

	@Override
	public int getCount() {
		return certfiles == null ? 0 : certfiles.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_cert_pdf_list_item, null);
			holder.llPdfView = (LinearLayout) convertView.findViewById(R.id.llPdfView);
			holder.tvPdfName = (TextView) convertView.findViewById(R.id.tvPdfName);
			holder.tvClick = (TextView) convertView.findViewById(R.id.tvClick);
			holder.ivImageType = (ImageView) convertView.findViewById(R.id.ivImageType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final String pdfUrl = certfiles.get(position).file;
		// The name is the text after the last slash; "a/b/cert.pdf" gives "cert.pdf", and a URL
		// with no slash gives an empty name.
		final String pdfFileName = getPdfName(pdfUrl);
		holder.tvPdfName.setText(pdfFileName);

		// getFileType already lowercases, so "Cert.PDF" yields "pdf" and gets the pdf icon; any
		// other extension, or none, gets the jpg icon.
		if (getFileType(pdfFileName).equals("pdf") || getFileType(pdfFileName).equals("PDF")
				|| getFileType(pdfFileName).equals("Pdf")) {
			holder.ivImageType.setImageResource(R.drawable.pdf);
		} else {
			holder.ivImageType.setImageResource(R.drawable.jpg);
		}

		// Label order: open if the local copy is present, otherwise the download prompt when
		// downCount is 0, otherwise the percentage, e.g. 45 shows "45%".
		if (isPdfExist(pdfFileName, certfiles.get(position).size)) {
			holder.tvClick.setText("点击打开");
		} else {
			if (certfiles.get(position).downCount == 0) {
				holder.tvClick.setText("点击下载");
			} else {
				holder.tvClick.setText(certfiles.get(position).downCount + "%");
			}
		}

		holder.llPdfView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Built from the same folder and name as isPdfExist and the download target, so
				// all three refer to one file.
				File file = new File(pdfPathName, pdfFileName);
				Uri pdfUri = Uri.fromFile(file);
				if (pdfUri != null && isPdfExist(pdfFileName, certfiles.get(position).size)) {
					// Extensions other than pdf, jpg, png and bmp do nothing on tap, even when the
					// file is present.
					if (getFileType(pdfFileName).equals("pdf") || getFileType(pdfFileName).equals("PDF")
							|| getFileType(pdfFileName).equals("Pdf")) {
						Bundle bundle = new Bundle();
						bundle.putString("pdf_uri", pdfUri.toString());
						UIHelper.startActivity(ctx, PdfViewActivity.class, bundle);
					} else if (getFileType(pdfFileName).toLowerCase().equals("jpg")
							|| getFileType(pdfFileName).equals("JPG") || getFileType(pdfFileName).toLowerCase().equals("png")
							|| getFileType(pdfFileName).equals("PNG") || getFileType(pdfFileName).toLowerCase().equals("bmp")
							|| getFileType(pdfFileName).equals("BMP")) {
						// 查看大图
						List<String> imageList = new ArrayList<>();
						// The image viewer receives a one-item list holding a file URI, opened at
						// index 0.
						imageList.add("file://" + pdfPathName + pdfFileName);
						final Bundle b = new Bundle();
						b.putSerializable("data", (Serializable) imageList);
						b.putString("title", "");
						b.putInt("index", 0);
						UIHelper.startActivity(ctx, ViewBigImageActivity.class, b);
					}
				} else {
					// A tap while downCount is nonzero and the file is not yet complete does
					// nothing, so one file is not fetched twice at once.
					if (certfiles.get(position).downCount == 0) {
						// 下载
						downPdfUrl(position, pdfUrl, pdfPathName, pdfFileName);
					}
				}
			}
		});

		return convertView;
	}

	private String getPdfName(String str) {
		String name = "";
		if (StringUtils.isNotEmpty(str) && str.contains("/")) {
			String[] exts = str.split("/");
			name = exts[exts.length - 1];
		}
		return name;
	}

	/**
	 * 获取文件类型(小写) 如:"pdf"&"jpg"
	 */
	private String getFileType(String str) {
		// Takes the text after the last dot, so "a.b.PDF" gives "pdf"; a name without a dot gives
		// an empty string.
		String path = "";
		if (StringUtils.isNotEmpty(str) && str.contains(".")) {
			String filetype = str.substring(str.lastIndexOf(".") + 1);
			path = filetype.toLowerCase();
		}
		return path;
	}

	/**
	 * True only when folder, name and size are non-empty, the file exists and its size is positive
	 * and, as a decimal string, equals pdfSize; "20480" matches a 20480-byte file but "20,480"
	 * does not. An exception from getFileSize is printed and the method returns false.
	 */
	private boolean isPdfExist(String pdfFileName, String pdfSize) {
		if (StringUtils.isNotEmpty(pdfPathName) && StringUtils.isNotEmpty(pdfFileName)
				&& StringUtils.isNotEmpty(pdfSize)) {
			File file = new File(pdfPathName, pdfFileName);
			if (file.exists()) {
				try {
					if (FileUtils.getFileSize(file) > 0 && pdfSize.equals("" + FileUtils.getFileSize(file))) {
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 下载文件
	 * 
	 * @param position
	 * @param url
	 * @param path
	 * @param name
	 */
	private void downPdfUrl(final int position, final String url, final String path, final String name) {
		// A new client per download, so each request runs independently of the others.
		AsyncHttpClient client = new AsyncHttpClient();
		// -Dhttp.proxyHost/-Dhttp.proxyPort route every request through that proxy (the backend stand-in).
		String proxyHost = System.getProperty("http.proxyHost");
		// Integer.getInteger returns 80 when http.proxyPort is unset or not a number.
		if (proxyHost != null) client.setProxy(proxyHost, Integer.getInteger("http.proxyPort", 80));
		// The pattern ".*" lets the binary handler accept a response of any content type.
		String[] allowedTypes = new String[] { ".*" };
		client.get(url, new BinaryHttpResponseHandler(allowedTypes) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				String pathName = path + name;
				// create dir
				FileUtils fileutils = new FileUtils();
				// The folder is created before writing, since the write needs it to exist.
				if (!fileutils.isFileExist(path)) {
					fileutils.createSDDir(path);
				}
				// create file
				InputStream inputstream = new ByteArrayInputStream(binaryData);
				if (inputstream != null) {
					fileutils.write2SDFromInput(pathName, inputstream);
					// Set to 100 only after the write succeeds with the listed size; otherwise
					// reset to 0 so the item can be downloaded again.
					certfiles.get(position).downCount = isPdfExist(name, certfiles.get(position).size) ? 100 : 0;
					notifyDataSetChanged();
					try {
						inputstream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
				Log.i("http", String.valueOf(error.getMessage()));
				// Resetting to 0 brings back the download prompt, and the next tap retries.
				certfiles.get(position).downCount = 0;
				notifyDataSetChanged();
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// Fraction of bytes received as a whole percent; 512 of 2048 bytes gives 25, and
				// any value of 100 or more is stored as 100.
				int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
				if (count < 100) {
					certfiles.get(position).downCount = count;
				} else {
					certfiles.get(position).downCount = 100;
				}
				// Redraws every row on each progress callback so the percentage label follows the
				// download.
				notifyDataSetChanged();
			}

			@Override
			public void onRetry(int retryNo) {
				super.onRetry(retryNo);
			}
		});
	}

	static class ViewHolder {
		LinearLayout llCertConfirmInfo, llPdfView;
		TextView tvPdfName, tvClick;
		ImageView ivImageType;
	}

}
