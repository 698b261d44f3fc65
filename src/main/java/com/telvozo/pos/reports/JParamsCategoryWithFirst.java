/*
 * Overrides the addFirst hook of JParamsCategory to put null at index 0 of the given list.
 */
package com.telvozo.pos.reports;

import java.util.List;

public class JParamsCategoryWithFirst extends JParamsCategory  {
    
    public JParamsCategoryWithFirst() {

    }

    @Override
    protected void addFirst(List l)
    {
        l.add(0, null);
    }



}
