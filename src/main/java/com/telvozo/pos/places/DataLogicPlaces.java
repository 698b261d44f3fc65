/*
 * Data access for places laid out on floors and their waiter assignments, plus two lookups that
 * build text lines for printing. init must run first: it stores the Session that every query
 * method uses for its connection and builds the TableDefinition over the places table. The
 * assignment methods run UPDATE statements on the WAITER column, while placeExits and
 * thereArePlaces run SELECTs; each of these rethrows an SQLException as BasicException. The two
 * print helpers instead wrap any exception in BeanFactoryException.
 */
package com.telvozo.pos.places;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.TableDefinition;
import com.telvozo.data.model.Field;
import com.telvozo.data.model.Row;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.forms.BeanFactoryException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DataLogicPlaces extends BeanFactoryDataSingle {
    
    /**
     * Set by init; until then it is null, and any query method would fail on s.getConnection().
     */
    protected Session s;
    protected Datas[] placedatas;
    /**
     * Describes six columns, ID through Waiter, in that order. This layout is separate from
     * tplaces, which has no Waiter column but adds reference, width and height.
     */
    protected Row placesRow = new Row(
            new Field("ID", Datas.STRING, Formats.STRING),
            new Field("NAME", Datas.STRING, Formats.STRING),
            new Field("XPos", Datas.INT, Formats.INT),
            new Field("YPos", Datas.INT, Formats.INT),
            new Field("Floor", Datas.STRING, Formats.STRING),  
            new Field("Waiter", Datas.STRING, Formats.STRING, true, true, true)
    );
        
    /** Creates a new instance of DataLogicPlaces */
    public DataLogicPlaces() {
    }
    
    protected TableDefinition tplaces;

    @Override
    public void init(Session s){
        this.s = s;
        // The parallel Datas and Formats arrays must keep the same length and order as the eight
        // column names; the trailing int array selects column 0, id.
        tplaces = new TableDefinition(s, "places",
                new String[]{"id", "name", "xpos", "ypos", "floor", "reference", "width", "height"}, null,
                new Datas[]{Datas.STRING, Datas.STRING, Datas.INT, Datas.INT, Datas.STRING, Datas.STRING, Datas.INT, Datas.INT},
                new Formats[]{Formats.STRING, Formats.STRING, Formats.INT, Formats.INT, Formats.STRING, Formats.STRING, Formats.INT, Formats.INT},
                new int[]{0});
    }

    /**
     * Places as edited in the floor layout: id, name, x, y, floor, reference, width, height.
     */
    public final TableDefinition getTablePlaces() {
        return tplaces;
    }
    
    public final Row getPlacesRow() {
        return placesRow;
    }
    
    /**
     * Gives sWaiter every place that currently has no waiter, and places already assigned keep
     * theirs. For example, places A (null) and B (w1) with sWaiter w2 end as A=w2 and B=w1.
     */
    public final void assignAll(String sWaiter) throws BasicException {
        
        PreparedStatement ps = null;
        try {
            ps = s.getConnection().prepareStatement("UPDATE PLACES SET WAITER = ? WHERE WAITER IS NULL");
            ps.setString(1, sWaiter);
            
            ps.executeUpdate();
            
        } catch (SQLException ex) {
            throw new BasicException(ex);
        }
    }
    
    /**
     * Overwrites the waiter of the place whose ID equals sPlace, whether or not it was already
     * assigned; an unknown ID updates no row and raises nothing.
     */
    public final void assignWaiter(String sPlace, String sWaiter) throws BasicException {
        
        PreparedStatement ps = null;
        try {
            ps = s.getConnection().prepareStatement("UPDATE PLACES SET WAITER = ? WHERE ID = ?");
            ps.setString(1, sWaiter);
            ps.setString(2, sPlace);
            
            ps.executeUpdate();
            
        } catch (SQLException ex) {
            throw new BasicException(ex);
        } finally {
            closeQuietly(ps);
        }
    }
    
    /**
     * Has no WHERE clause, so it clears the waiter from every place.
     */
    public final void freeAll() throws BasicException {
        
        PreparedStatement ps = null;
        try {
            ps = s.getConnection().prepareStatement("UPDATE PLACES SET WAITER = NULL ");
            ps.executeUpdate();
            
        } catch (SQLException ex) {
            throw new BasicException(ex);
        }
    }
    
    /**
     * Clears only the places held by sWaiter; a waiter with no places changes no rows.
     */
    public final void freeForWaiter(String sWaiter) throws BasicException {
        
        PreparedStatement ps = null;
        try {
            ps = s.getConnection().prepareStatement("UPDATE PLACES SET WAITER = NULL WHERE WAITER = ?");
            ps.setString(1, sWaiter);
            ps.executeUpdate();
            
        } catch (SQLException ex) {
            throw new BasicException(ex);
        }
    }
    
    public final void freePlace(String sPlaceId) throws BasicException {
        
        PreparedStatement ps = null;
        try {
            ps = s.getConnection().prepareStatement("UPDATE PLACES SET WAITER = NULL WHERE ID = ?");
            ps.setString(1, sPlaceId);
            ps.executeUpdate();
            
        } catch (SQLException ex) {
            throw new BasicException(ex);
        } finally {
            closeQuietly(ps);
        }
    }
    
    /**
     * Returns true once the query yields a first row, so duplicate IDs still give true; no column
     * values are read.
     */
    public final Boolean placeExits(String sPlaceId)
            throws BasicException {
        
        Boolean ret = false;
        PreparedStatement st = null;
        
        try {
            st = s.getConnection().prepareStatement("SELECT * FROM PLACES WHERE ID = ?");
            st.setString(1, sPlaceId);
            ResultSet rs = st.executeQuery();
            ret = rs.next();
        } catch (SQLException ex) {
            throw new BasicException(ex);
        } finally {
            closeQuietly(st);
        }
        return ret;
    }
    
    /**
     * JPanelPlaces calls this before opening the assignment dialog and shows a warning instead
     * when it returns false.
     */
    public final Boolean thereArePlaces() throws BasicException {
        
        Boolean ret = false;
        Statement st = null;
        
        try {
            st = s.getConnection().createStatement();
            ResultSet rs = st.executeQuery("SELECT COUNT( ID) FROM PLACES");
            // COUNT always yields one row, so the count itself must be checked
            ret = rs.next() && rs.getInt(1) > 0;
        } catch (SQLException ex) {
            throw new BasicException(ex);
        } finally {
            closeQuietly(st);
        }
        return ret;
    }
    
    // Closing a statement also closes its current result set.
    private static void closeQuietly(Statement st) {
        // The null check covers a statement that was never created because the connection or
        // prepare step threw.
        if (st != null) {
            try {
                st.close();
            } catch (SQLException ex) {
                // nothing more to release
            }
        }
    }
    
    /**
     * Collects the description of each payments offer whose minimum does not exceed
     * totalFromTicket, each one preceded by a newline. No match yields an empty string, and two
     * matches A and B yield a newline, A, a newline, then B.
     */
    public final String getPaymentOffersForPrint(double totalFromTicket){
        StringBuilder offerLines = new StringBuilder();
        
        String sql = " SELECT description " +
                     " FROM v_of_det " +
                     " WHERE type_id = 'payments' " +
                     " AND description <> '' " +
                     " AND min_value_to_aply <= '" + totalFromTicket + "' ";

        // try-with-resources closes the statement, and with it the result set, even when reading
        // fails.
        try (PreparedStatement ps = s.getConnection().prepareStatement(sql)) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                offerLines.append("\n").append(rs.getString(1));
            }
        } catch (Exception e) {
            // Any failure, SQL or otherwise, surfaces as the unchecked BeanFactoryException rather
            // than BasicException.
            throw new BeanFactoryException(e);
        }
        
        return offerLines.toString();
    }
    
    /**
     * Uses the same newline-joined format as the offers and lists plans whose active column equals
     * the text 'true' and whose description is not empty.
     */
    public final String getPlanInstallmentsForPrint(){
        StringBuilder planLines = new StringBuilder();
        
        String sql = " SELECT description " +
                     " FROM plan " +
                     " WHERE active = 'true' " +
                     " AND description <> '' ";

        try (PreparedStatement ps = s.getConnection().prepareStatement(sql)) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                planLines.append("\n").append(rs.getString(1));
            }
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
        
        return planLines.toString();
    }
}
