/*
 * Describes the columns of the fiscalprinters_downloads table through the ColumnEditor interface.
 * Each constant holds a table-qualified column name, a localized caption, and editable and
 * primary-key flags that the getters return.
 */
package ar.com.quabedex.pos.cashcontrol;

import ar.com.quabedex.table.ColumnEditor;
import ar.com.quabedex.table.data.DataFactory;

import com.telvozo.pos.forms.AppLocal;

public enum FiscalPrintersDownloadsColumn implements ColumnEditor {
    /**
     * No column is editable, and period, printer and form are flagged as the primary key. Captions
     * are looked up once, when the enum class is initialised.
     */
    PERIOD("fiscalprinters_downloads.period", AppLocal.getIntString("label.period"), Boolean.FALSE, Boolean.TRUE),    
    NAME("fiscalprinters_downloads.printer", AppLocal.getIntString("label.fiscalprinter"), Boolean.FALSE, Boolean.TRUE),
    FORM("fiscalprinters_downloads.form", AppLocal.getIntString("label.form"), Boolean.FALSE, Boolean.TRUE),
    DATEPROCESSED("fiscalprinters_downloads.dateprocessed", AppLocal.getIntString("label.dateprocessed"), Boolean.FALSE, Boolean.FALSE),
    OBSERVATIONS("fiscalprinters_downloads.observations", AppLocal.getIntString("label.observations"), Boolean.FALSE, Boolean.FALSE),
    TRANSACTIONID("fiscalprinters_downloads.transactionid", AppLocal.getIntString("label.transactionid"), Boolean.FALSE, Boolean.FALSE);

    private final String name;
    private final String caption;
    private final Boolean isEditable;
    private final Boolean isPK;

    FiscalPrintersDownloadsColumn(String name, String caption, Boolean isEditable, Boolean isPK) {
        this.name = name;
        this.caption = caption;
        this.isEditable = isEditable;
        this.isPK = isPK;
    }

    @Override
    public String getName() {
        // Field and table names both come from the same qualified string through
        // DataFactory.Utils, so changing that string changes both.
        return DataFactory.Utils.parseFieldName(this.name);
    }

    @Override
    public String getCaption() {
        return caption;
    }

    @Override
    public Boolean isEditable() {
        return isEditable;
    }

    @Override
    public Boolean isPK() {
        return isPK;
    }

    @Override
    public String getTable() {
        return DataFactory.Utils.parseTableName(name);
    }
    
}
