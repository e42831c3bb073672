/*
 * On a long press in edit mode, pops up a small delete label beside the pressed photo. Tapping the
 * label removes that photo's path, updates the count label and adapter, and dismisses the popup.
 */
package com.melmenia.cqym.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.BaseActivity;

//长按item
class LogItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final LogFragment fragment;

	LogItemLongClickListener(LogFragment logfragment) {
		fragment = logfragment;
	}

	public boolean onItemLongClick(AdapterView parent, View view, final int position, long id) {
		// Outside edit mode nothing is shown, yet true is still returned, so the long press is
		// always consumed and no click follows it.
		if (fragment.editable) {
			TextView textView = new TextView(fragment.getActivity());
			textView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			String text = fragment.getActivity().getString(R.string.image_del);
			textView.setClickable(true);
			textView.setFocusable(true);
			textView.setPadding(10, 5, 10, 5); // 设置内补丁
			textView.setText(text);
			textView.setTextColor(fragment.getActivity().getResources()
					.getColor(R.color.content_color));
			textView.setBackgroundColor(fragment.getActivity().getResources()
					.getColor(R.color.white));
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) { // 删除图片
					// position is captured as final at press time, and remove(int) deletes by
					// index, so the index must still match the list when the label is tapped.
					fragment.photoPaths.remove(position);
					fragment.uploadPhotosText.setText(String
							.valueOf(fragment.photoPaths.size()));
					fragment.photoAdapter.notifyDataSetChanged();
					((BaseActivity) fragment.getActivity())
							.dismissPopup();

				}

			});

			((BaseActivity) fragment.getActivity()).showPopup(
					textView,
					view,
					(view.getWidth() - 50) / 2,
					-(view.getHeight() + 50) / 2);
		}
		return true;
	}
}
