/*
 * Reports whether external storage is mounted and how many bytes are free on it, for the space
 * checks in BitmapUtil.
 */
package com.melmenia.cqym.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 文件存储类
 */
public class StorageUtil {
	public static int minFreeSpace = 1;

	public static boolean isSdCardMounted() {
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Free bytes are available blocks times block size, so 1000 blocks of 4096 bytes give
	 * 4,096,000; -1 means storage is not mounted.
	 */
	public static long getAvailableSpace() {
		long availableSize = -1;
		if (isSdCardMounted()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			availableSize = availableBlocks * blockSize;
		}
		return availableSize;
	}

}
