package com.telvozo.data.gui;

import com.telvozo.data.loader.QBFCompareEnum;

import javax.swing.DefaultComboBoxModel;

/**
 * The comparisons a number or date field can be searched by: no comparison, equals, different,
 * greater, less, greater or equal, less or equal, is empty, is not empty. Comparisons given to
 * the constructor come first (and the first is selected).
 */
public class ListQBFModelNumber extends DefaultComboBoxModel<QBFCompareEnum> {

    private static final QBFCompareEnum[] ALL = {
        QBFCompareEnum.COMP_NONE,
        QBFCompareEnum.COMP_EQUALS,
        QBFCompareEnum.COMP_DISTINCT,
        QBFCompareEnum.COMP_GREATER,
        QBFCompareEnum.COMP_LESS,
        QBFCompareEnum.COMP_GREATEROREQUALS,
        QBFCompareEnum.COMP_LESSOREQUALS,
        QBFCompareEnum.COMP_ISNULL,
        QBFCompareEnum.COMP_ISNOTNULL
    };

    public ListQBFModelNumber(QBFCompareEnum... first) {
        super(ListQBFModelString.firstThenAll(first, ALL));
    }
}
