/*
 * Lists the placeholder tags a custom query may contain. Each tag is paired with a sample SQL
 * condition, the table and field it refers to, the filter kind that supplies its value, a field
 * number, a message key for its label and a flag for list-valued tags. Every value is fixed per
 * constant and returned as stored, except the label: getLabelMsg resolves its key through
 * AppUtils.resolveMessage on each call.
 */
package ar.com.quabedex.sql;

import ar.com.quabedex.filter.FiltersEnum;
import ar.com.beldelix.AppUtils;

public enum CustomDBQueriesFiltersTagsEnum {

	/**
	 * The example holds the condition text with the tag embedded; DATE_START and DATE_END both
	 * point at receipts.datenew, one with >= and the other with <=.
	 */
	DATE_START("${DATE_START}", " >= '${DATE_START}'", "receipts", "datenew", FiltersEnum.DATE, 1, "Label.StartDate", false),
	DATE_END("${DATE_END}", " <= '${DATE_END}'", "receipts", "datenew", FiltersEnum.DATE, 3, "Label.EndDate", false),
	BRANCH_ID("${BRANCH_ID}", " = '${BRANCH_ID}'", "branch", "id", FiltersEnum.BRANCH_POS, 1, "label.branch", false),
	/**
	 * This constant and PAYMENT_METHOD_ID use an IN condition with no quotes around the tag, and
	 * they are the only constants whose isArrayTag is true.
	 */
	POS_ID("${POS_ID}", " IN ${POS_ID}", "pos", "id", FiltersEnum.BRANCH_POS, 3, "label.pos", true),
	USER_ID("${USER_ID}", " = '${USER_ID}'", "people", "id", FiltersEnum.USER, 1, "Label.Peoples", false),
	/**
	 * Only PRODUCT_NAME uses ILIKE with % on both sides; the customer and supplier name tags use
	 * LIKE without wildcards, and both refer to customers.name.
	 */
	PRODUCT_NAME("${PRODUCT_NAME}", " ILIKE '%${PRODUCT_NAME}%'", "products", "name", FiltersEnum.PRODUCT, 1, "label.product.name", false),
	PRODUCT_CATEGORY("${PRODUCT_CATEGORY}", " = '${PRODUCT_CATEGORY}'", "products", "category", FiltersEnum.PRODUCT, 7, "label.prodcategory", false),
	PRODUCT_CODE("${PRODUCT_CODE}", " = '${PRODUCT_CODE}'", "products", "code", FiltersEnum.PRODUCT, 9, "label.prodcode", false),
	PRODUCT_REFERENCE("${PRODUCT_REFERENCE}", " = '${PRODUCT_REFERENCE}'", "products", "reference", FiltersEnum.PRODUCT, 11, "label.prodref", false),
	PRODUCT_TYPE("${PRODUCT_TYPE}", " = '${PRODUCT_TYPE}'", "products", "type", FiltersEnum.PRODUCT, 13, "label.type", false),
	PRODUCT_FAMILY("${PRODUCT_FAMILY}", " = '${PRODUCT_FAMILY}'", "products", "family", FiltersEnum.PRODUCT, 15, "label.family", false),
	PRODUCT_BRAND("${PRODUCT_BRAND}", " = '${PRODUCT_BRAND}'", "products", "brand", FiltersEnum.PRODUCT, 17, "label.brand", false),
	PRODUCT_SUPPLIER("${PRODUCT_SUPPLIER}", " = '${PRODUCT_SUPPLIER}'", "products_suppliers", "supplier", FiltersEnum.PRODUCT, 19, "label_scode", false),
	CUSTOMER_NAME("${CUSTOMER_NAME}", " LIKE '${CUSTOMER_NAME}'", "customers", "name", FiltersEnum.CUSTOMER, 3, "label.customer", false),
	CUSTOMER_TYPE("${CUSTOMER_TYPE}", " = '${CUSTOMER_TYPE}'", "customers", "type", FiltersEnum.CUSTOMER, 5, "Menu.PersonType", false),
	SUPPLIER_NAME("${SUPPLIER_NAME}", " LIKE '${SUPPLIER_NAME}'", "customers", "name", FiltersEnum.SUPPLIER, 3, "label_scode", false),
	SUPPLIER_TYPE("${SUPPLIER_TYPE}", " = '${SUPPLIER_TYPE}'", "customers", "type", FiltersEnum.SUPPLIER, 5, "Menu.PersonType", false),
	PAYMENT_TYPE_ID("${PAYMENT_TYPE_ID}", " = '${PAYMENT_TYPE_ID}'", "paymenttype", "id", FiltersEnum.PAYMENT_TYPE_AND_METHOD, 1, "label.type", false),
	PAYMENT_METHOD_ID("${PAYMENT_METHOD_ID}", " IN ${PAYMENT_METHOD_ID}", "paymentmethods", "id", FiltersEnum.PAYMENT_TYPE_AND_METHOD, 3, "label.paymentmethod", true),
	CATEGORY_ID("${CATEGORY_ID}", " = '${CATEGORY_ID}'", "categories", "id", FiltersEnum.CATEGORY_WITH_EMPTY, 1, "label.catname", false),
	FAMILY_ID("${FAMILY_ID}", " = '${FAMILY_ID}'", "families", "id", FiltersEnum.FAMILY, 1, "label.family", false),
	BRAND_ID("${BRAND_ID}", " = '${BRAND_ID}'", "brands", "id", FiltersEnum.BRAND, 1, "label.brand", false),
	FRANCHISE_ID("${FRANCHISE_ID}", " = '${FRANCHISE_ID}'", "thirdparties", "id", FiltersEnum.FRANCHISE, 1, "label.franchises", false),
	PRICE_LIST_ID("${PRICE_LIST_ID}", " = '${PRICE_LIST_ID}'", "pricelist", "id", FiltersEnum.PRICE_LIST_WITH_EMPTY, 1, "label.stockmanagementedit.pricelist", false),
	LOCATION_ID("${LOCATION_ID}", " = '${LOCATION_ID}'", "location", "id", FiltersEnum.LOCATION_WITH_EMPTY, 1, "label.warehouse", false);
	
	/**
	 * Placeholder text of the form ${NAME}, which also appears inside the example.
	 */
	private final String tag;
	private final String example;
	private final String referenceTable;
	private final String referenceField;
	private final FiltersEnum filterEnum;
	/**
	 * Ranges from 1 to 19, and constants that share a filter kind never share a number: the
	 * PRODUCT constants use 1, 7, 9 and so on up to 19, while CUSTOMER uses 3 and 5.
	 */
	private final int arrayFieldNumber;
	/**
	 * A message key rather than display text; getLabelMsg resolves it into text.
	 */
	private final String labelMsg;
	private final boolean isArrayTag;
	
	CustomDBQueriesFiltersTagsEnum( String tag, String example, String referenceTable,  String referenceField, FiltersEnum filterEnum, int arrayFieldNumber, String labelMsg, boolean isArrayTag ) {
		this.tag = tag;
		this.example = example;
		this.referenceTable = referenceTable;
		this.referenceField = referenceField;
		this.filterEnum = filterEnum;
		this.arrayFieldNumber = arrayFieldNumber;
		this.labelMsg = labelMsg;
		this.isArrayTag = isArrayTag;
	}
	
	public String getTag() {
		return tag;
	}

	public String getExample() {
		return example;
	}

	public String getReferenceTable() {
		return referenceTable;
	}

	public String getReferenceField() {
		return referenceField;
	}

	public FiltersEnum getFilterEnum() {
		return filterEnum;
	}

	public int getArrayFieldNumber() {
		return arrayFieldNumber;
	}
	
	public String getLabelMsg() {
		return AppUtils.resolveMessage(this.labelMsg);
	}

	public boolean isArrayTag() {
		return isArrayTag;
	}

}
