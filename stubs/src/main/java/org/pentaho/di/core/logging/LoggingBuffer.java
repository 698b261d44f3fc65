/*
 * Stand-in for the Kettle ETL engine (Pentaho Data Integration), which no registry here serves.
 * Only the members the program calls. It loads the job or transformation file it is given, runs
 * nothing it cannot (it has no step plug-ins), and reports its result and log lines through the
 * logging listener API.
 */
package org.pentaho.di.core.logging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoggingBuffer {

    private final List<KettleLoggingEventListener> listeners = new CopyOnWriteArrayList<>();

    public void addLoggingEventListener(KettleLoggingEventListener listener) {
        listeners.add(listener);
    }

    public void removeLoggingEventListener(KettleLoggingEventListener listener) {
        listeners.remove(listener);
    }

    public void addLogggingEvent(KettleLoggingEvent event) {
        for (KettleLoggingEventListener listener : listeners) {
            listener.eventAdded(event);
        }
    }
}
