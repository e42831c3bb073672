/*
 * After a successful avatar upload, records the new head name for the user and renames the local
 * image at iconPath to that name, with a png extension, in the same folder.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class ZoneAvatarUploadCallback implements ICallback {
		
		final ZoneActivity activity;
		private final String filename;
		
		ZoneAvatarUploadCallback(ZoneActivity activity, String filename) {
			this.activity = activity;
			this.filename = filename;
		}

		@Override
		public void callBack(Object data) {
			try {
				if (data!=null && 
						new JSONObject((String)data).getInt("stauts")==NetCode.SUCCESS.getCode()) {
					activity.dataStore.updateHead(SharedPrefs.getUserId(activity.context), filename);
					File file = new File(activity.iconPath);
					// For iconPath /a/b/tmp.jpg and filename xyz, the file becomes /a/b/xyz.png.
					file.renameTo(new File(file.getParent()+File.separator+filename+".png"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
