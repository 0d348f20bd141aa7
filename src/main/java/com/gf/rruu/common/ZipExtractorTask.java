/*
 * Extracts a zip file into a directory on a background thread. onPreExecute calls upZiping on the
 * UI thread, doInBackground runs unzip, and onPostExecute calls upZipSuccess on true or shows a
 * failure toast on false. Entries are written one at a time, so a failure midway leaves the files
 * already extracted in place.
 */
package com.gf.rruu.common;

import android.content.Context;
import android.os.AsyncTask;

import com.gf.rruu.log.MyLog;
import com.gf.rruu.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 在后台把下载好的离线地图/POI压缩包解压到out目录。开始解压时回调upZiping，全部解压成功后回调upZipSuccess，
 * 失败时提示“解压失败”。replaceAll为false时已存在的文件不覆盖。
 */
public class ZipExtractorTask extends AsyncTask<Void, Void, Boolean> {

	public interface UpZipListener {
		void upZiping();

		void upZipSuccess();
	}

	private final File input;
	private final File output;
	private final Context context;
	private final boolean replaceAll;
	private final UpZipListener listener;

	public ZipExtractorTask(String in, String out, Context context, boolean replaceAll, UpZipListener listener) {
		this.input = new File(in);
		this.output = new File(out);
		this.context = context;
		this.replaceAll = replaceAll;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.upZiping();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return unzip();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			if (listener != null) {
				listener.upZipSuccess();
			}
		} else {
			ToastUtils.show(context, "解压失败");
		}
	}

	private boolean unzip() {
		ZipFile zip = null;
		try {
			zip = new ZipFile(input);
			if (!output.exists() && !output.mkdirs()) {
				return false;
			}
			// The trailing separator stops a sibling such as out2 from matching the prefix of out.
			String outPath = output.getCanonicalPath() + File.separator;
			Enumeration<? extends ZipEntry> entries = zip.entries();
			byte[] buffer = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// An entry named ../x resolves above the output directory, fails the
				// canonical-prefix check and is skipped.
				File file = new File(output, entry.getName());
				// 不解压到目标目录以外
				if (!file.getCanonicalPath().startsWith(outPath)) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// With replaceAll false, an existing file is left as it is and its entry is
				// skipped.
				if (file.exists() && !replaceAll) {
					continue;
				}
				// Parents are created here because a file entry may come before its directory
				// entry, or may have none.
				File parent = file.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(file);
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
					out.close();
				}
			}
			return true;
		} catch (IOException e) {
			// Any IOException, from opening the archive to writing an entry, makes the whole task
			// report failure.
			MyLog.e("unzip " + input.getPath() + " failed: " + e.getMessage());
			return false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
