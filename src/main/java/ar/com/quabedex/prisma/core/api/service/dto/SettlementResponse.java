/*
 * Answer with one settlement; Gson reads its data from the "settlements_data" key.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class SettlementResponse {

    @SerializedName("settlements_data")
    private SettlementsData settlementsData;

    public SettlementsData getSettlementsData() {
        return settlementsData;
    }
}
