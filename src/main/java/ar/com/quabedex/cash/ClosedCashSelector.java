/*
 * Shows a modal picker of closed cash sessions and returns the one the user confirms. The
 * constructor builds the layout, loads a ClosedCashTable into the scroll pane and adds the dialog
 * itself as a listener on every button. showDialog then pushes a keyboard manager whose keys click
 * those same buttons, blocks in setVisible until the dialog is disposed, pops the manager and
 * returns closedCashInfo. Navigation and the OK and exit decisions all run through
 * actionPerformed, which either moves the table selection or disposes the dialog. The result is
 * therefore null unless OK was pressed while a table was loaded.
 */
package ar.com.quabedex.cash;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class ClosedCashSelector extends JDialog implements ActionListener {
    
    /**
     * Result handed back by showDialog; it stays null unless the OK branch copies the selected row
     * into it.
     */
    private ClosedCashInfo closedCashInfo;
    /**
     * Null when building the table threw; actionPerformed then ignores every button except exit.
     */
    private ClosedCashTable closedCashTable;
    /**
     * Created on the first showDialog and reused on later calls; it is pushed while the dialog is
     * visible and popped once it closes.
     */
    private KeyboardManager keyboardManager;
    
    public ClosedCashSelector(AppView app) {
        // The true flag makes the dialog modal, so setVisible in showDialog blocks until dispose
        // is called; the owner is a fresh JDialog that is never shown, not the application window.
        super(new JDialog(), true);
        
        closedCashInfo = null;
        initComponents();
        
        // Must run after initComponents, because it fills scroll_closes, which only exists once
        // the components are built.
        loadClosedCashTable(app);
        
        // Se asigna a los botones este dialogo como handler
        Component[] components = panel_buttons.getComponents(); 
        // The cast assumes panel_buttons holds only JButtons; any other component added there
        // would throw ClassCastException. These listeners are added alongside the per-button ones
        // set in initComponents, and they carry the actual behaviour.
        for (int i = 0, length = components.length; i < length; i++) {
            Object button = components[i]; 
            ((JButton) button).addActionListener(this);
        }
    }

    /**
     * Order matters here: the keyboard manager must be pushed before setVisible, because on a
     * modal dialog setVisible(true) does not return until the dialog is disposed. Only after that
     * is the manager popped and the result read.
     */
    public ClosedCashInfo showDialog() {
        bindKeyboardShortcuts();
        setTitle(AppLocal.getIntString("closedcash.selector"));
        pack();
        setLocationRelativeTo(XPos.getRootApp());
        setVisible(true);
        // Runs once the modal dialog has closed and removes the shortcuts registered in
        // bindKeyboardShortcuts.
        KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(keyboardManager);
        // Null after exit, after closing the window, or when no table loaded; otherwise it is the
        // row selected when OK was pressed.
        return closedCashInfo;
    }
    
    /**
     * Any exception thrown while building the table is logged as a warning and leaves
     * closedCashTable null and the scroll pane empty.
     */
    private boolean loadClosedCashTable(AppView app) {
        try {
            closedCashTable = new ClosedCashTable(app);
            scroll_closes.setViewportView(closedCashTable);
            return true;
        } catch (Exception ex) {
            Logger.getLogger(ClosedCashSelector.class.getName()).log(Level.WARNING, "Could not load closed cash table", ex);
            return false;
        }
    }
    
    /**
     * Each key calls doClick on a button, so a shortcut goes through the same listeners and
     * actionPerformed branch as a mouse click.
     */
    private void bindKeyboardShortcuts() {
        // Keeps a single manager across repeated showDialog calls.
        if (keyboardManager == null) {
            keyboardManager = new KeyboardManager(this.getClass().getSimpleName());
        }
        // ENTER sends OK button.
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ENTER, (keyEvent) -> {
            button_ok.doClick();

        });
        
        // HOME
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_HOME, (keyEvent) -> {
            button_first.doClick();
        });
               
        // END
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_END, (keyEvent) -> {
            button_last.doClick();

        });
        
        // ESCAPE sends EXIT button.
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ESCAPE, (keyEvent) -> {
            button_exit.doClick();
        });
        
        // Activates the handlers; showDialog removes the manager again after the dialog closes.
        KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);
    }
    
    /**
     * Builds the widgets, placing the table's scroll pane in the centre and a column of icon
     * buttons on the east side.
     */
    private void initComponents() {
        button_last1 = new JButton();
        panel_frame = new JPanel();
        panel_table = new JPanel();
        scroll_closes = new JScrollPane();
        panel_buttons = new JPanel();
        button_first = new JButton();
        button_previous = new JButton();
        button_next = new JButton();
        button_last = new JButton();
        button_exit = new JButton();
        button_ok = new JButton();

        button_last1.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/2downarrow.png"))); // NOI18N
        button_last1.setFocusPainted(false);
        button_last1.setFocusable(false);
        button_last1.setMargin(new Insets(8, 14, 8, 14));
        button_last1.setRequestFocusEnabled(false);
        button_last1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onDownArrowButton(evt);
            }
        });

        // Closing from the window frame disposes the dialog, which also releases the modal
        // setVisible in showDialog and leaves closedCashInfo null.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        panel_frame.setLayout(new BorderLayout());

        GroupLayout panel_tableLayout = new GroupLayout(panel_table);
        panel_table.setLayout(panel_tableLayout);
        // The scroll pane prefers 438 by 440 pixels and can grow without limit, so it takes all
        // extra space when the dialog is resized.
        panel_tableLayout.setHorizontalGroup(panel_tableLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(
                scroll_closes, GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE));
        panel_tableLayout.setVerticalGroup(panel_tableLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(
                scroll_closes, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE));

        panel_frame.add(panel_table, BorderLayout.CENTER);

        button_first.setIcon(ResourceHelper.getIcon("2uparrow.png")); // NOI18N
        button_first.setFocusPainted(false);
        // Not focusable, so clicking a button does not pull keyboard focus away from the dialog's
        // other components.
        button_first.setFocusable(false);
        button_first.setMargin(new Insets(8, 14, 8, 14));
        button_first.setRequestFocusEnabled(false);
        // The button's effective behaviour comes from actionPerformed, which the constructor adds
        // as a second listener.
        button_first.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onFirstButton(evt);
            }
        });
        
        button_previous.setIcon(ResourceHelper.getIcon("1uparrow.png")); // NOI18N
        button_previous.setFocusPainted(false);
        button_previous.setFocusable(false);
        button_previous.setMargin(new Insets(8, 14, 8, 14));
        button_previous.setRequestFocusEnabled(false);
        button_previous.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPreviousButton(evt);
            }
        });

        button_next.setIcon(ResourceHelper.getIcon("1downarrow.png")); // NOI18N
        button_next.setFocusPainted(false);
        button_next.setFocusable(false);
        button_next.setMargin(new Insets(8, 14, 8, 14));
        button_next.setRequestFocusEnabled(false);
        button_next.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onNextButton(evt);
            }
        });

        button_last.setIcon(ResourceHelper.getIcon("2downarrow.png")); // NOI18N
        button_last.setFocusPainted(false);
        button_last.setFocusable(false);
        button_last.setMargin(new Insets(8, 14, 8, 14));
        button_last.setRequestFocusEnabled(false);
        button_last.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onLastButton(evt);
            }
        });

        button_exit.setIcon(ResourceHelper.getIcon("button_cancel.png")); // NOI18N
        button_exit.setFocusPainted(false);
        button_exit.setFocusable(false);
        button_exit.setMargin(new Insets(8, 14, 8, 14));
        button_exit.setRequestFocusEnabled(false);
        button_exit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onExitButton(evt);
            }
        });

        button_ok.setIcon(ResourceHelper.getIcon("button_ok.png")); // NOI18N
        button_ok.setFocusPainted(false);
        button_ok.setFocusable(false);
        button_ok.setMargin(new Insets(8, 14, 8, 14));
        button_ok.setRequestFocusEnabled(false);
        button_ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onOkButton(evt);
            }
        });

        GroupLayout panel_buttonsLayout = new GroupLayout(panel_buttons);
        panel_buttons.setLayout(panel_buttonsLayout);
        // All six buttons share one parallel group with unbounded maximum size, so they stretch to
        // a common width.
        panel_buttonsLayout.setHorizontalGroup(
            panel_buttonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(
                panel_buttonsLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(
                        panel_buttonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(
                                button_last, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(
                                button_next, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(
                                button_previous, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(
                                button_first, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(
                                button_exit, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(
                                button_ok, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap()));

        // The navigation buttons stack at the top. The gap before OK prefers 262 pixels and can
        // grow, which pushes OK and exit to the bottom, with a fixed 18-pixel gap between those
        // two.
        panel_buttonsLayout.setVerticalGroup(
            panel_buttonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(
                panel_buttonsLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(
                        button_first)
                    .addPreferredGap(
                        LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(
                        button_previous)
                    .addPreferredGap(
                        LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(
                        button_next)
                    .addPreferredGap(
                        LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(
                        button_last)
                    .addPreferredGap(
                        LayoutStyle.ComponentPlacement.RELATED, 262, Short.MAX_VALUE)
                    .addComponent(
                        button_ok)
                    .addGap(18, 18, 18)
                    .addComponent(
                        button_exit)
                    .addContainerGap()));

        // The button column sits east of the table panel.
        panel_frame.add(panel_buttons, BorderLayout.EAST);

        getContentPane().add(panel_frame, BorderLayout.CENTER);

        // Sizes the dialog once here; showDialog packs again before showing it.
        pack();
    }                   

    private void onFirstButton(ActionEvent evt) {                           
    }                          

    private void onPreviousButton(ActionEvent evt) {                              
    }                             

    private void onNextButton(ActionEvent evt) {                          
    }                         

    private void onLastButton(ActionEvent evt) {                          
    }                         

    private void onDownArrowButton(ActionEvent evt) {                                   
    }                                  

    private void onExitButton(ActionEvent evt) {                          
    }                         

    private void onOkButton(ActionEvent evt) {                          
    }                         

    /**
     * Shared handler for every button. Exit is tested before the null-table check so the dialog
     * can always be closed. With a table loaded, first and last jump to the ends, previous and
     * next step one row with the table doing the clamping, and OK stores the selected row and then
     * disposes, which lets showDialog return it.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
               
        if (e.getSource() == button_exit) {                                                        
            dispose();
        }
        else if (closedCashTable == null) {
            // No table was loaded, so only exit applies.
        }
        else if (e.getSource() == button_first) {
            closedCashTable.setSelectedIndex(0);
        }
        else if (e.getSource() == button_last) {
            // With 12 rows this selects index 11, the oldest closing, because the table lists the
            // newest first.
            closedCashTable.setSelectedIndex(closedCashTable.getRowCount() - 1);
        }
        else if (e.getSource() == button_previous) {
            closedCashTable.selectionUp();
        }
        else if (e.getSource() == button_next) {
            closedCashTable.selectionDown();
        }
        else if (e.getSource() == button_ok) {  
            // The row is read before dispose so that showDialog finds it as soon as setVisible
            // returns.
            closedCashInfo = closedCashTable.getRow(); 
            
            dispose();
        }                                      
    }
    
    private javax.swing.JButton button_exit;
    private javax.swing.JButton button_first;
    private javax.swing.JButton button_last;
    private javax.swing.JButton button_last1;
    private javax.swing.JButton button_next;
    private javax.swing.JButton button_ok;
    private javax.swing.JButton button_previous;
    /**
     * Its components are iterated in the constructor to attach this dialog as a listener.
     */
    private javax.swing.JPanel panel_buttons;
    private javax.swing.JPanel panel_frame;
    private javax.swing.JPanel panel_table;
    private javax.swing.JScrollPane scroll_closes;

}
