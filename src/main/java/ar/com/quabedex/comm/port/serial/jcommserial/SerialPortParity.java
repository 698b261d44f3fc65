/*
 * Lists the jSerialComm parity choices, numbered 0 to 4. Each has a localized label under
 * serial.port.<NAME>, for example serial.port.PARITY_MARK.
 */
package ar.com.quabedex.comm.port.serial.jcommserial;

import com.telvozo.pos.forms.AppLocal;

public enum SerialPortParity {

	PARITY_NONE (0),
	PARITY_ODD (1),
	PARITY_EVEN (2),
	PARITY_MARK (3),
	PARITY_SPACE (4);

	private final int value;

	SerialPortParity(int value) {
		this.value = value;
	}

	public String toLocaleString() {
		return AppLocal.getIntString("serial.port." + toString());
	}

	public Integer getValue() {
		return value;
	}
}
