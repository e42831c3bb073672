/*
 * Handles camera, album and crop results for a PhotoPopup through its shared fields captureUri,
 * replaceExisting, cropEnabled and context. A camera result with RESULT_OK, or an album URI that
 * isn't null, goes to handleImage. That method starts cropping when replaceExisting is set and
 * otherwise uploads at once. Uploading runs PhotoUploadTask on a pool thread.
 */
package com.melmenia.cqym.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.util.BitmapUtil;
import com.melmenia.cqym.util.ThreadPools;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Reacts to photo results for a PhotoPopup through the PhotoResultListener methods, then crops or
 * uploads.
 */
class PhotoResultHandler implements PhotoResultListener
{

  final PhotoPopup popup;
  PhotoResultHandler(PhotoPopup popup)
  {
    this.popup = popup;
  }
  @Override public void onCameraResult(Intent data, int resultCode) 
  {
    if(resultCode == Activity.RESULT_OK) handleImage();
  }
  @Override public void onAlbumResult(Intent data, int resultCode) 
  {
    if(data != null)
    {
      // The album URI is stored in captureUri, since cropping and upload both read it from there.
      popup.captureUri = data.getData();
      if(popup.captureUri != null) handleImage();
    }
  }
  @Override public void onCropResult(Intent data, int resultCode) 
  {
    // Uploads whatever the resultCode is.
    uploadImage();
  }
  final InputStream openStream(Uri uri)
  {
    if(uri != null)
    {
      try
      {
        return popup.context.getContentResolver().openInputStream(uri);
      }catch(FileNotFoundException e) {
        e.printStackTrace();
      }
    }
    // Returns null when the URI is null or the file can't be opened; saveImageStream receives that
    // null.
    return null;
  }
  private void handleImage()
  {
    if(popup.replaceExisting)
    {
      BitmapUtil.cropImage(popup.context, popup.captureUri);
    } else {
      uploadImage();
    }
  }
  private void uploadImage()
  {
    // The loading dialog appears only when cropEnabled is set, and context must be a BaseActivity.
    if(popup.cropEnabled) ((BaseActivity) popup.context).showLoading(popup.context.getString(R.string.upload_image), false);
    ThreadPools.execute(new PhotoUploadTask(this));
  }
}
