/*
 * Builds one HTTP JSON command for a fiscal device. newHttpJsonRequest must run first to create
 * the HttpJsonRequest; setCommand, setCommandExtension and the setString or setFields calls then
 * fill it. The command is stored as four-digit hex text, while the int is kept for getCommandCode,
 * and the packet names the "/ext" resource it goes to.
 */
package ar.com.quabedex.fiscal.device;

import com.google.common.base.Strings;

public class HttpBasicFiscalPacket extends ar.com.quabedex.fiscal.device.BasicFiscalPacketExtendedProtocol{

    private HttpJsonRequest request;
    private final String URL_RESOURCE = "/ext";
    private int savedCommand;
    public HttpBasicFiscalPacket(String encoding, int baseRolloverYear) {
        super(encoding, baseRolloverYear);
    }
    
    public void newHttpJsonRequest() {
        request = new HttpJsonRequest();
    }
    
    public void setCommand(int command) {
        // The hex is upper-cased and left-padded to four digits, so command 42 becomes "002A";
        // values above 0xFFFF keep all their digits.
        this.request.setCommand(Strings.padStart(Integer.toHexString(command).toUpperCase(), 4, '0'));
        this.savedCommand = command;
    }

    @Override
    public int getCommandCode() {
        return savedCommand;
    }

    @Override
    public void setCommandCode(int value) {}

    public void setCommandExtension(int commandExtension) {
        this.request.setCommand_extension(Strings.padStart(Integer.toHexString(commandExtension), 4, '0'));
    }

    @Override
    public void setString(int field, String value) {
        // The field number is ignored and values are appended in call order, so calls must follow
        // the device's field order.
        request.getFields().add(value);
    }

    @Override
    public void setString(int field, String value, int style) {
        StringBuilder sb = new StringBuilder();
        sb.append(value);
        request.getFields().add(sb.toString());
    }

    public void setFields(String field) {
        this.request.addField(field);
    }
    
    public HttpJsonRequest getRequest() {
        return request;
    }
    
    public String toString() {
        String toString = "{ EMPTY }";
        if (this.request != null) {
            toString = this.request.toString();
        }
        return toString;
    }

    public String getUrlResource() {
        return URL_RESOURCE;
    }
}
