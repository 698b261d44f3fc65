/*
 * Holds one perception definition read from a data row: identity, enrollment status, province,
 * rates, a minimum amount and the tax it links to. The full constructor, which getSerializerRead
 * calls for each row, also resolves that tax's TaxInfo through XPos and derives the perception
 * type from the tax's type string. Setters only overwrite their own field, so changing tax later
 * leaves taxInfo and the derived type as they were.
 */
package ar.com.quabedex.perception;

import ar.com.quabedex.context.XPos;

import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.ticket.TaxInfo;

import java.io.Serializable;

public class PerceptionInfo implements Serializable {

    private String id;
    private String name;
    private String description;
    private String enrollmentStatus;
    private String province;
    private String tax;
    private String extraField;
    private String govtRg;

    private double perceptionIndex;
    private double minimumAmount;
    private double taxableBasisIndex;

    /**
     * Stays null unless the constructor finds a TaxInfo for tax and its type string names a
     * PerceptionsTypes constant.
     */
    private PerceptionsTypes perceptionsType = null;
    private PerceptionApplicationType applicationType;
    
    private TaxInfo taxInfo;

    /**
     * Leaves every field at its default, including applicationType, taxInfo and perceptionsType,
     * which no setter resolves later.
     */
    public PerceptionInfo() {
    }

    public PerceptionInfo(String id, String name, String description, String enrollmentStatus, double perceptionIndex,
            double minimumAmount, double taxableBasisIndex, String province, String tax, String extraField, String govtRg,
            String applicationType) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.enrollmentStatus = enrollmentStatus;
        this.province = province;
        this.tax = tax;
        this.perceptionIndex = perceptionIndex;
        this.minimumAmount = minimumAmount;
        this.taxableBasisIndex = taxableBasisIndex;
        this.extraField = extraField;
        this.govtRg = govtRg;
        // Sits outside the try block, so an applicationType naming no constant throws
        // IllegalArgumentException, and a null one throws NullPointerException, out of the
        // constructor and the row serializer.
        this.applicationType = PerceptionApplicationType.valueOf(applicationType);
        try {
            // If getTaxInfo fails or the tax type names no PerceptionsTypes constant, the
            // exception is only logged below; taxInfo may then be set while perceptionsType stays
            // null.
            this.taxInfo = XPos.getDataLogicSales().getTaxInfo(tax);
            if (taxInfo != null) {
                this.perceptionsType = PerceptionsTypes.valueOf(taxInfo.getType());
            }
        } catch (Exception ex) {
            XPos.addLoggerDebug(ex.getMessage());
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEnrollmentStatus() {
        return enrollmentStatus;
    }

    public void setEnrollmentStatus(String enrollmentStatus) {
        this.enrollmentStatus = enrollmentStatus;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getTax() {
        return tax;
    }

    /**
     * Updates only the id; taxInfo and perceptionsType keep what the constructor resolved.
     */
    public void setTax(String tax) {
        this.tax = tax;
    }

    public double getPerceptionIndex() {
        return perceptionIndex;
    }

    public void setPerceptionIndex(double perceptionIndex) {
        this.perceptionIndex = perceptionIndex;
    }

    public double getMinimumAmount() {
        return minimumAmount;
    }

    public void setMinimumAmount(double minimumAmount) {
        this.minimumAmount = minimumAmount;
    }

    public double getTaxableBasisIndex() {
        return taxableBasisIndex;
    }

    public void setTaxableBasisIndex(double taxableBasisIndex) {
        this.taxableBasisIndex = taxableBasisIndex;
    }

    public String getExtraField() {
        return extraField;
    }

    public void setExtraField(String extraField) {
        this.extraField = extraField;
    }

    public String getGovtRg() {
        return govtRg;
    }

    public void setGovtRg(String govtRg) {
        this.govtRg = govtRg;
    }

    /**
     * May return null; see the perceptionsType field.
     */
    public PerceptionsTypes getPerceptionType() {
        return perceptionsType;
    }

    public PerceptionApplicationType getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(PerceptionApplicationType applicationType) {
        this.applicationType = applicationType;
    }

    /**
     * Column tax_id feeds tax and govt_rg feeds govtRg; each row goes through the full
     * constructor, so every row read triggers its own tax lookup through XPos.
     */
    public static SerializerRead getSerializerRead() {

        return dr -> {
            PerceptionInfo pi = new PerceptionInfo(dr.getString("perceptionid"),
                    dr.getString("name"),
                    dr.getString("description"),
                    dr.getString("enrollmentstatus"),
                    dr.getDouble("perceptionindex"),
                    dr.getDouble("minimumamount"),
                    dr.getDouble("taxablebasisindex"),
                    dr.getString("province"),
                    dr.getString("tax_id"),
                    dr.getString("extrafield"),
                    dr.getString("govt_rg"),
                    dr.getString("applicationtype"));
            return pi;
        };
    }

    @Override
    public String toString() {
        // Returns the raw name, which is null after the no-arg constructor.
        return getName();
    }

    public TaxInfo getTaxInfo() {
        return taxInfo;
    }
    
}
