/*
 * Runs as an Android AsyncTask. onPreExecute clears the view's preview, doInBackground fetches and
 * decodes the image off the UI thread, and onPostExecute hands the result back. The file from the
 * manager's cache is both the first source and the download target. While saveStream copies,
 * copyStream publishes each chunk's byte count, and onProgressUpdate adds it to the view. On
 * completion the view's entry in the manager's urlsByView map is removed.
 */
package com.melmenia.cqym.downloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.melmenia.cqym.R;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.BitmapUtil;
import com.melmenia.cqym.util.StorageUtil;
import com.melmenia.cqym.view.LoaderImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Loads an image for one view: decodes the cached file when possible, otherwise downloads it
 * (reporting the bytes read to the view), caches it and decodes it, scaled to the screen size.
 */
public class ProgressBitmapLoadTask extends AsyncTask<Void, Integer, Bitmap> {
	private LoaderImageView progressView;
	final ImageLoader manager;
	private String imageUrl;

	public ProgressBitmapLoadTask(ImageLoader manager, LoaderImageView view, String url) {
		this.manager = manager;
		progressView = view;
		imageUrl = url;
	}

	@Override
	protected void onPreExecute() {
		progressView.showPreview(null);
	}
	
	@Override
	protected Bitmap doInBackground(Void... arg0) {
		InputStream is = null;
		boolean isCached = false; 	
		// Screen width and height bound the decoded size, so both cached and downloaded images are
		// scaled to the display.
		DisplayMetrics screenMetrics = AppUtil.getDisplayMetrics(manager.context);
		Bitmap bitmap = null;
		File f = null;
		try{
			f = manager.cache.getFile(imageUrl);
			if (f != null && f.exists()){
				bitmap = BitmapUtil.loadRotatedBitmap(f.getAbsolutePath(), screenMetrics.widthPixels, screenMetrics.heightPixels);
				// A cached file that decodes ends the task without a network request; one that
				// fails to decode falls through to a download that overwrites it.
				if (bitmap != null)	return bitmap;
			}
			HttpGet request = null;
			HttpClient client = null;
			String url = ApiUrls.getInstance().getImageUrl(imageUrl);
			client = new DefaultHttpClient();
			request = new HttpGet(url);
			try{
				HttpResponse response = client.execute(request);
				// A non-200 status returns null; the outer finally still runs, and since isCached
				// is false the cache entry is deleted.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) return null;
				HttpEntity entity = response.getEntity();
				if (entity != null)
				{
					try {
						long total = entity.getContentLength();
						// The total comes from Content-Length, which is negative when the server
						// omits it, and is passed to the view unchanged.
						progressView.setTotalSize(total);
						is = entity.getContent();
						boolean saved = saveStream(f, is, total);
						// once a save has been attempted the cache entry is no longer deleted
						isCached = true;
						if (saved){
							bitmap = BitmapUtil.loadRotatedBitmap(f.getAbsolutePath(), screenMetrics.widthPixels, screenMetrics.heightPixels);
						}
						else{
							// could not cache: decode straight from the network stream
							return BitmapUtil.decodeStream(new SkipReliableInputStream(is), screenMetrics.widthPixels, screenMetrics.heightPixels);
						}
					}
					catch(Exception ex)	{
						ex.printStackTrace();
					}
					finally {
						if (is != null)	is.close();
						entity.consumeContent();
					}
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				// Aborting and shutting down here releases the connection on every path, including
				// the early returns above.
				if (request != null)	request.abort();
				if (client != null)	client.getConnectionManager().shutdown();
				if (!isCached) manager.cache.delete(imageUrl);
			}
		}
		catch (OutOfMemoryError oom){
			// The cast requires the manager's context to be an Activity.
			AppUtil.showToast(manager.context, manager.context.getResources().getString(R.string.outof_memory));
			((Activity)manager.context).finish();
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		
		return bitmap;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Each value is a chunk size in bytes from copyStream, so the view accumulates bytes read:
		// reads of 4096, 4096 and 1000 add up to 9192.
		progressView.addProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// The view's mapping is removed on every outcome, including failure and cancellation.
		manager.urlsByView.remove(progressView);	
		if (bitmap != null) {
			// A bitmap from a cancelled task is recycled instead of shown, freeing its pixel
			// memory.
			if (isCancelled()) {
				bitmap.recycle();
			} 
			else {
				try{
					progressView.showFullImage(bitmap);
				}
				catch (OutOfMemoryError oom){
					((Activity)manager.context).finish();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public boolean saveStream(File saveFile, InputStream is, long length) {
		boolean result = false;
		OutputStream outStream = null;
		InputStream inStream = null;
		try {
			// Free space below the expected length makes the save fail, which leads the caller to
			// decode from the network instead.
			if (StorageUtil.getAvailableSpace() < length){
				return false;
			}
			outStream = new FileOutputStream(saveFile);
			inStream = is;
			copyStream(inStream, outStream);
			result = true;
		} catch (FileNotFoundException notFoundE) {
			notFoundE.printStackTrace();
		} catch (Exception ex) {
			// A copy cut short leaves no partial file to be taken for the whole image.
			saveFile.delete();
		} finally {
			if (outStream != null) {
				try {
					// The caller's input stream is closed here together with the output, but only
					// when the output file was opened.
					is.close();
					outStream.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return result;
	}

	private void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[4096];
		int l;
		// Each write uses exactly the count returned, so a short final read is not padded.
		while ((l = is.read(buffer, 0, 4096)) != -1) {
			os.write(buffer, 0, l);
			publishProgress(l);
		}
	}
}
