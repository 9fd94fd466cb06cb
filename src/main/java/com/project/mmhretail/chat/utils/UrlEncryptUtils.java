package com.project.mmhretail.chat.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Request signature: token, timestamp and nonce sorted lexicographically, digested with SHA-1 and
 * written as 40 upper-case hex digits (the scheme of the device module's SignatureHandler).
 */
public class UrlEncryptUtils {
    private static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};

    public static String getSignature(String token, String timestamp, String nonce) {
        String[] array = new String[]{token, timestamp, nonce};
        Arrays.sort(array);
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            for (String str : array) {
                md.update(str.getBytes());
            }
            byte[] digest = md.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(DIGITS[(b >>> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
