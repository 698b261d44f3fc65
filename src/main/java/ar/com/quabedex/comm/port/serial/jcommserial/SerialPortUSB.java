package ar.com.quabedex.comm.port.serial.jcommserial;

import java.io.IOException;

public class SerialPortUSB extends SerialPortImpl {

	public SerialPortUSB(String portName, String appName, int openTimeout, String serialPortParams){
		super(portName, appName, openTimeout, serialPortParams);
	}

	/**
	 * Releases the port through the base implementation, then drops the streams.
	 */
	@Override
	public void close() throws IOException {
		super.close();
		in = null;
		out = null;
	}

}
