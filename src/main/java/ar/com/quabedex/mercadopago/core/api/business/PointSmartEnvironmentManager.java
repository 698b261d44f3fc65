package ar.com.quabedex.mercadopago.core.api.business;

/** <b>Optional, but if your app is configured to use the mercadopago point it wont work if you don't implement this interface.</b> */
public interface PointSmartEnvironmentManager {
    /**
     * MercadoPago id of the Point device that payment intents are sent to.
     */
    String getDeviceId();

    /** Set this to true if your application doesn't print the receipt or you want a double receipt printed, the mercadopago base terminal
     * APP always print the receipt and if an integration found the receipt, it print them too, so you will get 2 receipts */
    boolean isPrintReceiptEnabled();
}
