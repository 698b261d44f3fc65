/*
 * Groups enums listing field names for several tables; every one overrides toString to return the
 * constant's name in lower case.
 */
package ar.com.quabedex.data.user;

/**
 * Class for handling DBTables enums.
 */
public class DBTables {

	public static enum PaymentTerminalsTable {
		ID, TYPE, TERMINAL_ID, NAME, SERIAL_ID, COPIES, COPY_PRINTER, SHOW_PREVIEW,
		BRANCH_ID, STORE_ID, MODE, ACCESS_TOKEN, PAYMENT_TERMINAL_URL, EXTRA_FIELD, ACTIVE;

		@Override
		public String toString() {
			// For example, PAYMENT_TERMINAL_URL prints as payment_terminal_url; underscores are
			// kept.
			return name().toLowerCase();
		}
	}

	public static enum FiscalPrintersTable {
		/**
		 * Names without underscores, such as DOWNLOADPATH, print as one lowercase word.
		 */
		SERIALID, NAME, EMITTER, URL, TIMEOUT, BRANCH, MODEL, ACTIVE, DOWNLOADPATH;

		@Override
		public String toString() {
			return name().toLowerCase();
		}
	}

	public static enum CustomDBQueriesTable {
		ID, NAME, QUERY, ROLE, ACTIVE;

		@Override
		public String toString() {
			return name().toLowerCase();
		}
	}

	public static enum ProductsPriceListsSalesQtyTable {
		APPLICATION_ORDER, PRODUCT_ID, QUANTITY;

		@Override
		public String toString() {
			return name().toLowerCase();
		}
	}

	public static enum CashMovementTypeTable {
		ID, NAME, TYPE, ACTIVE, ISFISCAL, ISPOSMOVEMENT, ISHUBMOVEMENT;

		@Override
		public String toString() {
			return name().toLowerCase();
		}
	}

	/**
	 * Same lowercase toString pattern, so ACCESSTOKENEXPIRATION prints as accesstokenexpiration.
	 */
	public static enum PaymentType {
		ID, NAME, PARENTID, ACCESSTOKEN, PAYMENTCOMPANYID, PAYMENTURL, CARD_BRAND_PRODUCT, ACCESSTOKENEXPIRATION,
		REFRESHTOKEN;

		@Override
		public String toString() {
			return name().toLowerCase();
		}
	}
}
