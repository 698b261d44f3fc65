/*
 * The constructor builds the three buttons, then registers for the data's browse and state events.
 * Each event recomputes every button's enabled state from the data's state, its insert and delete
 * permissions, and the disabled set. A click runs the data's insert, delete or save and shows any
 * failure in a MessageInf dialog. Only on success are the listeners hung under that action's key
 * run. pushButton's button numbers and the listener maps' action keys are two separate numberings.
 */
package com.telvozo.data.gui;

import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.BrowsableEditableData;
import com.telvozo.data.user.BrowseListener;
import com.telvozo.data.user.StateListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Toolbar with the new, delete and save actions of a BrowsableEditableData. A button is enabled
 * when the data allows its action and the screen has not disabled it (disableActions; SAVER_UPDATE
 * stops saving a record shown, not a new one being inserted). The
 * listeners hung on a key run after its action: 3 after new, 0 after delete, 1 after save; the
 * before/after listeners run around each save.
 */
public class JSaver extends JPanel implements BrowseListener, StateListener {

    /**
     * Button numbers for pushButton. They don't match the action keys below: 0 is the add button
     * but the delete action.
     */
    public static final int ADD_BUTTON = 0;
    public static final int DELETE_BUTTON = 1;
    public static final int SAVE_BUTTON = 2;

    public enum SaverActionsEnum {
        SAVER_NEW, SAVER_KILL, SAVER_UPDATE
    }

    /**
     * Keys looked up in the listener maps by executeActions; each is passed to the listeners as
     * the event's command text.
     */
    protected static final int ACTION_NEW = 3;
    protected static final int ACTION_DELETE = 0;
    protected static final int ACTION_SAVE = 1;

    protected final BrowsableEditableData m_bd;
    private final List<Map<Integer, List<ActionListener>>> mapActions = new ArrayList<>();
    /**
     * Actions the screen has turned off. Being a set, adding one twice or removing one that is
     * absent changes nothing.
     */
    private final Set<SaverActionsEnum> disabled = EnumSet.noneOf(SaverActionsEnum.class);
    private ActionListener listenerBeforeAction;
    private ActionListener listenerAfterAction;

    protected final JButton jbtnNew;
    protected final JButton jbtnDelete;
    protected final JButton jbtnSave;

    public JSaver(BrowsableEditableData bd) {
        m_bd = bd;

        jbtnNew = createButton("editnew.png", "Button.New");
        jbtnNew.addActionListener(this::jbtnNewActionPerformed);
        add(jbtnNew);

        jbtnDelete = createButton("editdelete.png", "Button.Delete");
        jbtnDelete.addActionListener(this::jbtnDeleteActionPerformed);
        add(jbtnDelete);

        jbtnSave = createButton("filesave.png", "Button.Save");
        jbtnSave.addActionListener(this::jbtnSaveActionPerformed);
        add(jbtnSave);

        // Registered only after the buttons exist, because both listener callbacks call
        // updateButtons, which uses all three. The call below then sets the starting state.
        m_bd.addBrowseListener(this);
        m_bd.addStateListener(this);
        updateButtons();
    }

    private JButton createButton(String icon, String tooltip) {
        JButton button = new JButton();
        button.setIcon(ResourceHelper.getIcon(icon));
        try {
            button.setToolTipText(ResourceBundle.getBundle("pos_messages").getString(tooltip));
        } catch (MissingResourceException e) {
            button.setToolTipText(tooltip);
        }
        button.setMargin(new java.awt.Insets(4, 6, 4, 7));
        button.setFocusPainted(false);
        button.setFocusable(false);
        button.setRequestFocusEnabled(false);
        return button;
    }

    public void setListenerBeforeAction(ActionListener l) {
        listenerBeforeAction = l;
    }

    public void setListenerAfterAction(ActionListener l) {
        listenerAfterAction = l;
    }

    /**
     * Hangs the listeners of a map (by action key) on the actions; the map is kept, so listeners
     * added to it later are run as well.
     */
    public void addMapActionListener(Map<Integer, List<ActionListener>> actions) {
        if (actions != null) {
            mapActions.add(actions);
        }
    }

    protected void executeActions(int key) {
        // Matching listeners are gathered first, in map order and then list order, so a listener
        // that changes a map doesn't affect this run.
        List<ActionListener> l = new ArrayList<>();
        for (Map<Integer, List<ActionListener>> m : mapActions) {
            if (m.get(key) != null) {
                l.addAll(m.get(key));
            }
        }
        for (ActionListener a : l) {
            a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(key)));
        }
    }

    public void enableActions(SaverActionsEnum... actions) {
        for (SaverActionsEnum a : actions) {
            disabled.remove(a);
        }
        // The buttons are recomputed at once, without waiting for the next data event.
        updateButtons();
    }

    public void disableActions(SaverActionsEnum... actions) {
        for (SaverActionsEnum a : actions) {
            disabled.add(a);
        }
        updateButtons();
    }

    public void enableDisable(SaverActionsEnum action, boolean enable) {
        if (enable) {
            enableActions(action);
        } else {
            disableActions(action);
        }
    }

    public void pushButton(int button) {
        // An unknown number gives null, and a disabled button is not clicked; either way nothing
        // happens.
        JButton b = button == ADD_BUTTON ? jbtnNew : button == DELETE_BUTTON ? jbtnDelete : button == SAVE_BUTTON ? jbtnSave : null;
        if (b != null && b.isEnabled()) {
            b.doClick();
        }
    }

    @Override
    public void updateIndex(int iIndex, int iCounter) {
        updateButtons();
    }

    @Override
    public void updateState(int iState) {
        updateButtons();
    }

    protected void updateButtons() {
        int iState = m_bd.getState();
        // New depends only on the insert permission and its flag, not on the state.
        jbtnNew.setEnabled(m_bd.canInsertData() && !disabled.contains(SaverActionsEnum.SAVER_NEW));
        // Delete is possible only in state 1.
        jbtnDelete.setEnabled(iState == 1 && m_bd.canDeleteData() && !disabled.contains(SaverActionsEnum.SAVER_KILL));
        // Because && binds tighter than ||, this reads: state 3, or state 1 or 2 while
        // SAVER_UPDATE is not disabled. So state 3 enables save even when SAVER_UPDATE is
        // disabled.
        jbtnSave.setEnabled(iState == 3 || (iState == 1 || iState == 2) && !disabled.contains(SaverActionsEnum.SAVER_UPDATE));
    }

    protected void jbtnNewActionPerformed(ActionEvent evt) {
        try {
            m_bd.actionInsert();
            // Runs only after actionInsert has succeeded.
            executeActions(ACTION_NEW);
        } catch (BasicException e) {
            new MessageInf(e).show(this);
        }
    }

    protected void jbtnDeleteActionPerformed(ActionEvent evt) {
        try {
            m_bd.actionDelete();
            executeActions(ACTION_DELETE);
        } catch (BasicException e) {
            new MessageInf(e).show(this);
        }
    }

    protected void jbtnSaveActionPerformed(ActionEvent evt) {
        try {
            if (listenerBeforeAction != null) {
                // The before-listener gets the click's own event and runs before saveData.
                listenerBeforeAction.actionPerformed(evt);
            }
            // If saveData throws, the after-listener and the ACTION_SAVE listeners are skipped and
            // the error is shown.
            m_bd.saveData();
            if (listenerAfterAction != null) {
                listenerAfterAction.actionPerformed(evt);
            }
            executeActions(ACTION_SAVE);
        } catch (BasicException e) {
            new MessageInf(e).show(this);
        }
    }
}
