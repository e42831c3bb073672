/*
 * Logs the raw message-list response to standard output and, if it is non-null, parses it on a
 * pool thread through HeartPayloadTask.
 */
package com.melmenia.cqym.service;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

class HeartResponseCallback implements ICallback {
    final HeartService service;

    HeartResponseCallback(HeartService heartService) {
        service=heartService;
    }

    @Override
    public void callBack(Object o) {
        System.out.println("heart ---- >"+o);

        if(o!=null){
            ThreadPools.execute(new HeartPayloadTask(this, o));
        }
    }
}
