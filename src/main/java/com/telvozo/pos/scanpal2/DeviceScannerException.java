package com.telvozo.pos.scanpal2;

/**
 * The scanner port could not be opened or read.
 */
public class DeviceScannerException extends Exception {

    public DeviceScannerException(String msg) {
        super(msg);
    }

    public DeviceScannerException(Throwable cause) {
        super(cause);
    }
}
