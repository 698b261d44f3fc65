/*
 * Writes a table's model to a file as semicolon-separated ISO-8859-1 text. It writes a quoted
 * header row of column names first, then one line per model row. Any IOException is rethrown as an
 * unchecked ExportException.
 */
package ar.com.quabedex.table.export;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class CsvTableModelExporter implements TableModelExporter {

	@Override
	public void export(final JTable table, final File file) {
		// The single-file entry point always turns on comma decimal formatting.
		this.export(table, file, true);
	}

	public void export(final JTable table, final File file, boolean format) {
		Writer wr = null;

		try {
			final TableModel model = table.getModel();
			wr = new OutputStreamWriter(
					new FileOutputStream(file), Charset.forName("ISO-8859-1"));

			for (int i = 0; i < model.getColumnCount(); i++) {
				if (i > 0) {
					wr.write(";");
				}

				String val = model.getColumnName(i);
				// Headers are always quoted with inner quotes doubled, so Say "hi" is written as
				// "Say ""hi""".
				val = "\"" + val.replaceAll("\"", "\"\"") + "\"";
				wr.write (val);
			}

			wr.write("\n");

			for (int i = 0; i < model.getRowCount(); i++) {
				for (int j = 0; j < model.getColumnCount(); j++) {
					if (j > 0) {
						wr.write(";");
					}

					Object valObj = model.getValueAt(i, j);
					String val =  valObj != null ? valObj.toString() : "";

					// Only String cells are reworked. Text containing $ or % stays unquoted and,
					// with format on, every dot becomes a comma, so $1.50 is written as $1,50.
					// Other strings are quoted, and non-strings are written through toString
					// unchanged.
					if (valObj instanceof String) {
						if (val.contains("$") || val.contains("%")) {
							if (format) val = val.replace(".", ",");
						} else {
							val = "\"" + val.replaceAll("\"", "\"\"") + "\"";
						}
					}
					wr.write(val);
				}

				wr.write("\n");
			}
			
			wr.flush();
		} catch (IOException e) {
			throw new ExportException(e);
		} finally {
			if (wr != null) {
				try {
					wr.close();
				} catch (IOException ex) {
					Logger.getLogger(CsvTableModelExporter.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}
	}
}
