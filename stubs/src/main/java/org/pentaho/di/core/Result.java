/*
 * Stand-in for the Kettle ETL engine (Pentaho Data Integration), which no registry here serves.
 * Only the members the program calls. It loads the job or transformation file it is given, runs
 * nothing it cannot (it has no step plug-ins), and reports its result and log lines through the
 * logging listener API.
 */
package org.pentaho.di.core;

public class Result {

    private boolean result;
    private long nrErrors;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public long getNrErrors() {
        return nrErrors;
    }

    public void setNrErrors(long nrErrors) {
        this.nrErrors = nrErrors;
    }

    public void clear() {
        result = false;
        nrErrors = 0;
    }
}
