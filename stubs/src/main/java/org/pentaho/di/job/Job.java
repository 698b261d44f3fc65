/*
 * Stand-in for the Kettle ETL engine (Pentaho Data Integration), which no registry here serves.
 * Only the members the program calls. It loads the job or transformation file it is given, runs
 * nothing it cannot (it has no step plug-ins), and reports its result and log lines through the
 * logging listener API.
 */
package org.pentaho.di.job;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import org.pentaho.di.core.Result;
import org.pentaho.di.core.exception.KettleException;
import org.pentaho.di.core.logging.LogChannel;
import org.pentaho.di.core.logging.LogChannelInterface;
import org.pentaho.di.core.variables.VariableSpace;
import org.pentaho.di.repository.Repository;

public class Job implements VariableSpace {

    private final JobMeta jobMeta;
    private final Map<String, String> variables = new HashMap<>();
    private final LogChannel log;
    private boolean finished;

    public Job(Repository rep, JobMeta jobMeta) {
        this.jobMeta = jobMeta;
        this.log = new LogChannel(jobMeta.getName());
    }

    @Override
    public void initializeVariablesFrom(VariableSpace parent) {
        variables.clear();
    }

    @Override
    public void setVariable(String name, String value) {
        variables.put(name, value);
    }

    @Override
    public String getVariable(String name) {
        return variables.get(name);
    }

    public JobMeta getJobMeta() {
        return jobMeta;
    }

    public LogChannelInterface getLogChannel() {
        return log;
    }

    /** Replaces each ${name} with the variable's value. */
    private String substitute(String text) {
        for (Map.Entry<String, String> variable : variables.entrySet()) {
            text = text.replace("${" + variable.getKey() + "}", String.valueOf(variable.getValue()));
        }
        return text;
    }

    /**
     * Walks the hops from the start entry. The entries it can run are the start, dummy, success,
     * write-to-log and SQL (on a PostgreSQL connection of the job) entries; any other entry fails,
     * and the walk goes on along its failure hops.
     */
    public Result execute(int nr, Result previous) throws KettleException {
        Result result = previous == null ? new Result() : previous;
        String start = null;
        Map<String, String[]> entries = new HashMap<>();
        for (String[] entry : jobMeta.entries) {
            entries.put(entry[0], entry);
            if ("SPECIAL".equals(entry[1]) && "Y".equals(entry[2])) {
                start = entry[0];
            }
        }
        if (start == null) {
            log.logError("Couldn't find starting point in this job.");
            result.setResult(false);
            result.setNrErrors(result.getNrErrors() + 1);
            return result;
        }
        Deque<String> pending = new ArrayDeque<>();
        pending.add(start);
        boolean last = true;
        for (int steps = 0; !pending.isEmpty() && steps < 1000; steps++) {
            String name = pending.poll();
            String[] entry = entries.get(name);
            String type = entry == null ? null : entry[1];
            last = "SPECIAL".equals(type) || "DUMMY".equals(type) || "SUCCESS".equals(type) || "WRITE_TO_LOG".equals(type);
            if (last) {
                log.logBasic("Starting entry [" + name + "]");
                if ("WRITE_TO_LOG".equals(type) && entry[3] != null) {
                    log.logBasic(substitute(entry[3]));
                }
            } else if ("SQL".equals(type)) {
                last = runSql(name, entry[4], jobMeta.connections.get(entry[5]));
                if (!last) {
                    result.setNrErrors(result.getNrErrors() + 1);
                }
            } else {
                log.logError("Entry [" + name + "] of type [" + type + "] can not run without the Kettle engine");
                result.setNrErrors(result.getNrErrors() + 1);
            }
            for (String[] hop : jobMeta.hops) {
                boolean follow = "Y".equals(hop[3]) || ("N".equals(hop[2]) ? !last : last);
                if (hop[0].equals(name) && follow) {
                    pending.add(hop[1]);
                }
            }
        }
        result.setResult(last && result.getNrErrors() == 0);
        log.logBasic("Job execution finished, result " + result.getResult());
        return result;
    }

    /** Runs the entry's script, variables replaced, on the named connection. */
    private boolean runSql(String name, String sql, String[] connection) {
        log.logBasic("Starting entry [" + name + "]");
        if (connection == null || sql == null) {
            log.logError("Entry [" + name + "] has no connection or no SQL");
            return false;
        }
        String url = "jdbc:postgresql://" + substitute(connection[0]) + ":" + substitute(connection[1]) + "/"
                + substitute(connection[2]);
        try (Connection c = DriverManager.getConnection(url, substitute(connection[3]), substitute(connection[4]));
                Statement s = c.createStatement()) {
            s.execute(substitute(sql));
            return true;
        } catch (Exception e) {
            log.logError("Entry [" + name + "] failed on " + url + ": " + e.getMessage());
            return false;
        }
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }

    public void clearParameters() {
        variables.clear();
    }
}
