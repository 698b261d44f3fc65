package ar.com.quabedex.fiscal.device.hasar;

import ar.com.quabedex.comm.port.serial.SerialCommPort;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.SerialFiscalDevice;

/**
 * Hasar printer on the classic protocol. While it works on a long command it answers with the
 * status command 0xA1, which REQ_STATPRN asks again.
 */
public class HasarFiscalDevice extends SerialFiscalDevice {

    protected final FiscalPacket REQ_STATPRN;

    public HasarFiscalDevice(SerialCommPort port, int timeout, boolean extendedProtocol, boolean handleExtendedProtocol, int maxTries, String encoding, int baseRolloverYear) {
        super(port, timeout, extendedProtocol, maxTries, encoding, baseRolloverYear);
        this.handleExtendedProtocol = handleExtendedProtocol;
        REQ_STATPRN = createFiscalPacket();
        REQ_STATPRN.setCommandCode(0xA1);
    }
}
