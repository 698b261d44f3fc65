/*
 * Describes the columns of the "distributions" table for the shared column-editor framework. Each
 * constant pairs a column key with a caption looked up through AppLocal and with two flags. Every
 * constant passes false for both flags, so no column is reported as editable or as a primary key.
 */
package ar.com.quabedex.pos.sales.distribution;

import ar.com.quabedex.table.ColumnEditor;

import com.telvozo.pos.forms.AppLocal;

public enum DistributionColumns implements ColumnEditor {

    ID("id", AppLocal.getIntString("label.id"), false, false),
    DISPATCH("dispatch", AppLocal.getIntString(""), false, false),
    DISTRIBUTION_DATE("distributiondate", AppLocal.getIntString(""), false, false),
    SHIFT("shift", AppLocal.getIntString("label.shift"), false, false),
    TRANSPORTIST("transportist", AppLocal.getIntString(""), false, false),
    DISTRIBUTION_TYPE("distributiontype", AppLocal.getIntString(""), false, false),
    OBSERVATIONS("observations", AppLocal.getIntString(""), false, false),
    DELIVERED("delivered", AppLocal.getIntString(""), false, false),;
    private final String name;
    private final String caption;
    private final Boolean isEditable;
    private final Boolean isPK;

    /**
     * The Boolean flags are stored boxed and returned as they are. The constructor is only called
     * from the constant list above.
     */
    DistributionColumns(String name, String caption, Boolean isEditable, Boolean isPK) {
        this.name = name;
        this.caption = caption;
        this.isEditable = isEditable;
        this.isPK = isPK;
    }

    @Override
    public String getName() {
        return name;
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
        return "distributions";
    }

}
