/*
 * Builds an association table of id and name rows, either loaded by running a `SentenceList` or
 * taken from a ready list, then installs a `SimpleAssociatedTable.TableModel` keyed by the given
 * id over those rows.
 */
package ar.com.quabedex.pos.inventory.prices;

import ar.com.quabedex.table.ui.SimpleAssociatedTable;
import ar.com.quabedex.table.ui.SimpleAssociationRow;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.pos.forms.BeanFactoryException;

import java.util.List;

/**
 *
 * @apiNote Clase para crear instancias de TableAssociated que requieran solo id y name
 */

public class TableAssociatedBranch extends SimpleAssociatedTable {

    public TableAssociatedBranch (SentenceList sentence, String id, String[] names) {
        super(names);
        try {
            // A load failure is rethrown unchecked as `BeanFactoryException`, so no model is set.
            rows = sentence.list();
        } catch (BasicException ex) {
            throw new BeanFactoryException(ex);
        }
        
        super.setModel(new SimpleAssociatedTable.TableModel(id, rows));
    }
    
    public TableAssociatedBranch (List<SimpleAssociationRow> list, String id, String[] names) {
        super(names);
        rows = list;
        super.setModel(new SimpleAssociatedTable.TableModel(id, rows));    
    }
}
