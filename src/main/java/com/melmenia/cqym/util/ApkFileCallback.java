/*
 * Handles the answer to the update dialog from UpdateManager.showUpdateDialog: on yes with a
 * mounted card it installs the stored APK if isApkValid accepts it and downloads otherwise; with
 * no card it only shows a toast.
 */
package com.melmenia.cqym.util;

import com.melmenia.cqym.model.ICallback;

class ApkFileCallback implements ICallback {
   private final String newVersion;

   ApkFileCallback(UpdateManager manager, String newVersion) {
      this.manager = manager;
      this.newVersion = newVersion;
   }

   public void callBack(Object result) {
      if(((Boolean)result).booleanValue()) {
         if(StorageUtil.isSdCardMounted()) {
            if(this.manager.isApkValid(this.newVersion)) {
               this.manager.installApk();
            } else {
               this.manager.downloadApk();
            }
         } else {
            AppUtil.showToast(this.manager.context, "没有找到存储卡！");
         }
      } else {
         // A declined update reaches the owner's callback as true.
         this.manager.callback.callBack(Boolean.valueOf(true));
      }

   }

   final UpdateManager manager;
}
