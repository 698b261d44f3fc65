/*
 * Drives a fiscal device over the HTTP JSON protocol. It builds HttpBasicFiscalPacket requests
 * with the command and extension already set, or empty HttpBatchBasicFiscalPacket batches, both
 * using the device's encoding and base rollover year. Port calls are passed on only when a port is
 * present.
 */
package ar.com.quabedex.fiscal.device;

import ar.com.quabedex.comm.port.serial.SerialCommPort;

public class HttpFiscalDevice extends ar.com.quabedex.fiscal.device.BasicFiscalDeviceExtendedProtocol{
    public HttpFiscalDevice(SerialCommPort port, int timeout, boolean extendedProtocol, boolean handleExtendedProtocol, int maxTries, String encoding, int baseRolloverYear) {
        super(port, timeout, extendedProtocol, handleExtendedProtocol, maxTries, encoding, baseRolloverYear);
    }
    @Override
    public void open() throws Exception {
        if (port != null) {
            port.open();
        }
    }

    @Override
    public void close() throws Exception {
        if (port != null) {
            port.close();
        }
    }

    @Override
    public boolean isOpen()  {
        // Checking also opens a closed port; the result is false when there is no port or when
        // opening throws.
        boolean openPort = false;
        if (port != null) {
            if (!port.isOpen()) {
                try {
                    open();
                    openPort = true;
                } catch (Exception ex) {
                    openPort = false;
                }
            } else {
                openPort = true;
            }
        }
        return openPort;
    }

    @Override
    public ar.com.quabedex.fiscal.device.HttpBasicFiscalPacket generateRequest(int command) {
        // Uses the inherited CMD_EXT as the default extension.
        return generateRequest(command, CMD_EXT);
    }

    @Override
    public ar.com.quabedex.fiscal.device.HttpBasicFiscalPacket generateRequest(int command, int command2) {
        ar.com.quabedex.fiscal.device.HttpBasicFiscalPacket fp = createRequestFiscalPacket();
        fp.setCommand(command);
        fp.setCommandExtension(command2);

        // Records the command in the inherited lastCMD field, although nothing has been sent yet.
        lastCMD = command;
        return fp;
    }

    @Override
    public ar.com.quabedex.fiscal.device.HttpBatchBasicFiscalPacket createBatchRequest() {
        return createHttpBatchBasicFiscalPacket();
    }

    @Override
    public ar.com.quabedex.fiscal.device.FiscalPacket createFiscalPacket() {
        // Always returns null; requests on this device come from createRequestFiscalPacket.
        return null;
    }

    public ar.com.quabedex.fiscal.device.HttpBasicFiscalPacket createRequestFiscalPacket() {
        ar.com.quabedex.fiscal.device.HttpBasicFiscalPacket fp = new ar.com.quabedex.fiscal.device.HttpBasicFiscalPacket(encoding, baseRolloverYear);
        // The JSON request must be created here, because setCommand and the other packet setters
        // dereference it.
        fp.newHttpJsonRequest();
        return fp;
    }

    public ar.com.quabedex.fiscal.device.HttpBatchBasicFiscalPacket createHttpBatchBasicFiscalPacket() {
        return new ar.com.quabedex.fiscal.device.HttpBatchBasicFiscalPacket(encoding, baseRolloverYear);
    }
}
