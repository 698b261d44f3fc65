/*
 * Scale port type for the jSerialComm reader; its constructor passes all four arguments unchanged
 * to SerialPortImpl.
 */
package ar.com.quabedex.scale.jcommserial;

import ar.com.quabedex.comm.port.serial.jcommserial.SerialPortImpl;

public class ScalePort extends SerialPortImpl {

    public ScalePort(String portName, String appName, int openTimeout, String serialPortParams) {
        super(portName, appName, openTimeout, serialPortParams);
    }
}
