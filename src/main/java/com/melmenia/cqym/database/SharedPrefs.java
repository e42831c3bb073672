/*
 * Stores small app flags and strings in three private SharedPreferences files. login_shared holds
 * the resource flag, the guide flag, the token and the userId, date_shared holds the two dates,
 * and data_shared holds the push switch. Every setter does nothing when context is null, and every
 * getter then returns false or null. Most setters remove the key instead of writing false or a
 * blank string, so the matching getter falls back to its default. Each write uses commit, which
 * writes synchronously, and its boolean result is ignored.
 */
package com.melmenia.cqym.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.melmenia.cqym.util.AppUtil;

public class SharedPrefs {
	
	/**
	 * 资源文件是否已经解压
	 * @param context
	 * @param isUnZip
	 */
	public static void setResource(Context context, boolean isUnZip) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("login_shared",
					Context.MODE_PRIVATE);
			if (isUnZip) {
				// isUnZip is always true in this branch, so this always stores true.
				sp.edit().putBoolean("resource", isUnZip).commit();
			} else {
				sp.edit().remove("resource").commit();
			}
		}
	}

	/**
	 * Returns false both when the flag was never set and when setResource(false) removed it.
	 */
	public static boolean isResource(Context context) {
		boolean result = false;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("login_shared",
					Context.MODE_PRIVATE);
			result = sp.getBoolean("resource", false);
		}
		return result;
	}

	/**
	 * 设置引导页是否已显示
	 * 
	 * @param context
	 */
	public static void setGuideShown(Context context, boolean isShown) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("login_shared",
					Context.MODE_PRIVATE);
			if (isShown) {
				// Only a true value is stored, and false removes the key. isGuideShown therefore
				// reads false in both the unset case and the cleared case.
				sp.edit().putBoolean("guide", true).commit();
			} else {
				sp.edit().remove("guide").commit();
			}
		}
	}

	/**
	 * 获取引导页是否已显示
	 * 
	 * @param context
	 */
	public static boolean isGuideShown(Context context) {
		boolean isGuideShown = false;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("login_shared",
					Context.MODE_PRIVATE);
			isGuideShown = sp.getBoolean("guide", false);
		}
		return isGuideShown;
	}

	/**
	 * 月经日期，为空时删除
	 * 
	 * @param context
	 */
	public static void setMenstrualDate(Context context, String date) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("date_shared",
					Context.MODE_PRIVATE);
			// When AppUtil.isBlank accepts the date, the key is removed, so getMenstrualDate
			// returns null afterwards.
			if (AppUtil.isBlank(date)) {
				sp.edit().remove("menstrual_date").commit();
			} else {
				sp.edit().putString("menstrual_date", date).commit();
			}
		}
	}

	/**
	 * The stored string is returned unparsed, and its format is whatever the caller passed to
	 * setMenstrualDate.
	 */
	public static String getMenstrualDate(Context context) {
		String result = null;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("date_shared",
					Context.MODE_PRIVATE);
			result = sp.getString("menstrual_date", null);
		}
		return result;
	}

	/**
	 * 预产期，为空时删除
	 * 
	 * @param context
	 */
	public static void setDueDate(Context context, String date) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("date_shared",
					Context.MODE_PRIVATE);
			// This uses the same remove-on-blank rule as the menstrual date, and it writes to
			// date_shared under the key due_date.
			if (AppUtil.isBlank(date)) {
				sp.edit().remove("due_date").commit();
			} else {
				sp.edit().putString("due_date", date).commit();
			}
		}
	}

	public static String getDueDate(Context context) {
		String result = null;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("date_shared",
					Context.MODE_PRIVATE);
			result = sp.getString("due_date", null);
		}
		return result;
	}

	/**
	 * 消息推送开关
	 * 
	 * @param context
	 * @param enabled
	 */
	public static void setPushEnabled(Context context, boolean enabled) {
		if (context != null) {
			// Unlike the other setters, this one stores false explicitly instead of removing the
			// key.
			context.getSharedPreferences("data_shared", Context.MODE_PRIVATE).edit()
					.putBoolean("push", enabled).commit();
		}
	}

	public static boolean isPushEnabled(Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("data_shared",
					Context.MODE_PRIVATE);
			// The default is true, so push counts as enabled until it is turned off. A null
			// context returns false instead.
			return sp.getBoolean("push", true);
		}
		return false;
	}


	public static void setToken(Context context,String token){
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("login_shared",
					Context.MODE_PRIVATE);
			// A blank token removes the key, so getToken returns null, just as it does before any
			// login.
			if (AppUtil.isBlank(token)) {
				sp.edit().remove("token").commit();
			} else {
				sp.edit().putString("token", token).commit();
			}
		}
	}

	public static String getToken(Context context) {
		String result = null;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("login_shared",
					Context.MODE_PRIVATE);
			result = sp.getString("token", null);
		}
		return result;
	}

	/**
	 * userId lives in login_shared next to the token, and it is cleared by the same blank check.
	 */
	public static void setUserId(Context context,String userId){
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("login_shared",
					Context.MODE_PRIVATE);
			if (AppUtil.isBlank(userId)) {
				sp.edit().remove("userId").commit();
			} else {
				sp.edit().putString("userId", userId).commit();
			}
		}
	}

	public static String getUserId(Context context) {
		String result = null;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("login_shared",
					Context.MODE_PRIVATE);
			result = sp.getString("userId", null);
		}
		return result;
	}
	
}
