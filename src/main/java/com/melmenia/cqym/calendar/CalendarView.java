package com.melmenia.cqym.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melmenia.cqym.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 月历：标题、星期行和6行7列的日期。Days of the previous and next month fill the grid; tapping one
 * shows its month. Remind dates get a dot and special dates a tinted cell.
 */
public class CalendarView extends View {

	private static final int ROWS = 6;

	/** Told when a day of the shown month is selected or deselected. */
	DateSelectionListener selectionListener;
	/** Told with the tapped day when the shown month changes. */
	private DateChangeListener monthListener;
	/** Handles taps on days outside the shown month. */
	final CalendarListener calendarListener = new CalendarListenerAdapter(this);
	private final CellClickListener cellClickListener = new CellClickHandler(this);

	/** First day of the shown month. */
	private final Calendar month = Calendar.getInstance();
	private Date selectedDate;
	/** The last tapped day; handleMonthChanged shows its month. */
	private Date clickedDate;
	private final ArrayList<MonthCellDescriptor> cells = new ArrayList<MonthCellDescriptor>();
	private ArrayList<Calendar> remindDates = new ArrayList<Calendar>();
	private ArrayList<Calendar> specialDates = new ArrayList<Calendar>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private final int accentColor;
	private final String[] weekdays;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		accentColor = getResources().getColor(R.color.common_title_select_color);
		weekdays = new DateFormatSymbols().getShortWeekdays();
		paint.setTextAlign(Paint.Align.CENTER);
		setDate(new Date());
	}

	/**
	 * Selects the day and shows its month.
	 */
	public void setDate(Date date) {
		selectedDate = date;
		showMonth(date);
	}

	public void setOnDateSelectedListener(DateSelectionListener listener) {
		selectionListener = listener;
	}

	public void setOnMonthChangedListener(DateChangeListener listener) {
		monthListener = listener;
	}

	/**
	 * Sets the remind dates (remind true) and/or the special dates (special true) of a month. month
	 * is 0-based; dates for a month that is no longer shown are ignored.
	 */
	public void setMonthDates(int year, int month, boolean remind, boolean special,
			ArrayList<Calendar> dates) {
		if (year != this.month.get(Calendar.YEAR) || month != this.month.get(Calendar.MONTH)) {
			return;
		}
		if (remind) {
			remindDates = dates;
		}
		if (special) {
			specialDates = dates;
		}
		invalidate();
	}

	void handleDateDeselected() {
		selectedDate = null;
		invalidate();
	}

	/**
	 * Shows the month of the last tapped day and tells monthListener.
	 */
	void handleMonthChanged() {
		showMonth(clickedDate);
		if (monthListener != null) {
			monthListener.onDateSelected(clickedDate);
		}
	}

	boolean shouldChangeMonth(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.YEAR) != month.get(Calendar.YEAR)
				|| c.get(Calendar.MONTH) != month.get(Calendar.MONTH);
	}

	/**
	 * Selects the cell's day, or deselects it when it is already selected.
	 *
	 * @return true when the day is now selected
	 */
	boolean toggleSelection(MonthCellDescriptor cell) {
		boolean selected = !isSelectedDate(cell.getDate());
		selectedDate = selected ? cell.getDate() : null;
		invalidate();
		return selected;
	}

	boolean isSelectedDate(Date date) {
		return selectedDate != null && sameDay(toCalendar(selectedDate), toCalendar(date));
	}

	private void showMonth(Date date) {
		month.setTime(date);
		month.set(Calendar.DAY_OF_MONTH, 1);
		remindDates = new ArrayList<Calendar>();
		specialDates = new ArrayList<Calendar>();

		// The grid starts on the Sunday on or before the 1st.
		cells.clear();
		Calendar day = (Calendar) month.clone();
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		for (int i = 0; i < ROWS * 7; i++) {
			boolean current = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
			cells.add(new MonthCellDescriptor(day.getTime(), current, true));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		invalidate();
	}

	private int titleHeight() {
		return (int) (40 * density);
	}

	private int weekHeight() {
		return (int) (28 * density);
	}

	private int cellHeight() {
		return (int) (44 * density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = titleHeight() + weekHeight() + ROWS * cellHeight();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = getWidth() / 7f;
		int top = titleHeight();

		paint.setColor(accentColor);
		paint.setTextSize(18 * density);
		String title = DateUtils.formatDateTime(getContext(), month.getTimeInMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);
		canvas.drawText(title, getWidth() / 2f, textBaseline(0, top), paint);

		paint.setColor(Color.GRAY);
		paint.setTextSize(13 * density);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(weekdays[Calendar.SUNDAY + i], cellWidth * (i + 0.5f),
					textBaseline(top, weekHeight()), paint);
		}
		top += weekHeight();

		Calendar today = Calendar.getInstance();
		paint.setTextSize(16 * density);
		for (int i = 0; i < cells.size(); i++) {
			MonthCellDescriptor cell = cells.get(i);
			Calendar day = toCalendar(cell.getDate());
			float left = cellWidth * (i % 7);
			float cellTop = top + cellHeight() * (i / 7);
			float cx = left + cellWidth / 2;
			float cy = cellTop + cellHeight() / 2f;
			float radius = Math.min(cellWidth, cellHeight()) * 0.4f;

			if (contains(specialDates, day)) {
				paint.setColor(accentColor);
				paint.setAlpha(40);
				canvas.drawRect(left, cellTop + 2 * density, left + cellWidth,
						cellTop + cellHeight() - 2 * density, paint);
				paint.setAlpha(255);
			}

			int textColor = cell.isCurrentMonth() ? Color.DKGRAY : Color.LTGRAY;
			if (isSelectedDate(cell.getDate())) {
				paint.setColor(accentColor);
				canvas.drawCircle(cx, cy, radius, paint);
				textColor = Color.WHITE;
			} else if (sameDay(day, today)) {
				paint.setColor(accentColor);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(density);
				canvas.drawCircle(cx, cy, radius, paint);
				paint.setStyle(Paint.Style.FILL);
			}

			paint.setColor(textColor);
			canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cx,
					textBaseline(cellTop, cellHeight()), paint);

			if (contains(remindDates, day)) {
				paint.setColor(textColor == Color.WHITE ? Color.WHITE : accentColor);
				canvas.drawCircle(cx, cy + radius * 0.7f,
						getResources().getDimension(R.dimen.remind_circle_size) / 2, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int y = (int) event.getY() - titleHeight() - weekHeight();
			int column = (int) (event.getX() * 7 / getWidth());
			if (y >= 0 && y < ROWS * cellHeight() && column >= 0 && column < 7) {
				MonthCellDescriptor cell = cells.get(y / cellHeight() * 7 + column);
				clickedDate = cell.getDate();
				cellClickListener.onCellClick(this, cell);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The baseline that centres the current text size vertically in a band.
	 */
	private float textBaseline(float top, float height) {
		return top + height / 2 - (paint.descent() + paint.ascent()) / 2;
	}

	private static Calendar toCalendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private static boolean contains(ArrayList<Calendar> dates, Calendar day) {
		if (dates != null) {
			for (Calendar c : dates) {
				if (sameDay(c, day)) {
					return true;
				}
			}
		}
		return false;
	}
}
