package ar.com.quabedex.table;

/**
 * Boolean results are boxed, so callers that unbox them must allow for null.
 */
public interface ColumnEditor {
           
  /**Devuelve el nombre del campo*/    
  String getName();
  
  /** Devuelve el nombre de la tabla a la cual pertenece*/
  String getTable();
  
  /** Devuelve el caption*/
  String getCaption();
  
  /** Indica si el campo es editable*/
  Boolean  isEditable();
  
  /**Indica si pertenece a la clave primary de la tabla*/
  Boolean isPK();
  
}
