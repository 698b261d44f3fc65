/*
 * Plain BasicFiscalDevice over a serial port; it adds no behaviour and passes every constructor
 * setting to the parent.
 */
package ar.com.quabedex.fiscal.device;

import ar.com.quabedex.comm.port.serial.SerialCommPort;

public class SerialFiscalDevice extends ar.com.quabedex.fiscal.device.BasicFiscalDevice{
    public SerialFiscalDevice(SerialCommPort port, int timeout, boolean extendedProtocol, int maxTries, String encoding, int baseRolloverYear) {
        super(port,timeout,extendedProtocol,maxTries,encoding,baseRolloverYear);
    }
}
