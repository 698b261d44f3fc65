/*
 * Stand-in for the Kettle ETL engine (Pentaho Data Integration), which no registry here serves.
 * Only the members the program calls. It loads the job or transformation file it is given, runs
 * nothing it cannot (it has no step plug-ins), and reports its result and log lines through the
 * logging listener API.
 */
package org.pentaho.di.core.logging;

public class LogChannel implements LogChannelInterface {

    private final String subject;

    public LogChannel(String subject) {
        this.subject = subject;
    }

    @Override
    public void logBasic(String message) {
        log(message, LogLevel.BASIC);
    }

    @Override
    public void logError(String message) {
        log(message, LogLevel.ERROR);
    }

    private void log(String message, LogLevel level) {
        KettleLogStore.getAppender().addLogggingEvent(
                new KettleLoggingEvent(subject + " - " + message, System.currentTimeMillis(), level));
    }
}
