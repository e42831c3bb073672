/*
 * Receives the class-notice response for HeartService and, when it is non-null, hands it to a pool
 * thread as a ClassNoticeTask; null responses are dropped.
 */
package com.melmenia.cqym.service;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

class ClassNoticeCallback implements ICallback {
    final HeartService service;

    ClassNoticeCallback(HeartService heartService) {
        service = heartService;
    }

    @Override
    public void callBack(Object o) {
        if(o!=null){
            ThreadPools.execute(new ClassNoticeTask(this,o));
        }
    }
}
