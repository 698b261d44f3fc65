package com.telvozo.pos.reports;

import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.maintenance.FiscalPrinters;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Fiscal printer choice above the fiscal printer views. With an empty first choice (all printers)
 * nothing is selected and getFilterClause gives null; otherwise it gives the selected printer's
 * serial number. The listener hears every change of the choice, including each reload.
 */
public class FiscalPrintersFilter extends JPanel {

    private final boolean withAll;
    private ComboBoxValModel<FiscalPrinters> model = new ComboBoxValModel<>();
    private List<FiscalPrinters> fiscalPrinters;

    public FiscalPrintersFilter(ActionListener listener) {
        this(listener, true);
    }

    /**
     * @param withAll whether the list starts with the empty choice for all printers
     */
    public FiscalPrintersFilter(ActionListener listener, boolean withAll) {
        this.withAll = withAll;
        setLayout(new FlowLayout(FlowLayout.LEFT));
        JLabel label = new JLabel(AppLocal.getIntString("label.fiscalprinter"));
        label.setPreferredSize(new Dimension(120, 28));
        jCombo = new JComboBox<>();
        jCombo.setPreferredSize(new Dimension(300, 28));
        jCombo.addActionListener(listener);
        add(label);
        add(jCombo);
    }

    /** Offers the configured printers, only the active ones when onlyActive is true. */
    public void loadFiscalPrinters(boolean onlyActive) throws BasicException {
        load(InjectorHolder.getInstance(DataLogicSales.class).getFiscalPrintersList(onlyActive).list());
    }

    /** Offers the printers that have downloaded reports, named as configured when they are. */
    public void loadFiscalPrintersFromDownloads() throws BasicException {
        load(new StaticSentence<FiscalPrinters>(InjectorHolder.getInstance(AppView.class).getSession(),
                "SELECT fpd.printerid, MAX(COALESCE(fp.name, fpd.printerid)) FROM fiscalprinters_downloads fpd "
                + "LEFT OUTER JOIN fiscalprinters fp ON fp.serialid = fpd.printerid "
                + "GROUP BY fpd.printerid ORDER BY 2",
                null, dr -> new FiscalPrinters(dr.getString(1), dr.getString(2))).list());
    }

    private void load(List<FiscalPrinters> list) {
        if (withAll) {
            list.add(0, null);
        }
        fiscalPrinters = list;
        model = new ComboBoxValModel<>(list);
        model.setSelectedFirst();
        jCombo.setModel(model);
    }

    /** The printers offered, with the leading null of the all-printers choice. */
    public List<FiscalPrinters> getFiscalPrintersList() {
        return fiscalPrinters;
    }

    public FiscalPrinters getSelectedItem() {
        return model.getSelectedItem();
    }

    public String getSelectedFiscalPrinterName() {
        FiscalPrinters fp = getSelectedItem();
        return fp == null ? null : fp.getName();
    }

    /** The serial number of the printer selected, or null for all printers. */
    public String getFilterClause() {
        FiscalPrinters fp = getSelectedItem();
        return fp == null ? null : fp.getSerialId();
    }

    private final JComboBox<FiscalPrinters> jCombo;
}
