/*
 * Writes printer bytes to a serial port through jSerialComm, opening and configuring the port
 * lazily on the first write and releasing it on close, after which the next write opens it again.
 */
package ar.com.quabedex.pos.printer.escpos.jcommserial;

import ar.com.quabedex.pos.printer.escpos.PrinterWritterSerialComm;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;

public class PrinterWritterJCommSerial extends PrinterWritterSerialComm {

    private SerialPort serialPort;

    public PrinterWritterJCommSerial(String sPortPrinter, Integer printerIndex, int buffer, long waitTime) {
        super(sPortPrinter, printerIndex, buffer, waitTime);
    }

    @Override
    protected void internalWrite(byte[] data) {

        try {
            if (serialPort == null) {
                serialPort = SerialPort.getCommPort(m_sPortPrinter);
                // Port parameters come from the settings read for this printer index and are
                // applied here rather than in configurePort.
                serialPort.setComPortParameters(serialPortParams.getBaudRate(),
                        serialPortParams.getDataBits(), serialPortParams.getStopBits(),
                        serialPortParams.getParity());

                serialPort.setFlowControl(serialPortParams.getFlowControl());
                serialPort.openPort();
                m_out = serialPort.getOutputStream();
            }
            m_out.write(data);

        } catch (IOException ex) {
            // Open and write errors are printed and the data is dropped; callers get no exception.
            System.err.println(ex);
        }
    }

    @Override
    protected void internalClose() {

        try {
            // The stream marks an open port, so a second close finds it null and does nothing.
            if (m_out != null) {
                m_out.flush();
                m_out.close();
                m_out = null;
                serialPort.closePort();
                serialPort = null;
            }
        } catch (IOException e) {
            System.err.println(e);
        }
    }

    @Override
    protected void configurePort() {
        //No implemented.
    }
}
