/*
 * A modal dialog that lists people matching three text filters and keeps the one chosen. The
 * static factories resolve an owner window, build the dialog and pick the list source: customers
 * by default, or every person for getPeopleFinder. Filling the fields, by hand or through search,
 * and then running executeSearch loads the list through lpr, which is given this dialog as its
 * EditorCreator; createValue builds the filter array. A KeyboardManager is pushed when the dialog
 * is built and popped by close and by the window's close box. getSelectedCustomer stays null
 * unless accept ran.
 */
package com.telvozo.pos.customers;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.user.EditorCreator;
import com.telvozo.data.user.ListProviderCreator;
import com.telvozo.editor.JEditorKeys;
import com.telvozo.editor.JEditorString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSystem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Dialog to find a customer by tax id, search key or name (each a "contains" filter). The one
 * picked is getSelectedCustomer(), null when the dialog was cancelled.
 */
public class JCustomerFinder extends JDialog implements EditorCreator {

    /**
     * Set only by accept. init resets it to null, so a cancelled dialog reports null.
     */
    protected CustomerInfo selectedCustomer;
    protected DataLogicSystem dlSystem;
    protected ListProviderCreator<CustomerInfo> lpr;
    protected KeyboardManager keyboardManager;
    protected JEditorString m_jtxtTaxID;
    protected JEditorString m_jtxtSearchKey;
    protected JEditorString m_jtxtName;
    protected JEditorKeys m_jKeys;
    protected JList<CustomerInfo> jListCustomers;
    protected JScrollPane jScrollPane1;
    protected JButton jcmdOK;
    protected JButton jcmdCancel;
    protected JButton jButton2;
    protected JButton jbtnExecute;

    protected JCustomerFinder(Frame parent, boolean modal) {
        super(parent, modal);
    }

    protected JCustomerFinder(Dialog parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * A null parent gets a new Frame as owner, and a Frame or Dialog is used as it is. Any other
     * component uses its enclosing window, or a new Frame when it has none.
     */
    public static Window getWindow(Component parent) {
        if (parent == null) {
            return new Frame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window) parent;
        } else {
            Window w = SwingUtilities.getWindowAncestor(parent);
            return w == null ? new Frame() : w;
        }
    }

    public static JCustomerFinder getCustomerFinder(Component parent, DataLogicCustomers dlCustomers) {
        return create(parent, dlCustomers, false);
    }

    /** A finder over every person (customers, suppliers, third parties). */
    public static JCustomerFinder getPeopleFinder(Component parent, DataLogicCustomers dlCustomers) {
        return create(parent, dlCustomers, true);
    }

    private static JCustomerFinder create(Component parent, DataLogicCustomers dlCustomers, boolean people) {
        Window window = getWindow(parent);
        // The owner's type picks the matching constructor, and the dialog is always modal.
        final JCustomerFinder myMsg = window instanceof Frame ? new JCustomerFinder((Frame) window, true)
                : new JCustomerFinder((Dialog) window, true);
        myMsg.init(dlCustomers);
        // init has already set the customer list, so this replaces it with the list of every
        // person.
        if (people) {
            myMsg.lpr = new ListProviderCreator<>(dlCustomers.getPeopleList(), myMsg);
        }
        if (parent != null) {
            myMsg.applyComponentOrientation(parent.getComponentOrientation());
        }
        myMsg.setLocationRelativeTo(parent);
        // Closing through the window's close box does not go through close(), so the keyboard
        // manager pushed in init is popped here as well.
        myMsg.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(myMsg.keyboardManager);
            }
        });
        return myMsg;
    }

    protected void init(DataLogicCustomers dlCustomers) {
        initCompExt();
        setTitle(AppLocal.getIntString("form.customertitle"));
        lpr = new ListProviderCreator<>(dlCustomers.getCustomerList(), this);
        jListCustomers.setCellRenderer(new CustomerRenderer());
        getRootPane().setDefaultButton(jcmdOK);
        selectedCustomer = null;
        initKeyboardManager();
        // Pushed last, after initKeyboardManager has created it. close and the window listener pop
        // it with popKeyboardManagerIfActive.
        KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);
    }

    /** Builds the dialog's components. */
    protected void initCompExt() {
        getContentPane().setLayout(new BorderLayout());
        m_jKeys = new JEditorKeys();
        m_jtxtTaxID = new JEditorString();
        m_jtxtSearchKey = new JEditorString();
        m_jtxtName = new JEditorString();
        m_jtxtTaxID.addEditorKeys(m_jKeys);
        m_jtxtSearchKey.addEditorKeys(m_jKeys);
        m_jtxtName.addEditorKeys(m_jKeys);
        // Three rows of label and field. The three fields share one on-screen keypad, m_jKeys,
        // which is placed east of the list.
        JPanel filters = new JPanel(new GridLayout(3, 2, 4, 4));
        filters.add(new JLabel(AppLocal.getIntString("label.taxid")));
        filters.add(m_jtxtTaxID);
        filters.add(new JLabel(AppLocal.getIntString("label.searchkey")));
        filters.add(m_jtxtSearchKey);
        filters.add(new JLabel(AppLocal.getIntString("label.name")));
        filters.add(m_jtxtName);
        JPanel north = new JPanel(new BorderLayout());
        north.add(filters, BorderLayout.CENTER);
        JPanel findButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jbtnExecute = new JButton(AppLocal.getIntString("button.executefilter"));
        // Not focusable, so clicking it leaves keyboard focus in the filter field being typed.
        jbtnExecute.setFocusable(false);
        jbtnExecute.addActionListener(e -> executeSearch());
        findButtons.add(jbtnExecute);
        north.add(findButtons, BorderLayout.SOUTH);
        getContentPane().add(north, BorderLayout.NORTH);

        jListCustomers = new JList<>(new DefaultListModel<>());
        jListCustomers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // OK is enabled only while a row is selected.
        jListCustomers.addListSelectionListener(e -> jcmdOK.setEnabled(jListCustomers.getSelectedValue() != null));
        jListCustomers.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double-click accepts only when a row is selected.
                if (e.getClickCount() == 2 && jListCustomers.getSelectedValue() != null) {
                    accept();
                }
            }
        });
        jScrollPane1 = new JScrollPane(jListCustomers);
        jScrollPane1.setPreferredSize(new Dimension(420, 260));
        getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        getContentPane().add(m_jKeys, BorderLayout.EAST);

        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jButton2 = new JButton(AppLocal.getIntString("button.details"));
        jButton2.setFocusable(false);
        jButton2.addActionListener(e -> showDetails());
        jcmdOK = new JButton(AppLocal.getIntString("button.OK"));
        // Starts disabled until the list's selection listener sees a selection.
        jcmdOK.setEnabled(false);
        jcmdOK.addActionListener(e -> accept());
        jcmdCancel = new JButton(AppLocal.getIntString("button.cancel"));
        jcmdCancel.addActionListener(e -> close());
        south.add(jButton2);
        south.add(jcmdOK);
        south.add(jcmdCancel);
        getContentPane().add(south, BorderLayout.SOUTH);
        pack();
    }

    protected void initKeyboardManager() {
        keyboardManager = new KeyboardManager(getClass().getSimpleName());
        // Escape cancels and F5 searches. Enter accepts the selected row, or runs the search when
        // no row is selected.
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ESCAPE, keyEvent -> close());
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_F5, keyEvent -> executeSearch());
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ENTER, keyEvent -> {
            if (jListCustomers.getSelectedValue() != null) {
                accept();
            } else {
                executeSearch();
            }
        });
    }

    /** Starts the dialog on the given person's data, or empty, and lists the matches. */
    public void search(CustomerInfo customer) {
        // A null customer, one without a name, or one whose id is "0" clears the three filters.
        // Otherwise the filters start from its tax id, search key and name, so the first search
        // shows that person's matches.
        if (customer == null || customer.getName() == null || "0".equals(customer.getId())) {
            m_jtxtTaxID.setText(null);
            m_jtxtSearchKey.setText(null);
            m_jtxtName.setText(null);
        } else {
            m_jtxtTaxID.setText(customer.getTaxid());
            m_jtxtSearchKey.setText(customer.getSearchkey());
            m_jtxtName.setText(customer.getName());
        }
        m_jtxtTaxID.activate();
        executeSearch();
    }

    /** Lists the people that match the filters typed. */
    protected void executeSearch() {
        try {
            List<CustomerInfo> l = lpr.loadData();
            DefaultListModel<CustomerInfo> model = new DefaultListModel<>();
            for (CustomerInfo c : l) {
                model.addElement(c);
            }
            // Each search builds a fresh model that replaces the old one.
            jListCustomers.setModel(model);
            if (!l.isEmpty()) {
                // Selecting the first row fires the selection listener, which enables OK, so Enter
                // then accepts that row. An empty result shows a warning instead.
                jListCustomers.setSelectedIndex(0);
            } else {
                notifyWarn();
            }
        } catch (BasicException e) {
            // A database error is shown to the user, and setModel is skipped, so the previous list
            // remains.
            XPos.messageError(e.getMessage(), e);
        }
    }

    /** Nothing matched. */
    public void notifyWarn() {
        XPos.messageWarning(AppLocal.getIntString("message.nocustomer"));
    }

    /** Shows the data of the person selected. */
    public void showDetails() {
        CustomerInfo c = jListCustomers.getSelectedValue();
        if (c != null) {
            // The text is HTML: the name in bold, then the search key, then the type and printed
            // tax id, each on its own line.
            XPos.messageInfo("<html><b>" + c.getName() + "</b><br>" + c.getSearchkey() + "<br>" + c.getDscType() + " "
                    + c.printTaxid());
        }
    }

    /** Filters for the list: tax id, search key and name, each "contains" when typed. */
    @Override
    public Object createValue() throws BasicException {
        // Slots 0-1, 2-3 and 4-5 hold the comparison and value for tax id, search key and name.
        // This is the same column order as DataLogicCustomers.finderList.
        Object[] afilter = new Object[6];
        fill(afilter, 0, m_jtxtTaxID.getText());
        fill(afilter, 2, m_jtxtSearchKey.getText());
        fill(afilter, 4, m_jtxtName.getText());
        return afilter;
    }

    private static void fill(Object[] afilter, int i, String text) {
        // Null or empty text gives COMP_NONE with a null value for that column. Otherwise the text
        // is wrapped in % on both sides with COMP_RE; for example, 'ana' becomes '%ana%', the
        // contains filter.
        if (text == null || text.isEmpty()) {
            afilter[i] = QBFCompareEnum.COMP_NONE;
            afilter[i + 1] = null;
        } else {
            afilter[i] = QBFCompareEnum.COMP_RE;
            afilter[i + 1] = "%" + text + "%";
        }
    }

    public CustomerInfo getSelectedCustomer() {
        return selectedCustomer;
    }

    private void accept() {
        // Reads the selection before close disposes the dialog.
        selectedCustomer = jListCustomers.getSelectedValue();
        close();
    }

    private void close() {
        // Pops the keyboard manager first, then hides and disposes the dialog.
        KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(keyboardManager);
        setVisible(false);
        dispose();
    }
}
