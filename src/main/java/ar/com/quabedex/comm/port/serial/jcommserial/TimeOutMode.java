/*
 * Names timeout modes as flag codes 0, 1, 16, 256 and 4096. SerialPortImpl.setTimeout uses the
 * semi-blocking code 1, and labels come from serial.port. plus the constant name.
 */
package ar.com.quabedex.comm.port.serial.jcommserial;

import com.telvozo.pos.forms.AppLocal;

public enum TimeOutMode {

	TIMEOUT_NONBLOCKING (0),
	TIMEOUT_READ_SEMI_BLOCKING (1),
	TIMEOUT_READ_BLOCKING (16),
	TIMEOUT_WRITE_BLOCKING (256),
	TIMEOUT_SCANNER (4096);

	private final int value;

	TimeOutMode(int value) {
		this.value = value;
	}

	public String toLocaleString() {
		return AppLocal.getIntString("serial.port." + toString());
	}

	public Integer getValue() {
		return value;
	}
}
