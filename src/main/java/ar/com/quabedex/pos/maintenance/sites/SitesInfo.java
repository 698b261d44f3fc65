/*
 * Holds one site's city id, city name, zip code, state and country, all nullable. The city id
 * serves as the record's key. It formats them two ways: getSiteToPrint puts the zip before the
 * state and adds the country only on request, while toString puts the zip last and always includes
 * the country.
 */
package ar.com.quabedex.pos.maintenance.sites;

import com.google.common.base.Strings;
import com.telvozo.data.loader.IKeyed;

import javax.annotation.Nullable;

/**
 * Each field may be null, and the formatting methods treat null and empty alike through
 * isNullOrEmpty.
 */
public class SitesInfo implements IKeyed {
  private String cityId;
  private String cityName;
  private String cityZipCode;
  private String stateName;
  private String countryName;

  public SitesInfo() {
  }

  public SitesInfo(@Nullable final String cityId,
                   @Nullable final String cityName,
                   @Nullable final String cityZipCode,
                   @Nullable final String stateName,
                   @Nullable final String countryName) {
    this.cityId = cityId;
    this.cityName = cityName;
    this.cityZipCode = cityZipCode;
    this.stateName = stateName;
    this.countryName = countryName;
  }

  public String getCityId() {
    return cityId;
  }

  public void setCityId(String cityId) {
    this.cityId = cityId;
  }

  public String getCityName() {
    return cityName;
  }

  public void setCityName(String cityName) {
    this.cityName = cityName;
  }

  public String getCityZipCode() {
    return cityZipCode;
  }

  public void setCityZipCode(String cityZipCode) {
    this.cityZipCode = cityZipCode;
  }

  public String getStateName() {
    return stateName;
  }

  public void setStateName(String stateName) {
    this.stateName = stateName;
  }

  public String getCountryName() {
    return countryName;
  }

  public void setCountryName(String countryName) {
    this.countryName = countryName;
  }

  /**
   * Leaves the country out.
   */
  public String getSiteToPrint() {
    return getSiteToPrint(false);
  }

  /**
   * Joins the non-empty parts in the order city, zip, state, optionally country. Each part gets a
   * leading ", " only when an earlier part is non-empty. For city "Rosario", zip "2000", state
   * "Santa Fe" and country "Argentina" with printCountry true, the result is "Rosario, 2000, Santa
   * Fe, Argentina"; with no city it starts "2000, Santa Fe".
   */
  public String getSiteToPrint(boolean printCountry) {
    return (!Strings.isNullOrEmpty(cityName) ? cityName : "") +
      (!Strings.isNullOrEmpty(cityZipCode) ? ((!Strings.isNullOrEmpty(cityName)) ? ", " + cityZipCode : cityZipCode) : "") +
      (!Strings.isNullOrEmpty(stateName) ? ((Strings.isNullOrEmpty(cityName) && Strings.isNullOrEmpty(cityZipCode)) ? stateName : ", " + stateName) : "") +
      (printCountry ? (!Strings.isNullOrEmpty(countryName) ? ((Strings.isNullOrEmpty(cityName) && Strings.isNullOrEmpty(cityZipCode) && Strings.isNullOrEmpty(stateName)) ? countryName : ", " + countryName) : "") : "");
  }

  @Override
  public Object getKey() {
    // The city id is the key, so two instances with the same id share a key even if other fields
    // differ.
    return cityId;
  }

  @Override
  public String toString() {
    if (cityName == null && stateName == null && countryName == null && cityZipCode == null) {
      return null;
    } else {
      // Joins city, state, country and zip, in that order, each later part prefixed with ", "; the
      // sample site above gives "Rosario, Santa Fe, Argentina, 2000".
      return (!Strings.isNullOrEmpty(cityName) ? cityName : "") +
        (!Strings.isNullOrEmpty(stateName) ? ", " + stateName : "") +
        (!Strings.isNullOrEmpty(countryName) ? ", " + countryName : "") +
        (!Strings.isNullOrEmpty(cityZipCode) ? ", " + cityZipCode : "");
    }
  }
}
