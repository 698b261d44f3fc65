/*
 * Configures the form used to edit one cash movement type row. The ID is filled with a sequential
 * number and cannot be edited, and names must be unique when a row is inserted. The type field
 * becomes a combo box filled from every movement type, after which two types are taken out so they
 * cannot be chosen.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.cash.CashMovementTypesEnum;
import ar.com.quabedex.data.user.DBTables;
import ar.com.quabedex.data.user.DefaultEditorCreator;

import com.telvozo.data.model.Row;
import com.telvozo.data.user.DirtyManager;

public final class CashMovementTypeEditor extends DefaultEditorCreator {

    public CashMovementTypeEditor(DirtyManager dirty, Row row, String tableName) {
        super(dirty, row, tableName);

        assignSecuencialNumberToField(DBTables.CashMovementTypeTable.ID);

        // The field must be turned into a combo box before items can be added to it or removed
        // from it.
        replaceComponentToComboBox(true, DBTables.PaymentTerminalsTable.TYPE);
        populateTypeCombo();

        disableFields(DBTables.CashMovementTypeTable.ID);

        validateDuplicateValuesOnInsert(DBTables.CashMovementTypeTable.NAME);

        // Removal has to come after populateTypeCombo, since that call adds every enum value,
        // including these two.
        removeItemsFromCombo(DBTables.PaymentTerminalsTable.TYPE,
                CashMovementTypesEnum.MEDIA_MANIFEST,
                CashMovementTypesEnum.MEDIA_INCHANGE
        );
    }

    private void populateTypeCombo() {
        for (CashMovementTypesEnum cmt : CashMovementTypesEnum.values()) {
            // Each movement type adds its description and its name to the combo.
            addItemToCombo(DBTables.PaymentTerminalsTable.TYPE, cmt.getDescription(), cmt.getName());
        }
    }
}
