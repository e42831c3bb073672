package com.melmenia.cqym.activity;

import android.app.Activity;
import android.view.View;

import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONObject;

class ConsultUploadRunnable implements Runnable {
		
		final ConsultUploadCallback owner;
		private final Object data;
		private final String text, extra;
		private final int type;
		private final View view;
		
		ConsultUploadRunnable(ConsultUploadCallback owner, Object data, 
				String text, int type, String extra, View view) {
			this.owner = owner;
			this.data = data;
			this.text = text;
			this.type = type;
			this.extra = extra;
			this.view = view;
		}

		@Override
		public void run() {
			try {
				JSONObject json = new JSONObject((String)data);
				int code = json.getInt("stauts");
				if (code==NetCode.SUCCESS.getCode()) {
					// Only on the first page and with no poll queued is message 101 scheduled
					// after refreshInterval; loading blocks duplicates.
					if (owner.activity.page==0 && !owner.activity.loading) {
						owner.activity.loading = true;
						owner.activity.messageHandler.sendEmptyMessageDelayed(101, 
								owner.activity.refreshInterval);
					}
					owner.activity.unsentContents.remove(text);
					String filename = null;
					// Type 2 is renamed to mp3 and type 1 to png; a non-blank new name replaces
					// the tag and the paramMap entry.
					if (2==type) {
						filename = AppUtil.renameToMp3(text, extra);
					} else if (1==type) {
						filename = AppUtil.renameToPng(text, extra);
					}
					if (!AppUtil.isBlank(filename)) {
						view.setTag(filename);
						owner.activity.paramMap.put(text, filename);
					}
					owner.activity.viewIds.remove(view);
					owner.activity.dataStore.saveConsult(
							owner.activity.buildConsult(json.getInt("data"), extra, type), 
							owner.activity.userId);
					// Success returns early; any other code or exception falls through to mark the
					// view failed (0) and show the failure icon.
					return;
				} else if (code==NetCode.SHUTUP.getCode()) {
					AppUtil.showToast(owner.activity.context, NetCode.valueOfCode(code).getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			owner.activity.viewIds.put(view, 0);
			((Activity)owner.activity.context).runOnUiThread(new ConsultProgressFailedRunnable(this, view));
		}

	}
