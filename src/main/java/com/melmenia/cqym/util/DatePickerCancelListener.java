package com.melmenia.cqym.util;

import android.content.DialogInterface;

/**
 * Cancel handler of both date pickers; it does nothing, so the shown dates stay as they were.
 */
class DatePickerCancelListener implements DialogInterface.OnClickListener {
   public void onClick(DialogInterface dialog, int which) {
   }
}
