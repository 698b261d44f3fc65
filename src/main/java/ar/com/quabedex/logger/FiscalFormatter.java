package ar.com.quabedex.logger;

import com.telvozo.format.Formats;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class FiscalFormatter extends Formatter {

    public FiscalFormatter() { 		
        super();
    }
	
    @Override
    public String format(LogRecord rec) {
        String mensaje = rec.getSourceMethodName();
        String sustring = rec.getMessage();
        StringBuilder buf = new StringBuilder(50);
        // Asignacion de Clase y Metodo
        buf.append(mensaje);
        buf.append(":");
        buf.append(formatTimestamp());
        // Asignacion de Mensaje
        buf.append(" ");
        buf.append(sustring);
        buf.append('\n');
        
        return buf.toString();
    }	

    private static String formatTimestamp() {		
    	
	/* Formateo de timestamp para incluir hora minuto segundo en un dos digitos y 
	 * fecha con dia mes año
	 */
    	
	NumberFormat nf = Formats.getIntegerFormat();
        Formats.setIntegerPattern("00");
        Formats fm = Formats.INT;
                
	//Objeto con la fecha y hora actual
	Calendar cal = Calendar.getInstance();
	
	// Devuelve el valor de dia en el mes
	String fecha = 	fm.formatValue(cal.get(Calendar.DATE)) + "-";
	
	// Devuelve el numero de mes (0-11)
	fecha += fm.formatValue(cal.get(Calendar.MONTH) + 1) + "-";
	
	// Devuelve el numero de año
        fecha += cal.get(Calendar.YEAR) + ":";
		
	// Devuelve la hora actual del sistema en formato 24hs
	fecha += fm.formatValue(cal.get(Calendar.HOUR_OF_DAY)) + ":";
		
	//Devuelve el numero de minutos
	fecha += fm.formatValue(cal.get(Calendar.MINUTE)) + ":";
		
	//Devuelve el numero de segundos
	fecha += fm.formatValue(cal.get(Calendar.SECOND));

        Formats.setIntegerFormat(nf);			
	return fecha;		
    }

}
