/*
 * Supplies the RXTX backend's port source for a named port and its option handler. It keeps no
 * state and builds a new object on every call.
 */
package ar.com.quabedex.comm.port.serial.rxtx;

import ar.com.quabedex.comm.port.serial.AbstractSerialPortSource;
import ar.com.quabedex.comm.port.serial.SerialPortConfigHandler;
import ar.com.quabedex.comm.port.serial.SerialPortHandler;

public class SerialPortHandlerRxtx implements SerialPortHandler {

	@Override
	public AbstractSerialPortSource getSerialFiscalPortSource(String serialPortname) {
		return new SerialPortSource(serialPortname);
	}

	@Override
	public SerialPortConfigHandler getSerialPortConfig() {
		return new SerialPortConfigHandlerImpl();
	}
}
