/*
 * Resets a password through phone verification in two steps. Getting a code checks the phone
 * number, disables the button and starts a countdown on handler, which is backed by
 * ResetPasswordCountdownCallback. Submitting the code and submitting the new password both send
 * verifyToken as the request cookie. This class never assigns verifyToken, and the step layouts
 * are kept in package fields. requestTask always holds the most recent request, so onDestroy can
 * cancel it together with the countdown.
 */
package com.melmenia.cqym.activity;

import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.ThreadPools;

public class ResetPasswordActivity extends BaseActivity {
	
	/**
	 * 手机号码
	 */
	private EditText phoneEdit;
	
	/**
	 * 验证码
	 */
	EditText verifyCodeEdit;
	
	/**
	 * 新密码
	 */
	EditText passwordEdit;
	
	/**
	 * 再次输入新密码
	 */
	EditText repasswordEdit;
	
	/**
	 * 获取验证码按钮
	 */
	Button getCodeButton;
	
	/**
	 * 提交验证码按钮
	 */
	Button submitCodeButton;
	
	/**
	 * 验证码校验Token
	 */
	String verifyToken;
	
	/**
	 * 验证码获取倒计时秒数
	 */
	private final int countdownSeconds = 60;
	
	/**
	 * 第一步布局
	 */
	View stepOneLayout;
	
	/**
	 * 第二步布局
	 */
	View stepTwoLayout;
	
	private ICallback codeCallback = new ResetPasswordCodeCallback(this);
	
	private ICallback verifyCallback = new ResetPasswordResultCallback(this);
	
	private ICallback resetCallback = new ResetPasswordFinishCallback(this);
	
	/**
	 * 网络请求
	 */
	HttpRequestTask requestTask;
	
	@Override
	protected void initView() {
		setContentView(R.layout.reset_password);
		
		stepOneLayout = findViewById(R.id.layout_step1);
		stepTwoLayout = findViewById(R.id.layout_step2);
		
		phoneEdit = (EditText) findViewById(R.id.phone_num);
		verifyCodeEdit = (EditText) findViewById(R.id.verify_code);
		passwordEdit = (EditText) findViewById(R.id.password);
		repasswordEdit = (EditText) findViewById(R.id.repassword);
		
		passwordEdit.addTextChangedListener(passwordWatcher);
		repasswordEdit.addTextChangedListener(repasswordWatcher);
		
		getCodeButton = (Button) findViewById(R.id.get_verify_code);
		submitCodeButton = (Button) findViewById(R.id.submit_verify_code);
		View submitView = findViewById(R.id.submit);
		
		// Code entry and the submit-code button start disabled. The pressed background serves as
		// their disabled look.
		verifyCodeEdit.setEnabled(false);
		submitCodeButton.setEnabled(false);
		submitCodeButton.setBackgroundDrawable(
				getResources().getDrawable(R.drawable.common_button_bg_pressed));
		
		View backView = findViewById(R.id.common_back);
		TextView titleView = (TextView) findViewById(R.id.common_title);
		titleView.setText(R.string.find_pwd);
		
		backView.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		submitCodeButton.setOnClickListener(this);
		submitView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.get_verify_code:
			requestVerifyCode();
			break;
		case R.id.submit_verify_code:
			submitVerifyCode();
			break;
		case R.id.submit:
			submitNewPassword();
			break;
		}
		
		super.onClick(v);
	}
	
	/**
	 * 请求验证码
	 */
	private void requestVerifyCode() {
		String phone = phoneEdit.getText().toString();
		if(AppUtil.isBlank(phone)) {
			AppUtil.showToast(context, getString(R.string.phone_num_empty));
		} else if(!AppUtil.isPhoneNumber(phone)) {
			AppUtil.showToast(context, getString(R.string.phone_num_error));
		} else {
			// Each request replaces the previous task in requestTask, so onDestroy cancels only
			// the latest one.
			requestTask = new HttpRequestTask(context, codeCallback);
			getCodeButton.setEnabled(false);
			getCodeButton.setBackgroundDrawable(
					getResources().getDrawable(R.drawable.common_button_bg_pressed));
			// 开始验证码获取倒计时
			handler.sendEmptyMessage(countdownSeconds);
			requestTask.executeOnExecutor(ThreadPools.taskPool,
					ApiUrls.getInstance().getVerifyCodeUrl(phone));
		}
	}
	
	/**
	 * 提交验证码
	 */
	private void submitVerifyCode() {
		String verifyCode = verifyCodeEdit.getText().toString();
		if(AppUtil.isBlank(verifyCode)) {
			AppUtil.showToast(context, getString(R.string.input_verify_code));
		} else {
			showLoading("提交验证码中...", false);
			requestTask = new HttpRequestTask(context, verifyCallback);
			requestTask.setCookie(verifyToken);
			requestTask.executeOnExecutor(ThreadPools.taskPool,
					ApiUrls.getInstance().getCheckVerifyCodeUrl(verifyCode));
			
			// The button is disabled after sending, which blocks a second submission of the same
			// code.
			submitCodeButton.setEnabled(false);
			submitCodeButton.setBackgroundDrawable(
					getResources().getDrawable(R.drawable.common_button_bg_pressed));
		}
	}
	
	/**
	 * 提交新密码
	 */
	private void submitNewPassword() {
		String password = passwordEdit.getText().toString();
		String repassword = repasswordEdit.getText().toString();
		// Checks run in order: password, repeat, then an exact string match. Only the first
		// failure is shown.
		if(AppUtil.isBlank(password)) {
			AppUtil.showToast(context, getString(R.string.input_password));
		} else if(AppUtil.isBlank(repassword)) {
			AppUtil.showToast(context, getString(R.string.input_repassword));
		} else if(!password.equals(repassword)) {
			AppUtil.showToast(context, getString(R.string.input_password_error));
		} else {
			showLoading("提交新密码中...", false);
			requestTask = new HttpRequestTask(context, resetCallback);
			requestTask.setCookie(verifyToken);
			// The new password is passed to getResetPasswordUrl, which builds the request URL.
			requestTask.executeOnExecutor(ThreadPools.taskPool, 
					ApiUrls.getInstance().getResetPasswordUrl(password));
		}
	}
	
	/**
	 * 验证码获取倒计时
	 */
	Handler handler = new Handler(new ResetPasswordCountdownCallback(this));
	
	final void cancelCountdown() {
		if(handler != null) {
			// Removing every pending message stops the countdown. onDestroy also calls this.
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	protected void onDestroy() {
		cancelCountdown();
		
		if(requestTask != null) {
			// Cancels the running request with interruption, then drops the reference.
			requestTask.cancel(true);
			requestTask = null;
		}
		
		super.onDestroy();
	}
	
	private TextWatcher passwordWatcher = new ResetPasswordInputWatcher(this);
	
	private TextWatcher repasswordWatcher = new ResetPasswordSecondInputWatcher(this);
}
