package com.telvozo.pos.scale;

import com.telvozo.pos.ticket.ProductInfoExt;

/**
 * A scale: the weight in kilograms, or null when none could be read.
 */
public interface Scale {

    Double readWeight();

    Double readWeight(ProductInfoExt product) throws ScaleException;
}
