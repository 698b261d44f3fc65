/*
 * Unchecked exception that carries a map from integer codes to lists of descriptions.
 * getLocalizedMessage joins every description, each followed by a newline, and leaves out the
 * codes.
 */
package ar.com.quabedex.afip.webservices;

import java.util.List;
import java.util.Map;

public class ErrorInformReceipts extends RuntimeException{
    
    Map<Integer, List<String>> errorMap;
    
    public ErrorInformReceipts(Map errorMap) {
        this.errorMap = errorMap;
    }

    public Map getErrorMap() {
        return errorMap;
    }

    @Override
    public String getLocalizedMessage() {
        
        StringBuilder sb = new StringBuilder();
        
        // Output follows the map's iteration order. A null map or a null list causes a
        // NullPointerException.
        errorMap.forEach((Integer code, List<String> listDesc)->{
            listDesc.forEach((String desc)->{
                sb.append(desc);
                sb.append("\n");
            });
        });
        
        return sb.toString();
    }
    
}
