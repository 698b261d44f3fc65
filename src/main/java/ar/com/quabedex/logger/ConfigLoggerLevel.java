/*
 * Named verbosity levels numbered 0 to 3; FiscalLogger compares its configured integer level with
 * DEBUG's value 3 to allow debug output.
 */
package ar.com.quabedex.logger;

public enum  ConfigLoggerLevel {

    NOTHING("NOTHING", 0),
    BASIC("BASIC", 1),
    DETAILED("DETAILED", 2),
    DEBUG("DEBUG", 3);

    private final String name;
    private final int level;

    ConfigLoggerLevel(String name, int level){
        this.name = name;
        this.level = level;
    }

    public String getLoggerLevelName() {
        return name;
    }

    public int getLoggerLevel() {
        return level;
    }

}
