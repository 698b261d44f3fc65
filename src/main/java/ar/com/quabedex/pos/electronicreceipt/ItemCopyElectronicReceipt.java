/*
 * Combo items for the three receipt copies, each pairing a numeric key of 1 to 3 with a
 * localisation key. CopyElectronicReceipt reads the numeric key as the number of copy labels to
 * return.
 */
package ar.com.quabedex.pos.electronicreceipt;

import com.telvozo.pos.panels.ComboItemLocal;

public class ItemCopyElectronicReceipt extends ComboItemLocal {

    public final static ItemCopyElectronicReceipt ORIGINAL = new ItemCopyElectronicReceipt(1, "electronicreceipt.original");
    public final static ItemCopyElectronicReceipt DUPLICATE = new ItemCopyElectronicReceipt(2, "electronicreceipt.duplicate");
    public final static ItemCopyElectronicReceipt TRIPLICATE = new ItemCopyElectronicReceipt(3, "electronicreceipt.triplicate");

    public ItemCopyElectronicReceipt(Integer iKey, String sKeyValue) {
        super(iKey, sKeyValue);
    }
}
