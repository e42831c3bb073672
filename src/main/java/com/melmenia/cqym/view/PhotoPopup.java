/*
 * Shows a bottom popup that lets the user take a photo with the camera or pick one from the
 * gallery, turns a returned image stream into files under a save directory, and can upload a file.
 * takePhoto and selectFromAlbum launch the external activity through the hosting BaseActivity with
 * request codes 2001 and 2002. saveImageStream copies a returned stream, can write a screen-sized
 * copy through saveScaledImage, and passes results to the UI thread through small Runnable classes
 * built around this popup. imagePath is the state all of these steps share: it names the current
 * image file, or is null while a gallery pick is pending.
 */
package com.melmenia.cqym.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.api.MultipartBuilderTask;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.BitmapUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class PhotoPopup extends PopupWindow implements OnClickListener
{
    /**
     * Path of the current image file: takePhoto sets it to the camera's target file,
     * selectFromAlbum clears it, and saveImageStream sets or replaces it.
     */
    String imagePath;
    /**
     * Has to be an Activity for saveImageStream and saveScaledImage, and a BaseActivity for
     * takePhoto, selectFromAlbum and the failure branch of uploadImage, because each of them casts
     * it.
     */
    Context context;
    Uri captureUri;
    ICallback selectCallback;
    ICallback uploadCallback;
    /**
     * Directory for every file this popup writes; initView sets the default inside the
     * constructor, and setSaveDir overrides it afterwards.
     */
    private String saveDir;
    /**
     * When true, saveImageStream also writes a screen-sized copy through saveScaledImage.
     */
    boolean cropEnabled = false;
    /**
     * When true and imagePath already names a file, saveImageStream writes the new image to a new
     * file and deletes the old one; it also stops saveScaledImage from writing its scaled copy.
     */
    boolean replaceExisting = false;
    /**
     * Result handler built around this popup and exposed publicly to the host.
     */
    public PhotoResultListener photoHandler = new PhotoResultHandler(this);

    /**
     * initView runs here, so the view, the listeners and the default saveDir all exist before any
     * of the chained setters is called.
     */
    public PhotoPopup(Context context) {
        this.context = context;
        initView();
    }

    public PhotoPopup setCallback(ICallback callback) {
        selectCallback = callback;
        return this;
    }

    public PhotoPopup setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
        return this;
    }

    public PhotoPopup setReplaceExisting(boolean replaceExisting) {
        this.replaceExisting = replaceExisting;
        return this;
    }

    public PhotoPopup setSaveDir(String dir) {
        this.saveDir = dir;
        return this;
    }

    private void initView() {
        @SuppressLint("InflateParams")
		View view = LayoutInflater.from(context).inflate(R.layout.add_photo, null);
        Button camera = (Button) view.findViewById(R.id.take_photo);
        Button album = (Button) view.findViewById(R.id.select_album);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        camera.setOnClickListener(this);
        album.setOnClickListener(this);
        cancel.setOnClickListener(this);
        setContentView(view);
        setHeight(LayoutParams.WRAP_CONTENT);
        setWidth(LayoutParams.MATCH_PARENT);
        // A non-null background, together with setOutsideTouchable and setFocusable, lets a touch
        // outside the popup dismiss it.
        setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popupwindow_style);
        setFocusable(true);

        saveDir = StoragePaths.getImageDir();
    }

    public void setUploadCallback(ICallback callback) {
        this.uploadCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Cancel has no case of its own; like the other buttons it reaches closePopup below, so
        // any click dismisses the popup after starting its action.
        int id = v.getId();
        switch (id) {
            case R.id.take_photo:
                takePhoto();
                break;

            case R.id.select_album:
                selectFromAlbum();
                break;
        }

        closePopup();
    }

    /**
     * Anchored to the bottom of the window and centred horizontally; a call while the popup is
     * already showing does nothing.
     */
    public void showAtBottom(View v) {
        if (!this.isShowing()) {
            this.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public void closePopup() {
        this.dismiss();
    }

    /**
     * Only works while external storage is mounted; otherwise it shows the no_sdcard toast and
     * starts nothing.
     */
    public void takePhoto() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = new File(saveDir);
            if (!dir.exists())
                dir.mkdirs();

            // The file name is the current time in milliseconds, so with saveDir /x/img and a
            // clock reading of 12345 the path is /x/img/12345.png.
            imagePath = new StringBuilder().append(dir.getAbsolutePath())
                    .append(File.separator).append(System.currentTimeMillis())
                    .append(".png").toString();
            File out = new File(imagePath);
            try {
                // Creates the empty target file before the camera writes to it; an IOException is
                // only printed and the intent is still sent.
                out.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            captureUri = Uri.fromFile(out);
            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            // request code of the camera capture
            ((BaseActivity) context).startActivityForResult(openCameraIntent,
                    2001);
        } else {
            AppUtil.showToast(context, context.getString(R.string.no_sdcard));
        }
    }

    public void selectFromAlbum() {
        // Cleared so that saveImageStream treats the returned gallery image as a new image rather
        // than as a replacement.
        imagePath = null;

        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // request code of the album pick
        ((BaseActivity) context).startActivityForResult(pickIntent,
                2002);
    }

    /**
     * Copies the stream into a fresh timestamped file under saveDir and decides whether that file
     * becomes imagePath. It then optionally makes the scaled copy and finally posts
     * PhotoSavedRunnable to the UI thread. A null stream skips the copy but still posts the
     * runnable.
     */
    void saveImageStream(final InputStream is) {
        if (is != null) {
            File dir = new File(saveDir);
            if (!dir.exists())
                dir.mkdirs();

            try {
                StringBuilder path = new StringBuilder()
                        .append(System.currentTimeMillis()).append(".png");
                File out = new File(dir, path.toString());
                out.createNewFile();

                // With no current image, the copy becomes imagePath only if saveStream reports
                // success; with a current image and replaceExisting false, imagePath is left as it
                // is.
                if (AppUtil.isBlank(imagePath)) {
                    if (BitmapUtil.saveStream(is, out)) {
                        imagePath = out.getAbsolutePath();
                    }
                } else {
                    if (replaceExisting) {
                        if (BitmapUtil.saveStream(is, out)) {
                            // The old file is deleted only after the new one has been saved, so a
                            // failed save keeps the previous image.
                            new File(imagePath).delete();
                            imagePath = out.getAbsolutePath();
                        }
                    }
                }
            } catch (Exception e) {
                // A failure while creating or writing the file shows this toast and is printed;
                // the method still goes on to the crop and UI steps.
                AppUtil.showToast(context, "保存图片出错！");
                e.printStackTrace();
            }
        }

        // Runs on the calling thread before the UI notification, so any ScaledPhotoRunnable is
        // posted ahead of PhotoSavedRunnable.
        if (cropEnabled)
            saveScaledImage(is);

        ((Activity) context).runOnUiThread(new PhotoSavedRunnable(this));
    }

    /**
     * Decodes an image using the screen's pixel width and height as the target size, writes it to
     * another timestamped file and, on success, posts ScaledPhotoRunnable with that file. With a
     * null stream or replaceExisting set, it writes nothing and only posts PhotoPathRunnable, and
     * only when imagePath is set.
     */
    private void saveScaledImage(final InputStream is) {
        if (is != null && !replaceExisting) {
            try {
                StringBuilder path = new StringBuilder()
                        .append(System.currentTimeMillis()).append(".png");
                File dir = new File(saveDir);
                if (!dir.exists())
                    dir.mkdirs();
                File out = new File(dir, path.toString());
                out.createNewFile();

                DisplayMetrics metrics = AppUtil.getDisplayMetrics(context);
                // An album pick has already been read into imagePath, so the copy is scaled from it.
                Bitmap bitmap = AppUtil.isBlank(imagePath) ? BitmapUtil.decodeStream(is, metrics.widthPixels,
                        metrics.heightPixels) : BitmapUtil.decodeFileSampled(imagePath, metrics.widthPixels, metrics.heightPixels);

                // A failure to decode or save is printed and posts no runnable.
                if (BitmapUtil.saveBitmap(bitmap, out)) {
                    Activity activity = (Activity) context;
                    activity.runOnUiThread(new ScaledPhotoRunnable(this, out));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!AppUtil.isBlank(imagePath)) {
                Activity activity = (Activity) context;
                activity.runOnUiThread(new PhotoPathRunnable(this));
            }
        }
    }

    /**
     * Uploads the file at path as the multipart field "file", together with the stored userId and
     * token, and PhotoUploadCallback receives the result. A blank path or a missing file sends
     * nothing and only dismisses the host's loading indicator.
     */
    public void uploadImage(final String path) {
        if (!AppUtil.isBlank(path) && new File(path).exists()) {
            HashMap<String, String> file = new HashMap<String, String>();
            HashMap<String, String> params = new HashMap<String, String>();
            file.put("file", path);
            params.put("userId", SharedPrefs.getUserId(context));
            params.put("token", SharedPrefs.getToken(context));

            MultipartBuilderTask task = new MultipartBuilderTask(context,
                    new PhotoUploadCallback(this));
            task.setFiles(file);
            task.setParams(params);
            task.execute();
        } else {
            ((BaseActivity) context).dismissLoading();
        }
    }
}
