/*
 * Contract for sources of product codes. startScanning registers a handler that receives each
 * complete code as a string.
 */
package ar.com.quabedex.form;

public interface ProductScanner {
    void startScanning(ProductCodeHandler handler);

    interface ProductCodeHandler {
        void onCodeEntered(String productCode);
    }
}
