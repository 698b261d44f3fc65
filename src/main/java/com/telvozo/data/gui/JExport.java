/*
 * Puts one export button in a panel that listens to a BrowsableEditableData for both the record
 * count and the edit state, keeps the latest of each and re-derives the button's enabled flag
 * after every event; pressing it calls the container's exporter.
 */
package com.telvozo.data.gui;

import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.data.user.BrowsableEditableData;
import com.telvozo.data.user.BrowseListener;
import com.telvozo.data.user.StateListener;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Button that exports the panel's table (to CSV, through the panel), enabled while there are rows
 * and no insert or delete is pending.
 */
public class JExport extends JPanel implements BrowseListener, StateListener {

    private final JButton buttonExport;
    /**
     * Starts at zero, so the button stays disabled until a browse event reports records.
     */
    private int counter = 0;
    private int state = 0;

    public JExport(BrowsableEditableData bd, JPanelTableExt container) {
        buttonExport = new JButton();
        buttonExport.setIcon(ResourceHelper.getIcon("fileexport.png"));
        try {
            buttonExport.setToolTipText(ResourceBundle.getBundle("pos_messages").getString("button.export"));
        } catch (MissingResourceException e) {
            // Without the bundle entry the button shows only its icon.
            buttonExport.setToolTipText(null);
        }
        buttonExport.setMargin(new java.awt.Insets(4, 6, 4, 7));
        buttonExport.setFocusPainted(false);
        // The button never takes the focus, so pressing it leaves focus where it was.
        buttonExport.setFocusable(false);
        buttonExport.setRequestFocusEnabled(false);
        buttonExport.addActionListener(e -> container.exporter());
        add(buttonExport);
        bd.addBrowseListener(this);
        bd.addStateListener(this);
        update();
    }

    @Override
    public void updateIndex(int iIndex, int iCounter) {
        counter = iCounter;
        update();
    }

    @Override
    public void updateState(int iState) {
        state = iState;
        update();
    }

    private void update() {
        // Enabled only with at least one record and a state other than 2 or 3.
        buttonExport.setEnabled(counter > 0 && state != 2 && state != 3);
    }
}
