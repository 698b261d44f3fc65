package ar.com.beldelix;

import java.util.Calendar;

/**
 * Clase auxiliar para el chequeo de la fecha y método en el cálculo de tiempos transcurridos entre sesiones, trabajos, etc.
 */
public class DateTime {

    private DateTime() {

    }

    /**
     * Convierte los milisegundos ingresados a un formato hh:mm:ss como salidad.
     * 
     * @param timeInMillis Milisegundos transcurridos
     * @return Cadena con formato hh:mm:ss transcurridos
     */
    public static String getElapsedAsTimeHoursMinutesSeconds(final long timeInMillis) {
        // The sign is dropped, so -3725000 and 3725000 both give "01:02:05".
        long aux = timeInMillis * (timeInMillis < 0 ? -1 : 1);
        aux /= 1000;
        final String format = String.format("%%0%dd", 2);
        final String seconds = String.format(format, aux % 60);
        final String minutes = String.format(format, aux % 3600 / 60);
        // Hours are not wrapped at 24 and can run past two digits.
        final String hours = String.format(format, aux / 3600);
        return hours + ":" + minutes + ":" + seconds;
    }

    public static long getTimeDiffInMillis(Calendar t1, Calendar t2) {
        long ret = t1.getTimeInMillis() - t2.getTimeInMillis();
        // The result is the absolute difference, so argument order does not matter.
        return ret * (ret < 0 ? -1 : 1);
    }

    public static int getTimeHours(long time) {
        String elapsed = getElapsedAsTimeHoursMinutesSeconds(time);
        // The characters before the first ':' of the hh:mm:ss text are read as hours.
        return Integer.valueOf(elapsed.substring(0, elapsed.indexOf(':')));
    }

}
