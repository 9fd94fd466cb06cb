package com.alibaba.wireless.security.jaq;

/** Stand-in for Alibaba's security SDK (a vendor library no registry serves): its failure. */
public class JAQException extends Exception {
    public JAQException(String message) {
        super(message);
    }
}
