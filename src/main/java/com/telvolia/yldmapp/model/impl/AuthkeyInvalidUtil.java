/*
 * Handles an expired login. If there is a usable foreground activity, it tells the user and opens
 * the login screen; otherwise it finishes every activity the app manager tracks.
 */
package com.telvolia.yldmapp.model.impl;

import android.content.Intent;

import com.telvolia.mcsappframework.utils.AppManager;
import com.telvolia.mcsappframework.utils.MessageTools;
import com.telvolia.yldmapp.ui.activity.LoginActivity;

public class AuthkeyInvalidUtil {
    public static void AfreshLogin() {
        // With no current activity, or one that is finishing, nothing can start the login screen,
        // so every activity is closed instead.
        if (AppManager.getInstance().currentActivity() == null || AppManager.getInstance().currentActivity().isFinishing()) {
            AppManager.getInstance().finishAllActivity();
        } else {
            MessageTools.showToast("登录失效，请重新登录");
            Intent gotoLogin = new Intent();
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity in the task to the front
            // and finishes the activities above it.
            gotoLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            gotoLogin.setClass(AppManager.getInstance().currentActivity(), LoginActivity.class);
            AppManager.getInstance().currentActivity().startActivity(gotoLogin);
        }
    }

}
