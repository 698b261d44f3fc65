/*
 * Turns a polled InputStream into timed byte reads. A background thread moves every available byte
 * into an unbounded queue, and read waits on that queue for up to a timeout derived from the
 * constructor's timeout. The reader's idle sleep comes from the application property
 * delay.fiscal.command and is read before the thread starts.
 */
package ar.com.quabedex.fiscal.device;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.port.FiscalPortTimeoutException;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AsyncInput {

	private static final int TICK_MS = 20;
	private final InputStream input;
	private final BlockingQueue<Byte> bytes;
	private final int tickCount;
        private int sleepMillis = 10;

	public AsyncInput(final InputStream in, int timeout) {
		input = Preconditions.checkNotNull(in);
		bytes = new LinkedBlockingDeque<>();
		// Integer division: a timeout of 1200 gives 60 ticks, 1210 also gives 60, and anything
		// under 20 gives 0, which makes retrying reads return at once when the queue is empty.
		tickCount = (timeout / TICK_MS);
                
                loadDelayProperty ();
                
                // Started last so the thread sees sleepMillis as loaded; Thread.start publishes
                // the earlier writes to it.
                startReaderThread ();
	}
        
        private void loadDelayProperty() {
            String delayString = XPos.AppView().getProperties().getProperty("delay.fiscal.command");

            if (delayString != null && !delayString.isEmpty()) {
                if (DataUtils.isNumeric(delayString)) {
                    sleepMillis = Integer.parseInt(delayString);
                }
            }
        }

	private void startReaderThread() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] buffer = new byte[2048];

					while (true) {
                                            // available is checked first so read does not block;
                                            // when nothing is waiting the loop sleeps, and an
                                            // interrupt during that sleep is ignored.
                                            if (input.available () != 0) {
                                                int readCount = input.read(buffer);
                                                for (int n = 0;n < readCount;n++) {
                                                    bytes.put (buffer[n]);
                                                }
                                            } else {
                                                try {Thread.sleep (sleepMillis);} catch (InterruptedException eIgnore) {};
                                            }
					}
                                } catch (Exception ex) {
                                    Logger.getLogger(BasicFiscalDeviceExtendedProtocol.class.getName()).log(Level.SEVERE, null, ex);
				}               
			}
		}).start();
	}

	public byte read() throws IOException {
		return read(true);
	}
        
        public byte read(boolean retry) throws IOException {
            return read(retry, false);
        }
	
	public byte read(boolean retry, boolean extendedTimeOut) throws IOException {
		try {                                   
                    // With timeout 1200 (60 ticks): retry gives 1200 ms, retry with
                    // extendedTimeOut gives 4800 ms, and no retry gives a fixed 10 ms whatever the
                    // timeout.
                    long timeOut = (retry)?((extendedTimeOut)?4:1)*TICK_MS * tickCount:10;
                    Byte b = bytes.poll(timeOut, TimeUnit.MILLISECONDS);                      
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
