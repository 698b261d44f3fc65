/*
 * Maps stop-bit choices to codes 1, 2 and 3, where 2 stands for one and a half stop bits. Labels
 * are looked up under serial.port. plus the constant name.
 */
package ar.com.quabedex.comm.port.serial.jcommserial;

import com.telvozo.pos.forms.AppLocal;

public enum SerialPortStopBits {

	ONE_STOP_BIT (1),
	ONE_POINT_FIVE_STOP_BITS (2),
	TWO_STOP_BITS (3);

	private final int value;

	SerialPortStopBits(int value) {
		this.value = value;
	}

	public String toLocaleString() {
		return AppLocal.getIntString("serial.port." + toString());
	}

	public Integer getValue() {
		return value;
	}
}
