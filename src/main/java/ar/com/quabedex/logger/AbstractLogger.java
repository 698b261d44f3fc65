/*
 * Wraps a java.util.logging Logger that subclasses set in their constructors, adding level-aware
 * shortcuts and a file name that LoggerFactory uses to decide when to reopen.
 */
package ar.com.quabedex.logger;

import ar.com.quabedex.context.XPos;

import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractLogger{
    private Logger logger = null;
    /**
     * Read from configuration once per instance, when the object is built; later configuration
     * changes reach only new instances.
     */
    protected int level = XPos.getConfigLoggerLevel();
    private String defaultFile;

    // Contructor
    public AbstractLogger(){
        super();
    }

    // Metodos
    public Logger getLogger(){
        return this.logger;
    }

    public int getLevel(){
        return this.level;
    }

    public void setLogger(Logger logger){
        this.logger = logger;
    }

    public void addHandler(FileHandler fileHandler){
        if(this.logger != null){
            this.logger.addHandler(fileHandler);
        }
    }

    /**
     * Any failure, including a null logger, is rethrown wrapped in a RuntimeException.
     */
    public void removeHandler(FileHandler fileHandler){
        try{
            this.logger.removeHandler(fileHandler);
        }catch (Exception ex){
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    public void log(String message){
        // Level.OFF has the highest value in java.util.logging, so these messages pass every level
        // threshold short of a logger set to OFF.
        log(message, Level.OFF );
    }

    public void log(String message, Level nivel){
        try{
            this.logger.log(nivel, message);
        }catch (Exception ex){
            this.logger.log(Level.SEVERE, ex.getMessage(), ex.getCause());
        }
    }

    public void log(Level nivel, String message, Exception ex){
        try{
            this.logger.log(nivel, message, ex);
        }catch(Exception e){
            this.logger.log(Level.SEVERE, e.getMessage(), e.getCause());
        }
    }

    protected String getDefaultFile() {
        return defaultFile;
    }

    protected void setDefaultFile(String defaultFile) {
        this.defaultFile = defaultFile;
    }
}
