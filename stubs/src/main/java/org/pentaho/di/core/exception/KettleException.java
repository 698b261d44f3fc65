/*
 * Stand-in for the Kettle ETL engine (Pentaho Data Integration), which no registry here serves.
 * Only the members the program calls. It loads the job or transformation file it is given, runs
 * nothing it cannot (it has no step plug-ins), and reports its result and log lines through the
 * logging listener API.
 */
package org.pentaho.di.core.exception;

public class KettleException extends Exception {

    public KettleException(String message) {
        super(message);
    }

    public KettleException(String message, Throwable cause) {
        super(message, cause);
    }
}
