package com.melmenia.cqym.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.DateUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.HashMap;

/**
 * Process-wide crash handler. init must run with a Context before any crash, or mContext stays
 * null when a report is built.
 */
public class CaughtException implements Thread.UncaughtExceptionHandler {
	
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	
	CaughtException() {
		
	}
	
	public static CaughtException getInstance() {
		return Factory.exception;
	}

	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Call once only: a second call would record this instance as the previous handler.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Throwables with a null or blank message are not reported, but are still passed on to the
		// previous handler.
		if (ex != null && AppUtil.isBlank(ex.getMessage()) == false) {
			handleException(ex);
		}
		//先把错误信息发送到服务器后,再让系统处理程序关闭错误
		if(mDefaultHandler != null){
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
	
	private void handleException(Throwable ex){
		// Nothing is sent or kept when offline; the crash report is simply dropped.
		if(AppUtil.isNetworkAvailable(mContext) == false){
			return;
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		String userId = SharedPrefs.getUserId(mContext);
		// userno is added only when both the user id and its stored phone number are non-blank.
		if(AppUtil.isBlank(userId) == false){
			AppDatabase db = AppDatabase.getInstance(mContext);
			String phone = db.getPhone(userId);
			if(AppUtil.isBlank(phone) == false){
				params.put("userno", phone);
			}
		}
		params.put("notes", collectExceptionInfo(mContext, ex));
		params.put("logsStauts", "2");
		params.put("type", "0");
		
		// The upload is waited for (bounded by the request's timeouts), since the previous handler
		// called next ends the process.
		HttpRequestTask task = new HttpRequestTask(mContext, null);
		task.setParams(params);
		try {
			task.execute(ApiUrls.getInstance().getExceptionLogUrl()).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收集错误信息(时间、版本、手机信息、异常信息)
	 * @param context 上下文
	 * 
	 * */
	public String collectExceptionInfo(Context context, Throwable e) {
		// Builds the date, then versionName and versionCode, then one "name : value" line per
		// static Build field, then the message. If one of the caught exceptions is thrown, the later
		// sections are skipped and the partial text is returned.
		StringBuilder sb = new StringBuilder();
		// 时间
		sb.append(DateUtil.formatDate(new Date())).append("\n");

		// 应用的版本名称和版本号
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				sb.append("versionName").append(" : ").append(versionName).append("\n")
				.append("versionCode").append(" : ").append(versionCode).append("\n");
			}
			//手机信息
			Field[] build = Build.class.getDeclaredFields();
			for(Field f : build){
				// Only Build's static fields are read; get(null) needs no instance for them.
				if (!Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				f.setAccessible(true);
				sb.append(f.getName()).append(" : ").append(f.get(null).toString()).append("\n");
			}
			sb.append("exception").append(" : ").append(e.getMessage()).append("\n");
		} catch (PackageManager.NameNotFoundException e2) {
			e2.printStackTrace();
		} catch (IllegalArgumentException e2) {
			e2.printStackTrace();
		} catch (IllegalAccessException e2) {
			e2.printStackTrace();
		}
		
		return sb.toString();
	}

	/**
	 * CaughtException单例实现
	 * 
	 * */
	static class Factory {
		/**
		 * Holder class: the single instance is created once, when getInstance first touches
		 * Factory.
		 */
		static final CaughtException exception = new CaughtException();
		private Factory(){}
	}
	
}
