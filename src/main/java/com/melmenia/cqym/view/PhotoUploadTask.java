/*
 * Pool-thread step that opens the popup's captureUri and passes the stream, possibly null, to
 * saveImageStream.
 */
package com.melmenia.cqym.view;

class PhotoUploadTask implements Runnable
{

  final PhotoResultHandler handler;
  PhotoUploadTask(PhotoResultHandler handler)
  {
    this.handler = handler;
  }

  @Override public void run() 
  {
    handler.popup.saveImageStream(handler.openStream(handler.popup.captureUri));
  }

}
