/*
 * Lets a listener veto each new row's insert during save; false skips it.
 */
package ar.com.quabedex.table;

public interface InsertListener extends TableListener{
	public boolean beforeInsert(RowData row);
	
}
