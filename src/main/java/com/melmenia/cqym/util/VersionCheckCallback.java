/*
 * Reads the server reply to UpdateManager.checkUpdate and first hides the loading view if one was
 * shown. When the reply's "stauts" matches NetCode.UPDATE_APP, it opens the update dialog with the
 * version and notes from the nested data object.
 */
package com.melmenia.cqym.util;

import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;

import org.json.JSONException;
import org.json.JSONObject;

class VersionCheckCallback implements ICallback {
   private final boolean hasProgress;

   VersionCheckCallback(UpdateManager manager, boolean hasProgress) {
      this.manager = manager;
      this.hasProgress = hasProgress;
   }

   public void callBack(Object result) {
      if(this.hasProgress) {
         ((BaseActivity)this.manager.context).dismissLoading();
      }

      if(result != null) {
         try {
            JSONObject json = new JSONObject((String)result);
            if(json.getInt("stauts") == NetCode.UPDATE_APP.getCode()) {
               // The data field is itself a JSON string, so it is parsed a second time.
               String data = json.getString("data");
               JSONObject obj = new JSONObject(data);
               String version = obj.getString("version");
               String message = obj.getString("notes");
               this.manager.showUpdateDialog(version, message);
               return;
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      // A null reply, any other status or a JSON error ends here and reports false to the owner's
      // callback.
      this.manager.callback.callBack(Boolean.valueOf(false));
   }

   final UpdateManager manager;
}
