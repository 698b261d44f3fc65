package ar.com.quabedex.comm.port.serial.rxtx;

import gnu.io.NoSuchPortException;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;

public class SerialPortUSB extends SerialPortImpl {

	public SerialPortUSB(String portName, String appName, int openTimeout, String serialPortParams) throws NoSuchPortException, UnsupportedCommOperationException {
		super(portName, appName, openTimeout, serialPortParams);
	}

	/**
	 * Only drops the stream references. The underlying port is neither flushed nor closed here.
	 */
	@Override
	public void close() throws IOException {
		in = null;
		out = null;
	}

}
