/*
 * Stand-in for the Kettle ETL engine (Pentaho Data Integration), which no registry here serves.
 * Only the members the program calls. It loads the job or transformation file it is given, runs
 * nothing it cannot (it has no step plug-ins), and reports its result and log lines through the
 * logging listener API.
 */
package org.pentaho.di.core.logging;

public class KettleLoggingEvent {

    private final Object message;
    private final long timeStamp;
    private final LogLevel level;

    public KettleLoggingEvent(Object message, long timeStamp, LogLevel level) {
        this.message = message;
        this.timeStamp = timeStamp;
        this.level = level;
    }

    public Object getMessage() {
        return message;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public LogLevel getLevel() {
        return level;
    }
}
