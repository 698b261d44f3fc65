package ar.com.quabedex.pos.maintenance.sites;

import com.telvozo.data.loader.IKeyed;

/**
 * The Class StatesInfo.
 */
public class StatesInfo extends CitiesInfo implements IKeyed {

    /**
     * Stored here alongside the state id and name that are held in CitiesInfo.
     */
    private String jurisdiction;

    private String countryId;

    /**
     * Default Constructor.
     */
    public StatesInfo() {
    }

    /**
     * Instantiates a new states info.
     *
     * @param stateId      the state id
     * @param stateName    the state name
     * @param jurisdiction the jurisdiction
     * @param countryId    the country id
     */
    public StatesInfo(String stateId, String stateName, String jurisdiction, String countryId) {

        // State id and name go through the inherited CitiesInfo setters; only jurisdiction and
        // country id are fields of this class.
        setStateId(stateId);
        setStateName(stateName);
        this.jurisdiction = jurisdiction;
        this.countryId = countryId;

    }

    /**
     * Gets the jurisdiction.
     *
     * @return the jurisdiction
     */
    public String getJurisdiction() {
        return jurisdiction;
    }

    /**
     * Sets the jurisdiction.
     *
     * @param jurisdiction the new jurisdiction
     */
    public void setJurisdiction(String jurisdiction) {
        this.jurisdiction = jurisdiction;
    }

    /**
     * Gets the country id.
     *
     * @return the country id
     */
    public String getCountryId() {
        return countryId;
    }

    /**
     * Sets the country id.
     *
     * @param countryId the new country id
     */
    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    /*
     * (non-Javadoc)
     * @see com.telvozo.data.loader.IKeyed#getKey()
     */
    @Override
    public Object getKey() {
        // The state id is the key, so keyed lookups match on the state and not on the country.
        return getStateId();

    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The state name is what list and combo renderers show. It is null until a name is set.
        return getStateName();
    }
}
