/*
 * Base for the wrappers: subclasses return their own named member from getData, while the shared
 * Error stays null when the JSON omits it.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

public abstract class ResponseDto<T> {
    @Nullable
    @SerializedName("Error")
    protected HasarHttpResponseError error;

    @Nullable
    public HasarHttpResponseError getError() {
        return error;
    }

    public abstract T getData();
}
