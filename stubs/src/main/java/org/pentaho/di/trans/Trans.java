/*
 * Stand-in for the Kettle ETL engine (Pentaho Data Integration), which no registry here serves.
 * Only the members the program calls. It loads the job or transformation file it is given, runs
 * nothing it cannot (it has no step plug-ins), and reports its result and log lines through the
 * logging listener API.
 */
package org.pentaho.di.trans;

import java.util.HashMap;
import java.util.Map;
import org.pentaho.di.core.exception.KettleException;
import org.pentaho.di.core.logging.LogChannel;

public class Trans {

    private final TransMeta transMeta;
    private final Map<String, String> variables = new HashMap<>();
    private int errors;

    public Trans(TransMeta transMeta) {
        this.transMeta = transMeta;
    }

    public void setVariable(String name, String value) {
        variables.put(name, value);
    }

    public String getVariable(String name) {
        return variables.get(name);
    }

    /** Runs the steps it can: only "Dummy" steps, which pass no rows; any other step is an error. */
    public void execute(String[] arguments) throws KettleException {
        LogChannel log = new LogChannel(transMeta.getName());
        errors = 0;
        log.logBasic("Dispatching started for transformation [" + transMeta.getName() + "]");
        for (String[] step : transMeta.getSteps()) {
            if ("Dummy".equals(step[1])) {
                log.logBasic(step[0] + " - Finished processing (I=0, O=0, R=0, W=0, U=0, E=0)");
            } else {
                errors++;
                log.logError(step[0] + " - step type [" + step[1] + "] can not run without the Kettle engine");
            }
        }
        log.logBasic("Transformation finished with " + errors + " error(s)");
    }

    public void waitUntilFinished() {
        // execute() runs synchronously
    }

    public void cleanup() {
        variables.clear();
    }

    public int getErrors() {
        return errors;
    }
}
