/*
 * Parses the message-list response on a pool thread and starts one follow-up request per listed
 * message. When "stauts" equals the success code and "data" is not blank, data is read as a JSON
 * array; each element's "type" picks the request and its "msgId" is the id passed on. For example,
 * [{type:4,msgId:"a"},{type:1,msgId:"b"}] calls loadNotice("a") then loadConsult("b"); other types
 * are skipped. Any exception ends the loop, so elements after a malformed one are not processed.
 */
package com.melmenia.cqym.service;

import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class HeartPayloadTask implements Runnable {
    final HeartResponseCallback parent;
    private final Object payload;

    HeartPayloadTask(HeartResponseCallback parent, Object payload) {
        this.parent = parent;
        this.payload = payload;
    }

    @Override
    public void run() {
        try{
            JSONObject obj=new JSONObject((String) payload);
            int status=obj.getInt("stauts");
            if(status==NetCode.SUCCESS.getCode()){
                String data=obj.getString("data");
                if(!AppUtil.isBlank(data)){
                    JSONArray array=new JSONArray(data);
                    int len=array.length();
                    for(int i=0;i<len;i++){
                        JSONObject tempObj=array.getJSONObject(i);
                        int msgType=tempObj.getInt("type");
                        String id=tempObj.getString("msgId");
                        switch (msgType){
                            case 4:
                                //通知
                                parent.service.loadNotice(id);
                                break;
                            case 1:
                                //会话
                                parent.service.loadConsult(id);
                                break;
                        }
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
