package com.melmenia.cqym.activity;

import java.io.File;

class PostImageRenameTask implements Runnable {

    PostImageRenameTask(PostImageSaveCallback task, Object content) {
        this.task = task;
        this.content = content;
    }

    @Override
    public void run() {
        // Always renames the most recently added path, so no other path may be added while the
        // save is in progress.
        File oldFile = new File(task.activity.imagePaths.get(task.activity.imagePaths.size() - 1));
        StringBuilder newPath = new StringBuilder();
        // For example, "/x/a.jpg" with content "abc" becomes "/x/abc.png".
        newPath.append(oldFile.getParent()).append(File.separator).append(content).append(".png");
        File newFile = new File(newPath.toString());
        if (oldFile.renameTo(newFile)) {
            task.activity.imagePaths.set(task.activity.imagePaths.size() - 1, newFile.getAbsolutePath());
            task.activity.handler.sendEmptyMessage(2);
        }

        // The name is added once, even if the rename failed.
        if (task.activity.imageList != null && !task.activity.imageList.contains(content)) {
            task.activity.imageList.add((String) content);
        }
    }

    private final Object content;

    final PostImageSaveCallback task;
}
