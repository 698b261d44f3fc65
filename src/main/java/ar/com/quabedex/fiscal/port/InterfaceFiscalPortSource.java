/*
 * Serializable contract for a cloneable source that builds serial comm ports, with a separate USB
 * factory method; both factory methods may throw any exception.
 */
package ar.com.quabedex.fiscal.port;

import ar.com.quabedex.comm.port.serial.SerialCommPort;

import java.io.Serializable;

public interface  InterfaceFiscalPortSource extends Serializable {

    public Object clone();

    public SerialCommPort getFiscalPort() throws Exception;
    
    public SerialCommPort getFiscalPortUSB() throws Exception;



}
