package com.telvozo.data.gui;

import ar.com.quabedex.pos.panels.JPanelTableExt;

import com.telvozo.data.user.BrowsableEditableData;

import java.awt.event.ActionEvent;

/**
 * Saver of the table panels: a delete first asks the panel for permission, a new record opens the
 * editor side of the panel, and a save puts the panel's divider back.
 */
public class JSaverExt extends JSaver {

    private final JPanelTableExt container;

    public JSaverExt(BrowsableEditableData bd, JPanelTableExt container) {
        super(bd);
        this.container = container;
    }

    @Override
    protected void jbtnNewActionPerformed(ActionEvent evt) {
        container.setDividerLocation(0);
        super.jbtnNewActionPerformed(evt);
    }

    @Override
    protected void jbtnDeleteActionPerformed(ActionEvent evt) {
        if (container.checkedPermisionDelete()) {
            super.jbtnDeleteActionPerformed(evt);
        }
    }

    @Override
    protected void jbtnSaveActionPerformed(ActionEvent evt) {
        super.jbtnSaveActionPerformed(evt);
        container.restoreDividerLocation();
    }
}
