package cn.valnovia.mamhao.smartdevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.valnovia.mamhao.smartdevice.ui.BabyVoiceActivity;
import cn.valnovia.mamhao.smartdevice.ui.BabyVoiceHistoryActivity;
import cn.valnovia.mamhao.smartdevice.utils.babyvoice.FetalHeartRate;
import cn.valnovia.mamhao.smartdevice.utils.babyvoice.Mp3AudioUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.project.mmhretail.chat.common.view.chat.voice.MediaPlayerManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.devices.FetalHeartMonitor;

/**
 * Job 7 and 7b: listening to the baby's heart with the MD1000AF4 monitor (live sound and heart
 * rate), the session's recording and its playback, the upload of the rate and its history.
 */
@RunWith(RobolectricTestRunner.class)
public class FetalHeartJobsTest extends DeviceJobTestBase {
    static final String MAC = "AA:BB:CC:00:00:0F";
    static final int TONE_HZ = 250;
    static final int AMPLITUDE = 6000;
    /** Bytes of sound a frame adds to the recording: 100 samples at 2 kHz made 400 at 8 kHz, 16-bit. */
    static final int FRAME_BYTES = 800;

    final List<ShadowMediaPlayer> players = new ArrayList<>();
    JsonObject mom;

    @Before
    public void microphoneAllowed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The shared player starts afresh, as in a new process.
        MediaPlayerManager.release();
        mom = mom();
    }

    BabyVoiceActivity screen;
    FetalHeartMonitor monitor;

    void connect() {
        screen = open(BabyVoiceActivity.class, new Intent());
        screen.findViewById(R.id.conn_device_but).performClick();
        monitor = new FetalHeartMonitor(MAC, "MD1000AF4", TONE_HZ, AMPLITUDE);
        pick(screen, monitor);
        waitFor("connected", monitor::isConnected);
        idle(100);
        assertEquals(screen.getString(R.string.testing_text), text(screen, R.id.conn_device_but));
    }

    /** The monitor sends frames with this heart rate, 50 ms apart. */
    void listen(int heartRate, int frames) {
        for (int i = 0; i < frames; i++) {
            monitor.listen(heartRate);
            idle(50);
        }
    }

    static byte[] bytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** The pitch of 16-bit little-endian PCM at 8 kHz, from its zero crossings. */
    static double pitch(byte[] pcm) {
        int n = pcm.length / 2, crossings = 0;
        short last = 0;
        for (int i = 0; i < n; i++) {
            short s = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
            if (i > 0 && (last < 0) != (s < 0)) crossings++;
            last = s;
        }
        return crossings / 2.0 / (n / 8000.0);
    }

    JsonArray records() throws Exception {
        return post("http://api.health.example/healthService/queryHealthData", "userAccountId", user.get("accountId").getAsString(),
                "type", "4", "rows", "20").getAsJsonArray("rows");
    }

    @Test
    public void theBabysHeartIsHeardAndItsRateShown() throws Exception {
        connect();
        listen(140, 1);
        assertEquals("140", text(screen, R.id.voice_tv));
        // The number shown is the mean of the next eleven rates.
        listen(150, 6);
        listen(160, 5);
        assertEquals("154", text(screen, R.id.voice_tv));

        // The first frame starts the player; it plays every later one but the newest, 400 samples
        // at 8 kHz each, and writes what it plays to the session's raw file.
        String raw = Mp3AudioUtil.getInstance().pcmRawFilePath();
        waitFor("the sound played", () -> bytes(raw).length == 10 * FRAME_BYTES);
        assertEquals(TONE_HZ, pitch(bytes(raw)), 15);
    }

    @Test
    public void theSessionIsRecordedAndPlayedBack() throws Exception {
        connect();
        listen(140, 12);
        String raw = Mp3AudioUtil.getInstance().pcmRawFilePath();
        waitFor("the sound played", () -> bytes(raw).length == 10 * FRAME_BYTES);

        // The session ends when the link drops: the recording is written as the session's MP3.
        monitor.dropConnection();
        idle(100);
        assertEquals(screen.getString(R.string.device_not_connect), text(screen, R.id.conn_device_but));
        String mp3 = Mp3AudioUtil.getMp3Path();
        waitFor("the recording", () -> bytes(mp3).length == 10 * FRAME_BYTES);
        // The MP3 encoder is a stand-in that keeps the PCM it is given.
        assertArrayEquals(bytes(raw), bytes(mp3));
        assertEquals(TONE_HZ, pitch(bytes(mp3)), 15);

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(500, 0));
        ImageView play = screen.findViewById(R.id.voice_iv);
        play.performClick();
        idle(100);
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(mp3), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(R.drawable.zanting, shadowOf(play.getDrawable()).getCreatedFromResId());
        idle(500);
        assertEquals(R.drawable.bofang, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Reopened, the screen offers the recording under the last record.
        BabyVoiceActivity again = open(BabyVoiceActivity.class, new Intent());
        assertEquals(View.VISIBLE, again.findViewById(R.id.item_voice_layout).getVisibility());
    }

    @Test
    public void theRateIsUploadedForTheMotherAndListed() throws Exception {
        connect();
        listen(138, 1);
        waitFor("the upload", () -> {
            try {
                return records().size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JsonObject record = records().get(0).getAsJsonObject();
        assertEquals("138", record.get("result").getAsString());
        assertEquals(mom.get("id").getAsString(), record.get("fFamilyId").getAsString());
        assertEquals("妈妈", record.get("roleName").getAsString());
        assertEquals("", record.get("dataUrl").getAsString());
        waitFor("the last record", () -> "138bpm".equals(text(screen, R.id.item_heart)));
        assertEquals(record.get("recordTime").getAsString(), text(screen, R.id.item_time));

        screen.findViewById(R.id.voice_history).performClick();
        BabyVoiceHistoryActivity history = open(BabyVoiceHistoryActivity.class, shadowOf(screen).getNextStartedActivity());
        RecyclerView list = history.findViewById(R.id.xrecyclerview);
        waitFor("the history", () -> list.getAdapter().getItemCount() > 0);
        assertEquals("心率：138bpm", text(row(list, 0), R.id.item_heart));
    }

    @Test
    public void aFrameWithABadEndIsDroppedAndACounterGapIgnored() throws Exception {
        connect();
        listen(130, 1);
        assertEquals("130", text(screen, R.id.voice_tv));
        byte[] bad = monitor.frame(200);
        bad[57] = 0;
        monitor.sendFrame(bad);
        idle(50);
        // The finder stops at the broken frame until the buffer is trimmed, so the next frame goes
        // too; eleven after those show their mean, without the broken frame's 200.
        listen(150, 12);
        waitFor("the mean of the eleven", () -> "150".equals(text(screen, R.id.voice_tv)));

        // Frames lost on the air: the counter jumps. A frame carries its decoder's start (predictor
        // and step index), so the one after the gap still gives the tone, and its rate counts.
        for (int i = 0; i < 5; i++) monitor.frame(0);
        byte[] afterGap = monitor.frame(160);
        short[] sound = new short[100];
        assertEquals(160, FetalHeartRate.processInComingFrameData(afterGap, sound));
        int start = (afterGap[56] & 0xFF) * 100;
        for (int i = 0; i < 100; i++) {
            double tone = AMPLITUDE * Math.sin(2 * Math.PI * TONE_HZ * (start + i) / FetalHeartMonitor.SAMPLE_RATE);
            assertEquals("sample " + i, tone, sound[i], 1500);
        }
        monitor.sendFrame(afterGap);
        idle(50);
        listen(160, 10);
        waitFor("the rate after the gap", () -> "160".equals(text(screen, R.id.voice_tv)));
    }

    @Test
    public void withoutTheMicrophoneNoDeviceIsSoughtAndNothingIsPlayedBeforeARecording() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        BabyVoiceActivity screen = open(BabyVoiceActivity.class, new Intent());
        assertEquals(View.GONE, screen.findViewById(R.id.item_voice_layout).getVisibility());
        // On opening, the screen asks for the microphone; without it a tap shows no device list.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        screen.findViewById(R.id.conn_device_but).performClick();
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        screen.findViewById(R.id.voice_iv).performClick();
        idle(100);
        assertEquals("暂时无法播放", ShadowToast.getTextOfLatestToast());
        assertTrue(players.isEmpty());
    }
}
