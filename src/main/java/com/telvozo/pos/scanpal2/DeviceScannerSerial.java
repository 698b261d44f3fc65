/*
 * Sends a product upload to a hand-held scanner by opening the port name as a file and writing
 * ISO-8859-1 text lines ended by CR LF. connectDevice must come first, then startUploadProduct,
 * one sendProduct for each product, stopUploadProduct, and finally disconnectDevice to close the
 * stream. Every write fails with DeviceScannerException while the scanner is not connected.
 */
package com.telvozo.pos.scanpal2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The hand-held scanner on its serial port: the product list is written as text lines, one
 * product a line (code, name and price separated by tabs), between a start and an end line.
 */
class DeviceScannerSerial implements DeviceScanner {

    private final String port;
    private OutputStream out;

    DeviceScannerSerial(String port) {
        this.port = port;
    }

    @Override
    public void connectDevice() throws DeviceScannerException {
        try {
            out = new FileOutputStream(port);
        } catch (IOException e) {
            throw new DeviceScannerException(e);
        }
    }

    @Override
    public void disconnectDevice() throws DeviceScannerException {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                throw new DeviceScannerException(e);
            } finally {
                // The stream is dropped even when close fails, so later writes report "not
                // connected" until connectDevice is called again.
                out = null;
            }
        }
    }

    @Override
    public void startUploadProduct() throws DeviceScannerException {
        write("START");
    }

    @Override
    public void sendProduct(String name, String code, Double price) throws DeviceScannerException {
        // A null price leaves the last field empty. Example: code 123, name Tea and price 2.5 give
        // "123\tTea\t2.5", and with no price, "123\tTea\t".
        write(code + "\t" + name + "\t" + (price == null ? "" : price));
    }

    @Override
    public void stopUploadProduct() throws DeviceScannerException {
        write("END");
    }

    private void write(String line) throws DeviceScannerException {
        if (out == null) {
            throw new DeviceScannerException("The scanner on " + port + " is not connected");
        }
        try {
            // CR LF is appended to each line, and the line is flushed before the call returns.
            out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        } catch (IOException e) {
            throw new DeviceScannerException(e);
        }
    }
}
