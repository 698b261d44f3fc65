/*
 * Reads one weight from a scale through an RXTX-backed ScalePort, polling its input stream for
 * framed readings. createScalePort builds the port and turns RXTX lookup errors into unchecked
 * exceptions. readWeight opens the port, skips to a frame start (byte 2) and collects text up to
 * byte 13. It keeps the first text that matches the inherited regex within the inherited retry
 * count and closes the port in a finally block. readWeight(ProductInfoExt) ignores the product and
 * returns the same reading.
 */
package ar.com.quabedex.scale.rxtx;

import ar.com.quabedex.comm.port.serial.AbstractSerialPort;
import ar.com.quabedex.scale.AbstractGenericScaleComm;

import com.google.common.base.Throwables;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.scale.ScaleException;
import com.telvozo.pos.ticket.ProductInfoExt;

import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GenericScaleComm extends AbstractGenericScaleComm {
    
    public GenericScaleComm(AppProperties properties) {
        super(properties);
    }

    @Override
    public AbstractSerialPort createScalePort(String portName, String appName, Integer timeout, String sportcfg) {
        try {
            return new ScalePort(portName, appName, timeout, sportcfg);
        } catch (NoSuchPortException | UnsupportedCommOperationException ex) {
            Logger.getLogger(GenericScaleComm.class.getName()).log(Level.SEVERE, null, ex);
            // Throwables.propagate rethrows the checked exception wrapped in a RuntimeException,
            // so the caller gets the failure rather than null.
            Throwables.propagate(ex);
        }
        return null;
    }

    @Override
    public Double readWeight() {
        int retryExt = 0;
        Double pesoDouble;
        try {
            // Frame bytes are appended after the leading "0", so STX '7' '.' '5' CR yields "07.5",
            // which parses as 7.5 if it matches regex. A pass that finds no bytes resets the text
            // to "0".
            StringBuilder peso = new StringBuilder("0");
            int varBuffer;
            getScalePort().open();
            do {
                retryExt++;
                if (getScalePort().getInputStream().available() != 0) {
                    // skip until the frame start (STX)
                    varBuffer = getScalePort().getInputStream().read();
                    while (varBuffer != 2) {
                        varBuffer = getScalePort().getInputStream().read();
                    }
                    // collect the frame until CR
                    do {
                        varBuffer = getScalePort().getInputStream().read();
                        switch (varBuffer) {
                            case 13:
                                break;
                            case 2:
                                peso.setLength(0);
                                break;
                            default:
                                peso.append((char) varBuffer);
                                break;
                        }
                    } while (varBuffer != 13);
                    if (peso.toString().matches(regex)) {
                        // A matching frame ends the polling early. Otherwise the loop runs until
                        // retryExt reaches retry, and each rejected frame is reset to "0".
                        break;
                    } else {
                        peso = new StringBuilder("0");
                    }
                } else {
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
        } catch (PortInUseException | UnsupportedCommOperationException | IOException | NumberFormatException ex) {
            System.out.println(ex.getMessage());
            // Port-open, I/O and parse failures print their message and return 0.0 after the
            // finally block closes the port.
            return 0.0;
        } catch (Exception ex) {
            Logger.getLogger(GenericScaleComm.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (getScalePort() != null) {
                    getScalePort().close();
                }
            } catch (Exception e) {
                // A close failure escapes as a RuntimeException and overrides any return value.
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        return 0.0;
    }

    @Override
    public Double readWeight(ProductInfoExt product) throws ScaleException {
        return readWeight();
    }

}
