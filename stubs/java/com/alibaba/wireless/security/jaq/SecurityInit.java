package com.alibaba.wireless.security.jaq;

import android.content.Context;

/**
 * Stand-in for Alibaba's security SDK (a vendor library no registry serves; it guards the IoT
 * SDK's requests with a signing image): setting it up needs a context and keeps nothing else.
 */
public class SecurityInit {
    public static void Initialize(Context context) throws JAQException {
        if (context == null) {
            throw new JAQException("no context");
        }
    }
}
