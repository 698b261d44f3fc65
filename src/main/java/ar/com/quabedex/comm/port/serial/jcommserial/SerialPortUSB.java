package ar.com.quabedex.comm.port.serial.jcommserial;

import java.io.IOException;

public class SerialPortUSB extends SerialPortImpl {

	public SerialPortUSB(String portName, String appName, int openTimeout, String serialPortParams){
		super(portName, appName, openTimeout, serialPortParams);
	}

	/**
	 * Only drops the streams. The port stays open and non-null, so a later open() on this object
	 * throws IllegalStateException.
	 */
	@Override
	public void close() throws IOException {
		in = null;
		out = null;
	}

}
