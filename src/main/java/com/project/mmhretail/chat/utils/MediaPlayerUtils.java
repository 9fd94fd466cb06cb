package com.project.mmhretail.chat.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.project.mmhretail.chat.base.BaseApp;

/**
 * Plays short sounds (such as the "someone came online" tone) on one shared MediaPlayer.
 */
public class MediaPlayerUtils {
    private static MediaPlayer mediaPlayer;

    /**
     * Stops whatever is playing and plays uri (a file path, an http url or an
     * android.resource:// uri); listener is called when it ends.
     */
    public static void playSound(String uri, MediaPlayer.OnCompletionListener listener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.setDataSource(BaseApp.getContext(), Uri.parse(uri));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Pauses the sound playing now; nothing happens when none plays.
     */
    public static void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Frees the player; the next playSound makes a new one.
     */
    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
