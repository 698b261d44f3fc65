/*
 * Lets the user give places to one waiter in a modal dialog. showDialog loads the visible people
 * into the waiter combo and every place with its current waiter into the table model. It ticks the
 * places of the preselected waiter, then blocks on setVisible until OK or Cancel closes the
 * dialog. Changing the waiter re-ticks the table from the loaded assignments. On OK the ticks are
 * written through DataLogicPlaces for the waiter selected at that moment.
 */
package com.telvozo.pos.places;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.ObjectInfo;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Assigns places to a waiter: the places ticked are given to the chosen waiter and those of his
 * that are unticked are freed. Places of other waiters show who has them.
 */
public class PlacesAssign extends JDialog {

    private final JComboBox comboWaiter = new JComboBox();
    private ComboBoxValModel waiterModel;
    private final PlacesTableModel placesModel = new PlacesTableModel();
    private DataLogicPlaces dlPlaces;
    private boolean accepted;

    private PlacesAssign(Window parent) {
        // Only a Frame parent becomes the owner; any other window gives an ownerless dialog. The
        // true flag makes the dialog modal, which is what lets showDialog wait on setVisible.
        super(parent instanceof Frame ? (Frame) parent : null, AppLocal.getIntString("Menu.Places"), true);
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel(AppLocal.getIntString("label.waiter")));
        top.add(comboWaiter);
        // Re-ticking replaces any ticks the user has made with the stored assignments of the newly
        // chosen waiter.
        comboWaiter.addActionListener(e -> tickPlacesOf(waiterModel.getSelectedKey()));

        JButton ok = new JButton(AppLocal.getIntString("Button.OK"));
        JButton cancel = new JButton(AppLocal.getIntString("Button.Cancel"));
        ok.addActionListener(e -> {
            // accepted is set only here, so closing the window or pressing Cancel writes nothing.
            accepted = true;
            dispose();
        });
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(new JTable(placesModel)), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(500, 400);
        setLocationRelativeTo(parent);
    }

    public static PlacesAssign getDialog(JPanelPlaces parent) {
        return new PlacesAssign(SwingUtilities.getWindowAncestor(parent));
    }

    /**
     * Shows the dialog with the waiter preselected (an empty id selects none) and, on OK, writes
     * the assignments of the chosen waiter.
     */
    public void showDialog(AppView app, String waiterId) throws BasicException {
        dlPlaces = (DataLogicPlaces) app.getBean("com.telvozo.pos.places.DataLogicPlaces");
        List<Object[]> waiters = new StaticSentence<Object[]>(app.getSession(),
                "SELECT id, name FROM people WHERE visible = TRUE ORDER BY name", null,
                new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.STRING})).list();
        List<ObjectInfo> items = new ArrayList<>();
        for (Object[] w : waiters) {
            items.add(new ObjectInfo((String) w[0], (String) w[1]));
        }
        waiterModel = new ComboBoxValModel(items);
        comboWaiter.setModel(waiterModel);
        waiterModel.setSelectedKey(waiterId == null || waiterId.isEmpty() ? null : waiterId);

        // Each row holds place id, place name, waiter id and waiter name. The LEFT JOIN keeps
        // unassigned places, whose two waiter columns are null.
        placesModel.rows = new StaticSentence<Object[]>(app.getSession(),
                "SELECT pl.id, pl.name, pl.waiter, pe.name FROM places pl LEFT JOIN people pe ON pl.waiter = pe.id ORDER BY pl.name",
                null, new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING})).list();
        // ticked runs parallel to rows, with one flag per row index, so it must be rebuilt at the
        // same length whenever rows change.
        placesModel.ticked = new boolean[placesModel.rows.size()];
        for (int i = 0; i < placesModel.rows.size(); i++) {
            // A null waiterId ticks nothing, because rows whose stored waiter is null are never
            // ticked.
            placesModel.ticked[i] = placesModel.rows.get(i)[2] != null && Objects.equals(placesModel.rows.get(i)[2], waiterId);
        }
        placesModel.fireTableDataChanged();

        // The dialog is modal, so this call returns only after it has been disposed.
        setVisible(true);

        String waiter = (String) waiterModel.getSelectedKey();
        // Ticked places go to the chosen waiter even if another waiter has them. Unticked places
        // that had this waiter when loaded are freed, and every other place is left alone. For
        // example, with A held by X, B held by Y and C free: choosing X, ticking C and unticking A
        // assigns C to X, frees A and leaves B with Y.
        if (accepted && waiter != null) {
            for (int i = 0; i < placesModel.rows.size(); i++) {
                Object[] place = placesModel.rows.get(i);
                if (placesModel.ticked[i]) {
                    dlPlaces.assignWaiter((String) place[0], waiter);
                } else if (waiter.equals(place[2])) {
                    dlPlaces.freePlace((String) place[0]);
                }
            }
        }
    }

    /**
     * Applies the same rule as the first ticking in showDialog, comparing against the waiters as
     * loaded, not as edited.
     */
    private void tickPlacesOf(Object waiterId) {
        for (int i = 0; i < placesModel.rows.size(); i++) {
            placesModel.ticked[i] = placesModel.rows.get(i)[2] != null && Objects.equals(placesModel.rows.get(i)[2], waiterId);
        }
        placesModel.fireTableDataChanged();
    }

    /**
     * Has three columns: place name, waiter name and the tick. Only the tick is editable, and its
     * Boolean column class makes the table draw it as a check box.
     */
    private class PlacesTableModel extends AbstractTableModel {

        private List<Object[]> rows = new ArrayList<>();
        private boolean[] ticked = new boolean[0];

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return AppLocal.getIntString("label.place");
                case 1:
                    return AppLocal.getIntString("label.waiter");
                default:
                    return AppLocal.getIntString("label.assigned");
            }
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return column == 2 ? Boolean.class : String.class;
        }

        @Override
        public Object getValueAt(int row, int column) {
            switch (column) {
                case 0:
                    return rows.get(row)[1];
                case 1:
                    return rows.get(row)[3];
                default:
                    return ticked[row];
            }
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 2;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // Only the tick column is editable, so every call updates ticked; a null value counts
            // as unticked.
            ticked[row] = Boolean.TRUE.equals(value);
            fireTableCellUpdated(row, column);
        }
    }
}
