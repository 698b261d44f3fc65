/*
 * DbTableModel that shows the location and printer columns as names instead of keys, using two
 * lists injected through setters, and turns edited names back into keys before writing to the row
 * buffer. Other columns pass straight through to the base model.
 */
package ar.com.quabedex.table;

import ar.com.quabedex.pos.maintenance.FiscalPrinters;
import ar.com.quabedex.pos.maintenance.PosEditor;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ObjectInfo;
import com.telvozo.data.model.Column;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class PosTableModel extends DbTableModel {

    private List<ObjectInfo> listLocation = new ArrayList<>();
    private List<FiscalPrinters> listPrinterId = new ArrayList<>();

    public PosTableModel(Connection connection, String table, ColumnDefinition[] columnDefinition, Column[] columnMetaData, String insertAndDeleteTable) {
        super(connection, table, columnDefinition, columnMetaData, insertAndDeleteTable);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Scans the whole list without stopping, so if several entries share the key the last one
        // wins; a location with no match shows as an empty string.
        if (columnIndex == getColumIndex(PosEditor.PosColumns.LOCATION.getName())) {
            Object id = super.getValueAt(rowIndex, columnIndex);
            String value = "";
            for (ObjectInfo ol : listLocation) {
                if (ol.getKey().equals(id)) {
                    value = ol.getName();
                }
            }
            return value;
        }
        // Unlike locations, a printer key with no match gives null, and null entries or null keys
        // in the list are skipped.
        if (columnIndex == getColumIndex(PosEditor.PosColumns.PRINTER_ID.getName())) {
            Object id = super.getValueAt(rowIndex, columnIndex);
            String value = null;
            for (FiscalPrinters fp : listPrinterId) {
                if (fp != null && fp.getKey() != null && fp.getKey().equals(id)) {
                    value = fp.getName();
                }
            }
            return value;
        }
        return super.getValueAt(rowIndex, columnIndex);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        try {
            Object parsedValue;
            // Text is first parsed with the column's format when it has one, then name columns are
            // mapped back to keys; a name that matches no entry is kept as parsed.
            if (columnDefinitions[columnIndex].getFormats() != null && aValue != null) {
                parsedValue = columnDefinitions[columnIndex].getFormats().parseValue(String.valueOf(aValue));
            } else {
                parsedValue = aValue;
            }
            if (columnIndex == getColumIndex(PosEditor.PosColumns.LOCATION.getName())) {
                if (parsedValue != null) {
                    for (ObjectInfo ol : listLocation) {
                        if (ol.getName().equals(parsedValue)) {
                            parsedValue = ol.getKey();
                        }
                    }
                }
            } else if (columnIndex == getColumIndex(PosEditor.PosColumns.PRINTER_ID.getName())) {
                if (parsedValue != null) {
                    for (FiscalPrinters fp : listPrinterId) {
                        if (fp != null && fp.getName() != null && fp.getName().equals(parsedValue)) {
                            parsedValue = fp.getKey();
                        }
                    }
                }
            }
            // The value goes to the metadata position mapped from the definition index; a
            // BasicException ends the call quietly.
            setBufferValueAt(rowIndex, definitionToMetadataPos[columnIndex], parsedValue);
        } catch (BasicException e) {
        }
    }

    /**
     * Replaces the lookup list by reference; both lists start empty until set.
     */
    public void setListLocationObjectInfo(List<ObjectInfo> listLocation) {
        this.listLocation = listLocation;
    }

    public void setListPrinterIdObjectInfo(List<FiscalPrinters> listPrinterId) {
        this.listPrinterId = listPrinterId;
    }
}
