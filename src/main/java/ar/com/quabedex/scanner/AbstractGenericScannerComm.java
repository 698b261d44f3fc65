package ar.com.quabedex.scanner;

import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.scanpal2.DeviceScannerException;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;

public abstract class AbstractGenericScannerComm  {

    protected int baudRate;
    protected int dataBits;
    protected int stopBits;
    protected int parity;
    protected int flowControl;
    /**
     * Last character passed on, kept so a repeated line end is dropped.
     */
    protected char prevKeyChar = ' ';

    public abstract void setGenericScannerComm(String sPort, AppProperties portProperties) throws DeviceScannerException;

    /**
     * Posts a KEY_PRESSED, a KEY_TYPED and a KEY_RELEASED event on the event dispatch thread (the
     * keyboard manager takes a key pressed again only after it was released), so serial reader
     * threads never touch Swing components directly.
     */
    protected void sendKey(final Component component, final char keyChar) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, 0, keyChar));
                component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, 0, keyChar));
                component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, 0, keyChar));
            }
        });
    } 
}
