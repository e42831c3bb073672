/*
 * Acts on a photo index fixed when the listener is built. It deletes that file, removes its
 * photoPaths entry, closes the activity's popup and refreshes the grid.
 */
package com.melmenia.cqym.view;

import android.view.View;

import com.melmenia.cqym.activity.BaseActivity;

import java.io.File;

/**
 * Deletes the photo at the given position and refreshes the photo grid.
 */
class PhotoDeleteClickListener implements View.OnClickListener
{

    final LogItemLongClickListener listener;
    /**
     * Must still point at the same entry when clicked, because remove(int) shifts every later
     * entry down by one.
     */
    private final int position;

    PhotoDeleteClickListener(LogItemLongClickListener listener, int position)
    {
        this.listener=listener;
        this.position=position;
    }

    @Override
    public void onClick(View view)
    {
        (new File(listener.fragment.photoPaths.get(position))).delete();
        listener.fragment.photoPaths.remove(position);

        ((BaseActivity)listener.fragment.getActivity()).dismissPopup();

        listener.fragment.photoAdapter.notifyDataSetChanged();
    }
}
