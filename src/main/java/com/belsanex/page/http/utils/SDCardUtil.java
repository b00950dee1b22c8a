/*
 * Checks whether external storage is mounted, how much room it has and whether a file exists, and
 * deletes directory trees. The path and room checks first test that the card is mounted.
 */
package com.belsanex.page.http.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * SD卡工具
 */
public class SDCardUtil {
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes.
	 */
	private static final long MIN_AVAILABLE_ROOM = 5 * 1024 * 1024;// 至少需要的剩余空间

	/**
	 * 文件是否存在
	 */
	public static boolean isSDCardExistFile(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * SD卡根目录（不带末尾的/）；未挂载时返回null
	 */
	public static String getSDCardPath() {
		if (!isSDCardAble()) {
			return null;
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 递归删除目录，目录不存在时返回false
	 */
	public static boolean deleteDirectory(File dir) {
		if (dir == null || !dir.exists()) {
			return false;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Subfolders are emptied first, so each folder is empty when its own delete
					// runs. Child delete results are ignored, so the return value reflects only
					// dir.delete.
					deleteDirectory(file);
				} else {
					file.delete();
				}
			}
		}
		return dir.delete();
	}

	/**
	 * SD卡已挂载且有足够的剩余空间
	 */
	public static boolean haveAvailableSDCardRoom() {
		if (!isSDCardAble()) {
			return false;
		}
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Cast to long before multiplying, because for example 1,000,000 blocks of 4096 bytes
			// is 4,096,000,000, which is above the int range.
			long room = (long) stat.getAvailableBlocks() * stat.getBlockSize();
			return room >= MIN_AVAILABLE_ROOM;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * SD卡是否已挂载
	 */
	public static boolean isSDCardAble() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
