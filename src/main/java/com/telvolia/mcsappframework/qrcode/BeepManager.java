package com.telvolia.mcsappframework.qrcode;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.telvolia.mcsappframework.RawIds;

/**
 * Plays the scan beep (raw "beep") and, on request, a short vibration.
 */
public class BeepManager {
    /**
     * In milliseconds.
     */
    private static final long VIBRATE_DURATION = 200L;
    private Activity activity;
    /**
     * Null when the player cannot be created; the beep is then silent.
     */
    private MediaPlayer mediaPlayer;

    public BeepManager(Activity activity) {
        this.activity = activity;
        // The volume keys adjust the beep's stream while this screen is shown.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mediaPlayer = MediaPlayer.create(activity, RawIds.beep);
    }

    public void playBeepSoundAndVibrate() {
        playBeep();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates on every call, even when the beep itself is silent.
        vibrator.vibrate(VIBRATE_DURATION);
    }

    public void playBeep() {
        if (mediaPlayer != null) {
            // Rewinds so that each call plays from the start, even while the previous beep is
            // still playing.
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }
}
