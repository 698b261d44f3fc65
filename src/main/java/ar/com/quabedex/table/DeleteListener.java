/*
 * Lets a listener veto each pending row delete during save; false skips it.
 */
package ar.com.quabedex.table;

public interface DeleteListener extends TableListener{
	
	public boolean beforeDelete(RowData row);
	
}
