/*
 * Holds one city: its id and name go through setters inherited from SitesInfo, and its zip code
 * and state id are kept here. The city id is its key and the city name is its display text.
 */
package ar.com.quabedex.pos.maintenance.sites;

import com.telvozo.data.loader.IKeyed;

public class CitiesInfo extends SitesInfo implements IKeyed {

    private String zipCode;
    private String stateId;

    public CitiesInfo() {
    }

    public CitiesInfo(String cityId, String cityName, String zipCode, String stateId) {
        setCityId(cityId);
        setCityName(cityName);
        this.zipCode = zipCode;
        this.stateId = stateId;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    @Override
    public Object getKey() {
        // Two instances with the same city id give equal keys.
        return getCityId();
    }

    @Override
    public String toString() {
        return getCityName();
    }
}
