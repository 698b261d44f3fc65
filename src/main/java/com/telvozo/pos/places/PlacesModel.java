/*
 * Loads place rows, either joined to PEOPLE for waiter names or filtered by one waiter, and
 * exposes them as a list and as Swing table models. The constructor is private, so instances come
 * only from the static factories, and each factory leaves placesLines non-null. Each query row
 * becomes a PlacesLine through its readValues. Both table models read the placesLines field on
 * every call rather than copying it.
 */
package com.telvozo.pos.places;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class PlacesModel {
    
    /**
     * Non-null once a factory returns; it holds whatever list the query gave back, taken unchecked
     * as PlacesLine rows.
     */
    private List<PlacesLine> placesLines;
    
    private PlacesModel() {
    }

    public static PlacesModel emptyInstance() {

        PlacesModel p = new PlacesModel();
        
        // An empty list rather than null lets getRowCount return 0 and lets getPlacesLines be
        // iterated without a check.
        p.placesLines = new ArrayList<>();
       
        return p;

    }
    
    public static PlacesModel loadInstance(AppView app) throws BasicException {
        
        PlacesModel p = new PlacesModel();
          
        // The join keeps only places whose WAITER matches a PEOPLE id, ordered by waiter name and
        // then place name, so a place with no waiter is not in this result.
        List l =  new StaticSentence(app.getSession(),
            "SELECT W.ID, W.NAME AS WICHONE, W.NAME, P.ID, P.NAME FROM PEOPLE AS W, PLACES AS P WHERE P.WAITER = W.ID ORDER BY W.NAME, P.NAME"
            , SerializerWriteString.INSTANCE
            , new SerializerReadClass(PlacesLine.class)).list();
                    
        // Falls back to an empty list so placesLines stays non-null whatever list() returns.
        if (l == null) {
            p.placesLines = new ArrayList<>();
        } else {
            p.placesLines = l;
        }
        
        return p;

    }

    /**
     * A null or empty waiterId selects places whose WAITER is NULL; otherwise, for waiterId a'b
     * the condition becomes P.WAITER = 'a''b'. Here column 1 is P.WAITER and column 2 is the place
     * name, so after readValues each line's waiterName holds the place name.
     */
    public static PlacesModel loadInstance(AppView app, String waiterId) throws BasicException {
        
        PlacesModel p = new PlacesModel();
          
        // single quotes are doubled so the id cannot break out of the SQL literal
        List l =  new StaticSentence(app.getSession(),
                "SELECT P.WAITER, P.NAME AS WICHONE, P.NAME, P.ID, P.NAME FROM PLACES AS P WHERE P.WAITER " + (waiterId != null && !waiterId.equals("") ? " = '" + waiterId.replace("'", "''") +"'" : " IS NULL") + " ORDER BY P.NAME"
            , SerializerWriteString.INSTANCE
            , new SerializerReadClass(PlacesLine.class)).list();
                    
        if (l == null) {
            p.placesLines = new ArrayList<>();
        } else {
            p.placesLines = l;
        }
        
        return p;

    }    

    public List<PlacesLine> getPlacesLines() {
        return placesLines;
    } 
    
    /**
     * One-column model whose header is the localized text of the ColumnTitle key and whose cells
     * are each line's waiterName; getColumnCount returns 1, so a JTable asks only for column 0.
     */
    public AbstractTableModel getOneFieldModel(final String ColumnTitle) {
        return new AbstractTableModel() {
           
            @Override
            public String getColumnName(int column) {
                return AppLocal.getIntString(ColumnTitle);
            }

            @Override
            public int getRowCount() {
                return placesLines.size();
            }

            @Override
            public int getColumnCount() {
                return 1;
            }

            @Override
            public Object getValueAt(int row, int column) {
                
                // Rows index placesLines directly, so a row past its size throws
                // IndexOutOfBoundsException.
                PlacesLine l = placesLines.get(row);             
                
                switch (column) {
                    case 0:
                        return l.getWaiterName();
                    case 1:
                        return l.getPlaceName();
                    case 2:
                        return l.getPlaceId();
                    case 3:
                        return l.getWaiterId();
                    default:
                        return null;
                }                
            }
            
            
        };
    }    

    /**
     * Resource keys for the getPlacesModel headers; their count is that model's column count, so
     * adding a key adds a column.
     */
    private static final String[] columnKeys = {"Label.Waiter", "Label.Table"};
    
    /**
     * Two-column model showing waiter name and then place name, with headers from columnKeys
     * passed through AppLocal.getIntString.
     */
    public AbstractTableModel getPlacesModel() {
        return new AbstractTableModel() {
           
            @Override
            public String getColumnName(int column) {
                return AppLocal.getIntString(columnKeys[column]);
            }

            @Override
            public int getRowCount() {
                return placesLines.size();
            }

            @Override
            public int getColumnCount() {
                return columnKeys.length;
            }

            @Override
            public Object getValueAt(int row, int column) {
                
                PlacesLine l = placesLines.get(row);             
                
                switch (column) {
                    case 0:
                        return l.getWaiterName();
                    case 1:
                        return l.getPlaceName();
                    case 2:
                        return l.getPlaceId();
                    case 3:
                        return l.getWaiterId();
                    default:
                        return null;
                }                
            }
            
            
        };
    }

    public static class PlacesLine implements SerializableRead {
        private String placeId;
        private String placeName;
        private String waiterId;
        private String waiterName;

        @Override
        public void readValues(DataRead dr) throws BasicException {
        
            // Counted from one, these indexes follow the select lists of both queries: 1 is the
            // waiter id, 2 the WICHONE column, 4 the place id and 5 the place name; column 3 is
            // not read.
            placeId = dr.getString(4);
            placeName = dr.getString(5);
            waiterId = dr.getString(1);
            waiterName = dr.getString(2);

        }
        /**
         * @return the waiterName
         */
        public String getWaiterName() {
            return waiterName;
        }
        
        /**
         * @param value
         */
        public void setWaiterName(String value) {
            this.waiterName = value;
        }  
        
        /**
         * @return the waiterId
         */
        public String getWaiterId() {
            return waiterId;
        }  
        
        public String getPlaceName() {
            return placeName;
        }  
       
        public String getPlaceId() {
            return placeId;
        }          
    }
}
