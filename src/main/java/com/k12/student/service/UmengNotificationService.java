package com.k12.student.service;

import android.content.Context;
import android.content.Intent;

import com.k12.student.utils.PTTools.PTTools;
import com.umeng.message.UmengMessageService;

/**
 * 友盟推送消息，消息体在 "body" 里
 */
public class UmengNotificationService extends UmengMessageService {
    @Override
    public void onMessage(Context context, Intent intent) {
        PTTools.loge("push message: " + intent.getStringExtra("body"));
    }
}
