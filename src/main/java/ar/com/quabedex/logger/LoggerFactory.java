/*
 * Hands out process-wide loggers, each kept in a static field together with the dated file name it
 * writes to. Every get call builds today's name. The matching open method, under one shared lock,
 * reuses the held logger while that name is unchanged, or builds a new one with a fresh appending
 * FileHandler when the name differs. Logs therefore roll over to a new file on the first call
 * after the date changes. Payment loggers are instead kept per file name in a map guarded by the
 * map itself.
 */
package ar.com.quabedex.logger;

import com.telvozo.beans.DateUtils;
import com.telvozo.format.Formats;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.logging.FileHandler;
import java.util.logging.XMLFormatter;

public class LoggerFactory {

    private static FiscalLogger fiscalLogger = null;
    private static ExceptionLogger exceptionLogger = null;
    private static WebServicesLogger webServicesLogger = null;
    private static WebServicesCAEALogger webServicesCAEALogger = null;

    private static FileHandler exceptionFileHandler = null;
    private static FileHandler fiscalFileHandler = null;
    private static FileHandler webServicesCAEAFileHandler = null;

    /**
     * Keyed by the full dated file name, so each payment type gets one entry per day, and entries
     * from earlier days stay in the map.
     */
    private static final Map<String ,PaymentLogger> paymentLoggers = new HashMap<>();

    /**
     * Prefixed to file names when handlers are created; empty means the working directory. Setting
     * it affects only files opened afterwards.
     */
    private static String defaultPath = "";

    /**
     * Guards the exception, fiscal and both web services loggers; payment loggers synchronize on
     * their map instead.
     */
    private static final Object lock = new Object();

    public static enum LoggerFormat {
        exception,
        fiscal,
        simple,
        xml
    }

    private LoggerFactory() {}

    public static String getDefaultPath() {
        return defaultPath;
    }

    public static void setDefaultPath(String defaultPath) {
        LoggerFactory.defaultPath = defaultPath;
    }

    public static ExceptionLogger getExceptionLogger(){
        return (exceptionLoggerFor(buildDatedFileName("POS")));
    }

    private static ExceptionLogger exceptionLoggerFor(String file){
        return openExceptionLogger(file, LoggerFormat.exception);
    }

    /**
     * Compares names with Objects.equals, so both the first call, with no logger yet, and any call
     * with another date create a logger.
     */
    private static ExceptionLogger openExceptionLogger(String file, LoggerFormat format){
        synchronized(lock){
            boolean createNewLogger = false;
            if(exceptionLogger == null){
                createNewLogger = true;
            }else if(!Objects.equals(file, exceptionLogger.getDefaultFile())){
                createNewLogger = true;
            }

            if(createNewLogger){
                // Logger.getLogger returns the same named logger on every call, so the new
                // ExceptionLogger wraps the same underlying logger. The old handler must be
                // removed and closed first, or records would still go to the previous day's file
                // and its lock would stay held.
                if(exceptionFileHandler != null){
                    exceptionLogger.removeHandler(exceptionFileHandler);
                    exceptionFileHandler.close();
                }
                exceptionLogger = new ExceptionLogger();
                exceptionLogger.setDefaultFile(file);
                // defaultPath is prepended here, before resolveFilePath runs.
                exceptionFileHandler = createFileHandler(defaultPath + file, format);
                exceptionLogger.addHandler(exceptionFileHandler);
            }

            return exceptionLogger;
        }
    }

    public static FiscalLogger getFiscalLogger(){
        return (fiscalLoggerFor(buildDatedFileName("fiscal")));
    }

    private static FiscalLogger fiscalLoggerFor(String file){
        return openFiscalLogger(file, LoggerFormat.fiscal);
    }

    private static FiscalLogger openFiscalLogger(String file, LoggerFormat format){
        synchronized(lock){
            boolean createNewLogger = false;
            if(fiscalLogger == null){
                createNewLogger = true;
            }else if(!Objects.equals(file, fiscalLogger.getDefaultFile())){
                createNewLogger = true;
            }

            if(createNewLogger){
                if(fiscalFileHandler != null){
                    fiscalLogger.removeHandler(fiscalFileHandler);
                    fiscalFileHandler.close();
                }
                fiscalLogger = new FiscalLogger();
                fiscalLogger.setDefaultFile(file);
                fiscalFileHandler = createFileHandler(defaultPath + file, format);
                fiscalLogger.addHandler(fiscalFileHandler);
            }

            return fiscalLogger;
        }
    }

    public static WebServicesLogger getWebServicesLogger(String file){
        // Web service loggers use the fiscal line format.
        return (openWebServicesLogger(buildDatedFileName(file), LoggerFormat.fiscal));
    }

    private static WebServicesLogger openWebServicesLogger(String file, LoggerFormat format){
        synchronized(lock){
            boolean createNewLogger = false;
            if(webServicesLogger == null){
                createNewLogger = true;
            }else if(!Objects.equals(file, webServicesLogger.getDefaultFile())){
                createNewLogger = true;
            }

            if(createNewLogger){
                webServicesLogger = new WebServicesLogger();
                webServicesLogger.setDefaultFile(file);
                webServicesLogger.addHandler(createFileHandler(defaultPath + file, format));
            }

            return webServicesLogger;
        }
    }

    public static WebServicesCAEALogger getWebServicesCAEALogger(String file){
        return (openWebServicesCAEALogger(buildDatedFileName(file), LoggerFormat.fiscal));
    }

    private static WebServicesCAEALogger openWebServicesCAEALogger(String file, LoggerFormat format){
        synchronized(lock){
            boolean createNewLogger = false;
            if(webServicesCAEALogger == null){
                createNewLogger = true;
            }else if(!Objects.equals(file, webServicesCAEALogger.getDefaultFile())){
                createNewLogger = true;
            }

            if(createNewLogger){
                if(webServicesCAEAFileHandler != null){
                    webServicesCAEALogger.removeHandler(webServicesCAEAFileHandler);
                    webServicesCAEAFileHandler.close();
                }
                webServicesCAEALogger = new WebServicesCAEALogger();
                webServicesCAEALogger.setDefaultFile(file);
                webServicesCAEAFileHandler = createFileHandler(defaultPath + file, format);
                webServicesCAEALogger.addHandler(webServicesCAEAFileHandler);
            }

            return webServicesCAEALogger;
        }
    }

    public static PaymentLogger getPaymentLogger(String paymentType){
        String file = buildDatedFileName("payment_" + paymentType);
        return(openPaymentLogger(file, LoggerFormat.simple));
    }

    private static PaymentLogger openPaymentLogger(String file, LoggerFormat format){
        synchronized(paymentLoggers){
            // computeIfAbsent under the map's monitor creates at most one PaymentLogger and one
            // handler per file name; later calls return the stored logger.
            return paymentLoggers.computeIfAbsent(file, key -> {
                PaymentLogger paymentLogger = new PaymentLogger(key);
                // The file name carries no defaultPath here; resolveFilePath adds it when the name
                // has no directory part.
                paymentLogger.addHandler(createFileHandler(file, format));
                return paymentLogger;
            });
        }
    }

    private static FileHandler createFileHandler(String file, LoggerFormat format){
        try {
            // Creamos un filehandler y le ponemos el formateador
            FileHandler fh = new FileHandler(resolveFilePath(file), true);

            // The handler opens in append mode, so reopening a day's file keeps earlier lines. The
            // exception and simple formats both fall to the default LogFormatter, fiscal uses
            // FiscalFormatter, and xml uses the standard XMLFormatter.
            switch (format){
                case xml:
                    fh.setFormatter(new XMLFormatter());
                    break;
                case fiscal:
                    fh.setFormatter(new FiscalFormatter());
                    break;
                default:
                    fh.setFormatter(new LogFormatter());
                    break;
            }

            return (fh);
        } catch (Exception ex) {
            // A failure opening the file, such as a missing directory, surfaces as an unchecked
            // exception from the get call that needed a new handler.
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    /**
     * Splits the name into file and directory parts and, when no directory part remains, prefixes
     * defaultPath. For example, fiscal.log becomes defaultPath plus fiscal.log, while
     * logs/fiscal.log keeps its directory and comes back unchanged.
     */
    private static String resolveFilePath(String file) {
        String fi;
        String pt;

        // Asignacion de Nombre de archivo
        File target = new File(file);
        fi = target.getName();  // Se toma el nombre especificado en la configuracion

        // Obtencion del Path
        pt = target.getPath();

        // Asignacion de Path correcto para evitar duplicacion en concatenacion
        pt = pt.replaceAll(fi, "");

        // Creacion de path completo
        fi = (!pt.isEmpty() ? pt : LoggerFactory.defaultPath) + fi;

        return (fi);
    }

    private static String buildDatedFileName(String file) {
        // The date is formatted by Formats.DATE with slashes turned into dots so it can sit in a
        // file name; POS then becomes POS-, the date, and .log.
        String result = Formats.DATE.formatValue(DateUtils.getToday()).replaceAll("/", ".");
        return (file + "-" + result + ".log");
    }
}
