/*
 * Carries a country id and name through setters inherited from StatesInfo. The id is its key and
 * the name is its display text.
 */
package ar.com.quabedex.pos.maintenance.sites;

import com.telvozo.data.loader.IKeyed;

public class CountriesInfo extends StatesInfo implements IKeyed {

    public CountriesInfo() {
    }

    public CountriesInfo(String countryId, String countryName) {
        setCountryId(countryId);
        setCountryName(countryName);
    }

    @java.lang.Override
    public Object getKey() {
        return getCountryId();
    }

    @java.lang.Override
    public String toString() {
        return getCountryName();
    }
}
