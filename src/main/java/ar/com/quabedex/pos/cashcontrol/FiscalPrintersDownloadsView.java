/*
 * Shows fiscal printer report download records in a paged table and lets the user download new
 * reports, open the folder where they are stored and view one row's details. init connects to the
 * database, sets up a printer filter, the columns and the action buttons, then builds the first
 * table model. The filter's change callback and the RELOAD action both rebuild the model from
 * buildQuery, which reads the filter's current clause each time. The download action fills the
 * shared checkbox panel through buildPrinterSelectionPanel and reads it back after its dialog
 * closes. activate refreshes the filter's printer list and binds F5 to reload.
 */
package ar.com.quabedex.pos.cashcontrol;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.fiscal.patterns.DeviceFiscalPrinterDecorator;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.pos.maintenance.FiscalPrinters;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.core.MyTableCellRenderer;
import ar.com.quabedex.table.data.DataFactory;
import ar.com.quabedex.table.ui.JAbstractEditor;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.model.Column;
import com.telvozo.data.model.PrimaryKey;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.printer.DeviceFiscalPrinter;
import com.telvozo.pos.reports.FiscalPrintersFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.table.TableColumnModel;

/**
 * Fiscal Printers Downloads Report
 *
 */
public class FiscalPrintersDownloadsView extends JAbstractEditor {

    /**
     * Printer filter shown above the table; buildQuery reads its clause on every rebuild. It stays
     * null when init returns early after a connection failure.
     */
    protected FiscalPrintersFilter head_filter = null;
    /**
     * Becomes true on the filter's first change callback, so that first notification only sets the
     * flag and every later one rebuilds the table.
     */
    protected boolean initial = false;
    /**
     * Holds the device checked last by the download action; it is overwritten for each selected
     * printer.
     */
    private DeviceFiscalPrinter deviceFiscal;
    /**
     * Both data logic objects are assigned at the end of init, after the first table build, so
     * nothing run during that build can use them.
     */
    private DataLogicSystem dlSystem;
    private DataLogicSales dlSales;
    /**
     * Outer dialog panel and its checkbox list, created anew by buildPrinterSelectionPanel; the
     * download action shows the first and reads each checkbox of the second after the dialog
     * closes.
     */
    private JPanel mainPanelCheckboxes;
    private JPanel panelCheckboxesList;
    
    @Override
    public String getTitle() {
        return getBundled("Menu.fiscalprintersdownloads");
    }
    
    @Override
    public void init(AppView app) throws BeanFactoryException {
        super.init(app);

        // If the session connection can't be obtained, the error is logged and init stops here,
        // leaving no table, filter, columns or buttons set up.
        try {
            setConnection(app.getSession().getConnection());
        } catch (SQLException ex) {
            XPos.addLoggerDebug(0, ex.getMessage());
            return;
        }

        addTable("fiscalprinters_downloads");

        try {
            // The listener ignores the first event it receives, then on each later one rebuilds
            // the table for the newly chosen printer through CHANGE_LIST_FISCALPRINTERS.
            head_filter = new FiscalPrintersFilter(e -> {
                if (initial) {
                    fireButtonAction(ActionButtons.CHANGE_LIST_FISCALPRINTERS);
                } else {
                    initial = true;
                }
            }, true);
            addParentFilter(head_filter);
        } catch (Exception ex) {
            // Any failure while creating the filter is rethrown as BeanFactoryException carrying
            // only the message.
            throw new BeanFactoryException(ex.getMessage());
        }

        // Columns are registered in the same order as the SELECT list of buildQuery: period,
        // printer, form, processed date, observations and transaction id; the last three are kept
        // in the model but hidden.
        addColumnExt(FiscalPrintersDownloadsColumn.PERIOD, Formats.STRING, 0).setWidth(150);
        addColumnExt(FiscalPrintersDownloadsColumn.NAME, Formats.STRING, 0).setWidth(300);
        addColumnExt(FiscalPrintersDownloadsColumn.FORM, Formats.STRING, 0).setWidth(50);
        addColumnExt(FiscalPrintersDownloadsColumn.DATEPROCESSED, Formats.DATE, 0).setWidth(150);
        getColumn(FiscalPrintersDownloadsColumn.DATEPROCESSED).setVisible(false);
        addColumnExt(FiscalPrintersDownloadsColumn.OBSERVATIONS, Formats.STRING, 0).setWidth(180);
        getColumn(FiscalPrintersDownloadsColumn.OBSERVATIONS).setVisible(false);
        addColumnExt(FiscalPrintersDownloadsColumn.TRANSACTIONID, Formats.STRING, 0).setWidth(150);
        getColumn(FiscalPrintersDownloadsColumn.TRANSACTIONID).setVisible(false);

        // Each of the two extra buttons adds itself only when this instance is not server-only.
        addFiscalPrintersDownloadsActionButton();
        addOpenDownloadsFolderActionButton();
        addActionButton(ActionButtons.EXPORT_CSV, getCsvExportActionListener());
        addActionButton(ActionButtons.FIRST);
        addActionButton(ActionButtons.PREVIOUS);
        addActionButton(ActionButtons.NEXT);
        addActionButton(ActionButtons.LAST);
        addActionButton(ActionButtons.RELOAD);

        // The base editor's own filter is hidden, and the first model is built right away from
        // buildQuery.
        getFilter().setVisible(false);
        buildTableModel(buildQuery());
        dlSystem = (DataLogicSystem) app.getBean("com.telvozo.pos.forms.DataLogicSystem");
        dlSales = InjectorHolder.getInstance(DataLogicSales.class);
    }
    
    @Override
    public void activate() throws BasicException {
        try {
            // Reloads the printers offered by the filter; a failure is logged and activation
            // continues with the previous list.
            head_filter.loadFiscalPrintersFromDownloads();
        } catch(Exception ex) {
            Logger.getLogger(FiscalPrintersDownloadsView.class.getName()).log(Level.SEVERE, null, ex);
        }
        super.activate();
        // Resets the current keyboard manager's definitions, binds F5 to the same rebuild as the
        // RELOAD button, and pushes the manager onto the dispatcher.
        KeyboardManager keyboardManager = KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher();
        keyboardManager.initKeyboardEventDefintion();
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_F5, keyEvent -> {
            fireButtonAction(ActionButtons.RELOAD);
        });
        KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);
    }

    /**
     * Builds the SQL for the table, keeping only rows whose form is F8010, ordered by newest
     * period end first, then printer id and form.
     */
    protected String buildQuery() {
        StringBuilder sb = new StringBuilder(" SELECT ");
        // Null means no printer is chosen, so the downloads of every printer are listed.
        String fiscalPrinter = head_filter.getFilterClause();
        // The period text is the two-digit start day, " - ", then the end date as dd/mm/yyyy,
        // giving the layout "DD - DD/MM/YYYY" that showPeriodDetail cuts back into dates.
        sb.append(" (to_char(fpd.datefrom, 'dd') || ' - ' || to_char(fpd.dateto, 'dd/mm/yyyy')) AS period, ");
        // The EXISTS test is true only when the join matched a printer record, so the column shows
        // that printer's name and otherwise the raw printer id stored on the download row.
        sb.append(" (CASE WHEN EXISTS(SELECT \"name\" FROM fiscalprinters WHERE fp.serialid = fpd.printerid) THEN fp.name ELSE fpd.printerid END) AS printer, ");
        sb.append(" fpd.form, fpd.dateprocessed, fpd.observations, fpd.transactionid ");
        sb.append(" FROM fiscalprinters_downloads fpd ");
        if (fiscalPrinter != null) {
            sb.append(" LEFT OUTER JOIN fiscalprinters fp ON fp.serialid = fpd.printerid ");
            // The printer id is embedded as a string literal with each single quote doubled, so
            // O'K becomes O''K.
            sb.append(" WHERE fpd.printerid = '").append(fiscalPrinter.replace("'", "''")).append("' ");
            sb.append(" AND form = 'F8010' ");
        } else {
            sb.append(" LEFT JOIN fiscalprinters fp ON fp.serialid = fpd.printerid ");
            sb.append(" WHERE form = 'F8010' ");
        }
        //Initial column order
        sb.append(" ORDER BY fpd.dateto DESC, fpd.printerid ASC, form ASC ");
        return sb.toString();
    }

    @Override
    public DbTableModel buildTableModel(String query) {
        // Every defined column goes into the query column list, as a PrimaryKey when flagged,
        // while only visible ones become display definitions, so hidden columns are still fetched
        // but not shown.
        List<Column> lc = new LinkedList<>();
        List<ColumnDefinition> lcd = new LinkedList<>();

        for (ColumnDefinition c : (columns)) {
            lc.add(c.isPK()
                    ? new PrimaryKey(c.getName(), c.getTable())
                    : new Column(c.getName(), c.getTable()));
            if (c.isVisible()) {
                lcd.add(c);
            }
        }

        Column[] cm = lc.toArray(new Column[0]);
        ColumnDefinition[] cd = lcd.toArray(new ColumnDefinition[0]);

        // Each call replaces the table's model with a new one built from the given query.
        getTable().setModel(new DbTableModel(DataFactory.getConnection(),
                query, cd, cm, getEditTable()));

        // One renderer, built from the new model's column formats, serves both Object and Boolean
        // cells.
        MyTableCellRenderer render = new MyTableCellRenderer(getModel().getColumnsFormats());

        getTable().setDefaultRenderer(Object.class, render);
        getTable().setDefaultRenderer(Boolean.class, render);

        TableColumnModel tcm = getTable().getColumnModel();

        // Preferred widths for the first three shown columns, period, printer and form, are set
        // again on every rebuild.
        tcm.getColumn(0).setPreferredWidth(100);
        tcm.getColumn(1).setPreferredWidth(150);
        tcm.getColumn(2).setPreferredWidth(50);

        // Selects the first row of the freshly built model.
        fireButtonAction(ActionButtons.FIRST);

        return getModel();
    }
    
    /**
     * Shows the selected row's fields in an HTML dialog, adding the printer serial and the
     * downloaded file name when they can be resolved; nothing happens without a selection.
     */
    public void showPeriodDetail() {
        int selectedRow = getTable().getSelectedRow();
        if (selectedRow != -1) {
            // Column 1 holds the printer name, or the raw printer id when no printer record
            // matched; the name is then looked up to get the serial, which is empty or null when
            // no printer has that name.
            String printer = getTable().getModel().getValueAt(selectedRow, 1).toString();
            //Obtaining the printer's serial id
            String printerId = dlSales.getFiscalPrinterIdByParam("name", printer, false);
            StringBuilder tableData = new StringBuilder("<html><table width=\"950\">");
            for (int i = 0; i < getTable().getModel().getColumnCount(); i++) {
                String columnName = getTable().getModel().getColumnName(i);
                String fieldData = getTable().getModel().getValueAt(selectedRow, i).toString();
                //Adding printer's serial id to printer's name inside the table
                if (getTable().getModel().getColumnName(i).equals(AppLocal.getIntString("label.fiscalPrinter")) && !Strings.isNullOrEmpty(printerId)) {
                    // Only the localized fiscal printer column gets the serial appended, and
                    // printer then holds the serial so the file name lookup below uses it instead
                    // of the name.
                    fieldData = fieldData + " - " + printerId;
                    printer = printerId;
                }
                tableData.append("<tr><td align=\"left\" width=\"200\"><font style='font-size:12px;'>").append(columnName).append(":").append("</td><td align=\"left\"><font style='font-size:12px;'>").append(fieldData).append("</td></tr>");
            }
            String period = getTable().getModel().getValueAt(selectedRow, 0).toString();
            String form = getTable().getModel().getValueAt(selectedRow, 2).toString();
            Date datefrom = null;
            Date dateto = null;
            try {
                // With period "DD - DD/MM/YYYY", substring(0, 2) gives the start day and
                // substring(7, 15) gives "/MM/YYYY", so the start date borrows the end date's
                // month and year; splitting on "- " yields the end date. For "05 - 20/MM/YYYY"
                // this gives 05/MM/YYYY and 20/MM/YYYY.
                datefrom = new SimpleDateFormat("dd/MM/yyyy").parse((period).substring(0, 2) + (period).substring(7, 15));
                dateto = new SimpleDateFormat("dd/MM/yyyy").parse((period).split("- ")[1]);
            } catch (ParseException ex) {
            }
            // A parse failure leaves a date null, which only drops the file name row from the
            // dialog.
            if (datefrom != null && dateto != null) {
                // printer is the serial when the name lookup found one, otherwise the value shown
                // in the printer column.
                tableData.append("<tr><td align=\"left\" width=\"200\"><font style='font-size:12px;'>").append(AppLocal.getIntString("label.filename")).append(":").append("</td><td align=\"left\"><font style='font-size:10px;'>").append(dlSystem.getFiscalReportDownloadedFileName(datefrom, dateto, printer, form)).append("</td></tr>");
            }
            tableData.append("</table></html>");
            JPanel mainPanel = new JPanel(new BorderLayout());
            JLabel label = new JLabel();
            label.setText(tableData.toString());
            label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            mainPanel.add(label, BorderLayout.NORTH);
            JUserDialog.showComponentDialogWithReturn(this, mainPanel, JUserDialog.CLOSE_OPTION);
        }
    }
    
    @Override
    public void fireButtonAction(ActionButtons source) {
        // RELOAD and CHANGE_LIST_FISCALPRINTERS both rebuild the model from a fresh query, so the
        // current filter choice applies, and move to the first row under a wait cursor; every
        // other action goes to the base editor.
        switch (source) {
            case RELOAD:
            case CHANGE_LIST_FISCALPRINTERS:
                XPos.AppView().waitCursorBegin();
                buildTableModel(buildQuery());
                getTable().moveFirst();
                XPos.AppView().waitCursorEnd();
                break;
            default:
                super.fireButtonAction(source);
                break;
        }
    }
    
    // Creates checkbox list
    private void buildPrinterSelectionPanel(List<FiscalPrinters> fpl) {
        // Both panel fields are rebuilt from scratch on each call, so they always reflect the
        // printer list of the latest download dialog.
        mainPanelCheckboxes = new JPanel(new BorderLayout());
        //Create the panels and labels
        JPanel topPanel = new JPanel(new BorderLayout());
        JLabel iconLabel = new JLabel();
        JLabel topLabel = new JLabel();
        // Holds only JCheckBoxes, one per printer in fpl order, which the download action relies
        // on when it casts each component back.
        panelCheckboxesList = new JPanel();
        panelCheckboxesList.setLayout(new BoxLayout(panelCheckboxesList, BoxLayout.PAGE_AXIS));
        panelCheckboxesList.setBorder(BorderFactory.createEmptyBorder(10, 30, 10, 20));
        JPanel bottomPanel = new JPanel(new BorderLayout());
        JLabel bottomLabel = new JLabel();
        String topLabelMsg = "<html><font style='font-size:13px;'>" + AppLocal.getIntString("message.availableprintersforreportdownload");
        topLabel.setText(topLabelMsg);
        topLabel.setBorder(BorderFactory.createEmptyBorder(10, 90, 10, 20));
        iconLabel.setIcon(UIManager.getIcon("OptionPane.questionIcon"));
        iconLabel.setBorder(BorderFactory.createEmptyBorder(10, 30, 10, 20));
        
        for (FiscalPrinters fiscalPrinters : fpl) {
            String checkBoxMsg = "<html><font style='font-size:13px;'>" + fiscalPrinters.getName() + "</br>";
            //For each fiscal printer add a row to the checkbox list (marked by default)
            JCheckBox checkBox = new JCheckBox(checkBoxMsg, true);
            //Set the name of the checkbox to be the same as its printer's serial id for easy retrieval
            checkBox.setName(fiscalPrinters.getSerialId());
            panelCheckboxesList.add(checkBox);
        }
        
        String bottomLabelMsg = "<html><font style='font-size:13px;'>" + AppLocal.getIntString("message.wishtocontinue");
        bottomLabel.setText(bottomLabelMsg);
        bottomLabel.setBorder(BorderFactory.createEmptyBorder(10, 90, 10, 20));
        topPanel.add(topLabel);
        bottomPanel.add(bottomLabel);
        //Place the main components in the main panel
        mainPanelCheckboxes.add(iconLabel, BorderLayout.WEST);
        // The question icon sits west, the prompt north, the checkbox list in the centre and the
        // confirmation question south.
        mainPanelCheckboxes.add(topPanel, BorderLayout.NORTH);
        mainPanelCheckboxes.add(panelCheckboxesList, BorderLayout.CENTER);
        mainPanelCheckboxes.add(bottomPanel, BorderLayout.SOUTH);
    }

    /**
     * Adds the report download button unless this instance is server-only. On click it gathers
     * candidate printers, lets the user untick some, checks each chosen device and downloads
     * reports from those that respond.
     */
    public void addFiscalPrintersDownloadsActionButton() {
        if (! XPos.isOnlyServer()) {
            addExtraActionButton(ActionButtons.DOWNLOAD_REPORT, e -> {
                String localPrinterID = "";
                List<FiscalPrinters> fpl = new ArrayList<>();
                FiscalPrinters localPrinter = null;
                // A local printer is considered only when the configured fiscal model admits HTTP;
                // its serial comes from the device ticket.
                if (XPos.getFiscalPrinter().getFiscalModel() != null && XPos.getFiscalPrinter().getFiscalModel().getAdmitHttp()) {
                    localPrinterID = XPos.AppView().getDeviceTicket().getFiscalPrinterSerial();
                    // For an HTTP printer the stored record is loaded, and a lookup failure is
                    // logged and leaves localPrinter null; otherwise a record is built from the
                    // serial alone.
                    if (XPos.getFiscalPrinter().isHttp()) {
                        try {
                            localPrinter = dlSales.getFiscalPrinter(localPrinterID);
                        } catch (BasicException ex) {
                            Logger.getLogger(FiscalPrintersDownloadsView.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    } else {
                        localPrinter = new FiscalPrinters(localPrinterID, localPrinterID);
                    }
                }
                SentenceList<FiscalPrinters> m_list = null;
                try {
                    // A server lists every printer and a hub lists its branch's printers; a
                    // terminal queries printers by its hostname only when it found no local
                    // printer.
                    if (XPos.isServer()) {
                        m_list = dlSales.getFiscalPrintersList(true);
                    } else if (XPos.isHub()) {
                        m_list = dlSales.getFiscalPrintersByBranch(XPos.getRootApp().getBranchId(), true);
                    } else {
                        // So on a terminal with a local printer m_list stays null and only that
                        // printer is offered.
                        if (localPrinter == null) {
                            m_list = dlSales.getFiscalPrinterByPos(XPos.getProperty("machine.hostname"), true);
                        }
                    }
                    // Without a local printer the whole fetched list becomes the candidates.
                    if (localPrinter == null) {
                        fpl.addAll(m_list.list());
                    } else {
                        //Add local printer to fpl variable and loop through m_list to add the other ones to fpl
                        fpl.add(localPrinter);
                        if (m_list != null) {
                            for (FiscalPrinters fp : m_list.list()) {
                                // Other printers are added only when their serial differs from the
                                // local one, and only when the local serial is 16 characters long;
                                // otherwise the local printer is offered alone.
                                if (!fp.getSerialId().equals(localPrinter.getSerialId())) { //Local printer duplication control
                                    if (localPrinter.getSerialId().length() == 16) { //Local printer validation control
                                        fpl.add(fp);
                                    }
                                }
                            }
                        }
                    }
                } catch (BasicException ex) {
                    // A listing failure is logged and the dialog uses whatever fpl already holds.
                    Logger.getLogger(FiscalPrintersDownloadsView.class.getName()).log(Level.SEVERE, null, ex);
                }
                if (!fpl.isEmpty()) {
                    this.buildPrinterSelectionPanel(fpl);
                    // The download goes ahead only when the dialog returns ANSWER_OK.
                    if (JUserDialog.showComponentDialogWithReturn(this, mainPanelCheckboxes, JUserDialog.OK_CANCEL_OPTION) == JUserDialog.ANSWER_OK) {
                        // Each unticked box removes the printer whose serial equals the box name;
                        // the inner loop breaks right after the removal so the list is not
                        // iterated once changed, and the outer loop stops once fpl is empty.
                        for (Component c : panelCheckboxesList.getComponents()) {
                            if (fpl.isEmpty()) { //Interrupting the process to avoid unnecessary validations
                                break;
                            }
                            if (!((JCheckBox) c).isSelected()) {
                                for (FiscalPrinters fp : fpl) {
                                    if (c.getName().equals(fp.getSerialId())) {
                                        fpl.remove(fp);
                                        break;
                                    }
                                }
                            }
                        }
                        List<DeviceFiscalPrinter> dfp = new ArrayList<>();
                        for (FiscalPrinters fp : fpl) {
                            if (fp != null) {
                                try {
                                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                    // The local printer uses the application's own device, which
                                    // must report an OK status.
                                    if (localPrinter != null && fp.getSerialId().equals(localPrinterID)) {
                                        deviceFiscal = XPos.getFiscalPrinter();
                                        if (deviceFiscal.getStatusOK()) {
                                            dfp.add(deviceFiscal);
                                        } else {
                                            throw new Exception();
                                        }
                                    } else {
                                        // Other printers are reached through a decorator built
                                        // from the record's model, timeout and URL; it must report
                                        // OK and return the record's serial, otherwise the printer
                                        // is skipped with an error naming both serials.
                                        deviceFiscal = new DeviceFiscalPrinterDecorator(fp.getModel(), fp.getTimeout(), fp.getUrl());
                                        if (deviceFiscal.getStatusOK()) {
                                            if (fp.getSerialId().equals(deviceFiscal.getSerial())) {
                                                dfp.add(deviceFiscal);
                                            } else {
                                                XPos.messageError(AppLocal.getIntString("message.fiscalprinters.differentserialnumber", fp.getName(), fp.getSerialId(), deviceFiscal.getSerial(), AppLocal.getIntString("message.fiscalprinters.ignoreprocess")));
                                            }
                                        } else {
                                            throw new Exception();
                                        }
                                    }
                                } catch (Exception ex) {
                                    // Any failure, including a status that is not OK, shows a
                                    // communication error for that printer and the loop continues
                                    // with the next one.
                                    XPos.messageError(AppLocal.getIntString("message.fiscalprinters.communicationerror", fp.getName(), AppLocal.getIntString("message.fiscalprinters.ignoreprocess")));
                                }
                            }
                        }
                        // The wait cursor is set per printer but restored only once, after all
                        // printers are checked.
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        // The download runs only with at least one verified device, and the table
                        // is reloaded afterwards whether or not anything ran.
                        if (!dfp.isEmpty())  {
                            XPos.downloadFiscalReportsCentralized(dfp);
                        }
                        this.fireButtonAction(ActionButtons.RELOAD);
                    }
                } else {
                    // Reached when no candidate printer was found or listing failed before any was
                    // added.
                    XPos.messageInfo(AppLocal.getIntString("message.noactivefiscalprinters"));
                }
            }, true);
        }
    }

    /**
     * Adds the button that opens a download folder in the system file browser, unless server-only.
     * With a row selected it opens that printer's folder; without one it asks for confirmation and
     * opens the base folder from the properties.
     */
    public void addOpenDownloadsFolderActionButton() {
        if (! XPos.isOnlyServer()) {
            addExtraActionButton(ActionButtons.OPEN_REPORT_FOLDER, e -> { 
                FiscalPrinters fp;
                try {
                    int selectedRow = getTable().getSelectedRow();
                    String propertiesDirectory = XPos.getDownloadFiscalReportFolderFromProperties();
                    if (selectedRow != -1) {
                        File directory = null;
                        fp = null;
                        String fiscalPrinterField = getTable().getModel().getValueAt(selectedRow, 1).toString();
                        if (!Strings.isNullOrEmpty(fiscalPrinterField)) {
                            // When the shown value is a known printer name, the folder is the
                            // printer's own download path, or the properties folder when that path
                            // is empty, followed by "name - serial"; the parts are joined
                            // directly, so the base must end with a separator.
                            String printerId = dlSales.getFiscalPrinterIdByParam("name", fiscalPrinterField, false);
                            if (!Strings.isNullOrEmpty(printerId)) {
                                fp = dlSales.getFiscalPrinter(printerId);
                                if (fp != null) {
                                    directory = new File(((Strings.isNullOrEmpty(fp.getDownloadPath()) ? propertiesDirectory : fp.getDownloadPath()) + fp.getName() + " - " + printerId));
                                }
                            } else if (XPos.getFiscalPrinter().getFiscalModel() != null) {
                                // When the value is not a printer name it is a raw printer id: if
                                // it equals this terminal's printer serial the folder is the
                                // properties folder plus that id, otherwise the properties folder
                                // itself is opened.
                                if(fiscalPrinterField.equals(XPos.AppView().getDeviceTicket().getFiscalPrinterSerial())) {
                                    directory = new File(propertiesDirectory +fiscalPrinterField);
                                } else {
                                    Desktop.getDesktop().open(new File(propertiesDirectory));
                                }
                            }
                            if (directory != null) {
                                try {
                                    // Desktop.open throws IllegalArgumentException for a path that
                                    // does not exist; after an error message the code falls back
                                    // to the printer folder under the properties folder, then to
                                    // the properties folder itself, and gives up silently if that
                                    // fails too.
                                    Desktop.getDesktop().open(directory);
                                } catch (IllegalArgumentException iae1) {
                                    XPos.messageError(AppLocal.getIntString("message.folderdoesnotexists", directory));
                                    try {
                                        if (fp != null) {
                                            Desktop.getDesktop().open(new File(propertiesDirectory + fp.getName() + " - " + fp.getSerialId() + File.separator));
                                        } else {
                                            Desktop.getDesktop().open(new File(propertiesDirectory + fiscalPrinterField + File.separator));
                                        }
                                    } catch (IllegalArgumentException iae2) {
                                        try {
                                            Desktop.getDesktop().open(new File(propertiesDirectory));
                                        } catch (IllegalArgumentException iae3) {
                                            //do nothing
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (XPos.confirmDialog("message.norecordselected")) {
                            Desktop.getDesktop().open(new File(propertiesDirectory));
                        }
                    }
                } catch (BasicException | IOException ex) {
                    // Lookup failures and I/O errors from opening a folder are logged and the
                    // click ends.
                    Logger.getLogger(FiscalPrintersDownloadsView.class.getName()).log(Level.SEVERE, null, ex);
                }
            }, true);
        }
    }

    /**
     * Adds the fiscal report upload button unless server-only. The click needs the presentation
     * resource and an enabled UPLOAD_FISCAL_REPORTS function, each with its own message when
     * missing, and then counts the reports pending upload.
     */
    public void addFiscalPrintersPresentationActionButton() {
        if (! XPos.isOnlyServer()) {
            addExtraActionButton(ActionButtons.UPLOAD_REPORT, e -> { 
                if(XPos.existResourse("presentation")) { 
                    if(XPos.getFunctionManager().checkFunction(null, PosFunctionsEnum.UPLOAD_FISCAL_REPORTS)) {
                        Integer fiscalReportsToUpload = dlSales.getTotalFiscalReportsToUpload();
                        // A null or zero count shows the no-pending-uploads message; a positive
                        // count is passed into the confirmation prompt.
                        if (fiscalReportsToUpload != null && fiscalReportsToUpload > 0) {
                            if (XPos.confirmDialog("message.fiscalprinters.pendinguploads", fiscalReportsToUpload)) {
                                XPos.messageInfo("Under construction");
                            }
                        } else {
                            XPos.messageInfo(AppLocal.getIntString("message.fiscalprinters.nopendinguploads"));
                        }
                    } else {
                        XPos.messageWarningAttentionRequired(AppLocal.getIntString("message.inactivefunction", XPos.getFunctionManager().getDescription(PosFunctionsEnum.UPLOAD_FISCAL_REPORTS)));
                    }
                } else {
                    XPos.messageInfo(AppLocal.getIntString("message.presentationmodulemissing"));
                }
            }, true);
        }
    }
}
