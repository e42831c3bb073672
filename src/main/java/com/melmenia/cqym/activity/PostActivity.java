/*
 * Lets a logged-in user write a circle post with a title, a body, an optional location and
 * optional images, then sends it to the server. initView reads the circle type from the intent and
 * builds the image grid over imagePaths. It also sets up the photo popup, whose add and upload
 * callbacks fill the image lists. Tapping the address row either starts a location request or
 * clears the shown address. submit checks the input, builds a form map and runs an HttpRequestTask
 * on the shared task pool. The delete listener removes the same index from imagePaths and
 * imageList, so it relies on the two lists staying in step.
 */
package com.melmenia.cqym.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.adapter.ImageGridAdapter;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.Img;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.LocationHelper;
import com.melmenia.cqym.util.ThreadPools;
import com.melmenia.cqym.view.PhotoPopup;
import com.melmenia.cqym.view.expand.ExpandAllGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发帖页面
 */
public class PostActivity extends BaseActivity
		implements TextWatcher, OnItemClickListener {
	/**
	 * 正文允许的最大字数
	 */
	private final int maxLength = 500;
	
	private final int photoRequestCode = 1;
	
	private final int albumRequestCode = 2;
	
	/**
	 * 定位
	 */
	private LocationHelper locationHelper;
	
	/**
	 * 地理位置
	 */
	TextView addressView;
	
	/**
	 * 地理位置图标
	 */
	ImageView addressIcon;
	
	/**
	 * 标题输入框
	 */
	private EditText titleEdit;
	
	/**
	 * 正文输入框
	 */
	private EditText contentEdit;
	
	/**
	 * 剩余可输入字数提示
	 */
	private TextView textNumView;
	
	/**
	 * 帖子类型
	 */
	int circleType;
	
	/**
	 * 添加图片网格浏览器适配器
	 */
	ImageGridAdapter imageAdapter;
	
	/**
	 * 传入适配器中的图片路径列表
	 */
	ArrayList<String> imagePaths;
	
	/**
	 * 提交帖子时使用的图片列表
	 */
	ArrayList<String> imageList;

	@Override
	protected void initView() {
		setContentView(R.layout.post);
		
		Intent intent = getIntent();
		// A missing extra falls back to 1. The value picks the page title, is sent as the post's
		// "type" and is passed on to ImageActivity.
		circleType = intent.getIntExtra("mom_circle_type", 1);
		
		titleEdit = (EditText) findViewById(R.id.title);
		contentEdit = (EditText) findViewById(R.id.content);
		
		addressView = (TextView) findViewById(R.id.address);
		addressIcon = (ImageView) findViewById(R.id.address_icon);
		View addressLayout = findViewById(R.id.address_layout);
		
		ExpandAllGridView gridView = (ExpandAllGridView) findViewById(R.id.grid_view);
		imagePaths = new ArrayList<String>();
		imageList = new ArrayList<String>();
		// The grid reads imagePaths through this adapter. Code that changes the list afterwards
		// calls notifyDataSetChanged to redraw it.
		imageAdapter = new ImageGridAdapter(context, imagePaths);
		gridView.setAdapter(imageAdapter);
		
		photoPopup = new PhotoPopup(context);
		// Picked photos are cropped and saved under the app image directory. photoCallback handles
		// an added photo and uploadCallback handles the upload result.
		photoPopup.setCallback(photoCallback)
			.setCropEnabled(true)
			.setSaveDir(StoragePaths.getImageDir())
			.setUploadCallback(uploadCallback);
		
		TextView submitView = (TextView) findViewById(R.id.common_submit);
		submitView.setText(getString(R.string.post));
		
		View backView = findViewById(R.id.common_back);
		textNumView = (TextView) findViewById(R.id.post_text_num);
		// The counter starts at the full allowance of 500 and goes down as the body grows.
		textNumView.setText(String.valueOf(maxLength));
		
		TextView titleView = (TextView) findViewById(R.id.common_title);
		String titleStr;
		// Type 2 shows the mood title and 3 the good-things title. Any other value, including the
		// default 1, shows the happiness title.
		switch(circleType) {
		case 2:
			titleStr = getString(R.string.share_mood);
			break;
		case 3:
			titleStr = getString(R.string.good_things);
			break;
		default:
			titleStr = getString(R.string.happiness);
			break;
		}
		titleView.setText(titleStr);
		
		// The activity is the click listener for these views. IDs that onClick does not match,
		// such as the back view, are left to super.onClick.
		addressLayout.setOnClickListener(this);
		contentEdit.addTextChangedListener(this);
		backView.setOnClickListener(this);
		submitView.setOnClickListener(this);
		
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(itemLongClickListener);
	}
	
	/**
	 * 添加图片回调
	 */
	private ICallback photoCallback = new PostImageAddCallback(this);
	
	/**
	 * 上传图片回调
	 */
	private ICallback uploadCallback = new PostImageSaveCallback(this);
	
	/**
	 * Messages sent to this handler are processed by PostHandler on the looper of the thread that
	 * creates the activity.
	 */
	Handler handler = new Handler(new PostHandler(this));
	
	/**
	 * 定位回调
	 */
	private ICallback locationCallback = new PostLocationCallback(this);
	
	/**
	 * 长按添加的图片事件
	 */
	private OnItemLongClickListener itemLongClickListener = new PostImageLongClickListener(this);
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.common_submit:
			submit();
			break;
		case R.id.address_layout:
			addressIcon.setImageResource(R.drawable.loc_selector);
			String address = addressView.getText().toString();
			// A blank label means no address is shown. The first tap builds the helper with
			// locationCallback, and later taps reuse it through requestLocation.
			if(AppUtil.isBlank(address)) {
				addressView.setText(R.string.loctioning);
				if(locationHelper == null) {
					locationHelper = new LocationHelper(context,
							locationCallback);
				} else {
					locationHelper.requestLocation();
				}
			} else {
				// Clearing the label restores the hint, so the next tap locates again. submit
				// reads the address from locationHelper, not from this label.
				addressView.setText("");
				addressView.setHint(R.string.click_getloc);
			}
			break;
		}
		
		// Runs after every case, including submit and the address row.
		super.onClick(v);
	}
	
	/**
	 * 提交帖子数据
	 */
	private void submit() {
		// Without a login nothing is sent: the login screen opens and a toast explains why.
		if(!isLoggedIn()) {
			startActivity(new Intent(context, LoginActivity.class));
			AppUtil.showToast(context, getString(R.string.login_post));
			return;
		}
		
		final String title = titleEdit.getText().toString();
		String content = contentEdit.getText().toString();
		
		// The title is checked before the body, so only the first missing field is reported.
		if(AppUtil.isBlank(title)) {
			AppUtil.showToast(context, context.getString(R.string.title_empty));
		} else if(AppUtil.isBlank(content)) {
			AppUtil.showToast(context, context.getString(R.string.content_empty));
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", SharedPrefs.getToken(context));
			params.put("userId", SharedPrefs.getUserId(context));
			params.put("type", String.valueOf(this.circleType));
			params.put("title", title);
			params.put("content", content);
			
			// The address is included only when a location helper exists and returned a non-blank
			// address.
			if(locationHelper != null) {
				String address = locationHelper.getAddress();
				if(!AppUtil.isBlank(address)) {
					params.put("address", address);
				}
			}
			
			final ArrayList<Img> imgList = new ArrayList<Img>();
			// Values are joined with commas and the trailing comma is cut off. For example,
			// ["a","b"] builds "a,b," and sends "a,b". Each value is also wrapped in an Img for
			// the callback.
			if(imageList != null && !imageList.isEmpty()) {
				StringBuilder imageBuilder = new StringBuilder();
				int size = imageList.size();
				for(int i = 0; i < size; i++) {
					String image = imageList.get(i);
					imageBuilder.append(image).append(",");
					Img img = new Img();
					img.setImg(image);
					imgList.add(img);
				}
				params.put("images", imageBuilder.substring(0, imageBuilder.lastIndexOf(",")));
			}
			
			showLoading(getString(R.string.posting), false);
			
			// The callback receives the title and the Img list together with the server response.
			ICallback callback = new PostCircleSubmitCallback(this,
					title, imgList);
			HttpRequestTask task = new HttpRequestTask(context, callback);
			task.setParams(params);
			task.executeOnExecutor(ThreadPools.taskPool, 
					ApiUrls.getInstance().getPostUrl());
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AppUtil.hideKeyboard(context);
		
		// The grid cell just after the last image is the add cell. With two images, positions 0
		// and 1 open the preview and position 2 opens the photo popup.
		if(position == imagePaths.size()) {
			photoPopup.showAtBottom(findViewById(R.id.main));
		} else {
			Intent intent = new Intent(context, ImageActivity.class);
			intent.putStringArrayListExtra("images", imagePaths);
			intent.putExtra("position", position);
			intent.putExtra("mom_circle_type", circleType);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onStop() {
		// Location updates stop whenever the page leaves view. A later tap on the address row
		// requests a location again.
		if(locationHelper != null) {
			locationHelper.stopLocation();
		}
		
		super.onStop();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int len = s.length();
		// For example, 460 characters leave 40, which is 50 or fewer, so the count turns red.
		int leftCount = maxLength - len;
		textNumView.setText(String.valueOf(leftCount));
		if(leftCount <= 50) {
			textNumView.setTextColor(Color.RED);
		} else {
			textNumView.setTextColor(getResources().getColor(R.color.content_color));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}

}
