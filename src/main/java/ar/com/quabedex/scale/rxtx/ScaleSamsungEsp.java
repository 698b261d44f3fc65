/*
 * Talks over RXTX to a scale whose readings are ASCII decimal numbers ended by CR (byte 13). write
 * opens and configures the port on the first call and subscribes this object to data-available
 * events. serialEvent builds each reading in inherited fields: all digits go into m_dWeightBuffer
 * as a whole number, and m_dWeightDecimals holds the fractional places as a power of ten. A CR
 * wakes threads waiting on this object's monitor. Open and write errors are logged, and that write
 * is lost.
 */
package ar.com.quabedex.scale.rxtx;

import ar.com.quabedex.comm.port.serial.rxtx.SerialPortDatabits;
import ar.com.quabedex.comm.port.serial.rxtx.SerialPortParity;
import ar.com.quabedex.comm.port.serial.rxtx.SerialPortStopBits;
import ar.com.quabedex.scale.AbstractScaleSamsungEsp;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.util.TooManyListenersException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScaleSamsungEsp extends AbstractScaleSamsungEsp implements SerialPortEventListener {
   

    private SerialPort serialPort;
    private CommPortIdentifier portIdentifier;

    public ScaleSamsungEsp(String sPortPrinter) {
        super(sPortPrinter);
        // Null streams mark the port as not yet opened, so the first write opens it.
        m_out = null;
        m_in = null;
        dataBits = SerialPortDatabits.DATABITS_8.getValue();
        stopBits = SerialPortStopBits.STOPBITS_1.getValue();
        parity = SerialPortParity.PARITY_NONE.getValue();
    }

    @Override
    public void flush() {
        try {
            // Precondition: write must already have opened the port, because m_out is null until
            // then.
            m_out.flush();
        } catch (IOException e) {
            // flush errors are ignored
        }
    }

    @Override
    public void write(byte[] data) {
        try {
            if (m_out == null) {
                portIdentifier = CommPortIdentifier.getPortIdentifier(m_sPortScale);
                serialPort = (SerialPort) portIdentifier.open("PORTID", 2000);
                m_out = serialPort.getOutputStream();
                m_in = serialPort.getInputStream();
                // The listener is registered and notifications enabled before the parameters are
                // set. notifyOnDataAvailable(true) is what makes RXTX deliver DATA_AVAILABLE
                // events.
                serialPort.addEventListener(this);
                serialPort.notifyOnDataAvailable(true);
                serialPort.setSerialPortParams(baudRate, dataBits, stopBits, parity);
            }
            m_out.write(data);
        } catch (NoSuchPortException | PortInUseException | UnsupportedCommOperationException |  TooManyListenersException|IOException e) {
            Logger.getLogger(ScaleSamsungEsp.class.getName()).log(Level.SEVERE, null, e);
        }
    }
    
    @Override
    public void serialEvent(SerialPortEvent e) {
        int value;

        switch (e.getEventType()) {
            case SerialPortEvent.DATA_AVAILABLE:
                try {
                    while (m_in.available() > 0) {
                        value = m_in.read();
                        if (value == 13) {
                            synchronized (this) {
                                m_iStatusScale = 0;
                                this.notifyAll();
                            }
                        } else if (value > 47 && value < 58 || value == 46) {
                            synchronized (this) {
                                // The first digit or period after status 0 starts a fresh reading
                                // with buffer 0 and decimals 1.
                                if (m_iStatusScale == 0) {
                                    m_dWeightBuffer = 0.0;
                                    m_dWeightDecimals = 1.0;
                                    m_iStatusScale = 1;
                                }
                                // The period (byte 46) only switches to fraction mode, so a second
                                // period changes nothing.
                                if (value == 46) {
                                    m_iStatusScale = 2;
                                } else {
                                    m_dWeightBuffer = m_dWeightBuffer * 10 + value - 48;
                                    if (m_iStatusScale == 2) {
                                        // Example "3.25" then CR: the buffer goes 3, 32, 325 while
                                        // decimals goes 1, 10, 100. The CR then sets status 0 and
                                        // leaves buffer 325 and decimals 100.
                                        m_dWeightDecimals *= 10;
                                    }
                                }
                            }
                        } else {
                            m_dWeightBuffer = 0.0;
                            m_dWeightDecimals = 1.0;
                            m_iStatusScale = 0;
                        }
                    }
                } catch (IOException eIO) {
                    // read errors are ignored
                }
                break;
            default:
                break;
        }
    }

    
}
