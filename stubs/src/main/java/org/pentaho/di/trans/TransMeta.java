/*
 * Stand-in for the Kettle ETL engine (Pentaho Data Integration), which no registry here serves.
 * Only the members the program calls. It loads the job or transformation file it is given, runs
 * nothing it cannot (it has no step plug-ins), and reports its result and log lines through the
 * logging listener API.
 */
package org.pentaho.di.trans;

import java.util.ArrayList;
import java.util.List;
import org.pentaho.di.core.exception.KettleException;
import org.pentaho.di.core.xml.XMLHandler;
import org.w3c.dom.Element;

public class TransMeta {

    private final String filename;
    private final String name;
    /** Each step as {name, type}. */
    private final List<String[]> steps = new ArrayList<>();

    public TransMeta(String filename) throws KettleException {
        this.filename = filename;
        Element root = XMLHandler.loadXMLFile(filename, "transformation");
        Element info = XMLHandler.getSubNode(root, "info");
        name = info == null ? filename : XMLHandler.getTagValue(info, "name");
        for (Element step : XMLHandler.getNodes(root, null, "step")) {
            steps.add(new String[] {XMLHandler.getTagValue(step, "name"), XMLHandler.getTagValue(step, "type")});
        }
    }

    public String getFilename() {
        return filename;
    }

    public String getName() {
        return name;
    }

    public List<String[]> getSteps() {
        return steps;
    }
}
