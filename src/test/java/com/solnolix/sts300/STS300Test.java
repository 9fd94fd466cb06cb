/*
 * Drives the STS300 facade under Robolectric against a simulated sleep mat, and in one test a
 * local backend. The tests cover scanning and binding, connecting with clock sync and sleep-log
 * download, command round trips, status frames, split frames, cloud upload and daily reports, and
 * reports read from the local database. Every test starts from fresh singletons because setUp
 * nulls the static self-typed fields and resets the connection state before it builds the facade.
 * Callbacks land in a Recorder whose ordered string log the assertions compare. Posted work runs
 * only while a test idles the main looper.
 */
package com.solnolix.sts300;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import com.solnolix.sts300.cloud.Cloud;
import com.solnolix.sts300.cloud.SleepData;
import com.solnolix.sts300.db.DBHelper;
import com.solnolix.sts300.mat.command.DataParser;
import com.solnolix.sts300.mat.connection.BLEConnection;
import com.solnolix.sts300.mat.connection.BLEConnectionState;
import com.solnolix.sts300.mat.dataObject.BabyStatus;
import com.solnolix.sts300.mat.dataObject.MatStatus;
import com.solnolix.sts300.mat.dataObject.SleepLogMinute;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.backend.Backend;
import stubs.devices.SleepMat;

@RunWith(RobolectricTestRunner.class)
public class STS300Test {
    /**
     * Address of the mat that every test binds or connects to. The scan test binds it padded with
     * spaces and expects it back trimmed.
     */
    static final String MAC = "AA:BB:CC:DD:EE:01";

    STS300 sts;
    SleepMat mat;
    /**
     * Listener whose ordered log lines, minutes and reports are the only view the assertions have
     * of the callbacks.
     */
    Recorder events = new Recorder();
    /**
     * Current time in whole seconds, the unit the mat clock and the sleep-log start times use.
     */
    long now = System.currentTimeMillis() / 1000;

    @Before
    public void setUp() throws Exception {
        // Nulls every static field whose type is its own declaring class, so no singleton instance
        // carries over from an earlier test. Without this, getSTS300 could hand back an instance
        // wired to another test's listener.
        for (Class<?> c : new Class<?>[]{STS300.class, BLEConnection.class, Cloud.class, DataParser.class, DBHelper.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // connectionState is static but is not of BLEConnection's type, so the loop above leaves
        // it alone and it is reset here by hand.
        Field state = BLEConnection.class.getDeclaredField("connectionState");
        state.setAccessible(true);
        state.set(null, BLEConnectionState.BLE_NOT_CONNECTED);
        Application app = RuntimeEnvironment.getApplication();
        // With these permissions granted and the adapter enabled, the scan and connect paths are
        // not refused before they reach the mat.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The mat's clock starts at now; the clock-sync test moves it back before connecting.
        mat = new SleepMat(MAC, "SafeToSleep-01", now);
        mat.device();
        // The facade is built only after the resets, so it picks up the fresh singletons.
        sts = STS300.getSTS300(app);
        sts.setListener(events);
    }

    /**
     * Advances the main looper's clock by the given time and runs what was posted or delayed
     * within it; listener callbacks posted to the main thread happen only here.
     */
    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Gives the connect sequence five seconds of looper time; the tests then assert on its results
     * as if it has finished.
     */
    void connect() {
        sts.connectMat(MAC);
        idle(5000);
    }

    @Test
    public void scanFindsDiscoverableMatsAndPassesOnTheBoundOnesStatus() {
        // Neither this non-discoverable mat nor the next one, with a non-matching name, may add
        // anything to the log.
        SleepMat hidden = new SleepMat("AA:BB:CC:DD:EE:02", "SafeToSleep-02", now);
        hidden.discoverable = false;
        SleepMat other = new SleepMat("AA:BB:CC:DD:EE:03", "Thermometer", now);
        // Padding spaces are trimmed before the address is stored.
        sts.bindMat(" " + MAC + " ");
        assertEquals(MAC, sts.getBindedMat());
        mat.babyStatus = 1;
        sts.scanMat(true);
        mat.advertise();
        hidden.advertise();
        other.advertise();
        // Only the bound, discoverable mat shows up, first as a status broadcast and then as a
        // found event.
        assertEquals(List.of("broadcast SafeToSleep-01 " + MAC + " MAT_NORMAL BABY_MOVEMENT -1",
                "found SafeToSleep-01 " + MAC), events.log);
        // After unbinding, one more advertisement adds exactly one entry instead of two.
        sts.unbindMat();
        assertEquals("", sts.getBindedMat());
        mat.advertise();
        assertEquals(3, events.log.size());
    }

    @Test
    public void connectingSyncsTheClockAndReadsTheSleepLog() {
        // The mat's clock is two days behind, so the test can see the stale time reported and then
        // corrected.
        mat.clock = now - 2 * 86400;
        byte[] minute = {20, 0x21, 5, 2, 6, 3, 7, 1, 8, 4};
        byte[] two = new byte[20];
        // Two copies of one ten-byte minute record; the second differs only in its first byte,
        // which the assertions below read back as its breath rate.
        System.arraycopy(minute, 0, two, 0, 10);
        System.arraycopy(minute, 0, two, 10, 10);
        two[10] = 18;
        // The log starts an hour ago, so the first minute's hour and minute must equal local clock
        // time at now - 3600.
        mat.sleepLogs.add(SleepMat.sleepLogV0(now - 3600, two));
        connect();
        assertEquals(BLEConnectionState.BLE_CONNECTED, BLEConnection.getBleConnection(null).getConnectionState());
        assertEquals("connection BLE_CONNECTING", events.log.get(0));
        assertEquals("connection BLE_CONNECTED", events.log.get(1));
        assertTrue(events.log.contains("datetime " + (now - 2 * 86400)));
        // The mat receives three frames in this order. The middle one carries the current time, so
        // only its prefix is fixed, and afterwards the mat clock is within ten seconds of now.
        assertEquals("5202FF", mat.received.get(0));
        assertTrue(mat.received.get(1).startsWith("530104"));
        assertTrue(Math.abs(mat.clock - now) < 10);
        assertEquals("5001FF", mat.received.get(2));

        assertEquals(2, events.minutes.size());
        SleepLogMinute first = events.minutes.get(0);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis((now - 3600) * 1000);
        assertEquals(start.get(Calendar.HOUR_OF_DAY), first.hour);
        assertEquals(start.get(Calendar.MINUTE), first.minute);
        assertEquals(20, first.breathRate);
        assertEquals(1, first.status);
        assertEquals(2, first.calbritaion);
        assertEquals(5, first.bigMovementDuration);
        assertEquals(3, first.smallMovementCount);
        assertEquals(4, first.noBreathCount);
        assertEquals(18, events.minutes.get(1).breathRate);
        // Consecutive minutes; the modulo covers a first minute of 59, where the next one is 0.
        assertEquals((first.minute + 1) % 60, events.minutes.get(1).minute);
        assertTrue(events.log.contains("raw"));

        sts.disconnectMat();
        // Disconnecting reports the final state as the last event.
        assertEquals("connection BLE_NOT_CONNECTED", events.log.get(events.log.size() - 1));
    }

    @Test
    public void commandsReachTheMatAndItsAnswersReachTheListener() {
        connect();
        events.log.clear();
        mat.received.clear();
        sts.requestMatVersion();
        sts.requestModel();
        sts.requestFactoryReset();
        // Sensitivity 5 sends no frame and gets no ack: six requests give five frames and one
        // sensitivity entry, and the mat keeps 2.
        sts.requestSetSensitivity(2);
        sts.requestSetSensitivity(5);
        sts.requestBluetoothNameUpdate("SafeToSleepX");
        idle(100);
        assertEquals(List.of("5201FF", "5203FF", "530300FF", "53040102FF", "53020C53616665546F536C65657058FF"), mat.received);
        // The name update reaches the mat but produces no listener event.
        assertEquals(List.of("version 0106", "model STS300", "reset true", "sensitivity true"), events.log);
        assertEquals(2, mat.sensitivity);
        // Checks the frame builder directly for the disabled variant, which no listener step here
        // sends.
        assertEquals("5000FF", com.solnolix.sts300.mat.command.CommandCreator.createRequestEnableSleepLog(false));
        assertEquals("SafeToSleepX", mat.name);
    }

    @Test
    public void statusFramesReachTheListenerAndAreAcknowledged() {
        connect();
        events.log.clear();
        mat.received.clear();
        // A status value of 127 comes out in the log as -1.
        mat.pushStatus(3, 0, 127);
        mat.pushStatus(0, 2, 20);
        idle(100);
        assertEquals(List.of("status MAT_NORMAL BABY_APNEA -1", "status MAT_ERROR_1 BABY_STATUS_NOT_AVAILABLE 20"), events.log);
        // Each status frame is acknowledged by the same frame.
        assertEquals(List.of("510201FF", "510201FF"), mat.received);
    }

    @Test
    public void framesSplitAcrossIndicationsOrAfterNoiseAreStillParsed() {
        connect();
        events.log.clear();
        // The first two bytes alone form no complete frame, so nothing is reported yet.
        mat.indicate(new byte[]{0x01, 0x06});
        assertTrue(events.log.isEmpty());
        // These bytes complete the status frame (value 16). The bytes between the next two frame
        // ends yield no event. The last frame reads as a failed sensitivity ack.
        mat.indicate(new byte[]{0x00, 0x10, (byte) 0xFF, 0x7A, 0x7B, (byte) 0xFF, 0x04, 0x03, 0x00, (byte) 0xFF});
        assertEquals(List.of("status MAT_NORMAL BABY_AWAKE 16", "sensitivity false"), events.log);

        // version 1: one record with two events, then one without
        byte[] records = {10, 30, 0x01, 2, 3, 1, 1, 5, 2, 40, 6, 25, 0x01, 0, 0, 0};
        mat.indicate(SleepMat.sleepLogV1(now, records));
        assertEquals(2, events.minutes.size());
        // In a version-1 log, each minute's events are keyed by their second within the minute.
        assertEquals("{5=APNEA_START, 40=APNEA_END}", events.minutes.get(0).events.toString());
        assertEquals(30, events.minutes.get(0).breathRate);
        assertEquals(1, events.minutes.get(0).apneaCount);
        assertEquals(25, events.minutes.get(1).breathRate);
    }

    /**
     * Cloud work runs off the main thread, so each round idles the looper and also sleeps in real
     * time. After at most 200 rounds, about four seconds of real sleep, it returns without
     * failing, so callers assert afterwards.
     */
    void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(20);
        }
    }

    @Test
    public void sleepLogsGoToTheCloudAndItsReportsComeBack() throws Exception {
        // The backend is stopped in the finally block even when an assertion fails.
        Backend backend = new Backend().start();
        try {
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            yesterday.set(Calendar.HOUR_OF_DAY, 22);
            yesterday.set(Calendar.MINUTE, 30);
            // 22:30 yesterday, in seconds, as the log's start time.
            long start = yesterday.getTimeInMillis() / 1000;
            // version 1: a light-sleep minute with an apnea event at second 12, then a deep one
            mat.sleepLogs.add(SleepMat.sleepLogV1(start, new byte[]{8, 31, 0x02, 0, 1, 1, 1, 12, 6, 28, 0x03, 0, 0, 0}));
            // An account must be set for uploads and reports; without one, dataRequest reports
            // nothing.
            sts.accountSetup("parent-2");
            connect();
            // Waits for the frame the mat gets once its log has gone through with the backend up;
            // compare the frame at the end, sent with the backend down.
            idleUntil(() -> mat.received.contains("510101FF"));
            assertTrue(mat.received.toString(), mat.received.contains("510101FF"));

            // Calendar months are zero-based, hence the + 1.
            int y = yesterday.get(Calendar.YEAR), m = yesterday.get(Calendar.MONTH) + 1, d = yesterday.get(Calendar.DAY_OF_MONTH);
            sts.dataRequest(y, m, d);
            idleUntil(() -> !events.reports.isEmpty());
            SleepData report = events.reports.get(0);
            // The day in five-minute slots: 22:30-22:34 held a light and a deep minute.
            assertEquals(288, report.sleep.length);
            assertEquals(List.of(0, 2, 0), Arrays.asList(report.sleep).subList(269, 272));
            assertEquals(List.of(0, 29, 0), Arrays.asList(report.quality).subList(269, 272));
            assertEquals("22:30:12 APNEA_START", report.event[0]);
            assertTrue(report.completed);
            // With the backend stopped, the same request still yields a report with identical
            // quality, so that report comes from stored data.
            backend.stop();
            sts.dataRequest(y, m, d);
            assertEquals(2, events.reports.size());
            assertEquals(Arrays.asList(report.quality), Arrays.asList(events.reports.get(1).quality));

            mat.received.clear();
            // A new log two minutes later, sent while the backend is down, gets only the other
            // frame.
            mat.indicate(SleepMat.sleepLogV1(start + 120, new byte[]{6, 30, 0x02, 0, 0, 0}));
            idleUntil(() -> mat.received.contains("510100FF"));
            assertEquals(List.of("510100FF"), mat.received);
        } finally {
            backend.stop();
        }
    }

    @Test
    public void connectWithoutAnAddressFails() {
        // An empty address reports NOT_CONNECTED at once, with no connecting event before it.
        sts.connectMat("");
        assertEquals(List.of("connection BLE_NOT_CONNECTED"), events.log);
        assertEquals(BLEConnectionState.BLE_NOT_CONNECTED, BLEConnection.getBleConnection(null).getConnectionState());
    }

    @Test
    public void sleepReportsAreServedFromTheDatabase() {
        String report = "{\"status_code\":0,\"year\":\"2026\",\"month\":12,\"day\":16,\"completed\":true,"
                + "\"report\":{\"sleep\":[1,2,3],\"quality\":[\"80\"],\"event\":[{\"hour\":1,\"minute\":2,\"second\":3,\"event\":\"AWAKE\"}]}}";
        // With no account set, a request reports nothing.
        sts.dataRequest(2026, 12, 16);
        assertTrue(events.reports.isEmpty());
        sts.accountSetup(" parent-1 ");
        assertEquals("parent-1", sts.getAccount());
        // Stores the JSON report for that date. Its quality arrives as the string "80", and its
        // event is read back as zero-padded HH:MM:SS plus its name.
        sts.saveToDatabase(2026, 12, 16, report);
        sts.dataRequest(2026, 12, 16);
        assertEquals(1, events.reports.size());
        SleepData data = events.reports.get(0);
        assertEquals(16, data.day);
        assertTrue(data.completed);
        assertEquals(3, data.sleep.length);
        assertEquals(80, (int) data.quality[0]);
        assertEquals("01:02:03 AWAKE", data.event[0]);
        // "true" occurs only as the completed flag, so this replace flips just that flag.
        sts.saveToDatabase(2026, 12, 16, report.replace("true", "false"));
        sts.dataRequest(2026, 12, 16);
        assertFalse(events.reports.get(1).completed);
    }

    /**
     * Turns each callback into a short log line, or a stored minute or report. Byte traffic is
     * dropped and the connection address is left out, so the assertions compare only states and
     * values.
     */
    static class Recorder implements STS300Listener {
        final List<String> log = new ArrayList<>();
        final List<SleepLogMinute> minutes = new ArrayList<>();
        final List<SleepData> reports = new ArrayList<>();

        @Override public void babyStatus(MatStatus m, BabyStatus b, int v) { log.add("status " + m + " " + b + " " + v); }
        @Override public void babyStatusBroadcast(String n, String a, MatStatus m, BabyStatus b, int v) { log.add("broadcast " + n + " " + a + " " + m + " " + b + " " + v); }
        @Override public void errorMessage(int code, String message) { log.add("error " + code + " " + message); }
        @Override public void matFound(String name, String address) { log.add("found " + name + " " + address); }
        @Override public void matConnectionStatus(BLEConnectionState s, String address) { log.add("connection " + s); }
        @Override public void sleepDataFromCloud(SleepData sleepData) { reports.add(sleepData); }
        @Override public void dataReceived(byte[] data) { }
        @Override public void dataSent(String data) { }
        @Override public void matInfoMatVersion(String version) { log.add("version " + version); }
        @Override public void matInfoDateTime(long date) { log.add("datetime " + date); }
        @Override public void matInfoModel(String model) { log.add("model " + model); }
        @Override public void matRequestFactoryResetAck(boolean ok) { log.add("reset " + ok); }
        @Override public void matRequestSetSensitivityAck(boolean ok) { log.add("sensitivity " + ok); }
        @Override public void matRequestSetAbnormalBreathThresholdAck(boolean ok) { log.add("threshold " + ok); }
        @Override public void matRequestSetAbnormalBreathRecoveryAck(boolean ok) { log.add("recovery " + ok); }
        @Override public void matRequestSetAwakeThresholdAck(boolean ok) { log.add("awake " + ok); }
        @Override public void sleepDataFromMat(ArrayList<SleepLogMinute> logs) { minutes.addAll(logs); }
        @Override public void sleepDataFromMatRAW(String data) { log.add("raw"); }
    }
}
