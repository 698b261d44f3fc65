/*
 * Queues byte arrays and writes them to the stream on a background thread, in the order write was
 * called.
 */
package ar.com.quabedex.fiscal.device;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AsyncOutput {
	private final OutputStream output;
	private final BlockingQueue<byte[]> queue;
	
	public AsyncOutput(OutputStream out) {
		output = Preconditions.checkNotNull(out);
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
						output.write(data);						
					}
				} catch (InterruptedException | IOException ex) {
					Logger.getLogger(BasicFiscalDeviceExtendedProtocol.class.getName()).log(Level.SEVERE, null, ex);
				}				
			}
		}).start();
	}
	
	public void write(byte ... data) throws IOException
	{
		try {
			// The array is queued by reference and written later, so the caller must not change it
			// after write returns; an IOException from the stream is logged on the writer thread
			// and ends it, and is never seen here.
			queue.put(data);
		} catch (InterruptedException ex) {
			throw new IOException(ex);
		}
	}
}
