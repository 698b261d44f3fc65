/*
 * Immutable header data for one inventory movement: dispatch and reception dates, reason, origin
 * and destination locations, carrier, transport description, packages, shipping id, observation
 * and invoice. The constructor takes the locations as Object and casts them to LocationInfo, so an
 * object of any other type fails with ClassCastException at construction, while null passes
 * through. The print methods format these values for output.
 */
package ar.com.quabedex.pos.inventory;

import com.telvozo.format.Formats;
import com.telvozo.pos.customers.CustomerInfo;
import com.telvozo.pos.inventory.LocationInfo;

import java.util.Date;

public class InventoryRecord {
    private final Date dateReception;
    private final Date dateDispatch;
    private final ReasonType reason;
    private final LocationInfo locationOri;
    private final LocationInfo locationDes;
    private final CustomerInfo transportist;
    private final String observation;
    private final String descTransport;
    private final String packages;
    private final String shippingId;
    private final String invoiceId;
    private final String invoiceEmitter;


    /**
     * The trailing String parameters are positional, in the order transport description, shipping
     * id, packages, observation, invoice emitter, invoice id, so callers must keep that order.
     */
    public InventoryRecord(CustomerInfo transportist, Date dateReception, Date dateDispatch, ReasonType reason,
            Object m_locationOri, Object m_locationDes,String descTransport,String shipping_id,String packages,String observation,String invoiceEmitter,String invoiceId) {
        this.transportist=transportist;
        this.dateReception=dateReception;
        this.dateDispatch=dateDispatch;
        this.reason = reason;
        this.locationOri=(LocationInfo)m_locationOri;
        this.locationDes=(LocationInfo)m_locationDes;
        this.descTransport=descTransport;
        this.shippingId=shipping_id;
        this.packages=packages;
        this.observation=observation;
        this.invoiceEmitter=invoiceEmitter;
        this.invoiceId=invoiceId;
    }

    public Date getDateReception(){
        return dateReception;
    }
    public ReasonType getReason() {
        return reason;
    }
   public LocationInfo getLocationOri() {
        return locationOri;
    }
    public LocationInfo getLocationDes() {
        return locationDes;
    }
    /**
     * Formats the reception date, not the dispatch date, as a timestamp.
     */
    public String printDate() {
        return Formats.TIMESTAMP.formatValue(dateReception);
    }
    
    /**
     * Uses the location's toString; a null origin throws NullPointerException here, and the same
     * holds for printLocationDes.
     */
    public String printLocationOri() {
        return locationOri.toString();
    }    
    public String printLocationDes() {
        return locationDes.toString();
    }
    public CustomerInfo getTransportist(){
        return transportist;
    }
    public String getObservation(){
        return observation;
    }
    public String getDescTransport(){
        return descTransport;
    }
    public String getPackages(){
        return packages;
    }
    public String getShipping_id(){
        return shippingId;
    }

    public Date getDateDispatch(){
        return dateDispatch;
    }
    /**
     * Returns the same value as getReason; likewise getM_locationOri and getM_locationDes mirror
     * getLocationOri and getLocationDes.
     */
    public ReasonType getReasonType(){
        return reason;
    }
    public LocationInfo getM_locationOri(){
        return locationOri;
    }
    public LocationInfo getM_locationDes(){
        return locationDes;
    }
    public String getInvoiceId() {
        return invoiceId;
    }

    public String getInvoiceEmitter() {
        return invoiceEmitter;
    }

    /**
     * Joins emitter and id with a hyphen, e.g. "0001" and "00012345" give "0001-00012345"; a null
     * part prints as "null".
     */
    public String printInvoiceNumber() {
        return invoiceEmitter+"-"+invoiceId;
    }

}
