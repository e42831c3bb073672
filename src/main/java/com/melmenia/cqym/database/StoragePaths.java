/*
 * Builds file paths under the external storage root inside a "usuy" folder with audio, image, icon
 * and apk subfolders. Most methods only return a path string, and only getApkPath creates its
 * directory on disk.
 */
package com.melmenia.cqym.database;

import android.content.Context;
import android.os.Environment;

import com.melmenia.cqym.R;

import java.io.File;

/**
 * 存储路径
 */
public class StoragePaths {

    /**
     * 语音存储路径
     */
    public static String getAudioDir() {
        return Environment.getExternalStorageDirectory() + File.separator + "usuy" + File.separator + "audio";
    }

    /**
     * The url is appended unchanged with ".mp3" after it. For example, "abc" gives
     * root/usuy/audio/abc.mp3, which lies inside getAudioDir.
     */
    public static String getAudioFile(String url) {
        return new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator)
                .append("usuy").append(File.separator).append("audio").append(File.separator)
                .append(url).append(".mp3").toString();
    }

    /**
     * 图像存储路径
     */
    public static String getImageDir() {
        return Environment.getExternalStorageDirectory() + File.separator + "usuy" + File.separator + "image";
    }

    public static String getIconDir() {
        return Environment.getExternalStorageDirectory() + File.separator + "usuy" + File.separator + "icon";
    }

    /**
     * APK 文件路径，目录不存在时先创建
     */
    public static String getApkPath(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(Environment.getExternalStorageDirectory());
        builder.append(File.separator);
        builder.append("usuy");
        builder.append(File.separator);
        builder.append("apk");
        File file = new File(builder.toString());
        // The directory is created before the file name is appended, so mkdirs builds only the apk
        // folder and not a folder named after the file.
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file name is the app_name string resource followed by ".apk", placed inside the apk
        // folder.
        builder.append(File.separator).append(context.getString(R.string.app_name)).append(".apk");
        return builder.toString();
    }
}
