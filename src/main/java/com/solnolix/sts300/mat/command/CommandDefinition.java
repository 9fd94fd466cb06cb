/*
 * Holds the protocol codes as two-character hex strings: phone-to-mat opcodes with their subcodes,
 * used by CommandCreator, and mat-to-phone opcodes and subcodes, matched by DataParser. Subcode
 * values repeat across opcodes, so a subcode has meaning only after its opcode. CMD_END closes
 * every frame CommandCreator builds, and DataParser also scans for it to skip unknown frames.
 */
package com.solnolix.sts300.mat.command;

public class CommandDefinition {
	//phone to mat
	public static final String CMD_END = "FF";

	/**
	 * Config subcodes don't share values with the ack subcodes for the same setting: reset is "03"
	 * here but CMD_M2P_ACK_RESET is "01".
	 */
	public static final String CMD_P2M_CONFIG = "53";
	public static final String CMD_P2M_CONFIG_SYNC_TIME = "01";
	public static final String CMD_P2M_CONFIG_BT_NAME = "02";
	public static final String CMD_P2M_CONFIG_RESET = "03";
	public static final String CMD_P2M_CONFIG_SENSITIVITY = "04";
    public static final String CMD_P2M_CONFIG_ABNORMAL_BREATH_THRESHOLD = "05";
    public static final String CMD_P2M_CONFIG_ABNORMAL_BREATH_RECOVERY = "06";
	public static final String CMD_P2M_CONFIG_AWAKE_THRESHOLD = "07";

	public static final String CMD_P2M_INFO = "52";
	public static final String CMD_P2M_INFO_MCU = "01";
	public static final String CMD_P2M_INFO_DATE_TIME = "02";
	public static final String CMD_P2M_INFO_MODEL = "03";

	public static final String CMD_P2M_SLEEP_LOG = "50";
	public static final String CMD_P2M_SLEEP_LOG_ON = "01";
	public static final String CMD_P2M_SLEEP_LOG_OFF = "00";

	public static final String CMD_P2M_ACK = "51";
	public static final String CMD_P2M_ACK_SLEEP_LOG = "01";
	public static final String CMD_P2M_ACK_STATUS = "02";
	public static final String CMD_P2M_ACK_VALID = "01";
	public static final String CMD_P2M_ACK_INVALID = "00";
	
	//mat to phone
	public static final String CMD_M2P_BABY_STATUS = "01";
	/**
	 * Mat-to-phone opcodes reuse the values of the info subcodes, so DataParser compares them only
	 * against the first byte of a frame.
	 */
	public static final String CMD_M2P_SLEEP_LOG = "02";
	
	public static final String CMD_M2P_INFO = "03";
	public static final String CMD_M2P_INFO_INVALID = "00";
	public static final String CMD_M2P_INFO_MCU = "01";
	public static final String CMD_M2P_INFO_DATE_TIME = "02";
	public static final String CMD_M2P_INFO_MODEL = "03";
	
	public static final String CMD_M2P_ACK = "04";
    public static final String CMD_M2P_ACK_RESET = "01";
    public static final String CMD_M2P_ACK_SLEEP_LOG = "02";
	public static final String CMD_M2P_ACK_SENSITIVITY = "03";
    public static final String CMD_M2P_ACK_ABNORMAL_BREATH_THRESHOLD = "04";
    public static final String CMD_M2P_ACK_ABNORMAL_BREATH_RECOVERY = "05";
	public static final String CMD_M2P_ACK_AWAKE_THRESHOLD = "06";

}
