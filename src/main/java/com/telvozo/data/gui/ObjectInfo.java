package com.telvozo.data.gui;

import com.telvozo.data.loader.IKeyed;

import java.util.Objects;

/**
 * A plain id with its display name (and an order, for lists that are sorted by it). Two infos are
 * equal when their ids are; they sort by order, then by name.
 */
public class ObjectInfo implements IKeyed, Comparable<ObjectInfo> {

    private final String m_id;
    private final String m_name;
    private final int m_order;

    public ObjectInfo(String id, String name, Integer order) {
        m_id = id;
        m_name = name;
        m_order = order == null ? 0 : order;
    }

    public ObjectInfo(String id, String name) {
        this(id, name, 0);
    }

    @Override
    public Object getKey() {
        return m_id;
    }

    public String getID() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }

    public int getOrder() {
        return m_order;
    }

    @Override
    public String toString() {
        return m_name == null ? "" : m_name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ObjectInfo && Objects.equals(m_id, ((ObjectInfo) obj).m_id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(m_id);
    }

    @Override
    public int compareTo(ObjectInfo o) {
        int c = Integer.compare(m_order, o.m_order);
        return c != 0 ? c : toString().compareTo(o.toString());
    }
}
