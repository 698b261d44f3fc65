/*
 * Shows a modal dialog with one product's stock: labels with its code, reference, category, last
 * modification and a caller-supplied unit count, plus one grid for stock at this terminal's
 * inventory location and one for every other location. Callers use showMessage, which finds the
 * owning Frame or Dialog up the component tree and passes the new dialog to loadProductDetails.
 * That method builds the components, fills the labels, optionally refreshes stock from the server,
 * attaches two database-backed table models, pushes a keyboard manager and blocks in setVisible.
 * Escape, Enter or OK dispose the dialog, after which the keyboard manager is popped.
 */
package com.telvozo.pos.panels;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.JSTable;

import com.telvozo.data.model.Column;
import com.telvozo.data.model.PrimaryKey;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.ticket.ProductInfoExt;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.sql.SQLException;

import javax.swing.JFrame;

/**
 * Only showMessage fills the dialog; an instance made with the public constructor alone has no
 * components, since initComponents runs only inside loadProductDetails.
 */
public class JProductStockDetailed
		extends javax.swing.JDialog {

	/**
	 * Rows of STOCKCURRENT for the product at the terminal's own inventory location, shown in
	 * mGrid.
	 */
	private DbTableModel tableModel;
	/**
	 * Rows for the same product at every location other than the terminal's, shown in
	 * mGridOtherPlaces.
	 */
	private DbTableModel tableModelOtherPlaces;
	/**
	 * Set at the start of loading because getTitle reads its name; until then getTitle throws
	 * NullPointerException.
	 */
	private ProductInfoExt mProduct;
	/**
	 * Kept so the same manager pushed in setupKeyboard can be popped once the modal dialog closes.
	 */
	private KeyboardManager keyboardManager;

	public JProductStockDetailed(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
	}

	/**
	 * Only showMessage uses this, when the nearest owning window is a Dialog.
	 */
	private JProductStockDetailed(java.awt.Dialog parent, boolean modal) {
		super(parent, modal);
	}

	/**
	 * Builds the dialog for the given product and displays it.
	 */
	private void loadProductDetails(ProductInfoExt product, double stock) {
		// Must come first: the labels and grids filled below are created here, and touching them
		// earlier would throw NullPointerException.
		initComponents();
		// The try covers every step, so a failing category lookup (for instance a null result from
		// getCategory, whose getName then throws) or a failing query ends as a
		// BeanFactoryException and the dialog is never shown.
		try {
			mProduct = product;
			// Centers over the owner; when findWindow supplied a new, never-shown JFrame, Swing
			// places the dialog in the middle of the screen instead.
			this.setLocationRelativeTo(this.getParent());

            // Fill labels
			jLabelProductName.setText("<html><font size=\"4\">" + AppLocal.getIntString("label.prodcode") + ": " + product.getCode() + "<br>"
					+ AppLocal.getIntString("label.prodref") + ": " + product.getReference() + "<br>"
					+ AppLocal.getIntString("label.prodcategory") + ": " + XPos.getDataLogicSales().getCategory(product.getCategoryID()).getName()
					+ "</font>"
			);

			// The unit figure is the stock argument from the caller, not a sum of the grid rows,
			// so the label and the grids come from different sources and need not agree; the html
			// wrapper lets the br tags break lines in the JLabel.
			jLabelStock.setText("<html><font size=\"4\">" + AppLocal.getIntString("label.modification") + ":<br>   " + Formats.TIMESTAMP.formatValue(product.getLastModification()) + "<br>"
					+ AppLocal.getIntString("label.produnits") + ": " + Formats.DOUBLE.formatValue(new Double(stock)) + "</font>");
			// The same location id splits the two queries: rows whose LOCATION equals it go to the
			// upper grid, rows that differ go to the lower one, so a row never shows in both; the
			// ids are placed inside quotes in the SQL text.
			String inventoryLocation = XPos.getRootApp().getInventoryLocation();
			// Runs before the table models are built so their queries are issued after any
			// refresh; whether it does anything depends on a function flag.
			updateStockFromServer(product.getID(), inventoryLocation);

			// Create table models
			tableModel = new DbTableModel(
					XPos.getAppSession().getConnection(),
					"SELECT distinct STOCKCURRENT.LOCATION AS ID, LOCATIONS.NAME AS LOCATIONNAME, ATTRIBUTESETINSTANCE.DESCRIPTION, STOCKCURRENT.UNITS "
					+ " FROM STOCKCURRENT"
					+ " JOIN LOCATIONS ON STOCKCURRENT.LOCATION = LOCATIONS.ID"
					+ " JOIN PRODUCTS ON STOCKCURRENT.PRODUCT = PRODUCTS.ID"
					+ " JOIN CATEGORIES ON PRODUCTS.CATEGORY = CATEGORIES.ID"
					+ " LEFT OUTER JOIN STOCKLEVEL ON STOCKCURRENT.LOCATION = STOCKLEVEL.LOCATION AND STOCKCURRENT.PRODUCT = STOCKLEVEL.PRODUCT"
					+ " LEFT OUTER JOIN ATTRIBUTESETINSTANCE ON STOCKCURRENT.ATTRIBUTESETINSTANCE_ID = ATTRIBUTESETINSTANCE.ID"
					+ " LEFT OUTER JOIN PRODUCTS_CODES ON PRODUCTS.ID=PRODUCTS_CODES.PRODUCT "
					+ "  WHERE PRODUCTS.ID='" + product.getID() + "'"
					+ " and STOCKCURRENT.LOCATION ='" + inventoryLocation + "'"
					+ " ORDER BY"
					+ " ATTRIBUTESETINSTANCE.DESCRIPTION, STOCKCURRENT.LOCATION",
					new ColumnDefinition[]{
						new ColumnDefinition("LOCATIONNAME", AppLocal.getIntString("Menu.Inventory"), Formats.STRING, false),
						new ColumnDefinition("DESCRIPTION", AppLocal.getIntString("label.attributes"), Formats.STRING, false),
						new ColumnDefinition("UNITS", AppLocal.getIntString("label.produnits"), Double.class, false),},
					new Column[]{
						new PrimaryKey("ID", "apos"),
						new com.telvozo.data.model.Column("LOCATIONNAME", "pos"),
						new com.telvozo.data.model.Column("DESCRIPTION", "pos"),
						new com.telvozo.data.model.Column("UNITS", "pos")
					},
					"tablaquenoexiste");

			// Unlike the query above, this one has neither DISTINCT nor the PRODUCTS_CODES and
			// STOCKLEVEL joins. Those LEFT joins repeat a stock row once per matching row, e.g. a
			// product with three codes would list each location three times, and DISTINCT folds
			// the copies back into one; here each STOCKCURRENT row gives one grid row. Ordering by
			// branch first groups a branch's locations together. In both models the ID primary key
			// is loaded but not among the displayed columns.
			tableModelOtherPlaces = new DbTableModel(
					XPos.getAppSession().getConnection(),
					"SELECT "
					+ "\tSTOCKCURRENT.LOCATION AS ID, LOCATIONS.branch, LOCATIONS.NAME AS LOCATIONNAME  , ATTRIBUTESETINSTANCE.DESCRIPTION , STOCKCURRENT.UNITS"
					+ " FROM  STOCKCURRENT "
					+ "\tJOIN LOCATIONS ON STOCKCURRENT.LOCATION = LOCATIONS.ID "
					+ "\tJOIN PRODUCTS ON STOCKCURRENT.PRODUCT = PRODUCTS.ID "
					+ "\tLEFT OUTER JOIN ATTRIBUTESETINSTANCE ON STOCKCURRENT.ATTRIBUTESETINSTANCE_ID = ATTRIBUTESETINSTANCE.ID "
					+ "WHERE "
					+ " PRODUCTS.ID='" + product.getID() + "'"
					+ " and STOCKCURRENT.LOCATION <> '" + inventoryLocation + "'"
					+ " ORDER BY"
					+ " LOCATIONS.branch, STOCKCURRENT.LOCATION, ATTRIBUTESETINSTANCE.DESCRIPTION",
					new ColumnDefinition[]{
						new ColumnDefinition("BRANCH", AppLocal.getIntString("label.branch"), Formats.STRING, false),
						new ColumnDefinition("LOCATIONNAME", AppLocal.getIntString("Menu.Inventory"), Formats.STRING, false),
						new ColumnDefinition("DESCRIPTION", AppLocal.getIntString("label.attributes"), Formats.STRING, false),
						new ColumnDefinition("UNITS", AppLocal.getIntString("label.produnits"), Double.class, false),},
					new Column[]{
						new PrimaryKey("ID", "apos"),
						new com.telvozo.data.model.Column("BRANCH", "pos"),
						new com.telvozo.data.model.Column("LOCATIONNAME", "pos"),
						new com.telvozo.data.model.Column("DESCRIPTION", "pos"),
						new com.telvozo.data.model.Column("UNITS", "pos")
					},
					"tablaquenoexiste");

			// With autoCreateRowSorter on, JTable builds a fresh TableRowSorter whenever the model
			// is replaced, so header clicks re-sort only the view; the SQL ORDER BY gives the
			// starting order.
			mGrid.setAutoCreateRowSorter(true);
			mGrid.setModel(tableModel);
			mGridOtherPlaces.setAutoCreateRowSorter(true);
			mGridOtherPlaces.setModel(tableModelOtherPlaces);
			// Last in the try, so a failure in any earlier step leaves no manager on the
			// dispatcher waiting for a pop.
			setupKeyboard();
		} catch (SQLException ex) {
			// BeanFactoryException is unchecked, as the method declares no throws; it reaches the
			// caller of showMessage and the dialog is never made visible.
			throw new BeanFactoryException(ex);
		} catch (Exception ex) {
			// Runtime failures get the same wrapping. On success control falls to setVisible,
			// which for this modal dialog blocks until closeDialog disposes it; only then is the
			// keyboard manager popped, so Escape and Enter stay bound while the dialog is open.
			throw new BeanFactoryException(ex);
		}
		//Display Dialog
		setVisible(true);

		//Clear keyboard
		KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(keyboardManager);

	}

	/**
	 * The dialog always reports the product's name as its title, so this needs mProduct set and
	 * ignores any setTitle call.
	 */
	@Override
	public String getTitle() {
		return mProduct.getName();
	}

	private void updateStockFromServer(String productId, String locationId) {
		// Refresh runs only when this POS function is enabled; when updateProductsFromStock
		// returns false nothing else happens and the grids show whatever STOCKCURRENT already
		// holds.
		if (XPos.functionIsActive(PosFunctionsEnum.UPDATE_STOCKCURRENT_FROM_SERVER)) {
			if (!XPos.updateProductsFromStock(productId, locationId)) {
				//Service is not available
			}
		}
	}

	/**
	 * Both keys close the dialog, so Enter acts like the OK button. The manager goes onto the
	 * shared dispatcher and must be popped after closing, which loadProductDetails does once
	 * setVisible returns.
	 */
	private void setupKeyboard() {
		//Create keyboardManager
		keyboardManager = new KeyboardManager(this.getClass().getSimpleName());

		//Exit on ESC
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ESCAPE, keyEvent -> closeDialog());

		//Exit on ENTER
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ENTER, keyEvent -> closeDialog());

		//wrap keyboard manager on keyboard dispatcher
		KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);
	}

	/**
	 * Example: a button inside a JPanel in a JFrame is passed as parent; findWindow climbs from
	 * the button through the panel until it reaches the JFrame, which becomes the owner. The call
	 * returns only after the dialog is closed, since loading ends in a modal setVisible.
	 */
	public static void showMessage(Component parent, ProductInfoExt product, double stock) {
		JProductStockDetailed myMsg;
		Window window = findWindow(parent);
		if (window instanceof Frame) {
			myMsg = new JProductStockDetailed((Frame) window, true);
		} else {
			// findWindow returns only a Frame or a Dialog (its new JFrame is a Frame), so anything
			// reaching this branch is a Dialog.
			myMsg = new JProductStockDetailed((Dialog) window, true);
		}
		myMsg.loadProductDetails(product, stock);
	}

	/**
	 * Recurses up getParent until a Frame or Dialog is found; if a null parent is reached first, a
	 * new, invisible JFrame serves as owner.
	 */
	private static Window findWindow(Component parent) {

		if (parent == null) {
			return new JFrame();
		} else if (parent instanceof Frame || parent instanceof Dialog) {
			return (Window) parent;
		} else {
			return findWindow(parent.getParent());
		}
	}

	/**
	 * dispose releases the dialog and ends the blocked setVisible call in loadProductDetails.
	 */
	private void closeDialog() {
		dispose();
	}

    /** Initializes the form components.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel4 = new javax.swing.JPanel();
        jLabelProductName = new javax.swing.JLabel();
        jLabelStock = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        mGrid = new JSTable();
        jScrollPane2 = new javax.swing.JScrollPane();
        mGridOtherPlaces = new JSTable();
        jPanel5 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jButtonOk = new javax.swing.JButton();

        // Window enlarges the dialog to at least 490 by 390 pixels and keeps it from being made
        // smaller.
        setMinimumSize(new java.awt.Dimension(490, 390));
        setModal(true);

        jPanel4.setLayout(new java.awt.GridBagLayout());

        jLabelProductName.setText("jLabelProductName");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 10.0;
        gridBagConstraints.weighty = 20.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 20, 5, 5);
        jPanel4.add(jLabelProductName, gridBagConstraints);

        jLabelStock.setText("jLabelStock");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 10.0;
        gridBagConstraints.weighty = 20.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 20);
        jPanel4.add(jLabelStock, gridBagConstraints);

        getContentPane().add(jPanel4, java.awt.BorderLayout.PAGE_START);

        jPanel2.setMinimumSize(new java.awt.Dimension(590, 490));
        jPanel2.setPreferredSize(new java.awt.Dimension(590, 490));
        jPanel2.setLayout(new java.awt.GridBagLayout());

        // Placeholder model from the form editor; loadProductDetails replaces it with a
        // DbTableModel.
        mGrid.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        mGrid.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Keeps the grid from taking focus, so keys such as Enter, which JTable binds to moving
        // the row selection, are not used up by the table.
        mGrid.setFocusable(false);
        // Two points larger than the default table font.
        mGrid.setFont(mGrid.getFont().deriveFont(mGrid.getFont().getSize()+2f));
        jScrollPane1.setViewportView(mGrid);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Upper grid in row 0 and lower grid in row 1 with equal weights, so they split extra
        // height evenly.
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 50;
        gridBagConstraints.ipady = 50;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
        jPanel2.add(jScrollPane1, gridBagConstraints);

        mGridOtherPlaces.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        mGridOtherPlaces.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
        mGridOtherPlaces.setFocusable(false);
        mGridOtherPlaces.setFont(mGridOtherPlaces.getFont().deriveFont(mGridOtherPlaces.getFont().getSize()+2f));
        jScrollPane2.setViewportView(mGridOtherPlaces);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 50;
        gridBagConstraints.ipady = 50;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
        jPanel2.add(jScrollPane2, gridBagConstraints);

        getContentPane().add(jPanel2, java.awt.BorderLayout.CENTER);

        jPanel5.setMinimumSize(new java.awt.Dimension(100, 40));
        jPanel5.setLayout(new java.awt.BorderLayout());

        // The button text comes straight from the pos_messages bundle, not through AppLocal like
        // the labels.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages"); // NOI18N
        jButtonOk.setText(bundle.getString("Button.OK")); // NOI18N
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOkClicked(evt);
            }
        });
        jPanel3.add(jButtonOk);

        jPanel5.add(jPanel3, java.awt.BorderLayout.SOUTH);

        getContentPane().add(jPanel5, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * OK closes the dialog just as Escape and Enter do.
     */
    private void onOkClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onOkClicked
        closeDialog();
    }//GEN-LAST:event_onOkClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonOk;
    private javax.swing.JLabel jLabelProductName;
    private javax.swing.JLabel jLabelStock;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private JSTable mGrid;
    private JSTable mGridOtherPlaces;
    // End of variables declaration//GEN-END:variables
}
