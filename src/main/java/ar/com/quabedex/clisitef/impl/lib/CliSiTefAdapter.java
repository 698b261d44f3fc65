/*
 * Wraps the native JNA binding behind the CliSiTef interface. Each method rejects null arguments,
 * turns Java values into the strings, byte arrays or native memory the library expects through
 * FormatUtils and LibUtils, makes one native call and maps the integer code to a Result.
 * Interactive continuation copies a transfer buffer into native memory, lets the library read and
 * rewrite it, and returns it with the command, field type and size limits the library wrote to
 * by-reference outputs. sendInformation encodes fields as tag, length and value, appends them to a
 * log file and sends them through enviaInformacoesSiTef. The only instance state is the native
 * binding.
 */
package ar.com.quabedex.clisitef.impl.lib;

import ar.com.quabedex.clisitef.api.lib.CliSiTef;
import ar.com.quabedex.clisitef.api.lib.Command;
import ar.com.quabedex.clisitef.api.lib.ContinuityFlag;
import ar.com.quabedex.clisitef.api.lib.FieldType;
import ar.com.quabedex.clisitef.api.lib.Function;
import ar.com.quabedex.clisitef.api.lib.NativeCliSiTef;
import ar.com.quabedex.clisitef.api.lib.PaymentMethod;
import ar.com.quabedex.clisitef.api.lib.Result;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.ShortByReference;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * Implementation of {@link CliSiTef}, that adapt native call to something more OO friendly.
 */
public class CliSiTefAdapter
        implements CliSiTef {

    /**
     * Minimun size required on a buffer to use {@link #continuaFuncaoSiTefInterativo(byte[], ContinuityFlag)}.
     */
    private static final int MINIMUM_TRANSFER_BUFFER_SIZE = 20000;

    /**
     * Every library call goes through this binding. The constructor rejects null.
     */
    private final NativeCliSiTef nativeCliSiTef;

    /**
     * Constructor.
     *
     * @param nativeCliSiTef instance of NativeCliSiTef.
     */
    @Inject
    public CliSiTefAdapter(NativeCliSiTef nativeCliSiTef) {

        this.nativeCliSiTef = Objects.requireNonNull(nativeCliSiTef);
    }

    /**
     * Left-pads a tag of up to three characters with zeros: "7" gives "0007".substring(1) = "007",
     * and "12" gives "00012".substring(2) = "012". A longer tag fails the precondition.
     */
    private static String padTag(String tag) {

        Preconditions.checkArgument(tag.length() <= 3, "Max tag lenght is 3");
        return ("000" + tag).substring(tag.length());
    }

    @Override
    public Result configuraIntSiTefInterativoEx(@Nonnull String siTefIP,
                                                @Nonnull String merchantID,
                                                @Nonnull String terminalID,
                                                @Nonnull String cuit,
                                                @Nonnull String cuitsv) {

        Objects.requireNonNull(siTefIP);
        Objects.requireNonNull(merchantID);
        Objects.requireNonNull(terminalID);
        Objects.requireNonNull(cuit);
        Objects.requireNonNull(cuitsv);

        // The fourth argument is always the fixed string "0". The two CUIT values travel as a
        // bracketed key=value list built by mapToParams.
        int result = nativeCliSiTef.ConfiguraIntSiTefInterativoEx(siTefIP,
                merchantID,
                terminalID,
                "0",
                FormatUtils.mapToParams(ImmutableMap.of("CUIT", cuit,
                        "CUITISV", cuitsv)));

        return Result.fromCode(result);
    }

    @Override
    public Result iniciaFuncaoSiTefInterativo(@Nonnull Function function,
                                              @Nonnull BigDecimal value,
                                              @Nonnull String saleInvoice,
                                              @Nonnull LocalDate invoiceDate,
                                              @Nonnull LocalTime invoiceTime,
                                              @Nonnull String operator,
                                              @Nullable Collection<PaymentMethod> restrictedPaymentMethods) {

        Objects.requireNonNull(function);
        Objects.requireNonNull(value);
        Objects.requireNonNull(saleInvoice);
        Objects.requireNonNull(invoiceDate);
        Objects.requireNonNull(invoiceTime);
        Objects.requireNonNull(operator);

        // Amount, date and time become FormatUtils text. A null restriction list becomes a null
        // parameter, otherwise a bracketed, semicolon-separated list of payment method codes.
        int resultCode = nativeCliSiTef.IniciaFuncaoSiTefInterativo(function.getCode(),
                FormatUtils.formatAmount(value),
                saleInvoice,
                FormatUtils.formatDate(invoiceDate),
                FormatUtils.formatTime(invoiceTime),
                operator,
                FormatUtils.codesToParams(restrictedPaymentMethods));

        return Result.fromCode(resultCode);
    }

    @Nonnull
    @Override
    public CliSiTef.ContinuaFuncaoResult continuaFuncaoSiTefInterativo(@Nonnull byte[] transferBuffer,
                                                                       @Nonnull ContinuityFlag continuityFlag) {
        Objects.requireNonNull(transferBuffer);
        Objects.requireNonNull(continuityFlag);
        // Buffers below the minimum size are rejected before any native call. continueTransaction
        // and finishTransaction always allocate exactly that size.
        if (transferBuffer != null && transferBuffer.length < MINIMUM_TRANSFER_BUFFER_SIZE) {
            throw new IllegalArgumentException("Buffer size must be at least " + MINIMUM_TRANSFER_BUFFER_SIZE + " bytes");
        }

        // These holders receive the values the native call writes back: the next command, the
        // field type and the minimum and maximum field sizes.
        IntByReference command = new IntByReference();
        IntByReference fieldType = new IntByReference();
        ShortByReference minSize = new ShortByReference();
        ShortByReference maxSize = new ShortByReference();

        // The Java array is copied into native memory, and the library works on that copy.
        // getAndClear then returns a new array and zeroes the native memory, so the caller's array
        // is never updated.
        ByteBufferAdapter transferBufferAdapter = new ByteBufferAdapter(transferBuffer);
        int resultCode = nativeCliSiTef.ContinuaFuncaoSiTefInterativo(command, fieldType, minSize, maxSize,
                transferBufferAdapter.getPointer(), transferBufferAdapter.getSize(), continuityFlag.getCode());

        return new CliSiTef.ContinuaFuncaoResult(Result.fromCode(resultCode),
                Command.fromCode(command.getValue()),
                FieldType.fromCode(fieldType.getValue()),
                minSize.getValue(),
                maxSize.getValue(),
                transferBufferAdapter.getAndClear());
    }

    @Nonnull
    @Override
    public CliSiTef.ContinuaFuncaoResult continueTransaction(@Nonnull String transferBuffer) {

        Objects.requireNonNull(transferBuffer);
        // The string is written as UTF-8 into a zero-filled array of the minimum size. Longer text
        // is truncated, and text of that many bytes or more gets no terminating zero.
        return continuaFuncaoSiTefInterativo(LibUtils.toNullTerminated(transferBuffer, MINIMUM_TRANSFER_BUFFER_SIZE), ContinuityFlag.CONTINUE_TRANSACTION);
    }

    @Nonnull
    @Override
    public CliSiTef.ContinuaFuncaoResult finishTransaction() {

        // Finishing sends an all-zero buffer of the minimum size.
        return continuaFuncaoSiTefInterativo(new byte[MINIMUM_TRANSFER_BUFFER_SIZE], ContinuityFlag.FINISH_TRANSACTION);
    }

    @Override
    public Result finalizaFuncaoSiTefInterativo(boolean confirmationFlag,
                                                @Nonnull String saleInvoice,
                                                @Nonnull LocalDate invoiceDate,
                                                @Nonnull LocalTime invoiceTime) {

        Objects.requireNonNull(saleInvoice);
        Objects.requireNonNull(invoiceDate);
        Objects.requireNonNull(invoiceTime);

        // memoryFromString returns null for an empty string, so an empty invoice reaches the
        // library as a null pointer. Formatted date and time are never empty, so their memory is
        // always allocated.
        Memory saleInvoiceMemory = LibUtils.memoryFromString(saleInvoice);
        Memory invoiceDateMemory = LibUtils.memoryFromString(FormatUtils.formatDate(invoiceDate));
        Memory invoiceTimeMemory = LibUtils.memoryFromString(FormatUtils.formatTime(invoiceTime));

        // The boolean is passed as the short 1 or 0, and the last native parameter is always null.
        int resultCode = nativeCliSiTef.FinalizaFuncaoSiTefInterativoEx((short) (confirmationFlag ? 1 : 0),
                saleInvoiceMemory,
                invoiceDateMemory,
                invoiceTimeMemory,
                null);

        // Only the invoice memory can be null, hence the guard. Clearing zeroes the native copies
        // once the call has returned.
        if(saleInvoiceMemory != null) {
            saleInvoiceMemory.clear();
        }
        invoiceDateMemory.clear();
        invoiceTimeMemory.clear();

        return Result.fromCode(resultCode);
    }

    @Override
    public Result enviaInformacoesSiTef(@Nonnull String data2send,
                                        @Nullable Map<String, String> additionalParams) {

        Objects.requireNonNull(data2send);
        // A null additionalParams map makes mapToParams return null, so the native call receives a
        // null parameter string.
        int resultCode = nativeCliSiTef.EnviaInformacoesSiTef(data2send, FormatUtils.mapToParams(additionalParams));

        return Result.fromCode(resultCode);
    }

    @Nonnull
    @Override
    public Result sendInformation(@Nonnull Map<String, String> fields) {

        Objects.requireNonNull(fields);

        // Each entry becomes a three-character padded tag, a five-digit length and the value. For
        // example, tag "1" with value "ABC" gives "001" + "00003" + "ABC" = "00100003ABC". Entries
        // are joined without separators in the map's iteration order, and the length counts
        // characters, not bytes.
        String fieldsChar = fields.entrySet()
                .stream()
                .map(e -> String.format("%s%05d%s", padTag(e.getKey()), e.getValue().length(), e.getValue()))
                .collect(Collectors.joining());

        try {
            // Before sending, the encoded string is appended with a timestamp to a local text
            // file, which is created if absent. An I/O failure is rethrown unchecked, and then
            // nothing is sent.
            Files.write(Paths.get("C:\\CliSiTef\\datos_enviados.txt"),
                    (LocalDateTime.now() + ": " + fieldsChar + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }catch(IOException e) {
            throw new RuntimeException(e);
        }

        return enviaInformacoesSiTef(fieldsChar, null);
    }

    /**
     * Implementation of ByteBuffer that ensures a valid pointer and size to be passed to the library functions.
     */
    private static class ByteBufferAdapter {

        private final int size;
        private final Memory buffer;

        /**
         * A null or empty array leaves no native memory and a size of zero, so the library
         * receives Pointer.NULL and a length of 0.
         */
        private ByteBufferAdapter(@Nullable byte[] buffer) {

            if (buffer != null && buffer.length > 0) {
                this.buffer = LibUtils.memoryFromBytes(buffer);
                // The size is taken from the allocated memory, which memoryFromBytes makes exactly
                // as long as the array.
                this.size = (int) this.buffer.size();
            } else {
                this.buffer = null;
                this.size = 0;
            }
        }

        public Pointer getPointer() {

            return buffer != null ? buffer : Pointer.NULL;
        }

        public int getSize() {

            return size;
        }

        /**
         * Copies the native bytes into a new array and then zeroes the native memory. It returns
         * null when no memory was allocated.
         */
        public byte[] getAndClear() {

            if (buffer != null) {
                byte[] result = buffer.getByteArray(0, (int) buffer.size());
                buffer.clear();
                return result;
            } else {
                return null;
            }

        }

        public void clear() {

            if (buffer != null) {
                buffer.clear();
            }
        }
    }

}
