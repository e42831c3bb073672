package com.melmenia.cqym.util;

import android.content.DialogInterface;

/**
 * Cancel handler; it does nothing, so the shown date stays as it was.
 */
class DateUtil$2 implements DialogInterface.OnClickListener {
   public void onClick(DialogInterface dialog, int which) {
   }
}
