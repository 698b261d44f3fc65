package ar.com.quabedex.invoices;

import ar.com.quabedex.gui.JButtonExt;

import com.telvozo.data.user.DirtyManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/*
 * Panel son listado de invoice para agregar a una compra rápido y senciillo.
 *
 */

public class InvoiceLinePanel extends javax.swing.JPanel {

	/**
	 * Null until loadDetail runs, so getTable returns null before then.
	 */
	TableInvoiceLines tableInvoiceLines;

	public JButtonExt addButton;
	public JButtonExt deleteButton;

	private JScrollPane scrollPane;

	public InvoiceLinePanel() {
		buildLayout();
	}

	/**
	 * Carga los detalles de la factura que se pasa por parametro.
	 *
	 * @param dlInvoices Manejador de Base de datos
	 * @param id    numero de id de la compra de la cual se mostrarán los detalles.
	 * @param newInvoicesEditor compra de la cual se mostrarán los detalles.
	 * @param dirty el objeto que se usará para guardar todos los cambios realizados en la grilla y poder
	 *              hacer un save consecuente, use para mantener integridad y relación.
	 */
	public void loadDetail(DataLogicInvoices dlInvoices, final String id, final NewInvoicesEditor newInvoicesEditor, final DirtyManager dirty) {
		// Each call builds a new table and replaces the viewport contents; the previous table is
		// no longer shown.
		this.tableInvoiceLines =new TableInvoiceLines(dlInvoices, id, newInvoicesEditor, dirty);

		scrollPane.setViewportView(tableInvoiceLines);
	}

	public TableInvoiceLines getTable() {
		return tableInvoiceLines;
	}

	private void buildLayout() {
		JPanel mainPanel = new JPanel();
		this.scrollPane = new JScrollPane();
		final JPanel commandsPanel = new JPanel();

		final int size = 35;
		this.addButton = new JButtonExt("e494",40);
		// Both buttons are fixed squares of 35 by 35.
		this.addButton.setPreferredSize(new Dimension(size, size));
		this.deleteButton = new JButtonExt("f2ed",40);
		this.deleteButton.setPreferredSize(new Dimension(size, size));

		setLayout(new BorderLayout());

		mainPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		// A zero preferred size lets the enclosing BorderLayout size this panel entirely.
		mainPanel.setPreferredSize(new Dimension(0, 0));
		mainPanel.setLayout(new BorderLayout());

		this.scrollPane.setBorder(null);
		this.scrollPane.setMaximumSize(null);

		mainPanel.add(this.scrollPane, "Center");

		// A width of 40 fits the 35-pixel buttons plus their
		// margins.
		commandsPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 2, 2));
		commandsPanel.setPreferredSize(new Dimension(40, 0));

		this.addButton.setIconTextGap(0);
		this.addButton.setMargin(new Insets(2, 2, 2, 2));

		commandsPanel.add(this.addButton);

		this.deleteButton.setMargin(new Insets(2, 2, 2, 2));

		commandsPanel.add(this.deleteButton);

		// "After" is BorderLayout.AFTER_LINE_ENDS, placing the buttons after the table in the line
		// direction.
		mainPanel.add(commandsPanel, "After");

		add(mainPanel, "Center");
	}

}
