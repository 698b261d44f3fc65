/*
 * Picks one serial library, RXTX or jSerialComm, for three devices: the general serial port
 * handler, the scale port and the ticket printer writer. Each provider reads AppProperties on its
 * own when Guice first asks for that type. Because of the singleton scope, the instance built then
 * is kept for the life of the injector. A later change to the property does not swap the library
 * of an object that was already built.
 */
package ar.com.quabedex.comm.port.serial;

import ar.com.quabedex.comm.port.serial.jcommserial.SerialPortHandlerJSerialComm;
import ar.com.quabedex.comm.port.serial.rxtx.SerialPortHandlerRxtx;
import ar.com.quabedex.plugin.PluginModule;
import ar.com.quabedex.pos.printer.escpos.PrinterWritterHandler;
import ar.com.quabedex.pos.printer.escpos.jcommserial.PrinterWritterHandlerJCommSerial;
import ar.com.quabedex.pos.printer.escpos.rxtx.PrinterWritterHandlerRxtx;
import ar.com.quabedex.scale.ScaleSerialPort;
import ar.com.quabedex.scale.jcommserial.ScaleSerialPortJSerialComm;
import ar.com.quabedex.scale.rxtx.ScaleSerialPortRxtx;

import com.google.inject.AbstractModule;
import com.google.inject.Module;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.telvozo.pos.forms.AppProperties;

/**
 * Serial port library of the fiscal printer, scale and ticket printer: RXTX when
 * lib.serial.port.comm is "RXTX compatibilidad", jSerialComm otherwise.
 */
public class SerialPortPluginModule implements PluginModule {

    /**
     * Only an exact match with the text of the RXTX constant selects RXTX. A missing property is
     * null, and equals on null is false, so it falls to jSerialComm, as does any other value.
     */
    private static boolean isRxtx(AppProperties props) {
        return SerialPortLib.RXTX.toString().equals(props.getProperty("lib.serial.port.comm"));
    }

    @Override
    public Module getModule() {
        return new AbstractModule() {

            @Provides
            @Singleton
            SerialPortHandler serialPortHandler(AppProperties props) {
                // The three providers each check the property separately, so each device follows
                // whatever value the property holds when that provider first runs.
                return isRxtx(props) ? new SerialPortHandlerRxtx() : new SerialPortHandlerJSerialComm();
            }

            @Provides
            @Singleton
            ScaleSerialPort scaleSerialPort(AppProperties props) {
                return isRxtx(props) ? new ScaleSerialPortRxtx() : new ScaleSerialPortJSerialComm();
            }

            @Provides
            @Singleton
            PrinterWritterHandler printerWritterHandler(AppProperties props) {
                return isRxtx(props) ? new PrinterWritterHandlerRxtx() : new PrinterWritterHandlerJCommSerial();
            }
        };
    }
}
