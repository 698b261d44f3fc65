package com.telvozo.pos.sales.restaurant;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializableRead;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A floor of the restaurant (floors row: ID, NAME). Its container holds the place buttons at
 * their own positions, so it has no layout manager.
 */
public class Floor implements SerializableRead {

    private String id;
    private String name;
    private final JPanel container;

    public Floor() {
        container = new JPanel(null);
        container.setPreferredSize(new Dimension(800, 600));
    }

    @Override
    public void readValues(DataRead dr) throws BasicException {
        id = dr.getString(1);
        name = dr.getString(2);
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public JPanel getContainer() {
        return container;
    }
}
