/*
 * Receives the notice response for NotifyService and, when it is non-null, parses it on a pool
 * thread through NotifyClassTask; null responses are dropped.
 */
package com.melmenia.cqym.service;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

class NotifyClassCallback implements ICallback {
    final NotifyService service;

    NotifyClassCallback(NotifyService notifyService) {
        service = notifyService;
    }

    @Override
    public void callBack(Object object) {
        if(object!=null ){
            ThreadPools.execute(new NotifyClassTask(this,object));
        }
    }

}
