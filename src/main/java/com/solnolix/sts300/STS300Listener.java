package com.solnolix.sts300;

import com.solnolix.sts300.cloud.SleepData;
import com.solnolix.sts300.mat.connection.BLEConnectionState;
import com.solnolix.sts300.mat.dataObject.BabyStatus;
import com.solnolix.sts300.mat.dataObject.MatStatus;
import com.solnolix.sts300.mat.dataObject.SleepLogMinute;

import java.util.ArrayList;

/**
 * Callbacks from STS300. They reach this listener only after setListener, and events arriving
 * earlier are dropped. The heart-rate value 127 arrives as -1, and babyStatusBroadcast fires only
 * for the bound mat.
 */
public interface STS300Listener {

    /**
     * Receive when Baby status is updated
     * @param matStatus
     * @param babyStatus
     * @param babyHeartRate
     */
    public void babyStatus(MatStatus matStatus, BabyStatus babyStatus, int babyHeartRate);
    /**
     * Receive when Baby status is updated via broadcast
     * @param devName
     * @param devAddress
     * @param matStatus
     * @param babyStatus
     * @param babyHeartRate
     */
    public void babyStatusBroadcast(final String devName, final String devAddress, MatStatus matStatus, BabyStatus babyStatus, int babyHeartRate);

    /**
     * Receive when an error occur
     * @param code
     * @param message
     */
    public void errorMessage(final int code, final String message);

    /**
     * Receive when new STS300 device is found
     * @param name device name
     * @param address device address
     */
    public void matFound(final String name, final String address);

    /**
     * Receive connection status
     * @param connectionStatus
     * @param address
     */
    public void matConnectionStatus(BLEConnectionState connectionStatus, String address);

    /**
     * Receive sleep data download from cloud
     * @param sleepData
     */
    public void sleepDataFromCloud(SleepData sleepData);

    /**
     * Receive data received from STS300
     * @param data
     */
    public void dataReceived(byte[] data);

    /**
     * Receive data sent to STS300
     * @param data
     */
    public void dataSent(String data);

    public void matInfoMatVersion(String version);
    /**
     * The date is in seconds since the epoch. It is delivered after any time-sync request has been
     * queued.
     */
    public void matInfoDateTime(long date);
    public void matInfoModel(String model);

    public void matRequestFactoryResetAck(boolean success);
    public void matRequestSetSensitivityAck(boolean success);
    public void matRequestSetAbnormalBreathThresholdAck(boolean success);
    public void matRequestSetAbnormalBreathRecoveryAck(boolean success);
    public void matRequestSetAwakeThresholdAck(boolean success);

    /**
     * dataReceived, in contrast, gets raw bytes before framing, which may hold partial frames.
     */
    public void sleepDataFromMat(ArrayList<SleepLogMinute> sleepLogs);
    public void sleepDataFromMatRAW(String data);
}
