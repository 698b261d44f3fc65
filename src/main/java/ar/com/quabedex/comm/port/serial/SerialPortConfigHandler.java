/*
 * Supplies the option lists for serial settings and converts a parity or flow-control key into the
 * numeric value the port uses.
 */
package ar.com.quabedex.comm.port.serial;

import java.util.List;

public interface SerialPortConfigHandler {

    List<String> getSerialPortParity();

    List<String> getSerialPortStopbits();

    List<String> getSerialPortFlowcontrol();

    List<String> getSerialPortDatabits();

    List<String> getSerialPortBaudios();

    int getValueSerialPortFlowControl(String key);

    int getValueSerialPortParity(String key);

}
