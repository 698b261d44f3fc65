/*
 * Supplies the jSerialComm-backed scale implementations through the ScaleSerialPort interface.
 * Each getter builds a new instance on every call from the given properties or port name, and
 * nothing is cached.
 */
package ar.com.quabedex.scale.jcommserial;

import ar.com.quabedex.scale.AbstractGenericScaleComm;
import ar.com.quabedex.scale.AbstractScaleComm;
import ar.com.quabedex.scale.AbstractScaleSamsungEsp;
import ar.com.quabedex.scale.ScaleSerialPort;

import com.telvozo.pos.forms.AppProperties;

public class ScaleSerialPortJSerialComm implements ScaleSerialPort{

    @Override
    public AbstractGenericScaleComm getGenericScaleComm(AppProperties props) {
        return new GenericScaleComm(props);
    }

    @Override
    public AbstractScaleComm getScaleComm(String sPortPrinter) {
        return new ScaleComm(sPortPrinter);
    }

    @Override
    public AbstractScaleSamsungEsp getScaleSamsungEsp(String sPortPrinter) {
       return new ScaleSamsungEsp(sPortPrinter);
    }
    
}
