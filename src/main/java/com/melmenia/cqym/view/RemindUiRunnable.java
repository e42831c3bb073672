/*
 * Shows the count in result on the UI thread; result must be an Integer, as RemindLoadTask sends.
 */
package com.melmenia.cqym.view;

class RemindUiRunnable implements Runnable{

	final RemindResultCallback owner;
	
	private final Object result;
	
	RemindUiRunnable(RemindResultCallback owner, Object result){
		this.owner = owner;
		this.result = result;
	}
	
	@Override
	public void run() {
		// 设置当天未领取消息数量
		owner.fragment.showTodayCount((Integer) result);
	}

}
