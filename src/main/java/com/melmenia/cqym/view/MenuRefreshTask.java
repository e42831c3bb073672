/*
 * Runnable that calls the menu fragment's showBanners on whatever thread runs it.
 */
package com.melmenia.cqym.view;

class MenuRefreshTask implements Runnable {
    final MenuFragment menuFragment;

	MenuRefreshTask(MenuFragment fragment) {
	    this.menuFragment = fragment;
	}
	
	@Override
	public void run() {
        menuFragment.showBanners();
	}
}
