/*
 * Wraps the mat's BLE link, cloud sync and local sleep-log database behind one object that reports
 * back through an STS300Listener. Commands go out through bleConnection's command queue. Incoming
 * bytes reach dataReceived, are buffered as hex, cut into frames by extractReceivedData and handed
 * to dataParser, whose callbacks return here and are mostly forwarded to the app listener. The
 * bound mat address and account name are kept in the "STS300_SDK" shared preferences; the address
 * filters broadcasts and the account keys cloud and database access. After a connection, a
 * date-time request and a sleep-log enable follow on timers, and time syncs and acknowledgements
 * are queued in reaction to replies.
 */
package com.solnolix.sts300;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.solnolix.sts300.cloud.Cloud;
import com.solnolix.sts300.cloud.SleepData;
import com.solnolix.sts300.cloud.SleepDataParser;
import com.solnolix.sts300.db.DBHelper;
import com.solnolix.sts300.db.LogDataObject;
import com.solnolix.sts300.mat.command.CommandCreator;
import com.solnolix.sts300.mat.command.DataParser;
import com.solnolix.sts300.mat.connection.BLEConnection;
import com.solnolix.sts300.mat.connection.BLEConnectionState;
import com.solnolix.sts300.mat.dataObject.BabyStatus;
import com.solnolix.sts300.mat.dataObject.MatStatus;
import com.solnolix.sts300.mat.dataObject.SleepLogMinute;
import com.solnolix.sts300.util.ParseUtil;

import java.util.ArrayList;
import java.util.Date;

public class STS300 implements STS300Listener, InternalListener {

    private static final String TAG = "STS300" ;

    private static final String SDK_VERSION = "1.6";
    /**
     * Holds the instance created by the first getSTS300 call, which every later call returns.
     */
    private static volatile STS300 sts300;

    private Cloud cloud;
    private DataParser dataParser;

    private BLEConnection bleConnection;
    private STS300Listener sts300Listener;
    private DBHelper dbHelper;
    private Context context;
    private String connectMacAddress;

    /**
     * Hex text of bytes received but not yet cut into frames, two characters per byte, so every
     * offset in extractReceivedData counts characters, not bytes.
     */
    private String receivedData = "";

    public STS300(Context context) {
        this.context = context;

        dataParser = DataParser.getInstance();
        // Registering this object means parser callbacks such as matInfoDateTime and
        // sleepDataFromMat come back here before they reach the app listener.
        dataParser.setListener(this);

        connectMacAddress = "00:00:00:00:00:00";

        bleConnection = BLEConnection.getBleConnection(context);
        bleConnection.setListener(this);

        cloud = Cloud.getCloud(context);
        cloud.setListener(this);

        // Field initializers run before this body, so handler and scanLoop already exist here; the
        // loop first runs 10 s after construction and then keeps rescheduling itself.
        handler.postDelayed(scanLoop,10000);

        dbHelper = DBHelper.getInstance(context);

    }

    public void setListener(STS300Listener listener) {
        this.sts300Listener = listener;
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards, ignoring the
     * context passed on later calls.
     */
    public static STS300 getSTS300(Context context) {
        if (sts300 == null) {
            sts300 = new STS300(context);
        }
        return sts300;
    }

    /**
     * call when activity is resumed/shown to user
     * @noinspection unused
     */
    public void openBlue() {
        bleConnection.openBlue();
    }

    /**
     * call when activity is paused/not shown to user
     * @noinspection unused
     */
    public void closeBlue() {
        bleConnection.closeBlue();
    }

    private boolean scanStarted = false;
    private boolean scanning = false;
    private boolean alternateScan = false;

    /**
     * A Handler built with no looper argument binds to the looper of the thread that constructs
     * this object, and scanLoop runs there.
     */
    private Handler handler = new Handler();
    private Runnable scanLoop = new Runnable() {
        @Override
        public void run() {
            // While scanStarted is set, scanning alternates: a run that finds it false waits 10 s
            // and sets it true, and the next run finds it true, waits 5 s and clears it; while not
            // started, the loop re-checks every 10 s without touching the flag.
            int delay = 10000;
            if (scanStarted){
                if (scanning){
                    delay = 5000;
                }
                scanning = !scanning;
            }
            handler.postDelayed(scanLoop, delay);
        }
    };

    /**
     * Start scan MAT Device
     * @param start true for start and false for stop
     * @noinspection unused
     */
    public void scanMat(boolean start) {
        // scanStarted only gates scanLoop's toggling; the scan itself is started or stopped by
        // bleConnection.scan5.
        scanStarted = start;
        bleConnection.scan5(start);
    }

    /**
     * Bind MAT Device
     * @param matDevice device BLE Address
     * @noinspection unused
     */
    public void bindMat(final String matDevice) {
        SharedPreferences sharedPref = context.getSharedPreferences("STS300_SDK", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = sharedPref.edit();
        // The address is trimmed before storage, and babyStatusBroadcast compares incoming
        // addresses against it ignoring case.
        prefEditor.putString("STS300", matDevice.trim());
        // commit writes synchronously, so a getBindedMat call made right after sees the new value.
        prefEditor.commit();
    }

    /**
     * Get Binded MAT Device
     *
     * @return device BLE Address (emty string will be returned if not binded)
     * @noinspection unused
     */
    public String getBindedMat() {
        SharedPreferences sharedPref = context.getSharedPreferences("STS300_SDK", Context.MODE_PRIVATE);
        return sharedPref.getString("STS300", "");
    }

    /**
     * Unbind MAT Device
     * @noinspection unused
     */
    public void unbindMat() {
        SharedPreferences sharedPref = context.getSharedPreferences("STS300_SDK", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = sharedPref.edit();
        // Unbinding stores an empty string rather than removing the key.
        prefEditor.putString("STS300", "");
        prefEditor.commit();
    }

    /**
     * Connect to MAT Device
     * @param matDevice device's BLE Address
     * @noinspection unused
     */
    public void connectMat(final String matDevice){
        connectMacAddress = matDevice;
        bleConnection.connect(connectMacAddress);
    }

    /**
     * Disconnect from MAT Device
     *
     * @noinspection unused
     */
    public void disconnectMat() {
        bleConnection.disconnect();
    }

    /**
     * Set Account name will be used to sync data from cloud
     *
     * @param account String
     * @noinspection unused
     */
    public void accountSetup(final String account) {
        SharedPreferences sharedPref = context.getSharedPreferences("STS300_SDK", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = sharedPref.edit();
        // Trimmed like the bound mat address; dataRequest, saveToDatabase and sleepLogRawData all
        // read this value back through getAccount.
        prefEditor.putString("ACCOUNT", account.trim());
        prefEditor.commit();
    }

    /**
     * Get current saved account name will be used to sync data from cloud
     *
     * @return String Account will be return from shared preferences
     * @noinspection unused
     */
    public String getAccount() {
        SharedPreferences sharedPref = context.getSharedPreferences("STS300_SDK", Context.MODE_PRIVATE);
        return sharedPref.getString("ACCOUNT", "");
    }

    /**
     * Get sleep log data from database or downloaded from cloud
     *
     * @param year  Year of Data
     * @param month Month of Data
     * @param date  Date of Data
     * @noinspection unused
     */
    public void dataRequest(int year, int month, int date) {
        // With no account stored, nothing is looked up or downloaded and no callback is made.
        if (getAccount().length() != 0) {
            LogDataObject logDataObject = dbHelper.getSleepLog(getAccount(), year, month, date);

            if (logDataObject != null) {
                Date d = new Date();
                // Math.abs counts a last_update in the future as old by its distance too; integer
                // division truncates, so 14 min 59 s gives 14.
                long lastUpdateDuration =
                        Math.abs(logDataObject.last_update - d.getTime());
                long lastUpdateInMinute = lastUpdateDuration / (60 * 1000);

                SleepData sleepData = SleepDataParser.parseSleepLogFromDB(logDataObject.data);
                // A completed log is served from the database whatever its age, while an
                // incomplete one is reused only if it was saved under 15 minutes ago. Example: an
                // incomplete log saved 20 minutes ago gives 20, which is not below 15, so a fresh
                // download is requested.
                if (sleepData.completed) {
                    sleepDataFromCloud(sleepData);
                } else {
                    if (lastUpdateInMinute < 15) {
                        sleepDataFromCloud(sleepData);
                    } else {
                        cloud.downloadSleepLogData(getAccount(), year, month, date);
                    }
                }
            } else {
                // With no cached row for this account and date, the log is fetched from the cloud.
                cloud.downloadSleepLogData(getAccount(), year, month, date);
            }
        }
    }

    @Override
    public void saveToDatabase(int year, int month, int date, String data) {
        // Stamps the row with the current time in milliseconds; this becomes the last_update that
        // dataRequest later checks against 15 minutes.
        dbHelper.saveSleepLog(getAccount(), year, month, date, (new Date()).getTime(), data);
    }

    @Override
    public void babyStatusBroadcast(final String name, final String address, MatStatus matStatus, BabyStatus matBabyStatus, int value) {

        int v = value;

        // A reported value of 127 reaches the listener as -1, and any other value passes through
        // unchanged.
        if (value == 127)  {
            v = -1;
        }

        // Only broadcasts from the bound mat are forwarded, compared case-insensitively with the
        // stored address.
        if (address.equalsIgnoreCase(this.getBindedMat())){
            if (sts300Listener != null)
                sts300Listener.babyStatusBroadcast(name, address, matStatus, matBabyStatus, v);
        }
    }

    @Override
    public void babyStatus(MatStatus matStatus, BabyStatus matBabyStatus, int value) {
        int v = value;

        if (value == 127)  {
            v = -1;
        }


        if (sts300Listener != null)
            sts300Listener.babyStatus(matStatus, matBabyStatus, v);

        // The status acknowledgement is queued on every status report, even when no app listener
        // is set.
        requestStatusAck(true);
    }

    @Override
    public void errorMessage(final int code, final String message) {
        if (sts300Listener != null)
            sts300Listener.errorMessage(code, message);
    }

    @Override
    public void matFound(final String name, final String address) {
        if (sts300Listener != null)
            sts300Listener.matFound(name, address);
    }

    @Override
    public void matConnectionStatus(BLEConnectionState connectionStatus, String address) {
        if (sts300Listener != null) {
            sts300Listener.matConnectionStatus(connectionStatus, address);

            // The startup requests are scheduled only inside the listener check, so without a
            // listener a connection triggers no date-time request or sleep-log enable.
            if (connectionStatus == BLEConnectionState.BLE_CONNECTED) {
                // Posting to the main looper spaces the two commands, with the date-time request
                // at 2 s and the sleep-log enable at 4 s, both counted from this callback.
                Handler handlerStartup = new Handler(context.getMainLooper());

                handlerStartup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestDateTime();
                    }
                }, 2000);

                handlerStartup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestSleepLog(true);
                    }
                }, 4000);
            }
        }
    }

    @Override
    public void sleepDataFromCloud(SleepData sleepData) {
        if (sts300Listener != null)
            sts300Listener.sleepDataFromCloud(sleepData);
    }


    @Override
    public void dataReceived(byte[] data) {
        // Raw bytes go to the app listener before they are buffered and parsed.
        if (sts300Listener != null)
            sts300Listener.dataReceived(data);

        receivedData += ParseUtil.byteArrayToHex(data);

        // Drains every complete frame now in the buffer; a partial frame makes extractReceivedData
        // return null and stays buffered until the next notification appends more.
        do {
            String cmdData = extractReceivedData();
            if (cmdData == null) {
                break;
            }
            dataParser.parseData(cmdData);
        } while (true);
    }

    @Override
    public void dataSent(String data) {
        if (sts300Listener != null)
            sts300Listener.dataSent(data);
    }

    /**
     * Extract data if its possible
     *
     * @return Hexa data if a complete data can be extracted, null otherwise
     */
    private String extractReceivedData() {
        // Fewer than two characters means not even the header byte has arrived.
        if (receivedData.length() < 2) {
            return null;
        }

        int cutTodPosition = -1;
        int dataLength = 0;

        dataLength = receivedData.length();

        // The first byte decides the frame length; all lengths below are in hex characters.
        String commandHeader = receivedData.substring(0, 2);

        if (commandHeader.equalsIgnoreCase("01")) {
            // Fixed five-byte frame of 10 characters.
            cutTodPosition = 10;
        } else if (commandHeader.equalsIgnoreCase("02")) {
            // The length byte sits at characters 12–14, so those characters must have arrived
            // before the size can be known.
            if (dataLength < 14) {
                return null;
            }
            // Byte 7 (characters 12–14) holds a payload length L, and the frame is L + 8 bytes,
            // plus one more when byte 2 is non-zero. Example: L = 0x10 and byte 2 = 0x01 give (16
            // + 8) * 2 + 2 = 50 characters.
            int logDataSpecificSize = Integer.parseInt(receivedData.substring(12, 14), 16) + 7 + 1;
            logDataSpecificSize = logDataSpecificSize * 2;
            if (Integer.parseInt(receivedData.substring(2, 4), 16) > 0) {
                logDataSpecificSize = logDataSpecificSize + 2;
            }
            cutTodPosition = logDataSpecificSize;
        } else if (commandHeader.equalsIgnoreCase("03")) {
            if (dataLength < 6) {
                return null;
            }
            // Byte 3 holds a length L, and the frame is L + 4 bytes. Example: L = 5 gives (5 + 4)
            // * 2 = 18 characters.
            int logDataSpecificSize = Integer.parseInt(receivedData.substring(4, 6), 16) + 3 + 1;
            logDataSpecificSize = logDataSpecificSize * 2;
            cutTodPosition = logDataSpecificSize;
        } else if (commandHeader.equalsIgnoreCase("04")) {
            // Fixed four-byte frame of 8 characters.
            cutTodPosition = 8;
        } else {
            // Skip up to the next FF marker, then past the run of FF bytes
            int i=0;
            while (i + 2 <= dataLength && !receivedData.substring(i,i+2).equalsIgnoreCase("FF")){
                i += 2;
            }
            while (i + 2 <= dataLength && receivedData.substring(i,i+2).equalsIgnoreCase("FF")){
                i += 2;
            }
            // For an unknown header, i always advances by at least one byte, so the buffer shrinks
            // and the loop in dataReceived ends. The skipped bytes are returned as a chunk for
            // dataParser. Example: "AB12FFFF03" cuts at 8, returning "AB12FFFF" and leaving "03";
            // with no FF at all, every whole byte in the buffer is cut.
            cutTodPosition = i;
        }

        String cmdDataExtracted = null;
        // When the computed frame is longer than what has arrived, nothing is removed, so the
        // partial frame waits for more data.
        if (cutTodPosition != -1 && receivedData.length() >= cutTodPosition) {
            cmdDataExtracted = receivedData.substring(0, cutTodPosition);
            receivedData = receivedData.substring(cutTodPosition);
        }

        return cmdDataExtracted;
    }

    @Override
    public void sleepLogUploaded(boolean success) {
        // Passes the cloud upload result on to the mat as a sleep-log acknowledgement.
        requestSleepLogAck(success);
    }

    @Override
    public void sleepLogRawData(int year, int month, int date, int fromHour, int minuteSession, int day, final String rawData) {
        // Without a stored account, the raw log is not uploaded.
        if (getAccount().length() != 0) {
            cloud.uploadSleepLogData(getAccount(), year, month, date, fromHour, minuteSession, day, rawData);
        }
    }

    // DATA PARSER CALLBACK

    @Override
    public void matInfoMatVersion(String version) {
        if (sts300Listener != null)
            sts300Listener.matInfoMatVersion(version);
    }

    @Override
    public void matInfoDateTime(long dateTime) {
        // The mat time is compared in seconds since the epoch, so the millisecond clock is divided
        // by 1000.
        long diff = Math.abs(new Date().getTime() / 1000 - dateTime);

        Log.e("TDIFF","TIME DIFF : " + diff);
        // A drift of more than one day (86400 s) queues a time sync. For example, a mat two days
        // off gives 172800 and triggers it, while one hour off (3600) does not.
        if (diff > 60*60*24) {
            requestTimeSync();
        }
        if (sts300Listener != null)
            sts300Listener.matInfoDateTime(dateTime);
    }

    @Override
    public void matInfoModel(String model) {
        if (sts300Listener != null)
            sts300Listener.matInfoModel(model);
    }

    @Override
    public void matRequestFactoryResetAck(boolean success) {
        if (sts300Listener != null)
            sts300Listener.matRequestFactoryResetAck(success);
    }

    @Override
    public void matRequestSetSensitivityAck(boolean success) {
        if (sts300Listener != null)
            sts300Listener.matRequestSetSensitivityAck(success);
    }

    @Override
    public void matRequestSetAbnormalBreathThresholdAck(boolean success) {
        if (sts300Listener != null)
            sts300Listener.matRequestSetAbnormalBreathThresholdAck(success);
    }

    @Override
    public void matRequestSetAbnormalBreathRecoveryAck(boolean success) {
        if (sts300Listener != null)
            sts300Listener.matRequestSetAbnormalBreathRecoveryAck(success);
    }

    @Override
    public void matRequestSetAwakeThresholdAck(boolean success) {
        if (sts300Listener != null)
            sts300Listener.matRequestSetAwakeThresholdAck(success);
    }

    @Override
    public void matInfoResponseInvalid() {

    }

    @Override
    public void matRequestSleepLogAck(boolean success) {

    }

    @Override
    public void sleepDataFromMat(ArrayList<SleepLogMinute> sleepLogMinutes) {
        if (sts300Listener != null)
            sts300Listener.sleepDataFromMat(sleepLogMinutes);
    }

    @Override
    public void sleepDataFromMatRAW(String data) {
        if (sts300Listener != null)
            sts300Listener.sleepDataFromMatRAW(data);
    }

    /** @noinspection unused*/
    public void setBabyBirthdate(int year, int month, int date) {
    }

    private void requestSleepLog(boolean success) {
        // Each request helper only queues a command built by CommandCreator; when that command is
        // written is up to bleConnection's queue.
        bleConnection.commandQueue.addCommand(CommandCreator.createRequestEnableSleepLog(success));
    }

    private void requestSleepLogAck(boolean success) {
        bleConnection.commandQueue.addCommand(CommandCreator.createRequestSleepLogAck(success));
    }

    private void requestStatusAck(boolean success) {
        bleConnection.commandQueue.addCommand(CommandCreator.createRequestStatusAck(success));
    }

    private void requestTimeSync() {
        bleConnection.commandQueue.addCommand(CommandCreator.createRequestTimeSync());
    }

    /** @noinspection unused*/
    public void requestMatVersion() {
        bleConnection.commandQueue.addCommand(CommandCreator.createRequestInfoMCUVersion());
    }

    /**
     * Besides app calls, this runs automatically 2 s after a connection, from matConnectionStatus.
     */
    public void requestDateTime() {
        bleConnection.commandQueue.addCommand(CommandCreator.createRequestInfoDateTime());
    }

    /** @noinspection unused*/
    public void requestModel() {
        bleConnection.commandQueue.addCommand(CommandCreator.createRequestInfoModel());
    }

    /** @noinspection unused*/
    public void requestBluetoothNameUpdate(String newName) {
        bleConnection.commandQueue.addCommand(CommandCreator.createRequestBluetoothNameChange(newName));
    }

    /** @noinspection unused*/
    public void requestFactoryReset() {
        bleConnection.commandQueue.addCommand(CommandCreator.createRequestFactoryReset());
    }

    /** @noinspection unused*/
    public void requestSetSensitivity(int sensitivity) {
        bleConnection.commandQueue.addCommand(CommandCreator.createRequestSetSensitivity(sensitivity));
    }

    /** @noinspection unused*/
    public void requestSetAdbormalBreathThreshold(int apnea, int lengthSec) {
        bleConnection.commandQueue.addCommand(CommandCreator.createRequestSetAdbormalBreathThreshold(apnea, lengthSec));
    }

    /** @noinspection unused*/
    public void requestSetAdbormalBreathRecovery(int fixed, int randomShake, int vibratorDuration) {
        bleConnection.commandQueue.addCommand(CommandCreator.createRequestSetAdbormalBreathRecovery(fixed, randomShake, vibratorDuration));
    }

    /** @noinspection unused*/
    public void requestSetAwakeThreshold(int awakeThresshold) {
        bleConnection.commandQueue.addCommand(CommandCreator.createRequestSetAwakeThreshold(awakeThresshold));
    }

    /** @noinspection unused*/
    public String getSDKVersion(){
        return SDK_VERSION;
    }
}
