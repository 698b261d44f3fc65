package ar.com.quabedex.comm.port.serial.rxtx;

import com.telvozo.pos.forms.AppLocal;

public enum SerialPortStopBits {
	
	/**
	 * These values are codes, not counts: two stop bits is stored as 2 and 1.5 stop bits as 3.
	 */
	STOPBITS_1 (1),
	STOPBITS_1_5 (3),
	STOPBITS_2 (2);
			
	private int value;
		
	SerialPortStopBits(int value) {
        this.value = value;
    }

	public String toLocaleString() {
		return AppLocal.getIntString("serial.port." + this.toString());
	}
	
	public Integer getValue() {
		return value;
	}
}
