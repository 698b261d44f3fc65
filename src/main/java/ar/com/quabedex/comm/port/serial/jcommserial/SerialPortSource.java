/*
 * Holds the settings for one fiscal serial port and builds jSerialComm port objects from them. The
 * constructors preset one stop bit, no parity and disabled flow control from the enums, leaving
 * the other fields to the base class. setPortParams reads the rest from properties using the key
 * machine.fiscal.port. Each getter creates a new port object carrying the current name,
 * application name, open timeout and parameter string.
 */
package ar.com.quabedex.comm.port.serial.jcommserial;

import ar.com.quabedex.comm.port.serial.AbstractSerialPortSource;
import ar.com.quabedex.comm.port.serial.SerialCommPort;

import com.telvozo.pos.forms.AppProperties;

public class SerialPortSource extends AbstractSerialPortSource {

	public SerialPortSource() {
		stopBits = SerialPortStopBits.ONE_STOP_BIT.getValue();
		parity = SerialPortParity.PARITY_NONE.getValue();
		flowControl = SerialPortFlowcontrol.FLOWCONTROL_DISABLED.getValue();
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
	public SerialCommPort getFiscalPort() {
		return getSerialFiscalPort();
	}

	@Override
	public SerialCommPort getFiscalPortUSB() {
		return getSerialFiscalPortUSB();
	}

	public SerialPortUSB getSerialFiscalPortUSB() {
		return new SerialPortUSB(portName, appName, openTimeout, serialPortParams);
	}

	public SerialCommPort getSerialFiscalPort() {
		return new SerialPortImpl(portName, appName, openTimeout, serialPortParams);
	}

	@Override
	public void setHttpPortParams(String printerIp, int printerTimeout) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
