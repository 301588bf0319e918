/*
 * Runs a repeating heartbeat. On each matching broadcast it calls UserLoginImpl.GetNewMsg, but
 * only while a cached "AK" value is non-empty. It then arms a one-shot alarm that sends the same
 * broadcast ten minutes later, so each delivery schedules the next.
 */
package com.telvolia.yldmapp.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.mcsappframework.utils.AppPreferences;
import com.telvolia.yldmapp.model.impl.UserLoginImpl;
import com.telvolia.yldmapp.presenter.ServiceCallback;

public class HeartBeatReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("com.telvolia.yldmapp.intent.HEARTBEAT"))
        {
            UserLoginImpl userLogin = new UserLoginImpl(new ServiceCallback() {
                @Override
                public void onSuccess(int requestID,WSIResultPack resultPack) {
                    // On success it reads the cached "AK" value and stores it back under the same
                    // key, with 120 as the extra argument. Failures are ignored.
                    Object token = AppPreferences.getInstance().getCache("AK");
                    AppPreferences.getInstance().putCache("AK",token, 120);
                }

                @Override
                public void onFailure(int requestID, int returnID, String errMsg) {

                }
            });
            // The request is skipped when "AK" is null or empty. The cast expects the cached value
            // to be a String.
            if(!TextUtils.isEmpty((String) AppPreferences.getInstance().getCache("AK"))) {
                userLogin.GetNewMsg(1004);
            }

            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent("com.telvolia.yldmapp.intent.HEARTBEAT");
            // Request code 0 with FLAG_UPDATE_CURRENT gives back the same PendingIntent each time.
            // Setting it again therefore replaces any alarm still pending for it. The alarm is
            // re-armed whether or not a request was made.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            long triggerAtTime = SystemClock.elapsedRealtime() + 10 * 60 * 1000; //每10分钟
            manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        }
    }
}
