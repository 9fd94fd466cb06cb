/*
 * Decodes hex-character strings received from the mat and pushes the results to two listeners.
 * parseData reads the opcode at the current position, checks that enough characters remain,
 * extracts that frame's fields and dispatches them, then jumps to the next frame. Unknown bytes
 * are skipped up to the next CMD_END. Sleep-log payloads go both through uploadSleepLogData as raw
 * text and through getSleepLogMinutes as per-minute objects. setListener must be called first,
 * because each dispatch is skipped while its listener is null.
 */
package com.solnolix.sts300.mat.command;

import android.util.Log;

import com.solnolix.sts300.InternalListener;
import com.solnolix.sts300.STS300Listener;
import com.solnolix.sts300.mat.dataObject.BabyStatus;
import com.solnolix.sts300.mat.dataObject.MatStatus;
import com.solnolix.sts300.mat.dataObject.SleepLogMinute;
import com.solnolix.sts300.util.FileUtil;
import com.solnolix.sts300.util.ParseUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DataParser {
	public static final String TAG = "DataParser";
	
	public static volatile DataParser dataParser;
	
	STS300Listener sts300Listener;
	InternalListener internalListener;
	
	//var for sleeplog data
	private int lengthLogData;
	private int indexLogData;
	private String bufferLogData = "";
	
	/**
	 * Creates the instance lazily on the first call and returns the same one after that. The
	 * public constructor still allows separate instances, each with its own listeners.
	 */
	public static DataParser getInstance(){
		if (dataParser == null) {
			dataParser = new DataParser();
		}
		return dataParser;
	}
	
	public DataParser() {
		
	}
	
	public void parseData(String data) {
		int dataLength = data.length();
		FileUtil.WriteToFile("READ: "+data);
		int index = 0;
		// position from which an unknown frame is skipped up to its end marker
		int scanIndex = 0;
		
		// The loop stops once fewer than two characters remain, so an odd trailing character is
		// ignored.
		while(index + 2 <= dataLength) {
			String cmd = data.substring(index,index+2);
			if(cmd.equalsIgnoreCase(CommandDefinition.CMD_M2P_BABY_STATUS)) {
				MatStatus matStatus;
				BabyStatus babyStatus;
				int babyMovement;
				
				// opcode, baby status, mat status, movement, end marker
				scanIndex = index+10;
				// When the frame is truncated, index still jumps to scanIndex, which is past the
				// end, so the loop ends without a dispatch.
				if(data.length() >= scanIndex) {
					String babyStatusData = data.substring(index+2, index+4);
					String matStatusData = data.substring(index+4, index+6);
					
					matStatus = getMatStatus(matStatusData);
					
					if(sts300Listener != null) {
						// Baby status and movement are decoded only when a listener is set.
						// Movement is the raw byte value, so "1E" gives 30.
						babyStatus = getBabyStatus((babyStatusData), matStatus);
						String movementStatusData = data.substring(index+6, index+8);
						babyMovement  =  Integer.parseInt(movementStatusData,16);
						sts300Listener.babyStatus(matStatus, babyStatus, babyMovement);
					}
				}
				index = scanIndex;
				continue;
			}
			if(cmd.equalsIgnoreCase(CommandDefinition.CMD_M2P_SLEEP_LOG)) {
				int discardCount;
				String discardCountHex;
				long lastTimestampMillis;
				String lastTimestampHex;
				
				int valueLength;
				String valueLengthHex;
				String sleepData;
				
				FileUtil.WriteToFile("sleeplog received 01 : " + data.length());
				// Fourteen characters cover the opcode, discard count, four-byte timestamp and a
				// one-byte length. If they are missing, index moves one byte on and matching
				// resumes there.
				if(data.length() < index + 14) {
					index += 2;
					continue;
				}
				FileUtil.WriteToFile("sleeplog received 02");
				discardCountHex = data.substring(index+2,index+4);
				discardCount  =  Integer.parseInt(discardCountHex,16);
				lastTimestampHex = data.substring(index+4,index+12);
				// The timestamp goes through endianConvert, is parsed as hex seconds and is
				// multiplied by 1000 to give milliseconds for Date.
				lastTimestampMillis = ParseUtil.hexToLong(ParseUtil.endianConvert(lastTimestampHex))*1000;
				
				// the value length field is two bytes long when the discard count is non-zero
				int sleepDataStart;
				if(discardCount>0) {
					sleepDataStart = index+16;
				} else {
					sleepDataStart = index+14;
				}
				if(data.length() < sleepDataStart) {
					index += 2;
					continue;
				}
				FileUtil.WriteToFile("sleeplog received 03");
				valueLengthHex = data.substring(index+12, sleepDataStart);
				valueLengthHex = ParseUtil.endianConvert(valueLengthHex);
				valueLength = Integer.parseInt(valueLengthHex,16);
				// The advance is the payload plus eight bytes of framing. With a one-byte length
				// field and valueLength 20 the frame spans 28 bytes, so index moves 56 characters
				// and lands just past CMD_END.
				index += (valueLength+8)*2;
				Log.e("DATA", "length_hex: "+valueLengthHex);
				Log.e("DATA", "LENGTH: "+valueLength+", "+data.length()+">="+index+" "+(data.length()>=index?true:false));
				FileUtil.WriteToFile("sleeplog received 04 "+data.length()+">="+index);
				// If the payload is incomplete, index already lies past the end of the data, so
				// nothing is dispatched and the outer loop stops.
				if(data.length() >= index) {
					FileUtil.WriteToFile("sleeplog received 05");
					sleepData = data.substring(sleepDataStart, valueLength*2+sleepDataStart);
					FileUtil.WriteToFile("sleeplog received 06");
					// The discard count doubles as the record format passed to getSleepLogMinutes.
					// The listener gets the parsed minutes first and then the whole received
					// string, not only this frame.
					uploadSleepLogData(sleepData, discardCount, lastTimestampMillis);
					FileUtil.WriteToFile("sleeplog received 07");
					// get data sleeplog from string to array sleeplogminute
					ArrayList<SleepLogMinute> slData = getSleepLogMinutes(sleepData, discardCount, lastTimestampMillis);
					if(sts300Listener != null) {
						FileUtil.WriteToFile("sleeplog received 08");
						sts300Listener.sleepDataFromMat(slData);
					}
					if(sts300Listener != null){
						FileUtil.WriteToFile("sleeplog received 09");
						sts300Listener.sleepDataFromMatRAW(data);
					}

					FileUtil.WriteToFile("sleeplog received 10");
				}
				
				scanIndex = index;
				continue;
			}
			if(cmd.equalsIgnoreCase(CommandDefinition.CMD_M2P_INFO)) {
				String infoCmd;
				String infoLength;
				int infoDataLength;
				String infoData;
				if(data.length() < index + 6) {
					index += 2;
					continue;
				}
				
				infoCmd = data.substring(index+2,index+4);
				infoLength = data.substring(index+4,index+6);
				// Info frames are the opcode, subcode, length byte, payload and CMD_END, which
				// gives the extra 4 bytes; a 5-byte payload moves index by 18 characters.
				infoDataLength  =  Integer.parseInt(infoLength,16);
				int infoStart = index+6;
				index += (infoDataLength+4)*2;
				if(data.length() >= index) {
					// Invalid replies go to internalListener and the other subcodes go to
					// sts300Listener. An unrecognised subcode is consumed without a callback.
					if(infoCmd.equalsIgnoreCase(CommandDefinition.CMD_M2P_INFO_INVALID)) {
						if(internalListener != null) {
							internalListener.matInfoResponseInvalid();
						}
					} else if(infoCmd.equalsIgnoreCase(CommandDefinition.CMD_M2P_INFO_MCU)) {
						if(sts300Listener != null) {
							infoData = data.substring(infoStart,infoDataLength*2+infoStart);
							sts300Listener.matInfoMatVersion(infoData);
						}
					} else if(infoCmd.equalsIgnoreCase(CommandDefinition.CMD_M2P_INFO_DATE_TIME)) {
						if(sts300Listener != null){
							infoData = data.substring(infoStart,infoDataLength*2+infoStart);
							// The whole date-time payload is parsed as one hex number, and
							// Long.parseLong throws NumberFormatException for values outside the
							// signed long range.
							infoData = ParseUtil.endianConvert(infoData);
							sts300Listener.matInfoDateTime(Long.parseLong(infoData, 16));
						}
					} else if(infoCmd.equalsIgnoreCase(CommandDefinition.CMD_M2P_INFO_MODEL)) {
						if(sts300Listener != null) {
							infoData = data.substring(infoStart,infoDataLength*2+infoStart);
							// Model text is decoded from ASCII hex, while the MCU version above is
							// passed on still as hex characters.
							infoData = ParseUtil.getStringFromAscii(infoData);
							sts300Listener.matInfoModel(infoData);
						}
					}
				}
				scanIndex = index;
				continue;
			}
			if(cmd.equalsIgnoreCase(CommandDefinition.CMD_M2P_ACK)) {
				String ack;
				int resultAck;
				// Ack frames are a fixed four bytes: opcode, ack subcode, result byte and CMD_END.
				if(data.length() < index + 8) {
					index += 2;
					continue;
				}
				ack = data.substring(index+2,index+4);
				resultAck  =  Integer.parseInt(ack,16);
				// The result byte decides the flag, and only a value of 1 counts as success, so
				// "00" and "02" both report false.
				resultAck = Integer.parseInt(data.substring(index+4,index+6),16);
				if(ack.equalsIgnoreCase(CommandDefinition.CMD_M2P_ACK_RESET)) {
					if(sts300Listener != null) {
						sts300Listener.matRequestFactoryResetAck(resultAck==1);
					}
				} else if(ack.equalsIgnoreCase(CommandDefinition.CMD_M2P_ACK_SLEEP_LOG)) {
					// Sleep-log acks go to internalListener and every other known ack goes to
					// sts300Listener.
					if(internalListener != null) {
						internalListener.matRequestSleepLogAck(resultAck==1);
					}
				} else if(ack.equalsIgnoreCase(CommandDefinition.CMD_M2P_ACK_SENSITIVITY)) {
					if(sts300Listener != null) {
						sts300Listener.matRequestSetSensitivityAck(resultAck==1);
					}
				} else if(ack.equalsIgnoreCase(CommandDefinition.CMD_M2P_ACK_ABNORMAL_BREATH_THRESHOLD)) {
					if(sts300Listener != null) {
						sts300Listener.matRequestSetAbnormalBreathThresholdAck(resultAck==1);
					}
				} else if(ack.equalsIgnoreCase(CommandDefinition.CMD_M2P_ACK_ABNORMAL_BREATH_RECOVERY)) {
					if(sts300Listener != null) {
						sts300Listener.matRequestSetAbnormalBreathRecoveryAck(resultAck==1);
					}
				} else if(ack.equalsIgnoreCase(CommandDefinition.CMD_M2P_ACK_AWAKE_THRESHOLD)) {
					if(sts300Listener != null) {
						sts300Listener.matRequestSetAwakeThresholdAck(resultAck==1);
					}
				}
				index += 8;
				scanIndex = index;
				continue;
			}
			// unknown frame: skip past the next end marker
			while(true) {
				// Scanning starts at scanIndex, the end of the last frame handled, and checks one
				// byte pair at a time. For "0AFF01..." from 0 it rejects "0A", matches "FF" at 2
				// and resumes at 4. The index > dataLength test runs before substring, so a string
				// with no CMD_END ends the scan without reading out of range.
				index = scanIndex+2;
				if(index > dataLength || data.substring(scanIndex, index).equalsIgnoreCase(CommandDefinition.CMD_END)) {
					break;
				}
				scanIndex = index;
			}
			// When the scan ran off the end, index is set there so the outer loop stops.
			if(scanIndex >= dataLength) {
				index = scanIndex;
			}
			scanIndex = index;
		}
	}
	
	/**
	 * The top bit of the status byte is masked off first, so "83" and "03" both give BABY_APNEA
	 * for a normal mat. Any mat status other than MAT_NORMAL hides the baby status, and codes
	 * above 8 map to BABY_UNKNOWN.
	 */
	public static BabyStatus getBabyStatus(String value, MatStatus matStatus) {

		int decValue = Integer.parseInt(value,16);
		decValue = decValue & 0x7F;

		if (matStatus == MatStatus.MAT_NORMAL) {
			if (decValue == 0) {
				return BabyStatus.BABY_SLEEPING;
			} else if (decValue == 1) {
				return BabyStatus.BABY_MOVEMENT;
			} else if (decValue == 2) {
				return BabyStatus.BABY_ABSENCE;
			} else if (decValue == 3) {
				return BabyStatus.BABY_APNEA;
			} else if (decValue == 4) {
				return BabyStatus.BABY_TACHYPNEA;
			} else if (decValue == 5) {
				return BabyStatus.BABY_BRADYPNEA;
			} else if (decValue == 6) {
				return BabyStatus.BABY_AWAKE;
			} else if (decValue == 7) {
				return BabyStatus.BABY_JUDGEMENT;
			} else if (decValue == 8) {
				return BabyStatus.BABY_TIME_TO_SLEEP;
			} else {
				return BabyStatus.BABY_UNKNOWN;
			}
		} else {
			return BabyStatus.BABY_STATUS_NOT_AVAILABLE;
		}

	}
	
	/**
	 * Codes 0 to 3 map to their states and any other value, such as "FF", gives MAT_UNKNOWN. A
	 * non-hex string makes parseInt throw.
	 */
	public static MatStatus getMatStatus(String matStatus) {
		int decValue = Integer.parseInt(matStatus,16);

		if (decValue == 0) {
			return MatStatus.MAT_NORMAL;
		} else if (decValue==1){
			return MatStatus.MAT_INITIALIZING;
		} else if (decValue==2){
			return MatStatus.MAT_ERROR_1;
		} else if (decValue==3){
			return MatStatus.MAT_ERROR_8;
		} else {
			return MatStatus.MAT_UNKNOWN;
		}
	}

	/**
	 * Splits the millisecond timestamp into calendar fields in the default time zone and adds 1 to
	 * the zero-based Calendar month. The fields go out with the raw payload, and nothing happens
	 * without an internal listener.
	 */
	public void uploadSleepLogData(String dataSleeplog, int discardCount, long timeStamp) {
		int _discardCount = discardCount;
		Calendar calendar = Calendar.getInstance();
		Date date = new Date(timeStamp);
		calendar.setTime(date);
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		month+=1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		
		if(internalListener!=null) {
			internalListener.sleepLogRawData(year,month,day,hour,minute,_discardCount,dataSleeplog);
		}

	}

	/**
	 * Get an array of sleep-log-minute object from a string's data length
	 */
	public ArrayList<SleepLogMinute> getSleepLogMinutes(String sleepLogData, int type, long timeStamp) {
		long _timeStamp = timeStamp;
		Calendar cal = Calendar.getInstance();
		ArrayList<SleepLogMinute> slMinutes = new ArrayList<SleepLogMinute>();
		
		// Format 0 uses fixed 10-byte records, one per minute. The first record is stamped with
		// timeStamp and each later one 60 seconds after the one before. A type other than 0 or 1
		// returns an empty list.
		if (type == 0) {
			int recordLength = 10 * 2;// 10 items, 1 byte = 2 chars
			SleepLogMinute slMinute;
			int i = 0;
			while (i < sleepLogData.length()) {
				// A trailing partial record is skipped, so 45 characters give two records and drop
				// the last 5.
				if (sleepLogData.length() >= i + recordLength) {
					try {
						cal.setTime(new Date(_timeStamp));
						slMinute = new SleepLogMinute();
						slMinute.year = cal.get(Calendar.YEAR);
						slMinute.month = cal.get(Calendar.MONTH)+1;
						slMinute.date = cal.get(Calendar.DAY_OF_MONTH);
						slMinute.hour = cal.get(Calendar.HOUR_OF_DAY);
						slMinute.minute = cal.get(Calendar.MINUTE);
						slMinute.breathRate = ParseUtil.hexToByte(sleepLogData.substring(i, i + 2), 0x7F, 0);
						// The second byte packs three fields, read with masks 0x3, 0x30 and 0xC0
						// for status, calibration and pga.
						slMinute.status = ParseUtil.hexToByte(sleepLogData.substring(i + 2, i + 4), 0x3, 0);
						slMinute.calbritaion =ParseUtil.hexToByte(sleepLogData.substring(i + 2, i + 4), 0x30, 4);
						slMinute.pga =ParseUtil.hexToByte(sleepLogData.substring(i + 2, i + 4), 0xC0, 6);
						slMinute.bigMovementDuration = ParseUtil.hexToByte(sleepLogData.substring(i + 4, i + 6), 0x3F, 0);
						slMinute.bigMovementCount = ParseUtil.hexToByte(sleepLogData.substring(i + 6, i + 8), 0x1F, 0);
						slMinute.smallMovementDuration = ParseUtil.hexToByte(sleepLogData.substring(i + 8, i + 10), 0x3F, 0);
						slMinute.smallMovementCount = ParseUtil.hexToByte(sleepLogData.substring(i + 10, i + 12), 0x1F, 0);
						slMinute.apneaDuration = ParseUtil.hexToByte(sleepLogData.substring(i + 12, i + 14), 0x3F, 0);
						slMinute.apneaCount = ParseUtil.hexToByte(sleepLogData.substring(i + 14, i + 16), 0x1F, 0);
						slMinute.noBreathDuration = ParseUtil.hexToByte(sleepLogData.substring(i + 16, i + 18), 0x3F, 0);
						slMinute.noBreathCount = ParseUtil.hexToByte(sleepLogData.substring(i + 18, i + 20), 0x1F, 0);
						slMinutes.add(slMinute);
						// The timestamp moves on only after a record is added, so a record that
						// throws is dropped without leaving a gap in the minutes.
						_timeStamp += 60000;
					} catch (Exception e) {
					}
				}
				i += recordLength;
			}
		}
		// versionsleeplog
		if (type == 1) {

			// Format 1 uses records of varying length, each starting with its own byte count. They
			// are consumed from the front until at most one byte remains.
			while(sleepLogData.length() > 2)  {
				SleepLogMinute slMinute;
				slMinute = new SleepLogMinute();
				cal.setTime(new Date(_timeStamp));
				slMinute.year = cal.get(Calendar.YEAR);
				slMinute.month = cal.get(Calendar.MONTH)+1;
				slMinute.date = cal.get(Calendar.DAY_OF_MONTH);
				slMinute.hour = cal.get(Calendar.HOUR_OF_DAY);
				slMinute.minute = cal.get(Calendar.MINUTE);
				int length = Integer.parseInt(sleepLogData.substring(0, 2), 16);


				// check length data
				if(sleepLogData.length() < Math.max(length * 2, 12) || length==0  ){
					break;
				}

				slMinute.breathRate = ParseUtil.hexToByte(sleepLogData.substring(2, 4), 0x7F, 0);
				slMinute.status = ParseUtil.hexToByte(sleepLogData.substring(4, 6), 0x3, 0); 				// trạng thái

				slMinute.calbritaion =ParseUtil.hexToByte(sleepLogData.substring(4, 6), 0x30, 4); 			// hiệu chuẩn
				slMinute.pga = ParseUtil.hexToByte(sleepLogData.substring(4, 6), 0xC0, 6); 					// độ lợi
				slMinute.bigMovementCount = ParseUtil.hexToByte(sleepLogData.substring(6, 8), 0x1F, 0);		// số lần cử động lớn
				slMinute.smallMovementCount = ParseUtil.hexToByte(sleepLogData.substring(8, 10), 0x1F, 0); 		// số lần cử động nhỏ
				slMinute.apneaCount = ParseUtil.hexToByte(sleepLogData.substring(10, 12), 0x1F, 0); 		// số lần ngừng thở
 
				// Events follow the six fixed bytes as two-byte pairs of event code and second. A
				// record with length 10 holds (10-6)/2 = 2 events, at characters 12 and 16. Since
				// 12 plus 4 per event equals length*2, event reads stay inside the checked range.
				int lengthEventSleepLog = (length-6)/2;
				int constantLengthEventSleeplog = 4;
				for (int i = 0; i < lengthEventSleepLog; i++) {
					int event = Integer.parseInt(sleepLogData.substring(12 + i * constantLengthEventSleeplog, 14 + i * constantLengthEventSleeplog), 16);
					int timeSecond = Integer.parseInt(sleepLogData.substring(14 + i * constantLengthEventSleeplog, 16 + i * constantLengthEventSleeplog), 16);
					slMinute.events.put(new Integer(timeSecond),getEventType(type, event));
				}

				slMinutes.add(slMinute);
				// The record's full byte count is cut off the front before the next pass.
				sleepLogData = sleepLogData.substring(length*2);
				_timeStamp += 60000;
			}

		}
		return slMinutes;
		
	}
	
	/**
	 * The same object is cast to both listener interfaces, so it must implement both or a
	 * ClassCastException is thrown. Passing null clears both listeners.
	 */
	public void setListener(Object listener) {
		this.sts300Listener = (STS300Listener) listener;
		this.internalListener = (InternalListener) listener;
	}

	/**
	 * Event codes 1 to 8 map to paired start and end names, and any other code returns the
	 * fallback string on the last line.
	 */
	public String getEventType(int version, int event){
		
		if(event == 1) { 
			return "APNEA_START";
		}
		else if(event == 2) { 
			return "APNEA_END";
		}
		else if(event == 3) { 
			return "BRADYPNEA_START";
		}
		else if(event == 4) { 
			return "BRADYPNEA_END";
		}
		else if(event == 5) { 
			return "TACHYPNEA_START";
		}
		else if(event == 6) { 
			return "TACHYPNEA_END";
		}
		else if(event == 7) { 
			return "PERIODIC_BREATHING_START";
		}
		else if(event == 8) { 
			return "PERIODIC_BREATHING_END";
		}
		return "KNOWN_EVENT";
	}
}
