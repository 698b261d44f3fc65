/*
 * Turns a raw integer returned by the library into a ResultKind plus the original code. fromCode
 * checks ranges before doing an exact lookup. Positive values other than 10000 become
 * DENIED_BY_HOST, and negative values take their listed kind or fall back to OTHER_LIBRARY_ERROR.
 * Only 0 and 10000 reach the throwing lookup. The factory methods build fixed results, but
 * fromCode(Integer.MAX_VALUE) yields DENIED_BY_HOST rather than USER_CANCELLED, because the
 * positive check runs first.
 */
package ar.com.quabedex.clisitef.api.lib;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings("Duplicates")
public class Result implements HasCode {
    @Nonnull
    private final ResultKind kind;
    /**
     * The code as received; it is kept even when the kind groups many codes, so it can differ from
     * kind.getCode().
     */
    private final int code;

    private Result(@Nonnull ResultKind kind, int code) {
        this.kind = kind;
        this.code = code;
    }

    /**
     * Traced cases: 5 gives DENIED_BY_HOST with code 5, -2 gives
     * TRANSACTION_CANCELLED_BY_OPERATOR, -7000 gives OTHER_LIBRARY_ERROR with -7000 kept, 0 gives
     * SUCCESS and 10000 gives CONTINUE. The last lookup only ever sees 0 or 10000, and both are
     * listed.
     */
    public static Result fromCode(int returnCode) {
        // handle special cases

        //region >0, <>10000
        if (returnCode > 0 && returnCode != ResultKind.CONTINUE.getCode()) {
            // DENIED_BY_HOST's own code is 1, but the host's value is kept, so getCode() still
            // reports it.
            return new Result(ResultKind.DENIED_BY_HOST, returnCode);
        }
        //endregion

        //region <0
        if (returnCode < 0) {
            // Uses the nullable lookup so that unlisted negative codes map to a fallback kind
            // instead of throwing.
            final ResultKind resultKind = ResultKind.findFromCode(returnCode);
            if (resultKind != null) {
                return new Result(resultKind, returnCode);
            } else {
                return new Result(ResultKind.OTHER_LIBRARY_ERROR, returnCode);
            }
        }
        //endregion

        // common result
        return new Result(ResultKind.fromCode(returnCode), returnCode);
    }

    public static Result success() {
        return new Result(ResultKind.SUCCESS, ResultKind.SUCCESS.getCode());
    }

    public static Result userCancelled() {
        return new Result(ResultKind.USER_CANCELLED, ResultKind.USER_CANCELLED.getCode());
    }

    public static Result generalException() {
        return new Result(ResultKind.GENERAL_EXCEPTION, ResultKind.GENERAL_EXCEPTION.getCode());
    }

    @Nonnull
    public ResultKind getKind() {
        return kind;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "Result{" +
            "kind=" + kind +
            ", code=" + code +
            '}';
    }

    /**
     * Library error codes below zero, a Clover range from -800 to -808, the plain outcomes 0, 1
     * and 10000, and two sentinels at the int extremes.
     */
    public enum ResultKind implements HasCode {
        // specification-provided values
        // less than zero returns internal SiTef error code
        CLI_SI_TEF_NOT_INITIALIZED(-1),
        TRANSACTION_CANCELLED_BY_OPERATOR(-2),
        INVALID_FUNCTION_PARAMETER(-3),
        NO_PDV_MEMORY(-4),
        CLI_SI_TEF_CONNECTION_ERROR(-5),
        TRANSACTION_CANCELLED_BY_USER_IN_PINPAD(-6),
        RESERVED_NOT_USED(-7),
        FUNCTION_NOT_IMPLEMENTED_IN_CLI_SI_TEF(-8),
        CONTINUE_CALLED_WITHOUT_PREVIOUS_ITERATIVE_ROUTINE_CALL(-9),
        MISSING_PDV_PARAMETER(-10),
        ITERATIVE_ROUTINE_ERROR(-12),
        TRANSACTION_CANCELLED_BY_PDV(-15),
        INVALID_PDV_PARAMETER(-20),
        BANNED_WORD_USED_IN_PINPAD(-21),
        BANK_TRANSACTION_ERROR(-25),
        FILE_ACCESS_ERROR(-30),
        TRANSACTION_DENIED_BY_CI_TEF(-40),
        INVALID_DATA(-41),
        RESERVED(-42),
        PINPAD_ROUTINE_ERROR(-43),
        TRANSACTION_NOT_SAFE(-50),
        CLI_SI_TEF_INTERNAL_ERROR(-100),
        OTHER_LIBRARY_ERROR(-101), // used for negative library codes not listed here

        // Clover codes
        GENERIC_CLOVER_CANCELLATION(-800),
        GENERIC_CLOVER_PROCESSING_ERROR(-801),
        PAYMENT_ID_NOT_FOUND(-802),
        ORDER_ID_NOT_FOUND(-803),
        CANCELLED_REQUEST(-804),
        DATA_VALIDATION_ERROR(-805),
        CLOVER_TERMINAL_ERROR(-806),
        CLOVER_TERMINAL_CONNECTION_ERROR(-807),
        CLOVER_OPERATION_TIMEOUT(-808),

        SUCCESS(0),
        DENIED_BY_HOST(1),
        CONTINUE(10_000),

        /**
         * Built only through Result.userCancelled; Result.fromCode sends this positive value to
         * DENIED_BY_HOST, so it never returns this kind.
         */
        USER_CANCELLED(Integer.MAX_VALUE),
        /**
         * Integer.MIN_VALUE is negative, so Result.fromCode(Integer.MIN_VALUE) does find this kind
         * through the negative branch.
         */
        GENERAL_EXCEPTION(Integer.MIN_VALUE),
        ;

        private final int code;

        ResultKind(int code) {
            this.code = code;
        }

        /**
         * Throwing variant for callers that expect a listed code; the null-returning search below
         * is private.
         */
        public static ResultKind fromCode(int code) {
            ResultKind kind = findFromCode(code);

            if (kind == null) {
                throw new IllegalArgumentException("Code not found: " + code);
            } else {
                return kind;
            }
        }

        /**
         * Linear scan returning the first exact match, or null when no constant carries the code.
         */
        @Nullable
        private static ResultKind findFromCode(int code) {
            for (ResultKind returnCode : values()) {
                if (returnCode.code == code) {
                    return returnCode;
                }
            }

            return null;
        }

        @Override
        public int getCode() {
            return code;
        }
    }
}
