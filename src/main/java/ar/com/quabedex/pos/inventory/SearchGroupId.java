/*
 * Modal picker that lists group members in a table, lets the user narrow them with a name filter
 * using contains matching, and returns the chosen row as a GroupIdInfo. showDialog builds the list
 * provider from the caller's sentence plus the filter field, loads rows, pushes Enter/Escape
 * shortcuts, and then blocks in setVisible until the dialog is disposed. The Execute button
 * reloads through that same provider, so it depends on showDialog having set it. acceptSelection
 * and cancelSelection write the shared groupId field, which showDialog returns once the modal wait
 * ends.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.reports.JParamsText;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;

public class SearchGroupId extends javax.swing.JDialog {

    private final JTableGroupMembers tableGroupMembers;
    private KeyboardManager keyboardManager;
    /**
     * Result of the last dialog: the selected row on accept, null on cancel.
     */
    private GroupIdInfo groupId;
    /**
     * Built on each showDialog call from the caller's sentence and paramsText, so the current
     * filter values apply to every loadData.
     */
    private ListProviderCreatorComplementary provider;
    private JParamsText paramsText;

    public SearchGroupId() {
        // A fresh JDialog serves as owner; the true flag makes this dialog modal, which is what
        // makes setVisible block in showDialog.
        super(new JDialog(), true);
        initComponents();
        // The table is created after initComponents because it goes into the scroll pane that
        // initComponents creates.
        tableGroupMembers = new JTableGroupMembers();
        tableGroupMembers.init();
        scrollPaneGroupId.setViewportView(tableGroupMembers);
        paramsText = new JParamsText(AppLocal.getIntString("label.name"));
        // The name filter matches rows whose name contains the typed text.
        paramsText.setCompare(QBFCompareEnum.COMP_CONTAINS);
        try {
            paramsText.activate();
        } catch (BasicException e) {
        }
        // The filter field takes the centre of panelFilters, above the description label that
        // initComponents placed at PAGE_END.
        panelFilters.add(paramsText, BorderLayout.CENTER);
    }

    public GroupIdInfo showDialog(SentenceList sentence) {
        initKeyboardShortcuts();
        setTitle(AppLocal.getIntString("title.groupidsearch"));
        provider = new ListProviderCreatorComplementary(sentence, paramsText);
        try {
            // Initial load; on a BasicException the table is emptied and the error logged at
            // SEVERE, so the dialog still opens.
            tableGroupMembers.updateRows(provider.loadData());
        } catch (BasicException ex) {
            tableGroupMembers.updateRows(new ArrayList<>());
            Logger.getLogger(SearchGroupId.class.getName()).log(Level.SEVERE, null, ex);
        }
        // A double-click on the table accepts exactly like the OK button.
        tableGroupMembers.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                if(e.getClickCount() == 2){
                    acceptSelection(null);
                }
            }
            
        });
        tableGroupMembers.moveFirst();
        pack();
        setLocationRelativeTo(XPos.getMainParent());
        // Blocks here until acceptSelection, cancelSelection or the window close disposes the
        // modal dialog.
        setVisible(true);
        // Removes the shortcut manager pushed by initKeyboardShortcuts, so the caller's key
        // handling resumes.
        KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(keyboardManager);
        return groupId;
    }

    private void initKeyboardShortcuts() {
        // The manager is created once per instance and reused; its handlers are registered and it
        // is pushed again on every showDialog call.
        if (keyboardManager == null) {
            keyboardManager = new KeyboardManager(getClass().getSimpleName());
        }
        // Enter and Escape go through doClick on the buttons, so keys and mouse share the same
        // acceptSelection and cancelSelection path.
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ENTER, e -> {
            button_ok.doClick();
        });
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ESCAPE, e -> {
            button_exit.doClick();
        });
        KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        panelActions = new javax.swing.JPanel();
        panelFilters = new javax.swing.JPanel();
        panelDescription = new javax.swing.JPanel();
        labelDescription = new javax.swing.JLabel();
        panelButtons = new javax.swing.JPanel();
        buttonExecute = new javax.swing.JButton();
        panelTableGroupId = new javax.swing.JPanel();
        scrollPaneGroupId = new javax.swing.JScrollPane();
        panelOptions = new javax.swing.JPanel();
        button_ok = new javax.swing.JButton();
        button_exit = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        panelActions.setFocusable(false);
        panelActions.setLayout(new java.awt.BorderLayout());

        panelFilters.setLayout(new java.awt.BorderLayout());

        panelDescription.setLayout(new javax.swing.BoxLayout(panelDescription, javax.swing.BoxLayout.LINE_AXIS));
        panelDescription.add(labelDescription);

        panelFilters.add(panelDescription, java.awt.BorderLayout.PAGE_END);

        panelActions.add(panelFilters, java.awt.BorderLayout.CENTER);

        // Button texts come from the pos_messages resource bundle.
        ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages");
        buttonExecute.setText(bundle.getString("button.executefilter")); // NOI18N
        buttonExecute.setFocusable(false);
        buttonExecute.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                executeFilter(evt);
            }
        });
        panelButtons.add(buttonExecute);

        panelActions.add(panelButtons, java.awt.BorderLayout.SOUTH);

        getContentPane().add(panelActions, java.awt.BorderLayout.NORTH);

        panelTableGroupId.setLayout(new java.awt.BorderLayout());

        scrollPaneGroupId.setFocusable(false);
        panelTableGroupId.add(scrollPaneGroupId, java.awt.BorderLayout.CENTER);

        getContentPane().add(panelTableGroupId, java.awt.BorderLayout.CENTER);

        panelOptions.setFocusable(false);
        panelOptions.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 3, 3));

        button_ok.setText(bundle.getString("Button.OK")); // NOI18N
        button_ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                acceptSelection(evt);
            }
        });
        panelOptions.add(button_ok);

        button_exit.setText(bundle.getString("Button.Cancel")); // NOI18N
        button_exit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelSelection(evt);
            }
        });
        panelOptions.add(button_exit);

        getContentPane().add(panelOptions, java.awt.BorderLayout.PAGE_END);

        pack();
    }

    private void acceptSelection(java.awt.event.ActionEvent evt) {                                         
        // Stores the selected row for showDialog to return; dispose then ends the modal wait.
        groupId = tableGroupMembers.getRowSelected();
        dispose();
    }                                        

    private void cancelSelection(java.awt.event.ActionEvent evt) {                                         
        // Null tells the caller that nothing was chosen.
        groupId = null;
        dispose();
    }                                        

    private void executeFilter(java.awt.event.ActionEvent evt) {                                           
        // Starts as an empty list, so a failed load clears the table instead of keeping the old
        // rows.
        List list = new ArrayList<>();
        try {
            // The provider reads the current paramsText values; it is null until showDialog has
            // run.
            list = provider.loadData();
        } catch (BasicException ex) {
            XPos.addLoggerDebug(ex.getMessage());
        }
        tableGroupMembers.updateRows(list);
        // Shows a readable summary of the active filter under the field.
        labelDescription.setText(paramsText.createDescription());
    }                                          
    // Variables declaration - do not modify                     
    private javax.swing.JButton buttonExecute;
    private javax.swing.JButton button_exit;
    private javax.swing.JButton button_ok;
    private javax.swing.JLabel labelDescription;
    private javax.swing.JPanel panelActions;
    private javax.swing.JPanel panelButtons;
    private javax.swing.JPanel panelDescription;
    private javax.swing.JPanel panelFilters;
    private javax.swing.JPanel panelOptions;
    private javax.swing.JPanel panelTableGroupId;
    private javax.swing.JScrollPane scrollPaneGroupId;
    // End of variables declaration                   

}
