/*
 * Drives a named serial port through RXTX. The constructor looks up the port identifier, so an
 * unknown name fails at once with NoSuchPortException. open() opens the port with the base class's
 * baud, data, stop, parity and flow settings and wraps its streams as in and out. close() flushes
 * and then releases everything. The port field is the open flag: null means closed. open() refuses
 * to run while the port is already open.
 */
package ar.com.quabedex.comm.port.serial.rxtx;

import ar.com.quabedex.comm.port.serial.AbstractSerialPort;
import ar.com.quabedex.fiscal.device.factory.SerialPorts;
import ar.com.quabedex.fiscal.port.FiscalPortTimeoutException;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.FilterInputStream;
import java.io.IOException;

import javax.usb.UsbPipe;

/**
 * Serial port through the RXTX library. The port must exist when the object is built; it is
 * opened and set up by open().
 */
public class SerialPortImpl extends AbstractSerialPort {

	protected final CommPortIdentifier portId;
	protected SerialPort port;

	protected String driver = "RXTX";

	public SerialPortImpl(String portName, String appName, int openTimeout, String serialPortParams) throws NoSuchPortException, UnsupportedCommOperationException {
		super(portName, appName, openTimeout, serialPortParams);
		portId = CommPortIdentifier.getPortIdentifier(portName);
	}

	@Override
	public void open() throws PortInUseException, UnsupportedCommOperationException, IOException {
		if (port != null) {
			throw new IllegalStateException("Port open");
		}
		// success becomes true only after both streams are set. If the settings, the flow mode or
		// the streams throw, the finally block closes the port and clears the fields, so the
		// object is closed again and open() can be retried.
		boolean success = false;
		port = (SerialPort) portId.open(appName, openTimeout);
		try {
			port.setSerialPortParams(getBaudRate(), getDataBits(), getStopBits(), getParity());
			port.setFlowControlMode(getFlowControl());
			in = new FilterInputStream(port.getInputStream()) {
				@Override
				public int read() throws IOException {
					// As with jSerialComm, no byte within the timeout is a timeout, not an end of
					// stream.
					int i = in.read();
					if (i < 0) {
						throw new FiscalPortTimeoutException();
					}
					return i;
				}

				@Override
				public int read(byte[] b, int off, int len) throws IOException {
					int i = in.read(b, off, len);
					// The array form also treats a result of 0 as a timeout, not only -1. A call
					// with len 0 therefore always throws.
					if (i <= 0) {
						throw new FiscalPortTimeoutException();
					}
					return i;
				}
			};
			out = port.getOutputStream();
			success = true;
		} finally {
			if (!success) {
				in = null;
				out = null;
				port.close();
				port = null;
			}
		}
	}

	@Override
	public void close() throws IOException {
		if (port != null) {
			try {
				// The finally block clears the streams and closes the port even when the flush
				// throws. The object always ends closed after close(), and calling close() again
				// does nothing.
				flushAndWait();
			} finally {
				in = null;
				out = null;
				port.close();
				port = null;
			}
		}
	}

	@Override
	public boolean isOpen() {
		return port != null;
	}

	public String getPortName() {
		return portName;
	}

	@Override
	public void setTimeout(int ms) throws UnsupportedCommOperationException {
		// Requires an open port, because port is null before open() and after close(). The same
		// holds for getTimeout().
		port.enableReceiveTimeout(ms);
	}

	@Override
	public int getTimeout() {
		return port.getReceiveTimeout();
	}

	@Override
	public UsbPipe getUsbPipeOut() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public UsbPipe getUsbPipeIn() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String getDataDriver() {
		// Gives an empty string while closed. Once open it gives the driver label, a new line and
		// the port name, for example "RXTX", then "Port : COM1".
		return port == null ? "" : driver + "\nPort : " + portName;
	}

	@Override
	public SerialPorts getPort() {
		// The port is classified by looking up its name in SerialPorts. isHttp builds on this
		// lookup.
		return SerialPorts.getBySource(portName);
	}

	@Override
	public boolean isHttp() {
		return getPort().equals(SerialPorts.HTTP);
	}
}
