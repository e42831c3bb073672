/*
 * Runs a daily log screen with two panes that swap visibility: an entry form (mood, letter,
 * morning and night temperatures, weight, photos) and a pull-to-load list of saved logs. initData,
 * run from onActivityCreated, binds the adapters to the logItems and photoPaths lists, shows the
 * days until the stored due date, and loads the first page. loadLogs, fetchLogs and LogHandler
 * then page logs into logItems. The editable flag decides whether the save button stores a new log
 * or resets the form, and updateEditState enables or disables the inputs to match it.
 */
package com.melmenia.cqym.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.adapter.LogListAdapter;
import com.melmenia.cqym.adapter.UrlGridAdapter;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.Log;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.DateUtil;
import com.melmenia.cqym.view.expand.ExpandAllGridView;
import com.melmenia.cqym.view.pull.PullListener;
import com.melmenia.cqym.view.pull.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;

/**
 * 记录日记
 */
public class LogFragment extends Fragment implements View.OnClickListener,PullListener{

	
	// view
	private TextView birthDistText;
	private EditText moodInput;
	private EditText letterInput;
	private EditText morningTempInput;
	private EditText nightTempInput;
	private EditText weightInput;
	private TextView dateText;
	private TextView weatherText;
	private TextView temperatureText;
	TextView uploadPhotosText;
	private ExpandAllGridView photoGrid;
	private Button addPhotoButton;
	private TextView saveButton;
	
	private ListView logListView;
	PullToRefreshListView refreshList;
	
	private LinearLayout addLayout;
	private LinearLayout listLayout;
	
	private PhotoPopup photoPopup;
	private View mainView;
	
	
	// view instance
	private AppDatabase logManager;
	/**
	 * Days until the due date, computed once in initData; every saved log takes this value, and
	 * resetForm writes it back to birthDistText.
	 */
	private int distance;
	UrlGridAdapter photoAdapter;
	private LogListAdapter logAdapter;
	/**
	 * Backing list of logAdapter, mutated in place. fetchLogs empties it for start 0 and appends
	 * later pages, so its size is the offset of the next page.
	 */
	ArrayList<Log> logItems;
	/**
	 * Backing list of photoAdapter. It is cleared and refilled in place, never replaced, so the
	 * adapter keeps showing the current entries; PhotoDeleteClickListener removes entries from it
	 * by index.
	 */
	ArrayList<String> photoPaths;
	
	/**
	 * True while the form takes a new entry. onClick reads it to choose between saving and
	 * resetting, and updateEditState maps it onto the inputs; showLog applies it but never changes
	 * it.
	 */
	boolean editable=true;
	
	/**
	 * Bound to the looper of the thread that builds the fragment. loadLogs posts fetchLogs here,
	 * and fetchLogs sends message 0 once the list has changed.
	 */
	private Handler handler=new Handler(new LogHandler(this));
	/**
	 * Given to the PhotoPopup built in onAttach, so it must exist before the fragment attaches.
	 */
	private ICallback photoCallback=new LogAddCallback(this);
	
	private AdapterView.OnItemClickListener logItemClickListener=new LogItemClickListener(this);
	
	private AdapterView.OnItemClickListener photoItemClickListener=new LogImageClickListener(this);
	
	/**
	 * PhotoDeleteClickListener reaches photoPaths and photoAdapter through the fragment held by
	 * this listener, so those fields need package access.
	 */
	private AdapterView.OnItemLongClickListener photoItemLongClickListener=new LogItemLongClickListener(this);
	
	public LogFragment() {
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.log, container,false);
		
		// Anchor view for the photo popup in showPhotoPicker.
		mainView=view.findViewById(R.id.main);
		
		dateText=(TextView) view.findViewById(R.id.log_date);
		temperatureText=(TextView) view.findViewById(R.id.temperature);
		weatherText=(TextView) view.findViewById(R.id.log_weather);
		moodInput=(EditText) view.findViewById(R.id.my_mood);
		letterInput=(EditText) view.findViewById(R.id.letter_future);
		morningTempInput=(EditText) view.findViewById(R.id.morning_temperature);
		nightTempInput=(EditText) view.findViewById(R.id.night_temperature);
		weightInput=(EditText) view.findViewById(R.id.weight);
		
		uploadPhotosText=(TextView) view.findViewById(R.id.upload_photos);
		TextView logListText=(TextView) view.findViewById(R.id.log_list);
		saveButton=(TextView) view.findViewById(R.id.log_save);
		
		addLayout=(LinearLayout)view.findViewById(R.id.log_add_layout);
		listLayout=(LinearLayout)view.findViewById(R.id.log_list_layout);
		// The add form is shown first; LogHandler shows the list once the first page is loaded.
		listLayout.setVisibility(View.GONE);
		
		photoGrid=(ExpandAllGridView) view.findViewById(R.id.grid_photo);
	
		addPhotoButton=(Button) view.findViewById(R.id.add_photo);
		
		TextView logAddText=(TextView) view.findViewById(R.id.log_add);
		birthDistText=(TextView) view.findViewById(R.id.birth_dist);
		
		refreshList=(PullToRefreshListView)view.findViewById(R.id.pull_refresh_list);
		refreshList.setOnRefreshListener(this);
		refreshList.setDisableScrollingWhileRefreshing(false);
		// onRefresh does nothing, so paging only happens through onLoadMore.
		refreshList.setPullEnabled(false,true);
		// The inner ListView of the pull container; the adapter and the item click listener go on
		// it rather than on the container.
		logListView=(ListView) refreshList.getRefreshableView();
		
		logAddText.setOnClickListener(this);
		addPhotoButton.setOnClickListener(this);
		logListText.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
		logListView.setOnItemClickListener(logItemClickListener);
		
		photoGrid.setOnItemClickListener(photoItemClickListener);
		
		photoGrid.setOnItemLongClickListener(photoItemLongClickListener);
		
		return view;
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Built once the activity exists and stored in BaseActivity's photoPopup field. The cast
		// throws ClassCastException if the host is not a BaseActivity.
		photoPopup=new PhotoPopup(getActivity());
		photoPopup.setCallback(photoCallback).setCropEnabled(false).setSaveDir(StoragePaths.getImageDir());
		((BaseActivity)getActivity()).photoPopup=photoPopup;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initialize data
		this.initData();
	}

	private void initData(){
		
		logManager=AppDatabase.getInstance(getActivity());
		photoPaths=new ArrayList<String>();
		logItems=new ArrayList<Log>();
		
		// Both adapters wrap the same list objects that later code mutates, so a
		// notifyDataSetChanged call is enough to refresh them.
		logAdapter=new LogListAdapter(getActivity(),logItems);
		logListView.setAdapter(logAdapter);
		
		photoAdapter=new UrlGridAdapter(getActivity(),photoPaths,StoragePaths.getImageDir());
		photoAdapter.setShowDefaultBackground(false);
		photoGrid.setAdapter(photoAdapter);
		
		String dueDate=SharedPrefs.getDueDate(getActivity());
		distance=DateUtil.daysUntilDay(dueDate);
		birthDistText.setText(String.valueOf(distance));
		DateUtil.setBoldTitle(DateUtil.currentDayAndMonth(), dateText);
		
		this.loadLogs(0);
	}
	
	/**
	 * The database read runs later on the UI thread, where the adapter reads logItems.
	 */
	private void loadLogs(final int start){
		handler.post(new LogRefreshRunnable(this,start));
	}
	
	/**
	 * Synchronized on the fragment so that two calls cannot interleave their clear and append
	 * steps on logItems.
	 */
	synchronized void fetchLogs(int start){
		
		// Offset 0 means a full reload, for example after a save, so older entries are dropped
		// before the first page comes back.
		if(start==0)
			logItems.clear();
		
		ArrayList<Log> list=logManager.getLogs(start);
		
		// A null or empty page leaves logItems unchanged, but message 0 is still sent, so
		// LogHandler runs on every fetch.
		if(list!=null&&!list.isEmpty())
			logItems.addAll(list);
		
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * Validates the fields in order: mood, letter, morning temperature, night temperature, then
	 * weight. The first blank one shows its toast and stops, and nothing is stored.
	 */
	private void saveLog(){
		Log log=new Log();
		log.setCreateTime(DateUtil.formatDateTime(new Date()));
		// Takes the date currently on screen, which initData and resetForm set to today's day and
		// month.
		log.setDate(dateText.getText().toString());
		log.setMood(moodInput.getText().toString());
		log.setLetter(letterInput.getText().toString());
		log.setPhotos(photoPaths);
		
		// Uses the fragment's distance, not birthDistText, which showLog may have changed to a
		// viewed log's value.
		log.setDistance(distance);
		
		String mt=morningTempInput.getText().toString();
		String nt=nightTempInput.getText().toString();
		String weightText=weightInput.getText().toString();
		
		if(AppUtil.isBlank(log.getMood()))
			AppUtil.showToast(getActivity(), getString(R.string.input_mood));
		else if(AppUtil.isBlank(log.getLetter()))
			AppUtil.showToast(getActivity(),getString(R.string.input_letter));
		else if(AppUtil.isBlank(mt))
			AppUtil.showToast(getActivity(),getString(R.string.input_mt));
		else{
			log.setMt(Integer.valueOf(mt));
			
			if(AppUtil.isBlank(nt))
				AppUtil.showToast(getActivity(),getString(R.string.input_nt));
			else{
				log.setNt(Integer.valueOf(nt));
				
				if(AppUtil.isBlank(weightText))
					AppUtil.showToast(getActivity(),getString(R.string.weight));
				else{
					log.setWeight(Integer.valueOf(weightText));
					// After storing the log, the form is cleared and the list reloads from offset
					// 0 so the new entry appears.
					logManager.saveLog(log);
					
					AppUtil.showToast(getActivity(),getString(R.string.add_log_success));
					
					resetForm();
					loadLogs(0);
				}
			}
		}
	}
	
	/**
	 * Sets editable back to true, clears every input and the photo list, and shows today's date
	 * again. The weather text keeps its current value.
	 */
	private void resetForm(){
		moodInput.setText("");
		letterInput.setText("");
		morningTempInput.setText("");
		nightTempInput.setText("");
		weightInput.setText("");
		uploadPhotosText.setText("0");
		
		photoPaths.clear();
		photoAdapter.notifyDataSetChanged();
		
		// showLog may have overwritten this with the viewed log's distance, and the date with its date.
		birthDistText.setText(String.valueOf(distance));
		DateUtil.setBoldTitle(DateUtil.currentDayAndMonth(), dateText);
		
		editable=true;
		updateEditState();
	}
	
	private void updateEditState(){
		if(editable){
			
			saveButton.setText(getString(R.string.save));
			
			dateText.setEnabled(true);
			moodInput.setEnabled(true);
			letterInput.setEnabled(true);
			morningTempInput.setEnabled(true);
			nightTempInput.setEnabled(true);
			weightInput.setEnabled(true);
			
			addPhotoButton.setEnabled(true);
			addPhotoButton.setVisibility(View.VISIBLE);
		}else{
			
			// In read-only mode the save button is relabelled; onClick then sends its click to
			// resetForm, which turns editable back on.
			saveButton.setText(getString(R.string.log_add));
			
			addPhotoButton.setEnabled(false);
			addPhotoButton.setVisibility(View.GONE);
			
			weightInput.setEnabled(false);

			dateText.setEnabled(false);
			moodInput.setEnabled(false);
			letterInput.setEnabled(false);
			morningTempInput.setEnabled(false);
			nightTempInput.setEnabled(false);
		}
	}
	
	/**
	 * resetForm also restores today's date, the due-date distance and the editable state.
	 */
	private void showAddForm(){
		showAddLayout();
		resetForm();
	}
	
	private void showAddLayout(){
		addLayout.setVisibility(View.VISIBLE);
		listLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Fills the form from a saved log. Edit state follows the editable flag's current value, so
	 * whoever calls this must set that flag first.
	 */
	void showLog(Log log){
		showAddLayout();
		updateEditState();
		
		DateUtil.setBoldTitle(log.getDate(), dateText);
		// Null text fields are shown as empty strings. The numeric fields below are printed as
		// they are, including 0.
		moodInput.setText(log.getMood()==null?"":log.getMood());
		letterInput.setText(log.getLetter()==null?"":log.getLetter());
		weatherText.setText(log.getWeather()==null?"":log.getWeather());
		
		morningTempInput.setText(String.valueOf(log.getMt()));
		nightTempInput.setText(String.valueOf(log.getNt()));
		weightInput.setText(String.valueOf(log.getWeight()));
		birthDistText.setText(String.valueOf(log.getDistance()));
		
		photoAdapter.notifyDataSetChanged();
		
		if(log.getPhotos()!=null&&!log.getPhotos().isEmpty()){
			// Copying before photoPaths.clear() keeps the entries even if the log's list is
			// photoPaths itself; the log is then pointed at the copy.
			ArrayList<String> photos=new ArrayList<String>(log.getPhotos());
			uploadPhotosText.setText(String.valueOf(photos.size()));
			
			photoPaths.clear();
			photoPaths.addAll(photos);
			
			log.setPhotos(photos);
		}else{
			photoPaths.clear();
			uploadPhotosText.setText("0");
		}
		
		photoAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Refreshes the adapter so the list shows whatever fetchLogs last placed in logItems.
	 */
	final void showLogList(){
		addLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.VISIBLE);
		
		logAdapter.notifyDataSetChanged();
	}
	
	private void showPhotoPicker(){
		photoPopup.showAtBottom(mainView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.add_photo:
			showPhotoPicker();
			break;
			
		case R.id.log_list:
			showLogList();
			break;
			
		case R.id.log_save:
			// When editable is false, the same button starts a blank entry instead of saving.
			if(editable)
				saveLog();
			else
				resetForm();
			break;
		
		case R.id.log_add:
			// Set before showAddForm, although resetForm sets it to true again.
			editable=true;
			showAddForm();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh(boolean enabled) {
		
	}

	@Override
	public void onLoadMore(boolean enabled) {
		// Passes the current count as the next offset; for example, with 20 logs shown,
		// loadLogs(20) appends the following page.
		loadLogs(logItems.size());
	}
}
