/*
 * Builds chat bubble views and reacts to taps on them. createChatItem inflates a left or right
 * layout from direction, picks the avatar, and by contentType shows text, loads an image, or
 * resolves and downloads an audio file; the loading work goes to ImageDownloadUtil,
 * FileDownloadTask or the thread pool, with callback objects that are handed this instance.
 * stateMap, which onClick looks up by status view, and pathMap, from a bubble's tag to a local
 * path, are exposed through getters and read in onClick to decide whether to offer a resend and
 * which file to play or open. setSendCallback must run before a status tap reaches the popup, and
 * releaseResources nulls both maps.
 */
package com.melmenia.cqym.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.ImageActivity;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.FileDownloadTask;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.downloader.ImageDownloadUtil;
import com.melmenia.cqym.model.AudioPlayer;
import com.melmenia.cqym.model.Consult;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.DateUtil;
import com.melmenia.cqym.util.ThreadPools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ChartView implements View.OnClickListener{
	private Context context;
	private SendPopup sendPopup;
	private View anchorView;
	/**
	 * Shared loader for avatars, cached under the icon directory; images inside messages get their
	 * own loader per call.
	 */
	public ImageDownloadUtil imageLoader;
	/**
	 * Send state per view, filled outside this class; state 0 is the one for which loadRemoteFile
	 * shows the failed marker and onClick opens the resend popup.
	 */
	private HashMap<Object, Integer> stateMap;
	/**
	 * Maps a bubble's tag, its original content string, to a local file path; onClick falls back
	 * to the tag itself when no entry exists.
	 */
	private HashMap<String, String> pathMap;
	
	public ChartView(Context context){
		this.context = context;
		imageLoader = new ImageDownloadUtil(this.context, StoragePaths.getIconDir());
		stateMap= new HashMap<Object, Integer>();
		pathMap= new HashMap<String, String>();
	}
	
	public void setAnchorView(View anchorView) {
		this.anchorView = anchorView;
	}
	
	public HashMap<Object, Integer> getStateMap() {
		return stateMap;
	}

	public HashMap<String, String> getPathMap() {
		return pathMap;
	}

	/**
	 * Replaces the popup on each call; onClick dereferences it for a status view in state 0, so
	 * this must have run before such a tap.
	 */
	public void setSendCallback(ICallback callback){
		sendPopup = new SendPopup(context, callback);
	}
	
	/**
	 * direction 1 gives a right-hand bubble and any other value a left one, where Consult.DOCTOR
	 * also gets its own background. contentType 1 is an image, 2 is audio and anything else is
	 * plain text. The returned view carries its status layout as tag so callers can reach it
	 * later.
	 */
	public View createChatItem(String icon,int type,int contentType,String content,String time,int direction,int state){
		View chartItemView = null;
		View chartLayout = null;
		switch (direction) {
		case 1:	//如果聊天内容靠右
			chartItemView= LayoutInflater.from(context).inflate(R.layout.chart_item_right,null);
			chartLayout= chartItemView.findViewById(R.id.chart_layout);
			break;
		default:
			chartItemView= LayoutInflater.from(context).inflate(R.layout.chart_item_left,null);
			chartLayout= chartItemView.findViewById(R.id.chart_layout);
			
			if(type == Consult.DOCTOR){	//教授
				chartLayout.setBackgroundResource(R.drawable.professor_talk_left);
			}else{
				chartLayout.setBackgroundResource(R.drawable.talk_left);
			}
			break;
		}
		ProgressBar progress = (ProgressBar) chartItemView.findViewById(R.id.progress);
		View progressFailed= chartItemView.findViewById(R.id.progress_failed);
		View progressLayout= chartItemView.findViewById(R.id.chart_layout_state);
		//对发送状态的图标设置监听
		progressLayout.setTag(R.id.chart_layout_state, contentType);
		progressLayout.setTag(R.id.chart_layout, content);
		progressLayout.setOnClickListener(this);
		chartItemView.setTag(progressLayout);
		
		ImageView image= (ImageView) chartItemView.findViewById(R.id.chart_image);
		TextView textTime= (TextView) chartItemView.findViewById(R.id.time);
		textTime.setText(DateUtil.formatShortDateTimeAlt(time));
		TextView textContent= (TextView) chartItemView.findViewById(R.id.content);
		ImageView iconImage= (ImageView) chartItemView.findViewById(R.id.icon);
		// With no avatar URL a built-in icon is chosen by type, and any type other than assistant
		// or doctor gets the mother icon.
		if(AppUtil.isBlank(icon)){
			if(type == Consult.ASSISTANT){ // 助手
				iconImage.setImageResource(R.drawable.assistant_circle_cion);
			} else if(type == Consult.DOCTOR){ // 教授
				iconImage.setImageResource(R.drawable.professor_circle_icon);
			} else{ //妈妈
				iconImage.setImageResource(R.drawable.mom_user_icon);
			}
		} else{ //用户头像
			imageLoader.loadImage(iconImage, icon, true);
		}
		
		switch (contentType) {
		case 1:	//图片消息
			loadImageView(progress, progressFailed, image, content, progressLayout, state);
			break;
		case 2:	//语音消息
			// The layout id is overwritten with 2 so onClick's case 2 routes this audio bubble;
			// its tag holds the content used for the path lookup.
			chartLayout.setId(contentType);
			chartLayout.setTag(content);
			chartLayout.setOnClickListener(this);
			loadRemoteFile(progress, progressFailed, textContent, content, progressLayout, state);
			break;
		default:	//文本消息
			textContent.setText(content);
			break;
		}
		return chartItemView;
	}
	
	/**
	 * 加载图片
	 */
	private void loadImageView(ProgressBar progress,View progressFailed,ImageView image,String imageUrl,View progressLayout,int state){
		// state 2 shows the spinner; the callback set below receives the same state and both
		// progress views.
		image.setVisibility(View.VISIBLE);
		if(state == 2){
			progress.setVisibility(View.VISIBLE);
		} 
		// A fresh loader per image, caching into the image directory rather than the avatar one.
		ImageDownloadUtil imageLoader = new ImageDownloadUtil(context, StoragePaths.getImageDir());
		imageLoader.setMaxSize(-1).setCacheEnabled(true).loadImage(image, imageUrl,false);
		imageLoader.setCallback(new ChartProgressCallback(this, state, progress, progressFailed));
		// This URL tag is what onClick's chart_image case resolves through pathMap before opening
		// ImageActivity.
		image.setTag(imageUrl);
		image.setOnClickListener(this);
	}
	
	/**
	 * 加载远程文件
	 * @param localPath	文件地址
	 */
	private void loadRemoteFile(ProgressBar progress,View progressFailed,TextView time,String localPath,View progressLayout,int state){
		String path = localPath;
		// A bare name is mapped to its cache path; a value already under the audio directory is
		// used as is.
		if(!localPath.contains(StoragePaths.getAudioDir())){
			path = StoragePaths.getAudioFile(localPath);	//获取缓存路径
		}
		if(!(new File(path).exists())){
			// state 2 shows progress and state 0 the failed marker; any other state shows neither
			// while the label reads loading.
			if(state == 2){
				progress.setVisibility(View.VISIBLE);
			} else if(state == 0){
				progressFailed.setVisibility(View.VISIBLE);
			}
			time.setText(R.string.loading);
			
			// The download key is the text after the last separator up to the first dot in the
			// path, so a path ending in /audio/abc.amr asks for abc; the file is written to path.
			new FileDownloadTask(context, new AudioDownloadCallback(this, state, progress, time, path, progressFailed)).
			executeOnExecutor(ThreadPools.taskPool, ApiUrls.getInstance().getAudioUrl(path.substring(path.lastIndexOf(File.separator)+1,path.indexOf("."))),path);
		}else{
			// Already cached: only the duration is read, on a pool thread.
			ThreadPools.execute(new AudioDurationRunnable(this, progress, time, path, state));
		}
	}

	/**
	 * 获取语音时长
	 * @param path	文件路径
	 */
	final void loadAudioDuration(ProgressBar progress,TextView time,String path,int state){
		// Runs off the UI thread via AudioDurationRunnable; prepare blocks, and the result is
		// posted with runOnUiThread, so context must be an Activity.
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
			// Milliseconds become seconds with one decimal, then a space and a double quote: 2500
			// ms gives 2.5 ".
			float dur = player.getDuration() / 1000f;
			String duration = String.format("%.1f ", dur) + "\"";
			((Activity) context).runOnUiThread(new ShowTextRunnable(this, time, duration, state, progress));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// The player is released on every path; after any caught exception nothing is posted
			// back to the label.
			player.release();
		}
	}
	
	@Override
	public void onClick(View v) {
		Object key;
		switch (v.getId()) {
		case R.id.chart_layout_state:
			// Only a status view recorded with state 0 opens the popup, anchored at anchorView
			// with the tapped view as payload; a view with no entry does nothing.
			if(stateMap.get(v) != null && stateMap.get(v) == 0){
				sendPopup.showWithPayload(anchorView,v);
			}
			break;
		// Audio bubbles get id 2 in createChatItem, which is what routes their taps here.
		case 2:	//语音消息的布局id
			key = v.getTag();
			// A mapped local path wins; otherwise the tag is played as stored.
			String path = (String) (pathMap.containsKey(key)?pathMap.get(key):key);
			playAudio(path);
			break;
		case R.id.chart_image:
			key = v.getTag();
			String imagePath = (String) (pathMap.containsKey(key)?pathMap.get(key):key);	//本地缓存路径
			
			Intent imageIntent = new Intent(context, ImageActivity.class);
			ArrayList<String> images= new ArrayList<String>();
			images.add(imagePath);
			imageIntent.putStringArrayListExtra("images", images);
			context.startActivity(imageIntent);
			break;
		default:
			break;
		}
	}
	
	private AudioPlayer audioPlayer;
	/**
	 * Stops any previous player before creating a new one, so only the latest clip plays; the path
	 * is resolved to the audio cache the same way loadRemoteFile does.
	 */
	private void playAudio(String path){
		if(!path.contains(StoragePaths.getAudioDir())){
			path = StoragePaths.getAudioFile(path);	//获取缓存路径
		}
		if(audioPlayer != null){
			audioPlayer.stop();	//停止播放
		}
		audioPlayer = new AudioPlayer(context);
		audioPlayer.init(path);
		audioPlayer.start();
	}
	
	/**
	 * 停止播放音频
	 */
	public void stopAudio(){
		if(audioPlayer != null){
			audioPlayer.stop();
		}
	}
	
	
	/**
	 * 释放资源
	 */
	public void releaseResources(){
		// Both maps end up null, so this belongs at the end of the object's use: later getter
		// callers and onClick lookups would meet null.
		if(stateMap != null){
			stateMap.clear();
			stateMap= null;
		}
		if(pathMap != null){
			pathMap.clear();
			pathMap= null;
		}
	}
}
