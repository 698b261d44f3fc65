/*
 * Reads location reference data from the database through one static session set by init, so init
 * must run before any query. Cities are joined with their state and country names, loaded once
 * into a static immutable cache with a blank entry at the end, and exposed through a lazily built
 * combo box model with autocomplete. Single-row lookups use JDBC prepared statements and return
 * null when no row matches. The plain country, state and city lists come back as new sentences
 * ordered by name.
 */
package ar.com.quabedex.pos.maintenance.sites;

import ar.com.quabedex.context.XPos;

import com.google.common.collect.ImmutableList;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFBuilder;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.forms.BeanFactoryException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.annotation.Nonnull;
import javax.swing.JComboBox;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

public class DataLogicSites extends BeanFactoryDataSingle {

    /**
     * Static, so the last init call sets the session for all instances and static helpers.
     */
    private static Session session;
    /**
     * Shared by all instances; stays null until a load succeeds, so a failed load is tried again
     * on the next call.
     */
    private static ImmutableList<SitesInfo> sitesCache;
    /**
     * Built on first use with the session current at that moment and kept afterwards, even if init
     * later supplies another session.
     */
    private static SentenceList<SitesInfo> sitesSentence;
    /**
     * Kept per instance, unlike the static list it wraps.
     */
    private ComboBoxValModel<SitesInfo> sitesModel;

    @Override
    public void init(Session s) {
        session = s;
    }

    public Session getSession() {
        return session;
    }

    public static ImmutableList<SitesInfo> getSitesList() {
        // On a BasicException the message is only logged and null is returned. Example: 3 joined
        // cities give a cached list of 4 items, the last one blank.
        if (sitesCache == null) {
            try {
                List<SitesInfo> tempList = getSitesSentence().list();
                // a blank entry is appended after the loaded sites
                tempList.add(new SitesInfo());
                sitesCache = ImmutableList.copyOf(tempList);
            } catch (BasicException be) {
                XPos.addLoggerDebug(be.getMessage());
            }
        }
        return sitesCache;
    }

    private static SentenceList<SitesInfo> getSitesSentence() {
        if (sitesSentence == null) {
            sitesSentence = createSitesSentence();
        }
        return sitesSentence;
    }

    public void setSitesModelToComboBox(JComboBox<SitesInfo> comboBox) {
        // A null combo box is ignored.
        if (comboBox != null) {
            comboBox.setModel(getSitesComboBoxValModel());
            AutoCompleteDecorator.decorate(comboBox);
        }
    }

    public ComboBoxValModel<SitesInfo> getSitesComboBoxValModel() {
        // The empty model stands in when the list fails to load, and it is cached: a later
        // successful load does not replace it for this instance.
        if (sitesModel == null) {
            sitesModel = new ComboBoxValModel<>();
            if (getSitesList() != null) {
                sitesModel = new ComboBoxValModel<>(getSitesList());
            }
        }
        return sitesModel;
    }

    private static SentenceList<SitesInfo> createSitesSentence() {
        // Inner joins drop any city whose state or country row is missing. The five columns feed
        // the SitesInfo constructor in order: city id, city name, zip code, state name, country
        // name.
        return new StaticSentence(
                session,
                " SELECT cities.id, cities.name, cities.zipcode, states.name, countries.name FROM cities "
                + " INNER JOIN states ON states.id = cities.state "
                + " INNER JOIN countries ON countries.id = states.country "
                + " ORDER BY cities.name ",
                null,
                (DataRead dr) -> {
                    return new SitesInfo(
                            dr.getString(1),
                            dr.getString(2),
                            dr.getString(3),
                            dr.getString(4),
                            dr.getString(5));
                });
    }

    public SentenceList<SitesInfo> getSitesSentenceListQBF() {
        // Each call builds a new sentence. The writer's eight types form an OBJECT, STRING pair
        // for each of the four columns given to QBFBuilder, in the same order, so adding a filter
        // column means adding a pair.
        return new StaticSentence(
                session,
                new QBFBuilder(
                        " SELECT c.id, c.name, c.zipcode, s.name, countries.name "
                        + " FROM cities c "
                        + " INNER JOIN states s ON s.id = c.state "
                        + " INNER JOIN countries ON countries.id = s.country "
                        + " WHERE ?(QBF_FILTER) ORDER BY c.name ",
                        new String[]{"c.name", "c.zipcode", "s.name", "countries.name"}),                
                new SerializerWriteBasic(Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING),
                (DataRead dr) -> {
                    // Fills the same five fields as createSitesSentence, but through setters
                    // instead of the constructor.
                    SitesInfo si = new SitesInfo();
                    si.setCityId(dr.getString(1));
                    si.setCityName(dr.getString(2));
                    si.setCityZipCode(dr.getString(3));
                    si.setStateName(dr.getString(4));
                    si.setCountryName(dr.getString(5));
                    return si;
                });
    }

    public SitesInfo getSite(@Nonnull String cityId) {

        String sql = " SELECT cities.id, cities.name, cities.zipcode, states.name, countries.name FROM cities "
                + " INNER JOIN states ON states.id = cities.state "
                + " INNER JOIN countries ON countries.id = states.country "
                + " WHERE cities.id = ? "
                + " ORDER BY cities.name ";

        SitesInfo si = null;
        // Try-with-resources closes the statement, and with it its result set, but leaves the
        // session's connection open.
        try (PreparedStatement ps = session.getConnection().prepareStatement(sql);) {
            ps.setString(1, cityId);
            ResultSet rs = ps.executeQuery();
            // Only the first matching row is read; with no match the method returns null.
            if (rs != null && rs.next()) {
                si = new SitesInfo();
                si.setCityId(rs.getString(1));
                si.setCityName(rs.getString(2));
                si.setCityZipCode(rs.getString(3));
                si.setStateName(rs.getString(4));
                si.setCountryName(rs.getString(5));
            }
        } catch (SQLException ex) {
            // The method declares no checked exception, so SQL failures surface as an unchecked
            // BeanFactoryException.
            throw new BeanFactoryException(ex); 
        }
        return si;
    }

    public CountriesInfo getCountry(@Nonnull String id) {

        // With SELECT *, the mapping below depends on the table's column order: id first, name
        // second.
        String sql = " SELECT * FROM countries WHERE id = ? ";

        CountriesInfo ci = null;
        try (PreparedStatement ps = session.getConnection().prepareStatement(sql);) {
            ps.setString(1, id);
            ResultSet rs = ps.executeQuery();
            if (rs != null && rs.next()) {
                ci = new CountriesInfo();
                ci.setCountryId(rs.getString(1));
                ci.setCountryName(rs.getString(2));
            }
        } catch (SQLException ex) {
            throw new BeanFactoryException(ex); 
        }
        return ci;
    }

    public StatesInfo getState(@Nonnull String id) {

        // Columns one to four are read as id, name, jurisdiction and country id, the order
        // getStatesList names explicitly.
        String sql = " SELECT * FROM states WHERE id = ? ";

        StatesInfo si = null;
        try (PreparedStatement ps = session.getConnection().prepareStatement(sql);) {
            ps.setString(1, id);
            ResultSet rs = ps.executeQuery();
            if (rs != null && rs.next()) {
                si = new StatesInfo();
                si.setStateId(rs.getString(1));
                si.setStateName(rs.getString(2));
                si.setJurisdiction(rs.getString(3));
                si.setCountryId(rs.getString(4));
            }
        } catch (SQLException ex) {
            throw new BeanFactoryException(ex);
        }
        return si;
    }

    public CitiesInfo getCity(@Nonnull String id) {

        // Columns one to four are read as id, name, zip code and state id, the order getCitiesList
        // names explicitly.
        String sql = " SELECT * FROM cities WHERE id = ? ";

        CitiesInfo ci = null;
        try (PreparedStatement ps = session.getConnection().prepareStatement(sql);) {
            ps.setString(1, id);
            ResultSet rs = ps.executeQuery();
            if (rs != null && rs.next()) {
                ci = new CitiesInfo();
                ci.setCityId(rs.getString(1));
                ci.setCityName(rs.getString(2));
                ci.setZipCode(rs.getString(3));
                ci.setStateId(rs.getString(4));
            }
        } catch (SQLException ex) {
            throw new BeanFactoryException(ex);
        }
        return ci;
    }

    public final SentenceList<CountriesInfo> getCountriesList() {
        // Unlike the cached site sentence, each list method builds a new sentence on every call.
        return new StaticSentence(
                session,
                "SELECT id, name FROM countries ORDER BY name",
                null,
                (DataRead dr) -> {
                    return new CountriesInfo(
                            dr.getString(1),
                            dr.getString(2));
                });
    }

    public final SentenceList<StatesInfo> getStatesList() {
        return new StaticSentence(
                session,
                "SELECT id, name, jurisdiction, country FROM states ORDER BY name",
                null,
                (DataRead dr) -> {
                    // The four columns map to the constructor in order: id, name, jurisdiction,
                    // country id.
                    return new StatesInfo(
                            dr.getString(1),
                            dr.getString(2),
                            dr.getString(3),
                            dr.getString(4));
                });
    }

    public final SentenceList<CitiesInfo> getCitiesList() {
        return new StaticSentence(
                session,
                "SELECT id, name, zipcode, state FROM cities ORDER BY name",
                null,
                (DataRead dr) -> {
                    // Here the state is an id, whereas the site queries return the state name.
                    return new CitiesInfo(
                            dr.getString(1),
                            dr.getString(2),
                            dr.getString(3),
                            dr.getString(4));
                });
    }
}
