/*
 * Shows the receipts of one CAEA in a read-only table inside a dialog. showMessage builds the
 * panel, loads the table and then opens a plain message dialog. The rows come from the CAEA flow
 * that XPos.getWebServicesCAEA returns. The table model maps each column to a TicketCaea getter
 * through the column's caption and turns stored observations and errors into readable text.
 */
package ar.com.quabedex.afip.maintenance;

import ar.com.quabedex.afip.webservices.CodeDescriptionType;
import ar.com.quabedex.afip.webservices.data.TicketCaea;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.JTableGeneralSecondary;
import ar.com.quabedex.table.core.JAbstractTableModel;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * The receipts issued under one CAEA with the state the tax authority gave them when informed, and
 * its observations and errors as code and message.
 */
public class TicketsCaeaPanel extends JPanel {

	private final TicketsCaeaTable table;

	public TicketsCaeaPanel(String caea) {
		super(new BorderLayout());
		table = new TicketsCaeaTable(caea);
		add(new JScrollPane(table), BorderLayout.CENTER);
		setPreferredSize(new Dimension(800, 300));
	}

	public static void showMessage(Component parent, String caea) {
		TicketsCaeaPanel panel = new TicketsCaeaPanel(caea);
		// Loading happens before the dialog opens, since showMessageDialog blocks until the user
		// closes it.
		panel.table.init();
		JOptionPane.showMessageDialog(parent, panel, AppLocal.getIntString("label.caea") + " " + caea,
				JOptionPane.PLAIN_MESSAGE);
	}

	private static class TicketsCaeaTable extends JTableGeneralSecondary {

		private final String caea;
		/**
		 * The list starts empty, so getRows and clear work before loadData. updateRows later
		 * replaces the list reference instead of copying it.
		 */
		private List<TicketCaea> rows = new ArrayList<>();

		TicketsCaeaTable(String caea) {
			this.caea = caea;
			// The caption given to each column is the key that getValueAt switches on. A new
			// column needs a matching case, or it shows an empty string.
			column("label.fiscalid", Formats.STRING, "poscaea", 40);
			column("label.ticketcaea.ticket", Formats.STRING, "id", 200);
			column("label.ticketcaea.state", Formats.STRING, "id_state", 40);
			column("label.ticketcaea.dateprocessed", Formats.TIMESTAMP, "dateprocessed", 110);
			column("label.ticketcaea.observations", Formats.STRING, "observations", 250);
			column("label.ticketcaea.error", Formats.STRING, "error", 250);
			setRowHeight(20);
		}

		/**
		 * Every column is left-aligned, read-only, in font size 12 and typed as String, including
		 * the timestamp column.
		 */
		private void column(String label, Formats format, String caption, int width) {
			columns.add(new ColumnDefinition.Builder(AppLocal.getIntString(label), format)
					.caption(caption)
					.Width(width)
					.horizontalAlignment(SwingConstants.LEFT)
					.fontSize(12)
					.editable(false)
					.dataType(String.class)
					.build());
		}

		@Override
		protected void setTableModel() {
			setModel(new JAbstractTableModel(this, columns) {
				@Override
				public Object getValueAt(int rowIndex, int columnIndex) {
					TicketCaea row = rows.get(rowIndex);
					// Columns are looked up by caption rather than by position, so their order can
					// change without touching this switch.
					switch (columns.get(columnIndex).getCaption()) {
					case "poscaea":
						return row.getPoscaea();
					case "id":
						return row.getId();
					case "id_state":
						return row.getIdState();
					case "dateprocessed":
						return row.getDateProcessed();
					case "observations":
						return codes(row.getObservations());
					case "error":
						return codes(row.getError());
					default:
						return "";
					}
				}
			});
		}

		/**
		 * Stored observations and errors are JSON objects of code and message, one after the other.
		 */
		private static String codes(String stored) {
			// Each decoded entry becomes its code, a space and its message, and entries are joined
			// by "; ". For example, two entries give "10 First; 20 Second". Nothing stored gives
			// an empty string. The entries come back untyped and are cast to CodeDescriptionType.
			StringBuilder text = new StringBuilder();
			for (Object code : XPos.getWebServicesCAEA().createCodeDesc(stored)) {
				if (text.length() > 0) {
					text.append("; ");
				}
				text.append(((CodeDescriptionType) code).getCode()).append(" ").append(((CodeDescriptionType) code).getMsg());
			}
			return text.toString();
		}

		@Override
		protected void updateRows(List rows) {
			// fireTableDataChanged makes the model redraw from the new list.
			this.rows = rows;
			fireTableDataChanged();
		}

		@Override
		public List getRows() {
			return rows;
		}

		@Override
		public void clear() {
			rows.clear();
		}

		@Override
		public void loadData() throws BasicException {
			// Each load asks the CAEA flow again for this CAEA's receipts.
			updateRows(XPos.getWebServicesCAEA().getTicketsCaea(caea));
		}
	}

}
