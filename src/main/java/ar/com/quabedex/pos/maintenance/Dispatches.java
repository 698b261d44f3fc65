/*
 * Mutable, serializable record describing a dispatch, with its dates, locations, emitter and
 * number pairs, transport details and customer and receipt references. Every field is set through
 * one private constructor. The two public constructors pass the same dispatch date for both date
 * fields and the same origin for both location fields, and leave the unused fields null. Plain
 * getters and setters then let callers change each field on its own.
 */
package ar.com.quabedex.pos.maintenance;

import java.io.Serializable;
import java.util.Date;

public class Dispatches implements Serializable {

	private String id;
	/**
	 * The public constructors store the same Date object here and in dispcreatedate, so mutating
	 * that Date through either getter changes both fields.
	 */
	private Date dispdate;
	private Date dispcreatedate;
	private Integer reason;
	/**
	 * The public constructors copy location_origin into location_destination, so a new instance
	 * starts with origin equal to destination until setLocation_destination is called.
	 */
	private String location_origin;
	private String location_destination;
	private Integer disp_emitter;
	private Integer disp_number;
	private Integer invoice_emitter;
	private Integer invoice_number;
	private String supplier;
	private String transport;
	private String shipping_id;
	private Integer packages;
	private String description;
	private String reference_ticket;
	private String customerId;
	private String receipt_type;
	private String transportist_id;

	/**
	 * Assigns each argument to its field one to one. Note the parameter order: customerId comes
	 * before reference_ticket, while the fields are declared the other way round, and the public
	 * constructors follow this parameter order.
	 */
	private Dispatches(String id, Date dispdate, Date dispcreatedate, Integer reason, String location_origin,
			String location_destination, Integer disp_emitter, Integer disp_number, Integer invoice_emitter,
			Integer invoice_number, String supplier, String transport, String shipping_id, Integer packages,
			String description, String customerId, String reference_ticket, String receipt_type,
			String transportist_id) {
		super();
		this.id = id;
		this.dispdate = dispdate;
		this.dispcreatedate = dispcreatedate;
		this.reason = reason;
		this.location_origin = location_origin;
		this.location_destination = location_destination;
		this.disp_emitter = disp_emitter;
		this.disp_number = disp_number;
		this.invoice_emitter = invoice_emitter;
		this.invoice_number = invoice_number;
		this.supplier = supplier;
		this.transport = transport;
		this.shipping_id = shipping_id;
		this.packages = packages;
		this.description = description;
		this.customerId = customerId;
		this.receipt_type = receipt_type;
		this.reference_ticket = reference_ticket;
		this.transportist_id = transportist_id;
	}
	
	

	/**
	 * Fills the invoice emitter and number but leaves the dispatch emitter and number, supplier,
	 * transport, shipping id, packages and description null. For example, a call with dispdate D
	 * and origin "A" produces dispdate = dispcreatedate = D and origin = destination = "A".
	 */
	public Dispatches(String id, Date dispdate, Integer reason, String location_origin, Integer invoice_emitter,
			Integer invoice_number, String customer, String reference_ticket, String receipt_type, String transportist_id) {
		this(id, dispdate, dispdate, reason,location_origin, location_origin, null, null, invoice_emitter, invoice_number,
				null, null, null, null, null, customer, reference_ticket, receipt_type, transportist_id);
	}
	
	
	/**
	 * Same as the invoice variant except invoice_emitter and invoice_number also stay null, so
	 * only the identifying, date, location, reason and reference fields are set.
	 */
	public Dispatches(String id, Date dispdate, Integer reason, String location_origin, String customer, String reference_ticket, String receipt_type, String transportist_id) {
		this(id, dispdate, dispdate, reason,location_origin, location_origin, null, null, null, null,
				null, null, null, null, null, customer, reference_ticket, receipt_type, transportist_id);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getDispdate() {
		return dispdate;
	}

	/**
	 * Changes only dispdate; dispcreatedate keeps its earlier value, so after this call the two
	 * dates can differ.
	 */
	public void setDispdate(Date dispdate) {
		this.dispdate = dispdate;
	}

	public Date getDispcreatedate() {
		return dispcreatedate;
	}

	public void setDispcreatedate(Date dispcreatedate) {
		this.dispcreatedate = dispcreatedate;
	}

	public Integer getReason() {
		return reason;
	}

	public void setReason(Integer reason) {
		this.reason = reason;
	}

	public String getLocation_origin() {
		return location_origin;
	}

	/**
	 * Updates only the origin; the destination keeps the value it was given at construction or by
	 * its own setter.
	 */
	public void setLocation_origin(String location_origin) {
		this.location_origin = location_origin;
	}

	public String getLocation_destination() {
		return location_destination;
	}

	public void setLocation_destination(String location_destination) {
		this.location_destination = location_destination;
	}

	public Integer getDisp_emitter() {
		return disp_emitter;
	}

	public void setDisp_emitter(Integer disp_emitter) {
		this.disp_emitter = disp_emitter;
	}

	public Integer getDisp_number() {
		return disp_number;
	}

	public void setDisp_number(Integer disp_number) {
		this.disp_number = disp_number;
	}

	public Integer getInvoice_emitter() {
		return invoice_emitter;
	}

	public void setInvoice_emitter(Integer invoice_emitter) {
		this.invoice_emitter = invoice_emitter;
	}

	public Integer getInvoice_number() {
		return invoice_number;
	}

	public void setInvoice_number(Integer invoice_number) {
		this.invoice_number = invoice_number;
	}

	public String getSupplier() {
		return supplier;
	}
	public String getReference_ticket() {
		return reference_ticket;
	}

	public void setReference_ticket(String reference_ticket) {
		this.reference_ticket = reference_ticket;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getReceipt_type() {
		return receipt_type;
	}

	public void setReceipt_type(String receipt_type) {
		this.receipt_type = receipt_type;
	}

	 public void setTransportist_id(String transportist_id) {
		this.transportist_id = transportist_id;
	}
	  public String getTransportist_id() {
		return transportist_id;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

	public String getTransport() {
		return transport;
	}

	public void setTransport(String transport) {
		this.transport = transport;
	}

	public String getShipping_id() {
		return shipping_id;
	}

	public void setShipping_id(String shipping_id) {
		this.shipping_id = shipping_id;
	}

	public Integer getPackages() {
		return packages;
	}

	public void setPackages(Integer packages) {
		this.packages = packages;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
