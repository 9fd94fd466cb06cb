/*
 * Treats a packet as valid when its first byte is one of four header values; an empty array
 * returns false.
 */
package cn.valnovia.mamhao.smartdevice.utils;

public class OxygenUtils {

    public static boolean judgeData(Byte[] data){
        int i = 0;
        return i < data.length && (data[i].byteValue() == (byte) 0x96 || data[i].byteValue() == (byte) 0xff
                || data[i].byteValue() == (byte) 0xfe || data[i].byteValue() == (byte) 0x95);
    }
}
