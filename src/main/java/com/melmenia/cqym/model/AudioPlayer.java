package com.melmenia.cqym.model;

import java.io.File;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * 音频播放器
 * 
 * Plays one local audio file. stop() releases the player, so a new AudioPlayer is needed for the
 * next clip.
 */
public class AudioPlayer {
	private Context context;
	private MediaPlayer player;

	public AudioPlayer(Context context) {
		this.context = context;
	}

	/**
	 * Prepares the file at localMp3Path. If it cannot be opened, start and stop do nothing.
	 */
	public void init(String localMp3Path) {
		player = MediaPlayer.create(context, Uri.fromFile(new File(localMp3Path)));
	}

	/**
	 * 开始播放
	 */
	public void start() {
		if (player != null) {
			player.start();
		}
	}

	/**
	 * 停止播放并释放资源; safe to call more than once.
	 */
	public void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
