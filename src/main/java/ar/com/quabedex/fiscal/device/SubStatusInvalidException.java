/*
 * FiscalGeneralException that can also carry the command number and the response packet involved.
 * When a constructor omits them, command defaults to 0 and response to null, and getResponse
 * returns the stored packet in place of the parent's.
 */
package ar.com.quabedex.fiscal.device;

public class SubStatusInvalidException extends ar.com.quabedex.fiscal.device.FiscalGeneralException {

    private int command = 0;
    private ar.com.quabedex.fiscal.device.FiscalPacket response;


    public SubStatusInvalidException() {

    }

    public SubStatusInvalidException(int command) {
        this.command = command;
    }

    public SubStatusInvalidException(String string) {
        super(string);
    }

    /**
     * No message here, because the parent is built with its no-argument constructor.
     */
    public SubStatusInvalidException(int command, ar.com.quabedex.fiscal.device.FiscalPacket response) {
        this.command = command;
        this.response = response;
    }

    public SubStatusInvalidException(int command, ar.com.quabedex.fiscal.device.FiscalPacket response, String string) {
        super(string);
        this.command = command;
        this.response = response;
    }

    public int getCommand() {
        return command;
    }

    @Override
    public ar.com.quabedex.fiscal.device.FiscalPacket getResponse() {
        return this.response;
    }

}
