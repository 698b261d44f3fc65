/*
 * Contract for writing a table's data to a given file.
 */
package ar.com.quabedex.table.export;

import java.io.File;

import javax.swing.JTable;

public interface TableModelExporter {
	void export(JTable table, File filename);
}
