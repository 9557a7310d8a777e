/*
 * Receives push messages, pulls the "custom" string out of the nested JSON body, and forwards it
 * to local listeners as message 11305. Messages without that field are only logged.
 */
package com.k12.student.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.k12.student.utils.PTTools.PTTools;
import com.umeng.message.UmengMessageService;

import z.frame.JsonTree;
import z.frame.LocalCenter;

/**
 * 友盟推送消息，消息体在 "body" 里；自定义内容（body.custom）是打赏通知 "courseId#text"，交给直播间（11305）
 */
public class UmengNotificationService extends UmengMessageService {
    @Override
    public void onMessage(Context context, Intent intent) {
        String body = intent.getStringExtra("body");
        PTTools.loge("push message: " + body);
        // Each lookup allows for a null result from the step before, so any absent level ends at
        // the emptiness check below.
        JSONObject msg = JsonTree.getObject(body, JSONObject.class);
        JSONObject content = msg == null ? null : msg.getJSONObject("body");
        final String custom = content == null ? null : content.getString("custom");
        if (TextUtils.isEmpty(custom)) {
            return;
        }
        // The send is posted to the main looper, so listeners run on the UI thread whatever thread
        // calls onMessage.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LocalCenter.send(11305, 0, custom);
            }
        });
    }
}
