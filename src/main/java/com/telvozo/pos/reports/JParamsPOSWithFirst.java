/*
 * Variant of JParamsPOS whose addFirst puts a null entry first.
 */
package com.telvozo.pos.reports;

import java.util.List;

public class JParamsPOSWithFirst extends JParamsPOS {

    @Override
    protected void addFirst(List items) {   
        items.add(0, null);         
    }
}
