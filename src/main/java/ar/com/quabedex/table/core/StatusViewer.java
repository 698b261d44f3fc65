/*
 * Status bar panel for a table editor that shows, at its right edge, an edit-state icon followed
 * by a "current / total" record counter. Both labels take the table from the editor; the state
 * label also listens to the editor's DirtyManager, which it shares with the outer panel. A cell
 * edit reported through the table's tableCellEditor property marks the manager dirty when the new
 * value differs from the old one, and the dirty listener then shows an icon and tooltip.
 */
package ar.com.quabedex.table.core;

import ar.com.quabedex.swing.lookandfeel.ResourceHelper;
import ar.com.quabedex.table.JSTable;
import ar.com.quabedex.table.ui.JAbstractEditor;

import com.telvozo.data.user.DirtyListener;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppLocal;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;

public class StatusViewer extends JPanel {

    private final DirtyManager dm;
    private Icon statusIcon;

    public StatusViewer(JAbstractEditor editor) {
        this.dm = editor.getDirtyManager();
        setLayout(new BorderLayout());
        // The inner panel holds both labels side by side and is placed at the line end, so the
        // pair sits against the right edge.
        JPanel dummyRightAlignPanel = new JPanel(new BorderLayout());
        dummyRightAlignPanel.add(new StateLabel(editor), BorderLayout.LINE_START);
        dummyRightAlignPanel.add(new RecordsLabel(editor), BorderLayout.LINE_END);

        add(dummyRightAlignPanel, BorderLayout.LINE_END);

    }

private static class RecordsLabel extends JLabel {
    
    private final JSTable table;

    public RecordsLabel(JAbstractEditor editor) {
        super();
        table = editor.getTable();
        setText("0 / 0");
        setHorizontalAlignment(SwingConstants.RIGHT);
        setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 10));
        this.table.getSelectionModel().addListSelectionListener((ListSelectionEvent e) -> {
            // Acts only on the final event of a selection change; any open cell editor is stopped
            // before the counter is rebuilt.
            if (!e.getValueIsAdjusting()) {
                if (table.isEditing()) {
                    table.stopEditing();
                }
                int recs = table.getRowCount();
                int row = table.getSelectedIndex();
                if (recs == 0) {
                    setText("0 / 0");
                } else {
                    // The index is zero-based, so index 4 of 10 rows shows "5 / 10"; with rows but
                    // no selection, an index of -1 shows "0 / 10".
                    String s = (row + 1) + " / " + recs;
                    setText(s);
                }
            }
        });
    }
}
private class StateLabel  extends JLabel implements PropertyChangeListener {

    JSTable table;

    public StateLabel (JAbstractEditor editor)  {
        super();
        table = editor.getTable();
        table.addPropertyChangeListener(this);
        StatusViewer.this.dm.addDirtyListener(new DirtyListener() {
            @Override
            public void changedDirty(boolean bDirty) {
                // A clean state clears the icon, tooltip and border. A dirty state loads edit.png
                // from the look-and-feel image path and fails with NullPointerException when that
                // resource is absent.
                if (!bDirty) {
                    statusIcon = null;
                    setToolTipText("");
                    setBorder(null);
                } else {
                    statusIcon = new ImageIcon(
                            Objects.requireNonNull(getClass().getResource(ResourceHelper.pathImages() + "edit.png"))
                    );
                    setToolTipText(AppLocal.getIntString("tooltip.unsaved.changes"));
                    setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
                }
                setIcon(statusIcon);
            }
        });
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the tableCellEditor property, compared ignoring case, is handled, and any exception
        // from the table is swallowed.
        if ("tableCellEditor".equalsIgnoreCase(evt.getPropertyName())) {
            try {
                // The check is skipped once the manager is dirty, so this path never clears an
                // existing dirty flag.
                if (!dm.isDirty()) {
                    Object newValue = table.getNewValue();
                    Object oldValue = table.getOldValue();
                    // A null old or null new value leaves the flag as it is.
                    if (newValue != null && oldValue != null) {
                        dm.setDirty(!table.getNewValue().equals(table.getOldValue()));
                    }
                }
            } catch (Exception e) {
            }
        }

    }
}

}
