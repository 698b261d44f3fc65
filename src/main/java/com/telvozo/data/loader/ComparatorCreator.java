package com.telvozo.data.loader;

import java.util.Comparator;

/** Makes comparators that sort rows by some of their fields. */
public interface ComparatorCreator {
    /** The labels of the fields rows can be sorted by. */
    String[] getHeaders();

    /** Compares rows by the fields at the given positions of getHeaders, in that order. */
    Comparator<Object> createComparator(int[] aiOrderBy);
}
