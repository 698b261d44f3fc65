/*
 * Spells an amount in Spanish capitals: the whole part in words, then the cents as "NN/100".
 * convertNumberToLetter rounds to cents and splits the amount, and convert breaks the whole part
 * into millions, thousands, hundreds and the rest, recursing through join, which adds a part only
 * when it is non-zero.
 */
package ar.com.quabedex.utility;

/**
 * Importe en letras, como se imprime en los remitos: "MIL DOSCIENTOS CINCO CON 50/100".
 */
public class NumberToLetterConverter {

    private static final String[] UNITS = {"", "UN", "DOS", "TRES", "CUATRO", "CINCO", "SEIS", "SIETE", "OCHO", "NUEVE",
        "DIEZ", "ONCE", "DOCE", "TRECE", "CATORCE", "QUINCE", "DIECISEIS", "DIECISIETE", "DIECIOCHO", "DIECINUEVE",
        "VEINTE", "VEINTIUN", "VEINTIDOS", "VEINTITRES", "VEINTICUATRO", "VEINTICINCO", "VEINTISEIS", "VEINTISIETE",
        "VEINTIOCHO", "VEINTINUEVE"};
    private static final String[] TENS = {"", "", "", "TREINTA", "CUARENTA", "CINCUENTA", "SESENTA", "SETENTA", "OCHENTA", "NOVENTA"};
    private static final String[] HUNDREDS = {"", "CIENTO", "DOSCIENTOS", "TRESCIENTOS", "CUATROCIENTOS", "QUINIENTOS",
        "SEISCIENTOS", "SETECIENTOS", "OCHOCIENTOS", "NOVECIENTOS"};

    private NumberToLetterConverter() {
    }

    public static String convertNumberToLetter(double number) {
        // Rounding before splitting keeps cents and whole part consistent: 1205.499 gives 120550
        // cents, so "MIL DOSCIENTOS CINCO CON 50/100".
        long cents = Math.round(Math.abs(number) * 100);
        long integer = cents / 100;
        String words = integer == 0 ? "CERO" : convert(integer);
        return (number < 0 ? "MENOS " : "") + words + " CON " + String.format("%02d", cents % 100) + "/100";
    }

    private static String convert(long n) {
        if (n >= 1000000) {
            long millions = n / 1000000;
            // A single million or thousand takes no number word before it: 1000 is "MIL", 2000 is
            // "DOS MIL", 1000000 is "UN MILLON".
            String head = millions == 1 ? "UN MILLON" : convert(millions) + " MILLONES";
            return join(head, n % 1000000);
        }
        if (n >= 1000) {
            long thousands = n / 1000;
            String head = thousands == 1 ? "MIL" : convert(thousands) + " MIL";
            return join(head, n % 1000);
        }
        if (n >= 100) {
            // Exactly 100 is "CIEN"; with a remainder it becomes "CIENTO", e.g. 105 is "CIENTO
            // CINCO".
            String head = n == 100 ? "CIEN" : HUNDREDS[(int) (n / 100)];
            return join(head, n % 100);
        }
        if (n < 30) {
            return UNITS[(int) n];
        }
        String tens = TENS[(int) (n / 10)];
        // From 30 on, tens and units are joined with "Y": 45 gives "CUARENTA Y CINCO", 40 just
        // "CUARENTA".
        return n % 10 == 0 ? tens : tens + " Y " + UNITS[(int) (n % 10)];
    }

    private static String join(String head, long rest) {
        return rest == 0 ? head : head + " " + convert(rest);
    }
}
