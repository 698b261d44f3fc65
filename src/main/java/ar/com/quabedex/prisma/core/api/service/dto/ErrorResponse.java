/*
 * Error answer of the API; Gson fills the entry list from its "errors" key.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ErrorResponse {

    @SerializedName("errors")
    private List<ErrorData> errors;

    public List<ErrorData> getErrors() {
        return errors;
    }
}
