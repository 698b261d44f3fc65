/*
 * Builds a small status panel for a table editor: one label shows an edit icon while the shared
 * dirty manager reports changes, and another shows the selected record position as "row / total".
 * Setting a new cell editor on the table marks the manager dirty, and the manager's listener then
 * switches the icon, so the two labels are linked only through the table and the dirty manager.
 */
package ar.com.quabedex.pos.panels;

import ar.com.quabedex.swing.lookandfeel.ResourceHelper;
import ar.com.quabedex.table.JSTable;

import com.telvozo.data.user.DirtyListener;
import com.telvozo.data.user.DirtyManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StatusViewer extends JPanel {

    /**
     * Shared with the inner StateLabel, which both listens to it and marks it dirty; only the
     * two-argument constructor sets it.
     */
    private DirtyManager dirtyManager;

    public StatusViewer() {
    }

    public StatusViewer(final JSTable editor, DirtyManager dirty) {
        // Assigned before the labels are built because StateLabel's constructor registers a
        // listener on it at once.
        dirtyManager = dirty;
        add(new StateLabel(editor));
        add(new RecordsLabel(editor));
    }

    private class RecordsLabel extends JLabel {

        private JSTable table;

        public RecordsLabel(JSTable editor) {
            this.setBorder(new EmptyBorder(5, 0, 0, 0));
            this.table = editor;
            if (table != null) {
                table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        // Only settled selections update the text, so dragging across rows
                        // rewrites the label once.
                        if (!e.getValueIsAdjusting()) {
                            if (table.isEditing()) {
                                table.stopEditing();
                            }
                            int recs = table.getRowCount();
                            int row = table.getSelectedIndex();
                            if (recs == 0) {
                                setText("--- / ---");
                            } else {
                                // Shows a one-based position: with the third of ten rows selected,
                                // index 2 gives "3 / 10".
                                String s = String.valueOf(row + 1) + " / " + String.valueOf(recs);
                                setText(s);
                            }
                        }
                    }
                });
            }
        }
    }

    private class StateLabel extends JLabel implements PropertyChangeListener {

        JSTable table;

        public StateLabel(JSTable editor) {

            this.table = editor;

            if (table != null) {
                table.addPropertyChangeListener(this);
            }
            dirtyManager.addDirtyListener(new DirtyListener() {
                @Override
                public void changedDirty(boolean bDirty) {
                    if (bDirty == false) {
                        setIcon(null);
                    } else {
                        setIcon(ResourceHelper.getIcon("edit.png"));
                    }
                }
            });
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // JTable fires this property when its cell editor is set, so a switch between two
            // different editors, as when editing starts, marks the data dirty. A null old value
            // makes equals throw, and the empty catch then leaves the dirty state unchanged.
            if ("tableCellEditor".equalsIgnoreCase(evt.getPropertyName())) {
                try {
                    if (!(evt.getOldValue().equals(evt.getNewValue()))) {
                        dirtyManager.setDirty(true);
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
