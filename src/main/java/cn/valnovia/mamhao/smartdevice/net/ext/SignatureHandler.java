/*
 * Adds a timestamp, a nonce and a signature as POST parameters for the Signature annotation that
 * getAnnotationType reports. preHandler puts three empty RequestParam entries into the shared map
 * under the keys "timestamp", "nonce" and "signature". postHandler then looks them up by those
 * same keys and sets the current time in milliseconds and a random float. It sorts both values
 * together with the token and stores the uppercase hex SHA-1 of the three strings as the
 * signature. postHandler therefore needs preHandler to have run on the same map first.
 */
package cn.valnovia.mamhao.smartdevice.net.ext;

import cn.garrero.android.net.core.Encrypt;
import cn.garrero.android.net.core.IParamProcessor;
import cn.garrero.android.net.core.RequestParam;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

public class SignatureHandler implements IParamProcessor<Signature> {
    /**
     * Secret that is hashed with each timestamp and nonce, and sorted with them.
     */
    private static final String token = "YOUR_SIGNATURE_TOKEN";
    private static final Random sRandom = new Random();


    public SignatureHandler() {

    }

    @Override
    public void preHandler(Signature signature, Map<String, RequestParam> pMap) {
        RequestParam timeStmp = new RequestParam("timestamp", Encrypt.NONE);
        timeStmp.setPostParam(true);

        RequestParam nonce = new RequestParam("nonce", Encrypt.NONE);
        nonce.setPostParam(true);

        RequestParam sign = new RequestParam("signature", Encrypt.NONE);
        sign.setPostParam(true);

        pMap.put(timeStmp.key, timeStmp);
        pMap.put(nonce.key, nonce);
        pMap.put(sign.key, sign);
    }


    @Override
    public boolean postHandler(Signature signature, Map<String, RequestParam> pMap) {
        RequestParam timeStmp = pMap.get("timestamp");
        RequestParam nonce = pMap.get("nonce");
        RequestParam sign = pMap.get("signature");

        timeStmp.setParamValue(System.currentTimeMillis());
        nonce.setParamValue(sRandom.nextFloat());
        String[] array = new String[]{token, timeStmp.getParamValue(), nonce.getParamValue()};
        // The sort is lexicographic: a nonce "0.42" comes before a timestamp "1700000000000"
        // because '0' sorts before '1', and strings that start with letters sort after digits.
        Arrays.sort(array);
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            for (String str : array) {
                // getBytes() uses the platform default charset.
                md.update(str.getBytes());
            }
            byte[] signBytes = md.digest();
            sign.setParamValue(byteToStr(signBytes));
        } catch (NoSuchAlgorithmException e) {
            // If SHA-1 is unavailable, the signature keeps its earlier value and the method still
            // returns true.
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public Class getAnnotationType() {
        return Signature.class;
    }

    /**
     * 将字节数组转换为十六进制字符串
     *
     * @param byteArray
     * @return
     */
    private static String byteToStr(byte[] byteArray) {
        // A SHA-1 digest has 20 bytes, so the result is 40 uppercase hex characters.
        String strDigest = "";
        for (int i = 0; i < byteArray.length; i++) {
            strDigest += byteToHexStr(byteArray[i]);
        }
        return strDigest;
    }

    /**
     * 将字节转换为十六进制字符串
     *
     * @param mByte
     * @return
     */
    private static String byteToHexStr(byte mByte) {
        char[] Digit = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] tempArr = new char[2];
        // The byte widens to an int before the unsigned shift, so the mask is needed: for byte -1,
        // (-1 >>> 4) & 0x0F is 15, and the result is "FF".
        tempArr[0] = Digit[(mByte >>> 4) & 0X0F];
        tempArr[1] = Digit[mByte & 0X0F];

        String s = new String(tempArr);
        return s;
    }
}
