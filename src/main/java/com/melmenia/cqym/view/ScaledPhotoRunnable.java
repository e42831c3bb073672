/*
 * Runnable that uploads the given file through the popup's uploadImage, passing the file's
 * absolute path rather than imagePath.
 */
package com.melmenia.cqym.view;

import java.io.File;

class ScaledPhotoRunnable implements Runnable
{

  final PhotoPopup popup;
  private final File file;
  ScaledPhotoRunnable(PhotoPopup popup, File file)
  {
    this.popup = popup;
    this.file = file;
  }

  @Override public void run() 
  {
    popup.uploadImage(file.getAbsolutePath());
  }

}
