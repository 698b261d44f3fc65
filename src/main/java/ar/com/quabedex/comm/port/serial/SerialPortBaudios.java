/*
 * Supported baud rates, each carrying its numeric speed and a localized label.
 */
package ar.com.quabedex.comm.port.serial;

import com.telvozo.pos.forms.AppLocal;

public enum SerialPortBaudios {
    B_1200(1200), B_2400(2400), B_4800(4800), B_9600(9600),
    B_14400(14400), B_19200(19200), B_38400(38400), B_115200(115200);

    private final int value;

    private SerialPortBaudios(int value) {
        this.value = value;
    }

    public String toLocaleString() {
        // The label key is built from the constant name, e.g. B_9600 looks up
        // "serial.port.B_9600".
        return AppLocal.getIntString("serial.port." + toString());
    }

    public Integer getValue() {
        return value;
    }
}
