package com.melmenia.cqym.view;

class PhotoReloadTask implements Runnable
{

  final PhotoPopup popup;
  PhotoReloadTask(PhotoPopup popup)
  {
    this.popup = popup;
  }

  @Override public void run() 
  {
    // Uploads whatever imagePath holds when the task runs.
    popup.uploadImage(popup.imagePath);
  }

}
