/*
 * Links one perception to a tax with a rate, optionally carrying the tax's name; two row
 * serializers build it, and only the second reads a taxname column.
 */
package ar.com.quabedex.perception;

import com.telvozo.data.loader.SerializerRead;

public class PerceptionsTaxes {

    private String perceptionId;
    private String taxId;
    private double rate;
    private String taxName;

    public PerceptionsTaxes() {
    }

    /**
     * Leaves taxName null.
     */
    public PerceptionsTaxes(String perceptionId, String taxId, double rate) {
        this.perceptionId = perceptionId;
        this.taxId = taxId;
        this.rate = rate;
    }
    
    public PerceptionsTaxes(String perceptionId, String taxId, double rate, String taxName) {
        this(perceptionId, taxId, rate);
        this.taxName = taxName;
    }

    public String getPerceptionId() {
        return perceptionId;
    }

    public String getTaxId() {
        return taxId;
    }

    public double getRate() {
        return rate;
    }

    public void setPerceptionId(String perceptionId) {
        this.perceptionId = perceptionId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getTaxName() {
        return taxName;
    }

    public void setTaxName(String taxName) {
        this.taxName = taxName;
    }
    
	/**
	 * Reads perceptionid, taxid and rate only, so taxName stays null on every object built here.
	 */
	public static SerializerRead getSerializerRead() {
		return dr -> new PerceptionsTaxes(dr.getString("perceptionid"),
				dr.getString("taxid"), dr.getDouble("rate"));
	}

	/**
	 * The query result must also provide a taxname column, which fills taxName.
	 */
	public static SerializerRead getSerializerReadWithTaxName() {
		return dr -> new PerceptionsTaxes(dr.getString("perceptionid"),
				dr.getString("taxid"), dr.getDouble("rate"),dr.getString("taxname"));
	}
}
