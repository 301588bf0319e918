package com.telvolia.yldmapp;

import android.app.Activity;
import android.content.Intent;

import com.telvolia.yldmapp.ui.activity.InitActivity;
import com.telvolia.yldmapp.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Android creates MCApplication and launches InitActivity; its signature check refuses
 * this build, so it toasts and closes. The login screen, where every later job begins, is then
 * opened behind that check. With -Dlogin.user and -Dlogin.password it also logs in on that screen
 * against the stand-in service. Each step prints what the user sees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class AppStartTest {

    @Test
    public void start() throws Exception {
        // Prints the class the configured application extends.
        System.out.println("== application: " + RuntimeEnvironment.getApplication().getClass().getSuperclass().getName());
        ActivityController<InitActivity> init = Screens.launch(Robolectric.buildActivity(InitActivity.class));
        System.out.println("== InitActivity toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("== InitActivity finishing: " + init.get().isFinishing());
        // The toast text must match exactly. The screen is finishing right after it.
        assertEquals("请前往官方渠道下载正版 app", ShadowToast.getTextOfLatestToast());
        assertTrue(init.get().isFinishing());

        // Launched directly, so the login screen opens even though the signature check refused
        // this build.
        LoginActivity login = Screens.launch(LoginActivity.class);
        System.out.println("== LoginActivity:\n" + Screens.text(login));
        // The latest dialog may have been closed already; it is printed only while showing.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
            System.out.println("== dialog:\n" + Screens.text(ShadowDialog.getLatestDialog()));
        assertTrue(Screens.text(login).contains("登录"));

        String user = System.getProperty("login.user");
        // Without -Dlogin.user the test ends at the login screen.
        if (user == null) return;
        // The password defaults to the empty string when -Dlogin.password is absent.
        Intent next = Screens.login(login, user, System.getProperty("login.password", ""));
        // A null intent means login started no screen, and the latest toast gives the reason.
        System.out.println("== after login: " + (next == null ? ShadowToast.getTextOfLatestToast() : next.getComponent().getClassName()));
        if (next == null) return;
        // The next screen is built from the class named in the intent, with that intent, so it
        // gets its extras.
        Activity main = Screens.launch(Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)).get();
        System.out.println("== " + main.getClass().getSimpleName() + ":\n" + Screens.text(main));
    }
}
