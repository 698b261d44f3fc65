/*
 * Editor creator that returns the labels of the electronic-receipt copies to produce, chosen by
 * the electronic.billing.copy property. The property is matched against the labels of the three
 * copy items. The matched item's numeric key sets how many labels are returned, starting from the
 * original.
 */
package ar.com.quabedex.pos.electronicreceipt;

import ar.com.quabedex.inject.InjectorHolder;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.EditorCreator;
import com.telvozo.pos.forms.AppView;

public class CopyElectronicReceipt implements EditorCreator {

    private final AppView appView;
    private final ItemCopyElectronicReceipt[] copyItems;

    public CopyElectronicReceipt() {
        this.appView = InjectorHolder.getInjector().getInstance(AppView.class);
        this.copyItems = new ItemCopyElectronicReceipt[]{
            ItemCopyElectronicReceipt.ORIGINAL,
            ItemCopyElectronicReceipt.DUPLICATE,
            ItemCopyElectronicReceipt.TRIPLICATE
        };
    }

    @Override
    public Object createValue() throws BasicException {
        String copy = appView.getProperties().getProperty("electronic.billing.copy");
        // A missing or empty property falls back to the duplicate label, which yields two labels.
        if (copy == null || copy.isEmpty()) {
            copy = ItemCopyElectronicReceipt.DUPLICATE.toString();
        }
        // If the property matches no label, the default of 1 stays and only the original label is
        // returned.
        int size = 1;
        for (ItemCopyElectronicReceipt i : copyItems) {
            if (i.toString().equals(copy)) {
                size = new Integer(i.getKey().toString());
                break;
            }
        }

        // Example: a property equal to the triplicate label gives key 3, so the array holds the
        // original, duplicate and triplicate labels in that order.
        Object[] params = new Object[size];

        for (int i = 0; i < params.length; i++) {
            params[i] = copyItems[i].toString();
        }
        return params;
    }
}
