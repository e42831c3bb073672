/*
 * Checks the server for a newer app version and takes the user through updating. checkUpdate sends
 * the installed versionName in a request whose reply goes to VersionCheckCallback, which may call
 * showUpdateDialog. The dialog's answer reaches ApkFileCallback, which installs a stored APK or
 * calls downloadApk, and the finished download reaches InstallCallback. The context and callback
 * fields are shared with those classes, and the context must be a BaseActivity wherever a loading
 * view or confirm dialog is shown.
 */
package com.melmenia.cqym.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.DownloadTask;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.model.ICallback;

import java.io.File;
import java.util.Arrays;

public class UpdateManager {
   /**
    * Package-private so the callback classes can reach them. callback gets false when no update is
    * offered and true when the user declines one.
    */
   Context context;
   ICallback callback;

   public UpdateManager(Context context, ICallback callback) {
      this.context = context;
      this.callback = callback;
   }

   public void checkUpdate(boolean hasProgress) {
      if(hasProgress) {
         ((BaseActivity)this.context).showLoading(this.context.getString(R.string.updating), false);
      }

      HttpRequestTask task = new HttpRequestTask(this.context, new VersionCheckCallback(this, hasProgress));

      try {
         PackageInfo info = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
         // If the package info can't be read, no request is sent and neither callback runs.
         task.executeOnExecutor(ThreadPools.taskPool, ApiUrls.getInstance().getUpdateUrl(info.versionName));
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

   }

   public void showUpdateDialog(String version, String message) {
      String title = String.format(this.context.getString(R.string.update_msg), version);
      ((BaseActivity)this.context).showConfirm(title, message, this.context.getString(R.string.update), new ApkFileCallback(this, version), true);
   }

   /**
    * The APK at the shared path is accepted only when its versionName equals version ignoring case
    * and isSignedLikeInstalled passes. A file that fails either check is deleted and false is
    * returned; version must be non-null.
    */
   final boolean isApkValid(String version) {
      File apkFile = new File(StoragePaths.getApkPath(this.context));
      if(apkFile.exists()) {
         String apkVersion = this.getArchiveVersion(apkFile.getAbsolutePath());
         if(version.equalsIgnoreCase(apkVersion) && this.isSignedLikeInstalled(apkFile.getAbsolutePath())) {
            return true;
         } else {
            apkFile.delete();
            return false;
         }
      } else {
         return false;
      }
   }

   public void downloadApk() {
      DownloadTask task = new DownloadTask(this.context, new InstallCallback(this));
      Dialog dialog = new Dialog(this.context, R.style.dialog);
      View view = LayoutInflater.from(this.context).inflate(R.layout.dialog, null);
      dialog.setContentView(view);
      // Neither the back key nor an outside touch closes the progress dialog.
      dialog.setCancelable(false);
      TextView tvProgress = (TextView)view.findViewById(R.id.progress_tv);
      task.setProgressBar((ProgressBar)view.findViewById(R.id.progress_bar)).setTextView(tvProgress).setDialog(dialog);
      task.executeOnExecutor(ThreadPools.taskPool);
   }

   public String getArchiveVersion(String apkPath) {
      try {
         PackageManager pm = this.context.getPackageManager();
         // Only versionName is read. The result is null when the file can't be parsed.
         PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
         return info != null?info.versionName:null;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   final void installApk() {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      File file = new File(StoragePaths.getApkPath(this.context));
      // The signature is checked again just before install; on a mismatch the file is deleted and
      // nothing is launched.
      if(!this.isSignedLikeInstalled(file.getAbsolutePath())) {
         file.delete();
         return;
      }
      intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
      this.context.startActivity(intent);
   }

   /**
    * True only when the archive parses, has at least one signature and carries this app's package
    * name, and its signature array equals the installed one element by element in the same order.
    * Any exception gives false.
    */
   private boolean isSignedLikeInstalled(String apkPath) {
      try {
         PackageManager pm = this.context.getPackageManager();
         PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
         PackageInfo installed = pm.getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNATURES);
         if(archive == null || archive.signatures == null || archive.signatures.length == 0 || installed.signatures == null) {
            return false;
         }
         return this.context.getPackageName().equals(archive.packageName) && Arrays.equals(archive.signatures, installed.signatures);
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }

}
