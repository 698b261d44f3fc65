/*
 * Lists data-bit sizes 5 through 8 for the RXTX backend, each holding its bit count, with labels
 * looked up under serial.port. plus the constant name.
 */
package ar.com.quabedex.comm.port.serial.rxtx;

import com.telvozo.pos.forms.AppLocal;

public enum SerialPortDatabits {
	
	DATABITS_5 (5),
	DATABITS_6 (6),
	DATABITS_7 (7),
	DATABITS_8 (8);
	
	private final int value;
		
	SerialPortDatabits(int value) {
        this.value = value;
    }

	public String toLocaleString() {
		return AppLocal.getIntString("serial.port." + this.toString());
	}
	
	public Integer getValue() {
		return value;
	}
}
