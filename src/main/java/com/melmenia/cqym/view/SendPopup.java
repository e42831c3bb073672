/*
 * Bottom popup that asks whether to send: the send button passes the payload given to
 * showWithPayload to the callback and then closes the popup, and cancel only closes it.
 */
package com.melmenia.cqym.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.melmenia.cqym.R;
import com.melmenia.cqym.model.ICallback;

public class SendPopup extends PopupWindow implements OnClickListener {
	private Context context;
	private Object payload;
	private ICallback callback;

	public SendPopup(Context context, ICallback callback) {
		this.context = context;
		this.callback = callback;
		initView();
	}

	private void initView() {
		@SuppressLint("InflateParams")
		View view = LayoutInflater.from(context).inflate(R.layout.send_retry, null);
		Button send = (Button) view.findViewById(R.id.send);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		send.setOnClickListener(this);
		cancel.setOnClickListener(this);
		setContentView(view);
		setHeight(LayoutParams.WRAP_CONTENT);
		setWidth(LayoutParams.MATCH_PARENT);
		// A non-null background, together with setOutsideTouchable, lets a touch outside dismiss
		// the popup.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popupwindow_style);
		setFocusable(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.send:
			// With a null callback, send behaves like cancel.
			if (callback != null)
				callback.callBack(payload);
			// falls through to dismiss the popup after sending
		case R.id.cancel:
			closePopup();
			break;
		default:
			break;
		}
	}

	public void showWithPayload(View v, Object payload) {
		// The payload is replaced even while the popup is already showing, so the next send uses
		// the newest value.
		this.payload = payload;
		if (!this.isShowing()) {
			this.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	public void closePopup() {
		this.dismiss();
	}
}
