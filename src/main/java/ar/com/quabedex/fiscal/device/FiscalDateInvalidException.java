/*
 * Signals an invalid date as a subtype of FiscalDeviceIOException, so any handler that catches the
 * parent also catches this one; each constructor only forwards its arguments to the matching
 * parent constructor.
 */
package ar.com.quabedex.fiscal.device;

public class FiscalDateInvalidException extends FiscalDeviceIOException{

    public  FiscalDateInvalidException(){
        super();
    }

    public FiscalDateInvalidException(String description){
        super(description);
    }

    public FiscalDateInvalidException(FiscalPacket request, FiscalPacket response){
        super(request, response);
    }

    public FiscalDateInvalidException(String description, FiscalPacket request, FiscalPacket response){
        super(description,request,response);
    }
}
