/*
 * Holds one fiscal receipt type as three immutable strings, built from a query row by the reader
 * that getSerializerRead returns. toString gives only the name, so a list or combo box showing
 * these objects displays the name.
 */
package ar.com.quabedex.pos.maintenance;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.io.Serializable;

/**
 * A fiscal receipt type (receiptfiscaltypes row): id, name and the tax authority's code.
 */
public class ReceiptFiscalType implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String name;
    private final String govt_id;

    public ReceiptFiscalType(String id, String name, String govt_id) {
        this.id = id;
        this.name = name;
        this.govt_id = govt_id;
    }

    public static SerializerRead getSerializerRead() {
        // Reads columns 1, 2 and 3 of the row, in that order, as id, name and govt_id.
        return (DataRead dr) -> new ReceiptFiscalType(dr.getString(1), dr.getString(2), dr.getString(3));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGovt_id() {
        return govt_id;
    }

    @Override
    public String toString() {
        return name;
    }
}
