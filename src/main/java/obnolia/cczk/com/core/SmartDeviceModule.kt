/*
 * A singleton that holds the fixed list of known device models as SmartDevice entries. Each entry
 * is built from a model string, the nickName label of its SmartDeviceType, that type, and, for
 * seven of the eleven entries, identifiers from DeviceConstants.
 */
package obnolia.cczk.com.core

object SmartDeviceModule {

    /**
     * This is a public mutable ArrayList, so code elsewhere can add or remove entries at runtime;
     * it starts in the order listed below.
     */
    val devices: ArrayList<SmartDevice>

    init {
        // The list is built once, when the object is first initialised. BLOODPRESSURE and
        // WEIGHT_SCALER each have two entries, so a search by type can match more than one device.
        // Entries that pass only three arguments rely on the defaults of SmartDevice's remaining
        // parameters, and the SZLSD entry sets only readUuid by name.
        devices = arrayListOf(
                SmartDevice("JKFR", SmartDeviceType.TEMPERTURE.nickName, SmartDeviceType.TEMPERTURE),
                SmartDevice("JKBGM", SmartDeviceType.BLOODGLUCOSE.nickName, SmartDeviceType.BLOODGLUCOSE),
                SmartDevice("SZLSD SPPLE Module", SmartDeviceType.BLOODPRESSURE.nickName, SmartDeviceType.BLOODPRESSURE, readUuid = DeviceConstants.SZLSD_SPHY_READ_ID),
                SmartDevice("LD", SmartDeviceType.BLOODPRESSURE.nickName, SmartDeviceType.BLOODPRESSURE, DeviceConstants.LD_SPHY_SERVICE_ID, DeviceConstants.LD_SPHY_WEITE_ID, DeviceConstants.LD_SPHY_READ_ID),
                SmartDevice("MD1000AF4", SmartDeviceType.BABYHEART.nickName, SmartDeviceType.BABYHEART, DeviceConstants.BABY_VOICE_SERVICE_ID, DeviceConstants.BABY_VOICE_WEITE_ID, DeviceConstants.BABY_VOICE_READ_ID),
                SmartDevice("TLW08", SmartDeviceType.WRIST.nickName, SmartDeviceType.WRIST),
                SmartDevice("Chipsea-BLE", SmartDeviceType.WEIGHT_SCALER.nickName, SmartDeviceType.WEIGHT_SCALER, DeviceConstants.WHITE_WEIGHT_SERVICE_ID, DeviceConstants.WHITE_WEIGHT_WEITE_ID, DeviceConstants.WHITE_WEIGHT_READ_ID),
                SmartDevice("BCM7602G01", SmartDeviceType.WEIGHT_SCALER.nickName, SmartDeviceType.WEIGHT_SCALER, DeviceConstants.WEIGHT_SERVICE_ID, DeviceConstants.WEIGHT_WEITE_ID, DeviceConstants.WEIGHT_READ_ID),
                SmartDevice("MEDXING-SpO2", SmartDeviceType.OXYGEN.nickName, SmartDeviceType.OXYGEN, DeviceConstants.OXYGEN_SERVICE_ID, DeviceConstants.OXYGEN_WEITE_ID, DeviceConstants.OXYGEN_READ_ID),
                SmartDevice("SafeToSleep", SmartDeviceType.SLEEPMATS.nickName, SmartDeviceType.SLEEPMATS, DeviceConstants.OXYGEN_SERVICE_ID, DeviceConstants.OXYGEN_WEITE_ID, DeviceConstants.OXYGEN_READ_ID),
                SmartDevice("PlayControlDemo", SmartDeviceType.AIRCLEANER.nickName, SmartDeviceType.AIRCLEANER, DeviceConstants.AIR_SERVICE_ID, DeviceConstants.AIR_WEITE_ID, DeviceConstants.AIR_READ_ID)
        )
    }
}
