/*
 * Builds and shows a one- or two-button alert dialog from the values captured at construction, and
 * is meant to be posted as a Runnable. The main button reports true to the callback and the
 * optional cancel button reports false; with a null callback, both buttons just close the dialog.
 */
package com.melmenia.cqym.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.melmenia.cqym.R;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.AppUtil;

class AlertDialogRunnable implements Runnable {
		
		final BaseActivity activity;
		private final String title, message, button;
		private final boolean cancelable;
		private final ICallback callback;
		
		AlertDialogRunnable(BaseActivity activity, String title, 
				String message, String button, boolean cancelable, ICallback callback) {
			this.activity = activity;
			this.title = title;
			this.message = message;
			this.button = button;
			this.cancelable = cancelable;
			this.callback = callback;
		}

		@Override
		public void run() {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
			// A blank title is left unset, so the dialog shows only the message.
			if (!AppUtil.isBlank(title)) {
				builder.setTitle(title);
			}
			// Back-key dismissal is off whatever cancelable says; that flag only decides whether a
			// cancel button is added below. A null button label falls back to R.string.sure.
			builder.setMessage(message)
			        .setCancelable(false)
					.setNegativeButton(button==null ? activity.getString(R.string.sure) : button, 
							new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							if (callback!=null) {
								callback.callBack(true);
							}
						}
					});
			if (cancelable) {
				
				builder.setPositiveButton(activity.getString(R.string.cancel), 
						new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						if (callback!=null) {
							callback.callBack(false);
						}
					}
				});
			}
			builder.show();
		}
		
	}
