package com.telvolia.yldmapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvolia.yldmapp.ui.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Runs screens the way Android does and tells what a user sees on them. */
public class Screens {

    /** Creates the activity; one that finishes in onCreate goes straight to onDestroy, as on a device. */
    public static <T extends Activity> ActivityController<T> launch(ActivityController<T> controller) {
        controller.create();
        // A screen that finished in onCreate goes straight to onDestroy, with no start, resume or
        // visible.
        if (controller.get().isFinishing()) controller.destroy();
        else controller.start().postCreate(null).resume().visible();
        // Work posted during creation runs before the controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    public static <T extends Activity> T launch(Class<T> screen) {
        return launch(Robolectric.buildActivity(screen)).get();
    }

    /** Idles the main looper until the condition holds, while replies come from the service. */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // A 60 s wall-clock limit. Each round idles the main looper so replies posted from
        // background threads run, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /**
     * Logs in on the login screen as a user does and waits for the screen the app opens next
     * (null when it opens none: a refusal shows its message instead).
     */
    public static Intent login(String user, String password) throws Exception {
        return login(launch(LoginActivity.class), user, password);
    }

    public static Intent login(LoginActivity login, String user, String password) throws Exception {
        ((EditText) login.findViewById(R.id.user_name)).setText(user);
        ((EditText) login.findViewById(R.id.user_pwd)).setText(password);
        // The count is taken before the click, so only a toast shown by this login counts as a
        // refusal.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.bt_login).performClick();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is kept in next[0] for the return.
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                || ShadowToast.shownToastCount() > toasts);
        return next[0];
    }

    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    public static String text(Dialog dialog) {
        return text(dialog.getWindow().getDecorView());
    }

    /** The texts of the shown text views, buttons and fields, one a line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is GONE or INVISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field is reported by its hint.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0)
                out.append('[').append(view.getClass().getSimpleName()).append("] ").append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
