/*
 * Stand-in for a Wi-Fi device of the Aliyun IoT platform (a device, not rebuilt), reached through
 * the device-center SDK's stand-in (stubs/java/com/aliyun/alink): in pairing mode it waits for the
 * phone's broadcast of a network's name and password and joins when they are those of the Wi-Fi
 * in its reach; it then registers with the cloud under its product key and name.
 */
package stubs.devices;

import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;

public class WifiIotDevice implements AddDeviceBiz.PairingDevice {
    public final String productKey;
    public final String deviceName;
    /** The Wi-Fi in its reach. */
    public final String ssid;
    public final String password;

    public WifiIotDevice(String productKey, String deviceName, String ssid, String password) {
        this.productKey = productKey;
        this.deviceName = deviceName;
        this.ssid = ssid;
        this.password = password;
    }

    /** The pairing button pressed: it waits for the phone's broadcast. */
    public WifiIotDevice pairingMode() {
        AddDeviceBiz.putInPairingMode(this);
        return this;
    }

    @Override public String getProductKey() {
        return productKey;
    }

    @Override public String getDeviceName() {
        return deviceName;
    }

    @Override public boolean acceptsWifi(String ssid, String password) {
        return this.ssid.equals(ssid) && this.password.equals(password);
    }
}
