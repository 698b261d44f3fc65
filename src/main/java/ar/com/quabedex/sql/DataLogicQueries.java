package ar.com.quabedex.sql;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.filter.FilterInfo;
import ar.com.quabedex.filter.FiltersEnum;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.pos.forms.BeanFactoryDataSingle;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DataLogicQueries extends BeanFactoryDataSingle {
    // ----------------------------
    // Declare Globals
    // ----------------------------
    private static Session session;

    // ----------------------------
    // Getters of Globals
    // ----------------------------

    /**
     * Gets session.
     *
     * @return the session
     */
    private static Session getSession() {
        // The session is static and shared by all instances. It falls back to the application
        // session when init was never called, and init replaces it for every caller.
        if (DataLogicQueries.session == null) {
            DataLogicQueries.session = XPos.getAppSession();
        }

        return DataLogicQueries.session;
    }

    /**
     * Session Initialization.
     *
     * @param session the session
     */
    @Override
    public void init(Session session) {
        DataLogicQueries.session = session;
    }

    /**
     * Gets custom db queries filters list.
     *
     * @param queryId the query id
     *
     * @return the custom db queries filters list
     */
    public static SentenceList<CustomDBQueryFilterInfo> getCustomDBQueriesFiltersList(String queryId) {
        // The join keeps only filter rows whose query still exists in custom_db_queries.
        String sql = "SELECT cf.query_id, cf.filter_id " +
                " FROM custom_db_queries_filters cf " +
                " INNER JOIN custom_db_queries c ON c.id = cf.query_id " +
                " WHERE cf.query_id = " + toSqlLiteral(queryId) + " ";

        return new StaticSentence(getSession(), sql, null, CustomDBQueryFilterInfo.getSerializerRead());
    }

    /**
     * Each stored filter_id maps to the FiltersEnum constant with the same toString(). Ids with no
     * constant are dropped, while row order and duplicates are kept. Query errors surface as
     * RuntimeException.
     */
    public static List<FiltersEnum> getFiltersListByQuery(String queryId) {
        SentenceList<CustomDBQueryFilterInfo> sentenceList = getCustomDBQueriesFiltersList(queryId);

        List<CustomDBQueryFilterInfo> listFromDB;
        try {
            listFromDB = sentenceList.list();
        } catch (BasicException e) {
            throw new RuntimeException(e);
        }

        List<FiltersEnum> filterList = new ArrayList<>();
        if (listFromDB != null && !listFromDB.isEmpty()) {
            for (CustomDBQueryFilterInfo filterFromDB : listFromDB) {
                for (FiltersEnum filterEnum : FiltersEnum.values()) {
                    if (filterFromDB.getFilterId().equals(filterEnum.toString())) {
                        filterList.add(filterEnum);
                        break;
                    }
                }
            }
        }

        return filterList;
    }

    /**
     * Obtiene filtros de lista.
     *
     * @param queryId the query id
     *
     * @return the filters list
     */
    public static List<FilterInfo> getFiltersListForCustomDBQuery(String queryId) {
        // Obtiene todos los filtro del enum.
        List<FilterInfo> listFromEnum = new ArrayList<>();
        for (FiltersEnum filter : FiltersEnum.values()) {
            FilterInfo filterInfo = new FilterInfo(filter.toString(), filter.getValue(), filter.getClazz());
            listFromEnum.add(filterInfo);
        }

        // Obtiene todos los filtros guardados en la DB con los query ID's.
        SentenceList<CustomDBQueryFilterInfo> sentenceList = getCustomDBQueriesFiltersList(queryId);

        List<CustomDBQueryFilterInfo> listFromDB;
        try {
            listFromDB = sentenceList.list();
        } catch (BasicException e) {
            throw new RuntimeException(e);
        }

        // Filtra y devuelve los que NO EXISTEN en la DB.
        if (listFromDB != null && !listFromDB.isEmpty()) {
            // This keeps the filters not yet linked to the query, in enum order; with no stored
            // rows every filter is returned. Matching uses the FilterInfo id, which is the enum's
            // toString().
            listFromEnum = listFromEnum.stream()
                    .filter(enumFilter -> listFromDB.stream()
                            .noneMatch(dbFilter -> dbFilter.getFilterId().equals(enumFilter.getId())))
                    .collect(Collectors.toList());
        }

        return listFromEnum;
    }

    /**
     * Inserta un registro sobre un ítem del filtro si todavía no existe.
     *
     * @param queryId  the query id
     * @param filterId the filter id.
     */
    public static void insertCustomDBQueryFilterItem(String queryId, String filterId) {
        // The NOT EXISTS guard means repeated calls with the same pair leave only one row.
        String sql =
                "INSERT INTO custom_db_queries_filters(query_id, filter_id) " +
                        " SELECT " + toSqlLiteral(queryId) + ", " + toSqlLiteral(filterId) + " " +
                        " WHERE NOT EXISTS(SELECT 1 FROM custom_db_queries_filters " +
                        " WHERE query_id = " + toSqlLiteral(queryId) + " " +
                        " AND filter_id = " + toSqlLiteral(filterId) + ");";
        XPos.executeSQLQuerySafely(sql);
    }

    /**
     * Convierte un valor en un literal de texto SQL, duplicando las comillas simples y las barras invertidas.
     *
     * @param value the value
     *
     * @return the SQL literal
     */
    private static String toSqlLiteral(String value) {
        // String.valueOf turns null into the text "null", so a null id becomes the literal 'null',
        // not SQL NULL.
        String text = String.valueOf(value);
        // When a backslash is present, an E'' escape string is used, where backslash is an escape
        // character and must be doubled: a\b becomes E'a\\b'. Otherwise only quotes are doubled:
        // it's becomes 'it''s'.
        if (text.indexOf('\\') >= 0) {
            return "E'" + text.replace("\\", "\\\\").replace("'", "''") + "'";
        }
        return "'" + text.replace("'", "''") + "'";
    }

    /**
     * Elimina todos los filtros de la consulta.
     *
     * @param queryId the query id.
     */
    public static void disassociateCustomDBQueryFilter(String queryId) {
        // A null filter id removes every filter row of the query.
        DataLogicQueries.deleteCustomDBQueryFilter(queryId, null);
    }

    /**
     * Elimina el filtro.
     *
     * @param queryId  the query id
     * @param filterId the filter id.
     */
    public static void deleteCustomDBQueryFilter(String queryId, String filterId) {
        // The filter condition is added only when filterId is not null.
        String sql = "" +
                " DELETE FROM custom_db_queries_filters cf " +
                " WHERE cf.query_id = " + toSqlLiteral(queryId) + " " +
                (filterId != null ? " AND cf.filter_id = " + toSqlLiteral(filterId) + " " : "");

        XPos.executeSQLQuerySafely(sql);
    }
}
