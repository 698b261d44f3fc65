package ar.com.quabedex.table;

/**
 * Interfaz base para los manejadores de eventos con DbTableModels.
 * 
 */
public interface TableListener {

}
