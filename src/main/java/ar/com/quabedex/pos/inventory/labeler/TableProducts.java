package ar.com.quabedex.pos.inventory.labeler;

import ar.com.quabedex.table.JSTable;

/**
 * Esta clase, extiende la librería JSTable, para la tabla que lista los productos
 * seleccionados para la impresión de etiquetas.
 */
public class TableProducts extends JSTable {

    /**
     * Constructor de la clase
     */
    public TableProducts() {
        
    }   
}
