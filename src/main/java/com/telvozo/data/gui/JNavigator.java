/*
 * Subclasses create buttons through createButtonAndAdd and store them in the protected fields, and
 * every enable or disable checks for null, so a subclass may leave any button out. The data calls
 * updateIndex and updateState to enable the move and browse buttons. The action methods forward to
 * the data and show any BasicException in a MessageInf dialog. Reload and refresh then run the
 * listeners registered under their key. Sorting looks up a column index from the
 * ComparatorCreator's headers.
 */
package com.telvozo.data.gui;

import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.ComparatorCreator;
import com.telvozo.data.user.BrowsableEditableData;
import com.telvozo.data.user.BrowseListener;
import com.telvozo.data.user.StateListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Navigation toolbar over a BrowsableEditableData: first, previous, next, last, reload, find,
 * sort and refresh. Subclasses create the buttons they show; the actions here run them. Listeners
 * can be hung on an action by its key (RELOAD, REFRESH, FILTER) and run after it.
 */
public class JNavigator extends JPanel implements BrowseListener, StateListener {

    public static final int RELOAD = 0;
    public static final int REFRESH = 1;
    public static final int FILTER = 2;

    protected BrowsableEditableData m_bd;
    protected ComparatorCreator m_cc;
    /**
     * The find criteria last confirmed, passed back to the find dialog as its starting values.
     */
    protected FindInfo m_LastFindInfo;
    /**
     * Listeners set directly by a subclass; they run before those of the maps added through
     * addMapActionListener.
     */
    protected Map<Integer, List<ActionListener>> mapActions;
    private final List<Map<Integer, List<ActionListener>>> addedActions = new ArrayList<>();

    protected JButton jbtnFirst = null;
    protected JButton jbtnPrev = null;
    protected JButton jbtnNext = null;
    protected JButton jbtnLast = null;
    protected JButton jbtnReload = null;
    protected JButton jbtnFind = null;
    protected JButton jbtnSort = null;
    protected JButton jbtnRefresh = null;

    /**
     * Adds the button to this panel as well as returning it; the caller wires the action. The
     * button can't take focus, so focus stays in the edited field.
     */
    protected JButton createButtonAndAdd(String icon, String tooltip, int top, int left, int bottom, int right) {
        JButton button = new JButton();
        button.setIcon(ResourceHelper.getIcon(icon));
        button.setToolTipText(getText(tooltip));
        button.setMargin(new java.awt.Insets(top, left, bottom, right));
        button.setFocusPainted(false);
        button.setFocusable(false);
        button.setRequestFocusEnabled(false);
        add(button);
        return button;
    }

    private static String getText(String key) {
        try {
            return ResourceBundle.getBundle("pos_messages").getString(key);
        } catch (MissingResourceException e) {
            // If the bundle or key is missing, the key itself is shown as the text.
            return key;
        }
    }

    public BrowsableEditableData getBrowsableEditableData() {
        return m_bd;
    }

    /**
     * Hangs the listeners of a map (by action key) on the actions; the map is kept, so listeners
     * added to it later are run as well.
     */
    public void addMapActionListener(Map<Integer, List<ActionListener>> actions) {
        if (actions != null) {
            addedActions.add(actions);
        }
    }

    protected void executeActions(Integer key) {
        // Listeners are collected into a new list before any of them runs, so a listener that
        // changes a map doesn't disturb this pass. Each gets an event whose command is the key as
        // text, e.g. "0" for RELOAD.
        List<ActionListener> l = new ArrayList<>();
        if (mapActions != null && mapActions.get(key) != null) {
            l.addAll(mapActions.get(key));
        }
        for (Map<Integer, List<ActionListener>> m : addedActions) {
            if (m.get(key) != null) {
                l.addAll(m.get(key));
            }
        }
        for (ActionListener a : l) {
            a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(key)));
        }
    }

    /**
     * Sorts by the first column of the comparator whose name matches, ignoring case.
     */
    public void sortByField(String field) {
        // Nothing happens without a comparator creator or when no header matches. Only the first
        // matching header is used, and the comparator is built on that single column index.
        if (m_cc != null) {
            String[] headers = m_cc.getHeaders();
            for (int i = 0; i < headers.length; i++) {
                if (field.equalsIgnoreCase(headers[i])) {
                    try {
                        m_bd.sort(m_cc.createComparator(new int[]{i}));
                    } catch (BasicException e) {
                        new MessageInf(e).show(this);
                    }
                    return;
                }
            }
        }
    }

    public void pushButton(Integer button) {
        JButton b = getButton(button);
        // A disabled button is not clicked, so a pushed action obeys the same rules as the user.
        if (b != null && b.isEnabled()) {
            b.doClick();
        }
    }

    public void enableButton(Integer button) {
        enableDisableButton(true, button);
    }

    public void disableButton(Integer button) {
        enableDisableButton(false, button);
    }

    public void enableDisableButton(boolean condition, Integer button) {
        JButton b = getButton(button);
        if (b != null) {
            b.setEnabled(condition);
        }
    }

    private JButton getButton(Integer button) {
        // Only RELOAD and REFRESH have buttons here; FILTER or any other key gives null, so push,
        // enable and disable do nothing for it.
        if (button == RELOAD) {
            return jbtnReload;
        } else if (button == REFRESH) {
            return jbtnRefresh;
        } else {
            return null;
        }
    }

    @Override
    public void updateIndex(int iIndex, int iCounter) {
        // At index 0 of 5, first and previous are disabled and next and last enabled; at index 4
        // of 5 it is the reverse. With no rows (counter 0), or with a negative index, all four are
        // disabled.
        boolean valid = iIndex >= 0 && iIndex < iCounter;
        setEnabled(jbtnFirst, valid && iIndex > 0);
        setEnabled(jbtnPrev, valid && iIndex > 0);
        setEnabled(jbtnNext, valid && iIndex < iCounter - 1);
        setEnabled(jbtnLast, valid && iIndex < iCounter - 1);
    }

    @Override
    public void updateState(int iState) {
        // States 2 and 3 disable reload, find and sort; refresh stays enabled in every state.
        boolean browsing = iState != 2 && iState != 3;
        setEnabled(jbtnReload, browsing);
        setEnabled(jbtnFind, browsing);
        setEnabled(jbtnSort, browsing);
        setEnabled(jbtnRefresh, true);
    }

    private static void setEnabled(JButton b, boolean value) {
        if (b != null) {
            b.setEnabled(value);
        }
    }

    protected void jbtnFirstActionPerformed(ActionEvent evt) {
        try {
            m_bd.moveFirst();
        } catch (BasicException e) {
            new MessageInf(e).show(this);
        }
    }

    protected void jbtnPrevActionPerformed(ActionEvent evt) {
        try {
            m_bd.movePrev();
        } catch (BasicException e) {
            new MessageInf(e).show(this);
        }
    }

    protected void jbtnNextActionPerformed(ActionEvent evt) {
        try {
            m_bd.moveNext();
        } catch (BasicException e) {
            new MessageInf(e).show(this);
        }
    }

    protected void jbtnLastActionPerformed(ActionEvent evt) {
        try {
            m_bd.moveLast();
        } catch (BasicException e) {
            new MessageInf(e).show(this);
        }
    }

    public void jbtnReloadActionPerformed(ActionEvent evt) {
        try {
            // RELOAD listeners run only when the load succeeds.
            m_bd.actionLoad();
            executeActions(RELOAD);
        } catch (BasicException e) {
            new MessageInf(e).show(this);
        }
    }

    public void jbtnRefreshActionPerformed(ActionEvent evt) {
        // REFRESH listeners run right after the current record is reloaded.
        m_bd.actionReloadCurrent(this);
        executeActions(REFRESH);
    }

    protected void jbtnFindActionPerformed(ActionEvent evt) {
        // The dialog returns null on cancel, which leaves the saved criteria and the position
        // unchanged.
        FindInfo info = JFind.showMessage(this, m_LastFindInfo);
        if (info != null) {
            m_LastFindInfo = info;
            try {
                int index = m_bd.findNext(info);
                // A negative result means no match, and the position stays where it is.
                if (index >= 0) {
                    m_bd.moveTo(index);
                }
            } catch (BasicException e) {
                new MessageInf(e).show(this);
            }
        }
    }

    protected void jbtnSortActionPerformed(ActionEvent evt) {
        String[] headers = m_cc.getHeaders();
        // The headers are offered as a choice list with the first preselected, or nothing when
        // there are none. The chosen header goes through sortByField, the same path used for
        // sorting by name from outside.
        Object choice = javax.swing.JOptionPane.showInputDialog(this, getText("Button.Sort"), getText("Button.Sort"),
                javax.swing.JOptionPane.QUESTION_MESSAGE, null, headers, headers.length > 0 ? headers[0] : null);
        if (choice != null) {
            sortByField(choice.toString());
        }
    }
}
