/*
 * Holds one perception assigned to a customer as plain fields. The reader returned by
 * getSerializerRead builds it from a query row. The reader fills a new instance per row through
 * the setters, so a list query using it yields one object per row.
 */
package com.telvozo.pos.customers;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.util.Date;

/**
 * One perception assigned to a customer (table customers_perceptions): the perception, how it is
 * applied (type), the customer's own index and the dates it holds.
 */
public class CustomerPerceptionInfo {

    private String perceptionid;
    private String type;
    /**
     * Boxed, so a missing index in the row stays null rather than becoming 0.
     */
    private Double perceptionindex;
    private Date datefrom;
    private Date dateto;

    public String getPerceptionid() {
        return perceptionid;
    }

    public void setPerceptionid(String perceptionid) {
        this.perceptionid = perceptionid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getPerceptionindex() {
        return perceptionindex;
    }

    public void setPerceptionindex(Double perceptionindex) {
        this.perceptionindex = perceptionindex;
    }

    public Date getDatefrom() {
        return datefrom;
    }

    public void setDatefrom(Date datefrom) {
        this.datefrom = datefrom;
    }

    public Date getDateto() {
        return dateto;
    }

    public void setDateto(Date dateto) {
        this.dateto = dateto;
    }

    /**
     * Reads perception, type, perceptionindex, datefrom, dateto.
     */
    public static SerializerRead getSerializerRead() {
        // A stateless reader is created on each call. The query feeding it must select its five
        // columns in the order read below, starting at position 1.
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                CustomerPerceptionInfo c = new CustomerPerceptionInfo();
                c.setPerceptionid(dr.getString(1));
                c.setType(dr.getString(2));
                c.setPerceptionindex(dr.getDouble(3));
                // Both dates are read as timestamps, so they keep their time of day.
                c.setDatefrom(dr.getTimestamp(4));
                c.setDateto(dr.getTimestamp(5));
                return c;
            }
        };
    }
}
