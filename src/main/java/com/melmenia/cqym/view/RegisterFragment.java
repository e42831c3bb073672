/*
 * Runs phone registration as three panels that showStep shows one at a time: enter a phone number
 * and request a code, enter the code to verify it, then set the password. Each network step
 * creates a new HttpRequestTask on ThreadPools.taskPool with its own callback. The callbacks,
 * countdown handlers and text watchers are helper classes built around this fragment, so they can
 * reach its package-private fields. Each of the two code buttons has its own countdown handler,
 * started with countdownSeconds, and both countdowns are cancelled and their buttons restored when
 * the view is destroyed.
 */
package com.melmenia.cqym.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.ResetPasswordActivity;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.ThreadPools;

/**
 * 注册主界面
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RegisterFragment extends Fragment implements OnClickListener {
	private LinearLayout step1Layout; // 注册第一步
	private LinearLayout step2Layout; // 注册第二步
	private LinearLayout step3Layout; // 注册最后一步

	EditText phoneEdit; // 手机号码
	EditText codeEdit; // 验证码
	EditText passwordEdit; // 密码
	EditText repasswordEdit; // 再次输入密码

	Button getCodeButton; // 获取验证码按钮
	Button submitButton; // 提交验证码
	Button getCodeAgainButton; // 获取验证码按钮

	String sessionId; // 信息id

	/**
	 * Holds only the latest task; each send, verify or register call replaces it.
	 */
	HttpRequestTask request; // http连接线程

	final int countdownSeconds = 60; // 验证码重新获取倒计时间秒数

	/**
	 * 首次发送验证码处理
	 */
	Handler countdownHandler = new Handler(new RegisterCountdownHandler(this));

	/**
	 * 再次发送验证码处理
	 */
	Handler againCountdownHandler = new Handler(new RegisterResendHandler(this));

	/**
	 * 发送验证码请求回调
	 */
	private ICallback sendCodeCallback = new SendCodeCallback(this);

	/**
	 * 再次发送验证码请求回调
	 */
	private ICallback sendAgainCallback = new ResendCodeCallback(this);

	/**
	 * 验证请求回调
	 */
	private ICallback verifyCallback = new VerifyCodeCallback(this);

	/**
	 * 注册请求回调
	 */
	private ICallback registerCallback = new RegisterSuccessCallback(this);

	/**
	 * 密码输入回调
	 */
	private TextWatcher passwordWatcher = new PasswordWatcher(this);

	/**
	 * 确认密码输入回调
	 */
	private TextWatcher repasswordWatcher = new RepasswordWatcher(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.register, container, false);
		this.step1Layout = (LinearLayout) view
				.findViewById(R.id.layout_step1);
		this.step2Layout = (LinearLayout) view
				.findViewById(R.id.layout_step2);
		this.step3Layout = (LinearLayout) view
				.findViewById(R.id.layout_step3);

		phoneEdit = (EditText) view.findViewById(R.id.phone_num);
		codeEdit = (EditText) view.findViewById(R.id.verify_code);
		passwordEdit = (EditText) view.findViewById(R.id.password);
		repasswordEdit = (EditText) view.findViewById(R.id.repassword);
		getCodeButton = (Button) view.findViewById(R.id.get_verify_code);
		getCodeAgainButton = (Button) view
				.findViewById(R.id.get_verify_code_again);
		submitButton = (Button) view.findViewById(R.id.submit_verify_code);
		Button finish = (Button) view.findViewById(R.id.register_finish);
		passwordEdit.addTextChangedListener(passwordWatcher);
		repasswordEdit.addTextChangedListener(repasswordWatcher);

		getCodeAgainButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		finish.setOnClickListener(this);
		phoneEdit.setOnEditorActionListener(new EditorDoneListener(this));

		// Every new view starts on step 1, with focus in the phone field.
		showStep(1);

		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.get_verify_code:
		case R.id.get_verify_code_again:
			// Requesting a code, whether the first time or again, re-enables the submit button
			// that verifyCode disabled, and this happens before the phone number is validated; the
			// first button passes type 1 and the resend button type 2.
			this.submitButton.setEnabled(true);
			this.submitButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.common_button_bg_selector));
			sendVerifyCode(id == R.id.get_verify_code ? 1 : 2);
			break;
		case R.id.find_pwd:
			startActivity(new Intent(getActivity(), ResetPasswordActivity.class));
			break;
		case R.id.submit_verify_code:
			verifyCode();
			break;
		case R.id.register_finish:
			submitRegister();
			break;
		}
	}

	/**
	 * Removes every pending message of the first countdown (a null token matches all of them) and
	 * restores the get-code button to enabled with its original text. The null check allows a call
	 * before onCreateView has assigned the button.
	 */
	final void resetCountdown() {
		if (countdownHandler != null) {
			countdownHandler.removeCallbacksAndMessages(null);
		}

		if (getCodeButton != null) {
			getCodeButton.setEnabled(true);
			getCodeButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.common_button_bg_selector));
			getCodeButton.setText(getString(R.string.get_verify_code));
		}
	}

	/**
	 * Does the same as resetCountdown for the resend button and its own handler.
	 */
	final void resetAgainCountdown() {
		if (againCountdownHandler != null) {
			againCountdownHandler.removeCallbacksAndMessages(null);
		}

		if (getCodeAgainButton != null) {
			getCodeAgainButton.setEnabled(true);
			getCodeAgainButton.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.common_button_bg_selector));
			getCodeAgainButton.setText(getString(R.string.get_verify_code));
		}
	}

	/**
	 * Shows only the panel for step 1, 2 or 3 and moves focus and the keyboard to its input; any
	 * other value changes nothing. Steps 1 and 2 also re-enable their own action button, which
	 * undoes the disabled state set when that step's request was sent.
	 */
	final void showStep(int step) {
		switch (step) {
		case 1:
			
		    getCodeButton.setEnabled(true);
		    getCodeButton.setBackgroundDrawable(getResources().getDrawable(
				    R.drawable.common_button_bg_selector));
			
			AppUtil.hideKeyboard(getActivity());
			this.step1Layout.setVisibility(View.VISIBLE);
			this.step2Layout.setVisibility(View.GONE);
			this.step3Layout.setVisibility(View.GONE);

			phoneEdit.requestFocus();
			AppUtil.toggleKeyboard(getActivity());
			
			break;

		case 2:
			
		    submitButton.setEnabled(true);
		    submitButton.setBackgroundDrawable(getResources().getDrawable(
				    R.drawable.common_button_bg_selector));
		    
			AppUtil.hideKeyboard(getActivity());
			this.step1Layout.setVisibility(View.GONE);
			this.step2Layout.setVisibility(View.VISIBLE);
			this.step3Layout.setVisibility(View.GONE);
			
			codeEdit.requestFocus();
			AppUtil.toggleKeyboard(getActivity());
			
			break;

		case 3:
			AppUtil.hideKeyboard(getActivity());
			this.step1Layout.setVisibility(View.GONE);
			this.step2Layout.setVisibility(View.GONE);
			this.step3Layout.setVisibility(View.VISIBLE);

			// Here the keyboard is toggled before focus moves to the password field, the reverse
			// of the order in steps 1 and 2.
			AppUtil.toggleKeyboard(getActivity());
			passwordEdit.requestFocus();
			break;
		}
	}

	/**
	 * 发送验证码到手机
	 * 
	 * @param type
	 *            1：以无验证码，2：验证后未获取到验证码
	 */
	private void sendVerifyCode(int type) {
		// A blank or malformed phone number shows a toast and returns before any button, countdown
		// or request changes.
		String phone = phoneEdit.getText().toString();
		if (AppUtil.isBlank(phone)) {
			AppUtil.showToast(getActivity(), getString(R.string.phone_num_empty));
			return;
		} else if (!AppUtil.isPhoneNumber(phone)) {
			AppUtil.showToast(getActivity(), getString(R.string.phone_num_error));
			return;
		}
		// Type 1 disables the first button and starts its countdown. Any other type does the same
		// for the resend button and also switches to step 2. The message's what value is the
		// starting count of 60 seconds handed to the handler.
		if (type == 1) {
			request = new HttpRequestTask(getActivity(), sendCodeCallback);
			getCodeButton.setEnabled(false);
			getCodeButton
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.common_button_bg_pressed));
			countdownHandler.sendEmptyMessage(countdownSeconds);
		} else {	
			request = new HttpRequestTask(getActivity(), sendAgainCallback);
			getCodeAgainButton.setEnabled(false);
			getCodeAgainButton.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.common_button_bg_pressed));
			againCountdownHandler.sendEmptyMessage(countdownSeconds);
			showStep(2);
		}
		// Both types call the same send-code URL; only the callback differs.
		request.executeOnExecutor(ThreadPools.taskPool, ApiUrls.getInstance()
				.getSendCodeUrl(phone));
	}

	/**
	 * 验证验证码
	 */
	private void verifyCode() {
		String verifyCode = codeEdit.getText().toString();
		if (AppUtil.isBlank(verifyCode)) {
			AppUtil.showToast(getActivity(), getString(R.string.input_verify_code));
			return;
		}

		request = new HttpRequestTask(getActivity(), verifyCallback);
		// sessionId is read in this class but never assigned here; whatever value it holds at this
		// point is sent as the cookie, and the register request does the same.
		request.setCookie(sessionId);
		request.executeOnExecutor(ThreadPools.taskPool, ApiUrls.getInstance()
				.getVerifyCodeUrl(verifyCode));
		// Submit stays disabled after dispatch until a get-code click or showStep(2) re-enables
		// it, which blocks repeated verify requests in the meantime.
		submitButton.setEnabled(false);
		submitButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.common_button_bg_pressed));
	}

	/**
	 * 提交注册
	 */
	private void submitRegister() {
		String password = passwordEdit.getText().toString();
		String repassword = repasswordEdit.getText().toString();
		// Validation runs in this order: blank password, blank confirmation, then mismatch. The
		// first failure shows its toast and nothing is sent.
		if (AppUtil.isBlank(password)) {
			AppUtil.showToast(getActivity(), getString(R.string.input_password));
			return;
		}

		if (AppUtil.isBlank(repassword)) {
			AppUtil.showToast(getActivity(), getString(R.string.input_repassword));
			return;
		}

		if (!password.equals(repassword)) {
			AppUtil.showToast(getActivity(),
					getString(R.string.input_password_error));
			return;
		}

		request = new HttpRequestTask(getActivity(), registerCallback);
		request.setCookie(sessionId);
		// The password goes into getRegisterUrl to build the request address.
		request.executeOnExecutor(ThreadPools.taskPool, ApiUrls.getInstance()
				.getRegisterUrl(password));
	}

	public void resetCountdowns() {
		// An exception from either reset, such as getResources on a fragment that is no longer
		// attached, is printed and swallowed so onDestroyView still reaches super.
		try {
			resetCountdown();
			resetAgainCountdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		// Leaving the screen stops both countdowns, whose last tick would need the fragment attached.
		resetCountdowns();
		super.onDestroyView();
	}
}
