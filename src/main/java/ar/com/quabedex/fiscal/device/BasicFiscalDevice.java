/*
 * Sends requests to a fiscal printer and reads its replies over the port's streams, which must be
 * opened with open() before any execute call. execute goes through basicExecute, which advances
 * the sequence number, frames and escapes the fields, and resends until the printer answers ACK.
 * readResponse then resyncs on STX, unescapes the fields and checks the checksum. It answers ACK
 * or NAK and accepts only a reply that carries the current sequence number. Finally execute checks
 * the command code and notifies the event handler. serialNumber is state shared by formatPacket
 * and readResponse, and the handler decides whether to keep waiting after the tries run out.
 */
package ar.com.quabedex.fiscal.device;

import ar.com.quabedex.comm.port.serial.SerialCommPort;
import ar.com.quabedex.fiscal.device.factory.SerialPorts;
import ar.com.quabedex.fiscal.port.FiscalPortTimeoutException;
import ar.com.quabedex.logger.FiscalLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Transport of the classic fiscal protocol over a port. A request goes out as
 * STX, sequence, fields separated by FS, ETX and a 4-byte checksum; the printer answers ACK (NAK
 * asks for the frame again, DC2/DC4 mean it is busy) and then a reply framed the same way, which
 * the host acknowledges.
 */
public abstract class BasicFiscalDevice implements FiscalDevice {

    public static final byte STX = 0x02;
    public static final byte ETX = 0x03;
    public static final byte ACK = 0x06;
    public static final byte DC2 = 0x12;
    public static final byte DC3 = 0x13;
    public static final byte DC4 = 0x14;
    public static final byte NAK = 0x15;
    public static final byte ESC = 0x1B;
    public static final byte FS = 0x1C;
    public static final byte GS = 0x1D;
    public static final byte RS = 0x1E;
    public static final byte US = 0x1F;

    /**
     * Classic sequence numbers run from 0x20 to 0x7F.
     */
    private static final int SN_MIN = 0x20;
    /**
     * Together with SN_MIN this gives 96 possible sequence values; nextSerialNumber wraps within
     * this range.
     */
    private static final int SN_MAX = 0x7F;

    protected SerialCommPort port;
    protected InputStream in;
    protected OutputStream out;
    protected int timeout;
    protected int serialNumber;
    protected int maxTries;
    protected String encoding;
    protected int baseRolloverYear;
    protected boolean extendedProtocol;
    protected boolean handleExtendedProtocol;
    protected FiscalDeviceEventHandler eventHandler;
    private double maxDocumentAmount;
    private double maxTicketAmount;
    private FiscalLogger logger;
    /**
     * Set by generateRequest, so it records the last request built, whether or not it was sent.
     */
    private int lastCommand;

    /**
     * Sum of the frame bytes, sent as four uppercase hexadecimal ASCII digits.
     */
    public static class CheckSum {

        /**
         * An int accumulator; only the low 16 bits are sent. E.g. STX 0x02, sequence 0x21, ETX
         * 0x03 sum to 0x26, sent as "0026".
         */
        private int sum;

        public byte add(byte value) {
            // Masking makes bytes above 0x7F count as 128 to 255 rather than negative.
            sum += value & 0xFF;
            return value;
        }

        public byte[] getCheckSum() {
            return String.format("%04X", sum & 0xFFFF).getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        }
    }

    public BasicFiscalDevice(SerialCommPort port, int timeout, boolean extendedProtocol, int maxTries, String encoding, int baseRolloverYear) {
        this.port = port;
        this.timeout = timeout;
        this.extendedProtocol = extendedProtocol;
        this.maxTries = maxTries;
        this.encoding = encoding;
        this.baseRolloverYear = baseRolloverYear;
        // The starting sequence comes from the clock: the mask keeps the value non-negative, and
        // the modulo maps it into 0x20..0x7F.
        this.serialNumber = SN_MIN + (int) ((System.currentTimeMillis() & Long.MAX_VALUE) % (SN_MAX - SN_MIN + 1));
        this.logger = new FiscalLogger();
    }

    @Override
    public void open() throws Exception {
        if (port != null) {
            // The port classes can only be asked whether they are open once they have been opened.
            if (out == null) {
                // out is null both before the first open and after close(), so either case opens
                // the port again.
                port.open();
            }
            in = port.getInputStream();
            out = port.getOutputStream();
        }
    }

    @Override
    public void close() throws Exception {
        in = null;
        out = null;
        if (port != null) {
            port.close();
        }
    }

    @Override
    public boolean isOpen() {
        return port != null && out != null && port.isOpen();
    }

    /**
     * Asks the printer status, so both ends agree on the sequence.
     */
    @Override
    public void synchronize() throws IOException {
        // With no handler, a timeout during synchronisation ends in FiscalDeviceTimeoutException
        // instead of asking the user. The finally block restores the handler even when the request
        // fails.
        FiscalDeviceEventHandler previousHandler = eventHandler;
        eventHandler = null;
        try {
            basicExecuteSync(generateRequest(0x2A));
        } finally {
            eventHandler = previousHandler;
        }
    }

    @Override
    public void setEventHandler(FiscalDeviceEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    @Override
    public FiscalDeviceEventHandler getEventHandler() {
        return eventHandler;
    }

    @Override
    public FiscalPacket createFiscalPacket() {
        // Each call gives a new empty packet with this device's encoding and rollover year.
        return new BasicFiscalPacket(encoding, baseRolloverYear);
    }

    public HttpBatchBasicFiscalPacket createBatchRequest() {
        return null;
    }

    @Override
    public FiscalPacket execute(FiscalPacket request) throws IOException {
        FiscalPacket response = createFiscalPacket();
        execute(request, response);
        return response;
    }

    @Override
    public void execute(FiscalPacket request, FiscalPacket response) throws IOException {
        if (request == null || response == null) {
            throw new NullPointerException();
        }
        // One object for both would receive the reply over the request, so the command-code check
        // below would always pass.
        if (request == response) {
            throw new IllegalArgumentException();
        }
        basicExecute(request, response, request);
        // onExecute runs only for a reply whose command code matches the request.
        if (request.getCommandCode() != response.getCommandCode()) {
            throw new InvalidFiscalResponseException(request, response);
        }
        onExecute(request, response);
    }

    /**
     * Runs a request without the event handler; used while synchronising.
     */
    public FiscalPacket basicExecuteSync(FiscalPacket request) throws IOException {
        FiscalPacket response = createFiscalPacket();
        basicExecute(request, response, request);
        return response;
    }

    /**
     * requestToReport is the packet handed to the timeout handler and to the timeout exception,
     * which need not be the packet sent.
     */
    protected void basicExecute(FiscalPacket request, FiscalPacket response, FiscalPacket requestToReport) throws IOException {
        if (in == null || out == null) {
            throw new IllegalStateException("message.errDeviceNotOpen");
        }
        // The sequence advances once per request, before framing, so every resend carries the same
        // sequence that readResponse waits for.
        nextSerialNumber();
        byte[] frame = formatPacket(request);
        getLogger().logHostDebug(request.toString());
        // tries counts writes of the frame, e.g. maxTries 3 allows 10 writes before the handler is
        // asked. It starts over each time the handler agrees to wait.
        int tries = maxTries + 7;
        byte ack;
        while (true) {
            out.write(frame);
            out.flush();
            tries--;
            // DC2, DC3 and DC4 only mean busy, so the loop keeps reading without resending. A
            // silence longer than timeout makes readByte throw FiscalPortTimeoutException straight
            // out of basicExecute.
            do {
                ack = readByte();
            } while (ack == DC2 || ack == DC3 || ack == DC4);
            // Any byte other than ACK (NAK or noise) leads to the frame being written again.
            if (ack == ACK) {
                break;
            }
            if (tries <= 0) {
                // With no handler, or when the handler refuses, the request gives up.
                if (!onTimeout(requestToReport)) {
                    throw new FiscalDeviceTimeoutException(requestToReport, null);
                }
                tries = maxTries + 7;
            }
        }
        readResponse(response);
        getLogger().logPrinterDebug(response.toString());
    }

    /**
     * Loops until one frame passes the checksum and carries the current sequence; every frame that
     * arrives is answered with NAK or ACK.
     */
    private void readResponse(FiscalPacket response) throws IOException {
        while (true) {
            byte b = readByte();
            // Bytes before STX are dropped, which also skips stray ACK or busy bytes.
            while (b != STX) {
                b = readByte();
            }
            CheckSum cs = new CheckSum();
            cs.add(STX);
            // The sequence byte is taken as is, with no unescaping.
            byte sequence = cs.add(readByte());
            // Clearing here drops fields left over from a frame that was rejected.
            response.clear();
            ByteArrayOutputStream field = new ByteArrayOutputStream();
            int index = 0;
            byte data = cs.add(readByte());
            while (data != ETX) {
                // After ESC the next byte is stored literally even if it is FS or ETX. ESC itself
                // is summed too, so the checksum covers the bytes as sent, as in formatPacket.
                if (data == ESC) {
                    field.write(cs.add(readByte()));
                } else if (data == FS) {
                    response.set(index++, field.toByteArray());
                    field.reset();
                } else {
                    field.write(data);
                }
                data = cs.add(readByte());
            }
            // The last field is stored after ETX, so n separators give n + 1 fields, and an empty
            // body gives one empty field.
            response.set(index, field.toByteArray());
            // The four checksum digits are not part of the sum.
            byte[] received = new byte[]{readByte(), readByte(), readByte(), readByte()};
            if (!java.util.Arrays.equals(received, cs.getCheckSum())) {
                // NAK asks the printer to send the reply again; the loop then waits for the next
                // STX.
                out.write(NAK);
                out.flush();
                continue;
            }
            out.write(ACK);
            out.flush();
            // A valid frame with another sequence is acknowledged but ignored; the byte cast is
            // exact because serialNumber never exceeds 0x7F.
            if (sequence == (byte) serialNumber) {
                return;
            }
        }
    }

    private byte readByte() throws IOException {
        // Each byte gets its own deadline of timeout milliseconds, at least 1 when timeout is zero
        // or negative, checked by polling every 5 ms.
        long end = System.currentTimeMillis() + Math.max(timeout, 1);
        while (in.available() == 0) {
            if (System.currentTimeMillis() > end) {
                throw new FiscalPortTimeoutException();
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        int value = in.read();
        // A negative read means the stream ended, which is reported as an IOException.
        if (value < 0) {
            throw new IOException("end of stream");
        }
        return (byte) value;
    }

    /**
     * Builds STX, sequence, the escaped fields joined by FS, ETX and the checksum of all those
     * bytes. The command in field 0 is escaped like any other field.
     */
    protected byte[] formatPacket(FiscalPacket packet) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        CheckSum cs = new CheckSum();
        frame.write(cs.add(STX));
        frame.write(cs.add((byte) serialNumber));
        for (int i = 0; i < packet.getSize(); i++) {
            if (i != 0) {
                frame.write(cs.add(FS));
            }
            for (byte b : escape(packet.get(i))) {
                frame.write(cs.add(b));
            }
        }
        frame.write(cs.add(ETX));
        frame.write(cs.getCheckSum());
        return frame.toByteArray();
    }

    /**
     * Puts ESC before the framing bytes that appear inside a field.
     */
    public byte[] escape(byte[] data) {
        ByteArrayOutputStream escaped = new ByteArrayOutputStream();
        for (byte b : data) {
            // E.g. field bytes 41 1C 42 become 41 1B 1C 42.
            if (b == STX || b == ETX || b == ESC || b == FS) {
                escaped.write(ESC);
            }
            escaped.write(b);
        }
        return escaped.toByteArray();
    }

    protected int nextSerialNumber() {
        serialNumber++;
        // 0x7F is followed by 0x20.
        if (serialNumber > SN_MAX) {
            serialNumber = SN_MIN;
        }
        return serialNumber;
    }

    protected boolean onTimeout(FiscalPacket request) {
        return eventHandler != null && eventHandler.onTimeout(this, request);
    }

    protected void onExecute(FiscalPacket request, FiscalPacket response) {
        if (eventHandler != null) {
            eventHandler.onExecute(this, request, response);
        }
    }

    protected boolean onExtendedStatus(FiscalPacket request, FiscalPacket response) {
        // Without a handler the extended status is accepted.
        return eventHandler == null || eventHandler.onExtendedStatus(this, request, response);
    }

    public FiscalLogger getLogger() {
        return logger;
    }

    public void setLogger(FiscalLogger logger) {
        // A null logger is ignored and the current one kept.
        if (logger != null) {
            this.logger = logger;
        }
    }

    public FiscalPacket generateRequest(int command) {
        FiscalPacket fp = createFiscalPacket();
        fp.setCommandCode(command);
        lastCommand = command;
        return fp;
    }

    public FiscalPacket generateRequest(int command, int command2) {
        return generateRequest(command);
    }

    /**
     * A request with the parameters as the fields after the command, in order.
     */
    public FiscalPacket genRequest(int command, Object... parameters) {
        FiscalPacket fp = generateRequest(command);
        // Parameters start after the fields the new request already has (the command), so
        // genRequest(0x2A, "A", null, 5) gives the fields 0x2A, "A", "", "5".
        int index = fp.getSize();
        if (parameters != null) {
            for (Object parameter : parameters) {
                fp.setString(index++, parameter == null ? "" : parameter.toString());
            }
        }
        return fp;
    }

    public int getLastCommand() {
        return lastCommand;
    }

    public SerialPorts getPort() {
        return port == null ? null : port.getPort();
    }

    public boolean isHttp() {
        return port != null && port.isHttp();
    }

    public void setExtendedProtocol(boolean extendedProtocol) {
        this.extendedProtocol = extendedProtocol;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public double getMaxDocumentAmount() {
        return maxDocumentAmount;
    }

    @Override
    public double getMaxTicketAmount() {
        return maxTicketAmount;
    }

    @Override
    public void setMaxDocumentAmount(double maxDocumentAmount) {
        this.maxDocumentAmount = maxDocumentAmount;
    }

    @Override
    public void setMaxTicketAmount(double maxTicketAmount) {
        this.maxTicketAmount = maxTicketAmount;
    }
}
