package com.melmenia.cqym.activity;

import android.os.Handler;
import android.os.Message;

import com.melmenia.cqym.R;
import com.melmenia.cqym.view.DatePickerPopup;

class RemindHandler implements Handler.Callback {

    RemindHandler(RemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // messageInit opens the date picker. messageShowPager closes it, builds the pager and
        // dismisses loading.
        switch (msg.what) {
            case RemindActivity.messageInit:
                activity.datePicker = new DatePickerPopup(activity.context, new RemindDatePickCallback(this));
                activity.datePicker.showAt(activity.findViewById(R.id.remind_layout));
                break;
            case RemindActivity.messageShowPager:
                // datePicker is set only by messageInit, so messageShowPager must come after it.
                activity.datePicker.dismiss();
                activity.initPager();
                activity.dismissLoading();
                break;
        }

        return true;
    }

    final RemindActivity activity;
}
