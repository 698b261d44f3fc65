/*
 * Drives one serial port through jSerialComm, exposing it via the inherited in and out streams.
 * open() resolves the port by system name, applies the base class's baud, data bits, stop bits,
 * parity and flow control, and wraps the input; close() flushes and releases the port. setTimeout
 * and getTimeout dereference port directly, so open() must have succeeded first.
 */
package ar.com.quabedex.comm.port.serial.jcommserial;

import ar.com.quabedex.comm.port.serial.AbstractSerialPort;
import ar.com.quabedex.fiscal.device.factory.SerialPorts;
import ar.com.quabedex.fiscal.port.FiscalPortTimeoutException;
import ar.com.quabedex.fiscal.port.OpenPortException;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;
import com.google.common.base.Throwables;

import java.io.FilterInputStream;
import java.io.IOException;

import javax.usb.UsbPipe;

public class SerialPortImpl extends AbstractSerialPort {

	protected SerialPort port;
	protected String descriptivePortName;
	protected String version;

	protected String driver = "jSerialComm";

	public SerialPortImpl(String portName, String appName, int openTimeout, String serialPortParams) {
		super(portName, appName, openTimeout, serialPortParams);
	}

	@Override
	public void open() {
		if (port != null) {
			throw new IllegalStateException("Port open");
		}

		// Scans the enumerated ports only to record the library version and a readable port name
		// for getDataDriver. If no system name matches, both stay null and open() still proceeds.
		for (SerialPort cp : SerialPort.getCommPorts()) {
			if (portName.equals(cp.getSystemPortName())) {
				version = SerialPort.getVersion();
				descriptivePortName = cp.getDescriptivePortName();
			}
		}
		boolean success = false;
		port = SerialPort.getCommPort(portName);
		try {
			boolean opened = port.openPort();
			if (!opened) {
				throw new OpenPortException("No se puede abrir el puerto : " + portName);
			}
			port.setComPortParameters(getBaudRate(), getDataBits(), getStopBits(), getParity());
			port.setFlowControl(getFlowControl());

			in = new FilterInputStream(port.getInputStream()) {
				@Override
				public int read() throws IOException {
					int i = in.read();
					if (i < 0) {
						throw new FiscalPortTimeoutException();
					}
					return i;
				}
				@Override
				public int read(byte[] b, int off, int len) throws IOException {
					int i = in.read(b, off, len);
					if (i <= 0) {
						throw new FiscalPortTimeoutException();
					}
					return i;
				}
			};
			out = port.getOutputStream();
			success = true;
		} catch (SerialPortInvalidPortException e) {
			Throwables.propagate(e);
		} finally {
			// On any failure, including the OpenPortException thrown when openPort() returns
			// false, the port is closed and the field reset to null, so open() can be called
			// again.
			if (!success) {
				in = null;
				out = null;
				port.closePort();
				port = null;
			}
		}

	}

	@Override
	public void close() throws IOException {
		if (port != null) {
			try {
				// The finally block closes and clears the port even if flushAndWait throws.
				flushAndWait();
			} finally {
				in = null;
				out = null;
				port.closePort();
				port = null;
			}
		}
	}

	@Override
	public boolean isOpen() {
		return port != null && port.isOpen();
	}

	public String getPortName() {
		return portName;
	}

	@Override
	public void setTimeout(int ms) {
		// Mode code 1 is semi-blocking reading: a read returns once any byte arrives or after ms
		// milliseconds. The same ms value is also passed as the write timeout.
		port.setComPortTimeouts(TimeOutMode.TIMEOUT_READ_SEMI_BLOCKING.getValue(), ms, ms);
	}

	@Override
	public int getTimeout() {
		return port.getReadTimeout();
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
		String data = "";
		if(port != null) {
			data += driver + " : " + version;
			data += "\n";
			data += "Port : " + descriptivePortName;
		}
		return data;
	}

	@Override
	public SerialPorts getPort() {
		return SerialPorts.getBySource(portName);
	}

	@Override
	public boolean isHttp() {
		return getPort().equals(SerialPorts.HTTP);
	}

}
