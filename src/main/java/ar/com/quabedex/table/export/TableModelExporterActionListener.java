/*
 * On an action, asks for a save location in a CSV-filtered chooser and hands the table and file to
 * the injected exporter. An empty table or a cancelled dialog does nothing.
 */
package ar.com.quabedex.table.export;

import ar.com.quabedex.context.XPos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;

public class TableModelExporterActionListener implements ActionListener {

	private final JTable table;
	private final TableModelExporter exporter;

	public TableModelExporterActionListener(JTable table, TableModelExporter exporter) {
		this.table = table;
		this.exporter = exporter;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (table.getRowCount() <= 0) {
			return;
		}
		JFileChooser fc = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter("CSV", "csv");
		fc.setFileFilter(filter);
		int option = fc.showSaveDialog(XPos.getMainParent());

		if (option == JFileChooser.APPROVE_OPTION) {
			File f;
			// Adds .csv unless the name already contains it anywhere, so report.csv.bak stays as
			// is while report becomes report.csv.
			if (!fc.getSelectedFile().getName().toLowerCase().contains(".csv")) {
				f = new File(fc.getSelectedFile().getAbsolutePath() + ".csv");
			} else {
				f = fc.getSelectedFile();
			}

			exporter.export(table, f);
		}
	}

}
