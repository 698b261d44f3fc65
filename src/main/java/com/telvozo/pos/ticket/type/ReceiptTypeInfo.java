/*
 * Holds one receipt type row: its identity, display name, prefix and numeric type, plus flags for
 * printing, credit, fiscal handling, stock and supervision. Instances come from the reader
 * returned by getSerializerRead, which maps result columns by position into the constructor.
 * Equality and hashing rest on id alone, so two rows with the same id count as the same type in
 * lists and indexOf lookups. Only the retail flag and the debit flag can change after
 * construction.
 */
package com.telvozo.pos.ticket.type;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.io.Serializable;

public class ReceiptTypeInfo implements Serializable {

	private static final long serialVersionUID = 6267354961502287638L;
	
	/**
	 * It has one constant, PDF, whose display name is the same text.
	 */
	public enum PrintType {
		PDF("PDF");
		
		private final String name;
		
		PrintType(final String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
	
	private String id;
	private String name;
	private String prefix;
	private Integer type;

	private boolean fiscalPrinter;
	private boolean retail;
	private boolean stock;
	
	private String resource;
	
	private String govtId;
	private boolean isCredit;
	/**
	 * This is not a constructor argument, so it starts false and changes only through setIsDebit.
	 */
	private boolean isDebit;
	private boolean openTaxes;
	private boolean billingReceipt;
	private boolean isfiscalreceipt;
	
	private String letter;
	
	private String dispatch_type;
	
	/**
	 * The value is boxed, so unlike the other flags it can hold null.
	 */
	private Boolean stockprint;
	
	private boolean admitelectronic; 
	
	private boolean supervision; 

	public ReceiptTypeInfo(final String id, final String name,
			final String prefix, final Integer type, final boolean fiscalPrinter,
			final boolean retail, final boolean stock, final String resource,
			final String govtId, final boolean isCredit,
			final boolean openTaxes, final boolean billingReceipt,
			final boolean isfiscalreceipt, final String letter,
			final Boolean stockprint, final String dispatch_type, final boolean admitelectronic,
			final boolean supervision) {
		this.id = id;
		this.name = name;
		this.prefix = prefix;
		this.type = type;
		this.fiscalPrinter = fiscalPrinter;
		this.retail = retail;
		this.stock = stock;
		this.resource = resource;
		this.govtId = govtId;
		this.isCredit = isCredit;
		this.openTaxes = openTaxes;
		this.billingReceipt = billingReceipt;
		this.isfiscalreceipt = isfiscalreceipt;
		this.letter = letter;
		this.dispatch_type = dispatch_type;
		this.stockprint = stockprint;
		this.admitelectronic = admitelectronic;
		this.supervision = supervision;
	}

	public boolean isFiscalPrinter() {
		return this.fiscalPrinter;
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getPrefix() {
		return this.prefix;
	}

	public boolean isRetail() {
		return this.retail;
	}

	/**
	 * This overrides, on this instance only, the retail flag that was read from the row.
	 */
	public void setRetail(final boolean isRetail) {
		this.retail = isRetail;
	}

	public boolean isStock() {
		return this.stock;
	}

	public Integer getType() {
		return this.type;
	}

	public boolean isCredit() {
		return this.isCredit;
	}

	public boolean isDebit() {
		return this.isDebit;
	}

	public void setIsDebit(final boolean isDebit) {
		this.isDebit = isDebit;
	}

	public boolean isOpenTaxes() {
		return this.openTaxes;
	}

	public boolean isBillingReceipt() {
		return this.billingReceipt;
	}

	public boolean isFiscalReceipt() {
		return this.isfiscalreceipt;
	}

	public String getResource() {
		return this.resource;
	}

	public String getGovtId() {
		return this.govtId;
	}

	public String getLetter() {
		return this.letter;
	}

	public String getDispatch_type() {
		return this.dispatch_type;
	}

	/**
	 * It returns the boxed value as stored, so a caller that unboxes it needs it to be non-null.
	 */
	public Boolean isStockprint() {
		return this.stockprint;
	}
	
	public boolean admitElectronic() {
		return this.admitelectronic;
	}
	
	public boolean isSupervised() {
		return this.supervision;
	}

	@Override
	public boolean equals(final Object obj) {

		if (obj == null) {

			return false;
		}
		// Exact class comparison means an instance of a subclass never equals a plain
		// ReceiptTypeInfo, even with the same id.
		if (getClass() != obj.getClass()) {

			return false;
		}

		final ReceiptTypeInfo other = (ReceiptTypeInfo) obj;
		// Two null ids count as equal; otherwise the ids must match by String.equals, and no other
		// field takes part.
		if ((this.id == null) ? (other.id != null) : !this.id.equals(other.id)) {

			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {

		return this.id.hashCode();
	}

	public static SerializerRead getSerializerRead() {

		return new SerializerRead() {

			@Override
			public Object readValues(final DataRead dr) throws BasicException {

				// Columns 1 to 19 are read by position, but 9 is skipped, which the trailing
				// comment names printer_trail_id. Argument order must follow the constructor, so
				// adding a column means shifting every later index here.
				return new ReceiptTypeInfo(dr.getString(1), // id
						dr.getString(2), // name
						dr.getString(3), // prefijo
						dr.getInt(4), // COMPROBANTE tipo
						dr.getBoolean(5), // is fiscal printer
						dr.getBoolean(6), // is retail ?
						dr.getBoolean(7), // use stock ?
						dr.getString(8), // resource
						dr.getString(10), // govt_id
						dr.getBoolean(11), //is_credit
						dr.getBoolean(12), //open_taxes
						dr.getBoolean(13), //is_billing_receipt
						dr.getBoolean(14), //is_fiscal_receipt
						dr.getString(15), //letter
						dr.getBoolean(16), //stockprint
						dr.getString(17), // dispatch_type
						dr.getBoolean(18), // admitelectronic
						dr.getBoolean(19) // supervision
				);
			}
		};
		// | id | name | prefijo | tipo | fiscalprinter | retail | stock |
		// resource | printer_trail_id | govt_id |
		// | is_credit | open_taxes | is_billing_receipt |is_fiscal_receipt
	}
}
