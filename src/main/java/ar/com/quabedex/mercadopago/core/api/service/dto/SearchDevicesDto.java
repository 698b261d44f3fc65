/*
 * Holds one device search result, a list of devices plus its paging data, bound to the JSON keys
 * devices and paging. The constructor stores both unchecked, so either may be null.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchDevicesDto {

    @SerializedName("devices")
    private List<DeviceDto> devices;

    @SerializedName("paging")
    private PagingDto paging;

    public SearchDevicesDto(List<DeviceDto> devices, PagingDto paging) {
        this.devices = devices;
        this.paging = paging;
    }

    public List<DeviceDto> getDevices() {
        return devices;
    }

    public PagingDto getPaging() {
        return paging;
    }
}
