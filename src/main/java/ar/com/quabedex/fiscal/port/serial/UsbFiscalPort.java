/*
 * Wraps a USB device, looked up by name through an adapter, as a fiscal comm port that exposes raw
 * USB pipes instead of streams. open fetches the output and input pipes and opens any that are
 * closed. close releases both pipes and drops the adapter, which the next open recreates. The
 * stream accessors throw, and timeout settings are ignored.
 */
package ar.com.quabedex.fiscal.port.serial;

import ar.com.quabedex.comm.port.serial.SerialCommPort;
import ar.com.quabedex.fiscal.device.factory.SerialPorts;
import ar.com.quabedex.usb.UsbDeviceAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.usb.UsbDisconnectedException;
import javax.usb.UsbException;
import javax.usb.UsbNotActiveException;
import javax.usb.UsbNotOpenException;
import javax.usb.UsbPipe;

public class UsbFiscalPort implements SerialCommPort {

    private UsbDeviceAdapter adapter;
    private final String deviceName;
    private UsbPipe outputPipe;
    private UsbPipe inputPipe;

    public UsbFiscalPort(String device) {
        deviceName = device;
        createAdapter();
    }

    private void createAdapter() {
        adapter = new UsbDeviceAdapter(deviceName);
    }

    @Override
    public void open(){
        // Recreated here because a previous close set it to null.
        if (adapter == null) {
            createAdapter();
        }
        try {
            outputPipe = adapter.getOutput();
            if (!outputPipe.isOpen()) {
                outputPipe.open();
            }
            inputPipe = adapter.getInput();
            if (!inputPipe.isOpen()) {
                inputPipe.open();
            }

        } catch (UsbException | RuntimeException ex) {
            // Releases any pipe that was already obtained before rethrowing the error unchecked,
            // so isOpen reports false after a failed open.
            close();
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void close(){
        // A pipe is cleared even when closing it throws one of the listed USB errors; those errors
        // are logged so that the other pipe is still closed.
        if (outputPipe != null) {
            try {
                outputPipe.close();
                outputPipe = null;
            } catch (UsbException | UsbNotActiveException | UsbNotOpenException | UsbDisconnectedException ex) {
                outputPipe = null;
                Logger.getLogger(UsbFiscalPort.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (inputPipe != null) {
            try {
                inputPipe.close();
                inputPipe = null;
            } catch (UsbException | UsbNotActiveException | UsbNotOpenException | UsbDisconnectedException ex) {
                inputPipe = null;
                Logger.getLogger(UsbFiscalPort.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        adapter = null;
    }

    @Override
    public boolean isOpen() {
        // True only after open has obtained both pipes; close clears both.
        return (outputPipe != null) && (inputPipe != null);
    }

    /**
     * The value is discarded, and getTimeout always reports 0.
     */
    @Override
    public void setTimeout(int ms)  {
    }
    @Override
    public int getTimeout() {
        return 0;
    }
    /**
     * Callers must use getUsbPipeOut and getUsbPipeIn instead of streams.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        throw new UnsupportedOperationException("Not supported yet."); 
    }
    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new UnsupportedOperationException("Not supported yet."); 
    }
    @Override
    public void flushAndWait() throws IOException {
    }

    @Override
    public UsbPipe getUsbPipeOut() {
        return outputPipe;
    }

    @Override
    public UsbPipe getUsbPipeIn() {
        return inputPipe;
    }

    @Override
    public String getDataDriver() {
        return getClass().getName();
    }

    @Override
    public SerialPorts getPort() {
        return SerialPorts.USB;
    }

    @Override
    public boolean isHttp() {
        // Always false, since getPort is fixed to USB.
        return getPort().equals(SerialPorts.HTTP);
    }

}
