/*
 * Does the same keystroke replay as the jSerialComm variant, but through the RXTX gnu.io API.
 * setGenericScannerComm parses the port settings, opens the port under its own name and subscribes
 * for data-available notifications. serialEvent then drains the input stream byte by byte and
 * sends each byte as a key to the focused component, collapsing repeated line ends through
 * prevKeyChar.
 */
package ar.com.quabedex.scanner.rxtx;

import ar.com.quabedex.comm.port.serial.rxtx.SerialPortFlowcontrol;
import ar.com.quabedex.comm.port.serial.rxtx.SerialPortParity;
import ar.com.quabedex.scanner.AbstractGenericScannerComm;

import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.scanpal2.DeviceScannerException;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.io.IOException;
import java.io.InputStream;
import java.util.TooManyListenersException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GenericScannerCommRXTX extends AbstractGenericScannerComm implements SerialPortEventListener {
    
    private InputStream inputStream;
    private SerialPort serialPort;

    @Override
    public void setGenericScannerComm(final String sPort, final AppProperties portProperties) throws DeviceScannerException { 

        try {
            
            // Fields in order: baud rate, data bits, stop bits, parity name (looked up as PARITY_
            // plus the field) and flow-control name.
            final String[] sport = portProperties.getProperty("machine.scanner.port").split(",");
            baudRate = Integer.valueOf(sport[0]);
            dataBits = Integer.valueOf(sport[1]);
            stopBits = Integer.valueOf(sport[2]);
            parity = SerialPortParity.valueOf("PARITY_" + sport[3]).getValue();
            // Stays FLOWCONTROL_NONE when the fifth field names no constant.
            flowControl = SerialPortFlowcontrol.FLOWCONTROL_NONE.getValue();
            for (final SerialPortFlowcontrol spf: SerialPortFlowcontrol.values()) {
                if (spf.toString().equals("FLOWCONTROL_" + sport[4])) {
                    flowControl = spf.getValue();
                }
            }
            final CommPortIdentifier m_PortIdPrinter = CommPortIdentifier.getPortIdentifier (sPort);
            // Waits up to 2000 ms for the port to become free before failing with
            // PortInUseException.
            serialPort = (SerialPort) m_PortIdPrinter.open(sPort, 2000);
            serialPort.setSerialPortParams(baudRate, dataBits, stopBits, parity);
            serialPort.setFlowControlMode(flowControl);
            // The stream is kept for serialEvent and is set before the listener is added and
            // notifications are switched on.
            inputStream = serialPort.getInputStream();
            serialPort.addEventListener(this);
            serialPort.notifyOnDataAvailable(true);
        } catch (final NoSuchPortException | PortInUseException | UnsupportedCommOperationException | NumberFormatException ex) {
            inputStream = null;
            throw new DeviceScannerException(ex);
        } catch (final IOException ex) {
            // IOException and TooManyListenersException are only logged, so the method returns
            // normally.
            Logger.getLogger(GenericScannerCommRXTX.class.getName()).log(Level.SEVERE, null, ex);
        } catch (final TooManyListenersException ex) {
            Logger.getLogger(GenericScannerCommRXTX.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    @Override
    public void serialEvent(final SerialPortEvent e) {
        switch (e.getEventType()) {
            case SerialPortEvent.DATA_AVAILABLE:
                try {
                    // available() counts the bytes readable without blocking, so the loop ends
                    // once the buffered data is consumed.
                    while (inputStream.available() > 0) {
                        final int data = inputStream.read();
                        synchronized (this) {
                            KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                            Component fo = fm.getFocusOwner();
                            // read returns 0 to 255 for a byte, so the cast maps bytes directly to
                            // chars U+0000 to U+00FF.
                            char keyChar = (char)data;
                            if (keyChar == '\r') keyChar = '\n';
                            // consecutive line ends are sent only once
                            if (keyChar == '\n' && prevKeyChar == '\n') {
                            } else { 
                                sendKey(fo, keyChar);
                            }
                            prevKeyChar = keyChar;
                        }
                    }
                } catch (final IOException eIO) {
                }
        }
    }
}
