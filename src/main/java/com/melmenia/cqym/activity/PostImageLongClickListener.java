/*
 * On a long press in the image grid, builds a small delete text view and wires it to remove the
 * pressed position. The view is shown as a popup anchored on the pressed cell. Returning true
 * consumes the long press.
 */
package com.melmenia.cqym.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melmenia.cqym.R;

class PostImageLongClickListener implements AdapterView.OnItemLongClickListener {

    PostImageLongClickListener(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int position, long id) {
        TextView delView = new TextView(activity.context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
        delView.setLayoutParams(params);

        String delText = activity.getString(R.string.image_del);
        delView.setClickable(true);
        delView.setFocusable(true);
        // This padding is in raw pixels, not dp, so it looks smaller on dense screens.
        delView.setPadding(10, 5, 10, 5);
        delView.setText(delText);
        delView.setTextColor(activity.getResources().getColor(R.color.content_color));
        delView.setBackgroundColor(activity.getResources().getColor(R.color.white));

        // The listener is given the pressed position, so a tap on the popup acts on that cell's
        // image.
        delView.setOnClickListener(new PostImageDeleteClickListener(this, position));
        // For example, a 150x150 cell gives offsetX 50 and offsetY -100.
        int offsetY = -(view.getHeight() + 50) / 2;
        int offsetX = (view.getWidth() - 50) / 2;
        activity.showPopup(delView, view, offsetX, offsetY);
        return true;
    }

    final PostActivity activity;
}
