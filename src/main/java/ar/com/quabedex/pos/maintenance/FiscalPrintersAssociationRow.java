/*
 * Row pairing a point-of-sale name with a fiscal printer, with flags for whether the point of sale
 * is associated with a fiscal printer and whether it admits the fiscal Z report. Instances are
 * either built with the full constructor or filled from a query result through the SerializerRead
 * returned by getSerializerRead.
 */
package ar.com.quabedex.pos.maintenance;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

public class FiscalPrintersAssociationRow {

	protected String id;
	protected String associatedBranchId;
	protected String posName;
	protected String printerName;
	protected Boolean isAssociatedToFiscalPrinter;
	protected Boolean admitFiscalReportZ;
	protected String associatedPrinterId;

	public FiscalPrintersAssociationRow() {

	}

	/**
	 * Sets every field except id, which stays null until setId is called.
	 */
	public FiscalPrintersAssociationRow(String associatedBranchId, String posName, Boolean isAssociatedToFiscalPrinter,
			Boolean admitFiscalReportZ, String printerName, String associatedPrinterId) {
		super();
		this.posName = posName;
		this.printerName = printerName;
		this.associatedBranchId = associatedBranchId;
		this.isAssociatedToFiscalPrinter = isAssociatedToFiscalPrinter;
		this.admitFiscalReportZ = admitFiscalReportZ;
		this.associatedPrinterId = associatedPrinterId;
	}

	public String getAssociatedBranchId() {
		return this.associatedBranchId;
	}

	/**
	 * Returns the Boolean wrapper, which is null when the row was built with the no-arg
	 * constructor and never set; unboxing it in a condition would then throw NullPointerException.
	 */
	public Boolean admitFiscalReportz() {
		return this.admitFiscalReportZ;
	}

	public Boolean isAssociatedToFiscalPrinter() {
		return this.isAssociatedToFiscalPrinter;
	}

	public void setAdmitFiscalReportz(Boolean admitFiscalReportZ) {
		this.admitFiscalReportZ = admitFiscalReportZ;
	}

	public void setAssociatedToFiscalPrinter(Boolean isAssociatedToFiscalPrinter) {
		this.isAssociatedToFiscalPrinter = isAssociatedToFiscalPrinter;
	}

	public String getPosName() {
		return this.posName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public String getPrinterName() {
		return this.printerName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getAssociatedPrinterId() {
		return associatedPrinterId;
	}

	public void setAssociatedPrinterId(String associatedPrinterId) {
		this.associatedPrinterId = associatedPrinterId;
	}

	/**
	 * Maps columns 1 to 5 of the current row, in order, to posName, the association flag, the
	 * Z-report flag, printerName and associatedPrinterId. Because id and associatedBranchId are
	 * never read, they stay null on rows built this way. The anonymous class can assign the
	 * protected fields directly because it is nested in this class.
	 */
	public static SerializerRead getSerializerRead() {
		return new SerializerRead() {
			@Override
			public Object readValues(DataRead dr) throws BasicException {
				FiscalPrintersAssociationRow ra = new FiscalPrintersAssociationRow();
				ra.posName = dr.getString(1);
				ra.isAssociatedToFiscalPrinter = dr.getBoolean(2);
				ra.admitFiscalReportZ = dr.getBoolean(3);
				ra.printerName = dr.getString(4);
				ra.associatedPrinterId = dr.getString(5);
				return ra;
			}
		};
	}

}
