/*
 * Drives a scale over RXTX. write opens and configures the port on first use and subscribes this
 * object to data-available events. serialEvent then turns the received bytes into a weight in the
 * inherited fields. A reading is a run of ASCII digits ended by byte 30, which wakes threads
 * waiting on this object's monitor; any other byte throws away the partial value. Open and write
 * errors are printed, and that write's data is dropped.
 */
package ar.com.quabedex.scale.rxtx;

import ar.com.quabedex.comm.port.serial.rxtx.SerialPortDatabits;
import ar.com.quabedex.comm.port.serial.rxtx.SerialPortParity;
import ar.com.quabedex.comm.port.serial.rxtx.SerialPortStopBits;
import ar.com.quabedex.scale.AbstractScaleComm;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.util.TooManyListenersException;

public class ScaleComm extends AbstractScaleComm implements SerialPortEventListener {

    private SerialPort serialPort;
    private CommPortIdentifier portIdentifier;

    public ScaleComm(String sPortPrinter) {
        super(sPortPrinter);
        dataBits = SerialPortDatabits.DATABITS_8.getValue();
        stopBits = SerialPortStopBits.STOPBITS_1.getValue();
        parity = SerialPortParity.PARITY_NONE.getValue();
    }

    @Override
    public void write(byte[] data) {
        try {
            // m_out serves as the opened flag: while it is null, each write tries to open the port
            // again.
            if (m_out == null) {
                portIdentifier = CommPortIdentifier.getPortIdentifier(m_sPortScale);
                // RXTX waits up to 2000 ms for the port if another owner holds it.
                serialPort = (SerialPort) portIdentifier.open("PORTID", 2000);
                m_out = serialPort.getOutputStream();
                m_in = serialPort.getInputStream();
                serialPort.addEventListener(this);
                // Without this call RXTX sends no DATA_AVAILABLE events, and serialEvent never
                // parses anything.
                serialPort.notifyOnDataAvailable(true);
                serialPort.setSerialPortParams(baudRate, dataBits, stopBits, parity);
            }
            m_out.write(data);
        } catch (NoSuchPortException e) {
            e.printStackTrace();
        } catch (PortInUseException e) {
            e.printStackTrace();
        } catch (UnsupportedCommOperationException e) {
            e.printStackTrace();
        } catch (TooManyListenersException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void serialEvent(SerialPortEvent e) {

        int value;

        switch (e.getEventType()) {
            // Only DATA_AVAILABLE events are read; other event types pass through the switch
            // untouched.
            case SerialPortEvent.DATA_AVAILABLE:

                try {
                    while (m_in.available() > 0) {
                        value = m_in.read();

                        if (value == 30) {
                            synchronized (this) {
                                m_iStatusScale = 0;
                                this.notifyAll();
                            }
                        } else if (value > 47 && value < 58) {
                            synchronized (this) {
                                // The first digit after a completed or discarded reading restarts
                                // the buffer at zero.
                                if (m_iStatusScale == 0) {
                                    m_dWeightBuffer = 0.0;
                                    m_iStatusScale = 1;
                                }
                                // Digits are accumulated in base ten, so '3' '0' '5' gives 3, then
                                // 30, then 305.
                                m_dWeightBuffer = m_dWeightBuffer * 10 + value - 48;
                            }

                        } else {
                            m_dWeightBuffer = 0.0;
                            m_iStatusScale = 0;
                        }
                    }
                } catch (IOException ex) {
                    // read errors are ignored
                }
                break;
        }
    }
}
