/*
 * Shows and edits the mother's account details. Fields are filled first from shared preferences
 * and the local store, and then fresh user info is requested from the server. Text fields are
 * edited in ZoneEditorActivity and come back through onActivityResult under request code 1078.
 * Dates are chosen in picker dialogs, and saveZoneInfo posts either the birthday or both cycle
 * dates. The avatar is chosen and cropped in a PhotoPopup, and uploadIcon sends it.
 */
package com.melmenia.cqym.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.Mother;
import com.melmenia.cqym.model.Zone;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.BitmapUtil;
import com.melmenia.cqym.util.DateUtil;
import com.melmenia.cqym.util.ThreadPools;
import com.melmenia.cqym.view.PhotoPopup;

import java.util.HashMap;

public class ZoneActivity extends BaseActivity {

    ImageView avatar;

    private TextView nicknameView;
    private TextView phoneView;
    private TextView addressView;
    private TextView nameView;
    private TextView fatherNameView;
    private TextView fatherPhoneView;
    private TextView dueDateView;
    private TextView menstrualDateView;
    
    TextView birthdayView;
    
    /**
     * When this is true and the user is logged in, onResume re-reads the views and then clears it.
     */
    private boolean needsRefresh = false;
    
    String iconPath;
    
	/**
	 * Created while the activity is built, so its messages run on that thread's looper and go to
	 * ZoneRefreshHandler.
	 */
	Handler refreshHandler = new Handler(new ZoneRefreshHandler(this));
    
    /**
     * Given to the photo popup as its upload callback.
     */
    private ICallback uploadCallback = new ZoneResultCallback(this);

    @Override
    protected void initView() {

        setContentView(R.layout.zone);
        nicknameView = (TextView) findViewById(R.id.nickname);
        phoneView = (TextView) findViewById(R.id.phone);
        addressView = (TextView) findViewById(R.id.address);
        menstrualDateView = (TextView) findViewById(R.id.menstrual_date);
        dueDateView = (TextView) findViewById(R.id.due_date);
        nameView = (TextView) findViewById(R.id.name);
        birthdayView = (TextView) findViewById(R.id.birthday);
        fatherNameView = (TextView) findViewById(R.id.father_name);
        fatherPhoneView = (TextView) findViewById(R.id.father_phone);
        avatar = (ImageView) findViewById(R.id.user_icon);
        
        View layoutIcon = findViewById(R.id.layout_icon);
        View layoutNickname = findViewById(R.id.layout_nickname);
        View layoutName = findViewById(R.id.layout_name);
        View layoutPhone = findViewById(R.id.layout_phone);
        View layoutAddress = findViewById(R.id.layout_address);
        View layoutBirth = findViewById(R.id.layout_birthday);
        View layoutMenstrual = findViewById(R.id.layout_menstrual);
        View layoutDuedate = findViewById(R.id.layout_duedate);
        View layoutFatherName = findViewById(R.id.layout_father_name);
        View layoutFatherPhone = findViewById(R.id.layout_father_phone);
        
        ((TextView) findViewById(R.id.common_title)).setText(getString(R.string.account));
        View back = findViewById(R.id.common_back);
        
        layoutNickname.setOnClickListener(this);
        layoutName.setOnClickListener(this);
        layoutPhone.setOnClickListener(this);
        layoutAddress.setOnClickListener(this);
        layoutFatherName.setOnClickListener(this);
        layoutFatherPhone.setOnClickListener(this);
        back.setOnClickListener(this);
        layoutIcon.setOnClickListener(this);
        layoutDuedate.setOnClickListener(this);
        layoutMenstrual.setOnClickListener(this);
        layoutBirth.setOnClickListener(this);

        // Local values are shown at once; loadUserInfo then asks the server only when there is a
        // network and a login.
        refreshViews();
        loadUserInfo();
    }

	@Override
    protected void onResume() {
    	super.onResume();
   		 if(needsRefresh && isLoggedIn()) {
   		 	refreshViews();
   		 	needsRefresh = false;
   		 }
    }

	private void loadUserInfo() {

		// Without a network or a login nothing is requested, and the views keep their local
		// values.
		if (AppUtil.isNetworkAvailable(context) && isLoggedIn()) {
			showLoading(getString(R.string.get_userinfo), true);
			HttpRequestTask request = new HttpRequestTask(context,
					new ZoneDataCallback(this));
			// Runs on the shared task pool, with the token and user id placed in the URL;
			// ZoneDataCallback receives the reply.
			request.executeOnExecutor(
					ThreadPools.taskPool,
					ApiUrls.getInstance().getUserInfoUrl(SharedPrefs.getToken(context),
							SharedPrefs.getUserId(context)));
		}
	}
	
	/**
	 * Fills each field from stored values and skips blank ones, so a field keeps its current text
	 * instead of being cleared. Example: a stored mother with a blank address leaves the address
	 * view as it was.
	 */
	final void refreshViews() {
		
		String duedate = SharedPrefs.getDueDate(context);
		if(!AppUtil.isBlank(duedate)) {
		    dueDateView.setText(duedate);
		}
		
		String menstrual = SharedPrefs.getMenstrualDate(context);
		if(!AppUtil.isBlank(menstrual)) {
		    menstrualDateView.setText(menstrual);
		}
		
		// If no mother is stored for the user id, every profile field except the two dates stays
		// untouched.
		Mother mother = dataStore.findMother(SharedPrefs.getUserId(context));

		if (mother != null) {

			if (!AppUtil.isBlank(mother.getHead())) {
				BitmapUtil.loadImage(context, avatar,
						mother.getHead(), true);
			}
			if (!AppUtil.isBlank(mother.getName())) {
			    nameView.setText(mother.getName());
			}
			if (!AppUtil.isBlank(mother.getNickName())) {
			    nicknameView.setText(mother.getNickName());
			}
			if (!AppUtil.isBlank(mother.getPhoneNumber())) {
			    phoneView.setText(mother.getPhoneNumber());
			}
			if (!AppUtil.isBlank(mother.getAddress())) {
			    addressView.setText(mother.getAddress());
			}
			
			if (!AppUtil.isBlank(mother.getBirthday())) {
			    birthdayView.setText(mother.getBirthday());
			}
			
			if (!AppUtil.isBlank(mother.getFather())) {
			    fatherNameView.setText(mother.getFather());
			}
			if (!AppUtil.isBlank(mother.getPhone())) {
			    fatherPhoneView.setText(mother.getPhone());
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_icon:
			openIconPicker();
			break;
		case R.id.layout_nickname:
			startEditor(R.id.nickname, nicknameView.getText().toString());
			break;
		case R.id.layout_phone:
			startEditor(R.id.phone, phoneView.getText().toString());
			break;
		case R.id.layout_address:
			startEditor(R.id.address, addressView.getText().toString());
			break;
		case R.id.layout_name:
			startEditor(R.id.name, nameView.getText().toString());
			break;
		case R.id.layout_birthday:
			// The birthday field needs a login, but unlike startEditor it only shows a toast and
			// does not open the login screen.
			if(!isLoggedIn()) {
				AppUtil.showToast(context, getString(R.string.login_edit));
			} else {
			    // The picker is limited to DateUtil's minimum and maximum birth millis and is
			    // given birthdayView.
			    DateUtil.showDatePicker(context, birthdayView, DateUtil.getMinBirthMillis(), DateUtil.getMaxBirthMillis(), new ZoneBirthdayCallback(this));
			}
			break;
		case R.id.layout_duedate:
			    // Each cycle-date picker is given the other date's view too, with the boolean set
			    // to true only for the menstrual date; neither checks the login here.
			    DateUtil.showTermDatePicker(context, dueDateView, menstrualDateView, false, new ZoneViewTapCallback(this, v));
			break;
		case R.id.layout_menstrual:
				DateUtil.showTermDatePicker(context, menstrualDateView, dueDateView, true, new ZoneViewClickCallback(this, v));
			break;
		case R.id.layout_father_name:
			startEditor(R.id.father_name, fatherNameView.getText().toString());
			break;
		case R.id.layout_father_phone:
				startEditor(R.id.father_phone, fatherPhoneView.getText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the editor for one field and passes the target view id and its current text. Blank
	 * text is not passed, so the editor starts empty. A logged-out user gets a toast and the login
	 * screen instead.
	 */
	private void startEditor(int viewId, String content) {
		if(!isLoggedIn()) {
			AppUtil.showToast(context, getString(R.string.login_edit));
			startActivity(new Intent(context, LoginActivity.class));
		} else {
			Intent intent = new Intent(context, ZoneEditorActivity.class);
			intent.putExtra("zone_view_id", viewId);
			if(!AppUtil.isBlank(content)) {
			    intent.putExtra("zone_layout_content", content);
			}
			// 1078 is the request code that onActivityResult matches.
			startActivityForResult(intent, 1078);
		}
	}

	/**
	 * Checks run in order: login first, then network, and only then is the popup shown.
	 */
	private void openIconPicker() {
		
		if (!isLoggedIn()) {
			AppUtil.showToast(context, getString(R.string.login_edit));
			startActivity(new Intent(context, LoginActivity.class));
		} else if (!AppUtil.isNetworkAvailable(context)) {
			AppUtil.showToast(context, getString(R.string.network_error_seticon));
		} else {
			// The popup is built once and kept in photoPopup for later taps, so this setup runs
			// only on the first tap.
			if(photoPopup == null) {
				photoPopup = new PhotoPopup(context);
				// Replaces an existing file, enables cropping and saves into the icon directory.
				photoPopup.setCallback(new ZoneImageCallback(this)).setReplaceExisting(true).setCropEnabled(true).setSaveDir(StoragePaths.getIconDir());
				photoPopup.setUploadCallback(uploadCallback);
			}
			photoPopup.showAtBottom(findViewById(R.id.main));
		}
	}

	/**
	 * Sends the token, user id and file path through the upload URL on the task pool;
	 * ZoneAvatarUploadCallback gets the reply together with the same path.
	 */
	void uploadIcon(String filePath) {
		HttpRequestTask request = new HttpRequestTask(context,
				new ZoneAvatarUploadCallback(this, filePath));
		request.executeOnExecutor(
				ThreadPools.taskPool,
				ApiUrls.getInstance().getUploadIconUrl(SharedPrefs.getToken(context),
						SharedPrefs.getUserId(context), filePath));
	}

	/**
	 * Builds the update parameters for a date field. The birthday id sends the birthday text under
	 * Zone's tag for that id, and any other id sends both cycle dates. Example: R.id.due_date
	 * sends lastMenstrualTime and conceiveTime.
	 */
	final void saveZoneInfo(int viewId) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		if(viewId == R.id.birthday) {
		    String birthday = birthdayView.getText().toString();
		    params.put(Zone.getTagByLayoutId(viewId), birthday);
		} else {
		    String menstrual = menstrualDateView.getText().toString();
		    String duedate = dueDateView.getText().toString();
		    params.put("lastMenstrualTime", menstrual);
		    params.put("conceiveTime", duedate);
		    // This runs before the login check, so a logged-out user's cycle dates are still saved
		    // locally, just not sent.
		    saveCycleDates(menstrual, duedate);
		}

		if(isLoggedIn()) {
			params.put("token", SharedPrefs.getToken(context));
			params.put("userId", SharedPrefs.getUserId(context));
			showLoading(getString(R.string.save_userinfo), false);
			// ZoneBirthdayUpdateCallback receives the viewId for both kinds of update.
			HttpRequestTask request = new HttpRequestTask(context, new ZoneBirthdayUpdateCallback(this, viewId));
			request.setParams(params);
			request.executeOnExecutor(ThreadPools.taskPool, ApiUrls.getInstance().getUpdateUserInfoUrl());
		}
	}
	
	private void saveCycleDates(String menstrual, String duedate) {
	    // The two dates are saved locally on the shared pool through ZoneSaveRunnable.
	    ThreadPools.execute(new ZoneSaveRunnable(this, menstrual, duedate));
	}

	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
			// The editor returns the id of the text view to update along with its new content
			if(requestCode == 1078 && data != null) {
				// The default of -1 fails the viewId > 0 check, so a result without an id is
				// ignored. The result code is not checked.
				int viewId = data.getIntExtra("zone_view_id", -1);
				String content = data.getStringExtra("zone_layout_content");
				// Blank content also leaves the target view unchanged.
				if(viewId > 0 && !AppUtil.isBlank(content)) {
					((TextView) findViewById(viewId)).setText(content);
				}
			}
	
			super.onActivityResult(requestCode, resultCode, data);
		}
}
