/*
 * Displays images in ImageViews from an in-memory cache, or starts an asynchronous download when
 * the url is not cached. While a download runs, the view holds a DownloadingDrawable that points
 * to its task. isNewRequest reads that task to skip a repeat request for the same url and to
 * cancel a stale one for a different url. The display path can crop the cached bitmap to a square
 * with rounded corners, and the callback path reports each list position's result instead.
 */
package com.melmenia.cqym.downloader;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.ThreadPools;

/**
 * <pre>
 * 对大图显示支持内存、磁盘缓存、异步下载.
 * 内存、磁盘缓存
 * 异步下载任务执行
 * 当前进度设置
 */
@TargetApi(8)
public class ImageDisplayer {
	/**
	 * When null, displayWithCallback behaves exactly like display.
	 */
	ProgressListener callback;
	/**
	 * -1 turns off rounding in display; displayWithCallback never rounds.
	 */
	int cornerRadius = -1;

	int placeholder = -1;

	BitmapCache memCache;

	DiskCache diskCache;

	Context context;

	public ImageDisplayer(Context context, String cacheDirectoryName, int cornerRadius) {
		memCache = new BitmapCache();
		diskCache = new DiskCache(context, cacheDirectoryName);
		this.cornerRadius = cornerRadius;
		this.context = context;
	}

	public ImageDisplayer(Context context, String cacheDirectoryName) {
		this(context, cacheDirectoryName, -1);
	}

	public ImageDisplayer setPlaceholder(int placeholder) {
		this.placeholder = placeholder;
		return this;
	}

	/**
	 * position is passed to the callback unchanged. Without a callback this behaves like display.
	 */
	public void displayWithCallback(String url , ImageView imageView, final int position) {
		if (callback == null) {
			display(url, imageView);
		} else {
			memCache.scheduleClear();
			Bitmap bitmap = memCache.get(url);
			if (bitmap == null) {
				startLoad(url, imageView, position);
			} else {
				// The return value is ignored here; the call only cancels a pending download of a
				// different url so it cannot later overwrite the cached image.
				isNewRequest(url, imageView);
				imageView.setImageBitmap(bitmap);
				if (callback != null) {
					callback.onProgress(position, true);
				}
			}
		}
	}

	public void display(String url, ImageView imageView) {
		memCache.scheduleClear();
		Bitmap bitmap = memCache.get(url);
		if (bitmap == null) {
			startLoad(url, imageView, -1);
		} else {
			isNewRequest(url, imageView);
			if (cornerRadius != -1) {
				imageView.setImageBitmap(roundCorners(bitmap, cornerRadius));
			} else {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	private void startLoad(String url, ImageView imageView, final int position) {
		// A blank url, or a url this view is already loading, starts nothing and leaves the view's
		// current drawable in place.
		if (!AppUtil.isBlank(url) && isNewRequest(url, imageView)) {
			BitmapDownloadTask task = new BitmapDownloadTask(this, imageView,  position);
			// The drawable carries the task so that getTask can find it later from the view alone.
			Drawable downloading = new DownloadingDrawable(this, task);

			if (imageView != null) {
				// 在任务没执行完成的时候显示的图片
				imageView.setImageDrawable(downloading);
			}

			// The url is set before execution so that a following isNewRequest on the same view
			// can compare against it at once.
			task.setUrl(url);

			// 执行一个AsyncTask
			task.executeOnExecutor(ThreadPools.backgroundPool, url);
		}
	}

	/**
	 * Returns false only when the view's pending task has the same url. It cancels a task with a
	 * different or null url and returns true when no task is pending.
	 */
	private static boolean isNewRequest(String url, ImageView imageView) {
		BitmapDownloadTask task = getTask(imageView);

		if (task != null) {
			String oldUrl = task.url;
			if ((oldUrl == null) || (!oldUrl.equals(url))) {
				task.cancel(true);
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns null once the view shows anything other than a DownloadingDrawable, for example a
	 * finished bitmap.
	 */
	static BitmapDownloadTask getTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();

			if (drawable instanceof DownloadingDrawable) {
				return ((DownloadingDrawable) drawable).getTask();
			}
		}

		return null;
	}

	/**
	 * extractThumbnail center-crops a non-square bitmap to its shorter side first, so 200x300
	 * becomes 200x200 before the mask is drawn.
	 */
	public Bitmap roundCorners(Bitmap bitmap, int radius) {
		if (bitmap == null) {
			return null;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		if (w != h) {
			int len = Math.min(w, h);
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, len, len);

			// 重新获取宽高
			w = bitmap.getWidth();
			h = bitmap.getHeight();
		}

		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getWidth());
		final RectF rectF = new RectF(rect);

		float roundPx;

		// 默认半径至少为8且不能大于图片宽度
		if (radius < 8 || radius > bitmap.getWidth()) {
			roundPx = bitmap.getWidth() / 2;
		} else {
			roundPx = radius;
		}

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// The rounded rectangle acts as a mask: SRC_IN keeps bitmap pixels only where the mask was
		// drawn, and the transparent clear leaves the corners empty.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}
}
