/*
 * Declares the interactive calls: configuring the connection, starting a function with an amount,
 * invoice data and operator, exchanging buffers step by step, finishing with a confirmation flag,
 * and sending extra information. Most calls answer with a Result. The stepping calls answer with a
 * ContinuaFuncaoResult, which also carries the command, field type, length bounds and raw buffer
 * of that step. Every object parameter is @Nonnull except the payment-method restriction and the
 * additional-parameters map.
 */
package ar.com.quabedex.clisitef.api.lib;

import ar.com.quabedex.clisitef.impl.lib.LibUtils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Collection;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Object view of the CliSiTef interactive functions.
 */
public interface CliSiTef {

    Result configuraIntSiTefInterativoEx(@Nonnull String siTefIP,
                                         @Nonnull String merchantID,
                                         @Nonnull String terminalID,
                                         @Nonnull String cuit,
                                         @Nonnull String cuitsv);

    /**
     * restrictedPaymentMethods may be null. value is a BigDecimal, so the amount reaches
     * implementations with its exact scale.
     */
    Result iniciaFuncaoSiTefInterativo(@Nonnull Function function,
                                       @Nonnull BigDecimal value,
                                       @Nonnull String saleInvoice,
                                       @Nonnull LocalDate invoiceDate,
                                       @Nonnull LocalTime invoiceTime,
                                       @Nonnull String operator,
                                       @Nullable Collection<PaymentMethod> restrictedPaymentMethods);

    /**
     * Takes the answer as raw bytes plus a ContinuityFlag, whereas continueTransaction takes text;
     * both return the same result type.
     */
    @Nonnull
    ContinuaFuncaoResult continuaFuncaoSiTefInterativo(@Nonnull byte[] transferBuffer,
                                                       @Nonnull ContinuityFlag continuityFlag);

    /** Answers the last command with the given text and goes on. */
    @Nonnull
    ContinuaFuncaoResult continueTransaction(@Nonnull String transferBuffer);

    /** Ends the interaction. */
    @Nonnull
    ContinuaFuncaoResult finishTransaction();

    Result finalizaFuncaoSiTefInterativo(boolean confirmationFlag,
                                         @Nonnull String saleInvoice,
                                         @Nonnull LocalDate invoiceDate,
                                         @Nonnull LocalTime invoiceTime);

    /**
     * data2send is required, while additionalParams may be null. sendInformation instead takes
     * only a map, which must not be null.
     */
    Result enviaInformacoesSiTef(@Nonnull String data2send, @Nullable Map<String, String> additionalParams);

    @Nonnull
    Result sendInformation(@Nonnull Map<String, String> fields);

    /**
     * What one call of ContinuaFuncaoSiTefInterativo gave back.
     */
    class ContinuaFuncaoResult {
        private final Result result;
        private final Command command;
        private final FieldType fieldType;
        /**
         * Short bounds stored as given to the constructor; nothing here checks that minSize does
         * not exceed maxSize.
         */
        private final short minSize;
        private final short maxSize;
        private final byte[] buffer;

        public ContinuaFuncaoResult(Result result, Command command, FieldType fieldType, short minSize, short maxSize,
                                    byte[] buffer) {
            this.result = result;
            this.command = command;
            this.fieldType = fieldType;
            this.minSize = minSize;
            this.maxSize = maxSize;
            // Stores the caller's array itself, not a copy, so later writes to that array change
            // what getBufferAsString returns.
            this.buffer = buffer;
        }

        public Result getResult() {
            return result;
        }

        public Command getCommand() {
            return command;
        }

        public FieldType getFieldType() {
            return fieldType;
        }

        public short getMinSize() {
            return minSize;
        }

        public short getMaxSize() {
            return maxSize;
        }

        /** The buffer up to its first zero byte. */
        public String getBufferAsString() {
            return LibUtils.fromNullTerminated(buffer);
        }
    }
}
