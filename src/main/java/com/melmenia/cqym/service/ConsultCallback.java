/*
 * Receives the consult response for HeartService and, when it is non-null, hands it to a pool
 * thread as a ConsultTask; null responses are dropped.
 */
package com.melmenia.cqym.service;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

class ConsultCallback implements ICallback {
    final HeartService service;

    ConsultCallback(HeartService heartService) {
        service = heartService;
    }

    @Override
    public void callBack(Object object) {
        if(object!=null ){
            ThreadPools.execute(new ConsultTask(this,object));
        }
    }
}
