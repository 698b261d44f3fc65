package com.telvozo.pos.scanpal2;

import com.telvozo.pos.forms.AppProperties;

/**
 * Builds the hand-held scanner set in machine.scanner = scanpal2:port,timeout. A generic
 * (keyboard-like) serial scanner is not a DeviceScanner: the price consultant reads it through
 * AbstractGenericScannerComm. Null when no hand-held scanner is configured.
 */
public class DeviceScannerFactory {

    private DeviceScannerFactory() {
    }

    public static DeviceScanner createInstance(AppProperties props) {
        String sScanner = props == null ? null : props.getProperty("machine.scanner");
        if (sScanner == null || !sScanner.startsWith("scanpal2")) {
            return null;
        }
        // scanpal2:port[,timeout]
        int colon = sScanner.indexOf(':');
        String port = colon < 0 ? "" : sScanner.substring(colon + 1).split(",")[0];
        return new DeviceScannerSerial(port);
    }
}
