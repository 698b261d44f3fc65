package ar.com.quabedex.table.ui;

import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * Holds one association entry: its id, the associated item's id, a description and an enabled
 * flag, built directly or read from a query row.
 */
public class SimpleAssociationRow {
        protected String id;
        protected String associatedId;
        protected String description;
        protected Boolean enabled;

        public SimpleAssociationRow() {}
        
        /**
         * The id stays null until setId is called.
         */
        public SimpleAssociationRow(String associatedId, String description, Boolean enabled) {
            this.description = description;
            this.associatedId = associatedId;
            this.enabled = enabled;
        }

        public String getAssociatedId() {
            return associatedId;
        }

        public Boolean isEnabled() {
            return enabled;
        }
        public void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }

        public String getDescription() {
            return description;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return  id;
        }

        public static SerializerRead getSerializerRead() {
             // Reads result columns 1 to 4 as associated id, description, id and enabled, so the
             // query must select them in that order.
             return (DataRead dr) -> {
                SimpleAssociationRow sa = new SimpleAssociationRow();
                sa.associatedId = dr.getString(1);
                sa.description = dr.getString(2);
                sa.id = dr.getString(3);
                sa.enabled = dr.getBoolean(4);
                return sa;
            };
        }
    }
