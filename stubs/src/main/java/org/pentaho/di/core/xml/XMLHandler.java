/*
 * Stand-in for the Kettle ETL engine (Pentaho Data Integration), which no registry here serves.
 * Only the members the program calls. It loads the job or transformation file it is given, runs
 * nothing it cannot (it has no step plug-ins), and reports its result and log lines through the
 * logging listener API.
 */
package org.pentaho.di.core.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.pentaho.di.core.exception.KettleException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLHandler {

    /** Reads a .ktr or .kjb file and returns its root element, which must be named {@code root}. */
    public static Element loadXMLFile(String filename, String root) throws KettleException {
        Element element;
        try {
            element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(filename)).getDocumentElement();
        } catch (Exception e) {
            throw new KettleException("Unable to read file [" + filename + "]\n" + e.getMessage(), e);
        }
        if (!root.equals(element.getNodeName())) {
            throw new KettleException("File [" + filename + "] is not a Kettle " + root);
        }
        return element;
    }

    /** The child elements named {@code tag} of the child named {@code group}. */
    public static List<Element> getNodes(Element parent, String group, String tag) {
        List<Element> result = new ArrayList<>();
        Element container = group == null ? parent : getSubNode(parent, group);
        if (container != null) {
            for (Node n = container.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && tag.equals(n.getNodeName())) {
                    result.add((Element) n);
                }
            }
        }
        return result;
    }

    public static Element getSubNode(Element parent, String tag) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    public static String getTagValue(Element parent, String tag) {
        Element e = getSubNode(parent, tag);
        return e == null ? null : e.getTextContent().trim();
    }
}
