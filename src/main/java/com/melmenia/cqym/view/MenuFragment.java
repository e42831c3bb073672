/*
 * Runs the home menu: navigation tiles, a banner pager with one dot per image, the user icon and a
 * reminder badge. onActivityCreated loads the home data, through MenuRefreshTask on the pool when
 * offline or through an HTTP request answered by MenuDataCallback when online. showBanners reads
 * images from AppDatabase and never touches views itself; it posts them, then one dot per image,
 * then a done message, then a delayed auto-scroll to handler, where MenuHandlerCallback applies
 * them. onResume reloads the icon and the unread reminders. onDestroy cancels the request and
 * drops all queued messages.
 */
package com.melmenia.cqym.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.activity.HomeActivity;
import com.melmenia.cqym.activity.LoginActivity;
import com.melmenia.cqym.activity.MomCircleHomeActivity;
import com.melmenia.cqym.activity.MomCourseActivity;
import com.melmenia.cqym.activity.ProfessorActivity;
import com.melmenia.cqym.activity.RemindActivity;
import com.melmenia.cqym.activity.ZoneActivity;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.Image;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.BitmapUtil;
import com.melmenia.cqym.util.ThreadPools;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MenuFragment extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener{
	
	// view
	ViewPager guideViewPager;
	/**
	 * Holds one ImageView dot per banner; updateDots casts each child to ImageView.
	 */
	LinearLayout dotLayout;
	TextView remindsText;
	ImageView userIcon;
	
	// banner
	private final int scrollDelay=3000;
	/**
	 * Its value, 8, differs from the other codes, so removeMessages in showBanners cancels only a
	 * pending scroll.
	 */
	private final int autoScrollMessage=8;
	
	/**
	 * Message codes read by MenuHandlerCallback: 0 carries a dot view, 1 the image list, and 2
	 * marks the end of the batch.
	 */
	private final int addDotMessage=0;
	private final int imagesMessage=1;
	private final int doneMessage=2;
	
	// instance
	private String userKey;
	/**
	 * Kept so that onDestroy can cancel a request still running.
	 */
	private HttpRequestTask homeTask;
	/**
	 * Set in onActivityCreated, which runs before onResume, so loadUserIcon always finds it
	 * assigned.
	 */
	AppDatabase dataManager;
	
	Handler handler=new Handler(new MenuHandlerCallback(this));
	/**
	 * Handed to the HomeActivity in onAttach.
	 */
	private ICallback callback=new ResetIconCallback(this);
	
	public MenuFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.menu, container,false);
		
		ImageView switchOpenIcon=(ImageView) view.findViewById(R.id.switch_open);
		LinearLayout expertLayout=(LinearLayout) view.findViewById(R.id.expert);
		
		LinearLayout momCourseLayout=(LinearLayout) view.findViewById(R.id.mom_course);
		LinearLayout obstetricLayout=(LinearLayout) view.findViewById(R.id.obstetric);
		LinearLayout zoneLayout=(LinearLayout) view.findViewById(R.id.zone);
		LinearLayout momCircleLayout=(LinearLayout) view.findViewById(R.id.mom_circle);
		
		// menu_layout has no case in onClick, so its clicks reach the default branch and do
		// nothing.
		RelativeLayout menuLayout=(RelativeLayout) view.findViewById(R.id.menu_layout);
		
		LinearLayout calendarLayout=(LinearLayout) view.findViewById(R.id.calendar);
		LinearLayout phoneLayout=(LinearLayout) view.findViewById(R.id.phone);
		remindsText=(TextView) view.findViewById(R.id.reminds);
		userIcon=(ImageView) view.findViewById(R.id.user_icon);
		
		guideViewPager=(ViewPager) view.findViewById(R.id.guide_viewpager);
		dotLayout=(LinearLayout) view.findViewById(R.id.image_layout);
		
		userIcon.setOnClickListener(this);
		guideViewPager.setOnPageChangeListener(this);
		expertLayout.setOnClickListener(this);
		
		momCourseLayout.setOnClickListener(this);
		obstetricLayout.setOnClickListener(this);
		zoneLayout.setOnClickListener(this);
		momCircleLayout.setOnClickListener(this);
		
		calendarLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		switchOpenIcon.setOnClickListener(this);
		
		menuLayout.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((HomeActivity)getActivity()).callback=callback;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		dataManager=AppDatabase.getInstance(getActivity());
		
		this.loadHomeInfo();
	}
	
	@Override
	public void onResume() {
		
		loadUserIcon();
		
		// restore remind status
		userKey=SharedPrefs.getUserId(getActivity());
		// With no stored user id the badge is hidden; otherwise UnreadCountTask fetches the count
		// on the pool.
		if(AppUtil.isBlank(userKey))
			remindsText.setVisibility(View.GONE);
		else
			loadReminds();
		
		super.onResume();
	}
	
	private void loadReminds(){
		ThreadPools.execute(new UnreadCountTask(this));
	}
	
	
	private void loadUserIcon(){
		
		String key=SharedPrefs.getUserId(getActivity());
		// Looks up the stored head image URL for the current user id; a blank result falls back to
		// the default selector drawable.
		String url=dataManager.getHead(key);
		
		if(AppUtil.isBlank(url))
			userIcon.setImageResource(R.drawable.home_user_icon_selector);
		else{
			BitmapUtil.loadImage(getActivity(),userIcon,url,true);
		}
	}
	
	final void showBanners(){
		ArrayList<Image> list=dataManager.getImages();
		
		// With no images nothing is posted, so no dots appear and no auto-scroll is scheduled.
		if(list==null||list.isEmpty())
			return;
		
		Message msg=handler.obtainMessage(imagesMessage);
		msg.obj=list;
		msg.sendToTarget();
		
		int size=list.size();
		DisplayMetrics dm=AppUtil.getDisplayMetrics(getActivity());
		// Converts 12dp and 3dp to pixels and truncates them: at density 2.0 this gives a 24 px
		// dot with 6 px padding, and at 1.5 it gives 18 and 4 (4.5 truncated).
		int dotSize=(int) (12*dm.density);
		int margin=(int) (3*dm.density);
		
		for(int i=0;i<size;i++){
			
			ImageView image=new ImageView(getActivity());
			image.setPadding(margin,margin,margin,margin);
			image.setImageResource(R.drawable.radio);
			image.setLayoutParams(new ViewGroup.LayoutParams(dotSize,dotSize)); 
			
			// Each dot goes through handler instead of being added here, so the dots reach
			// dotLayout on the handler's thread in the order they were sent.
			msg=handler.obtainMessage(addDotMessage);
			msg.obj=image;
			
			msg.sendToTarget();
		}
		
		handler.obtainMessage(doneMessage).sendToTarget();
		
		// Clearing any pending scroll first keeps at most one scheduled, even if showBanners runs
		// more than once.
		handler.removeMessages(autoScrollMessage);
		handler.sendEmptyMessageDelayed(autoScrollMessage, scrollDelay);
	}
	
	private void loadHomeInfo(){
		
	
		// Offline, MenuRefreshTask runs on the pool; online, the home request runs and its result
		// goes to MenuDataCallback.
		if( ! AppUtil.isNetworkAvailable(getActivity()))
			ThreadPools.execute(new MenuRefreshTask(this));
		else {
			homeTask=new HttpRequestTask(getActivity(),new MenuDataCallback(this));
			homeTask.executeOnExecutor(ThreadPools.taskPool,ApiUrls.getInstance().getHomeUrl());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.user_icon:
			// Logged-in users open ZoneActivity; anyone else is sent to LoginActivity along with a
			// toast.
			if(((BaseActivity)getActivity()).isLoggedIn())
				startActivity(new Intent(getActivity(),ZoneActivity.class));
			else{
				startActivity(new Intent(getActivity(),LoginActivity.class));
				AppUtil.showToast(getActivity(), getString(R.string.login_info));
			}
			break;
			
		case R.id.switch_open:
			((HomeActivity)getActivity()).togglePane();
			break;
			
		case R.id.expert:
			startActivity(new Intent(getActivity(),ProfessorActivity.class));
			break;
			
		case R.id.mom_course:
			startActivity(new Intent(getActivity(),MomCourseActivity.class));
			break;
			
		case R.id.obstetric:
			// Only shows a toast; no screen is opened.
			AppUtil.showToast(getActivity(), getString(R.string.obstetric_open));
			break;
			
		case R.id.zone:
			((HomeActivity)getActivity()).togglePane();
			break;
			
		case R.id.mom_circle:
			startActivity(new Intent(getActivity(),MomCircleHomeActivity.class));
			break;
			
			
		case R.id.calendar:
			Intent calendarIntent=new Intent(getActivity(),RemindActivity.class);
			// Fixed extras read by RemindActivity: remind_tag 0 and remind_type 2.
			calendarIntent.putExtra("remind_tag", 0);
			calendarIntent.putExtra("remind_type", 2);
			startActivity(calendarIntent);
			break;
			
		case R.id.phone:
			confirmCall();
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * CallPhoneCallback receives the user's answer to the confirm dialog.
	 */
	private void confirmCall(){
		((BaseActivity)getActivity()).showConfirm(getString(R.string.call_phone),getString(R.string.call_phone_sure), new CallPhoneCallback(this), true);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		updateDots(position);
	}
	
	/**
	 * Checks the dot at the page index and unchecks the rest; for example, page 1 of 3 checks only
	 * the second dot. An index at or beyond the dot count leaves every dot unchecked.
	 */
	final void updateDots(int index){
		int size=dotLayout.getChildCount();
		
		for(int i=0;i<size;i++){
			ImageView image=(ImageView) dotLayout.getChildAt(i);
			if(index==i)
				image.setImageResource(R.drawable.radio_checked);
			else
				image.setImageResource(R.drawable.radio);
		}
	}
	
	@Override
	public void onDestroy() {
		
		// cancel(true) allows the running request to be interrupted.
		if(homeTask!=null)
			homeTask.cancel(true);
		
		// Drops every queued message, including the delayed auto-scroll, so nothing reaches the
		// views after destroy.
		if(handler!=null)
			handler.removeCallbacksAndMessages(null);
		
		super.onDestroy();
	}
	
}
