/*
 * Talks over jSerialComm to a scale whose readings are ASCII decimal numbers ended by CR (byte
 * 13). write opens the port lazily with the inherited baudRate, dataBits, stopBits and parity, and
 * registers this object as the listener. serialEvent builds the weight in inherited fields: the
 * digits go into m_dWeightBuffer as a whole number, and m_dWeightDecimals tracks the fractional
 * places. A CR wakes threads waiting on this object's monitor.
 */
package ar.com.quabedex.scale.jcommserial;

import ar.com.quabedex.scale.AbstractScaleSamsungEsp;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;
import com.google.common.base.Throwables;
import com.telvozo.basic.BasicException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScaleSamsungEsp extends AbstractScaleSamsungEsp implements SerialPortDataListener {
   

    protected SerialPort port;

    public ScaleSamsungEsp(String sPortPrinter) {
        super(sPortPrinter);
    }

    @Override
    public void write(byte[] data) {
        if (port == null) {
            port = SerialPort.getCommPort(m_sPortScale);
            if (!port.openPort()) {
                // port is reset to null so that a later write retries the open.
                port = null;
                Throwables.propagate(new BasicException("No se puede abrir el puerto : " + m_sPortScale));
            }
            port.setComPortParameters(baudRate, dataBits, stopBits, parity);
            port.addDataListener(this);
            m_out = port.getOutputStream();
            m_in = port.getInputStream();
        }
        port.writeBytes(data, data.length);
    }

    @Override
    public int getListeningEvents() {
        return SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
    }

    @Override
    public void serialEvent(SerialPortEvent spe) {
        int value;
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
                        if (m_iStatusScale == 0) {
                            m_dWeightBuffer = 0.0;
                            m_dWeightDecimals = 1.0;
                            m_iStatusScale = 1;
                        }
                        if (value == 46) {
                            m_iStatusScale = 2;
                        } else {
                            // Trace for "12.5" then CR: the buffer goes 1, then 12, stays 12 at
                            // the period, then becomes 125 with decimals 10. The CR keeps those
                            // values and only sets status 0.
                            m_dWeightBuffer = m_dWeightBuffer * 10 + value - 48;
                            if (m_iStatusScale == 2) {
                                m_dWeightDecimals *= 10;
                            }
                        }
                    }
                } else {
                    // Any byte other than a digit, period or CR drops the partial reading.
                    m_dWeightBuffer = 0.0;
                    m_dWeightDecimals = 1.0;
                    m_iStatusScale = 0;
                }
            }
        } catch (IOException eIO) {
            Logger.getLogger(ScaleSamsungEsp.class.getName()).log(Level.SEVERE, null, eIO);
        }
    } 
}
