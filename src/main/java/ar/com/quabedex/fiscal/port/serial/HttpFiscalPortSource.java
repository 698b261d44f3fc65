/*
 * Source for HTTP fiscal ports. It stores a URL and a timeout, taken either from the current
 * device ticket settings or passed in directly. Each getFiscalPort call creates a new, unopened
 * HttpFiscalPort from those values.
 */
package ar.com.quabedex.fiscal.port.serial;

import ar.com.quabedex.comm.port.serial.AbstractSerialPortSource;
import ar.com.quabedex.comm.port.serial.SerialCommPort;
import ar.com.quabedex.context.XPos;

import com.telvozo.pos.forms.AppProperties;

public class HttpFiscalPortSource extends AbstractSerialPortSource {

    private String ip;
    private String timeOut;
    
    public HttpFiscalPortSource(String portName) {
        this.portName = portName;
    }    

    @Override
    public SerialCommPort getFiscalPort(){
        // Set the parameters first: a null timeout makes the HttpFiscalPort constructor fail when
        // it parses the value.
        return new HttpFiscalPort(ip,timeOut);
    }

    @Override
    public SerialCommPort getFiscalPortUSB() {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void setPortParams(AppProperties properties) {
        setPortParams(properties, "machine.fiscal.printer.ip");
    }

    @Override
    public void setPortParams(AppProperties properties, String params) {
        // The properties and key are ignored; both values come from the application's device
        // ticket instead.
        ip = XPos.AppView().getDeviceTicket().getFiscalPrinterUrl();
        timeOut = XPos.AppView().getDeviceTicket().getFiscalPrinterTimeOut().toString();
    }

    @Override
    public void setHttpPortParams(String printerIp, int printerTimeout) {
        ip = printerIp;
        timeOut = Integer.toString(printerTimeout);
    }
}
