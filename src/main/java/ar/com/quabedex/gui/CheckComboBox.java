/*
 * Multi-select combo built from a button and a popup. The button opens a JPopupMenu holding a
 * JList over a ListCheckModel, and mouse presses in the list toggle checks. Every model event goes
 * through changed(), which rewrites the button text and then notifies the action listeners. The
 * model is the single holder of checks, shared with the renderer and with any BatchSelection
 * embedded in the popup. So a change from either path produces the same text update and event.
 */
package ar.com.quabedex.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Combo box whose items are checked in its popup. It shows the checked item, or the text set for
 * none, several or all checked. An embedded component (e.g. a BatchSelection) can be placed at the
 * top or bottom of the popup. Action listeners hear every change of the checks.
 */
public class CheckComboBox extends JPanel {

    /**
     * Indices into texts; setTextFor must get one of these three, since any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int NONE = 0;
    public static final int MULTIPLE = 1;
    public static final int ALL = 2;

    private final ListCheckModel model = new ListCheckModel();
    /**
     * Empty until set; updateText shows an empty text as a single space.
     */
    private final String[] texts = {"", "", ""};
    private final JButton display = new JButton();
    private final JPopupMenu popup = new JPopupMenu();
    private final JList<Object> list = new JList<>(model);
    private final JPanel popupPanel = new JPanel(new BorderLayout());
    private final List<ActionListener> listeners = new ArrayList<>();
    /**
     * The component currently placed in the popup, kept so that a later call can remove it.
     */
    private Component embedded;

    public CheckComboBox() {
        setLayout(new BorderLayout());
        display.setHorizontalAlignment(JButton.LEADING);
        display.addActionListener(e -> showPopup());
        add(display, BorderLayout.CENTER);

        list.setCellRenderer(new CheckRenderer());
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int index = list.locationToIndex(e.getPoint());
                // locationToIndex returns the nearest row even for a click below the last one, so
                // a press toggles only when it falls inside that row's bounds.
                if (index >= 0 && list.getCellBounds(index, index).contains(e.getPoint())) {
                    model.setChecked(index, !model.isChecked(index));
                }
            }
        });
        popupPanel.add(new JScrollPane(list), BorderLayout.CENTER);
        popup.add(popupPanel);

        // Every kind of model change, including clear and checkAll, ends in one text update and
        // one action event.
        model.addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
                changed();
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                changed();
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                changed();
            }
        });
        // Sets the NONE text before any item exists.
        updateText();
    }

    public ListCheckModel getModel() {
        return model;
    }

    public void setTextFor(int which, String text) {
        texts[which] = text;
        updateText();
    }

    public void setEmbeddedComponent(EmbeddedComponent comp) {
        // Only one embedded component at a time: the previous one is removed before the new one is
        // added.
        if (embedded != null) {
            popupPanel.remove(embedded);
        }
        embedded = comp.getComponent();
        // A BatchSelection gets this combo's model, so its links act on these items.
        if (embedded instanceof BatchSelection) {
            ((BatchSelection) embedded).setModel(model);
        }
        popupPanel.add(embedded, comp.getAnchor() == Anchor.NORTH ? BorderLayout.NORTH : BorderLayout.SOUTH);
    }

    public void addActionListener(ActionListener l) {
        listeners.add(l);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        display.setEnabled(enabled);
    }

    private void showPopup() {
        // Clamped to between 1 and 8 rows: 0 items give 1 row, and 12 items give 8 rows with
        // scrolling.
        int rows = Math.min(Math.max(model.getSize(), 1), 8);
        list.setVisibleRowCount(rows);
        // Clearing the preferred size lets the panel report its natural size for the new row
        // count, before it is widened to at least the combo's own width.
        popupPanel.setPreferredSize(null);
        Dimension d = popupPanel.getPreferredSize();
        popupPanel.setPreferredSize(new Dimension(Math.max(getWidth(), d.width), d.height));
        // Opens just below the combo, aligned with its left edge.
        popup.show(this, 0, getHeight());
    }

    private void changed() {
        updateText();
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "check");
        // Iterates over a copy, so a listener can add listeners while the event is being
        // delivered.
        for (ActionListener l : new ArrayList<>(listeners)) {
            l.actionPerformed(e);
        }
    }

    private void updateText() {
        List<Object> checked = model.getCheckeds();
        String text;
        if (checked.isEmpty()) {
            text = texts[NONE];
        } else if (checked.size() == model.getSize() && model.getSize() > 1) {
            text = texts[ALL];
        } else if (checked.size() == 1) {
            text = String.valueOf(checked.get(0));
        } else {
            text = texts[MULTIPLE];
        }
        // A space instead of an empty text keeps the button at the height of a line of text.
        display.setText(text == null || text.isEmpty() ? " " : text);
    }

    /**
     * One checkbox is reused to paint every row. Its check comes from the model by row index; the
     * list selection only sets the colors.
     */
    private class CheckRenderer extends JCheckBox implements ListCellRenderer<Object> {

        @Override
        public Component getListCellRendererComponent(JList<?> jlist, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            setText(String.valueOf(value));
            setSelected(CheckComboBox.this.model.isChecked(index));
            setBackground(isSelected ? jlist.getSelectionBackground() : jlist.getBackground());
            setForeground(isSelected ? jlist.getSelectionForeground() : jlist.getForeground());
            return this;
        }
    }
}
