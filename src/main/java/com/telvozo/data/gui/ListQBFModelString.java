package com.telvozo.data.gui;

import com.telvozo.data.loader.QBFCompareEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * The comparisons a text field can be searched by: no comparison, contains, equals, equals
 * ignoring case, different, matches, is empty, is not empty. Comparisons given to the constructor
 * come first (and the first is selected); SOME gives only those that make sense for a value chosen from a
 * list (none, equals).
 */
public class ListQBFModelString extends DefaultComboBoxModel<QBFCompareEnum> {

    public enum Options {
        SOME
    }

    private static final QBFCompareEnum[] ALL = {
        QBFCompareEnum.COMP_NONE,
        QBFCompareEnum.COMP_CONTAINS,
        QBFCompareEnum.COMP_EQUALS,
        QBFCompareEnum.COMP_EQUALS_ILIKE,
        QBFCompareEnum.COMP_DISTINCT,
        QBFCompareEnum.COMP_RE,
        QBFCompareEnum.COMP_ISNULL,
        QBFCompareEnum.COMP_ISNOTNULL
    };

    public ListQBFModelString(QBFCompareEnum... first) {
        super(firstThenAll(first, ALL));
    }

    public ListQBFModelString(Options options) {
        super(new QBFCompareEnum[]{QBFCompareEnum.COMP_NONE, QBFCompareEnum.COMP_EQUALS});
    }

    static QBFCompareEnum[] firstThenAll(QBFCompareEnum[] first, QBFCompareEnum[] all) {
        List<QBFCompareEnum> l = new ArrayList<>(Arrays.asList(first));
        for (QBFCompareEnum q : all) {
            if (!l.contains(q)) {
                l.add(q);
            }
        }
        return l.toArray(new QBFCompareEnum[0]);
    }
}
