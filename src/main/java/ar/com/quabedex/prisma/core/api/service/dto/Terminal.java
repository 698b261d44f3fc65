/*
 * Names a terminal by its id, sent as JSON under the "terminal_id" key.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class Terminal {

    @SerializedName("terminal_id")
    private String terminalId;

    public Terminal terminalId(String terminalId) {
        this.terminalId = terminalId;
        return this;
    }
}
