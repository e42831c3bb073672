/*
 * Renames the newest image file in the post's paths to the given name plus ".png", in the same
 * folder. A successful rename replaces the last path and sends what 2 to refresh the grid. The
 * name is added to imageList if absent, even when the rename fails.
 */
package com.melmenia.cqym.activity;

import java.io.File;

class PostImageRenameTask implements Runnable {

    PostImageRenameTask(PostImageSaveCallback callback, Object content) {
        this.callback = callback;
        this.content = content;
    }

    @Override
    public void run() {
        File oldFile = new File(callback.activity.imagePaths.get(callback.activity.imagePaths.size() - 1));
        StringBuilder newPath = new StringBuilder();
        newPath.append(oldFile.getParent()).append(File.separator).append(content).append(".png");
        File newFile = new File(newPath.toString());
        if (oldFile.renameTo(newFile)) {
            callback.activity.imagePaths.set(callback.activity.imagePaths.size() - 1, newFile.getAbsolutePath());
            callback.activity.handler.sendEmptyMessage(2);
        }

        if (callback.activity.imageList != null && !callback.activity.imageList.contains(content)) {
            callback.activity.imageList.add((String) content);
        }
    }

    private final Object content;

    final PostImageSaveCallback callback;
}
