package com.telvozo.pos.sales.restaurant;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializableRead;

import javax.swing.JButton;

/**
 * A place (table) of a floor (places row: ID, NAME, XPOS, YPOS, FLOOR, REFERENCE, WIDTH, HEIGHT, WAITER)
 * and the button that shows it on the floor's map.
 */
public class Place implements SerializableRead {

    private static final int DEFAULT_WIDTH = 90;
    private static final int DEFAULT_HEIGHT = 60;

    private String id;
    private String name;
    private int x;
    private int y;
    private String floor;
    private String reference;
    private String waiter;
    private int width = DEFAULT_WIDTH;
    private int height = DEFAULT_HEIGHT;
    private final JButton button = new JButton();
    private boolean people;

    public Place() {
        button.setFocusPainted(false);
    }

    @Override
    public void readValues(DataRead dr) throws BasicException {
        id = dr.getString(1);
        setName(dr.getString(2));
        Integer i = dr.getInt(3);
        x = i == null ? 0 : i;
        i = dr.getInt(4);
        y = i == null ? 0 : i;
        floor = dr.getString(5);
        reference = dr.getString(6);
        waiter = dr.getString(9);
        i = dr.getInt(7);
        width = i == null || i <= 0 ? DEFAULT_WIDTH : i;
        i = dr.getInt(8);
        height = i == null || i <= 0 ? DEFAULT_HEIGHT : i;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        button.setText(name);
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /** Id of the waiter the place is assigned to. */
    public String getWaiter() {
        return waiter;
    }

    public JButton getButton() {
        return button;
    }

    /** Moves and sizes the button to the place's position and size. */
    public void setButtonBounds() {
        button.setBounds(x, y, width, height);
    }

    /** True while a ticket is open on this place. */
    public boolean hasPeople() {
        return people;
    }

    public void setPeople(boolean people) {
        this.people = people;
    }
}
