/*
 * Base for serial scales that answer a one-byte request. readWeight holds this object's monitor,
 * sends the request, then waits up to one second. The buffered value is returned divided by 1000
 * only if m_iStatusScale is back at SCALE_READY. Subclasses supply write and the streams; any code
 * that fills m_dWeightBuffer and updates the status must synchronize on this object for the wait
 * to end early.
 */
package ar.com.quabedex.scale;

import ar.com.quabedex.comm.port.serial.SerialPortBaudios;

import com.telvozo.pos.scale.Scale;
import com.telvozo.pos.scale.ScaleException;
import com.telvozo.pos.ticket.ProductInfoExt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractScaleComm implements Scale {

    protected String m_sPortScale;
    protected int baudRate;
    protected int dataBits;
    protected int stopBits;
    protected int parity;
    protected int flowControl;
    protected char prevKeyChar = ' ';
    protected OutputStream m_out;
    protected InputStream m_in;
    protected static final int SCALE_READY = 0;
    protected static final int SCALE_READING = 1;
    
    protected double m_dWeightBuffer;
    protected int m_iStatusScale;      

    public AbstractScaleComm(String sPortPrinter) {
        
        m_sPortScale = sPortPrinter;
        
        m_iStatusScale = SCALE_READY;
        m_dWeightBuffer = 0.0;
        
        // Defaults to 9600 baud; the other serial settings stay zero unless a subclass sets them.
        baudRate = SerialPortBaudios.B_9600.getValue();
        
        m_out = null;
        m_in = null;
        
    }

    public abstract void write(byte[] bytes);

    @Override
    public Double readWeight() {

        synchronized (this) {
            
            // A read left unfinished gets up to one second more, then is abandoned by forcing the
            // state to ready.
            if (m_iStatusScale != SCALE_READY) {
                try {
                    wait(1000);
                } catch (InterruptedException eInt) {
                }
                if (m_iStatusScale != SCALE_READY) {
                    // Fuerzo el estado a SCALE_READY.
                    m_iStatusScale = SCALE_READY;
                }
            }
            // The buffer is cleared before the request so that leftover digits are not added to
            // the new reading.
            m_dWeightBuffer = 0.0;            
            write(new byte[]{0x05});
            flush();
            
            try {
                // wait releases the monitor, so other code synchronized on this object can store
                // the reading and notify.
                wait(1000);
            } catch (InterruptedException eInt) {
            }
            if (m_iStatusScale == SCALE_READY) {
                // A buffer of 1250 returns 1.25. On a timeout the state and buffer are reset and
                // 0.0 is returned.
                double dWeight = m_dWeightBuffer / 1000.0;
                m_dWeightBuffer = 0.0;
                return dWeight;
        } else {
                m_iStatusScale = SCALE_READY;
            m_dWeightBuffer = 0.0;
                return 0.0;
            }
        }
  }

    public void flush() {
        
        try {
            // m_out starts out null, so a subclass must assign it before any read. IOException is
            // ignored.
            m_out.flush();
        } catch (IOException e) {
        }
    }

    /**
     * No se utiliza el producto.
     */
    @Override
    public Double readWeight(ProductInfoExt product) throws ScaleException {

        return readWeight();

    }

}
