/*
 * Stand-in for the Kettle ETL engine (Pentaho Data Integration), which no registry here serves.
 * Only the members the program calls. It loads the job or transformation file it is given, runs
 * nothing it cannot (it has no step plug-ins), and reports its result and log lines through the
 * logging listener API.
 */
package org.pentaho.di.core;

import org.pentaho.di.core.exception.KettleException;
import org.pentaho.di.core.logging.KettleLogStore;

public class KettleEnvironment {

    private static boolean initialized;

    public static void init() throws KettleException {
        init(true);
    }

    public static void init(boolean simpleJndi) throws KettleException {
        KettleLogStore.init();
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void shutdown() {
        initialized = false;
    }
}
