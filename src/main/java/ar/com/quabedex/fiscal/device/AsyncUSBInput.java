/*
 * USB counterpart of the stream reader: a background thread submits synchronous reads on the pipe
 * while it is active and queues every byte received, and read waits on that queue up to a timeout
 * fixed at construction.
 */
package ar.com.quabedex.fiscal.device;

import ar.com.quabedex.fiscal.port.FiscalPortTimeoutException;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.usb.UsbDisconnectedException;
import javax.usb.UsbException;
import javax.usb.UsbNotActiveException;
import javax.usb.UsbNotOpenException;
import javax.usb.UsbPipe;

public class AsyncUSBInput {

	private final static int timeUnitMillis = 20;
	private final UsbPipe pipe;
	private final BlockingQueue<Byte> bytes;
	private final int tickCount;

	public AsyncUSBInput(UsbPipe PipeIn, int timeout) {
		pipe = Preconditions.checkNotNull(PipeIn);
		bytes = new LinkedBlockingDeque<>();
		// Integer division, so a timeout of 1200 waits 1200 ms per byte and 1210 also waits 1200
		// ms; under 20 gives 0, and read times out unless a byte is already queued.
		tickCount = (timeout / timeUnitMillis);
                startReaderThread ();
	}

	private void startReaderThread() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] buffer = new byte[2048];

					while (true) {
                                            if (pipe.isActive())
                                            {
						// syncSubmit blocks until the device returns data, filling at most the
						// 2048-byte buffer; only the returned length is queued.
						int length = pipe.syncSubmit(buffer);
						for (int n = 0;n < length;n++) {
							bytes.put (buffer[n]);
						}
                                            }
					}
				} catch (IllegalArgumentException | InterruptedException | UsbDisconnectedException | UsbException | UsbNotActiveException | UsbNotOpenException ex) {
                                    // any pipe failure silently ends the reader thread
                                }               
			}
		}).start();
	}

	public byte read() throws IOException {                                                        
		try {
			Byte b = bytes.poll(timeUnitMillis * tickCount, TimeUnit.MILLISECONDS);                        
			// An empty queue after the wait, including after the reader thread has ended, surfaces
			// as FiscalPortTimeoutException.
			if (b == null) {
				throw new FiscalPortTimeoutException();
			}                                                       
			return b;
		} catch (InterruptedException ex) {
			Logger.getLogger(BasicFiscalDeviceExtendedProtocol.class.getName()).log(Level.SEVERE, null, ex);
			throw new IOException(ex);
		}
	}
}
