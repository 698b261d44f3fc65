package com.telvozo.pos.scale;

import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.scale.ScaleSerialPort;

import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.util.StringParser;

import java.awt.Component;

/**
 * The scale chosen by machine.scale = type:port,timeout, type one of screen, dialog1 (weight asked
 * with ENQ), samsungesp or generic (the scale sends the weight by itself). No setting means no
 * scale.
 */
public class DeviceScale {

    private final Scale scale;

    public DeviceScale(Component parent, AppProperties props) {
        StringParser sd = new StringParser(props == null ? null : props.getProperty("machine.scale"));
        String type = sd.nextToken(':');
        String port = sd.nextToken(',');
        if ("screen".equals(type)) {
            scale = new ScaleDialog(parent);
        } else if ("dialog1".equals(type)) {
            scale = InjectorHolder.getInstance(ScaleSerialPort.class).getScaleComm(port);
        } else if ("samsungesp".equals(type)) {
            scale = InjectorHolder.getInstance(ScaleSerialPort.class).getScaleSamsungEsp(port);
        } else if ("generic".equals(type)) {
            scale = InjectorHolder.getInstance(ScaleSerialPort.class).getGenericScaleComm(props);
        } else {
            scale = null;
        }
    }

    public boolean existsScale() {
        return scale != null;
    }

    public Double readWeight() throws ScaleException {
        if (scale == null) {
            throw new ScaleException("message.noscale");
        }
        return scale.readWeight();
    }
}
