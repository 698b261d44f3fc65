/*
 * Describes the columns of a fiscal printer Z report table for the table framework: each constant
 * binds a "table.field" identifier, a localized caption and editable and primary key flags, and
 * getName and getTable split that identifier through DataFactory.Utils.
 */
package ar.com.quabedex.pos.cashcontrol;

import ar.com.quabedex.table.ColumnEditor;
import ar.com.quabedex.table.data.DataFactory;

import com.telvozo.pos.forms.AppLocal;

public enum FiscalPrintersZetasColumn implements ColumnEditor {

    /**
     * Captions are resolved once, when the enum is loaded; HOST and NAME come from tables other
     * than fiscalprinters_zetas.
     */
    HOST("closedcash.host",
            AppLocal.getIntString("label.host"),
            false,
            false),
    NAME("fiscalprinters.name",
            AppLocal.getIntString("label.fiscalprinter"),
            false,
            false),
    /**
     * SERIALNUMBER and Z are the only key columns, so together they identify a row, and no column
     * is editable.
     */
    SERIALNUMBER("fiscalprinters_zetas.serialnumber",
            AppLocal.getIntString("label.printerserialnumber"),
            false,
            true),
    Z("fiscalprinters_zetas.z",
            AppLocal.getIntString("label.z"),
            false,
            true),
    TOTAL("fiscalprinters_zetas.total",
            AppLocal.getIntString("label.total"),
            false,
            false),
    ZDATE("fiscalprinters_zetas.zdate",
            AppLocal.getIntString("label.zdate"),
            false,
            false);

    private final String name;
    private final String caption;
    private final Boolean isEditable;
    private final Boolean isPK;

    FiscalPrintersZetasColumn(String name, String caption, Boolean isEditable, Boolean isPK) {
        this.name = name;
        this.caption = caption;
        this.isEditable = isEditable;
        this.isPK = isPK;
    }

    @Override
    public String getName() {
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
        return DataFactory.Utils.parseTableName(this.name);
    }
}
