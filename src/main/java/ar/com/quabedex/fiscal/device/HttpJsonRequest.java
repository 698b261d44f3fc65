/*
 * JSON form of one device command, mapped by Gson through the SerializedName keys. It carries the
 * hex command, the hex extension, the field strings and the optional "ignore error" and "repeat"
 * settings.
 */
package ar.com.quabedex.fiscal.device;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HttpJsonRequest {
    @SerializedName(value="command")
    private String command;
    @SerializedName(value="command_extension")
    private String commandExtension;
    @SerializedName(value="fields")
    private List<String> fields = new ArrayList<>();
    /**
     * Left null unless set; Gson omits null fields by default, so this key and "repeat" appear
     * only after their setters run.
     */
    @SerializedName(value="ignore error")
    private Boolean ignoreError;
    @SerializedName(value="repeat")
    private Integer repeat;
    
    public HttpJsonRequest() {
        // The extension defaults to "0000", so a request built without setCommand_extension still
        // carries one.
        commandExtension = "0000";
    }
    
    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCommand_extension() {
        return commandExtension;
    }

    public void setCommand_extension(String command_extension) {
        this.commandExtension = command_extension;
    }

    public List<String> getFields() {
        return fields;
    }

    public void addField(String field) {
        this.fields.add(field);
    }
    
    private String joinFields() {
        String fields_aux = "";
        for (String field : this.fields) {
            fields_aux += "\"" + field + "\" ";
        }
        return fields_aux;
    }
    
    public String toString() {
        // Log text, not the JSON: command "0A01", extension "0000" and fields A and B give { 0A01
        // 0000 "A" "B" }.
        return "{ " + this.command + " " + this.commandExtension + " " + this.joinFields() + "}";
    }

    public void setIgnoreError(Boolean ignoreError) {
        this.ignoreError = ignoreError;
    }

    public void setRepeat(Integer repeat) {
        this.repeat = repeat;
    }
}
