/*
 * Implements the framed serial exchange of an extended protocol on top of the parent device's
 * port. Requests carry two-byte command fields. formatPacket frames them with STX, a rolling
 * serial number, FS-separated escaped fields, ETX and a 4-byte checksum. sendRequest writes the
 * frame, resends on NAK and drains stray input. readDataFrame then parses reply frames, sending
 * ACK or NAK for each, until a frame with a valid checksum carries the request's serial number.
 * All reads and writes go through AsyncInput and AsyncOutput, which open() creates, so open() must
 * run before basicExecute. The waitExtended flag is chosen per command and shared by every read
 * during one execute.
 */
package ar.com.quabedex.fiscal.device;

import ar.com.quabedex.comm.port.serial.SerialCommPort;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.fiscal.device.epson.EpsonFiscalDevice;
import ar.com.quabedex.fiscal.port.FiscalPortTimeoutException;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.bouncycastle.util.Arrays;

public class BasicFiscalDeviceExtendedProtocol extends EpsonFiscalDevice {

    /**
     * Serial numbers stay within 129..255: SN_RANGE_EP is both the modulus for the seed and the
     * step used to wrap, so 255 + 1 = 256 becomes 256 - 127 = 129.
     */
    protected static final int SN_MIN_EP = 129;  // printer's serial numbers range values
    protected static final int SN_MAX_EP = 0xFF;
    protected static final int SN_RANGE_EP = 127;
    protected static final int CMD_MAX_EP = 65535;  // max. value value for command
    /**
     * Second command word used when a caller gives none; generateRequest(command) puts it in field
     * 1.
     */
    protected int CMD_EXT = 0; // extended logic request
    protected static final int RESERVED = 0x1a; // reserved field
    /**
     * Replies whose sequence byte is 0x80 are intermediate; serial numbers never go below 129, so
     * such a frame gets no ACK and never ends readDataFrame's loop.
     */
    protected static final int INTERMEDIATE_MESSAGE_SEQUENCE = 0x80;  // intermediate response's sequence number
    /**
     * pollTimeout is the port timeout split into 20 parts, e.g. 2000 ms gives 100 ms.
     */
    private static final int POLL_DIVISOR = 20;
    /**
     * Bytes that escape() prefixes with ESC inside a field; readDataFrame takes any byte after ESC
     * as literal data.
     */
    private static final Set<Byte> SPECIAL_BYTES = ImmutableSet.of(STX, ETX, (byte) RESERVED, ESC, FS, GS, new Byte[]{RS, US});
    private final int pollTimeout;
    protected int lastCMD;
    private AsyncInput asyncInput;
    private AsyncOutput asyncOutput;
    /**
     * True only while the current command is one listed in updateWaitState; passed to every
     * AsyncInput.read and reset in basicExecute's finally block.
     */
    private boolean waitExtended;

    public BasicFiscalDeviceExtendedProtocol(SerialCommPort port,
            int timeout,
            boolean extendedProtocol,
            boolean handleExtendedProtocol,
            int maxTries,
            String encoding,
            int baseRolloverYear) {

        super(port, timeout, extendedProtocol, handleExtendedProtocol, maxTries, encoding, baseRolloverYear);
        // Seeds the serial from the clock: millis mod 127 gives 0..126, plus 129 gives 129..255;
        // the first request uses seed + 1 via nextSerialNumber.
        serialNumber = ((int) (((System.currentTimeMillis() & Long.MAX_VALUE) % SN_RANGE_EP) * 1)) + SN_MIN_EP;
        pollTimeout = timeout / POLL_DIVISOR;
        waitExtended = false;
    }

    @Override
    protected byte[] formatPacket(FiscalPacket packet) {
        // Precomputes the frame length: 3 for STX, serial byte and ETX, one FS between each pair
        // of fields, plus each field's escaped length; two 2-byte fields with no special bytes
        // give 3 + 2 + 1 + 2 = 8 bytes before the checksum.
        int size = packet.getSize(), length = 3;
        for (int i = 0; i < size; i++) {
            length += (i != 0 ? 1 : 0) + escapedLength(packet.get(i));
        }
        byte[] result = new byte[length];
        int pos = 0; // indice de seteo de caracteres en result
        // Every framed byte from STX through ETX, including the serial and separators, goes into
        // the checksum; the checksum bytes are appended after ETX and are not escaped.
        CheckSum checksum = new CheckSum();
        result[pos++] = checksum.add(STX); // seteando toda la cabecera 
        result[pos++] = checksum.add((byte) serialNumber); // en  result

        for (int i = 0; i < size; i++) {
            if (i != 0) {
                result[pos++] = checksum.add(FS); //separador de campos
            }
            byte[] escaped = escape(packet.get(i)); // el campo i-esimo de packet
            int escapedSize = escaped.length;
            for (int j = 0; j < escapedSize; j++) // se agregan los bytes de campo
            {
                byte value = escaped[j];
                result[pos++] = checksum.add(value); // al result[]
            }
        }
        result[pos++] = checksum.add(ETX);
        return Arrays.concatenate(result, checksum.getCheckSum());
    }

    @Override
    public byte[] escape(byte[] data) {
        // Sized in advance by escapedLength, so each special byte adds exactly one ESC: a 3-byte
        // field holding one special byte becomes 4 bytes.
        byte[] escapedData = new byte[escapedLength(data)];
        int targetPos = 0;
        for (final byte b : data) {
            if (SPECIAL_BYTES.contains(b)) {
                escapedData[targetPos] = ESC;
                targetPos++;
            }
            escapedData[targetPos] = b;
            targetPos++;
        }
        return escapedData;
    }

    private int escapedLength(byte[] data) {
        int escapeCount = 0;
        for (final byte b : data) {
            if (SPECIAL_BYTES.contains(b)) {
                escapeCount++;
            }
        }
        return data.length + escapeCount;
    }

    private static byte highByte(int command) {
        // Unsigned shift then byte cast keeps bits 8..15, so a command up to CMD_MAX_EP splits
        // big-endian with lowByte, e.g. 2320 (0x0910) gives 0x09, 0x10; higher bits are dropped.
        return (byte) (command >>> 8);
    }

    private static byte lowByte(int command) {
        return (byte) (command & 0xFF);
    }

    @Override
    public FiscalPacket generateRequest(int command) {
        return generateRequest(command, CMD_EXT);
    }

    @Override
    public FiscalPacket generateRequest(int command, int command2) {
        FiscalPacket fp = createFiscalPacket();
        generateByteCommands(fp, command, command2);
        // Recorded only here, so getLastCommand reports the last command built, whether or not it
        // was sent.
        lastCMD = command;
        return fp;
    }

    @Override
    public HttpBatchBasicFiscalPacket createBatchRequest() {
        return null;
    }

    protected void generateByteCommands(FiscalPacket fp, int command) {
        generateByteCommands(fp, command, CMD_EXT);
    }

    protected void generateByteCommands(FiscalPacket fp, int command, int command2) {
        // Field 0 holds the command and field 1 the second word, each as two big-endian bytes,
        // replacing whatever those fields held.
        fp.set(0, new byte[]{highByte(command), lowByte(command)});
        fp.set(1, new byte[]{highByte(command2), lowByte(command2)});
    }

    @Override
    protected int nextSerialNumber() {
        // Called once per request from sendRequest, so every resend after NAK reuses the same
        // serial, and readDataFrame matches replies against it.
        serialNumber++;
        if (serialNumber > SN_MAX_EP) {
            serialNumber -= SN_RANGE_EP;
        }
        return serialNumber;
    }

    @Override
    protected void basicExecute(FiscalPacket request, FiscalPacket response, FiscalPacket requestToReport) throws IOException {
        // in is set by the parent's open; the async reader that read() uses is created only when
        // in exists.
        Preconditions.checkState(in != null, "message.errDeviceNotOpen");
        try {
            sendRequest(request, requestToReport);
            // The wait mode is chosen after the request is sent and before the reply is read, so
            // only the reply reads use the extended wait; the finally block clears it even when
            // reading fails.
            updateWaitState(request.getCommandCode());
            readDataFrame(response);
        } finally {
            waitExtended = false;
        }
    }

    private void updateWaitState(int commandCode) {
        // Only these six command codes switch reads to the extended wait; any other code clears
        // it.
        switch (commandCode) {
            case 2320:
            case 2385:
            case 2386:
            case 2416:
            case 2417:
            case 2418:
                waitExtended = true;
                break;
            default:
                waitExtended = false;
        }

    }

    /**
     * Prints the seconds elapsed since the previous call, shared across instances through the
     * static lastEventTime; the first call only records the time.
     */
    private static void logElapsedTime(final String evento) {
        long now = System.currentTimeMillis();

        if (lastEventTime != 0) {
            System.out.println("6-TIEMPO EN EL EVENTO " + evento + " : " + ((double) (now - lastEventTime)) / 1000.0);
        }

        lastEventTime = now;
    }

    private void sendRequest(FiscalPacket request, FiscalPacket requestToReport) throws IOException {
        byte ack = 0;
        boolean retryByCleaning = false;
        int triesCountdown;

        // The serial advances once before framing, so every resend of requestBytes carries the
        // same serial.
        nextSerialNumber();

        byte[] requestBytes = formatPacket(request);

        do {
            // Each round allows maxTries + 7 writes; the request is logged only on resends, once
            // the counter has moved from its start value.
            triesCountdown = maxTries + 7;
            retryByCleaning = false;

            do {
                if (triesCountdown != maxTries + 7) {
                    getLogger().logHostDebug(request.toString());
                }

                write(requestBytes);
                triesCountdown--;

                // DC3 bytes are skipped while waiting for the acknowledgement byte.
                do {
                    ack = read();
                    getLogger().logPrinterDebug(bytesToPacket(new byte[]{ack}).toString());
                } while (ack == DC3);

            } while (triesCountdown > 0 && ack == NAK);

            // When the last try ends without ACK, onTimeout decides: false throws, true lets the
            // outer loop start a new round if the answer was NAK.
            if ((triesCountdown == 0) && ack != ACK && !onTimeout(requestToReport)) {
                throw new FiscalDeviceTimeoutException(requestToReport, null);
            }

            // Any answer other than ACK or NAK is taken as stray data: input is drained with
            // non-retrying reads until one fails, and the whole send repeats with a fresh counter.
            if (ack != NAK && ack != ACK) {
                boolean clean = true;
                do {
                    try {
                        read(false);
                    } catch (IOException e) {
                        clean = false;
                        retryByCleaning = true;
                    }
                } while (clean);
            }

        } while (ack == NAK || retryByCleaning);
        if (ack != ACK) {
            XPos.addLoggerDebug(0, "Error ACK: " + ack);
        }

    }

    protected void readDataFrame(FiscalPacket response) throws IOException {
        byte sequence = -1;
        final List<Byte> dataFrame = Lists.newArrayList();
        boolean validChecksum = true;
        // startTime bounds the total time spent asking for frames again after bad checksums.
        long startTime = System.currentTimeMillis();

        do {
            CheckSum cs = new CheckSum();

            byte stx = read();

            // Bytes before STX are skipped: after DC2 or DC4 the next read retries, so the wait
            // can outlast several timeouts; after any other byte the next read does not retry.
            while (stx != STX) {
                switch (stx) {
                    case DC4:
                    case DC2:
                        System.out.println(String.format(" @@@@@  WAIT !!!! : %x", stx));
                        stx = read();
                        break;
                    default:
                        System.out.println(String.format(" return : %x", stx));
                        stx = read(false);
                        break;
                }
            }

            cs.add(stx);
            // The byte after STX is the sequence number that is compared with serialNumber below.
            sequence = cs.add(read()); // numero de secuencia para control de repeticiones

            // Clearing response for each frame means only the frame that ends the loop leaves its
            // fields in response.
            dataFrame.clear();
            response.clear();

            byte data = cs.add(read());
            int indexPacket = 0;

            // ESC makes the next byte literal even if it is FS or ETX, and FS closes the current
            // field; both the ESC and the escaped byte enter the checksum, matching formatPacket,
            // which sums the escaped bytes.
            while (data != ETX) {
                if (data == ESC) {
                    dataFrame.add(cs.add(read()));
                } else if (data == FS) {
                    indexPacket = setFieldFromDataFrame(response, dataFrame, indexPacket);
                   
                } else {
                    dataFrame.add(data);
                }
                data = cs.add(read());
            }

            // Stores the last field; a frame with no FS yields a single field, possibly empty.
            setFieldFromDataFrame(response, dataFrame, indexPacket);
            validChecksum = Arrays.areEqual(readChecksum(), cs.getCheckSum());
            if (!validChecksum) {
                // A bad checksum throws only once the total elapsed time reaches a non-negative
                // timeout; otherwise NAK asks for the frame again. A negative timeout never gives
                // up.
                if (System.currentTimeMillis() - startTime >= timeout && timeout >= 0) {
                    getLogger().logHostDebug(String.format("Tiempo lectura: %s, esperado: %s", (System.currentTimeMillis() - startTime), timeout) + " : " + response.toString());
                    throw new FiscalPortTimeoutException();
                }
                writeAndLog(NAK); // insiste q esta mal checksum respondo NAK
            } else if (sequence != (byte) INTERMEDIATE_MESSAGE_SEQUENCE) { // si no es numero secuencial intermedio y el checksum fue correcto
                write(ACK);
            } else if (sequence != (byte) serialNumber) {
                XPos.addLoggerDebug(0, response.toString());
            }
        } while (sequence == (byte) INTERMEDIATE_MESSAGE_SEQUENCE || sequence != (byte) serialNumber || !validChecksum);

        if (sequence != (byte) serialNumber) {
            getLogger().logHostDebug(String.format("Error en serialNumber: %s, esperado: %s", sequence, (byte) serialNumber) + " : " + response.toString());
        }

        Preconditions.checkState(sequence == (byte) serialNumber, "Error en serialNumber: %s, esperado: %s", sequence, (byte) serialNumber);
    }

    /**
     * Stores the collected bytes as the next field, an empty field as a zero-length one, and clears
     * the list; returns the index the next field will use.
     */
    protected int setFieldFromDataFrame(FiscalPacket response, final List<Byte> dataFrame, int indexPacket) {
        byte[] result = new byte[dataFrame.size()];
        for (int i = 0; i < dataFrame.size(); i++) {
            result[i] = dataFrame.get(i);
        }
        dataFrame.clear();
        response.set(indexPacket, result);
        return ++indexPacket;
    }

    /**
     * Four bytes read in arrival order and compared byte for byte with CheckSum.getCheckSum().
     */
    protected byte[] readChecksum() throws IOException {
        byte[] checksumBytes = new byte[4];
        checksumBytes[0] = read();
        checksumBytes[1] = read();
        checksumBytes[2] = read();
        checksumBytes[3] = read();
        return checksumBytes;
    }

    @Override
    public void open() throws Exception {
        super.open();
        if (in != null) {
            // Streams are wrapped only if the parent opened them; synchronize() then runs through
            // these wrappers.
            asyncInput = new AsyncInput(in, timeout);
        }
        if (out != null) {
            asyncOutput = new AsyncOutput(out);
        }

        try {
            synchronize();
        } catch (IOException ioe) {
            throw ioe;
        }
    }

    protected byte read() throws IOException {
        return read(true);
    }

    protected byte read(boolean retry) throws IOException {
        byte value = 0;
        // With retry, a timed-out read is tried up to 3 more times, 4 in all; without retry the
        // first timeout is rethrown. Each timeout is logged with its count and the milliseconds it
        // waited.
        int retryRead = retry ? 3 : 0, retryTimeOut = 0;
        long initialTime = 0;
        while (true) {
            try {
                initialTime = System.currentTimeMillis();
                value = asyncInput.read(retry, waitExtended);
                break;
            } catch (FiscalPortTimeoutException e) {
                getLogger().logPrinterTimeOut(++retryTimeOut, initialTime == 0 ? 0 : System.currentTimeMillis() - initialTime);
                if (retryRead == 0) {
                    throw e;
                }
                retryRead--;
            }
        }
        return value;
    }

    protected void write(byte... data) throws IOException {
        asyncOutput.write(data);
    }

    /**
     * Same as write, but first logs the bytes as a packet of one-byte fields.
     */
    protected void writeAndLog(byte... data) throws IOException {
        getLogger().logHostDebug(bytesToPacket(data).toString());
        asyncOutput.write(data);
    }

    @Override
    public int getLastCommand() {
        return lastCMD;
    }

    /**
     * Each byte becomes its own field, because setFieldFromDataFrame empties the list after every
     * add; used to log raw bytes.
     */
    private FiscalPacket bytesToPacket(byte... response) {
        List<Byte> dataFrame = Lists.newArrayList();
        FiscalPacket fiscalPacket = createFiscalPacket();
        int index = 0;
        for (byte value : response) {
            dataFrame.add(value);
            setFieldFromDataFrame(fiscalPacket, dataFrame, index++);
        }
        return fiscalPacket;
    }

    /**
     * Shared by all instances and touched only by logElapsedTime.
     */
    static long lastEventTime;

}
