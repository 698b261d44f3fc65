/*
 * Panel with a single price list combo that serves as a JDataFilter: getFilterClause returns the
 * selected list's id in single quotes. The listener constructor builds the widgets, loads the
 * active sales price lists and registers the listener. The no-argument constructor only builds the
 * widgets and leaves placeholder items until loadPricesLists runs. Each combo action calls
 * fireListeners, which notifies listeners first and only then records the new selection in
 * m_previous. During notification, getPreviousId therefore still returns the list chosen before
 * the change.
 */
package ar.com.quabedex.pos.inventory.prices;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.table.core.JDataFilter;

import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.pricelist.PriceListInfo;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;

public class JPricesListFilter extends javax.swing.JPanel implements JDataFilter {
	
	private List<ActionListener> listeners = new LinkedList<ActionListener>();
	private ComboBoxValModel price_listModel;
	/**
	 * Id of the selection as of the last notification, set by loadPricesLists and at the end of
	 * fireListeners.
	 */
	private String m_previous;
	
	public JPricesListFilter(ActionListener listener) throws Exception {
		initComponents();
		loadPricesLists();
		addListener(listener);
	}
	
	
	
    public JPricesListFilter() {
    	initComponents();
    }

    /**
     * Both failures carry the same message. A failing query throws a checked Exception, while an
     * empty result leaves no selected item, so the cast or getId fails and a BeanFactoryException
     * is thrown. The combo listener is added last, after the first entry is selected, so that
     * initial selection does not reach fireListeners; each call adds one more combo listener.
     */
    public final void loadPricesLists() throws Exception {
		SentenceList m_list = XPos.getDataLogicSales().getActivePriceListForSales();
		price_listModel = new ComboBoxValModel();
		java.util.List pricelist = null;
		try {
			pricelist = m_list.list();
		} catch (Exception ex) {
			throw new Exception(AppLocal.getIntString("message.noactivepricelist"));
		} 
		price_listModel = new ComboBoxValModel(pricelist);
		combo_priceList.setModel(price_listModel);
	
		price_listModel.setSelectedFirst();		
		
		try {
			m_previous = ((PriceListInfo)price_listModel.getSelectedItem()).getId();
		} catch (Exception ex) {
			throw new BeanFactoryException(AppLocal.getIntString("message.noactivepricelist"));
		} 
	
		combo_priceList.addActionListener( 
			new ActionListener() {
		    	   public void actionPerformed(final ActionEvent e) {
		    		   fireListeners();
		       }
		    }
		);
		

	}


	/** Add an ActionListener. The listener will receive an action event when the combo
	 * selection is modified. */
	public void addListener (ActionListener actionListener) {
		listeners.add (actionListener);
	}
	
	public String getPreviousId() {
		return m_previous;
	}
	
	/**
	 * Searches the model in order and selects the first entry whose id matches. The selection goes
	 * through the combo, so its action listener and thus fireListeners run as for a user choice.
	 * An id with no match leaves the selection unchanged.
	 */
	public void selectId(String Id) {
		for (int i  = 0; i<price_listModel.getSize();i++)
		{
			Object pl = (PriceListInfo)price_listModel.getElementAt(i);
			if (((PriceListInfo)pl).getId().equals(Id)) { 
				combo_priceList.setSelectedItem(pl); 
				break;
			}
		}
	}
	
	/**
	 * Remove an ActionListener
	 */
	public void removeListener (ActionListener actionListener) {
		listeners.remove (actionListener);
	}
	
	
	/**
	 * Example: with list A selected, the user picks B. Listeners see the combo on B while
	 * getPreviousId still returns A, and afterwards m_previous becomes B.
	 */
	public void fireListeners() {
		ActionEvent e = new ActionEvent(this, -1, "");
		for (ActionListener l : listeners) {
			l.actionPerformed(e);
		}
		m_previous = ((PriceListInfo)price_listModel.getSelectedItem()).getId();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
    private void initComponents() {// GEN-BEGIN:initComponents
		label_priceList = new javax.swing.JLabel();
		combo_priceList = new javax.swing.JComboBox();

		setMinimumSize(new Dimension(122, 50));
		setPreferredSize(new Dimension(122, 50));

		label_priceList.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12)); // NOI18N
		final ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages");
		label_priceList.setText(bundle.getString("Menu.PriceList")); // NOI18N
		label_priceList.setMaximumSize(new Dimension(80, 28));
		label_priceList.setMinimumSize(new Dimension(51, 28));
		label_priceList.setPreferredSize(new Dimension(51, 28));

		// Placeholder items only; loadPricesLists replaces this model with the price lists.
		combo_priceList.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		combo_priceList.setMinimumSize(new Dimension(56, 28));
		combo_priceList.setPreferredSize(new Dimension(56, 28));

		// Horizontally there is a 5 px gap, then the label at 114 px and the combo at 217 px.
		// Vertically there is a 10 px top gap, and both components share a baseline.
		final GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGap(5, 5, 5)
					.addComponent(label_priceList, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(combo_priceList, GroupLayout.PREFERRED_SIZE, 217, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGap(10, 10, 10)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(label_priceList, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(combo_priceList, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					)
		);
	}// GEN-END:initComponents


	// Variables declaration - do not modify//GEN-BEGIN:variables
	public javax.swing.JComboBox combo_priceList;
	private javax.swing.JLabel label_priceList;
	// End of variables declaration//GEN-END:variables




	@Override
	public String getFilterClause() {
		// Returns the id wrapped in single quotes as a literal, or null when nothing is selected.
		PriceListInfo pli = (PriceListInfo)combo_priceList.getSelectedItem();
		return pli==null ? null : "'"+pli.getId()+"'";
	}



}
