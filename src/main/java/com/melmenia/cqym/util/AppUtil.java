/*
 * Static helpers that Android screens and services call. They start screens and system actions
 * through intents (a web page, the share chooser, a phone call), rename and create files, and turn
 * objects into bytes and back with Java serialization. They also schedule a repeating service
 * alarm and cancel it, and test strings, phone numbers and connectivity. Toasts go through
 * showToast, which posts a ToastTask to an Activity's UI thread, and checkUpdate wraps the
 * caller's callback in an UpdateCallback before handing it to UpdateManager. startRepeatingService
 * and cancelService must build the same PendingIntent, or the cancel will not find the alarm.
 */
package com.melmenia.cqym.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.WebActivity;
import com.melmenia.cqym.model.ICallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {

	/**
	 * 检查版本
	 * 
	 * @param context
	 * @param callback
	 */
	public static void checkUpdate(Context context, ICallback callback, boolean hasProgress) {
		// A null context skips the check and the callback is never called; when callback is null,
		// UpdateCallback shows a toast with the result instead.
		if (context != null) {
			UpdateCallback updateCallback = new UpdateCallback(callback, context);
			UpdateManager updateManager = new UpdateManager(context, updateCallback);
			updateManager.checkUpdate(hasProgress);
		}
	}

	/**
	 * Removes every character that is not an ASCII letter or digit, so "a-b C1!" becomes "abC1".
	 */
	public static String stripNonAlphanumeric(String text) {
		return Pattern.compile("[^a-zA-Z0-9]").matcher(text).replaceAll("").trim();
	}

	/**
	 * A blank url (null, empty or only spaces) opens nothing and shows an error toast with the url
	 * appended, so a null url appears as "null".
	 */
	public static void openUrl(Context context, String url) {
		if (context != null) {
			if (!isBlank(url)) {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("url", url);
				context.startActivity(intent);
			} else {
				String errorUrl = "错误的URL：" + url;
				AppUtil.showToast(context, errorUrl);
			}
		}
	}

	/**
	 * 重命名文件为MP3文件
	 * 
	 * @param path
	 *            文件路径
	 * @param name
	 *            文件名称
	 * @return 返回mp3文件路径，为null则失败
	 */
	public static String renameToMp3(String path, String name) {
		// The new file stays in the source's directory and gets ".mp3" appended, so path
		// "/a/b/x.tmp" with name "song" becomes "/a/b/song.mp3". Null comes back for a blank path
		// or name and when File.renameTo fails.
		if (AppUtil.isBlank(name) || AppUtil.isBlank(path)) {
			return null;
		}
		File from = new File(path);
		StringBuilder builder = new StringBuilder();
		builder.append(from.getParent()).append(File.separator).append(name).append(".mp3");
		if (from.renameTo(new File(builder.toString()))) {
			return builder.toString();
		} else {
			return null;
		}
	}

	/**
	 * 重命名文件为PNG文件
	 * 
	 * @param path
	 * @param name
	 * @return
	 */
	public static String renameToPng(String path, String name) {
		// Works as renameToMp3 but appends ".png", so "/a/b/x.tmp" with "pic" gives
		// "/a/b/pic.png".
		if (AppUtil.isBlank(name) || AppUtil.isBlank(path)) {
			return null;
		}
		File from = new File(path);
		StringBuilder builder = new StringBuilder();
		builder.append(from.getParent()).append(File.separator).append(name).append(".png");
		if (from.renameTo(new File(builder.toString()))) {
			return builder.toString();
		} else {
			return null;
		}
	}

	/**
	 * 创建一个文件
	 * 
	 * @param dir
	 * @param postFix
	 *            后缀, .xxx 包括点
	 * @return
	 */
	public static File createFile(String dir, String postFix) {

		// Missing directories are created first, and the file is named by the current time in
		// milliseconds plus postFix, as in "<millis>.jpg". Null comes back when that name already
		// exists, for example on a second call within the same millisecond, or when creation
		// throws.
		File savePath = new File(dir);
		if (!savePath.exists()) {
			savePath.mkdirs();
		}

		StringBuilder builder = new StringBuilder();
		builder.append(savePath.getAbsolutePath()).append(File.separator).append(System.currentTimeMillis()).append(postFix);

		File file = new File(builder.toString());

		try {
			if (file.createNewFile()) {
				return file;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * 序列化
	 * 
	 * @param obj
	 * @return
	 */
	public static byte[] serialize(Object obj) {
		// Any failure, such as an object that is not Serializable, is printed and yields null, so
		// callers must check the result.
		byte[] data = null;
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(os);
			oos.writeObject(obj);
			data = os.toByteArray();
			os.close();
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 读取流
	 * 
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	public static byte[] readStream(InputStream inputStream) throws IOException {
		// Copies the stream to its end in 1 KB chunks and then closes it, so the caller must not
		// read from it again.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.close();
		inputStream.close();
		return outputStream.toByteArray();
	}

	/**
	 * 反序列化
	 * 
	 * @param bytes
	 * @return
	 */
	public static Object deserialize(byte[] bytes) {
		// Returns null when the bytes cannot be read back into an object, for example a null or
		// truncated array or a class that cannot be loaded.
		Object obj = null;
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(bytes);
			ObjectInputStream ois = new ObjectInputStream(is);
			obj = ois.readObject();
			is.close();
			ois.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 开启服务
	 * 
	 * @param context
	 * @param delay
	 * @param clazz
	 */
	public static void startRepeatingService(Context context, int delay, Class<?> clazz) {
		// The alarm fires once right away and then every delay milliseconds, waking the device.
		// Request code 501 and the intent for clazz must match those in cancelService, or the
		// cancel will not find this PendingIntent.
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, clazz);
		PendingIntent pendingIntent = PendingIntent.getService(context, 501, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), delay, pendingIntent);
	}

	/**
	 * 关闭服务
	 * 
	 * @param context
	 * @param clazz
	 */
	public static void cancelService(Context context, Class<?> clazz) {
		// Rebuilds the same PendingIntent as startRepeatingService to remove the alarm, then stops
		// the service if it is running.
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, clazz);
		PendingIntent pendingIntent = PendingIntent.getService(context, 501, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
		context.stopService(intent);
	}

	/**
	 * 文本分享
	 * 
	 * @param context
	 * @param info
	 */
	public static void shareText(Context context, String info) {
		// A blank info still opens the chooser, just without text; the chooser title is the app
		// name.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (!isBlank(info)) {
			intent.putExtra(Intent.EXTRA_TEXT, info);
		}
		// NEW_TASK on the chooser lets a non-activity context start it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.app_name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * 拨打电话
	 * 
	 * @param context
	 * @param phone
	 */
	public static void callPhone(Context context, String phone) {
		// ACTION_CALL dials at once rather than opening the dialer, which needs the call-phone
		// permission. A number that fails isPhoneNumber only shows the format hint toast.
		if (isPhoneNumber(phone)) {
			context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
		} else {
			AppUtil.showToast(context, context.getString(R.string.phone_format));
		}
	}

	/**
	 * The whole string must match. It accepts 11-digit mobile numbers beginning 13, 15 or 18, such
	 * as "13812345678", and numbers beginning with 0 that carry an area code, an optional hyphen,
	 * 7 or 8 digits and an optional hyphenated extension of 1 to 4 digits, such as "010-12345678".
	 * "14012345678" is rejected.
	 */
	public static boolean isPhoneNumber(String phone) {
		Pattern p = Pattern.compile("((^(13|15|18)[0-9]{9}$)|(^0[1,2]{1}\\d{1}-?\\d{8}$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}$)|(^0[1,2]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}-(\\d{1,4})$))");
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns true as soon as any network reports CONNECTED; a null context, a missing
		// ConnectivityManager or no network info all give false.
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo[] infos = manager.getAllNetworkInfo();
		if (infos != null) {
			for (int i = 0; i < infos.length; i++) {
				if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 检查当前字符串是否为空
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isBlank(String value) {
		// Strings of only whitespace count as blank, so "  " gives true.
		if (value == null || value.trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 在界面线程弹出提示
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showToast(Context context, final CharSequence msg) {
		// context must be an Activity because it is cast to one; posting through runOnUiThread
		// lets worker threads call this. A null context or message shows nothing.
		if (context != null && msg != null) {
			Activity activity = (Activity) context;
			activity.runOnUiThread(new ToastTask(context, msg));
		}
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * 切换软键盘
	 * 
	 * @param context
	 */
	public static void toggleKeyboard(Context context) {
		// Hides the soft keyboard when it is showing and shows it otherwise.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param context
	 */
	public static void hideKeyboard(Context context) {
		// context must be an Activity. Nothing happens until the window's decor view exists and is
		// attached, because no window token is available before then.
		View view = ((Activity) context).getWindow().peekDecorView();
		if (view != null && view.getWindowToken() != null) {
			InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
