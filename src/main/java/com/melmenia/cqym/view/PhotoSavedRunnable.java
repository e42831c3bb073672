/*
 * Hands the popup's imagePath to selectCallback, and does nothing when no callback is set.
 */
package com.melmenia.cqym.view;

class PhotoSavedRunnable implements Runnable
{

  final PhotoPopup popup;
  PhotoSavedRunnable(PhotoPopup popup)
  {
    this.popup = popup;
  }

  @Override public void run() 
  {
    if(popup.selectCallback != null) popup.selectCallback.callBack(popup.imagePath);
  }

}
