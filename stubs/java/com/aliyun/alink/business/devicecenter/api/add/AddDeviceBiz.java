package com.aliyun.alink.business.devicecenter.api.add;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Aliyun IoT device-center SDK (a cloud service SDK no registry serves): adds a
 * Wi-Fi device by sending it the network's name and password. The radio broadcast is not
 * rebuilt: the devices waiting in pairing mode are the ones put there with putInPairingMode
 * (tests do this through a stand-in device). startAddDevice checks the device set (a product key
 * is needed: onPreCheck), then asks for the Wi-Fi (onProvisionPrepare(1)); toggleProvision sends
 * it (onProvisioning): a waiting device of the product that accepts the network joins it and
 * registers (onProvisionStatus twice, then onProvisionedResult(true) with its name and it leaves
 * pairing mode); otherwise the add fails when the timeout (seconds) runs out. Progress arrives
 * on the main thread.
 */
public class AddDeviceBiz {

    /** A device in pairing mode: its product and name, and whether a network's password is right. */
    public interface PairingDevice {
        String getProductKey();

        String getDeviceName();

        boolean acceptsWifi(String ssid, String password);
    }

    public static final int PROVISION_PREPARE_TYPE_WIFI = 1;

    private static final List<PairingDevice> sPairing = new ArrayList<>();
    private static final AddDeviceBiz INSTANCE = new AddDeviceBiz();

    private final Handler main = new Handler(Looper.getMainLooper());
    private DeviceInfo device;
    private String provisionMode;
    private IAddDeviceListener listener;

    public static AddDeviceBiz getInstance() {
        return INSTANCE;
    }

    public static synchronized void putInPairingMode(PairingDevice device) {
        sPairing.add(device);
    }

    public void setDevice(DeviceInfo info) {
        device = info;
    }

    public void setAliProvisionMode(String mode) {
        provisionMode = mode;
    }

    public void startAddDevice(Context context, final IAddDeviceListener addListener) {
        listener = addListener;
        final DeviceInfo info = device;
        main.post(new Runnable() {
            @Override
            public void run() {
                boolean ok = info != null && info.productKey != null && !info.productKey.isEmpty();
                addListener.onPreCheck(ok, ok ? null : new DCErrorCode("PRECHECK_FAILED", "no product key"));
                if (ok) {
                    addListener.onProvisionPrepare(PROVISION_PREPARE_TYPE_WIFI);
                }
            }
        });
    }

    public void toggleProvision(final String ssid, final String password, final int timeoutSeconds) {
        final IAddDeviceListener addListener = listener;
        final DeviceInfo info = device;
        main.post(new Runnable() {
            @Override
            public void run() {
                addListener.onProvisioning();
                PairingDevice joined = null;
                synchronized (AddDeviceBiz.class) {
                    for (PairingDevice d : sPairing) {
                        if (info != null && d.getProductKey().equals(info.productKey) && d.acceptsWifi(ssid, password)) {
                            joined = d;
                            break;
                        }
                    }
                    sPairing.remove(joined);
                }
                if (joined == null) {
                    main.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addListener.onProvisionedResult(false, null, new DCErrorCode("PROVISION_TIMEOUT", "no device joined"));
                        }
                    }, timeoutSeconds * 1000L);
                    return;
                }
                addListener.onProvisionStatus(ProvisionStatus.DEVICE_JOINED_WIFI);
                addListener.onProvisionStatus(ProvisionStatus.DEVICE_BOUND_TO_CLOUD);
                DeviceInfo added = new DeviceInfo();
                added.productKey = joined.getProductKey();
                added.deviceName = joined.getDeviceName();
                added.linkType = info.linkType;
                addListener.onProvisionedResult(true, added, null);
            }
        });
    }
}
