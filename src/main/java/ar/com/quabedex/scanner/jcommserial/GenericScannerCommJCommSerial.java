/*
 * Opens a serial barcode scanner port with jSerialComm and replays each received byte as a
 * keystroke on the Swing component that has keyboard focus. setGenericScannerComm must run first:
 * it parses the settings, opens and configures the port and registers this object as its listener.
 * The library then calls serialEvent when data arrives, and prevKeyChar carries over between
 * events so line ends split across reads still collapse.
 */
package ar.com.quabedex.scanner.jcommserial;

import ar.com.quabedex.comm.port.serial.jcommserial.SerialPortFlowcontrol;
import ar.com.quabedex.comm.port.serial.jcommserial.SerialPortParity;
import ar.com.quabedex.comm.port.serial.jcommserial.TimeOutMode;
import ar.com.quabedex.scanner.AbstractGenericScannerComm;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;
import com.google.common.base.Throwables;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.scanpal2.DeviceScannerException;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

public class GenericScannerCommJCommSerial extends AbstractGenericScannerComm implements SerialPortDataListener {
    
    protected SerialPort port;
    
    @Override
    public void setGenericScannerComm(String sPort, AppProperties portProperties) throws DeviceScannerException {

        try {
            
            // The property holds five comma-separated fields: baud rate, data bits, stop bits,
            // parity name and flow-control name; a value starting 9600,8,1 gives those three
            // numbers.
            String[] sport = portProperties.getProperty("machine.scanner.port").split(",");

            baudRate = Integer.valueOf(sport[0]);
            dataBits = Integer.valueOf(sport[1]);
            stopBits = Integer.valueOf(sport[2]);
            parity = SerialPortParity.valueOf("PARITY_" + sport[3]).getValue();
            flowControl = SerialPortFlowcontrol.FLOWCONTROL_DISABLED.getValue();
            // An unmatched flow-control name leaves the disabled default instead of failing.
            for (final SerialPortFlowcontrol spf: SerialPortFlowcontrol.values()) {
                if (spf.toString().equals("FLOWCONTROL_" + sport[4])) {
                    flowControl = spf.getValue();                                  
                }
            }

            port  = SerialPort.getCommPort(sPort);
            if (!port.openPort()) {
                // Throwables.propagate wraps the checked BasicException in a RuntimeException,
                // which the catch below turns into a DeviceScannerException.
                Throwables.propagate(new BasicException("No se puede abrir el puerto : " + sPort));
            }
            port.setComPortParameters(baudRate, dataBits, stopBits, parity);
            port.setFlowControl(flowControl);
            port.setComPortTimeouts(TimeOutMode.TIMEOUT_SCANNER.getValue(), 2000, 0);
            port.addDataListener(this);

        } catch (final Exception ex) {
            throw new DeviceScannerException(ex);
        }

    }

    @Override
    public int getListeningEvents() { return SerialPort.LISTENING_EVENT_DATA_AVAILABLE;    }

    @Override
    public void serialEvent(final SerialPortEvent spe) {      
        final byte[] newData = new byte[port.bytesAvailable()];
        port.readBytes(newData, newData.length);
        for (int i = 0; i < newData.length; i++){
            synchronized (this) {
                KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                Component fo = fm.getFocusOwner();
                // Bytes above 0x7F are sign-extended by this cast, giving chars from U+FF80
                // upward.
                char keyChar = (char)newData[i];
                // Mapping CR to LF turns a trailing CR LF into two LFs, so the check below sends
                // one: bytes 1 2 3 CR LF become keys 1, 2, 3 and a single newline.
                if (keyChar == '\r') keyChar = '\n';
                // consecutive line ends are sent only once
                if (keyChar == '\n' && prevKeyChar == '\n') {
                } else { 
                    sendKey(fo, keyChar);
                }
                prevKeyChar = keyChar;
            }
        }
    }    
}
