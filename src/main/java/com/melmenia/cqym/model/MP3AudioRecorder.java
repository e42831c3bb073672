/*
 * Records microphone audio as 16 kHz mono 16-bit PCM into a temporary raw file, then converts it
 * to an MP3 in the app's audio directory. start() shows a dialog with an animation and a running
 * duration, sets isRecording, starts the AudioRecord and launches a pool thread that copies
 * samples into the raw file. stop() clears the flag and waits on the latch until the writer has
 * closed the file. It then releases the recorder and either encodes on another pool thread or
 * deletes both files. The recorder is never recreated, so an instance records at most once.
 */
package com.melmenia.cqym.model;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.Logger;
import com.melmenia.cqym.util.ThreadPools;
import com.pocketdigi.utils.FLameUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/** 
 * 录音处理类 
 *  
 */ 
public class MP3AudioRecorder {
	Context mContext;
	AudioRecord mRecorder;
	// 缓冲区字节大小
	int bufferSize;
	/**
	 * Volatile because start() and stop() write it on the caller's thread while the writer loop
	 * reads it on a pool thread.
	 */
	volatile boolean isRecording = false;
	// Counted down once the writer thread has left its read loop and closed the raw file.
	CountDownLatch written;
	/**
	 * Both stay null if file creation fails, which makes start() return without recording; stop()
	 * also nulls mp3Path after a too-short recording.
	 */
	String rawPath, mp3Path;
	private Dialog dialog;
	private final long MAX_DURATION = 120000;
	private final long MIN_DURATION = 1000;//最小录音时长
	int duration;
	TextView durationText;
	ICallback recordCallBack;

	public MP3AudioRecorder(Context context) {
		this.mContext = context;
		// 缓冲区字节大小
		bufferSize = AudioRecord.getMinBufferSize(16000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		initRecorder();
	}

	private void initRecorder() {
		try {
			rawPath = File.createTempFile("mp3TempRawFile", ".raw", null)
					.getAbsolutePath();
			mp3Path = AppUtil.createFile(StoragePaths.getAudioDir(), ".mp3")
					.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			AppUtil.showToast(mContext, String.format(
					mContext.getString(R.string.create_file_failed), "Raw"));
		}
		// 声明一个AudioRecord对象
		mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	}
	
	/**
	 * Bound to the constructing thread's looper. Each message updates the label, adds 100 to
	 * duration and schedules the next message 200 ms later. Once duration passes MAX_DURATION
	 * (120000), pending messages are cleared and stop() ends the recording.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			durationText.setText(String.format("%.1f s", duration/1000f));
			duration += 100;
			if(duration <= MAX_DURATION){
				mHandler.sendEmptyMessageDelayed(0, 200);
			}else{
				AppUtil.showToast(mContext, mContext.getString(R.string.record_out_time));
				mHandler.removeCallbacksAndMessages(null);
				stop();
			}
			return true;
		}
	});

	@SuppressWarnings("deprecation")
	private void showRecordView(){
		dialog = new Dialog(mContext, R.style.dialog);
		final View view = LayoutInflater.from(mContext).inflate(R.layout.record, null);
		durationText = (TextView) view.findViewById(R.id.record_duration);
		ImageView animView = (ImageView) view.findViewById(R.id.record_amin);
		animView.setBackgroundResource(R.anim.record);
		AnimationDrawable animationDrawable = (AnimationDrawable) animView.getBackground();
		animationDrawable.start();
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				mHandler.sendEmptyMessage(0);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(isRecording){
					stop();
				}
			}
		});
		dialog.show();
	}
	
	public void start() {
		if (AppUtil.isBlank(rawPath) || AppUtil.isBlank(mp3Path) || mRecorder == null)
			return;
		showRecordView();
		// Set before the writer is submitted, so its loop does not read false and exit at once.
		isRecording = true;
		mRecorder.startRecording();
		startBufferedWrite();
		mHandler.sendEmptyMessage(0);
	}

	public void stop() {
		// Stopping again, as the button's release does after the time limit stopped the recording,
		// must not delete the file being encoded.
		if (mRecorder == null)
			return;
		isRecording = false;
		// The recorder is released and the raw file encoded only after the writer thread is done
		// with both.
		if (written != null) {
			try {
				// Blocks the calling thread until the writer has flushed and closed the raw file;
				// if interrupted, stop() continues without waiting.
				written.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
		}
		// Recordings shorter than MIN_DURATION are discarded. The MP3 and raw files are deleted and
		// getAudioPath() then returns null.
		if(duration >= MIN_DURATION){
			duration = 0;
			raw2mp3();
		}else if(!AppUtil.isBlank(mp3Path)){
			new File(mp3Path).delete();
			new File(rawPath).delete();
			mp3Path = null;
		}
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}

	private void raw2mp3() {
		if (AppUtil.isBlank(mp3Path)) {
			Logger.log(
					Logger.LEVEL_ERROR,
					String.format(mContext.getString(R.string.create_file_failed),
							"MP3"));
			return;
		}
		ThreadPools.execute(new Runnable() {
			@Override
			public void run() {
				FLameUtils lameUtils = new FLameUtils(1, 16000, 96);
				// The raw file is deleted only when conversion succeeds. The callback receives
				// mp3Path either way and runs on the pool thread.
				if (lameUtils.raw2mp3(rawPath, mp3Path)) {
					new File(rawPath).delete();
				}
				if(recordCallBack != null){
					recordCallBack.callBack(mp3Path);
				}
			}
		});
	}

	private void startBufferedWrite() {
		// A fresh latch for each recording, created before the task is submitted so stop() always
		// has one to wait on.
		written = new CountDownLatch(1);
		ThreadPools.execute(new Runnable() {

			@Override
			public void run() {
				DataOutputStream output = null;
				try {
					output = new DataOutputStream(new BufferedOutputStream(
							new FileOutputStream(new File(rawPath))));
					// buffer即是AudioRecord往外写的缓冲区，长度由getMinBufferSize()的返回值计算
					short[] buffer = new short[bufferSize];
					// r是实际读取的数据长度，一般而言r会小于buffersize
					int r = 0;
					while (isRecording) {
						// read() blocks until samples arrive and returns how many shorts it
						// filled. On a negative error code the inner loop writes nothing and
						// reading continues while recording.
						r = mRecorder.read(buffer, 0, buffer.length);
						for (int i = 0; i < r; i++) {
							output.writeShort(buffer[i]);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (output != null) {
						try {
							output.flush();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								output.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// Placed in finally so stop() is released even when opening or writing the
					// file fails.
					written.countDown();
				}
			}
		});
	}

	/**
	 * Null after a recording shorter than MIN_DURATION; otherwise set before background encoding
	 * finishes, so the callback signals when the file is ready.
	 */
	public String getAudioPath() {
		return mp3Path;
	}

	public void setRecordCallBack(ICallback recordCallBack) {
		this.recordCallBack = recordCallBack;
	}
}
