/*
 * Bottom popup with two date pickers, one for a due date and one for a menstrual date, whose rows
 * fold and unfold through one shared expanded flag while selectedType records the last row tapped.
 * The constructor inflates and configures everything, so the popup is ready for showAt right away.
 * Cancel dismisses; finish shows a saving indicator on the BaseActivity context and hands this
 * popup to DatePickConfirmRunnable on the thread pool. Dismissal finishes the hosting
 * RemindActivity unless pendingDate holds a non-blank value, so context has to be that activity.
 */
package com.melmenia.cqym.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.activity.RemindActivity;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.DateUtil;
import com.melmenia.cqym.util.ThreadPools;

import java.util.Calendar;
import java.util.Date;

public class DatePickerPopup extends PopupWindow implements View.OnClickListener,PopupWindow.OnDismissListener {

	Context context;
	private View duedateSelect;
	private View menstrualSelect;
	private LinearLayout container;
	private View duedateLayout;
	private View menstrualLayout;
	private ImageView duedateArrow;
	private ImageView menstrualArrow;
	/**
	 * Read in onDismiss; nothing in this class assigns it, so it stays null unless set from
	 * elsewhere in the package.
	 */
	String pendingDate;
	/**
	 * Shared by both toggles, so tapping one row after the other flips the same state.
	 */
	private boolean expanded;
	ICallback callback;

	DatePicker menstrualPicker;
	DatePicker duedatePicker;

	/**
	 * 0 after the last due-date toggle and 1 after the menstrual one; starts at 0.
	 */
	int selectedType = 0;

	public DatePickerPopup(Context context,ICallback callback) {
		this.context = context;
		this.callback = callback;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.calendar_input, null);

		this.duedateArrow = (ImageView) view.findViewById(R.id.duedate_arrow);
		this.menstrualArrow = (ImageView) view
				.findViewById(R.id.menstrual_arrow);
		this.duedateSelect = view.findViewById(R.id.duedate_select);
		this.menstrualSelect = view.findViewById(R.id.menstrual_select);
		this.container = (LinearLayout) view.findViewById(R.id.container);
		this.duedateLayout = view.findViewById(R.id.duedate_layout);
		this.menstrualLayout = view.findViewById(R.id.menstrual_layout);

		View cancel = view.findViewById(R.id.cancel);
		View finish = view.findViewById(R.id.finish);
		cancel.setOnClickListener(this);
		finish.setOnClickListener(this);

		duedateLayout.setOnClickListener(this);
		menstrualLayout.setOnClickListener(this);

		this.menstrualPicker = (DatePicker) view
				.findViewById(R.id.menstrual_date_picker);
		this.duedatePicker = (DatePicker) view
				.findViewById(R.id.duedate_date_picker);
		setupDatePickers();
		// 设置弹窗的View
		this.setContentView(view);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹窗属性
		this.setBackgroundDrawable(new BitmapDrawable());
		// Outside touches don't dismiss the popup, and being focusable routes key input to it.
		this.setOutsideTouchable(false);
		this.setAnimationStyle(R.style.popupwindow_style);
		this.setFocusable(true);
		// The listener is this class, so dismissal through cancel also reaches onDismiss.
		this.setOnDismissListener(this);
	}

	/**
	 * 初始化时间控件
	 */
	@SuppressWarnings("deprecation")
	private void setupDatePickers() {
		try {
			Calendar calendar = Calendar.getInstance();

			// Menstrual range runs from the term start to 23:59:59 today.
			long menstrualStart = DateUtil.getTermStartMillis();
			calendar.setTime(new Date());
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
			long menstrualEnd = calendar.getTimeInMillis();

			menstrualPicker.setMinDate(menstrualStart);
			menstrualPicker.setMaxDate(menstrualEnd);
			menstrualPicker.setCalendarViewShown(false);
			calendar.setTime(new Date());
			// Today is clamped one second inside the range before init, so the opening date lies
			// between min and max; if today were before the term start, the picker would open one
			// second after it.
			if (calendar.getTimeInMillis() < menstrualStart + 1000) {
				calendar.setTimeInMillis(menstrualStart + 1000);
			} else if (calendar.getTimeInMillis() > menstrualEnd - 1000) {
				calendar.setTimeInMillis(menstrualEnd - 1000);
			}
			menstrualPicker.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);

			calendar.setTime(new Date());
			// Due-date range starts at 00:00:01 today and runs to the term end.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 1);
			long duedateStart = calendar.getTimeInMillis();
			long duedateEnd = DateUtil.getTermEndMillis();

			duedatePicker.setMinDate(duedateStart);
			duedatePicker.setMaxDate(duedateEnd);
			duedatePicker.setCalendarViewShown(false);
			calendar.setTime(new Date());
			if (calendar.getTimeInMillis() < duedateStart + 1000) {
				calendar.setTimeInMillis(duedateStart + 1000);
			} else if (calendar.getTimeInMillis() > duedateEnd - 1000) {
				calendar.setTimeInMillis(duedateEnd - 1000);
			}
			duedatePicker.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			cancel();
			break;
		case R.id.finish:
			save();
			break;
		case R.id.duedate_layout:
			toggleDuedate();
			break;
		case R.id.menstrual_layout:
			toggleMenstrual();
			break;
		default:
			break;
		}
	}

	/**
	 * One expanded flag is shared by both toggles. When collapsed, this shows both rows with the
	 * due date on top. When expanded, it hides the menstrual row.
	 */
	private void toggleDuedate() {
		selectedType = 0;
		if (expanded) {
			duedateArrow.setVisibility(View.VISIBLE);
			duedateArrow
					.setImageResource(R.drawable.arrow_right_selector);
			duedateSelect.setVisibility(View.GONE);

			menstrualSelect.setVisibility(View.GONE);
			menstrualLayout.setVisibility(View.GONE);

		} else {
			duedateArrow.setImageResource(R.drawable.arrow_down);
			menstrualArrow.setVisibility(View.GONE);
			menstrualSelect.setVisibility(View.VISIBLE);
			menstrualLayout.setVisibility(View.VISIBLE);
			
			container.removeAllViews();
			container.addView(duedateLayout);
			container.addView(menstrualLayout);

		}
		expanded = !expanded;
	}

	/**
	 * Mirror of toggleDuedate with the rows swapped, but it also switches the pickers: collapsing
	 * keeps only the menstrual row and its picker, expanding hides that picker and shows the
	 * due-date one. Because expanded is shared, tapping here right after the due-date row expanded
	 * collapses to the menstrual row.
	 */
	private void toggleMenstrual() {
		selectedType = 1;
		if (expanded) {
			menstrualArrow.setVisibility(View.VISIBLE);
			menstrualPicker.setVisibility(View.VISIBLE);
			menstrualArrow
					.setImageResource(R.drawable.arrow_right_selector);
			menstrualSelect.setVisibility(View.GONE);

			duedateSelect.setVisibility(View.GONE);
			duedateLayout.setVisibility(View.GONE);
			duedatePicker.setVisibility(View.GONE);

		} else {
			menstrualArrow.setImageResource(R.drawable.arrow_down);
			duedateArrow.setVisibility(View.GONE);
			menstrualPicker.setVisibility(View.GONE);
			duedatePicker.setVisibility(View.VISIBLE);

			duedateSelect.setVisibility(View.VISIBLE);
			duedateLayout.setVisibility(View.VISIBLE);
			
			container.removeAllViews();
			container.addView(menstrualLayout);
			container.addView(duedateLayout);
		}
		expanded = !expanded;
	}

	public void showAt(View parent) {
		// Guarded so repeated calls while visible don't show it a second time.
		if (!isShowing()) {
			this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	public void cancel() {
		dismiss();
	}

	/**
	 * 显示保存提示并在后台保存
	 */
	private void save() {
		((BaseActivity)context).showLoading(context.getString(R.string.saving), false);
		
		// The indicator is already up on the calling thread before the runnable starts; the
		// runnable is given this popup.
		ThreadPools.execute(new DatePickConfirmRunnable(this));
	}
	
	@Override
	public void onDismiss() {
		// Any dismissal before pendingDate gets a non-blank value finishes the host activity
		// together with the popup.
		if(AppUtil.isBlank(pendingDate)){
			((RemindActivity) context).finish();
		}
	}
}
