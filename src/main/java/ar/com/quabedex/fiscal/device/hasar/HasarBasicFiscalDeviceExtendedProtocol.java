/*
 * Drives a Hasar fiscal printer over a serial link with a framed request, ACK and response
 * exchange. Each command goes through basicExecute. That method drains any stale frame, then
 * exchange writes the formatted packet and waits for an ACK or NAK, then receiveResponse reads an
 * STX to ETX frame, checks its four-byte checksum and acknowledges it. execute checks that the
 * reply echoes the request's command code; when the printer answers 0xa1 instead,
 * retryExtendedStatus polls status until another code arrives. open must run before any command,
 * since it builds the AsyncInput and AsyncOutput used by every read and write and then
 * synchronizes with command 0x2A.
 */
package ar.com.quabedex.fiscal.device.hasar;

import ar.com.quabedex.comm.port.serial.SerialCommPort;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.fiscal.device.AbortedFiscalRequestException;
import ar.com.quabedex.fiscal.device.AsyncInput;
import ar.com.quabedex.fiscal.device.AsyncOutput;
import ar.com.quabedex.fiscal.device.BasicFiscalDevice;
import ar.com.quabedex.fiscal.device.FiscalDeviceEventHandler;
import ar.com.quabedex.fiscal.device.FiscalDeviceTimeoutException;
import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.InvalidFiscalResponseException;
import ar.com.quabedex.fiscal.port.FiscalPortTimeoutException;
import ar.com.quabedex.retry.IoRetryHandler;
import ar.com.quabedex.retry.RetryAgainException;
import ar.com.quabedex.retry.RetryCallback;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.telvozo.pos.forms.AppLocal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.util.Arrays;

public class HasarBasicFiscalDeviceExtendedProtocol extends HasarFiscalDevice {

	private AsyncInput input;
    private AsyncOutput output;
    // Command codes that are retried without asking the user
    private final List<Integer> retryCodes;
	/**
	 * Number of attempts handed to IoRetryHandler when polling printer status during an
	 * extended-protocol wait.
	 */
	private final int retryCount = 10;
	
	public HasarBasicFiscalDeviceExtendedProtocol(SerialCommPort port, int timeout, boolean extendedProtocol, boolean handleExtendedProtocol, int maxTries, String encoding, int baseRolloverYear) {
		super(port, timeout, extendedProtocol, handleExtendedProtocol, maxTries, encoding, baseRolloverYear);
		// In execute, requests with these codes skip the confirmation dialog when a status wait
		// fails with a NullPointerException.
		this.retryCodes = new ArrayList<Integer>();
		retryCodes.add(0x76);
		retryCodes.add(0x77);
		retryCodes.add(0xa6);
		retryCodes.add(0xa7);
	}
	
	@Override
	protected void basicExecute(FiscalPacket request, FiscalPacket response, FiscalPacket requestToReport) throws IOException {

		// Requires open to have run; otherwise this throws IllegalStateException carrying the
		// message key.
		Preconditions.checkState(this.in != null, "message.errDeviceNotOpen");
		// Bytes already waiting belong to an earlier frame. Reading them into a throwaway packet
		// keeps them from being taken as this command's reply, and a timeout while doing so is
		// ignored.
		if (in.available() != 0) {
			try {
				receiveResponse(createFiscalPacket());
			} catch (FiscalPortTimeoutException ex) {
			}
		}
		// requestToReport, not request, is the packet named in timeout errors, so status polls can
		// report the command that started them.
		exchange(request, requestToReport);
		receiveResponse(response);
	}
	
	@Override
	public void open() throws Exception {
		super.open();

		// Streams are wrapped only when present; a null in makes basicExecute, and so synchronize
		// below, fail its state check.
		if (this.in != null) {
			this.input = new AsyncInput(this.in, this.timeout);
		}
		if (this.out != null) {
			this.output = new AsyncOutput(this.out);
		}
		synchronize();
	}
	
	
	@Override
	public void synchronize() throws IOException {
		FiscalDeviceEventHandler mPrevEventHandler = eventHandler;
		eventHandler = null; // desconectar manejador de eventos
		try {
			FiscalPacket request = createFiscalPacket();
			request.setCommandCode(0x2A);
			FiscalPacket response = createFiscalPacket();

            String request2Log = AppLocal.getIntString("message.fiscallog.synchronize") + request;
            getLogger().logHostDebug(request2Log);
            // This first 0x2A exchange is only logged; its response code is never checked.
            basicExecute(request, response, request);
            String response2Log = response.toString();
    		getLogger().logPrinterDebug(response2Log);
    		boolean retry = false;
    		// The command is sent again on every pass. While the printer answers 0xa1 the user
    		// decides whether to repeat, and declining raises FiscalGeneralException through
    		// Throwables.propagate.
    		do {
        		String this2Log = AppLocal.getIntString("message.fiscallog.synchronize") + request;
    			getLogger().logHostDebug(this2Log);
    			basicExecute(request, response, request);
    			String error2Log = AppLocal.getIntString("message.fiscallog.synchronize") + request;
    			getLogger().logPrinterDebug(error2Log);
    			
    			if (0xa1 == response.getCommandCode()) {
    				retry = XPos.confirmDialog("message.fiscal.printer.retry",AppLocal.getIntString("message.printermustverified"));
    				if (!retry) {
    					Throwables.propagate(new FiscalGeneralException(AppLocal.getIntString("message.printermustverified")));
    				}
    			} else {
    				retry = false;
    			}
    		} while(retry);
            
			// Only the last reply counts: anything but an echoed 0x2A is rejected.
			if (0x2A != response.getCommandCode()) {
				throw new InvalidFiscalResponseException(request, response);
			}
		} finally {
			eventHandler = mPrevEventHandler; // reconectar manejador de eventos
		}
	}

	private byte readByte() throws IOException {
		return this.input.read();
	}
	
	private void exchange(FiscalPacket request, FiscalPacket requestToReport) throws IOException {
		// Advances the serial number that receiveResponse later expects back as the frame's
		// sequence byte.
		nextSerialNumber();

		byte[] requestBytes = formatPacket(request);
		byte ack = 0;
		// True means no read timeout has happened yet. It is set once for the whole call, so after
		// one timeout it stays false for every later attempt.
		boolean fiscalPortTimeoutException = true;
WriteAgain:
		while(true) {
			// Budget of writes per round. Example: maxTries 3 gives 10 writes, and each NAK with
			// writes left resends at once.
			int triesCountdown = maxTries + 7;
			while(true) {
	            if (triesCountdown != maxTries + 7) {
	                getLogger().logHostDebug(AppLocal.getIntString("message.warning.retry.command.fiscalprinter", request.toString()));
	            }
				writeRaw(requestBytes);
				triesCountdown--;
	
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				FiscalPacket response = createFiscalPacket();
		
				try {
					// keep reading until ACK (0x06) or NAK (0x15) arrives
					while(true) {
						// Any bytes before the ACK or NAK are kept in response, one field per
						// byte, only for logging.
						ack = readByte();
		
						buffer.write(ack);
		
						appendBuffer(response,
								buffer);
		
						if (ack == 0x06 || ack == 0x15) {
							break;
						}
					}
				} catch (FiscalPortTimeoutException ex) {
		            getLogger().logPrinterDebug(AppLocal.getIntString("message.error.fiscalprinter.ask") + response.toString());
		            // A timeout leaves ack at the last byte read, or at its value from an earlier
		            // attempt.
		            fiscalPortTimeoutException = false;
				}
	
				if (triesCountdown > 0 && ack == 0x15) {
					continue;
				}
				// With the budget spent and still no ACK, onTimeout decides: false throws
				// FiscalDeviceTimeoutException, true falls through.
				if (triesCountdown == 0 && ack != 0x06 && !onTimeout(requestToReport))
					throw new FiscalDeviceTimeoutException(requestToReport, null);
				// A NAK after onTimeout agreed starts a new round with a fresh countdown, but only
				// while no timeout has been seen.
				if (ack == 0x15 && fiscalPortTimeoutException)
					continue WriteAgain;

				getLogger().logPrinterDebug(response.toString());
				// After a timeout the flag is false, so the call returns here even when no ACK
				// arrived.
				if (fiscalPortTimeoutException && ack != 0x06)
					throw new FiscalGeneralException(AppLocal.getIntString("message.error.fiscalprinter.ask"));
				return;
			}
		}
	}

	private void appendBuffer(FiscalPacket response, ByteArrayOutputStream buffer) {
		// Appends the buffered bytes as a new field after the last one, then empties the buffer
		// for the next byte.
		response.set(response.getSize(), buffer.toByteArray());
		buffer.reset();
	}

	private void writeRaw(byte... data) throws IOException {
		output.write(data);
	}

	private void receiveResponse(FiscalPacket response) throws IOException {
		// Counts read timeouts across frame attempts; the fourth one ends the loop.
		int reasRetries = 0;
		int indexPacket;
		boolean validChecksum = true;
        // Reset to -1 on each pass, so a timeout before the sequence byte leaves -1 for the serial
        // number check.
        byte sequence = (byte) -1;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
readStart:
        while(true) {
        	long startTime = System.currentTimeMillis();
        	boolean fiscalPortTimeoutException = false;
        	sequence = (byte) -1;
        	validChecksum = true;
        	try {
        		BasicFiscalDevice.CheckSum cs = new BasicFiscalDevice.CheckSum();

				byte stx;
				// Bytes before STX 0x02 are discarded.
				while(true) {
					stx = readByte();
					if (stx == 0x02) {
						break;
					}
				}
				// STX, the sequence byte, every data byte, escaped bytes and the closing ETX all
				// feed the checksum.
				cs.add(stx);

				sequence = cs.add(readByte());

				// The packet is cleared only once a new frame starts, so a timeout while hunting
				// for STX keeps the previous contents for the log.
				buffer.reset();
				response.clear();
				indexPacket = 0;

				byte data = cs.add(readByte());
				while(true) {
					if (data == 0x03) {
						break;
					} else if(data == 0x1B) {
						buffer.write(cs.add(readByte()));
					} else if(data == 0x1C) {
						// 0x1C closes a field. Example: bytes A 1C B 03 give field 0 = A and field
						// 1 = B.
						indexPacket = appendIndexed(response, buffer, indexPacket);
					} else {
						buffer.write(data);
					}
					data = cs.add(readByte());
				}
				// The field still open at ETX is stored too, even when empty.
				indexPacket = appendIndexed(response, buffer, indexPacket);

				byte[] rcs = readChecksum();
				validChecksum = Arrays.areEqual(rcs,
						cs.getCheckSum());

				if (!validChecksum) {
					// A bad checksum past the timeout, when timeout is not negative, counts as a
					// read timeout and sends no NAK; otherwise a NAK asks for the frame again.
					if (System.currentTimeMillis() - startTime >= this.timeout && this.timeout >= 0) {
						throw new FiscalPortTimeoutException();
					}
					writeLogged((byte) 0x15);
				}

				// Frames with sequence 0x12 are read but never acknowledged.
				if (validChecksum && sequence != 0x12) {
					writeRaw((byte) 0x06);
				}
        	} catch (FiscalPortTimeoutException ex) {
        		long finalMillis = System.currentTimeMillis() - startTime;
        		reasRetries++;
                getLogger().logPrinterDebug(AppLocal.getIntString("message.error.fiscalprinter.readretries", reasRetries, finalMillis, response.toString()));
                fiscalPortTimeoutException  = true;
        	}
			// The loop continues on sequence 0x12, on any bad checksum, and on timeouts while
			// reasRetries is at most 3. Example: the fourth timeout makes reasRetries 4 and exits.
			if (!(sequence == 0x12 || !validChecksum || (fiscalPortTimeoutException && reasRetries <= 3))) {
				break readStart;
			}
		}
        // The frame must carry the serial number set by exchange; only its low byte is compared.
        if (sequence != (byte) this.serialNumber) {
			String error = AppLocal.getIntString("message.error.fiscalprinter.serialnumber", sequence, (byte) this.serialNumber);
			getLogger().logPrinterDebug(response.toString());
			throw new FiscalGeneralException(error);
		}
	}

	private void writeLogged(byte... data) throws IOException {
		// Logs the bytes as a one-field packet before writing them.
		getLogger().logHostDebug((toPacket(data)).toString());
		this.output.write(data);
	}

	private FiscalPacket toPacket(byte... response) {
		FiscalPacket fiscalPacket = createFiscalPacket();
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (byte value : response) {
			baos.write(value);
		}
		appendIndexed(fiscalPacket, baos, 0);
		
		return fiscalPacket;
	}

	private byte[] readChecksum() throws IOException {
		// The checksum trailer is always four bytes, compared byte for byte with CheckSum's
		// result.
		byte[] rcs = new byte[4];
		rcs[0] = readByte();
		rcs[1] = readByte();
		rcs[2] = readByte();
		rcs[3] = readByte();
		return rcs;
	}

	private int appendIndexed(FiscalPacket response,
			ByteArrayOutputStream buffer, int indexPacket) {
		// Stores the buffer at indexPacket and returns the next index, which callers must carry
		// forward to keep fields in order.
		response.set(indexPacket++,
				buffer.toByteArray());
		buffer.reset();
		return indexPacket;
	}


		@Override
		public void execute(FiscalPacket request, FiscalPacket response) throws IOException {
			if (request == null) {
				throw new NullPointerException();
			}
			if (response == null) {
				throw new NullPointerException();
			}
			// One packet cannot serve as both, since receiveResponse clears and refills response.
			if (request == response) {
				throw new IllegalArgumentException();
			}

			int reqc;
			int resc;
			boolean loop;
			reqc = request.getCommandCode();
			basicExecute(request, response, request);
			resc = response.getCommandCode();
			// A reply with another code is accepted only as 0xa1, which starts the status wait,
			// and a request coded 0xa1 skips the check. Example: request 0x42 answered 0x42 goes
			// straight to onExecute, while an answer of 0x30 throws.
			if (reqc != resc && reqc != 0xa1) {
				if (resc != 0xa1) {
					throw new InvalidFiscalResponseException(request, response);
				}
				// Starting at 1, a single decrement ends the loop. For codes in retryCodes, a
				// failed wait is therefore logged and execution continues to onExecute.
				int retryWithDelay = 1;
				do {
					loop = false;
					try {
						retryExtendedStatus(request, response, resc, reqc);
					} catch (NullPointerException n) {
						if (!this.retryCodes.contains(request.getCommandCode())) {
							// Other codes ask the user: yes repeats the status wait, and no
							// propagates InvalidFiscalResponseException.
							if (XPos.confirmDialog("message.fiscal.printer.retry",AppLocal.getIntString("message.printermustverified"))) {
								loop = true;
							} else {
								loop = false;
								Throwables.propagate(new InvalidFiscalResponseException(request, response)); 
							}
						} else {
							getLogger().logHostDebug("retryWithDelay = " + retryWithDelay);
							retryWithDelay--;
							loop = true;
						}
					}
				} while (loop && retryWithDelay > 0);
			}
			// After a status wait, response holds the last status reply rather than the original
			// answer.
			onExecute(request, response);
		}

		private void retryExtendedStatus(final FiscalPacket request, final FiscalPacket response, int resc, int reqc) throws NullPointerException {
			// Without extended protocol handling nothing is polled, and execute goes on with the
			// 0xa1 reply.
			if (handleExtendedProtocol) {
				getLogger().logPrinter(response.toString());
				try {
					// WAIT Extended protocol
					// Please wait extended protocol operation
					XPos.AppView().waitCursorBegin();
					getLogger().logHostDebug("retrySleep = " + timeout);

					// Each attempt first lets onExtendedStatus abort, then sends REQ_STATPRN with
					// request as the packet to report. A 0xa1 reply throws RetryAgainException to
					// ask for another attempt; any other code is returned.
					IoRetryHandler<Integer> ioRetryHandler = new IoRetryHandler<Integer>(retryCount, timeout, new RetryCallback(){

						public Integer retryStatusOperation() throws AbortedFiscalRequestException, RetryAgainException, IOException {
							if (!onExtendedStatus(request, response)) {
								// ABORT Extended protocol
								// Please abort the process
								throw new AbortedFiscalRequestException(request, response);
							}
							getLogger().logHost(REQ_STATPRN.toString());
							basicExecute(REQ_STATPRN, response, request);
							getLogger().logPrinter(response.toString());
							int internalResc = response.getCommandCode();
							if (internalResc != 0xa1) {
								return internalResc;
							} else {
								getLogger().logPrinter(response.toString());
								throw new RetryAgainException();
							}
						}

						@Override
						public Object performOperation() throws Exception {
							return retryStatusOperation();
						}
					});
					// resc is a local parameter, so the polled code is compared here and never
					// reaches execute.
					resc = ioRetryHandler.retry();
				} catch(NullPointerException n) {
					// NullPointerException goes back unwrapped so that execute's handler sees it;
					// other failures are rethrown through Throwables.propagate.
					throw n;
				} catch (Exception ex) {
					Throwables.propagate(ex);
				} finally {
					//Please end waiting extended protocol
					XPos.AppView().waitCursorEnd();
				}
				// Example: for request 0x42, polls answering 0xa1, 0xa1, then 0x42 pass, while a
				// final 0x30 throws.
				if (reqc != resc) {
					throw new InvalidFiscalResponseException(request, response);
				}
			}
		}

}
