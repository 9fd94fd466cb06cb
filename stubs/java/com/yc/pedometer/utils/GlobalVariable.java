package com.yc.pedometer.utils;

/**
 * Stand-in for the YC/UTE bracelet SDK (a vendor jar no registry serves): the SDK's constants the
 * app uses — the broadcast actions for the bracelet's firmware version (extra "get_ble_version")
 * and battery level (extra "get_ble_battery"), the SDK's settings file name and the
 * message-reminder type for WeChat.
 */
public class GlobalVariable {

    public static final String READ_BLE_VERSION_ACTION = "com.yc.pedometer.READ_BLE_VERSION_ACTION";
    public static final String READ_BATTERY_ACTION = "com.yc.pedometer.READ_BATTERY_ACTION";
    public static final String SettingSP = "SettingSP";
    public static final int WeChatType = 2;
}
