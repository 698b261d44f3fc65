/*
 * Pairs a payment terminal id with a point-of-sale id as one link row, and uses the pair as its
 * key.
 */
package ar.com.quabedex.pos.maintenance.payment;

import com.telvozo.data.loader.IKeyed;

import java.io.Serializable;

public class PaymentTerminalByPos implements IKeyed, Serializable {
	
	private String paymentTerminalId;
	private String posId;
	
	public PaymentTerminalByPos() {
	}
	public PaymentTerminalByPos(String paymentTerminalId, String posId) {
		this.paymentTerminalId = paymentTerminalId;
		this.posId = posId;
	}
	public String getPaymentTerminalId() {
		return paymentTerminalId;
	}
	public void setPaymentTerminalId(String paymentTerminalId) {
		this.paymentTerminalId = paymentTerminalId;
	}
	public String getPosId() {
		return posId;
	}
	public void setPosId(String posId) {
		this.posId = posId;
	}

	@Override
	public Object getKey() {
		// The key joins both ids with " - ", so terminal T1 and POS P1 give "T1 - P1"; a null id
		// appears as the text null.
		return paymentTerminalId + " - " + posId;
	}
}
