package com.melmenia.cqym.util;

import android.content.DialogInterface;

/**
 * Cancel handler for the term picker; it leaves both date views unchanged.
 */
class DateUtil$4 implements DialogInterface.OnClickListener {
   public void onClick(DialogInterface dialog, int which) {
   }
}
