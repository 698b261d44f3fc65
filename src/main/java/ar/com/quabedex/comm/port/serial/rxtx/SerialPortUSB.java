package ar.com.quabedex.comm.port.serial.rxtx;

import gnu.io.NoSuchPortException;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;

public class SerialPortUSB extends SerialPortImpl {

	public SerialPortUSB(String portName, String appName, int openTimeout, String serialPortParams) throws NoSuchPortException, UnsupportedCommOperationException {
		super(portName, appName, openTimeout, serialPortParams);
	}

	/**
	 * Releases the port through the base implementation, then drops the stream references.
	 */
	@Override
	public void close() throws IOException {
		super.close();
		in = null;
		out = null;
	}

}
