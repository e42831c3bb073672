package com.melmenia.cqym.view;

import android.content.Intent;

/**
 * 消息启动器
 * 
 */
public interface RemindLauncher {

	/**
	 * Every launch, sendBroadcast included, carries a request code for the implementation.
	 */
	public void startActivity(Intent intent, int requestCode);
	
	public void startActivityForResult(Intent intent, int requestCode);
	
	public void sendBroadcast(Intent intent, int requestCode);
}
