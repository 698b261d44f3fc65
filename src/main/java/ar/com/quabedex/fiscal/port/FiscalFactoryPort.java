/*
 * Maps a configured port kind to the object that later supplies the fiscal printer connection. USB
 * and HTTP kinds get dedicated sources built from the kind's name. Every other kind is resolved by
 * name through a serial port handler taken from the injector.
 */
package ar.com.quabedex.fiscal.port;

import ar.com.quabedex.comm.port.serial.AbstractSerialPortSource;
import ar.com.quabedex.comm.port.serial.SerialPortHandler;
import ar.com.quabedex.fiscal.device.factory.SerialPorts;
import ar.com.quabedex.fiscal.port.serial.HttpFiscalPortSource;
import ar.com.quabedex.fiscal.port.usb.UsbFiscalPortSource;
import ar.com.quabedex.inject.InjectorHolder;

public class FiscalFactoryPort {
    private final SerialPorts serialPorts;
    private final SerialPortHandler portHandler;
    
    public FiscalFactoryPort(SerialPorts port) {
        this.serialPorts = port;
        this.portHandler = InjectorHolder.getInstance(SerialPortHandler.class);
    }
    
    public AbstractSerialPortSource getFiscalPort(){
        AbstractSerialPortSource fiscalPortSource;
        switch (serialPorts) {
            case USB:
                fiscalPortSource = new UsbFiscalPortSource(serialPorts.getName());
                break;
            case HTTP:
                fiscalPortSource = new HttpFiscalPortSource(serialPorts.getName());
                break;
            // Every remaining kind, including plain serial ones, is delegated to the handler by
            // its name.
            default :
                fiscalPortSource = portHandler.getSerialFiscalPortSource(serialPorts.getName());
        }
        return fiscalPortSource;
    }
}
