package com.telvozo.pos.scanpal2;

import com.fazecast.jSerialComm.SerialPort;
import com.telvozo.pos.forms.AppProperties;

import java.nio.charset.StandardCharsets;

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
        String[] conf = sScanner.substring(sScanner.indexOf(':') + 1).split(",");
        return new DeviceScanner() {
            private SerialPort port;

            /** Opens the serial port of the setting (scanpal2:port,timeout). */
            public void connectDevice() throws DeviceScannerException {
                port = SerialPort.getCommPort(conf[0]);
                port.setComPortTimeouts(SerialPort.TIMEOUT_WRITE_BLOCKING, 0,
                        conf.length > 1 ? Integer.parseInt(conf[1].trim()) : 1000);
                if (!port.openPort()) {
                    throw new DeviceScannerException("Cannot open " + conf[0]);
                }
            }

            public void disconnectDevice() {
                if (port != null) {
                    port.closePort();
                }
            }

            public void startUploadProduct() {
            }

            /** One line per product: code, name and price separated by tabs. */
            public void sendProduct(String name, String code, Double price) throws DeviceScannerException {
                byte[] line = (code + "\t" + name + "\t" + price + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
                if (port.writeBytes(line, line.length) != line.length) {
                    throw new DeviceScannerException("Write failed on " + conf[0]);
                }
            }

            public void stopUploadProduct() {
            }
        };
    }
}
