/*
 * Reads one weight from a scale over a jSerialComm-backed ScalePort by polling its input stream
 * for framed readings. createScalePort builds the port that the inherited getScalePort hands back.
 * readWeight opens that port, skips to a frame start (byte 2) and collects text up to byte 13. It
 * keeps the first text that matches the inherited regex within the inherited retry count. The port
 * is closed in a finally block, and read or parse failures give 0.0.
 */
package ar.com.quabedex.scale.jcommserial;

import ar.com.quabedex.comm.port.serial.AbstractSerialPort;
import ar.com.quabedex.scale.AbstractGenericScaleComm;

import com.telvozo.pos.forms.AppProperties;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GenericScaleComm extends AbstractGenericScaleComm {
   
    public GenericScaleComm(AppProperties properties) {
        super(properties);
    }

    @Override
    public AbstractSerialPort createScalePort(String portName, String appName, Integer timeout, String sportcfg) {
        return  new ScalePort(portName, appName, timeout, sportcfg);
    }

    @Override
    public Double readWeight() {
        int retryExt = 0;
        try {
            InputStream mIs;
            // Starts as "0" so a pass with no accepted frame still parses to 0.0. Frame bytes are
            // appended after it, so STX '1' '.' '2' '5' CR gives "01.25", which becomes 1.25 once
            // it matches regex.
            StringBuilder peso = new StringBuilder("0");
            Double pesoDouble = 0.0;
            int varBuffer;
            getScalePort().open();
            do {
                retryExt++;
                mIs = getScalePort().getInputStream();
                if (mIs.available() != 0) {
                    // skip until the frame start (STX)
                    varBuffer = mIs.read();
                    while (varBuffer != 2) {
                        varBuffer = mIs.read();
                    }
                    // collect the frame until CR
                    do {
                        varBuffer = mIs.read();
                        switch (varBuffer) {
                            case 13:
                                break;
                            case 2:
                                // A second start byte inside a frame drops everything collected so
                                // far, the leading "0" included, so only text after the last start
                                // byte counts.
                                peso.setLength(0);
                                break;
                            default:
                                peso.append((char) varBuffer);
                                break;
                        }
                    } while (varBuffer != 13);
                    if (peso.toString().matches(regex)) {
                        break;
                    } else {
                        peso = new StringBuilder("0");
                    }
                }else{
                    // With no bytes waiting, any partial text is cleared and the thread pauses 50
                    // ms, so a silent scale costs about retry × 50 ms before 0.0 comes back.
                    try {
                        peso = new StringBuilder("0");
                        Thread.sleep(50);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(GenericScaleComm.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            } while (retryExt != retry);
            pesoDouble = Double.valueOf(peso.toString());
            return pesoDouble;
        } catch (IOException | NumberFormatException ex) {
             System.out.println(ex.getMessage());
        } catch (Exception ex) {
            Logger.getLogger(GenericScaleComm.class.getName()).log(Level.SEVERE, null, ex);
        }finally{
            try {
                if (getScalePort() != null) {
                    getScalePort().close();
                }
            } catch (Exception e) {
                // A close failure is rethrown unchecked from finally, which replaces the weight or
                // 0.0 that was about to be returned.
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        return 0.0;
    }
}
