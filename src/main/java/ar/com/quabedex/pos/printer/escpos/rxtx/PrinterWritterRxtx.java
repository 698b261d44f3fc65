/*
 * Writes printer bytes to a port through RXTX. The first write looks up the port by name, opens
 * it, takes its output stream and applies the serial settings; later writes reuse that stream
 * until close releases the port and clears all three fields, so the next write looks the port up
 * and opens it again.
 */
package ar.com.quabedex.pos.printer.escpos.rxtx;

import ar.com.quabedex.pos.printer.escpos.PrinterWritterSerialComm;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;

import java.io.IOException;

public class PrinterWritterRxtx extends PrinterWritterSerialComm {

    private CommPortIdentifier portIdentifier;
    private CommPort commPort;

    /**
     * Creates a new instance of PrinterWritterRxtx
     */
    public PrinterWritterRxtx(String sPortPrinter, Integer printerIndex, int buffer, long waitTime) {
        super(sPortPrinter, printerIndex, buffer, waitTime);
    }

    @Override
    protected void internalWrite(byte[] data) {
        try {
            if (m_out == null) {
                portIdentifier = CommPortIdentifier.getPortIdentifier(m_sPortPrinter);
                // Opens under the owner name PORTID, waiting up to 2000 ms if another owner holds
                // the port.
                commPort = portIdentifier.open("PORTID", 2000);
                m_out = commPort.getOutputStream();
                // Must follow the open, since configurePort reads both the identifier and the
                // opened port.
                configurePort();
            }
            m_out.write(data);
        } catch (NoSuchPortException | PortInUseException | IOException e) {
            System.err.println(e);
        }
    }

    @Override
    protected void internalClose() {
        try {
            if (m_out != null) {
                m_out.flush();
                m_out.close();
                commPort.close();
                m_out = null;
                commPort = null;
                portIdentifier = null;
            }
        } catch (IOException e) {
            System.err.println(e);
        }
    }

    @Override
    protected void configurePort() {

        // Settings apply only to serial ports; any other port type is written to as opened.
        if (portIdentifier.getPortType() == CommPortIdentifier.PORT_SERIAL) {

            try {
                ((SerialPort) commPort).setSerialPortParams(serialPortParams.getBaudRate(),
                        serialPortParams.getDataBits(), serialPortParams.getStopBits(),
                        serialPortParams.getParity());

                ((SerialPort) commPort).setFlowControlMode(serialPortParams.getFlowControl());

            } catch (Exception ex) {
                // Wrapped as unchecked, so this failure is not caught by internalWrite and reaches
                // its caller.
                throw new RuntimeException(PrinterWritterRxtx.class.getName() + ":" + ex.getMessage(), ex);
            }
        }
    }
}
