/*
 * Sends bytes to a USB pipe. write submits the data synchronously on the caller's thread and maps
 * USB errors to unchecked exceptions; the constructor also starts a thread that submits whatever
 * arrays are taken from its queue, logging and ending on error.
 */
package ar.com.quabedex.fiscal.device;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.telvozo.pos.forms.AppLocal;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.usb.UsbDisconnectedException;
import javax.usb.UsbException;
import javax.usb.UsbNotActiveException;
import javax.usb.UsbNotOpenException;
import javax.usb.UsbPipe;
import javax.usb.UsbPlatformException;

public class AsyncUSBOutput {

    private final UsbPipe pipe;
    private final BlockingQueue<byte[]> queue;

    public AsyncUSBOutput(UsbPipe pipeOut) {
        pipe = Preconditions.checkNotNull(pipeOut);
        queue = new LinkedBlockingDeque<>();
        startWriterThread();
    }

    private void startWriterThread() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    while (true) {
                        byte[] data = queue.take();
                        pipe.syncSubmit(data);
                    }
                } catch (InterruptedException ex) {
                    Logger.getLogger(BasicFiscalDeviceExtendedProtocol.class.getName()).log(Level.SEVERE, null, ex);
                } catch (UsbException | UsbNotActiveException | UsbNotOpenException | IllegalArgumentException | UsbDisconnectedException ex) {
                    Logger.getLogger(USBFiscalDevice.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }).start();
    }

    public void write(byte... data) throws IOException {
        try {
            // syncSubmit blocks until the transfer finishes, so write returns only after the data
            // has been submitted.
            pipe.syncSubmit(data);
        } catch (UsbDisconnectedException e) {
            throw e;
        } catch (UsbPlatformException e) {
            throw Throwables.propagate(new RuntimeException(AppLocal.getIntString("message.communicationerrorfiscalprinter")));
        } catch (UsbException | UsbNotActiveException | UsbNotOpenException | IllegalArgumentException ex) {
           // Throwables.propagate rethrows unchecked exceptions as they are and wraps the checked
           // UsbException in a RuntimeException.
           throw Throwables.propagate(ex);
        }
    }
}
