/*
 * Downloads a file over HTTP one byte range at a time, writing each range at its own offset in the
 * save file. It reports progress to a dialog and records in FileService the offset reached after
 * each range, so a later run can resume from it. The total size comes from a HEAD request and is
 * cached in fileSize. down returns null once SnowConstants.isExit is set.
 */
package com.belsanex.page.utils;

import android.content.Context;

import com.belsanex.page.constant.SnowConstants;
import com.belsanex.page.view.ProgressCustomizeDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分段下载APK：每次用Range请求下载一段写入文件，已下载长度记录在FileService中，
 * 以便断点续传。
 */
class ApkDownLoad {
	private FileService fileService;
	private URL url;
	private File saveFile;
	private int fileSize = -1;// 文件总长度，-1为未知

	ApkDownLoad(FileService fileService, URL url, File saveFile) {
		this.fileService = fileService;
		this.url = url;
		this.saveFile = saveFile;
	}

	/**
	 * 获取下载文件的总长度（Content-Length），未知时返回-1
	 */
	int getDownFileSize() throws IOException {
		// The size is cached after the first 200 reply. Any other reply leaves -1, so the next
		// call asks again.
		if (fileSize == -1) {
			HttpURLConnection conn = openConnection();
			try {
				conn.setRequestMethod("HEAD");
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					fileSize = conn.getContentLength();
				}
			} finally {
				conn.disconnect();
			}
		}
		return fileSize;
	}

	/**
	 * 下载[start, end)一段写入文件；end == start 时下载到文件末尾(total)
	 * 
	 * @param alreadyDownloaded 本段之前已下载的长度，用于更新进度
	 * @return 保存的文件；取消下载时返回null
	 */
	File down(Context context, int start, int end, int total, ProgressCustomizeDialog pd,
			int alreadyDownloaded) throws IOException {
		if (SnowConstants.isExit) {
			return null;
		}
		if (end <= start) {
			// For example, start 0, end 0 and total 5000 fetch bytes 0 to 4999.
			end = total;
		}
		File dir = saveFile.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// When start is at or past the total, nothing is fetched and the file is returned as it
		// is.
		if (start >= end) {
			return saveFile;
		}
		int length = end - start;
		int done = 0;
		HttpURLConnection conn = openConnection();
		// A Range end is inclusive, hence end - 1. For example, start 1000 and end 2000 send
		// bytes=1000-1999, which is 1000 bytes.
		conn.setRequestProperty("Range", "bytes=" + start + "-" + (end - 1));
		RandomAccessFile raf = new RandomAccessFile(saveFile, "rw");
		InputStream input = null;
		try {
			int code = conn.getResponseCode();
			input = conn.getInputStream();
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				// 服务器不支持Range时跳过前面的数据
				long skip = start;
				while (skip > 0) {
					// Loops because skip may pass over fewer bytes than asked; a result of 0 or
					// less ends the download with an IOException.
					long n = input.skip(skip);
					if (n <= 0) {
						throw new IOException("skip failed at " + (start - skip));
					}
					skip -= n;
				}
			}
			// Writing from start keeps each range at its own offset, whatever order the ranges
			// arrive in.
			raf.seek(start);
			byte[] buffer = new byte[8 * 1024];
			int len;
			while (done < length && !SnowConstants.isExit
					&& (len = input.read(buffer, 0, Math.min(buffer.length, length - done))) != -1) {
				raf.write(buffer, 0, len);
				done += len;
				pd.setProgress(alreadyDownloaded + done);
			}
		} finally {
			if (done > 0) {
				// 记录已下载的长度
				fileService.delete(SnowConstants.NET_APK_PATH);
				// Records start + done even when the loop stopped on exit or on an error. For
				// example, a range from 4000 cut after 300 bytes records 4300.
				fileService.save(SnowConstants.NET_APK_PATH, start + done);
			}
			raf.close();
			if (input != null) {
				input.close();
			}
			conn.disconnect();
		}
		return SnowConstants.isExit ? null : saveFile;
	}

	private HttpURLConnection openConnection() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		// Asks for identity encoding, so Content-Length and the ranges count the file's raw bytes,
		// not compressed ones.
		conn.setRequestProperty("Accept-Encoding", "identity");
		return conn;
	}
}
