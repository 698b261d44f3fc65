/*
 * Lets the user assign filters to one stored query through two lists and two buttons. The buttons
 * write to the database immediately through DataLogicQueries, storing a FilterInfo id or deleting
 * by the enum's string form. They then call reload, which rebuilds both lists from the database
 * rather than moving items locally. The lists therefore always mirror what is stored.
 */
package ar.com.quabedex.filter;

import ar.com.quabedex.sql.DataLogicQueries;

import com.telvozo.pos.forms.AppLocal;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Chooses the filters of a custom query: the filters it does not have on the left, those it has
 * on the right. Moving one across stores or removes it at once.
 */
public class FiltersSelectorPanel extends JPanel {

    /**
     * Identifies the query in every DataLogicQueries call made by this panel.
     */
    private final String queryId;
    private final DefaultListModel<FilterInfo> available = new DefaultListModel<>();
    private final DefaultListModel<FiltersEnum> assigned = new DefaultListModel<>();
    private final JList<FilterInfo> availableList = new JList<>(available);
    private final JList<FiltersEnum> assignedList = new JList<>(assigned);

    public FiltersSelectorPanel(String queryId) {
        this.queryId = queryId;

        // Renders each assigned filter by getValue() instead of toString(); the cast holds because
        // reload puts only FiltersEnum values into that model.
        assignedList.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
            @Override
            public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, ((FiltersEnum) value).getValue(), index, isSelected, cellHasFocus);
            }
        });

        JButton add = new JButton(">");
        // Does nothing when no item is selected; otherwise stores the filter by its FilterInfo id.
        add.addActionListener(e -> {
            FilterInfo f = availableList.getSelectedValue();
            if (f != null) {
                DataLogicQueries.insertCustomDBQueryFilterItem(this.queryId, f.getId());
                reload();
            }
        });
        JButton remove = new JButton("<");
        remove.addActionListener(e -> {
            FiltersEnum f = assignedList.getSelectedValue();
            if (f != null) {
                // The stored filter is identified by the enum's toString(), not by getValue().
                DataLogicQueries.deleteCustomDBQueryFilter(this.queryId, f.toString());
                reload();
            }
        });
        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.PAGE_AXIS));
        buttons.add(add);
        buttons.add(remove);

        JPanel lists = new JPanel(new GridLayout(1, 2, 5, 5));
        lists.add(new JScrollPane(availableList));
        lists.add(new JScrollPane(assignedList));

        setLayout(new BorderLayout(5, 5));
        add(new JLabel(AppLocal.getIntString("filter.title")), BorderLayout.NORTH);
        add(lists, BorderLayout.CENTER);
        add(buttons, BorderLayout.EAST);
        setPreferredSize(new Dimension(500, 300));
        // Fills both lists once at construction; each button then refills them after its database
        // change.
        reload();
    }

    private void reload() {
        available.clear();
        // Entries with a null class are left out, since FiltersPanel cannot build a component for
        // a filter without a class.
        for (FilterInfo f : DataLogicQueries.getFiltersListForCustomDBQuery(queryId)) {
            if (f.getClazz() != null) {
                available.addElement(f);
            }
        }
        assigned.clear();
        for (FiltersEnum f : DataLogicQueries.getFiltersListByQuery(queryId)) {
            assigned.addElement(f);
        }
    }
}
