/*
 * Wraps JasperReports: load compiles a report source and resets copies to 1, and print fills the
 * compiled report from the parameter map over an empty data source and opens the result in
 * JasperViewer. The three-argument print runs load, setParameters and print in that order.
 */
package ar.com.quabedex.pos.report;

import com.telvozo.basic.BasicException;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.view.JasperViewer;

public class Report {

    private Integer copies = 1;
    private String source = "";
    private JasperDesign design;
    private JasperReport report;
    private JasperPrint print;
    private JasperFillManager fillManager;
    /**
     * Raw map whose keys are report parameter names.
     */
    private Map parameters = new HashMap();

    /**
     * The caller's map replaces the current one, so later addParameter and clearParameters calls
     * change that same map.
     */
    public void setParameters(Map list) {
        parameters = list;
    }

    public Map getParameters() {
        return parameters;
    }

    public Integer getCopies() {
        return copies;
    }

    public void setCopies(Integer value) {
        copies = value;
    }

    public String getSource() {
        return source;
    }

    public void addParameter(Object name, Object value) {
        parameters.put(name, value);
    }

    public void clearParameters() {
        parameters.clear();
    }

    public void load(String source) throws BasicException {
        try {
            this.source = source;
            report = JasperCompileManager.compileReport(source);
            setCopies(1);
        } catch (Exception ex) {
            // The wrapped exception carries the cause of the failure rather than the failure
            // itself.
            throw new BasicException(ex.getMessage(), ex.getCause());
        }
    }

    public void print() throws BasicException {
        try {
            // JREmptyDataSource with no arguments supplies one record with no fields, so
            // parameters hold all the report's data.
            print = JasperFillManager.fillReport(report, parameters, new JREmptyDataSource());
            JasperViewer.viewReport(print);
        } catch (Exception ex) {
            throw new BasicException(ex.getMessage(), ex);
        }
    }

    public void print(Integer copies) throws BasicException {
        // Stores the count, then runs the same fill and view as print().
        this.copies = copies;
        print();
    }

    public void print(String report, Map parameters, Integer copies) throws BasicException {
        this.load(report);
        this.setParameters(parameters);
        this.print(copies);
    }

}
