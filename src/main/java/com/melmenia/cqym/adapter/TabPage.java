package com.melmenia.cqym.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One tab's fragment class and arguments, plus the fragment once getItem has created it.
 */
public class TabPage{
	
	Fragment fragment;
	
	Class<?> pageClass;
	Bundle args;
	
	final TabPagerAdapter owner;
	
	public TabPage(TabPagerAdapter owner, Class<?> clazz, Bundle args){
		this.owner = owner;
		
		this.pageClass = clazz;
		this.args = args;
	}
}
