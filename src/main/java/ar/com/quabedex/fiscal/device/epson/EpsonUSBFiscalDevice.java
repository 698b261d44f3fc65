/*
 * Drives a fiscal printer over USB pipes with a framed byte protocol. Each request takes the next
 * sequence number in 129..255 and is framed by formatPacket: STX, sequence, escaped fields split
 * by FS, ETX, then checksum. sendRequest writes the frame again on NACK within a retry budget,
 * then readResponse parses reply frames, answering NACK on a bad checksum and ACK otherwise.
 * Reading stops once a frame carries the current sequence number with a valid checksum. Byte I/O
 * runs through readByte, writeRaw and writeControl on the async streams that open installs.
 */
package ar.com.quabedex.fiscal.device.epson;

import ar.com.quabedex.comm.port.serial.SerialCommPort;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.fiscal.device.AsyncUSBInput;
import ar.com.quabedex.fiscal.device.AsyncUSBOutput;
import ar.com.quabedex.fiscal.device.BasicFiscalDevice;
import ar.com.quabedex.fiscal.device.BasicFiscalPacketExtendedProtocol;
import ar.com.quabedex.fiscal.device.FiscalDeviceEventHandler;
import ar.com.quabedex.fiscal.device.FiscalDeviceTimeoutException;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.USBFiscalDevice;
import ar.com.quabedex.fiscal.port.FiscalPortTimeoutException;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.bouncycastle.util.Arrays;

public class EpsonUSBFiscalDevice extends USBFiscalDevice {


    /**
     * Sequence numbers run from SN_MIN_EP to SN_MAX_EP, a cycle of SN_RANGE_EP values. The
     * constructor picks a start from the clock, and nextSerialNumber wraps within the range.
     */
    protected static final int SN_MIN_EP = 129;
    protected static final int SN_MAX_EP = 255;
    protected static final int SN_RANGE_EP = 127;
    protected static final int CMD_MAX_EP = 65535;
    protected static final int RESERVED = 26;
    /**
     * A reply with this sequence byte (-128 once cast) counts as a buffer rollover. No ACK is sent
     * for it, and readResponse waits for another frame.
     */
    private static final int SN_BUFFER_EP = 128;
    private static final int TIMEOUT_DIVISOR = 20;
    protected int CMD_EXT = 0;
    /**
     * Set to timeout / TIMEOUT_DIVISOR at construction, e.g. 2000 gives 100; integer division
     * turns any timeout under 20 into 0.
     */
    private final int pollTimeout;

    /**
     * Conjunto de Códigos Epson que requieren tratamiento especial para
     * expandirse
     */
    private static final Set<Byte> escapeBytes = ImmutableSet.of(
            (byte) 0x02, (byte) 0x03, (byte) 0x1A, (byte) 0x1B,
            (byte) 0x1C, (byte) 0x1D, (byte) 0x1E, (byte) 0x1F);
    /**
     * Command code last passed to generateRequest, returned by getLastCommand.
     */
    private int lastCommand;
    /**
     * Stored here because the superclass constructor call does not take this flag.
     */
    protected boolean handleExtendedProtocol;
    /**
     * Packet with command code 0xA1, built once per device through createFiscalPacket.
     */
    protected final FiscalPacket REQ_STATPRN;

    /**
     * The starting sequence number is 129 plus the clock in milliseconds modulo 127, so it lands
     * in 129..255. For example, a remainder of 126 gives 255, and the first nextSerialNumber call
     * then wraps it to 129.
     */
    public EpsonUSBFiscalDevice(SerialCommPort port, int timeout, boolean extendedProtocol, boolean handleExtendedProtocol, int maxTries, java.lang.String encoding, int baseRolloverYear) {
        super(port, timeout, extendedProtocol, maxTries, encoding, baseRolloverYear);

        this.handleExtendedProtocol = handleExtendedProtocol;
        REQ_STATPRN = this.createFiscalPacket();
        this.REQ_STATPRN.setCommandCode(0XA1);
        // elegir valores aleatorios para el rango del epson (129 - 255)
        serialNumber = SN_MIN_EP + (int) ((System.currentTimeMillis() & Long.MAX_VALUE) % Integer.valueOf(SN_RANGE_EP));
        // por defecto se utiliza el timeout de la Interfaz / 20
        this.pollTimeout = timeout / TIMEOUT_DIVISOR;
    }

    @Override
    public void synchronize() throws IOException {
        // The handler is cleared so the sync exchange raises no events, and finally restores it
        // even if the exchange fails. Fields 0 and 1 carry {0, 1} and {0, 0} in the command and
        // extension slots.
        FiscalDeviceEventHandler previousHandler = eventHandler;
        eventHandler = null;
        try {
            FiscalPacket request = createFiscalPacket();
            request.set(0, new byte[]{0, 1});
            request.set(1, new byte[]{0, 0});
            
            basicExecuteSync(request);
        } finally {
            eventHandler = previousHandler;
        }
    }

    /**
     * Devuelve un objeto que puede ser usado para transmitir un paquete fiscal
     * a través de este dispositivo.
     */
    @Override
    public FiscalPacket createFiscalPacket() {

        return new BasicFiscalPacketExtendedProtocol(encoding, baseRolloverYear);

    }

    /**
     * Arma la trama STX, número de secuencia, campos escapados separados por
     * FS, ETX y checksum.
     */
    @Override
    protected byte[] formatPacket(FiscalPacket packet) throws IOException {
        // The length is counted first so the frame fits one array: 3 bytes for STX, sequence and
        // ETX, plus each field's escaped length, plus one FS between fields. For example, fields
        // {0,1} and {0,0} give 3 + 2 + 1 + 2 = 8.
        int size = packet.getSize();

        int length = 3;
        for (int i = 0 ; i < size; i++) {
            length += (i != 0 ? 1 : 0) + escapedLength(packet.get(i));
        }
        int pos;
        byte[] buffer = new byte[length];
        pos = 0;

        // Every framing byte, escape prefix and data byte passes through cs.add, so the checksum
        // covers the whole frame from STX through ETX and is appended after it.
        BasicFiscalDevice.CheckSum cs = new BasicFiscalDevice.CheckSum();
        // STX
        buffer[pos++] = cs.add((byte) 2);
        buffer[pos++] = cs.add((byte) serialNumber);

        for (int i =0; i < size ; i++) {
            if (i != 0) {
                // separador de campos (FS)
                buffer[pos++] = cs.add((byte) 28);
            }

            byte[] escaped = escape(packet.get(i));
            int escapedLen = escaped.length;
            for (int j = 0; j < escapedLen; j++) {
                byte value = escaped[j];
                buffer[pos++] = cs.add(value);
            }
        }
        // ETX
        buffer[pos++] = cs.add((byte) 3);
        return Arrays.concatenate(buffer, cs.getCheckSum());
    }

    @Override
    public byte[] escape(byte[] data) {
        // Each byte found in escapeBytes is preceded by 27, e.g. {0x41, 0x1C} becomes {0x41, 27,
        // 0x1C}. Sizing the array with escapedLength keeps both methods counting the same bytes.
        byte[] escapedData = new byte[escapedLength(data)];
        int targetPos = 0;
        for (byte value : data) {
            if (escapeBytes.contains(value)) {
                escapedData[targetPos] = 27;
                targetPos++;
            }
            escapedData[targetPos] = value;
            targetPos++;
        }
        return escapedData;
    }

    /**
     * Adds one byte for each value found in escapeBytes; an empty array gives 0.
     */
    private int escapedLength(byte[] data) {
        int escapeCount = 0;
        for (byte value : data) {
            if (escapeBytes.contains(value)) {
                escapeCount++;
            }
        }
        return data.length + escapeCount;
    }

    /**
     * Splits a command into big-endian bytes, e.g. 0x1234 gives 0x12 and 0x34; only the low 16
     * bits of the command are kept.
     */
    private static byte highByte(int command) {
        return (byte) (command >>> 8);
    }

    private static byte lowByte(int command) {
        return (byte) (command & 0xff);
    }

    @Override
    public FiscalPacket generateRequest(int command) {
        return generateRequest(command, CMD_EXT);
    }

    @Override
    public FiscalPacket generateRequest(int command, int command2) {
        FiscalPacket fp = createFiscalPacket();

        // Field 0 holds the command and field 1 the extension, each as two bytes with the high
        // byte first. Without a second argument, the extension is CMD_EXT.
        generateByteCommands(fp, command, command2);
        this.lastCommand = command;
        return fp;
    }

    protected void generateByteCommands(FiscalPacket fp, int command) {
        generateByteCommands(fp, command, CMD_EXT);
    }

    protected void generateByteCommands(FiscalPacket fp, int command, int command2) {
        fp.set(0, new byte[]{highByte(command), lowByte(command)});
        fp.set(1, new byte[]{highByte(command2), lowByte(command2)});
    }

    @Override
    protected int nextSerialNumber() {
        // Steps through 129..255, where one past 255 becomes 256 - 127 = 129. sendRequest calls
        // this once per request, so resends of a frame keep the same number.
        serialNumber += 1;
        if (serialNumber > SN_MAX_EP) {
            serialNumber = serialNumber - SN_RANGE_EP;
        }
        return serialNumber;
    }

    /**
     * {@inheritDoc}
     *
     * This method produces the following traffic:<br> - client :
     * request<br> - printer: response
     */
    @Override
    protected void basicExecute(FiscalPacket request, FiscalPacket response,FiscalPacket requestToReport) throws IOException {
        // Requires open() to have set pipeIn; otherwise an IllegalStateException with this message
        // key is thrown before anything is written.
        Preconditions.checkState(pipeIn != null, "message.errDeviceNotOpen");

        sendRequest(request, requestToReport);
        readResponse(response);

    }

    /**
     * Shared by all instances; zero means no event has been timed yet.
     */
    static long lastEventTime;

    /**
     * Prints seconds since the previous call, e.g. 1500 ms shows as 1.5; the first call only
     * records the time.
     */
    private static void logElapsedTime(String evento) {
        long now = System.currentTimeMillis();
        if (lastEventTime != 0) {
            System.out.println("6-TIEMPO EN EL EVENTO " + evento + " : " + ((now - lastEventTime) / 1000.0));
        }
        lastEventTime = now;
    }

    @Override
    public void execute(FiscalPacket request, FiscalPacket response)
            throws IOException {
        // A null packet throws NullPointerException, and one object used as both throws
        // IllegalArgumentException. The request is also the packet reported on timeout.
        if (request == null) {
            throw new NullPointerException();
        }
        if (response == null) {
            throw new NullPointerException();
        }
        if (request == response) {
            throw new IllegalArgumentException();
        }

        basicExecute(request, response, request);
        onExecute(request, response);

    }

    /**
     * Envía el paquete y espera el ACK de la impresora.
     *
     * @param request el paquete fiscal a enviar.
     * @param requestToReport el paquete informado en caso de timeout.
     *
     * @throws IOException si hubo un error al transmitir el paquete.
     * @throws FiscalDeviceTimeoutException si la impresora no responde después
     * de varios intentos.
     */
    private void sendRequest(FiscalPacket request, FiscalPacket requestToReport)
            throws IOException {
        // The sequence number advances once and the frame is built once, so every resend below
        // repeats exactly the same bytes.
        nextSerialNumber();
        final byte[] requestBytes = formatPacket(request);
        byte ack = 0;
        do {

            // Prepare
            int triesCountdown = maxTries + 7;
            do {
                // Send paquete
                if (triesCountdown != maxTries + 7) {
                    getLogger().logHostDebug(request.toString());
                }

                writeRaw(requestBytes);


                // Leemos ACK del dispositivo
                triesCountdown--;

                // Read a character
                do {
                    // Bytes equal to 19 are read past without resending, and the loop stops on the
                    // first other byte. Each byte read is logged as a one-byte packet.
                    ack = readByte();
                    FiscalPacket fiscalPacket = bytesToPacket(ack);
                    getLogger().logPrinterDebug(fiscalPacket.toString());
                    // retry if the printer is busy
                } while (ack == 19);
            } while (triesCountdown > 0 && ack == 21);

            // Once the countdown reaches zero, onTimeout decides the outcome. If it returns false,
            // a FiscalDeviceTimeoutException is thrown for requestToReport. If it returns true,
            // the outer loop starts a new round when the last byte was NACK (21).
            if (!(triesCountdown != 0 || onTimeout(requestToReport))) {
                throw new FiscalDeviceTimeoutException(requestToReport, null);
            }

            // retry if NACK
        } while (ack == 21);

        // ACK
        if (ack != 6) {
            // A final byte other than ACK (6) is only logged; the method returns normally and
            // readResponse runs next.
            XPos.addLoggerDebug(0, "Error ACK: " + ack);
        }

    }

    /**
     * Reads reply frames until one has a valid checksum and a sequence equal to (byte)
     * serialNumber. A valid frame with another sequence is acknowledged (unless it is the rollover
     * value) and skipped. A bad checksum is answered with NACK so the printer resends.
     */
    private void readResponse(FiscalPacket response)
            throws IOException, IllegalStateException {
        boolean validChecksum;

        byte sequence = -1;
        byte data;
        byte[] rcs;

        int indexPacket;
        List<Byte> dataFrame = Lists.newArrayList();

        validChecksum = true;
        // startTime bounds the NACK retries: once timeout milliseconds have passed since reading
        // began, a bad checksum throws FiscalPortTimeoutException, while a negative timeout never
        // ends the loop this way.
        long startTime = System.currentTimeMillis();
        do {

            // leemos el primero que debe ser el 0X02
            BasicFiscalDevice.CheckSum cs = new BasicFiscalDevice.CheckSum();

            data = cs.add(readByte());
            // A first byte other than STX (2) fails with IllegalStateException; the reader does
            // not search ahead for the next STX.
            Preconditions.checkState(data == 2, "Error en STX: %s", data);

            // leemos el número de secuencia
            sequence = cs.add(readByte());

            // flush del buffer
            dataFrame.clear();
            // Clearing for each frame means a resent or skipped frame leaves no old fields in
            // response.
            response.clear();

            indexPacket = 0;
            data = cs.add(readByte());

            // leer hasta encontrar ETX
            while (data != 3) {
                // A 27 makes the next byte literal, so an escaped 3 or 28 becomes data, while a
                // bare 28 closes the current field and moves to the next index. Both the prefix
                // and the escaped byte count in the checksum.
                if (data == 27) {
                    dataFrame.add(cs.add(readByte()));
                } else if (data == 28) {
                    indexPacket = flushDataFrame(response, dataFrame, indexPacket);
                } else {
                    dataFrame.add(data);
                }

                data = cs.add(readByte());
            }

            // almacena el último
            flushDataFrame(response, dataFrame, indexPacket);

            // The four bytes after ETX are compared with the locally computed checksum using
            // Arrays.areEqual.
            rcs = readChecksum();
            validChecksum = Arrays.areEqual(rcs, cs.getCheckSum());

            if (!validChecksum) {
                // enviar NACK (hay error en el checksum)
                if (System.currentTimeMillis() - startTime >= this.timeout
                        && this.timeout >= 0) {
                    throw new FiscalPortTimeoutException();
                } else {
                    writeControl((byte) 21);
                }
            }

            // enviar ACK si no es un rollover
            if (validChecksum && sequence != (byte) SN_BUFFER_EP) {
                // The ACK is written with writeRaw, which, unlike writeControl, does not log.
                writeRaw((byte) 6);
            }
            if (sequence != (byte) serialNumber) {
                XPos.addLoggerDebug(0, response.toString());
            }

        // si se transmitio el rollover del buffer se debe reintentar
        } while (sequence == (byte) SN_BUFFER_EP
                || sequence != (byte) serialNumber || !validChecksum);

        // verificar serialNumber coincida, si la ejecucion es normal
        if (sequence != (byte) serialNumber) {
            String errorMessage = String.format("Error en serialNumber: %s, esperado: %s", sequence, (byte) serialNumber) + " : " + response.toString();
            getLogger().logHostDebug(errorMessage);
        }

        Preconditions.checkState(sequence == (byte) serialNumber,
                "Error en serialNumber: %s, esperado: %s", sequence, (byte) serialNumber);
    }

    /**
     * Copies the pending bytes into field indexPacket, empties the list and returns the next
     * index. For example, {0x41, 0x42} at index 2 sets field 2 and returns 3.
     */
    private int flushDataFrame(
            FiscalPacket response, List<Byte> dataFrame, int indexPacket) {
        // Empty fields are stored as zero-length values and counted, so later fields keep their
        // indices.
        byte[] retorno = new byte[dataFrame.size()];
        for (int i = 0; i < dataFrame.size(); i++) {
            retorno[i] = dataFrame.get(i);
        }
        dataFrame.clear();
        response.set(indexPacket, retorno);
        indexPacket++;
        return indexPacket;
    }

    /**
     * Logs the control bytes as a packet before writing them to the output.
     */
    private void writeControl(byte... data) throws IOException {
        getLogger().logHostDebug(bytesToPacket(data).toString());
        output.write(data);
    }

    /**
     * Puts each byte in its own one-byte field for logging, e.g. {6} gives a packet whose field 0
     * is {6}.
     */
    private FiscalPacket bytesToPacket(byte... response) {
        List<Byte> dataFrame = Lists.newArrayList();
        FiscalPacket fiscalPacket = createFiscalPacket();
        int index = 0;
        for (byte value : response) {
            dataFrame.add(value);
            flushDataFrame(fiscalPacket, dataFrame, index++);
        }
        return fiscalPacket;
    }

    /**
     * Reads exactly four bytes, each through readByte and its timeout retries.
     */
    private byte[] readChecksum() throws IOException {
        // la impresora devuelve 4 bytes de checksum
        byte[] rcs = new byte[4];
        rcs[0] = readByte();
        rcs[1] = readByte();
        rcs[2] = readByte();
        rcs[3] = readByte();

        return rcs;

    }

    @Override
    public void open() throws Exception {
        // After the base open, input and output are replaced by async wrappers around the USB
        // pipes, the input using the device timeout. synchronize then runs before any command, and
        // if it fails, open throws.
        super.open();

        if (this.pipeIn != null) {
            this.input = new AsyncUSBInput(pipeIn, this.timeout);
        }
        if (this.pipeOut != null) {
            this.output = new AsyncUSBOutput(pipeOut);
        }

        try {
            this.synchronize();
        } catch (IOException ioe) {

            throw ioe;
        }
    }

    private byte readByte() throws IOException {
        long initialTime = 0;
        byte read = 0;
        // Three retries give four read attempts. Each FiscalPortTimeoutException is logged with
        // its attempt number and elapsed milliseconds, and the fourth one is rethrown.
        int retryRead = 3;
        int retryTimeOut = 0;
        while (true) {
            try {
                initialTime = System.currentTimeMillis();
                read = this.input.read();
                break;
            } catch (FiscalPortTimeoutException e) {
                getLogger().logPrinterTimeOut(++retryTimeOut, 
                        initialTime == 0 ? 0
                        : (System.currentTimeMillis() - initialTime));

                if (retryRead == 0) {
                    throw e;
                }
                retryRead--;
            }

        }
        return read;
    }

    private void writeRaw(byte... data) throws IOException {
        output.write(data);
    }

    @Override
    public int getLastCommand() {
        return this.lastCommand;
    }

}
