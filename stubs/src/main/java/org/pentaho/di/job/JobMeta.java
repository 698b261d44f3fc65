/*
 * Stand-in for the Kettle ETL engine (Pentaho Data Integration), which no registry here serves.
 * Only the members the program calls. It loads the job or transformation file it is given, runs
 * nothing it cannot (it has no step plug-ins), and reports its result and log lines through the
 * logging listener API.
 */
package org.pentaho.di.job;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.pentaho.di.core.exception.KettleException;
import org.pentaho.di.core.variables.VariableSpace;
import org.pentaho.di.core.xml.XMLHandler;
import org.pentaho.di.repository.Repository;
import org.w3c.dom.Element;

public class JobMeta {

    private String filename;
    private String name = "";
    /** Each entry as {name, type, start, logmessage, sql, connection}. */
    final List<String[]> entries = new ArrayList<>();
    /** Each database connection by name, as {server, port, database, username, password}. */
    final Map<String, String[]> connections = new HashMap<>();
    /** Each enabled hop as {from, to, evaluation, unconditional}. */
    final List<String[]> hops = new ArrayList<>();

    public JobMeta() {
    }

    public JobMeta(String filename, Repository rep) throws KettleException {
        this.filename = filename;
        Element root = XMLHandler.loadXMLFile(filename, "job");
        name = XMLHandler.getTagValue(root, "name");
        for (Element e : XMLHandler.getNodes(root, "entries", "entry")) {
            entries.add(new String[] {XMLHandler.getTagValue(e, "name"), XMLHandler.getTagValue(e, "type"),
                XMLHandler.getTagValue(e, "start"), XMLHandler.getTagValue(e, "logmessage"),
                XMLHandler.getTagValue(e, "sql"), XMLHandler.getTagValue(e, "connection")});
        }
        for (Element c : XMLHandler.getNodes(root, null, "connection")) {
            connections.put(XMLHandler.getTagValue(c, "name"), new String[] {XMLHandler.getTagValue(c, "server"),
                XMLHandler.getTagValue(c, "port"), XMLHandler.getTagValue(c, "database"),
                XMLHandler.getTagValue(c, "username"), XMLHandler.getTagValue(c, "password")});
        }
        for (Element h : XMLHandler.getNodes(root, "hops", "hop")) {
            if (!"N".equals(XMLHandler.getTagValue(h, "enabled"))) {
                hops.add(new String[] {XMLHandler.getTagValue(h, "from"), XMLHandler.getTagValue(h, "to"),
                    XMLHandler.getTagValue(h, "evaluation"), XMLHandler.getTagValue(h, "unconditional")});
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setInternalKettleVariables(VariableSpace space) {
        space.setVariable("Internal.Job.Name", name);
        if (filename != null) {
            space.setVariable("Internal.Job.Filename.Name", new File(filename).getName());
        }
    }

    public void clear() {
        entries.clear();
        hops.clear();
    }
}
