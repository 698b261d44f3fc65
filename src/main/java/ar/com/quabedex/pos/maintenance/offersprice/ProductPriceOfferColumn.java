/*
 * Defines the columns of the price offer editing grid, each with a source name, a caption shown to
 * the user, and editable and primary-key flags. getName and getTable both derive their result from
 * the same stored name through DataFactory.Utils, so one string supplies both field and table.
 * Captions come from AppLocal.getIntString when the enum is first initialized, so they reflect the
 * locale loaded at that moment.
 */
package ar.com.quabedex.pos.maintenance.offersprice;

import ar.com.quabedex.table.ColumnEditor;
import ar.com.quabedex.table.data.DataFactory;

import com.telvozo.pos.forms.AppLocal;

public enum ProductPriceOfferColumn implements ColumnEditor {

	/**
	 * Only ID is marked as primary key; the editable columns are PRICEBUY, PRICESELL,
	 * PRICESELLNET, DATEBEGINGS, DATEENDS and ACTIVE.
	 */
	ID("products_prices_offers.id", "id", false, true),
	PRICELIST_ID("products_prices_offers.pricelist", "pricelistid", false, false),
	PRICELIST("pricelistname", AppLocal.getIntString("Menu.PriceList"), false, false),
	PRODUCT_ID("products_prices_offers.product", "products_prices_offers.product", false, false),
	PRODUCT("products.name", AppLocal.getIntString("label.prodname"), false, false),
	REFERENCE("reference", AppLocal.getIntString("label.prodref"), false, false),
	REFEREN("referen", "referen", false, false),
	CODE("code", AppLocal.getIntString("label.prodcode"), false, false),
	PRICEBUY("products_prices_offers.pricebuy", AppLocal.getIntString("pricesEditor.pricebuy"), true, false),
	/**
	 * PRICESELL and PRICESELLNET work as a pair: when the model receives an edit to the gross sell
	 * price in PRICESELL, it recomputes PRICESELLNET from it.
	 */
	PRICESELL("salesprices", AppLocal.getIntString("pricesEditor.salesprice"), true, false),
	PRICESELLNET("products_prices_offers.pricesell", "pricesell", true, false),
	CATEGORY("category", AppLocal.getIntString("label.catname"), false, false),
	DATEBEGINGS("products_prices_offers.datebegins", AppLocal.getIntString("productpriceoffer.columnname.inicio"), true, false),
	DATEENDS("products_prices_offers.dateends", AppLocal.getIntString("productpriceoffer.columnname.fin"), true, false),
	LASTMODIFICATION("products_prices_offers.lastmodification", "lastmodification", false, false),
	ACTIVE("products_prices_offers.active", AppLocal.getIntString("offer.active"), true, false),
	GROUPID("products.groupid", "groupid", false, false)
	;
	
	/**
	 * Holds the raw source string, which may be qualified with a table name.
	 */
	private String name;
	private String caption;
	private Boolean isEditable;
	private Boolean isPK;

	private ProductPriceOfferColumn(String name, String caption, Boolean isEditable, Boolean isPK) {
		this.name = name;
		this.caption = caption;
		this.isEditable = isEditable;
		this.isPK = isPK;
	}
	
	@Override
	public String getName() {
		// The model picks the column for an edit by comparing names produced by this method, so
		// both sides of each comparison are parsed the same way.
		return DataFactory.Utils.parseFieldName(this.name);
	}

	@Override
	public String getCaption() {
		return this.caption;
	}

	@Override
	public Boolean isEditable() {
		return this.isEditable;
	}

	@Override
	public Boolean isPK() {
		return this.isPK;
	}

	@Override
	public String getTable() {
		return DataFactory.Utils.parseTableName(this.name);
	}
}
