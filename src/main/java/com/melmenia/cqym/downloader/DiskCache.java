/*
 * Stores downloaded image streams as files in a cache directory, which is set only while external
 * storage is mounted. saveStream checks free space, maps the URL to a file through getFile and
 * copies the stream into it. getFile and delete use the same name mapping, so a given URL resolves
 * to the same file in both. Without a directory, getFile returns null and saving fails.
 */
package com.melmenia.cqym.downloader;

import android.content.Context;

import com.melmenia.cqym.util.StorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskCache {
	private File cacheDir;

	public DiskCache(Context context, String cacheRoot) {

		String sdState = android.os.Environment.getExternalStorageState();
		// If storage is not mounted, cacheDir stays null, so every later getFile returns null and
		// every save returns false.
		if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {

			this.cacheDir = new File(cacheRoot);
		}

		if (null != this.cacheDir && !this.cacheDir.exists()) {
			 ensureDirectory(this.cacheDir);
		}
	}

	/**
	 * Add stream to cache
	 * 
	 * @param url
	 *            url the cache file name is derived from
	 */
	public boolean saveStream(String url, InputStream stream, long contentLength) {
		OutputStream os = null;
		try {
			
			long totalSpace = StorageUtil.getAvailableSpace();		
			
			// Fails before writing anything when reported free space is below contentLength; for
			// example, 500 bytes free against a 1000-byte image returns false.
			if(totalSpace < contentLength ) {
				return false;
			}
				
			File file = getFile(url);
			
			if (file == null)
				return false;
			os = new FileOutputStream(file);
			copyStream(stream, os);

		} catch (FileNotFoundException fnfe) {
			// Opening the output file failed, so no file was written and none needs deleting.
			fnfe.printStackTrace();
			return false;
		} catch (Exception ex) {
			// A copy cut short leaves no partial file to be taken for the whole image.
			delete(url);
			return false;
		} finally {
			if (os != null) {
				try {
					stream.close();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}
		return true;
	}

	public File getFile(String url) {
		if (cacheDir == null)
			return null;

		String fileName = toFileName(url);
		File f = new File(cacheDir, fileName);
		return f;
	}

	public void delete(String url) {
		File f = getFile(url);
		if (f != null && f.exists()) {
			f.delete();
		}
	}

	/**
	 * Generate cache file name
	 */
	private String toFileName(String url) {
		String fileName = null;
		if(url!=null && !url.equals("")){
			// Keeps the last path segment up to its first dot, so a/b/photo.v2.jpg becomes
			// photo.png; URLs whose last segments share that leading name map to one file.
			String[] arrayUrl = url.split("/");
			String[] nameParts = arrayUrl[arrayUrl.length - 1].split("\\.");

			fileName = nameParts[0];
		}
		return fileName + ".png";
	}

	private void copyStream(InputStream is, OutputStream os) throws IOException {
		// Copies in 4 KB chunks; a read or write error is passed on to the caller.
		byte[] bytes = new byte[4 * 1024];

		int count;
		while ((count = is.read(bytes, 0, bytes.length)) != -1) {
			os.write(bytes, 0, count);
		}

		os.flush();
	}

	public static boolean ensureDirectory(File dir) {
		boolean isSuccess = true;
		try{
			if (!dir.exists()) {
				// mkdirs also creates missing parent directories; a false return or an exception
				// reports failure.
				if (!dir.mkdirs()) {
					isSuccess = false;
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

}
