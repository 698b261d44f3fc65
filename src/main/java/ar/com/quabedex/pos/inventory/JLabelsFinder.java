/*
 * Modal search dialog over a product JSTable, used to find and mark rows for labels. showDialog
 * picks the search column from the table's selected column and records the ids of rows checked in
 * column 7. It then refreshes the model by that column, reapplies the marks by id from column 0,
 * and shows the dialog. Enter runs onFind, which moves the selection to the next matching row and,
 * when auto-mark is checked, clicks the mark button. Insert marks the current row, F3 searches
 * again past the current match, and Escape closes. Reference and code columns match exactly; the
 * name column matches case-insensitive substrings.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.swing.lookandfeel.ResourceHelper;
import ar.com.quabedex.table.JSTable;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class JLabelsFinder extends JDialog {
    private static int SEEK_EXACT = 0;

    private static int SEEK_CONTAINS = 1;

    private JSTable table;

    private MyTableModel model;

    /**
     * Static, so it is shared by every dialog instance; showDialog sets it before each dialog is
     * shown.
     */
    private static int searchColumn = 0;

    /**
     * Starts as exact match; the name column or the Insert key switches it to contains, and
     * nothing switches it back while the dialog is open.
     */
    private int seek_mode = SEEK_EXACT;

    /**
     * Ids of rows whose column 7 was checked before the model refresh, used to put the marks back
     * afterwards.
     */
    private List<String> selected_ids = new LinkedList<String>();

    public JButton button_find;

    public JButton button_mark;

    private JCheckBox check_automark;

    public JLabel label_field;

    public JTextField text_field;

    public JLabelsFinder(Frame parent, boolean modal) {
        super(parent, modal);
        initialize();
    }

    public JLabelsFinder(Dialog parent, boolean modal) {
        super(parent, modal);
        initialize();
    }

    private void initialize() {
        initComponents();

        setLocationRelativeTo(null);

        text_field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                char keyChar = e.getKeyChar();
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    JLabelsFinder.this.dispose();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER || keyChar == '\n') {
                    button_find.doClick();
                } else if (e.getKeyCode() == KeyEvent.VK_F3) {
                    // F3 first steps one row forward because seekRow includes the current row; if
                    // nothing further matches, the selection returns to idx instead of staying one
                    // row past the last match.
                    if (table.getSelectedIndex() >= 0) {
                        int idx = table.getSelectedIndex();
                        table.moveNext();
                        if (!seekNext()) {
                            table.moveTo(idx);
                        }
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_INSERT) {
                    // Insert switches to substring matching before marking, so later Enter
                    // searches in this dialog also use contains.
                    seek_mode = SEEK_CONTAINS;
                    button_mark.doClick();
                }
            }
        });
    }

    /**
     * Only the reference, code and name columns are searchable; with any other caption the method
     * returns without showing the dialog. When no column is selected, column 0 is used. Marks are
     * collected before refreshByColumn and restored after it by product id, so they follow the
     * product rather than the row position. Any exception is rethrown as a BeanFactoryException.
     */
    public static void showDialog(Component parent, JSTable table, MyTableModel model) {
        try {
            Window window = getWindow(parent);

            JLabelsFinder myFinder;
            if (window instanceof Frame) {
                myFinder = new JLabelsFinder((Frame) window, true);
            } else {
                myFinder = new JLabelsFinder((Dialog) window, true);
            }

            myFinder.model = model;
            myFinder.table = table;
            int selectColumn = table.getSelectedColumn() > -1 ? table.getSelectedColumn() : 0;
            String name = table.getColumnName(selectColumn);

            myFinder.check_automark.setSelected(true);
            
            if (name.equalsIgnoreCase(AppLocal.getIntString("label.prodref"))) {
                searchColumn = selectColumn;
            } else if (name.equalsIgnoreCase(AppLocal.getIntString("label.prodcode"))) {
                searchColumn = selectColumn;
            } else if (name.equalsIgnoreCase(AppLocal.getIntString("label.prodname"))) {
                // Name searches use substring mode and start with auto-mark off, so finding a
                // partial name does not mark it straight away.
                myFinder.seek_mode = SEEK_CONTAINS;
                myFinder.check_automark.setSelected(false);
                searchColumn = selectColumn;
            } else {
                return;
            }

            myFinder.collectSelectedIds();
            myFinder.model.refreshByColumn(myFinder.model.getColumnDefinitions()[searchColumn].getName());
            myFinder.model.setRowsMarked(0);
            myFinder.restoreMarks();

            myFinder.setTitle(AppLocal.getIntString("Menu.ProductLabels"));

            myFinder.label_field.setText(myFinder.model.getColumnDefinitions()[searchColumn].getCaption());
            myFinder.text_field.setText("");
            myFinder.setVisible(true);
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Walks up the parent chain to the first Frame or Dialog, a JDialog included; when the chain
     * runs out, a new JFrame is returned as the owner.
     */
    public static Window getWindow(Component parent) {
        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window) parent;
        } else {
            return getWindow(parent.getParent());
        }
    }

    /**
     * Scans from the selected row, or row 0 when none is selected, up to the end, and never wraps
     * around. Null cells are skipped. Contains mode lowercases both sides, so "ACEITE" matches
     * "aceite girasol", while exact mode is case-sensitive. Cells are cast to String, so the
     * search column must hold strings.
     */
    private boolean seekRow(Integer column, String value) {
        boolean result = false;
        int idx = table.getSelectedIndex();
        idx = idx >= 0 ? idx : 0;
        for (int row = idx; row < table.getRowCount(); row++) {
            String next = (String)table.getValueAt(row, column);
            if (next != null) {
                if (seek_mode == SEEK_CONTAINS) {
                    if (next.toLowerCase().contains(value.toLowerCase())) {
                        table.moveTo(row);
                        result = true;
                        break;
                    }
                } else {
                    if (next.equals(value)) {
                        table.moveTo(row);
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    private void collectSelectedIds() {
        try {
            selected_ids.clear();

            for (int i = 0; i < table.getRowCount(); i++) {
                // Column 7 must hold a Boolean and column 0 a String id; any other value ends the
                // call with a BeanFactoryException.
                if ((Boolean) table.getValueAt(i, 7)) {
                    selected_ids.add((String) table.getValueAt(i, 0));
                }
            }
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Matching uses a linear indexOf, so the cost grows with rows times marked ids.
     */
    private void restoreMarks() {
        try {
            for (int i = 0; i < table.getRowCount(); i++) {
                String id = (String) table.getValueAt(i, 0);
                if ((selected_ids.indexOf(id) >= 0)) {
                    model.markRow(i);              
                }
            }
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * When nothing matches, the search text is replaced by the not-found message and everything is
     * selected, so the next keystroke overwrites it.
     */
    private boolean seekNext() {
        boolean result = true;

        if (!seekRow(searchColumn, text_field.getText())) {
            text_field.setText(AppLocal.getIntString("product.not.found"));
            result = false;
        }

        text_field.selectAll();
        return result;
    }

    private void initComponents() {
        label_field = new JLabel();
        text_field = new JTextField();
        button_find = new JButton();
        button_mark = new JButton();
        check_automark = new JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        label_field.setText("label_field");

        text_field.setText("jTextField1");

        button_find.setIcon(ResourceHelper.getIcon("search.png"));

        button_find.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {

                onFind(evt);

            }

        });

        button_mark.setIcon(ResourceHelper.getIcon("button_ok.png"));

        button_mark.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {

                onMark(evt);

            }

        });

        // The auto-mark caption comes from the pos_messages bundle; the other texts are set by
        // showDialog through AppLocal.
        ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
        check_automark.setText(bundle.getString("label.automark"));
        check_automark.setActionCommand("");
        check_automark.setHorizontalTextPosition(SwingConstants.LEFT);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(check_automark)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(label_field, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(text_field, GroupLayout.PREFERRED_SIZE, 229, GroupLayout.PREFERRED_SIZE)))
                        .addGap(18, 18, 18)
                        .addComponent(button_find, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(button_mark, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(button_mark, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .addComponent(button_find, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(label_field, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(text_field, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(check_automark)
                        .addGap(8, 8, 8))
        );

        check_automark.getAccessibleContext().setAccessibleName("");

        pack();

    }

    /**
     * Marking happens only after a successful find, so a failed search with auto-mark on does not
     * mark the previously selected row.
     */
    private void onFind(ActionEvent evt) {
        if (seekNext() && check_automark.isSelected()) {
            button_mark.doClick();
        }
    }

    /**
     * Marks the selected row, if there is one, through the model, then moves the table back to
     * that index.
     */
    private void onMark(ActionEvent evt) {
        int idx = table.getSelectedIndex();
        if (idx >= 0) {
            model.markRow(idx);
        }
        table.moveTo(idx);
    }
}
