/*
 * Receives the consult response for NotifyService and, when it is non-null, parses it on a pool
 * thread through NotifyConsultTask; null responses are dropped.
 */
package com.melmenia.cqym.service;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

class NotifyConsultCallback implements ICallback {
    final NotifyService service;

    NotifyConsultCallback(NotifyService notifyService) {
        service = notifyService;
    }

    @Override
    public void callBack(Object object) {
        if(object!=null ){
            ThreadPools.execute(new NotifyConsultTask(this,object));
        }
    }
}
