/*
 * Holds one fiscal port's settings for the RXTX backend and builds port objects from them. The
 * constructors preset raw defaults for data bits, stop bits, parity and flow control, and
 * setPortParams fills the rest from properties using the key machine.fiscal.port. The getters
 * declare NoSuchPortException and UnsupportedCommOperationException because the RXTX SerialPortUSB
 * constructor declares them, and each call creates a new port object.
 */
package ar.com.quabedex.comm.port.serial.rxtx;

import ar.com.quabedex.comm.port.serial.AbstractSerialPortSource;
import ar.com.quabedex.comm.port.serial.SerialCommPort;

import com.telvozo.pos.forms.AppProperties;

import gnu.io.NoSuchPortException;
import gnu.io.UnsupportedCommOperationException;

public class SerialPortSource extends AbstractSerialPortSource {

	/**
	 * Defaults of 8 data bits, stop-bit code 1, and code 0 for parity and flow control, written as
	 * raw integers rather than taken from the enums.
	 */
	public SerialPortSource() {
		dataBits = 8;
		stopBits = 1;
		parity = 0;
		flowControl = 0;
	}

	public SerialPortSource(String portName) {
		this();
		this.portName = portName;
	}

	@Override
	public void setPortParams(AppProperties properties) {
		setPortParams(properties, "machine.fiscal.port");
	}

	@Override
	public SerialCommPort getFiscalPort() throws NoSuchPortException, UnsupportedCommOperationException {
		return getSerialFiscalPort();
	}

	@Override
	public SerialCommPort getFiscalPortUSB() throws NoSuchPortException, UnsupportedCommOperationException {
		return getSerialFiscalPortUSB();
	}

	public SerialPortUSB getSerialFiscalPortUSB() throws NoSuchPortException, UnsupportedCommOperationException {
		return new SerialPortUSB(portName, appName, openTimeout, serialPortParams);
	}

	public SerialCommPort getSerialFiscalPort() throws NoSuchPortException, UnsupportedCommOperationException {
		return new SerialPortImpl(portName, appName, openTimeout, serialPortParams);
	}

	@Override
	public void setHttpPortParams(String printerIp, int printerTimeout) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
