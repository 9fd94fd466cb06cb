package com.project.mmhretail.chat.common.view.chat.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import java.io.File;

/**
 * Press-to-talk button: pressing starts recording AAC audio to the app's cache dir (voice/),
 * releasing stops it and hands the length in seconds and the file path to the callback.
 * Recordings under one second are discarded.
 */
public class AudioRecorderButton extends AppCompatButton {

    private static final String TEXT_NORMAL = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";

    private AudioFinishRecorderCallBack callBack;
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TEXT_NORMAL);
    }

    public void setAudioFinishRecorderCallBack(AudioFinishRecorderCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                break;
            case MotionEvent.ACTION_UP:
                stop(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stop(false);
                break;
            default:
                break;
        }
        return true;
    }

    private void start() {
        File dir = new File(getContext().getCacheDir(), "voice");
        dir.mkdirs();
        filePath = new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // No microphone or no RECORD_AUDIO permission.
            e.printStackTrace();
            recorder.release();
            recorder = null;
            Toast.makeText(getContext(), "无法录音", Toast.LENGTH_SHORT).show();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        setText(TEXT_RECORDING);
    }

    /**
     * Stops the recording; reports it when report is true and it lasted at least one second,
     * otherwise deletes the file.
     */
    private void stop(boolean report) {
        if (recorder == null) {
            return;
        }
        setText(TEXT_NORMAL);
        long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio data was captured yet.
            recorded = false;
        }
        recorder.release();
        recorder = null;
        if (report && recorded && seconds >= 1) {
            if (callBack != null) {
                callBack.onFinish(seconds, filePath);
            }
        } else {
            new File(filePath).delete();
            if (report) {
                Toast.makeText(getContext(), "说话时间太短", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public interface AudioFinishRecorderCallBack {
        void onFinish(long seconds, String filePath);
    }
}
