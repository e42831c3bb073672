/*
 * A centered container that inflates loader_image, holding a zoomable PhotoView, a progress bar
 * and a percentage text. Callers set the expected total size first, then feed chunk sizes to
 * addProgress. They may show a preview bitmap, which resets the text to 0%. They finish with
 * showFullImage, which swaps in the final bitmap and hides both progress views.
 */
package com.melmenia.cqym.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.view.photoview.PhotoView;

/**
 * A LinearLayout showing a PhotoView together with a progress bar and a
 * percentage text while the image loads.
 */
@SuppressLint("NewApi")
public class LoaderImageView extends LinearLayout {
	private PhotoView photoView;
	private ProgressBar progressBar;
	private TextView progressText;

	/**
	 * Must be set to a nonzero value before addProgress, which divides by it.
	 */
	private long totalSize;
	private long loadedSize;

	public LoaderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews();
	}

	public LoaderImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoaderImageView(Context context) {
		this(context, null);
	}

	private void initViews() {
		// Inflated without a parent, then added with MATCH_PARENT params so it fills this layout.
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.loader_image, null);
		photoView = (PhotoView) convertView.findViewById(R.id.image);
		progressBar = (ProgressBar) convertView
				.findViewById(R.id.progress);
		progressText = (TextView) convertView.findViewById(R.id.text);

		this.setGravity(Gravity.CENTER);
		this.addView(convertView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public void addProgress(int progress) {
		if (progressText != null) {
			loadedSize += progress;
			// Example: totalSize 2000 and a running loadedSize of 500 give 500*100/2000 = 25.
			// Multiplying before dividing keeps the integer percent from truncating to 0.
			int percent = (int) (loadedSize * 100 / totalSize);
			progressText.setText(String.format(
					getContext().getString(R.string.image_loader), percent, "%"));
		}
	}

	public void showPreview(Bitmap bitmap) {
		if (photoView != null) {
			photoView.setImageBitmap(bitmap);

		}
		progressText.setText(String.format(
				getContext().getString(R.string.image_loader), 0, "%"));
	}

	public void showFullImage(Bitmap bitmap) {
		if (photoView != null) {
			photoView.setImageBitmap(bitmap);
			photoView.invalidate();
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (progressText != null) {
			progressText.setVisibility(View.GONE);
		}
	}
}
