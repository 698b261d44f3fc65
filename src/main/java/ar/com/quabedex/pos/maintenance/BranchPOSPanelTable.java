/*
 * Lays out three stacked editors (servers, branches and points of sale) in nested vertical split
 * panes, and links them so that moving or changing one keeps the others consistent. The host
 * framework calls init first: it builds and initialises the editors, registers the cross-editor
 * listeners, then moves the server editor to its first record. activate and deactivate are called
 * later, for showing and leaving the view. A selection change in any editor asks the user before
 * the other editors' unsaved changes are dropped. Branch and POS inserts take their parent key
 * from the row selected above, and deletes run database checks that can veto them.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.DeleteListener;
import ar.com.quabedex.table.InsertListener;
import ar.com.quabedex.table.ListenerAfterSaving;
import ar.com.quabedex.table.RowData;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.ui.JAbstractPosEditor;

import com.google.common.base.Throwables;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

public class BranchPOSPanelTable extends JPanel implements BeanFactoryApp, JPanelView {

    private ServerEditor serverEditor;
    private BranchEditor branchEditor;
    private PosEditor posEditor;
    private JSplitPane jSplitPane1;
    private JSplitPane jSplitPane2;
    private JPanel panelBranch;
    private JPanel panelPos;
    private JPanel panelServer;
    private JLabel titleBranch;
    private JLabel titlePos;
    private JLabel titleServer;

    public BranchPOSPanelTable() {
        initComponents();
        // Divider positions are set after initComponents because the split panes do not exist
        // before it runs.
        jSplitPane1.setDividerLocation(150);
        jSplitPane2.setDividerLocation(170);
        styleTitleLabel(titleServer);
        styleTitleLabel(titleBranch);
        styleTitleLabel(titlePos);
    }

    /**
     * Replaces the font set in initComponents (bold 14 becomes bold 17 for the server title) and
     * wraps the existing border in a 5-pixel left inset.
     */
    private void styleTitleLabel(JLabel label) {
        label.setFont(new Font("Tahoma", Font.BOLD, 17));
        label.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(0, 5, 0, 0),
                label.getBorder())
        );
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jSplitPane1 = new JSplitPane();
        panelServer = new JPanel();
        titleServer = new JLabel();
        jSplitPane2 = new JSplitPane();
        panelBranch = new JPanel();
        titleBranch = new JLabel();
        panelPos = new JPanel();
        titlePos = new JLabel();

        setLayout(new BorderLayout());

        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setFocusable(false);
        jSplitPane1.setPreferredSize(new Dimension(111, 100));

        panelServer.setPreferredSize(new Dimension(738, 400));
        panelServer.setLayout(new BorderLayout());

        titleServer.setFont(new Font("Tahoma", Font.BOLD, 14));
        titleServer.setHorizontalAlignment(SwingConstants.LEFT);
        titleServer.setVerticalAlignment(SwingConstants.BOTTOM);
        titleServer.setAlignmentX(5.0F);
        titleServer.setFocusable(false);
        titleServer.setPreferredSize(new Dimension(34, 20));
        panelServer.add(titleServer, BorderLayout.PAGE_START);

        jSplitPane1.setLeftComponent(panelServer);

        jSplitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane2.setFocusable(false);

        panelBranch.setLayout(new BorderLayout());

        // These placeholder texts are overwritten by init with each editor's own title.
        titleBranch.setText("jLabel1");
        panelBranch.add(titleBranch, BorderLayout.PAGE_START);

        jSplitPane2.setTopComponent(panelBranch);

        panelPos.setLayout(new BorderLayout());

        titlePos.setText("jLabel1");
        panelPos.add(titlePos, BorderLayout.PAGE_START);

        // The outer pane puts the server panel on top and this inner pane below it, so the three
        // panels stack vertically: server, branch, POS.
        jSplitPane2.setRightComponent(panelPos);

        jSplitPane1.setBottomComponent(jSplitPane2);

        add(jSplitPane1, BorderLayout.CENTER);
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.BranchPos");
    }

    @Override
    public void activate() throws BasicException {

        // Editors are activated in parent-to-child order, matching the order in which init
        // registers their links.
        serverEditor.activate();

        branchEditor.activate();

        posEditor.activate();
    }

    @Override
    public boolean deactivate() {
        // Stops cell editing in all three tables first, so a value still being typed counts as a
        // change.
        String tables = getDirtyEditorTitles(
                serverEditor,
                branchEditor,
                posEditor
        );
        if (!tables.isEmpty()) {
            // Declining keeps the user on this view by returning false. Accepting discards every
            // editor's changes and reloads them before the view is left.
            if (XPos.messageYesNo(AppLocal.getIntString("grid.want.lost.changes.table", tables)) != JUserDialog.ANSWER_YES) {
                return false;
            }
            clearEditorDirty(serverEditor, branchEditor, posEditor);
            reloadEditors(serverEditor, branchEditor, posEditor);
        }
        return true;
    }

    /**
     * Stops editing in each listed editor, then collects the titles of those that are dirty, each
     * followed by an HTML line break for the dialog. For example, two dirty editors titled A and B
     * give "A<br />B<br />". An empty result means nothing is unsaved.
     */
    private String getDirtyEditorTitles(JAbstractPosEditor... list) {
        String tables = "";
        for (JAbstractPosEditor editor : list) {
            stopEditorsEditing(editor);
            if (editor.getDirtyManager().isDirty()) {
                tables += editor.getTitle() + "<br />";
            }
        }
        return tables;
    }

    private void clearEditorDirty(JAbstractPosEditor... list) {
        for (JAbstractPosEditor editor : list) {
            setEditorDirty(editor, false);
        }
    }

    private void setEditorDirty(JAbstractPosEditor editor, boolean enable) {
        editor.getDirtyManager().setDirty(enable);
    }

    private void stopEditorsEditing(JAbstractPosEditor... list) {
        for (JAbstractPosEditor editor : list) {
            editor.getTable().stopEditing();
        }
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {

        /* Initialize all editors */
        serverEditor = new ServerEditor();
        // Each editor is added to its panel's centre before init(app), and listeners are
        // registered only after all three are initialised. This lets each listener refer to any of
        // the editors.
        titleServer.setText(serverEditor.getTitle());
        panelServer.add(serverEditor, BorderLayout.CENTER);

        branchEditor = new BranchEditor();
        titleBranch.setText(branchEditor.getTitle());
        panelBranch.add(branchEditor, BorderLayout.CENTER);

        posEditor = new PosEditor();
        titlePos.setText(posEditor.getTitle());
        panelPos.add(posEditor, BorderLayout.CENTER);

        serverEditor.init(app);
        branchEditor.init(app);
        posEditor.init(app);

        /*
         * Register listeners that link the editors to each other and run
         * extra checks on insert, save and delete
         */
        addServerListeners();
        addBranchListeners();
        addPosListeners();

        /* Move the server editor to its first record */
        serverEditor.fireButtonAction(ActionButtons.FIRST);
    }

    private void addServerListeners() {

        // Events from the server editor are forwarded to the branch editor, and the branch
        // editor's are forwarded on to the POS editor. This chains the three levels.
        serverEditor.addListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                branchEditor.executeListener(e);
            }
        });

        // When the server selection moves while branch or POS edits are pending,
        // confirmSaveChanges throws if the user declines, which skips the discard below. On
        // acceptance, both child editors are cleared and reloaded, POS first.
        serverEditor.getTable().addListenerWithChangeSelection(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String tables = getDirtyEditorTitles(
                        branchEditor,
                        posEditor
                );
                if (!tables.isEmpty()) {
                    confirmSaveChanges(AppLocal.getIntString("grid.want.lost.changes.table", tables));
                    clearEditorDirty(branchEditor, posEditor);
                    posEditor.fireButtonAction(ActionButtons.RELOAD);
                    branchEditor.fireButtonAction(ActionButtons.RELOAD);
                }
            }
        });

    }

    private void addBranchListeners() {

        branchEditor.addListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                posEditor.executeListener(e);
            }
        });

        branchEditor.addTableListener(new InsertListener() {
            @Override
            public boolean beforeInsert(RowData rowData) {
                // The view index of the selected server row is converted to a model index, so
                // sorting the table does not pick the wrong row. That row's ID becomes the new
                // branch's server id.
                Object obj = ((DbTableModel) serverEditor.getTable().getModel())
                        .getRow(serverEditor.getTable().convertRowIndexToModel(serverEditor.getTable().getSelectedIndex()))
                        .getData(ServerEditor.ServerColumns.ID.getName());
                rowData.setData(BranchEditor.BranchColumns.SERVER_ID.getName(), obj, true);
                return true;
            }
        });

        branchEditor.addTableListener(new ListenerAfterSaving() {
            @Override
            public boolean afterSaving(RowData rowData) {
                // Runs only for rows that were just inserted. Saving an existing branch adds no
                // links.
                if (rowData.getState(BranchEditor.BranchColumns.ID.getTable()) == RowData.RowState.NEW) {
                    try {
                        // Links every person in the people table to the new branch, one
                        // people_branch row each. For example, three people produce three rows. A
                        // SQLException is only logged, and the save still reports success.
                        String sql = "insert into people_branch (peopleid, branchid) select id, ? from people";
                        PreparedStatement ps = ((DbTableModel) branchEditor.getTable().getModel()).getConnection().prepareStatement(sql);
                        ps.setString(1, String.valueOf(rowData.getData(BranchEditor.BranchColumns.ID.getName())));
                        ps.execute();
                    } catch (SQLException ex) {
                        Logger.getLogger(BranchPOSPanelTable.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                return true;
            }
        });

        branchEditor.addTableListener(new DeleteListener() {
            @Override
            public boolean beforeDelete(RowData rowData) {

                try {
                    /*
                     * Primero debemos asegurarnos que no tengan puntos de ventas asociadas, si lo tienen primero tienen que eliminarse
                     */
                    String sql = "select pos.name from pos where branch = ?";
                    PreparedStatement ps = ((DbTableModel) branchEditor.getTable().getModel()).getConnection().prepareStatement(sql);
                    ps.setString(1, String.valueOf(rowData.getData(BranchEditor.BranchColumns.ID.getName())));
                    ResultSet rs = ps.executeQuery();
                    String associatedPOS = "";
                    while (rs.next()) {
                        // Names are joined with HTML line breaks, so the message lists each
                        // blocking point of sale on its own line.
                        associatedPOS += rs.getString(1) + "<br />";
                    }
                    if (!associatedPOS.isEmpty()) {
                        // Returning false cancels the delete while any point of sale still refers
                        // to this branch.
                        showMessage(AppLocal.getIntString("table.contains.associated.records", "", rowData.getData(BranchEditor.BranchColumns.NAME.getName()), posEditor.getTitle(), associatedPOS));
                        return false;
                    }

                    /*
                     * Ahora debemos comprobar que no tenga ubicaciones asociadas
                     */
                    sql = "select * from locations where branch = ? limit 1";
                    ps = ((DbTableModel) branchEditor.getTable().getModel()).getConnection().prepareStatement(sql);
                    ps.setString(1, String.valueOf(rowData.getData(BranchEditor.BranchColumns.ID.getName())));
                    rs = ps.executeQuery();
                    // One matching location is enough to block the delete, hence the limit 1 on
                    // the query.
                    if (rs.next()) {
                        showMessage(AppLocal.getIntString("message.this.associated.records", "", rowData.getData(BranchEditor.BranchColumns.NAME.getName()), AppLocal.getIntString("Menu.Locations")));
                        return false;
                    }

                    /*
                     * Eliminamos los usuarios asociados a la sucursal
                     */
                    sql = "delete from people_branch where branchid = ?";
                    ps = ((DbTableModel) branchEditor.getTable().getModel()).getConnection().prepareStatement(sql);
                    ps.setString(1, String.valueOf(rowData.getData(BranchEditor.BranchColumns.ID.getName())));
                    ps.execute();
                } catch (SQLException ex) {
                    // Throwables.propagate rethrows the RuntimeException unchanged, so the return
                    // true below is not reached when a query fails.
                    Throwables.propagate(new RuntimeException("Error al comprobar los puntos de ventas asociados\n La operación será cancelada"));
                }

                return true;
            }

        });

        // Pending server or POS edits trigger the same confirmation. After the server reload, the
        // branch table is moved to the row whose position is given by the event source's text. The
        // POS editor then receives an event whose source is that branch's ID before it is
        // reloaded.
        branchEditor.getTable().addListenerWithChangeSelection(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String tables = getDirtyEditorTitles(
                        serverEditor,
                        posEditor
                );
                if (!tables.isEmpty()) {
                    confirmSaveChanges(AppLocal.getIntString("grid.want.lost.changes.table", tables));
                    clearEditorDirty(serverEditor, posEditor);
                    serverEditor.fireButtonAction(ActionButtons.RELOAD);
                    branchEditor.getTable().moveTo(new Integer(e.getSource().toString()));
                    posEditor.executeListener(new ActionEvent(branchEditor.getModel().getRow(branchEditor.getTable().getSelectedRow()).getData(BranchEditor.BranchColumns.ID.getName()), 0, ""));
                    posEditor.fireButtonAction(ActionButtons.RELOAD);
                }
            }
        });

    }

    private void addPosListeners() {

        posEditor.addTableListener(new InsertListener() {
            @Override
            public boolean beforeInsert(RowData rowData) {
                // Mirrors the branch insert: the new point of sale takes the ID of the branch
                // selected in the view, converted to a model index first.
                Object obj = ((DbTableModel) branchEditor.getTable().getModel())
                        .getRow(branchEditor.getTable().convertRowIndexToModel(branchEditor.getTable().getSelectedIndex()))
                        .getData(BranchEditor.BranchColumns.ID.getName());
                rowData.setData(PosEditor.PosColumns.BRANCH.getName(), obj, true);
                return true;
            }
        });

        posEditor.addTableListener(new DeleteListener() {
            @Override
            public boolean beforeDelete(RowData rowData) {
                try {
                    // Closed-cash rows refer to the point of sale by its ID in the host column.
                    // Any match blocks the delete, so a POS with recorded sales cannot be removed.
                    String sql = "select * from closedcash where host = ? limit 1";
                    PreparedStatement ps = ((DbTableModel) posEditor.getTable().getModel()).getConnection().prepareStatement(sql);
                    ps.setString(1, String.valueOf(rowData.getData(PosEditor.PosColumns.ID.getName())));
                    ResultSet rs = ps.executeQuery();
                    if (rs.next()) {
                        showMessage(AppLocal.getIntString("message.poswithassociatedsales", rowData.getData(PosEditor.PosColumns.NAME.getName())));
                        return false;
                    }
                    return true;
                } catch (SQLException ex) {
                    Throwables.propagate(new RuntimeException("Error al comprobar los puntos de ventas asociados\n La operación será cancelada"));
                }
                return true;
            }
        });

        // Unlike the other two selection listeners, this one clears and reloads both parent
        // editors in one step through reloadEditors.
        posEditor.getTable().addListenerWithChangeSelection(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String tables = getDirtyEditorTitles(
                        serverEditor,
                        branchEditor
                );
                if (!tables.isEmpty()) {
                    confirmSaveChanges(AppLocal.getIntString("grid.want.lost.changes.table", tables));
                    reloadEditors(serverEditor, branchEditor);
                }
            }
        });
    }

    @Override
    public Object getBean() {
        return this;
    }

    private void showMessage(String msg) {
        JUserDialog.showDialog(msg);
    }

    /**
     * Anything other than a yes answer throws a RuntimeException, which aborts the calling
     * listener before it discards or reloads anything.
     */
    private void confirmSaveChanges(String msg) {
        if (XPos.messageYesNo(msg) != JUserDialog.ANSWER_YES) {
            Throwables.propagate(new RuntimeException("Save change"));
        }
    }

    /**
     * Clears the dirty flag before the reload, so each editor reloads without treating its own
     * changes as pending.
     */
    private void reloadEditors(JAbstractPosEditor... list) {
        for (JAbstractPosEditor editor : list) {
            editor.getDirtyManager().setDirty(false);
            editor.fireButtonAction(ActionButtons.RELOAD);
        }
    }
}
