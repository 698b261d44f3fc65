/*
 * Base for serial port implementations: it keeps the port name, application name and open timeout,
 * and reads line settings from a configuration property through SerialPortParams. Subclasses are
 * expected to assign the in and out streams; the getters return whatever was assigned, null until
 * then.
 */
package ar.com.quabedex.comm.port.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractSerialPort implements SerialCommPort {

    protected final String portName;
    protected final String appName;
    protected final int openTimeout;
    protected InputStream in;
    protected OutputStream out;
    private SerialPortParams serialParams;

    /**
     * The config argument is a property key, not the settings string itself; SerialPortParams
     * reads and parses its value.
     */
    public AbstractSerialPort(String srcPort, String app, int timeout, String config) {
        portName = srcPort;
        appName = app;
        openTimeout = timeout;
        serialParams = new SerialPortParams(config);
    }

    public int getBaudRate() {
        return serialParams.getBaudRate();
    }

    public int getDataBits() {
        return serialParams.getDataBits();
    }

    public int getStopBits() {
        return serialParams.getStopBits();
    }

    public int getParity() {
        return serialParams.getParity();
    }

    public int getFlowControl() {
        return serialParams.getFlowControl();
    }

    public void setBaudRate(int baudRate) {
        // Changes only the stored value; an already opened port is not reconfigured here.
        serialParams.setBaudRate(baudRate);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return in;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return out;
    }

    @Override
    public void flushAndWait() throws IOException {
        // Only flushes the output stream; there is no extra wait at this level.
        out.flush();
    }

    @Override
    public String getDataDriver() {
        return "";
    }
}
