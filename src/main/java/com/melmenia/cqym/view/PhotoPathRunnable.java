/*
 * Runnable that passes the popup's current imagePath to its uploadImage method.
 */
package com.melmenia.cqym.view;

class PhotoPathRunnable implements Runnable
{

  final PhotoPopup popup;
  PhotoPathRunnable(PhotoPopup popup)
  {
    this.popup = popup;
  }

  @Override public void run() 
  {
    popup.uploadImage(popup.imagePath);
  }

}
