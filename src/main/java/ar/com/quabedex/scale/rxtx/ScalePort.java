/*
 * Scale port type for the RXTX reader. Its constructor passes all four arguments to SerialPortImpl
 * and lets NoSuchPortException and UnsupportedCommOperationException reach the caller.
 */
package ar.com.quabedex.scale.rxtx;

import ar.com.quabedex.comm.port.serial.rxtx.SerialPortImpl;

import gnu.io.NoSuchPortException;
import gnu.io.UnsupportedCommOperationException;

public class ScalePort extends SerialPortImpl {

    public ScalePort(String portName, String appName, int openTimeout, String serialPortParams) throws NoSuchPortException, UnsupportedCommOperationException {
        super(portName, appName, openTimeout, serialPortParams);
    }
}
