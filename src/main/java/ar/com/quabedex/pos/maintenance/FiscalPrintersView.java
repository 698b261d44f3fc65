/*
 * Swing editor panel for one fiscal printer record, driven by the host through its EditorRecord
 * callbacks. writeValueEOF, writeValueInsert and writeValueEdit fill and enable the form, refresh
 * rebuilds the point-of-sale association table, and createValue cleans, checks and packs the
 * inputs into a nine-slot Object array in the same order that writeValueEdit unpacks. The
 * constructor wires every input to the shared DirtyManager and fills the branch combo from the
 * database and the model combo from the fiscal model enum. The association table in m_opos is
 * recreated on each loadPosDetail call, and both the active checkbox listener and the
 * branch-change check read whichever table was built last. In edit mode, whether inputs can be
 * changed depends on whether this machine is a server, or a hub where the
 * TRANSMIT_FISCAL_PRINTERS_FROM_SERVER function check is false.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.table.JTableHeaderToolTip;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.text.JTextComponent;

/**
 * Each input carries a component name set in initComponents. validateUniqueFields uses that name
 * as the lookup field against the fiscalprinters table and as the suffix of its warning message
 * key.
 */
public final class FiscalPrintersView extends JPanel implements EditorRecord {

    /**
     * Association table for the branch last loaded. It is replaced by a new instance on each
     * loadPosDetail call and stays null until the first such call.
     */
    private TableAssociatedPos m_opos;
    /**
     * Shared dirty tracker from the host editor. Every input, and each association table built by
     * loadPosDetail, reports edits to it.
     */
    private DirtyManager dirty;
    /**
     * Data layer taken from the injector in the constructor. It serves the association rows, the
     * uniqueness lookups and the disassociation writes.
     */
    private DataLogicSales dlSales;

    protected JCheckBox active;
    protected JComboBox<String> branch;
    private JButton btn_downloadpath;
    private JTextField downloadpath;
    protected JTextField emitter;
    private JLabel lbl_active;
    private JLabel lbl_branch;
    private JLabel lbl_downloadpath;
    private JLabel lbl_emitter;
    private JLabel lbl_model;
    private JLabel lbl_name;
    private JLabel lbl_posassociation;
    private JLabel lbl_serialid;
    private JLabel lbl_timeout;
    private JLabel lbl_url;
    private JComboBox<String> model;
    protected JTextField name;
    private JPanel pos_panel;
    private JScrollPane scrollTablePos;
    protected JTextField serialid;
    protected JTextField timeout;
    protected JTextField url;

    /**
     * Builds no components: initComponents is not called here, so every component field stays
     * null.
     */
    public FiscalPrintersView() {
    }

    /**
     * Order matters here. initComponents must run before any listener is attached. Each combo gets
     * its empty entry before the data rows, so the empty selection used by writeValueEOF and
     * writeValueInsert exists.
     */
    public FiscalPrintersView(AppView app, DirtyManager dirty) {

        initComponents();
        this.dirty = dirty;
        dlSales = InjectorHolder.getInstance(DataLogicSales.class);

        // Typing in a text field, picking a combo item or clicking the checkbox all notify the
        // DirtyManager, so the host can tell that the record has unsaved edits.
        serialid.getDocument().addDocumentListener(dirty);
        name.getDocument().addDocumentListener(dirty);
        emitter.getDocument().addDocumentListener(dirty);
        url.getDocument().addDocumentListener(dirty);
        timeout.getDocument().addDocumentListener(dirty);
        branch.addActionListener(dirty);
        model.addActionListener(dirty);
        active.addActionListener(dirty);
        downloadpath.getDocument().addDocumentListener(dirty);

        // This empty first item is the entry selected for "no branch" by writeValueEOF and
        // writeValueInsert, and by writeValueEdit when the stored branch is null.
        branch.addItem("");
        String qry = "";
        boolean filterByHostname = false;
        // A server lists every branch. A hub or a point of sale lists only the branch of the machine
        // whose id matches the local "machine.hostname" property.
        if (XPos.isServer()) {
            qry = "SELECT id FROM branch";
        } else {
            qry = "SELECT branch FROM v_machines WHERE id = ?";
            filterByHostname = true;
        }

        // try-with-resources closes the statement. On an SQLException the error is logged, and the
        // combo keeps the empty item plus any rows already read.
        try (PreparedStatement ps = app.getSession().getConnection().prepareStatement(qry)) {
            if (filterByHostname) {
                // The single placeholder takes this machine's hostname property, so only the
                // branch of that machine is added.
                ps.setString(1, XPos.getProperty("machine.hostname"));
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                branch.addItem(rs.getString(1));
            }
        } catch (SQLException ex) {
            Logger.getLogger(FiscalPrintersView.class.getName()).log(Level.SEVERE, null, ex);
        }

        // An empty entry meaning "no model" comes first. It is followed only by the enum models
        // whose getAdmitHttp returns true.
        model.addItem("");
        for (FiscalProviders.FiscalModelsEnum fm : FiscalProviders.FiscalModelsEnum.values()) {
            if (fm.getAdmitHttp()) {
                model.addItem(fm.toString());
            }
        }

        // The directory chooser is opened from this listener. The onDownloadPathAction handler
        // wired in initComponents is empty.
        btn_downloadpath.addActionListener((ActionEvent e) -> {
            try {
                chooseDownloadPath();
            } catch (Exception ex) {
                Logger.getLogger(FiscalPrintersView.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        
        // This listener acts when the box is cleared and a row of the current association table
        // points at this serial number. The user is asked to confirm: yes removes the printer's
        // point-of-sale associations through the data layer, and no ticks the box again. Only the
        // first matching row is considered. refresh then reloads the table so it matches the new
        // state.
        active.addActionListener((ActionEvent e) -> {
            try {
                if(!active.isSelected()){
                    for(FiscalPrintersAssociationRow fpa: m_opos.getRows()){
                        if(fpa.getAssociatedPrinterId() != null && fpa.getAssociatedPrinterId().equals(serialid.getText()))
                            if(XPos.confirmDialog("message.fiscalprinters.isassociatedtopos")){
                                dlSales.disassociateFiscalPrinterFromPos(serialid.getText());
                                break;
                            }else{
                                // setSelected does not fire an ActionEvent, so ticking the box
                                // again does not re-enter this listener.
                                active.setSelected(true);
                                break;
                            }
                    }
                }
                refresh();
            } catch (BasicException ex) {
                Logger.getLogger(FiscalPrintersView.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        // The panel starts as an empty, read-only form. downloadpath is disabled here and never
        // enabled again; its text comes only from the chooser or from the property fallback in
        // writeValueEdit.
        writeValueEOF();
        downloadpath.setEnabled(false);
    }

    /**
     * Used when no record is selected. Every input is reset to its empty value, with the empty
     * combo entries selected, and then disabled. m_opos is not touched.
     */
    @Override
    public void writeValueEOF() {
        serialid.setText("");
        name.setText("");
        emitter.setText("");
        url.setText("");
        timeout.setText("");
        branch.setSelectedItem("");
        model.setSelectedItem("");
        active.setSelected(false);
        downloadpath.setText("");

        serialid.setEnabled(false);
        name.setEnabled(false);
        emitter.setEnabled(false);
        url.setEnabled(false);
        timeout.setEnabled(false);
        branch.setEnabled(false);
        model.setEnabled(false);
        active.setEnabled(false);
        btn_downloadpath.setEnabled(false);
    }

    @Override
    public void writeValueInsert() {
        serialid.setText("");
        name.setText("");
        emitter.setText("");
        url.setText("http://");
        timeout.setText("");
        branch.setSelectedItem("");
        model.setSelectedItem("");
        downloadpath.setText("");

        refresh();

        // The same machine-role condition appears in writeValueEdit, refresh and
        // adjustRecommendedTimeout. Here it only decides whether the URL example tooltip is shown.
        if (XPos.isServer() || (XPos.isHub() && !XPos.getFunctionManager().
                checkFunction(null, PosFunctionsEnum.TRANSMIT_FISCAL_PRINTERS_FROM_SERVER))) {
            url.setToolTipText(AppLocal.getIntString("tooltip.urlexample"));
        }
        serialid.setEnabled(true);
        name.setEnabled(true);
        emitter.setEnabled(true);
        url.setEnabled(true);
        timeout.setEnabled(true);
        branch.setEnabled(true);
        model.setEnabled(true);
        active.setEnabled(true);
        // For a new record, every input and the association table are opened whatever the machine
        // role. The download folder button works only on a hub.
        m_opos.setEnabled(true);
        btn_downloadpath.setEnabled(XPos.isHub());
        serialid.requestFocus();

    }

    /**
     * value must be the nine-slot array that createValue builds: serial, name, emitter, url,
     * timeout, branch, model, active flag, download path. Slot 7 is cast to Boolean and unboxed
     * for setSelected, so it must be a non-null Boolean.
     */
    @Override
    public void writeValueEdit(Object value) {
        Object[] type = (Object[]) value;
        serialid.setText(Formats.STRING.formatValue(type[0]));
        name.setText(Formats.STRING.formatValue(type[1]));
        emitter.setText(Formats.STRING.formatValue(type[2]));
        url.setText(Formats.STRING.formatValue(type[3]));
        timeout.setText(Formats.STRING.formatValue(type[4]));
        // A null branch or model selects the empty entry.
        branch.setSelectedItem(type[5] == null ? "" : String.valueOf(type[5]));
        model.setSelectedItem(type[6] == null ? "" : String.valueOf(type[6]));
        active.setSelected((Boolean) type[7]);
        downloadpath.setText(Formats.STRING.formatValue(type[8]));

        // If the stored path is empty and the machine is not server-only, the folder from the
        // local properties is shown instead. For example, a record whose slot 8 is empty shows the
        // property folder, while a stored path is kept as it is.
        if (!XPos.isOnlyServer() && downloadpath.getText().isEmpty() && !Strings.isNullOrEmpty(XPos.getDownloadFiscalReportFolderFromProperties())) {
            downloadpath.setText(XPos.getDownloadFiscalReportFolderFromProperties());
        }
        // Loads the association rows for the branch just selected, so the table matches the record
        // being edited.
        if (branch.getSelectedItem() != null) {
            loadPosDetail(branch.getSelectedItem().toString());
        }
        // Solo podra disassociar puntos de venta en servidor, 
        // en modo hub, segun la configuracion de la funcion TRANSMIT_FISCAL_PRINTERS_FROM_SERVER

        if (XPos.isServer() || (XPos.isHub() && !XPos.getFunctionManager().
                checkFunction(null, PosFunctionsEnum.TRANSMIT_FISCAL_PRINTERS_FROM_SERVER))) {
            serialid.setEnabled(false);
            name.setEnabled(true);
            emitter.setEnabled(true);
            url.setEnabled(true);
            url.setToolTipText(AppLocal.getIntString("tooltip.urlexample"));
            timeout.setEnabled(true);
            branch.setEnabled(true);
            model.setEnabled(true);
            active.setEnabled(true);
            m_opos.setEnabled(true);
        } else {
            serialid.setEnabled(false);
            name.setEnabled(false);
            emitter.setEnabled(false);
            url.setEnabled(false);
            timeout.setEnabled(false);
            branch.setEnabled(false);
            model.setEnabled(false);
            active.setEnabled(false);
            m_opos.setEnabled(false);

        }
        // Only a hub can pick a download folder, regardless of the condition above.
        btn_downloadpath.setEnabled(XPos.isHub());
    }

    @Override
    public void writeValueDelete(Object value) {
        // no tiene delete
    }

    /**
     * Work is deferred to the event queue, so it reads the form after the caller has finished
     * changing it. serialid's enabled state tells the modes apart. When it is disabled (empty or
     * edit form), the table is reloaded for the selected branch and its editability is set by
     * machine role. When it is enabled (insert form), the table is loaded with an empty branch id.
     */
    @Override
    public void refresh() {
        EventQueue.invokeLater(() -> {
            if (!serialid.isEnabled()) {
                if (branch.getSelectedItem() != null) {
                    loadPosDetail(branch.getSelectedItem().toString());
                }
                // A non-server gets an editable table only if it is a hub and the
                // TRANSMIT_FISCAL_PRINTERS_FROM_SERVER check is false. A server always gets an
                // editable table.
                if (!XPos.isServer()) {
                    m_opos.setEnabled(
                            XPos.isHub()
                                    && !XPos.getFunctionManager().checkFunction(null, PosFunctionsEnum.TRANSMIT_FISCAL_PRINTERS_FROM_SERVER)
                    );
                } else {
                    m_opos.setEnabled(true);
                }
            } else {
                loadPosDetail("");
            }
        });
    }

    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * The host calls this to save. It returns the nine-slot array, or null when the user declines
     * the disassociation or a check fails.
     */
    @Override
    public Object createValue() throws BasicException {
        // The DataUtils normalizers run before any check or read below, so serialid is upper-cased
        // before the uniqueness lookups use it.
        DataUtils.removeAllBlankSpacesFromFields(serialid, emitter, url, timeout);
        DataUtils.removeBlankSpacesFromFields(name);
        DataUtils.convertToUpperCaseFields(serialid);
        DataUtils.convertToLowerCaseFields(url);

        // && short-circuits. Field checks run only if disassociateFiscalPrinterFromPos returned
        // true. The timeout prompt and Integer.valueOf below run only after every check has
        // passed, including the emitter and timeout checks.
        if (disassociateFiscalPrinterFromPos() && validateFields()) {
            adjustRecommendedTimeout();

            // Slot order must match writeValueEdit. emitter and timeout are stored as Integer,
            // branch and model as the selected combo items, and active as a Boolean.
            Object[] type = new Object[9];
            type[0] = serialid.getText();
            type[1] = name.getText();
            type[2] = Integer.valueOf(emitter.getText());
            type[3] = url.getText();
            type[4] = Integer.valueOf(timeout.getText());
            type[5] = branch.getSelectedItem();
            type[6] = model.getSelectedItem();
            type[7] = active.isSelected();
            type[8] = downloadpath.getText();
            return type;
        } else {
            return null;
        }

    }

    /**
     * Checks that a value is not already taken. Each field's component name is the lookup field.
     * Text that DataUtils.isNumeric rejects is matched ignoring case, and numeric text is matched
     * exactly. It returns false at the first blocking clash and true otherwise, including for a
     * null varargs array.
     */
    private boolean validateUniqueFields(JTextField... components) {
        if (components != null) {
            for (JTextField field : components) {
                String fieldName = field.getName();
                String fieldText = field.getText();
                // serialid is checked in every case. Other fields are checked only while the
                // active box is ticked, so an inactive printer can share a name, emitter or url.
                if (field == serialid || active.isSelected()) {
                    String printerIdFromDB = dlSales.getFiscalPrinterIdByParam(fieldName, fieldText, field != serialid);
                    String printerIdFromField = serialid.getText();
                    boolean isFieldUsedByActiveEntry;

                    if (!DataUtils.isNumeric(field)) {
                        isFieldUsedByActiveEntry = dlSales.existKeyIgnoreCase("fiscalprinters", field.getName(), field.getText());
                    } else {
                        isFieldUsedByActiveEntry = dlSales.existKey("fiscalprinters", field.getName(), field.getText());
                    }

                    // Example of a clash: editing printer A with the URL of printer B finds B's
                    // id, which differs from A. If B is active, the save is blocked. A shared
                    // emitter with an active B only warns, naming B, and the loop goes on.
                    if (isFieldUsedByActiveEntry) {
                        if (!printerIdFromDB.equals(printerIdFromField)) {
                            if (dlSales.isFiscalPrinterActiveByParam(fieldName, fieldText)) {
                                // Un emisor repetido solo se advierte; los demas campos bloquean el guardado
                                if (!"emitter".equals(fieldName)) {
                                    XPos.messageWarning(AppLocal.getIntString("message.fieldused." + fieldName));
                                    field.requestFocus();
                                    return false;
                                } else {
                                    XPos.messageWarning(AppLocal.getIntString("message.fieldused." + fieldName, printerIdFromDB));
                                    field.requestFocus();
                                }
                            }
                        } else if (serialid.isEnabled()) {
                            XPos.messageWarning(AppLocal.getIntString("message.fieldused." + fieldName));
                            field.requestFocus();
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Applies under the machine-role condition: a timeout below 10000 triggers a prompt to raise
     * it. For example, 5000 becomes 10000 if the user accepts. 12000, or a refusal, leaves the
     * text as it is. The dialog appears only when the earlier conditions hold.
     */
    private void adjustRecommendedTimeout() {
        if ((XPos.isServer()
                || (XPos.isHub()
                && !XPos.getFunctionManager().checkFunction(null, PosFunctionsEnum.TRANSMIT_FISCAL_PRINTERS_FROM_SERVER)))
                && Integer.parseInt(timeout.getText()) < 10000
                && XPos.confirmDialog("message.fiscalprinters.recommendedtimeout", model.getSelectedItem(), "10000")) {
            timeout.setText("10000");
        }
    }

    /**
     * Runs the checks in screen order and stops at the first false, so the user sees one warning
     * at a time. A field's uniqueness query runs only after its empty and format checks pass.
     * Branch and model are checked last, and only for emptiness.
     */
    private boolean validateFields() {
        return DataUtils.validateEmptyFields(new JComponent[]{serialid})
                && DataUtils.validateFiscalPrinterSerialNumberFields(serialid)
                && validateUniqueFields(serialid)
                && DataUtils.validateEmptyFields(new JComponent[]{name})
                && validateUniqueFields(name)
                && DataUtils.validateEmptyFields(new JComponent[]{emitter})
                && DataUtils.validateGreaterThanZeroFields(new JTextField[]{emitter})
                && validateUniqueFields(emitter)
                && DataUtils.validateEmptyFields(new JComponent[]{url})
                && DataUtils.validateUrlFormatFields(new JTextComponent[]{url})
                && validateUniqueFields(url)
                && DataUtils.validateEmptyFields(new JComponent[]{timeout})
                && DataUtils.validateEqualToOrGreaterThanZeroFields(new JTextField[]{timeout})
                && DataUtils.validateEmptyFields(new JComponent[]{branch, model});
    }

    /**
     * Replaces m_opos with a new table built from the data layer's rows for this branch id and the
     * current serial. The table also receives the serial, name and active flag as they are at this
     * call. A null id becomes "".
     */
    public void loadPosDetail(String associatedId) {

        final String[] columnNames = {AppLocal.getIntString("label.pointofsale"),
            AppLocal.getIntString("label.associated"),
            AppLocal.getIntString("label.zprint"),
            AppLocal.getIntString("label.assignedprinter")};

        final String[] columnToolTips = {"", "", AppLocal.getIntString("label.zprint.tooltip"), ""};
        String branchId = associatedId == null ? "" : associatedId;

        // Load all the items
        m_opos = new TableAssociatedPos(
                dlSales.getFiscalPrintersAssociatedPos(branchId, serialid.getText()),
                branchId, columnNames, serialid.getText(), name.getText(), active.isSelected());

        // Only the third column header gets tooltip text. The new table reports edits to the
        // DirtyManager, moves to its first row and is shown in the scroll pane in place of the
        // previous table.
        JTableHeaderToolTip tooltipHeader = new JTableHeaderToolTip(m_opos.getColumnModel());
        tooltipHeader.setToolTipStrings(columnToolTips);
        m_opos.setTableHeader(tooltipHeader);
        m_opos.setDirty(dirty);
        m_opos.moveFirst();
        scrollTablePos.setViewportView(m_opos);
    }

    /**
     * Opens in the current folder, or, when the field is empty, in the directory named by the
     * SystemDrive environment variable. If that variable is unset, the chooser opens in the user's
     * default directory.
     */
    private void chooseDownloadPath() {
        JFileChooser fc = new JFileChooser(!Strings.isNullOrEmpty(downloadpath.getText())
                ? downloadpath.getText() : System.getenv("SystemDrive"));
        // Only directories can be picked, and the chosen path gets a trailing separator. For
        // example, /data/reports becomes /data/reports/ where the separator is /.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setApproveButtonText(AppLocal.getIntString("Button.OK"));
        fc.setDialogTitle(AppLocal.getIntString("title.reportdownloaddirectory"));

        // Blocks until the chooser is closed. Cancelling leaves downloadpath unchanged.
        int returnVal = fc.showOpenDialog(XPos.getRootApp());
        String path = "";

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            path = file.toString() + File.separator;
            File selectedFolder = new File(path);
            // The path is stored only if the folder is writable and exists after mkdir. Otherwise
            // an error message names the folder.
            if (selectedFolder.canWrite()) {
                selectedFolder.mkdir();
                if (selectedFolder.exists()) {
                    downloadpath.setText(path);
                } else {
                    XPos.messageError(AppLocal.getIntString("message.cannotcreatedirectory", selectedFolder));
                }
            } else {
                XPos.messageError(AppLocal.getIntString("message.cannotcreatedirectory.insufficientpermissions", selectedFolder));
            }

        }
    }

    /**
     * Guards a branch change on save. It asks for confirmation when the stored printer has a
     * branch that differs from the one now selected and the association table lists a point of
     * sale tied to this serial. Yes disassociates through the data layer and returns true. No
     * returns false, so createValue returns null. A printer not yet stored, a null stored branch,
     * an unchanged branch or no matching row gives true.
     */
    public boolean disassociateFiscalPrinterFromPos() throws BasicException{
        FiscalPrinters fp = dlSales.getFiscalPrinter(this.serialid.getText());  
        if (fp != null 
                && fp.getBranch() != null
                && !Objects.equals(fp.getBranch(), this.branch.getSelectedItem())
            ) {
            // The rows come from the last loadPosDetail call and are not reloaded for the newly
            // selected branch. The first row tied to this serial decides, because the loop returns
            // on it either way.
            for(FiscalPrintersAssociationRow fpa: m_opos.getRows()){
                if(fpa.getAssociatedPrinterId() != null 
                        && fpa.getAssociatedPrinterId().equals(this.serialid.getText()))
                    if (XPos.confirmDialog("message.fiscal.printers.disassociation")) {
                        dlSales.disassociateFiscalPrinterFromPos(this.serialid.getText());
                        return true;
                    } else {
                        return false;
                    }
            }
        }
        return true;
    }

    /**
     * GUI-builder layout code. Label texts come from the pos_messages bundle, and the emitter
     * field's label uses the label.pos key.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lbl_serialid = new JLabel();
        serialid = new JTextField();
        lbl_name = new JLabel();
        name = new JTextField();
        lbl_emitter = new JLabel();
        emitter = new JTextField();
        lbl_url = new JLabel();
        url = new JTextField();
        lbl_branch = new JLabel();
        branch = new JComboBox<>();
        lbl_model = new JLabel();
        model = new JComboBox<>();
        lbl_active = new JLabel();
        active = new JCheckBox();
        lbl_downloadpath = new JLabel();
        downloadpath = new JTextField();
        btn_downloadpath = new JButton();
        lbl_posassociation = new JLabel();
        pos_panel = new JPanel();
        scrollTablePos = new JScrollPane();
        lbl_timeout = new JLabel();
        timeout = new JTextField();

        ResourceBundle bundle = ResourceBundle.getBundle("pos_messages"); // NOI18N
        lbl_serialid.setText(bundle.getString("label.printerserialnumber")); // NOI18N

        // The names given to serialid, name, emitter, url and timeout double as lookup fields in
        // validateUniqueFields and as message.fieldused key suffixes. Renaming one changes which
        // field the lookup searches.
        serialid.setName("serialid"); // NOI18N
        serialid.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSerialIdAction(evt);
            }
        });

        lbl_name.setText(bundle.getString("Label.Name")); // NOI18N

        name.setName("name"); // NOI18N

        lbl_emitter.setText(bundle.getString("label.pos")); // NOI18N

        emitter.setName("emitter"); // NOI18N

        lbl_url.setText(bundle.getString("label.url")); // NOI18N

        url.setToolTipText("");
        url.setName("url"); // NOI18N
        url.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onUrlAction(evt);
            }
        });

        lbl_branch.setText(bundle.getString("label.branch")); // NOI18N

        branch.setName("branch"); // NOI18N

        lbl_model.setText(bundle.getString("label.fiscalmodel")); // NOI18N

        model.setName("model"); // NOI18N

        lbl_active.setText(bundle.getString("label.active")); // NOI18N

        active.setName("active"); // NOI18N

        lbl_downloadpath.setText(bundle.getString("label.downloadpath")); // NOI18N

        // The field cannot be typed into. Its text is set by the chooser, by writeValueEdit, or
        // cleared by the reset methods.
        downloadpath.setEditable(false);
        downloadpath.setName("downloadpath"); // NOI18N

        // The handler wired here is empty. The chooser is opened by the listener added in the
        // constructor.
        btn_downloadpath.setText("...");
        btn_downloadpath.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onDownloadPathAction(evt);
            }
        });

        lbl_posassociation.setText(bundle.getString("label.posassociation")); // NOI18N

        // pos_panel holds the association table's scroll pane in its center, so the table grows
        // with the panel.
        pos_panel.setMinimumSize(new Dimension(0, 0));
        pos_panel.setName(""); // NOI18N
        pos_panel.setPreferredSize(new Dimension(295, 201));
        pos_panel.setLayout(new BorderLayout());

        scrollTablePos.setMinimumSize(new Dimension(0, 0));
        pos_panel.add(scrollTablePos, BorderLayout.CENTER);

        lbl_timeout.setText(bundle.getString("label.fiscalTimeout")); // NOI18N

        timeout.setName("timeout"); // NOI18N
        timeout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onTimeoutAction(evt);
            }
        });

        // Horizontally, the form sits in an 8-pixel-indented column: labels are 90 wide and inputs
        // 210 wide. pos_panel spans the full width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(lbl_downloadpath, GroupLayout.PREFERRED_SIZE, 285, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lbl_posassociation, GroupLayout.PREFERRED_SIZE, 285, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(downloadpath, GroupLayout.PREFERRED_SIZE, 265, GroupLayout.PREFERRED_SIZE)
                        .addGap(6, 6, 6)
                        .addComponent(btn_downloadpath, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(lbl_name, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lbl_serialid, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                        .addGap(6, 6, 6)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(name, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
                            .addComponent(serialid, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(lbl_emitter, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                    .addComponent(lbl_branch, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                    .addGap(6, 6, 6)))
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                    .addComponent(lbl_active, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(lbl_timeout, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lbl_url, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lbl_model, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))
                                .addGap(6, 6, 6)))
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(emitter, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
                            .addComponent(active, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                            .addComponent(timeout, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
                            .addComponent(model, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
                            .addComponent(url, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
                            .addComponent(branch, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(pos_panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Vertically, 27-pixel rows are stacked with small gaps. pos_panel comes last; it prefers
        // 215 pixels and can stretch without limit.
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(serialid, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lbl_serialid, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(name, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lbl_name, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(emitter, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lbl_emitter, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(lbl_url, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addComponent(url, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lbl_timeout, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(lbl_branch, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                            .addComponent(branch, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(timeout, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(model, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lbl_model, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                .addGap(15, 15, 15)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(lbl_active, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addComponent(active))
                .addGap(10, 10, 10)
                .addComponent(lbl_downloadpath, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addGap(3, 3, 3)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(downloadpath, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btn_downloadpath, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addComponent(lbl_posassociation, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(pos_panel, GroupLayout.DEFAULT_SIZE, 215, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The generated handlers below are empty, so pressing Enter in serialid, url or timeout does
     * nothing beyond what the other listeners do.
     */
    private void onSerialIdAction(ActionEvent evt) {//GEN-FIRST:event_onSerialIdAction
    }//GEN-LAST:event_onSerialIdAction

    private void onDownloadPathAction(ActionEvent evt) {//GEN-FIRST:event_onDownloadPathAction
    }//GEN-LAST:event_onDownloadPathAction

    private void onUrlAction(ActionEvent evt) {//GEN-FIRST:event_onUrlAction
    }//GEN-LAST:event_onUrlAction

    private void onTimeoutAction(ActionEvent evt) {//GEN-FIRST:event_onTimeoutAction
    }//GEN-LAST:event_onTimeoutAction
}
