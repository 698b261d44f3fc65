/*
 * Swing filter row for choosing one customer, made of a label, a key field, a read-only name field
 * and a finder button. Enter in the key field looks the key up; the button opens the finder. Both
 * paths end in setPerson, which stores the CustomerInfo and rewrites both fields, and then
 * notifies the registered listeners. All four output methods depend only on the stored person.
 * Subclasses change the label, finder, lookup and not-found message through the protected hooks.
 */
package ar.com.quabedex.filter;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.pos.customers.CustomerInfo;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.customers.JCustomerFinder;
import com.telvozo.pos.forms.AppLocal;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Filter by one person (a customer): its search key is typed (Enter looks it up) or it is chosen
 * in the finder; the name is shown beside. The value is the person's id compared for equality, or
 * no comparison while none is chosen.
 */
public class FilterPeople extends JPanel {

    protected final JLabel label = new JLabel();
    protected final JTextField textSearch = new JTextField();
    protected final JTextField fill = new JTextField();
    protected final JButton buttonSearch = new JButton();
    protected CustomerInfo person;
    private final List<ActionListener> actions = new ArrayList<>();

    public FilterPeople() {
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        // getLabelText is called from the constructor. An override therefore runs before the
        // subclass's own fields are set and must not rely on them.
        label.setText(getLabelText());
        textSearch.setPreferredSize(new Dimension(100, 25));
        // The name field only displays. It is neither editable nor focusable, so keyboard focus
        // stays on the key field.
        fill.setEditable(false);
        fill.setFocusable(false);
        fill.setPreferredSize(new Dimension(200, 25));
        buttonSearch.setIcon(ResourceHelper.getIcon("kuser.png"));
        buttonSearch.setFocusable(false);
        add(label);
        add(textSearch);
        add(fill);
        add(buttonSearch);

        // Enter notifies listeners after every lookup. This includes a blank key, an unknown key
        // and a failed lookup, each of which leaves the person null.
        textSearch.addActionListener(e -> {
            searchByKey(textSearch.getText());
            fireAction();
        });
        // getSelectedCustomer is read as soon as setVisible returns. A null result keeps the
        // current person and notifies nobody.
        buttonSearch.addActionListener(e -> {
            JCustomerFinder finder = search();
            finder.search(null);
            finder.setVisible(true);
            CustomerInfo selected = finder.getSelectedCustomer();
            if (selected != null) {
                setPerson(selected);
                fireAction();
            }
        });
    }

    protected String getLabelText() {
        return AppLocal.getIntString("label.customer");
    }

    protected DataLogicCustomers getDataLogic() {
        return InjectorHolder.getInstance(DataLogicCustomers.class);
    }

    protected JCustomerFinder search() {
        return JCustomerFinder.getPeopleFinder(XPos.getMainParent(), getDataLogic());
    }

    protected CustomerInfo searchPerKey(String searchkey) throws BasicException {
        return getDataLogic().getPeoplePerSearchKey(searchkey);
    }

    protected String messageNoExists(String searchkey) {
        return AppLocal.getIntString("message.notexistcustomer", searchkey);
    }

    private void searchByKey(String key) {
        // A blank or all-space key clears the selection without a query or a warning.
        if (key == null || key.trim().isEmpty()) {
            setPerson(null);
            return;
        }
        try {
            // The key is trimmed for the query, but the warning shows it as typed: "  42 "
            // searches "42" and reports "  42 ". On a miss, both fields are cleared before the
            // warning appears.
            CustomerInfo found = searchPerKey(key.trim());
            setPerson(found);
            if (found == null) {
                XPos.messageWarning(messageNoExists(key));
            }
        } catch (BasicException ex) {
            setPerson(null);
            XPos.messageWarning(ex.getMessage());
        }
    }

    private void setPerson(CustomerInfo p) {
        person = p;
        // The key field gets the record's own search key, so a found person replaces what was
        // typed.
        textSearch.setText(p == null ? "" : p.getSearchkey());
        fill.setText(p == null ? "" : p.getName());
    }

    /**
     * Listeners run in the order they were added, on every Enter and on every non-null pick in the
     * finder.
     */
    public void addAction(ActionListener l) {
        actions.add(l);
    }

    private void fireAction() {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "filter");
        for (ActionListener l : actions) {
            l.actionPerformed(e);
        }
    }

    public Object createValue() {
        // The result always has two elements, comparison first and value second, so callers can
        // read it by position whether or not someone is chosen.
        return person == null
                ? new Object[]{QBFCompareEnum.COMP_NONE, null}
                : new Object[]{QBFCompareEnum.COMP_EQUALS, person.getId()};
    }

    /** "label name", or null while nobody is chosen. */
    public String createDescription() {
        return person == null ? null : label.getText() + " " + person.getName();
    }

    /** "label: name;", or "" while nobody is chosen. */
    public String getFilterDescriptionFromLabel() {
        return person == null ? "" : label.getText() + ": " + person.getName() + ";";
    }

    /** The comparison and the name as the filter summaries show them, or "". */
    public String getDataFilter() {
        // For a chosen person named N, this gives the comparison's text followed by 'N';.
        return person == null ? "" : QBFCompareEnum.COMP_EQUALS + " '" + person.getName() + "';";
    }

    public void resetFilter() {
        // Clears the person and both fields but, unlike Enter and the button, notifies no
        // listeners.
        setPerson(null);
    }
}
