/*
 * Common base for the app's screens. onCreate hides the title bar, fixes portrait orientation,
 * stores the context and the AppDatabase instance, then calls initView, so subclasses build their
 * layout there and can already use context and dataStore. It also keeps at most one loading
 * dialog, keeps the last popup shown, shows confirm dialogs on the UI thread, sends praise
 * requests, clears the stored login when told of a server code, and passes photo results on to
 * photoPopup.
 */
package com.melmenia.cqym.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.util.ThreadPools;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.view.PhotoPopup;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Set to this activity in onCreate and null before then.
	 */
	protected Context context;
	protected AppDatabase dataStore;
	private Dialog loadingDialog;
	private PopupWindow popupWindow;
	private AnimationDrawable loadingAnimation;
	public PhotoPopup photoPopup;
	/**
	 * All pending messages and callbacks of this handler are removed whenever the loading dialog
	 * is dismissed.
	 */
	private Handler handler = new Handler(
			new BaseActivityHandler(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before any content is set, and subclasses set their content in
		// initView, so this has to come before the initView call.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.context = this;
		this.dataStore = AppDatabase.getInstance(context);
		// initView runs last, so context and dataStore are already set when subclasses use them.
		initView();
	}

	protected abstract void initView();

	/**
	 * Only the shared back view is handled here. Subclasses handle their own ids first and then
	 * call this.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_back:
			onBackPressed();
			break;
		}
	}

	/**
	 * A dialog that is still showing is dismissed first, so only one is held at a time. The
	 * layout's loading image must have an AnimationDrawable background. Any exception is printed
	 * and swallowed.
	 */
	public void showLoading(final String msg, boolean cancelable) {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				dismissLoading();
			}
			loadingDialog = new Dialog(context, R.style.dialog);
			loadingDialog.setCancelable(cancelable);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.loading_dialog, null);
			ImageView loading_pic = (ImageView) view.findViewById(R.id.loading);
			loadingAnimation = (AnimationDrawable) loading_pic.getBackground();
			loadingAnimation.start();
			TextView loading_msg = (TextView) view.findViewById(R.id.loading_msg);
			loading_msg.setText(msg);
			loadingDialog.setContentView(view);
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no dialog showing, this only stops the animation if one exists and clears the handler.
	 * Each dialog step checks for null first.
	 */
	public void dismissLoading() {
		try {
			if (loadingAnimation != null)
				loadingAnimation.stop();
			if (handler != null)
				handler.removeCallbacksAndMessages(null);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing is shown when the view or the anchor is null. The popup takes focus, and with the
	 * empty BitmapDrawable background a touch outside it closes it.
	 */
	public void showPopup(View view, View anchor, int offsetX, int offsetY) {
		if (view != null && anchor != null)
			try {
				popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, true);
				popupWindow.setTouchable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.showAsDropDown(anchor, offsetX, offsetY);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public void dismissPopup() {
		try {
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards to the full form with no title and no button text.
	 */
	public void showConfirm(final String msg, final ICallback callback,
			boolean cancelable) {
		showConfirm(null, msg, null, callback, cancelable);
	}

	/**
	 * Forwards to the full form with no title.
	 */
	public void showConfirm(final String msg, final String btnText,
			final ICallback callback, boolean cancelable) {
		showConfirm(null, msg, btnText, callback, cancelable);
	}

	/**
	 * Building the dialog goes through runOnUiThread, so callers on any thread can ask for a
	 * confirm dialog.
	 */
	public void showConfirm(final String title, final String msg,
			final String btnText, final ICallback callback,
			boolean cancelable) {
		this.runOnUiThread(new AlertDialogRunnable(this, title, msg, btnText,
				cancelable, callback));
	}

	/**
	 * Praises or unpraises forum message fid (the course detail's and the forum's). Returns true
	 * only when a request was queued. Offline, or when logged out, it shows a toast,
	 * returns false, and the caller changes nothing.
	 */
	public boolean praise(boolean isPraised, int fid) {
		if (!AppUtil.isNetworkAvailable(context)) {
			AppUtil.showToast(context, getString(R.string.network_error));
			return false;
		} else if (!isLoggedIn()) {
			startActivity(new Intent(context, LoginActivity.class));
			AppUtil.showToast(context, (isPraised ? getString(R.string.login_praise_cancel) : getString(R.string.login_praise)));
			return false;
		} else {
			// No callback is given to the task, so a true return only means the request was
			// started, not that it succeeded.
			HttpRequestTask praiseTask = new HttpRequestTask(context, null);

			String token = SharedPrefs.getToken(context);
			String userId = SharedPrefs.getUserId(context);
			// isPraised picks the cancel URL, otherwise the praise URL. The third argument is
			// always 0 here.
			String url = isPraised ? ApiUrls.getInstance().getCancelPraiseUrl(token, userId, 0, fid) : ApiUrls.getInstance().getPraiseUrl(token, userId, 0, fid);
			praiseTask.executeOnExecutor(ThreadPools.taskPool, url);
			return true;
		}
	}

	/**
	 * Logged in means both the stored token and the stored user id are non-blank.
	 */
	public boolean isLoggedIn() {
		return !(AppUtil.isBlank(SharedPrefs.getToken(context)) || AppUtil
				.isBlank(SharedPrefs.getUserId(context)));
	}

	/**
	 * Only EMPTY_TOKEN shows a toast. Every code clears the user id, token and both stored dates,
	 * turns push back on, and then opens the login redirect on the UI thread.
	 */
	public void handleNetCode(int code) {
		if (code == NetCode.EMPTY_TOKEN.getCode()) {
			AppUtil.showToast(context, getString(R.string.login_first));
		}
		SharedPrefs.setUserId(context, null);
		SharedPrefs.setToken(context, null);
		SharedPrefs.setDueDate(context, null);
		SharedPrefs.setMenstrualDate(context, null);
		SharedPrefs.setPushEnabled(context, true);
		this.runOnUiThread(new LoginRedirectRunnable(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are ignored when no photoPopup is set, and any other request code falls through
		// untouched.
		if (photoPopup != null) {
			// camera, album and crop results of the photo popup
			if (requestCode == 2001) {
				photoPopup.photoHandler.onCameraResult(data, resultCode);
			} else if (requestCode == 2002) {
				photoPopup.photoHandler.onAlbumResult(data, resultCode);
			} else if (requestCode == 2003) {
				photoPopup.photoHandler.onCropResult(data, resultCode);
			}
		}
	}
}
