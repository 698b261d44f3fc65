/*
 * Swing settings panel for a POS terminal's fiscal printer: model, connection port and per-port
 * settings, text limits, rounding tolerance, logging path and report-download options.
 * loadProperties reads AppConfig keys and the fiscal printer records stored for this host, fills
 * the widgets and clears the dirty flag; saveProperties writes them back and packs model, port,
 * timeout, time difference and serial into one colon and comma separated value. Two CardLayouts
 * switch sub-panels: choosing a model in onFiscalModelChanged shows the port row, adds or removes
 * the HTTP port item and then calls onFiscalPortChanged, which picks the empty, serial, USB or
 * HTTP card. The HTTP item depends on the field fp, so it can only appear after loadProperties has
 * fetched the records. A shared DirtyManager wired to the editable widgets lets hasChanged report
 * edits made since the last construction, load or save.
 */
package com.telvozo.pos.config;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.fiscal.device.factory.SerialPorts;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.maintenance.FiscalPrinters;
import ar.com.quabedex.usb.UsbDeviceAdapter;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.util.StringParser;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.usb.UsbDisconnectedException;

/**
 * Implements PanelConfig, so callers drive it through loadProperties, saveProperties, hasChanged,
 * getConfigComponent and getPanelName. The constructor only builds the widgets and their item
 * lists, and the panel shows no stored values until loadProperties runs.
 */
public class JPanelConfigFiscalPrinter extends javax.swing.JPanel implements PanelConfig {

    /**
     * Change tracker shared by every document and action listener registered in the constructor.
     * setDirty(false) is called after construction, after load and after save, because filling
     * widgets from code fires the same listeners as typing does.
     */
    private final DirtyManager dirty = new DirtyManager();
    /**
     * Serial parameter string that is held outside any widget. It is read from
     * machine.fiscal.port, replaced by whatever the port dialog returns and written back as it
     * stands on save.
     */
    String m_fiscalPortParams;
    /**
     * Sales data access obtained from the injector at construction. It is used only to read the
     * fiscal printer records for this host in loadProperties.
     */
    private final DataLogicSales dlSales = InjectorHolder.getInstance(DataLogicSales.class);
    /**
     * Fiscal printer records for this host, null until loadProperties succeeds. Only the first
     * record is read: its model decides whether the HTTP port item is offered, and its URL and
     * timeout fill the disabled HTTP fields.
     */
    private List<FiscalPrinters> fp;

    /**
     * Creates new form JPanel
     */
    public JPanelConfigFiscalPrinter() {

        // The generated widgets must exist before the listener registration and item filling
        // below, because those lines dereference the generated fields.
        initComponents();

        // Each registration marks the panel as changed when its widget is edited, so hasChanged
        // can report unsaved work to the caller.
        text_fiscal_text.getDocument().addDocumentListener(dirty);
        text_fiscal_timeout.getDocument().addDocumentListener(dirty);
        text_fiscal_timediff.getDocument().addDocumentListener(dirty);
        text_logging.getDocument().addDocumentListener(dirty);
        combo_fiscal.addActionListener(dirty);
        combo_fiscal_port.addActionListener(dirty);
        text_round.getDocument().addDocumentListener(dirty);
        text_fiscal_lines.getDocument().addDocumentListener(dirty);
        text_fiscal_serial.getDocument().addDocumentListener(dirty);

        // Placeholder at index 0. Adding the first item to an empty combo selects it and fires
        // onFiscalModelChanged, which shows the empty card until a real model is chosen. Every
        // later item is an enum toString value, and those are the strings the handlers and
        // loadProperties compare against.
        combo_fiscal.addItem("Not defined");
        // Lists every model constant except the one skipped inside the loop. Selecting that
        // skipped name from configuration has no effect, because a non-editable combo ignores
        // values that are not in its list.
        for (FiscalProviders.FiscalModelsEnum model : FiscalProviders.FiscalModelsEnum.values()) {
            if (!FiscalProviders.FiscalModelsEnum.EPSON_220F_EP.equals(model)) {
                combo_fiscal.addItem(model.toString());
            }
        }

        // filter available ports by os
        String OS = System.getProperty("os.name");
        // Port placeholder, added first as in the model list. onFiscalPortChanged reads it as "no
        // port" and shows the empty configuration card. Adding it also selects it, which fires
        // that handler once during construction.
        combo_fiscal_port.addItem("Not defined");
        // Filters SerialPorts names by the os.name property. For example, a name such as
        // /dev/ttyS0 is listed only on Linux, a name without /dev/tty only on Windows, and every
        // name on any other system.
        for (SerialPorts port : SerialPorts.values()) {
            if (OS.startsWith("Windows")) {
                if (!port.getName().contains("/dev/tty")) {
                    combo_fiscal_port.addItem(port.getName());
                }
            } else if (OS.startsWith("Linux")) {
                if (port.getName().contains("/dev/tty")) {
                    combo_fiscal_port.addItem(port.getName());
                }
            } else {
                combo_fiscal_port.addItem(port.getName()); // any other OS: add all ports
            }
        }

        //combo_fiscalUnits
        combo_fiscalUnits.addItem("false");
        // Units are stored as the literal text "false" or "true" under machine.fiscal.units. When
        // loading, only one of these two strings can be selected, and any other stored value
        // leaves the current choice in place.
        combo_fiscalUnits.addItem("true");
        combo_fiscalUnits.addActionListener(dirty);

        // onFiscalModelChanged enables these two report-download fields for the two providers it
        // tests and disables them for every other model.
        warningDayslastReportDownload.getDocument().addDocumentListener(dirty);
        downloadPathReport.getDocument().addDocumentListener(dirty);

        // Clears the flag raised by the action events that fired while the combos were filled
        // above, so a freshly built panel does not count as changed.
        dirty.setDirty(false);

        // Outside POS mode the whole fiscal section is hidden, and saveProperties then writes only
        // "Not defined" as the printer.
        if (!XPos.isPOS()) {
            fiscalPrinter.setVisible(false);
        }
    }

    /**
     * Fills the USB device combo with a blank first entry, which is saved as an empty device,
     * followed by the id of each attached device. It runs each time the USB card is shown. The
     * wait cursor stays on during enumeration, and the finally block turns it off even when
     * enumeration throws.
     */
    private void loadUsbDevices() {

        XPos.AppView().waitCursorBegin();

        try {
            combo_usbDevice.addItem("");
            UsbDeviceAdapter.getAttachedUsbDevices().forEach(usb -> {
                try {
                    combo_usbDevice.addItem(UsbDeviceAdapter.getId(usb));
                } catch (UsbDisconnectedException ex) {
                    Logger.getLogger(JPanelConfigFiscalPrinter.class.getName()).log(Level.SEVERE, null, ex);
                }
            });
        } finally {
            XPos.AppView().waitCursorEnd();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Generated form code. It only creates widgets, sets texts from the pos_messages bundle,
        // hooks up listeners and defines GroupLayout geometry. No configuration values are read
        // here.
        fiscalPrinter = new javax.swing.JPanel();
        label_fiscal = new javax.swing.JLabel();
        combo_fiscal = new javax.swing.JComboBox<>();
        label_ftext_len = new javax.swing.JLabel();
        text_fiscal_len = new javax.swing.JTextField();
        label_fiscalLines = new javax.swing.JLabel();
        text_fiscal_lines = new javax.swing.JTextField();
        label_fiscalUnits = new javax.swing.JLabel();
        combo_fiscalUnits = new javax.swing.JComboBox<>();
        label_round = new javax.swing.JLabel();
        text_round = new javax.swing.JTextField();
        label_fiscal_text = new javax.swing.JLabel();
        text_fiscal_text = new javax.swing.JTextField();
        panel_fiscal = new javax.swing.JPanel();
        panel_empty = new javax.swing.JPanel();
        panel_fiscal_port = new javax.swing.JPanel();
        label_fiscal_port = new javax.swing.JLabel();
        combo_fiscal_port = new javax.swing.JComboBox<>();
        panel_config_port = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        panel_config_http = new javax.swing.JPanel();
        text_fiscal_url = new javax.swing.JTextField();
        label_fiscal_timeout_http = new javax.swing.JLabel();
        text_fiscal_timeout_http = new javax.swing.JTextField();
        panel_config_usb = new javax.swing.JPanel();
        combo_usbDevice = new javax.swing.JComboBox<>();
        panel_config_serial = new javax.swing.JPanel();
        config_fiscal_port = new javax.swing.JButton();
        label_fiscal_timeout = new javax.swing.JLabel();
        text_fiscal_timeout = new javax.swing.JTextField();
        label_fiscal_timediff = new javax.swing.JLabel();
        text_fiscal_timediff = new javax.swing.JTextField();
        label_fiscal_serial = new javax.swing.JLabel();
        text_fiscal_serial = new javax.swing.JTextField();
        label_logging = new javax.swing.JLabel();
        text_logging = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        warningDayslastReportDownload = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        downloadPathReport = new javax.swing.JTextField();
        labelDelayCommand = new javax.swing.JLabel();
        textDelayCommand = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();

        setPreferredSize(null);

        // Every label text is looked up by key in this bundle. A missing key makes getString throw
        // MissingResourceException while the panel is being built.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages"); // NOI18N
        fiscalPrinter.setBorder(javax.swing.BorderFactory.createTitledBorder(null, bundle.getString("config.panel.fiscalprinter"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11))); // NOI18N
        fiscalPrinter.setPreferredSize(null);

        label_fiscal.setText(bundle.getString("label.fiscalprinter")); // NOI18N

        // This listener is attached here, before the constructor adds any items, so it already
        // runs while the model list is being filled.
        combo_fiscal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFiscalModelChanged(evt);
            }
        });

        label_ftext_len.setText(bundle.getString("label.fiscal_textlen")); // NOI18N

        label_fiscalLines.setText(bundle.getString("label.fiscal_lines")); // NOI18N

        label_fiscalUnits.setText(bundle.getString("label.fiscal_units")); // NOI18N

        label_round.setText(bundle.getString("label.round")); // NOI18N

        label_fiscal_text.setText(bundle.getString("label.fiscal.text")); // NOI18N

        // Card host for the port row: card "empty" when no model is chosen and card "fiscal"
        // otherwise. The card names added below must match the strings passed to CardLayout.show
        // in onFiscalModelChanged.
        panel_fiscal.setLayout(new java.awt.CardLayout());

        panel_empty.setPreferredSize(new java.awt.Dimension(1050, 30));

        javax.swing.GroupLayout panel_emptyLayout = new javax.swing.GroupLayout(panel_empty);
        panel_empty.setLayout(panel_emptyLayout);
        panel_emptyLayout.setHorizontalGroup(
            panel_emptyLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 1231, Short.MAX_VALUE)
        );
        panel_emptyLayout.setVerticalGroup(
            panel_emptyLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 30, Short.MAX_VALUE)
        );

        panel_fiscal.add(panel_empty, "empty");

        panel_fiscal_port.setPreferredSize(new java.awt.Dimension(1247, 30));

        label_fiscal_port.setText(bundle.getString("label.fiscal.port")); // NOI18N

        // The combo is editable, so a port name can be typed. onFiscalPortChanged accepts only
        // text equal to a listed item and otherwise resets the choice to "Not defined".
        combo_fiscal_port.setEditable(true);
        combo_fiscal_port.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFiscalPortChanged(evt);
            }
        });

        // Card host for per-port settings, with cards named empty, config_http, config_usb and
        // config_serial. onFiscalPortChanged chooses among them by the selected port.
        panel_config_port.setLayout(new java.awt.CardLayout());

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 874, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 31, Short.MAX_VALUE)
        );

        panel_config_port.add(jPanel1, "empty");

        // The HTTP URL and timeout fields stay disabled. loadProperties fills them from the first
        // fiscal printer record. saveProperties stores the URL as machine.fiscal.printer.ip and
        // uses this timeout when HTTP is the selected port.
        text_fiscal_url.setEnabled(false);
        text_fiscal_url.setPreferredSize(new java.awt.Dimension(64, 24));

        label_fiscal_timeout_http.setText(bundle.getString("label.fiscal.timeout")); // NOI18N

        text_fiscal_timeout_http.setEnabled(false);

        javax.swing.GroupLayout panel_config_httpLayout = new javax.swing.GroupLayout(panel_config_http);
        panel_config_http.setLayout(panel_config_httpLayout);
        panel_config_httpLayout.setHorizontalGroup(
            panel_config_httpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_config_httpLayout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addComponent(text_fiscal_url, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(label_fiscal_timeout_http, javax.swing.GroupLayout.PREFERRED_SIZE, 78, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(text_fiscal_timeout_http, javax.swing.GroupLayout.PREFERRED_SIZE, 93, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(512, Short.MAX_VALUE))
        );
        panel_config_httpLayout.setVerticalGroup(
            panel_config_httpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, panel_config_httpLayout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addGroup(panel_config_httpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(panel_config_httpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(text_fiscal_url, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(label_fiscal_timeout_http))
                    .addComponent(text_fiscal_timeout_http))
                .addContainerGap())
        );

        panel_config_port.add(panel_config_http, "config_http");

        javax.swing.GroupLayout panel_config_usbLayout = new javax.swing.GroupLayout(panel_config_usb);
        panel_config_usb.setLayout(panel_config_usbLayout);
        panel_config_usbLayout.setHorizontalGroup(
            panel_config_usbLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_config_usbLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(combo_usbDevice, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(668, Short.MAX_VALUE))
        );
        panel_config_usbLayout.setVerticalGroup(
            panel_config_usbLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_config_usbLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(combo_usbDevice, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        panel_config_port.add(panel_config_usb, "config_usb");

        config_fiscal_port.setText(bundle.getString("config.fiscal.port")); // NOI18N
        config_fiscal_port.setActionCommand(bundle.getString("button.port.configure")); // NOI18N
        // The port-parameter button sits only on the serial card, so it is reachable for every
        // port except the placeholder, USB and HTTP.
        config_fiscal_port.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onConfigurePortClicked(evt);
            }
        });

        label_fiscal_timeout.setText(bundle.getString("label.fiscal.timeout")); // NOI18N

        label_fiscal_timediff.setText(bundle.getString("label.fiscal.timediff")); // NOI18N

        label_fiscal_serial.setText(bundle.getString("label.fiscal.serial")); // NOI18N

        javax.swing.GroupLayout panel_config_serialLayout = new javax.swing.GroupLayout(panel_config_serial);
        panel_config_serial.setLayout(panel_config_serialLayout);
        panel_config_serialLayout.setHorizontalGroup(
            panel_config_serialLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_config_serialLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(config_fiscal_port, javax.swing.GroupLayout.PREFERRED_SIZE, 110, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(label_fiscal_timeout, javax.swing.GroupLayout.PREFERRED_SIZE, 78, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(text_fiscal_timeout, javax.swing.GroupLayout.PREFERRED_SIZE, 87, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(label_fiscal_timediff, javax.swing.GroupLayout.PREFERRED_SIZE, 78, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(text_fiscal_timediff, javax.swing.GroupLayout.PREFERRED_SIZE, 87, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(label_fiscal_serial, javax.swing.GroupLayout.PREFERRED_SIZE, 78, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(text_fiscal_serial, javax.swing.GroupLayout.PREFERRED_SIZE, 141, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(118, Short.MAX_VALUE))
        );
        panel_config_serialLayout.setVerticalGroup(
            panel_config_serialLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, panel_config_serialLayout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addGroup(panel_config_serialLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(panel_config_serialLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(label_fiscal_serial)
                        .addComponent(text_fiscal_serial, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(panel_config_serialLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(label_fiscal_timediff)
                        .addComponent(text_fiscal_timediff, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(panel_config_serialLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(label_fiscal_timeout)
                        .addComponent(text_fiscal_timeout, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(config_fiscal_port))
                .addContainerGap())
        );

        panel_config_port.add(panel_config_serial, "config_serial");

        javax.swing.GroupLayout panel_fiscal_portLayout = new javax.swing.GroupLayout(panel_fiscal_port);
        panel_fiscal_port.setLayout(panel_fiscal_portLayout);
        panel_fiscal_portLayout.setHorizontalGroup(
            panel_fiscal_portLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_fiscal_portLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label_fiscal_port, javax.swing.GroupLayout.PREFERRED_SIZE, 81, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(combo_fiscal_port, javax.swing.GroupLayout.PREFERRED_SIZE, 151, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
            .addGroup(panel_fiscal_portLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, panel_fiscal_portLayout.createSequentialGroup()
                    .addContainerGap(268, Short.MAX_VALUE)
                    .addComponent(panel_config_port, javax.swing.GroupLayout.PREFERRED_SIZE, 874, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(89, 89, 89)))
        );
        panel_fiscal_portLayout.setVerticalGroup(
            panel_fiscal_portLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_fiscal_portLayout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addGroup(panel_fiscal_portLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(label_fiscal_port)
                    .addComponent(combo_fiscal_port, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(18, Short.MAX_VALUE))
            .addGroup(panel_fiscal_portLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(panel_fiscal_portLayout.createSequentialGroup()
                    .addComponent(panel_config_port, javax.swing.GroupLayout.PREFERRED_SIZE, 31, Short.MAX_VALUE)
                    .addContainerGap()))
        );

        panel_config_port.getAccessibleContext().setAccessibleName("panel_config_port");

        // The port row becomes the "fiscal" card, which is shown once a model is selected.
        panel_fiscal.add(panel_fiscal_port, "fiscal");

        label_logging.setText(bundle.getString("label.logging")); // NOI18N

        jLabel1.setText(bundle.getString("label.daystowarnlastdownloadedreport")); // NOI18N

        // The note shown next to the days-to-warn field. saveProperties replaces a non-numeric
        // entry in that field with 7.
        jLabel2.setText(bundle.getString("label.zeroToDisable")); // NOI18N

        jLabel3.setText(bundle.getString("label.fiscalreportdownloadpath")); // NOI18N

        labelDelayCommand.setText(bundle.getString("label.delayfiscalcommand")); // NOI18N

        jLabel4.setText(bundle.getString("label.milliseconds")); // NOI18N

        javax.swing.GroupLayout fiscalPrinterLayout = new javax.swing.GroupLayout(fiscalPrinter);
        fiscalPrinter.setLayout(fiscalPrinterLayout);
        fiscalPrinterLayout.setHorizontalGroup(
            fiscalPrinterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(fiscalPrinterLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(fiscalPrinterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(fiscalPrinterLayout.createSequentialGroup()
                        .addGroup(fiscalPrinterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(fiscalPrinterLayout.createSequentialGroup()
                                .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 136, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(11, 11, 11)
                                .addComponent(downloadPathReport, javax.swing.GroupLayout.PREFERRED_SIZE, 177, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(fiscalPrinterLayout.createSequentialGroup()
                                .addComponent(label_logging, javax.swing.GroupLayout.PREFERRED_SIZE, 136, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(11, 11, 11)
                                .addComponent(text_logging, javax.swing.GroupLayout.PREFERRED_SIZE, 177, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(fiscalPrinterLayout.createSequentialGroup()
                                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 136, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(11, 11, 11)
                                .addComponent(warningDayslastReportDownload, javax.swing.GroupLayout.PREFERRED_SIZE, 177, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 185, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(fiscalPrinterLayout.createSequentialGroup()
                                .addGroup(fiscalPrinterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(label_round, javax.swing.GroupLayout.PREFERRED_SIZE, 136, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(label_ftext_len, javax.swing.GroupLayout.PREFERRED_SIZE, 136, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(label_fiscal_text, javax.swing.GroupLayout.PREFERRED_SIZE, 136, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(11, 11, 11)
                                .addGroup(fiscalPrinterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(text_round, javax.swing.GroupLayout.PREFERRED_SIZE, 73, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(text_fiscal_text, javax.swing.GroupLayout.PREFERRED_SIZE, 178, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addGroup(fiscalPrinterLayout.createSequentialGroup()
                                        .addComponent(text_fiscal_len, javax.swing.GroupLayout.PREFERRED_SIZE, 73, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGap(30, 30, 30)
                                        .addComponent(label_fiscalLines, javax.swing.GroupLayout.PREFERRED_SIZE, 131, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(text_fiscal_lines, javax.swing.GroupLayout.PREFERRED_SIZE, 73, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGap(27, 27, 27)
                                        .addComponent(label_fiscalUnits, javax.swing.GroupLayout.PREFERRED_SIZE, 131, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGap(110, 110, 110)
                                .addComponent(combo_fiscalUnits, javax.swing.GroupLayout.PREFERRED_SIZE, 87, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(fiscalPrinterLayout.createSequentialGroup()
                        .addGroup(fiscalPrinterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(fiscalPrinterLayout.createSequentialGroup()
                                .addComponent(label_fiscal, javax.swing.GroupLayout.PREFERRED_SIZE, 136, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(11, 11, 11)
                                .addComponent(combo_fiscal, javax.swing.GroupLayout.PREFERRED_SIZE, 221, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(panel_fiscal, javax.swing.GroupLayout.PREFERRED_SIZE, 1231, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(fiscalPrinterLayout.createSequentialGroup()
                                .addComponent(labelDelayCommand, javax.swing.GroupLayout.PREFERRED_SIZE, 136, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(11, 11, 11)
                                .addComponent(textDelayCommand, javax.swing.GroupLayout.PREFERRED_SIZE, 73, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 185, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 0, Short.MAX_VALUE))))
        );
        fiscalPrinterLayout.setVerticalGroup(
            fiscalPrinterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(fiscalPrinterLayout.createSequentialGroup()
                .addGroup(fiscalPrinterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(fiscalPrinterLayout.createSequentialGroup()
                        .addGap(15, 15, 15)
                        .addGroup(fiscalPrinterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(label_fiscal)
                            .addComponent(combo_fiscal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(fiscalPrinterLayout.createSequentialGroup()
                        .addGap(9, 9, 9)
                        .addComponent(panel_fiscal, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(10, 10, 10)
                .addGroup(fiscalPrinterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(label_ftext_len)
                    .addComponent(text_fiscal_len, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(label_fiscalLines)
                    .addComponent(text_fiscal_lines, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(label_fiscalUnits)
                    .addComponent(combo_fiscalUnits))
                .addGap(6, 6, 6)
                .addGroup(fiscalPrinterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE, false)
                    .addComponent(text_round, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(label_round))
                .addGap(6, 6, 6)
                .addGroup(fiscalPrinterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(label_fiscal_text)
                    .addComponent(text_fiscal_text, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6)
                .addGroup(fiscalPrinterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(label_logging)
                    .addComponent(text_logging, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6)
                .addGroup(fiscalPrinterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(warningDayslastReportDownload, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addGap(6, 6, 6)
                .addGroup(fiscalPrinterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(downloadPathReport, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6)
                .addGroup(fiscalPrinterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelDelayCommand)
                    .addComponent(textDelayCommand, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addGap(6, 6, 6))
        );

        // The outer layout gives the titled fiscal section the whole panel. Hiding that section in
        // the constructor therefore leaves the panel blank outside POS mode.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(fiscalPrinter, javax.swing.GroupLayout.PREFERRED_SIZE, 1564, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(fiscalPrinter, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(14, 14, 14))
        );
    }// </editor-fold>

    /**
     * Runs on every model combo action, including item insertion in the constructor and
     * programmatic selection in loadProperties. For a real model it shows the port row, adjusts
     * the HTTP item and toggles the report fields by provider. It then re-runs the port handler,
     * because removing HTTP may have changed the port selection.
     */
    private void onFiscalModelChanged(java.awt.event.ActionEvent evt) {
        // recarga la lista de puertos
        CardLayout cl = (CardLayout) (panel_fiscal.getLayout());
        // selectedText returns an empty string for a null selection. An empty string also takes
        // this branch: the port row is shown, no model matches, and only the port handler runs.
        if (!selectedText(combo_fiscal).equals("Not defined")) {
            cl.show(panel_fiscal, "fiscal");
            FiscalProviders.FiscalModelsEnum[] fmes = FiscalProviders.FiscalModelsEnum.values();
            for (FiscalProviders.FiscalModelsEnum model : fmes) {
                // The selection is matched to its enum constant by toString, the same text the
                // constructor put in the combo. The loop breaks at the first match.
                if (selectedText(combo_fiscal).equals(model.toString())) {

                    String http = SerialPorts.HTTP.toString();
                    // For a model without HTTP support, the selection is moved to the placeholder
                    // before the HTTP item is removed. Without that step, removing the selected
                    // item would let the combo choose a neighbouring item on its own.
                    if (!model.getAdmitHttp()) {
                        // model does not admit HTTP: remove the option
                        if (combo_fiscal_port.getSelectedItem() != null
                                && combo_fiscal_port.getSelectedItem().equals(http)) {
                            combo_fiscal_port.setSelectedItem("Not defined");
                        }
                        combo_fiscal_port.removeItem(http);
                    } else {

                        // HTTP is offered only when the model admits it and also equals the model
                        // of the first record loaded for this host. Example: record model M with M
                        // selected adds HTTP, while N selected removes it. When fp is null or
                        // empty, as during construction, fpModel is blank and HTTP is removed.
                        String fpModel = fp != null && !fp.isEmpty()
                                ? fp.get(0).getModel() : "";

                        if (!Strings.isNullOrEmpty(fpModel)
                                && fpModel.equals(selectedText(combo_fiscal))) {
                            // Scans the whole list so the HTTP item is added at most once across
                            // repeated model changes.
                            boolean httpOptionAlreadyExists = false;
                            for (int i = 0, size = combo_fiscal_port.getItemCount(); i < size; i++) {
                                if (combo_fiscal_port.getItemAt(i).equals(http)) {
                                    httpOptionAlreadyExists = true;
                                }
                            }
                            if (!httpOptionAlreadyExists) {
                                combo_fiscal_port.addItem(http);
                            }
                        } else {
                            if (combo_fiscal_port.getSelectedItem() != null
                                    && combo_fiscal_port.getSelectedItem().equals(http)) {
                                combo_fiscal_port.setSelectedItem("Not defined");
                            }
                            combo_fiscal_port.removeItem(http);
                        }
                    }
                    // The warning-days field, the download path and the command delay are editable
                    // only for the two providers named in this test. Every other provider disables
                    // all three fields.
                    if (!model.getProvider().equals(FiscalProviders.EPSON_EP)
                            && !model.getProvider().equals(FiscalProviders.HASAR_EP)) {
                        warningDayslastReportDownload.setEnabled(false);
                        downloadPathReport.setEnabled(false);
                        textDelayCommand.setEnabled(false);
                    } else {
                        warningDayslastReportDownload.setEnabled(true);
                        downloadPathReport.setEnabled(true);
                        textDelayCommand.setEnabled(true);
                    }
                    break;
                }
            }
            // Re-syncs the port card after the item list may have changed. Passing null is
            // harmless because the handler never reads its event.
            onFiscalPortChanged(null);

        } else {
            // With no model chosen, the port row is covered by the empty card and the two
            // report-download fields are disabled.
            cl.show(panel_fiscal, "empty");
            warningDayslastReportDownload.setEnabled(false);
            downloadPathReport.setEnabled(false);
        }
    }

    /**
     * Shows the card for the selected port by exact text match against the listed items: the
     * placeholder gives the empty card, the USB name gives the device list (reloaded now), the
     * HTTP name gives URL and timeout, and any other listed name gives the serial settings. The
     * loop stops at the first match.
     */
    private void onFiscalPortChanged(java.awt.event.ActionEvent evt) {
        boolean validPort = false;
        CardLayout c2 = null;
        for (int i = 0, size = combo_fiscal_port.getItemCount(); i < size; i++) {
            if (combo_fiscal_port.getItemAt(i).equals(selectedText(combo_fiscal_port))) {
                c2 = (CardLayout) (panel_config_port.getLayout());
                if (selectedText(combo_fiscal_port).equals("Not defined")) {
                    c2.show(panel_config_port, "empty");
                } else {
                    if (selectedText(combo_fiscal_port).equals(SerialPorts.USB.toString())) {
                        c2.show(panel_config_port, "config_usb");
                        loadUsbDevices(); // lazy load
                    } else {
                        if (selectedText(combo_fiscal_port).equals(SerialPorts.HTTP.toString())) {
                            c2.show(panel_config_port, "config_http");
                        } else {
                            c2.show(panel_config_port, "config_serial");
                        }
                    }
                }
                validPort = true;
                break;
            }
        }

        // Reached when no listed item equals the selection, for example typed text or a null
        // selection read as an empty string. Selecting the placeholder fires this handler again,
        // and that second call finds it in the list and shows the empty card.
        if (!validPort) {
            if (c2 != null) {
                c2.show(panel_config_port, "empty");
            }
            combo_fiscal_port.setSelectedItem("Not defined");
        }
    }

    /**
     * Passes the current port name and parameter string to the serial options dialog and keeps its
     * return value as the new parameters. saveProperties later stores that value under
     * machine.fiscal.port.
     */
    private void onConfigurePortClicked(ActionEvent evt) {
        m_fiscalPortParams = JSerialPortConfig.showOptions(XPos.getMainParent(), selectedText(combo_fiscal_port), m_fiscalPortParams);
    }

    /**
     * Restores every widget from config, and the order of the steps matters. fp is fetched first
     * so the model handler can decide on HTTP. The model is selected before the port so the HTTP
     * item exists when the port is restored. The port is selected before the USB device so the
     * device list has already been loaded.
     */
    @Override
    public void loadProperties(AppConfig config) {

        // Looks up records by the machine.hostname property. On a BasicException the error is
        // logged and fp keeps its previous value, which is null on the first load, so the HTTP
        // fields end up blank.
        try {
            fp = dlSales.getFiscalPrinterByPos(config.getProperty("machine.hostname")).list();
        } catch (BasicException ex) {
            Logger.getLogger(JPanelConfigFiscalPrinter.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Defaults are written first, and the lines below overwrite them from config. The timeout
        // and time-difference defaults survive only when no printer is configured, because the
        // parsing branch replaces both values.
        text_fiscal_len.setText("20");
        text_fiscal_timediff.setText("60");
        text_fiscal_timeout.setText("1000");
        text_round.setText("0.00");
        text_fiscal_lines.setText("2");

        // Serial parameters fall back to a fixed default string when the property is absent. This
        // panel only stores the string and never parses it.
        m_fiscalPortParams = (String) config.getProperty("machine.fiscal.port", "9600,8,1,NONE,NONE");

        text_fiscal_len.setText(config.getProperty("machine.fiscal.textlen"));
        text_fiscal_lines.setText((String) config.getProperty("machine.fiscal.lines", "2"));

        combo_fiscalUnits.setSelectedItem(config.getProperty("machine.fiscal.units"));

        // machine.fiscal.printer has the form model:port,timeout,timediff,serial, as written by
        // saveProperties. Example: M:COM1,1000,60,S1 selects model M and port COM1 and fills
        // timeout 1000, time difference 60 and serial S1.
        StringParser p = new StringParser(config.getProperty("machine.fiscal.printer"));
        String sparam = p.nextToken(':');
        // An empty model token or the placeholder selects "Not defined" and leaves the port,
        // timeout and time-difference widgets at their defaults.
        if (sparam.isEmpty() || sparam.equals("Not defined")) {
            combo_fiscal.setSelectedItem("Not defined");
        } else {

            // Maps the stored legacy name to the enum entry whose toString is actually listed, so
            // setSelectedItem can find it.
            if (sparam.equals("EPSON_900F")) { // nombre anterior del modelo
                sparam = FiscalProviders.FiscalModelsEnum.EPSON_900F_v100.toString();
            }
            // Fires onFiscalModelChanged synchronously, so the HTTP item is added or removed
            // before the port token is applied. A name that is not in the list leaves the
            // selection unchanged.
            combo_fiscal.setSelectedItem(sparam);
            sparam = p.nextToken(',');
            // The port combo is editable, so any token is accepted at first. The port handler then
            // resets unlisted text to the placeholder, and a USB port token loads the device list
            // at this point.
            combo_fiscal_port.setSelectedItem(sparam);
            sparam = p.nextToken(',');
            // Empty tokens fall back to defaults: the timeout becomes 0, the time difference 60
            // and the serial blank.
            text_fiscal_timeout.setText(sparam.isEmpty() ? "0" : sparam);
            sparam = p.nextToken(',');
            text_fiscal_timediff.setText(sparam.isEmpty() ? "60" : sparam);
            sparam = p.nextToken(',');
            text_fiscal_serial.setText(sparam.isEmpty() ? "" : sparam);
        }

        // Only matches a device that is already listed, which is the case when the restored port
        // was USB. A device that is no longer attached leaves the blank entry selected.
        combo_usbDevice.setSelectedItem(config.getProperty("machine.fiscal.device"));
        // Each remaining text setting comes from its own key, with an empty default, or 0.00 for
        // the rounding tolerance.
        text_fiscal_text.setText((String) config.getProperty("machine.fiscal.invalid_characters", ""));
        text_logging.setText((String) config.getProperty("logging.path", ""));
        text_round.setText((String) config.getProperty("round.tolerance", "0.00"));
        warningDayslastReportDownload.setText(config.getProperty("warning.days.last.report.download", "").toString());
        downloadPathReport.setText(config.getProperty("path.download.fiscal.report", "").toString());
        textDelayCommand.setText(config.getProperty("delay.fiscal.command", "").toString());

        // URL and HTTP timeout are display values from the first fiscal printer record. With no
        // record both fields are blank.
        String fpUrl = fp != null
                && !fp.isEmpty() ? fp.get(0).getUrl() : "";
        text_fiscal_url.setText(!Strings.isNullOrEmpty(fpUrl) ? fpUrl : "");

        String fpTimeout = fp != null
                && !fp.isEmpty() ? Integer.toString(fp.get(0).getTimeout()) : "";
        text_fiscal_timeout_http.setText(!Strings.isNullOrEmpty(fpTimeout) ? fpTimeout : "");

        // The programmatic setText and setSelectedItem calls above fired the dirty listeners.
        // Clearing the flag here makes hasChanged false right after loading.
        dirty.setDirty(false);
    }

    /**
     * Writes the widget values to config only in POS mode; otherwise it sets only the printer key,
     * to "Not defined". In both cases it then creates the log directory and clears the dirty flag.
     */
    @Override
    public void saveProperties(AppConfig config) {
        String s;
        String timeout_text;
        if (XPos.isPOS()) {

            // primero guardo la impresora fiscal y el puerto
            s = selectedText(combo_fiscal);
            // Any selection containing "Not", in practice the placeholder, is stored as it stands
            // with no port part. loadProperties reads that value back as "no printer".
            if (s.contains("Not")) {
                config.setProperty("machine.fiscal.printer", s);
            } else {
                // With a null port selection the machine.fiscal.printer key is not written, so it
                // keeps its earlier value.
                if (combo_fiscal_port.getSelectedItem() != null) {

                    // format: model:port,timeout,timediff,serial
                    s = s + ":" + combo_fiscal_port.getSelectedItem().toString() + ",";

                    // The timeout comes from the HTTP field when the HTTP port is selected and
                    // from the serial field otherwise, and a blank timeout is saved as 0. Example:
                    // model M, port COM1, blank timeout, time difference 60 and blank serial give
                    // M:COM1,0,60, with a trailing comma.
                    if (combo_fiscal_port.getSelectedItem()
                            .equals(SerialPorts.HTTP.getName())) {
                        timeout_text = text_fiscal_timeout_http.getText();
                    } else {
                        timeout_text = text_fiscal_timeout.getText();
                    }
                    s = s + (timeout_text.trim().isEmpty() ? "0" : timeout_text)
                            + "," + text_fiscal_timediff.getText();

                    s = s + "," + text_fiscal_serial.getText(); // en blanco sino esta definido

                    config.setProperty("machine.fiscal.printer", s);
                }
            }

            // luego guardo el usb, params y el texo invalido
            // el dispositivo usb puede estar vació
            config.setProperty("machine.fiscal.device", combo_usbDevice.getSelectedItem() != null ? combo_usbDevice.getSelectedItem().toString() : "");

            // Stores the parameter string left by the last load or the port dialog, whichever port
            // is currently selected.
            config.setProperty("machine.fiscal.port", m_fiscalPortParams);

            config.setProperty("machine.fiscal.invalid_characters", text_fiscal_text.getText());
            // Text length is stored here first and may be overwritten just below if it exceeds the
            // selected model's per-line limit.
            config.setProperty("machine.fiscal.textlen", text_fiscal_len.getText());
            for (FiscalProviders.FiscalModelsEnum model : FiscalProviders.FiscalModelsEnum.values()) {
                if (selectedText(combo_fiscal).equals(model.toString())) {

                    // A limit of 0 skips the check. The digit test runs before parseInt, and the
                    // confirmation dialog appears only when the value is over the limit.
                    // Confirming clamps both the stored value and the field. Example: limit 40 and
                    // field 48 asks the question; yes saves 40, no keeps 48.
                    if (model.getMaxCpl() != 0 && text_fiscal_len.getText().matches("\\d+")
                            && Integer.parseInt(text_fiscal_len.getText()) > model.getMaxCpl()
                            && XPos.confirmDialog("message.configfiscalprinter.maxcpl",
                                    model.toString(), text_fiscal_len.getText(), String.valueOf(model.getMaxCpl()))) {
                        config.setProperty("machine.fiscal.textlen", String.valueOf(model.getMaxCpl()));
                        text_fiscal_len.setText(String.valueOf(model.getMaxCpl()));
                    }
                }
            }
            // Units are stored only when a choice exists; with no selection the key keeps its
            // earlier value.
            if (combo_fiscalUnits.getSelectedItem() != null) {
                config.setProperty("machine.fiscal.units", combo_fiscalUnits.getSelectedItem().toString());
            }
            config.setProperty("logging.path", text_logging.getText());
            config.setProperty("round.tolerance", text_round.getText());
            config.setProperty("machine.fiscal.lines", text_fiscal_lines.getText());
            // A days value that DataUtils.isNumeric rejects, such as abc, is replaced by 7 in both
            // config and the field.
            String daystowarn = warningDayslastReportDownload.getText();
            if (!DataUtils.isNumeric(daystowarn)) {
                daystowarn = "7";
                warningDayslastReportDownload.setText(daystowarn);
            }
            config.setProperty("warning.days.last.report.download", daystowarn);
            config.setProperty("path.download.fiscal.report", downloadPathReport.getText());
            config.setProperty("delay.fiscal.command", textDelayCommand.getText());

            // guarda la url de la impresora fiscal
            config.setProperty("machine.fiscal.printer.ip", text_fiscal_url.getText());

        } else {
            // Non-POS machines get no fiscal printer, and every other fiscal key is left
            // untouched.
            config.setProperty("machine.fiscal.printer", "Not defined");
        }
        // Runs in both POS and non-POS mode and uses whatever logging path is currently in the
        // field.
        ensureLogDirectory();
        // Resets change tracking so hasChanged stays false until the next edit of a tracked
        // widget.
        dirty.setDirty(false);
    }

    /**
     * True once any tracked widget has changed since the last construction, load or save.
     */
    @Override
    public boolean hasChanged() {

        return dirty.isDirty();
    }

    /**
     * The caller displays the panel itself as its configuration component.
     */
    @Override
    public Component getConfigComponent() {
        return this;
    }

    /**
     * The title uses the same key as the fiscal section's border title.
     */
    @Override
    public String getPanelName() {
        return AppLocal.getIntString("config.panel.fiscalprinter");
    }

    // ==================================
    // Metodos propios
    // ==================================
    private String selectedText(JComboBox combo) {
        // Turns a null selection into an empty string, so callers can compare the result with
        // equals without a null check.
        return combo.getSelectedItem() != null ? combo.getSelectedItem().toString() : "";
    }

    /**
     * When the field is not empty and the path does not exist yet, creates the logging directory
     * with any missing parents. Any exception thrown here is shown as a warning containing the
     * path, and saving continues.
     */
    private void ensureLogDirectory() {

        String path = text_logging.getText();
        try {
            if (!path.isEmpty()) {
                File f = new File(path);
                if (!f.exists()) {
                    f.mkdirs();
                }
            }
        } catch (Exception ex) {
            XPos.messageWarning(path + " " + ex.getMessage());
        }
    }

    /**
     * Returns the raw time-difference text without parsing, so callers must handle blank or
     * non-numeric input themselves.
     */
    public String getFiscalTimeDiff() {
        return text_fiscal_timediff.getText();
    }

    // Variables declaration - do not modify                     
    private javax.swing.JButton config_fiscal_port;
    /**
     * Raw-typed combo whose items are plain strings: the placeholder, then the model names.
     */
    private javax.swing.JComboBox combo_fiscal;
    private javax.swing.JComboBox combo_fiscalUnits;
    /**
     * Holds the placeholder, the OS-filtered port names and, when the model handler allows it, the
     * HTTP item.
     */
    private javax.swing.JComboBox combo_fiscal_port;
    /**
     * Blank entry plus the ids of attached USB devices, filled only by loadUsbDevices.
     */
    private javax.swing.JComboBox<String> combo_usbDevice;
    private javax.swing.JTextField downloadPathReport;
    private javax.swing.JPanel fiscalPrinter;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel labelDelayCommand;
    private javax.swing.JLabel label_fiscal;
    private javax.swing.JLabel label_fiscalLines;
    private javax.swing.JLabel label_fiscalUnits;
    private javax.swing.JLabel label_fiscal_port;
    private javax.swing.JLabel label_fiscal_serial;
    private javax.swing.JLabel label_fiscal_text;
    private javax.swing.JLabel label_fiscal_timediff;
    private javax.swing.JLabel label_fiscal_timeout;
    private javax.swing.JLabel label_fiscal_timeout_http;
    private javax.swing.JLabel label_ftext_len;
    private javax.swing.JLabel label_logging;
    private javax.swing.JLabel label_round;
    private javax.swing.JPanel panel_config_http;
    /**
     * CardLayout host for the per-port settings; onFiscalPortChanged picks its card.
     */
    private javax.swing.JPanel panel_config_port;
    private javax.swing.JPanel panel_config_serial;
    private javax.swing.JPanel panel_config_usb;
    private javax.swing.JPanel panel_empty;
    /**
     * CardLayout host that switches between the empty card and the port row.
     */
    private javax.swing.JPanel panel_fiscal;
    private javax.swing.JPanel panel_fiscal_port;
    private javax.swing.JTextField textDelayCommand;
    private javax.swing.JTextField text_fiscal_len;
    private javax.swing.JTextField text_fiscal_lines;
    /**
     * Public, so code holding the panel can read or set the serial text directly. It is saved as
     * the last part of machine.fiscal.printer.
     */
    public javax.swing.JTextField text_fiscal_serial;
    private javax.swing.JTextField text_fiscal_text;
    private javax.swing.JTextField text_fiscal_timediff;
    private javax.swing.JTextField text_fiscal_timeout;
    private javax.swing.JTextField text_fiscal_timeout_http;
    private javax.swing.JTextField text_fiscal_url;
    private javax.swing.JTextField text_logging;
    private javax.swing.JTextField text_round;
    private javax.swing.JTextField warningDayslastReportDownload;
    // End of variables declaration                   
}
