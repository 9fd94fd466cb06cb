/*
 * Holds fixed Bluetooth Low Energy GATT UUIDs, grouped by device family, that other code reads
 * through the companion object to find a service and its write and read characteristics. Many use
 * the standard Bluetooth base UUID: short ID fff0 becomes 0000fff0-0000-1000-8000-00805f9b34fb.
 * Several families share values, so a UUID alone does not identify the device.
 */
package cn.valnovia.mamhao.smartdevice.core

import java.util.UUID

class DeviceConstants {

    companion object {
        val SERVICE_ID: UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
        val WRITE_UUID: UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb")
        /**
         * Same UUID as WRITE_UUID, so reads and writes both use characteristic fff2.
         */
        val READ_UUID: UUID = WRITE_UUID
        /**
         * 0x2902 is the standard Client Characteristic Configuration descriptor, which a client
         * writes to turn on notifications.
         */
        val CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        //血压仪、睡眠仪UU_服务ID
        val SZLSD_SPHY_READ_ID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")
        /**
         * These IDs do not use the Bluetooth base UUID and differ only in their first byte: 01, 02
         * and 05.
         */
        val LD_SPHY_SERVICE_ID = UUID.fromString("01000000-0000-0000-0000-000000000080")
        val LD_SPHY_WEITE_ID = UUID.fromString("02000000-0000-0000-0000-000000000080")
        val LD_SPHY_READ_ID = UUID.fromString("05000000-0000-0000-0000-000000000080")

        //婴儿宝
        val BABY_VOICE_SERVICE_ID = UUID.fromString("00005500-D102-11E1-9B23-00025B00A5A5")
        /**
         * Service 5500, write 5502 and read 5501 share one custom base.
         */
        val BABY_VOICE_WEITE_ID = UUID.fromString("00005502-D102-11E1-9B23-00025B00A5A5")
        val BABY_VOICE_READ_ID = UUID.fromString("00005501-D102-11E1-9B23-00025B00A5A5")

        //体脂秤
        val WHITE_WEIGHT_WEITE_ID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")
        /**
         * Read and write are both fff1 under service fff0, the same values as the WEIGHT_* IDs
         * below.
         */
        val WHITE_WEIGHT_READ_ID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")
        val WHITE_WEIGHT_SERVICE_ID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")

        val WEIGHT_WEITE_ID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")
        val WEIGHT_READ_ID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")
        val WEIGHT_SERVICE_ID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")

        //血氧
        val OXYGEN_SERVICE_ID = UUID.fromString("0000FFB0-0000-1000-8000-00805f9b34fb")
        val OXYGEN_READ_ID = UUID.fromString("0000FFB2-0000-1000-8000-00805f9b34fb")
        /**
         * Read and write are both FFB2.
         */
        val OXYGEN_WEITE_ID = UUID.fromString("0000FFB2-0000-1000-8000-00805f9b34fb")

        //宁心理疗床垫
        val SLEEPMATS_SERVICE_ID = UUID.fromString("45531234-6565-7370-6f54-676e6f6c7553")
        /**
         * Custom base: service ends 1234, write 1235, read 1236.
         */
        val SLEEPMATS_READ_ID = UUID.fromString("45531236-6565-7370-6f54-676e6f6c7553")
        val SLEEPMATS_WEITE_ID = UUID.fromString("45531235-6565-7370-6f54-676e6f6c7553")

        //空气检测仪
        val AIR_SERVICE_ID = UUID.fromString("0000a032-0000-1000-8000-00805f9b34fb")

        val AIR_READ_ID = UUID.fromString("0000a040-0000-1000-8000-00805f9b34fb")

        /**
         * Read and write are both a040 under service a032.
         */
        val AIR_WEITE_ID = UUID.fromString("0000a040-0000-1000-8000-00805f9b34fb")
    }

}
