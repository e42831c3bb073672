/*
 * Seven-day strip built from the week_date layout, whose root row must hold seven TextViews.
 * setData writes the day numbers, marks the current and special days with circle icons under the
 * text, and makes each cell clickable. onClick finds the cell's index, redraws through selectDay
 * and passes the day number to the callback. setData must run before any click or selectDay, since
 * both read days and specialDays. initViews loads and sizes the four icons once, so every cell
 * shares the same instances.
 */
package com.melmenia.cqym.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.model.ICallback;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class WeekView extends LinearLayout implements View.OnClickListener {

	/**
	 * 星期正常状态的文字大小
	 */
	private int normalTextSize = 18;

	/**
	 * 选中状态的文字大小
	 */
	private int selectedTextSize = 22;

	/**
	 * 存放一星期日期的集合
	 */
	private ArrayList<Integer> days;

	/**
	 * 特殊标注在日历上的日期
	 */
	private ArrayList<Integer> specialDays;

	/**
	 * Day number that gets the current icon; compared by value with entries of days.
	 */
	private int currentDay;

	/**
	 * 日期上特殊标志的图标
	 */
	private Drawable specialDrawable;

	/**
	 * 日历正常的的图标
	 */
	private Drawable normalDrawable;

	/**
	 * 选中状态的图标
	 */
	private Drawable selectedDrawable;

	/**
	 * 日历当天的图标
	 */
	private Drawable currentDrawable;
	
	/**
	 * 选中一个日期的回调
	 */
	private ICallback callback;

	private Context context;

	public WeekView(Context context) {
		this(context, null);
	}
	
	public WeekView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WeekView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		normalDrawable = context.getResources().getDrawable(
				R.drawable.remind_normal);
		currentDrawable = context.getResources().getDrawable(
				R.drawable.remind_current);
		specialDrawable = context.getResources().getDrawable(
				R.drawable.remind_special);
		selectedDrawable = context.getResources().getDrawable(
				R.drawable.remind_selected);
		int imageSize = (int) context.getResources().getDimension(
				R.dimen.remind_circle_size);
		// setCompoundDrawables draws using the drawable's own bounds, so each icon is given a
		// square the size of remind_circle_size or it would not appear at that size.
		normalDrawable.setBounds(0, 0, imageSize, imageSize);
		currentDrawable.setBounds(0, 0, imageSize, imageSize);
		specialDrawable.setBounds(0, 0, imageSize, imageSize);
		selectedDrawable.setBounds(0, 0, imageSize, imageSize);
		View root = LayoutInflater.from(context)
				.inflate(R.layout.week_date, null);
		// The row is inflated with no parent, so addView supplies full width and wrap height.
		addView(root, new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER);
	}

	/**
	 * 设置一周的日期数据和特殊标记日
	 * 
	 * @param days
	 * @param specialDays
	 */
	public void setData(int currentDay, ArrayList<Integer> days,
			ArrayList<Integer> specialDays, ICallback callback) {
		this.currentDay = currentDay;
		this.days = days;
		this.specialDays = specialDays;
		this.callback = callback;
		LinearLayout dayRow = (LinearLayout) getChildAt(0);
		// days needs at least seven entries and the row seven children; only the first seven days
		// are shown, in order.
		for (int index = 0; index < 7; index++) {
			Integer dayNum = days.get(index);
			TextView dayView = (TextView) dayRow.getChildAt(index);
			dayView.setText(String.valueOf(dayNum)); 
			dayView.setOnClickListener(this);
			// dayNum is unboxed here, so this compares values. The current day is checked first,
			// so it gets the current icon even when it is also special.
			if (currentDay == dayNum) {
				dayView.setTextColor(context.getResources().getColor(
						R.color.common_title_bg_color)); 
				dayView.getPaint().setFakeBoldText(true);
				dayView.setCompoundDrawables(null, null, null, currentDrawable); 
			} else {
				dayView.setTextColor(context.getResources().getColor(
						R.color.content_color));
				// contains uses equals, so special days match by value.
				if (specialDays.contains(dayNum)) {
					dayView.getPaint().setFakeBoldText(true);
					dayView.setCompoundDrawables(null, null, null,
							specialDrawable);
				} else {
					dayView.getPaint().setFakeBoldText(false);
					dayView.setCompoundDrawables(null, null, null,
							normalDrawable);
				}
			}
		}
	} 

	@Override
	public void onClick(View v) {
		LinearLayout dayRow = (LinearLayout) getChildAt(0);
		// Cell i was filled from days[i] in setData, so the child index also indexes days.
		int index = dayRow.indexOfChild(v);
		Integer day = days.get(index);
		selectDay(index);
		if(callback != null){
			callback.callBack(day);
		}
	}

	public void selectDay(int index) {
		ViewGroup dayRow = (ViewGroup) getChildAt(0);
		for (int i = 0; i < 7; i++) {
			TextView dayView = (TextView) dayRow.getChildAt(i);
			Integer selectedDay = days.get(index);
			// The day is read back from the cell text, which setData wrote as a plain number.
			Integer day = Integer.valueOf(dayView.getText().toString());
			// Only the selected cell gets the title color; a current day that setData colored
			// loses that color unless it is the one selected.
			if (i == index) {
				dayView.setTextColor(context.getResources().getColor(
						R.color.common_title_bg_color));
			} else {
				dayView.setTextColor(context.getResources().getColor(
						R.color.content_color));
			}
			// The icon order here is special first, then current, then selected: selecting a
			// special day keeps the special icon and changes only its text color. Bold set by
			// setData is left as it was.
			if (specialDays.contains(day)) {
				dayView.setCompoundDrawables(null, null, null, specialDrawable);
			} else if (day.intValue() == currentDay) {
				dayView.setCompoundDrawables(null, null, null, currentDrawable);
			} else if (day == selectedDay) {
				dayView.setCompoundDrawables(null, null, null, selectedDrawable);
			} else {
				dayView.setCompoundDrawables(null, null, null, normalDrawable);
			}
		}
	}
}
