/*
 * Drives a scale over jSerialComm. write opens and configures the port on first use and registers
 * this object as its data listener. serialEvent then parses incoming bytes into the inherited
 * weight buffer and status fields. A reading is a run of ASCII digits ended by byte 30, which
 * wakes threads waiting on this object's monitor; any other byte discards the partial reading.
 */
package ar.com.quabedex.scale.jcommserial;

import ar.com.quabedex.comm.port.serial.jcommserial.SerialPortDatabits;
import ar.com.quabedex.comm.port.serial.jcommserial.SerialPortParity;
import ar.com.quabedex.comm.port.serial.jcommserial.SerialPortStopBits;
import ar.com.quabedex.scale.AbstractScaleComm;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;
import com.google.common.base.Throwables;
import com.telvozo.basic.BasicException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScaleComm extends AbstractScaleComm implements SerialPortDataListener {

    protected SerialPort port;

    public ScaleComm(String sPortPrinter) {
        super(sPortPrinter);
        // The line settings are fixed at 8 data bits, one stop bit and no parity, while baudRate
        // is left as inherited.
        dataBits = SerialPortDatabits.DATABITS_8.getValue();
        stopBits = SerialPortStopBits.ONE_STOP_BIT.getValue();
        parity = SerialPortParity.PARITY_NONE.getValue();
    }

    @Override
    public void write(byte[] data) {
        if (port == null) {
            port = SerialPort.getCommPort(m_sPortScale);
            if (!port.openPort()) {
                // Clearing port before the exception is thrown lets the next write try to open the
                // port again.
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
    public void serialEvent(SerialPortEvent e) {
        int value;
        try {
            // Handles every byte available when the event arrives.
            while (m_in.available() > 0) {
                value = m_in.read();
                // Byte 30 closes the reading; setting status 0 makes the next digit start a fresh
                // value.
                if (value == 30) {
                    synchronized (this) {
                        m_iStatusScale = 0;
                        this.notifyAll();
                    }
                } else if (value > 47 && value < 58) {
                    synchronized (this) {
                        if (m_iStatusScale == 0) {
                            m_dWeightBuffer = 0.0;
                            m_iStatusScale = 1;
                        }
                        // Digits are accumulated in base ten, so '4' '0' '7' gives 4, then 40,
                        // then 407.
                        m_dWeightBuffer = m_dWeightBuffer * 10 + value - 48;
                    }

                } else {
                    m_dWeightBuffer = 0.0;
                    m_iStatusScale = 0;
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(ScaleComm.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public int getListeningEvents() {
        // Only data-available events are delivered to serialEvent.
        return SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
    }
}
