package ar.com.quabedex.sql;

import ar.com.quabedex.filter.FiltersEnum;

import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;

/**
 * The type Custom db query filter info.
 */
public class CustomDBQueryFilterInfo implements IKeyed {
    private String queryId, filterId;

    /**
     * Instantiates a new Custom db query filter info.
     *
     * @param queryId     the query id
     * @param filterId    the filter id
     */
    public CustomDBQueryFilterInfo(String queryId, String filterId) {
        this.queryId = queryId;
        this.filterId = filterId;
    }

    /**
     * Gets query id.
     *
     * @return the query id
     */
    public String getQueryId() {
        return queryId;
    }

    /**
     * Gets filter id.
     *
     * @return the filter id
     */
    public String getFilterId() {
        return filterId;
    }

    /**
     * Sets query id.
     *
     * @param queryId the query id
     */
    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    /**
     * Sets filter id.
     *
     * @param filterId the filter id
     */
    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    /**
     * Gets serializer read.
     *
     * @return the serializer read
     */
    public static SerializerRead getSerializerRead() {
        // Column order must match the SELECT: query_id first, filter_id second.
        return dr -> new CustomDBQueryFilterInfo(
                dr.getString(1),
                dr.getString(2));
    }

    /**
     * The key joins both ids with a hyphen, so query "q1" and filter "f2" give "q1-f2" and a row
     * is identified by the pair.
     */
    @Override
    public Object getKey() {
        // Une el query_id con el filter_id.
        return queryId + "-" + filterId;
    }

    @Override
    public String toString() {
        // This returns the filter's display value, or an empty string when filterId matches no
        // FiltersEnum constant by toString().
        String name = "";

        for (FiltersEnum filter : FiltersEnum.values()) {
            if (filter.toString().equals(filterId)) {
                name = filter.getValue();
                break;
            }
        }

        return name;
    }
}
