/*
 * Parses, formats and compares date strings, builds date-picker dialogs limited to a range, and
 * derives term dates and check-date reminders. Each parser makes a new SimpleDateFormat per call
 * in the default time zone, and most catch parse errors and return 0, null, "" or false.
 * shiftByTerm, getTermStartMillis, getTermEndMillis and the term picker all use the same 279-day
 * count, so changing it in one place puts the picker range and the derived date out of step.
 * updateTermReminders fills in whichever of its two dates is missing, rebuilds the weekly
 * reminders and stores both dates.
 */
package com.melmenia.cqym.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.CheckDate;
import com.melmenia.cqym.model.CourseInfo;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.Remind;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint({"SimpleDateFormat"})
public class DateUtil {
   // Returns the whole days from now until a "yyyy-MM-dd HH:mm:ss" time, truncated. Past, blank or
   // unparseable input gives 0. Example: 36 hours ahead is 129600000 ms, which divides by 86400000
   // to give 1.
   public static int daysUntil(String dateTime) {
      int days = 0;
      if(!AppUtil.isBlank(dateTime)) {
         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

         try {
            long diff = sdf.parse(dateTime).getTime() - System.currentTimeMillis();
            if(diff > 0L) {
               days = (int)(diff / 86400000L);
            }
         } catch (ParseException e) {
            e.printStackTrace();
         }
      }

      return days;
   }

   public static void setBoldTitle(String text, TextView tv) {
      // Text shorter than two characters, null text or a null view leaves the view untouched.
      if(text != null && text.length() >= 2 && tv != null) {
         SpannableString ss = new SpannableString(text);
         // Only the first two characters get 78 px text. Fake
         // bold applies to the whole paint, so all the text is bold.
         ss.setSpan(new AbsoluteSizeSpan(78), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         tv.setText(ss);
         tv.getPaint().setFakeBoldText(true);
      }

   }

   // Round-trips the input through "yyyy-MM-dd", so "y-3-5" comes back as "y-03-05", and a
   // trailing time is dropped because parse reads only a leading match. Lenient parsing rolls an
   // out-of-range month or day into the next one. Unparseable text gives null; only ParseException
   // is caught, so null input throws NullPointerException.
   public static String normalizeDate(String dateTime) {
      try {
         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
         Date date = sdf.parse(dateTime);
         return sdf.format(date);
      } catch (ParseException e) {
         e.printStackTrace();
         return null;
      }
   }

   // Normalises an "HH:mm" time, e.g. "9:5" becomes "09:05". Any failure, null included, gives
   // null.
   public static String formatTime(String input) {
      try {
         SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
         Date d = sdf.parse(input);
         return sdf.format(d);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   // True only when getCourseType is 1, now is before the getBmTime moment, getApplyCount is below
   // getRegistrationNum and getAllow is 0. A null course or a blank or unparseable time gives
   // false.
   public static boolean canApply(CourseInfo course) {
      if(course != null) {
         String bmTime = course.getBmTime();
         if(!AppUtil.isBlank(course.getBmTime())) {
            try {
               SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
               Date deadline = sdf.parse(bmTime);
               boolean isCourse = 1 == course.getCourseType();
               boolean isValidDate = (new Date()).before(deadline);
               boolean hasEnoughSeats = course.getApplyCount() < course.getRegistrationNum();
               boolean notApplied = course.getAllow() == 0;
               if(isCourse && isValidDate && hasEnoughSeats && notApplied) {
                  return true;
               }
            } catch (ParseException e) {
               e.printStackTrace();
            }
         }
      }

      return false;
   }

   // Drops the year and any seconds, turning "yyyy-MM-dd HH:mm..." into "MM-dd HH:mm". Blank or
   // unparseable input gives "".
   public static String formatShortDateTime(String dateTime) {
      if(!AppUtil.isBlank(dateTime)) {
         try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = sdf.parse(dateTime);
            SimpleDateFormat output = new SimpleDateFormat("MM-dd HH:mm");
            return output.format(date);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return "";
   }

   // Re-formats the input to "yyyy-MM-dd HH:mm", which pads the fields and cuts off seconds. Blank
   // or failing input gives "".
   public static String normalizeDateTime(String dateTime) {
      if(!AppUtil.isBlank(dateTime)) {
         try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = sdf.parse(dateTime);
            return sdf.format(date);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return "";
   }

   // Gives the same result as formatShortDateTime for every input.
   public static String formatShortDateTimeAlt(String dateTime) {
      if(!AppUtil.isBlank(dateTime)) {
         try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = sdf.parse(dateTime);
            SimpleDateFormat output = new SimpleDateFormat("MM-dd HH:mm");
            return output.format(date);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return "";
   }

   // Compares the year and day of year with now in the default time zone. Null gives false.
   public static boolean isSameDay(Date dateA) {
      boolean result = false;
      if(dateA != null) {
         Calendar calA = Calendar.getInstance();
         Calendar calB = Calendar.getInstance();
         calA.setTime(dateA);
         calB.setTime(new Date());
         if(calA.get(Calendar.YEAR) == calB.get(Calendar.YEAR) && calA.get(Calendar.DAY_OF_YEAR) == calB.get(Calendar.DAY_OF_YEAR)) {
            result = true;
         }
      }

      return result;
   }

   // Only the date part is read, so a full date-time string also works. Unparseable text makes
   // parseDate return null, so the result is false.
   public static boolean isToday(String dateTime) {
      if(AppUtil.isBlank(dateTime)) {
         return false;
      } else {
         Date date = parseDate(dateTime);
         return isSameDay(date);
      }
   }

   // Returns {week, day}, both counted from 1, for how far now lies past midnight of startDate.
   // The start day itself gives {1, 1}. Example: 10 full days later, week is 10/7+1 = 2 and day is
   // 10%7+1 = 4. Blank, unparseable or future start dates give null.
   public static int[] getWeekAndDay(String startDate) {
      int[] result = null;
      if(!AppUtil.isBlank(startDate)) {
         try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date startTime = sdf.parse(startDate);
            long start = startTime.getTime();
            long day = (new Date()).getTime() - start;
            if(day > 0L) {
               int totalDays = (int)(day / 86400000L);
               int weekIndex = totalDays / 7 + 1;
               int dayIndex = totalDays % 7 + 1;
               result = new int[]{weekIndex, dayIndex};
            }
         } catch (ParseException e) {
            e.printStackTrace();
         }
      }

      return result;
   }

   // Moves a "yyyy-MM-dd" day 279 days forward when isNext is true and back otherwise, returning
   // "yyyy-MM-dd". Unparseable text gives null.
   public static String shiftByTerm(String referenceDate, boolean isNext) {
      try {
         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
         Date date = sdf.parse(referenceDate);
         Calendar cal = Calendar.getInstance();
         cal.setTime(date);
         if(isNext) {
            cal.add(Calendar.DAY_OF_YEAR, 279);
         } else {
            cal.add(Calendar.DAY_OF_YEAR, -279);
         }

         return formatDate(cal.getTime());
      } catch (ParseException e) {
         e.printStackTrace();
         return null;
      }
   }

   // Returns the whole days from now to the target's midnight, truncated. A target of tomorrow
   // checked at noon is 12 hours away and gives 0. Past, blank or unparseable targets give 0.
   public static int daysUntilDay(String targetDay) {
      int days = 0;
      if(!AppUtil.isBlank(targetDay)) {
         try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date target = sdf.parse(targetDay);
            long difference = target.getTime() - (new Date()).getTime();
            if(difference > 0L) {
               days = (int)(difference / 86400000L);
            }
         } catch (ParseException e) {
            e.printStackTrace();
         }
      }

      return days;
   }

   public static String currentWeekday() {
      Calendar now = Calendar.getInstance();
      StringBuilder sb = new StringBuilder();
      int day = now.get(Calendar.DAY_OF_WEEK);
      sb.append("星期").append(chineseDayNumber(day));
      return sb.toString();
   }

   // Maps Calendar.DAY_OF_WEEK, where 1 is Sunday, to its Chinese numeral. Both 7 and any value
   // outside 1–6 fall to the default.
   private static String chineseDayNumber(int day) {
      String name;
      switch(day) {
      case 1:
         name = "天";
         break;
      case 2:
         name = "一";
         break;
      case 3:
         name = "二";
         break;
      case 4:
         name = "三";
         break;
      case 5:
         name = "四";
         break;
      case 6:
         name = "五";
         break;
      default:
         name = "六";
      }

      return name;
   }

   // Parses the leading "yyyy-MM-dd" part. Any failure, null included, gives null, and passing
   // that null to Calendar.setTime throws NullPointerException.
   public static Date parseDate(String dateStr) {
      Date date = null;

      try {
         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
         date = sdf.parse(dateStr);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return date;
   }

   public static String formatDate(Date date) {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      return sdf.format(date);
   }

   public static String formatDateTime(Date date) {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      return sdf.format(date);
   }

   // Appends the padded day of the month, then the month number and "月", so day 5 of month 3 gives
   // "053月".
   public static String currentDayAndMonth() {
      Calendar cal = Calendar.getInstance();
      StringBuilder sb = new StringBuilder();
      sb.append(padTwoDigits(cal.get(Calendar.DAY_OF_MONTH)));
      sb.append(cal.get(Calendar.MONTH) + 1);
      sb.append("月");
      return sb.toString();
   }

   // Opens a picker limited to [min, max] milliseconds. It starts on the day in dateView, or on
   // now when the view is blank, and its confirm listener writes the choice back and calls
   // callback.
   public static void showDatePicker(Context context, TextView dateView, long min, long max, ICallback callback) {
      try {
         String text = dateView.getText().toString();
         Calendar calendar = Calendar.getInstance();
         if(!AppUtil.isBlank(text)) {
            calendar.setTime(parseDate(text));
         }

         // Keeps the starting moment at least one second inside both bounds by moving an outside
         // value to the nearest bound.
         if(calendar.getTimeInMillis() < min + 1000L) {
            calendar.setTimeInMillis(min + 1000L);
         } else if(calendar.getTimeInMillis() > max - 1000L) {
            calendar.setTimeInMillis(max - 1000L);
         }

         DatePickerDialog dialog = new DatePickerDialog(context, null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
         dialog.getDatePicker().setMinDate(min);
         dialog.getDatePicker().setMaxDate(max);
         dialog.getDatePicker().setCalendarViewShown(false);
         dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.finish), new DatePickerConfirmListener(dialog, dateView, callback));
         dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DatePickerCancelListener());
         dialog.show();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   // Opens a picker for one end of a term. With before true the range runs from getTermStartMillis
   // to 23:59:59 today; otherwise it runs from 00:00:01 today to getTermEndMillis. On confirm,
   // endDateView gets the day 279 days after the pick when before is true and 279 days before it
   // otherwise.
   public static void showTermDatePicker(Context context, TextView dateView, TextView endDateView, boolean before, ICallback callback) {
      try {
         Calendar calendar = Calendar.getInstance();
         long min;
         long max;
         if(before) {
            min = getTermStartMillis();
            calendar.setTime(new Date());
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            max = calendar.getTimeInMillis();
         } else {
            calendar.setTime(new Date());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 1);
            min = calendar.getTimeInMillis();
            max = getTermEndMillis();
         }

         // The same calendar is reused, so blank text starts at the today boundary set above, and
         // the clamp below then pulls that boundary inside the range.
         String text = dateView.getText().toString();
         if(!AppUtil.isBlank(text)) {
            calendar.setTime(parseDate(text));
         }

         if(calendar.getTimeInMillis() < min + 1000L) {
            calendar.setTimeInMillis(min + 1000L);
         } else if(calendar.getTimeInMillis() > max - 1000L) {
            calendar.setTimeInMillis(max - 1000L);
         }

         DatePickerDialog dialog = new DatePickerDialog(context, null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
         dialog.getDatePicker().setMinDate(min);
         dialog.getDatePicker().setMaxDate(max);
         dialog.getDatePicker().setCalendarViewShown(false);
         dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.finish), new TermDatePickerConfirmListener(dialog, dateView, endDateView, before, callback));
         dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DatePickerCancelListener());
         dialog.setCanceledOnTouchOutside(true);
         dialog.show();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   // Joins year, month and day with dashes and pads month and day to two digits. The month is
   // 1-based here: month 3 and day 5 give "-03-05" after the year.
   public static String formatYmd(int year, int monthOfYear, int dayOfMonth) {
      StringBuffer sb = new StringBuffer();
      sb.append(year).append("-").append(padTwoDigits(monthOfYear)).append("-").append(padTwoDigits(dayOfMonth));
      return sb.toString();
   }

   // Pads 0 through 9 to two digits and leaves 10 and up unchanged; negative values also get a
   // leading "0".
   private static String padTwoDigits(int n) {
      return n <= 9?"0" + n:String.valueOf(n);
   }

   // Gives today's month and day 60 years back at 00:00:01. Calendar.set leaves the millisecond
   // field at its current value.
   public static long getMinBirthMillis() {
      Calendar calendar = Calendar.getInstance();
      int year = calendar.get(Calendar.YEAR) - 60;
      calendar.set(year, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 1);
      return calendar.getTimeInMillis();
   }

   // Gives today's month and day 16 years back at 23:59:59.
   public static long getMaxBirthMillis() {
      Calendar calendar = Calendar.getInstance();
      int year = calendar.get(Calendar.YEAR) - 16;
      calendar.set(year, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
      return calendar.getTimeInMillis();
   }

   // Gives 00:00:01 today, with the milliseconds kept from now.
   public static long getTodayStartMillis() {
      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 1);
      return calendar.getTimeInMillis();
   }

   // Gives 23:59:59 on the given day. Unparseable input makes parseDate return null, and
   // Calendar.setTime then throws NullPointerException to the caller.
   public static long getEndOfDayMillis(String day) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(parseDate(day));
      calendar.set(Calendar.HOUR_OF_DAY, 23);
      calendar.set(Calendar.MINUTE, 59);
      calendar.set(Calendar.SECOND, 59);
      return calendar.getTimeInMillis();
   }

   // Gives 279 days before today at 00:00:01, the same day count shiftByTerm uses.
   public static long getTermStartMillis() {
      Calendar calendar = Calendar.getInstance();
      calendar.add(Calendar.DAY_OF_YEAR, -279);
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 1);
      return calendar.getTimeInMillis();
   }

   // Gives 279 days after today at 23:59:59.
   public static long getTermEndMillis() {
      Calendar calendar = Calendar.getInstance();
      calendar.add(Calendar.DAY_OF_YEAR, 279);
      calendar.set(Calendar.HOUR_OF_DAY, 23);
      calendar.set(Calendar.MINUTE, 59);
      calendar.set(Calendar.SECOND, 59);
      return calendar.getTimeInMillis();
   }

   // Needs a context and at least one non-blank date. The missing date is derived with
   // shiftByTerm; for example, a blank startDate becomes dueDate minus 279 days.
   public static void updateTermReminders(Context context, String startDate, String dueDate) {
      if(context != null && (!AppUtil.isBlank(startDate) || !AppUtil.isBlank(dueDate))) {
         if(AppUtil.isBlank(startDate)) {
            startDate = shiftByTerm(dueDate, false);
         }

         if(AppUtil.isBlank(dueDate)) {
            dueDate = shiftByTerm(startDate, true);
         }

         // An unparseable startDate makes createWeeklyReminders throw before either date is saved.
         createWeeklyReminders(context, startDate);
         SharedPrefs.setMenstrualDate(context, startDate);
         SharedPrefs.setDueDate(context, dueDate);
      }
   }

   // For each of weeks 1 to 40 that CheckDate.valueOfWeek returns an entry for, makes a check-date
   // reminder dated startDate plus that many weeks.
   public static void createWeeklyReminders(Context context, String startDate) {
      ArrayList<Remind> reminds = new ArrayList<>();
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(parseDate(startDate));

      for(int weekNo = 1; weekNo <= 40; ++weekNo) {
         // The week is added before the lookup, so week 1's reminder falls 7 days after startDate.
         calendar.add(Calendar.WEEK_OF_YEAR, 1);
         CheckDate checkDate = CheckDate.valueOfWeek(weekNo);
         if(checkDate != null) {
            Remind remind = new Remind();
            remind.setCheckDate(true);
            remind.setContent(checkDate.getContent());
            remind.setCreateTime(formatDate(calendar.getTime()));
            reminds.add(remind);
         }
      }

      // Old check-date reminders are deleted and replaced only when at least one new reminder was
      // made.
      if(!reminds.isEmpty()) {
         AppDatabase adb = AppDatabase.getInstance(context);
         adb.deleteCheckDateReminds();
         adb.saveReminds(reminds);
      }

   }
}
