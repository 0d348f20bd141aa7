/*
 * Streams a download straight to a file on the handler's worker thread and reports progress after
 * every read of up to 4 KB. pause and cancel set volatile flags that this loop reads, and they may
 * be called from any thread. cancel also silences every later callback through handleMessage.
 */
package com.gf.rruu.common;

import android.os.Message;

import com.gf.rruu.utils.FileUtils;
import com.gf.rruu.utils.StringUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 下载离线地图/POI压缩包。传入目录时文件存为“目录/下载地址最后一段”（setDownUrl给出地址）。
 * pause(true)暂停写入直到pause(false)；cancel()停止下载，之后不再回调。
 */
public abstract class DownloadMapHandler extends FileAsyncHttpResponseHandler {

	private String downUrl;
	private volatile boolean isPause = false;
	private volatile boolean isCancel = false;

	public DownloadMapHandler(File file) {
		super(file);
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public void pause(boolean isPause) {
		this.isPause = isPause;
	}

	public void cancel() {
		isCancel = true;
	}

	@Override
	public File getTargetFile() {
		// When the handler was given a directory, the file name is the last segment of downUrl, so
		// setDownUrl must be called before the download starts.
		if (getOriginalFile().isDirectory() && StringUtils.isNotEmpty(downUrl)) {
			return new File(getOriginalFile(), FileUtils.getFileFullName(downUrl));
		}
		return super.getTargetFile();
	}

	@Override
	protected byte[] getResponseData(HttpEntity entity) throws IOException {
		if (entity == null) {
			return null;
		}
		InputStream in = entity.getContent();
		if (in == null) {
			return null;
		}
		long total = entity.getContentLength();
		// append comes from the parent handler and decides whether an existing file is extended or
		// overwritten.
		FileOutputStream out = new FileOutputStream(getTargetFile(), append);
		try {
			byte[] buffer = new byte[4096];
			long count = 0;
			int len;
			while (!isCancel && !Thread.currentThread().isInterrupted() && (len = in.read(buffer)) != -1) {
				count += len;
				out.write(buffer, 0, len);
				// total is the entity length, which is negative when the server sends no length.
				sendProgressMessage(count, total);
				// 暂停时停在这里，继续或取消后再往下走
				while (isPause && !isCancel) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						// The interrupt flag is restored so that the outer loop's isInterrupted
						// check ends the download.
						Thread.currentThread().interrupt();
						break;
					}
				}
			}
		} finally {
			in.close();
			out.flush();
			out.close();
		}
		return null;
	}

	@Override
	protected void handleMessage(Message msg) {
		// 取消后的成功、失败、进度都不再通知
		if (isCancel) {
			return;
		}
		super.handleMessage(msg);
	}
}
