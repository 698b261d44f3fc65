package ar.com.quabedex.logger;

import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.util.DataFormatter;
import ar.com.beldelix.AppUtils;

import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.scale.ScaleException;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class LogFormatter extends SimpleFormatter {

    private final String separator = " | ";
    private static final int levelWidth = 5;
    private static final int tagWidth = 7;
    private static final int spacing = 2;

    @Override
    public synchronized String format(LogRecord record) {

        StringBuilder builder = new StringBuilder(); // Este buffer es para appendear los mensajes

        String markdownChars = getMarkDownFor(record.getLevel()); // Marcar el nivel de trace

        String dateTimeFormat = "%1$tY/%1$tm/%1$td %1$tH:%1$tM:%1$tS"; // Formato del datetime
        String dateTime = String.format(dateTimeFormat, record.getMillis());
        String level = getLevelTagName(record.getLevel()); // Nivel del log
        String tag = getTagName(record); // Tag del log

        String message = getMessageText(record); // Acá tenemos el mensaje del record entero

        // El string final del log
        builder.append(markdownChars).append(dateTime).append(separator) .append(padLevel(level));

        if(!tag.isEmpty()){
            builder.append(separator).append(parseTag(tag));
        }

        builder.append(separator).append(DataFormatter.parseTextAndRemoveTagsFromHtml(AppUtils.resolveMessage(message), true)).append("\n");

        // Se va generando el stack completo separado por niveles de ejecución
        Throwable throwable = record.getThrown();
        if(throwable != null) {
            builder.append(formatThrowable(throwable, dateTime));
        }

        return builder.toString();
    }

    private String getMessageText(@Nonnull LogRecord record) {
        String message = "";

        if(record.getThrown() != null){
            message += record.getThrown().getClass().getSimpleName() + ": ";
             if(record.getThrown().getCause() != null){
                message += record.getThrown().getCause().getMessage();
            }else{
                message += DataFormatter.parseTextAndRemoveTagsFromHtml(AppUtils.resolveMessage(record.getThrown().getMessage()), true).replaceAll("  ", " ");
            }
        }else{
            message = record.getMessage() != null ? record.getMessage() : "";
        }

        return message.replaceAll("\n", " ");
    }

    private String getTagName(@Nonnull LogRecord record) {
        for(LogTagsEnum tag : LogTagsEnum.values()){
            if(record.getMessage() != null && record.getMessage().startsWith(tag.toString())){
                return "";
            }
        }

        for(LogLevelsEnum value : LogLevelsEnum.values()){
            if(value.getLevel() == record.getLevel()){
                if(record.getThrown() == null){
                    return LogTagsEnum.MESSAGE.toString();
                }else{
                    return value.getTag();
                }
            }
        }

        return LogTagsEnum.MESSAGE.toString();
    }

    private String getMarkDownFor(@Nonnull  Level level) {

        for(LogLevelsEnum value : LogLevelsEnum.values()){
            if(value.getLevel() == level) return value.getMarkDown();
        }

        return "  ";
    }

    private String getLevelTagName(@Nullable Level level) {
        for(LogLevelsEnum value : LogLevelsEnum.values()){
            if(value.getLevel() == level) return value.toString();
        }
        return level != null ? level.toString() : LogLevelsEnum.INFO.toString();
    }

    private String formatThrowable(@Nonnull Throwable throwable, @Nonnull String dateTime){

        StringBuilder stackTraceBuilder = new StringBuilder();
        StackTraceElement[] elements = throwable.getStackTrace();
         List<Class<?>> knownExceptionClasses = new ArrayList<>();
         
        // Excepciones controladas. Al encontrarse entre las causas simplifica el stackTrace.
         knownExceptionClasses.add(BeanFactoryException.class);
         knownExceptionClasses.add(ScaleException.class);
         knownExceptionClasses.add(FiscalGeneralException.class);

        // Verificar si alguna de las causas es una excepción controlada
         boolean isKnownException = hasKnownCause(throwable, knownExceptionClasses);

         // Si es una excepción controlada, mostrar solo las primeras 2 líneas
         int elementsToProcess = isKnownException ? Math.min(elements.length, 2) : elements.length; //Math.min función permite determinar cuál de dos o más números dados tiene el valor más bajo.
         int lineNumber = elements.length; // Variable para trackear el orden de las llamadas. Se necesita para iterar.
         int decimalsCount = String.valueOf(lineNumber).length(); //Cantidad de digitos de lineNumber

        for(int i = 0; i < elementsToProcess; i++){
            StackTraceElement element = elements[i];
            String className = element.getClassName(); // Nombre completo de la clase, con su paquete
            String simpleClassName = className.substring(className.lastIndexOf('.') + 1); // Nombre simple de la clase

            String pattern = new String(new char[decimalsCount]).replace("\0", "0"); //De esta manera obtengo el patron numerico para formatear el lineNumber
            DecimalFormat lineNumberFormat = new DecimalFormat(pattern); //De esta manera lincNumber se adapta a la cantidad de decimales si es necesario, que es la primera columna en el traceo

            stackTraceBuilder
                .append(i == 0 ? LogLevelsEnum.ERROR.getMarkDown() : LogLevelsEnum.TRACE.getMarkDown()) //En la primera linea (i==0) sera un nivel ERROR, de ahi en mas es TRACE.
                .append(dateTime).append(separator)
                .append(padLevel(getLevelTagName(Level.SEVERE))).append(separator)
                .append(parseTag(LogLevelsEnum.TRACE.getTag())).append(separator)
                .append(lineNumberFormat.format(lineNumber)).append(" - ")
                .append(simpleClassName).append(".").append(element.getMethodName()).append(":").append(element.getLineNumber()).append("\n");

            lineNumber--; // Se reduce lineNumber para el próximo tag de TRACE, lo que informa el orden de ejecución
        }

        return stackTraceBuilder.toString();

    }

    private boolean hasKnownCause(@Nonnull Throwable throwable, @Nonnull List<Class<?>> causeClasses) {
         while (throwable != null) {
             for (Class<?> causeClass : causeClasses) {
                 if (causeClass.isInstance(throwable)) {
                     return true;
                 }
             }
             throwable = throwable.getCause();
         }
         return false;
     }

    /**
     * Formatea un nivel ajustando su longitud a la definida.
     * @param level Nivel a formatear.
     * @return Nivel formateado.
     */
    private static String padLevel(@Nonnull String level) {
        String nameLevel = level.length() > levelWidth ? level.substring(0, levelWidth) : level;
        return DataFormatter.rightPad(nameLevel, levelWidth);
    }

    /**
     * Formatea un tag con etiqueta ajustando su longitud a la definida.
     * @param tag Tag a formatear.
     * @return Tag formateado.
     */
    public static String parseTag(@Nonnull String tag) {
        String nameTag = tag.length() > tagWidth ? tag.substring(0, tagWidth) : tag;
        return DataFormatter.rightPad(nameTag, tagWidth);
    }

}
