/*
 * Enumerates the price editor's columns. Each pairs a source name (often table.field), a caption,
 * an editable flag and a primary key flag, exposed through the ColumnEditor methods. Captions are
 * either AppLocal lookups resolved when the enum loads or plain literals such as "id". The six
 * editable constants are exactly the columns that JPricesTableModel.setValueAt routes to PriceRow
 * setters, and LOCK's caption is the key that isCellEditable reads.
 */
package ar.com.quabedex.pos.inventory.prices;

import ar.com.quabedex.table.ColumnEditor;
import ar.com.quabedex.table.data.DataFactory;

import com.telvozo.pos.forms.AppLocal;

public enum PriceColumns implements ColumnEditor {

	LAST_MODIFICATION("products_prices.lastmodification", 
			AppLocal.getIntString("label.modification"),false, false),
	ID("products.id","id",false, true),
	TAXTCAT("products.taxcat","taxcat",false, false),
	CATEGORY("products.category",AppLocal.getIntString("label.catname"),false, false),
	PRICE_LIST("products_prices.pricelist","pricelist", false, true),
	PRODUCT("products_prices.product","product", false, true),
	REFERENCE("products.reference", AppLocal.getIntString("label.prodref"),false, false),
	CODE("products.code",  AppLocal.getIntString("label.prodcode"),false, false),
	NAME("products.name",  AppLocal.getIntString("label.prodname"),false, false),
	PRICE_BUY("products.pricebuy", AppLocal.getIntString("pricesEditor.pricebuy"), true, false ),
	PRICE_BUYTAX("pricebuytax", AppLocal.getIntString("pricesEditor.pricebuytax"), true, false ),
	MARGIN("margin", AppLocal.getIntString("pricesEditor.margin"), true, false ),
	PRICE_SELL("products_prices.pricesell", AppLocal.getIntString("pricesEditor.pricesell"), true, false),
	SALES_PRICE("salesprice", AppLocal.getIntString("pricesEditor.salesprice"), true, false),
	LOCK("products.lock","lock", false, false),
	REFEREN("referen","referen", false, false),
	ACTIVEPRICE("activeprice", AppLocal.getIntString("label.productpriceoffer"), false, false),
	SUPPLIER("products_suppliers.supplier","supplier", false, false),
	GROSS_PRICE("v_products_buyprices.grossprice",  AppLocal.getIntString("label.grossbuyprice"), true, false),
	ADDITIONALS("v_products_buyprices.additionalprice",  AppLocal.getIntString("title.table.additionals"), false, false),
	GROUPID("products.groupid", "groupid", false, false),
	PRICE_BUY_BK("pricebuy_bk","pricebuy_bk", false, false);
	
	/**
	 * isPK is true only for ID, PRICE_LIST and PRODUCT.
	 */
	private PriceColumns(String name, String caption, Boolean isEditable, Boolean isPK) {
		this.name = name;
		this.caption = caption;
		this.isEditable = isEditable;
		this.isPK = isPK;
	}
	
	private String name;
	private String caption;
	private Boolean isEditable;
	private Boolean isPK;
	
	//"products_prices.product" => "product"
	public String getName(){
		// setValueAt compares this parsed name, ignoring case, with the ColumnDefinition names to
		// pick the PriceRow setter.
		return DataFactory.Utils.parseFieldName(name);
	} 
	
	public String getCaption(){
		return caption;
	} 

	//Edicion ON/OFF
	public Boolean isEditable(){
		// Each constant passes a literal, so the value is never null here.
		return isEditable;
	} 

	public Boolean isPK(){
		return isPK;
	} 


	//"products_prices.product" => "products_prices"
	public String getTable(){
		// Table part of the qualified name, the counterpart of getName.
		return DataFactory.Utils.parseTableName(name);
	}

}
