/*
 * Builds a serial fiscal device that uses the one-byte-command protocol. Port, timeout, protocol
 * flag, tries, encoding and rollover year go to the parent constructor.
 */
package ar.com.quabedex.fiscal.device.epson;

import ar.com.quabedex.comm.port.serial.SerialCommPort;
import ar.com.quabedex.fiscal.device.SerialFiscalDevice;

/**
 * Epson printer on the classic protocol (one-byte commands).
 */
public class EpsonFiscalDevice extends SerialFiscalDevice {

    public EpsonFiscalDevice(SerialCommPort port, int timeout, boolean extendedProtocol, boolean handleExtendedProtocol, int maxTries, String encoding, int baseRolloverYear) {
        super(port, timeout, extendedProtocol, maxTries, encoding, baseRolloverYear);
        // The parent constructor has no parameter for this flag, so it is set afterwards on the
        // inherited field.
        this.handleExtendedProtocol = handleExtendedProtocol;
    }
}
