package com.telvozo.pos.reports;

import java.util.List;

/**
 * Report filter by active price list, with an empty first choice for any list.
 */
public class JParamsPricelistWithFirst extends JParamsPricelistActive {

    @Override
    protected void addFirst(List items) {
        items.add(0, null);
    }
}
