/*
 * Lists flow-control options as distinct single-bit flags (1, 16, 256, 4096, 65536, 1048576), with
 * DISABLED as 0. Labels are looked up under serial.port. plus the constant name.
 */
package ar.com.quabedex.comm.port.serial.jcommserial;

import com.telvozo.pos.forms.AppLocal;

public enum SerialPortFlowcontrol {

	FLOWCONTROL_DISABLED (0),
	FLOWCONTROL_RTS_ENABLED (1),
	FLOWCONTROL_CTS_ENABLED (16),
	FLOWCONTROL_DSR_ENABLED (256),
	FLOWCONTROL_DTR_ENABLED (4096),
	FLOWCONTROL_XONXOFF_IN_ENABLED (65536),
	FLOWCONTROL_XONXOFF_OUT_ENABLED (1048576);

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
