/*
 * Report panel that shows only a viewer. init takes AppView from the injector instead of from its
 * argument, puts a new JRViewer300 in the centre, and hides jPanel1. The report hooks, resource
 * bundle, sentence, filter description and title all return null.
 */
package ar.com.quabedex.pos.report;

import ar.com.quabedex.inject.InjectorHolder;

import com.telvozo.data.loader.BaseSentence;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.reports.JPanelReport;
import com.telvozo.pos.reports.JReportInfo;
import com.telvozo.pos.util.JRViewer300;

public class JPanelReportViewer extends JPanelReport{

    public JPanelReportViewer() {
        super(new JReportInfo());
    }

    @Override
    public void init(AppView app) {
        
        m_App = InjectorHolder.getInjector().getInstance(AppView.class);
        reportviewer = new JRViewer300(null);
        add(reportviewer, "Center");
        jPanel1.setEnabled(false);
        jPanel1.setVisible(false);
    }

    @Override
    protected String getResourceBundle() {
        return null;
    }

    @Override
    protected BaseSentence getSentence(JReportInfo reportInfo) {
        return null;
    }

    @Override
    protected String getFilterDescription() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
