/*
 * Holds one distribution entry for display. It covers identifiers, the date, shift and type keys
 * with their display names, and the customer, receipt, address, total, observation and delivered
 * values. readValues fills every field except the status from a result row in a fixed column
 * order. The setters and the dispatch constructor are for building or changing an entry in code.
 * The status is set only by that constructor or by setdStatus.
 */
package ar.com.quabedex.pos.sales.distribution;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializableRead;

import java.util.Date;

public class DistributionInfo implements SerializableRead {

    private String id;
    private String dispatch;
    private Date distributionDate;
    private String shift;
    private String shiftName;
    private String transportist;
    private String distributiontype;
    private String distributiontypeName;

    /**
     * The customer, receipt number, address and total fields have no setters, so only readValues
     * fills them.
     */
    private String customerName;
    private String receiptNumber;
    private String address;
    private Double total;
    private String observation;
    private boolean delivered;

    /**
     * readValues never sets this field. An instance made with the no-argument constructor and then
     * filled by readValues keeps it null.
     */
    private DistributionView.DistributionStatus distributionStatus;

    public DistributionInfo() {
    }

    /**
     * Starts a new entry tied to a dispatch id and marks it NEW. Every other field stays null, or
     * false for delivered.
     */
    public DistributionInfo(String dispatchId) {
        this.dispatch = dispatchId;
        this.distributionStatus = DistributionView.DistributionStatus.NEW;

    }

    /**
     * Returns the customer name, not a name of the distribution.
     */
    public String getName() {
        return customerName;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public String getAddress() {
        return address;
    }

    public Double getTotal() {
        return total;
    }

    public String getObservation() {
        return observation;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDispacth() {
        return dispatch;
    }

    public void setDispacth(String dispacth) {
        this.dispatch = dispacth;
    }

    public Date getDistributionDate() {
        return distributionDate;
    }

    public void setDistributionDate(Date distributionDate) {
        this.distributionDate = distributionDate;
    }

    public String getShift() {
        return shift;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public String getTransportist() {
        return transportist;
    }

    public void setTransportist(String transportist) {
        this.transportist = transportist;
    }

    public void setObservation(String Observation) {
        this.observation = Observation;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public String getDistributiontype() {
        return distributiontype;
    }

    public void setDistributiontype(String distributiontype) {
        this.distributiontype = distributiontype;
    }

    /**
     * This getter and setdStatus are the only access to distributionStatus after construction.
     */
    public DistributionView.DistributionStatus getdStatus() {
        return distributionStatus;
    }

    public void setdStatus(DistributionView.DistributionStatus dStatus) {
        this.distributionStatus = dStatus;
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    public String getDistributiontypeName() {
        return distributiontypeName;
    }

    public void setDistributiontypeName(String distributiontypeName) {
        this.distributiontypeName = distributiontypeName;
    }

    @Override
    public void readValues(DataRead dr) throws BasicException {
        id = dr.getString(1);
        dispatch = dr.getString(2);
        distributionDate = dr.getTimestamp(3);
        shift = dr.getString(4);
        transportist = dr.getString(5);
        distributiontype = dr.getString(6);

        customerName = dr.getString(7);
        receiptNumber = dr.getString(8);
        address = dr.getString(9);
        total = dr.getDouble(10);
        observation = dr.getString(11);
        // Stored as a primitive boolean, so the table model can always render it as SI or NO.
        delivered = dr.getBoolean(12);
        distributiontypeName = dr.getString(13);
        shiftName = dr.getString(14);
    }

}
