/*
 * Loads a bitmap for a URL in the background and shows it on the UI thread. The disk-cached file
 * is tried first, and HTTP is used only on a miss. doInBackground decodes the cache file through
 * BitmapUtil. On a miss it issues a GET, streams the body into loader.diskCache, and then decodes
 * either the saved file or the stream itself. onPostExecute stores the result in loader.memCache
 * and sets it on the ImageView only if that view still points to this task, applying loader's
 * corner rounding and progress callback.
 */
package com.melmenia.cqym.downloader;

import android.graphics.Bitmap;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.util.BitmapUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BitmapDownloadTask extends AsyncTask<String, Void, Bitmap> {

	/**
	 * Kept in a field so onCancelled can recycle a bitmap that was read from disk.
	 */
	private Bitmap diskBitmap = null;
	String url;
	/**
	 * Weak so that a pending task does not keep a detached view alive.
	 */
	private final WeakReference<ImageView> imageViewRef;
	/**
	 * Passed to the callback's onProgress; -1 suppresses the report.
	 */
	private int position;
	final ImageDisplayer loader;
	private HttpClient httpClient;

	public BitmapDownloadTask(ImageDisplayer loader, ImageView imageView,
			int position) {
		this.loader = loader;
		this.imageViewRef = new WeakReference<ImageView>(imageView);
		this.position = position;
	}

	/**
	 * Must be set before execution: doInBackground ignores its params and uses this field as both
	 * the cache key and the request path.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	protected Bitmap doInBackground(String... params) {

		Bitmap bitmap = null;
		// set once the stream has been handed to the disk cache; otherwise the cache entry is removed
		boolean saveAttempted=false;
		try {
			
			
			// A file that is null or does not exist counts as a cache miss and falls through to
			// the network.
			File cf = loader.diskCache.getFile(url);
			if (cf != null) {
				if (cf.exists()) {
					try {
						diskBitmap = BitmapUtil.loadThumbnail(
								cf.getAbsolutePath(), 0);
					} catch (Exception e) {
						e.printStackTrace();
						diskBitmap=null;
					}
				}
			}

			if (diskBitmap != null) {
				bitmap = diskBitmap;
			} else {

				httpClient =new DefaultHttpClient();
				final HttpGet getRequest = new HttpGet(ApiUrls.getInstance().buildUrl(url));

				try {
					HttpResponse response = httpClient.execute(getRequest);

					final int statusCode = response.getStatusLine()
							.getStatusCode();
					// A non-200 status yields null, and the finally block then deletes the cache
					// entry because no save was attempted.
					if (statusCode != HttpStatus.SC_OK) {
						
						return bitmap;
					}

					final HttpEntity entity = response.getEntity();
					if (entity != null) {
						InputStream is = null;
						try {
							long length = entity.getContentLength();
							is = entity.getContent();
							
							boolean saved = loader.diskCache.saveStream(url, is, length);
							saveAttempted=true;
							// A successful save consumes the stream, so the bitmap is read back
							// from the cache file. Otherwise the stream is decoded directly,
							// wrapped so the decoder's skips advance fully.
							if (saved) {
								return BitmapUtil.loadThumbnail(
										cf.getAbsolutePath(), 0);
							} else {
								return BitmapUtil.decodeStreamThumbnail(
										new SkipReliableInputStream(is), 0);
							}

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (is != null) {
								is.close();
							}

							// Releases the entity even when decoding threw.
							entity.consumeContent();
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {

					e.printStackTrace();
				} finally {
					if (httpClient != null) {
						httpClient.getConnectionManager().shutdown();
					}
					
					// Removes any cache entry when the request failed before the body reached the
					// cache.
					if(!saveAttempted){
						loader.diskCache.delete(url);
					}
				}
			}

		} catch (OutOfMemoryError e) {
			// Memory exhaustion during decoding ends in a null result instead of killing the
			// worker.
			e.printStackTrace();
		}

		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		showBitmap(bitmap);

	}

	protected void showBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			// The bitmap from a cancelled task is recycled and neither cached nor shown.
			if (isCancelled()) {
				bitmap.recycle();
				return;
			}

			loader.memCache.put(url, bitmap);
			ImageView imageView = null;
			if (imageViewRef != null) {
				imageView = imageViewRef.get();
				BitmapDownloadTask bitmapDownloaderTask = ImageDisplayer
						.getTask(imageView);
				// Change bitmap only if this process is still associated with
				// it
				if (this == bitmapDownloaderTask) {
					// A cornerRadius of -1 means the bitmap is shown unrounded.
					if (loader.cornerRadius != -1) {
						imageView.setImageBitmap(loader.roundCorners(bitmap,
								loader.cornerRadius));
					} else {
						imageView.setImageBitmap(bitmap);
					}

					if (loader.callback != null) {

						if (position != -1) {
							loader.callback.onProgress(position, true);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onCancelled() {
		if (httpClient instanceof AndroidHttpClient) {
			((AndroidHttpClient) httpClient).close();
		}

		// Only a disk-read bitmap is held in a field; a network result was returned, not stored.
		if (diskBitmap != null) {
			diskBitmap.recycle();
			diskBitmap = null;
		} else {
			super.onCancelled();
		}
	}
}
