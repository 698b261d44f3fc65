package com.telvozo.pos.scanpal2;

/**
 * A hand-held scanner (ScanPal2) that products are uploaded to. Its operations are those the
 * product upload dialog uses.
 */
public interface DeviceScanner {

    void connectDevice() throws DeviceScannerException;

    void disconnectDevice() throws DeviceScannerException;

    void startUploadProduct() throws DeviceScannerException;

    void sendProduct(String name, String code, Double price) throws DeviceScannerException;

    void stopUploadProduct() throws DeviceScannerException;
}
