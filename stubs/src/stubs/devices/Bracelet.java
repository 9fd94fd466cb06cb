/*
 * Stand-in for the TLW08 bracelet (a device, not rebuilt). Its radio protocol lives inside the
 * vendor SDK, so it reaches the app through the SDK's stand-in (stubs/java/com/yc/pedometer):
 * in reach, it can be connected and holds the step and sleep records a sync copies; it keeps the
 * commands the phone sends it. Classic discovery finds it through Robolectric's Bluetooth shadows.
 */
package stubs.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepInfo;
import com.yc.pedometer.sdk.BLEServiceOperate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Bracelet implements BLEServiceOperate.NearbyBracelet {
    public final String address;
    public final String name;
    /** Step and sleep records by day ("yyyyMMdd"). */
    public final Map<String, StepInfo> steps = new LinkedHashMap<>();
    public final Map<String, SleepTimeInfo> sleeps = new LinkedHashMap<>();
    /** Every command the phone sent, as the SDK stand-in words them. */
    public final List<String> received = new ArrayList<>();

    public Bracelet(String address, String name) {
        this.address = address;
        this.name = name;
    }

    /** The device the phone sees. */
    public BluetoothDevice device() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** Comes in reach: the SDK can connect to it. */
    public Bracelet inReach() {
        BLEServiceOperate.putInReach(this);
        return this;
    }

    /** Goes out of reach; a link to it drops. */
    public void leave() {
        BLEServiceOperate.takeOutOfReach(address);
    }

    /** Answers a running classic discovery (ACTION_FOUND). */
    public void discovered(Context context) {
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device()));
    }

    @Override public String getAddress() {
        return address;
    }

    @Override public Map<String, StepInfo> getStepRecords() {
        return steps;
    }

    @Override public Map<String, SleepTimeInfo> getSleepRecords() {
        return sleeps;
    }

    @Override public void receive(String command) {
        received.add(command);
    }
}
