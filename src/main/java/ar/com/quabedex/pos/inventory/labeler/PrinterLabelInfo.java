/*
 * Carries the values printed on one price label: name, code, final price, reference description
 * and price, and last modification time. As a container, it instead carries a list of labels to
 * print. getSerializerRead builds one label from a data row, while the print methods return
 * report-ready strings: an XML-encoded name and currency-formatted prices. addLabelToPrint creates
 * the list on first use.
 */
package ar.com.quabedex.pos.inventory.labeler;

import com.google.common.base.Strings;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.util.StringUtils;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class PrinterLabelInfo {

	private String name;
	private String code;
    private Double finalPrice;
    private String referenceDescription;
    private Double referencePrice;
    private Date lastModification;
    private List<PrinterLabelInfo> labelsToPrint; 
    public static String LABELS_TO_PRINT_RESOURCE = "Printer.PriceLabels";
    
    public PrinterLabelInfo() {
	}
    
    public PrinterLabelInfo(String name, String code, Double finalPrice, String referenceDescription, Double referencePrice, Date lastModification) {
    	this.name = name;
    	this.code = code;
    	this.finalPrice = finalPrice;
    	this.referenceDescription = referenceDescription;
    	this.referencePrice = referencePrice;
    	this.lastModification = lastModification;
	}
    
    public PrinterLabelInfo(List<PrinterLabelInfo> labelsToPrint) {
    	this.labelsToPrint = labelsToPrint;
	}
    
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public Double getFinalPrice() {
		return finalPrice;
	}
	
	public void setFinalPrice(Double finalPrice) {
		this.finalPrice = finalPrice;
	}
	
	/**
	 * Returns an empty string instead of null, so callers need no null check.
	 */
	public String getReferenceDescription() {
		return Strings.nullToEmpty(referenceDescription);
	}
	
	public void setReferenceDescription(String referenceDescription) {
		this.referenceDescription = referenceDescription;
	}
	
	public Double getReferencePrice() {
		return referencePrice;
	}
	
	public void setReferencePrice(Double referencePrice) {
		this.referencePrice = referencePrice;
	}
	
	public Date getLastModification() {
		return lastModification;
	}
	
	public void setLastModification(Date lastModification) {
		this.lastModification = lastModification;
	}
	
	/**
	 * Reads columns 2 to 7 into name, code, final price, reference description, reference price
	 * and timestamp. Earlier columns are ignored, and labelsToPrint stays null.
	 */
	public static SerializerRead getSerializerRead() {
        return (DataRead dr) -> {
            PrinterLabelInfo label = new PrinterLabelInfo();
            label.setName(dr.getString(2));
            label.setCode(dr.getString(3));
        	label.setFinalPrice(dr.getDouble(4));
        	label.setReferenceDescription(dr.getString(5));
        	label.setReferencePrice(dr.getDouble(6));
        	label.setLastModification(dr.getTimestamp(7));
        return label;
        };
    }
	
	public String printName() {
		return StringUtils.encodeXML(getName());
	}
	
	public String printPrice() {
		return Formats.CURRENCY.formatValue(getFinalPrice());
	}
	
	/**
	 * A null, zero or negative reference price yields an empty string, so no reference price is
	 * printed. For example, 0.0 gives "", while 12.5 is currency-formatted.
	 */
	public String printReferencePrice() {
		return getReferencePrice() != null && getReferencePrice().doubleValue() > 0.0 
				? Formats.CURRENCY.formatValue(getReferencePrice())
				: "";
	}
	
	public List<PrinterLabelInfo> getLabelsToPrint() {
		return labelsToPrint;
	}
	
	public void setLabelsToPrint(List<PrinterLabelInfo> labelsToPrint) {
		this.labelsToPrint = labelsToPrint;
	}
	
	/**
	 * Creates a LinkedList on the first add. A list passed to the constructor or the setter is
	 * stored as the same reference and appended to directly.
	 */
	public void addLabelToPrint(PrinterLabelInfo labelToPrint) {
		if (this.labelsToPrint==null) {
			this.labelsToPrint = new LinkedList<>();
		}
		this.labelsToPrint.add(labelToPrint);
	}
}
