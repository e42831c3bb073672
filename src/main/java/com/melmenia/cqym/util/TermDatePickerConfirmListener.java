/*
 * Handles the finish button of the dialog built by DateUtil.showTermDatePicker. It writes the
 * picked day into one view and the day 279 days away into the other, then calls the callback with
 * null.
 */
package com.melmenia.cqym.util;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import com.melmenia.cqym.model.ICallback;

class TermDatePickerConfirmListener implements DialogInterface.OnClickListener {
   private final DatePickerDialog pickerDialog;
   private final TextView dateView;
   private final TextView endDateView;
   /**
    * Holds the before flag: true puts the end day 279 days after the pick, false puts it 279 days
    * before.
    */
   private final boolean termMode;
   private final ICallback callback;

   TermDatePickerConfirmListener(DatePickerDialog pickerDialog, TextView dateView, TextView endDateView, boolean termMode, ICallback callback) {
      this.pickerDialog = pickerDialog;
      this.dateView = dateView;
      this.endDateView = endDateView;
      this.termMode = termMode;
      this.callback = callback;
   }

   public void onClick(DialogInterface dialog, int which) {
      DatePicker picker = this.pickerDialog.getDatePicker();
      String date = DateUtil.formatYmd(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
      // Re-picking the day already shown leaves both views unchanged and skips the callback.
      if(!date.equals(this.dateView.getText().toString())) {
         this.dateView.setText(date);
         this.endDateView.setText(DateUtil.shiftByTerm(date, this.termMode));
         if(this.callback != null) {
            this.callback.callBack(null);
         }
      }

   }
}
