package com.telvozo.pos.util;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.swing.JRViewerToolbar;
import net.sf.jasperreports.view.JRSaveContributor;

/**
 * The report viewer of the report panels (JasperReports' JRViewer). A print is loaded and cleared
 * with loadJasperPrint; the save button offers the default format and file name set by the report.
 */
public class JRViewer300 extends JRViewer {

    private String defaultSaveContributor;
    private String fileName;

    public JRViewer300(JasperPrint jasperPrint) {
        super(jasperPrint);
    }

    /** Shows the print; null clears the viewer. */
    public void loadJasperPrint(JasperPrint jasperPrint) {
        if (jasperPrint == null) {
            viewerContext.clear();
        } else {
            viewerContext.loadReport(jasperPrint);
        }
        // The toolbar (save, print) follows the page shown.
        viewerContext.refreshPage();
    }

    /** Shows a print filled from the filter panel's values; it is shown like any other print. */
    public void loadJasperPrint(JasperPrint jasperPrint, boolean filters) {
        loadJasperPrint(jasperPrint);
    }

    /** The format the save dialog offers first, by file extension ("pdf", "xls", ...). */
    public void setDefaultSaveContributor(String defaultSaveContributor) {
        this.defaultSaveContributor = defaultSaveContributor;
    }

    /** The file name the save dialog proposes. */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    protected JRViewerToolbar createToolbar() {
        return new Toolbar(viewerContext);
    }

    private class Toolbar extends JRViewerToolbar {

        Toolbar(JRViewerController controller) {
            super(controller);
            for (ActionListener l : btnSave.getActionListeners()) {
                btnSave.removeActionListener(l);
            }
            btnSave.addActionListener(e -> save());
        }

        private void save() {
            JFileChooser chooser = new JFileChooser(lastFolder);
            JRSaveContributor selected = saveContributors.isEmpty() ? null : saveContributors.get(0);
            for (JRSaveContributor sc : saveContributors) {
                chooser.addChoosableFileFilter(sc);
                if (defaultSaveContributor != null && sc.accept(new File("x." + defaultSaveContributor))) {
                    selected = sc;
                }
            }
            chooser.setAcceptAllFileFilterUsed(false);
            if (selected != null) {
                chooser.setFileFilter(selected);
            }
            if (fileName != null && !fileName.isEmpty()) {
                chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), fileName));
            }
            if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                lastFolder = file.getParentFile();
                try {
                    ((JRSaveContributor) chooser.getFileFilter()).save(viewerContext.getJasperPrint(), file);
                } catch (JRException e) {
                    Logger.getLogger(JRViewer300.class.getName()).log(Level.SEVERE, null, e);
                    JOptionPane.showMessageDialog(this, e.getMessage(), null, JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }
}
