/*
 * Loads, scales, rotates, rounds and saves bitmaps. The decoders share one pattern: a bounds-only
 * decode reads the image size, calculateInSampleSize (through computeSampleSize) picks a sample
 * size only when both sides exceed the limit, and a second decode builds the smaller bitmap. The
 * save methods first check free external storage through StorageUtil, and several methods recycle
 * bitmaps they were given, so callers must not use those afterwards. loadImage shares one lazily
 * created ImageDownloadUtil, and cropImage sends an image to a system crop screen whose result
 * returns to a BaseActivity.
 */
package com.melmenia.cqym.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.downloader.ImageDownloadUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图像处理类
 */
@TargetApi(value = Build.VERSION_CODES.GINGERBREAD)
@SuppressLint("DefaultLocale")
public class BitmapUtil {
	/**
	 * Created by the first loadImage call with that call's context and reused by every later call.
	 */
	public static ImageDownloadUtil imageDownloader;

	/**
	 * Calls with a null context or view, or a blank URL, are dropped without loading anything.
	 */
	public static void loadImage(Context context, final ImageView imageView, String imageUrl, boolean round) {
		if (context != null && imageView != null && !AppUtil.isBlank(imageUrl)) {
			if (imageDownloader == null) {
				imageDownloader = new ImageDownloadUtil(context, StoragePaths.getIconDir());
			}
			imageDownloader.loadImage(imageView, imageUrl, round);
		}
	}

	/**
	 * 输入流写入文件
	 * 
	 * @param inputStream
	 * @param file
	 * @return
	 * @throws Exception
	 */
	public static boolean saveStream(InputStream inputStream, File file) throws Exception {
		// The file must already exist; otherwise nothing is read and false is returned. A failed
		// space check throws, and any read or write exception also reaches the caller. On success
		// both streams are closed.
		boolean saved = false;
		BufferedOutputStream outputStream = null;
		if (file != null && file.exists()) {
			try {
				if (hasSpaceForStream(inputStream)) {
					outputStream = new BufferedOutputStream(new FileOutputStream(file));
					int count = 0;
					byte[] bytes = new byte[1024];
					while ((count = inputStream.read(bytes)) != -1) {
						outputStream.write(bytes, 0, count);
					}
					outputStream.flush();
					outputStream.close();
					inputStream.close();
					saved = true;
				} else {
					throw new Exception("存储卡空间不足");
				}
			} finally {
				// A failed read or write still closes the file.
				if (outputStream != null) outputStream.close();
				System.gc();
			}
		}
		return saved;
	}

	/**
	 * 图片写入文件
	 * 
	 * @param bitmap
	 * @param file
	 * @return
	 */
	public static boolean saveBitmap(Bitmap bitmap, File file) {
		// Writes the bitmap as PNG. Failures, including too little space, are printed and give
		// false. Once the file exists the bitmap is recycled in every case, so the caller loses it
		// even when saving fails.
		boolean saved = false;
		BufferedOutputStream bos = null;
		if (file != null && file.exists()) {
			try {
				if (hasSpaceForBitmap(bitmap)) {
					FileOutputStream outputStream = new FileOutputStream(file);
					bos = new BufferedOutputStream(outputStream);
					bitmap.compress(Bitmap.CompressFormat.PNG, 85, bos);
					bos.flush();
					bos.close();
					saved = true;
				} else {
					throw new Exception("存储卡空间不足");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// A failed compress or flush still closes the file.
				try {
					if (bos != null) bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				bitmap.recycle();
				System.gc();
			}
		}
		return saved;
	}

	/**
	 * bitmap转数组是否满足空间
	 * 
	 * @param bitmap
	 * @return
	 */
	private static boolean hasSpaceForBitmap(Bitmap bitmap) {
		// Compresses into a scratch buffer to measure the PNG size. PNG ignores the quality value,
		// so this matches what saveBitmap writes. With no mounted storage the free space is -1 and
		// the check fails.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return StorageUtil.getAvailableSpace() > bos.size();
	}

	/**
	 * 输入流转数组是否满足空间
	 * 
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	private static boolean hasSpaceForStream(InputStream inputStream) throws IOException {
		// Uses available(), the count the stream reports as readable without blocking, which can
		// be less than its full length.
		return StorageUtil.getAvailableSpace() > inputStream.available();
	}

	/**
	 * 生成位图
	 * 
	 * @param filePath
	 * @param type
	 *            1:较小图片，2：缩略图
	 * @return
	 */
	public static Bitmap loadThumbnail(String filePath, int type) {
		// A missing file gives null. Type 2 asks ThumbnailUtils for a video frame at MINI_KIND
		// size; every other type goes to decodeSampled.
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (type == 2) {// 缩略图
			return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
		} else {// 压缩图
			return decodeSampled(filePath, type);
		}
	}

	/**
	 * 按指定质量压缩
	 * 
	 * @param filePath
	 * @param type
	 *            1:较小图片，2：缩略图
	 * @return
	 */
	private static Bitmap decodeSampled(String filePath, int type) {

		// Type 1 limits the image to 320x320 and any other type to 480x480, replacing the initial
		// values. Sampling happens only when both sides exceed the limit, so a 2000x300 image with
		// a 320 limit keeps sample size 1. An out-of-memory error gives null.
		Bitmap bitmap = null;
		int maxWidth = 480;
		int maxHeight = 320;
		try {

			if (type == 1) {
				maxWidth = 320;
				maxHeight = 320;
			} else {
				maxWidth = 480;
				maxHeight = 480;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);

			if (options.outWidth > maxWidth && options.outHeight > maxHeight) {
				int minSideLength = Math.min(maxWidth, maxHeight);
				int maxNumOfPixels = maxWidth * maxHeight;
				options.inSampleSize = calculateInSampleSize(options, minSideLength, maxNumOfPixels);
			} else {
				options.inSampleSize = 1;
			}
			options.inJustDecodeBounds = false;
			options.inInputShareable = true;
			options.inPurgeable = true;
			bitmap = BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Unlike the other decoders, this divides the shorter side by the smaller limit in integer
	 * arithmetic and uses the quotient directly, with no rounding step. A 3000x4000 image with
	 * 480x480 limits gives 3000/480 = 6, so the sample size is 6.
	 */
	public static Bitmap decodeFileSampled(String filePath, int maxWidth, int maxHeight) {

		Bitmap bitmap = null;
		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);

			if (options.outWidth > maxWidth && options.outHeight > maxHeight) {
				int minSideLength = Math.min(maxWidth, maxHeight);
				float scale = Math.min(options.outWidth, options.outHeight) / minSideLength;
				options.inSampleSize = (int) scale;
			} else {
				options.inSampleSize = 1;
			}
			options.inJustDecodeBounds = false;
			options.inInputShareable = true;
			options.inPurgeable = true;
			bitmap = BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 加载旋转后的位图
	 * 
	 * @param filePath
	 * @param maxWidth
	 * @param maxHeight
	 * @return
	 */
	public static Bitmap loadRotatedBitmap(String filePath, int maxWidth, int maxHeight) {
		// Limits outside 200 to 1080 wide or 200 to 1920 high are replaced: a value below 200
		// becomes 480 and a value above the top becomes the top. A width of 100 becomes 480, and
		// 2000 becomes 1080.
		Bitmap bitmap = null;
		try {
			if (AppUtil.isBlank(filePath))
				return null;

			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}

			if (maxWidth < 200) {
				maxWidth = 480;
			} else if (maxWidth > 1080) {
				maxWidth = 1080;
			}
			if (maxHeight < 200) {
				maxHeight = 480;
			} else if (maxHeight > 1920) {
				maxHeight = 1920;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(filePath, options);

			if (options.outWidth > maxWidth && options.outHeight > maxHeight) {
				int minSideLength = Math.min(maxWidth, maxHeight);
				int maxNumOfPixels = maxWidth * maxHeight;
				options.inSampleSize = calculateInSampleSize(options, minSideLength, maxNumOfPixels);
			} else {
				options.inSampleSize = 1;
			}

			options.inJustDecodeBounds = false;
			options.inInputShareable = true;
			options.inPurgeable = true;
			bitmap = BitmapFactory.decodeFile(filePath, options);
			// After decoding, the EXIF orientation tag picks a transform. An unreadable tag counts
			// as normal, and normal or unknown values leave the identity matrix.
			if (bitmap != null) {
				int degree;
				try {
					ExifInterface exif = new ExifInterface(filePath);
					degree = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				} catch (IOException e) {
					e.printStackTrace();
					degree = ExifInterface.ORIENTATION_NORMAL;
				}
				Matrix matrix = new Matrix();
				switch (degree) {
				case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
					matrix.setScale(-1, 1);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					matrix.setRotate(180);
					break;
				// Rotating 180 degrees and then mirroring horizontally gives a vertical flip.
				case ExifInterface.ORIENTATION_FLIP_VERTICAL:
					matrix.setRotate(180);
					matrix.postScale(-1, 1);
					break;
				// Transpose and transverse are each a quarter turn combined with a mirror.
				case ExifInterface.ORIENTATION_TRANSPOSE:
					matrix.setRotate(90);
					matrix.postScale(-1, 1);
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					matrix.setRotate(90);
					break;
				case ExifInterface.ORIENTATION_TRANSVERSE:
					matrix.setRotate(-90);
					matrix.postScale(-1, 1);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					matrix.setRotate(270);
					break;
				}
				Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				// The source is recycled only when createBitmap returned a new object, so the
				// returned bitmap is never a recycled one.
				if (resultBitmap != bitmap) {
					bitmap.recycle();
					bitmap = resultBitmap;
					System.gc();
				}
			}
		} catch (Exception e) {
			// Any exception gives null rather than a partly processed bitmap.
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 流转位图
	 * 
	 * @param inputStream
	 * @param maxWidth
	 * @param maxHeight
	 * @return
	 */
	public static Bitmap decodeStream(InputStream inputStream, int maxWidth, int maxHeight) {
		// The whole stream is read into memory first because both the bounds pass and the real
		// decode need the data, and readStream closes the stream. Limits are clamped as in
		// loadRotatedBitmap, and any exception gives null.
		try {

			if (inputStream == null) {
				return null;
			}

			if (maxWidth < 200) {
				maxWidth = 480;
			} else if (maxWidth > 1080) {
				maxWidth = 1080;
			}
			if (maxHeight < 200) {
				maxHeight = 480;
			} else if (maxHeight > 1920) {
				maxHeight = 1920;
			}

			byte[] buffer = AppUtil.readStream(inputStream);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
			if (options.outWidth > maxWidth && options.outHeight > maxHeight) {
				int minSideLength = Math.min(maxWidth, maxHeight);
				int maxNumOfPixels = maxWidth * maxHeight;
				options.inSampleSize = calculateInSampleSize(options, minSideLength, maxNumOfPixels);
			} else {
				options.inSampleSize = 1;
			}
			options.inJustDecodeBounds = false;
			options.inInputShareable = true;
			options.inPurgeable = true;
			return BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 流转位图
	 * 
	 * @param inputStream
	 * @return
	 */
	public static Bitmap decodeStreamThumbnail(InputStream inputStream, int type) {
		// Works as decodeStream but with fixed limits chosen by type: 320x320 for type 1 and
		// 480x480 otherwise.
		try {

			int maxWidth = 480;
			int maxHeight = 320;

			if (inputStream == null) {
				return null;
			}

			if (type == 1) {
				maxWidth = 320;
				maxHeight = 320;
			} else {
				maxWidth = 480;
				maxHeight = 480;
			}

			byte[] buffer = AppUtil.readStream(inputStream);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
			if (options.outWidth > maxWidth && options.outHeight > maxHeight) {
				int minSideLength = Math.min(maxWidth, maxHeight);
				int maxNumOfPixels = maxWidth * maxHeight;
				options.inSampleSize = calculateInSampleSize(options, minSideLength, maxNumOfPixels);
			} else {
				options.inSampleSize = 1;
			}
			options.inJustDecodeBounds = false;
			options.inInputShareable = true;
			options.inPurgeable = true;
			return BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 放大位图
	 * 
	 * @param bmp
	 * @param scaledWidth
	 * @return
	 */
	public static Bitmap scaleUp(Bitmap bmp, float scaledWidth) {
		// Only enlarges. A bitmap 200 pixels wide with scaledWidth 600 is scaled by 3 on both
		// axes, keeping its aspect ratio, while a wider one is returned unchanged. The input is
		// not recycled.
		if (bmp != null) {
			int bitmapWidth = bmp.getWidth();
			if (bitmapWidth < scaledWidth) {
				float scale = scaledWidth / bitmapWidth;
				Matrix matrix = new Matrix();
				matrix.setScale(scale, scale);
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			}
		}
		return bmp;
	}

	/**
	 * 计算图片缩放级别
	 * 
	 * @param options
	 * @param minSideLength
	 * @param maxNumOfPixels
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		// Results up to 8 are rounded up to a power of two, and larger ones up to a multiple of 8.
		// An initial 3 becomes 4, 8 stays 8, and 11 becomes 16.
		int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * The pixel bound is ceil(sqrt(w*h/maxNumOfPixels)), and the side bound is the smaller of the
	 * two floored side-to-limit ratios. When both are set the larger bound is returned; -1
	 * disables a bound. For 4000x3000 with minSideLength 480 and 230400 pixels, ceil(sqrt(52.08))
	 * = 8 and min(8, 6) = 6, so 8 is returned.
	 */
	private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize;
		double w = options.outWidth;
		double h = options.outHeight;
		if (maxNumOfPixels == -1) {
			initialSize = 1;
		} else {
			initialSize = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		}
		int lowerBound;
		if (minSideLength == -1) {
			lowerBound = 128;
		} else {
			lowerBound = (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		}
		if (lowerBound >= initialSize) {
			if (maxNumOfPixels == -1 && minSideLength == -1) {
				return 1;
			} else if (minSideLength == -1) {
				return initialSize;
			} else {
				return lowerBound;
			}
		} else {
			return initialSize;
		}
	}

	/**
	 * A radius of -1 always falls back to the default of half the width.
	 */
	public static Bitmap makeRoundedCorner(Bitmap bmp) {
		return makeRoundedCorner(bmp, -1);
	}

	/**
	 * 创建圆角位图
	 * 
	 * @param bmp
	 * @param requestedRadius
	 * @return
	 */
	public static Bitmap makeRoundedCorner(Bitmap bmp, int requestedRadius) {

		if (bmp == null) {
			return null;
		}

		Bitmap bitmap = bmp;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// A non-square image is first centre-cropped to a square of its shorter side, so 300x200
		// becomes 200x200.
		if (width != height) {
			int size = Math.min(width, height);
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, size, size);
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}

		// 创建一个新的启用 ALPHA 通道的位图
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (output == null) {
			return null;
		}

		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, width, height);
		RectF rectF = new RectF(rect);
		int radius;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// A requested radius is kept only when it is above 5 and at most half of each side;
		// otherwise the radius is half the width, which turns the square into a circle. For a
		// 200x200 image, 20 stays 20, while 3 or 150 becomes 100.
		if (requestedRadius > 5 && requestedRadius <= width / 2 && requestedRadius <= height / 2) {
			radius = requestedRadius;
		} else {
			radius = width / 2;
		}
		canvas.drawRoundRect(rectF, radius, radius, paint);
		// SRC_IN keeps the bitmap's pixels only where the rounded shape was drawn, leaving the
		// rest transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		// The square source is recycled; when the input was already square, that is the caller's
		// own bitmap.
		if (output != bitmap) {
			bitmap.recycle();
			System.gc();
		}
		return output;
	}

	/**
	 * context must be a BaseActivity, which receives the result under request code 2003. The crop
	 * is a 480x480 square written back to the same uri as PNG instead of being returned in the
	 * intent extras. A null context or uri does nothing.
	 */
	public static void cropImage(Context context, Uri uri) {
		if (context != null && uri != null) {
			Intent intentCropImage = new Intent("com.android.camera.action.CROP");
			intentCropImage.setDataAndType(uri, "image/*");
			intentCropImage.putExtra("crop", "true");
			intentCropImage.putExtra("aspectX", 1);
			intentCropImage.putExtra("aspectY", 1);
			intentCropImage.putExtra("output", uri);
			intentCropImage.putExtra("outputX", 480);
			intentCropImage.putExtra("outputY", 480);
			intentCropImage.putExtra("scale", true);
			intentCropImage.putExtra("scaleUpIfNeeded", true);
			intentCropImage.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
			intentCropImage.putExtra("noFaceDetection", true);
			intentCropImage.putExtra("return-data", false);
			((BaseActivity) context).startActivityForResult(intentCropImage, 2003);
		}
	}
}
