/*
 * Converts between bytes, numbers and the upper-case hex strings of the mat protocol, two digits
 * per byte. Callers chain these, e.g. endianConvert on a little-endian field and then hexToLong on
 * the result.
 */
package com.solnolix.sts300.util;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Hex-string helpers for the mat protocol: two upper-case hex digits per byte.
 */
public class ParseUtil {

    public static String byteArrayToHex(byte[] data) {
        return Hex.encodeHexString(data).toUpperCase();
    }

    public static String byteToHex(byte b) {
        // Masking with 0xFF keeps negative bytes in 00..FF: (byte) -1 gives "FF", not "FFFFFFFF".
        return String.format("%02X", b & 0xFF);
    }

    public static byte[] hexToByteArray(String hex) throws DecoderException {
        return Hex.decodeHex(hex.toCharArray());
    }

    /** Reverses the byte order of a hex string (little endian to big endian and back). */
    public static String endianConvert(String hex) {
        StringBuilder sb = new StringBuilder();
        // Walks digit pairs from the end: "A1B2C3" gives "C3B2A1"; with an odd length the first
        // digit is left out.
        for (int i = hex.length() - 2; i >= 0; i -= 2) {
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    public static String longTohexPadding(long value, int length) {
        return padding(Long.toHexString(value), length);
    }

    public static String intPadding(int value, int length) {
        return padding(Integer.toHexString(value), length);
    }

    private static String padding(String hex, int length) {
        StringBuilder sb = new StringBuilder();
        // Pads on the left up to length but never cuts: intPadding(255, 4) is "00FF", and a
        // negative int comes out as its eight-digit two's complement.
        for (int i = hex.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString().toUpperCase();
    }

    public static long hexToLong(String hex) {
        return Long.parseLong(hex, 16);
    }

    /** The bits of one hex byte selected by mask, shifted down by shift. */
    public static int hexToByte(String hex, int mask, int shift) {
        // E.g. hex "B4", mask 0xF0, shift 4: 0xB0 >> 4 = 11.
        return (Integer.parseInt(hex, 16) & mask) >> shift;
    }

    public static String getAsciiFromString(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            // The char is cut to its low byte, so "AB" becomes "4142".
            sb.append(byteToHex((byte) c));
        }
        return sb.toString();
    }

    public static String getStringFromAscii(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 2 <= hex.length(); i += 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return sb.toString();
    }
}
