/*
 * Plain holder pairing a perception id and its tax id with a rate, an amount and a line net total;
 * it does no calculation of its own.
 */
package ar.com.quabedex.perception;

import javax.annotation.Nonnull;

public class PerceptionLineInfo {

    private String perceptionId;
    private String perceptionTaxId;
    private double perceptionRate;
    private double perceptionAmount;
    private double totalLineNetAmount;

    /**
     * Leaves both ids null and all amounts at zero.
     */
    public PerceptionLineInfo() {
    }

    /**
     * The Nonnull annotations document the expected arguments; the constructor itself does no null
     * check and stores values as given.
     */
    public PerceptionLineInfo(@Nonnull String perceptionId, @Nonnull String perceptionTaxId, 
            double perceptionRate, double perceptionAmount, double totalLineNetAmount) {
        this.perceptionId = perceptionId;
        this.perceptionTaxId = perceptionTaxId;
        this.perceptionRate = perceptionRate;
        this.perceptionAmount = perceptionAmount;
        this.totalLineNetAmount = totalLineNetAmount;
    }

    public String getPerceptionId() {
        return perceptionId;
    }

    public void setPerceptionId(String perceptionId) {
        this.perceptionId = perceptionId;
    }

    public String getPerceptionTaxId() {
        return perceptionTaxId;
    }

    public void setPerceptionTaxId(String perceptionTaxId) {
        this.perceptionTaxId = perceptionTaxId;
    }

    public double getPerceptionRate() {
        return perceptionRate;
    }

    public void setPerceptionRate(double perceptionRate) {
        this.perceptionRate = perceptionRate;
    }

    public double getPerceptionAmount() {
        return perceptionAmount;
    }

    public void setPerceptionAmount(double perceptionAmount) {
        this.perceptionAmount = perceptionAmount;
    }

    public double getTotalLineNetAmount() {
        return totalLineNetAmount;
    }

    /**
     * Sets the same single-line net total that getTotalLineNetAmount returns, despite the plural
     * in its name.
     */
    public void setTotalLinesNetAmount(double totalLineNetAmount) {
        this.totalLineNetAmount = totalLineNetAmount;
    }

}
