/*
 * Parses the server reply to a chat send and settles the bubble's state. Success clears the
 * pending entries, may schedule a system prompt, renames media files and stores the message
 * locally. Every other outcome marks the bubble failed and shows its failure marker on the UI
 * thread.
 */
package com.melmenia.cqym.activity;

import android.view.View;

import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONObject;

class ConsultUploadRunnable implements Runnable {
		
		final ConsultUploadCallback owner;
		private final Object data;
		private final String message, content;
		private final int type;
		private final View view;
		
		ConsultUploadRunnable(ConsultUploadCallback owner, Object data, 
				String message, int type, String content, View view) {
			this.owner = owner;
			this.data = data;
			this.message = message;
			this.type = type;
			this.content = content;
			this.view = view;
		}

		@Override
		public void run() {
			try {
				JSONObject json = new JSONObject((String)data);
				// The status key is read as "stauts", exactly as spelled here; a missing key or
				// non-JSON data throws and ends in the failure path below.
				int code = json.getInt("stauts");
				if (code==NetCode.SUCCESS.getCode()) {
					// Only on the first page and with no poll queued is msgSystemPrompt scheduled
					// after refreshInterval; loading blocks duplicates.
					if (owner.activity.page==0 && !owner.activity.loading) {
						owner.activity.loading = true;
						owner.activity.messageHandler.sendEmptyMessageDelayed(ConsultActivity.msgSystemPrompt, 
								owner.activity.refreshInterval);
					}
					owner.activity.unsentContents.remove(message);
					String filename = null;
					// Type 2 is renamed to mp3 and type 1 to png; a non-blank new name replaces
					// the tag and the pathMap entry.
					if (2==type) {
						filename = AppUtil.renameToMp3(message, content);
					} else if (1==type) {
						filename = AppUtil.renameToPng(message, content);
					}
					if (!AppUtil.isBlank(filename)) {
						view.setTag(filename);
						owner.activity.pathMap.put(message, filename);
					}
					// Removing the view from viewStates clears its in-flight state.
					owner.activity.viewStates.remove(view);
					owner.activity.dataStore.saveConsult(
							owner.activity.buildConsult(json.getInt("data"), content, type), 
							owner.activity.userId);
					// Returning here skips the failure marking at the end.
					return;
				} else if (code==NetCode.SHUTUP.getCode()) {
					AppUtil.showToast(owner.activity.context, NetCode.valueOfCode(code).getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			owner.activity.viewStates.put(view, 0);
			owner.activity.runOnUiThread(new ConsultProgressFailedRunnable(this, view));
		}

	}
