/*
 * Shows the Z reports stored in fiscalprinters_zetas, joined with closed cash sessions, machines
 * and printer definitions, and lets the user print a new Z report or reprint an old one on the
 * physical fiscal printers. init builds the columns, the printer selector header, the only-active
 * checkbox and the buttons, then loads the table once. RELOAD and CHANGE_LIST_FISCALPRINTERS both
 * rebuild the SQL through buildQuery and install a fresh DbTableModel. buildQuery also stores the
 * header's selected serial in fiscalPrinter, which the Z report button reads to choose between one
 * printer and the whole list.
 */
package ar.com.quabedex.pos.cashcontrol;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.patterns.DeviceFiscalPrinterDecorator;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.pos.maintenance.FiscalPrinters;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.core.MyTableCellRenderer;
import ar.com.quabedex.table.data.DataFactory;
import ar.com.quabedex.table.ui.JAbstractEditor;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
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

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

public class FiscalPrintersZetasView extends JAbstractEditor {

    /**
     * Printer selector header; it must exist before buildQuery runs, because buildQuery reads its
     * filter clause and the Z buttons read its printer list.
     */
    protected FiscalPrintersFilter head_filter = null;

    /**
     * False until the header listener fires once; the first event only sets it to true, and every
     * later event rebuilds the table.
     */
    protected boolean initial = false;

    /**
     * Serial id selected in the header as of the last buildQuery, or null when none is selected.
     * It is refreshed only on a reload, so it can lag the header between reloads.
     */
    private String fiscalPrinter;
    private DataLogicSystem dlSystem;
    private DataLogicSales dlSales;
    private KeyboardManager keyboardManager;
    /**
     * Device handle of the printer being processed; each button press overwrites it, once per
     * printer in the Z report loop.
     */
    private DeviceFiscalPrinter deviceFiscal;

    @Override
    public String getTitle() {
        return getBundled("Menu.fiscalprinterszetas");
    }

    @Override
    public void init(AppView app)
            throws BeanFactoryException {
        super.init(app);

        try {

            // If the connection cannot be obtained, the error is only logged and init returns
            // early, leaving the view without a table, columns, header or buttons.
            setConnection(app.getSession().getConnection());

        } catch (SQLException ex) {

            XPos.addLoggerDebug(0, ex.getMessage());

            return;

        }

        addTable("fiscalprinters_zetas");

        try {

            head_filter = new FiscalPrintersFilter(
                    (ActionEvent event) -> {

                        // The first event only arms the flag; later selection changes reload the
                        // table through CHANGE_LIST_FISCALPRINTERS.
                        if (initial) {

                            fireButtonAction(ActionButtons.CHANGE_LIST_FISCALPRINTERS);

                        } else {

                            initial = true;

                        }

                    });

            addParentFilter(head_filter);

        } catch (Exception e) {

            // Any failure building the header is rethrown as BeanFactoryException carrying only
            // its message.
            throw new BeanFactoryException(e.getMessage());

        }

        // The visible column order (host, name, serial, Z, total, date) follows the SELECT list in
        // buildQuery. The REPRINT_Z handler reads the serial and Z number from model columns 2 and
        // 3, so reordering either list changes what it reads.
        addColumnExt(FiscalPrintersZetasColumn.HOST, Formats.STRING, 0)
                .setWidth(100);

        addColumnExt(FiscalPrintersZetasColumn.NAME, Formats.STRING, 0)
                .setWidth(200);

        addColumnExt(FiscalPrintersZetasColumn.SERIALNUMBER, Formats.STRING, 0)
                .setWidth(100);

        addColumnExt(FiscalPrintersZetasColumn.Z, Formats.STRING, 0)
                .setWidth(80);

        addColumnExt(FiscalPrintersZetasColumn.TOTAL, Formats.CURRENCY, 0)
                .setWidth(120);

        addColumnExt(FiscalPrintersZetasColumn.ZDATE, Formats.DATE, 0)
                .setWidth(180);

        addFiscalPrintersZetasActionButton();

        addFiscalPrintersReprintZetasActionButton();

        checkActive = new JCheckBox();

        checkActive.setText(AppLocal.getIntString("product.onlyactive"));

        // Toggling rebuilds the table with the new flag, then reloads the header's printer list
        // with the same flag. A failure is wrapped in BeanFactoryException and thrown from the
        // Swing listener.
        checkActive.addActionListener(e -> {

            try {

                fireButtonAction(ActionButtons.RELOAD);

                head_filter.loadFiscalPrinters(getCheckActive());

            } catch (Exception ex) {

                throw new BeanFactoryException(ex);

            }

        }
        );

        // setSelected does not fire ActionListeners, so this only sets the starting state read by
        // the first buildQuery at the end of init, with no extra reload.
        checkActive.setSelected(true);

        checkActive.setBorderPainted(true);

        checkActive.setBorder(BorderFactory
                .createEmptyBorder(10, 0, 0, 10));

        addCheckFilter(checkActive);

        addActionButton(ActionButtons.EXPORT_CSV, getCsvExportActionListener());

        addActionButton(ActionButtons.FIRST);

        addActionButton(ActionButtons.PREVIOUS);

        addActionButton(ActionButtons.NEXT);

        addActionButton(ActionButtons.LAST);

        addActionButton(ActionButtons.RELOAD);

        // The base editor's generic filter is hidden; the header and the checkbox take its place.
        getFilter().setVisible(false);

        // This must come after head_filter and checkActive are created, since buildQuery reads
        // both.
        buildTableModel(this.buildQuery());

        dlSystem = (DataLogicSystem) app
                .getBean("com.telvozo.pos.forms.DataLogicSystem");

        // Only the two printer buttons use dlSales, and they can be pressed only after init
        // completes.
        dlSales = InjectorHolder
                .getInstance(DataLogicSales.class);

    }

    @Override
    public void activate() throws BasicException {

        try {

            // Refreshes the printer list on every activation; a failure is logged and activation
            // continues with the previous list.
            head_filter.loadFiscalPrinters(getCheckActive());

        } catch (Exception ex) {

            Logger
                    .getLogger(FiscalPrintersZetasView.class
                            .getName()).log(Level.SEVERE, null, ex);

        }

        super.activate();

        // F5 is bound to RELOAD on the current keyboard manager, which is then pushed onto the
        // dispatcher.
        keyboardManager = KeyboardManagerEventDispatcher.getInstance()
                .getCurrentDispatcher();

        keyboardManager.initKeyboardEventDefintion();

        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_F5, (KeyEvent t) -> {

            fireButtonAction(ActionButtons.RELOAD);

        });

        KeyboardManagerEventDispatcher.getInstance()
                .pushKeyboardManager(keyboardManager);

    }

    /**
     * Returns an extra WHERE fragment for this installation's role. A server gets null (no
     * restriction), a hub is restricted to its branch id, and any other machine to its own
     * machine.hostname. The fragment starts with AND, so it has to follow a WHERE clause.
     */
    protected String getFilterStarPosType() {

        String s;

        if (XPos.isServer()) {

            s = null;

        } else if (XPos.isHub()) {

            s = " AND fp.branch = '" + XPos.getRootApp().getBranchId()
                    + "' ";

        } else {

            s = " AND v.id = '"
                    + XPos.getProperty("machine.hostname")
                    + "' ";

        }

        return s;

    }

    protected String buildQuery() {

        StringBuilder sb = new StringBuilder(" SELECT ");

        // Side effect: captures the header selection in fiscalPrinter for the REPORT_Z handler.
        fiscalPrinter = head_filter.getFilterClause();

        String starPosType = getFilterStarPosType();

        sb.append(" cc.host, fp.name, ");

        sb.append(" fpz.printerid, fpz.z, fpz.total, fpz.zdate ");

        sb.append(" FROM fiscalprinters_zetas fpz ");

        sb.append(" INNER JOIN closedcash cc ON cc.money = fpz.money ");

        sb.append(" INNER JOIN v_machines v ON v.id = cc.host ");

        sb.append(" INNER JOIN fiscalprinters fp ON fp.serialid = fpz.printerid ");

        // With the checkbox set, this opens the WHERE clause that the following AND fragments
        // extend.
        sb.append(getCheckActive() ? " WHERE fp.active = true " : " ");

        // An explicit selection restricts the rows to that serial. With none, a checkout machine
        // is restricted to the printer assigned to its own row in the pos table, looked up by
        // hostname. Other roles see every printer.
        if (fiscalPrinter != null) {

            sb.append(" AND fp.serialid = ").append("'").append(fiscalPrinter).append("' ");

        } else if (XPos.isCheckout()) {

            sb.append(" AND fp.serialid = ").append("(SELECT printerid FROM pos WHERE id = '")
                    .append(XPos.getProperty("machine.hostname"))
                    .append("') ");

        }

        if (starPosType != null) {

            sb.append(starPosType);

        }

        // Newest Z reports come first; rows on the same date are ordered by host and then by Z
        // number, both descending.
        sb.append(" ORDER BY fpz.zdate desc, cc.host desc, fpz.z desc ");

        return sb.toString();
    }

    @Override
    public DbTableModel buildTableModel(String query) {

        // lc keeps every column, with primary keys as PrimaryKey, for the model's data; lcd keeps
        // only the visible definitions for display.
        List<Column> lc = new LinkedList<>();

        List<ColumnDefinition> lcd = new LinkedList<>();

        for (ColumnDefinition c : columns) {

            lc.add(c.isPK()
                    ? new PrimaryKey(c.getName(), c.getTable()) : new Column(c.getName(), c.getTable()));

            if (c.isVisible()) {
                lcd.add(c);
            }

        }

        Column cm[] = lc.toArray(new Column[]{});

        ColumnDefinition cd[] = lcd.toArray(new ColumnDefinition[]{});

        getTable().setModel(new DbTableModel(
                DataFactory.getConnection(), query, cd, cm, getEditTable()));

        // Render para formato de celdas
        MyTableCellRenderer render = new MyTableCellRenderer(
                getModel().getColumnsFormats());

        // One renderer driven by the model's column formats serves both Object and Boolean cells,
        // so the currency and date columns follow their Formats.
        getTable().setDefaultRenderer(Object.class, render);

        getTable().setDefaultRenderer(Boolean.class, render);

        // Selects the first row through the base editor's navigation.
        fireButtonAction(ActionButtons.FIRST);

        return getModel();

    }

    @Override
    protected void addCheckFilter(Component c) {

        // Check filters go into the status panel rather than where the base editor would place
        // them.
        status_panel.add(c);

    }

    @Override
    public void fireButtonAction(ActionButtons source) {

        switch (source) {

            // A selection change and a reload share one path: rebuild the query from the current
            // header and checkbox, replace the model and move to the first row, all under a wait
            // cursor.
            case CHANGE_LIST_FISCALPRINTERS:
            case RELOAD:

                XPos
                        .AppView().waitCursorBegin();

                buildTableModel(this.buildQuery());

                getTable().moveFirst();

                XPos
                        .AppView().waitCursorEnd();
                break;

            // Navigation and every other action fall through to the base editor.
            default:
                super.fireButtonAction(source);
                break;

        }

    }

    @Override
    public boolean deactivate() {

        // Always allows leaving the view.
        return true;

    }

    /**
     * Registered only when the installation is not server-only.
     */
    public void addFiscalPrintersZetasActionButton() {

        if (!XPos.isOnlyServer()) {

            addExtraActionButton(ActionButtons.REPORT_Z,
                    (ActionEvent event) -> {

                        // Because && binds tighter than ||, the handler proceeds when the list
                        // holds a single non-null entry or more than one entry. An empty list, or
                        // one holding a single null, shows the no-active-printers message.
                        if (head_filter.getFiscalPrintersList().size() == 1
                        && head_filter.getFiscalPrintersList()
                                .get(0)
                        != null || head_filter.getFiscalPrintersList()
                                .size()
                        > 1) {

                            String msg = "";

                            Boolean isClosedCashOpen = false;

                            List<FiscalPrinters> fpl;

                                // With a selection, the list holds just the selected printer; a
                                // missing or inactive one aborts before any prompt.
                                if (fiscalPrinter != null) {

                                    fpl = new ArrayList<>();

                                    fpl.add(head_filter.getSelectedItem());

                                    for (FiscalPrinters f : fpl) {

                                        if (f == null
                                                || !f.isActive()) {

                                            XPos
                                                    .messageInfo(AppLocal
                                                            .getIntString("message.selectedprinterisnotactive"));

                                            return;

                                        }

                                        msg = "<br>- "
                                                + head_filter
                                                        .getSelectedFiscalPrinterName();

                                        // The open-cash check uses the header's current filter
                                        // clause, not the fiscalPrinter value captured at the last
                                        // reload.
                                        if (dlSales.checkOpenClosedCashByFiscalPrintersZ(
                                                head_filter.getFilterClause())) {

                                            msg += AppLocal
                                                    .getIntString("message.warning.closedcashopen");

                                            isClosedCashOpen = true;

                                        }

                                    }

                                } else {

                                    // Without a selection, every active printer in the header list
                                    // is offered. Each is flagged when
                                    // checkOpenClosedCashByFiscalPrintersZ reports true for its
                                    // serial.
                                    fpl = head_filter.getFiscalPrintersList();

                                    for (FiscalPrinters f : fpl) {

                                        if (f != null
                                                && f.isActive()) {

                                            msg += "<br>- " + (f);

                                            if (dlSales.checkOpenClosedCashByFiscalPrintersZ(
                                                    f.getSerialId())) {

                                                msg += AppLocal
                                                        .getIntString("message.warning.closedcashopen");

                                                isClosedCashOpen = true;

                                            }

                                        }

                                    }

                                }

                            // The prompt wording changes when any listed printer was flagged.
                            String wishToContinue = isClosedCashOpen
                                    ? AppLocal
                                            .getIntString("message.wishtocontinueanyway")
                                    : AppLocal
                                            .getIntString("message.wishtocontinue");

                            if (XPos.confirmDialog(
                                    "message.printcentralizedreportz",
                                    msg, wishToContinue)) {

                                // Printers are processed one at a time; a failure shows a message
                                // naming that printer, and the loop goes on with the next one.
                                for (FiscalPrinters f : fpl) {

                                    if (f != null
                                            && f.isActive()) {

                                        try {

                                            setCursor(Cursor
                                                    .getPredefinedCursor(Cursor.WAIT_CURSOR));

                                            deviceFiscal = new DeviceFiscalPrinterDecorator(
                                                    f.getModel(), f.getTimeout(), f.getUrl());

                                            // A bad status is thrown to the outer catch, which
                                            // reports a communication error for this printer.
                                            if (!deviceFiscal.getStatusOK()) {

                                                setCursor(Cursor
                                                        .getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                                                throw new Exception();

                                            }

                                            // The Z report is printed only when the device reports
                                            // the configured serial; otherwise the mismatch is
                                            // shown and the printer is skipped.
                                            if (f.getSerialId().equals(deviceFiscal.getSerial())) {

                                                try {

                                                    deviceFiscal.printZReport();

                                                    // After printing, the new Z number is read back from
                                                    // the device and saved.
                                                    XPos
                                                            .saveFiscalPrinterZeta(deviceFiscal
                                                                    .getLastZ(), deviceFiscal);

                                                    setCursor(Cursor
                                                            .getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                                                } catch (Exception ex) {

                                                    // Two FiscalGeneralException texts get their own
                                                    // messages: one containing the phrase checked here,
                                                    // shown with the journal-open-required message, and
                                                    // one containing timeout. Anything else is rethrown
                                                    // to the outer catch and reported as a communication
                                                    // error.
                                                    if (ex instanceof FiscalGeneralException
                                                            && ex.toString().contains("Requiere jornada fiscal abierta")) {

                                                        XPos
                                                                .messageError(AppLocal
                                                                        .getIntString("message.fiscalprinters.journalopenrequired",
                                                                                f.getName(), AppLocal
                                                                                .getIntString("message.fiscalprinters.ignoreprocess")));

                                                    } else if (ex instanceof FiscalGeneralException
                                                            && ex.toString().contains("timeout")) {

                                                        XPos
                                                                .messageError(AppLocal
                                                                        .getIntString("message.fiscalprinters.timeoutexception",
                                                                                f.getName()));

                                                    } else {

                                                        throw new Exception();

                                                    }

                                                }

                                            } else {

                                                XPos
                                                        .messageError(AppLocal
                                                                .getIntString("message.fiscalprinters.differentserialnumber",
                                                                        f.getName(), f.getSerialId(), deviceFiscal
                                                                        .getSerial(), AppLocal
                                                                        .getIntString("message.fiscalprinters.ignoreprocess")));

                                            }

                                        } catch (Exception ex) {

                                            XPos
                                                    .messageError(AppLocal
                                                            .getIntString("message.fiscalprinters.communicationerror",
                                                                    f.getName(), AppLocal
                                                                    .getIntString("message.fiscalprinters.ignoreprocess")));

                                        } finally {

                                            // Restores the normal cursor on every exit for this
                                            // printer.
                                            setCursor(Cursor
                                                    .getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                                        }

                                    }

                                }

                            }

                            // The table is reloaded whether or not the user confirmed, so newly
                            // printed Z reports appear.
                            fireButtonAction(ActionButtons.RELOAD);

                        } else {

                            XPos
                                    .messageInfo(AppLocal
                                            .getIntString("message.noactivefiscalprinters"));

                        }

                    }, true);

        }

    }

    public void addFiscalPrintersReprintZetasActionButton() {

        if (!XPos.isOnlyServer()) {

            addExtraActionButton(ActionButtons.REPRINT_Z,
                    (ActionEvent event) -> {

                        // Reads the printer serial and the Z number from columns 2 and 3 of the
                        // selected row; nothing happens without a selection.
                        int selectedRow = getTable()
                                .getSelectedRow();

                        if (selectedRow != -1) {

                            String printerId = getTable()
                                    .getModel()
                                    .getValueAt(selectedRow, 2).toString();

                            Integer zReprintNumber = Integer
                                    .valueOf(getTable()
                                            .getModel()
                                            .getValueAt(selectedRow, 3).toString());

                            // Proceeds only with a non-empty serial and a Z number above zero.
                            if (!Strings
                                    .isNullOrEmpty(printerId)
                                    && zReprintNumber > 0) {

                                FiscalPrinters fp = null;

                                try {

                                    // An unknown serial, with a null result, ends the handler
                                    // without a message.
                                    fp = dlSales
                                            .getFiscalPrinter(printerId);

                                    if (fp != null) {

                                        setCursor(Cursor
                                                .getPredefinedCursor(Cursor.WAIT_CURSOR));

                                        deviceFiscal = new DeviceFiscalPrinterDecorator(
                                                fp.getModel(), fp.getTimeout(), fp.getUrl());

                                        // A failed status becomes a BasicException, which is
                                        // reported as a communication error.
                                        if (deviceFiscal.getStatusOK()) {

                                            if (fp.getSerialId()
                                                    .equals(deviceFiscal.getSerial())) {

                                                // The user is asked to confirm only after the device
                                                // status and serial have been checked.
                                                if (XPos
                                                        .confirmDialog("message.wannareprintreportz")) {

                                                    setCursor(Cursor
                                                            .getPredefinedCursor(Cursor.WAIT_CURSOR));

                                                    // The reprint is requested with the code "080" and
                                                    // the Z number from the row.
                                                    deviceFiscal
                                                            .reprintReceipts("080",
                                                                    zReprintNumber);

                                                }

                                            } else {

                                                setCursor(Cursor
                                                        .getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                                                XPos
                                                        .messageError(AppLocal
                                                                .getIntString("message.fiscalprinters.differentserialnumber",
                                                                        fp.getName(), fp.getSerialId(), deviceFiscal
                                                                        .getSerial(), AppLocal
                                                                        .getIntString("message.fiscalprinters.ignoreprocess")));

                                            }

                                        } else {

                                            setCursor(Cursor
                                                    .getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                                            throw new BasicException();

                                        }

                                    }

                                } catch (BasicException ex) {

                                    // If the lookup itself throws, fp is still null and the
                                    // message gets an empty name.
                                    XPos
                                            .messageError(AppLocal
                                                    .getIntString("message.fiscalprinters.communicationerror",
                                                            fp != null ? fp.getName() : ""));

                                } finally {

                                    // The cursor reset covers every exit, including a declined
                                    // confirmation.
                                    setCursor(Cursor
                                            .getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                                }

                            }

                        }

                    }, true);

        }

    }

}
