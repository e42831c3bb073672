/*
 * Runs a login screen. It checks the phone number and password, then posts the login request
 * through HttpRequestTask on ThreadPools.taskPool, and LoginCallback receives the reply.
 * fetchUserInfo starts a follow-up request whose reply goes to UserInfoCallback, and
 * runInBackground hands JSON text to LoginResultTask on the shared pool. Every change to the
 * password field is filtered in place through AppUtil.stripNonAlphanumeric. The host must be a
 * BaseActivity, and a LoginActivity for the register button.
 */
package com.melmenia.cqym.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.activity.LoginActivity;
import com.melmenia.cqym.activity.ResetPasswordActivity;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.ThreadPools;

import java.util.HashMap;

@SuppressLint("NewApi")
public class LoginFragment extends Fragment implements TextWatcher,View.OnClickListener{
	
	// view instances
	private EditText phoneInput;
	private EditText passwordInput;
	
	/**
	 * Receives the response of the request sent by login().
	 */
	private ICallback callback=new LoginCallback(this);
	
	public LoginFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.login, container,false);
		phoneInput=(EditText) view.findViewById(R.id.phone_num);
		passwordInput=(EditText) view.findViewById(R.id.password);
		Button loginButton=(Button) view.findViewById(R.id.login);
		Button registerButton=(Button) view.findViewById(R.id.register);
		View findPwdView=view.findViewById(R.id.find_pwd);


		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		findPwdView.setOnClickListener(this);

		// A text class with the password variation, so the characters are masked.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setOnEditorActionListener(new PasswordEditorListener(this));
		// Hooks onTextChanged so that every edit to the password is filtered.
		passwordInput.addTextChangedListener(this);
		
		
		return view;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.login:
			login();
			break;
			
		case R.id.register:
			openRegister();
			break;

		case R.id.find_pwd:
			startActivity(new Intent(getActivity(),ResetPasswordActivity.class));
			break;

		default:
			break;
		}
	}
	
	/**
	 * Checks run in order: blank phone, phone format, blank password, then network. The first
	 * failure shows a toast and no request is sent.
	 */
	final void login(){
		String phone=phoneInput.getText().toString();
		String password=passwordInput.getText().toString();
		
		if(AppUtil.isBlank(phone))
			AppUtil.showToast(getActivity(), getString(R.string.phone_num_empty));
		else if(!AppUtil.isPhoneNumber(phone))
			AppUtil.showToast(getActivity(), getString(R.string.phone_num_error));
		else if(AppUtil.isBlank(password))
			AppUtil.showToast(getActivity(), getString(R.string.input_password));
		else if(!AppUtil.isNetworkAvailable(getActivity()))
			AppUtil.showToast(getActivity(), getString(R.string.network_error));
		else{	
			((BaseActivity)getActivity()).showLoading(getString(R.string.logining), false);
			HttpRequestTask loginTask=new HttpRequestTask(getActivity(),callback);
			
			HashMap<String, String> params=new HashMap<String, String>();
			// type and role are both sent as the string "0", along with the phone number as
			// username.
			params.put("type", String.valueOf(0));
			params.put("role", String.valueOf(0));
			params.put("username", phone);
			params.put("password", password);
			
			loginTask.setParams(params);
			// Runs on the shared task pool rather than the default AsyncTask executor.
			loginTask.executeOnExecutor(ThreadPools.taskPool,ApiUrls.getInstance().getLoginUrl());
		}
	}
	
	/**
	 * token and userId become part of the URL built by ApiUrls. UserInfoCallback handles the reply.
	 */
	final void fetchUserInfo(String token,String userId){
		((BaseActivity)getActivity()).showLoading(getString(R.string.get_userinfo), false);
		HttpRequestTask task=new HttpRequestTask(getActivity(),new UserInfoCallback(this));
		task.executeOnExecutor(ThreadPools.taskPool,ApiUrls.getInstance().getUserInfoUrl(token,userId));
	}
	
	/**
	 * Hands the JSON text to LoginResultTask on ThreadPools, off the calling thread.
	 */
	final void runInBackground(String jsonData){
		ThreadPools.execute(new LoginResultTask(this,jsonData));
	}
	
	private void openRegister(){
		((LoginActivity)getActivity()).showRegister();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// Reads the whole field rather than the changed span, so the filter is applied to all of
		// the text.
		String pwd=passwordInput.getText().toString();
		String filterStr=AppUtil.stripNonAlphanumeric(pwd);
		
		if(!pwd.equals(filterStr)){
			// setText fires this watcher again; on that pass the text already equals its filtered
			// form, so the equals check skips another write.
			passwordInput.setText(filterStr);
			
			// Puts the cursor after the last character; for example, if the filtered text is 5
			// characters long, the cursor goes to index 5.
			passwordInput.setSelection(filterStr.length());
		}
		
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
