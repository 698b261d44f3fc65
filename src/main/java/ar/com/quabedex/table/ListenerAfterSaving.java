/*
 * Table listener whose single method takes RowData and returns boolean.
 */
package ar.com.quabedex.table;

public interface ListenerAfterSaving extends TableListener {
    boolean afterSaving(RowData rowData);
}
