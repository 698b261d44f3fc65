/*
 * Base for serial scales at 4800 baud that return a reading as digits plus a decimal divisor.
 * readWeight holds this object's monitor, resets the buffer and divisor, sends a one-byte request
 * and waits up to one second. It returns buffer divided by divisor only if the state is back at
 * SCALE_READY. Subclasses supply write and the streams; code that fills the buffer must
 * synchronize on this object.
 */
package ar.com.quabedex.scale;

import ar.com.quabedex.comm.port.serial.SerialPortBaudios;

import com.telvozo.pos.scale.Scale;
import com.telvozo.pos.scale.ScaleException;
import com.telvozo.pos.ticket.ProductInfoExt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractScaleSamsungEsp implements Scale {
    
    protected String m_sPortScale;
    protected OutputStream m_out;
    protected InputStream m_in;
    protected int baudRate;
    protected int dataBits;
    protected int stopBits;
    protected int parity;

    
    protected static final int SCALE_READY = 0;
    protected static final int SCALE_READING = 1;
    /**
     * An extra state beside SCALE_READY and SCALE_READING; this class only sets and checks
     * SCALE_READY.
     */
    protected static final int SCALE_READINGDECIMALS = 2;
    
    protected double m_dWeightBuffer;
    protected double m_dWeightDecimals;
    protected int m_iStatusScale;    
    
    public abstract void write(byte[] bytes);    
    
    public AbstractScaleSamsungEsp(String sPortPrinter) {
        
        m_sPortScale = sPortPrinter;
        
        m_iStatusScale = 0;
        m_dWeightBuffer = 0.0;
        // The divisor starts at 1.0, so a reading without decimals is returned unchanged.
        m_dWeightDecimals = 1.0;   
        m_out = null;
        m_in = null;
        
        baudRate = SerialPortBaudios.B_4800.getValue();
        
    }    
    
    @Override
    public Double readWeight() {

        synchronized (this) {
            
            // An unfinished earlier read gets up to one second more before the state is forced to
            // ready.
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
            m_dWeightBuffer = 0.0;
            // Both values are reset before each request so that no digits or divisor carry over
            // from the previous reading.
            m_dWeightDecimals = 1.0;
            
            write(new byte[]{0x24});
            
            flush();
            try {
                wait(1000);
            } catch (InterruptedException eInt) {
            }
            if (m_iStatusScale == SCALE_READY) {
                // A buffer of 1250 with divisor 100.0 returns 12.5. On a timeout all three values
                // are reset and 0.0 is returned.
                double dWeight = m_dWeightBuffer / m_dWeightDecimals;
                m_dWeightBuffer = 0.0;
                m_dWeightDecimals = 1.0;
                return dWeight;
            } else {
                m_iStatusScale = SCALE_READY;
                m_dWeightBuffer = 0.0;
                m_dWeightDecimals = 1.0;
                return 0.0;
            }
        }
    }

    public void flush() {
        try {
            // m_out must be assigned by a subclass first. IOException is ignored.
            m_out.flush();
        } catch (IOException e) {
        }
    }    
    
    /**
     * No se utiliza el producto.
     */
    @Override
    public Double readWeight(ProductInfoExt product) throws ScaleException {

        // The product is not used.
        return readWeight();

    }
    
}
