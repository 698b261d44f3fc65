/*
 * Lists the RXTX flow control choices, with none as 0 and the others as the distinct values 1, 2,
 * 4 and 8. Labels are looked up under serial.port.<NAME>.
 */
package ar.com.quabedex.comm.port.serial.rxtx;

import com.telvozo.pos.forms.AppLocal;

public enum SerialPortFlowcontrol {

	FLOWCONTROL_NONE (0),
	FLOWCONTROL_RTSCTS_IN (1),
	FLOWCONTROL_RTSCTS_OUT (2),
	FLOWCONTROL_XONXOFF_IN (4),
	FLOWCONTROL_XONXOFF_OUT (8);

	private final int value;

	SerialPortFlowcontrol(int value) {
		this.value = value;
	}

	public String toLocaleString() {
		return AppLocal.getIntString("serial.port." + toString());
	}

	public Integer getValue() {
		return value;
	}
}
