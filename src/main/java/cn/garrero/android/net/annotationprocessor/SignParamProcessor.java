/*
 * Builds a request signature. preHandler adds the sign parameter and, if it is missing, a
 * timestamp parameter to the shared map. It then records which parameters are signed: those with
 * an index in index order, the rest sorted by name. postHandler sets the timestamp, joins the
 * signed values, appends the secure key, passes the string through the configured converter,
 * changes its case and stores it as the sign value. Both lists are instance state written by
 * preHandler and read by postHandler.
 */
package cn.garrero.android.net.annotationprocessor;

import android.util.Log;

import cn.garrero.android.net.UCNet;
import cn.garrero.android.net.annotations.SignParam;
import cn.garrero.android.net.core.Encrypt;
import cn.garrero.android.net.core.IEncrypt;
import cn.garrero.android.net.core.IParamProcessor;
import cn.garrero.android.net.core.RequestParam;
import cn.garrero.android.net.core.SignOrder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SignParamProcessor implements IParamProcessor<SignParam> {

    /**
     * Names of signed parameters with a negative index, sorted by preHandler.
     */
    private final List<String> signParamList = new ArrayList<>();
    /**
     * Signed parameters keyed by index, so iteration runs from the smallest index up; if two share
     * an index, only the last one seen is kept.
     */
    private final TreeMap<Integer, String> orderedParams = new TreeMap<>();

    @Override
    public void preHandler(SignParam annotation, Map<String, RequestParam> params) {
        // An empty key turns signing off; postHandler returns early on the same check.
        if (annotation.key().length() <= 0) return;
        // 未定义timestamp字段时自动添加
        if (annotation.tsKey().length() > 0 && !params.containsKey(annotation.tsKey())) {
            RequestParam rp = new RequestParam(annotation.tsKey(), Encrypt.NONE);
            rp.setPostParam(annotation.post());
            // The added timestamp is signed with its plain, unencrypted value.
            rp.signOrder = SignOrder.BEFOR;
            params.put(annotation.tsKey(), rp);
        }
        RequestParam rp = new RequestParam(annotation.key(), Encrypt.NONE);
        rp.setPostParam(annotation.post());
        params.put(annotation.key(), rp);
        // Only parameters already in the map at this point can join the signature.
        for (RequestParam p : params.values()) {
            if (p.signOrder == SignOrder.NONE || p.signOrder == null) continue;
            // 获取参与签名的字段(有序的)
            if (p.index >= 0) {
                orderedParams.put(p.index, p.key);
            } else {
                signParamList.add(p.key);
            }
        }
        // 非指定顺序的签名参数按照字母(ASCII码)排序
        Collections.sort(signParamList);
    }

    @Override
    public boolean postHandler(SignParam annotation, Map<String, RequestParam> params) {
        if (annotation.key().length() <= 0) return true;
        RequestParam signRp = params.get(annotation.key());
        if (signRp == null) return true;     // 未定义sign字段
        // 设置时间戳(秒)
        if (annotation.tsKey() != null && annotation.tsKey().length() > 0) {
            RequestParam rp = params.get(annotation.tsKey());
            if (rp != null) {
                // Seconds, not milliseconds, e.g. 1234567 ms becomes 1234.
                rp.setParamValue(System.currentTimeMillis() / 1000);
            }
        }
        // 创建签名参数
        boolean result = true;
        StringBuffer sb = new StringBuffer();
        // 指定顺序的签名参数
        for (Integer i : orderedParams.keySet()) {
            String key = orderedParams.get(i);
            RequestParam p = params.get(key);
            // An empty signed parameter makes the result false, but the signature is still built
            // from the others and stored.
            if (p.isEmpty()) {
                Log.d("LZW-NET", "sign param null:" + p.key);
                result = false;
                continue;
            }
            appendParam(sb, annotation.sign(), p);
        }
        // 按照字母(ASCII码)排序后的签名参数
        for (String key : signParamList) {
            RequestParam p = params.get(key);
            if (p.isEmpty()) {
                Log.d("LZW-NET", "sign param null:" + p.key);
                result = false;
                continue;
            }
            appendParam(sb, annotation.sign(), p);
        }
        // Example with TYPE_KV and a=1, b=2 gives "a=1&b=2&". A secure key "k" then gives
        // "a=1&b=2&k"; with no key, the trailing & is dropped, giving "a=1&b=2".
        if (SignParam.SignType.TYPE_KV == annotation.sign()) {
            // TYPE_KV最后加上secureKey，没有secureKey时去掉末尾的&
            if (annotation.secureKey().length() > 0) {
                sb.append(annotation.secureKey());
            } else if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '&') {
                sb.setLength(sb.length() - 1);
            }
        } else if (SignParam.SignType.TYPE_VV == annotation.sign()) {
            // TYPE_VV最后加上secureKey
            sb.append(annotation.secureKey());
        }
        String signStr = sb.toString();
        // If the factory has no converter for this Encrypt value, the raw joined string is kept.
        IEncrypt encrypt = UCNet.Config.getConvertFactory().getParamConverter(annotation.encrypt());
        if (encrypt != null) {
            signStr = encrypt.encrypt(sb.toString());
        }
        // The case change applies even without a converter, so plain parameter text is also
        // changed.
        signStr = annotation.upperCase() ? signStr.toUpperCase() : signStr.toLowerCase();
        signRp.setParamValue(signStr);
        return result;
    }

    /**
     * Appends one parameter. BEFOR uses the plain value and AFTER the encrypted one, both
     * URL-encoded with the single-argument URLEncoder.encode, which uses the platform default
     * charset. Any other signOrder writes no value, leaving just "key=&" in TYPE_KV.
     */
    private void appendParam(StringBuffer sb, SignParam.SignType type, RequestParam p) {
        if (p == null) return;
        if (SignParam.SignType.TYPE_KV == type) {
            sb.append(p.key);
            sb.append("=");
        } else if (SignParam.SignType.TYPE_VV == type) {
            // 不做任何事情
        }
        if (p.signOrder == SignOrder.BEFOR) {
            String temp = p.getParamValue();
            sb.append(temp == null ? "" : URLEncoder.encode(temp));
        } else if (p.signOrder == SignOrder.AFTER) {
            String temp = p.getEncryptValue();
            sb.append(temp == null ? "" : URLEncoder.encode(temp));
        }
        if (SignParam.SignType.TYPE_KV == type) {
            sb.append("&");
        } else if (SignParam.SignType.TYPE_VV == type) {
            // 不做任何事情
        }
    }

    @Override
    public Class getAnnotationType() {
        return SignParam.class;
    }

}
