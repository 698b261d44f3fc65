/*
 * Contract shared by the communication ports: open and close, a timeout, byte streams, optional
 * USB pipes, an HTTP flag and a driver data string. AbstractSerialPort supplies the stream
 * accessors and a flush, leaving the rest to implementations.
 */
package ar.com.quabedex.comm.port.serial;

import ar.com.quabedex.fiscal.device.factory.SerialPorts;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.usb.UsbPipe;

public interface SerialCommPort {

    public abstract void open() throws Exception;

    public abstract void close() throws Exception;

    public abstract boolean isOpen();

    public abstract SerialPorts getPort();

    public abstract boolean isHttp();

    public abstract void setTimeout(int timeout) throws Exception;

    public abstract int getTimeout() throws Exception;

    public abstract InputStream getInputStream() throws java.io.IOException;

    public abstract OutputStream getOutputStream() throws java.io.IOException;

    public abstract void flushAndWait() throws java.io.IOException;

    public abstract UsbPipe getUsbPipeOut();

    public abstract UsbPipe getUsbPipeIn();

    public abstract String getDataDriver();
}
