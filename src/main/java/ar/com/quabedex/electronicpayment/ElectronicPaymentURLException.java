/*
 * Unchecked exception carrying an optional message, with no cause constructor.
 */
package ar.com.quabedex.electronicpayment;

public class ElectronicPaymentURLException extends RuntimeException {

    public ElectronicPaymentURLException() {
        super();
    }
    public ElectronicPaymentURLException(String msg) {
        super(msg);
    }
    
}
