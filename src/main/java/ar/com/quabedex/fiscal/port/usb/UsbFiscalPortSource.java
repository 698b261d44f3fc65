/*
 * Source for USB fiscal ports. setPortParams reads the device name from the application
 * properties, under machine.fiscal.device by default. getFiscalPort then builds a new
 * UsbFiscalPort for that name, and the port's constructor hands the name to a fresh adapter.
 */
package ar.com.quabedex.fiscal.port.usb;

import ar.com.quabedex.comm.port.serial.AbstractSerialPortSource;
import ar.com.quabedex.comm.port.serial.SerialCommPort;
import ar.com.quabedex.fiscal.port.serial.UsbFiscalPort;

import com.telvozo.pos.forms.AppProperties;

public class UsbFiscalPortSource extends AbstractSerialPortSource  {

    private String device;

    public UsbFiscalPortSource(String portName) {
        this.portName = portName;
    }

    @Override
    public Object clone() {
        return super.clone();
    }

    @Override
    public SerialCommPort getFiscalPort() {
        return new UsbFiscalPort(device);
    }

    @Override
    public SerialCommPort getFiscalPortUSB() {
        // Returns null rather than a port; getFiscalPort is the method that builds USB ports here.
        return null;
    }

    @Override
    public void setPortParams(AppProperties properties) {
        setPortParams(properties, "machine.fiscal.device");
    }

    @Override
    public void setPortParams(AppProperties properties, String params) {
        device = properties.getProperty(params);
    }

    @Override
    public void setHttpPortParams(String printerIp, int printerTimeout) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

}
