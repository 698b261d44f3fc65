/*
 * Defines every POS function mode the sales screen can be in, each with a numeric id and an
 * override flag. The flag drives the panel's function stack: pushing an override constant first
 * resets the stack to PLU_SALE, while a non-override constant stacks on top of the current mode.
 * Each constant's display text comes from a resource key built from its name, and getBySource maps
 * a text name back to a constant.
 */
package ar.com.quabedex.pos.functions;

import com.telvozo.pos.forms.AppLocal;

public enum PosFunctionsEnum {
	PLU_SALE(1, false), PLU_DISCOUNT(2, false), PLU_RECHARGE(3, false), PLU_VOID(4, false), TICKET_CLOSE(5, true),
	TICKET_SUBTOTAL(6, true), TICKET_CANCEL(7, true), GENERAL_DISCOUNT(8, true), GENERAL_RECHARGE(9, true),
	GENERAL_FIXED_DISCOUNT(10, true), GENERAL_FIXED_RECHARGE(11, true), CUSTOMER_SEARCH(12, false),
	PRICELIST_SEARCH(13, true), PLU_SEARCH(14, false), DRAWER_OPEN(15, true), FIXED_FUND_IN(16, true),
	FIXED_FUND_OUT(17, true), REPORT_X(18, true), REPORT_Y(19, true), REPORT_Z(20, true), CUST_FIND_BYCODE(21, false),
	CUST_FIND_BYNAME(22, false), TICKET_CHECK(23, true), SUPPLIER_PAYMENT(24, true), CASH_DECLARATION(25, true),
	COMPULSIVE_CASH_DECLARATION(26, false), RESET_CASH_DECLARATION(27, false), PLU_SEARCH_BY_CODE(28, false),
	PLU_SEARCH_BY_NAME(29, false), PLU_SEARCH_BY_REFERENCE(30, false), PLU_EDIT(31, false), USER_SEARCH(32, false),
	TICKET_NEW(33, false), TICKET_SEARCH(34, false), PLU_MULTIPLY(35, false), PRINTED_PLU_VOID(36, false),
	PRINT_RESUME_LINE(37, false), STOCK_MOVEMENT(38, false), REPRINT_TICKET(39, false), CONFIRM_PLU_SEARCH(40, false),
	EMPTY_TICKET_CANCEL(41, true), PRICE_ZERO_ALLOWED(42, false), VERIFY_ISO_INPUT(43, false),
	UPDATE_CUSTOMER_FROM_SERVER(44, false), FISCAL_VOID(45, false), REPRINT_CLOSED_CASH(46, false),
	@Deprecated AUTOMATIC_CLOSE_TICKET(47, false), CHANGE_FISCAL_DATE(48, true), TRANSMIT_SALES_TO_SERVER(49, false),
	HELP_WINDOW(50, false), TICKET_TYPE_CHANGE(51, false), TICKET_TO_WAIT_STATE(52, false), VALIDATE_OFFERS(53, false),
	TICKET_FROM_WAIT_STATE(54, false), VALIDATE_DRAWER(55, false), REPRINT_CLOSED_TICKET(56, false),
	PAYMENT_VOID(57, false), PARTIAL_PAYMENTS(58, false), PAYMENT_SUPERVISION(59, false), MEDIA_PLAYER(60, false),
	PRODUCT_IMAGE(61, false), VALIDATE_PERCEPTION(62, true), AUTOMATIC_DISCOUNT_CUSTOMERS(63, true),
	LINK_PRODUCT_SUPPLIER(64, true), DISPATCHES_MODIFY_OR_DELETE(65, true), RECALCULATE_CUSTOMER_DEBT_AFTER_TRX(66, true),
	PRINT_SUBTOTAL(67, false), DELETE_MANUAL_INVOICE(68, true), PASSWORD_CHANGE(69, false), RELEASE_PLACE(70, false),
	SELECT_USER_IN_PLACE(71, false), DOWNLOAD_REPORT_FISCALES(72, true), SUCCESSFUL_DOWNLOAD(73, false),
	FIXSYSTEM(16, true), FIXCASH(17, true), VIEW_PREVIOUSSTOCK_AND_AMOUNT(18, true), PENDING_INVOICE_EDIT_PRICE(19, false),
	UPDATE_STOCKCURRENT_FROM_SERVER(20, false), SQL_EXECUTION(21, false), DOUBLE_UNITS(22, false),
	CONVERSION_BTW_UNITS(23, true), DISCOUNT_TOLERANCE(24, true), VALIDATE_CASHOUT(25, false),
	AUTOMATIC_TRX_CASH_MOVEMENT(26, false), REMAKE_CASH_DECLARATION(27, false), CHANGE_CUSTOMER_WITH_PRICELIST(28, false),
	MANUAL_RECEIPT_LOAD(29, false), @Deprecated CANCEL_DOWNLOAD_REPORT_FISCALES(30, false), PARTIAL_REFUND(31, false),
	MP_NULLSPONSOR(32, false), CONFIRM_PRINT_REMITO(33, false), ACTIVATE_CAEA(34, false),
	UPDATE_PRICE_FROM_INVENTORY(35, false),
	RECEIPTTYPES_SUPERVISION(74, true),
	ADD_PRODUCTS_FROM_SEARCH(75, true), // Agregar multiples productos desde la pantalla de búsqueda de productos
	ADD_CUSTOMERS_FROM_SEARCH(76, true), // Agregar multiples clientes desde la pantalla de búsqueda de clientes
	CASH_CLOSE(77, true), UPLOAD_FISCAL_REPORTS(78, false), TRANSMIT_FISCAL_PRINTERS_FROM_SERVER(79, false),
	CANCEL_DOCUMENT_OPEN_IN_FISCAL_PRINTER(80, false), CHANGE_RESOURCE_VARIABLES(81, false),
	BLOCK_CREDIT_NOTE_FROM_SALES_SCREEN(82, false), LOG_CHANGES_FROM_PRICES_EDITOR(83, false),
	ALLOW_PRICE_LIST_QTY_CHANGE_WHIT_ASSOCIATED_GROUP(84, false), SHOW_CUSTOMER_ADDRESS2_FIELD(85, false),
	ENABLE_REFUND_BUTTON_IN_THE_HUB(86, true), RELOAD_PRODUCT_SCREEN_WHEN_SAVING(87, false), CLOSE_BATCH(88, true),
	CANCEL_WAITING_PROCESS_FOR_ELECTRONIC_PAYMENT(88, true), ADD_SUPPLIERS_FROM_SEARCH(89, true),
	FIXED_FUND_OUT_EXTRACASH(90, true), EXTRACASH_VOID(91, true), LOG_CHANGES_FROM_CONFIGURATION(92, true),
	DISABLE_CURRENT_ACCOUNT_WHIT_MAXDEBT_FIELD(93, true), ALLOW_FIXES_AND_OBSERVATIONS_WITH_OPEN_CLOSED_CASH(94, true);

	/**
	 * Numeric code handed in with each constant. Nothing in this enum looks constants up by it.
	 */
	private Integer id;
	/**
	 * True when entering this function should discard any stacked modes before the function is
	 * pushed.
	 */
	private Boolean override;

	private PosFunctionsEnum(Integer id, Boolean override) {
		this.id = id;
		this.override = override;
	}

	public Integer getId() {
		return id;
	}

	public Boolean isOverride() {
		return override;
	}

	/**
	 * Enum.toString is not overridden, so this yields the constant name. For example, TICKET_CLOSE
	 * reads the key "pos.ticket_close".
	 */
	public String getMessage() {
		return AppLocal.getIntString("pos." + super.toString().toLowerCase());
	}

	/**
	 * Returns the constant whose name matches sourceName, ignoring case, so "plu_sale" gives
	 * PLU_SALE. It returns null when nothing matches, including a null argument, because
	 * equalsIgnoreCase(null) is false.
	 */
	public static PosFunctionsEnum getBySource(String sourceName) {
		for (PosFunctionsEnum pf : values()) {
			if (pf.toString().equalsIgnoreCase(sourceName)) {
				return pf;
			}
		}
		return null;
	}
}
