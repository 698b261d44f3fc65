/*
 * Shows a modal list of items tied to a model and returns the one the user picks. Subclasses
 * supply the title, the items, the starting index, the item text and onSelect. initDialog asks for
 * these once and lays out the list above OK and Cancel buttons. Double-click, Enter or OK runs
 * accept, which records the choice, calls onSelect and closes; Escape or Cancel clears it.
 * showDialog blocks on the modal window and then returns the recorded item.
 */
package ar.com.quabedex.gui;

import ar.com.quabedex.inject.InjectorHolder;

import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Modal dialog to choose one item of a list, about a model (a ticket, a screen...). Subclasses
 * give the title, the items, the one selected at start, the text of each item and what choosing
 * one does to the model. Built with only (app, model) it opens at once; otherwise showDialog()
 * opens it. It returns the chosen item, or null when cancelled.
 */
public abstract class AbstractJListPanel<M, T> extends JDialog {

    private final AppView app;
    private final M model;
    private List<T> items = new ArrayList<>();
    /**
     * The dialog's result: set only by accept and cleared by cancel and at each showDialog.
     */
    private T item;
    private JList<T> list;
    private boolean built = false;

    protected AbstractJListPanel(AppView app, M model) {
        this(app, model, false);
    }

    /**
     * The owner is the window holding the model when the model is a Swing component. With deferred
     * false, this constructor builds and shows the dialog and blocks until it closes. The abstract
     * methods then run before any subclass field has been initialized.
     */
    protected AbstractJListPanel(AppView app, M model, boolean deferred) {
        super(windowOf(model instanceof Component ? (Component) model : null), ModalityType.APPLICATION_MODAL);
        this.app = app;
        this.model = model;
        if (!deferred) {
            initDialog(app, model instanceof Component ? (Component) model : null);
            showDialog();
        }
    }

    /**
     * For subclasses that set their own fields before building the dialog with initDialog().
     */
    protected AbstractJListPanel(AppView app, M model, Object choosedCallback) {
        // Builds and shows nothing, so initDialog or showDialog must be called later.
        super(windowOf(model instanceof Component ? (Component) model : null), ModalityType.APPLICATION_MODAL);
        this.app = app;
        this.model = model;
    }

    private static Window windowOf(Component c) {
        return c == null ? null : (c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c));
    }

    protected abstract String buildTitle();

    protected abstract List<T> buildList();

    protected abstract int getSelectedItemIndex();

    protected abstract String getItemText(T listItem);

    protected abstract void onSelect(T listItem);

    protected AppView getApp() {
        return app;
    }

    protected M getModel() {
        return model;
    }

    protected DataLogicSales getDlSales() {
        return InjectorHolder.getInstance(DataLogicSales.class);
    }

    protected List<T> getItems() {
        return items;
    }

    public T getItem() {
        return item;
    }

    /**
     * Builds the list; the first item counts as chosen while getSelectedItemIndex() is asked.
     */
    protected void initDialog(AppView app, Component parent) {
        setTitle(buildTitle());
        List<T> l = buildList();
        // A null result from buildList becomes an empty list, so later steps never test for null.
        items = l == null ? new ArrayList<T>() : l;

        DefaultListModel<T> listModel = new DefaultListModel<>();
        for (T t : items) {
            listModel.addElement(t);
        }
        list = new JList<>(listModel);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> jlist, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(jlist, value, index, isSelected, cellHasFocus);
                // Each cell shows getItemText instead of toString, and a null value shows as
                // empty.
                setText(value == null ? "" : getItemText((T) value));
                return this;
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    accept();
                }
            }
        });
        list.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    accept();
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancel();
                }
            }
        });

        // The first item is exposed through getItem while getSelectedItemIndex runs, then cleared,
        // so the dialog starts with no result.
        item = items.isEmpty() ? null : items.get(0);
        int index = items.isEmpty() ? -1 : getSelectedItemIndex();
        // An index outside the list, such as 5 for three items or -1 for an empty one, selects
        // nothing. In that case OK or Enter does nothing until a row is picked.
        if (index >= 0 && index < items.size()) {
            list.setSelectedIndex(index);
            list.ensureIndexIsVisible(index);
        }
        item = null;

        JButton ok = new JButton(getText("Button.OK"));
        ok.addActionListener(e -> accept());
        JButton cancel = new JButton(getText("Button.Cancel"));
        cancel.addActionListener(e -> cancel());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        // Clearing the content first lets initDialog run again without stacking a second list.
        getContentPane().removeAll();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Closing from the title bar disposes the dialog without touching item, so showDialog
        // returns null.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(340, 272);
        setLocationRelativeTo(parent);
        built = true;
    }

    /**
     * Falls back to the key itself, so a missing bundle shows Button.OK as the label.
     */
    private static String getText(String key) {
        try {
            return ResourceBundle.getBundle("pos_messages").getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    private void accept() {
        T selected = list.getSelectedValue();
        if (selected != null) {
            // Set before onSelect, so the callback sees the choice through getItem. With no
            // selection, the dialog stays open.
            item = selected;
            onSelect(item);
            dispose();
        }
    }

    private void cancel() {
        item = null;
        dispose();
    }

    public T showDialog() {
        if (!built) {
            initDialog(app, model instanceof Component ? (Component) model : null);
        }
        item = null;
        // Blocks until the modal dialog closes. Clearing item first means a result from an earlier
        // showing is never returned.
        setVisible(true);
        return item;
    }
}
