/*
 * Static helpers for user feedback: a short toast that can be requested from any thread, and
 * several AlertDialog variants built on the caller's Context. Each dialog method builds its dialog
 * and shows it at once, so it must run on the UI thread with a Context that can host a window,
 * usually an Activity. The shorter showConfirmDialog and showChoiceDialog overloads delegate to
 * the fuller ones. A null listener on any button means that button only dismisses the dialog.
 */
package com.telvolia.mcsappframework.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.telvolia.mcsappframework.StringIds;

import org.litepal.LitePalApplication;

public class MessageTools {

    /**
     * Shows a toast through the application context; callable from any thread.
     */
    public static void showToast(final String msg) {
        // Posting to a Handler on the main looper moves the Toast onto the UI thread, so a
        // background thread can call this; msg is final so the Runnable can capture it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The application context from LitePalApplication is used, so no caller Context is
                // needed and the toast does not depend on any screen staying alive.
                Toast.makeText(LitePalApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * One-button notice: OK has a null listener, so pressing it only closes the dialog.
     */
    public static void showMessage(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(StringIds.button_ok, null)
                .show();
    }

    /**
     * OK runs the listener; Cancel only closes the dialog.
     */
    public static void showConfirmDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(StringIds.button_ok, listener)
                .setNegativeButton(StringIds.dialog_cancle, null)
                .show();
    }

    /**
     * Passing null leaves OK with no action, so both buttons simply close the dialog.
     */
    public static void showConfirmDialog(Context context, String msg) {
        showConfirmDialog(context, msg, null);
    }

    public static void showChoiceDialog(Context context, String msg, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        // Supplies the fixed labels "是" and "否" for the positive and negative buttons.
        showChoiceDialog(context, msg, "是", "否", yesListener, noListener);
    }

    /**
     * Either listener may be null, in which case that button only dismisses.
     */
    public static void showChoiceDialog(Context context, String msg, String yesText, String noText, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(yesText, yesListener)
                .setNegativeButton(noText, noListener)
                .show();
    }

    /**
     * OK starts the given intent from the context.
     */
    public static void showIntentDialog(final Context context, String msg, final Intent intent) {
        // Only an OK button is added; closing the dialog any other way does not start the intent.
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(StringIds.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The captured context starts the activity, so it needs to be one that can
                        // launch activities with this intent as given.
                        context.startActivity(intent);
                    }
                })
                .show();
    }
}
