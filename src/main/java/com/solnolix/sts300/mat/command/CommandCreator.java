/*
 * Builds the outgoing phone-to-mat commands as strings of hex characters by joining
 * CommandDefinition codes. Config commands share one layout: the config opcode, a subcode, a
 * one-byte payload count, the payload, then CMD_END. Info, sleep-log toggle and ack commands have
 * no count. Every method is static and keeps no state, and only the time-sync request reads the
 * clock.
 */
package com.solnolix.sts300.mat.command;

import com.solnolix.sts300.util.ParseUtil;

import java.util.Date;

public class CommandCreator {

	public static final String TAG = "CommandCreator";

	/**
	 * The count "04" matches the four-byte seconds value. getTime() returns milliseconds, so
	 * dividing by 1000 truncates: 5999 ms becomes 5 s. The value is padded to 8 hex digits and
	 * passed through endianConvert, the same helper DataParser applies to the timestamps it reads.
	 */
	public static String createRequestTimeSync()
	{
		return CommandDefinition.CMD_P2M_CONFIG +
				CommandDefinition.CMD_P2M_CONFIG_SYNC_TIME +
				"04" +
				ParseUtil.endianConvert(ParseUtil.longTohexPadding(new Date().getTime()/1000, 8)) +
				CommandDefinition.CMD_END;
	}

	/**
	 * The count is the length of the ASCII hex encoding divided by 2, since each byte takes two
	 * characters; a name encoded as 8 characters gives a count of 4. The encoding is computed
	 * twice, so both calls must yield the same string.
	 */
	public static String createRequestBluetoothNameChange(String name)
	{
		return CommandDefinition.CMD_P2M_CONFIG +
				CommandDefinition.CMD_P2M_CONFIG_BT_NAME +
				ParseUtil.longTohexPadding(ParseUtil.getAsciiFromString(name).length() / 2, 2) +
				ParseUtil.getAsciiFromString(name) +
				CommandDefinition.CMD_END;
	}

	/**
	 * Reset carries no payload, so its count is "00" and CMD_END follows at once.
	 */
	public static String createRequestFactoryReset()
	{
		return CommandDefinition.CMD_P2M_CONFIG +
				CommandDefinition.CMD_P2M_CONFIG_RESET +
				"00" +
				CommandDefinition.CMD_END;
	}

	/**
	 * Count "02" covers two padded values, threshold first and then time. DataParser sends the
	 * matching ack code to matRequestSetAbnormalBreathThresholdAck.
	 */
	public static String createRequestSetAdbormalBreathThreshold(int AbnormalBreathThreshold, int time)
	{
		return CommandDefinition.CMD_P2M_CONFIG +
				CommandDefinition.CMD_P2M_CONFIG_ABNORMAL_BREATH_THRESHOLD +
				"02" +
				ParseUtil.intPadding(AbnormalBreathThreshold,2) +
				ParseUtil.intPadding(time, 2) +
				CommandDefinition.CMD_END;
	}

	/**
	 * Count "03" covers three padded values, sent in argument order: threshold, detection time,
	 * recovery time.
	 */
	public static String createRequestSetAdbormalBreathRecovery(int Threshold, int DetectionTime, int RecoveryTime)
	{
		return CommandDefinition.CMD_P2M_CONFIG +
				CommandDefinition.CMD_P2M_CONFIG_ABNORMAL_BREATH_RECOVERY +
				"03" +
				ParseUtil.intPadding(Threshold,2) +
				ParseUtil.intPadding(DetectionTime, 2) +
				ParseUtil.intPadding(RecoveryTime, 2) +
				CommandDefinition.CMD_END;
	}

	public static String createRequestSetAwakeThreshold(int Threshold)
	{
		return CommandDefinition.CMD_P2M_CONFIG +
				CommandDefinition.CMD_P2M_CONFIG_AWAKE_THRESHOLD +
				"01" +
				ParseUtil.intPadding(Threshold,2) +
				CommandDefinition.CMD_END;
	}

    /**
     * The sleep-log toggle has no count byte, so enabling builds "5001FF".
     */
    public static String createRequestEnableSleepLog(boolean enableSleeplog)
    {
        return CommandDefinition.CMD_P2M_SLEEP_LOG +
                (enableSleeplog ? CommandDefinition.CMD_P2M_SLEEP_LOG_ON : CommandDefinition.CMD_P2M_SLEEP_LOG_OFF) +
                CommandDefinition.CMD_END;
    }

	/**
	 * Info requests are three bytes with no count or payload. DataParser.parseData routes
	 * CMD_M2P_INFO frames with the matching subcode to the listener.
	 */
	public static String createRequestInfoMCUVersion() {
		return CommandDefinition.CMD_P2M_INFO +
                CommandDefinition.CMD_P2M_INFO_MCU +
				CommandDefinition.CMD_END;
	}

	public static String createRequestInfoModel() {
		return CommandDefinition.CMD_P2M_INFO+
                CommandDefinition.CMD_P2M_INFO_MODEL+
				CommandDefinition.CMD_END;
	}
	
	public static String createRequestInfoDateTime() {
		return CommandDefinition.CMD_P2M_INFO+
                CommandDefinition.CMD_P2M_INFO_DATE_TIME+
				CommandDefinition.CMD_END;
	}

	/**
	* sensitivity level 1, 2 or 3; any other value gives an empty command
	**/
	public static String createRequestSetSensitivity(int sensitivity) {
		// Every branch builds the same frame except for the level, so sensitivity 2 gives
		// "53040102FF".
		String result = "";
		String level = "";
		if(sensitivity == 1)
		{
			level = "01";
			result =  CommandDefinition.CMD_P2M_CONFIG +
					CommandDefinition.CMD_P2M_CONFIG_SENSITIVITY +
					"01" +
					level +
					CommandDefinition.CMD_END;
		}
		else if(sensitivity == 2)
		{
			level = "02";
			result =  CommandDefinition.CMD_P2M_CONFIG +
					CommandDefinition.CMD_P2M_CONFIG_SENSITIVITY +
					"01" +
					level +
					CommandDefinition.CMD_END;
		}
		else if(sensitivity == 3)
		{
			level = "03";
			result =  CommandDefinition.CMD_P2M_CONFIG +
					CommandDefinition.CMD_P2M_CONFIG_SENSITIVITY +
					"01" +
					level +
					CommandDefinition.CMD_END;
		}
		return result;
	}
	
	/**
	 * Ack frames have no count byte: the ack opcode, the ack subcode, then VALID or INVALID. A
	 * valid sleep log gives "510101FF".
	 */
	public static String createRequestSleepLogAck(boolean validSleepLog) {
		return CommandDefinition.CMD_P2M_ACK+
                CommandDefinition.CMD_P2M_ACK_SLEEP_LOG+
				(validSleepLog?CommandDefinition.CMD_P2M_ACK_VALID:CommandDefinition.CMD_P2M_ACK_INVALID) +
				CommandDefinition.CMD_END;
	}
	
	public static String createRequestStatusAck(boolean validStatus){
		return CommandDefinition.CMD_P2M_ACK+
                CommandDefinition.CMD_P2M_ACK_STATUS+
				(validStatus?CommandDefinition.CMD_P2M_ACK_VALID:CommandDefinition.CMD_P2M_ACK_INVALID) +
				CommandDefinition.CMD_END;
	}
}
