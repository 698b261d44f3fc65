/*
 * Fiscal device reached through USB pipes taken from the port. open fetches the out and in pipes,
 * isOpen judges by the out pipe alone, and close drops both pipes before closing the port.
 */
package ar.com.quabedex.fiscal.device;

import ar.com.quabedex.comm.port.serial.SerialCommPort;

import javax.usb.UsbPipe;

public class USBFiscalDevice extends ar.com.quabedex.fiscal.device.BasicFiscalDevice {

    protected UsbPipe pipeOut;
    protected UsbPipe pipeIn;
    protected AsyncUSBInput input;
    protected AsyncUSBOutput output;
    
    public USBFiscalDevice(SerialCommPort port, int timeout, boolean extendedProtocol, int maxTries, String encoding, int baseRolloverYear) {
        super(port, timeout, extendedProtocol, maxTries, encoding, baseRolloverYear);
    }

    @Override
    public void open() throws Exception {
        // The port is reopened only while no out pipe is held, but the pipes are fetched again on
        // every call.
        if (pipeOut == null) {
            this.port.open();
        }
        this.pipeOut = this.port.getUsbPipeOut();
        this.pipeIn = this.port.getUsbPipeIn();
    }

    @Override
    public boolean isOpen() {

        return (pipeOut != null && pipeOut.isOpen());
    }

    @Override
    public void close() throws Exception {
        if (this.port != null) {
            // Clearing the pipes first makes the next open reopen the port.
            this.pipeIn = null;
            this.pipeOut = null;
            port.close();
        }
    }
}
