package com.telvozo.pos.reports;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.DataLogicSales;

import java.util.List;

/**
 * Report filter by user, with an empty first choice for any user. createValue gives the user's
 * name (for filters on people.name) and createValueByID the user's id (for columns that store it).
 */
public class JParamsUsers extends JParamsList {

    public JParamsUsers() {
        super("label.user");
    }

    public JParamsUsers(DirtyManager dirty) {
        this();
        addActionListener(dirty);
    }

    @Override
    protected SentenceList getSentence(DataLogicSales dlSales) {
        return dlSales.getUserList();
    }

    @Override
    protected void addFirst(List items) {
        items.add(0, null);
    }

    @Override
    public Object createValue() throws BasicException {
        String name = model.getSelectedKey() == null ? null : model.getSelectedText();
        return new Object[] {name == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS, name};
    }

    public Object createValueByID() throws BasicException {
        return super.createValue();
    }

    @Override
    public void loadFilters(Object filters) {
        Object name = ((Object[]) filters)[1];
        model.setSelectedFirst();
        for (int i = 0; i < model.getSize(); i++) {
            if (model.getElementAt(i) != null && model.getElementAt(i).toString().equals(name)) {
                model.setSelectedItem(model.getElementAt(i));
            }
        }
    }
}
