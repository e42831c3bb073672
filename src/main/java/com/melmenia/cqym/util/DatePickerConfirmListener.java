/*
 * Handles the finish button of the dialog built by DateUtil.showDatePicker and writes the picked
 * day into the text view as a zero-padded year-month-day string.
 */
package com.melmenia.cqym.util;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import com.melmenia.cqym.model.ICallback;

class DatePickerConfirmListener implements DialogInterface.OnClickListener {
   private final DatePickerDialog pickerDialog;
   private final TextView dateView;
   private final ICallback callback;

   DatePickerConfirmListener(DatePickerDialog pickerDialog, TextView dateView, ICallback callback) {
      this.pickerDialog = pickerDialog;
      this.dateView = dateView;
      this.callback = callback;
   }

   public void onClick(DialogInterface dialog, int which) {
      DatePicker picker = this.pickerDialog.getDatePicker();
      // DatePicker months count from 0, so one is added before formatting.
      String date = DateUtil.formatYmd(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
      // Picking the day already shown changes nothing and fires no callback; a new day calls the
      // callback with null.
      if(!date.equals(this.dateView.getText().toString())) {
         this.dateView.setText(date);
         if(this.callback != null) {
            this.callback.callBack(null);
         }
      }

   }
}
