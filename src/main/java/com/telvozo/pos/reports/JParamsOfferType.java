/*
 * Report parameter panel that filters offers by type and, for brand, category, family and payment
 * types, by one chosen item of that kind. init loads the four lookup lists and embeds a product
 * filter. A listener on the offer type combo shows either that filter or a second combo filled
 * from the matching list. activate loads the offer types with a leading null for no type, and
 * createValue turns the current choices into five pairs of compare operator and value. The
 * constructor's layout must exist before init swaps in the product filter, and init must run
 * before activate.
 */
package com.telvozo.pos.reports;

import ar.com.quabedex.pos.maintenance.offers.OffersTypeEnum;
import ar.com.quabedex.pos.report.JPanelReportEditorCreator;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.ProductFilter;
import com.telvozo.pos.ticket.ProductFilterEx;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class JParamsOfferType extends JPanelReportEditorCreator {

	/**
	 * Query for offer types, listed on each activate.
	 */
	private SentenceList m_SentOfferType;
	/**
	 * Model of the offer type combo. Its key drives the listener, createValue and
	 * createDescription.
	 */
	private ComboBoxValModel m_OfferTypeListModel;
	/**
	 * Model of the second combo, rebuilt each time a brand, category, family or payment type is
	 * chosen.
	 */
	private ComboBoxValModel m_OfferTypeSelectListModel;
	/**
	 * Product filter shown in productsFilterPanel while the product type is chosen. Callers reach
	 * it through getProductFilter.
	 */
	private ProductFilter jproductfilter;
	/**
	 * Lookup lists for the second combo. Each is loaded once in init with null at index 0 as an
	 * empty first choice.
	 */
	List brand;
	List categories;
	List families;
	List payments;

	public JParamsOfferType() {

		initLayout();

	}

	@Override
	public void init(AppView app) {
		final DataLogicSales m_dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
		m_SentOfferType = m_dlSales.getOfferTypeList();
		m_OfferTypeListModel = new ComboBoxValModel();
		m_OfferTypeSelectListModel = new ComboBoxValModel();
		// At first only the type row is visible; the listener reveals the rest.
		jLabel7.setVisible(false);
		m_jCboOfferTypeSelect.setVisible(false);

		productsFilterPanel.setVisible(false);

		// The product filter is set up and activated here. A failure is logged, and the filter is
		// still added to the panel.
		jproductfilter = new ProductFilterEx(true, true);
		jproductfilter.init(app);
		try {
			jproductfilter.activate();
		} catch (BasicException ex) {
			Logger.getLogger(JParamsOfferType.class.getName()).log(Level.SEVERE, null, ex);
		}

		// Replaces the empty GroupLayout from initLayout with a BorderLayout that holds only the
		// filter.
		productsFilterPanel.setLayout(new BorderLayout());
		productsFilterPanel.add(jproductfilter, BorderLayout.CENTER);

		try {
			// If any query here throws, the error is logged and the lists after it are not loaded.
			brand = m_dlSales.getBrandsList("").list();
			brand.add(0, null);

			categories = m_dlSales.getCategoriesListWithoutImage().list();
			categories.add(0, null);

			families = m_dlSales.getFamiliesList().list();
			families.add(0, null);

			payments = m_dlSales.getPaymentMethodsList().list();
			payments.add(0, null);
		} catch (BasicException ex) {
			Logger.getLogger(JParamsOfferType.class.getName()).log(Level.SEVERE, null, ex);
		}

		// Handles three cases by key. A null key clears the product filter and hides everything.
		// The product type shows only the filter panel. Any other type shows the second combo,
		// labelled with the chosen type's text.
		m_jCboOfferType.addActionListener(e -> {
			String methtype = (String) ((ComboBoxValModel) ((JComboBox) e.getSource()).getModel()).getSelectedKey();
			if (methtype == null) {
				jproductfilter.resetFilter();
				productsFilterPanel.setVisible(false);

				jLabel7.setVisible(false);
				m_jCboOfferTypeSelect.setVisible(false);
			} else if (methtype.equals(OffersTypeEnum.PRODUCT.getName())) {
				jLabel7.setVisible(false);
				m_jCboOfferTypeSelect.setVisible(false);
				productsFilterPanel.setVisible(true);
			} else {
				jLabel7.setText(((ComboBoxValModel) ((JComboBox) e.getSource()).getModel()).getSelectedText());
				jLabel7.setVisible(true);
				m_jCboOfferTypeSelect.setVisible(true);
				// Picks the lookup list whose enum name, taken through getName, matches the key.
				// For any other key selectedlist stays null.
				List selectedlist = null;
				if (methtype.equals(OffersTypeEnum.BRANDS.getName())) {
					selectedlist = brand;
				} else if (methtype.equals(OffersTypeEnum.CATEGORIES.getName())) {
					selectedlist = categories;
				} else if (methtype.equals(OffersTypeEnum.FAMILIES.getName())) {
					selectedlist = families;
				} else if (methtype.equals(OffersTypeEnum.PAYMENTS.getName())) {
					selectedlist = payments;
				}
				m_OfferTypeSelectListModel = new ComboBoxValModel(selectedlist);
				m_OfferTypeSelectListModel.setSelectedFirst();
				m_jCboOfferTypeSelect.setModel(m_OfferTypeSelectListModel);
				// Clears and hides the product filter, so its choices don't carry over after
				// leaving the product type.
				jproductfilter.resetFilter();
				productsFilterPanel.setVisible(false);
			}

		});

	}

	protected boolean getActivePricelist() {
		return false;
	}

	@Override
	public void activate() throws BasicException {
		// Null comes first, so the first entry means no type and createValue sends five empty
		// pairs until the user picks one.
		List offerTypes = m_SentOfferType.list();
		offerTypes.add(0, null);
		m_OfferTypeListModel = new ComboBoxValModel(offerTypes);
		m_OfferTypeListModel.setSelectedFirst();
		m_jCboOfferType.setModel(m_OfferTypeListModel);

	}

	@Override
	public SerializerWrite getSerializerWrite() {
		// Five pairs of compare operator and value: offer type, brand, category, family and
		// payment, in the order createValue fills them.
		return new SerializerWriteBasic(Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING,
				Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING);
	}

	@Override
	public Component getComponent() {
		return this;
	}

	protected void addFirst(List items) {
	}

	/**
	 * External listeners hear offer type changes only.
	 */
	public void addActionListener(ActionListener l) {
		m_jCboOfferType.addActionListener(l);
	}

	public void removeActionListener(ActionListener l) {
		m_jCboOfferType.removeActionListener(l);
	}

	@Override
	public Object createValue() throws BasicException {
		// Always yields ten values. With no type, all five pairs are COMP_NONE and null. Otherwise
		// the first pair is COMP_EQUALS with the type key, and only the later pair that matches
		// the type is filled. For example, a categories type with category key K gives
		// COMP_EQUALS, type key, COMP_NONE, null, COMP_EQUALS, K, COMP_NONE, null, COMP_NONE,
		// null.
		List<Object> list = new ArrayList<Object>();
		if (m_OfferTypeListModel.getSelectedKey() == null) {
			for (int i = 0; i < 5; i++) {
				list.add(QBFCompareEnum.COMP_NONE);
				list.add(null);
			}
		} else {
			list.add(m_OfferTypeListModel.getSelectedKey() == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS);
			list.add(m_OfferTypeListModel.getSelectedKey());
			if (m_OfferTypeListModel.getSelectedKey() == null) {
				for (int i = 0; i < 5; i++) {
					list.add(QBFCompareEnum.COMP_NONE);
					list.add(null);
				}
			} else {
				// Keys are compared here with the lowercased toString of each constant. The
				// product type matches none of them, so its choices travel only through
				// getProductFilter.
				if (m_OfferTypeListModel.getSelectedKey().equals(OffersTypeEnum.BRANDS.toString().toLowerCase())) {
					// If the null entry of the second combo is selected, this pair is COMP_NONE
					// and only the type filter applies.
					list.add(m_OfferTypeSelectListModel.getSelectedKey() == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS);
					list.add(m_OfferTypeSelectListModel.getSelectedKey());
				} else {
					list.add(QBFCompareEnum.COMP_NONE);
					list.add(null);
				}
				if (m_OfferTypeListModel.getSelectedKey().equals(OffersTypeEnum.CATEGORIES.toString().toLowerCase())) {
					list.add(m_OfferTypeSelectListModel.getSelectedKey() == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS);
					list.add(m_OfferTypeSelectListModel.getSelectedKey());
				} else {
					list.add(QBFCompareEnum.COMP_NONE);
					list.add(null);
				}
				if (m_OfferTypeListModel.getSelectedKey().equals(OffersTypeEnum.FAMILIES.toString().toLowerCase())) {
					list.add(m_OfferTypeSelectListModel.getSelectedKey() == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS);
					list.add(m_OfferTypeSelectListModel.getSelectedKey());
				} else {
					list.add(QBFCompareEnum.COMP_NONE);
					list.add(null);
				}
				if (m_OfferTypeListModel.getSelectedKey().equals(OffersTypeEnum.PAYMENTS.toString().toLowerCase())) {
					list.add(m_OfferTypeSelectListModel.getSelectedKey() == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS);
					list.add(m_OfferTypeSelectListModel.getSelectedKey());
				} else {
					list.add(QBFCompareEnum.COMP_NONE);
					list.add(null);
				}
			}
		}

		return list.toArray();
	}

	@Override
	public String createDescription() {

		// The Type label text followed by the chosen offer type; null when no type is chosen.
		if (m_OfferTypeListModel.getSelectedKey() != null) {
			return jLabel6.getText() + " " + m_OfferTypeListModel.getSelectedItem();
		} else {
			return null;
		}

	}

	public ProductFilter getProductFilter() {
		return jproductfilter;
	}

	public String getOfferTypeSelected() {
		// Returns the key as text, or null when no type is chosen.
		return m_OfferTypeListModel.getSelectedKey() != null ? m_OfferTypeListModel.getSelectedKey().toString() : null;
	}

	// <editor-fold defaultstate="collapsed" desc="Generated
	// Code">//GEN-BEGIN:initComponents
	private void initLayout() {

		jPanel1 = new JPanel();
		jLabel6 = new JLabel();
		m_jCboOfferType = new JComboBox();
		m_jCboOfferTypeSelect = new JComboBox();
		jLabel7 = new JLabel();
		productsFilterPanel = new JPanel();

		// Titled etched border around the type row.
		jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				AppLocal.getIntString("label.offertype")));
		jLabel6.setText(AppLocal.getIntString("label.type"));

		// Placeholder text; the listener replaces it with the chosen type's text.
		jLabel7.setText(AppLocal.getIntString("label.type"));

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// The type label and combo sit on the left. A gap with a preferred width of 39 pixels that
		// can grow pushes the second label and combo to the right.
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(GroupLayout.Alignment.TRAILING,
								jPanel1Layout.createSequentialGroup().addContainerGap()
										.addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 120,
												GroupLayout.PREFERRED_SIZE)
										.addGap(1, 1, 1).addComponent(m_jCboOfferType, GroupLayout.PREFERRED_SIZE,
												250, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 39, Short.MAX_VALUE)
										.addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 120,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(m_jCboOfferTypeSelect, GroupLayout.PREFERRED_SIZE, 250,
												GroupLayout.PREFERRED_SIZE)
										.addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout
				.createSequentialGroup()
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(m_jCboOfferTypeSelect, GroupLayout.PREFERRED_SIZE, 28,
										GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
								.addComponent(m_jCboOfferType, GroupLayout.PREFERRED_SIZE, 28,
										GroupLayout.PREFERRED_SIZE))
						.addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
				.addContainerGap()));

		// Empty placeholder layout; init replaces it with a BorderLayout that holds the product
		// filter.
		GroupLayout jPanel2Layout = new GroupLayout(productsFilterPanel);
		productsFilterPanel.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
				jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
		jPanel2Layout
				.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE)
				.addComponent(productsFilterPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE));
		// The type panel sits above the filter panel, each at its preferred height. GroupLayout
		// honours visibility by default, so the hidden filter panel takes no space.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addComponent(productsFilterPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)));
	}// </editor-fold>//GEN-END:initComponents
		// Variables declaration - do not
		// modify//GEN-BEGIN:variables
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JPanel jPanel1;
	/**
	 * Holds the product filter; visible only while the product type is chosen.
	 */
	private JPanel productsFilterPanel;
	private JComboBox m_jCboOfferType;
	/**
	 * Second combo, visible only for brand, category, family and payment types.
	 */
	private JComboBox m_jCboOfferTypeSelect;
	// End of variables declaration//GEN-END:variables
}
