/*
 * Holds the two parts of a reversal response, the request data and the reversal data, each bound
 * to a snake_case JSON key for Gson. Each part can be set through a fluent method that returns
 * this for chaining or through a plain setter. equals, hashCode and toString all cover both
 * fields, so any new field must be added to all three.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Respuesta de la solicitud para anular una operación
 */

public class ReversalsResponse {
    @SerializedName("reversal_request_data")
    private ReversalRequestData reversalRequestData;

    @SerializedName("reversal_data")
    private ReversalData reversalData;

    /**
     * Same assignment as setReversalRequestData but returns this, allowing chains such as new
     * ReversalsResponse().reversalRequestData(a).reversalData(b).
     */
    public ReversalsResponse reversalRequestData(
            ReversalRequestData reversalRequestData) {
        this.reversalRequestData = reversalRequestData;
        return this;
    }

    /**
     * Get reversalRequestData
     *
     * @return reversalRequestData
     */

    public ReversalRequestData getReversalRequestData() {
        return reversalRequestData;
    }

    public void setReversalRequestData(ReversalRequestData reversalRequestData) {
        this.reversalRequestData = reversalRequestData;
    }

    public ReversalsResponse reversalData(ReversalData reversalData) {
        this.reversalData = reversalData;
        return this;
    }

    /**
     * Get reversalData
     *
     * @return reversalData
     */

    public ReversalData getReversalData() {
        return reversalData;
    }

    public void setReversalData(ReversalData reversalData) {
        this.reversalData = reversalData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() rather than using instanceof means a subclass instance is never
        // equal to a plain ReversalsResponse.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ReversalsResponse reversalsResponse = (ReversalsResponse) o;
        return Objects.equals(this.reversalRequestData, reversalsResponse.reversalRequestData)
                &&
                Objects.equals(this.reversalData, reversalsResponse.reversalData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(reversalRequestData, reversalData);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class ReversalsResponse {\n");
        sb.append("    reversalRequestData: ").append(toIndentedString(reversalRequestData)).append("\n");
        sb.append("    reversalData: ").append(toIndentedString(reversalData)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Indents continuation lines so that nested multi-line toString output sits under its
        // label; for example "class X {\n  a: 1\n}" gains four spaces after each newline.
        return o.toString().replace("\n", "\n    ");
    }
}
