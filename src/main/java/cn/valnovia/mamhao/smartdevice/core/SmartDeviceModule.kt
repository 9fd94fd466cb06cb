/*
 * Lists the fixed set of supported devices as SmartDevice templates, one per model, which
 * SmartDeviceFinder copies when a scanned name matches. The first argument is the model name that
 * is matched case-insensitively as a substring of the advertised BLE name. The display name comes
 * from the type's nickName. Entries set service, write and read ids from DeviceConstants where
 * given; the first, second and sixth entries set none of them, and the third sets only readId, so
 * SmartDevice defaults apply to the rest.
 */
package cn.valnovia.mamhao.smartdevice.core

import java.util.ArrayList

/**
 * BLOODPRESSURE and WEIGHT_SCALER each have two models here, so one type can match several
 * advertised names.
 */
object SmartDeviceModule {
	/**
	 * List order is the catalogue's iteration order, which decides the winning template when a
	 * name contains more than one model name.
	 */
	val devices: ArrayList<SmartDevice> = arrayListOf(
				SmartDevice("JKFR",
						SmartDeviceType.TEMPERTURE.nickName,
						SmartDeviceType.TEMPERTURE),
				SmartDevice("JKBGM",
						SmartDeviceType.BLOODGLUCOSE.nickName,
						SmartDeviceType.BLOODGLUCOSE),
				SmartDevice("SZLSD SPPLE Module",
						SmartDeviceType.BLOODPRESSURE.nickName,
						SmartDeviceType.BLOODPRESSURE,
						readId = DeviceConstants.SZLSD_SPHY_READ_ID),
				SmartDevice("LD",
						SmartDeviceType.BLOODPRESSURE.nickName,
						SmartDeviceType.BLOODPRESSURE,
						serviceId = DeviceConstants.LD_SPHY_SERVICE_ID,writeId = DeviceConstants.LD_SPHY_WEITE_ID,readId = DeviceConstants.LD_SPHY_READ_ID),

				SmartDevice("MD1000AF4",
						SmartDeviceType.BABYHEART.nickName,
						SmartDeviceType.BABYHEART,
						serviceId = DeviceConstants.BABY_VOICE_SERVICE_ID,writeId = DeviceConstants.BABY_VOICE_WEITE_ID,readId = DeviceConstants.BABY_VOICE_READ_ID),
				SmartDevice("TLW08",
						SmartDeviceType.WRIST.nickName,
						SmartDeviceType.WRIST),
				SmartDevice("Chipsea-BLE",
						SmartDeviceType.WEIGHT_SCALER.nickName,
						SmartDeviceType.WEIGHT_SCALER,serviceId = DeviceConstants.WHITE_WEIGHT_SERVICE_ID,writeId = DeviceConstants.WHITE_WEIGHT_WEITE_ID,readId = DeviceConstants.WHITE_WEIGHT_READ_ID),
				SmartDevice("BCM7602G01",SmartDeviceType.WEIGHT_SCALER.nickName,
						SmartDeviceType.WEIGHT_SCALER,serviceId = DeviceConstants.WEIGHT_SERVICE_ID,writeId = DeviceConstants.WEIGHT_WEITE_ID,readId = DeviceConstants.WEIGHT_READ_ID),
				SmartDevice("MEDXING-SpO2",
						SmartDeviceType.OXYGEN.nickName,
						SmartDeviceType.OXYGEN,serviceId = DeviceConstants.OXYGEN_SERVICE_ID,writeId = DeviceConstants.OXYGEN_WEITE_ID,readId = DeviceConstants.OXYGEN_READ_ID),
				SmartDevice("SafeToSleep",
						SmartDeviceType.SLEEPMATS.nickName,
						SmartDeviceType.SLEEPMATS,serviceId = DeviceConstants.OXYGEN_SERVICE_ID,writeId = DeviceConstants.OXYGEN_WEITE_ID,readId = DeviceConstants.OXYGEN_READ_ID),
				SmartDevice("PlayControlDemo",
						SmartDeviceType.AIRCLEANER.nickName,
						SmartDeviceType.AIRCLEANER,serviceId = DeviceConstants.AIR_SERVICE_ID,writeId = DeviceConstants.AIR_WEITE_ID,readId = DeviceConstants.AIR_READ_ID)



		)


}
