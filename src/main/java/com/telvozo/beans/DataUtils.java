package com.telvozo.beans;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataUtils {

    /**
     * This is one shared registry of binder groups for the whole application, keyed by name.
     */
    public static HashMap<String, BinderGroup> groups = new HashMap<>();

    /**
     * Determina si el objeto esta vacio; actualmente siempre devuelve
     * <code>false</code>.
     *
     * @param source
     * @return <code>false</code>
     */
    public static Boolean isEmpty(final Component source) {
        // Always false, whatever the source.
        return false;
    }

    public static BinderGroup addBinderGrop(final String key) {
        // An existing key is replaced by a new empty group, and the old group is not cleared.
        groups.put(key, new BinderGroup());
        return groups.get(key);
    }

    /**
     * Elimina grupo de carga de datos y componentes dentro
     *
     * @param key
     */
    public static void removeBinderGroup(final String key) {
        // An unknown key throws NullPointerException.
        groups.get(key).removeAll();
        groups.remove(key);
    }

    /**
     * Elimina todos los grupos de carga de datos
     */
    public static void removeAllBinderGroups() {
        // Looping over a copy of the keys avoids changing the map while iterating it.
        for (String key : new ArrayList<>(groups.keySet())) {
            removeBinderGroup(key);
        }
    }

    public static class BinderGroup {

        /**
         * Each BinderGroup holds its own list of items, so removeAll, itemCount and removeItem
         * act only on this group.
         */
        public List<BinderItem> items;

        public BinderGroup() {
            items = new ArrayList<>();
        }

        /**
         * Returns number of items on list
         *
         * @return
         */
        public Integer itemCount() {
            return items.size();
        }

        /**
         * Adds a new item generated externally
         *
         * @param item
         */
        public void addItem(final BinderItem item) {
            items.add(item);
        }

        /**
         * Adds a new item to the binder
         *
         * @param source Source of data
         * @param field Field name to use
         */
        public void addItem(final Component source, final String field) {
            items.add(new BinderItem(source, field));
        }

        /**
         * Removes item from list.
         *
         * @param item
         */
        public void removeItem(final BinderItem item) {
            items.remove(item);
        }

        /**
         * Removes all items
         *
         */
        public void removeAll() {
            items.clear();
        }

    }

    public static class BinderItem {

        private String fieldName;
        private String sourceClassName;
        private Component source;
        private Object dataSource;

        /**
         * Creates projection to hold data value
         *
         * @param source
         * @param field
         *
         */
        public BinderItem(final Component source, final String field) {
            this.fieldName = field;
            // This is overwritten right away by setSource.
            this.sourceClassName = "";
            setSource(source);
        }

        public Object getDataSource() {
            return (dataSource);
        }

        public void setDataSource(final Object ds) {
            dataSource = ds;
        }

        public String getField() {
            return (fieldName);
        }

        public void setField(final String nombre) {
            fieldName = nombre;
        }

        public Component getSource() {
            return (source);
        }

        public void setSource(final Component source) {
            this.source = source;
            // source must not be null, because its class name is read here.
            this.sourceClassName = source.getClass().getName();
        }
    }
}
