/*
 * Selectable serial libraries, shown by their description text.
 */
package ar.com.quabedex.comm.port.serial;

public enum SerialPortLib {

    RXTX("RXTX compatibilidad"), JSerialComm("JSerialComm (Nuevo)");
    private String desc;

    private SerialPortLib(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return desc;
    }
}
