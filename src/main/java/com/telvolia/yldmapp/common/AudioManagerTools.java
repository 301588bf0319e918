/*
 * Captures the music and notification stream volumes and their maxima once, at construction, so a
 * caller can raise either stream to full and later set it back to the captured level.
 */
package com.telvolia.yldmapp.common;

import android.content.Context;
import android.media.AudioManager;

public class AudioManagerTools {

    private AudioManager audioManager;
    private int musicMaxVolume;
    private int musicVolume;
    private int notificationMaxVolume;
    private int notificationVolume;
    /**
     * Volumes are read only here, so a restore writes back the construction-time level and drops
     * any change made since then.
     */
    public AudioManagerTools(Context context) {
        audioManager = (AudioManager)
                context.getSystemService(Context.AUDIO_SERVICE);
        musicMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        notificationMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        notificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
    }
    /**
     * Flag 0 sets the level without showing the system volume UI; the other three setters below do
     * the same.
     */
    public void restoreMusicVolume() {
        //恢复音频的原来大小
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
    }
    public void setMusicVolumeMax() {
        //设置满值
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicMaxVolume, 0);
    }
    public void restoreNotificationVolume(){
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,notificationVolume,0);
    }
    public void setNotificationVolumeMax(){
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,notificationMaxVolume,0);
    }
}
