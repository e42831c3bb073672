/*
 * Input bar for sending text, photos and voice. It inflates the send layout, routes button clicks
 * through onClick and speak-button touches through onTouch, and passes outgoing text to the
 * ICallback given by setCallback. Each send path first calls checkSendable, which needs a network,
 * a logged-in user and a nickname; otherwise it opens the login or editor screen. sendType holds 0
 * after sendText, 1 after camera or album, and 2 after startRecording, for callers to read.
 * uploadFile posts a file with the user id and token and reports through SendResultCallback. The
 * setters return this, so they can be chained.
 */
package com.melmenia.cqym.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.activity.LoginActivity;
import com.melmenia.cqym.activity.ZoneEditorActivity;
import com.melmenia.cqym.api.MultipartEntityTask;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.MP3AudioRecorder;
import com.melmenia.cqym.util.AppUtil;

import java.util.HashMap;

/**
 * 发送消息控件(输入框和发文件)
 * 
 */
public class SendView extends LinearLayout implements View.OnClickListener,
		View.OnTouchListener {
	private EditText editText;
	private View addFileView;// 文件按钮
	private TextView speakButton;
	private ImageButton recordButton;
	private View selectLayout;
	private PhotoPopup photoPopup;
	private MP3AudioRecorder recorder;

	/** 语音按钮触摸时间 */
	long lastTouchTime;

	/**
	 * Toggled by the record button; true shows the speak button in place of the text box.
	 */
	private boolean recordMode = false;
	/**
	 * Starts false, so the first toggleSelectLayout call shows the file options.
	 */
	private boolean selectVisible = false;
	/**
	 * Set on a press and cleared on release or cancel, so a second ACTION_DOWN before release
	 * posts no second start message.
	 */
	private boolean isRecording = false;

	SendResultListener uploadListener;
	private ICallback callback;

	private String nickname;
	private int sendType;

	/**
	 * checkSendable casts this to BaseActivity, so the view must be created inside a BaseActivity.
	 */
	private Context context;

	public SendView(Context context) {
		this(context, null);
	}

	public SendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Inflated with no parent, so the layout's root params are replaced by the full-width,
		// wrap-height params given to addView.
		View root = LayoutInflater.from(context).inflate(R.layout.send, null);

		editText = (EditText) root.findViewById(R.id.send_text);
		TextView sendButton = (TextView) root.findViewById(R.id.send_btn);
		recordButton = (ImageButton) root.findViewById(R.id.record);
		recordButton.setOnClickListener(this);
		speakButton = (TextView) root.findViewById(R.id.speak_btn);
		View cameraView = root.findViewById(R.id.camera);
		View albumView = root.findViewById(R.id.album);

		addFileView = root.findViewById(R.id.add_file);
		selectLayout = root.findViewById(R.id.select_layout);

		addFileView.setOnClickListener(this);
		cameraView.setOnClickListener(this);
		albumView.setOnClickListener(this);
		speakButton.setOnTouchListener(this);
		sendButton.setOnClickListener(this);

		addView(root, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置文字发送回调
	 * 
	 * @param callback
	 * @return
	 */
	public SendView setCallback(ICallback callback) {
		this.callback = callback;
		return this;
	}

	/**
	 * 设置photoPopup
	 * 
	 * @param photoPopup
	 * @return
	 */
	public SendView setPhotoPopup(PhotoPopup photoPopup) {
		this.photoPopup = photoPopup;
		return this;
	}

	/**
	 * 设置文件发送回调
	 * 
	 * @param uploadListener
	 * @return
	 */
	public SendView setUploadCallback(SendResultListener uploadListener) {
		this.uploadListener = uploadListener;
		return this;
	}

	/**
	 * Only shows the button; passing false leaves its visibility as the layout set it.
	 */
	public SendView setRecordVisible(boolean visible) {
		if (visible) {
			recordButton.setVisibility(View.VISIBLE);
		}
		return this;
	}

	/**
	 * Like setRecordVisible, false changes nothing.
	 */
	public SendView setAddFileVisible(boolean visible) {
		if (visible) {
			addFileView.setVisibility(View.VISIBLE);
		}
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_btn:
			sendText();
			break;
		case R.id.record:
			// Each press flips between voice mode, where the speak button replaces the text box,
			// and text mode.
			recordMode = !recordMode;
			if (recordMode) {
				recordButton.setBackgroundResource(R.drawable.audio_pressed);
				speakButton.setVisibility(View.VISIBLE);
				speakButton.setText(R.string.pressed_speak);
				editText.setVisibility(View.GONE);
			} else {
				recordButton.setBackgroundResource(R.drawable.audio);
				speakButton.setVisibility(View.GONE);
				editText.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.add_file:
			if (checkSendable()) {
				toggleSelectLayout();
			}
			break;
		case R.id.camera:
			if (checkSendable()) {
				// sendType is set before the popup opens, so a later result can read it through
				// getSendType; photoPopup must have been set through setPhotoPopup first.
				sendType = 1;
				photoPopup.takePhoto();
			}
			break;
		case R.id.album:
			if (checkSendable()) {
				sendType = 1;
				photoPopup.selectFromAlbum();
			}
			break;
		default:
			break;
		}
	}

	public int getSendType() {
		return sendType;
	}

	public EditText getEditText() {
		return editText;
	}

	/**
	 * Checks in order: network, then login, then nickname. The first failure shows a toast, may
	 * open a screen, and returns false; later checks are skipped.
	 */
	private boolean checkSendable() {
		boolean enabled = true;
		if (!AppUtil.isNetworkAvailable(context)) {
			AppUtil.showToast(context, context.getString(R.string.network_error));
			enabled = false;
		} else if (!((BaseActivity) context).isLoggedIn()) {
			context.startActivity(new Intent(context, LoginActivity.class));
			AppUtil.showToast(context, context.getString(R.string.login_speak));
			enabled = false;
		} else {
			if (AppUtil.isBlank(nickname)) {
				// The nickname is cached in the field, so the database is queried only while it is
				// still blank.
				nickname = AppDatabase.getInstance(context).getNickName(SharedPrefs.getUserId(context));
				if (AppUtil.isBlank(nickname)) {
					Intent intent = new Intent(context, ZoneEditorActivity.class);
					// Opens the zone editor on the nickname field so the user can fill it in
					// before sending.
					intent.putExtra("zone_view_id", R.id.nickname);
					context.startActivity(intent);
					AppUtil.showToast(context, context.getString(R.string.input_nickname));
					enabled = false;
				}
			}
		}
		return enabled;
	}

	private void sendText() {
		if (checkSendable()) {
			String input = editText.getText().toString();
			if (AppUtil.isBlank(input)) {
				AppUtil.showToast(context, context.getString(R.string.input_content));
			} else {
				sendType = 0;
				AppUtil.hideKeyboard(context);
				// With no callback, the text stays in the box and nothing is sent; with one, the
				// box is cleared before the callback receives the input.
				if (callback != null) {
					editText.setText("");
					callback.callBack(input);
				}
			}
		}
	}

	/**
	 * 切换文件选项窗口的显示
	 */
	public void toggleSelectLayout() {
		selectVisible = !selectVisible;
		selectLayout.setVisibility(selectVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 语音录制开始
	 */
	public void startRecording() {
		// Stops any earlier recorder before replacing it, so two never record at once.
		stopRecording();
		sendType = 2;
		recorder = new MP3AudioRecorder(getContext());
		// Voice results go to the same callback that receives text.
		recorder.setRecordCallBack(callback);
		recorder.start();
	}

	/**
	 * 上传附件
	 * 
	 * @param path
	 *            文件路径
	 * @param type
	 *            文件类型
	 * @param itemView
	 *            发送条目
	 */
	public void uploadFile(String path, int type, View itemView) {
		// itemView must contain both progress views. Each attempt shows the spinner and hides the
		// failure mark, so a retry on the same item resets its state.
		View progress = itemView.findViewById(R.id.progress);
		View progressFailed = itemView.findViewById(R.id.progress_failed);
		progress.setVisibility(View.VISIBLE);
		progressFailed.setVisibility(View.GONE);

		HashMap<String, String> files = new HashMap<>();
		HashMap<String, String> params = new HashMap<>();
		files.put("file", path);
		params.put("userId", SharedPrefs.getUserId(context));
		params.put("token", SharedPrefs.getToken(context));
		// SendResultCallback gets the path, type, item and both indicators so it can update that
		// item when the upload ends.
		MultipartEntityTask task = new MultipartEntityTask(context, new SendResultCallback(this, path, type, itemView, progress, progressFailed));
		task.setFiles(files);
		task.setParams(params);
		task.execute(new String[0]);
	}

	/**
	 * 停止录制
	 */
	public void stopRecording() {
		// Does nothing before the first recording, so release and startRecording may call it
		// freely.
		if (recorder != null) {
			recorder.stop();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// This listens only for press and release; a cancelled gesture counts as a release, and other
		// actions fall through untouched.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (checkSendable()) {
				speakButton.setText(R.string.release_send);
				speakButton.setBackgroundResource(R.drawable.pressed_speak);
				// Records when the press began.
				lastTouchTime = System.currentTimeMillis();
				if (!isRecording) {
					isRecording = true;
					// Message 0 goes to SendViewHandler only on a press that passes checkSendable
					// while no recording is in progress.
					handler.sendEmptyMessage(0);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			speakButton.setText(R.string.pressed_speak);
			speakButton.setBackgroundResource(R.drawable.press_speak);
			// Release or cancel always clears the state and stops the recorder, even when the
			// press failed checkSendable.
			isRecording = false;
			stopRecording();
			break;

		default:
			break;
		}
		// Consuming every event keeps the gesture on this listener, so the matching UP or CANCEL
		// arrives here.
		return true;
	}

	/**
	 * Field initializers run before the constructor body, so the handler exists once construction
	 * ends; it is bound to the looper of the thread that builds the view.
	 */
	private Handler handler = new Handler(new SendViewHandler(this));

}
