package ar.com.quabedex.table.core;

/**
 * This interface represents a filter which is incorporates the WHERE clause 
 * into queries on the database.
 */
public interface JDataFilter {
    
    public String getFilterClause();
}
