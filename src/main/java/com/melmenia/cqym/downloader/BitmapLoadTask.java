/*
 * Loads one image for an ImageView on a background thread and shows it on the UI thread, using the
 * shared ImageDownloadUtil for the disk cache, display settings, callback and view bookkeeping.
 * doInBackground first tries to decode a file already in the disk cache. If there is none, or it
 * fails to decode, the task downloads the image, saves it to the disk cache and decodes that file,
 * or decodes straight from the network stream when saving fails. onPostExecute clears the view's
 * entry in util.viewUrls, reports success to the callback and shows the bitmap unless the task was
 * cancelled.
 */
package com.melmenia.cqym.downloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.BitmapUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap>{

	private String url;
	private ImageView imageView;

	/**
	 * The owner whose fields (context, diskCache, maxSize, cacheEnabled, viewUrls, callback)
	 * decide every branch of the load and delivery.
	 */
	final ImageDownloadUtil util;
	
	public BitmapLoadTask(ImageDownloadUtil util, ImageView imageView, String url) {
		this.util = util;
		this.imageView = imageView;
		this.url = url;
	}

	/**
	 * Returns null when both the cached file and the download give no bitmap; swallowed exceptions
	 * leave the result null.
	 */
	protected Bitmap loadBitmap(Void... params) {
		Bitmap bitmap = null;
		boolean saveAttempted = false;
		DisplayMetrics dm = AppUtil.getDisplayMetrics(util.context);
		try {
			File bitmapFile = util.diskCache.getFile(url);
			if (bitmapFile != null && bitmapFile.exists()) {
				// maxSize -1 selects a decode bounded by the screen size from the display metrics;
				// any other value selects a thumbnail bounded by maxSize.
				if (util.maxSize == -1) {
					if (util.cacheEnabled) {
						bitmap = BitmapUtil.decodeFileSampled(bitmapFile.getAbsolutePath(), dm.widthPixels, dm.heightPixels);
					} else {
						bitmap = BitmapUtil.loadRotatedBitmap(bitmapFile.getAbsolutePath(), dm.widthPixels, dm.heightPixels);
					}
				} else {
					bitmap = BitmapUtil.loadThumbnail(bitmapFile.getAbsolutePath(), util.maxSize);
				}
				// A cached file that decodes to null is not returned, so control falls through to
				// a fresh download.
				if (bitmap != null) {

					return bitmap;
				}

			}

			String bitmapUrl;
			// cacheEnabled chooses between the two ApiUrls forms of the same url, matching the
			// decode choice above.
			if (util.cacheEnabled) {
				bitmapUrl = ApiUrls.getInstance().getCachedImageUrl(url);
			} else {
				bitmapUrl = ApiUrls.getInstance().getDirectImageUrl(url);
			}

			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(bitmapUrl);
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = httpResponse.getEntity();
					if (entity != null) {
						InputStream webInputStream = null;
						try {
							long length = entity.getContentLength();
							webInputStream = entity.getContent();
							// The whole web stream goes to the disk cache first; its result
							// decides between decoding from the saved file and decoding from the
							// stream.
							boolean cached = util.diskCache.saveStream(url, webInputStream, length);
							saveAttempted = true;
							if (cached) {
								if (util.maxSize == -1) {
									if (util.cacheEnabled) {
										return BitmapUtil.decodeFileSampled(bitmapFile.getAbsolutePath(), dm.widthPixels, dm.heightPixels);
									} else {
										return BitmapUtil.loadRotatedBitmap(bitmapFile.getAbsolutePath(), dm.widthPixels, dm.heightPixels);
									}
								} else {
									return BitmapUtil.loadThumbnail(bitmapFile.getAbsolutePath(), util.maxSize);
								}
							} else {
								// not cached: decode straight from the network stream
								if (util.maxSize == -1) {
									return BitmapUtil.decodeStream(new SkipReliableInputStream(webInputStream), dm.widthPixels, dm.heightPixels);
								} else {
									return BitmapUtil.decodeStreamThumbnail(new SkipReliableInputStream(webInputStream),util.maxSize);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (webInputStream != null) {
								webInputStream.close();
							}
							entity.consumeContent();
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// A new client is created for each load, so the request is aborted and its
				// connection manager shut down on every path, including successful returns.
				if (httpGet != null) {
					httpGet.abort();
				}
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}

				// drop the cache entry unless the download got as far as saving it
				if (!saveAttempted) {
					util.diskCache.delete(url);
				}
			}
		} catch (OutOfMemoryError e) {
			AppUtil.showToast(util.context, util.context.getResources().getString(R.string.outof_memory));
			((Activity)util.context).finish();
		}
		return bitmap;
	}

	/**
	 * Runs on the UI thread after the load and always removes the view from util.viewUrls first,
	 * even when the bitmap is null.
	 */
	protected void deliverBitmap(Bitmap bitmap) {
		util.viewUrls.remove(imageView);
		if (util.callback != null) {
			util.callback.callBack(bitmap != null);
		}
		if (bitmap != null) {
			// A cancelled task recycles its bitmap instead of showing it, because the view may
			// already belong to a newer request.
			if (isCancelled()) {
				bitmap.recycle();
				bitmap = null;
			} else {
				util.showBitmap(imageView, bitmap);
			}
			super.onPostExecute(bitmap);
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		deliverBitmap(result);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return loadBitmap(params);
	}

}
