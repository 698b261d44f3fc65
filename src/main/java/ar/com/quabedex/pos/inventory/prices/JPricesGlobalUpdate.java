/*
 * Swing panel where the user picks a source price list, a variation kind and amount, a rounding
 * mode and direction, and whether cost and sales price are updated, then presses the process
 * button. The constructor runs initialize, which builds the widgets, wires the numeric keyboard,
 * loads the price lists and fills the round and variation combos. Pressing the button runs
 * processUpdate. It packs the choices into a GlobalUpdateParameters and sends that object as the
 * source of an ActionEvent to each registered listener. The panel itself changes no prices.
 */
package ar.com.quabedex.pos.inventory.prices;

import ar.com.quabedex.context.XPos;
import ar.com.beldelix.NumericKeyboard;

import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.pricelist.PriceListInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JPricesGlobalUpdate extends javax.swing.JPanel {
	
	/**
	 * Rounding choices shown in combo_roundMode. toString gives the localized text, read from
	 * AppLocal when the enum is first loaded. getIndex2 gives the integer that is stored as
	 * roundMode, from -3 for THOUSAND up to 2 for TWO_CENTS.
	 */
	private enum RoundModes {
		THOUSAND("round.mode.thousand", -3), 
		HUNDRED( "round.mode.hundred",  -2),
		TEN(     "round.mode.ten",      -1),
	    TO_INTEGER("round.mode.tointeger",  0),
		ONE_CENT("round.mode.onecent",  1),
		TWO_CENTS("round.mode.twocents",2);

		private String bundle;
		private Integer index;

		private RoundModes(String bundle, Integer index) {
			this.bundle = AppLocal.getIntString(bundle) ;
			this.index = index;
		}
		
		public Integer getIndex2() {
			return index;
		}
		
	    @Override
	    public String toString() { return bundle; }
	}

	/**Clase para mantener los parametros de configuracion a fin de aplicar el
	 * update de precios global*/
	public static class GlobalUpdateParameters {
		public GlobalUpdateParameters() {
			super();
		}
		/**Precio de lista a replicar*/
		private String targetList;
		/**Actualizar precio de venta*/
		private Boolean updateSalesPrice;
		/**Actualizar costo*/
		private Boolean updateCost;
		/**Redondeo (ver RoundModes)*/
		private Integer roundMode;
		/**Redondeo hacia arriba (true) o hacia abajo (false)*/
		private Boolean roundUpper;
		/**Importe o porcentaje*/
		private Double variation;
		/**Indica si se aplica la variacion como porcentaje o como importe adicional*/
		private Boolean variationPercent = true;
		/**Indica si se aplica la variacion como precio final o como precio de compra*/
		private Boolean finalPrice = true;
		
		/**
		 * variationPercent and finalPrice start as true, and every other field stays null until
		 * its setter runs; processUpdate sets all eight fields before it sends the object.
		 */
		public Boolean isfinalPrice() {
			return finalPrice;
		}
		public void setIsfinalPrice(Boolean isfinalPrice) {
			this.finalPrice = isfinalPrice;
		}
		public Boolean isVariationPercent() {
			return variationPercent;
		}
		public void setIsVariationPercent(Boolean variationPercent) {
			this.variationPercent = variationPercent;
		}
		
		public Double getVariation() {
			return variation;
		}
		/**
		 * Holds either a percentage or an amount; variationPercent and finalPrice tell which, and
		 * processUpdate sets both from the same variation type.
		 */
		public void setVariation(Double percent) {
			this.variation = percent;
		}
		public Integer getRoundMode() {
			return roundMode;
		}
		/**
		 * Receives a RoundModes index (-3 to 2 from the combo), not the enum itself.
		 */
		public void setRoundMode(Integer roundMode) {
			this.roundMode = roundMode;
		}
		public Boolean getRoundUpper() {
			return roundUpper;
		}
		public void setRoundUpper(Boolean roundUpper) {
			this.roundUpper = roundUpper;
		}
		public String getTargetList() {
			return targetList;
		}
		public void setTargetList(String targetList) {
			this.targetList = targetList;
		}
		public Boolean getUpdateCost() {
			return updateCost;
		}
		public void setUpdateCost(Boolean updateCost) {
			this.updateCost = updateCost;
		}
		public Boolean getUpdateSalesPrice() {
			return updateSalesPrice;
		}
		public void setUpdateSalesPrice(Boolean updateSalesPrice) {
			this.updateSalesPrice = updateSalesPrice;
		}
	
	}
	
	/**
	 * Shared by fireListeners and processUpdate. A listener added twice is called twice, and each
	 * removeListener call drops one occurrence.
	 */
	private List<ActionListener> listeners = new LinkedList<ActionListener>();
	
	/** Add an ActionListener. The listener will receive an action event when the
	 * update is processed. */
	public void addListener (ActionListener actionListener) {
		listeners.add (actionListener);
	}
	
	/**
	 * Remove an ActionListener
	 */
	public void removeListener (ActionListener actionListener) {
		listeners.remove (actionListener);
	}
	
	
	/**
	 * Sends an event whose source is this panel, while processUpdate sends events whose source is
	 * the parameters object, so listeners can tell the two apart only through getSource.
	 */
	public void fireListeners() {
		ActionEvent e = new ActionEvent(this, -1, "");
		for (ActionListener l : listeners) {
			l.actionPerformed(e);
		}
	}
	
    //Data Models
	private ComboBoxValModel priceList_model;
	/**
	 * Models behind the rounding and variation combos. processUpdate reads the copy-from and
	 * rounding selections from their models and the variation type from its combo.
	 */
	private ComboBoxValModel round_model;
	protected ComboBoxValModel variation_model;

	
    public JPricesGlobalUpdate() {
	initialize();
	
    }


    /**
     * createComponents must run first, because addKeyListeners, loadPricesLists and the combo
     * setup below all use text_variation and the combos it creates.
     */
    private void initialize() {
    	
    	createComponents();
    	addKeyListeners();
    	loadPricesLists();
    	
		round_model = new ComboBoxValModel();
		variation_model = new ComboBoxValModel();
		
		// Added from coarsest to finest, so the combo lists THOUSAND down to TWO_CENTS, and
		// TWO_CENTS is preselected.
		round_model.add(RoundModes.THOUSAND);
		round_model.add(RoundModes.HUNDRED);
		round_model.add(RoundModes.TEN);
		round_model.add(RoundModes.TO_INTEGER);
		round_model.add(RoundModes.ONE_CENT);
		round_model.add(RoundModes.TWO_CENTS);
		combo_roundMode.setModel(round_model);
		combo_roundMode.setSelectedItem(RoundModes.TWO_CENTS);

		variation_model.add(VariationType.percent);
		variation_model.add(VariationType.finalprice);
		variation_model.add(VariationType.price);
		combo_variationtype.setModel(variation_model);
		// With these defaults, pressing process without edits sends variation 0.0 with
		// variationPercent true and finalPrice false.
		combo_variationtype.setSelectedItem(VariationType.percent);

		//set default values
		text_variation.setText("0.0");
	}
    
    /**
     * Builds a new model from the data layer's price list query, so calling it again replaces the
     * combo's model. Any query failure is wrapped in a BeanFactoryException so it propagates
     * unchecked, and the first entry is selected.
     */
    public void loadPricesLists() {
		SentenceList m_list = XPos.getDataLogicSales().getPriceList();
		priceList_model = new ComboBoxValModel();
		java.util.List pricelist = null;
		try {
			pricelist = m_list.list();
		} catch (Exception ex) {
			throw new BeanFactoryException(ex);
		} 
		priceList_model = new ComboBoxValModel(pricelist);
		combo_copyFrom.setModel(priceList_model);
	
		priceList_model.setSelectedFirst();		
	}
    
    private void addKeyListeners() {
    	text_variation.addKeyListener( new NumericKeyboard(text_variation));
	}

    private void createComponents() {

	label_copyFrom = new javax.swing.JLabel();
	combo_copyFrom = new javax.swing.JComboBox();

	jPanel1 = new JPanel();
	
	label_variation = new JLabel();
	combo_variationtype = new JComboBox();
	
	text_variation = new JTextField();

	button_process = new javax.swing.JButton();


	label_roundMode = new javax.swing.JLabel();
	combo_roundMode = new javax.swing.JComboBox();

	label_roundUpper = new javax.swing.JLabel();
	check_roundUpper = new javax.swing.JCheckBox();

	label_empty = new javax.swing.JLabel();

	label_update_cost = new javax.swing.JLabel();
	check_update_cost = new javax.swing.JCheckBox();
	
	label_update_salesPrice = new javax.swing.JLabel();
	check_update_salesPrice = new javax.swing.JCheckBox();

	label_empty1 = new javax.swing.JLabel();

	final ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages");
	setBorder(javax.swing.BorderFactory.createCompoundBorder(null, javax.swing.BorderFactory
		.createTitledBorder(null, bundle.getString("label.GlobalUpdate"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font(
			"Tahoma", 1, 12))));
	// With the row count fixed at three, GridLayout ignores the column count and derives five
	// columns from the fifteen components added below. It fills the rows left to right: the
	// copy-from label, combo, variation panel, amount field and button; then the rounding row;
	// then the update flags. label_empty and label_empty1 fill the last cell of the second and
	// third rows.
	setLayout(new java.awt.GridLayout(3, 3, 5, 5));

	label_copyFrom.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	label_copyFrom.setText(bundle.getString("label.CopyFrom"));
	add(label_copyFrom);

	add(combo_copyFrom);
		
	// The inner panel puts the variation label and the type combo into one grid cell.
	jPanel1.setLayout(new java.awt.GridLayout(1, 0, 3, 5));
	label_variation.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	label_variation.setText(bundle.getString("label.variation"));
	jPanel1.add(label_variation);
	jPanel1.add(combo_variationtype);
	add(jPanel1);
	
	text_variation.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	add(text_variation);

	button_process.setText(bundle.getString("label.Process"));
	// The process button is the only caller of processUpdate.
	button_process.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
	    	processUpdate(evt);
	    }
	}
	);
	add(button_process);

	label_roundMode.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	label_roundMode.setText(bundle.getString("label.roundMode")); // NOI18N
	add(label_roundMode);

	add(combo_roundMode);

	label_roundUpper.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	label_roundUpper.setText(bundle.getString("label.roundedupper")); // NOI18N
	add(label_roundUpper);

	add(check_roundUpper);

	add(label_empty);

	label_update_cost.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	label_update_cost.setText(bundle.getString("label.updatecost")); // NOI18N
	add(label_update_cost);

	// Both update flags start checked, so by default cost and sales price are both marked for
	// update.
	check_update_cost.setSelected(true);
	add(check_update_cost);
	
	label_update_salesPrice.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	label_update_salesPrice.setText(bundle.getString("label.updatefinalprice")); // NOI18N
	add(label_update_salesPrice);

	check_update_salesPrice.setSelected(true);
	add(check_update_salesPrice);
	
	add(label_empty1);
    }

    /**
	 * @param evt
	 */
	private void processUpdate(ActionEvent evt) {

		// validate text input
		
			String percent = text_variation.getText();
			// Parsing comes first, so invalid input stops the update before any selection is read.
			GlobalUpdateParameters gup = new GlobalUpdateParameters();
			
			// Double.valueOf expects a dot decimal, so "1.5" parses while "1,5" throws. On failure
			// the user sees the warning, focus returns to the field, and no listener is notified.
			try {
				gup.setVariation(Double.valueOf(percent));	
			} catch (NumberFormatException nfe) {
				XPos.messageWarning(AppLocal.getIntString("message.Menu.PriceList.valueerror"), nfe);
				text_variation.requestFocus();
				return;
			}
			
			// The casts rely on the models holding PriceListInfo and RoundModes items, which
			// loadPricesLists and initialize put there. Only the list id and the round index are
			// kept.
			gup.setTargetList(((PriceListInfo)priceList_model.getSelectedItem()).getId());
			gup.setRoundMode(((RoundModes)round_model.getSelectedItem()).getIndex2());

			// Both flags come from one combo. percent gives variationPercent true and finalPrice
			// false, finalprice gives the reverse, and price leaves both false.
			gup.setIsVariationPercent(((VariationType)combo_variationtype.getSelectedItem()).getIndex()==VariationType.percent.index);
			gup.setRoundUpper(check_roundUpper.isSelected());
			gup.setUpdateCost(check_update_cost.isSelected());
			gup.setUpdateSalesPrice(check_update_salesPrice.isSelected());
			gup.setIsfinalPrice(((VariationType)combo_variationtype.getSelectedItem()).getIndex()==VariationType.finalprice.index);
			// The parameters object is the event source, so listeners retrieve it with getSource
			// and cast it to GlobalUpdateParameters.
			ActionEvent e = new ActionEvent(gup, -1, "");
			for (ActionListener l : listeners) {
				l.actionPerformed(e);
			}
						
	}
    


    /**
     * Variation kinds offered in combo_variationtype. processUpdate compares their indexes 0, 1
     * and 2 to set the two Boolean flags, and toString supplies the localized label.
     */
    protected enum VariationType {
		percent("inventoryprices.variationtype.percent",0),
		finalprice("inventoryprices.variationtype.finalprice",1),
		price( "inventoryprices.variationtype.price", 2);

		private String bundle;
		private Integer index;

		private VariationType(String bundle, Integer index) {
			this.bundle = AppLocal.getIntString(bundle) ;
			this.index = index;
		}
		
		public Integer getIndex() {
			return index;
		}
		
	    @Override
	    public String toString() { return bundle; }
	}


    // Variables declaration - do not modify
    private javax.swing.JButton button_process;
    private javax.swing.JComboBox combo_copyFrom;
    private javax.swing.JComboBox combo_roundMode;
    private javax.swing.JComboBox combo_variationtype;
    private javax.swing.JCheckBox check_roundUpper;
    private javax.swing.JCheckBox check_update_cost;
    private javax.swing.JCheckBox check_update_salesPrice;
    private javax.swing.JLabel label_copyFrom;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel label_roundMode;
    private javax.swing.JLabel label_roundUpper;
    private javax.swing.JLabel label_empty;
    private javax.swing.JLabel label_empty1;
    private javax.swing.JLabel label_update_cost;
    private javax.swing.JLabel label_update_salesPrice;
    private javax.swing.JLabel label_variation;
    private javax.swing.JTextField text_variation;

}
