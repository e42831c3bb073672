/*
 * Runs when the APK download started by UpdateManager.downloadApk finishes, and installs the file
 * only when the result is true.
 */
package com.melmenia.cqym.util;

import com.melmenia.cqym.model.ICallback;

class InstallCallback implements ICallback {
   InstallCallback(UpdateManager manager) {
      this.manager = manager;
   }

   public void callBack(Object result) {
      if(((Boolean)result).booleanValue()) {
         this.manager.installApk();
      }

   }

   final UpdateManager manager;
}
