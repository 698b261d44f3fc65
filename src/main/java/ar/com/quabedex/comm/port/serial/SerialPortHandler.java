/*
 * Entry point to the serial configuration helper and to port sources.
 */
package ar.com.quabedex.comm.port.serial;

public interface SerialPortHandler {
    SerialPortConfigHandler getSerialPortConfig();
    AbstractSerialPortSource getSerialFiscalPortSource(String portPoperty);
}
