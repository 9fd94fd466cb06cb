/*
 * Keeps one static MediaPlayer shared by every caller. playSound creates it on first use,
 * attaching error and prepared listeners, or resets the existing one, then loads the new source
 * asynchronously so that sound starts in onPrepared. isPlaying, pause and resume all act on that
 * same player. release frees it, so the next playSound builds a fresh one.
 */
package com.project.mmhretail.chat.common.view.chat.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * One shared MediaPlayer for chat voice messages: a new playSound stops whatever was playing.
 */
public class MediaPlayerManager {

    private static MediaPlayer mMediaPlayer;

    /**
     * Plays path (a file path or URL) once it is prepared; onCompletionListener runs at its end.
     */
    public static void playSound(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        // Only a newly created player gets the error and prepared listeners set here. A reused one
        // is reset to idle so it can accept a new data source.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Resetting returns the player to idle so the next playSound can set a source.
                    // Returning false lets MediaPlayer call the completion listener too.
                    mp.reset();
                    return false;
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only here, because prepareAsync returns before preparation
                    // ends.
                    mp.start();
                }
            });
        } else {
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The listener is replaced on every call, so only the latest caller hears the end.
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A bad path or state leaves the player reset to idle, so it can still be reused.
            mMediaPlayer.reset();
        }
    }

    public static boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public static void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Continues a paused sound.
     */
    public static void resume() {
        // The only check is that a player exists and isn't playing, so callers use this after
        // pause.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Nulling the field makes isPlaying false and makes the next playSound build a new
            // player.
            mMediaPlayer = null;
        }
    }
}
